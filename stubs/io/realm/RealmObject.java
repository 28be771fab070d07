// Stand-in for Realm's RealmObject (io.realm): the real Realm needs Android's native library and a bytecode transformer; here objects live in Realm's in-memory tables.
package io.realm;

public abstract class RealmObject {

    public RealmObject() {
    }

    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
