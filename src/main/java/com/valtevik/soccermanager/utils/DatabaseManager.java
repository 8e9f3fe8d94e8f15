package com.valtevik.soccermanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtevik.soccermanager.model.Player;

/**
 * This class deals with the access to the saved data.
 */
public class DatabaseManager {

    /** Keys for accessing to the values in shared preferences. */
    public static final String SAVE_GAME_FILE = "SAVE_GAME_FILE";
    /**
     * The backup shares the preferences file with the main save but uses its own key, so each can
     * be written without touching the other.
     */
    public static final String BACKUP_SAVE_GAME_FILE = "BACKUP_SAVE_GAME_FILE";
    public static final String PREFERENCES_FILE = "PREFERENCES_FILE";

    /**
     * Overwrites any earlier backup.
     */
    public static void backupGame(Context context, Player player) throws Exception {
        saveObjectToSharedPreference(context, PREFERENCES_FILE, BACKUP_SAVE_GAME_FILE, player);
    }

    /**
     * Returns null if no backup was ever written.
     */
    public static Player restoreGame(Context context) throws Exception {
        return getSavedObjectFromPreference(context, PREFERENCES_FILE, BACKUP_SAVE_GAME_FILE, Player.class);
    }

    public static void saveGame(Context context, Player player) throws Exception {
        saveObjectToSharedPreference(context, PREFERENCES_FILE, SAVE_GAME_FILE, player);
    }

    public static Player loadGame(Context context) throws Exception {
        return getSavedObjectFromPreference(context, PREFERENCES_FILE, SAVE_GAME_FILE, Player.class);
    }

    /**
     * Serializes an object into shared preferences.
     * @param context Context.
     * @param preferenceFileName File name where it is to save.
     * @param serializedObjectKey File key to be saved.
     * @param object Object to be saved.
     */
    private static void saveObjectToSharedPreference(Context context, String preferenceFileName, String serializedObjectKey, Object object) throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Gson serializes the whole object graph reachable from object, so every field of Player
        // ends up in the saved JSON.
        String serializedObject = gson.toJson(object);
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject);
        // apply() commits to memory at once but writes to disk asynchronously, so this returns
        // before the save is on disk. A write failure is not reported here.
        sharedPreferencesEditor.apply();
    }

    /**
     * Deserialize an object from shared preferences
     * @param context Context.
     * @param preferenceFileName Preference file name.
     * @param preferenceKey Key where to retrieve data.
     * @param classType Class type to return
     * @param <GenericClass> type of the returned object
     * @return Desired class instance, or null if the key is not present.
     */
    private static <GenericClass> GenericClass getSavedObjectFromPreference(Context context, String preferenceFileName, String preferenceKey, Class<GenericClass> classType) throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // Checking for the key first makes a missing save come back as null instead of parsing the
        // "" default.
        if (sharedPreferences.contains(preferenceKey))
        {
            Gson gson = new Gson();
            String jsonPO = sharedPreferences.getString(preferenceKey, "");
            return gson.fromJson(jsonPO, classType);
        }
        return null;
    }
}
