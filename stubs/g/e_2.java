/*
 * Stand-in for core-splashscreen's splash screen on API 31+: the platform shows the splash, and
 * installing it takes its view away once the content is allowed to draw.
 */
package g;

import android.app.Activity;

public final class e_2 extends f_2 {
    public e_2(Activity activity) {
        super(activity);
    }

    @Override
    public void a() {
        activity.getSplashScreen().setOnExitAnimationListener(view -> view.remove());
    }
}
