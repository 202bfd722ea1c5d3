/*
 * Runnable whose stored action picks what a bridge call does with its text on the main thread:
 * action 0 opens it as an external link, 1 puts it on the clipboard as plain text, and any other
 * action shares it as plain text through a chooser.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.obtenex.app.MainActivity;

public final class JsActionRunnable implements Runnable {

    public final MainActivity activity;
    public final String text;
    public final int action;

    public JsActionRunnable(MainActivity mainActivity, String text, int action) {
        this.activity = mainActivity;
        this.text = text;
        this.action = action;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                mainActivity.openExternalLink(this.text);
                return;
            }
            case 1: {
                ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", this.text));
                return;
            }
            default: {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, this.text);
                mainActivity.startActivity(Intent.createChooser(send, null));
                return;
            }
        }
    }
}
