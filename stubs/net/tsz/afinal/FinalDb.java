// Stand-in for afinal's FinalDb (net.tsz.afinal): a small object store on Android's SQLite, with only the
// calls the app's DAOs make (create, save, findAll, deleteAll, deleteByWhere, getUnique).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FinalDb {

    /** One store (one "afinal.db" file) per application context. */
    private static final Map<Context, FinalDb> STORES = new HashMap<Context, FinalDb>();

    private final SQLiteOpenHelper helper;

    /** Mappings of the classes used so far; a class's table is created when its mapping is first built. */
    private final Map<Class<?>, Mapping> mappings = new ConcurrentHashMap<Class<?>, Mapping>();

    private FinalDb(Context context) {
        helper = new SQLiteOpenHelper(context, "afinal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FinalDb create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (STORES) {
            FinalDb db = STORES.get(app);
            if (db == null) {
                db = new FinalDb(app);
                STORES.put(app, db);
            }
            return db;
        }
    }

    /** Inserts the object as a new row; an int key left at 0 is given by the database and set on the object. */
    public void save(Object entity) {
        Mapping m = mapping(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                Object value = e.getValue().get(entity);
                if (m.autoKey && e.getKey().equals(m.keyColumn) && (value == null || (Integer) value == 0)) {
                    continue;
                }
                put(values, e.getKey(), value);
            }
            long rowId = helper.getWritableDatabase().insertOrThrow(m.table, null, values);
            // The stub writes the key the database assigned back onto the object on every save.
            // afinal's own save leaves the object's key as it was; only its saveBindId sets the
            // new id on the entity.
            if (m.autoKey && !values.containsKey(m.keyColumn)) {
                m.columns.get(m.keyColumn).set(entity, (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every row, in stored order. */
    public <T> List<T> findAll(Class<T> type) {
        return query(type, null, null);
    }

    public void deleteAll(Class<?> type) {
        deleteByWhere(type, null);
    }

    /** A null where deletes every row. */
    public void deleteByWhere(Class<?> type, String where) {
        helper.getWritableDatabase().delete(mapping(type).table, where, null);
    }

    /** The first row matching where, or null when none does. */
    public <T> T getUnique(Class<T> type, String where) {
        List<T> list = query(type, where, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> type, String where, String limit) {
        Mapping m = mapping(type);
        List<T> list = new ArrayList<T>();
        Cursor cursor = helper.getWritableDatabase().query(m.table, null, where, null, null, null, "rowid", limit);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                    Object value = read(cursor, cursor.getColumnIndexOrThrow(e.getKey()), e.getValue().getType());
                    if (value != null) {
                        e.getValue().set(entity, value);
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private Mapping mapping(Class<?> type) {
        Mapping m = mappings.get(type);
        if (m == null) {
            m = new Mapping(type);
            helper.getWritableDatabase().execSQL(m.createSql());
            mappings.put(type, m);
        }
        return m;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else {
            values.put(column, (String) value);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("FinalDb: unsupported field type " + type.getName());
    }

    /** Table name, columns (column name to field) and primary key of a stored class. */
    private static final class Mapping {
        final String table;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        String keyColumn;
        boolean autoKey;

        Mapping(Class<?> type) {
            Table t = type.getAnnotation(Table.class);
            table = t != null ? t.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    Property p = f.getAnnotation(Property.class);
                    String column = p != null && p.column().length() > 0 ? p.column() : f.getName();
                    f.setAccessible(true);
                    columns.put(column, f);
                    if (f.isAnnotationPresent(Id.class)) {
                        keyColumn = column;
                    }
                }
            }
            if (keyColumn == null) {
                for (Map.Entry<String, Field> e : columns.entrySet()) {
                    String name = e.getValue().getName();
                    if (name.equals("id") || name.equals("_id")) {
                        keyColumn = e.getKey();
                    }
                }
            }
            if (keyColumn != null) {
                Class<?> keyType = columns.get(keyColumn).getType();
                autoKey = keyType == int.class || keyType == Integer.class;
            }
        }

        String createSql() {
            List<String> definitions = new ArrayList<String>();
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                String definition = e.getKey() + " " + sqlType(e.getValue().getType());
                if (e.getKey().equals(keyColumn)) {
                    definition += autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
                }
                definitions.add(definition);
            }
            return "CREATE TABLE IF NOT EXISTS " + table + " (" + TextUtils.join(", ", definitions) + ")";
        }
    }
}
