/*
 * Static helpers that build dialogs through CustomDialog with empty accept and cancel callbacks,
 * passing -1, true and false each time. showException and showResult show the dialog at once,
 * while showMsg hands it back unshown. showResult puts its text in the first text argument and
 * leaves the second empty; the other two helpers do the reverse.
 */
package com.syravex.tumifood.utils;

import android.app.Dialog;
import android.content.Context;

public class ShowMsg {
    public static void showException(Exception ex, String pantalla, Context context) {
        Dialog dialog = new CustomDialog(new CustomDialog.OnDialogListener() {
            @Override
            public void onAcceptDialog(int id) {
            }

            @Override
            public void onCancelDialog(int id) {
            }
        }).createCustomDialog("", pantalla, context, -1, true, false);
        dialog.show();
    }

    public static void showResult(int code, String msg, Context context) {
        Dialog dialog = new CustomDialog(new CustomDialog.OnDialogListener() {
            @Override
            public void onAcceptDialog(int id) {
            }

            @Override
            public void onCancelDialog(int id) {
            }
        }).createCustomDialog(msg, "", context, -1, true, false);
        dialog.show();
    }

    /**
     * The dialog is returned without being shown, so the caller must call show().
     */
    public static Dialog showMsg(String title, Context context) {
        return new CustomDialog(new CustomDialog.OnDialogListener() {
            @Override
            public void onAcceptDialog(int id) {
            }

            @Override
            public void onCancelDialog(int id) {
            }
        }).createCustomDialog("", title, context, -1, true, false);

    }
}
