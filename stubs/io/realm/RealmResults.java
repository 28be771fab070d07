// Stand-in for Realm's RealmResults (io.realm): the real Realm needs Android's native library and a bytecode transformer; here a query's matches are copied into a list.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> matches) {
        super(matches);
    }
}
