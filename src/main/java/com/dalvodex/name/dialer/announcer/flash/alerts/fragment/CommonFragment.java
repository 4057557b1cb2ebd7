/*
 * Shows one list whose rows MyAdapter builds from the "id" string passed in the fragment
 * arguments. onCreateView reads that id, finds the RecyclerView, and getData gives it a one-column
 * grid and a new MyAdapter bound to the application context.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.MyAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.GlobalData;

public class CommonFragment extends Fragment {
    private RecyclerView ll_main;
    private String title;
    public String id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("id","id" + GlobalData.selected_tab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);

        // Arguments must be set before the view is built. With none, getArguments() is null and
        // this line throws; with no "id" key, null reaches MyAdapter.
        id = getArguments().getString("id");
        findView(view);
        initAction();
        getData();
        return view;
    }
    private void initAction() {
    }

    private void findView(View view) {
        ll_main =  view.findViewById(R.id.ll_main);
    }

    public void getData() {
        // A span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 1);
        ll_main.setLayoutManager(gridManager);
        MyAdapter myAdapter = new MyAdapter(getActivity().getApplicationContext(),id);
        ll_main.setAdapter(myAdapter);
    }

    public void setTitle(String title){
        this.title = title;
    }
}
