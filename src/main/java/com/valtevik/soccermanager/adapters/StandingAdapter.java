/*
 * Builds the league table rows for every team in the shared MainActivity.player.currentLeague. Row
 * order is the order getTeams returns, while the rank shown in each row comes from
 * getPositionOfTeam by team id, so the two need not match. Every row shows points, the
 * win/draw/defeat counts and the goals for and against. All of the human team's text is drawn in
 * colorPrimary.
 */
package com.valtevik.soccermanager.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.model.Team;

public class StandingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    public StandingAdapter(Context context)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The team list is read from the shared league on each call, so the row count follows the
        // current league.
        return MainActivity.player.currentLeague.getTeams().size();
    }

    @Override
    public Object getItem(int i) {
        return MainActivity.player.currentLeague.getTeams().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup v) {

        // A new row is inflated each time, so colours set below never leak into another team's
        // row.
        View rowView = inflater.inflate(R.layout.list_standing_item, v, false);

        TextView txtPosition = rowView.findViewById(R.id.list_standing_position);
        TextView txtPoints = rowView.findViewById(R.id.list_standing_points);
        TextView txtName = rowView.findViewById(R.id.list_standing_name);
        TextView txtWins = rowView.findViewById(R.id.list_standing_wins);
        TextView txtDraws = rowView.findViewById(R.id.list_standing_draws);
        TextView txtDefeats = rowView.findViewById(R.id.list_standing_defeats);
        TextView txtScored = rowView.findViewById(R.id.list_standing_scored);
        TextView txtConceded = rowView.findViewById(R.id.list_standing_conceeded);

        final Team team = (Team)getItem(i);

        // The rank comes from the league's lookup by team id, not from i + 1; it matches the row
        // index only if getTeams is already sorted by standing.
        txtPosition.setText("" + (MainActivity.player.currentLeague.getPositionOfTeam(team.getTeamId())));
        txtPoints.setText("" + team.getPoints());
        txtName.setText("" + team.getName());
        txtWins.setText("" + team.getWins());
        txtDraws.setText("" + team.getDraws());
        txtDefeats.setText("" + team.getDefeats());
        txtScored.setText("" + team.getGoalsScored());
        txtConceded.setText("" + team.getGoalsConceeded());

        // Only the human team is recoloured. Other rows keep the layout's default colours, which
        // is enough because every row is newly inflated.
        if (team.isHuman())
        {
            txtPoints.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtPosition.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtWins.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtDraws.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtDefeats.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtScored.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txtConceded.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        return rowView;
    }

}
