/*
 * A preference whose row is inflated from the progressbarpreference layout, with the standard
 * preference view placed inside preference_super_container next to a progress bar and a label. The
 * max, progress, secondary progress and label fields keep values across view rebuilds.
 * onCreateView applies each one to the new view when it holds a value, with max applied first.
 */
package com.zalvarex.memedroid.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;

public class ProgressBarPreference extends Preference
{
   private ProgressBar progressBar;
   private TextView progressLabel;
   /**
    * -1 means not set; onCreateView skips negative values.
    */
   private int progress=-1;
   private int secondaryProgress=-1;
   private int max=-1;
   private String label;

   @Override
   public View getView(View convertView, ViewGroup parent)
   {
      if (AppHelper.debugEnabled) Log.d("Demotivapp0","getView "+toString());

      return super.getView(convertView, parent);
   }

   public ProgressBarPreference(Context context,
                                AttributeSet attrs,
                                int defStyle)
   {
      super(context, attrs, defStyle);
   }

   public ProgressBarPreference(Context context,
                                AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   protected View onCreateView(ViewGroup parent)
   {
      if (AppHelper.debugEnabled) Log.d("Demotivapp0","createView");

      // Inflated without a parent; the view built by the superclass is then added to the container
      // in the layout.
      View v=((LayoutInflater) App.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.progressbarpreference,null,false);

      ((ViewGroup) v.findViewById(R.id.preference_super_container)).addView(super.onCreateView(parent));

      progressBar=(ProgressBar) v.findViewById(R.id.preference_progress_bar);
      progressLabel=(TextView) v.findViewById(R.id.preference_progress_label);

      // The bar's current progress values are read, max is reset through 0 to the saved value, and
      // the read values are applied again.
      if (max>=0) {
         if (AppHelper.debugEnabled) Log.i("Demotivapp0","Saved Max="+max);
         ProgressBar pb=progressBar;

         int mymax=max;
         int myprogress=pb.getProgress();
         int myseprog=pb.getSecondaryProgress();

         pb.setMax(0);
         pb.setMax(mymax);

         pb.setProgress(myprogress);
         pb.setSecondaryProgress(myseprog);

      }
      // Applied after max, so the saved progress is clamped against the saved max rather than the
      // layout's max.
      if (progress>=0) {
         if (AppHelper.debugEnabled) Log.i("Demotivapp0","Saved Progress="+progress);
         progressBar.setProgress(progress);
      }
      
      if (secondaryProgress>=0) {
         if (AppHelper.debugEnabled) Log.i("Demotivapp0","Saved Sec Progress="+secondaryProgress);
         progressBar.setSecondaryProgress(secondaryProgress);
      }
      
      // A null label leaves the layout's own text in place.
      if (label!=null) {
         if (AppHelper.debugEnabled) Log.i("Demotivapp0","Saved Label="+label);
         progressLabel.setText(label);
      }
      progressBar.invalidate();
      return v;
   }

}
