/*
 * Stand-in for Firebase Remote Config's settings (Firebase is not served): the builder the app calls,
 * with no options.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
