package com.zalvarex.memedroid.ui;

import android.util.Log;
import android.widget.RadioGroup;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.api.Settings;

/**
 * Stores the offline policy picked in the radio group as a number in Settings.
 */
final class OfflineModeCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds no state; each change is written straight through Settings.getInstance().
     */
    OfflineModeCheckListener() {}

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The stored numbers do not follow the button order: always ask is 0, don't ask over wifi
        // is 1, never ask and download is 2, never ask manual is 3.
        switch (checkedId) {
            case R.id.offline_always_ask:
                // Debug lines are written only while AppHelper.debugEnabled is set; the saved
                // value does not depend on it.
                if (AppHelper.debugEnabled)
                    Log.d("Examplesoft1","Click always ask");
                Settings.getInstance().setOfflinePolicy(0);
                break;
            case R.id.offline_never_ask_manual:
                if (AppHelper.debugEnabled)
                    Log.d("Examplesoft1","Click never ask manual");
                Settings.getInstance().setOfflinePolicy(3);
                break;
            case R.id.offline_dont_ask_over_wifi:
                if (AppHelper.debugEnabled)
                    Log.d("Examplesoft1","Click always ask on 3g");
                Settings.getInstance().setOfflinePolicy(1);
                break;
            case R.id.offline_never_ask_and_download:
                if (AppHelper.debugEnabled)
                    Log.d("Examplesoft1","Click never ask");
                Settings.getInstance().setOfflinePolicy(2);
                // An id outside these four leaves the stored policy unchanged.
                break;
        }
    }
}
