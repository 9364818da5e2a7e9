package com.belretra.smartdevice.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.MessageInfo;

import java.util.List;

/**
 * List adapter for the message centre; unread messages show a red dot.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private List<MessageInfo> messages;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MessageInfo> messages) {
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    public void clearMessages() {
        messages.clear();
        notifyDataSetChanged();
    }

    public void addMessages(List<MessageInfo> data) {
        messages.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_list_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessageInfo message = messages.get(position);
        holder.titleView.setText(message.getTitle());
        holder.contentView.setText(message.getContent());
        holder.timeView.setText(message.getTime());
        holder.unreadView.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;
        final View unreadView;

        MessageViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_msg_title);
            contentView = (TextView) view.findViewById(R.id.tv_msg_content);
            timeView = (TextView) view.findViewById(R.id.tv_msg_time);
            unreadView = view.findViewById(R.id.v_unread);
        }
    }
}
