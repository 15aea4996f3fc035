/*
 * Handles the report menu choice. A signed-in user gets the report dialog straight away, while
 * anyone else first sees a login dialog that is given the same report runnable.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;

import com.zalvarex.common.ui.ItemSelectListener;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.ui.MyAccountUI;

final class ReportMenuListener implements ItemSelectListener {
    private final Activity activity;
    private final long commentId;
    final CommentAdapter adapter;

    ReportMenuListener(final CommentAdapter adapter, final Activity activity, final long id) {
        this.adapter = adapter;
        this.activity = activity;
        this.commentId = id;
    }

    /**
     * Any value other than reportMenuId does nothing.
     */
    public void onItemSelected(final int value) {
        switch(value) {
            case CommentAdapter.reportMenuId: {
                final Runnable report = new ReportMenuRunnable(this, activity, commentId);
                if (AppHelper.getAccount().isAuthenticated()) {
                    // run is called directly on the current thread, not on a new one.
                    report.run();
                } else {
                    MyAccountUI.createLoginDialog(activity, report, true, false, false).show();
                }
                break;
            }
        }    
    }
    
}
