// Replacement for ActiveAndroid's Model: a row of the subclass's @Table, saved, loaded and deleted through SQLite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    /** The row id, or null while the model has not been saved. */
    public final Long getId() {
        return mId;
    }

    /** Inserts the model, or updates its row once it has one; returns the row id (-1 if the insert failed). */
    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : info.getColumns().entrySet()) {
                putValue(values, e.getKey(), e.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = db.insert(TableInfo.quote(info.getTableName()), null, values);
        } else {
            db.update(TableInfo.quote(info.getTableName()), values, TableInfo.quote(info.getIdName()) + " = ?",
                    new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        new Delete().from(getClass()).where(TableInfo.quote(info.getIdName()) + " = ?", mId).execute();
        mId = null;
    }

    /** The rows of the given model whose foreignKey column holds this model's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.quote(foreignKey) + " = ?", getId()).execute();
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = TableInfo.get(type);
        return new Select().from(type).where(TableInfo.quote(info.getIdName()) + " = ?", id).executeSingle();
    }

    /** Builds a model of the given class from the cursor's current row. */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((Model) model).loadFromCursor(cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + type.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        TableInfo info = TableInfo.get(getClass());
        int idIndex = cursor.getColumnIndex(info.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
        for (Map.Entry<String, Field> e : info.getColumns().entrySet()) {
            int index = cursor.getColumnIndex(e.getKey());
            if (index < 0) {
                continue;
            }
            Field field = e.getValue();
            Class<?> t = field.getType();
            boolean isNull = cursor.isNull(index);
            if (isNull) {
                if (!t.isPrimitive()) {
                    field.set(this, null);
                }
                continue;
            }
            Object value;
            if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                value = s.isEmpty() ? '\0' : s.charAt(0);
            } else if (t == byte[].class) {
                value = cursor.getBlob(index);
            } else if (t == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (Model.class.isAssignableFrom(t)) {
                value = load((Class<? extends Model>) t, cursor.getLong(index));
            } else if (t.isEnum()) {
                value = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
            } else {
                value = cursor.getString(index);
            }
            field.set(this, value);
        }
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Model) {
            Long id = ((Model) value).getId();
            if (id == null) {
                values.putNull(key);
            } else {
                values.put(key, id);
            }
        } else if (value instanceof Enum) {
            values.put(key, ((Enum<?>) value).name());
        } else {
            values.put(key, value.toString());
        }
    }

    /** A query argument as SQLite compares it: booleans as 1/0, models as their id. */
    public static Object toSqlArg(Object arg) {
        if (arg instanceof Boolean) {
            return (Boolean) arg ? 1 : 0;
        }
        if (arg instanceof Model) {
            return ((Model) arg).getId();
        }
        if (arg instanceof Date) {
            return ((Date) arg).getTime();
        }
        if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        return arg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + mId;
    }
}
