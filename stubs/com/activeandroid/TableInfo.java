// Part of the ActiveAndroid replacement: a model class's table name, id column and column fields, read from its annotations.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();
    private final List<String> uniqueColumns = new ArrayList<String>();
    private final List<String> indexColumns = new ArrayList<String>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        // A model without @Table is stored in a table named after its class, with the default id column.
        Table table = type.getAnnotation(Table.class);
        tableName = table == null ? type.getSimpleName() : table.name();
        idName = table == null ? Table.DEFAULT_ID_NAME : table.id();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String name = column.name().isEmpty() ? field.getName() : column.name();
                columns.put(name, field);
                if (column.unique()) {
                    uniqueColumns.add(name);
                }
                if (column.index()) {
                    indexColumns.add(name);
                }
            }
        }
    }

    /** The table info of a model class; its table is created (or given missing columns) on first use. */
    public static TableInfo get(Class<? extends Model> type) {
        synchronized (INFOS) {
            TableInfo info = INFOS.get(type);
            if (info != null) {
                return info;
            }
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // the database's connection is taken before the lock, as a thread inside a transaction holds it
        db.beginTransaction();
        try {
            synchronized (INFOS) {
                TableInfo info = INFOS.get(type);
                if (info == null) {
                    info = new TableInfo(type);
                    info.createTable(db);
                    INFOS.put(type, info);
                }
                db.setTransactionSuccessful();
                return info;
            }
        } finally {
            db.endTransaction();
        }
    }

    static void clear() {
        synchronized (INFOS) {
            INFOS.clear();
        }
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    public Map<String, Field> getColumns() {
        return columns;
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (").append(quote(idName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
            if (uniqueColumns.contains(e.getKey())) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(')').toString());

        // A table made by an older model version gets the columns it lacks.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!existing.contains(e.getKey())) {
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(e.getKey()) + ' '
                        + sqlType(e.getValue().getType()));
            }
        }
        for (String name : indexColumns) {
            db.execSQL("CREATE INDEX IF NOT EXISTS " + quote("index_" + tableName + "_" + name) + " ON "
                    + quote(tableName) + " (" + quote(name) + ")");
        }
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == java.util.Date.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
