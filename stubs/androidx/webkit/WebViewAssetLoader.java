/*
 * Stand-in for androidx.webkit's WebViewAssetLoader (androidx isn't served by a registry here): the
 * list of asset routes, and the handler that opens assets through an AssetHelper.
 */
package androidx.webkit;

import androidx.webkit.internal.AssetHelper;

import app.assets.AssetPathHandler;

import java.util.List;

public final class WebViewAssetLoader {
    public final List<AssetPathHandler> matchers;

    public WebViewAssetLoader(List<AssetPathHandler> matchers) {
        this.matchers = matchers;
    }

    public static final class AssetsPathHandler {
        public final AssetHelper assetHelper;

        public AssetsPathHandler(AssetHelper assetHelper) {
            this.assetHelper = assetHelper;
        }
    }
}
