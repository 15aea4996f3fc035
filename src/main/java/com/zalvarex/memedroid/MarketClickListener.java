/*
 * Click handler for the premium dialog's positive button. It opens the store listing from
 * AppHelper.getMarketUrl with an ACTION_VIEW intent, using the context passed at construction.
 */
package com.zalvarex.memedroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements
		  DialogInterface.OnClickListener {
		 private final Context context;

		 MarketClickListener(Context context) {
		  this.context = context;
		 }

		 public final void onClick(DialogInterface dialog, int which) {
		  Uri uri = Uri.parse(AppHelper.getMarketUrl());
		  Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
		  context.startActivity(intent);

		 }
		}
