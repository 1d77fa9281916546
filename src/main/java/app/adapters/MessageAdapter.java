/*
 * Turns a list of chat messages into rows of two layouts. getItemViewType maps the passenger's own
 * messages to type 0 and every other message to type 1, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills in the text and time of whichever holder it receives. The
 * adapter keeps the caller's list itself, so a caller that adds to messages must notify the
 * adapter.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import app.order.model.ChatMessage;
import enums.UserType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the chat of an order, one row per message with its text and time: the passenger's own in
 * the passenger row style (MessageViewHolder), the driver's and the store's in the reply style.
 */
public final class MessageAdapter extends RecyclerView.Adapter<BaseViewHolder> {
   public final List<ChatMessage> messages;

   public MessageAdapter(List<ChatMessage> messages) {
      this.messages = messages;
   }

   @Override
   public int getItemViewType(int position) {
      // Type 0 only when the user type equals Passenger's value; any other value, known or not,
      // gets the reply layout.
      return this.messages.get(position).getUserType() == UserType.Passenger.getValue() ? 0 : 1;
   }

   @Override
   public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // These numbers must match getItemViewType: 0 gets the passenger layout, and any other value
      // gets the reply layout.
      return viewType == 0
         ? new MessageViewHolder(inflater.inflate(R.layout.item_message_passenger, parent, false))
         : new ReplyViewHolder(inflater.inflate(R.layout.item_message_other, parent, false));
   }

   @Override
   public void onBindViewHolder(BaseViewHolder holder, int position) {
      ChatMessage message = this.messages.get(position);
      // The pattern is read from the row's context on every bind; new Date takes getDatetime's
      // value as milliseconds since the epoch.
      String pattern = holder.itemView.getContext().getString(R.string.time_format_24);
      String time = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(message.getDatetime()));
      // The holder's class, not the view type, picks which pair of fields to read; any holder that
      // is not a MessageViewHolder is cast to ReplyViewHolder, which holds because
      // onCreateViewHolder creates only these two.
      TextView messageText = holder instanceof MessageViewHolder ? ((MessageViewHolder) holder).messageText : ((ReplyViewHolder) holder).messageText;
      TextView timeText = holder instanceof MessageViewHolder ? ((MessageViewHolder) holder).timeText : ((ReplyViewHolder) holder).timeText;
      messageText.setText(message.getMessage());
      timeText.setText(time);
   }

   @Override
   public int getItemCount() {
      // The count is read from the list on every call, so messages added to it show up once the
      // adapter is notified.
      return this.messages.size();
   }
}
