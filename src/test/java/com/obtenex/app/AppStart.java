/*
 * The host's part of the README's start command, not a test (surefire runs it only when named):
 * starts the update server stand-in, points update.url at it, then starts MainActivity in
 * Robolectric as Android does (create, start, resume, window focus) and prints what the app did.
 * -Dversion.code sets the version the stand-in offers, -Dclip the text on the clipboard.
 */
package com.obtenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Path update = Files.write(Files.createTempFile("update", ".apk"), "update package".getBytes());
        HttpServer server = UpdateServer.start(0, Integer.getInteger("version.code", 7), "1.6.0", false, update, null);
        System.setProperty("update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/version.json");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = controller.get();
        ShadowWebView web = shadowOf(app.getWebView());
        String page = web.getLastLoadedUrl();
        System.out.println("page loaded: " + page);
        System.out.println("bridge attached: DapaNative = " + web.getJavascriptInterface("DapaNative").getClass().getName());
        WebResourceResponse served = web.getWebViewClient().shouldInterceptRequest(app.getWebView(), Requests.get(page));
        System.out.println("page served: " + served.getMimeType() + ", " + served.getData().readAllBytes().length + " bytes");
        web.getWebViewClient().onPageFinished(app.getWebView(), page);
        if (System.getProperty("clip") != null) {
            app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", System.getProperty("clip")));
        }
        controller.windowFocusChanged(true);
        System.out.println("javascript handed to the page: " + web.getLastEvaluatedJavascript());
        Requests.runFor(2500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        server.stop(0);
    }
}
