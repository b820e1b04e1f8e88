/*
 * Plain record of a login string and the Date it happened; the empty constructor and setters let
 * it be filled field by field.
 */
package com.talmelin.core.models;

import java.util.Date;

/** A login of a user at a date. */
public class LoginHistory {
    private String login;
    private Date date;

    public LoginHistory() {
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
