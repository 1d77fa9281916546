// Stand-in for Firebase Crashlytics' model ImmutableList: a read-only list.
package com.google.firebase.crashlytics.internal.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads go to a copy taken in from; AbstractList refuses every change.
 */
public final class ImmutableList<E> extends AbstractList<E> {
    private final List<E> immutableList;

    private ImmutableList(List<E> list) {
        immutableList = list;
    }

    public static <E> ImmutableList<E> from(List<E> list) {
        return new ImmutableList<>(new ArrayList<>(list));
    }

    @Override
    public E get(int index) {
        return immutableList.get(index);
    }

    @Override
    public int size() {
        return immutableList.size();
    }
}
