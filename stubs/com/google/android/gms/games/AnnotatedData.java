// Stand-in for Play Games' AnnotatedData: a loaded value, which may be null.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T value;

    AnnotatedData(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
