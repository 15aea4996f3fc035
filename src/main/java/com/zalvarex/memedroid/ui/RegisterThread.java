/*
 * Background registration worker started by ConnectClickListener. It reads the five form fields
 * from the dialog view, passes them to MyAccountUI.validateRegistration, turns the returned code
 * into a localized message, and posts RegisterResultRunnable to the activity's UI thread with the
 * code, the message and the surviving field values. The progress dialog it receives is not touched
 * here; the result runnable dismisses it.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;

final class RegisterThread extends Thread {
    final ConnectClickListener listener;
    private final View view;
    private final Activity activity;
    private final ProgressDialog progressDialog;

    RegisterThread(final ConnectClickListener listener,
                   final View view,
                   final Activity activity,
                   final ProgressDialog progressDialog) {
        this.listener = listener;
        this.view = view;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        // Background priority keeps the validation call from competing with UI work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        String userName = ((TextView) this.view.findViewById(R.id.fieldUser)).getText().toString();
        String password = ((TextView) this.view.findViewById(R.id.field_password)).getText().toString();
        String repeatPassword = ((TextView) this.view.findViewById(R.id.field_repeat_password)).getText().toString();
        String email = ((TextView) this.view.findViewById(R.id.field_email)).getText().toString();
        String repeatEmail = ((TextView) this.view.findViewById(R.id.field_repeat_email)).getText().toString();
        String resultMessage;

        // Fields that caused the error are cleared so the retry dialog leaves them empty
        int returnCode = MyAccountUI.validateRegistration(userName, password, repeatPassword, email, repeatEmail);
        // Codes 0 and 11 keep all three values; every other code nulls exactly one: username for 6
        // and 9, email for 8, 10, 1007 and 1009, password for 7, 1005, 1006, 1008 and the default.
        switch (returnCode) {
            case 6:
                resultMessage = App.getContext().getString(R.string.register_incorrect_username);
                userName = null;
                break;
            case 7:
                resultMessage = App.getContext().getString(R.string.register_incorrect_password);
                password = null;
                break;
            case 8:
                resultMessage = App.getContext().getString(R.string.register_incorrect_email_format);
                email = null;
                break;
            // Only code 0 counts as success downstream, where RegisterResultRunnable shows no
            // Retry button.
            case 0:
                resultMessage = App.getContext().getString(R.string.register_ok);
                break;
            case 9:
                resultMessage = App.getContext().getString(R.string.register_existing_username);
                userName = null;
                break;
            case 10:
                resultMessage = App.getContext().getString(R.string.register_existing_mail);
                email = null;
                break;
            // Code 11 keeps every field, so a retry receives all three values unchanged.
            case 11:
                resultMessage = App.getContext().getString(R.string.register_error_sending_mail);
                break;
            case 1005:
                resultMessage = App.getContext().getString(R.string.register_different_passwords);
                password = null;
                break;
            case 1006:
                resultMessage = App.getContext().getString(R.string.register_same_user_password);
                password = null;
                break;
            case 1007:
                resultMessage = App.getContext().getString(R.string.register_incorrect_email_format);
                email = null;
                break;
            case 1008:
                resultMessage = App.getContext().getString(R.string.register_short_password);
                password = null;
                break;
            case 1009:
                resultMessage = App.getContext().getString(R.string.register_error_emails_dont_match);
                email = null;
                break;
            // Any unlisted code lands here and is appended to the message, e.g. 500 gives the
            // connection-error text followed by " (500)"; the password is dropped as with other
            // errors.
            default:
                resultMessage = App.getContext().getString(R.string.register_server_connection_error) + " (" + returnCode + ")";
                password = null;
        }
        // Only username, password and email go on to the retry dialog. repeatPassword and
        // repeatEmail are not carried over.
        activity.runOnUiThread(new RegisterResultRunnable(this,
                this.progressDialog,
                activity,
                resultMessage,
                returnCode,
                userName,
                password,
                email));
    }
}
