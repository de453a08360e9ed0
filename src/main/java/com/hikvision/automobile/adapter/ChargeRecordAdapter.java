/*
 * Displays charge history rows built from DeviceInfoModel objects, whose generic string fields
 * carry the record data. The type given to the constructor picks one of two contents for the three
 * text views. "chargingLog" shows a time, a status string and three readings; any other type shows
 * a time, an amount and a charging period. setRecords replaces the adapter-owned list and redraws
 * every row.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.calverel.library.model.DeviceInfoModel;
import com.hikvision.automobile.utils.ChargeStrings;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

public class ChargeRecordAdapter extends RecyclerView.Adapter<ChargeRecordAdapter.ChargeRecordViewHolder> {
    private final Context context;
    private final List<DeviceInfoModel> records = new ArrayList<>();
    private ChargeRecordClickListener listener;
    /**
     * Compared with "chargingLog" on each bind; null or any other value selects the second layout.
     */
    private String type;

    public ChargeRecordAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @NonNull
    @Override
    public ChargeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_charge_record_list, parent, false);
        return new ChargeRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChargeRecordViewHolder holder, int position) {
        DeviceInfoModel data = records.get(position);
        // Stays 0 when name is missing or not a number, so such rows show the time for a stamp of
        // 0.
        long stampTime = 0;
        try {
            stampTime = Long.parseLong(data.getName());
        } catch (Exception e) {
        }

        if ("chargingLog".equals(type)) {
            // The stamp is multiplied by 1000 before formatting, so name is read as seconds, e.g.
            // 1,000 becomes 1,000,000 ms.
            holder.timeView.setText(DateTimeUtils.formatDateTimeByRegion(context, stampTime * 1000));
            // port holds a key that ChargeStrings maps to a localized text.
            holder.valueView.setText(ChargeStrings.getString(context, data.getPort()));
            // serial, version and model are shown in that order, with ℃, A and V appended.
            holder.detailView.setText(data.getSerial() + "℃  " + data.getVersion() + "A  " + data.getModel() + "V");
        }else{
            long duration = 0;
            try {
                // ip holds the duration; a missing or non-numeric value falls back to 0.
                duration = Long.parseLong(data.getIp());
            } catch (Exception e) {
            }
            holder.timeView.setText(DateTimeUtils.formatDateTimeByRegion(context, stampTime * 1000));
            holder.valueView.setText(String.format("%s: %s", ChargeStrings.getString(context, "chargedAmount"),  data.getMac()));
            // The period is built from the unscaled stamp together with the duration.
            holder.detailView.setText(String.format("%s: %s", ChargeStrings.getString(context, "chargingPeriod"), DateTimeUtils.formatTimeSpanMillis(context, stampTime, duration)));
        }
    }

    /**
     * Copies the given list into the owned one, so the caller may reuse or change its list
     * afterwards.
     */
    public void setRecords(List<DeviceInfoModel> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setOnItemClickListener(ChargeRecordClickListener listener) {
        this.listener = listener;
    }


    public interface ChargeRecordClickListener {
        void onItemClick(View view, int pos);
    }

    static class ChargeRecordViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView valueView;
        TextView detailView;

        ChargeRecordViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_charge_list1);
            valueView = (TextView) itemView.findViewById(R.id.tv_charge_list2);
            detailView = (TextView) itemView.findViewById(R.id.tv_charge_list3);
        }
    }
}
