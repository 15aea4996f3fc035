/*
 * Base activity for the image gallery screen. It shows the GalleryManager singleton's current
 * image, its vote ratio and total, the vote buttons and the previous/next buttons. Touches on the
 * activity go to MultiTouchImageView.handleTouch and then to a GestureDetector whose callbacks are
 * implemented here: a horizontal fling changes image, a tap shows the buttons and a long press
 * opens an action dialog. onCreate must run setContentView before any lookup by view id. The
 * update receiver is registered in onResume and unregistered in onPause. Subclasses can override
 * the empty onImageChanged, onImageLoaded and onImageFailed hooks.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.zalvarex.common.device.DeviceUtils;
import com.zalvarex.common.ui.ChoiceDialog;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.UserSession;
import com.zalvarex.memedroid.Votable;
import com.zalvarex.memedroid.api.Settings;

import java.util.Date;
import java.util.Random;

public abstract class AbstractGalleryUI extends AdActivity implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	/**
	 * The swipe sensitivity from Settings, reloaded on every onResume. It is static, so all
	 * gallery instances share it; a value of zero or less turns fling navigation off.
	 */
	private static int flingThreshold=12; 
	/**
	 * -1 means the screen density has not been read yet; onFling fills it once and then reuses it
	 * across instances.
	 */
	private static int cachedDensityDpi=-1;
	
	protected boolean imageLoading;
	
	
	
	protected Random random=new Random();
	/**
	 * While true, a long press and the comments menu item do nothing.
	 */
	protected boolean busy=false;

	/**
	 * When set, a long press and the comments item show the "image unavailable" dialog instead of
	 * acting on the image.
	 */
	protected boolean imageUnavailable=false;
	
	
	/**
	 * Stays null until onCreate creates it, and onTouchEvent uses it on every touch.
	 */
	private GestureDetector gestureDetector=null;
	
	/**
	 * Listens for the "moreimagesavailable" and "updateimgvotes" broadcasts; it is registered only
	 * between onResume and onPause so each registration is matched by one unregistration.
	 */
	private BroadcastReceiver updateReceiver=new GalleryUpdateReceiver(this);
	
	protected Handler mainHandler=new GalleryHandler(this);
	
	boolean buttonsHidden=false;
	
	Handler uiHandler=new Handler();
	
	Runnable hideButtonsRunnable=new HideButtonsRunnable(this);
	
	Runnable showButtonsRunnable=new ShowButtonsRunnable(this);
	
	
	/**
	 * Only authenticated sessions record visits, and an image already marked is not marked again,
	 * so repeated calls for the same image have no further effect.
	 */
	public static void markImageVisited(final GalleryImage i){
		if(AppHelper.getAccount().isAuthenticated()){
			if(!i.isVisited()){
				if(AppHelper.debugEnabled)
					Log.d("Demotivapp2", "New image visited updating");
				i.markVisited(true);
			}
		}else{
			if(AppHelper.debugEnabled)
				Log.d("Demotivapp2", "Ignoring image unvisited: user isnt logged");
		}
	}
	
	
	
	
	private void showImageUnavailableDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.errors_image_unavailable_text)
			.setNeutralButton(android.R.string.ok, null)
			.setTitle(R.string.errors_image_unavailable_title)
			.show();	
	}
	

	/**
	 * Each button's animation is cleared before it is hidden, so a running fade cannot make it
	 * visible again; it is also made unclickable so an invisible button cannot take taps.
	 */
	private void hideVoteButtons(){
		findViewById(R.id.redbutton).clearAnimation();
		findViewById(R.id.redbutton).setVisibility(View.INVISIBLE);
		findViewById(R.id.redbutton).setClickable(false);
		findViewById(R.id.greenbutton).clearAnimation();
		findViewById(R.id.greenbutton).setVisibility(View.INVISIBLE);
		findViewById(R.id.greenbutton).setClickable(false);
	}


	/**
	 * Combines the hyperspace_jump resource animation with a horizontal slide that starts
	 * startdiff parent widths away and ends at the view's own position, over the same duration.
	 * For example, 1.0 starts one full width to the right and -1.0 one width to the left.
	 * AnimationSet(false) lets each part keep its own interpolator.
	 */
	protected final Animation createHyperspaceAnimation(final float startdiff){
		final Animation hyperspaceJump = AnimationUtils.loadAnimation(this, R.anim.hyperspace_jump);
		final Animation landing = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startdiff, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,0.0f);
		landing.setDuration(hyperspaceJump.getDuration());
		final AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(hyperspaceJump);
		animationSet.addAnimation(landing);
		return animationSet;
	}


	/**
	 * The buttons are shown first in every case. Offline, only a toast appears. Online, an
	 * authenticated user gets the fade runnable right away; anyone else gets a login dialog that
	 * is handed the same runnable.
	 */
	protected final void vote(final boolean up){

		this.showButtonsRunnable.run();

		Runnable r = new VoteButtonFadeRunnable(this, up);
		
		if(!DeviceUtils.isNetworkConnected(App.getContext()))
			Toast.makeText(this, getString(R.string.vote_error_vote_offline), Toast.LENGTH_SHORT).show();
		else{
			if(AppHelper.getAccount().isAuthenticated())
				r.run();
			else
				MyAccountUI.createLoginDialog(this, r, true, false, true).show();
		}
	}
	
	public void updateNavigationButtons(final GalleryImage currentImage){
		// Vote numbers are shown only once the image has a bitmap; otherwise the vote area is
		// cleared as if there were no image.
		if(currentImage!=null && currentImage.hasBitmap())
			this.updateVoteViews(currentImage);
		else
			this.updateVoteViews(null);
		
		// The previous button is hidden and disabled at the start of the gallery; the next button
		// at its end.
		if(GalleryManager.getInstance().isAtStart()){
			findViewById(R.id.prev_button).setVisibility(View.INVISIBLE);
			findViewById(R.id.prev_button).setClickable(false);
		}else{
			findViewById(R.id.prev_button).setVisibility(View.VISIBLE);
			findViewById(R.id.prev_button).setClickable(true);
		}
		if(GalleryManager.getInstance().isAtEnd()){
			findViewById(R.id.next_button).setVisibility(View.INVISIBLE);
			findViewById(R.id.next_button).setClickable(false);
		}else{
			findViewById(R.id.next_button).setVisibility(View.VISIBLE);
			findViewById(R.id.next_button).setClickable(true);
		}
	}
	
	public final void updateVoteViews(final GalleryImage gi){
		final TextView percentField=(TextView)findViewById(R.id.votes_label_percent);
		final TextView totalField=(TextView)findViewById(R.id.votes_label_total);
		if(gi!=null){
			percentField.setTextColor(Votable.colorForRatio(gi.getRatio()));
			// The ratio is cut down to a whole percentage, not rounded: for example, 0.737 becomes
			// "73%". The total is shown in parentheses, such as "(42)".
			percentField.setText(String.valueOf((int)(gi.getRatio()*100))+"%");
			totalField.setText("("+gi.getTotalVotes()+")");

			// An image that has already been voted on has its buttons hidden, so the same image
			// cannot get a second vote from this screen.
			if(gi.isVoted()){
				this.hideVoteButtons();
			}else{
				// Animations are cleared before the buttons are shown, so a fade left over from an
				// earlier vote does not hide them again.
				findViewById(R.id.greenbutton).clearAnimation();
				findViewById(R.id.greenbutton).setVisibility(View.VISIBLE);
				findViewById(R.id.greenbutton).setClickable(true);
				findViewById(R.id.redbutton).clearAnimation();
				findViewById(R.id.redbutton).setVisibility(View.VISIBLE);
				findViewById(R.id.redbutton).setClickable(true);
			}
		}else{
			this.hideVoteButtons();
			percentField.setTextColor(Color.WHITE);
			percentField.setText("");
			totalField.setText("");
		}
	}
	
	protected void onImageChanged() {
	}
	
	/**
	 * The manager's position moves first, and then ImageUpdateRunnable runs at once on the calling
	 * thread to show the image at the new position.
	 */
	public void showPreviousImage(){
		GalleryManager.getInstance().moveBack();
		new ImageUpdateRunnable(this).run();
	}
	
	public void showNextImage(){
		GalleryManager.getInstance().moveForward();
		new ImageUpdateRunnable(this).run();
	}
	
	public final void showEmptyMessage(){
		final TextView tf=(TextView) findViewById(R.id.gallery_message);
		tf.setText(R.string.gallery_empty_message);
		tf.setVisibility(View.VISIBLE);
	}
	
	public final void hideEmptyMessage(){
		final TextView tf=(TextView) findViewById(R.id.gallery_message);
		tf.setVisibility(View.GONE);
	}
	
	/**
	 * The old image is removed and the background made transparent so the progress bar shows
	 * through; hideImageLoading reverses this with a black background.
	 */
	public final void showImageLoading(){
		final MultiTouchImageView mainView=(MultiTouchImageView)findViewById(R.id.main_image);
		mainView.setImageDrawable(null);
		mainView.setBackgroundColor(Color.TRANSPARENT);
		ProgressBar progress=(ProgressBar)findViewById(R.id.image_loading_progress);
		progress.setVisibility(View.VISIBLE);
	}
	
	public final void hideImageLoading(){
		final ProgressBar progress=(ProgressBar)findViewById(R.id.image_loading_progress);
		progress.setVisibility(View.GONE);
		final MultiTouchImageView mainView=(MultiTouchImageView)findViewById(R.id.main_image);
		mainView.setBackgroundColor(Color.BLACK);
	}

	protected void onImageLoaded() {
		
	}
	
	protected void onImageFailed() {
		
	}
	
	/**
	 * Runs only while the header is visible. Both the header and the main image slide up by the
	 * header's height over 400 ms, using the same animation object. Because fillAfter is false,
	 * nothing is held at the end position, and GalleryAnimationEndListener receives the
	 * animation's callbacks.
	 */
	protected final void hideHeaderAnimated(){
		
		final View wrapped = findViewById(R.id.headwrapper);
		if(wrapped.getVisibility()==View.VISIBLE){
			Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -wrapped.getHeight());
			out.setDuration(400);
			out.setFillAfter(false);
			out.setAnimationListener(new GalleryAnimationEndListener(this));
			wrapped.startAnimation(out);
			findViewById(R.id.main_image).startAnimation(out);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if(AppHelper.debugEnabled)
			Log.d("Demotivapp", "onConfigChange");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls that follow, which rely on its ids.
		setContentView(R.layout.main);
		
		getApplicationContext();
		// Matched with AppHelper.onActivityPaused in onPause.
		AppHelper.onActivityStarted();

		final MultiTouchImageView mainView=(MultiTouchImageView)findViewById(R.id.main_image);
		mainView.setOnTouchListener(this);
		findViewById(R.id.prev_button).setOnClickListener(new PreviousImageClickListener(this));
		findViewById(R.id.next_button).setOnClickListener(new NextImageClickListener(this));
		findViewById(R.id.greenbutton).setOnClickListener(new VoteUpClickListener(this));
		findViewById(R.id.redbutton).setOnClickListener(new VoteDownClickListener(this));

		final ZoomControls zoomControls=(ZoomControls)findViewById(R.id.imgZoomControls);
		Settings.getInstance();
		if(Settings.isZoomControlsEnabled()){
			// An animation with zero duration and fillAfter leaves the zoom controls fixed at half
			// opacity.
			final AlphaAnimation fade = new AlphaAnimation(1.0f, 0.5f);
			fade.setDuration(0);
			fade.setFillAfter(true);
			zoomControls.startAnimation(fade);		
			zoomControls.setVisibility(View.VISIBLE);
			zoomControls.setZoomSpeed(50);
			zoomControls.setOnZoomInClickListener(new ZoomResetClickListener(this));
			zoomControls.setOnZoomOutClickListener(new ImageResetClickListener(this));
		}else{
			zoomControls.setVisibility(View.GONE);
		}
		gestureDetector=new GestureDetector(this, this);

		// Only non-pro builds request an ad; adRequestDate records when the request was made, and
		// this activity receives the AdView's callbacks.
		if(!AppHelper.isProVersion()) {
			if(AppHelper.debugEnabled)
				Log.d("Demotivapp17","Requesting Adds");
			adRequestDate=new Date();
			final AdRequest adRequest = new AdRequest();
			final AdView adView = (AdView)findViewById(R.id.adView);
			adView.setAdListener(this);
			adView.loadAd(adRequest);
		}
		else {
			if(AppHelper.debugEnabled)
				Log.d("Demotivapp17","Ignoring publicity due to premium version");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The debug item with id 11 is added only when debugging is enabled. onOptionsItemSelected
		// also has cases for ids 2 to 8, which this method does not add.
		if(AppHelper.debugEnabled){
			menu.add(Menu.NONE, 11, Menu.NONE,"Show Debug info").setIcon(android.R.drawable.ic_menu_search);
		}
		
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_comments)).setIcon(R.drawable.ic_menu_comments);

		return true;
	}
	
	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// When the threshold is zero or negative, the whole check is skipped and no fling changes
		// the image.
		if(flingThreshold>0)
		try
		{ 
			if(cachedDensityDpi<0){
				final DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				cachedDensityDpi=dm.densityDpi;
			}
			// A fling that drifts more than 250 px vertically is not treated as a horizontal
			// swipe.
			if(Math.abs(e1.getY() - e2.getY()) > 250)
				return false;

			// A swipe needs more than 150 px of horizontal travel and a speed above the threshold
			// times the density, limited to the range 250 to 600. For example, 2 × 240 dpi = 480;
			// 12 × 160 = 1920, capped to 600; 1 × 120 = 120, raised to 250. Moving the finger
			// right to left shows the previous image, and left to right shows the next one.
			if(e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > Math.min(Math.max(flingThreshold*cachedDensityDpi, 250), 600))
				showPreviousImage();
			else if(e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > Math.min(Math.max(flingThreshold*cachedDensityDpi,250), 600))
				showNextImage();
		}
		catch(Exception e){
			// gesture is ignored
		}
		// The fling is never reported as consumed, even when it changed the image.
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {
		if(AppHelper.debugEnabled)
			Log.d("Demotivapp", "LONG_TAP_EVENT");
		if(!busy){
			// With no current image or an unavailable one, the dialog explains this instead of
			// listing actions.
			if(imageUnavailable || GalleryManager.getInstance().getCurrentImage() == null)
				this.showImageUnavailableDialog();
			else{
				// Item ids are 1 for download, 2 or 3 for adding or removing a favourite (only one
				// of them appears, depending on the current state), 4 for share and 5 for report.
				// GalleryActionHandler receives the chosen item.
				final ChoiceDialog dialog = new ChoiceDialog(this);
				dialog.addItem(getResources(), getString(R.string.menu_download), R.drawable.ic_menu_icon_download, 1);
				if(GalleryManager.getInstance().getCurrentImage().isFavorited())
					dialog.addItem(getResources(), getString(R.string.menu_remove_favorites), R.drawable.ic_menu_icon_rmfavorites, 3);
				else
					dialog.addItem(getResources(), getString(R.string.menu_add_favorites), R.drawable.ic_menu_icon_add_favorites, 2);
				dialog.addItem(getResources(), getString(R.string.menu_share), R.drawable.ic_menu_icon_share, 4);
				dialog.addItem(getResources(), getString(R.string.menu_report), R.drawable.ic_menu_icon_report, 5);
				dialog.setListener(new GalleryActionHandler(this));
				final Dialog d = dialog.createDialog();
				d.setCanceledOnTouchOutside(true);
				d.show();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Stays false for ids that have no case here, so the menu framework can handle them
		// elsewhere.
		boolean value=false;
		switch(item.getItemId())
		{
		
			case 11:
				// Outside debug mode, this item is still reported as handled but does nothing.
				if(AppHelper.debugEnabled){
					GalleryManager.getInstance();
					GalleryManager.showGalleryInfo(this);
				}
				value=true;
				break;
			
	        case 1:
	        	// While busy, the item is consumed without opening anything.
	        	if(!this.busy){
		        	final GalleryImage gi = GalleryManager.getInstance().getCurrentImage();
		        	if(this.imageUnavailable)
						this.showImageUnavailableDialog();
					else{
			        	if(gi!=null){
							final Intent in=new Intent(this, CommentExplorerUI.class);
			        		// CommentExplorerUI receives the current image's id under the
			        		// "imageid" extra.
			        		in.putExtra("imageid", GalleryManager.getInstance().getCurrentImage().getImageId());
			            	startActivity(in);
			        	}else
			        	{
			        		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        		builder.setMessage(R.string.errors_empty_gallery_text)
			        			.setTitle(R.string.errors_empty_gallery_titte)
			        			.setNeutralButton(android.R.string.ok, null)
			        			.show();
			        	}
					}
	        	}
	        	value=true;
	        	break;
	          
	        case 3:
	        	final Intent intent2 = new Intent(this, MyAccountUI.class);
	          	startActivity(intent2);
	        	value=true;
	        	break;
	        	
	        case 4:	
	        	finish();
	        	value=true;
	        	break;
	        case 5:
	        	finish();
	        	value=true;
	        	break;
	        case 6:
	        	// Pro builds run the favourites runnable directly for a logged-in user, or pass it
	        	// to a login dialog otherwise; other builds show the premium dialog.
	        	if(AppHelper.isProVersion()){
		        	final Runnable r = new OpenFavoriteGalleryRunnable(this);
		        	if(AppHelper.getAccount().isAuthenticated())
		        		r.run();
		        	else
		        		MyAccountUI.createLoginDialog(this, r, false, true, false).show();
	        	}else
	        		AppHelper.buildPremiumDialog(this).show();
	        	value=true;
	        	break;
	        case 7:
	        	// Works the same as case 6, but the runnable opens the offline gallery and the
	        	// login dialog gets a different set of flags.
	        	if(AppHelper.isProVersion()){
		        	final Runnable r = new OpenOfflineGalleryRunnable(this);
		        	if(AppHelper.getAccount().isAuthenticated())
		        		r.run();
		        	else
		        		MyAccountUI.createLoginDialog(this, r, true, false, false).show();
	        	}else
	        		AppHelper.buildPremiumDialog(this).show();
	        	value=true;
	        	break;
	        case 8:	
	        	finish();
	        	value=true;
	        	break;
	        
	        case 2:
	        	final Intent intent = new Intent(this, TopGalleryUI.class);
	          	startActivity(intent);
	        	value=true;
	        	break;
	        	
		}
		return value;
	}

	@Override
	protected void onPause() {
		super.onPause();
		findViewById(R.id.titleRow).setVisibility(View.VISIBLE);
		// Undoes the registration made in onResume; the two calls must stay paired.
		unregisterReceiver(this.updateReceiver);
		AppHelper.onActivityPaused();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getApplicationContext();
		AppHelper.onActivityStarted();
		// Both broadcast actions go to the one update receiver.
		IntentFilter filter=new IntentFilter("com.zalvarex.memedroid.moreimagesavailable");
		filter.addAction("com.zalvarex.memedroid.updateimgvotes");
		registerReceiver(this.updateReceiver, filter);
		findViewById(R.id.titleRow).setVisibility(View.VISIBLE);
		Settings.getInstance();
		// Reading the sensitivity on every resume means a settings change takes effect when the
		// user comes back to the gallery.
		flingThreshold = Settings.getTouchSensitivity();
		if(AppHelper.isBlockerShown())
			finish();
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e) {
		if(AppHelper.debugEnabled)
			Log.d("Demotivapp", "SHOW PRESS");
	}
	
	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		if(AppHelper.debugEnabled)
			Log.d("Demotivapp", "TAP_EVENT");
		// A tap brings the hidden buttons back; the tap is not consumed.
		this.showButtonsRunnable.run();
		return false;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
			// The listener never consumes events on the image view; gestures are handled in
			// onTouchEvent.
			return false;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every event goes to the image view's own multi-touch handling first, and then to the
		// gesture detector, whose result is returned.
		final MultiTouchImageView mainView=(MultiTouchImageView)findViewById(R.id.main_image);
		mainView.handleTouch(event);
		return gestureDetector.onTouchEvent(event);
	}

    protected final void hideHeader(){
		findViewById(R.id.headwrapper).setVisibility(View.GONE);
	}
    
	protected final void showHeaderAnimated(){

		final View wrapped = findViewById(R.id.headwrapper);

		// The reverse of hideHeaderAnimated: the header is made visible first and then slides down
		// from minus its height to its place over 400 ms, with the main image moving along.
		Animation out=new TranslateAnimation(0.0f,0.0f,-wrapped.getHeight(),0.0f);
		out.setDuration(400);
		out.setFillAfter(false);
		findViewById(R.id.headwrapper).setVisibility(View.VISIBLE);
		findViewById(R.id.headwrapper).startAnimation(out);
		findViewById(R.id.main_image).startAnimation(out);
	}

	protected final void showBanDialog(){
		final UserSession account=AppHelper.getAccount();
		if(account.isBanned()){
			if(AppHelper.debugEnabled)
				Log.i("Gallery", "User is banned");
			// Remaining ban time in milliseconds, the session's last-check time minus now. A
			// negative value shows no dialog.
			long timeBanned = account.getLastCheck()-new Date().getTime();
			if(timeBanned<0){
				if(AppHelper.debugEnabled)
					Log.i("Gallery", "time banned<0 "+new Date().getTime());
			}else{
				final StringBuilder buffer=new StringBuilder();
				// For example, 190,800,000 ms gives 2 days with 18,000,000 ms left over, which is
				// 5 hours, so the text reads "2 days 5 hours". Minutes are dropped.
				long cdays=timeBanned/(24*60*60*1000l);
				if(cdays>0){
					timeBanned=timeBanned%(24*60*60*1000l);
					buffer.append(cdays).append(" ").append(getString(cdays==1? R.string.day : R.string.days)).append(" ");
				}
				final long chours=(timeBanned%(24*60*60*1000l))/(60*60*1000l);
				// Hours are shown when there are some, or when there are no whole days, so a ban
				// of under one hour reads "0 hours".
				if(chours>0||cdays<=0){
					buffer.append(chours).append(" ").append(getString(chours==1? R.string.hour : R.string.hours));
				}
				final StringBuilder msg = new StringBuilder(getString(R.string.banned_dialog_message));
				msg.append("\n")
						.append(getString(R.string.banned_dialog_reason)).append(" ").append(account.getBannedReason()).append("\n")
						.append(getString(R.string.banned_dialog_ban_end, buffer.toString()));
				new AlertDialog.Builder(this)
						.setTitle(R.string.banned_dialog_title)
						.setPositiveButton(R.string.ok, null)
						.setMessage(msg.toString())
						.show();
			}
		}
	}
	
	protected final void showReportDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = getLayoutInflater();
		final View content = inflater.inflate(R.layout.reportdialog, null, false);
		// The spinner's choices come from R.array.report_reasons. The Send button's listener is
		// given the spinner and the explanation field, and Cancel only closes the dialog.
		final Spinner spinner = (Spinner)content.findViewById(R.id.report_spinner);
		final EditText field = (EditText)content.findViewById(R.id.report_explain_et);
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.report_reasons, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		builder.setView(content)
		       .setTitle(R.string.image_report_title)
		       .setPositiveButton(R.string.send, new ReportClickListener(this, spinner, field))
		       .setNegativeButton(R.string.cancel, null);
		builder.show();
	}
	
}
