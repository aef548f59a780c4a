// Stand-in for Firebase Auth (not served): signs in with phone codes, id tokens (Google) and a provider page (Apple) that a test answers; uids are derived from provider and subject, so they are stable.
package com.google.firebase.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Base64;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The provider page is an activity started for result with the action
 * {@code com.google.firebase.auth.standin.PROVIDER_SIGN_IN} and the extras "providerId",
 * "scopes" (string list) and "nonce" (hex SHA-256 of a one-time value). It answers RESULT_OK with
 * the extras "idToken" (a JWT whose claims carry "sub", optionally "email", and "nonce" equal to
 * the one asked for) and optionally "displayName"; any other answer cancels the sign-in.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static int launchCount = 0;

    private String languageCode;
    private FirebaseUser currentUser;
    private TaskCompletionSource<AuthResult> providerSignIn;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    String languageCode() {
        return languageCode != null ? languageCode : Locale.getDefault().getLanguage();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            AuthResult result;
            if (credential instanceof PhoneAuthCredential) {
                String phoneNumber = PhoneAuthProvider.verify((PhoneAuthCredential) credential);
                result = new AuthResult(new FirebaseUser(uid(PhoneAuthProvider.PROVIDER_ID, phoneNumber), null, null), null);
            } else if (credential instanceof OAuthCredential) {
                OAuthCredential oauth = (OAuthCredential) credential;
                result = new AuthResult(user(oauth.getProvider(), claims(oauth.getIdToken()), null), oauth);
            } else {
                throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "Unsupported credential.");
            }
            currentUser = result.getUser();
            return Tasks.forResult(result);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    /** Opens the provider page for result; the task completes when the page answers. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        // A page still open (e.g. left behind by a recreated activity) is given up for the new one.
        if (providerSignIn != null) {
            providerSignIn.trySetException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "A new sign-in page was opened."));
        }
        if (!(activity instanceof ComponentActivity)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "The sign-in page needs a ComponentActivity."));
        }
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        providerSignIn = source;
        final String nonce = sha256Hex(UUID.randomUUID().toString());
        Intent page = new Intent("com.google.firebase.auth.standin.PROVIDER_SIGN_IN")
                .putExtra("providerId", provider.getProviderId())
                .putStringArrayListExtra("scopes", new ArrayList<>(provider.scopes()))
                .putExtra("nonce", nonce);

        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "standin-provider-sign-in-" + (++launchCount),
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    launcher[0].unregister();
                    finishProviderSignIn(source, provider.getProviderId(), nonce, result);
                });
        try {
            launcher[0].launch(page);
        } catch (ActivityNotFoundException e) {
            launcher[0].unregister();
            source.trySetException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "No sign-in page could be opened."));
        }
        return source.getTask();
    }

    /** The task of a provider sign-in whose page has not answered yet, or null. */
    public Task<AuthResult> getPendingAuthResult() {
        TaskCompletionSource<AuthResult> source = providerSignIn;
        return source != null && !source.getTask().isComplete() ? source.getTask() : null;
    }

    private void finishProviderSignIn(TaskCompletionSource<AuthResult> source, String providerId, String nonce, ActivityResult answer) {
        Intent data = answer.getData();
        try {
            if (answer.getResultCode() != Activity.RESULT_OK || data == null) {
                throw new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "The sign-in page was closed.");
            }
            String idToken = data.getStringExtra("idToken");
            JSONObject claims = claims(idToken);
            if (!nonce.equals(claims.optString("nonce"))) {
                throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The id token was not issued for this sign-in.");
            }
            FirebaseUser user = user(providerId, claims, data.getStringExtra("displayName"));
            currentUser = user;
            source.trySetResult(new AuthResult(user, new OAuthCredential(providerId, idToken)));
        } catch (FirebaseAuthException e) {
            source.trySetException(e);
        }
    }

    private static FirebaseUser user(String providerId, JSONObject claims, String displayName) throws FirebaseAuthException {
        String subject = claims.optString("sub");
        if (subject.isEmpty()) {
            throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The id token has no subject.");
        }
        String email = claims.has("email") ? claims.optString("email") : null;
        String name = displayName != null ? displayName : (claims.has("name") ? claims.optString("name") : null);
        return new FirebaseUser(uid(providerId, subject), email, name);
    }

    private static JSONObject claims(String idToken) throws FirebaseAuthException {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        try {
            if (parts.length < 2) {
                throw new IllegalArgumentException("not a JWT");
            }
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The id token is malformed.");
        }
    }

    /** A 28-character uid, the same every time for one account of one provider. */
    private static String uid(String providerId, String subject) {
        byte[] digest = sha256(providerId + ":" + subject);
        return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 28);
    }

    private static String sha256Hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(text)) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
