/*
 * Shows favourite contacts as tall tiles, each with the name, its uppercased first letter in a
 * light color and a background drawable, and opens the dialer with the contact's number when the
 * image is tapped. Colors come from two caller lists indexed by the same position as the contacts,
 * so each must have at least as many entries as the contact list.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactModel;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {
    private ArrayList<ContactModel> contactList;
    private ArrayList<Integer> colorList;
    private ArrayList<String> lightcolorList;
    int color_position = 0;
    ContactModel contactModel;
    private Context context;


    public FavouriteAdapter(Activity activity, ArrayList<Integer> colorList, ArrayList<ContactModel> favouriteList, ArrayList<String> lightcolorList) {
        this.contactList = favouriteList;
        this.colorList = colorList;
        this.lightcolorList = lightcolorList;
        this.context = activity;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Together with one view type per position, keeping holders out of the recycle pool gives
        // each row its own holder.
        holder.setIsRecyclable(false);
        contactModel = new ContactModel();
        Log.e("FavouriteAdapter--->", "android.size::" + contactList.size());

        // Tile height is screen height over 3.7, truncated; e.g. 1920 px gives 518 px.
        holder.rl_main.getLayoutParams().height = (int) (Share.screenHeight / 3.7);
        Log.e("onCreateView===>", "xyz");
        holder.rl_main.getLayoutParams().height = (int) (Share.screenHeight / 3.7);

        Log.e("adapter", "FavouriteAdapter-->" + Character.toUpperCase(contactList.get(position).getName().charAt(0)));

        Log.e("adapter--->", "android::" + contactList);
        holder.tv_contact_first_letter.setVisibility(View.VISIBLE);
        Log.e("TAG", "color list : " + lightcolorList.get(position));
        // parseColor accepts strings such as the #RRGGBB form and throws on anything else, and
        // nothing in this method catches it.
        holder.tv_contact_first_letter.setTextColor(Color.parseColor(lightcolorList.get(position)));
        holder.tv_contact_first_letter.setText("" + Character.toUpperCase(contactList.get(position).getName().charAt(0)));
        // colorList holds drawable resource ids, set as the image background.
        holder.iv_main.setBackgroundResource(colorList.get(position));

        holder.tv_contact_first_letter.setText("" + Character.toUpperCase(contactList.get(position).getName().charAt(0)));
        Log.e("tv_name", "FavouriteAdapter-->" + contactList.get(position).getName());

        holder.tv_name.setText(contactList.get(position).getName());

        // Only the image takes the tap; the listener looks up the captured position in contactList
        // at click time and fills in the dialer without placing the call.
        holder.ivContactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactModel phoneNumModel = contactList.get(position);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumModel.getNumber()));
                context.startActivity(intent);
                Log.e("positon_name", "" + phoneNumModel.getNumber());
                Log.e("positon_position", "" + position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never hands one
     * row's view to another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds the tile, letter, name and image views looked up once from row_layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_main;
        private TextView tv_contact_first_letter, tv_name;
        private ImageView iv_main, ivContactImage;


        public ViewHolder(View itemView) {
            super(itemView);

            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            tv_contact_first_letter = itemView.findViewById(R.id.tv_contact_first_letter);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_main = (ImageView) itemView.findViewById(R.id.iv_main);
            ivContactImage = (ImageView) itemView.findViewById(R.id.ivContactImage);


        }
    }
}
