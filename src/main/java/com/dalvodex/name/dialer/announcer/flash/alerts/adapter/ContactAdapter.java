/*
 * Lists contacts in a RecyclerView and provides first-letter sections for a fast-scroll index.
 * Rows come from contactModelArrayList, while section letters come from the separate name list
 * mDataArray, so section positions are only right when both lists line up; updateList rebuilds the
 * names from the rows, and RefreshList takes both lists from the caller. Tapping a row opens the
 * dialer with that contact's number.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactListModel;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> implements SectionIndexer {

    private List<ContactListModel> dataSource;
    private List<String> mDataArray;
    /**
     * contactModel, id and pos are overwritten on each bind and hold the most recently bound row,
     * not any particular one.
     */
    ContactListModel contactModel;
    Context context;
    String id;
    int pos;
    /**
     * Row index of the first name in each section, filled by getSections in step with its section
     * list.
     */
    private ArrayList<Integer> mSectionPositions;
    ArrayList<ContactListModel> contactModelArrayList;

    public ContactAdapter(Context context, List<String> dataArgs, ArrayList<ContactListModel> cuArrayList) {
        this.context = context;
        mDataArray = dataArgs;
        contactModelArrayList = cuArrayList;

        Log.e("RecyclerViewAdapter: ", "" + mDataArray.size());
        Log.e("RecyclerViewAdapter: ", "" + cuArrayList.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        TextView number;
        LinearLayout layout;
        ImageView contactimage;
        LinearLayout rl_main;
        TextView tv_contact_first_letter;

        ViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.name);
            number = v.findViewById(R.id.number);
            layout = v.findViewById(R.id.layoutcontact);
            contactimage = v.findViewById(R.id.contactimage);

            tv_contact_first_letter = v.findViewById(R.id.tv_contact_first_letter);
            rl_main = v.findViewById(R.id.rl_main);

        }
    }

    public void refreshEvents(List<ContactListModel> events) {
        this.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return contactModelArrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contat_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holderList, final int position) {

        // An empty name makes charAt(0) throw; the try prints it and leaves the row partly filled,
        // while the click listener below is still attached.
        try {
            Log.e("onBindViewHolder", "position-->" + position);
            pos = position;
            contactModel = contactModelArrayList.get(position);
            holderList.number.setText(contactModel.getNumber());
            holderList.mTextView.setText(contactModel.getName());
            holderList.tv_contact_first_letter.setText("" + Character.toUpperCase(contactModelArrayList.get(position).getName().charAt(0)));

            id = contactModel.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener looks up the position captured at bind time in the list current at click
        // time, and ACTION_DIAL only fills in the number without placing the call.
        holderList.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactListModel phoneNumModel = contactModelArrayList.get(position);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumModel.getNumber()));
                context.startActivity(intent);
                Log.e("positon_name", "" + phoneNumModel.getNumber());

                Log.e("positon_position", "" + position);
            }
        });

    }

    @Override
    public Object[] getSections() {
        // Scans names in order and records each new uppercased first letter with the index where
        // it first appears; e.g. names adam, Alice, Bob give sections A and B at positions 0 and
        // 2. Letters come in list order, not alphabetical order, and an empty name throws here.
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0, size = mDataArray.size(); i < size; i++) {
            String section = String.valueOf(mDataArray.get(i).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Needs getSections to have run first, since mSectionPositions is only created there;
        // sectionIndex must be below the section count.
        return mSectionPositions.get(sectionIndex);
    }

    public void updateList(ArrayList<ContactListModel> contactModelArrayList) {
        this.contactModelArrayList = contactModelArrayList;
        // The section names follow the new rows, so section positions index this list.
        mDataArray = new ArrayList<>();
        for (int i = 0; i < contactModelArrayList.size(); i++) {
            mDataArray.add(contactModelArrayList.get(i).getName());
        }
        Log.e("updateList", "===>" + this.contactModelArrayList.size());
        notifyDataSetChanged();


    }

    /**
     * Takes rows and section names from the caller as given; both must describe the same rows in
     * the same order for section jumps to land on the right row.
     */
    public void RefreshList(ArrayList<ContactListModel> list, List<String> mList) {
        this.contactModelArrayList = list;
        this.mDataArray = mList;
        Log.e("updateList", "===>" + this.contactModelArrayList.size());
        notifyDataSetChanged();
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }
}
