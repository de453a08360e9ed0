/*
 * Shows one row per storage card, with a driver label, total and free space, a status line and
 * format, lock and reset buttons. On every bind, which rows and buttons become visible depends on
 * storage capabilities read from a stored object under the model language key; when none are
 * stored, the capacity rows and the format button are shown. The card's status string then sets
 * the capacity text and status colour, and enables or greys out the lock and reset buttons. Each
 * of the three buttons calls the same listener with the row's position at tap time.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.config.GlobalState;

import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.hikvision.automobile.model.SDInfoModel;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

/**
 * SD卡内存条信息Adapter
 */
public class SdCardAdapter extends RecyclerView.Adapter<SdCardAdapter.SdCardViewHolder> {
    private final Context context;
    /**
     * Held by reference, so a caller changes it and then notifies the adapter.
     */
    private final List<SDInfoModel> sdList;

    public SdCardAdapter(Context context, List<SDInfoModel> sdList) {
        this.context = context;
        this.sdList = sdList;
    }

    /**
     * SD卡内存条信息类
     */
    static class SdCardViewHolder extends RecyclerView.ViewHolder {
        TextView driverView;
        TextView totalSpaceView;
        TextView freeSpaceView;
        TextView statusView;
        RelativeLayout formatLayout;
        RelativeLayout lockLayout;
        TextView lockView;
        RelativeLayout resetLayout;
        TextView hintView;

        SdCardViewHolder(View itemView) {
            super(itemView);

            driverView = itemView.findViewById(R.id.tv_driver);
            totalSpaceView = itemView.findViewById(R.id.tv_total_space);
            freeSpaceView = itemView.findViewById(R.id.tv_free_space);
            statusView = itemView.findViewById(R.id.tv_status);
            formatLayout = itemView.findViewById(R.id.rl_sd_format);
            lockLayout = itemView.findViewById(R.id.rl_sd_lock);
            lockView = itemView.findViewById(R.id.tv_sd_lock);
            resetLayout = itemView.findViewById(R.id.rl_sd_reset);
            hintView = itemView.findViewById(R.id.tv_hint);
        }
    }

    @Override
    public int getItemCount() {
        return sdList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SdCardViewHolder holder, int position) {
        SDInfoModel info = sdList.get(position);
        // An empty or null driver hides the label; otherwise the label shows the localized driver
        // value.
        if (TextUtils.isEmpty(info.getDriver())) {
            holder.driverView.setVisibility(View.GONE);
        } else {
            holder.driverView.setVisibility(View.VISIBLE);
            holder.driverView.setText(ParamTextUtils.localizeSettingValue(context, info.getDriver()));
        }

        // 根据 storage_capabilities 节点来显示对应的item
        GetStorageCapabilitiesBO capabilities = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(context, FirmwareUtil.getInstance(context).getModelLanguageKey(), "storage_capabilities");
        // Capabilities are reloaded from storage on every bind; when none exist, the capacity rows
        // and format button are shown, while lock and reset keep whatever visibility they already
        // had.
        if (null != capabilities) {
            // Each capability flag only makes rows visible; nothing here hides a row whose flag is
            // missing, so the visibility from the layout or an earlier bind remains.
            if (capabilities.hasSDInfo()) {
                ((View) holder.totalSpaceView.getParent()).setVisibility(View.VISIBLE);
                // 隐藏剩余容量布局，仅在最后一项显示提示
                if (GlobalState.connectionState == 0 && GlobalState.transferProtocol == 1) {
                    ((RelativeLayout) holder.freeSpaceView.getParent()).setVisibility(View.GONE);
                    // With connectionState 0 and transferProtocol 1, free space is hidden and the
                    // hint shows only under the last card; with 2 cards, position 1 shows it and
                    // position 0 hides it.
                    if (position == sdList.size() - 1) {
                        holder.hintView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hintView.setVisibility(View.GONE);
                    }
                } else {
                    ((RelativeLayout) holder.freeSpaceView.getParent()).setVisibility(View.VISIBLE);
                    holder.hintView.setVisibility(View.GONE);
                }
            }
            if (capabilities.hasFormatting()) {
                holder.formatLayout.setVisibility(View.VISIBLE);
            }
            if (capabilities.hasSDEncrypt()) {
                holder.lockLayout.setVisibility(View.VISIBLE);
                holder.resetLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ((View) holder.totalSpaceView.getParent()).setVisibility(View.VISIBLE);
            ((View) holder.freeSpaceView.getParent()).setVisibility(View.VISIBLE);
            holder.formatLayout.setVisibility(View.VISIBLE);
        }

        // 根据不同的状态，分别对字段状态赋值：
        String status = info.getStatus();
        // Status must be non-null, because a switch on a null String throws NullPointerException;
        // matching is exact and case-sensitive.
        switch (status) {
            // No card: both capacities show "--", the status is red, the lock label is emptied,
            // and lock and reset are disabled at half alpha.
            case "no card":
                holder.totalSpaceView.setText("--");
                holder.freeSpaceView.setText("--");
                holder.statusView.setText(context.getString(R.string.sd_card_status_absent));
                // Text colour is set for every known status. An unknown status keeps the colour
                // from an earlier bind.
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_fd4858));
                //灰显并屏蔽操作：锁定、重置
                holder.lockLayout.setEnabled(false);
                holder.lockLayout.setAlpha(0.5f);
                holder.lockView.setText("");
                holder.resetLayout.setEnabled(false);
                holder.resetLayout.setAlpha(0.5f);

                break;
            // Unlocked card: real capacities are shown, lock is enabled and reset stays disabled.
            case "unlocked":
                holder.totalSpaceView.setText(ParamTextUtils.formatGigabytes(info.getTotalSpace()));
                holder.freeSpaceView.setText(ParamTextUtils.formatGigabytes(info.getFreeSpace()));
                holder.statusView.setText(context.getString(R.string.sd_card_status_normal));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_000000_50));
                holder.lockLayout.setEnabled(true);
                holder.lockLayout.setAlpha(1f);
                holder.lockView.setText(context.getString(R.string.sd_card_unlocked));
                holder.resetLayout.setEnabled(false);
                holder.resetLayout.setAlpha(0.5f);

                break;
            // Locked card: both lock and reset are enabled at full alpha.
            case "locked":
                holder.totalSpaceView.setText(ParamTextUtils.formatGigabytes(info.getTotalSpace()));
                holder.freeSpaceView.setText(ParamTextUtils.formatGigabytes(info.getFreeSpace()));
                holder.statusView.setText(context.getString(R.string.sd_card_status_normal));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_000000_50));
                holder.lockLayout.setEnabled(true);
                holder.lockLayout.setAlpha(1f);
                holder.lockView.setText(context.getString(R.string.sd_card_locked));
                holder.resetLayout.setEnabled(true);
                holder.resetLayout.setAlpha(1f);

                break;
            // Prefers preformatted size strings and formats the numbers only when those are empty.
            // Lock and reset states are not set here, so they keep whatever an earlier bind left.
            case "normal":
                holder.totalSpaceView.setText(TextUtils.isEmpty(info.getTotalSpaceStr()) ? ParamTextUtils.formatGigabytes(info.getTotalSpace()) : info.getTotalSpaceStr());
                holder.freeSpaceView.setText(TextUtils.isEmpty(info.getFreeSpaceStr()) ? ParamTextUtils.formatGigabytes(info.getFreeSpace()) : info.getFreeSpaceStr());
                holder.statusView.setText(context.getString(R.string.sd_card_status_normal));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_000000_50));
                break;
            // Card error is handled like no card, except for the abnormal status text.
            case "card error":
                holder.totalSpaceView.setText("--");
                holder.freeSpaceView.setText("--");
                holder.statusView.setText(context.getString(R.string.sd_card_status_abnormal));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_fd4858));

                //灰显并屏蔽操作：锁定、重置
                holder.lockLayout.setEnabled(false);
                holder.lockLayout.setAlpha(0.5f);
                holder.lockView.setText("");
                holder.resetLayout.setEnabled(false);
                holder.resetLayout.setAlpha(0.5f);
                break;
            default:
                break;
        }

        // Listeners are attached only when one was set before binding.
        if (null != listener) {
            holder.formatLayout.setOnClickListener(v -> onFormatClicked(holder, v));
            holder.lockLayout.setOnClickListener(v -> onLockClicked(holder, v));
            holder.resetLayout.setOnClickListener(v -> onResetClicked(holder, v));
        }
    }

    /**
     * 当点击sd卡格式化按钮
     */
    private void onFormatClicked(SdCardViewHolder holder, View v) {
        // All three handlers send the same position, so the listener must tell the buttons apart
        // by the view it receives.
        listener.onItemClick(v, holder.getAdapterPosition());
    }

    /**
     * 当点击sd卡锁定按钮
     */
    private void onLockClicked(SdCardViewHolder holder, View v) {
        listener.onItemClick(v, holder.getAdapterPosition());
    }

    /**
     * 当点击sd卡重置按钮
     */
    private void onResetClicked(SdCardViewHolder holder, View v) {
        listener.onItemClick(v, holder.getAdapterPosition());
    }

    @NonNull
    @Override
    public SdCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_storage_card_info_list, parent, false);
        return new SdCardViewHolder(view);
    }

    /**
     * 当点击sd卡操作按钮的接口
     */
    public interface SdCardClickListener {
        void onItemClick(View view, int position);
    }

    private SdCardClickListener listener;

    /**
     * Set this before rows are bound, since onBindViewHolder attaches clicks only when a listener
     * exists.
     */
    public void setListener(SdCardClickListener listener) {
        this.listener = listener;
    }
}
