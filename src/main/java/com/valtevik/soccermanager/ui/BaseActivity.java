package com.valtevik.soccermanager.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: goBack leaves this screen for the one that opened it, and
 * updateUiAfterRestore is the hook run once an activity's saved state has been restored.
 */
public class BaseActivity extends AppCompatActivity {

    public void goBack() {
        finish();
    }

    /**
     * Empty by default. Screens override it to redraw from the restored state.
     */
    public void updateUiAfterRestore() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after super, so the views already hold their restored state.
        updateUiAfterRestore();
    }
}
