/* Stand-in for androidx core's WindowInsetsControllerCompat on API 26 to 29: l() makes the navigation bar's icons light. */
package i;

import android.view.View;
import android.view.Window;

public class z extends y {
    public z(Window window) {
        super(window);
    }

    @Override
    public void l() {
        clearFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
