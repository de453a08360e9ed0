/*
 * Shows a list of ListSelectEntity names in a RecyclerView, passing each name through
 * ChargeStrings.getText before display. setItems swaps in a whole new list and rebinds every row.
 * Clicks go to itemClickListener, which is looked up at click time, so it can be set before or
 * after rows are bound. The list starts empty, so nothing shows until setItems is called.
 */
package com.hikvision.automobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.model.ListSelectEntity;
import com.hikvision.automobile.utils.ChargeStrings;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

public class SelectListAdapter extends RecyclerView.Adapter<SelectListAdapter.SelectViewHolder> {
    private final Context context;
    private String keyword;
    private final LayoutInflater inflater;
    public SelectItemClickListener itemClickListener;

    /**
     * Replaced by reference in setItems and must not be null, since getItemCount calls size on it.
     */
    private List<ListSelectEntity> items = new ArrayList<>();

    public SelectListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while text lookup in onBindViewHolder uses the
        // constructor's context.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_select, parent, false);
        return new SelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ListSelectEntity item = items.get(position);
        // A null item or an empty name skips setText, leaving whatever text the view already
        // holds.
        if (item != null && !TextUtils.isEmpty(item.getName())) {
            holder.nameView.setText(ChargeStrings.getText(context, item.getName()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is the value captured at bind time, not getAdapterPosition; it
                    // stays correct because setItems and setKeyword both rebind all rows.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    public void setItems(List<ListSelectEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(SelectItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }


    class SelectViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout container;

        public SelectViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_list_select);
            container = itemView.findViewById(R.id.ll_list_select);
        }
    }


    public interface SelectItemClickListener {
        void onItemClick(View v, int position);
    }
}
