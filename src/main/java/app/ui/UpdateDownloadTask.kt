/*
 * Downloads an update file on a background thread into a cleared cache folder, hashing the bytes
 * with SHA-256 while writing them and posting percent progress to the main thread. A matching
 * digest posts ApkInstallAction with the file. Any exception, including a hash mismatch, posts
 * UpdateFailedDialog with the original arguments.
 */
package app.ui

import android.app.AlertDialog
import android.widget.ProgressBar
import com.obtenex.app.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

class UpdateDownloadTask(
    private val activity: MainActivity,
    private val downloadUrl: String,
    private val expectedHash: String,
    private val progressBar: ProgressBar,
    private val dialog: AlertDialog,
    private val versionName: String
) : Runnable {
    override fun run() {
        val mainHandler = activity.mainHandler
        try {
            // Old files from earlier attempts are deleted, so the folder holds only this download.
            val dir = File(activity.cacheDir, "upd").apply { mkdirs(); listFiles()?.forEach { it.delete() } }
            val out = File(dir, "update.apk")
            val connection = (URL(downloadUrl).openConnection() as HttpURLConnection).apply { connectTimeout = 15000; readTimeout = 30000; setRequestProperty("User-Agent", "Mozilla/5.0 ObteNexApp/1.5.0") }
            // contentLength is -1 when the server sends no length, so the loop posts no progress.
            val total = connection.contentLength
            var read = 0L
            val digest = MessageDigest.getInstance("SHA-256")
            connection.inputStream.use { input ->
                FileOutputStream(out).use { output ->
                    val buffer = ByteArray(16384)
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } > 0) {
                        output.write(buffer, 0, bytesRead); digest.update(buffer, 0, bytesRead); read += bytesRead
                        // read is a Long, so read * 100 cannot overflow; for example, 3,000,000 of
                        // 12,000,000 bytes gives 25.
                        if (total > 0) mainHandler.post(ProgressUpdater(progressBar, (read * 100 / total).toInt()))
                    }
                }
            }
            // Each byte becomes two lowercase hex digits, giving a 64-character string to compare.
            val actualHash = digest.digest().joinToString("") { "%02x".format(it) }
            if (expectedHash.isNotEmpty() && !actualHash.equals(expectedHash, ignoreCase = true)) throw Exception("File check failed")
            mainHandler.post(ApkInstallAction(dialog, activity, out))
        } catch (e: Exception) {
            mainHandler.post(UpdateFailedDialog(dialog, activity, downloadUrl, expectedHash, versionName))
        }
    }
}
