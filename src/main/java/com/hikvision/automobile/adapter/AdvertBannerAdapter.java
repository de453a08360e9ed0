package com.hikvision.automobile.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hikvision.automobile.model.httpbo.GetAdsBO;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Home page adverts: one page per advert, showing its image.
 */
public class AdvertBannerAdapter extends BannerImageAdapter<GetAdsBO> {

    public AdvertBannerAdapter(List<GetAdsBO> adverts) {
        super(adverts);
    }

    @Override
    public void onBindView(BannerImageHolder holder, GetAdsBO advert, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(holder.itemView).load(advert.getImgUrl()).into(holder.imageView);
    }
}
