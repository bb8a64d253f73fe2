/*
 * Stand-in for io.realm.internal.Row of realm-android 0.80.x (see io.realm.Realm): one stored
 * record; it keeps its values when rows before it are removed.
 */
package io.realm.internal;

public class Row {
    private final Table table;
    private final Object[] values;
    private boolean attached = true;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return table.indexOf(this);
    }

    public boolean isAttached() {
        return attached;
    }

    void detach() {
        attached = false;
    }

    Object[] values() {
        return values;
    }

    /**
     * After removeRow detaches a row this stub still returns its values, unlike Realm, whose
     * accessors throw IllegalStateException on a detached row.
     */
    public Object getValue(long column) {
        synchronized (table) {
            return values[(int) column];
        }
    }

    private void setValue(long column, Object value) {
        synchronized (table) {
            values[(int) column] = value;
        }
    }

    public long getLong(long column) {
        return (Long) getValue(column);
    }

    public void setLong(long column, long value) {
        setValue(column, value);
    }

    public String getString(long column) {
        return (String) getValue(column);
    }

    public void setString(long column, String value) {
        setValue(column, value);
    }

    public boolean getBoolean(long column) {
        return (Boolean) getValue(column);
    }

    public void setBoolean(long column, boolean value) {
        setValue(column, value);
    }
}
