/*
 * Fetches version JSON over HTTP and posts UpdateAvailableDialog with its versionCode (0 when
 * absent) to the main thread. The URL comes from the update.url system property, or a built-in
 * default if that is unset. On failure, only a manual check gets feedback, through UpdateCheckTask
 * with argument 0.
 */
package app.ui

import com.obtenex.app.MainActivity
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class VersionCheckTask(
    private val activity: MainActivity,
    private val isManual: Boolean
) : Runnable {
    override fun run() {
        try {
            val connection = (URL(System.getProperty("update.url", "https://api.updates.example/app/version.json")).openConnection() as HttpURLConnection).apply { connectTimeout = 8000; readTimeout = 8000; setRequestProperty("User-Agent", "Mozilla/5.0 ObteNexApp/1.5.0") }
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            activity.mainHandler.post(UpdateAvailableDialog(activity, json.optInt("versionCode", 0), json, isManual))
        } catch (e: Exception) {
            if (isManual) activity.mainHandler.post(UpdateCheckTask(activity, 0))
        }
    }
}
