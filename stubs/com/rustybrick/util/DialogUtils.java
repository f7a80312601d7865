/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

    public static void showMessage(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }
}
