// Replacement for ActiveAndroid's query Set: the SET and WHERE parts of an UPDATE, values as ? parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {

    private final Class<? extends Model> type;
    private final String set;
    private final List<Object> setArgs = new ArrayList<Object>();
    private final List<String> wheres = new ArrayList<String>();
    private final List<Object> whereArgs = new ArrayList<Object>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        if (args != null) {
            setArgs.addAll(Arrays.asList(args));
        }
    }

    public Set where(String where, Object... args) {
        wheres.add(where);
        if (args != null) {
            whereArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public void execute() {
        StringBuilder sql = new StringBuilder("UPDATE \"").append(TableInfo.get(type).getTableName())
                .append("\" SET ").append(set);
        for (int i = 0; i < wheres.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append('(').append(wheres.get(i)).append(')');
        }
        List<Object> all = new ArrayList<Object>(setArgs);
        all.addAll(whereArgs);
        Object[] bind = new Object[all.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = Model.toSqlArg(all.get(i));
        }
        ActiveAndroid.execSQL(sql.toString(), bind);
    }
}
