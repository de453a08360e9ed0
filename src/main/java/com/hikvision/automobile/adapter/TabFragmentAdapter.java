/*
 * Backs a tabbed ViewPager with a list of fragments and optional tab titles through
 * FragmentPagerAdapter, which keeps created fragments in the FragmentManager. getItem and getCount
 * use the fragment list. getPageTitle returns the title at the same index, or an empty string when
 * no titles were given.
 */
package com.hikvision.automobile.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    // titles and fragments
    private List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments;

    public TabFragmentAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    public TabFragmentAdapter(@NonNull FragmentManager fm, int behavior, List<String> titles, List<Fragment> fragments) {
        super(fm, behavior);
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty titles list needs at least one entry per fragment, since it is indexed by
        // page position; a null or empty list gives every tab an empty title.
        if (titles == null || titles.size() == 0) {
            return "";
        }
        return titles.get(position);
    }
}
