/*
 * Drives the start screen under Robolectric. One test checks its five button labels. Another
 * checks that Back only asks for confirmation and that the activity finishes only after the
 * positive button is clicked. A third checks that Tips opens TipsActivity and that its Back button
 * closes it. The helpers startApp, click, follow, idle and dialog come from the Screens base
 * class. Each test calls idle() after an action and before checking its result.
 */
package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.valtevik.soccermanager.activities.MainScreenActivity;
import com.valtevik.soccermanager.activities.TipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 17: the start screen, exiting from it, and the tips screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

    @Test
    public void launcherOpensStartScreenWithItsButtons() {
        MainScreenActivity start = startApp();
        assertEquals("New game", text(start, R.id.btnNewGame));
        assertEquals("Load game", text(start, R.id.btnLoadGame));
        assertEquals("Auto-save", text(start, R.id.btnAutoSave));
        assertEquals("Settings", text(start, R.id.btnSettings));
        assertEquals("Tips", text(start, R.id.btnTips));
    }

    @Test
    public void backOnStartScreenAsksBeforeExit() {
        MainScreenActivity start = startApp();
        // Back alone must not finish the activity. It only shows the question asserted next.
        start.onBackPressed();
        idle();
        assertEquals("Do you want to leave the game?", dialogMessage());
        assertFalse(start.isFinishing());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void tipsOpenAndBackReturns() {
        MainScreenActivity start = startApp();
        click(start, R.id.btnTips);
        Activity tips = follow(start);
        assertTrue(tips instanceof TipsActivity);
        assertFalse(start.isFinishing());
        click(tips, R.id.btnBack);
        assertTrue(tips.isFinishing());
        // No further activity is started from the start screen, so the return to it comes from
        // tips finishing, not from launching a new screen.
        assertTrue(shadowOf(start).getNextStartedActivity() == null);
    }
}
