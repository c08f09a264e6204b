package accounting.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlinx.coroutines.flow.Flow;

/**
 * The Room runtime calls that the hand-written DAO Impls share, in the form Room's generated code
 * makes them. SQL is the DAO's @Query text: each :name becomes one ? bound to that argument, and a
 * Collection argument becomes one ? per element, as Room expands it.
 */
final class DaoSupport {
    /**
     * Any colon followed by word characters is taken as a parameter, even inside a quoted SQL
     * literal, so the SQL must not contain one there.
     */
    private static final Pattern PARAM = Pattern.compile(":(\\w+)");

    /** Reads one row of a cursor. */
    interface RowReader<T> {
        T read(Cursor cursor);
    }

    /** The column values of an entity, in the order of its column list. */
    interface Columns<T> {
        Object[] values(T entity);
    }

    private DaoSupport() {
    }

    /** Expands :name parameters to placeholders; values receives the bind values in order. */
    private static String expand(String sql, Object[] namedArgs, List<Object> values) {
        // For "tid in (:ids)" with three ids this gives "tid in (?,?,?)" and adds the three ids to
        // values in order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        final Matcher matcher = PARAM.matcher(sql);
        int last = 0;
        while (matcher.find()) {
            _stringBuilder.append(sql, last, matcher.start());
            // Throws when the SQL names a parameter that namedArgs does not supply.
            Object value = argument(matcher.group(1), namedArgs);
            if (value instanceof Collection) {
                StringUtil.appendPlaceholders(_stringBuilder, ((Collection<?>) value).size());
                values.addAll((Collection<?>) value);
            } else {
                _stringBuilder.append("?");
                values.add(value);
            }
            last = matcher.end();
        }
        // Keeps whatever follows the last parameter, or the whole SQL when there is none.
        _stringBuilder.append(sql.substring(last));
        return _stringBuilder.toString();
    }

    /**
     * namedArgs alternates name and value, so its length must be even; when a name appears twice,
     * the first pair wins.
     */
    private static Object argument(String name, Object[] namedArgs) {
        for (int i = 0; i < namedArgs.length; i += 2) {
            if (name.equals(namedArgs[i])) {
                return namedArgs[i + 1];
            }
        }
        throw new IllegalArgumentException("No value for :" + name);
    }

    /**
     * Indexes are 1-based. Double and Float bind as REAL, other Numbers as INTEGER through
     * longValue, and anything else as its toString text, so a Boolean binds as "true" or "false".
     */
    static void bind(SupportSQLiteProgram program, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            final Object value = values[i];
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Double || value instanceof Float) {
                program.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(i + 1, ((Number) value).longValue());
            } else {
                program.bindString(i + 1, value.toString());
            }
        }
    }

    static RoomSQLiteQuery acquire(String sql, Object... namedArgs) {
        final List<Object> values = new ArrayList<Object>();
        final String _sql = expand(sql, namedArgs, values);
        // The argument count is taken after expansion, so a list counts one argument per element.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, values.size());
        bind(_statement, values.toArray());
        return _statement;
    }

    /** All rows of a select, each read by reader. */
    static <T> List<T> list(RoomDatabase db, RowReader<T> reader, String sql, Object... namedArgs) {
        final RoomSQLiteQuery _statement = acquire(sql, namedArgs);
        db.assertNotSuspendingTransaction();
        try {
            return readAll(db, _statement, reader);
        } finally {
            // Runs after reading or failing, returning the statement to Room's pool.
            _statement.release();
        }
    }

    private static <T> List<T> readAll(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
        final Cursor _cursor = DBUtil.query(db, statement, false, null);
        try {
            final List<T> _result = new ArrayList<T>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(reader.read(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /** The first row of a select, or null when it has none. */
    static <T> T first(RoomDatabase db, RowReader<T> reader, String sql, Object... namedArgs) {
        // Reads every row of the result, then keeps only the first.
        final List<T> rows = list(db, reader, sql, namedArgs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Column 0 of the first row as a double; 0 when there is no row or the value is NULL. */
    static double firstDouble(RoomDatabase db, String sql, Object... namedArgs) {
        final Double value = first(db, c -> c.getDouble(0), sql, namedArgs);
        return value == null ? 0.0 : value;
    }

    /** Column 0 of the first row as a long; 0 when there is no row or the value is NULL. */
    static long firstLong(RoomDatabase db, String sql, Object... namedArgs) {
        final Long value = first(db, c -> c.getLong(0), sql, namedArgs);
        return value == null ? 0L : value;
    }

    /** Maps column 0 of each row to the value reader reads; the first row of a key wins. */
    static <V> Map<String, V> map(RoomDatabase db, RowReader<V> value, String sql, Object... namedArgs) {
        // A LinkedHashMap keeps the rows in query order. A NULL in column 0 becomes the null key,
        // and a NULL in column 1 becomes a null value without calling reader.
        final Map<String, V> _result = new LinkedHashMap<String, V>();
        for (Object[] row : list(db, c -> new Object[] {c.isNull(0) ? null : c.getString(0),
                c.isNull(1) ? null : value.read(c)}, sql, namedArgs)) {
            if (!_result.containsKey((String) row[0])) {
                _result.put((String) row[0], (V) row[1]);
            }
        }
        return _result;
    }

    /** A Flow that runs the select again whenever one of tables changes. */
    static <T> Flow<T> flow(RoomDatabase db, String[] tables, RowReader<T> reader, String sql,
            Object... namedArgs) {
        final RoomSQLiteQuery _statement = acquire(sql, namedArgs);
        // Each table change reruns the query and emits its first row, or null when there are none.
        return CoroutinesRoom.createFlow(db, false, tables, new Callable<T>() {
            @Override
            public T call() {
                final List<T> rows = readAll(db, _statement, reader);
                return rows.isEmpty() ? null : rows.get(0);
            }

            @Override
            protected void finalize() {
                // The Flow reruns the query many times, so the statement lives as long as this
                // Callable and is released only when the Callable is collected.
                _statement.release();
            }
        });
    }

    /** Runs an update or delete statement in its own transaction. */
    static void execute(RoomDatabase db, String sql, Object... namedArgs) {
        db.assertNotSuspendingTransaction();
        final List<Object> values = new ArrayList<Object>();
        final SupportSQLiteStatement _stmt = db.compileStatement(expand(sql, namedArgs, values));
        bind(_stmt, values.toArray());
        // The transaction commits only if executeUpdateDelete returns without throwing.
        inTransaction(db, _stmt::executeUpdateDelete);
    }

    /** Runs work in a transaction, as the generated insert, update and delete methods do. */
    static void inTransaction(RoomDatabase db, Runnable work) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            work.run();
            // Reached only when work returns normally; if work throws, endTransaction rolls it
            // back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String columnList(String[] columns, String separator, String suffix) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        for (int i = 0; i < columns.length; i++) {
            // For columns a and b with ", " and " = ?" this gives "`a` = ?, `b` = ?".
            _stringBuilder.append(i == 0 ? "" : separator).append('`').append(columns[i]).append('`').append(suffix);
        }
        return _stringBuilder.toString();
    }

    /** INSERT OR REPLACE of every column (@Insert(onConflict = REPLACE)). */
    static <T> EntityInsertionAdapter<T> insertAdapter(RoomDatabase db, String table, String[] columns,
            Columns<T> entityColumns) {
        return new EntityInsertionAdapter<T>(db) {
            @Override
            @NonNull
            public String createQuery() {
                final StringBuilder _placeholders = StringUtil.newStringBuilder();
                StringUtil.appendPlaceholders(_placeholders, columns.length);
                // For three columns this gives INSERT OR REPLACE INTO `T` (`a`,`b`,`c`) VALUES
                // (?,?,?).
                return "INSERT OR REPLACE INTO `" + table + "` (" + columnList(columns, ",", "") + ") VALUES ("
                        + _placeholders + ")";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final T entity) {
                DaoSupport.bind(statement, entityColumns.values(entity));
            }
        };
    }

    /** UPDATE OR ABORT of every column on the row with the entity's id, the last column (@Update). */
    static <T> EntityDeletionOrUpdateAdapter<T> updateAdapter(RoomDatabase db, String table, String[] columns,
            Columns<T> entityColumns) {
        return new EntityDeletionOrUpdateAdapter<T>(db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE OR ABORT `" + table + "` SET " + columnList(columns, ",", " = ?") + " WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final T entity) {
                final Object[] values = entityColumns.values(entity);
                final Object[] withId = java.util.Arrays.copyOf(values, values.length + 1);
                // With nine columns, places 1 to 9 fill the SET, and place 10 repeats value 9, the
                // id, for the WHERE clause.
                withId[values.length] = values[values.length - 1];
                DaoSupport.bind(statement, withId);
            }
        };
    }

    static String string(Cursor cursor, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Long longOrNull(Cursor cursor, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static int integer(Cursor cursor, String column) {
        return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    static double real(Cursor cursor, String column) {
        return cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }
}
