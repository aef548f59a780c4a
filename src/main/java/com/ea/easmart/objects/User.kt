package com.ea.easmart.objects

import android.content.Context
import com.ea.easmart.enums.LoginType
import com.ea.easmart.helpers.Helper
import com.google.gson.Gson

/**
 * The signed-in account. email is the identity the user signed in with: when no email is given,
 * it is the username (email address, "+" phone number, Google or Apple id).
 */
class User(
    val loginType: LoginType,
    val username: String?,
    email: String?,
    val userUuid: String?,
    var password: String?,
    var name: String?,
    var surname: String?
) {
    /**
     * A stored field, so the JSON written by storeAsAuthenticatedUser already holds the fallback
     * value.
     */
    val email: String? = email ?: username

    /**
     * Keeps this user as JSON in the app's preferences, where authenticatedUser reads it back.
     */
    fun storeAsAuthenticatedUser(context: Context) {
        preferences(context).edit().putString(AUTHENTICATED_USER_KEY, Gson().toJson(this)).apply()
    }

    /**
     * The session: the user of this process, and the one kept in preferences.
     */
    class Session {
        /**
         * Only in memory; authenticatedUser does not set it, so the caller has to assign it.
         */
        var user: User? = null

        val email: String?
            get() = user?.email

        fun isLoggedIn(): Boolean = user != null

        /**
         * Reads preferences only; null when no user was stored.
         */
        fun authenticatedUser(context: Context): User? =
            preferences(context).getString(AUTHENTICATED_USER_KEY, null)?.let {
                Gson().fromJson(it, User::class.java)
            }

        fun removeAuthenticatedUser(context: Context) {
            // apply() writes in the background; the in-memory user is cleared at once.
            preferences(context).edit().remove(AUTHENTICATED_USER_KEY).apply()
            user = null
        }
    }

    companion object {
        val shared = Session()

        private const val AUTHENTICATED_USER_KEY = "AuthenticatedUser"

        private fun preferences(context: Context) =
            context.getSharedPreferences(Helper.PREFERENCES_NAME, Context.MODE_PRIVATE)
    }
}
