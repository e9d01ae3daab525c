/*
 * Local SQLite copy (katta.db, schema version 1) of the joke categories and subcategories, shared
 * through getInstance; callers clear the tables, insert rows one at a time and count categories.
 */
package com.solvavel.faltu_jokes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvavel.faltu_jokes.pojo.KattaCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * The local copy of the categories and their subcategories.
 */
public class KattaDatabaseAccess extends SQLiteOpenHelper {

    /**
     * key is the primary key, so inserting an existing key fails and insert returns -1; showinapp
     * holds the boolean as 1 or 0.
     */
    private static final String CREATE_CATEGORY = "CREATE TABLE category (key TEXT PRIMARY KEY, name TEXT, "
            + "image TEXT, priority INTEGER, showinapp INTEGER)";
    /**
     * No primary key here: id holds the parent category's key, and the same subcategory inserted
     * twice gives two rows.
     */
    private static final String CREATE_SUBCATEGORY = "CREATE TABLE subcategory (subcategory_id TEXT, id TEXT, "
            + "subcategory_name TEXT, subcategory_setpriority INTEGER, subcategory_showinapp INTEGER)";

    private static KattaDatabaseAccess instance;
    private final Context context;

    private KattaDatabaseAccess(Context context) {
        super(context, "katta.db", null, 1);
        this.context = context;
    }

    public static synchronized KattaDatabaseAccess getInstance(Context context) {
        // Rebuilt whenever the cached helper belongs to another application context, so a new
        // application never uses an old one's database.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new KattaDatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CATEGORY);
        db.execSQL(CREATE_SUBCATEGORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int deleteAllCategories() {
        // The where clause "1" matches every row and makes delete return how many rows it removed.
        return getWritableDatabase().delete("category", "1", null);
    }

    public int deleteAllSubCategories() {
        return getWritableDatabase().delete("subcategory", "1", null);
    }

    public long addCategory(KattaCategory category) {
        ContentValues values = new ContentValues();
        values.put("key", category.getKey());
        values.put("name", category.getName());
        values.put("image", category.getImage());
        values.put("priority", category.getSetPriority());
        values.put("showinapp", category.isShowInApp());
        return getWritableDatabase().insert("category", null, values);
    }

    /** The map's keys are the subcategory table's columns. */
    public long addSubCategory(HashMap<String, Object> subCategory) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> column : subCategory.entrySet()) {
            if (column.getValue() instanceof Boolean) {
                values.put(column.getKey(), (Boolean) column.getValue());
            } else {
                // Any non-Boolean is stored as its text, e.g. a Long priority 2 as "2", which the
                // INTEGER column affinity turns back into 2; null stays NULL.
                values.put(column.getKey(), column.getValue() == null ? null : column.getValue().toString());
            }
        }
        return getWritableDatabase().insert("subcategory", null, values);
    }

    public long getCategoryCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "category");
    }
}
