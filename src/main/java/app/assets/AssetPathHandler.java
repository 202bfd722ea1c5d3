/*
 * Immutable record of one asset route: the authority and path prefix that AssetWebViewClient
 * matches request URLs against, plus the handler that opens matching assets.
 */
package app.assets;

import androidx.webkit.WebViewAssetLoader;

public final class AssetPathHandler {
    public final String authority;
    public final WebViewAssetLoader.AssetsPathHandler handler;
    public final String pathPrefix;

    public AssetPathHandler(WebViewAssetLoader.AssetsPathHandler handler) {
        if ("/assets/".charAt(0) != '/') {
            throw new IllegalArgumentException("Path should start with a slash '/'.");
        }
        this.authority = "appassets.androidplatform.net";
        this.pathPrefix = "/assets/";
        this.handler = handler;
    }
}
