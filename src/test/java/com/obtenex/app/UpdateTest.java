/*
 * Tests the update check and install flow against a local UpdateServer on a free port. Its URL
 * goes into the update.url system property before the activity is built, so the activity's checks
 * reach this server. start() writes a 100,000-byte package and serves it with name 1.6.0 and the
 * given version code, force flag and notes. Requests.runFor lets the check and download threads
 * finish and runs what they posted, so dialogs, toasts and started intents can be read afterwards.
 * @After stops the server after each test.
 */
package com.obtenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import app.ui.JsBridge;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Filled with (byte)(i * 31), so the content varies and a download that drops or reorders
     * bytes fails the comparison.
     */
    private final byte[] apk = new byte[100_000];
    private Path apkFile;
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity app;

    private void start(int versionCode, boolean force, String notes) throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        apkFile = Files.write(Files.createTempFile("update", ".apk"), apk);
        // Port 0 lets the system choose a free port, read back through getAddress().
        server = UpdateServer.start(0, versionCode, "1.6.0", force, apkFile, notes);
        System.setProperty("update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/version.json");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void askedCheck() throws InterruptedException {
        ((JsBridge) shadowOf(app.getWebView()).getJavascriptInterface("DapaNative")).checkUpdate();
        // runFor(0) does not move the clock forward but joins the check's thread and then runs the
        // result it posted.
        Requests.runFor(0);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    private static void click(int button) throws InterruptedException {
        dialog().getButton(button).performClick();
        Requests.runFor(0);
    }

    private void setCanInstall(boolean can) {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(can);
    }

    @Test
    public void startUpCheckOffersANewerVersion() throws Exception {
        start(7, false, null);
        // The start-up check only shows up after the main looper clock moves 2500 ms, so it is
        // delayed by no more than that.
        Requests.runFor(2500);
        assertEquals("Update available (1.6.0)", title());
        assertEquals("Bug fixes and improvements.", shadowOf(dialog()).getMessage().toString());
        assertEquals("Update now", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // A non-forced update can be dismissed and offers "Later".
        assertTrue(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndShowsItsNotes() throws Exception {
        start(8, true, "Faster checks");
        askedCheck();
        assertEquals("Faster checks", shadowOf(dialog()).getMessage().toString());
        // A forced update cannot be cancelled and hides the negative button.
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void onlyAnAskedCheckToastsItsOutcome() throws Exception {
        // Code 6 is treated as not newer. The start-up check then shows nothing, and only the
        // asked check toasts.
        start(6, false, null);
        Requests.runFor(2500);
        assertEquals(0, ShadowToast.shownToastCount());
        askedCheck();
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        server.stop(0);
        // With the server stopped, the asked check fails and toasts that failure.
        askedCheck();
        assertEquals("Could not check for updates", ShadowToast.getTextOfLatestToast());
        // A task run directly with 1 against the stopped server adds neither a toast (the count
        // stays at the two asked checks) nor a dialog.
        new app.ui.UpdateCheckTask(app, 1).run();
        Requests.runFor(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(dialog());
    }

    @Test
    public void updateNowDownloadsChecksAndHandsTheApkToTheInstaller() throws Exception {
        start(7, false, null);
        setCanInstall(true);
        askedCheck();
        click(AlertDialog.BUTTON_POSITIVE);
        // Kept before waiting, because once the download ends the progress dialog is dismissed.
        AlertDialog progress = dialog();
        assertEquals("Downloading update 1.6.0", title());
        Requests.runFor(0);
        assertEquals(100, ((ProgressBar) shadowOf(progress).getView()).getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under authority com.obtenex.app.files and root upd,
        // plus the read grant. Reading it back through the resolver goes through the FileProvider
        // and must give the exact served bytes.
        assertEquals("content://com.obtenex.app.files/upd/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream served = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, served.readAllBytes());
        }
    }

    @Test
    public void withoutInstallPermissionTheUpdateWaitsForTheSettings() throws Exception {
        start(7, false, null);
        setCanInstall(false); // Robolectric keeps this across tests
        askedCheck();
        click(AlertDialog.BUTTON_POSITIVE);
        // Without install permission, "Update now" leads to "Allow updates", whose positive button
        // opens the unknown-sources settings for this package.
        assertEquals("Allow updates", title());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.obtenex.app", settings.getDataString());
        // The next start fails to resolve, so pressing it again falls back to the toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(false);

        // Each resume re-checks. While permission is missing the dialog returns; once it is
        // granted, the waiting update starts downloading.
        controller.pause().resume();
        assertEquals("Allow updates", title());
        setCanInstall(true);
        controller.pause().resume();
        assertEquals("Downloading update 1.6.0", title());
        // Lets the download thread finish before @After stops the server.
        Requests.runFor(0);
    }

    @Test
    public void aFailedUpdateCanBeTriedAgain() throws Exception {
        start(7, false, null);
        setCanInstall(true);
        askedCheck();
        // Changing the served file after the check makes the download fail ("Update failed"), and
        // nothing reaches the installer.
        Files.write(apkFile, new byte[] {1, 2, 3});
        click(AlertDialog.BUTTON_POSITIVE);
        Requests.runFor(0);
        assertEquals("Update failed", title());
        assertNull(shadowOf(app).getNextStartedActivity());
        Files.write(apkFile, apk);
        // The failure dialog's positive button starts the same update again. With the original
        // bytes restored, it now reaches the installer.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Downloading update 1.6.0", title());
        Requests.runFor(0);
        assertEquals("content://com.obtenex.app.files/upd/update.apk", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
