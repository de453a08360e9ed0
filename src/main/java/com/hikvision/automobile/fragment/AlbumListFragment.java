/*
 * Album screen that keeps all the behaviour of AlbumBaseFragment and, when its view initialises,
 * only sets mediaType to 4.
 */
package com.hikvision.automobile.fragment;

import com.hikvision.automobile.base.AlbumBaseFragment;

public class AlbumListFragment extends AlbumBaseFragment {

    public static final String TAG58 = AlbumListFragment.class.getSimpleName();

    @Override
    protected void initView() {
        mediaType = 4;
    }
}
