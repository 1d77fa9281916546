/*
 * Caches the eight views of an item_ride_history row that RideHistoryAdapter fills on each bind,
 * looking each one up by id once. Every lookup goes through checkNotNullExpressionValue, so a
 * layout missing one of these ids fails when the holder is built.
 */
package app.adapters;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import kotlin.jvm.internal.Intrinsics;

public final class RideHistoryViewHolder extends RecyclerView.ViewHolder {
   /**
    * The same view passed to super; the adapter attaches the row's click listener to it.
    */
   public final View itemView;
   public final TextView titleText;
   /**
    * Kept as a plain View, not cast; the adapter shows and hides it together with titleText for
    * the section header.
    */
   public final View titleLayout;
   public final TextView fromText;
   public final TextView toText;
   /**
    * The bar and ratingsText are shown for rated orders and driverRatingText for unrated ones; the
    * adapter never shows both sides at once.
    */
   public final RatingBar ratingBar;
   public final TextView ratingsText;
   public final TextView driverRatingText;
   /**
    * Receives the order type name that GeoUtils returns.
    */
   public final TextView rideTypeText;

   public RideHistoryViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      View view = this.itemView.findViewById(R.id.txtTitle);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtTitle)");
      this.titleText = (TextView)view;
      view = this.itemView.findViewById(R.id.layoutTitle);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.layoutTitle)");
      this.titleLayout = view;
      view = this.itemView.findViewById(R.id.txtFromLocation);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtFromLocation)");
      this.fromText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtToLocation);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtToLocation)");
      this.toText = (TextView)view;
      view = this.itemView.findViewById(R.id.rbDriverRating);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.rbDriverRating)");
      this.ratingBar = (RatingBar)view;
      view = this.itemView.findViewById(R.id.txtRideRatings);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtRideRatings)");
      this.ratingsText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtDriverRating);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtDriverRating)");
      this.driverRatingText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtRideType);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtRideType)");
      this.rideTypeText = (TextView)view;
   }
}
