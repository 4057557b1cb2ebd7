/*
 * Shows every phone number in the device's contacts as a two-column grid, with a button that opens
 * the custom dial pad. Each card gets a dark and a light colour taken in turn from a fixed
 * eight-entry palette. onCreateView first checks four phone and contact permissions. When all are
 * granted it records the screen size in Share, fills the three static lists through
 * getContactsDetail, and only then builds the FavouriteAdapter over those lists. When any
 * permission is missing it calls Share.RestartApp and returns the bare layout.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CustomDialPadActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.FavouriteAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment implements View.OnClickListener {
    String TAG = "FavouriteFragment";
    private RecyclerView rv_main;
    /**
     * These lists are static, so every instance of this fragment shares them, as does any other
     * code that reads them. The adapter constructor is handed these same list references.
     */
    public static ArrayList<ContactModel> contactLists = new ArrayList<>();
    public static ArrayList<Integer> colorList = new ArrayList<>();
    /**
     * Holds light colour strings at the same index as colorList. After getContactsDetail returns,
     * contactLists, colorList and this list all have equal length.
     */
    public static ArrayList<String> lightcolorList = new ArrayList<>();
    FavouriteAdapter adapter;
    private ImageView fab_dialpad;
    /**
     * Palette index of the last colour handed out. -1 means none has been handed out yet, so the
     * first contact gets index 0.
     */
    int color_pos = -1;
    /**
     * Eight colour resource ids, read in step with light_color by the same index. The loop in
     * getContactsDetail wraps using this array's length, so light_color must be at least as long.
     */
    int[] dark_color = {R.color.colo1, R.color.colors2, R.color.color3, R.color.color4, R.color.color4, R.color.color6, R.color.color7, R.color.color8};
    /**
     * Light hex colours, paired by index with dark_color. They are kept as strings, not as
     * resolved colour ints.
     */
    String[] light_color = {"#FCF2FF", "#F7AA6B", "#9CFBCD", "#AAF7FF", "#90F4FF", "#FFB8A2", "#9DC2FF", "#97FFF5"};

    private ArrayList<String> mDataArray = new ArrayList<>();
    /**
     * Refilled on every checkAndRequestPermissions call with the permissions not yet granted.
     */
    private List<String> listPermissionsNeeded = new ArrayList<>();
    private int PERMISSION_CODE = 123;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.by_favourite_fragment, container, false);
        // All four permissions must be granted before the list is built; reading Phone rows needs
        // READ_CONTACTS. If any of the four is missing, Share.RestartApp runs and rv_main, adapter
        // and fab_dialpad stay unset.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            rv_main = (RecyclerView) v.findViewById(R.id.rv_main);
            // Tells the RecyclerView that adapter changes never change its own size, so it can
            // skip re-measuring itself on updates.
            rv_main.setHasFixedSize(true);
            GridLayoutManager LayoutManager = new GridLayoutManager(getActivity(), 2);
            rv_main.setLayoutManager(LayoutManager);
            // Stores the display size, in pixels, in Share's static fields.
            Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
            Share.screenHeight = display.getHeight();
            Share.screenWidth = display.getWidth();
            // Must run before the adapter is built, so the lists handed to it are already filled
            // and aligned by index.
            getContactsDetail();
            adapter = new FavouriteAdapter(getActivity(), colorList, contactLists, lightcolorList);
            rv_main.setAdapter(adapter);
            fab_dialpad = (ImageView) v.findViewById(R.id.fab_dialpad);
            fab_dialpad.setOnClickListener(this);
        } else {
            Share.RestartApp(getActivity());
        }
        return v;

    }

    /**
     * Adds one ContactModel per phone row, so a contact with two numbers appears twice.
     * contactLists, colorList and lightcolorList are cleared first, and the palette starts over,
     * so every call gives one colour pair per contact.
     */
    public void getContactsDetail() {

        contactLists.clear();
        colorList.clear();
        lightcolorList.clear();
        color_pos = -1;
        ContentResolver cr = getActivity().getContentResolver();
        // Queries one row per phone number, not one per contact. It uses all columns (null
        // projection), no filter, and ascending order of display name.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactModel contactModel = new ContactModel();
            // A contact with no display name is shown as Unknown instead of a null name.
            if (name == null) {
                contactModel.setName("Unknown");
            } else {
                contactModel.setName(name);
            }
            contactModel.setNumber(phoneNumber);
            contactLists.add(contactModel);

        }
        // The cursor is closed before the colour loop, because the values needed later are already
        // copied into ContactModel objects.
        phones.close();

        // Cycle through the palette, one colour pair per contact
        for (int i = 0; i < contactLists.size(); i++) {
            // Example with the eight-entry palette: contacts one to eight get indexes 0 to 7. The
            // ninth finds color_pos at 7, which equals length minus 1, so it wraps to 0. The tenth
            // gets 1.
            if (color_pos != -1) {
                if (color_pos == dark_color.length - 1) {
                    color_pos = 0;

                } else {
                    color_pos++;
                }
            } else {
                color_pos = 0;
            }
            colorList.add(dark_color[color_pos]);
            lightcolorList.add(light_color[color_pos]);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the dial pad button is registered with this listener, so any other view id falls
        // through the switch with no action.
        switch (view.getId()) {
            case R.id.fab_dialpad:
                Intent intent = new Intent(getActivity(), CustomDialPadActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true only when all four permissions are granted; otherwise listPermissionsNeeded
     * holds the missing ones in a fixed order. It only checks and logs; this method sends no
     * permission request.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded.clear();
        int permissioncall = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CALL_LOG);
        int permissionContacts = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS);
        int permissionWriteContacts = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_CONTACTS);
        int permissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_PHONE_STATE);
        if (permissioncall != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }
        if (permissionContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (permissionWriteContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        Log.e("TAG", "listPermissionsNeeded===>" + listPermissionsNeeded);
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }


}
