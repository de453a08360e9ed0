package com.hikvision.automobile.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import c.l0_2;

import java.util.List;

/**
 * Pager over a list of fragments whose contents may change.
 */
public class FragmentStateListAdapter extends androidx.fragment.app.t_2 {

    private final List<Fragment> fragments;

    public FragmentStateListAdapter(@l0_2 FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @l0_2
    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@l0_2 Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all of them instead of
        // keeping stale fragments.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@l0_2 ViewGroup container, int position, @l0_2 Object object) {
        super.destroyItem(container, position, object);
    }
}
