/*
 * Route result for an order, holding distance, duration, encoded point string, price and currency.
 * It implements Parcelable with a fixed six-field sequence that writeToParcel emits and CREATOR
 * reads back in the same order. equals and hashCode cover all six fields.
 */
package app.order.model;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class RouteItem implements Parcelable {
    /**
     * The only mutable field, yet it still takes part in equals and hashCode. Reassigning it
     * changes an instance's hash.
     */
    public long orderId;

    public final long distance;

    public final long duration;

    public final String encodedPoints;

    public final float price;

    public final String currency;

    public RouteItem(final long orderId, final long distance, final long duration, final String encodedPoints, final float price, final String currency) {
        // Both strings must be non-null, and either check throws otherwise. That guarantee is why
        // hashCode and the parcel code use them without null guards.
        Intrinsics.checkNotNullParameter(encodedPoints, "encodedPoints");
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.orderId = orderId;
        this.distance = distance;
        this.duration = duration;
        this.encodedPoints = encodedPoints;
        this.price = price;
        this.currency = currency;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RouteItem)) {
            return false;
        }
        final RouteItem that = (RouteItem) other;
        if (this.orderId != that.orderId) {
            return false;
        }
        if (this.distance != that.distance) {
            return false;
        }
        if (this.duration != that.duration) {
            return false;
        }
        if (!Intrinsics.areEqual(this.encodedPoints, that.encodedPoints)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.price, (Float) that.price)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currency, that.currency)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each long contributes the XOR of its halves. For example, distance = 2^32 + 3 gives 1 ^
        // 3 = 2 before it joins the 31-multiplier chain.
        result = 31 * result + ((int) this.orderId ^ ((int) (this.orderId >>> 32)));
        result = 31 * result + ((int) this.distance ^ ((int) (this.distance >>> 32)));
        result = 31 * result + ((int) this.duration ^ ((int) (this.duration >>> 32)));
        result = 31 * result + this.encodedPoints.hashCode();
        result = 31 * result + Float.hashCode(this.price);
        result = 31 * result + this.currency.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "RouteItem(" + "orderId=" + this.orderId + ", " + "distance=" + this.distance + ", " + "duration=" + this.duration + ", " + "encodedPoints=" + this.encodedPoints + ", " + "price=" + this.price + ", " + "currency=" + this.currency + ')';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No field here is nullable, so no presence flags are written. The order is orderId, distance,
     * duration, points string, price, currency.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeLong(this.orderId);
        out.writeLong(this.distance);
        out.writeLong(this.duration);
        out.writeString(this.encodedPoints);
        out.writeFloat(this.price);
        out.writeString(this.currency);
    }

    public static final Creator<RouteItem> CREATOR = new Creator<RouteItem>() {
        @Override
        public RouteItem createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Left-to-right argument evaluation reads the three longs, the string, the float and
            // the string in the order writeToParcel wrote them.
            return new RouteItem(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readFloat(), parcel.readString());
        }

        @Override
        public RouteItem[] newArray(final int size) {
            return new RouteItem[size];
        }
    };
}
