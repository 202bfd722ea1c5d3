/*
 * Immutable record of one asset route: the authority and path prefix that AssetWebViewClient
 * matches request URLs against, plus the handler that opens matching assets.
 */
package app.assets;

import j.g_2;

public final class AssetPathHandler {
    public final String authority;
    public final g_2 handler;
    public final String pathPrefix;

    public AssetPathHandler(g_2 handler) {
        if ("/assets/".charAt(0) != '/') {
            throw new IllegalArgumentException("Path should start with a slash '/'.");
        }
        this.authority = "appassets.androidplatform.net";
        this.pathPrefix = "/assets/";
        this.handler = handler;
    }
}
