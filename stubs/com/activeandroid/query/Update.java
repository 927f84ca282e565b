// Replacement for ActiveAndroid's Update: an UPDATE of a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {

    private final Class<? extends Model> type;

    public Update(Class<? extends Model> table) {
        this.type = table;
    }

    /** The SET part, e.g. "a = ?, b = ?", with its values. */
    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }
}
