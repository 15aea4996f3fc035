/*
 * Fills one list row per achievement group, reusing inflated rows through an AwardHolder kept in
 * each row's tag. For each position getView picks one of three layouts: the group's last earned
 * award with optional progress toward its first award, an error placeholder when the group has
 * neither award, or a locked first award with either a progress line or a points suffix. Every
 * bind clears the row's click listener first, so a listener is attached only in the locked branch,
 * and only for two id codes.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvarex.achievement.Award;
import com.zalvarex.achievement.AwardGroup;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;

import java.util.ArrayList;

public final class AwardAdapter extends ArrayAdapter {
    private final Activity activity;
    /**
     * The same list handed to the superclass; getView reads it directly by position.
     */
    private final ArrayList awards;

    public AwardAdapter(final Activity activity, final ArrayList awards) {
        super(activity, R.layout.awardgrouprow, awards);
        this.activity = activity;
        this.awards = awards;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        AwardHolder awardHolder;

        // Inflation and child lookups run only for a fresh row; a recycled row brings its holder
        // back from the tag, so the findViewById calls run once per row view.
        if(convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.awardgrouprow, null, true);

            awardHolder = new AwardHolder();
            awardHolder.title = ((TextView) convertView.findViewById(R.id.award_title));
            awardHolder.description = ((TextView) convertView.findViewById(R.id.award_description));
            awardHolder.nextDescription = ((TextView) convertView.findViewById(R.id.next_award_description));
            awardHolder.nextNextText = ((TextView) convertView.findViewById(R.id.next_next_text));
            awardHolder.nextAwardGroup = convertView.findViewById(R.id.next_award_view_group);
            awardHolder.icon = ((ImageView) convertView.findViewById(R.id.award_icon_progress));
            awardHolder.progressBar = ((ProgressBar) convertView.findViewById(R.id.award_list_progress_bar));

            convertView.setTag(awardHolder);
        }
        else {
            awardHolder = (AwardHolder) convertView.getTag();
        }

        // Reset the click listener of a recycled row
        convertView.setOnClickListener(null);

        // Entries are cast to AwardGroup; a null entry skips all binding and leaves the row's
        // views as the previous bind set them.
        AwardGroup awardGroup = (AwardGroup) this.awards.get(position);
        if (awardGroup != null) {
            Award lastAwarded = awardGroup.getLastAwarded();
            Award firstAward = awardGroup.getFirstAward();
            // An earned award fills the row. The next-award section shows only when the first
            // award exists and has non-zero progress.
            if (lastAwarded != null) {
                awardHolder.title.setText(lastAwarded.getTitle());
                awardHolder.description.setText(lastAwarded.getDescription());
                awardHolder.icon.setImageResource(lastAwarded.getIconRes());

                // Progress of exactly 0.0f counts as none and hides the whole section.
                if ((firstAward == null) || (firstAward.getProgress() == 0.0f)) {
                    awardHolder.nextAwardGroup.setVisibility(View.GONE);
                } else {
                    awardHolder.nextAwardGroup.setVisibility(View.VISIBLE);
                    // Visibility is set in both directions because a recycled row may come from
                    // the locked branch, which hides this text.
                    awardHolder.nextNextText.setVisibility(View.VISIBLE);
                    // The subtitle gets a points suffix only for positive points: subtitle S with
                    // 5 points gives S, then " (+5", then the lower-cased R.string.p text, then
                    // ")".
                    String progressText = firstAward.getSubtitle();
                    if (firstAward.getPoints() > 0) {
                        progressText = progressText
                                       + " (+" + firstAward.getPoints()
                                       + App.getContext().getString(R.string.p).toLowerCase()
                                       + ")";
                    }
                    awardHolder.nextDescription.setText(progressText);
                    // The float progress is truncated toward zero, so 42.9 fills the bar to 42.
                    awardHolder.progressBar.setProgress((int) firstAward.getProgress());
                }
            } else if (firstAward == null) {
                awardHolder.icon.setImageResource(R.drawable.achievement_no);
                awardHolder.title.setText("Error");
                awardHolder.description.setText("Error");
                awardHolder.nextDescription.setText("Error");
            } else {

                // Two id codes get their own locked icon and a row click listener. Every other id
                // uses the generic locked icon and keeps no listener, since the listener was
                // cleared above.
                if (firstAward.getIdCode() == 2001) {
                    awardHolder.icon.setImageResource(R.drawable.achievement_no_memedroid);
                    convertView.setOnClickListener(new MemedroidClickListener(this));
                } else if (firstAward.getIdCode() == 1901) {
                    awardHolder.icon.setImageResource(R.drawable.achievement_no_ohmygif);
                    convertView.setOnClickListener(new OhMyGifClickListener(this));
                } else {
                    awardHolder.icon.setImageResource(R.drawable.achievement_no);
                }

                awardHolder.title.setText(firstAward.getTitle());
                awardHolder.description.setText(firstAward.getDescription());

                // A progress line is shown when the award is shareable or has any progress.
                // Progress 37.5 with 10 points reads "37%", then " (+10", the lower-cased
                // R.string.p text and ")". The extra text line is hidden in this case.
                if (firstAward.isShareable() || firstAward.getProgress() != 0.0f) {
                    awardHolder.nextAwardGroup.setVisibility(View.VISIBLE);
                    awardHolder.nextNextText.setVisibility(View.GONE);
                    String progressText = ((int) firstAward.getProgress()) + "%";
                    if (firstAward.getPoints() > 0) {
                        progressText = progressText
                                       + " (+" + firstAward.getPoints()
                                       + App.getContext().getString(R.string.p).toLowerCase()
                                       + ")";
                    }
                    awardHolder.nextDescription.setText(progressText);
                    awardHolder.progressBar.setProgress((int) firstAward.getProgress());
                } else {
                    // Without a progress line, points go at the end of the description. The code
                    // reads back the text set just above, so the suffix is added once per bind and
                    // does not build up on recycled rows.
                    if (firstAward.getPoints() > 0) {
                        awardHolder.description.setText(awardHolder.description.getText()
                                                        + "  (+" + firstAward.getPoints()
                                                        + " " + App.getContext().getString(R.string.ranking_points)
                                                                     .toLowerCase()
                                                        + ")");
                    }

                    awardHolder.nextAwardGroup.setVisibility(View.GONE);
                }

            }
        }
        return convertView;
    }


}
