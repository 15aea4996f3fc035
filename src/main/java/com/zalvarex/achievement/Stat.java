/*
 * Holds one named integer counter together with a display type and a sync state with the account.
 * The public constructor resolves the name from a string resource and starts in state 1. Callers
 * move the state through markNeedToBeSent, markSending and markSynchronized, while addValue
 * changes only the value. getDisplayText formats the value according to type.
 */
package com.zalvarex.achievement;

import android.util.Log;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;

public final class Stat
{
	private int id;
	private String name;
	private int value;
	private boolean visible;
	private boolean shownInList;
	private boolean tracked;
	
	private int type;
	
	// 0 = needs to be sent, 1 = synchronized, 2 = sending
	private int state;
	
	
	
	public Stat(int id, int nameres, int value, int type, boolean tracked, boolean shownInList, boolean visible)
	{
		this(id,App.getContext().getString(nameres),value,type,tracked,shownInList,visible);
	}
	
	private Stat(int id, String name, int value, int type, boolean tracked, boolean shownInList, boolean visible)
	{
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp2", type+":Stat "+name);
		this.id=id;
		this.name=name;
		this.value=value;
		this.type=type;
		this.visible=visible;
		// New stats start as synchronized, so isNeedToBeSent is false until markNeedToBeSent is
		// called.
		this.state=1;
		this.shownInList=shownInList;
		this.tracked = tracked;
	}
	
	
	public int getState()
	{
		return state;
	}
	
	/**
	 * With increment true the argument is added as a delta. With false it replaces the value outright,
	 * so 5 followed by addValue(3,false) gives 3.
	 */
	public void addValue(int value, boolean increment)
	{
		// Neither branch touches state, so marking the stat for sending is left to the caller.
		if (increment) {
			this.value+=value;
		} else {
			this.value=value;
		}
	}
	
	public void markSending()
	{
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp1", "stats(Mark as sending "+id+" )");
		state=2;
	}
	
	public void markSynchronized()
	{
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp1", "stats(Mark as synchronized "+id+" )");
		state=1;
	}
	
	public void markNeedToBeSent()
	{
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp1", "stats(Mark as needtobesent "+id+" )");
		state=0;
	}
	
	public boolean isNeedToBeSent()
	{
		return state==0;
	}
	
	public boolean isSynchronized()
	{
		return state==1;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public boolean isShownInList()
	{
		return shownInList;
	}
	
	public boolean isTracked() {
		return tracked;
	}
	
	
	public String getDisplayText()
	{
		String returnstring="";
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp2", "Switching type "+type);
		// Type 2 treats any positive value as yes and zero or negative as no. Type 3 appends a
		// percent sign, so 42 shows as 42%. Every other type prints the bare number.
		switch (type)
		{
			case 2:
				returnstring=(value>0?App.getContext().getString(R.string.yes):App.getContext().getString(R.string.no));
				break;
			case 3:
				returnstring=String.valueOf(value)+"%";
				break;
			default:
				returnstring=String.valueOf(value);
				break;
		}
		return returnstring;
	}
	
	
}
