// Replacement for ActiveAndroid's From: the table, WHERE clauses (values as ? parameters), order and limit of a SELECT or DELETE.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {

    static final int SELECT = 0;
    static final int DELETE = 1;

    private final Class<? extends Model> type;
    private final int kind;
    private final List<String> wheres = new ArrayList<String>();
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private String limit;
    private String offset;

    From(Class<? extends Model> type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    /** Adds a condition; several where calls must all hold. */
    public From where(String clause, Object... args) {
        wheres.add(clause);
        if (args != null) {
            this.args.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public From offset(int offset) {
        this.offset = String.valueOf(offset);
        return this;
    }

    private String table() {
        return "\"" + TableInfo.get(type).getTableName() + "\"";
    }

    private String whereSql() {
        if (wheres.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" WHERE ");
        for (int i = 0; i < wheres.size(); i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append('(').append(wheres.get(i)).append(')');
        }
        return sb.toString();
    }

    private String[] stringArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object arg = Model.toSqlArg(args.get(i));
            out[i] = arg == null ? null : arg.toString();
        }
        return out;
    }

    private String selectSql(String what, String limitOverride) {
        StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM ").append(table()).append(whereSql());
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        String l = limitOverride != null ? limitOverride : limit;
        if (l != null) {
            sql.append(" LIMIT ").append(l);
            if (offset != null) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        return sql.toString();
    }

    /** SELECT: the matching models; DELETE: deletes the matching rows and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (kind == DELETE) {
            Object[] bind = new Object[args.size()];
            for (int i = 0; i < bind.length; i++) {
                bind[i] = Model.toSqlArg(args.get(i));
            }
            db.execSQL("DELETE FROM " + table() + whereSql(), bind);
            return null;
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.rawQuery(selectSql("*", null), stringArgs());
        try {
            while (cursor.moveToNext()) {
                result.add((T) Model.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching model, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (kind == DELETE) {
            execute();
            return null;
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(selectSql("*", "1"), stringArgs());
        try {
            return cursor.moveToFirst() ? (T) Model.fromCursor(type, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        return count() > 0;
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT COUNT(*) FROM (" + selectSql("1", null) + ")",
                stringArgs());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
