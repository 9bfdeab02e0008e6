package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * Reply of GetLikesAndFavoritesByUserID: the user's likes and favourite categories, which
 * LoginActivity copies into LikesDatabase.
 */
public class LikesAndFavoritesResponse {

    /**
     * Either list is null if the reply omits it, so copying code must check before iterating.
     */
    private ArrayList<LikeItem> likes;
    private ArrayList<Category> favorites;

    public ArrayList<LikeItem> getLikes() {
        return likes;
    }

    public ArrayList<Category> getFavorites() {
        return favorites;
    }
}
