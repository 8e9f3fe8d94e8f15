package com.valtevik.soccermanager;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the game under Robolectric (the app's host here) from its
 * launcher, as Android would, and prints the start screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends Screens {

    @Test
    public void start() {
        Activity start = startApp();
        System.out.println("Start screen: " + start.getClass().getSimpleName());
        // Each id must be a Button on the start screen, or the cast or getText fails.
        for (int id : new int[]{R.id.btnNewGame, R.id.btnLoadGame, R.id.btnAutoSave, R.id.btnSettings, R.id.btnTips}) {
            System.out.println("  [" + ((Button) start.findViewById(id)).getText() + "]");
        }
    }
}
