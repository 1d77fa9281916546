package app.adapters;

import android.view.View;
import android.widget.TextView;

import com.belmerio.passenger.R;

/**
 * Holds the message and time views of a chat row written by the driver or the store.
 */
public final class ReplyViewHolder extends BaseViewHolder {
   public final TextView messageText;
   public final TextView timeText;

   public ReplyViewHolder(View itemView) {
      super(itemView);
      this.messageText = (TextView) itemView.findViewById(R.id.txtMessage);
      this.timeText = (TextView) itemView.findViewById(R.id.txtTime);
   }
}
