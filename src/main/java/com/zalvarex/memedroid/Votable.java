/*
 * Base for items that carry vote counters: totalVotes counts all votes and positiveVotes counts
 * the up votes. getRatio, getScore and colorForRatio derive display values from these counts.
 * voteUp and voteDown change the counts locally and mark the item voted.
 */
package com.zalvarex.memedroid;

import android.graphics.Color;
import android.util.Log;

public class Votable {

    protected long totalVotes = 0;
	protected long positiveVotes = 0;
	protected boolean voted;

    public static final int FOREGROUND_GOOD_COLOR = Color.rgb(177, 222, 40);
    public static final int GOOD_COLOR = Color.rgb(177, 222, 40);
	public static final int BAD_COLOR = Color.rgb(205, 59, 59);
	public static final int NEUTRAL_COLOR = Color.parseColor("#B8B8B8");

	public final void setTotalVotes(long votes) {
        totalVotes = votes;
    }

    public final void setPositiveVotes(long positiveVotes) {
        this.positiveVotes = positiveVotes;
    }

    public final void setVoted(boolean voted) {
        this.voted = voted;
    }

    public void voteUp() {

        if (AppHelper.debugEnabled)
            Log.d("Demotivapp", "Voting "+positiveVotes+"/"+totalVotes);
        totalVotes++;
        positiveVotes++;
        voted = true;
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp", "Voted " + positiveVotes + "/" + totalVotes);
    }

    /**
     * Only the total grows, so a down vote lowers the ratio; 3/4 becomes 3/5.
     */
    public void voteDown() {
        totalVotes++;
        voted = true;
    }

    public final long getTotalVotes() {
        return totalVotes;
    }

    public final long getPositiveVotes() {
        return positiveVotes;
    }

    public final float getRatio() {
        return totalVotes == 0 ? 0 : (float) positiveVotes / totalVotes;
    }

    /**
     * Score is up votes minus down votes: 7 positive of 10 gives 7 - 3 = 4.
     */
    public final int getScore() {
        final long badVotes = totalVotes - positiveVotes;
        return (int)(positiveVotes - badVotes);
    }

    public final boolean isVoted() {
        return voted;
    }

    /**
     * Ratios above 0.6 give GOOD_COLOR, and 0 to 0.4 gives BAD_COLOR, which includes the 0 that
     * getRatio returns with no votes. Ratios in (0.4, 0.6] and negative ratios return -1.
     */
    public static int colorForRatio(final float ratio) {
        int color = -1;
        if (ratio > 0.6f) {
            color = GOOD_COLOR;
        } else if (ratio > 0.4f) {
            // Nothing to do
        } else if (ratio >= 0) {
            color = BAD_COLOR;
        }
        return color;
    }
}
