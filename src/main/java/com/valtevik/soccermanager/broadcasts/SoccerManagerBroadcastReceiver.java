package com.valtevik.soccermanager.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valtevik.soccermanager.utils.Constants;

/**
 * Class used to send a local match live broadcast
 * intent whenever a broadcast is received
 */

public class SoccerManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every incoming broadcast, whatever its action or extras, is turned into a fresh local
        // intent with only the action MATCH_LIVE_BROADCAST_KEY; the original extras are dropped.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.MATCH_LIVE_BROADCAST_KEY));
    }
}
