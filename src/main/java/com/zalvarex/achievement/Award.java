/*
 * Models one achievement whose progress comes from stat thresholds held as (Stat, minimum) pairs
 * in requirements. The public constructor resolves the string resources, records the pair and
 * subscribes the award to StatsManager under the stat's id. updateProgress then recomputes
 * progress from current stat values. On completion with notify set, it shows a toast, may start an
 * account stats sync and flushes StatsManager.
 */
package com.zalvarex.achievement;

import android.util.Pair;

import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;

import java.util.ArrayList;

public final class Award
{
	/**
	 * Untyped list of Pair(Stat, Integer minimum). updateProgress casts each element back, so only
	 * such pairs may be added; the shown constructor adds at most one.
	 */
	ArrayList requirements=new ArrayList();
	
	private int position;	
	private int category;
	
	private int id;
	private String title;
	private String description;
	private String subtitle;
	
	private float progress;
	private int iconRes;
	private boolean hidden;
	private boolean enabled;
	private boolean shareable;
	private int points;
	
	private Award(int categoryId, float progress, int titleres, int descriptionres, int subtitleres, int iconRes, boolean shareable, int points)
	{
		this(categoryId,progress,App.getContext().getString(titleres),App.getContext().getString(descriptionres),App.getContext().getString(subtitleres),iconRes,shareable,points);
	}
	
	/**
	 * A min of zero or below becomes 1, so the division in updateProgress never divides by zero. A
	 * null stat leaves requirements empty and skips the subscription.
	 */
	public Award(int categoryId, float progress, int titleres, int descriptionres, int subtitleres, int iconRes, boolean shareable, int points, Stat stat, int min)
	{
		this(categoryId,progress,titleres,descriptionres,subtitleres,iconRes,shareable,points);
		int max=1;
		min=(min<=0?max:min);
		min=Math.max(min,1);
		if (stat!=null) {
			requirements.add(new Pair(stat,min));
			StatsManager.getInstance().subscribe(stat.getId(),this);
		}
	}
	
	/**
	 * The id packs category and position in decimal: 37 gives category 3 and position 7, while the
	 * full 37 stays the id.
	 */
	private Award(int categoryId, float progress, String title, String description, String subtitle, int iconRes, boolean shareable, int points)
	{
		this.category=(int)(categoryId/10);
		this.position=(categoryId%10);
		this.id=categoryId;
		this.title=title;
		this.description=description;
		this.subtitle=subtitle;
		this.progress=progress;
		this.iconRes=iconRes;
		this.hidden=false;
		this.enabled=true;
		this.shareable = shareable;
		this.points = points;
	}
	
	public int getPoints() {
		return points;
	}
	
	/**
	 * Does nothing when disabled. Each requirement contributes its value as a percent of its
	 * minimum, capped at 100, and progress becomes their average: values 5 of 10 and 20 of 10 give
	 * 50 and 100, so 75.
	 */
	public final void updateProgress(Stat stat, boolean notify) {
		if (enabled) {
			float percentSum=0;
			int count=0;
			boolean completed=true;
			for (Object o:requirements) {
				Pair requirement=(Pair)o;
				if (((Stat)requirement.first).getValue()<(Integer)requirement.second)
					completed=false;
				percentSum+=Math.min(((Stat)requirement.first).getValue()*100.0F/(Integer)requirement.second,100.0F);
				count++;	
			}
			// The completion branch needs progress below 100 and then sets it to 100, so it fires
			// once until progress drops again. If notify is false, the else branch still averages
			// to 100 when every minimum is met. With no requirements, completed stays true, so
			// this branch fires when notify is set; otherwise progress becomes 0.
			if (completed==true && notify==true && this.progress<100) {
				this.progress=100;
				if (notify==true) {
					
					AppHelper.showAwardToast(this.title,this.iconRes,this.points,App.getContext());
					
					// The account sync is requested only for a non-null stat flagged visible,
					// while the flush happens either way.
					if (stat!=null) {
						if (stat.isVisible()) {
							AppHelper.getAccount().syncStatsAsync(null,false);
						}
					}
					StatsManager.getInstance().flush();
				}
			}
			else
				this.progress=percentSum/Math.max(1,count);
		}
	}
		
	public String getSubtitle() {
		return subtitle;
	}
	
	public boolean isShareable() {
		return shareable;
	}
	
	/**
	 * Exact float comparison; it holds after the completion branch sets 100 or when every
	 * requirement's capped percentage is 100.
	 */
	public boolean isCompleted() {
		return progress==100;
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public int getIconRes()
	{
		return iconRes;
	}
	
	public int getIdCode()
	{
		return id;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getDescription()
	{
		return description;
	}	
	
	public int getId()
	{
		return id;
	}
	
	public float getProgress()
	{
		return progress;
	}
	
	@Override
	public String toString()
	{
		return title;
	}

}
