/*
 * Dismisses the comment explorer's progress dialog when any message arrives, whatever its what
 * value, and clears the reference.
 */
package com.zalvarex.memedroid.ui;

import android.os.Handler;
import android.os.Message;

final class DialogDismissHandler extends Handler {

    DialogDismissHandler(final CommentExplorerUI commentExplorer) {
        this.commentExplorer = commentExplorer;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The null check makes repeated messages harmless, because the field is null after the
        // first one.
        if (commentExplorer.progressDialog != null) {
            commentExplorer.progressDialog.dismiss();
            commentExplorer.progressDialog = null;
        }
    }

    final CommentExplorerUI commentExplorer;

}
