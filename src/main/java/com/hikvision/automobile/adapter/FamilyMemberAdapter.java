/*
 * Lists family members with their nickname and a creator label, and in selection mode lets taps
 * tick members, collecting their user ids in selectedIds. Each tap reports the new number of
 * ticked ids to the SelectionListener, and setSelectionMode resets the collection.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.model.httpbo.GetFamilyMemberBO;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.MemberViewHolder> {

    private final Context context;
    private final List<GetFamilyMemberBO> members;
    private SelectionListener selectionListener;
    private boolean selectionMode;
    /**
     * User ids of ticked members, one entry per id, in the order they were ticked.
     */
    private final List<Long> selectedIds;

    public FamilyMemberAdapter(Context context, List<GetFamilyMemberBO> members) {
        this.context = context;
        this.members = members;
        this.selectedIds = new ArrayList<>();
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_family_member_list, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        GetFamilyMemberBO member = members.get(position);
        holder.nameView.setText(member.getNickname());

        if (member.isCreator()) {
            holder.creatorLabel.setVisibility(View.VISIBLE);
        } else {
            holder.creatorLabel.setVisibility(View.GONE);
        }

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The check box is rebuilt from selectedIds on each bind, so a recycled view shows
            // this member's state.
            holder.checkBox.setChecked(selectedIds.contains(member.getUserId()));
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        }

        if (selectionListener != null) {
            // Wired only if a listener was set before binding; outside selection mode a tap does
            // nothing.
            holder.itemView.setOnClickListener(v -> {
                if (!selectionMode) return;
                // Flips the box first, then the id list, adding an id only once and removing it by
                // value.
                boolean checked = !holder.checkBox.isChecked();
                holder.checkBox.setChecked(checked);
                if (checked && !selectedIds.contains(member.getUserId())) {
                    selectedIds.add(member.getUserId());
                } else if (!checked) {
                    selectedIds.remove(member.getUserId());
                }
                // The position is read when the click fires and is -1 if the row is no longer in
                // the adapter.
                selectionListener.onSelectionChanged(v, holder.getAdapterPosition(), selectedIds.size());
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Clears the selection on every mode change but does not rebind rows; the check boxes change
     * on their next bind.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedIds.clear();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Returns the live list, so later ticks and setSelectionMode calls change what the caller
     * holds.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public interface SelectionListener {
        void onSelectionChanged(View view, int position, int selectedCount);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView creatorLabel;
        CheckBox checkBox;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_member_name);
            creatorLabel = itemView.findViewById(R.id.tv_creator);
            checkBox = itemView.findViewById(R.id.cb_selected);
        }
    }
}
