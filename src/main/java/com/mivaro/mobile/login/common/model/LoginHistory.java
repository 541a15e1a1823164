/*
 * ORMLite mapping of the login_history table: username is the id column, so each name has at most
 * one row, and date is a text column kept exactly as set.
 */
package com.mivaro.mobile.login.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 账号登录历史: one row per account, newest date first in the account chooser.
 */
@DatabaseTable(tableName = "login_history")
public class LoginHistory {

    @DatabaseField(id = true, columnName = "username")
    private String username;

    @DatabaseField(columnName = "date")
    private String date;

    /**
     * ORMLite builds the objects for rows it reads through this no-argument constructor.
     */
    public LoginHistory() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
