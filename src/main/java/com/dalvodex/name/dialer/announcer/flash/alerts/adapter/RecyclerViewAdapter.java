/*
 * Rows are bound by ContactAdapter first; the click listener set here then replaces any listener
 * that binding put on the same layout view, because a view holds only one click listener. A tap
 * with no listener set does nothing.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.adapter;

import android.content.Context;
import android.view.View;

import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * ContactAdapter's rows, with a row tap handed to the listener set by setOnclick instead of
 * dialling.
 */
public class RecyclerViewAdapter extends ContactAdapter {

    /**
     * Null until setOnclick is called; the click handler reads it at tap time, so it may be set
     * after rows are already bound.
     */
    private onItemclick listener;

    public interface onItemclick {
        void onItemclick(View view, int pos);
    }

    public RecyclerViewAdapter(Context context, List<String> dataArgs, ArrayList<ContactListModel> cuArrayList) {
        super(context, dataArgs, cuArrayList);
    }

    public void setOnclick(onItemclick listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holderList, final int position) {
        super.onBindViewHolder(holderList, position);
        holderList.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time, so if items move without a
                    // rebind the listener gets the index from that earlier bind.
                    listener.onItemclick(v, position);
                }
            }
        });
    }
}
