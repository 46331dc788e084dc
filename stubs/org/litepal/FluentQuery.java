// Stand-in for LitePal (not served here): where(...) query; the clause and its ? arguments go to SQLite as given.
package org.litepal;

import org.litepal.crud.Orm;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] args;

    /**
     * LitePal rejects a clause whose count of ? marks differs from the number of arguments; this
     * stub passes both on unchecked.
     */
    FluentQuery(String[] conditions) {
        where = conditions == null || conditions.length == 0 ? null : conditions[0];
        args = where == null || conditions.length == 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public int count(Class<?> modelClass) {
        return Orm.count(modelClass, where, args);
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Orm.find(modelClass, where, args, null, isEager);
    }

    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = Orm.find(modelClass, where, args, "1", isEager);
        return list.isEmpty() ? null : list.get(0);
    }
}
