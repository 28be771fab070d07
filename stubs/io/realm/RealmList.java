// Stand-in for Realm's RealmList (io.realm): the real Realm needs Android's native library and a bytecode transformer; here it is a plain in-memory list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
