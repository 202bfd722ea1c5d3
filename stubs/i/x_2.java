/* Stand-in for androidx core's WindowInsetsCompat: wraps the platform insets; b is the consumed insets. */
package i;

import android.view.WindowInsets;

public final class x_2 {
    public static final x_2 b = new x_2(WindowInsets.CONSUMED);

    public final v a;

    x_2(WindowInsets insets) {
        this.a = new v(insets);
    }
}
