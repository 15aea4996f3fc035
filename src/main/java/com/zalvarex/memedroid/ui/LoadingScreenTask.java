/*
 * Startup work for the loading screen: background setup with status text, then a check on whether
 * to refresh the offline gallery. doInBackground prepares the cache, re-authenticates a signed-in
 * account, forces offline off for non-pro builds, sets up singletons and prunes cached files.
 * onPostExecute, if the screen is active, sends message 0 to move on unless it shows the download
 * prompt. In that case the prompt's buttons send the message.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalvarex.common.device.DeviceUtils;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.MainGallery;
import com.zalvarex.memedroid.OfflineGallery;
import com.zalvarex.memedroid.api.ImageCache;
import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.Settings;

import java.util.Date;

final class LoadingScreenTask extends AsyncTask
{
    final LoadingScreenUI loadingUi;

    LoadingScreenTask(final LoadingScreenUI loadingScreen)
    {
        loadingUi = loadingScreen;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Each string reaches onProgressUpdate on the UI thread, which shows it inside the
        // subtitle format.
        publishProgress(new String[] {
            loadingUi.getString(R.string.loading_splash_connecting_server)
        });
        Date start = new Date();
        ImageCache.createNoMediaFiles();
        // Only an account already marked authenticated calls authenticate again; signed-out users
        // make no login call here.
        if (AppHelper.getAccount().isAuthenticated())
            AppHelper.getAccount().authenticate();
        // Non-pro builds get policy 3, size 0, toggle off and the stored offline items cleared.
        // With size 0 the test count < 0 in onPostExecute never passes, so no prompt appears.
        if(!AppHelper.isProVersion())
        {
            if(AppHelper.debugEnabled)
                Log.e("Demotivapp", "Is not cool version");
            Settings.getInstance().setOfflinePolicy(3);
            Settings.getInstance().setOfflineSize(0);
            Settings.getInstance().setOfflineToggle(false);
            LocalStore.getInstance().clearOffline();
        }
        if(AppHelper.debugEnabled)
            Log.d("Demotivapp", "Init user took " + ((new Date()).getTime() - start.getTime()));
        // start is reset so the next debug timing covers only the following phase.
        start = new Date();
        publishProgress(new String[] {
            loadingUi.getString(R.string.loading_splash_init_app)
        });
        // Calling getInstance here runs any first-time setup of these singletons on the background
        // thread instead of the UI thread.
        Settings.getInstance();
        MainGallery.getInstance().reset();
        GalleryManager.getInstance();
        publishProgress(new String[] {
            loadingUi.getString(R.string.loading_splash_updating_cache)
        });
        if(AppHelper.debugEnabled)
            Log.d("Demotivapp", "Init images " + ((new Date()).getTime() - start.getTime()));
        ImageCache.pruneUnusedFiles();
        // The stats and offline phases only publish their labels; no work runs between these two
        // updates.
        publishProgress(new String[] {
            loadingUi.getString(R.string.loading_splash_updating_stats)
        });
        publishProgress(new String[] {
            loadingUi.getString(R.string.loading_splash_checking_offline)
        });
        // Nothing is returned; onPostExecute reads settings and gallery state instead.
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if(AppHelper.debugEnabled)
            Log.d("Demotivapp", "End onPostExecute");
        // If the screen went inactive meanwhile, neither a dialog nor a handler message follows.
        if(loadingUi.active)
        {
            int offlineCount = OfflineGallery.getInstance().countNotBroken();
            Settings.getInstance();
            int offlineSize = Settings.getOfflineSize();
            // An offline refresh is considered only when the device is online and the account is
            // signed in. Every other case sends message 0 right away.
            if(DeviceUtils.isNetworkConnected(App.getContext()))
            {
                if(AppHelper.getAccount().isAuthenticated())
                {
                    // The refresh applies when fewer than three quarters of the wanted items are
                    // usable. With size 40 the limit is 30, so 29 usable items qualify and 30 do
                    // not.
                    if((double)offlineCount < (double)offlineSize * 0.75D)
                    {
                        // Depending on the offline policy, download right away, ask the user or do nothing
                        boolean autoDownload;
                        boolean showDialog;
                        Settings.getInstance();
                        // Policy 0 always asks and 2 always downloads. Policy 1 downloads on a
                        // connected Wi-Fi network and asks otherwise. Any other value does
                        // neither.
                        switch(Settings.getOfflinePolicy())
                        {
                        case 0:
                            autoDownload = false;
                            showDialog = true;
                            break;

                        case 1:
                            ConnectivityManager connectivitymanager = (ConnectivityManager)App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            // A null NetworkInfo counts as disconnected.
                            NetworkInfo networkinfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            boolean wifiDisconnected;
                            if(networkinfo != null)
                                wifiDisconnected = !networkinfo.isConnected();
                            else
                                wifiDisconnected = true;
                            if(wifiDisconnected)
                            {
                                autoDownload = false;
                                showDialog = true;
                            } else
                            {
                                autoDownload = true;
                                showDialog = false;
                            }
                            break;

                        case 2:
                            autoDownload = true;
                            showDialog = false;
                            break;

                        default:
                            autoDownload = false;
                            showDialog = false;
                            break;
                        }
                        if(showDialog)
                        {
                            StringBuilder stringbuilder = new StringBuilder();
                            // For 12 usable items of 40 the text is the first string, " 12/40 ",
                            // the second string, a space and the third string.
                            stringbuilder.append(loadingUi.getString(R.string.offline_loding_dialog1)).append(" ").append(offlineCount).append("/").append(offlineSize).append(" ");
                            stringbuilder.append(loadingUi.getString(R.string.offline_loding_dialog2)).append(" ").append(loadingUi.getString(R.string.offline_loding_dialog3));
                            AlertDialog.Builder builder = new AlertDialog.Builder(loadingUi);
                            android.view.LayoutInflater layoutinflater = loadingUi.getLayoutInflater();
                            int layoutId = R.layout.offlinepreferences;
                            TextView textview = (TextView)layoutinflater.inflate(layoutId, null, false).findViewById(R.id.offline_pref_header);
                            textview.setVisibility(View.VISIBLE);
                            textview.setText(stringbuilder.toString());
                            // The dialog cannot be cancelled, so Download or Later is the only way
                            // out, and both send the handler message that leaves the splash
                            // screen.
                            builder.setView(MyAccountUI.createOfflinePreferencesView(loadingUi, stringbuilder.toString())).setPositiveButton(loadingUi.getString(R.string.download), new OfflineDownloadDialogListener(this)).setNegativeButton(loadingUi.getString(R.string.later), new OfflineLaterDialogListener(this)).setCancelable(false).show();
                        } else
                        {
                            // The handler message is sent as soon as reloadFromServer returns.
                            if(autoDownload)
                                OfflineGallery.getInstance().reloadFromServer();
                            loadingUi.handler.sendEmptyMessage(0);
                        }
                    } else
                    {
                        loadingUi.handler.sendEmptyMessage(0);
                    }
                } else
                {
                    loadingUi.handler.sendEmptyMessage(0);
                }
            } else
            {
                loadingUi.handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected final void onPreExecute()
    {
    }

    @Override
    protected final void onProgressUpdate(Object params[])
    {
        // Each publishProgress call passes a one-element String array; an empty array or a null
        // string changes nothing.
        String messages[] = (String[])params;
        if(messages.length > 0)
        {
            String message = messages[0];
            if(message != null)
                ((TextView)loadingUi.findViewById(R.id.loading_message)).setText(loadingUi.getString(R.string.loading_screen_subtitle, message));
        }
    }
}
