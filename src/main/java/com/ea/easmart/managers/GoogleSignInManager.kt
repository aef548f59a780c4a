/*
 * Runs Google One Tap sign-in and turns the returned Google ID token into a Firebase Auth session.
 * Construction gets the Firebase instance, builds the One Tap client and request, and registers an
 * intent-sender launcher with the activity. beginSignIn stores the caller's callback, asks One Tap
 * for a pending intent and launches it, and the launcher's result goes to handleSignInResult. That
 * method reads the credential and signs in to Firebase. The callback gets (null, null) on a
 * failure it catches, or the credential with the Firebase user once Firebase finishes, where the
 * user is null if that sign-in failed.
 */
package com.ea.easmart.managers

import android.content.ContentValues.TAG
import android.content.IntentSender
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.ea.easmart.R
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider

/**
 * Manager class for handling Google Sign-In
 */
class GoogleSignInManager(private val activity: FragmentActivity) {
    private lateinit var auth: FirebaseAuth
    private lateinit var oneTapClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest
    /**
     * Set by beginSignIn before any launch, so handleSignInResult only runs after it has a value;
     * a second beginSignIn replaces the callback of the first.
     */
    private lateinit var signInCallback: (SignInCredential?, FirebaseUser?) -> Unit
    private var googleIntentResultLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    init {
        initializeFirebaseAuth()
        initializeSignInClient()
    }

    private fun initializeFirebaseAuth() {
        auth = FirebaseAuth.getInstance()
    }

    private fun initializeSignInClient() {
        oneTapClient = Identity.getSignInClient(activity)

        // Asks only for a Google ID token for the server client id; with
        // filterByAuthorizedAccounts false, every Google account on the device is offered, not
        // just ones that signed in before.
        signInRequest = BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(activity.getString(R.string.your_web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .build()

        // AndroidX only accepts this registration before the activity is started, so the manager
        // must be built early in the activity's lifecycle, such as in onCreate.
        googleIntentResultLauncher = activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            handleSignInResult(result)
        }
    }

    fun beginSignIn(callback: (SignInCredential?, FirebaseUser?) -> Unit) {
        signInCallback = callback
        oneTapClient.beginSignIn(signInRequest)
            .addOnSuccessListener(activity) { result ->
                try {
                    // A missing pending intent leaves this null, so nothing is launched and the
                    // callback is not called.
                    val intentSenderRequest = result?.pendingIntent?.intentSender?.let {
                        IntentSenderRequest.Builder(it).build()
                    }
                    intentSenderRequest?.let { googleIntentResultLauncher?.launch(it) }
                } catch (e: IntentSender.SendIntentException) {
                    Log.e(TAG, "Couldn't start One Tap UI: ${e.localizedMessage}")
                }
            }
            .addOnFailureListener(activity) { e ->
                e.localizedMessage?.let { Log.d(TAG, it) }
                // Reached when One Tap cannot offer a sign-in, for example with no eligible
                // account, so the caller still hears back.
                signInCallback(null, null)
            }
    }

    private fun handleSignInResult(result: ActivityResult?) {
        result?.let { activityResult ->
            try {
                // Throws ApiException when the result carries no credential, such as when the user
                // closes the prompt, which the catch below turns into (null, null).
                val credential = oneTapClient.getSignInCredentialFromIntent(activityResult.data)
                val idToken = credential.googleIdToken
                // With no ID token, no Firebase sign-in is tried and the callback is never called.
                if (idToken != null) {
                    // Only the ID token is passed; the access token argument stays null.
                    val firebaseCredential = GoogleAuthProvider.getCredential(idToken, null)
                    auth.signInWithCredential(firebaseCredential)
                        .addOnCompleteListener { task ->
                            // A failed task throws from getResult(), so only read it on success
                            val user = if (task.isSuccessful) task.result?.user else null
                            signInCallback(credential, user)
                        }
                }
            } catch (e: ApiException) {
                Log.e(TAG, "Couldn't start One Tap UI: ${e.localizedMessage}")
                signInCallback(null, null)
            }
        }
    }
}
