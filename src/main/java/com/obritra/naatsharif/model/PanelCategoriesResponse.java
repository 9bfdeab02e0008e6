package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * Reply of GetPanelAllCategoriesByPanelID_1_2: the panel's categories and its related apps.
 */
public class PanelCategoriesResponse {

    /**
     * Null, not empty, when the reply leaves the key out.
     */
    private ArrayList<Category> categories;
    private ArrayList<AppData> apps;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<AppData> getApps() {
        return apps;
    }
}
