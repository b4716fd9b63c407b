// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
