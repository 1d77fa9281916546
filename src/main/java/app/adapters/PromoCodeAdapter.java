/*
 * Lists promo codes as item_promo_code rows, each showing the code in upper case, its value with a
 * currency and its expiry date. onCreateViewHolder inflates the row into a PromoCodeViewHolder.
 * onBindViewHolder builds the three lines from the PromoCodeItem at that position using string
 * resources. Rows get no click listener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import app.listeners.CommonHelpersKt;
import app.order.model.PromoCodeItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PromoCodeAdapter extends RecyclerView.Adapter {
   public final Context context;
   /**
    * Held by reference; it is read on each count and bind.
    */
   public List<PromoCodeItem> promoCodes;

   public PromoCodeAdapter(List<PromoCodeItem> promoCodes, Context context) {
      super();
      this.promoCodes = promoCodes;
      this.context = context;
   }

   @Override
   public int getItemCount() {
      return !this.promoCodes.isEmpty() ? this.promoCodes.size() : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PromoCodeViewHolder holderItem = (PromoCodeViewHolder)holder;
      Intrinsics.checkNotNullParameter(holderItem, "holder");
      PromoCodeItem item = this.promoCodes.get(position);
      TextView textView = holderItem.codeText;
      String format = this.context.getString(R.string.s_s);
      Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.s_s)");
      // code must not be null, because it is upper-cased directly; the default locale decides the
      // case mapping.
      String text = item.code;
      Locale locale = Locale.getDefault();
      Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
      String upperCode = text.toUpperCase(locale);
      Intrinsics.checkNotNullExpressionValue(upperCode, "this as java.lang.String).toUpperCase(locale)");
      // The upper-cased code and a literal "," are the two arguments of s_s.
      CommonHelpersKt.formatIntoTextView(new Object[]{upperCode, ","}, 2, format, "format(format, *args)", textView);
      textView = holderItem.valueText;
      format = this.context.getString(R.string.value_f_s);
      Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.value_f_s)");
      // A null currency is shown as "MKD", the same fallback that priced offers use in
      // OfferAdapter.
      CommonHelpersKt.formatIntoTextView(
         new Object[]{item.value, item.currency == null ? "MKD" : item.currency}, 2, format, "format(format, *args)", textView
      );
      textView = holderItem.expiresText;
      format = this.context.getString(R.string.s_s);
      Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.s_s)");
      text = this.context.getString(R.string.expires_at);
      // expiresAt is read as epoch milliseconds. DateFormat.format accepts the boxed long as a
      // Number and renders it with the date_format pattern in the default locale.
      long expiresAt = item.expiresAt;
      String datePattern = this.context.getString(R.string.date_format);
      Intrinsics.checkNotNullExpressionValue(datePattern, "context.getString(R.string.date_format)");
      // A new formatter is built on each bind, so no formatter state is shared between rows.
      SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
      String date = dateFormat.format(expiresAt);
      Intrinsics.checkNotNullExpressionValue(date, "dateFormat.format(dateTimeMilliseconds)");
      CommonHelpersKt.formatIntoTextView(new Object[]{text, date}, 2, format, "format(format, *args)", textView);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_code, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new PromoCodeViewHolder(view);
   }
}
