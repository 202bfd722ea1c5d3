/*
 * Callback that receives a string result: the value "1" is ignored, and any other value starts or
 * completes a two-press exit.
 */
package app.ui;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.obtenex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BackPressExitCallback implements ValueCallback<String> {

    public final MainActivity activity;

    public BackPressExitCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(String value) {
        if (Intrinsics.areEqual(value, "1")) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        MainActivity mainActivity = this.activity;
        // Two calls less than 2000 ms apart finish the activity. With lastBackPressTime at 10000, a
        // call at 11500 exits, while one at 12500 resets the time and shows the toast.
        if (currentTimeMillis - mainActivity.lastBackPressTime < 2000) {
            mainActivity.finish();
        } else {
            mainActivity.lastBackPressTime = currentTimeMillis;
            Toast.makeText(mainActivity, "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
    }
}
