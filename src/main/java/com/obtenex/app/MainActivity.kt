/*
 * Hosts one WebView that shows bundled web assets through WebViewAssetLoader, with native code
 * talking to the page in both directions. Shared text, clipboard domains, back presses and resumes
 * are sent to optional window.dp* functions through evaluateJavascript. The page calls back
 * through JsBridge, exposed as DapaNative. pageReady gates these calls, and shared text that
 * arrives earlier waits in pendingSharedText. Updates run through startUpdate: without install
 * permission the request is saved in pendingUpdate and retried in onResume; otherwise a background
 * thread downloads it behind a progress dialog.
 */
package com.obtenex.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.splashscreen.SplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.internal.AssetHelper
import prefs.PendingUpdate
import app.ui.AssetWebViewClient
import app.ui.BackPressExitCallback
import app.ui.InsetsPaddingListener
import app.ui.JsBridge
import app.ui.SplashDelayCondition
import app.ui.UpdateCheckTask
import app.ui.UpdateDialogClickListener
import app.ui.UpdateDownloadTask
import app.assets.AssetPathHandler
import java.util.regex.Pattern
import org.json.JSONObject

class MainActivity : Activity() {

    lateinit var webView: WebView
    /**
     * Background tasks post all UI work through this main-looper handler.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * While false, handleIntent stores text instead of calling the page, and onResume and
     * onWindowFocusChanged skip their JavaScript calls.
     */
    @JvmField var pageReady = false
    @JvmField var pendingSharedText: String? = null
    @JvmField var lastBackPressTime = 0L

    /**
     * Lazy, so preferences open on first use; the "clip" key holds the last clipboard text sent to
     * the page.
     */
    val prefsProvider = lazy { getSharedPreferences("dapa", Context.MODE_PRIVATE) }

    @JvmField val createdAtMillis = System.currentTimeMillis()
    
    var pendingUpdate: PendingUpdate? = null

    /**
     * JSONObject.quote turns the text into a quoted, escaped string literal, so quotes in it
     * cannot end the call early; the && guard avoids an error when the page defines no dpShared.
     */
    fun sendSharedText(t: String) {
        webView.evaluateJavascript("window.dpShared && window.dpShared(${JSONObject.quote(t)})", null)
    }

    /**
     * VIEW takes the "d" query parameter of the data URI, and SEND takes EXTRA_TEXT, falling back
     * to EXTRA_SUBJECT. Other actions, a null intent or a missing value return early.
     */
    fun handleIntent(intent: Intent?) {
        val text = when (intent?.action) {
            Intent.ACTION_VIEW -> intent.data?.getQueryParameter("d")
            Intent.ACTION_SEND -> intent.getStringExtra(Intent.EXTRA_TEXT) ?: intent.getStringExtra(Intent.EXTRA_SUBJECT)
            else -> null
        } ?: return
        
        if (pageReady) {
            sendSharedText(text)
        } else {
            pendingSharedText = text
        }
    }

    fun openExternalLink(url: String) {
        try {
            // FLAG_ACTIVITY_NEW_TASK opens the link in the handling app's own task; if no app
            // resolves it, the catch shows a toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "No app can open this link", Toast.LENGTH_SHORT).show()
        }
    }

    fun startUpdate(url: String, sha256: String, versionName: String) {
        // From API 26 the app must hold install-from-this-source permission; until it does, the
        // request is saved so onResume can restart it.
        if (Build.VERSION.SDK_INT >= 26 && !packageManager.canRequestPackageInstalls()) {
            pendingUpdate = PendingUpdate(url, sha256, versionName)
            AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle("Allow updates")
                .setMessage("To install the update, allow DA PA Checker to install apps. Turn on \"Allow from this source\", then come back.")
                .setPositiveButton("Open settings", UpdateDialogClickListener(this, url, 1))
                .setNegativeButton("Cancel", null).show()
            // Returning here stops any download from starting before permission is granted.
            return
        }
        // The bar stays indeterminate until progress arrives; max 100 matches the percent values
        // UpdateDownloadTask posts.
        val bar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal); bar.max = 100; bar.isIndeterminate = true
        bar.setPadding(60, 30, 60, 10)
        // The dialog cannot be cancelled, so it stays up until the task's posted actions replace
        // or close it.
        val d = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle("Downloading update $versionName").setView(bar).setCancelable(false).show()
        // A plain thread is used because Android forbids network access on the main thread.
        Thread(UpdateDownloadTask(this, url, sha256, bar, d, versionName)).start()
    }

    override fun onBackPressed() {
        // The expression always yields 1 or 0, even when dpBack is undefined, so
        // BackPressExitCallback gets a number.
        webView.evaluateJavascript("(window.dpBack && window.dpBack()) ? 1 : 0", BackPressExitCallback(this))
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, and it stays up while
        // SplashDelayCondition holds.
        val splashScreen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) SplashScreen.Impl31(this) else SplashScreen.Impl(this)
        splashScreen.install()
        splashScreen.setKeepOnScreenCondition(SplashDelayCondition(this))
        super.onCreate(savedInstanceState)
        
        val w = window
        // Lets content draw behind the system bars; before API 30 the layout flags do the same
        // job.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(w, false)
        } else {
            w.decorView.systemUiVisibility = w.decorView.systemUiVisibility or 
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = backgroundColor; 
        
        window.decorView
        val controller = when {
            Build.VERSION.SDK_INT >= 30 -> WindowInsetsControllerCompat.Impl30(window)
            Build.VERSION.SDK_INT >= 26 -> WindowInsetsControllerCompat.Impl26(window)
            else -> WindowInsetsControllerCompat.Impl(window)
        }
        // false selects light bar icons for the colored background.
        controller.setAppearanceLightStatusBars(false)
        controller.setAppearanceLightNavigationBars(false)

        // Placeholders start at zero height around a weight-1 WebView; InsetsPaddingListener gets
        // them with root.
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(backgroundColor) }
        val topInsetPlaceholder = View(this).apply { setBackgroundColor(backgroundColor) }
        val insetPlaceholder = View(this).apply { setBackgroundColor(backgroundColor) }
        webView = WebView(this).apply { setBackgroundColor(backgroundColor); overScrollMode = View.OVER_SCROLL_NEVER; isVerticalScrollBarEnabled = false; setLayerType(View.LAYER_TYPE_HARDWARE, null) }
        
        root.addView(topInsetPlaceholder, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(insetPlaceholder, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
        
        setContentView(root)

        ViewCompat.setOnApplyWindowInsetsListener(root, InsetsPaddingListener(topInsetPlaceholder, insetPlaceholder, root))

        val handlers = arrayListOf(AssetPathHandler(WebViewAssetLoader.AssetsPathHandler(AssetHelper(this))))
        val client = AssetWebViewClient(WebViewAssetLoader(handlers), this)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = true
            // File access is off because pages load from the asset loader's https host rather than
            // file URLs.
            allowFileAccess = false
            // Fixes text at 100%, so system font scaling does not resize the page.
            textZoom = 100
            setSupportZoom(false)
            builtInZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_DEFAULT
            userAgentString = userAgentString + " ObteNexApp/1.5.0"
        }
        webView.addJavascriptInterface(JsBridge(this), "DapaNative")
        webView.webViewClient = client

        // Runs before loadUrl, while pageReady is still false, so any launch text goes into
        // pendingSharedText.
        handleIntent(intent)
        webView.loadUrl("https://appassets.androidplatform.net/assets/www/index.html")

        
        // The first update check runs 2.5 seconds after creation, with argument 1.
        mainHandler.postDelayed(UpdateCheckTask(this, 1), 2500)
    }

    /**
     * Intents delivered to a running instance go through the same routing as the launch intent.
     */
    override fun onNewIntent(intent: Intent) { super.onNewIntent(intent); handleIntent(intent) }

    override fun onResume() {
        super.onResume()
        val upd = pendingUpdate
        if (upd != null && (Build.VERSION.SDK_INT < 26 || packageManager.canRequestPackageInstalls())) {
            // Cleared before startUpdate runs, so the same update is not started twice; if
            // permission is still missing, startUpdate saves it again.
            pendingUpdate = null
            startUpdate(upd.url, upd.expectedHash, upd.versionName)
        }
        if (pageReady) webView.evaluateJavascript("window.dpResume && window.dpResume()", null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // On each gain of focus, clipboard text can be offered to the page.
        if (hasFocus && pageReady) {
            try {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = cm.primaryClip?.let { if (it.itemCount > 0) it else null }
                val t = clip?.getItemAt(0)?.coerceToText(this)?.toString()?.trim() ?: return
                // Text over 300 characters, or equal to the last forwarded value, stops here, so
                // the same clip is not resent on every focus change.
                if (t.length > 300 || t == prefsProvider.value.getString("clip", "")) return
                // Only forward clipboard text that looks like a domain or URL
                if (!Pattern.compile("^(https?://)?([a-z0-9-]+\\.)+[a-z]{2,}(/\\S*)?$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(t).matches()) return
                // Saved before the page call, so a later focus change does not resend it.
                prefsProvider.value.edit().putString("clip", t).apply()
                webView.evaluateJavascript("window.dpClip && window.dpClip(${JSONObject.quote(t)})", null)
            } catch (e: Exception) {}
        }
    }

    /**
     * The window, root, placeholders and WebView all use this one color, so gaps between them do
     * not show.
     */
    companion object { 
        @JvmField
        val backgroundColor: Int = Color.parseColor("#0B0F17")
    }
}
