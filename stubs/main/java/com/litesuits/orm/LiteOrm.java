// Stand-in for the LiteOrm library (com.litesuits.orm): single-table ORM over Android SQLite.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private final Context context;
    private final String name;
    private final SQLiteOpenHelper helper;
    /** Fields of each class whose table has been created in the current database file. */
    private final Map<Class<?>, List<Field>> tables = new HashMap<>();

    private LiteOrm(Context context, String name) {
        this.context = context;
        this.name = name;
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newCascadeInstance(Context context, String name) {
        // Returns a plain single-table instance; the library's cascade instance also saves, loads
        // and deletes related objects through mapping tables.
        return new LiteOrm(context, name);
    }

    /** The helper reopens the database when a caller has closed it. */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public synchronized long save(Object obj) {
        Class<?> c = obj.getClass();
        long id = open(c).insertWithOnConflict(table(c), null, values(obj), SQLiteDatabase.CONFLICT_REPLACE);
        Field key = key(c);
        if (key != null) {
            try {
                key.setInt(obj, (int) id);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return id;
    }

    public synchronized <T> int save(Collection<T> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object obj : list) {
                save(obj);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return list.size();
    }

    public synchronized <T> ArrayList<T> query(Class<T> c) {
        return query(new QueryBuilder<>(c));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> c = qb.getQueryClass();
        List<Field> fields = fields(c);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = open(c).rawQuery("SELECT * FROM \"" + table(c) + "\"" + qb.getClause(), qb.getArgs());
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T obj = ctor.newInstance();
                for (Field f : fields) {
                    read(cursor, cursor.getColumnIndex(column(f)), f, obj);
                }
                list.add(obj);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized int update(Object obj) {
        Class<?> c = obj.getClass();
        return open(c).update(table(c), values(obj), keyWhere(c), keyArg(obj));
    }

    public synchronized int delete(Object obj) {
        if (obj instanceof Collection) {
            return delete((Collection<?>) obj);
        }
        Class<?> c = obj.getClass();
        return open(c).delete(table(c), keyWhere(c), keyArg(obj));
    }

    public synchronized <T> int delete(Class<T> c) {
        return open(c).delete(table(c), null, null);
    }

    public synchronized <T> int delete(Collection<T> list) {
        int n = 0;
        for (Object obj : list) {
            n += delete(obj);
        }
        return n;
    }

    public synchronized boolean deleteDatabase() {
        helper.close();
        tables.clear();
        return context.deleteDatabase(name);
    }

    /** Returns the open database, creating the table of c on first use. */
    private SQLiteDatabase open(Class<?> c) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tables.containsKey(c)) {
            List<Field> fields = fields(c);
            // An existing table is never altered, so a field added to the class later has no
            // column; LiteOrm adds missing columns to an existing table.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(c) + "\" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i == 0 ? "\"" : ", \"").append(column(f)).append("\" ").append(type(f.getType()));
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    // Every key is declared AUTOINCREMENT whatever its AssignType; in LiteOrm a
                    // BY_MYSELF key is not, and keeps the value the object sets.
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
            }
            db.execSQL(sql.append(")").toString());
            tables.put(c, fields);
        }
        return db;
    }

    private List<Field> fields(Class<?> c) {
        List<Field> fields = tables.get(c);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
        }
        return fields;
    }

    private Field key(Class<?> c) {
        for (Field f : fields(c)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private String keyWhere(Class<?> c) {
        return "\"" + column(key(c)) + "\"=?";
    }

    private String[] keyArg(Object obj) {
        try {
            return new String[]{String.valueOf(key(obj.getClass()).getLong(obj))};
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String table(Class<?> c) {
        Table t = c.getAnnotation(Table.class);
        return t != null ? t.value() : c.getSimpleName();
    }

    private static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.value() : f.getName();
    }

    private static String type(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class) {
            return "REAL";
        }
        return "BLOB";
    }

    /** Every column of obj; an unset (0) auto-increment key is left out so the database assigns it. */
    private ContentValues values(Object obj) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(obj.getClass())) {
                String col = column(f);
                Object v = f.get(obj);
                // A zero key is dropped for any AssignType, so a BY_MYSELF key of 0 gets a
                // generated value, unlike in LiteOrm.
                if (f.isAnnotationPresent(PrimaryKey.class) && ((Number) v).longValue() == 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (v == null) {
                    values.putNull(col);
                } else if (t == String.class) {
                    values.put(col, (String) v);
                } else if (t == boolean.class) {
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (t == double.class || t == float.class) {
                    values.put(col, ((Number) v).doubleValue());
                } else if (t.isPrimitive()) {
                    values.put(col, ((Number) v).longValue());
                } else {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    out.writeObject(v);
                    out.close();
                    values.put(col, bytes.toByteArray());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static void read(Cursor cursor, int i, Field f, Object obj) throws Exception {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(obj, null);
            }
        } else if (t == String.class) {
            f.set(obj, cursor.getString(i));
        } else if (t == int.class) {
            f.setInt(obj, cursor.getInt(i));
        } else if (t == long.class) {
            f.setLong(obj, cursor.getLong(i));
        } else if (t == boolean.class) {
            f.setBoolean(obj, cursor.getInt(i) != 0);
        } else if (t == double.class) {
            f.setDouble(obj, cursor.getDouble(i));
        } else if (t == float.class) {
            f.setFloat(obj, cursor.getFloat(i));
        } else {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(i)));
            f.set(obj, in.readObject());
            in.close();
        }
    }
}
