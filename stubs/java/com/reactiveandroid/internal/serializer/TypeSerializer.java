// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid.internal.serializer;

/**
 * Turns a field of type D into a value of type S that SQLite can store, and back.
 */
public abstract class TypeSerializer<D, S> {
    public abstract S serialize(D data);

    public abstract D deserialize(S data);
}
