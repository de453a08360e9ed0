package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.model.SettingModel;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

/**
 * Rows of the generic settings list: a "title" row heads a section; every other row shows the
 * setting's name and value and reports a tap with its name, value and type.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    public interface OnSettingClickListener {
        void onSettingClick(View view, int pos, String paramName, String paramValue, String paramType);
    }

    private final Context context;
    private final List<SettingModel> settings;
    private OnSettingClickListener listener;

    public SettingAdapter(Context context, List<SettingModel> settings) {
        this.context = context;
        this.settings = settings;
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_setting_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SettingModel model = settings.get(position);
        boolean title = "title".equals(model.getParamType());
        holder.nameView.setText(ParamTextUtils.localizeSettingValue(context, model.getParamName()));
        String value = model.getParamValue();
        if ("switch".equals(model.getParamType()) || "switch_with_detail".equals(model.getParamType())) {
            value = context.getString("1".equals(value) ? R.string.on : R.string.off);
        } else if (!title && value != null) {
            value = ParamTextUtils.localizeSettingValue(context, value);
        }
        holder.valueView.setText(value == null ? "" : value);
        holder.itemView.setOnClickListener(title || listener == null ? null : view -> listener.onSettingClick(view,
                holder.getAdapterPosition(), model.getParamName(), model.getParamValue() == null ? "" : model.getParamValue(), model.getParamType()));
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView valueView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_setting_name);
            valueView = itemView.findViewById(R.id.tv_setting_value);
        }
    }
}
