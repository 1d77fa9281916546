/*
 * Caches the message text view and the time text view, each looked up once by id in the item view;
 * unlike the other holders here, these lookups are not null-checked.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import com.belmerio.passenger.R;

public final class MessageViewHolder extends BaseViewHolder {
   public final TextView messageText;
   public final TextView timeText;

   public MessageViewHolder(View itemView) {
      super(itemView);
      this.messageText = (TextView)itemView.findViewById(R.id.txtMessagePassenger);
      this.timeText = (TextView)itemView.findViewById(R.id.txtTimePassenger);
   }
}
