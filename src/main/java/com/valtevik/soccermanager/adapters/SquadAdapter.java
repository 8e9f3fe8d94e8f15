/*
 * Lists the human team's squad from the shared MainActivity.player.currentLeague, in the order
 * getPlayersOrdered returns. Every count and item lookup rebuilds that list, so the rows follow
 * the current squad. Each row shows position name, overall rating and name, all in red for a
 * player with injury weeks left.
 */
package com.valtevik.soccermanager.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.ui.UiHelper;

public class SquadAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public SquadAdapter(Context context)
    {
        this.inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return MainActivity.player.currentLeague.getHumanTeam().getPlayersOrdered().size();
    }

    @Override
    public Object getItem(int i) {
        // The same ordering has to come back here as in getCount, or positions would not match
        // between the two calls.
        return MainActivity.player.currentLeague.getHumanTeam().getPlayersOrdered().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup v) {

        View rowView;

        rowView = inflater.inflate(R.layout.list_squad_item, v, false);

        TextView txtPosition = rowView.findViewById(R.id.list_player_position);
        TextView txtOverall = rowView.findViewById(R.id.list_player_overall);
        TextView txtName = rowView.findViewById(R.id.list_player_name);

        final SoccerPlayer player = (SoccerPlayer)getItem(i);

        // The position enum is turned into display text through UiHelper using the row's context.
        txtPosition.setText("" + UiHelper.getPositionFromEnum(rowView.getContext(), player.getPosition()));
        txtOverall.setText("" + player.getOverall());
        txtName.setText("" + player.getName());

        // Colour is only set for injured players, for example one with 2 weeks left. Healthy rows
        // keep the layout's default only because each row is newly inflated; a recycled row would
        // keep the red.
        if (player.getInjuryWeeksLeft() > 0) {
            txtOverall.setTextColor(Color.RED);
            txtPosition.setTextColor(Color.RED);
            txtName.setTextColor(Color.RED);
        }
        return rowView;
    }

}
