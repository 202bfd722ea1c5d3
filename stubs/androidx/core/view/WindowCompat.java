/* Stand-in for androidx core's WindowCompat on API 30+. */
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {
    /** Whether the decor view fits the system windows, or the content is laid out behind the bars. */
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
