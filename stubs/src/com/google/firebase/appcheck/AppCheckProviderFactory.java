// Stand-in for Firebase App Check (not served): the kind of attestation provider App Check is to use.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
