/*
 * Feeds a ListView one row per MatchEvent in the list handed to the constructor. The reference is
 * kept as given, so later changes to that list show up once the view refreshes. Each row is newly
 * inflated and gets the event's text plus an image chosen by ElementGenerator and loaded with
 * Glide.
 */
package com.valtevik.soccermanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.model.MatchEvent;
import com.valtevik.soccermanager.sim.ElementGenerator;

import java.util.LinkedList;

public class EventsMatchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private LinkedList<MatchEvent> matchEvents;

    public EventsMatchAdapter(Context context, LinkedList<MatchEvent> events)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.matchEvents = events;
    }

    @Override
    public int getCount() {
        return matchEvents.size();
    }

    @Override
    public Object getItem(int i) {
        // LinkedList.get walks from one end, so the cost of a lookup grows with the row's distance
        // from the ends.
        return matchEvents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup v) {

        View rowView;

        // A new row is inflated on every call and the recycled view argument is ignored, so no
        // state carries over between rows.
        rowView = inflater.inflate(R.layout.list_events_item, v, false);

        TextView txtEvent = rowView.findViewById(R.id.txt_event);
        ImageView imgEvent = rowView.findViewById(R.id.img_event);
        final MatchEvent event = (MatchEvent)getItem(i);

        txtEvent.setText(event.getEventString());
        Glide.with(rowView).load(ElementGenerator.getEventImageFromEvent(event)).into(imgEvent);
        return rowView;
    }

}
