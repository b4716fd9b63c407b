// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

import android.content.Context;

/** Names a Realm; Realms with the same name share their data. */
public class RealmConfiguration {
    final String name;

    RealmConfiguration(Builder builder) {
        name = builder.name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder(Context context) {
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        /** A store starts empty at the app's schema, so no version or migration is kept. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
