/*
 * ORMLite mapping of the login_phone_history table: the number is kept in the username column,
 * which is the id, so each number has at most one row, and date is text as set.
 */
package com.mivaro.mobile.login.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 手机快速登录历史: one row per phone number, newest date first in the phone chooser.
 */
@DatabaseTable(tableName = "login_phone_history")
public class LoginPhoneHistory {

    @DatabaseField(id = true, columnName = "username")
    private String username;

    @DatabaseField(columnName = "date")
    private String date;

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows.
     */
    public LoginPhoneHistory() {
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
