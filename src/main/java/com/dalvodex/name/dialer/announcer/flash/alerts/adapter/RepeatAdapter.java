/*
 * Shows a list of repeat-count labels and marks one row as selected, keeping the choice in static
 * fields of Share. When type is "CALL" every row is shown and the choice lives in
 * Share.lastRepeat_no. For any other type, row 0 is hidden and the choice lives in
 * Share.lastRepeat_no_sms. A tap writes the row position to the matching field and redraws the
 * whole list, and binding reads that field back to pick the selected or unselected background.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;

import java.util.ArrayList;

public class RepeatAdapter extends RecyclerView.Adapter<RepeatAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> repeat_list = new ArrayList<>();
    /**
     * "CALL" selects the call repeat field; any other value selects the SMS field and hides row 0.
     */
    String type;

    public RepeatAdapter(Context context, ArrayList<String> repeat_list, String type) {
        this.context = context;
        this.repeat_list = repeat_list;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_repeat, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Row 0 is set to GONE and nothing here sets it back to VISIBLE. Turning recycling off
            // keeps that hidden view from being reused for a visible row.
            holder.setIsRecyclable(false);

            if (type.equals("CALL")) {
                Log.e("TAG", "bind...Last repeat---> " + Share.lastRepeat_no + "    position--->" + position);
                holder.tv_repeat.setText("" + repeat_list.get(position));
                // The stored value is compared with the adapter position, not the label. With
                // labels "1", "2", "3" and lastRepeat_no 1, the row showing "2" gets the selected
                // background.
                if (Share.lastRepeat_no == position) {
                    holder.img_repeat.setBackgroundResource(R.drawable.repeat_selected);
                } else {
                    holder.img_repeat.setBackgroundResource(R.drawable.repeate_unselect);
                }
            } else {
                // Only non-CALL lists hide row 0, and that row gets no text, background or visible
                // tap target.
                if (position == 0) {
                    holder.lout_repeat.setVisibility(View.GONE);
                } else {
                    Log.e("TAG", "bind...Last repeat---> " + Share.lastRepeat_no_sms + "    position--->" + position);
                    holder.tv_repeat.setText("" + repeat_list.get(position));
                    if (Share.lastRepeat_no_sms == position) {
                        holder.img_repeat.setBackgroundResource(R.drawable.repeat_selected);
                    } else {
                        holder.img_repeat.setBackgroundResource(R.drawable.repeate_unselect);
                    }
                }
            }

            // Each bind sets a new listener that captures this row's position.
            // notifyDataSetChanged rebinds every row, so the previously selected row loses its
            // highlight in the same pass.
            holder.lout_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type.equals("CALL")) {
                        Share.lastRepeat_no = position;
                        Log.e("TAG", "click...Last repeat--->" + Share.lastRepeat_no);
                    } else {
                        Share.lastRepeat_no_sms = position;
                        Log.e("TAG", "click...Last repeat--->" + Share.lastRepeat_no_sms);
                    }

                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The count includes row 0 even when it is hidden, so positions stay equal to list
        // indexes.
        return repeat_list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_repeat;
        ImageView img_repeat;
        LinearLayout lout_repeat;

        public MyViewHolder(View view) {
            super(view);
            tv_repeat = view.findViewById(R.id.tv_repeat);
            img_repeat = view.findViewById(R.id.img_repeat);
            lout_repeat = view.findViewById(R.id.lout_repeat);
        }
    }
}
