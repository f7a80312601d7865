/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

/** One row of a table in the siddur library's SQLite database, holding a model's public fields. */
public class DataStore {
    private final String table;

    public DataStore(String table) {
        this.table = table;
    }

    private SQLiteDatabase open(Context context, Class<?> cls) {
        SQLiteDatabase db = context.openOrCreateDatabase("siddurlib.db", Context.MODE_PRIVATE, null);
        StringBuilder columns = new StringBuilder();
        for (Field field : cls.getFields()) {
            columns.append(columns.length() == 0 ? "" : ", ").append(field.getName()).append(" TEXT");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
        return db;
    }

    /** Saving again replaces the earlier row. */
    public void save(Context context, Object model) {
        JSONObject json = ((DataModel) model).toJson();
        ContentValues values = new ContentValues();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.isNull(key) ? null : json.opt(key).toString());
        }
        SQLiteDatabase db = open(context, model.getClass());
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            db.insert(table, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /** The saved row, or null. */
    public <T extends DataModel> T load(Context context, Class<T> cls) {
        SQLiteDatabase db = open(context, cls);
        try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject json = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                json.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
            }
            return DataModel.fromJson(cls, json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
    }
}
