/* Stand-in for androidx core's WindowInsetsControllerCompat on API 30+: light status and navigation bar icons. */
package i;

import android.view.Window;
import android.view.WindowInsetsController;

public final class A extends y {
    public A(Window window) {
        super(window);
    }

    @Override
    public void m() {
        window.getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Override
    public void l() {
        window.getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
