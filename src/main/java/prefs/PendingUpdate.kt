package prefs

/** An update the user chose to install, kept until the app may install packages. */
class PendingUpdate(val url: String, val expectedHash: String, val versionName: String)
