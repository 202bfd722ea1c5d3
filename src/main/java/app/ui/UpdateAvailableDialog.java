/*
 * Runnable that reacts to an update check result: when code is above 6 it shows an update dialog
 * built from info, otherwise it may show a toast that the app is current.
 */
package app.ui;

import android.widget.Toast;

import com.obtenex.app.MainActivity;

import org.json.JSONObject;

public final class UpdateAvailableDialog implements Runnable {

    public final MainActivity activity;
    public final int code;
    public final JSONObject info;
    public final boolean showToastIfLatest;

    public UpdateAvailableDialog(MainActivity mainActivity, int code, JSONObject info, boolean showToastIfLatest) {
        this.activity = mainActivity;
        this.code = code;
        this.info = info;
        this.showToastIfLatest = showToastIfLatest;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // A result that arrives after the activity has started finishing is dropped, with no
        // dialog and no toast.
        if (mainActivity.isFinishing()) {
            return;
        }
        int code = this.code;
        boolean showToastIfLatest = this.showToastIfLatest;
        // Code 7 shows the dialog, while code 6 or lower falls through to the optional toast.
        if (code > 6) {
            JSONObject info = this.info;
            String notes = info.optString("notes", "Bug fixes and improvements.");
            boolean force = info.optBoolean("force", false);
            // A true force flag makes the dialog non-cancelable and drops "Later", so back presses,
            // outside taps or a button cannot close it; "Update now" passes info to
            // UpdateDialogClickListener with action 0.
            new android.app.AlertDialog.Builder(mainActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle("Update available (" + info.optString("versionName") + ')').setMessage(notes).setPositiveButton("Update now", new UpdateDialogClickListener(mainActivity, info, 0)).setNegativeButton(force ? null : "Later", null).setCancelable(!force).show();
            return;
        }
        if (showToastIfLatest) {
            Toast.makeText(mainActivity, "You have the latest version", Toast.LENGTH_SHORT).show();
        }
    }
}
