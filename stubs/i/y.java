/*
 * Stand-in for androidx core's WindowInsetsControllerCompat before API 26: m() makes the status
 * bar's icons light; these versions can't change the navigation bar's, so l() does nothing here.
 */
package i;

import android.view.View;
import android.view.Window;

public class y {
    protected final Window window;

    public y(Window window) {
        this.window = window;
    }

    protected final void clearFlag(int flag) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flag);
    }

    public void m() {
        clearFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void l() {
    }
}
