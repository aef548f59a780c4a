// Stand-in for Firebase Auth (not served): phone verification that "sends" a random 6-digit code (logged, and readable by tests through getSentCodeForTesting) and checks it at sign-in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    private static final String TAG = "PhoneAuthStandIn";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Open verifications: verification id -> {phone number, code}. */
    private static final Map<String, String[]> verifications = new HashMap<>();
    /** Last code sent to each phone number, for tests. */
    private static final Map<String, String> lastCodes = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String phoneNumber = options.phoneNumber;
        Handler main = new Handler(Looper.getMainLooper());

        if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthException("ERROR_INVALID_PHONE_NUMBER", "The phone number is not in E.164 form: " + phoneNumber)));
            return;
        }

        final String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        final String verificationId = UUID.randomUUID().toString();
        synchronized (PhoneAuthProvider.class) {
            verifications.put(verificationId, new String[] {phoneNumber, code});
            lastCodes.put(phoneNumber, code);
        }
        Log.i(TAG, "SMS (" + options.auth.languageCode() + ") to " + phoneNumber + ": code " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Test-only: the last code the stand-in "sent" by SMS to this number (as "+..."), or null. */
    public static synchronized String getSentCodeForTesting(String phoneNumber) {
        return lastCodes.get(phoneNumber);
    }

    /** Checks the credential's code and returns the verified phone number; a used verification is closed. */
    static synchronized String verify(PhoneAuthCredential credential) throws FirebaseAuthException {
        String[] verification = verifications.get(credential.verificationId);
        if (verification == null) {
            throw new FirebaseAuthException("ERROR_INVALID_VERIFICATION_ID", "No verification was started with this id.");
        }
        if (!verification[1].equals(credential.smsCode)) {
            throw new FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE", "The SMS code does not match.");
        }
        verifications.remove(credential.verificationId);
        return verification[0];
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
