/*
 * Dialog button listener whose action sets both the step and the type of data. Action 0 expects a
 * JSONObject describing an update and starts it. Any other action expects a String link and opens
 * the install-unknown-apps settings screen for this package, falling back to that link.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obtenex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final Object data;

    public UpdateDialogClickListener(MainActivity mainActivity, Object data, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object data = this.data;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                JSONObject update = (JSONObject) data;
                // optString returns an empty string for a missing key, so startUpdate can receive
                // empty values but never null.
                String url = update.optString("url");
                Intrinsics.checkNotNullExpressionValue(url, "optString(...)");
                String sha256 = update.optString("sha256");
                Intrinsics.checkNotNullExpressionValue(sha256, "optString(...)");
                String versionName = update.optString("versionName");
                Intrinsics.checkNotNullExpressionValue(versionName, "optString(...)");
                mainActivity.startUpdate(url, sha256, versionName);
                return;
            }
            default: {
                try {
                    // If starting this settings intent throws for any reason, such as no activity
                    // handling it, the catch opens the stored link externally instead.
                    mainActivity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mainActivity.getPackageName())));
                    return;
                } catch (Exception e) {
                    mainActivity.openExternalLink((String) data);
                    return;
                }
            }
        }
    }
}
