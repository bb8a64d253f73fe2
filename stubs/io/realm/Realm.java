/*
 * Stand-in for io.realm:realm-android 0.80.x, which no registry here serves and whose native core
 * does not load on the JVM. Only the members this app calls; the tables live in an
 * ImplicitTransaction shared by every instance on one path and saved to that file on each commit.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Realm {
    private static final Map<String, ImplicitTransaction> OPEN_FILES = new HashMap<>();

    private final ImplicitTransaction transaction;
    private boolean closed;

    private Realm(ImplicitTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Opens default.realm in the app's files directory; its tables are read from the file the first
     * time the path is opened in this process.
     */
    public static Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), "default.realm").getPath();
        synchronized (OPEN_FILES) {
            ImplicitTransaction transaction = OPEN_FILES.get(path);
            if (transaction == null) {
                transaction = new ImplicitTransaction(path);
                OPEN_FILES.put(path, transaction);
            }
            return new Realm(transaction);
        }
    }

    public String getPath() {
        return transaction.getPath();
    }

    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public void close() {
        closed = true;
    }

    /**
     * Blocks while another instance on the same file is inside a transaction.
     */
    public void beginTransaction() {
        checkIfValid();
        transaction.lock();
    }

    public void commitTransaction() {
        checkIfValid();
        try {
            transaction.save();
        } finally {
            transaction.unlock();
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        return bind(clazz, table(clazz).addRow());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, table(clazz));
    }

    /**
     * The model's table, made and checked by its generated proxy on first use.
     */
    private Table table(Class<? extends RealmObject> clazz) {
        try {
            Class<?> proxy = proxyClass(clazz);
            synchronized (transaction) {
                if (transaction.markModel(clazz)) {
                    proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, transaction);
                    proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, transaction);
                }
            }
            return transaction.getTable((String) proxy.getMethod("getTableName").invoke(null));
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (RuntimeException) e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm", e);
        }
    }

    <E extends RealmObject> E bind(Class<E> clazz, Row row) {
        try {
            E object = clazz.cast(proxyClass(clazz).getDeclaredConstructor().newInstance());
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm", e);
        }
    }

    private static Class<?> proxyClass(Class<?> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
    }
}
