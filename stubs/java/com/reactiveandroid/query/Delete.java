// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid.query;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroid;

public final class Delete<T extends Model> {
    private final Class<T> table;
    private String where;
    private Object[] args = new Object[0];

    private Delete(Class<T> table) {
        this.table = table;
    }

    public static <T extends Model> Delete<T> from(Class<T> table) {
        return new Delete<>(table);
    }

    public Delete<T> where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public void execute() {
        ReActiveAndroid.getTable(table).delete(where, args);
    }
}
