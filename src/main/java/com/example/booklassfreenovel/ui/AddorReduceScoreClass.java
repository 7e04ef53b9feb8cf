/*
 * Applies a signed change to one customer's score in bao_customer, then inserts a bao_scorerecord
 * row describing it, on one connection from OperateSQLUnite.
 */
package com.example.booklassfreenovel.ui;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Adds to or takes from a customer's score and keeps the change with its reason. */
public class AddorReduceScoreClass {

    //flag "1" 增加积分，其他减少积分
    public void addorReduceScore(String customerID, String reason, String amount, String flag) {
        // Any flag other than "1", including null, makes the change negative; e.g. amount "5" with
        // flag "0" gives -5. A non-numeric amount throws NumberFormatException before any database
        // work.
        int change = "1".equals(flag) ? Integer.parseInt(amount) : -Integer.parseInt(amount);
        Connection conn = OperateSQLUnite.getConn();
        try {
            // The addition happens in SQL, so it builds on the value already stored.
            PreparedStatement update = conn.prepareStatement("UPDATE bao_customer SET score = score + ? WHERE customerID = ?");
            update.setInt(1, change);
            update.setString(2, customerID);
            update.executeUpdate();
            update.close();
            PreparedStatement record = conn.prepareStatement(
                    "INSERT INTO bao_scorerecord (id, customerID, reason, amount, flag, createDatetime) VALUES (?,?,?,?,?,?)");
            record.setString(1, OperateSQLUnite.get_CurrentId());
            record.setString(2, customerID);
            record.setString(3, reason);
            // The record keeps the unsigned amount; the direction is only in the flag column.
            record.setInt(4, Integer.parseInt(amount));
            record.setString(5, flag);
            record.setString(6, OperateSQLUnite.get_CurrentDateTime());
            record.executeUpdate();
            record.close();
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Also runs on the SQLException path, so the connection is closed either way.
            OperateSQLUnite.close(conn);
        }
    }
}
