/*
 * Tests for the WebView client that MainActivity installs. They check that it serves the page from
 * the app's assets under the https asset host and passes other requests through. They also check
 * that the end of loading releases the splash and hands over pending shared text, that links off
 * the asset host open in other apps, and that a renderer crash recreates the activity. JUnit
 * builds a new instance for each test, so every test gets its own activity, set up through create,
 * start and resume, and reads the client from the WebView's shadow.
 */
package com.obtenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetWebViewClientTest {
    private static final String HOST = "https://appassets.androidplatform.net";
    /**
     * Field initializers run once per test instance, so no state such as pageReady or pending text
     * carries over between tests.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity app = controller.get();
    private final WebView web = app.getWebView();
    private final WebViewClient client = shadowOf(web).getWebViewClient();

    @Test
    public void servesThePageFromAssets() throws Exception {
        WebResourceResponse page = client.shouldInterceptRequest(web, Requests.get(HOST + "/assets/www/index.html"));
        assertEquals("text/html", page.getMimeType());
        assertArrayEquals(app.getAssets().open("www/index.html").readAllBytes(), page.getData().readAllBytes());
    }

    @Test
    public void leavesOtherRequestsAndAnswersMissingAssetsEmpty() {
        // The client is expected to return null, leaving the load to the WebView, for the http
        // scheme on the asset host, for another host, and for a path outside /assets/.
        assertNull(client.shouldInterceptRequest(web, Requests.get("http://appassets.androidplatform.net/assets/www/index.html")));
        assertNull(client.shouldInterceptRequest(web, Requests.get("https://example.com/assets/www/index.html")));
        assertNull(client.shouldInterceptRequest(web, Requests.get(HOST + "/res/www/index.html")));
        // A missing asset under the asset host still gets a response, but one whose data stream is
        // null, not a null response.
        WebResourceResponse missing = client.shouldInterceptRequest(web, Requests.get(HOST + "/assets/www/none.js"));
        assertNull(missing.getData());
    }

    @Test
    public void pageFinishedEndsTheSplashAndHandsPendingTextOnce() {
        // The shared text arrives before the page has finished, so nothing may be evaluated yet;
        // the text has to wait for onPageFinished.
        app.handleIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "example.com"));
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        client.onPageFinished(web, HOST + "/assets/www/index.html");
        assertTrue(app.pageReady);
        assertEquals("window.dpShared && window.dpShared(\"example.com\")", shadowOf(web).getLastEvaluatedJavascript());
        // Evaluating "other" and finishing the page a second time checks that the pending text is
        // handed over once only: the second onPageFinished evaluates nothing, so "other" stays
        // last.
        web.evaluateJavascript("other", null);
        client.onPageFinished(web, HOST + "/assets/www/index.html");
        assertEquals("other", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void opensLinksOffTheAssetHostOutside() {
        // False keeps asset-host navigation inside the WebView; true means the client handled the
        // link itself, here by starting an ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK.
        assertFalse(client.shouldOverrideUrlLoading(web, Requests.get(HOST + "/assets/www/b.html")));
        assertTrue(client.shouldOverrideUrlLoading(web, Requests.get("https://example.com/a")));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, which is the case the toast covers.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, Requests.get("https://example.com/a"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rendererCrashRecreatesTheActivity() {
        // Returning true tells the WebView the app handled the crash. Idling the main looper runs
        // the posted recreate, after which the controller holds a new activity instance.
        assertTrue(client.onRenderProcessGone(web, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(app, controller.get());
    }
}
