/*
 * Supplies the two pages of the likes/favorites pager: position 0 builds a LikesFragment and
 * position 1 a FavoritesFragment, and each position has its own tab title.
 */
package com.obritra.naatsharif.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obritra.naatsharif.fragments.FavoritesFragment;
import com.obritra.naatsharif.fragments.LikesFragment;

public class LikesFavoritesPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager, fixed by the caller at construction.
     */
    int tabCount;
    public LikesFavoritesPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);

        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment; FragmentStatePagerAdapter destroys off-screen fragments
        // and saves and restores their state itself.
        switch (position) {
            case 0:
                return new LikesFragment();
            case 1:
                return new FavoritesFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "your Likes";
            case 1:
                return "your Favroties";
            default:
                return "null";
        }
    }
}
