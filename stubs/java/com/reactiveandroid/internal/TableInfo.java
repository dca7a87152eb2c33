// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.internal.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model class's table: its columns are the @PrimaryKey and @Column fields of the class and its
 * superclasses. A field whose type has a registered TypeSerializer is stored as the serialized type.
 */
public class TableInfo {
    private final Class<?> type;
    private final String name;
    private final Class<?> database;
    private final Map<String, Field> columns = new LinkedHashMap<>();
    private Field idField;

    public TableInfo(Class<?> type, Table table) {
        this.type = type;
        name = table.name();
        database = table.database();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) idField = field;
                else if (!field.isAnnotationPresent(Column.class)) continue;
                field.setAccessible(true);
                columns.put(field == idField ? field.getName() : field.getAnnotation(Column.class).name(), field);
            }
        }

        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        String separator = "";
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(separator).append(column.getKey()).append(column.getValue() == idField
                    ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(storedType(column.getValue())));
            separator = ", ";
        }
        getDatabase().execSQL(sql.append(")").toString());
    }

    public void save(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                Field field = column.getValue();
                if (field == idField) continue;
                TypeSerializer<Object, Object> serializer = serializer(field);
                Object value = serializer == null ? field.get(model) : serializer.serialize(field.get(model));
                String key = column.getKey();
                if (value == null) values.putNull(key);
                else if (value instanceof Long) values.put(key, (Long) value);
                else if (value instanceof Integer) values.put(key, (Integer) value);
                else if (value instanceof Boolean) values.put(key, (Boolean) value);
                else if (value instanceof Double) values.put(key, (Double) value);
                else values.put(key, value.toString());
            }
            long id = idField.getLong(model);
            if (id == 0) idField.setLong(model, getDatabase().insert(name, null, values));
            else getDatabase().update(name, values, idField.getName() + " = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * columnNames null selects every column; fields of columns not selected keep their defaults.
     */
    public List<Model> query(String[] columnNames, String where, Object[] args, String limit) {
        List<Model> models = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(name, columnNames, where, strings(args), null, null, null, limit)) {
            while (cursor.moveToNext()) {
                Model model = (Model) type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = columns.get(cursor.getColumnName(i));
                    TypeSerializer<Object, Object> serializer = serializer(field);
                    Object value = read(cursor, i, storedType(field));
                    if (serializer != null) value = serializer.deserialize(value);
                    if (value != null || !field.getType().isPrimitive()) field.set(model, value);
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return models;
    }

    public long count(String where, Object[] args) {
        return DatabaseUtils.queryNumEntries(getDatabase(), name, where, strings(args));
    }

    public void delete(String where, Object[] args) {
        getDatabase().delete(name, where, strings(args));
    }

    private SQLiteDatabase getDatabase() {
        return ReActiveAndroid.getDatabase(database);
    }

    @SuppressWarnings("unchecked")
    private TypeSerializer<Object, Object> serializer(Field field) {
        return (TypeSerializer<Object, Object>) ReActiveAndroid.getDatabaseConfig(database).typeSerializers.get(field.getType());
    }

    private Class<?> storedType(Field field) {
        TypeSerializer<Object, Object> serializer = serializer(field);
        if (serializer == null) return field.getType();
        return (Class<?>) ((ParameterizedType) serializer.getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    private static String sqlType(Class<?> type) {
        switch (type.getSimpleName()) {
            case "long": case "Long": case "int": case "Integer": case "boolean": case "Boolean":
                return "INTEGER";
            case "double": case "Double":
                return "REAL";
            // Float, short, byte and byte[] fields fall through to TEXT here, whereas
            // ReActiveAndroid maps float columns to REAL and byte[] columns to BLOB; read then
            // returns these columns as a String.
            default:
                return "TEXT";
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (cursor.isNull(i)) return null;
        switch (type.getSimpleName()) {
            case "long": case "Long":
                return cursor.getLong(i);
            case "int": case "Integer":
                return cursor.getInt(i);
            case "boolean": case "Boolean":
                return cursor.getInt(i) != 0;
            case "double": case "Double":
                return cursor.getDouble(i);
            default:
                return cursor.getString(i);
        }
    }

    /**
     * Where-arguments are bound as parameters, each turned into its String form.
     */
    private static String[] strings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        return strings;
    }
}
