/*
 * Signs a user in by phone number through Firebase Auth, using one shared instance. startAuth
 * starts verification and reports progress through its callback. When an SMS code is sent, the
 * verification ID is saved in preferences, and a later verify call with the user's code reads that
 * ID back. If Firebase verifies the number itself, startAuth calls verify with that credential
 * directly.
 */
package com.ea.easmart.managers

import android.app.Activity
import com.ea.easmart.enums.Keys
import com.ea.easmart.helpers.Helper
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

class PhoneNumberAuthManager {
    companion object {
        val shared = PhoneNumberAuthManager()
    }

    enum class AuthType {
        CodeSent,
        Verified,
        Failed
    }

    private var auth: FirebaseAuth = FirebaseAuth.getInstance()

    fun startAuth(activity: Activity, phoneNumber: String, callback: (AuthType, FirebaseException?) -> Unit) {
        // The SMS language follows the lower-cased code of the current country, read at call time.
        auth.setLanguageCode(CountryManager.shared.getCurrentCountry(activity).code.lowercase())
        // The number is expected without a leading plus, which is added here, and Firebase waits
        // up to 60 seconds to retrieve the code automatically.
        val options: PhoneAuthOptions = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber("+$phoneNumber")
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    // On automatic verification the credential is signed in at once and the
                    // returned user is dropped, so the caller sees only Verified or Failed.
                    verify(activity, credential = credential) { success, user ->
                        callback.invoke(if (success) AuthType.Verified else AuthType.Failed, null)
                    }
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    callback.invoke(AuthType.Failed, e)
                }

                override fun onCodeSent(
                    verificationId: String,
                    token: PhoneAuthProvider.ForceResendingToken
                ) {
                    callback.invoke(AuthType.CodeSent, null)
                    // verify reads this stored ID whenever it is called with a code but no
                    // credential.
                    Helper.shared.setPreferences(activity, Keys.AuthVerificationID, verificationId)
                }
            })
            .build()

        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    /**
     * A given credential wins; otherwise code must be non-null, or code!! throws. The listener is
     * tied to activity, and the callback gets the user only on success.
     */
    fun verify(activity: Activity, code: String? = null, credential: PhoneAuthCredential? = null, callback: (Boolean, FirebaseUser?) -> Unit) {
        val finalCredential = credential ?: PhoneAuthProvider.getCredential(
            Helper.shared.getPreferences(activity, Keys.AuthVerificationID) ?: "111111",
            code!!
        )

        auth.signInWithCredential(finalCredential)
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    callback.invoke(true, task.result.user)
                } else {
                    callback.invoke(false, null)
                }
            }
    }

    fun signOut() {
        auth.signOut()
    }
}
