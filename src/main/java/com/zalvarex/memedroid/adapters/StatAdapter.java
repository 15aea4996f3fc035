/*
 * Lists statistics as rows of a name and its display text, reusing inflated rows through a
 * StatHolder stored in each row's tag. getView inflates statrow and looks up its two text views
 * only when no recycled row is given. It then binds the Stat at that position.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvarex.achievement.Stat;
import com.zalvarex.demotivapppro.R;

import java.util.ArrayList;

public final class StatAdapter extends ArrayAdapter {
    private final Activity activity;
    private final ArrayList stats;

    public StatAdapter(final Activity activity, final ArrayList stats) {
        super(activity, R.layout.statrow, stats);
        this.activity = activity;
        this.stats = stats;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        StatHolder statHolder;
        final Stat stat;

        // Child lookups run once per row view; recycled rows return their holder from the tag.
        if(convertView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.statrow, null, true);

            statHolder = new StatHolder();
            statHolder.title = ((TextView) convertView.findViewById(R.id.stat_title));
            statHolder.value = ((TextView) convertView.findViewById(R.id.stat_value));

            convertView.setTag(statHolder);
        }
        else {
            statHolder = (StatHolder) convertView.getTag();
        }
        stat = (Stat) this.stats.get(position);
        // A null entry leaves the row's texts as the previous bind set them.
        if (stat != null) {
            statHolder.title.setText(stat.getName());
            statHolder.value.setText(stat.getDisplayText());
        }

        return convertView;
    }

}
