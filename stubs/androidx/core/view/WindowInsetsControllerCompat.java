/*
 * Stand-in for androidx core's WindowInsetsControllerCompat: whether the status and navigation bar
 * icons are drawn for a light background. Impl serves APIs below 26, which can't change the
 * navigation bar's icons; Impl26 serves 26 to 29 and Impl30 serves 30 and up.
 */
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {

    public static class Impl {
        protected final Window window;

        public Impl(Window window) {
            this.window = window;
        }

        protected final void setFlag(int flag, boolean on) {
            View decor = window.getDecorView();
            int visibility = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
        }

        /**
         * Only sets or clears the light-status-bar flag; for light bars, androidx's API 23 version
         * also clears the window's translucent-status flag and sets its
         * draws-system-bar-backgrounds flag.
         */
        public void setAppearanceLightStatusBars(boolean light) {
            setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
        }

        public void setAppearanceLightNavigationBars(boolean light) {
        }
    }

    public static class Impl26 extends Impl {
        public Impl26(Window window) {
            super(window);
        }

        @Override
        public void setAppearanceLightNavigationBars(boolean light) {
            setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    public static final class Impl30 extends Impl {
        public Impl30(Window window) {
            super(window);
        }

        @Override
        public void setAppearanceLightStatusBars(boolean light) {
            int appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            window.getInsetsController().setSystemBarsAppearance(light ? appearance : 0, appearance);
        }

        @Override
        public void setAppearanceLightNavigationBars(boolean light) {
            int appearance = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            window.getInsetsController().setSystemBarsAppearance(light ? appearance : 0, appearance);
        }
    }
}
