/*
 * Caches the six views of an item_offer row that OfferAdapter fills on each bind, so each id is
 * looked up once per row and not once per bind. Each lookup passes through
 * checkNotNullExpressionValue, so a layout without one of these ids fails when the holder is
 * built.
 */
package app.adapters;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import kotlin.jvm.internal.Intrinsics;

public final class OfferViewHolder extends RecyclerView.ViewHolder {
   public static final int DEFAULT_VIEW_TYPE = 0;
   /**
    * The same view given to super; OfferAdapter attaches its click listener to it.
    */
   public final View itemView;
   public final TextView titleText;
   public final TextView driverNameText;
   /**
    * Shown only when the offer has a driver rating; the adapter sets it to GONE otherwise.
    */
   public final RatingBar ratingBar;
   public final TextView priceText;
   public final TextView etaText;
   /**
    * Hidden by the adapter when the note is null or empty.
    */
   public final TextView noteText;

   public OfferViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      View view = this.itemView.findViewById(R.id.txtCompanyNameAndVehicleNumber);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.t…panyNameAndVehicleNumber)");
      this.titleText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtDriverName);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtDriverName)");
      this.driverNameText = (TextView)view;
      view = this.itemView.findViewById(R.id.ratingBarDriver);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.ratingBarDriver)");
      this.ratingBar = (RatingBar)view;
      view = this.itemView.findViewById(R.id.txtPrice);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtPrice)");
      this.priceText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtEta);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtEta)");
      this.etaText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtNote);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtNote)");
      this.noteText = (TextView)view;
   }
}
