/*
 * Caches the pin icon, name view and address view of an item_place row for PlaceAdapter, each
 * looked up once per row. A missing id makes checkNotNullExpressionValue throw while the holder is
 * being built.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceViewHolder extends RecyclerView.ViewHolder {
   public static final int DEFAULT_VIEW_TYPE = 0;
   public final View itemView;
   /**
    * PlaceAdapter replaces its drawable on every bind: a time icon for places used in a ride, and
    * the location pin for all others.
    */
   public final ImageView pinIcon;
   public final TextView nameText;
   public final TextView addressText;

   public PlaceViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      View view = itemView.findViewById(R.id.ivLocationPin);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.ivLocationPin)");
      this.pinIcon = (ImageView)view;
      view = itemView.findViewById(R.id.txtPlaceName);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtPlaceName)");
      this.nameText = (TextView)view;
      view = itemView.findViewById(R.id.txtPlaceAddress);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtPlaceAddress)");
      this.addressText = (TextView)view;
   }
}
