/*
 * Reads the support address and subject from the preferences screen held by its
 * ContactDialogListener at click time, not when the listener is built, and starts the mail intent
 * from that screen.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ContactSendListener implements DialogInterface.OnClickListener {
    final ContactDialogListener listener;

    ContactSendListener(final ContactDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Opens a new e-mail to the support address with the contact subject.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + listener.preferencesUI.supportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, listener.preferencesUI.contactSubject);
        // Started from the preferences activity, not the dialog. If no mail app is installed,
        // startActivity throws ActivityNotFoundException.
        listener.preferencesUI.startActivity(intent);
    }
}
