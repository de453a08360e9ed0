/*
 * Lists storage cards with their localized type, capacities, status and three action rows for
 * format, lock and reset. The status string picks the display. A normal card shows its capacities
 * and enables lock and reset. An absent or faulty card shows dashes and red status text, and its
 * lock and reset rows are dimmed and disabled. All three rows report clicks through the single
 * ActionListener callback, and the tapped row passed as the view is the only thing that tells the
 * actions apart.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.bo2.StorageList;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class StorageCardAdapter extends RecyclerView.Adapter<StorageCardAdapter.StorageCardViewHolder> {

    private final Context context;
    private final List<StorageList.StorageEntry> cards;
    /**
     * Set through setActionListener; only rows bound after it is set get click handlers.
     */
    private ActionListener listener;

    public StorageCardAdapter(Context context, List<StorageList.StorageEntry> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * Uses the holder's position when the click fires; the three click methods forward identically
     * and differ only in which row they are attached to.
     */
    private void onFormatClick(StorageCardViewHolder holder, View v) {
        this.listener.onItemAction(v, holder.getAdapterPosition());
    }

    private void onLockClick(StorageCardViewHolder holder, View v) {
        this.listener.onItemAction(v, holder.getAdapterPosition());
    }

    private void onResetClick(StorageCardViewHolder holder, View v) {
        this.listener.onItemAction(v, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StorageCardViewHolder holder, int position) {
        StorageList.StorageEntry card = this.cards.get(position);
        // A card with no type hides the driver label instead of showing empty text.
        if (TextUtils.isEmpty(card.getType())) {
            holder.driverName.setVisibility(View.GONE);
        } else {
            holder.driverName.setVisibility(View.VISIBLE);
            holder.driverName.setText(ParamTextUtils.localizeSettingValue(this.context,card.getType()));
        }
        // The item layout is shared with SdCardAdapter, which shows these rows only when the card
        // offers them; every card of this list offers all three.
        holder.formatRow.setVisibility(View.VISIBLE);
        holder.lockRow.setVisibility(View.VISIBLE);
        holder.resetRow.setVisibility(View.VISIBLE);
        // Only the four status strings below change the capacity, status and row states.
        switch (card.getStatus()) {
            case "sdNormal":{
                int totalSpace = card.getTotalCapacity();
                // A capacity of -1 hides the whole row holding the value, which relies on the
                // value's parent in the layout being a RelativeLayout.
                if (totalSpace == -1) {
                    ((RelativeLayout) holder.totalSpace.getParent()).setVisibility(View.GONE);
                } else {
                    ((RelativeLayout) holder.totalSpace.getParent()).setVisibility(View.VISIBLE);
                    holder.totalSpace.setText(ParamTextUtils.formatGigabytes(totalSpace));
                }
                int freeSpace = card.getRemainingCapacity();
                if (freeSpace == -1) {
                    ((RelativeLayout) holder.freeSpace.getParent()).setVisibility(View.GONE);
                } else {
                    ((RelativeLayout) holder.freeSpace.getParent()).setVisibility(View.VISIBLE);
                    holder.freeSpace.setText(ParamTextUtils.formatGigabytes(freeSpace));
                }
                holder.statusText.setText(this.context.getString(R.string.sd_card_status_normal));
                holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.color_000000_50));
                // Lock and reset are re-enabled at full alpha because a recycled view may have
                // been dimmed for an absent or faulty card, and lockText gets back the label saved
                // from the layout.
                holder.lockRow.setEnabled(true);
                holder.lockRow.setAlpha(1.0F);
                holder.lockText.setText(holder.lockLabel);
                holder.resetRow.setEnabled(true);
                holder.resetRow.setAlpha(1.0F);
                break;
            }
            // An absent card shows dashes for both capacities and disables lock and reset at half
            // alpha; this method never disables the format row.
            case "sdNotExist":{
                ((RelativeLayout) holder.totalSpace.getParent()).setVisibility(View.VISIBLE);
                holder.totalSpace.setText("--");
                ((RelativeLayout) holder.freeSpace.getParent()).setVisibility(View.VISIBLE);
                holder.freeSpace.setText("--");
                holder.statusText.setText(this.context.getString(R.string.sd_card_status_absent));
                holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.color_fd4858));
                holder.lockRow.setEnabled(false);
                holder.lockRow.setAlpha(0.5F);
                // Blanks the lock label; the original text survives in lockLabel for the normal
                // case.
                holder.lockText.setText("");
                holder.resetRow.setEnabled(false);
                holder.resetRow.setAlpha(0.5F);
                break;
            }
            // Both error statuses share one display, which differs from the absent case only in
            // its status text.
            case "sdError":
            case "sdFormatError":{
                ((RelativeLayout) holder.totalSpace.getParent()).setVisibility(View.VISIBLE);
                holder.totalSpace.setText("--");
                ((RelativeLayout) holder.freeSpace.getParent()).setVisibility(View.VISIBLE);
                holder.freeSpace.setText("--");
                holder.statusText.setText(this.context.getString(R.string.sd_card_status_abnormal));
                holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.color_fd4858));
                holder.lockRow.setEnabled(false);
                holder.lockRow.setAlpha(0.5F);
                holder.lockText.setText("");
                holder.resetRow.setEnabled(false);
                holder.resetRow.setAlpha(0.5F);
                break;
            }
        }
        // Each row forwards to the listener with itself as the view.
        if (this.listener != null) {
            holder.formatRow.setOnClickListener(v -> this.onFormatClick(holder, v));
            holder.lockRow.setOnClickListener(v -> this.onLockClick(holder, v));
            holder.resetRow.setOnClickListener(v -> this.onResetClick(holder, v));
        }
    }

    @NonNull
    @Override
    public StorageCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_storage_card_info_list, parent, false);
        return new StorageCardViewHolder(view);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onItemAction(View view, int position);
    }

    static class StorageCardViewHolder extends RecyclerView.ViewHolder {
        TextView driverName;
        TextView totalSpace;
        TextView freeSpace;
        TextView statusText;
        RelativeLayout formatRow;
        RelativeLayout lockRow;
        RelativeLayout resetRow;
        TextView hintText;

        TextView lockText;
        /**
         * Lock text as inflated from the layout, saved before any bind can blank lockText.
         */
        CharSequence lockLabel;

        StorageCardViewHolder(View itemView) {
            super(itemView);
            this.driverName = itemView.findViewById(R.id.tv_driver);
            this.totalSpace = itemView.findViewById(R.id.tv_total_space);
            this.freeSpace = itemView.findViewById(R.id.tv_free_space);
            this.statusText = itemView.findViewById(R.id.tv_status);
            this.formatRow = itemView.findViewById(R.id.rl_sd_format);
            this.lockRow = itemView.findViewById(R.id.rl_sd_lock);
            this.lockText = itemView.findViewById(R.id.tv_sd_lock);
            this.lockLabel = this.lockText.getText();
            this.resetRow = itemView.findViewById(R.id.rl_sd_reset);
            this.hintText = itemView.findViewById(R.id.tv_hint);
        }
    }
}
