package com.valtevik.soccermanager.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the dashboard tabs; updateUi redraws a tab from the current league.
 */
public class BaseFragment extends Fragment {

    /**
     * Empty by default. The dashboard calls it when a tab is selected.
     */
    public void updateUi() {
    }
}
