/*
 * Object exposed to page JavaScript. Methods marked JavascriptInterface run on a WebView
 * background thread, so those that touch the UI post tasks to the activity's mainHandler and
 * return at once. copy, openUrl and share differ only in the JsActionRunnable action they pass (1,
 * 0, 2), and checkUpdate posts UpdateCheckTask with action 2.
 */
package app.ui;

import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.obtenex.app.MainActivity;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class JsBridge {

    public final MainActivity activity;

    public JsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public final void checkUpdate() {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new UpdateCheckTask(mainActivity, 2));
    }

    @JavascriptInterface
    public final void copy(String text) {
        // checkNotNullParameter throws if the page passes null, so nothing is posted.
        Intrinsics.checkNotNullParameter(text, "t");
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new JsActionRunnable(mainActivity, text, 1));
    }

    // Derives an id from a SHA-256 digest of the device's ANDROID_ID
    @JavascriptInterface
    public final String deviceId() throws IOException, NoSuchAlgorithmException {
        String androidId = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an ANDROID_ID the fixed "x" is hashed, so every such device gets the same id.
        if (androidId == null) {
            androidId = "x";
        }
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // A fixed prefix is joined before hashing, so the result differs from a plain hash of the
        // ANDROID_ID but stays stable for the same device.
        byte[] bytes = "dapa|".concat(androidId).getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byte[] digest = messageDigest.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
        HexFormatter hexFormatter = new HexFormatter(2);
        String encoded = ArraysKt.joinToString(digest, "", "", "", -1, "...", hexFormatter);
        int length = encoded.length();
        // The encoded digest is cut to at most 32 characters: a 64-character encoding yields "a"
        // plus its first 32 characters, 33 in all.
        int end = 32;
        if (32 > length) {
            end = length;
        }
        String prefix = encoded.substring(0, end);
        Intrinsics.checkNotNullExpressionValue(prefix, "substring(...)");
        return "a".concat(prefix);
    }

    @JavascriptInterface
    public final void openUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "u");
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new JsActionRunnable(mainActivity, url, 0));
    }

    @JavascriptInterface
    public final void share(String text) {
        Intrinsics.checkNotNullParameter(text, "t");
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new JsActionRunnable(mainActivity, text, 2));
    }

    @JavascriptInterface
    public final String version() {
        return "1.5.0";
    }
}
