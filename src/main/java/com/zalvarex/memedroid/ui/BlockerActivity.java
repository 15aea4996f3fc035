/*
 * Inflates the blocker layout, picks one of two messages and hands itself to
 * BlockerLinkClickListener. A missing or unknown extra gets the version-blocked text, since only 1
 * selects the licence message.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;

/**
 * Full-screen block. Extra "blockaction": 0 when the server blocks this version, 1 when the
 * licence is refused. Its link opens the app's market page. It never closes itself.
 */
public class BlockerActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocker);
		final int blockAction = getIntent().getIntExtra("blockaction", 0);
		((TextView) findViewById(R.id.blocker_message)).setText(blockAction == 1
				? R.string.blocker_not_licensed : R.string.blocker_version_blocked);
		findViewById(R.id.blocker_link).setOnClickListener(new BlockerLinkClickListener(this));
	}
}
