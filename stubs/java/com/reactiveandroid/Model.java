// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid;

public abstract class Model {
    /**
     * Inserts the row when the @PrimaryKey field is 0 (and sets it to the new id), else updates that row.
     */
    public void save() {
        ReActiveAndroid.getTable(getClass()).save(this);
    }
}
