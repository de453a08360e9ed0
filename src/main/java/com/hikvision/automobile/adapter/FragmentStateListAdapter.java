/*
 * Pages a list of fragments through FragmentStatePagerAdapter, which keeps only nearby fragments
 * alive and saves the state of the others. Because getItemPosition always returns POSITION_NONE,
 * every notifyDataSetChanged recreates all pages, so replacing entries in the shared list shows up
 * on screen.
 */
package com.hikvision.automobile.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;

import java.util.List;

public class FragmentStateListAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public FragmentStateListAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }
}
