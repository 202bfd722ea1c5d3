/*
 * Runnable that closes the current dialog and replaces it with an "Update failed" alert. Its "Try
 * again" button gets an UpdateRetryListener carrying the same url, sha256 and versionName, so a
 * retry repeats the same update; "Later" only closes the alert.
 */
package app.ui;

import com.obtenex.app.MainActivity;

public final class UpdateFailedDialog implements Runnable {

    public final android.app.AlertDialog dialog;
    public final MainActivity activity;
    public final String url;
    public final String sha256;
    public final String versionName;

    public UpdateFailedDialog(android.app.AlertDialog alertDialog, MainActivity mainActivity, String url, String sha256, String versionName) {
        this.dialog = alertDialog;
        this.activity = mainActivity;
        this.url = url;
        this.sha256 = sha256;
        this.versionName = versionName;
    }

    @Override
    public final void run() {
        String url = this.url;
        String sha256 = this.sha256;
        String versionName = this.versionName;
        // Dismissing first stops the old dialog from staying open under the new alert.
        this.dialog.dismiss();
        MainActivity mainActivity = this.activity;
        new android.app.AlertDialog.Builder(mainActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle("Update failed").setMessage("Check your internet and try again.").setPositiveButton("Try again", new UpdateRetryListener(mainActivity, url, sha256, versionName)).setNegativeButton("Later", null).show();
    }
}
