/*
 * Shows a list filled by a ResultsAdapter over a Glide-loaded background, with one button that
 * leaves for DashboardActivity.
 */
package com.valtevik.soccermanager.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.adapters.ResultsAdapter;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.NavigationHelper;

public class LastWeekResultsActivity extends BaseActivity implements View.OnClickListener { 
	
	private ImageView 	backgroundImage;
	private ListView 	listResults;
	private Button 		btnProceed;
	private ResultsAdapter adapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_week_results);          
        backgroundImage = findViewById(R.id.img_background);
        // Glide loads the drawable into the view asynchronously, so the layout must be set and the
        // view found before this call.
        Glide.with(this).load(R.drawable.background_four).into(backgroundImage);
        listResults = findViewById(R.id.list_results);
        btnProceed = findViewById(R.id.btnProceed);      
        // The activity is its own listener; onClick dispatches on the clicked view's id.
        btnProceed.setOnClickListener(this); 
        adapter = new ResultsAdapter(this);      
        listResults.setAdapter(adapter); 
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {	
			case R.id.btnProceed:
				// Goes to DashboardActivity through NavigateAndClearHistory; any other id falls to
				// default and is ignored.
				NavigationHelper.NavigateAndClearHistory(this, DashboardActivity.class);
				break;	
		    default:
		      break;
		    }		
	}
}
