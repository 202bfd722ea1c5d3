/*
 * Checks start-up: the splash condition before setup, the page URL loaded, the DapaNative bridge,
 * the three-child column around the WebView, and the navigation bar colour. It then checks that
 * the splash is released either once pageReady is set or once enough time has passed.
 */
package com.obtenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import app.ui.JsBridge;
import app.ui.SplashDelayCondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsAndLoadsThePage() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = controller.get();
        // Built before setup, while the page is not yet ready, so the splash has to stay up.
        SplashDelayCondition splash = new SplashDelayCondition(a);
        assertTrue(splash.shouldKeepOnScreen());
        controller.setup();
        assertEquals("https://appassets.androidplatform.net/assets/www/index.html", shadowOf(a.getWebView()).getLastLoadedUrl());
        assertTrue(shadowOf(a.getWebView()).getJavascriptInterface("DapaNative") instanceof JsBridge);
        ViewGroup column = (ViewGroup) a.getWebView().getParent();
        assertEquals(3, column.getChildCount());
        assertSame(a.getWebView(), column.getChildAt(1));
        assertEquals(MainActivity.backgroundColor, a.getWindow().getNavigationBarColor());
        a.pageReady = true;
        assertFalse(splash.shouldKeepOnScreen());
        a.pageReady = false;
        // With pageReady false again, 2500 ms of real sleep still releases the splash, so its time
        // limit is no longer than that.
        Thread.sleep(2500);
        assertFalse(splash.shouldKeepOnScreen());
    }
}
