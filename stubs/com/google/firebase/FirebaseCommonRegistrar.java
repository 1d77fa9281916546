// Stand-in for firebase-common's FirebaseCommonRegistrar: only its user-agent value cleaner (private in the library).
package com.google.firebase;

public class FirebaseCommonRegistrar {
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
