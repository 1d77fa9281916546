/*
 * Immutable record of one past order: where it ran from and to, the driver, price and discount
 * figures, an optional rating and a timestamp. Android can pass it between components because it
 * implements Parcelable: writeToParcel flattens the fields in a fixed sequence, and CREATOR
 * rebuilds an instance by reading that same sequence back into the constructor. equals, hashCode
 * and toString cover all fifteen fields, so two items with identical contents compare equal and
 * hash alike.
 */
package app.order.model;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class OrderHistoryItem implements Parcelable {
    public final String fromAddress;

    public final String toAddress;

    public final String driverName;

    public final String driverCompany;

    public final long orderId;

    public final int orderType;

    public final int orderStatus;

    public final boolean usedPromoCode;

    public final float promoCodeValue;

    public final float price;

    public final float discountPercent;

    public final float discountFix;

    public final String currency;

    /**
     * The only nullable numeric field. A null rating is distinct from a rating of 0.0, and the
     * parcel format keeps the two apart with a presence flag.
     */
    public final Float rating;

    public final long datetime;

    public OrderHistoryItem(final String fromAddress, final String toAddress, final String driverName, final String driverCompany, final long orderId, final int orderType, final int orderStatus, final boolean usedPromoCode, final float promoCodeValue, final float price, final float discountPercent, final float discountFix, final String currency, final Float rating, final long datetime) {
        // currency is the only parameter checked for null, and Kotlin's runtime check throws,
        // naming "currency", before any field is set. The four address and driver strings may be
        // null.
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
        this.driverName = driverName;
        this.driverCompany = driverCompany;
        this.orderId = orderId;
        this.orderType = orderType;
        this.orderStatus = orderStatus;
        this.usedPromoCode = usedPromoCode;
        this.promoCodeValue = promoCodeValue;
        this.price = price;
        this.discountPercent = discountPercent;
        this.discountFix = discountFix;
        this.currency = currency;
        this.rating = rating;
        this.datetime = datetime;
    }

    /**
     * Fields are checked in declaration order, and the method returns false at the first mismatch.
     * Reference equality short-circuits to true, and non-OrderHistoryItem arguments, null
     * included, give false.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OrderHistoryItem)) {
            return false;
        }
        final OrderHistoryItem that = (OrderHistoryItem) other;
        if (!Intrinsics.areEqual(this.fromAddress, that.fromAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toAddress, that.toAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.driverName, that.driverName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.driverCompany, that.driverCompany)) {
            return false;
        }
        if (this.orderId != that.orderId) {
            return false;
        }
        if (this.orderType != that.orderType) {
            return false;
        }
        if (this.orderStatus != that.orderStatus) {
            return false;
        }
        if (this.usedPromoCode != that.usedPromoCode) {
            return false;
        }
        // Casting the other side to Float selects the Intrinsics.areEqual overload that compares a
        // primitive float with a boxed one.
        if (!Intrinsics.areEqual(this.promoCodeValue, (Float) that.promoCodeValue)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.price, (Float) that.price)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.discountPercent, (Float) that.discountPercent)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.discountFix, (Float) that.discountFix)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currency, that.currency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rating, that.rating)) {
            return false;
        }
        if (this.datetime != that.datetime) {
            return false;
        }
        return true;
    }

    /**
     * Folds each field into a running total as 31 * result + fieldHash, starting from 0 and
     * following the same field order as equals. Null strings and a null rating contribute 0.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (this.fromAddress == null ? 0 : this.fromAddress.hashCode());
        result = 31 * result + (this.toAddress == null ? 0 : this.toAddress.hashCode());
        result = 31 * result + (this.driverName == null ? 0 : this.driverName.hashCode());
        result = 31 * result + (this.driverCompany == null ? 0 : this.driverCompany.hashCode());
        // A long is folded to an int by XOR-ing its low and high 32 bits. For orderId = 4294967298
        // (2^32 + 2), the low half is 2 and the high half is 1, giving 3.
        result = 31 * result + ((int) this.orderId ^ ((int) (this.orderId >>> 32)));
        result = 31 * result + this.orderType;
        result = 31 * result + this.orderStatus;
        // The boolean adds 1 or 0, not the values Boolean.hashCode would give.
        result = 31 * result + (this.usedPromoCode ? 1 : 0);
        result = 31 * result + Float.hashCode(this.promoCodeValue);
        result = 31 * result + Float.hashCode(this.price);
        result = 31 * result + Float.hashCode(this.discountPercent);
        result = 31 * result + Float.hashCode(this.discountFix);
        // currency is hashed without a null guard because the constructor rejects null for it.
        result = 31 * result + this.currency.hashCode();
        result = 31 * result + (this.rating == null ? 0 : this.rating.hashCode());
        result = 31 * result + ((int) this.datetime ^ ((int) (this.datetime >>> 32)));
        return result;
    }

    @Override
    public String toString() {
        return "OrderHistoryItem(" + "fromAddress=" + this.fromAddress + ", " + "toAddress=" + this.toAddress + ", " + "driverName=" + this.driverName + ", " + "driverCompany=" + this.driverCompany + ", " + "orderId=" + this.orderId + ", " + "orderType=" + this.orderType + ", " + "orderStatus=" + this.orderStatus + ", " + "usedPromoCode=" + this.usedPromoCode + ", " + "promoCodeValue=" + this.promoCodeValue + ", " + "price=" + this.price + ", " + "discountPercent=" + this.discountPercent + ", " + "discountFix=" + this.discountFix + ", " + "currency=" + this.currency + ", " + "rating=" + this.rating + ", " + "datetime=" + this.datetime + ')';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in CREATOR.createFromParcel exactly. Adding,
     * removing or reordering a field on one side only shifts every later read onto the wrong
     * bytes.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.fromAddress);
        out.writeString(this.toAddress);
        out.writeString(this.driverName);
        out.writeString(this.driverCompany);
        out.writeLong(this.orderId);
        out.writeInt(this.orderType);
        out.writeInt(this.orderStatus);
        // Parcel is given the boolean as an int, 1 or 0. The reader turns it back with readInt()
        // != 0.
        out.writeInt(this.usedPromoCode ? 1 : 0);
        out.writeFloat(this.promoCodeValue);
        out.writeFloat(this.price);
        out.writeFloat(this.discountPercent);
        out.writeFloat(this.discountFix);
        out.writeString(this.currency);
        // A presence flag comes first. If it is 0, no float follows, so the reader must skip the
        // float read and go straight to the datetime long.
        if (this.rating == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeFloat(this.rating);
        }
        out.writeLong(this.datetime);
    }

    /**
     * Parcelable.Creator that Android uses to rebuild instances and to allocate typed arrays of
     * them.
     */
    public static final Creator<OrderHistoryItem> CREATOR = new Creator<OrderHistoryItem>() {
        @Override
        public OrderHistoryItem createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so this single constructor call consumes the
            // parcel in the exact order writeToParcel produced. For the rating, the flag is read
            // first, and readFloat runs only when the flag is non-zero.
            return new OrderHistoryItem(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readString(), parcel.readInt() == 0 ? null : Float.valueOf(parcel.readFloat()), parcel.readLong());
        }

        @Override
        public OrderHistoryItem[] newArray(final int size) {
            return new OrderHistoryItem[size];
        }
    };
}
