package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import app.order.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the chat of an order, one row per message with its text and time.
 */
public final class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
   public final List<ChatMessage> messages;

   public MessageAdapter(List<ChatMessage> messages) {
      this.messages = messages;
   }

   @Override
   public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new MessageViewHolder(LayoutInflater.from(parent.getContext())
         .inflate(R.layout.item_message_passenger, parent, false));
   }

   @Override
   public void onBindViewHolder(MessageViewHolder holder, int position) {
      ChatMessage message = this.messages.get(position);
      String pattern = holder.itemView.getContext().getString(R.string.time_format_24);
      holder.messageText.setText(message.getMessage());
      holder.timeText.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(message.getDatetime())));
   }

   @Override
   public int getItemCount() {
      return this.messages.size();
   }
}
