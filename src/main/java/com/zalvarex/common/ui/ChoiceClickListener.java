/*
 * Turns a tap on a dialog row into a call to the dialog's ItemSelectListener with that row's
 * value, using the tapped index as the adapter position.
 */
package com.zalvarex.common.ui;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

	final ChoiceDialog dialog;

	ChoiceClickListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		ChoiceItem item = (ChoiceItem) dialog.adapter.getItem(index);
		if (dialog.listener != null)
			dialog.listener.onItemSelected(item.value);
	}
}
