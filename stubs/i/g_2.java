/* Stand-in for androidx core's ViewCompat: hands a view's window insets to a d_2 listener. */
package i;

import android.view.View;

public final class g_2 {
    public static void u(View view, d_2 listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.a(v, new x_2(insets)).a.insets);
    }
}
