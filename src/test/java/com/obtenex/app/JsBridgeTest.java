/*
 * Tests the JavaScript interface that MainActivity registers as DapaNative, taken from the
 * WebView's shadow. copy, share and openUrl are only checked after the main looper has idled, so
 * their effects must come through work posted to the main thread. The other test pins the reported
 * version and the way the device id is derived from ANDROID_ID.
 */
package com.obtenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.ui.JsBridge;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final JsBridge bridge = (JsBridge) shadowOf(app.getWebView()).getJavascriptInterface("DapaNative");

    @Test
    public void copySharesAndOpensOnTheMainThread() {
        bridge.copy("example.com");
        bridge.share("shared text");
        bridge.openUrl("https://example.com/");
        // Until the looper idles, the posted actions have not run, so the clipboard and started
        // activities would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("example.com", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // openUrl was called last and its view intent is read first; the chooser from share comes
        // next.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/", view.getDataString());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("shared text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionAndDeviceId() throws Exception {
        assertEquals("1.5.0", bridge.version());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        StringBuilder hex = new StringBuilder();
        // Expected id: SHA-256 of "dapa|" plus ANDROID_ID, written as two lowercase hex digits per
        // byte (64 characters). The first 32 are kept and prefixed with "a", giving 33 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest("dapa|0123456789abcdef".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals("a" + hex.substring(0, 32), bridge.deviceId());
    }
}
