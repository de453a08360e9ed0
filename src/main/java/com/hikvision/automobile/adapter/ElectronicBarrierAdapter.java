package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.ElectronicBarrierModel;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

/**
 * Lists the geo-fences of the camera: name, address, on/off switch, edit and delete. Taps on the switch,
 * the two buttons and the row go to one listener with the row's position.
 */
public class ElectronicBarrierAdapter extends RecyclerView.Adapter<ElectronicBarrierAdapter.BarrierViewHolder> {

    private final Context context;
    private final List<ElectronicBarrierModel> barriers;
    private BarrierClickListener listener;

    public ElectronicBarrierAdapter(Context context, List<ElectronicBarrierModel> barriers) {
        this.context = context;
        this.barriers = barriers;
    }

    public void setOnItemClickListener(BarrierClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BarrierViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_electronic_barrier, parent, false);
        return new BarrierViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BarrierViewHolder holder, int position) {
        ElectronicBarrierModel barrier = barriers.get(position);
        holder.nameView.setText(barrier.getName());
        holder.addressView.setText(barrier.getAddress());
        holder.enableButton.setChecked(barrier.isEnable());
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.enableButton.setOnClickListener(click);
        holder.editButton.setOnClickListener(click);
        holder.deleteButton.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return barriers.size();
    }

    static class BarrierViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;
        ToggleButton enableButton;
        View editButton;
        View deleteButton;

        BarrierViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_barrier_name);
            addressView = itemView.findViewById(R.id.tv_barrier_address);
            enableButton = itemView.findViewById(R.id.tb_barrier);
            editButton = itemView.findViewById(R.id.ib_edit);
            deleteButton = itemView.findViewById(R.id.ib_delete);
        }
    }

    public interface BarrierClickListener {
        void onItemClick(View view, int position);
    }
}
