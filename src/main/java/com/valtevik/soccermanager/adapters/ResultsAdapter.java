/*
 * Lists the matches for one week of the shared MainActivity.player.currentLeague. Every call to
 * getCount and getItem reads the league afresh, so the rows follow whatever league and week are
 * current when the ListView asks. Each row shows both team names and scores.
 */
package com.valtevik.soccermanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.sim.Match;

public class ResultsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    public ResultsAdapter(Context context)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The index passed to getWeekGames is getWeek() - 1; for example, when getWeek() returns
        // 5, the games at index 4 are shown.
        return MainActivity.player.currentLeague.getWeekGames(MainActivity.player.currentLeague.getWeek() - 1).size();
    }

    @Override
    public Object getItem(int i) {
        return MainActivity.player.currentLeague.getWeekGames(MainActivity.player.currentLeague.getWeek() - 1).get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup v) {

        View rowView;

        rowView = inflater.inflate(R.layout.list_results_item, v, false);


        TextView txtHomeName = rowView.findViewById(R.id.txt_home_name);
        TextView txtAwayName = rowView.findViewById(R.id.txt_away_name);
        TextView txtAwayScore = rowView.findViewById(R.id.txt_away_score);
        TextView txtHomeScore = rowView.findViewById(R.id.txt_home_score);
        final Match match = (Match)getItem(i);

        txtAwayName.setText(match.getAwayTeam().getName());
        txtHomeName.setText(match.getHomeTeam().getName());
        // Prefixing with "" turns the int score into text, since TextView.setText(int) would treat
        // the number as a string resource id.
        txtAwayScore.setText("" + match.getAwayScore());
        txtHomeScore.setText("" + match.getHomeScore());

        return rowView;
    }

}
