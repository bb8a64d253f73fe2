/*
 * Maps the LockObj model onto a Realm table named "class_LockObj" with four columns: an integer
 * appId, two string columns appName and packageName, and a boolean lockedStatus. initTable creates
 * that table when it is absent. validateTable checks an existing table's column count, names and
 * types, then stores each column's index in static fields that every getter and setter reads, so
 * it has to run before any accessor is used. The static create, copy and update methods fill a
 * managed object from a JSONObject, a streaming JsonReader or another LockObj. equals and hashCode
 * identify an object by Realm path, table name and row index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.evrolio.safelock.LockObj;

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

public class LockObjRealmProxy extends LockObj
		implements RealmObjectProxy {

	/**
	 * Column positions used by the accessors, assigned only in validateTable; until it runs they
	 * keep the default 0.
	 */
	private static long INDEX_APPID;
	private static long INDEX_APPNAME;
	private static long INDEX_PACKAGENAME;
	private static long INDEX_LOCKEDSTATUS;
	/**
	 * Field names in the same order initTable adds the columns; validateTable looks each one up in
	 * the table.
	 */
	private static final List<String> FIELD_NAMES;
	static {
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("appId");
		fieldNames.add("appName");
		fieldNames.add("packageName");
		fieldNames.add("lockedStatus");
		FIELD_NAMES = Collections.unmodifiableList(fieldNames);
	}

	/**
	 * Field name to column index, replaced by a new map on every validateTable call;
	 * getColumnIndices returns null before the first call.
	 */
	private static Map<String, Long> columnIndices;



	/**
	 * Each accessor calls realm.checkIfValid first, then reads or writes the current row at the
	 * cached column index. The column holds a long, and the int cast keeps only its low 32 bits,
	 * so a stored 4294967297 reads back as 1.
	 */
	@Override
	public int getAppId() {
		realm.checkIfValid();
		return (int) row.getLong(INDEX_APPID);
	}

	@Override
	public void setAppId(int value) {
		realm.checkIfValid();
		row.setLong(INDEX_APPID, value);
	}

	@Override
	public String getAppName() {
		realm.checkIfValid();
		return (java.lang.String) row.getString(INDEX_APPNAME);
	}

	@Override
	public void setAppName(String value) {
		realm.checkIfValid();
		row.setString(INDEX_APPNAME, value);
	}

	@Override
	public String getPackageName() {
		realm.checkIfValid();
		return (java.lang.String) row.getString(INDEX_PACKAGENAME);
	}

	@Override
	public void setPackageName(String value) {
		realm.checkIfValid();
		row.setString(INDEX_PACKAGENAME, value);
	}

	@Override
	public boolean getLockedStatus() {
		realm.checkIfValid();
		return (boolean) row.getBoolean(INDEX_LOCKEDSTATUS);
	}

	@Override
	public void setLockedStatus(boolean value) {
		realm.checkIfValid();
		row.setBoolean(INDEX_LOCKEDSTATUS, value);
	}


	/**
	 * An existing table is returned as it is, with no check of its columns; only a new table gets
	 * the four columns added.
	 */
	public static Table initTable(ImplicitTransaction transaction) {
		if (!transaction.hasTable("class_LockObj")) {
			Table table = transaction.getTable("class_LockObj");
			table.addColumn(ColumnType.INTEGER, "appId");
			table.addColumn(ColumnType.STRING, "appName");
			table.addColumn(ColumnType.STRING, "packageName");
			table.addColumn(ColumnType.BOOLEAN, "lockedStatus");
			table.setPrimaryKey("");
			return table;
		}
		return transaction.getTable("class_LockObj");
	}

	/**
	 * Throws RealmMigrationNeededException at the first mismatch, checked in this order: missing
	 * table, a column count other than 4, a field name with no column, then a missing field or
	 * wrong column type.
	 */
	public static void validateTable(ImplicitTransaction transaction) {
		if (!transaction.hasTable("class_LockObj")) {
			throw new RealmMigrationNeededException(transaction.getPath(), "The LockObj class is missing from the schema for this Realm.");
		}
		Table table = transaction.getTable("class_LockObj");
		if (table.getColumnCount() != 4) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
		}
		Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
		// The fixed bound of 4 relies on the column count check just above.
		for (long i = 0; i < 4; i++) {
			columnTypes.put(table.getColumnName(i), table.getColumnType(i));
		}

		columnIndices = new HashMap<String, Long>();
		for(String fieldName : getFieldNames()) {
			long index = table.getColumnIndex(fieldName);
			if (index == -1) {
				throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LockObj");
			}
			columnIndices.put(fieldName, index);
		}
		// Looks up the same indices already stored in columnIndices and caches them in the static
		// fields the accessors read.
		INDEX_APPID = table.getColumnIndex("appId");
		INDEX_APPNAME = table.getColumnIndex("appName");
		INDEX_PACKAGENAME = table.getColumnIndex("packageName");
		INDEX_LOCKEDSTATUS = table.getColumnIndex("lockedStatus");

		// A column can pass the name lookup and still fail here on type, for example an appId
		// column stored as STRING.
		if (!columnTypes.containsKey("appId")) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'appId'");
		}
		if (columnTypes.get("appId") != ColumnType.INTEGER) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'appId'");
		}
		if (!columnTypes.containsKey("appName")) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'appName'");
		}
		if (columnTypes.get("appName") != ColumnType.STRING) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'appName'");
		}
		if (!columnTypes.containsKey("packageName")) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packageName'");
		}
		if (columnTypes.get("packageName") != ColumnType.STRING) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'packageName'");
		}
		if (!columnTypes.containsKey("lockedStatus")) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lockedStatus'");
		}
		if (columnTypes.get("lockedStatus") != ColumnType.BOOLEAN) {
			throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'lockedStatus'");
		}
	}

	public static List<String> getFieldNames() {
		return FIELD_NAMES;
	}

	public static Map<String, Long> getColumnIndices() {
		return columnIndices;
	}

	/**
	 * Always creates a new row. JSONObject.isNull is true both for an absent key and for a JSON
	 * null, so either case leaves that column at the value createObject gave it.
	 */
	public static LockObj createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
		throws JSONException {
		LockObj obj = realm.createObject(LockObj.class);
		if (!json.isNull("appId")) {
			obj.setAppId((int) json.getInt("appId"));
		}
		if (!json.isNull("appName")) {
			obj.setAppName((String) json.getString("appName"));
		}
		if (!json.isNull("packageName")) {
			obj.setPackageName((String) json.getString("packageName"));
		}
		if (!json.isNull("lockedStatus")) {
			obj.setLockedStatus((boolean) json.getBoolean("lockedStatus"));
		}
		return obj;
	}

	/**
	 * Reads exactly one JSON object. Unknown names and null values are consumed by skipValue,
	 * which keeps the reader positioned at the next name, and endObject then requires the closing
	 * brace.
	 */
	public static LockObj createUsingJsonStream(Realm realm, JsonReader reader)
		throws IOException {
		LockObj obj = realm.createObject(LockObj.class);
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("appId") && reader.peek() != JsonToken.NULL) {
				obj.setAppId((int) reader.nextInt());
			}
			else if (name.equals("appName") && reader.peek() != JsonToken.NULL) {
				obj.setAppName((String) reader.nextString());
			}
			else if (name.equals("packageName") && reader.peek() != JsonToken.NULL) {
				obj.setPackageName((String) reader.nextString());
			}
			else if (name.equals("lockedStatus") && reader.peek() != JsonToken.NULL) {
				obj.setLockedStatus((boolean) reader.nextBoolean());
			}
			else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return obj;
	}

    /**
     * Returns the object itself when its realm has the same path as the target Realm; otherwise it
     * copies the object into a new row.
     */
    public static LockObj copyOrUpdate(Realm realm, LockObj object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

	/**
	 * The source object is entered in cache, mapped to its new managed row, before any field is
	 * copied. A null appName or packageName is written as an empty string.
	 */
	public static LockObj copy(Realm realm, LockObj newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
		LockObj realmObject = realm.createObject(LockObj.class);
		cache.put(newObject, (RealmObjectProxy) realmObject);
		realmObject.setAppId(newObject.getAppId());
		realmObject.setAppName(newObject.getAppName() != null ? newObject.getAppName() : "");
		realmObject.setPackageName(newObject.getPackageName() != null ? newObject.getPackageName() : "");
		realmObject.setLockedStatus(newObject.getLockedStatus());
		return realmObject;
	}

    /**
     * Overwrites all four columns of the existing row from newObject, with the same rule as copy
     * that turns a null string into an empty string.
     */
    static LockObj update(Realm realm, LockObj realmObject, LockObj newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAppId(newObject.getAppId());
        realmObject.setAppName(newObject.getAppName() != null ? newObject.getAppName() : "");
        realmObject.setPackageName(newObject.getPackageName() != null ? newObject.getPackageName() : "");
        realmObject.setLockedStatus(newObject.getLockedStatus());
        return realmObject;
    }

	@Override
	public String toString() {
		// An invalid object returns a fixed marker without reading its row. Otherwise the output
		// looks like LockObj = [{appId:3},{appName:Mail},{packageName:x},{lockedStatus:true}].
		if (!isValid()) {
			return "Invalid object";
		}
		StringBuilder stringBuilder = new StringBuilder("LockObj = [");
		stringBuilder.append("{appId:");
		stringBuilder.append(getAppId());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{appName:");
		stringBuilder.append(getAppName());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{packageName:");
		stringBuilder.append(getPackageName());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{lockedStatus:");
		stringBuilder.append(getLockedStatus());
		stringBuilder.append("}");
		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	@Override
	public int hashCode() {
		String realmName = realm.getPath();
		String tableName = row.getTable().getName();
		long rowIndex = row.getIndex();

		// Combines path, table name and row index with the usual 17 and 31 multipliers. The long
		// index is folded into an int by XORing its high half into its low half, so index 5 adds
		// 5.
		int result = 17;
		result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
		result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
		result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
		return result;
	}

	/**
	 * Two proxies are equal only when they point at the same row index of a same-named table in a
	 * Realm with the same path. Field values are never compared, and the getClass check makes a
	 * plain LockObj unequal to any proxy.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LockObjRealmProxy aLockObj = (LockObjRealmProxy)o;

		String path = realm.getPath();
		String otherPath = aLockObj.realm.getPath();
		if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
		String tableName = row.getTable().getName();
		String otherTableName = aLockObj.row.getTable().getName();
		if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

		if (row.getIndex() != aLockObj.row.getIndex()) return false;

		return true;
	}

	/**
	 * The same name that initTable and validateTable use for the table.
	 */
	public static String getTableName() {
		return "class_LockObj";
	}

}
