/*
 * Builds an untitled list dialog whose rows come from a ChoiceAdapter and reports the chosen row's
 * value to an ItemSelectListener. Rows are added with addItem, and ChoiceClickListener reads the
 * listener at tap time. Cancelling asks the owning Activity to dismiss its managed dialog with id
 * 1.
 */
package com.zalvarex.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

public final class ChoiceDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    ChoiceAdapter adapter = null;
    Activity activity = null;
    private int dialogId = 0;
    ItemSelectListener listener = null;

    public ChoiceDialog(Activity activity) {
        this.activity = activity;
        // The id passed to dismissDialog on cancel; the Activity must have shown this dialog with
        // showDialog(1) for that call to find it.
        dialogId = 1;

        adapter = new ChoiceAdapter(this, this.activity);
    }

    public final Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(null);
        builder.setAdapter(adapter, new ChoiceClickListener(this));
        builder.setInverseBackgroundForced(true);
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        return dialog;
    }

    public final void addItem(Resources res, CharSequence title, int iconRes, int value) {
        adapter.addItem(new ChoiceItem(this, res, title, iconRes, value));
    }

    public final void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        try {
            // dismissDialog throws when no dialog with this id was shown; the exception is
            // ignored, so cancelling never propagates an error.
            activity.dismissDialog(dialogId);
        } catch (Exception exception) {
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }

}
