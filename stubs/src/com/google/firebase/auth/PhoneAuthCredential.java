// Stand-in for Firebase Auth (not served): a verification id with the SMS code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID);
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
