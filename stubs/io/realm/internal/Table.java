/*
 * Stand-in for io.realm.internal.Table of realm-android 0.80.x (see io.realm.Realm): named, typed
 * columns and the rows stored under them.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class Table {
    private final String name;
    final List<String> columnNames = new ArrayList<>();
    final List<ColumnType> columnTypes = new ArrayList<>();
    final List<Row> rows = new ArrayList<>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized long addColumn(ColumnType type, String name) {
        columnNames.add(name);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    /**
     * The models have no primary key ("" clears it), so there is nothing to keep.
     */
    public void setPrimaryKey(String columnName) {
    }

    public synchronized long getColumnCount() {
        return columnNames.size();
    }

    public synchronized String getColumnName(long column) {
        return columnNames.get((int) column);
    }

    public synchronized ColumnType getColumnType(long column) {
        return columnTypes.get((int) column);
    }

    /**
     * -1 when the table has no such column.
     */
    public synchronized long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    /**
     * Adds a row of default values: 0, "" and false.
     */
    public synchronized Row addRow() {
        Object[] values = new Object[columnTypes.size()];
        for (int i = 0; i < values.length; i++) {
            ColumnType type = columnTypes.get(i);
            values[i] = type == ColumnType.INTEGER ? (Object) 0L : type == ColumnType.STRING ? (Object) "" : (Object) false;
        }
        return addRow(values);
    }

    synchronized Row addRow(Object[] values) {
        Row row = new Row(this, values);
        rows.add(row);
        return row;
    }

    public synchronized void removeRow(Row row) {
        rows.remove(row);
        row.detach();
    }

    synchronized long indexOf(Row row) {
        return rows.indexOf(row);
    }

    /**
     * A copy of the rows, safe to walk while another thread changes the table.
     */
    public synchronized List<Row> rows() {
        return new ArrayList<>(rows);
    }
}
