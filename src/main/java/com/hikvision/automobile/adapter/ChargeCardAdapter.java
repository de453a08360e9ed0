/*
 * Shows charge card numbers in a RecyclerView with an optional selection mode, in which each row's
 * checkbox is visible and tapping a row toggles that card's selected flag. Card models live in an
 * adapter-owned list filled by setCards. Selection state is stored on the models themselves, so it
 * survives rebinding and recycling. Every tap is first reported to the click listener, if any,
 * with the current adapter position, and only then toggles selection.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hikvision.automobile.model.ChargeCardModel;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

public class ChargeCardAdapter extends RecyclerView.Adapter<ChargeCardAdapter.ChargeCardViewHolder> {
    /**
     * Owned list: setCards clears and refills it, so later edits to the caller's list have no
     * effect here.
     */
    private final List<ChargeCardModel> cards = new ArrayList<>();
    private final Context context;
    private boolean selectionMode;
    private ChargeCardClickListener listener;

    public ChargeCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ChargeCardViewHolder holder, int position) {
        ChargeCardModel model = cards.get(position);
        holder.cardNoView.setText(model.getCardNo());
        // The checkbox state is restored from the model on every bind, because the holder may have
        // shown another card before.
        holder.checkBox.setChecked(model.isSelected());
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
                // Outside selection mode a tap only notifies the listener and never changes the
                // model.
                if (!selectionMode) {
                    return;
                }
                // Flips the model and the checkbox together, e.g. an unselected card becomes
                // selected and checked; the model used is the one captured at bind time.
                boolean newSelected = !model.isSelected();
                model.setSelected(newSelected);
                holder.checkBox.setChecked(newSelected);
            }
        });
    }

    @NonNull
    @Override
    public ChargeCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_charge_card_list, parent, false);
        return new ChargeCardViewHolder(view);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void removeCard(int position) {
        notifyItemRemoved(position);
        cards.remove(position);
    }

    public void setCards(List<ChargeCardModel> cardList) {
        cards.clear();
        cards.addAll(cardList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setOnCardClickListener(ChargeCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; rows pick it up the next time they bind, e.g. after setCards or a
     * notify call.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public interface ChargeCardClickListener {
        void onItemClick(View view, int pos);
    }

    static class ChargeCardViewHolder extends RecyclerView.ViewHolder {
        TextView cardNoView;
        CheckBox checkBox;

        ChargeCardViewHolder(View itemView) {
            super(itemView);
            cardNoView = (TextView) itemView.findViewById(R.id.card_no_tv);
            // The checkbox id comes from the picture library's resources, so the item layout has
            // to use that id for the lookup to find it.
            checkBox = (CheckBox) itemView.findViewById(com.luck.picture.lib.R.id.checkbox);
        }
    }
}
