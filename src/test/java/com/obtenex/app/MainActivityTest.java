/*
 * Tests how MainActivity reacts to shared intents, back presses, clipboard text on window focus,
 * resume, and window insets. Most checks read the last JavaScript evaluated on the WebView's
 * shadow. pageReady() stands for the asset page finishing, which the activity needs before it
 * passes text to the page. The inset test reaches into the view column that the activity builds as
 * its content.
 */
package com.obtenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity app = controller.get();
    private final WebView web = app.getWebView();

    private String lastJs() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * Marks the page as finished through the client, as the WebView would after loading
     * index.html.
     */
    private void pageReady() {
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://appassets.androidplatform.net/assets/www/index.html");
    }

    @Test
    public void sharedTextReachesThePage() {
        pageReady();
        // When both extras are present, EXTRA_TEXT wins. EXTRA_SUBJECT is used only when there is
        // no text, and a VIEW intent's d query parameter is used too.
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "a.com").putExtra(Intent.EXTRA_SUBJECT, "b.com"));
        assertEquals("window.dpShared && window.dpShared(\"a.com\")", lastJs());
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, "b.com"));
        assertEquals("window.dpShared && window.dpShared(\"b.com\")", lastJs());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.example/s?d=c.com")));
        assertEquals("window.dpShared && window.dpShared(\"c.com\")", lastJs());
    }

    @Test
    public void backAsksThePageThenExitsOnASecondPressWithin2000ms() {
        app.onBackPressed();
        // Back only asks the page. The callback's answer ("1" when the page handled back) decides
        // what happens next.
        assertEquals("(window.dpBack && window.dpBack()) ? 1 : 0", lastJs());
        ValueCallback<String> pageAnswer = shadowOf(web).getLastEvaluatedJavascriptCallback();
        // "1" means the page consumed back, so no toast and no exit.
        pageAnswer.onReceiveValue("1");
        assertNull(ShadowToast.getLatestToast());
        // The first "0" shows the hint toast and records lastBackPressTime.
        pageAnswer.onReceiveValue("0");
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Moving the recorded time back 2001 ms puts the last press outside the 2000 ms window.
        // The next "0" therefore counts as a first press again and does not finish; only the
        // following one, inside the window, finishes the activity.
        app.lastBackPressTime -= 2001;
        pageAnswer.onReceiveValue("0");
        assertFalse(app.isFinishing());
        pageAnswer.onReceiveValue("0");
        assertTrue(app.isFinishing());
    }

    @Test
    public void focusHandsNewDomainLikeClipboardTextToThePage() {
        pageReady();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Surrounding spaces are expected to be trimmed and "/" escaped as "\/" inside the JS
        // string. The trimmed text is also stored under "clip" in the prefs.
        clipboard.setPrimaryClip(ClipData.newPlainText("", " example.com/a "));
        controller.windowFocusChanged(true);
        assertEquals("window.dpClip && window.dpClip(\"example.com\\/a\")", lastJs());
        assertEquals("example.com/a", app.getPrefsProvider().getValue().getString("clip", null));

        // The same text again (already stored), non-domain text, and a 312-character text each
        // evaluate nothing, so "other" stays last. The text is the failure message.
        for (String ignored : new String[] {"example.com/a", "not a domain", "example.com/" + "x".repeat(300)}) {
            web.evaluateJavascript("other", null);
            clipboard.setPrimaryClip(ClipData.newPlainText("", ignored));
            controller.windowFocusChanged(true);
            assertEquals(ignored, "other", lastJs());
        }
    }

    @Test
    public void resumeTellsAReadyPage() {
        // Before the page is ready, resuming evaluates nothing.
        controller.pause().resume();
        assertNull(lastJs());
        pageReady();
        controller.pause().resume();
        assertEquals("window.dpResume && window.dpResume()", lastJs());
    }

    @Test
    public void insetsSizeTheBarsAndSidePaddingAndAreConsumed() {
        // The content view's only child is the column: child 0 is the top bar, 1 the WebView, 2
        // the bottom bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        View top = root.getChildAt(0);
        View bottom = root.getChildAt(2);
        // The top bar gets 60, the cutout's top beating the bars' 50. The bottom bar gets 48, and
        // the side insets 10 and 20 become the root's padding.
        WindowInsets bars = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), android.graphics.Insets.of(10, 50, 20, 48))
                .setInsets(WindowInsets.Type.displayCutout(), android.graphics.Insets.of(0, 60, 0, 0)).build();
        assertTrue(root.dispatchApplyWindowInsets(bars).isConsumed());
        assertEquals(60, top.getLayoutParams().height);
        assertEquals(48, bottom.getLayoutParams().height);
        assertEquals(10, root.getPaddingLeft());
        assertEquals(20, root.getPaddingRight());
        // An IME bottom of 300 exceeds the bars' 48, so the bottom bar grows to the keyboard's
        // height.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder(bars).setInsets(WindowInsets.Type.ime(), android.graphics.Insets.of(0, 0, 0, 300)).build());
        assertEquals(300, bottom.getLayoutParams().height);
    }
}
