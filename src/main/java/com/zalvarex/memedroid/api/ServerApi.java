/*
 * Wraps the app's server calls as blocking static methods. Each one checks connectivity, builds a
 * form-encoded packet, posts it through HttpClientHelper.postForm and turns the reply into a
 * status code, a list or a raw string. Votes, comments, seen images, stats and favourites nest
 * their fields, password included, in one JSON object sent as a single form field, while account
 * and report calls send plain form fields. Replies are JSON objects whose "stat" field is the
 * status: 0 is success, 1000 is used here for a missing or unparsable reply, and 1001 when the
 * device is offline. Besides the endpoint URLs, fixed once at class load through getBaseUrl, the
 * class keeps a server clock offset that comment replies write and getServerTime reads.
 */
package com.zalvarex.memedroid.api;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zalvarex.achievement.Stat;
import com.zalvarex.achievement.StatsManager;
import com.zalvarex.common.device.DeviceUtils;
import com.zalvarex.common.http.HttpClientHelper;
import com.zalvarex.common.locale.LanguageUtils;
import com.zalvarex.debug.PerformanceLogger;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.Comment;
import com.zalvarex.memedroid.ImageRegistry;
import com.zalvarex.memedroid.OfflineGallery;
import com.zalvarex.memedroid.UserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instances; every method is static and waits for the server reply on the calling thread
 * before returning.
 */
final public class ServerApi {

    /**
     * Changing this after the class has loaded has no effect, because the URL fields below are
     * final and built once in the static block.
     */
    private static boolean useTestServer = false;

    /**
     * Endpoint URLs, each made of the base from getBaseUrl plus a script name; loginUrl is
     * protected while the others are public.
     */
    public static final String imagesUrl;
    public static final String randomImagesUrl;
    public static final String offlineImagesUrl;
    public static final String topImagesUrl;
    protected static final String loginUrl;
    public static final String sendCommentUrl;
    public static final String commentsUrl;
    public static final String registerUrl;
    public static final String registerSeenUrl;
    public static final String registerVoteUrl;
    public static final String updateStatsUrl;
    public static final String changePasswordUrl;
    public static final String forgotPasswordUrl;
    public static final String resendActivationEmailUrl;
    public static final String registerFavouritesUrl;
    public static final String reportImageUrl;
    public static final String rankingUrl;
    public static final String reportCommentUrl;
    public static final String registerCommentVoteUrl;

    static {
        // getBaseUrl is called again for every field, so they share one base only because its
        // inputs do not change while the block runs.
        imagesUrl = getBaseUrl() + "images.php";
        randomImagesUrl = getBaseUrl() + "imagesr.php";
        offlineImagesUrl = getBaseUrl() + "imagesoffline.php";
        topImagesUrl = getBaseUrl() + "top_images.php";
        loginUrl = getBaseUrl() + "login.php";
        commentsUrl = getBaseUrl() + "comments.php";
        registerUrl = getBaseUrl() + "register.php";
        changePasswordUrl = getBaseUrl() + "changepass.php";
        sendCommentUrl = getBaseUrl() + "sendcomment.php";
        registerSeenUrl = getBaseUrl() + "registerseen.php";
        registerVoteUrl = getBaseUrl() + "registervote.php";
        registerCommentVoteUrl = getBaseUrl() + "registervotec.php";
        updateStatsUrl = getBaseUrl() + "updatestats.php";
        forgotPasswordUrl = getBaseUrl() + "forgotpassword.php";
        resendActivationEmailUrl = getBaseUrl() + "resend_activation_email.php";
        registerFavouritesUrl = getBaseUrl() + "registerfavourites.php";
        reportImageUrl = getBaseUrl() + "reportimage.php";
        reportCommentUrl = getBaseUrl() + "report_comment.php";
        rankingUrl = getBaseUrl() + "ranking.php";
    }

    /**
     * Seconds by which the local clock runs ahead of the server (local minus server); it starts at
     * 0 and only parseServerTime changes it.
     */
    private static long serverTimeOffset = 0;

    /**
     * Reports the device as unlicensed with the given retry count and returns the reply's stat
     * through parseStatus: 1001 when offline, 1000 when the reply is missing or not JSON. The
     * licensing.url system property can replace the target URL.
     */
    public static int reportNotLicensed(int retries) {
        int result = 1000;

        // Connectivity is checked once before posting; if the connection drops later, the result
        // depends on what postForm returns, and a null reply becomes 1000.
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
            packet.add(new BasicNameValuePair("retries", String.valueOf(retries)));
            packet.add(new BasicNameValuePair("reporter", "REPORT_KEY_PLACEHOLDER"));
            packet.add(new BasicNameValuePair("app", "Demotivapp"));

            String reportNotLicensedUrl = System.getProperty("licensing.url", "https://www.licensing.example/app/report_not_licensed.php");
            result = parseStatus(HttpClientHelper.postForm(reportNotLicensedUrl, packet));
        } else
            result = 1001;

        return result;
    }

    /**
     * Registers a vote on an image by posting the JSON packet in the votedPacket form field with
     * the device id. Returns the server stat, 1001 when offline, or 1000 on no reply or a JSON
     * error; the vote value is forwarded without any range check.
     */
    public static int voteImage(Long user_id, String user_pass, long image_id, int vote) {

        int result = 1000;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            // Building voting declaration
            JSONObject votePacketObject = new JSONObject();

            try {
                votePacketObject.put("user_id", user_id);
                votePacketObject.put("user_pass", user_pass);
                votePacketObject.put("image_id", image_id);
                votePacketObject.put("vote", vote);

                ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
                packet.add(new BasicNameValuePair("votedPacket", votePacketObject.toString()));
                packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
                // The debug log goes through maskPassword, so the password is hidden in logcat
                // while the packet actually sent still carries it.
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp6", "sin Sending vote=" + maskPassword(votePacketObject));

                String answer = HttpClientHelper.postForm(registerVoteUrl, packet);
                if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout(voteimage):" + answer);
                result = parseStatus(answer);
            } catch (JSONException e) {
                e.printStackTrace();
                result = 1000;
            }
        } else
            result = 1001;
        return result;

    }

    /**
     * Reports an image with a reason and a free-text description as plain form fields, without the
     * device id; the result is the stat from parseReport, or 1001 when offline. user_id goes
     * through String.valueOf, so a null id is posted as the text "null".
     */
    public static int reportImage(Long user_id, String user_pass, long image_id, String reportReason, String description) {
        int result = 0;

        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();

            packet.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
            packet.add(new BasicNameValuePair("user_pass", user_pass));
            packet.add(new BasicNameValuePair("image_id", String.valueOf(image_id)));
            packet.add(new BasicNameValuePair("reason", reportReason));
            packet.add(new BasicNameValuePair("description", description));

            String answer = HttpClientHelper.postForm(reportImageUrl, packet);
            result = parseReport(answer);
        } else
            result = 1001;

        return result;
    }

    /**
     * Posts a comment and, unlike the other write calls, reads the reply through parseServerTime,
     * so a reply carrying a time also resets serverTimeOffset before the stat is returned.
     */
    public static int sendComment(Long user_id, String user_pass, Long image_id,
                                  String comment) {

        int result = 1000;

        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            // Building comment declaration

            JSONObject commentPacketObject = new JSONObject();

            try {
                commentPacketObject.put("user_id", user_id);
                commentPacketObject.put("user_pass", user_pass);
                commentPacketObject.put("image_id", image_id);
                commentPacketObject.put("comment", comment);

                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp6", "sin sendcomment =" + maskPassword(commentPacketObject));
                ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
                packet.add(new BasicNameValuePair("commentPacket", commentPacketObject.toString()));
                packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
                String answer = HttpClientHelper.postForm(sendCommentUrl, packet);
                result = ServerApi.parseServerTime(answer);
            } catch (JSONException e) {
                e.printStackTrace();
                result = 1000;
            }
        } else
            result = 1001;

        return result;
    }

    /**
     * Sends the ids of viewed images as one JSON array under image_id; an empty list still sends a
     * request with an empty array. Elements must be Long objects, because the cast throws
     * ClassCastException for anything else and this method does not catch it.
     */
    public static int markImagesSeen(Long user_id, String user_pass,
                                     ArrayList image_ids) {
        int result = 1000;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            // Building voting declaration
            JSONObject seenPacketObject = new JSONObject();

            try {
                seenPacketObject.put("user_id", user_id);
                seenPacketObject.put("user_pass", user_pass);

                JSONArray idList = new JSONArray();
                for (Object image_id : image_ids) {
                    idList.put((Long) image_id);
                }
                seenPacketObject.put("image_id", idList);
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp6", "sin visited imsges =" + maskPassword(seenPacketObject) + "=");
                ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
                packet.add(new BasicNameValuePair("seenpacket", seenPacketObject.toString()));
                packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
                String answer = HttpClientHelper.postForm(registerSeenUrl, packet);
                if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout(visitedanswer):" + answer);
                result = parseStatus(answer);


            } catch (JSONException e) {
                e.printStackTrace();
                result = 1000;
            }
        } else
            result = 1001;
        return result;


    }

    /**
     * Uploads the visible stats that are not yet synchronized, keyed as "s" plus the stat id (id 7
     * becomes "s7"), and lets parseStats apply the values the server echoes back. Each stat put in
     * the packet is marked as sending before the request goes out.
     */
    public static int sendStats(Long user_id, String user_pass,
                                boolean force) {
        // Returned unchanged when offline: no network is 1001, as in the other calls.
        int result = 1001;

        if (AppHelper.debugEnabled) Log.i("Demotivapp11", "Send stats requested");

        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            // Building stats declaration

            JSONObject statsPacketObject = new JSONObject();

            try {
                statsPacketObject.put("user_id", user_id);
                statsPacketObject.put("user_pass", user_pass);

                // make sure the stats manager is initialised before reading its stats
                StatsManager.getInstance();
                // With force set, a request goes out even when no stat changed, but only if the
                // stats list is non-empty; a null or empty list returns 1004 whatever force is.
                ArrayList<Stat> stats = StatsManager.getStats();
                boolean needSend = false;
                if (stats != null && stats.size() != 0) {
                    LocalStore.getInstance().logStats();
                    for (Stat stat : stats) {
                        // Hidden and already synchronized stats are skipped, so with force set and
                        // nothing pending, the packet holds just user_id and user_pass.
                        if (stat.isVisible() && !stat.isSynchronized()) {
                            statsPacketObject.put("s" + stat.getId(), stat.getValue());
                            stat.markSending();
                            needSend = true;
                        }
                    }

                    if (needSend || force) {
                        ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
                        packet.add(new BasicNameValuePair("statsPacket", statsPacketObject.toString()));
                        packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
                        if (AppHelper.debugEnabled)
                            Log.d("Demotivapp6", "sin Sending stats=" + maskPassword(statsPacketObject));
                        String answer = HttpClientHelper.postForm(updateStatsUrl, packet);
                        result = parseStats(answer);
                    } else {
                        if (AppHelper.debugEnabled)
                            Log.w("Demotivapp11", "Send stats requested but there's no new stats to sync");
                        result = 1004;
                    }
                } else {
                    if (AppHelper.debugEnabled)
                        Log.w("Demotivapp11", "Send stats requested but there's no new stats to sync");
                    result = 1004;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = 1000;
            }
        }
        return result;


    }

    /**
     * Asks the server to resend the activation email, using the device's current language flag
     * from LanguageUtils instead of a caller-supplied one as forgotPassword does.
     */
    public static int resendActivationEmail(String email) {
        int result = 1000;

        if (DeviceUtils.isNetworkConnected(App.getContext())) {

            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("email", email));
            packet.add(new BasicNameValuePair("lang", String.valueOf(LanguageUtils.getLanguageFlag())));
            packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));

            String answer = HttpClientHelper.postForm(resendActivationEmailUrl, packet);
            result = parseChangePassword(answer);

        } else
            result = 1001;

        return result;
    }

    /**
     * Requests a password-reset mail for the address in the given language flag; the stat comes
     * back through parseChangePassword, which only adds a debug log before calling parseStatus.
     */
    public static int forgotPassword(String email, int lang) {
        int result = 1000;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {

            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("email", email));
            packet.add(new BasicNameValuePair("lang", String.valueOf(lang)));
            packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
            String answer = HttpClientHelper.postForm(forgotPasswordUrl, packet);
            result = parseChangePassword(answer);

        } else
            result = 1001;
        return result;


    }

    /**
     * Changes the password by sending the username, current password and new password as plain
     * form fields; returns the stat, 1000 on no reply or bad JSON, 1001 when offline.
     */
    public static int changePassword(String username, String currentPassword, String newPassword) {
        int result = 1000;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {

            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("username", username));
            packet.add(new BasicNameValuePair("password", currentPassword));
            packet.add(new BasicNameValuePair("newpassword", newPassword));
            packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
            String answer = HttpClientHelper.postForm(changePasswordUrl, packet);
            result = ServerApi.parseChangePassword(answer);

        } else
            result = 1001;
        return result;


    }

    /**
     * Creates an account and returns the server's stat unchanged, leaving it to the caller to
     * interpret each code; 1000 and 1001 keep their usual meaning.
     */
    public static int register(String username, String password, String email, int lang) {
        int result = 1000;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {

            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("username", username));
            packet.add(new BasicNameValuePair("password", password));
            packet.add(new BasicNameValuePair("email", email));
            packet.add(new BasicNameValuePair("lang", String.valueOf(lang)));
            packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
            String answer = HttpClientHelper.postForm(registerUrl, packet);
            if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout(register):" + answer);

            result = parseStatus(answer);

        } else
            result = 1001;
        return result;


    }

    /**
     * Current time in epoch seconds, corrected by serverTimeOffset so it follows the server's
     * clock. Example: with the local clock at 1000 s and the server having reported 990 s, the
     * offset is 10 and this returns 990. Until a comment reply sets the offset, it is plain local
     * time.
     */
    public static long getServerTime() {
        Log.d("Demotivapp6", "Date.getTime()=" + (new Date().getTime()) + "   server_dif=" + serverTimeOffset);
        Log.d("Demotivapp6", "Date.getTime()=" + (new Date().getTime() - serverTimeOffset));
        return new Date().getTime() / 1000 - serverTimeOffset;
    }

    /**
     * Returns the raw ranking reply body without parsing it, or null when offline. user_id is
     * added only when it differs from UserSession.ZERO_ID, and no device id is sent.
     */
    public static String getRanking(Long user_id) {
        String answer = null;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            if (user_id != UserSession.ZERO_ID)
                packet.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
            answer = HttpClientHelper.postForm(rankingUrl, packet);
            if (AppHelper.debugEnabled)
                Log.d("Demotivapp6", "ranking_response=" + answer);

        } else {
            if (AppHelper.debugEnabled)
                Log.d("Demotivapp6", "ranking:not connected to internet");
        }
        return answer;
    }

    /**
     * Fetches an image's comments in the fixed window 0 to 1000 and returns the Comment list from
     * parseComments. Null means offline or a failed parse, while an empty list can also mean the
     * reply body was null.
     */
    public static ArrayList getComments(Long user_id, long image_id) {

        ArrayList comments = null;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("image_id", String.valueOf(image_id)));
            packet.add(new BasicNameValuePair("start", String.valueOf(0)));
            packet.add(new BasicNameValuePair("end", String.valueOf(1000)));
            packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
            if (user_id != UserSession.ZERO_ID)
                packet.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));

            if (AppHelper.debugEnabled)
                Log.d("Demotivapp6", "Requesting Comments: image_id=" + image_id + ": start=0 end=1000userid=" + user_id);

            String answer = HttpClientHelper.postForm(commentsUrl, packet);
            comments = parseComments(answer);
        }
        return comments;
    }

    /**
     * Downloads images newer than fromTimestamp and returns at most count of them, or an empty
     * Vector when offline.
     */
    public static Vector getImages(Long fromTimestamp, int count, boolean isOffline, boolean onlyUnseen) {
        Vector images = new Vector();

        if (AppHelper.debugEnabled)
            Log.d("Demotivapp6", "Getting " + count + " images unseen=" + onlyUnseen + " with timestamp=" + fromTimestamp);
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            // Example: count 10 with 5 images in the offline gallery requests 15, merges local
            // votes into all of them, then keeps only the first 10.
            int numberRequest = count + OfflineGallery.getInstance().size();

            //creo packet
            String dateTimestamp;
            // A timestamp of 0 or less is replaced by a fixed default; fromTimestamp is unboxed
            // here, so it must not be null.
            if (fromTimestamp > 0)
                dateTimestamp = String.valueOf(fromTimestamp);
            else
                dateTimestamp = String.valueOf(1988150400L);

            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            String val = String.valueOf(numberRequest);
            packet.add(new BasicNameValuePair("number", val));
            packet.add(new BasicNameValuePair("date_timestamp", dateTimestamp));

            String availableLangFlag = String.valueOf(Settings.getInstance().getDesiredLanguages());

            packet.add(new BasicNameValuePair("lang", availableLangFlag));
            packet.add(new BasicNameValuePair("vc", String.valueOf(AppHelper.getVersionCode())));
            String devid = DeviceUtils.getAndroidId(App.getContext());
            packet.add(new BasicNameValuePair("devid", devid));
            String simcountry = DeviceUtils.getSimCountry(App.getContext());
            packet.add(new BasicNameValuePair("country", simcountry));
            // Authenticated users get the random or offline endpoint with their credentials and
            // the only_new flag. Anonymous requests go to imagesUrl without user fields or
            // only_new, so onlyUnseen has no effect for them.
            if (AppHelper.getAccount().isAuthenticated()) {
                //Synk de vistos locales para poder pedir imágenes diferentes a las que ya he visto
                if (onlyUnseen) {
                    // await has no timeout, so the request waits until syncSeenAsync releases the
                    // latch; an interrupt ends the wait and the request then goes ahead.
                    CountDownLatch countDown = new CountDownLatch(1);

                    AppHelper.getAccount().syncSeenAsync(countDown);
                    try {
                        countDown.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The password travels in the form, while the debug log below prints it as ***.
                String user = String.valueOf(AppHelper.getAccount().getUserId());
                packet.add(new BasicNameValuePair("user_id", user));
                String user_pass = AppHelper.getAccount().getPassword();
                packet.add(new BasicNameValuePair("user_pass", user_pass));
                String onlyUnseenStr = "0";
                if (onlyUnseen) {
                    onlyUnseenStr = "1";
                }
                packet.add(new BasicNameValuePair("only_new", onlyUnseenStr));

                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp6", "sin number(" + android.os.Process.myPid() + ")=" + (String.valueOf(numberRequest)) + " Timestamp" + dateTimestamp + "Language=" + Settings.getInstance().getDesiredLanguages() + " user_id=" + AppHelper.getAccount().getUserId() + " user_pass=***" +
                            " onlynew=" + onlyUnseenStr +
                            " VC=" + AppHelper.getVersionCode());

                String baseurl;
                // Both branches pass the same arguments to parseImages; isOffline picks the URL
                // and sets the offline flag on the registered images. Every call from this method
                // passes isFavorites and toDatabase as false, so nothing is stored in LocalStore
                // from here.
                if (isOffline) {
                    //Estoy en true offline mode, la aplicación se encuentra en un estado offline
                    if (AppHelper.debugEnabled) Log.d("Demotivapp6", "querieing " + offlineImagesUrl);
                    baseurl = ServerApi.offlineImagesUrl;
                    images = parseImages(HttpClientHelper.postForm(baseurl, packet), numberRequest, isOffline, false, false);
                } else {
                    baseurl = ServerApi.randomImagesUrl;
                    images = parseImages(HttpClientHelper.postForm(baseurl, packet), numberRequest, isOffline, false, false);
                }
            } else {
                //No hay sesión, no pueden venir imágenes de favoritos
                String baseurl = ServerApi.imagesUrl;
                images = parseImages(HttpClientHelper.postForm(baseurl, packet), numberRequest, isOffline, false, false);
            }

            // mergeVotes runs on the full downloaded list, before it is cut to count.
            OfflineGallery.getInstance().mergeVotes(images);
        }
        // The cut to count also runs when offline, where the Vector is still empty.
        List list = images.subList(0,Math.min(images.size(),count));
        images = new Vector(list);

        return images;
    }

    /**
     * Fetches a page of top images for the given period between start and stop. Returns an empty
     * Vector when offline, and the result is not cut to the page size.
     */
    public static Vector getTopImages(Long user_id, String period, int start, int stop) {

        Vector images = new Vector();
        if (DeviceUtils.isNetworkConnected(App.getContext())) {

            //creo packet
            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("period", period));

            String val = String.valueOf(start);
            packet.add(new BasicNameValuePair("start", val));
            val = String.valueOf(stop);
            packet.add(new BasicNameValuePair("end", val));
            val = String.valueOf(Settings.getInstance().getDesiredLanguages());
            packet.add(new BasicNameValuePair("lang", val));
            val = String.valueOf(AppHelper.getVersionCode());
            packet.add(new BasicNameValuePair("vc", val));
            val = DeviceUtils.getAndroidId(App.getContext());
            packet.add(new BasicNameValuePair("devid", val));
            val = DeviceUtils.getSimCountry(App.getContext());
            packet.add(new BasicNameValuePair("country", val));
            if (user_id != UserSession.ZERO_ID) {
                packet.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
            }
            if (AppHelper.debugEnabled)
                Log.d("Demotivapp6", "Requesting Top " + period + ": start=" + start + " end=" + stop + " lang=" + Settings.getInstance().getDesiredLanguages() + " userid=" + user_id);


            String answer = HttpClientHelper.postForm(topImagesUrl, packet);
            // The page size only sets the Vector's initial capacity. Math.abs keeps it
            // non-negative when stop is below start (start 40, stop 20 gives 20), since a negative
            // capacity makes the Vector constructor throw.
            images = parseImages(answer, Math.abs(stop - start), false, false, false);
        }
        return images;

    }

    /**
     * Turns an images reply into ImageRegistry entries in server order. Stat 0 registers every
     * image and, with toDatabase, stores the list in LocalStore; stat 30 shows the blocker dialog
     * and stat 46 marks the account banned, and these, like any other stat, return an empty
     * Vector. A null answer, or favourites combined with offline, also returns empty. A JSON error
     * returns a fresh empty Vector even if some images were already registered.
     */
    private static Vector parseImages(String answer, int numberRequested, boolean isOffline,
                                      boolean isFavorites, boolean toDatabase) {
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp6", "parseimages params: offline=" + isOffline + "  favorited=" + isFavorites + " todb=" + toDatabase);
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp6", android.os.Process.myPid() + "sout Parsing:" + answer);

        // numberRequested is only the initial capacity; the Vector holds however many images the
        // reply contains, which can exceed it.
        Vector images = new Vector(numberRequested);

        if (isFavorites && isOffline) {
            if (AppHelper.debugEnabled)
                Log.e("Demotivapp6", "Error: Parse images for offline and favorited requested");
        } else {
            int responseCode = 1000;
            if (answer != null) {
                try {
                    JSONObject root = new JSONObject(answer);

                    //recuperamos el stat / error
                    responseCode = root.getInt("stat");

                    if (AppHelper.debugEnabled) Log.d("Demotivapp", "responsecode=" + responseCode);
                    if (responseCode == 0) {
                        JSONArray imgsArray = root.getJSONArray("images");
                        if (AppHelper.debugEnabled)
                            Log.d("Demotivapp6", "Json contains " + imgsArray.length() + " images");
                        for (int i = 0; i < imgsArray.length(); i++) {
                            JSONObject imgProp = imgsArray.getJSONObject(i);
                            long imageId = imgProp.getLong("image_id");
                            String imageUrl = imgProp.getString("url");
                            // visited and voted default to false when absent, but votes, pvotes,
                            // language and timestamp are required; a missing one aborts the whole
                            // parse through the JSONException handler.
                            boolean visited = imgProp.optInt("visited", 0) != 0;
                            boolean voted = imgProp.optInt("voted", 0) != 0;
                            long votesUp = imgProp.getInt("votes");
                            long votesDown = imgProp.getInt("pvotes");
                            String language = imgProp.getString("language");
                            // Language codes map to distinct powers of two (ES 2, PT 4, IT 8, FR
                            // 16, PL 32), and any other code falls back to 1; "DE", for example,
                            // ends as 1.
                            int languageFlag = 1;
                            if (language.equals("ES")) languageFlag = 2;
                            else if (language.equals("PT")) languageFlag = 4;
                            else if (language.equals("IT")) languageFlag = 8;
                            else if (language.equals("FR")) languageFlag = 16;
                            else if (language.equals("PL")) languageFlag = 32;
                            long timestamp = imgProp.getLong("timestamp");
                            // The Vector holds what ImageRegistry.addImage returns, not an object
                            // built here.
                            images.add(
                                    ImageRegistry.getInstance().addImage(imageId, imageUrl, visited,
                                            voted, isFavorites, isOffline, votesUp, votesDown,
                                            languageFlag, timestamp));

                        }
                        // syncFavourites is the only caller passing toDatabase as true, and it
                        // also sets isFavorites, so the stored rows are marked as favourites.
                        if (toDatabase) {
                            //si son favoritos lo guardo en la tabla como tal, para poder destinguirlas de las no favoritas.
                            LocalStore.getInstance().insertList(images, isOffline, isFavorites);
                            LocalStore.getInstance().logImages();
                        }
                    }
                    else if (responseCode == 30) {
                        AppHelper.showBlockerDialog();
                    } else if (responseCode == 46) {
                        AppHelper.getAccount().markBanned();
                        // If banned_until is absent, the last check falls back to the current time
                        // plus three days, both in milliseconds.
                        AppHelper.getAccount().setLastCheck(root.optLong("banned_until", new Date().getTime() + 259200 * 1000L));
                        // The fallback reason comes from the app's string resources in the current
                        // locale.
                        Context context = App.getContext();
                        String defaultText = context.getString(R.string.banned_default_reason);
                        String bannedReason = root.optString("banned_reason", defaultText);
                        AppHelper.getAccount().setBannedReason(bannedReason);
                    }
                    PerformanceLogger.logVectorItems(images, "IMAGES DOWNLOADED");
                } catch (JSONException e) {
                    if (AppHelper.debugEnabled)
                        Log.e("Demotivapp6", answer + " is not a json contains a \\n=" + answer.contains("\n"));
                    e.printStackTrace();
                    return new Vector();
                }
            }
            if (AppHelper.debugEnabled) Log.d("Demotivapp1", "Loaded " + images.size() + " images from server");
        }
        return images;
    }

    /**
     * Authenticates and returns a status array whose element 0 is the stat: 1000 on no reply or
     * bad JSON, 1001 when offline. A JSON error or being offline yields a one-element array, so
     * callers must check the length before reading index 1. Element 1 is the user id, or 0 when
     * the reply lacks it.
     */
    public static long[] login(String user, String pass) {
        long result[]; //result[0] es siempre el statusCode
        //en result [1] NO está siempre el userid
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            if (AppHelper.debugEnabled) Log.d("Demotivapp6", "Authenticating " + user + "///***");
            //creo packet
            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
            packet.add(new BasicNameValuePair("username", user));
            packet.add(new BasicNameValuePair("password", pass));
            packet.add(new BasicNameValuePair("vc", String.valueOf(AppHelper.getVersionCode())));
            packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
            packet.add(new BasicNameValuePair("country", DeviceUtils.getSimCountry(App.getContext())));
            String response = HttpClientHelper.postForm(loginUrl, packet);
            if (AppHelper.debugEnabled) Log.d("Demotivapp6", "Response to login " + response);

            if (response != null) {
                try {
                    JSONObject responseObject = new JSONObject(response);

                    int responseCode = responseObject.getInt("stat");
                    long userId = responseObject.optLong("user_id", 0);
                    // Even a failed login stores bmpdensity, with 2 used when the reply lacks it.
                    Settings.getInstance().setBmpDensity(responseObject.optInt("bmpdensity", 2));

                    String messageEsp = responseObject.optString("message_es", null);
                    String messageEn = responseObject.optString("message_en", null);

                    // the message url is only read when there is a message to show
                    String serverMessageUrl = null;
                    if (messageEsp != null || messageEn != null) {
                        serverMessageUrl = responseObject.optString("message_url", null);
                        // A URL shorter than two characters, such as an empty string, is dropped.
                        if (serverMessageUrl != null && serverMessageUrl.length() < 2) {
                            serverMessageUrl = null;
                        }
                    }

                    String activeMessage = null;
                    // The Spanish text wins only when the device language flag is 2 and the text
                    // has at least two characters; otherwise the English text is used if it has at
                    // least two. For example, flag 2 with an empty message_es falls back to
                    // message_en.
                    if (messageEsp != null && messageEsp.length() > 1 && LanguageUtils.getLanguageFlag() == 2) {
                        //Comprobamos si el idioma es español
                        activeMessage = messageEsp;
                    } else if (messageEn != null && messageEn.length() >= 2) {
                        //Si no, ponemos en ingles si tiene algo de contenido por lo menos
                        activeMessage = messageEn;
                    }
                    // Both setters run on every parsed reply, so a reply without messages clears
                    // any message kept from an earlier login.
                    Settings.getInstance().setServerMessage(activeMessage);
                    Settings.getInstance().setServerMessageUrl(serverMessageUrl);

                    result = new long[]{responseCode, userId};
                } catch (JSONException e) {
                    e.printStackTrace();
                    //indicar error de login por JSON no encontrado
                    result = new long[]{1000L};
                }
            } else {
                // Indicar error de login por timeout
                result = new long[]{1000L, 0L};
            }

        } else {
            if (AppHelper.debugEnabled)
                Log.e("Demotivapp6", "No connection for authenticate the user");
            //No hay socket disponible
            result = new long[]{1001L};
        }
        return result;
    }

    /**
     * Same flow as voteImage but for a comment, sent under the votedcPacket field to
     * registerCommentVoteUrl.
     */
    public static int voteComment(Long user_id, String user_pass, long comment_id, int vote) {

        int result = 1000;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            // Building voting declaration
            JSONObject votecPacketObject = new JSONObject();

            try {

                votecPacketObject.put("user_id", user_id);
                votecPacketObject.put("user_pass", user_pass);
                votecPacketObject.put("comment_id", comment_id);
                votecPacketObject.put("vote", vote);
                ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
                packet.add(new BasicNameValuePair("votedcPacket", votecPacketObject.toString()));
                packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp6", "sin Sending vote=" + maskPassword(votecPacketObject));
                String answer = HttpClientHelper.postForm(registerCommentVoteUrl, packet);
                if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout(votecomment):" + answer);
                result = parseStatus(answer);
            } catch (JSONException e) {
                e.printStackTrace();
                result = 1000;
            }
        } else
            result = 1001;
        return result;
    }

    /**
     * Mirror of reportImage for comments: plain form fields, no device id, stat through
     * parseReport, and 1001 when offline.
     */
    public static int reportComment(Long user_id, String user_pass, long comment_id, String reportReason, String description) {
        int result = 0;
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();

            packet.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
            packet.add(new BasicNameValuePair("user_pass", user_pass));
            packet.add(new BasicNameValuePair("comment_id", String.valueOf(comment_id)));
            packet.add(new BasicNameValuePair("reason", reportReason));
            packet.add(new BasicNameValuePair("description", description));

            String answer = HttpClientHelper.postForm(reportCommentUrl, packet);
            result = parseReport(answer);
        } else
            result = 1001;
        return result;
    }

    /**
     * Shared reply reader: returns the integer "stat", or 1000 when the answer is null, is not
     * JSON, or lacks an integer stat.
     */
    private static int parseStatus(String answer) {
        int result = 1000;
        if (answer != null) {
            try {
                JSONObject responseObject = new JSONObject(answer);
                result = responseObject.getInt("stat");
            } catch (JSONException e) {
                e.printStackTrace();
                result = 1000;
            }


        }
        return result;
    }

    /** The packet as it is logged, with the password masked. */
    private static String maskPassword(JSONObject packet) {
        try {
            return new JSONObject(packet.toString()).put("user_pass", "***").toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Both built-in bases end in a slash, so a server.url value must end in one too for the
     * appended script names to form valid paths.
     */
    private static String getBaseUrl() {
        // The test host is used only when both debugEnabled and useTestServer are true at class
        // load time. Otherwise the system property server.url, when set, replaces the server.
        if (AppHelper.debugEnabled && useTestServer)
            return "https://www.imageboard.example/test/";
        else
            return System.getProperty("server.url", "https://www.imageboard.example/app/");

    }

    /**
     * Pushes the pending favourite changes from LocalStore's log and, on stat 0, parses the reply
     * as the user's favourite images and stores them through parseImages. Returns null when
     * offline, when nothing is pending and forceUpdate is false, on a non-zero stat, or on a JSON
     * error.
     */
    public static Vector syncFavourites(Long user_id, String user_pass, boolean forceUpdate) {
        Vector images = null;

        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            JSONObject favouritesPacketObject = new JSONObject();

            try {

                favouritesPacketObject.put("user_id", user_id);
                favouritesPacketObject.put("user_pass", user_pass);
                JSONArray to_insert = new JSONArray();
                JSONArray to_delete = new JSONArray();
                // Rows whose favaction is above 0 are additions, and all others, zero or negative,
                // are removals; the _id column is sent as the id. The cursor is closed on both
                // paths before any request is made.
                Cursor cursor = LocalStore.getInstance().getPendingFavoriteLog();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        if (cursor.getInt(cursor.getColumnIndex("favaction")) > 0) {
                            to_insert.put(cursor.getLong(cursor.getColumnIndex("_id")));
                            if (AppHelper.debugEnabled)
                                Log.d("Demotivapp3", "to_insert=" + cursor.getLong(cursor.getColumnIndex("_id")));
                        } else {
                            to_delete.put(cursor.getLong(cursor.getColumnIndex("_id")));
                            if (AppHelper.debugEnabled)
                                Log.d("Demotivapp3", "to_delete=" + cursor.getLong(cursor.getColumnIndex("_id")));
                        }
                    }
                    cursor.close();
                } else {
                    cursor.close();
                    // With forceUpdate, an empty log still sends empty to_insert and to_delete
                    // arrays, so the reply's images are still parsed and stored.
                    if (!forceUpdate) {
                        return images; // Nothing to do
                    }
                }
                favouritesPacketObject.put("to_insert", to_insert);
                favouritesPacketObject.put("to_delete", to_delete);

                ArrayList<NameValuePair> packet = new ArrayList<NameValuePair>();
                packet.add(new BasicNameValuePair("favouritesPacket", favouritesPacketObject.toString()));
                packet.add(new BasicNameValuePair("devid", DeviceUtils.getAndroidId(App.getContext())));
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp6", "sin favorites =" + maskPassword(favouritesPacketObject));
                String answer = HttpClientHelper.postForm(registerFavouritesUrl, packet);
                if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout(favorites):" + answer);
                // The same reply string is parsed twice: here for the stat, then again in
                // parseImages for the images.
                int responseCode = parseStatus(answer);

                //guardar favoritos recuperados en la base de datos
                if (responseCode == 0) {
                    // 40 only sets the initial capacity of the result Vector.
                    images = parseImages(answer, 40, false, true, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return images;
    }

    /**
     * Adds a debug log of the reply, then defers to parseStatus; the activation-mail and
     * reset-mail calls also use it.
     */
    private static int parseChangePassword(String answer) {
        if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout(changepass):" + answer);
        return parseStatus(answer);

    }

    /**
     * Updates serverTimeOffset from the reply's "time" field in epoch seconds, then returns the
     * stat. A missing or zero time keeps the previous offset, and a null or non-JSON answer is
     * absorbed by the catch, so parseStatus still returns 1000.
     */
    private static int parseServerTime(String answer) {
        try {
            JSONObject responseObject = new JSONObject(answer);
            long serverTimestamp = responseObject.optLong("time", 0);
            if (serverTimestamp != 0) {
                serverTimeOffset = (new Date().getTime() / 1000 - serverTimestamp);
            }
            Log.d("Demotivapp6", "Date.getTime()=" + (new Date().getTime()) + "server_timestamp=" + serverTimestamp + "   server_dif=" + serverTimeOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseStatus(answer);

    }

    /**
     * Debug-logs the report reply and returns its stat through parseStatus.
     */
    private static int parseReport(String answer) {
        if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout(reportanswer):" + answer);
        return parseStatus(answer);
    }

    /**
     * Reads a stats reply: on stat 0, every top-level key made of "s" plus an integer is written
     * back into StatsManager, then the manager is flushed once.
     */
    private static int parseStats(String answer) {
        int responseCode = 1000;
        JSONObject root;

        if (answer != null) {
            if (AppHelper.debugEnabled)
                Log.i("Demotivapp6", answer + " parseStats responselenght =" + answer.length());
            try {
                root = new JSONObject(answer);
                // Retrieving response code
                responseCode = root.getInt("stat");
                if (responseCode == 0) {
                    // If everything is ok, update the stats sent back by the server
                    JSONArray keys = root.names();
                    for (int i = 0; i < keys.length(); ++i) {
                        String key = keys.getString(i);
                        // The "stat" key itself starts with "s", so the rest of the key must parse
                        // as an integer: "stat" leaves "tat" and is skipped, while "s7" updates
                        // stat 7.
                        if (key.startsWith("s")) {
                            boolean isImageStat = true;
                            try {
                                Integer.parseInt(key.substring(1));
                            } catch (NumberFormatException e) {
                                isImageStat = false;
                            }

                            if (isImageStat) {
                                int value;
                                try {
                                    // A non-integer value is stored as 0 instead of stopping the
                                    // loop.
                                    value = root.getInt(key);
                                } catch (Exception e) {
                                    value = 0;
                                }
                                if (AppHelper.debugEnabled)
                                    Log.i("Demotivapp11", "stats:received from the server statid ="
                                            + Integer.valueOf(key.substring(1))
                                            + " value=" + value);
                                StatsManager.getInstance().updateStat(Integer.valueOf(key.substring(1)), value, false, false, true);
                            }
                        }
                    }
                    StatsManager.getInstance().flush();
                }

            } catch (JSONException e) {
                if (AppHelper.debugEnabled)
                    Log.e("Demotivapp6", answer + " error");
                e.printStackTrace();
                // On a JSON error the stat is read again through parseStatus without applying any
                // values. That gives 1000 when the body is not JSON or has no integer stat, and
                // otherwise the stat itself.
                responseCode = parseStatus(answer);
            }
        }
        return responseCode;

    }

    /**
     * Builds Comment objects from a comments reply. A null answer gives an empty list. A stat
     * other than 0 gives null, since nothing has been added when that branch runs, and so does a
     * body that still fails to parse after newlines are removed.
     */
    private static ArrayList parseComments(String answer) {
        if (AppHelper.debugEnabled) Log.d("Demotivapp6", "sout Parsing comments:" + answer);

        ArrayList comments = new ArrayList();
        try {
            if (answer != null) {
                JSONObject root;
                try {
                    root = new JSONObject(answer);
                } catch (Exception e) {
                    // A first parse failure is retried once with every newline removed; if that
                    // also fails, the JSONException goes to the outer handler and null is
                    // returned.
                    answer = answer.replace("\n", "");
                    root = new JSONObject(answer);
                }
                int responseCode = root.getInt("stat");
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp", "responsecode (sendcomment=" + responseCode);

                // The comments array is read before the stat is checked, so an error reply without
                // it ends in the handler and returns null.
                JSONArray commentsArray = root.getJSONArray("comments");

                if (responseCode == 0) {
                    for (int i = 0; i < commentsArray.length(); i++) {
                        JSONObject commentProp = commentsArray.getJSONObject(i);

                        long commentId = commentProp.getLong("comment_id");
                        long imageId = commentProp.getLong("image_id");
                        String user_name = commentProp.getString("username");
                        String comment = commentProp.getString("comment");
                        boolean voted = commentProp.optInt("voted", 0) != 0;
                        long votesUp = commentProp.getInt("votes");
                        long votesDown = commentProp.getInt("pvotes");
                        long timestamp = commentProp.getLong("timestamp");

                        Comment elem = new Comment(commentId, imageId, user_name, comment, voted, votesUp, votesDown, timestamp);

                        comments.add(elem);

                    }
                } else {
                    comments = comments.size() > 0 ? comments : null;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            comments = null;
        }
        return comments;

    }
}
