/*
 * Caches the name, info, call and description text views of a store row, each looked up once by id
 * in the item view it is given. Every lookup is checked with checkNotNullExpressionValue, so a
 * missing id fails when the holder is built and not later during binding.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import kotlin.jvm.internal.Intrinsics;

public final class StoreViewHolder extends RecyclerView.ViewHolder {
   public static final int DEFAULT_VIEW_TYPE = 0;
   /**
    * The same view passed to super, also kept in a field of its own.
    */
   public final View itemView;
   public final TextView nameText;
   public final TextView infoText;
   public final TextView callText;
   public final TextView descriptionText;

   public StoreViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      View view = this.itemView.findViewById(R.id.txtStoreName);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtStoreName)");
      this.nameText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtStoreInfo);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtStoreInfo)");
      this.infoText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtCallStore);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtCallStore)");
      this.callText = (TextView)view;
      view = this.itemView.findViewById(R.id.txtStoreDescription);
      Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(R.id.txtStoreDescription)");
      this.descriptionText = (TextView)view;
   }
}
