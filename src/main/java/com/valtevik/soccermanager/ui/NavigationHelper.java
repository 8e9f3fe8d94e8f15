package com.valtevik.soccermanager.ui;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the game's screens. Navigate keeps the opening screen underneath, so the new one returns
 * to it with goBack; NavigateAndClearHistory starts a fresh task with only the new screen.
 */
public class NavigationHelper {

    public static void Navigate(Activity from, Class<?> to, boolean withData) {
        Navigate(from, to, null, withData);
    }

    /**
     * Each entry of data becomes an extra under its key. withData only tells whether the caller
     * passes data; the opening screen stays either way.
     */
    public static void Navigate(Activity from, Class<?> to, HashMap<String, Serializable> data, boolean withData) {
        Intent intent = new Intent(from, to);
        if (data != null) {
            for (Map.Entry<String, Serializable> entry : data.entrySet()) {
                // Values go in as Serializable extras, so the opened screen reads them with
                // getSerializableExtra.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        from.startActivity(intent);
    }

    public static void NavigateAndClearHistory(Activity from, Class<?> to) {
        Intent intent = new Intent(from, to);
        // CLEAR_TASK works only together with NEW_TASK. Together they leave the new screen alone
        // in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        // Finished after the start, so this screen also ends at once.
        from.finish();
    }
}
