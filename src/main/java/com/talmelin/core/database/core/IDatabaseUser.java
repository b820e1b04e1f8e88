/*
 * Contract for stored login data: user ids, the last logged user and login history. All methods
 * except saveLastLoggedUser take an Android Context.
 */
package com.talmelin.core.database.core;

import android.content.Context;

import com.talmelin.core.models.LoginHistory;
import com.talmelin.core.models.UserCredentials;

import java.util.ArrayList;

/** Storage of the logged user and of past logins. */
@DBInterface(category = "User")
public interface IDatabaseUser {
    ArrayList<String> getUserIds(Context context);

    void displayAllLoggedUsers(Context context);

    UserCredentials loadLastLoggedUser(Context context);

    void deleteAllLoggedUsers(Context context);

    void saveLoginHistory(Context context, LoginHistory loginHistory);

    void saveLastLoggedUser(UserCredentials credentials);
}
