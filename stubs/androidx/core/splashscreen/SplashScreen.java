/*
 * Stand-in for core-splashscreen's SplashScreen (androidx isn't served by a registry here). Before
 * API 31 the theme's window background is the splash, shown until the content draws; from API 31
 * the platform shows it, and installing takes its view away once the content may draw.
 */
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashScreen {

    /** The splash stays on screen while shouldKeepOnScreen() is true. */
    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    public static class Impl {
        protected final Activity activity;

        public Impl(Activity activity) {
            this.activity = activity;
        }

        /** Installs the splash screen on the activity. */
        public void install() {
        }

        /** Holds the content's first draw, and so keeps the splash on screen, while the condition is true. */
        public final void setKeepOnScreenCondition(final KeepOnScreenCondition condition) {
            final View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (condition.shouldKeepOnScreen()) {
                        return false;
                    }
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    public static final class Impl31 extends Impl {
        public Impl31(Activity activity) {
            super(activity);
        }

        @Override
        public void install() {
            activity.getSplashScreen().setOnExitAnimationListener(view -> view.remove());
        }
    }
}
