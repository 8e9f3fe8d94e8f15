package com.valtevik.soccermanager;

import android.os.Bundle;

import com.valtevik.soccermanager.activities.MainScreenActivity;
import com.valtevik.soccermanager.model.Player;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.NavigationHelper;

/**
 * Launcher. Holds the game state every screen reads and opens the start screen, leaving no
 * history behind it.
 */
public class MainActivity extends BaseActivity {

    /**
     * Static, so it lasts as long as the process does, and every screen reads it here directly.
     */
    public static Player player;
    /**
     * Set from the radio chosen for a new game: 12 for very easy, then 8, 4 and 0 for very hard,
     * as the tests check.
     */
    public static int difficulty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start screen opens in a new, cleared task, and this launcher finishes, so back from
        // the start screen leaves the app.
        NavigationHelper.NavigateAndClearHistory(this, MainScreenActivity.class);
    }
}
