/* Stand-in for androidx core's OnApplyWindowInsetsListener. */
package i;

import android.view.View;

public interface d_2 {
    x_2 a(View view, x_2 insets);
}
