/*
 * Lists the users in family map sharing as round avatar markers and shows a pulsing live badge for
 * those sharing video. The adapter keeps its own copy of the entries, which updateShareList
 * replaces in full. Taps go to a single listener with the holder's position at tap time, and all
 * rows are then redrawn.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hikvision.automobile.model.httpbo.GetFamilyShareBO;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭地图共享模块设备列表Adapter
 */
public class FamilyShareAdapter extends RecyclerView.Adapter<FamilyShareAdapter.FamilyShareViewHolder> {

    private final Context context;

    private final List<GetFamilyShareBO> shareList;

    public FamilyShareAdapter(Context context, List<GetFamilyShareBO> shareList) {
        this.context = context;
        // Copies the entries into a private list, so later changes to the caller's list do not
        // appear until updateShareList is called.
        this.shareList = new ArrayList<>();
        this.shareList.addAll(shareList);
    }


    static class FamilyShareViewHolder extends RecyclerView.ViewHolder {
        ImageView liveView;
        ImageView pointView;

        FamilyShareViewHolder(View itemView) {
            super(itemView);

            liveView = itemView.findViewById(R.id.iv_live);
            pointView = itemView.findViewById(R.id.iv_point);
        }
    }

    @NonNull
    @Override
    public FamilyShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_family_map_device, parent, false);
        return new FamilyShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyShareViewHolder holder, int position) {
        ImageView pointView = holder.pointView;
        // 显示用户头像
        String shareAvatar = shareList.get(position).getShareUserAvatar();
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.my_image_head).fallback(R.drawable.my_image_head);
        // A custom target turns the loaded avatar into a circular drawable before setting it;
        // placeholder and fallback show the default head image while loading or when the URL is
        // null.
        Glide.with(context).asBitmap().load(shareAvatar).apply(options).into(new BitmapImageViewTarget(pointView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                pointView.setImageDrawable(circularBitmapDrawable);
            }
        });

        // 显示是否在播放视频动画
        ImageView liveView = holder.liveView;
        boolean isShareVideo = shareList.get(position).isShareVideo();
        if (isShareVideo) {
            liveView.setVisibility(View.VISIBLE);
            // Scales the badge from 80% to full size around its centre over 1000 ms, repeating
            // without end (-1) and keeping the final scale.
            Animation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            animation.setRepeatCount(-1);
            liveView.startAnimation(animation);
        } else {
            // Clearing stops an animation still running on a recycled holder that last showed a
            // live user.
            liveView.clearAnimation();
            liveView.setVisibility(View.INVISIBLE);
        }

        // Taps are wired only if the listener was set before the row was bound.
        if (null != listener) {
            holder.itemView.setOnClickListener(view -> {
                onItemClick(holder, view);
            });
        }
    }

    /**
     * 当item单击后的操作
     */
    private void onItemClick(FamilyShareViewHolder holder, View view) {
        // Reports the position at tap time, then redraws every row.
        listener.onItemClick(view, holder.getAdapterPosition());
        notifyDataSetChanged();
    }

    /**
     * 更新用户分享列表
     */
    public void updateShareList(List<GetFamilyShareBO> shareList) {
        // Clears and refills the same private list, then redraws all rows.
        this.shareList.clear();
        this.shareList.addAll(shareList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shareList.size();
    }

    /**
     * 当item点击的接口
     */
    public interface FamilyShareClickListener {
        void onItemClick(View view, int position);
    }

    private FamilyShareClickListener listener;

    public void setOnItemClickListener(FamilyShareClickListener listener) {
        this.listener = listener;
    }
}
