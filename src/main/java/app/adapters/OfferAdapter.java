/*
 * Binds a list of offers into item_offer rows of a RecyclerView: onCreateViewHolder inflates the
 * row into an OfferViewHolder, and onBindViewHolder fills its title, driver name, rating, price,
 * arrival time and note from the OfferItem at that position. Each optional view is set to VISIBLE
 * or GONE on every bind, because holders are reused for other offers. The price text depends on
 * the discount fields, the currency, the phone country code read from AppPreferences and the ride
 * type given at construction. A tap on a row reaches the OfferListener through a
 * SelectionClickListener built for that offer.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.R;

import app.dialogs.SelectionClickListener;
import app.listeners.CommonHelpersKt;
import app.listeners.OfferListener;
import app.enums.Currency;
import enums.OrderType;
import app.order.model.OfferItem;
import app.prefs.AppPreferences;
import kotlin.math.MathKt;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OfferAdapter extends RecyclerView.Adapter {
   /**
    * Built once from the context in the constructor; only its phone country code is read, and only
    * when an offer has no price.
    */
   public final AppPreferences countryCodeProvider;
   public final Context context;
   /**
    * Held by reference, not copied; it is read on each count and bind.
    */
   public List<OfferItem> items;
   public final OfferListener listener;
   /**
    * Compared with OrderType.Delivery's value to decide whether an offer without a price shows the
    * taximeter text.
    */
   public final int rideType;

   public OfferAdapter(List<OfferItem> items, Context context, int rideType, OfferListener listener) {
      super();
      this.items = items;
      this.context = context;
      this.rideType = rideType;
      this.listener = listener;
      this.countryCodeProvider = new AppPreferences(this.context);
   }

   @Override
   public int getItemCount() {
      return !this.items.isEmpty() ? this.items.size() : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      OfferViewHolder holderItem = (OfferViewHolder)holder;
      Intrinsics.checkNotNullParameter(holderItem, "holder");
      OfferItem itemOffer = this.items.get(position);
      String message;
      String format;
      // A missing or empty company name gives unknown_taxi. Otherwise a present vehicle number is
      // joined to the company name through the s_s format, and without one the company name stands
      // alone.
      if (itemOffer.companyName == null
         || itemOffer.companyName.length() == 0) {
         holderItem.titleText.setText(this.context.getString(R.string.unknown_taxi));
      } else if (itemOffer.vehicleNumber != null
         && itemOffer.vehicleNumber.length() != 0) {
         format = this.context.getString(R.string.s_s);
         Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.s_s)");
         CommonHelpersKt.formatIntoTextView(
            new Object[]{itemOffer.companyName, itemOffer.vehicleNumber},
            2,
            format,
            "format(format, *args)",
            holderItem.titleText
         );
      } else {
         holderItem.titleText.setText(itemOffer.companyName);
      }

      TextView textView = holderItem.driverNameText;
      String text;
      // Names of 20 or more characters are cut to 18. With a rating, characters 16 to 18 become
      // "." and the old character 19 becomes ",", so "ABCDEFGHIJKLMNOPQRSTUV" turns into
      // "ABCDEFGHIJKLMNOP.,". Without a rating, characters 17 to 19 become ".", giving
      // "ABCDEFGHIJKLMNOPQ.".
      if (itemOffer.driverName != null && itemOffer.driverName.length() > 19) {
         if (itemOffer.driverRating != null) {
            text = StringsKt.replaceRange(
                  StringsKt.replaceRange(itemOffer.driverName.substring(0, 20), 16, 19, ".").toString(),
                  17,
                  18,
                  ","
               )
               .toString();
         } else {
            text = StringsKt.replaceRange(itemOffer.driverName.substring(0, 20), 17, 20, ".").toString();
         }
      } else if (itemOffer.driverRating != null) {
         format = this.context.getString(R.string.s_comma);
         Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.s_comma)");
         Object[] args = new Object[]{itemOffer.driverName};
         if (itemOffer.driverName == null) {
            message = this.context.getString(R.string.unknown_driver);
            Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.unknown_driver)");
            args = new Object[]{message};
         }

         text = CommonHelpersKt.formatString(args, 1, format, "format(format, *args)");
      } else {
         format = this.context.getString(R.string.s);
         Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.s)");
         Object[] args = new Object[]{itemOffer.driverName};
         if (itemOffer.driverName == null) {
            message = this.context.getString(R.string.unknown_driver);
            Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.unknown_driver)");
            args = new Object[]{message};
         }

         text = CommonHelpersKt.formatString(args, 1, format, "format(format, *args)");
      }

      textView.setText(text);
      // Both branches set the visibility, so a recycled row does not keep the rating bar of an
      // earlier offer.
      if (itemOffer.driverRating != null) {
         holderItem.ratingBar.setRating(itemOffer.driverRating);
         holderItem.ratingBar.setVisibility(View.VISIBLE);
      } else {
         holderItem.ratingBar.setVisibility(View.GONE);
      }

      boolean noPrice;
      // A price of exactly 0 means the offer has none, and the text branches further down are used
      // instead of a number.
      if (itemOffer.price == 0.0F) {
         noPrice = true;
      } else {
         noPrice = false;
      }

      if (!noPrice) {
         float price = itemOffer.price;
         // A percentage discount wins over a fixed amount, and extraDiscount is taken off after
         // either one or on its own. With a price of 200, a 10% discount gives 180 and an
         // extraDiscount of 5 then gives 175; a discountAmount of 30 with an extraDiscount of 5
         // gives 165.
         if (itemOffer.discountPercent != 0.0F) {
            price = itemOffer.price - itemOffer.price * itemOffer.discountPercent / (float)100;
            if (itemOffer.extraDiscount != 0.0F) {
               price -= itemOffer.extraDiscount;
            }
         } else if (itemOffer.discountAmount != 0.0F) {
            price = itemOffer.price - itemOffer.discountAmount;
            if (itemOffer.extraDiscount != 0.0F) {
               price -= itemOffer.extraDiscount;
            }
         } else if (itemOffer.extraDiscount != 0.0F) {
            price = itemOffer.price - itemOffer.extraDiscount;
         }

         // Euro prices keep the float through the f_s format. Other currencies are rounded with
         // roundToInt, so 174.6 shows as 175, and a null currency is shown as "MKD".
         if (Intrinsics.areEqual(itemOffer.currency, Currency.EURO.getValue())) {
            textView = holderItem.priceText;
            text = this.context.getString(R.string.f_s);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.f_s)");
            CommonHelpersKt.formatIntoTextView(
               new Object[]{price, itemOffer.currency}, 2, text, "format(format, *args)", textView
            );
         } else {
            TextView priceView = holderItem.priceText;
            format = this.context.getString(R.string.d_s);
            Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.d_s)");
            Object[] args = new Object[]{MathKt.roundToInt(price), null};
            message = itemOffer.currency;
            if (itemOffer.currency == null) {
               message = "MKD";
            }

            args[1] = message;
            CommonHelpersKt.formatIntoTextView(args, 2, format, "format(format, *args)", priceView);
         }
      } else if (Intrinsics.areEqual(this.countryCodeProvider.getPhoneCountryCode(), "+389")
         && this.rideType != OrderType.Delivery.getValue()) {
         // Reached when there is no price, the phone country code is "+389" and the ride type is
         // not delivery. The row shows the taximeter text, then appends the percentage discount,
         // or if there is none the fixed discount with its currency. Every other offer without a
         // price shows no_price.
         textView = holderItem.priceText;
         text = this.context.getString(R.string.taximeter);
         Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.taximeter)");
         CommonHelpersKt.formatIntoTextView(new Object[0], 0, text, "format(format, *args)", textView);
         if (itemOffer.discountPercent != 0.0F) {
            textView = holderItem.priceText;
            text = this.context.getString(R.string.append_discount_percent);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri….append_discount_percent)");
            // String.format uses the default locale, so the decimal separator of the percentage
            // follows the device.
            text = String.format(text, Arrays.copyOf(new Object[]{itemOffer.discountPercent}, 1));
            Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
            textView.append(text);
         } else if (itemOffer.discountAmount != 0.0F) {
            textView = holderItem.priceText;
            text = this.context.getString(R.string.append_discount_fix);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.append_discount_fix)");
            text = String.format(text, Arrays.copyOf(new Object[]{itemOffer.discountAmount, itemOffer.currency}, 2));
            Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
            textView.append(text);
         }
      } else {
         textView = holderItem.priceText;
         text = this.context.getString(R.string.no_price);
         Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.no_price)");
         CommonHelpersKt.formatIntoTextView(new Object[0], 0, text, "format(format, *args)", textView);
      }

      // An ETA of 0 hides the line. Otherwise arrives_for, the minutes as a string and min fill
      // the three slots of s_s_s; an ETA of 7 passes the prefix, "7" and the minutes label.
      if (itemOffer.etaMinutes != 0) {
         textView = holderItem.etaText;
         text = this.context.getString(R.string.s_s_s);
         Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.s_s_s)");
         String prefix = this.context.getString(R.string.arrives_for);
         message = String.valueOf(itemOffer.etaMinutes);
         CommonHelpersKt.formatIntoTextView(
            new Object[]{prefix, message, this.context.getString(R.string.min)}, 3, text, "format(format, *args)", textView
         );
         holderItem.etaText.setVisibility(View.VISIBLE);
      } else {
         holderItem.etaText.setVisibility(View.GONE);
      }

      // A null or empty note hides the note view; otherwise the note fills note_s.
      if (itemOffer.note != null && itemOffer.note.length() != 0) {
         textView = holderItem.noteText;
         text = this.context.getString(R.string.note_s);
         Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.note_s)");
         CommonHelpersKt.formatIntoTextView(
            new Object[]{itemOffer.note}, 1, text, "format(format, *args)", textView
         );
         holderItem.noteText.setVisibility(View.VISIBLE);
      } else {
         holderItem.noteText.setVisibility(View.GONE);
      }

      // Set again on each bind so a reused row reports the offer it now shows, not the one it
      // first held.
      holderItem.itemView.setOnClickListener(new SelectionClickListener(this.listener, itemOffer, 2));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because the RecyclerView adds the row itself; the parent supplies
      // only the layout params.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new OfferViewHolder(view);
   }
}
