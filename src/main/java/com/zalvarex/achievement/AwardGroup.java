/*
 * Holds the awards of one group. Pending awards stay in a list sorted by ascending id, with at
 * most one per id. Completed ones leave the list, and the one with the highest id seen so far
 * becomes lastAwarded. setAward, called from the constructor and afterwards, routes each award by
 * its progress, so getFirstAward returns the lowest-id pending award, or null when none remain.
 */
package com.zalvarex.achievement;

import android.util.Log;

import com.zalvarex.memedroid.AppHelper;

import java.util.ArrayList;

public final class AwardGroup
{
	private int groupId;
	private ArrayList awards=new ArrayList(5);
	private Award lastAwarded=null;
	
	
	
	public AwardGroup(int group, Award award)
	{
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp2", "New AwardGroup "+group);
		this.groupId=group;
		setAward(award);
	}
	
	
	
	public final int getGroupId()
	{
		return groupId;
	}
	
	/**
	 * Null is ignored, so a group built with a null award starts empty.
	 */
	public final void setAward(Award award)
	{
		if (award==null) return;
		
		if (award.getProgress()==100)
		{
			//completed
			if (AppHelper.debugEnabled)
				Log.d("Demotivapp2", "Award is completed");
			if (lastAwarded==null || (lastAwarded.getId()<=award.getId()))
			{
				if (AppHelper.debugEnabled)
					Log.d("Demotivapp2", "Lastawarded==null or with id<");
				lastAwarded=award;
			}
			// Award does not override equals, so remove drops only this same instance, not another
			// object with the same id.
			awards.remove(award);
		}
		else
		{
			//not completed
			if (AppHelper.debugEnabled)
				Log.d("Demotivapp2", "Award not completed");
			if (awards.size()==0) {
				if (AppHelper.debugEnabled)
					Log.d("Demotivapp2", "AwardGroup is empty");
				awards.add(award);
				return;
			}
			// Scans up to size inclusive, so i==size appends when every stored id is lower. With
			// ids 11 and 13, adding 12 inserts at index 1; an equal id replaces the entry in
			// place.
			for (int i=0;i<=awards.size();i++)
			{
				if (i==awards.size())
				{
					if (AppHelper.debugEnabled)
						Log.d("Demotivapp2", "Id not found, adding at the end i="+i);
					awards.add(award);
					return;
				}
				if (((Award)awards.get(i)).getId()==award.getId())
				{
					if (AppHelper.debugEnabled)
						Log.d("Demotivapp2", "Replacing old");
					awards.set(i,award);
					return;
				}
				else if (((Award)awards.get(i)).getId()>award.getId())
				{
					if (AppHelper.debugEnabled)
						Log.d("Demotivapp2", "Found one with higher id, adding in previous position");
					awards.add(i,award);
					return;
				}
			}
			
		}
	}
	
	public final Award getLastAwarded()
	{
		return lastAwarded;
	}
	
	public final Award getFirstAward()
	{
		if (awards.size()==0)
			return null;
		else
			return (Award)awards.get(0);
	}
	
	
}
