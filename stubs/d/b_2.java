/* Stand-in for androidx core's FileProvider path strategy: the authority and its named root folders. */
package d;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    public final String a;
    public final Map<String, File> b = new HashMap<>();

    public b_2(String authority) {
        this.a = authority;
    }

    /** Whether the file is the root itself or lies under it. */
    public static boolean a(String filePath, String rootPath) {
        String root = rootPath.endsWith("/") ? rootPath.substring(0, rootPath.length() - 1) : rootPath;
        return filePath.equals(root) || filePath.startsWith(root + "/");
    }
}
