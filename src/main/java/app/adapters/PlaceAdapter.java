/*
 * Shows a list of MyPlace entries as item_place rows. onCreateViewHolder inflates the row into a
 * PlaceViewHolder. onBindViewHolder sets a display name, the address, an icon chosen by place
 * type, and a click listener that hands the place to the PlaceListener. The display name is
 * shortened from a comma-separated place name only when the name has more than two parts.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import app.dialogs.SelectionClickListener;
import app.listeners.PlaceListener;
import app.enums.AddressType;
import app.order.model.MyPlace;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlaceAdapter extends RecyclerView.Adapter {
   public final PlaceListener listener;
   /**
    * Held by reference; it is read on each count and bind.
    */
   public ArrayList<MyPlace> places;

   public PlaceAdapter(Context context, ArrayList<MyPlace> items, PlaceListener listener) {
      super();
      this.places = items;
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      return !this.places.isEmpty() ? this.places.size() : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PlaceViewHolder holderItem = (PlaceViewHolder)holder;
      Intrinsics.checkNotNullParameter(holderItem, "holder");
      Object item = this.places.get(position);
      Intrinsics.checkNotNullExpressionValue(item, "items[position]");
      MyPlace place = (MyPlace)item;
      String text = "";
      // Only names with at least three comma-separated parts are shortened. The parts are joined
      // without their commas but keep their spaces, so "Main St, 5, Town, Area" becomes "Main St 5
      // Town".
      if (place.name != null && StringsKt.contains(place.name, ",", false)) {
         CharSequence name = place.name;
         Intrinsics.checkNotNull(name);
         String[] delimiters = new String[]{","};
         List<String> parts = StringsKt.split(name, delimiters, false, 0);
         if (parts.size() > 2) {
            int size = parts.size();

            // Join at most the first three parts of the name
            for(int i = 0; i < size && i < 3; ++i) {
               String part = parts.get(i);
               text = text + part;
            }
         }
      }

      int isEmpty;
      // An empty result falls back to the full name, or to "" when the name is null. The result is
      // empty when the name was not split or when all its parts are empty, as with ",,,".
      if (text.length() == 0) {
         isEmpty = 1;
      } else {
         isEmpty = 0;
      }

      if (isEmpty != 0) {
         if (place.name != null) {
            text = place.name;
         } else {
            text = "";
         }
      }

      holderItem.nameText.setText(text);
      holderItem.addressText.setText(place.address);
      // Places used in a ride get the time icon, the others the layout's pin, so a recycled row
      // keeps no icon of another place.
      if (place.type == AddressType.UsedInRide.getValue()) {
         holderItem.pinIcon.setImageResource(R.drawable.ic_vector_time);
      } else {
         holderItem.pinIcon.setImageResource(R.drawable.ic_vector_location_end);
      }

      // Rebuilt on each bind so a recycled row hands over the place it now shows.
      holderItem.itemView.setOnClickListener(new SelectionClickListener(this.listener, place, 3));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new PlaceViewHolder(view);
   }
}
