package com.obtenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** What the WebView and the main thread do around the app in Robolectric: requests, and waiting for posts. */
final class Requests {
    static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Lets the main looper run for ms, waits for the threads its tasks started, then runs what they posted. */
    static void runFor(long ms) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(20_000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
