/*
 * Shows the state of the offline image store: a progress bar and labels for new and already-seen
 * images, the configured size and policy, and the download icon and button texts. onCreate
 * attaches the click listeners and calls refreshViews, which updates the size label, the policy
 * label and then the counts. onResume registers updateReceiver for two broadcast actions and
 * refreshes again, and onPause unregisters it. updateLabels reads the counts from OfflineGallery
 * and Settings and sets storeFull and downloading. Those two flags pick the button texts and
 * decide whether updateImage resets the icon or a message is sent to refreshHandler.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.OfflineGallery;
import com.zalvarex.memedroid.api.Settings;

public class OfflineManagerUI extends Activity
{
   ImageView downloadImage;
   /**
    * Set by updateLabels and read by updateImage to choose the full icon instead of the normal
    * one.
    */
   boolean storeFull=false;

   // Listens for offline store update broadcasts
   BroadcastReceiver updateReceiver=new OfflineManagerReceiver(this);
   /**
    * Lets updateLabels send the handler message only once when the end is first reached; cleared
    * when the end is no longer reached and on every resume.
    */
   boolean downloading=false;

   // Stuff for icon animation
   private final int refreshCode=0;
   /**
    * updateImage removes any pending message with what 0 from this handler before it sets a static
    * icon.
    */
   Handler refreshHandler=new WifiIconHandler(this);
   int refreshInterval=1;

   final void updateLabels() {
      //Urgh, fetch UI elements
      TextView pblabel=(TextView) findViewById(R.id.offline_pb_label);
      TextView newLabel=(TextView) findViewById(R.id.offline_new_label);
      TextView savedLabel=(TextView) findViewById(R.id.offline_seen_label);

      int progress=OfflineGallery.getInstance().countLoadable();
      int max=Settings.getInstance().getOfflineSize();
      int allready=OfflineGallery.getInstance().countInDisk();

      if (AppHelper.debugEnabled) Log.e("","Progress ="+progress+" Allready= "+allready);

      ProgressBar pb=(ProgressBar) findViewById(R.id.offline_pbar);
      // ProgressBar clamps progress values to its current max, so when the size changes all three
      // values are cleared before the new max is applied.
      if (max!=pb.getMax()) {
         pb.setMax(0);
         pb.setSecondaryProgress(0);
         pb.setProgress(0);
      }

      pb.setMax(max);
      pb.setSecondaryProgress(allready);
      pb.setProgress(progress);

      // The label shows the larger count: with progress 12, allready 30 and max 50 it reads
      // "30/50"; a size of 0 shows the disabled text.
      if (max!=0) pblabel.setText(Math.max(progress,allready)+"/"+max);
      else pblabel.setText(R.string.disabled);

      newLabel.setText(getString(R.string.new_images,progress));

      // Stored images that are not new: 30 on disk with 12 loadable gives 18 seen.
      savedLabel.setText(getString(R.string.seen_images,allready-progress));
      
      // Full only when the new-image count equals the size and is nonzero, so an empty store of
      // size 0 is not full.
      storeFull=((max==progress) && (progress!=0));
      
      // Only the change into the end-reached state sends a message; later calls while downloading
      // is already true send nothing.
      if ((OfflineGallery.getInstance().isEndReached()) && (!downloading)) {
         downloading=true;
         refreshHandler.sendEmptyMessage(0);
      } else if (!OfflineGallery.getInstance().isEndReached()) {
         downloading=false;
      }
      
      // When the store is not full and downloading is true, the buttons offer cancel and show the
      // downloading text, and the icon is left to the handler; otherwise updateImage stops the
      // handler and sets a static icon.
      if  ((storeFull)||(!downloading)) {
         if (storeFull) {
            downloadImage.setImageResource(R.drawable.wififull);
            ((TextView) findViewById(R.id.refill_button_label)).setText(R.string.offline_store_full);
         } else {
            ((TextView) findViewById(R.id.refill_button_label)).setText(R.string.offline_refill_store);
         }
         ((TextView) findViewById(R.id.empty_button_label)).setText(R.string.offline_empty_store);

         updateImage();
        
      } else {
         ((TextView) findViewById(R.id.empty_button_label)).setText(R.string.cancel);
         ((TextView) findViewById(R.id.refill_button_label)).setText(R.string.downloading);
      }

   }

   final void updatePolicyLabel() {
      String[] policies=getResources().getStringArray(R.array.offline_store_policies);
      int policy=Settings.getInstance().getOfflinePolicy();
      String policyString="";
      
      if (policy < policies.length) policyString=policies[policy];
      else if (policies.length > 0) { policyString=policies[0];  }
      else policyString=getString(R.string.error);
      
      ((TextView) findViewById(R.id.offline_label_policy)).setText(policyString);
   }
   
   final void updateSizeLabel() {
      int max=Settings.getInstance().getOfflineSize();
      if (max==0) ((TextView) findViewById(R.id.offline_label_size)).setText(R.string.disabled);
      else ((TextView) findViewById(R.id.offline_label_size)).setText(getString(R.string.preferences_offline_up_to,max));
   }

   protected final void refreshViews()
   {
      updateSizeLabel();
      updatePolicyLabel();
      updateLabels();
   }

   protected final void updateImage() {
      // Dropping pending messages of what 0 stops further handler updates before the static image
      // is set.
      refreshHandler.removeMessages(0);

      if (!storeFull) downloadImage.setImageResource(R.drawable.wifi1);
      else downloadImage.setImageResource(R.drawable.wififull);
      
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.offline_store_status);

      getApplicationContext();
      AppHelper.onActivityStarted();

      findViewById(R.id.offline_button_empty).setOnClickListener(new CancelDownloadsClickListener(this));
      findViewById(R.id.offline_size_container).setOnClickListener(new StoreSizeClickListener(this));
      findViewById(R.id.offline_policy_container).setOnClickListener(new StorePolicyClickListener(this));
      findViewById(R.id.offline_button_refill).setOnClickListener(new OfflineSizeClickListener(this));

      // downloadImage has to be assigned before refreshViews, because updateLabels and updateImage
      // write to it.
      downloadImage=(ImageView) findViewById(R.id.offline_download_image);
      refreshViews();

   }

   @Override
   protected void onPause()
   {
      super.onPause();
      // Pairs with the registerReceiver call in onResume, so broadcasts are only handled while the
      // activity is resumed.
      this.unregisterReceiver(updateReceiver);
      updateImage();
      AppHelper.onActivityPaused();
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      IntentFilter filter=new IntentFilter("com.zalvarex.memedroid.updateoffline");
      filter.addAction("com.zalvarex.memedroid.downloadfinished");
      this.registerReceiver(updateReceiver,
                            filter);

      getApplicationContext();
      AppHelper.onActivityStarted();

      // The receiver is already registered at this point, and the pause that follows finish still
      // unregisters it.
      if (AppHelper.isBlockerShown()) finish();

      // Resetting the flag makes updateLabels check isEndReached again and resend the handler
      // message if the end is reached.
      downloading = false;
      refreshViews();
   }

}
