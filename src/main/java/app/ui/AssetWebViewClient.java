/*
 * WebView client that serves matching requests from the app's assets, tracks page readiness,
 * recovers from renderer crashes and passes links outside the asset host to openExternalLink.
 * shouldInterceptRequest walks the AssetPathHandler list held in assetLoader.matchers, and the first
 * handler whose scheme, authority and prefix match opens the asset. onPageFinished sets pageReady
 * and flushes the pendingSharedText it shares with the activity.
 */
package app.ui;

import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.internal.AssetHelper;

import app.assets.AssetPathHandler;

import com.obtenex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

public final class AssetWebViewClient extends WebViewClient {

    public final WebViewAssetLoader assetLoader;
    public final MainActivity activity;

    public AssetWebViewClient(WebViewAssetLoader assetLoader, MainActivity mainActivity) {
        this.assetLoader = assetLoader;
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity mainActivity = this.activity;
        // Once pageReady is set, SplashDelayCondition returns false from then on.
        mainActivity.pageReady = true;
        String sharedText = mainActivity.pendingSharedText;
        if (sharedText != null) {
            mainActivity.sendSharedText(sharedText);
        }
        // Clearing after delivery means the text is sent once, not again on a later page load.
        mainActivity.pendingSharedText = null;
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(renderProcessGoneDetail, "detail");
        // Returning true tells the WebView the crash was handled, so the app process is not
        // killed; recreate builds a new activity with a fresh WebView.
        this.activity.recreate();
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "req");
        Uri url = webResourceRequest.getUrl();
        // Handlers are tried in list order and the first match wins; if none matches, returning
        // null lets the WebView load the request normally.
        Iterator<AssetPathHandler> it = this.assetLoader.matchers.iterator();
        AssetPathHandler assetPathHandler;
        WebViewAssetLoader.AssetsPathHandler handler;
        do {
            if (!it.hasNext()) {
                return null;
            }
            assetPathHandler = it.next();
            // Only https requests to the asset host under the path prefix are served from assets
            if (url.getScheme().equals("http") || !(url.getScheme().equals("http") || url.getScheme().equals("https"))
                    || !url.getAuthority().equals(assetPathHandler.authority) || !url.getPath().startsWith(assetPathHandler.pathPrefix)) {
                handler = null;
            } else {
                handler = assetPathHandler.handler;
            }
        } while (handler == null);
        // For example, the request path /assets/css/a.css becomes css/a.css once the prefix is
        // removed.
        String path = url.getPath().replaceFirst(assetPathHandler.pathPrefix, "");
        try {
            AssetHelper assetHelper = handler.assetHelper;
            String assetPath;
            // One leading slash is stripped only when more follows, so the asset manager gets a
            // relative name; a lone "/" is kept as it is.
            if (path.length() > 1 && path.charAt(0) == '/') {
                assetPath = path.substring(1);
            } else {
                assetPath = path;
            }
            InputStream inputStreamOpen = assetHelper.context.getAssets().open(assetPath, AssetManager.ACCESS_STREAMING);
            // .svgz files are gzip-compressed, so the stream is wrapped to give the WebView
            // decompressed bytes.
            if (assetPath.endsWith(".svgz")) {
                inputStreamOpen = new GZIPInputStream(inputStreamOpen);
            }
            return new WebResourceResponse(AssetHelper.guessMimeType(path), null, inputStreamOpen);
        } catch (IOException e) {
            Log.e("WebViewAssetLoader", "Error opening asset path: " + path, e);
            // A missing or unreadable asset still returns a non-null response with no type and no
            // data, so the request does not fall through to a normal load.
            return new WebResourceResponse(null, null, null);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "req");
        // Navigation on the asset host returns false so the WebView loads it itself; any other
        // link goes to openExternalLink, and returning true cancels the load inside the WebView.
        if (Intrinsics.areEqual(webResourceRequest.getUrl().getHost(), "appassets.androidplatform.net")) {
            return false;
        }
        String link = webResourceRequest.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(link, "toString(...)");
        this.activity.openExternalLink(link);
        return true;
    }
}
