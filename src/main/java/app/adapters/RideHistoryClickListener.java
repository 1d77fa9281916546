/*
 * Click handler that RideHistoryAdapter builds for one row. It keeps the order, its position and
 * the two header ids as they were at bind time, and passes them to OnItemClickListener.onItemClick
 * when the row is tapped.
 */
package app.adapters;

import android.view.View;

import app.listeners.OnItemClickListener;
import app.order.model.OrderHistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class RideHistoryClickListener implements View.OnClickListener {
   public final OnItemClickListener listener;
   /**
    * These are captured values, not live reads: a later bind that changes the adapter's ids does
    * not reach this listener.
    */
   public final long lastHistoryRideId;
   public final int position;
   public final OrderHistoryItem rideHistoryItem;
   public final long lastRecentRideId;

   public RideHistoryClickListener(OnItemClickListener listener, OrderHistoryItem rideHistoryItem, int position, long lastRecentRideId, long lastHistoryRideId) {
      this.listener = listener;
      this.rideHistoryItem = rideHistoryItem;
      this.position = position;
      this.lastRecentRideId = lastRecentRideId;
      this.lastHistoryRideId = lastHistoryRideId;
   }

   @Override
   public final void onClick(View view) {
      OnItemClickListener clickListener = this.listener;
      OrderHistoryItem item = this.rideHistoryItem;
      int itemPosition = this.position;
      long recentId = this.lastRecentRideId;
      long historyId = this.lastHistoryRideId;
      // Throws if the order is null; a null listener makes the tap do nothing.
      Intrinsics.checkNotNullParameter(item, "$rideHistoryItem");
      if (clickListener != null) {
         clickListener.onItemClick(item, itemPosition, recentId, historyId);
      }
   }
}
