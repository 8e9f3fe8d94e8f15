/*
 * Shared screen helpers. They show dialogs, including one blocking progress dialog, restart the
 * game in a fresh task, hide the system bars, open the store page, and check player names. They
 * also translate between the Language enum, language codes, country codes and the words shown in
 * the settings.
 */
package com.valtevik.soccermanager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.enums.Language;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.sim.ElementGenerator;

/**
 * Dialogs, restart, immersive mode and the language set shared by the screens.
 */
public class UiHelper {

    /**
     * Only one progress dialog is tracked at a time; showProgressDialog replaces it and
     * hideProgressDialog clears it.
     */
    private static ProgressDialog progressDialog;

    public static void showInfoOkDialog(Context context, String title, String text) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(context.getString(R.string.OK), null)
                .show();
    }

    public static void showProgressDialog(Context context, String title, String text) {
        // Dismisses any earlier dialog first, so a second call does not leave an untracked dialog
        // on screen.
        hideProgressDialog();
        // Indeterminate and not cancelable, so it stays up until hideProgressDialog is called.
        progressDialog = ProgressDialog.show(context, title, text, true, false);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next hide is a no-op.
        progressDialog = null;
    }

    public static void showExitAppDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.exit_app_title))
                .setMessage(activity.getString(R.string.exit_app_text))
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity, leaving the app.
                        activity.finishAffinity();
                    }
                })
                .show();
    }

    public static void showErrorAndRestart(final Activity activity) {
        // Not cancelable, so back or a tap outside cannot dismiss it; the only way out is OK,
        // which restarts the game.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.error_title))
                .setMessage(activity.getString(R.string.error_message))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        restartApp(activity);
                    }
                })
                .show();
    }

    /**
     * Opens the game again at its start in a new task; the start screen applies the saved
     * language.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a context that is not an activity start it; CLEAR_TASK removes every
        // screen of the old task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void enableImmersiveMode(View decorView) {
        // Sticky immersive mode hides the status and navigation bars; the LAYOUT flags keep the
        // layout stable while the bars slide in and out.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Opens the game's page in the store app, or in the browser when no store app is there.
     */
    public static void rateApp(Activity activity) {
        try {
            // An ActivityNotFoundException here means nothing handles the store scheme, so the web
            // page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static Bitmap getIconBitmap(Context context) {
        // Decodes the bitmap anew on each call.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_round);
    }

    /**
     * A name is shown as "F. Second", so it needs a first and a second word.
     */
    public static boolean verifyPlayerName(String name) {
        // For example, "Ana Silva" passes; "Ana" has one word; " Ana Silva" gives an empty first
        // word and "Ana  Silva" an empty second, so both fail. Trailing spaces are dropped by
        // split and do not matter.
        String[] words = name.split(" ");
        return words.length >= 2 && !words[0].isEmpty() && !words[1].isEmpty();
    }

    public static String getPositionFromEnum(Context context, PlayerPosition position) {
        // Delegates to the generator so every screen uses the same readable position names.
        return ElementGenerator.getPositionReadable(context, position);
    }

    @SuppressWarnings("deprecation")
    public static String getLanguageCodeFromAndroid(Context context) {
        // Reads the device's system configuration rather than the context's, so a language applied
        // to the app's resources does not change the result.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static Language getLanguageFromCodeString(Context context, String code) {
        // Any code other than "en" or "pt", including null, maps to AUTO.
        if ("en".equals(code)) {
            return Language.ENGLISH;
        } else if ("pt".equals(code)) {
            return Language.PORTUGUESE;
        }
        return Language.AUTO;
    }

    public static String getCountryFromLanguage(Context context, Language language) {
        // AUTO gives an empty country.
        return (language == Language.ENGLISH) ? "us" : (language == Language.PORTUGUESE) ? "pt" : "";
    }

    public static String getStringForLanguage(Context context, Language language) {
        // The words shown come from string resources, so they follow the language the context is
        // currently using.
        return (language == Language.ENGLISH) ? context.getString(R.string.language_english)
                : (language == Language.PORTUGUESE) ? context.getString(R.string.language_portuguese)
                : context.getString(R.string.language_auto);
    }

    public static Language getLanguageFromWordString(Context context, String word) {
        // Compares the given word with each language's displayed word in the current language; a
        // word that matches none gives AUTO.
        for (Language language : Language.values()) {
            if (getStringForLanguage(context, language).equals(word)) {
                return language;
            }
        }
        return Language.AUTO;
    }

    public static String getLanguageCode(Context context, Language language) {
        // AUTO falls back to the device's own language code.
        return (language == Language.ENGLISH) ? "en" : (language == Language.PORTUGUESE) ? "pt"
                : getLanguageCodeFromAndroid(context);
    }
}
