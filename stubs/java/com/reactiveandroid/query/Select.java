// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid.query;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroid;

import java.util.List;

public final class Select {
    private Select() {
    }

    public static <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, null);
    }

    public static Columns columns(String... columns) {
        return new Columns(columns);
    }

    public static final class Columns {
        private final String[] columns;

        private Columns(String[] columns) {
            this.columns = columns;
        }

        public <T extends Model> From<T> from(Class<T> table) {
            return new From<>(table, columns);
        }
    }

    public static final class From<T extends Model> {
        private final Class<T> table;
        private final String[] columns;
        private String where;
        private Object[] args = new Object[0];

        private From(Class<T> table, String[] columns) {
            this.table = table;
            this.columns = columns;
        }

        public From<T> where(String where, Object... args) {
            this.where = where;
            this.args = args;
            return this;
        }

        @SuppressWarnings("unchecked")
        public List<T> fetch() {
            return (List<T>) ReActiveAndroid.getTable(table).query(columns, where, args, null);
        }

        /**
         * The first matching row, or null when none matches.
         */
        @SuppressWarnings("unchecked")
        public T fetchSingle() {
            List<Model> models = ReActiveAndroid.getTable(table).query(columns, where, args, "1");
            return models.isEmpty() ? null : (T) models.get(0);
        }

        public int count() {
            return (int) ReActiveAndroid.getTable(table).count(where, args);
        }
    }
}
