/* Stand-in for androidx.webkit's AssetHelper: the context whose assets are opened, and a MIME type guess. */
package androidx.webkit.internal;

import android.content.Context;

import java.net.URLConnection;

public final class AssetHelper {
    public final Context context;

    public AssetHelper(Context context) {
        this.context = context;
    }

    /** The MIME type for the path's file name, or null when it is unknown. */
    public static String guessMimeType(String path) {
        return URLConnection.guessContentTypeFromName(path);
    }
}
