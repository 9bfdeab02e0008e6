package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * Reply of GetLatestNewsAndRedirections: related news and the apps shown in the grid below them.
 */
public class LatestNewsResponse {

    /**
     * Either list is null, not empty, when the reply leaves that key out.
     */
    private ArrayList<News> newsList;
    private ArrayList<AppData> gridList;

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public ArrayList<AppData> getGridList() {
        return gridList;
    }
}
