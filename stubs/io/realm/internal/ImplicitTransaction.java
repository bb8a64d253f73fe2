/*
 * Stand-in for io.realm.internal.ImplicitTransaction of realm-android 0.80.x (see io.realm.Realm):
 * the tables of one realm file, shared by every Realm instance on that path. They are read from
 * the file when it is first opened and written back whole on each commit.
 */
package io.realm.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {
    private final String path;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Set<Class<?>> models = new HashSet<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    public ImplicitTransaction(String path) {
        this.path = path;
        if (new File(path).exists()) {
            load();
        }
    }

    public String getPath() {
        return path;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * The named table, made empty when the file has none.
     */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    /**
     * True the first time a model class is used on this file.
     */
    public synchronized boolean markModel(Class<?> model) {
        return models.add(model);
    }

    public void lock() {
        writeLock.lock();
    }

    public void unlock() {
        writeLock.unlock();
    }

    public synchronized void save() {
        // Writes this stub's own layout through DataOutputStream (table count, UTF names, column
        // type names, then each row's values), unlike Realm, whose native core library keeps the
        // file in its own binary format, so the two kinds of file cannot be read by each other.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(tables.size());
            for (Table table : tables.values()) {
                synchronized (table) {
                    out.writeUTF(table.getName());
                    out.writeInt(table.columnNames.size());
                    for (int i = 0; i < table.columnNames.size(); i++) {
                        out.writeUTF(table.columnNames.get(i));
                        out.writeUTF(table.columnTypes.get(i).name());
                    }
                    out.writeInt(table.rows.size());
                    for (Row row : table.rows) {
                        for (int i = 0; i < table.columnTypes.size(); i++) {
                            Object value = row.values()[i];
                            switch (table.columnTypes.get(i)) {
                                case INTEGER: out.writeLong((Long) value); break;
                                case STRING: out.writeUTF((String) value); break;
                                default: out.writeBoolean((Boolean) value);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + path, e);
        }
    }

    private void load() {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            for (int t = in.readInt(); t > 0; t--) {
                Table table = getTable(in.readUTF());
                for (int c = in.readInt(); c > 0; c--) {
                    String name = in.readUTF();
                    table.addColumn(ColumnType.valueOf(in.readUTF()), name);
                }
                for (int r = in.readInt(); r > 0; r--) {
                    Object[] values = new Object[table.columnTypes.size()];
                    for (int i = 0; i < values.length; i++) {
                        switch (table.columnTypes.get(i)) {
                            case INTEGER: values[i] = in.readLong(); break;
                            case STRING: values[i] = in.readUTF(); break;
                            default: values[i] = in.readBoolean();
                        }
                    }
                    table.addRow(values);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + path, e);
        }
    }
}
