/*
 * Dismisses the given dialog, turns the APK file into a content URI under the package name plus
 * ".files" authority, and starts a VIEW intent typed as an Android package archive. The URI is
 * built from the key of the configured root that contains the file, followed by the file's path
 * relative to that root.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.obtenex.app.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class ApkInstallAction implements Runnable {

    public final android.app.AlertDialog dialog;
    public final MainActivity activity;
    public final File apkFile;

    public ApkInstallAction(android.app.AlertDialog alertDialog, MainActivity mainActivity, File file) {
        this.dialog = alertDialog;
        this.activity = mainActivity;
        this.apkFile = file;
    }

    @Override
    public final void run() {
        File file = this.apkFile;
        this.dialog.dismiss();
        Context context = this.activity;
        FileProvider.SimplePathStrategy pathStrategy = FileProvider.getPathStrategy(context, context.getPackageName() + ".files");
        Map.Entry<String, File> entry = null;
        try {
            // The canonical form resolves links and dot segments, so the prefix test against root
            // paths uses the real location; an IOException here is rethrown as
            // IllegalArgumentException.
            String canonicalPath = file.getCanonicalPath();
            // Pick the most specific configured root that contains the file
            Iterator<Map.Entry<String, File>> it = pathStrategy.roots.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<String, File> candidate = it.next();
                String path = candidate.getValue().getPath();
                if (FileProvider.SimplePathStrategy.belongsToRoot(canonicalPath, path)) {
                    // The longer matching path wins: if roots /x/files and /x/files/apk both
                    // match, the second is kept.
                    if (entry == null || path.length() > entry.getValue().getPath().length()) {
                        entry = candidate;
                    }
                }
            }
            if (entry == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
            }
            String rootPath = entry.getValue().getPath();
            // The added slash makes the substring drop the separator: root /x/files/apk and file
            // /x/files/apk/u.apk give the relative path u.apk.
            if (!rootPath.endsWith("/")) {
                rootPath = rootPath + "/";
            }
            String relativePath = canonicalPath.substring(rootPath.length());
            // The root's key becomes the first segment, and the relative path is encoded with its
            // slashes kept, so nested directories stay separate segments.
            String encodedPath = Uri.encode(entry.getKey()) + '/' + Uri.encode(relativePath, "/");
            Uri.Builder builder = new Uri.Builder().scheme("content").authority(pathStrategy.authority);
            builder.encodedPath(encodedPath);
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(builder.build(), "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }
}
