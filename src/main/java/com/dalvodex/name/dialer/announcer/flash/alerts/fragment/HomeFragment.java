/*
 * Shows a single-column RecyclerView backed by a MyAdapter built with the tag Home and the
 * application context. The adapter is attached in onViewCreated, after the layout is inflated, so
 * findViewById can reach ll_main.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.MyAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.GlobalData;

public class HomeFragment extends Fragment {

    String title;
    private RecyclerView ll_main;
    private int position;

    /**
     * Writes the position to the static GlobalData.position as well as to the arguments bundle.
     * The static value therefore reflects whichever instance was created last, not necessarily the
     * one on screen.
     */
    public static Fragment getInstance(int position) {
        HomeFragment f = new HomeFragment();
        Bundle args = new Bundle();
        GlobalData.position = position;
        args.putInt("position", position);
        f.setArguments(args);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_one, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_main = (RecyclerView) view.findViewById(R.id.ll_main);
        getData();
        setContentView();
    }

    private void setContentView() {
        ll_main.setVisibility(View.VISIBLE);
    }

    public void getData() {
        // A GridLayoutManager with one span lays the items out as a single vertical column.
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 1);
        ll_main.setLayoutManager(gridManager);
        MyAdapter adapter = new MyAdapter(getActivity().getApplicationContext(), "Home");
        ll_main.setAdapter(adapter);
    }

    /**
     * The title lives only in this field, not in the arguments. A fragment recreated by the
     * framework therefore has a null title until setTitle runs again.
     */
    public void setTitle(String s) {
        title = s;
    }

    public String getTitle() {
        return title;
    }


}
