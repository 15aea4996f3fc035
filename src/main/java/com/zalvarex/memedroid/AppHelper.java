/*
 * Static helper that holds app-wide state and shared actions. It keeps a lazily created user
 * session, a pause flag, two Handlers and a flag that lets the blocker screen open only once.
 * Activity lifecycle calls drive background saving: onActivityPaused sets paused and posts
 * PauseResetRunnable 3 s later. If no onActivityStarted has cleared the flag by then, that
 * runnable calls requestFlush, which runs FlushRunnable on a new thread. onActivityStarted must
 * run before showAwardToast, because it creates the UI handler the toast is posted to.
 */
package com.zalvarex.memedroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.ui.BlockerActivity;

import java.util.ArrayList;

public final class AppHelper {

	public static boolean debugEnabled = false;
	/**
	 * Created on first getAccount call and then reused for the life of the process.
	 */
	private static UserSession account;


	/**
	 * A no-argument Handler binds to the Looper of the thread that first initializes this class,
	 * so PauseResetRunnable runs on that thread.
	 */
	private static Handler backgroundHandler = new Handler();

	private static Runnable flushTask = new FlushRunnable();
	/**
	 * Shared with PauseResetRunnable: set by onActivityPaused and cleared by onActivityStarted or
	 * by the delayed check.
	 */
	static boolean paused = false; 

	/**
	 * Set by either showBlocker method; no code shown here clears it, so the blocker opens at most
	 * once per process.
	 */
	private static boolean blockerShown = false;
	
	    public static AlertDialog buildPremiumDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.premium_needed_title).setMessage(R.string.premium_needed_message)
                    .setPositiveButton(R.string.visit_market, new MarketClickListener(context))
                    .setNegativeButton(R.string.cancel, null);
            return builder.create();
	}

	public static String getMarketUrl() {
                    return    "https://market.android.com/details?id=com.zalvarex.demotivapppro";
	}
	
	public static String getPackageMarketUrl() {
                    return    "https://market.android.com/details?id=" + App.getContext().getApplicationInfo().packageName ;
	}

	public static String getPackageName()
	{
		return  App.getContext().getApplicationInfo().packageName ;
		
	}
	
	/**
	 * Anonymous users are sent as id 1. For example, user 42 sharing image 7 gives c1=42&c2=7,
	 * then two spaces, a newline and the localized append text.
	 */
	public static String getShareComicUrl(GalleryImage image) {

		    long  id =1;
		    if(getAccount().isAuthenticated())
		   	 id= getAccount().getUserId();
		
		    String url ="http://www.funnypics.example/app/sharecomic.php?c1="+  id+ "&c2=" + image.getImageId() + "  \n";
		    url+= App.getContext().getString(R.string.share_comic_append);
		    
			return  url  ;
	}
	
	/**
	 * Same id rule as getShareComicUrl: 1 unless the session is authenticated.
	 */
	public static String getShareAppText() {
				    long  id =1;
				    if(getAccount().isAuthenticated())
				   	 id= getAccount().getUserId();
				    
                                                    String text =  App.getContext().getString(R.string.share_app_append);
                                                    text+= "\n" + "  http://www.funnypics.example/app/shareapp.php?c1="+  id;
                                                    
					return text  ;
}
	
	private static Handler uiHandler;

	/**
	 * Throws if onActivityStarted has never run, since uiHandler is null until then. Posting lets
	 * background threads show the toast on the handler's thread.
	 */
	public static void showAwardToast(String awardText, int resourceId, int points, Context context){
	        uiHandler.post(new ToastRunnable(awardText, resourceId, points, context));
	}

	/**
	 * True for a user id from 1 to 5000000, or for a package name ending in "pro" in any case. For
	 * example, an anonymous id 0 in a package ending "Pro" still returns true.
	 */
	public static boolean isProVersion() {
		long uid = getAccount().getUserId();
		if(uid > 0 && uid <= 5000000)return true;
		if (App.getContext().getApplicationInfo().packageName.toLowerCase().endsWith("pro"))
			return true;
			
		return false;
	}

	public static UserSession getAccount() {
		if (account == null) {
			account = new UserSession();
		}
		return account;
	}

	/**
	 * Server result 0 deletes the sent ids from the local store; any other code leaves them and
	 * only logs when debugEnabled. A null or empty list sends nothing.
	 */
	public static void sendVisitedImages() {
		ArrayList<Long> visitedIds = LocalStore.getInstance().takeVisitedIds();
		if (visitedIds != null && visitedIds.size() > 0) {
			int result = ServerApi.markImagesSeen(AppHelper.getAccount()
					.getUserId(), AppHelper.getAccount().getPassword(),
					visitedIds);
			switch (result) {
			case 0:
				LocalStore.getInstance().deleteVisited(visitedIds);
				break;
			default:
				if (debugEnabled) {
					Log.e("Demotivapp",
							"Error when sending visited images code=" + result);
				}
			}
		}
	}

	/**
	 * Falls back to 1 when the package lookup throws NameNotFoundException.
	 */
	public static int getVersionCode() {
		int verCode = 1;
		try {
			verCode = App
					.getContext()
					.getPackageManager()
					.getPackageInfo(App.getContext().getPackageName(),
							0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	/**
	 * Cleared by FlushRunnable when it finishes.
	 */
	static boolean flushScheduled = false;

	public static void requestFlush()
	{
                                                // Drops any pending post of flushTask on
                                                // backgroundHandler, then runs the flush on a new
                                                // thread.
                                                backgroundHandler.removeCallbacks(flushTask);
                                                new Thread(flushTask).start();
                                                if (debugEnabled) {
                                                                Log.i("Demotivapp15","Requesting async flush");
                                                }
	}
	
	public static void onActivityStarted() {
		// Created on the caller's thread, which is expected to be the UI thread, and reused on
		// later starts.
		if (uiHandler == null) {
			uiHandler = new Handler();
		}
		if (debugEnabled) {
			Log.d("Demotivapp",
					"Activity started pauseflag=false");
		}
		paused = false;
	}

	public static void onActivityPaused() {

		if (debugEnabled) {
			Log.d("Demotivapp", "Activity pause pauseflag=true");
		}
		paused = true;
		// A 3 s grace period: starting the next activity clears paused before the check runs, so
		// moving between screens does not trigger a flush.
		backgroundHandler.postDelayed(new PauseResetRunnable(), 3000);
	}

	
	public static void showBlockerDialog()
	{
                                                // The two blocker methods differ only in the
                                                // "blockaction" extra, 0 here and 1 in
                                                // showBlockerAlternate.
                                                if (!blockerShown) {

                                                                blockerShown = true;
                                                                Intent intent = new Intent(App.getContext(), BlockerActivity.class);
                                                                // NEW_TASK is required because the activity is
                                                                // started from the application context rather than
                                                                // from an Activity.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                intent.putExtra("blockaction", 0);

                                                                App.getContext().startActivity(intent);
                                                }
	}
	
	
	public static void showBlockerAlternate()
	{
                                                if (!blockerShown) {

                                                                blockerShown = true;
                                                                Intent intent = new Intent(App.getContext(), BlockerActivity.class);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                intent.putExtra("blockaction", 1);

                                                                App.getContext().startActivity(intent);
                                                }
	}
	
	public static boolean isBlockerShown() {
		return blockerShown;
	}

	public static void startLowPriorityThread() {
		Thread loaderThread = new StatsUpdateThread();
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
	}
	

	/**
	 * The bitmap fits if its bytes plus native heap in use plus a pad stay below the maximum heap.
	 * Example: 1000x1000 at 4 bytes is 4,000,000 bytes. With maxMemory at 67,108,864 the pad is
	 * max(3,145,728, 13,421,772) = 13,421,772. With native use at 20,000,000 the sum is
	 * 37,421,772, so the result is true.
	 */
	public static boolean fitsInMemory(long x,long y,int bytesPerPixel)
	{
		  if (debugEnabled)
		  {
		    Log.d("Demotivappmem","Checking if bitmap " + x +"x" + y + " density="+  bytesPerPixel +" fits in memory");
		  }
		  // The dimensions are long, so the product does not overflow for large bitmaps.
		  long bitmapSize = x* y;
		  bitmapSize*=  bytesPerPixel;
		  
		  
		    long nativeAllocated = Debug.getNativeHeapAllocatedSize();
		    
		    long pad  =  (long)  Math.max(3.0* 1024* 1024,Runtime.getRuntime().maxMemory()*0.2 ); 
		    
		    // add in a buffer to account for wrapper and metadata overhead
		    if ((bitmapSize   +  nativeAllocated +pad) < Runtime.getRuntime().maxMemory()) {

		      return true;
		    }
		    else {
		    	
		    	if (debugEnabled)
				  {
				       Log.d("Demotivappmem","reqsize= "  +bitmapSize + " allowcNativeMemo="+ nativeAllocated +" heapPad="+pad  +" runtimemaxmemo="+ Runtime.getRuntime().maxMemory());
				  }
		    	
		    
		      return false;
		    }
	}
	

	
}
