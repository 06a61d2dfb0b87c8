package com.es.websalacarta.classes;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in an alert with a single button that closes it.
 */
public class DialogWindow {
    Context context;

    public DialogWindow(Context con){
        context=con;
    }

    public void AlertVindow(String title,String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(android.R.string.ok, null);
        alert.show();
    }
}
