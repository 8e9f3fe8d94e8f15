/*
 * Runs the settings screen: two switches stored through PreferencesDataManager, a language picker
 * dialog, a rate button and a privacy-policy link. onCreate makes this activity the single click
 * and checked-change listener for every control, and only then calls loadPreferences to copy the
 * stored values into the switches and the language label. Events are dispatched by view id.
 * Choosing a language, or changing immersive mode to a new value, saves the value and then shows a
 * non-cancelable dialog whose only button calls UiHelper.restartApp.
 */
package com.valtevik.soccermanager.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.enums.Language;
import com.valtevik.soccermanager.model.Player;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.Constants;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.PreferencesDataManager;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button btnBack;
    private Button btnRate;
    private Button btnLanguage;
    private LinearLayout layoutPrivacy;

    private Switch switchImmersiveMode;
    private Switch switchRealTimeMatch;

    private ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        backgroundImage  = findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.background_two).into(backgroundImage);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnRate = findViewById(R.id.btnRateApp);
        btnRate.setOnClickListener(this);
        btnLanguage = findViewById(R.id.btnLanguage);
        btnLanguage.setOnClickListener(this);
        layoutPrivacy = findViewById(R.id.layout_privacy);
        layoutPrivacy.setOnClickListener(this);

        switchImmersiveMode = findViewById(R.id.switch_immersive_mode);
        switchRealTimeMatch = findViewById(R.id.switch_real_time_match);
        switchImmersiveMode.setOnCheckedChangeListener(this);
        switchRealTimeMatch.setOnCheckedChangeListener(this);

        // Listeners are already attached at this point, so setChecked inside loadPreferences can
        // fire onCheckedChanged. The guard in the immersive branch keeps that from showing the
        // restart dialog, and the live-match branch just rewrites the value it read.
        loadPreferences();
    }

    private void loadPreferences() {
        switchImmersiveMode.setChecked(PreferencesDataManager.getImmersiveEnabled(this));
        switchRealTimeMatch.setChecked(PreferencesDataManager.getLiveMatchEnabled(this));
        // The stored code is turned into a Language and then into display text, so the button
        // shows the same wording as the dialog entries.
        String lang = PreferencesDataManager.getLanguageSettings(getBaseContext());
        Language language = UiHelper.getLanguageFromCodeString(getBaseContext(), lang);
        btnLanguage.setText(UiHelper.getStringForLanguage(getBaseContext(), language));
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored, so a new clickable view needs its own case as well as
        // setOnClickListener(this).
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;

            case R.id.btnLanguage:
                showChooseLanguageDialog();
                break;

            case R.id.btnRateApp:
                rateApp();
                break;

            case R.id.layout_privacy:
                showPrivacyPolicy();
                break;
        }
    }


    private void showPrivacyPolicy() {
        // ACTION_VIEW passes the URL to whatever app on the device handles it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PRIVACY_POLICY_URL));
        startActivity(browserIntent);
    }

    private void showChooseLanguageDialog() {
        // Only exceptions thrown while the dialog is being built and shown are caught here. The OK
        // and Cancel callbacks run later, outside this try.
        try {
            final Dialog d = new Dialog(SettingsActivity.this);
            d.setTitle("");
            d.setContentView(R.layout.dialog_language);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button btnOk = d.findViewById(R.id.btnOk);
            Button btnCancel = d.findViewById(R.id.btnCancel);

            final Spinner languageSpinner = d.findViewById(R.id.spinner_language);

            ArrayList<String> languagesArray = new ArrayList<>();
            languagesArray.add(UiHelper.getStringForLanguage(this, Language.AUTO) + "   ");
            languagesArray.add(UiHelper.getStringForLanguage(this, Language.ENGLISH) + "   ");
            languagesArray.add(UiHelper.getStringForLanguage(this, Language.PORTUGUESE) + "   ");

            ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, languagesArray);
            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            languageSpinner.setAdapter(languageAdapter);
            final String langCode = PreferencesDataManager.getLanguageSettings(getApplicationContext());
            Language currentLanguage = Language.AUTO;
            // A null code means no explicit language was saved; the OK handler stores null for
            // AUTO, so null reads back as AUTO.
            if (langCode != null) {
                currentLanguage = UiHelper.getLanguageFromCodeString(getBaseContext(), langCode);
            }
            if (currentLanguage == Language.AUTO) {
                languageSpinner.setSelection(0);
            } else if (currentLanguage == Language.ENGLISH) {
                languageSpinner.setSelection(1);
            } else if (currentLanguage == Language.PORTUGUESE) {
                languageSpinner.setSelection(2);
            } else {
                languageSpinner.setSelection(0);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is read only when OK is pressed. The displayed word, once
                    // trimmed, must match what getLanguageFromWordString expects, or the wrong
                    // Language comes back.
                    Language selected = UiHelper.getLanguageFromWordString(SettingsActivity.this.getBaseContext(), languageSpinner.getSelectedItem().toString().trim());
                    if (selected == Language.AUTO) {
                        PreferencesDataManager.setLanguage(SettingsActivity.this.getApplicationContext(), null);
                    } else {
                        String languageCode = UiHelper.getLanguageCode(getBaseContext(), selected);
                        PreferencesDataManager.setLanguage(getApplicationContext(), languageCode);
                    }
                    // The restart prompt appears even when the same language is chosen again, and
                    // the picker is dismissed after it is opened.
                    updateLanguage();
                    d.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            d.show();
        } catch (Exception e) {
            ExceptionManager.logException(e);
            UiHelper.showInfoOkDialog(this, getString(R.string.error_title), getString(R.string.error_message));
        }
    }

    private void updateLanguage() {
        showRestartMessage();
    }

    private void rateApp() {
        UiHelper.rateApp(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        switch (compoundButton.getId()) {
            case R.id.switch_immersive_mode:
                // Comparing with the stored value makes a setChecked call that changes nothing a
                // no-op, e.g. loading a stored true into the switch.
                if (enabled != PreferencesDataManager.getImmersiveEnabled(this)) {
                    PreferencesDataManager.setImmersiveEnabled(this, enabled);
                    // MainActivity.player is shared static state; it is created here if missing so
                    // that the flag can be set on it at once.
                    if (MainActivity.player == null) {
                        MainActivity.player = new Player();
                    }
                    MainActivity.player.enableImmersiveMode = enabled;
                    showRestartMessage();
                }
                break;

            case R.id.switch_real_time_match:
                // Live-match mode is saved on every change and, unlike immersive mode, does not
                // prompt a restart.
                PreferencesDataManager.setLiveMatchEnabled(this, enabled);
                break;

        }
    }

    private void showRestartMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getBaseContext().getString(R.string.app_will_restart_title))
                .setMessage(getBaseContext().getString(R.string.app_will_restart_text))
                .setCancelable(false)
                .setPositiveButton(getBaseContext().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        UiHelper.restartApp(getBaseContext());
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
