/*
 * Declares the ReActiveAndroid database MyDatabase at schema version 1 and builds its config,
 * registering jDateSerializer so that jDate fields can be stored.
 */
package co.ralrizo.toranj.Bonyan;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.internal.database.DatabaseConfig;

@Database(name = "MyDatabase", version = 1)
public class AppDatabase {

    public static DatabaseConfig Builder() {
        return new DatabaseConfig.Builder(AppDatabase.class)
                .addTypeSerializers(jDateSerializer.class)
                .build();
    }
}
