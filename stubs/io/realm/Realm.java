// Stand-in for Realm (io.realm): the real database needs Android's native library and a bytecode transformer, so no JVM runs it here; objects are kept in memory, process-wide.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static void init(Context context) {
    }

    /**
     * Each call builds a new instance over the same shared tables, and init does nothing; the real
     * getDefaultInstance throws unless Realm.init has run.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** After close the instance refuses all use, as the real library does. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public void beginTransaction() {
        checkOpen();
        // The lock is reentrant, so a nested beginTransaction on one thread goes ahead, where the
        // real library throws because a write is already open.
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the transaction at once, undoing its writes if it throws, and posts the outcome to the
     * main looper as the real library does.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Handler main = new Handler(Looper.getMainLooper());
        beginTransaction();
        Map<Class<?>, List<RealmObject>> before = copyTables();
        try {
            transaction.execute(this);
        } catch (final Throwable error) {
            synchronized (TABLES) {
                TABLES.clear();
                TABLES.putAll(before);
            }
            if (onError != null) {
                main.post(() -> onError.onError(error));
            }
            return;
        } finally {
            commitTransaction();
        }
        if (onSuccess != null) {
            main.post(onSuccess::onSuccess);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /**
     * The table keeps the caller's own object, not a managed copy, and no open transaction is
     * needed, while the real library requires one.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey field");
        }
        Object id = fieldValue(object, key);
        synchronized (TABLES) {
            List<RealmObject> table = TABLES.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(fieldValue(table.get(i), key), id)) {
                    table.set(i, object);
                    return object;
                }
            }
            table.add(object);
        }
        return object;
    }

    public void deleteAll() {
        checkOpen();
        synchronized (TABLES) {
            // Every table is cleared without checking for a transaction, which the real library
            // requires.
            TABLES.clear();
        }
    }

    static List<RealmObject> rows(Class<?> clazz) {
        synchronized (TABLES) {
            List<RealmObject> table = TABLES.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    static void remove(RealmObject object) {
        synchronized (TABLES) {
            List<RealmObject> table = TABLES.get(object.getClass());
            if (table != null) {
                table.removeIf(row -> row == object);
            }
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name + " in " + clazz.getSimpleName());
    }

    static Object fieldValue(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static Map<Class<?>, List<RealmObject>> copyTables() {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        synchronized (TABLES) {
            for (Map.Entry<Class<?>, List<RealmObject>> entry : TABLES.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
        return copy;
    }
}
