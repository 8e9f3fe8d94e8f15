/*
 * Supplies the dashboard fragments to a ViewPager by position: 0 main, 1 standing, 2 squad, 3
 * finances, 4 stadium. Each fragment is created on first request and kept in its own field, so
 * later getItem calls for that position on the same adapter return the same instance. The page
 * count comes from the constructor and is not checked against the five known positions.
 */
package com.valtevik.soccermanager.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valtevik.soccermanager.fragments.DashboardFinancesFragment;
import com.valtevik.soccermanager.fragments.DashboardMainFragment;
import com.valtevik.soccermanager.fragments.DashboardSquadFragment;
import com.valtevik.soccermanager.fragments.DashboardStadiumFragment;
import com.valtevik.soccermanager.fragments.DashboardStandingFragment;
import com.valtevik.soccermanager.ui.BaseFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private DashboardMainFragment tab1;
    private DashboardStandingFragment tab2;
    private DashboardSquadFragment tab3;
    private DashboardFinancesFragment tab4;
    private DashboardStadiumFragment tab5;

    /**
     * Set once in the constructor. Any value above 5 sends the extra positions to the default
     * branch of getItem.
     */
    private int tabCount;

    public TabPagerAdapter(FragmentManager fm, int numberOfTabs) {
        super(fm);
        this.tabCount = numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment tab;
        switch (position) {
            case 0:
                if (tab1 == null) {
                    tab1 = new DashboardMainFragment();
                }
                tab = tab1;
                break;
            case 1:
                if (tab2 == null) {
                    tab2 = new DashboardStandingFragment();
                }
                tab = tab2;
                break;
            case 2:
                if (tab3 == null) {
                    tab3 = new DashboardSquadFragment();
                }
                tab = tab3;
                break;
            case 3:
                if (tab4 == null) {
                    tab4 = new DashboardFinancesFragment();
                }
                tab = tab4;
                break;
            case 4:
                if (tab5 == null) {
                    tab5 = new DashboardStadiumFragment();
                }
                tab = tab5;
                break;
            // Positions outside 0 to 4 get the cached main fragment, the same instance as position
            // 0.
            default:
                if (tab1 == null) {
                    tab1 = new DashboardMainFragment();
                }
                tab = tab1;

        }
        return tab;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
