/*
 * Lists car brands from calibration capability data in a RecyclerView, turning each brand code
 * into a localized name and a logo loaded with Glide. Taps go to one CarBrandClickListener with
 * the row's adapter position. The click handler is attached only while a row binds, and only if a
 * listener is already set. So setOnItemClickListener must be called before rows bind, or the
 * adapter refreshed afterwards, for taps to register.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class CarBrandAdapter extends RecyclerView.Adapter<CarBrandAdapter.CarBrandViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show up only after a notify
     * call.
     */
    private final List<GetCalibrationCapabilitiesBO.AdaptationInfo> brands;
    private CarBrandClickListener listener;

    public CarBrandAdapter(Context context, List<GetCalibrationCapabilitiesBO.AdaptationInfo> brands) {
        this.context = context;
        this.brands = brands;
    }

    /**
     * 设置item的监听
     */
    public void setOnItemClickListener(CarBrandClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CarBrandViewHolder holder, int position) {
        // Only brand code 1 is mapped here; for any other code this method sets neither the text
        // nor the logo.
        if (1 == brands.get(position).getCarBrand()) {
            holder.nameView.setText(context.getString(R.string.avm_car_brand_1));
            Glide.with(context).load(R.drawable.car_image_dasauto).into(holder.logoView);
        }
        //如果设置了回调，则设置点击事件
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> notifyItemClick(holder, v));
        }
    }

    @NonNull
    @Override
    public CarBrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_brand_list, parent, false);
        return new CarBrandViewHolder(view);
    }

    /**
     * 通知adapter，item，被点击
     */
    private void notifyItemClick(CarBrandViewHolder holder, View v) {
        // getAdapterPosition is read when the tap happens rather than captured at bind time, so it
        // reflects where the row sits at that moment.
        listener.onItemClick(v, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    static class CarBrandViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;

        CarBrandViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
            logoView = (ImageView) itemView.findViewById(R.id.iv_brand_logo);
        }
    }

    public interface CarBrandClickListener {
        void onItemClick(View view, int pos);
    }
}
