/*
 * Lists GetMessageBO messages in a RecyclerView, each row showing a time, a title, content and an
 * unread dot. onBindViewHolder picks the timestamp, formats it with DateTimeUtils and styles the
 * row by read status, using views the holder caches once per inflated row. A click handler is
 * attached only if a listener was set before binding, and it reports the row's adapter position
 * read at click time.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hikvision.automobile.model.httpbo.GetMessageBO;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    /**
     * Held by reference as passed in; the caller notifies the adapter after changing it.
     */
    private final List<GetMessageBO> messages;
    private final Context context;
    private MessageClickListener listener;

    public MessageListAdapter(Context context, List<GetMessageBO> list) {
        this.context = context;
        this.messages = list;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        GetMessageBO message = this.messages.get(position);
        // Zero means unset: happenTime is used when non-zero, otherwise createTime, and a non-zero
        // utcTime then overrides both. For example, happenTime 0, createTime 1000 and utcTime 0
        // give 1000, while utcTime 5000 would give 5000.
        long time = message.getHappenTime() == 0? message.getCreateTime(): message.getHappenTime();
        long utcTime = message.getUtcTime() != 0? message.getUtcTime(): time;
        String formattedTime = DateTimeUtils.formatDateTimeMillis(utcTime);

        holder.timeView.setText(formattedTime);
        String title = message.getTitle();
        String content = message.getContent();

        holder.titleView.setText(title);
        holder.contentView.setText(content);
        // Read status 1 sets the title to color_000000_50 and hides the dot; any other value,
        // including 0, sets black and shows the dot. Both branches set both properties, so a
        // recycled row never keeps the previous row's styling. INVISIBLE keeps the dot's space, so
        // the text does not shift.
        if (1 == message.getReadStatus()) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_000000_50));
            holder.unreadDot.setVisibility(View.INVISIBLE);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.unreadDot.setVisibility(View.VISIBLE);
        }
        if (this.listener != null) {
            holder.itemView.setOnClickListener(view -> notifyClick(holder, view));
        }
    }

    private void notifyClick(MessageViewHolder holder, View view) {
        // The position is read at click time, so it follows the row's current place after inserts
        // or removals.
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    public void setOnItemClickListener(MessageClickListener listener) {
        this.listener = listener;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView unreadDot;
        TextView timeView;
        TextView titleView;
        TextView contentView;

        MessageViewHolder(View itemView) {
            super(itemView);
            unreadDot = itemView.findViewById(R.id.iv_unread);
            timeView = itemView.findViewById(R.id.tv_create_time);
            titleView = itemView.findViewById(R.id.tv_message_title);
            contentView = itemView.findViewById(R.id.tv_message_content);

        }
    }

    public interface MessageClickListener {
        void onItemClick(View v, int position);
    }
}
