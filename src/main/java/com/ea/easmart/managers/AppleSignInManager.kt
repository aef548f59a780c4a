package com.ea.easmart.managers

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.ea.easmart.extensions.extractSubFromToken
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider

/**
 * Sign in with Apple through Firebase Auth's "apple.com" provider flow. isLogin tells the login
 * screen's manager (true) from the account-deletion one (false), so each only takes up the flow
 * it started.
 */
class AppleSignInManager(
    private val activity: Activity,
    private val callback: AppleSignInCallback,
    private val isLogin: Boolean
) {
    /**
     * Kept in the companion so a manager created after the activity is recreated still knows which
     * kind started the flow; null means no flow is open.
     */
    companion object {
        /** Which kind of manager started the flow that is still open. */
        private var flowStartedForLogin: Boolean? = null
    }

    private val tag = "AppleSignInManager"
    private val auth = FirebaseAuth.getInstance()

    fun initiateSignIn() {
        val provider = OAuthProvider.newBuilder("apple.com")
            .setScopes(listOf("email", "name"))
            .build()
        // Set before the flow starts, so a recreated activity can match the result to its manager.
        flowStartedForLogin = isLogin
        listen(auth.startActivityForSignInWithProvider(activity, provider))
    }

    /**
     * Takes up a sign-in still open when this activity was (re)created, and returns whether it
     * did; the result then goes to the callback. The provider flow keeps that result in Firebase
     * Auth, not in the intent, so the intent itself is not read.
     */
    @Suppress("UNUSED_PARAMETER")
    fun handleSignInResponse(intent: Intent): Boolean {
        // A manager of the other kind, or one with no flow open (null), leaves the pending result
        // alone.
        if (flowStartedForLogin != isLogin) return false
        val pending = auth.pendingAuthResult ?: return false
        listen(pending)
        return true
    }

    private fun listen(task: Task<AuthResult>) {
        // Both outcomes clear the flag first, so a later recreation does not take up the same
        // result again.
        task.addOnSuccessListener { result ->
            flowStartedForLogin = null
            // The Apple account id is the subject of the id token Apple issued.
            val appleId = (result.credential as? OAuthCredential)?.idToken?.extractSubFromToken()
            // A sign-in whose token yields no subject is reported as failed, though the Firebase
            // user is still passed on.
            callback.onSignInResult(appleId != null, appleId, result.user)
        }.addOnFailureListener { e ->
            flowStartedForLogin = null
            Log.d(tag, "Apple sign-in failed: ${e.localizedMessage}")
            callback.onSignInResult(false, null, null)
        }
    }
}
