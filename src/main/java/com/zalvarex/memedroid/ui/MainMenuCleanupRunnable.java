/*
 * Stops the main menu's background work: it stops updates, cancels and releases the timer when one
 * exists, and removes the menu's runnable from its handler.
 */
package com.zalvarex.memedroid.ui;

final class MainMenuCleanupRunnable
    implements Runnable
{
    final MainMenuUI menuUi;

    MainMenuCleanupRunnable(final MainMenuUI menuUi)
    {
        this.menuUi = menuUi;
    }

    @Override
    public final void run()
    {
        menuUi.stopUpdates();
        if(menuUi.timer != null)
        {
            menuUi.timer.cancel();
            menuUi.releaseTimer();
        }
        menuUi.handler.removeCallbacks(menuUi.runnable);
    }
}
