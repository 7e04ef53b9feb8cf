package com.example.booklassfreenovel.ui;

import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Connection to the app's MariaDB server and the ids and times its rows carry. The address, user and
 * password are the settings booklass.db.url, booklass.db.user and booklass.db.password (system
 * properties, or BOOKLASS_DB_URL, BOOKLASS_DB_USER and BOOKLASS_DB_PASSWORD in the environment);
 * by default they point at the database on this machine.
 */
public class OperateSQLUnite {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String setting(String name, String fallback) {
        String value = System.getProperty(name);
        if (value == null || value.equals("")) {
            value = System.getenv(name.toUpperCase(Locale.ROOT).replace('.', '_'));
        }
        return value == null || value.equals("") ? fallback : value;
    }

    public static Connection getConn() {
        try {
            Class.forName("org.mariadb.jdbc.Driver");
            return DriverManager.getConnection(
                    setting("booklass.db.url", "jdbc:mariadb://localhost:3306/booklass"),
                    setting("booklass.db.user", "booklass"),
                    setting("booklass.db.password", "booklass"));
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
            //连不上时返回的连接在每次调用时都抛出这个 SQLException，由调用方各自的 catch 处理
            SQLException failure = e instanceof SQLException ? (SQLException) e : new SQLException(e);
            return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                    new Class<?>[]{Connection.class}, (proxy, method, args) -> {
                        throw failure;
                    });
        }
    }

    //在 finally 里关闭连接，它的语句和结果集随之关闭；关闭失败无可再做
    public static void close(Connection conn) {
        try {
            conn.close();
        } catch (SQLException ignored) {
        }
    }

    //随机客户编号，6位数字
    public static String get_CurrentIdRandom_10w() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    //主键：当前时间 + 4位随机数
    public static String get_CurrentId() {
        return get_CurrentDateTime() + String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
    }

    public static String get_CurrentDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
    }
}
