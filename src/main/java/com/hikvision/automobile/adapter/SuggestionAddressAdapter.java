/*
 * Shows a list of suggested places in a RecyclerView, one row per model with its name and address.
 * onCreateViewHolder inflates each row and caches its two text views in the holder, and
 * onBindViewHolder fills them. If a listener has been set, tapping a row passes the view and the
 * row's current position to that listener.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.model.SuggestionAddressModel;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class SuggestionAddressAdapter extends RecyclerView.Adapter<SuggestionAddressAdapter.AddressViewHolder> {

    private final Context context;
    /**
     * The caller's list is stored as given, so later changes to it appear only after the adapter
     * is notified.
     */
    private final List<SuggestionAddressModel> addresses;

    public SuggestionAddressAdapter(Context context, List<SuggestionAddressModel> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        SuggestionAddressModel addressModel = addresses.get(position);
        holder.nameView.setText(addressModel.getName());
        holder.addressView.setText(addressModel.getAddress());
        if (itemClickListener != null) {
            // The click handler is attached only if a listener exists at bind time, so a listener
            // set later reaches only rows bound after that.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        }
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_electronic_barrier_center, parent, false);
        return new AddressViewHolder(itemView);
    }

    private OnItemClickListener itemClickListener;

    private void onItemClick(AddressViewHolder holder, View view) {
        // The position is read when the click happens, not when the row was bound, so it stays
        // correct after items shift. It may be RecyclerView.NO_POSITION during a layout change.
        itemClickListener.onItemClick(view, holder.getAdapterPosition());
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 列表中的Item点击回调。
         *
         * @param view     被点击的view
         * @param position item的点击位置
         */
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView addressView;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
        }
    }
}
