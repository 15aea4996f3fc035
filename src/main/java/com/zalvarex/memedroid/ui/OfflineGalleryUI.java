/*
 * Shows the offline image store as a gallery, on top of the shared behaviour in AbstractGalleryUI.
 * While resumed it listens for three app broadcasts (update, visited-changed and
 * download-finished), and it starts a load task whenever it resumes. It keeps a "current/total"
 * counter in the subtitle, refreshed on navigation and when the options menu opens. On pause it
 * unregisters the receiver and saves the store to the database. Static builders make the download
 * and empty-store dialogs that other screens can show.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalvarex.common.device.DeviceUtils;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.OfflineGallery;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.api.Settings;

public class OfflineGalleryUI extends AbstractGalleryUI
	{
	BroadcastReceiver downloadReceiver = new OfflineGalleryReceiver(this);

	final Runnable refreshRunnable = new ImageUpdateRunnable(this);

	
	/**
	 * Chooses one of several dialogs. With no network, or once the store reports its end reached,
	 * a notice is shown at once and that shown dialog is returned. Otherwise pendingImages =
	 * desired size minus images on disk; with 100 desired and 40 on disk it asks to download 60.
	 * When nothing is pending, a desired size of 0 offers a button to open settings, and any other
	 * size reports the store as full.
	 */
	public static AlertDialog createDownloadDialog(final Activity parent)
		{
		final int maxSize = OfflineGallery.getInstance().countInDisk();
		int desiredSize = Settings.getInstance().getOfflineSize();
		final int pendingImages = desiredSize - maxSize;
		AlertDialog adialog;
		
		if (!DeviceUtils.isNetworkConnected(App.getContext()))
			{
			//If not connected -> display dialog saying we need a connection
			adialog = new AlertDialog.Builder(parent)
				.setMessage(R.string.not_connected_to_internet)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			}
		else if (OfflineGallery.getInstance().isEndReached())
			{
			//If the end is reached -> show warning saying the store is already downloading
			adialog = new AlertDialog.Builder(parent)
					.setMessage(R.string.offline_store_already_downloading)
					.setPositiveButton(android.R.string.ok, null)
					.show();
			}
		else
			{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(parent);
			if (pendingImages > 0)
				alertDialog.setMessage(parent.getString(R.string.offline_download_warning_pre) + " " + pendingImages + " " + parent.getString(R.string.offline_download_warning_post))
					.setPositiveButton(parent.getString(android.R.string.yes), new ClearCacheDialogListener())
					.setNegativeButton(parent.getString(android.R.string.no), null);
			else
				{
				alertDialog.setPositiveButton(parent.getString(android.R.string.ok), null);
				if (desiredSize == 0)
					alertDialog.setMessage(parent.getString(R.string.offline_store_size_0)).setNegativeButton(parent.getString(R.string.account_settings_tittle), new OpenPreferencesListener(parent));
				else
					alertDialog.setMessage(parent.getString(R.string.offline_store_already_full));
				}
			
			Runnable showThis = new ShowDialogRunnable(alertDialog);
			// A signed-out user gets the sign-in dialog instead, and showThis opens the prepared
			// prompt after signing in. Either way the dialog is returned unshown.
			if (AppHelper.getAccount().isAuthenticated())
				adialog = alertDialog.create();
			else
				adialog = MyAccountUI.createLoginDialog(parent, showThis, true, false, false);
			}
			
		return adialog;
		}
	
	static AlertDialog createEmptyStoreDialog(final Activity parent)
		{
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(parent)
			.setTitle(R.string.offline_empty_warning_title);
		// Clearing is offered only when the store holds images; an empty store gets a plain
		// notice.
		if (OfflineGallery.getInstance().size() > 0)
			{
			alertDialog.setMessage(R.string.offline_empty_warning_message);
			alertDialog.setPositiveButton(android.R.string.yes, new ClearCacheAndRunListener(parent))
				.setNegativeButton(android.R.string.no, null);
			}
		else
			{
			alertDialog.setMessage(R.string.offline_store_already_empty);
			alertDialog.setPositiveButton(android.R.string.ok, null);
			}
		
		return alertDialog.create();
		}

	@Override
	protected void onResume()
		{
		//ponemos el "actualizando" en el subtittle
		super.onResume();
		IntentFilter filter = new IntentFilter("com.zalvarex.memedroid.updateoffline");
		filter.addAction("com.zalvarex.memedroid.visitedchanged");
		filter.addAction("com.zalvarex.memedroid.downloadfinished");
		// Registered on every resume and unregistered in onPause; the two calls must stay paired.
		this.registerReceiver(downloadReceiver, filter);
        
    	((TextView)findViewById(R.id.gallery_tittle)).setText(getString(R.string.offline_store));

        new OfflineGalleryLoadTask(this).execute();
        ((TextView)findViewById(R.id.gallery_subtitle)).setText(getString(R.string.loading_message));
		showPosition();
		}
	
	@Override
	protected void onPause()
		{
		super.onPause();
		unregisterReceiver(downloadReceiver);
		OfflineGallery.getInstance().saveToDatabase();
		}
	
    //----------------------------------------------------------------------------------------------------------
	protected static int getGalleryType()
		{
		return 5;
		}

	final void showPosition()
		{
		// Position is zero-based, so 1 is added. min() caps the first number at the total, so an
		// empty store shows "0/0" rather than "1/0".
		int currentI = OfflineGallery.getInstance().getPosition() + 1;
		int total = OfflineGallery.getInstance().size();
		((TextView)findViewById(R.id.gallery_subtitle)).setText(Math.min(currentI, total) + "/" + total);
		}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public final void updateNavigationButtons(GalleryImage currentImage)
		{
		// The counter is refreshed after the base class updates the buttons for the new image.
		super.updateNavigationButtons(currentImage);
		showPosition();
		}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		menu.add(0, MANAGE_OFFLINE_STORE, 0, getString(R.string.offline_manage_offline_store)).setIcon(R.drawable.ic_menu_icon_fillstore);
		return super.onCreateOptionsMenu(menu);
		}

	static final private int MANAGE_OFFLINE_STORE = 15;
	
	//If pressed -> open the offline store manager
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		switch (item.getItemId()) 
			{
			// Starts the store manager, then falls through to the base class handler.
			case MANAGE_OFFLINE_STORE:
				Intent i = new Intent(this, OfflineManagerUI.class);
				this.startActivity(i);
				break;
			}
		return super.onOptionsItemSelected(item);
		}
	
	//----------------------------------------------------------------------------------------------------------
	//When the options menu is closed it will hide the header view
	@Override
	public void onOptionsMenuClosed(Menu menu)
		{
		super.onOptionsMenuClosed(menu);
		hideHeaderAnimated();
		}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    	{
    	// Opening the menu refreshes the counter and shows the header; onOptionsMenuClosed hides
    	// it again.
    	showPosition();
    	showHeaderAnimated();
        return super.onPrepareOptionsMenu(menu);
    	}
	
	@Override 
	protected void onDestroy()
		{
		super.onDestroy(); 
		}
	}
