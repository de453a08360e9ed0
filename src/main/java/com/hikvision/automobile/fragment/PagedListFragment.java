/*
 * Album list variant whose only customisation is setting mediaType to 5 in initView; everything
 * else comes from AlbumBaseFragment.
 */
package com.hikvision.automobile.fragment;

import com.hikvision.automobile.base.AlbumBaseFragment;

/**
 * 具有分页器的文件列表式样
 */
public class PagedListFragment extends AlbumBaseFragment {

    public static final String TAG68 = PagedListFragment.class.getSimpleName();

    @Override
    protected void initView() {
        // 请求具有分页器的文件列表数据
        mediaType = 5;
    }
}
