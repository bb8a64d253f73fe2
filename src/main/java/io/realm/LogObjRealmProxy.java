/*
 * Maps the LogObj model onto a Realm table named class_LogObj, which has one integer column and
 * four string columns. initTable creates that table on first use. validateTable checks an existing
 * table's shape and fills the static column indices that every getter and setter reads, so it has
 * to run before any accessor is used. Each accessor checks the inherited realm, then reads or
 * writes the inherited row. The JSON readers and copy add a new row through realm.createObject and
 * fill it through those accessors, while equals and hashCode identify an object by its realm path,
 * table name and row index, not by its field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.evrolio.safelock.LogObj;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogObjRealmProxy extends com.evrolio.safelock.LogObj
    implements RealmObjectProxy {

    /**
     * Filled by validateTable, mapping each field name to its column index; getColumnIndices
     * returns null if it is called before validation.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Field names in the order initTable adds the columns; the list is unmodifiable, so
     * getFieldNames can hand the same instance to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("logId");
        fieldNames.add("logPhoto");
        fieldNames.add("logTime");
        fieldNames.add("logDate");
        fieldNames.add("logInfo");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions used by every accessor; until validateTable assigns them they hold Java's
     * default of 0.
     */
    private static long INDEX_LOGID;
    private static long INDEX_LOGPHOTO;
    private static long INDEX_LOGTIME;
    private static long INDEX_LOGDATE;
    private static long INDEX_LOGINFO;

    /**
     * checkIfValid runs before the row is touched, so a closed realm or detached object fails
     * here; the column stores a long, which is narrowed back to int.
     */
    @Override
    public int getLogId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_LOGID);
    }

    @Override
    public void setLogId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_LOGID, value);
    }

    /**
     * The string accessors follow the same pattern: validate the realm, then read or write the
     * column at the index that validateTable cached.
     */
    @Override
    public String getLogPhoto() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LOGPHOTO);
    }

    @Override
    public void setLogPhoto(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOGPHOTO, value);
    }

    @Override
    public String getLogTime() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LOGTIME);
    }

    @Override
    public void setLogTime(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOGTIME, value);
    }

    @Override
    public String getLogDate() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LOGDATE);
    }

    @Override
    public void setLogDate(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOGDATE, value);
    }

    @Override
    public String getLogInfo() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LOGINFO);
    }

    @Override
    public void setLogInfo(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOGINFO, value);
    }

    /**
     * An existing table is returned as it is, without any shape check; validateTable does that
     * checking, and columns are only added when the table is first created.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LogObj")) {
            Table table = transaction.getTable("class_LogObj");
            // Columns are added in FIELD_NAMES order, so a freshly created table has logId at 0
            // through logInfo at 4.
            table.addColumn(ColumnType.INTEGER, "logId");
            table.addColumn(ColumnType.STRING, "logPhoto");
            table.addColumn(ColumnType.STRING, "logTime");
            table.addColumn(ColumnType.STRING, "logDate");
            table.addColumn(ColumnType.STRING, "logInfo");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_LogObj");
    }

    /**
     * Fails with RealmMigrationNeededException on the first mismatch it finds: a missing table, a
     * wrong column count, an absent field, or a wrong column type.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LogObj")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LogObj class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LogObj");
        // An exact count of 5 rejects extra columns as well as missing ones.
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Bounded by the literal 5, which the count check above has just confirmed.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name that has no column.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LogObj");
            }
            columnIndices.put(fieldName, index);
        }

        // Looked up a second time so the accessors can use plain static longs instead of map
        // lookups; the values match those stored in columnIndices.
        INDEX_LOGID = table.getColumnIndex("logId");
        INDEX_LOGPHOTO = table.getColumnIndex("logPhoto");
        INDEX_LOGTIME = table.getColumnIndex("logTime");
        INDEX_LOGDATE = table.getColumnIndex("logDate");
        INDEX_LOGINFO = table.getColumnIndex("logInfo");

        if (!columnTypes.containsKey("logId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'logId'");
        } else if (columnTypes.get("logId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'logId'");
        }
        if (!columnTypes.containsKey("logPhoto")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'logPhoto'");
        } else if (columnTypes.get("logPhoto") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'logPhoto'");
        }
        if (!columnTypes.containsKey("logTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'logTime'");
        } else if (columnTypes.get("logTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'logTime'");
        }
        if (!columnTypes.containsKey("logDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'logDate'");
        } else if (columnTypes.get("logDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'logDate'");
        }
        if (!columnTypes.containsKey("logInfo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'logInfo'");
        } else if (columnTypes.get("logInfo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'logInfo'");
        }
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    public static String getTableName() {
        return "class_LogObj";
    }

    /**
     * Always creates a new row. A key that is missing or null in the JSON leaves that column at
     * its default, so {"logId":7,"logInfo":null} sets only logId to 7.
     */
    public static LogObj createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LogObj obj = realm.createObject(LogObj.class);
        if (!json.isNull("logId")) {
            obj.setLogId((int) json.getInt("logId"));
        }
        if (!json.isNull("logPhoto")) {
            obj.setLogPhoto((String) json.getString("logPhoto"));
        }
        if (!json.isNull("logTime")) {
            obj.setLogTime((String) json.getString("logTime"));
        }
        if (!json.isNull("logDate")) {
            obj.setLogDate((String) json.getString("logDate"));
        }
        if (!json.isNull("logInfo")) {
            obj.setLogInfo((String) json.getString("logInfo"));
        }
        return obj;
    }

    /**
     * Always creates a new row and consumes exactly one JSON object from the reader.
     */
    public static LogObj createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LogObj obj = realm.createObject(LogObj.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The peek for NULL comes before reading a value because nextInt and nextString do not
            // accept a JSON null.
            if (name.equals("logId") && reader.peek() != JsonToken.NULL) {
                obj.setLogId((int) reader.nextInt());
            } else if (name.equals("logPhoto") && reader.peek() != JsonToken.NULL) {
                obj.setLogPhoto((String) reader.nextString());
            } else if (name.equals("logTime") && reader.peek() != JsonToken.NULL) {
                obj.setLogTime((String) reader.nextString());
            } else if (name.equals("logDate") && reader.peek() != JsonToken.NULL) {
                obj.setLogDate((String) reader.nextString());
            } else if (name.equals("logInfo") && reader.peek() != JsonToken.NULL) {
                obj.setLogInfo((String) reader.nextString());
            } else {
                // Unknown names and null values are skipped so that the reader stays positioned on
                // the next name; without this, the next nextName call would fail.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader sits after this object.
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a realm with the same path is returned unchanged; anything
     * else, including an unmanaged LogObj whose realm is null, is copied into a new row.
     */
    public static LogObj copyOrUpdate(Realm realm, LogObj object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static LogObj copy(Realm realm, LogObj newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        LogObj realmObject = realm.createObject(LogObj.class);
        // The source is recorded in the cache before its fields are copied, mapping it to its new
        // managed copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setLogId(newObject.getLogId());
        // A null string in the source is stored as an empty string, so a null logPhoto becomes "".
        realmObject.setLogPhoto(newObject.getLogPhoto() != null ? newObject.getLogPhoto() : "");
        realmObject.setLogTime(newObject.getLogTime() != null ? newObject.getLogTime() : "");
        realmObject.setLogDate(newObject.getLogDate() != null ? newObject.getLogDate() : "");
        realmObject.setLogInfo(newObject.getLogInfo() != null ? newObject.getLogInfo() : "");
        return realmObject;
    }

    /**
     * Overwrites every field of an already managed object with the values of newObject, applying
     * the same null-to-empty rule that copy uses.
     */
    static LogObj update(Realm realm, LogObj realmObject, LogObj newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setLogId(newObject.getLogId());
        realmObject.setLogPhoto(newObject.getLogPhoto() != null ? newObject.getLogPhoto() : "");
        realmObject.setLogTime(newObject.getLogTime() != null ? newObject.getLogTime() : "");
        realmObject.setLogDate(newObject.getLogDate() != null ? newObject.getLogDate() : "");
        realmObject.setLogInfo(newObject.getLogInfo() != null ? newObject.getLogInfo() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns a fixed marker instead of calling the getters, which would
        // fail in checkIfValid.
        if (!isValid()) { return "Invalid object"; };
        // Output looks like LogObj = [{logId:3},{logPhoto:p},{logTime:t},{logDate:d},{logInfo:i}].
        StringBuilder stringBuilder = new StringBuilder("LogObj = [");
        stringBuilder.append("{logId:");
        stringBuilder.append(getLogId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{logPhoto:");
        stringBuilder.append(getLogPhoto());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{logTime:");
        stringBuilder.append(getLogTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{logDate:");
        stringBuilder.append(getLogDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{logInfo:");
        stringBuilder.append(getLogInfo());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three things that equals compares: realm path, table name and row index. Two
     * proxies for the same row therefore hash alike even when their field values change.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded into an int by XOR-ing its high half into its low half.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared exactly, only proxies of this class can be equal; a plain
        // LogObj never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        LogObjRealmProxy aLogObj = (LogObjRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLogObj.realm.getPath();
        // Null-tolerant comparison: two null paths count as equal, while a single null counts as
        // different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;;

        String tableName = row.getTable().getName();
        String otherTableName = aLogObj.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Objects in the same realm and table are equal exactly when they point at the same row
        // index.
        if (row.getIndex() != aLogObj.row.getIndex()) return  false;

        return true;
    }

}
