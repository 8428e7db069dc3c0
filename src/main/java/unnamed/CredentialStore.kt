/*
 * Reads the gateway username and password from the app's preferences as an optional Credential;
 * the other methods are aliases over load and username.
 */
package unnamed

import android.content.Context

/** A student's gateway login. */
data class Credential(val username: String, val password: String) {
    fun studentId() = username
}

/** The stored gateway login, kept in the app's SharedPreferences. */
class CredentialStore(context: Context) {
    private val prefs = context.appPrefs()

    /** The stored credential, or null until both parts are set. */
    fun load(): Credential? {
        val username = prefs.getString("username", null)
        val password = prefs.getString("password", null)
        // A blank username or an empty password counts as absent, so a username of spaces gives
        // null. A password of spaces is still accepted.
        return if (username.isNullOrBlank() || password.isNullOrEmpty()) null else Credential(username, password)
    }

    fun currentCredential() = load()

    /**
     * Unlike load, this returns the username even without a password, and "" when none is stored.
     */
    fun username(): String = prefs.getString("username", null) ?: ""

    fun storedUsername() = username()

    fun isReady() = load() != null
}
