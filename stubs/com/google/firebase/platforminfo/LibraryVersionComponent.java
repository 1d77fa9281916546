// Stand-in for firebase-common's LibraryVersionComponent: only its VersionExtractor interface.
package com.google.firebase.platforminfo;

public class LibraryVersionComponent {
    private LibraryVersionComponent() {
    }

    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
