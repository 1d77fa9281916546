/*
 * Binds past orders into item_ride_history rows, each showing the from and to addresses, the order
 * type name, and either a rating bar or a driver-rating text. When showHistory is set, one row in
 * each group also shows a section header: orders from the last 24 hours get recent_rides and older
 * ones get full_history. lastRecentRideId and lastHistoryRideId record which row carries each
 * header. Binding updates them, and each row's RideHistoryClickListener receives their values as
 * they stood when that row was bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import utils.GeoUtils;
import app.listeners.OnItemClickListener;
import app.order.model.OrderHistoryItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RideHistoryAdapter extends RecyclerView.Adapter {
   public final Context context;
   /**
    * Order ids that own the full_history and recent_rides headers. A value of 0 means unclaimed,
    * and the first order of that group to be bound then claims the header.
    */
   public long lastHistoryRideId;
   public long lastRecentRideId;
   public final OnItemClickListener listener;
   public List<OrderHistoryItem> items;
   public final boolean showHistory;

   public RideHistoryAdapter(List<OrderHistoryItem> items, Context context, OnItemClickListener listener, long lastRecentRideId, long lastHistoryRideId, boolean showHistory) {
      super();
      this.items = items;
      this.context = context;
      this.listener = listener;
      this.lastRecentRideId = lastRecentRideId;
      this.lastHistoryRideId = lastHistoryRideId;
      this.showHistory = showHistory;
   }

   @Override
   public int getItemCount() {
      return !this.items.isEmpty() ? this.items.size() : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      RideHistoryViewHolder holderItem = (RideHistoryViewHolder)holder;
      Intrinsics.checkNotNullParameter(holderItem, "holder");
      OrderHistoryItem rideHistoryItem = this.items.get(position);
      TextView textView = holderItem.fromText;
      String address;
      // A null address falls back to unknown_address, at both ends of the ride.
      if (rideHistoryItem.fromAddress != null) {
         address = rideHistoryItem.fromAddress;
      } else {
         address = this.context.getString(R.string.unknown_address);
      }

      textView.setText(address);
      textView = holderItem.toText;
      if (rideHistoryItem.toAddress != null) {
         address = rideHistoryItem.toAddress;
      } else {
         address = this.context.getString(R.string.unknown_address);
      }

      textView.setText(address);
      holderItem.rideTypeText.setText(GeoUtils.getOrderTypeName(rideHistoryItem.orderType, this.context));
      // A rated order shows the bar and ratingsText and hides driverRatingText; an unrated order
      // shows only driverRatingText.
      if (rideHistoryItem.rating != null) {
         holderItem.ratingBar.setRating(rideHistoryItem.rating);
         holderItem.ratingBar.setVisibility(View.VISIBLE);
         holderItem.ratingsText.setVisibility(View.VISIBLE);
         holderItem.driverRatingText.setVisibility(View.GONE);
      } else {
         holderItem.ratingBar.setVisibility(View.GONE);
         holderItem.ratingsText.setVisibility(View.GONE);
         holderItem.driverRatingText.setVisibility(View.VISIBLE);
      }

      // Rides from the last 24 hours are grouped under "recent rides", older ones under "full history"
      titleSet: {
         historyTitleSet: {
            // Trace with both ids at 0. Order 50, two hours old, is bound first and claims
            // recent_rides. Order 49, five hours old, then fails both checks and hides its header.
            // Order 40, three days old, claims full_history. Rebinding order 50 later shows its
            // header again, because the id matches. The header goes to whichever order of a group
            // is bound first, so it depends on the order in which rows are bound.
            if (this.showHistory && System.currentTimeMillis() - rideHistoryItem.datetime <= 86400000L) {
               long recentId = this.lastRecentRideId;
               if (recentId == rideHistoryItem.orderId || recentId == 0L) {
                  holderItem.titleText.setVisibility(View.VISIBLE);
                  holderItem.titleLayout.setVisibility(View.VISIBLE);
                  holderItem.titleText.setText(this.context.getString(R.string.recent_rides));
                  this.lastRecentRideId = rideHistoryItem.orderId;
                  // Leaving the labelled blocks skips the hide step below.
                  break titleSet;
               }
            }

            if (this.showHistory && System.currentTimeMillis() - rideHistoryItem.datetime > 86400000L) {
               long historyId = this.lastHistoryRideId;
               if (historyId == rideHistoryItem.orderId || historyId == 0L) {
                  holderItem.titleText.setVisibility(View.VISIBLE);
                  holderItem.titleLayout.setVisibility(View.VISIBLE);
                  holderItem.titleText.setText(this.context.getString(R.string.full_history));
                  this.lastHistoryRideId = rideHistoryItem.orderId;
                  break historyTitleSet;
               }
            }

            // Reached when showHistory is off or the order does not own its group's header; hiding
            // here clears any header left on a reused row.
            holderItem.titleText.setVisibility(View.GONE);
            holderItem.titleLayout.setVisibility(View.GONE);
         }
      }

      // The ids are read after the header step, so the listener gets any claim that this bind
      // made.
      holderItem.itemView
         .setOnClickListener(
            new RideHistoryClickListener(this.listener, rideHistoryItem, position, this.lastRecentRideId, this.lastHistoryRideId)
         );
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_history, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new RideHistoryViewHolder(view);
   }
}
