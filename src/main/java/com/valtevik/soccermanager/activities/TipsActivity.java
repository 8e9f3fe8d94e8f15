/*
 * Shows the tips screen over a background image; its back button finishes it, returning to the
 * screen that opened it.
 */
package com.valtevik.soccermanager.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.ui.BaseActivity;

/**
 * Screen of game tips; back returns to the start screen.
 */
public class TipsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        // Glide loads the drawable into the background ImageView.
        Glide.with(this).load(R.drawable.background_two).into((ImageView) findViewById(R.id.img_background));
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        goBack();
    }
}
