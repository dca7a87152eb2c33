// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid;

import android.content.Context;

import com.reactiveandroid.internal.database.DatabaseConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReActiveConfig {
    final Context context;
    final List<DatabaseConfig> databaseConfigs;

    private ReActiveConfig(Context context, List<DatabaseConfig> databaseConfigs) {
        this.context = context;
        this.databaseConfigs = databaseConfigs;
    }

    public static class Builder {
        private final Context context;
        private final List<DatabaseConfig> databaseConfigs = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addDatabaseConfigs(DatabaseConfig... configs) {
            databaseConfigs.addAll(Arrays.asList(configs));
            return this;
        }

        public ReActiveConfig build() {
            return new ReActiveConfig(context, databaseConfigs);
        }
    }
}
