/*
 * Caches the code, value and expiry text views of an item_promo_code row that PromoCodeAdapter
 * fills on each bind. Each id is looked up once and checked with checkNotNullExpressionValue, so a
 * layout missing one of them fails when the holder is built.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import kotlin.jvm.internal.Intrinsics;

public final class PromoCodeViewHolder extends RecyclerView.ViewHolder {
   public final TextView codeText;
   public final TextView valueText;
   public final TextView expiresText;

   public PromoCodeViewHolder(View view) {
      super(view);
      View found = view.findViewById(R.id.txtPromoCode);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.txtPromoCode)");
      this.codeText = (TextView)found;
      found = view.findViewById(R.id.txtCodeValue);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.txtCodeValue)");
      this.valueText = (TextView)found;
      found = view.findViewById(R.id.txtExpiresAt);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.txtExpiresAt)");
      this.expiresText = (TextView)found;
   }
}
