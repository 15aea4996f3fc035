/*
 * Background task that counts failed license checks and reports them. The only constructor sets
 * shouldIncrement, so every run adds one to the stored count. The count is then sent to the
 * server. Example: a stored count of 2 becomes 3 and is reported, and a server result of 0 resets
 * it to 0.
 */
package com.zalvarex.memedroid;

import android.os.Process;

import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;

final class StatsUpdateThread extends Thread 
	{
		private final boolean shouldIncrement;
		
		StatsUpdateThread() {
			super();
			shouldIncrement = true;
		}

		public final void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			Settings.getInstance();
			int notLicensedAttempts = Settings.getUnlicRetr();
			if (shouldIncrement) {

				Settings.getInstance().setUnlicRetr(
						++notLicensedAttempts);
			}

			if (notLicensedAttempts > 0) {
				int comunicationResult  =  ServerApi.reportNotLicensed(notLicensedAttempts);
				// Any result other than 0 keeps the count, so the next run reports a larger
				// number.
				if(comunicationResult == 0)

				{Settings.getInstance().setUnlicRetr(0);}
			}
		}

	}
