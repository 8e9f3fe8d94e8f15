/*
 * Shows the dashboard as a ViewPager of tabs joined to a TabLayout, and redraws a tab whenever the
 * player moves to it.
 */
package com.valtevik.soccermanager.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.adapters.TabPagerAdapter;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.BaseFragment;

/**
 * The dashboard: five labelled tabs (main, standing, squad, finances, stadium); the tab shown is
 * redrawn from the current league.
 */
public class DashboardActivity extends BaseActivity {

    /**
     * Its length sets both the adapter's page count and the number of labelled tabs, so the i-th
     * title labels the i-th page.
     */
    private static final int[] TAB_TITLES = {R.string.tab_main, R.string.tab_standing, R.string.tab_squad,
            R.string.tab_finances, R.string.tab_stadium};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        final ViewPager pager = findViewById(R.id.pager);
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), TAB_TITLES.length);
        pager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
        // The labels are set after setupWithViewPager, which builds the tabs from the adapter.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TAB_TITLES[i]);
        }

        // The listener is added after setAdapter, so it runs only on later page changes; every
        // page the adapter returns must extend BaseFragment, or the cast fails.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) adapter.instantiateItem(pager, position)).updateUi();
            }
        });
    }
}
