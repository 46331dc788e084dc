// Stand-in for LitePal (not served here): its table mapping, save and query, by reflection on android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Internal to the stand-in. Column = field name lower-cased; table = simple class name lower-cased. */
public final class Orm {
    private static final class Model {
        /**
         * LitePal keeps each row's id in LitePalSupport itself (getBaseObjId), so its entities
         * need not declare an id. Here only this declared int or long field is read and written,
         * and it stays null for an entity without one. For such an entity, save returns false, and
         * find throws once a row matches.
         */
        Field id;
        final Map<String, Field> columns = new LinkedHashMap<>();
        /** Collection fields whose element class is an entity: one-to-many, child table has owner_id. */
        final Map<Field, Class<?>> children = new LinkedHashMap<>();
    }

    private static final Map<Class<?>, Model> MODELS = new HashMap<>();

    private Orm() {
    }

    private static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static synchronized Model model(Class<?> c) {
        Model m = MODELS.get(c);
        if (m != null) {
            return m;
        }
        m = new Model();
        for (Class<?> k = c; k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                Type g = f.getGenericType();
                f.setAccessible(true);
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) {
                    continue;
                } else if (name.equals("id")) {
                    m.id = f;
                } else if (sqlType(f.getType()) != null) {
                    m.columns.put(name, f);
                } else if (Collection.class.isAssignableFrom(f.getType()) && g instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) g).getActualTypeArguments()[0];
                    arg = arg instanceof WildcardType ? ((WildcardType) arg).getUpperBounds()[0] : arg;
                    if (arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg)) {
                        m.children.put(f, (Class<?>) arg);
                    }
                }
            }
        }
        MODELS.put(c, m);
        return m;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) {
            return "integer";
        }
        return t == float.class || t == Float.class || t == double.class || t == Double.class ? "real" : t == String.class ? "text" : null;
    }

    /** Creates each mapped table (and its children's tables) and adds any column it lacks. */
    public static void createTables(SQLiteDatabase db, List<Class<?>> mapped) {
        Map<String, Map<String, String>> tables = new LinkedHashMap<>();
        List<Class<?>> todo = new ArrayList<>(mapped);
        for (int i = 0; i < todo.size(); i++) {
            for (Class<?> child : model(todo.get(i)).children.values()) {
                if (!todo.contains(child)) {
                    todo.add(child);
                }
            }
        }
        for (Class<?> c : todo) {
            tables.put(table(c), new LinkedHashMap<String, String>());
        }
        for (Class<?> c : todo) {
            for (Map.Entry<String, Field> e : model(c).columns.entrySet()) {
                tables.get(table(c)).put(e.getKey(), sqlType(e.getValue().getType()));
            }
            for (Class<?> child : model(c).children.values()) {
                tables.get(table(child)).put(table(c) + "_id", "integer");
            }
        }
        for (Map.Entry<String, Map<String, String>> t : tables.entrySet()) {
            db.execSQL("create table if not exists " + t.getKey() + " (id integer primary key autoincrement)");
            Set<String> existing = new HashSet<>();
            try (Cursor cur = db.rawQuery("pragma table_info(" + t.getKey() + ")", null)) {
                while (cur.moveToNext()) {
                    existing.add(cur.getString(cur.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
                }
            }
            for (Map.Entry<String, String> col : t.getValue().entrySet()) {
                if (existing.add(col.getKey())) {
                    db.execSQL("alter table " + t.getKey() + " add column " + col.getKey() + " " + col.getValue());
                }
            }
        }
    }

    /** The entity's own "id" field (int or long). */
    private static long getId(Object o) throws IllegalAccessException {
        return ((Number) model(o.getClass()).id.get(o)).longValue();
    }

    private static void setId(Object o, long id) throws IllegalAccessException {
        Field f = model(o.getClass()).id;
        f.set(o, f.getType() == long.class || f.getType() == Long.class ? (Object) id : (Object) (int) id);
    }

    static void save(LitePalSupport o) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            saveRow(db, o);
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts when the id is 0 (then sets it), else updates by id; then links the already saved children by owner_id. */
    private static void saveRow(SQLiteDatabase db, Object o) throws IllegalAccessException {
        Model m = model(o.getClass());
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : m.columns.entrySet()) {
            Object v = e.getValue().get(o);
            values.put(e.getKey(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : v.toString());
        }
        String table = table(o.getClass());
        long id = getId(o);
        if (id > 0) {
            db.update(table, values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            setId(o, id = db.insertOrThrow(table, null, values));
        }
        for (Map.Entry<Field, Class<?>> child : m.children.entrySet()) {
            Collection<?> items = (Collection<?>) child.getKey().get(o);
            ContentValues owner = new ContentValues();
            owner.put(table + "_id", id);
            for (Object item : items == null ? new ArrayList<>() : items) {
                if (getId(item) > 0) {
                    db.update(table(item.getClass()), owner, "id = ?", new String[]{String.valueOf(getId(item))});
                }
            }
        }
    }

    public static int count(Class<?> c, String where, String[] args) {
        return (int) DatabaseUtils.queryNumEntries(LitePal.getDatabase(), table(c), where, args);
    }

    /** Rows of c matching where; eager also fills each entity List field from the child table's owner_id. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> find(Class<T> c, String where, String[] args, String limit, boolean eager) {
        Model m = model(c);
        ArrayList<T> result = new ArrayList<>();
        try {
            try (Cursor cur = LitePal.getDatabase().query(table(c), null, where, args, null, null, null, limit)) {
                while (cur.moveToNext()) {
                    T o = c.getDeclaredConstructor().newInstance();
                    setId(o, cur.getLong(cur.getColumnIndexOrThrow("id")));
                    for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                        int i = cur.getColumnIndex(e.getKey());
                        if (i >= 0) {
                            read(cur, i, e.getValue(), o);
                        }
                    }
                    result.add(o);
                }
            }
            for (T o : eager ? result : new ArrayList<T>()) {
                for (Map.Entry<Field, Class<?>> child : m.children.entrySet()) {
                    List<?> rows = find(child.getValue(), table(c) + "_id = ?", new String[]{String.valueOf(getId(o))}, null, false);
                    Field f = child.getKey();
                    if (!rows.isEmpty() && f.get(o) == null) {
                        f.set(o, new ArrayList<>());
                    }
                    if (!rows.isEmpty()) {
                        ((Collection<Object>) f.get(o)).addAll(rows);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + c.getName(), e);
        }
        return result;
    }

    private static void read(Cursor cur, int i, Field f, Object o) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cur.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(o, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(o, cur.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(o, cur.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(o, cur.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(o, cur.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(o, cur.getDouble(i));
        } else {
            f.set(o, cur.getString(i));
        }
    }
}
