/*
 * Condition that stays true only while the page is not ready and less than 2500 ms have passed
 * since createdAtMillis, so it ends on time even if loading stalls.
 */
package app.ui;

import androidx.core.splashscreen.SplashScreen;

import com.obtenex.app.MainActivity;

public final class SplashDelayCondition implements SplashScreen.KeepOnScreenCondition {

    public final MainActivity activity;

    public SplashDelayCondition(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        MainActivity mainActivity = this.activity;
        return !mainActivity.pageReady && System.currentTimeMillis() - mainActivity.createdAtMillis < 2500;
    }
}
