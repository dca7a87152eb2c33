// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid.internal.database;

import com.reactiveandroid.internal.serializer.TypeSerializer;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public class DatabaseConfig {
    public final Class<?> databaseClass;
    /**
     * Keyed by the field type each serializer handles (its first type argument).
     */
    public final Map<Class<?>, TypeSerializer<?, ?>> typeSerializers;

    private DatabaseConfig(Class<?> databaseClass, Map<Class<?>, TypeSerializer<?, ?>> typeSerializers) {
        this.databaseClass = databaseClass;
        this.typeSerializers = typeSerializers;
    }

    public static class Builder {
        private final Class<?> databaseClass;
        private final Map<Class<?>, TypeSerializer<?, ?>> typeSerializers = new HashMap<>();

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        @SafeVarargs
        public final Builder addTypeSerializers(Class<? extends TypeSerializer<?, ?>>... serializers) {
            for (Class<? extends TypeSerializer<?, ?>> serializer : serializers) {
                try {
                    ParameterizedType type = (ParameterizedType) serializer.getGenericSuperclass();
                    typeSerializers.put((Class<?>) type.getActualTypeArguments()[0], serializer.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(databaseClass, typeSerializers);
        }
    }
}
