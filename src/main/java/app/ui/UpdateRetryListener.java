/*
 * Dialog button listener that starts the same update again with the url, sha256 and versionName
 * it was built with.
 */
package app.ui;

import android.content.DialogInterface;

import com.obtenex.app.MainActivity;

public final class UpdateRetryListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final String url;
    public final String sha256;
    public final String versionName;

    public UpdateRetryListener(MainActivity mainActivity, String url, String sha256, String versionName) {
        this.activity = mainActivity;
        this.url = url;
        this.sha256 = sha256;
        this.versionName = versionName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.startUpdate(this.url, this.sha256, this.versionName);
    }
}
