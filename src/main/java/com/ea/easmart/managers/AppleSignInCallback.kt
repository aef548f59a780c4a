package com.ea.easmart.managers

import com.google.firebase.auth.FirebaseUser

/**
 * Receives the outcome of a Sign in with Apple: the Apple account id and the Firebase user on
 * success, nulls otherwise.
 */
interface AppleSignInCallback {
    /**
     * success is true only when an Apple id was read; user can still be non-null when it is false.
     */
    fun onSignInResult(success: Boolean, appleId: String?, user: FirebaseUser?)
}
