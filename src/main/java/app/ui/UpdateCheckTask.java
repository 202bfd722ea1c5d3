/*
 * Runnable whose stored action picks an update step when run: action 0 shows a failure toast, and
 * any other action starts a VersionCheckTask on a new thread. JsBridge.checkUpdate posts it
 * with action 2 through the activity's mainHandler.
 */
package app.ui;

import android.widget.Toast;

import com.obtenex.app.MainActivity;

public final class UpdateCheckTask implements Runnable {

    public final int action;
    public final MainActivity activity;

    public UpdateCheckTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                Toast.makeText(mainActivity, "Could not check for updates", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                // Action 1 passes false and every other non-zero action passes true to
                // VersionCheckTask; the new thread keeps that work off the thread running this
                // task.
                new Thread(new VersionCheckTask(mainActivity, false)).start();
                return;
            }
            default: {
                new Thread(new VersionCheckTask(mainActivity, true)).start();
                return;
            }
        }
    }
}
