package com.example.booklassfreenovel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

/** Test helpers: the MariaDB test database from the shipped schema, rows, the local user, waiting. */
public final class TestDb {
    private static final String[] TABLES = {"bao_customer", "bao_system", "bao_book", "bao_basemessage",
            "bao_scorerecord", "bao_suggestion"};

    private TestDb() {
    }

    /** Drops every table and loads db/schema.sql again (with its one bao_system row). */
    public static void reset() throws Exception {
        try (Connection c = OperateSQLUnite.getConn(); Statement st = c.createStatement()) {
            for (String table : TABLES) {
                st.execute("DROP TABLE IF EXISTS " + table);
            }
            String schema = new String(TestDb.class.getResourceAsStream("/db/schema.sql").readAllBytes(),
                    StandardCharsets.UTF_8);
            for (String sql : schema.split(";\\s*\\n")) {
                if (!sql.trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
    }

    public static void exec(String sql, Object... params) throws Exception {
        try (Connection c = OperateSQLUnite.getConn(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            st.executeUpdate();
        }
    }

    /** The first column of the first row, or null when there is none. */
    public static String value(String sql, Object... params) throws Exception {
        try (Connection c = OperateSQLUnite.getConn(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** insert("bao_book", "bookID", "b1", "name", "书名") inserts one row with those columns. */
    public static void insert(String table, Object... columnsAndValues) throws Exception {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[columnsAndValues.length / 2];
        for (int i = 0; i < values.length; i++) {
            columns.append(i == 0 ? "" : ",").append(columnsAndValues[2 * i]);
            marks.append(i == 0 ? "?" : ",?");
            values[i] = columnsAndValues[2 * i + 1];
        }
        exec("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
    }

    /** Makes customerID the only user in the app's local database. */
    public static void localUser(Context context, String customerID) {
        MyDB db = new MyDB(context);
        db.onUpgradeNew();
        db.add(customerID, "1234", "江南少侠");
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
