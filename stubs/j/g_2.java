/*
 * Stand-in for androidx.webkit's asset loader holder (androidx isn't served by a registry here):
 * holds one object in a (the handler list, the asset helper or the context) and guesses a MIME
 * type from a file name.
 */
package j;

import java.net.URLConnection;

public final class g_2 {
    public final Object a;

    public g_2(Object a) {
        this.a = a;
    }

    /** The MIME type for the path's file name, or null when it is unknown. */
    public static String c(String path) {
        return URLConnection.guessContentTypeFromName(path);
    }
}
