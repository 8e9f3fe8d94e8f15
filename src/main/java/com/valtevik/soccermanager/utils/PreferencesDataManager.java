/*
 * Stores app settings as one typed value per key, in the same SharedPreferences file
 * DatabaseManager uses for save games. Each setter opens an editor, puts a single value and calls
 * apply, which updates the in-memory copy at once and writes to disk in the background. Each
 * getter checks contains first and falls back to a fixed result when the key is absent: 0 for
 * difficulty, false for both flags, -1 for the id and null for the language.
 */
package com.valtevik.soccermanager.utils;

import static com.valtevik.soccermanager.utils.DatabaseManager.PREFERENCES_FILE;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class deals with the access to the saved data concerning the application settings.
 */
public class PreferencesDataManager {

    /**
     * Key names inside PREFERENCES_FILE; renaming one leaves values stored under the old name
     * unread.
     */
    private static String ID_KEY = "ID_KEY";
    private static String IMMERSIVE_ENABLED = "IMMERSIVE_ENABLED";
    private static String LIVE_MATCH_ENABLED = "LIVE_MATCH_ENABLED";
    private static String DIFFICULTY = "DIFFICULTY";
    private static String LANGUAGE = "LANGUAGE";
    private static String COUNTRY = "COUNTRY";

    /**
     * Set the game experience difficulty
     * @param context Context
     * @param difficulty Difficulty of the game.
     */
    public static void setDifficulty(Context context, int difficulty) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(DIFFICULTY, difficulty);
        sharedPreferencesEditor.apply();
    }

    public static int getDifficulty(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        // A missing key yields 0, the same as a stored 0, so callers cannot tell the two apart.
        return sharedPreferences.contains(DIFFICULTY) ? sharedPreferences.getInt(DIFFICULTY, 0) : 0;
    }

    public static void setLiveMatchEnabled(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(LIVE_MATCH_ENABLED, enabled);
        sharedPreferencesEditor.apply();
    }

    public static boolean getLiveMatchEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        // The && short-circuits, so a missing key gives false without reading the value.
        return sharedPreferences.contains(LIVE_MATCH_ENABLED) && sharedPreferences.getBoolean(LIVE_MATCH_ENABLED, false);
    }

    public static void setImmersiveEnabled(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(IMMERSIVE_ENABLED, enabled);
        sharedPreferencesEditor.apply();
    }

    public static boolean getImmersiveEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.contains(IMMERSIVE_ENABLED) && sharedPreferences.getBoolean(IMMERSIVE_ENABLED, false);
    }

    public static void setId(Context context, long id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(ID_KEY, id);
        sharedPreferencesEditor.apply();
    }

    public static long getId (Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        // -1 stands for no stored id; a stored -1 cannot be told apart from none.
        return sharedPreferences.contains(ID_KEY) ? sharedPreferences.getLong(ID_KEY, -1) : -1;
    }

    public static String getLanguageSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        // Unlike the other getters, this returns null when nothing is stored, so callers must
        // null-check; the "" default is never reached because of the contains check.
        return (sharedPreferences.contains(LANGUAGE)) ? sharedPreferences.getString(LANGUAGE, "") : null;
    }

    public static void setLanguage(Context context, String languageCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // Under the SharedPreferences editor contract, putting null removes the key, after which
        // getLanguageSettings returns null again.
        sharedPreferencesEditor.putString(LANGUAGE, languageCode);
        sharedPreferencesEditor.apply();
    }

}
