package com.dalvodex.name.dialer.announcer.flash.alerts.model;

import java.util.ArrayList;

/**
 * An app-centre category: its id, its tab name and its apps.
 */
public class CategoryModel {

    private String id;
    private String name;
    private ArrayList<SubCatModel> sub_category;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, not a copy; with no setter it is null unless set reflectively.
     */
    public ArrayList<SubCatModel> getSub_category() {
        return sub_category;
    }
}
