/*
 * Static helpers that build and show androidx AlertDialogs, with each text looked up by key
 * through StringUtils. confirmDelete is askYesNo with the delete title and confirmation message.
 */
package com.talmelin.core.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.talmelin.core.utils.StringUtils;

/**
 * Yes / no questions; the listener gets the button pressed (BUTTON_POSITIVE or BUTTON_NEGATIVE).
 * Information boxes have one OK button.
 */
public class AskDialog {

    public static void confirmDelete(Context context, DialogInterface.OnClickListener listener) {
        askYesNo(context, StringUtils.getString("GT_DELETE"), StringUtils.getString("GT_DELETE_CONFIRMATION"), listener);
    }

    /**
     * Both buttons share one listener, so it must check its which argument to tell yes from no.
     * Closing the dialog with back or an outside touch calls neither.
     */
    public static void askYesNo(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringUtils.getString("GT_YES"), listener)
                .setNegativeButton(StringUtils.getString("GT_NO"), listener)
                .show();
    }

    /**
     * The OK button has a null listener, so pressing it only closes the box.
     */
    public static void informationBox(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringUtils.getString("GT_OK"), null)
                .show();
    }
}
