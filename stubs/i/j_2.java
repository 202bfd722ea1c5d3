/* Stand-in for androidx core's WindowCompat on API 30+. */
package i;

import android.view.Window;

public final class j_2 {
    /** Whether the decor view fits the system windows, or the content is laid out behind the bars. */
    public static void a(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
