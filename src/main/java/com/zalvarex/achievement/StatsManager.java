/*
 * Keeps the app's usage statistics and the awards built on them in one lazily created singleton.
 * getInstance fills the static stat list, builds each award against a Stat looked up by id, then
 * has LocalStore load saved values; reset clears the store and builds everything again. updateStat
 * changes one stat, records whether it still has to be sent or was confirmed by the server, hands
 * the stat to every award subscribed to its id, and usually calls flush, which starts a
 * FlushThread that saves the whole static stat list in the background. getStats and getAwardGroups
 * only read the static lists, so getInstance must have run before either is called.
 */
package com.zalvarex.achievement;

import android.util.Log;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.api.LocalStore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public final class StatsManager
{
  /**
   * Maps a stat id, as an autoboxed Integer key, to the ArrayList of awards subscribed to it. The
   * map belongs to the instance, so the new instance that reset builds starts with no
   * subscriptions.
   */
  private Hashtable awardsByStat = new Hashtable(60);
  /**
   * Filled once per build in getInstance; its order decides the order of the groups returned by
   * getAwardGroups.
   */
  private static ArrayList awards;
  private static StatsManager instance;
  /**
   * Package-private so FlushThread can hand it to saveStats. Each rebuild replaces the list, and a
   * FlushThread reads the field when it runs, not when flush was called.
   */
  static ArrayList stats;

  /**
   * Linear scan that returns the first stat with a matching id, or null if none matches. It only
   * works once stats has been filled; every id the awards below pass here is in that list, so no
   * award is built with null.
   */
  private static Stat findStat(int id)
  {
    Iterator iterator = stats.iterator();
    while (iterator.hasNext())
    {
      Stat stat = (Stat)iterator.next();
      if (stat.getId() == id)
        return stat;
    }
    return null;
  }

  /**
   * Synchronized so that two threads cannot both see null and build the lists twice.
   */
  public static synchronized StatsManager getInstance()
  {
    if (instance == null)
    {
      // The instance is assigned before the lists are built, so a getInstance call reached while
      // building them, on this same thread, gets this object back instead of starting a second
      // build.
      instance = new StatsManager();
      // Stats must be added before any award, because each award gets its Stat through findStat,
      // which scans this list.
      stats = new ArrayList(20);
      stats.add(new Stat(100, R.string.stats_registered, 100, 2, true, false, false));
      stats.add(new Stat(200, R.string.stats_images_visited, 0, 1, true, false, false));
      stats.add(new Stat(300, R.string.stats_images_voted, 0, 1, true, false, false));
      stats.add(new Stat(700, R.string.stats_comments_voted, 0, 1, true, false, false));
      stats.add(new Stat(400, R.string.stats_images_commented, 0, 1, true, false, false));
      stats.add(new Stat(500, R.string.stats_positive_ratio_comments, 0, 3, true, false, false));
      stats.add(new Stat(600, R.string.stats_use_betweem_12_2, 0, 2, true, true, true));
      stats.add(new Stat(610, R.string.stats_use_betweem_6_8, 0, 2, true, true, true));
      stats.add(new Stat(1400, R.string.stats_awards_awarded, 0, 1, false, false, false));
      stats.add(new Stat(1600, R.string.stats_consecutive_days_using, 0, 1, true, false, false));
      stats.add(new Stat(1700, R.string.stats_max_consecutive_days_using, 0, 1, true, false, false));
      stats.add(new Stat(900, R.string.stats_images_downloaded, 0, 1, true, false, true));
      stats.add(new Stat(1000, R.string.stats_app_shared, 0, 1, true, false, false));
      stats.add(new Stat(1100, R.string.stats_visits_shared_links, 0, 1, true, false, false));
      stats.add(new Stat(1200, R.string.stats_paid_version, 0, 2, true, false, true));
      stats.add(new Stat(1500, R.string.stats_banners_clicked, 0, 1, true, false, true));
      stats.add(new Stat(1900, R.string.stats_ohmygif_installed, 0, 2, true, true, true));
      stats.add(new Stat(2000, R.string.stats_memedroid_installed, 0, 2, true, true, true));
      // Levels of one kind share an id prefix, such as 201 to 204 for stat 200, which
      // getAwardGroups relies on when it divides ids by ten.
      awards = new ArrayList(60);
      awards.add(new Award(101, 100.0F, R.string.awards_title_registered, R.string.awards_description_registered, R.string.awards_description_short_registered, R.drawable.achievement_gold, false, 0, findStat(100), 1));
      awards.add(new Award(201, 0.0F, R.string.awards_title_images_visited_lvl1, R.string.awards_description_images_visited_lvl1, R.string.awards_description_short_images_visited_lvl1, R.drawable.achievement_wood, true, 50, findStat(200), 100));
      awards.add(new Award(202, 0.0F, R.string.awards_title_images_visited_lvl2, R.string.awards_description_images_visited_lvl2, R.string.awards_description_short_images_visited_lvl2, R.drawable.achievement_bronze, true, 200, findStat(200), 500));
      awards.add(new Award(203, 0.0F, R.string.awards_title_images_visited_lvl3, R.string.awards_description_images_visited_lvl3, R.string.awards_description_short_images_visited_lvl3, R.drawable.achievement_silver, true, 500, findStat(200), 1500));
      awards.add(new Award(204, 0.0F, R.string.awards_title_images_visited_lvl4, R.string.awards_description_images_visited_lvl4, R.string.awards_description_short_images_visited_lvl4, R.drawable.achievement_gold, true, 1500, findStat(200), 5000));
      awards.add(new Award(301, 0.0F, R.string.awards_title_images_voted_lvl1, R.string.awards_description_images_voted_lvl1, R.string.awards_description_short_images_voted_lvl1, R.drawable.achievement_wood, true, 50, findStat(300), 50));
      awards.add(new Award(302, 0.0F, R.string.awards_title_images_voted_lvl2, R.string.awards_description_images_voted_lvl2, R.string.awards_description_short_images_voted_lvl2, R.drawable.achievement_bronze, true, 200, findStat(300), 250));
      awards.add(new Award(303, 0.0F, R.string.awards_title_images_voted_lvl3, R.string.awards_description_images_voted_lvl3, R.string.awards_description_short_images_voted_lvl3, R.drawable.achievement_silver, true, 500, findStat(300), 750));
      awards.add(new Award(304, 0.0F, R.string.awards_title_images_voted_lvl4, R.string.awards_description_images_voted_lvl4, R.string.awards_description_short_images_voted_lvl4, R.drawable.achievement_gold, true, 1500, findStat(300), 2500));
      awards.add(new Award(401, 0.0F, R.string.awards_title_images_commented_lvl1, R.string.awards_description_images_commented_lvl1, R.string.awards_description_short_images_commented_lvl1, R.drawable.achievement_wood, true, 100, findStat(400), 10));
      awards.add(new Award(402, 0.0F, R.string.awards_title_images_commented_lvl2, R.string.awards_description_images_commented_lvl2, R.string.awards_description_short_images_commented_lvl2, R.drawable.achievement_bronze, true, 500, findStat(400), 50));
      awards.add(new Award(403, 0.0F, R.string.awards_title_images_commented_lvl3, R.string.awards_description_images_commented_lvl3, R.string.awards_description_short_images_commented_lvl3, R.drawable.achievement_silver, true, 1500, findStat(400), 150));
      awards.add(new Award(404, 0.0F, R.string.awards_title_images_commented_lvl4, R.string.awards_description_images_commented_lvl4, R.string.awards_description_short_images_commented_lvl4, R.drawable.achievement_gold, true, 3000, findStat(400), 300));
      awards.add(new Award(501, 0.0F, R.string.awards_title_positive_ratio_comments_lvl1, R.string.awards_description_positive_ratio_comments_lvl1, R.string.awards_description_short_positive_ratio_comments_lvl1, R.drawable.achievement_wood, true, 0, findStat(500), 60));
      awards.add(new Award(502, 0.0F, R.string.awards_title_positive_ratio_comments_lvl2, R.string.awards_description_positive_ratio_comments_lvl2, R.string.awards_description_short_positive_ratio_comments_lvl2, R.drawable.achievement_bronze, true, 0, findStat(500), 70));
      awards.add(new Award(503, 0.0F, R.string.awards_title_positive_ratio_comments_lvl3, R.string.awards_description_positive_ratio_comments_lvl3, R.string.awards_description_short_positive_ratio_comments_lvl3, R.drawable.achievement_silver, true, 0, findStat(500), 80));
      awards.add(new Award(504, 0.0F, R.string.awards_title_positive_ratio_comments_lvl4, R.string.awards_description_positive_ratio_comments_lvl4, R.string.awards_description_short_positive_ratio_comments_lvl4, R.drawable.achievement_gold, true, 0, findStat(500), 90));
      awards.add(new Award(601, 0.0F, R.string.awards_title_use_betweem_12_2, R.string.awards_description_use_betweem_12_2, R.string.awards_description_short_use_betweem_12_2, R.drawable.achievement_gold, false, 100, findStat(600), 1));
      awards.add(new Award(611, 0.0F, R.string.awards_title_use_betweem_6_8, R.string.awards_description_use_betweem_6_8, R.string.awards_description_short_use_betweem_6_8, R.drawable.achievement_gold, false, 100, findStat(610), 1));
      awards.add(new Award(1001, 0.0F, R.string.awards_title_app_shared, R.string.awards_description_app_shared, R.string.awards_description_short_app_shared, R.drawable.achievement_gold, false, 0, findStat(1000), 5));
      awards.add(new Award(1201, 0.0F, R.string.awards_title_paid_version, R.string.awards_description_paid_version, R.string.awards_description_short_paid_version, R.drawable.achievement_gold, false, 1000, findStat(1200), 1));
      awards.add(new Award(801, 0.0F, R.string.awards_title_consecutive_days_using_lvl1, R.string.awards_description_consecutive_days_using_lvl1, R.string.awards_description_short_consecutive_days_using_lvl1, R.drawable.achievement_wood, true, 700, findStat(1700), 7));
      awards.add(new Award(802, 0.0F, R.string.awards_title_consecutive_days_using_lvl2, R.string.awards_description_consecutive_days_using_lvl2, R.string.awards_description_short_consecutive_days_using_lvl2, R.drawable.achievement_bronze, true, 1500, findStat(1700), 15));
      awards.add(new Award(803, 0.0F, R.string.awards_title_consecutive_days_using_lvl3, R.string.awards_description_consecutive_days_using_lvl3, R.string.awards_description_short_consecutive_days_using_lvl3, R.drawable.achievement_silver, true, 3000, findStat(1700), 30));
      awards.add(new Award(804, 0.0F, R.string.awards_title_consecutive_days_using_lvl4, R.string.awards_description_consecutive_days_using_lvl4, R.string.awards_description_short_consecutive_days_using_lvl4, R.drawable.achievement_gold, true, 6000, findStat(1700), 60));
      awards.add(new Award(1101, 0.0F, R.string.awards_title_visits_shared_links_lvl1, R.string.awards_description_visits_shared_links_lvl1, R.string.awards_description_short_visits_shared_links_lvl1, R.drawable.achievement_wood, true, 30, findStat(1100), 1));
      awards.add(new Award(1102, 0.0F, R.string.awards_title_visits_shared_links_lvl2, R.string.awards_description_visits_shared_links_lvl2, R.string.awards_description_short_visits_shared_links_lvl2, R.drawable.achievement_bronze, true, 100, findStat(1100), 10));
      awards.add(new Award(1103, 0.0F, R.string.awards_title_visits_shared_links_lvl3, R.string.awards_description_visits_shared_links_lvl3, R.string.awards_description_short_visits_shared_links_lvl3, R.drawable.achievement_silver, true, 500, findStat(1100), 30));
      awards.add(new Award(1104, 0.0F, R.string.awards_title_visits_shared_links_lvl4, R.string.awards_description_visits_shared_links_lvl4, R.string.awards_description_short_visits_shared_links_lvl4, R.drawable.achievement_gold, true, 1000, findStat(1100), 50));
      awards.add(new Award(1501, 0.0F, R.string.awards_title_banners_clicked_lvl1, R.string.awards_description_banners_clicked_lvl1, R.string.awards_description_short_banners_clicked_lvl1, R.drawable.achievement_wood, true, 20, findStat(1500), 1));
      awards.add(new Award(1502, 0.0F, R.string.awards_title_banners_clicked_lvl2, R.string.awards_description_banners_clicked_lvl2, R.string.awards_description_short_banners_clicked_lvl2, R.drawable.achievement_bronze, true, 100, findStat(1500), 10));
      awards.add(new Award(1503, 0.0F, R.string.awards_title_banners_clicked_lvl3, R.string.awards_description_banners_clicked_lvl3, R.string.awards_description_short_banners_clicked_lvl3, R.drawable.achievement_silver, true, 500, findStat(1500), 30));
      awards.add(new Award(1504, 0.0F, R.string.awards_title_banners_clicked_lvl4, R.string.awards_description_banners_clicked_lvl4, R.string.awards_description_short_banners_clicked_lvl4, R.drawable.achievement_gold, true, 1000, findStat(1500), 50));
      awards.add(new Award(701, 0.0F, R.string.awards_title_comments_voted_lvl1, R.string.awards_description_comments_voted_lvl1, R.string.awards_description_short_comments_voted_lvl1, R.drawable.achievement_wood, true, 50, findStat(700), 10));
      awards.add(new Award(702, 0.0F, R.string.awards_title_comments_voted_lvl2, R.string.awards_description_comments_voted_lvl2, R.string.awards_description_short_comments_voted_lvl2, R.drawable.achievement_bronze, true, 200, findStat(700), 50));
      awards.add(new Award(703, 0.0F, R.string.awards_title_comments_voted_lvl3, R.string.awards_description_comments_voted_lvl3, R.string.awards_description_short_comments_voted_lvl3, R.drawable.achievement_silver, true, 500, findStat(700), 200));
      awards.add(new Award(704, 0.0F, R.string.awards_title_comments_voted_lvl4, R.string.awards_description_comments_voted_lvl4, R.string.awards_description_short_comments_voted_lvl4, R.drawable.achievement_gold, true, 1500, findStat(700), 600));
      awards.add(new Award(901, 0.0F, R.string.awards_title_images_downloaded_lvl1, R.string.awards_description_images_downloaded_lvl1, R.string.awards_description_short_images_downloaded_lvl1, R.drawable.achievement_wood, true, 10, findStat(900), 1));
      awards.add(new Award(902, 0.0F, R.string.awards_title_images_downloaded_lvl2, R.string.awards_description_images_downloaded_lvl2, R.string.awards_description_short_images_downloaded_lvl2, R.drawable.achievement_bronze, true, 50, findStat(900), 5));
      awards.add(new Award(903, 0.0F, R.string.awards_title_images_downloaded_lvl3, R.string.awards_description_images_downloaded_lvl3, R.string.awards_description_short_images_downloaded_lvl3, R.drawable.achievement_silver, true, 100, findStat(900), 10));
      awards.add(new Award(904, 0.0F, R.string.awards_title_images_downloaded_lvl4, R.string.awards_description_images_downloaded_lvl4, R.string.awards_description_short_images_downloaded_lvl4, R.drawable.achievement_gold, true, 300, findStat(900), 100));
      awards.add(new Award(1901, 0.0F, R.string.awards_title_ohmygif_installed_lvl1, R.string.awards_description_ohmygif_installed_lvl1, R.string.awards_description_ohmygif_installed_lvl1, R.drawable.achievements_ohmygif_installed, false, 200, findStat(1900), 1));
      awards.add(new Award(2001, 0.0F, R.string.awards_title_memedroid_installed_lvl1, R.string.awards_description_memedroid_installed_lvl1, R.string.awards_description_memedroid_installed_lvl1, R.drawable.memedroidicon, false, 200, findStat(2000), 1));
      // Loading comes last, after the stat list and the awards that hold its Stat objects both
      // exist.
      LocalStore.getInstance().loadStats();
    }
    return instance;
  }

  /**
   * Returns the live list rather than a copy, and null if getInstance has never run.
   */
  public static ArrayList getStats()
  {
    return stats;
  }

  public static ArrayList getAwardGroups()
  {
    // The size is only a starting capacity; the list grows as groups are added.
    ArrayList groups = new ArrayList(awards.size() / 2);
    Iterator iterator = awards.iterator();
    while (iterator.hasNext())
    {
      Award award = (Award)iterator.next();
      // Because && binds tighter than ||, a disabled award is always skipped, while a hidden one
      // is skipped only until it is completed.
      if ((!award.isCompleted()) && (award.isHidden()) || (!award.isEnabled()))
        continue;
      // awards are grouped by their id code without its last digit
      for (int i = 0; i <= groups.size(); i++)
      {
        // Reaching the end without a match starts a new group: award 201 opens group 20, then 202
        // finds group 20 at an earlier index and is added to it there. Groups come out in the
        // order their first award appears in the list.
        if (i == groups.size())
        {
          groups.add(new AwardGroup(award.getIdCode() / 10, award));
          break;
        }
        // Integer division drops the last digit, so 1001 falls in group 100 and 101 in group 10,
        // which stay apart.
        if (((AwardGroup)groups.get(i)).getGroupId() == award.getIdCode() / 10)
        {
          ((AwardGroup)groups.get(i)).setAward(award);
          break;
        }
      }
    }
    return groups;
  }

  /**
   * The store is cleared before the rebuild, so the loadStats call inside getInstance runs after
   * the reset. Stats and awards are new objects afterwards and earlier subscriptions are left
   * behind with the old instance.
   */
  public static void reset()
  {
    LocalStore.getInstance().resetStats();
    instance = null;
    getInstance();
  }

  /**
   * Every call starts a new thread; nothing here waits for an earlier save or orders several of
   * them.
   */
  public final void flush()
  {
    new FlushThread(this).start();
  }

  /**
   * The map entry is created on first use; subscribing the same award twice adds it twice, so it
   * is then notified twice per update.
   */
  public final void subscribe(int statId, Award award)
  {
    ArrayList subscribers = (ArrayList)this.awardsByStat.get(statId);
    if (subscribers == null)
    {
      subscribers = new ArrayList();
      this.awardsByStat.put(statId, subscribers);
    }
    subscribers.add(award);
    if (AppHelper.debugEnabled)
      Log.d("Demotivapp11", "Award " + award.getId() + " subscribed to stat " + statId + " ( " + subscribers.size() + " active subscriptions to that stat)");
  }

  /**
   * statId names the stat and value is handed to addValue. With increment the value is added, so
   * the update runs even when it equals the current one; fromServer marks a value coming from the
   * server, and notify is passed through to updateProgress. Nothing happens unless the
   * account is logged in.
   */
  public final void updateStat(int statId, int value, boolean increment, boolean notify, boolean fromServer)
  {
    if (AppHelper.debugEnabled)
      Log.d("Demotivapp11", "Stat " + statId + " is beeing updated");
    // The check is made on each call, so updates made while logged out are dropped rather than
    // queued.
    if (AppHelper.getAccount().isAuthenticated())
    {
      Stat stat = null;
      Iterator statIterator = stats.iterator();
      while (statIterator.hasNext())
      {
        Stat candidate = (Stat)statIterator.next();
        if (candidate.getId() != statId)
          continue;
        // A changed value or any increment is applied; for example, with stat 300 at 5,
        // updateStat(300, 5, false, ...) skips this branch, while updateStat(300, 1, true, ...)
        // enters it.
        if ((increment) || (value != candidate.getValue()))
        {
          // If the local stat still has to be sent, the return below leaves the method at once, so
          // no award is notified and nothing is flushed for that server value.
          if (fromServer)
          {
            if (AppHelper.debugEnabled)
              Log.d("Demotivapp11", "stats:Is a update from server");
            // a server update does not overwrite local changes that still have to be sent
            if (candidate.isNeedToBeSent())
              return;
            if (AppHelper.debugEnabled)
              Log.d("Demotivapp11", "stats:mark as synchronized");
            candidate.markSynchronized();
          }
          else if (candidate.isSynchronized())
          {
            // A local change to a stat the server already matched flags it for sending; a stat
            // already flagged keeps that flag.
            candidate.markNeedToBeSent();
          }
          if (AppHelper.debugEnabled)
            Log.d("Demotivapp11", "Stat " + statId + " exists in stat list");
          // Applied only after the sync flags are set; continuing the example, a local addValue(1,
          // true) on stat 300 at 5 gives 6 and leaves it flagged for sending.
          candidate.addValue(value, increment);
          stat = candidate;
        }
        else if (fromServer)
        {
          // The server reported the value already held, so it is only marked as matching, with no
          // addValue.
          candidate.markSynchronized();
          stat = candidate;
        }
        else
        {
          // A local write of the same value changes nothing, yet the stat is still handed to the
          // subscribers below.
          stat = candidate;
        }
        // Only the first stat with this id is handled.
        break;
      }
      // If no stat has this id, stat is still null here and each subscriber is passed null.
      ArrayList subscribers = (ArrayList)this.awardsByStat.get(statId);
      if (subscribers != null)
      {
        Iterator subscriberIterator = subscribers.iterator();
        while (subscriberIterator.hasNext())
        {
          Award award = (Award)subscriberIterator.next();
          if (AppHelper.debugEnabled)
            Log.d("Demotivapp11", "Notifying award " + award.getId() + " that stat " + statId + " changed");
          // Subscribers are told in the order they subscribed, each with the same notify flag.
          award.updateProgress(stat, notify);
        }
      }
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp11", "Asking for flush");
      // Stat 200 and every server update skip the save here; their values reach storage only when
      // a later flush saves the whole list.
      if ((statId != 200) && (!fromServer))
        flush();
    }
  }
}
