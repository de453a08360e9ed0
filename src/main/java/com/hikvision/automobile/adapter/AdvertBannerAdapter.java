package com.hikvision.automobile.adapter;

import com.bumptech.glide.Glide;
import com.hikvision.automobile.model.httpbo.GetAdsBO;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * The home page's advert banner: one image per advert, loaded from its image URL.
 */
public class AdvertBannerAdapter extends BannerImageAdapter<GetAdsBO> {

    public AdvertBannerAdapter(List<GetAdsBO> adverts) {
        super(adverts);
    }

    @Override
    public void onBindView(BannerImageHolder holder, GetAdsBO data, int position, int size) {
        Glide.with(holder.imageView).load(data.getImgUrl()).into(holder.imageView);
    }
}
