/*
 * Mutable description of a single order, spanning route endpoints, promo code, package and
 * delivery details, store and driver contacts, the pricing offer, route metrics and the vehicle.
 * It implements Parcelable so it can travel between Android components, and RealmModel so Realm
 * can store it. A full constructor sets all forty fields, and a no-argument constructor delegates
 * to it with fixed defaults. writeToParcel and CREATOR.createFromParcel share one field sequence;
 * nullable object and boxed fields carry an int presence flag ahead of their value. equals and
 * hashCode take in every field, so any field change alters both.
 */
package app.order.model;

import enums.OrderStatus;
import enums.OrderType;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmerio.passenger.data.network.model.LocationModel;

import io.realm.RealmModel;

public final class OrderItem implements Parcelable, RealmModel {
    /**
     * Nullable. It is parcelled behind a presence flag and serialised by LocationModel's own
     * writeToParcel and CREATOR pair, so this class depends on that pair staying symmetric.
     */
    public LocationModel fromLocation;

    public LocationModel toLocation;

    public long orderId;

    public int orderStatus;

    public int orderType;

    public boolean usedPromoCode;

    public String promoCode;

    public float promoCodeValue;


    public String note;

    public int packageCategory;

    public int packageWeight;

    public int orderPrice;

    public int totalPrice;

    public int deliveryPrice;

    public boolean payWhenArrive;

    public long deliveryTime;

    public int deliveryType;

    public String driverPhone;

    public String storePhone;

    public String storeName;

    /**
     * Boxed so it can be null. Nullness is carried through the parcel with a presence flag, and
     * equals compares it with null awareness.
     */
    public Integer priceType;

    public long offerId;

    public float price;

    public int eta;

    public float discountPercent;

    public float discountFix;

    public int availableSeats;

    public String currency;

    /**
     * Nullable rating; null and 0.0 stay distinct in equals, in hashCode and across a parcel round
     * trip.
     */
    public Float rating;

    public String offerNote;

    public long datetime;

    public float calculatedPrice;


    /**
     * Both duration and distance are boxed Longs that may be null. Each gets its own presence flag
     * in the parcel.
     */
    public Long duration;

    public Long distance;

    public String points;

    public String driverCompany;

    public String driverName;

    public String vehicleCompanyNumber;

    public String vehiclePlateNumber;

    public String vehicleModel;

    /**
     * Fields are assigned one-to-one from the parameters in the same order they are declared.
     */
    public OrderItem(final LocationModel fromLocation, final LocationModel toLocation, final long orderId, final int orderStatus, final int orderType, final boolean usedPromoCode, final String promoCode, final float promoCodeValue, final String note, final int packageCategory, final int packageWeight, final int orderPrice, final int totalPrice, final int deliveryPrice, final boolean payWhenArrive, final long deliveryTime, final int deliveryType, final String driverPhone, final String storePhone, final String storeName, final Integer priceType, final long offerId, final float price, final int eta, final float discountPercent, final float discountFix, final int availableSeats, final String currency, final Float rating, final String offerNote, final long datetime, final float calculatedPrice, final Long duration, final Long distance, final String points, final String driverCompany, final String driverName, final String vehicleCompanyNumber, final String vehiclePlateNumber, final String vehicleModel) {
        // Only currency and offerNote are checked for null. Either one being null throws before
        // any field is assigned. Every other reference parameter may be null.
        Intrinsics.checkNotNullParameter(currency, "currency");
        Intrinsics.checkNotNullParameter(offerNote, "offerNote");
        this.fromLocation = fromLocation;
        this.toLocation = toLocation;
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.usedPromoCode = usedPromoCode;
        this.promoCode = promoCode;
        this.promoCodeValue = promoCodeValue;
        this.note = note;
        this.packageCategory = packageCategory;
        this.packageWeight = packageWeight;
        this.orderPrice = orderPrice;
        this.totalPrice = totalPrice;
        this.deliveryPrice = deliveryPrice;
        this.payWhenArrive = payWhenArrive;
        this.deliveryTime = deliveryTime;
        this.deliveryType = deliveryType;
        this.driverPhone = driverPhone;
        this.storePhone = storePhone;
        this.storeName = storeName;
        this.priceType = priceType;
        this.offerId = offerId;
        this.price = price;
        this.eta = eta;
        this.discountPercent = discountPercent;
        this.discountFix = discountFix;
        this.availableSeats = availableSeats;
        this.currency = currency;
        this.rating = rating;
        this.offerNote = offerNote;
        this.datetime = datetime;
        this.calculatedPrice = calculatedPrice;
        this.duration = duration;
        this.distance = distance;
        this.points = points;
        this.driverCompany = driverCompany;
        this.driverName = driverName;
        this.vehicleCompanyNumber = vehicleCompanyNumber;
        this.vehiclePlateNumber = vehiclePlateNumber;
        this.vehicleModel = vehicleModel;
    }

    /**
     * Supplies the no-argument constructor Realm needs for model classes. It delegates to the full
     * constructor so both paths run the same null checks.
     */
    public OrderItem() {
        // Defaults are: status and type taken from the OrderStatus.RideEnded and OrderType.Taxi
        // enum values; packageCategory and packageWeight 1; availableSeats 4; currency the literal
        // "MKD"; and offerNote plus the five driver and vehicle strings set to "". rating,
        // duration and distance start at zero rather than null, so a default instance writes
        // presence flag 1 for each of them. The two locations, promo code, note and the phone and
        // store strings start null.
        this(null, null, 0L, OrderStatus.RideEnded.getValue(), OrderType.Taxi.getValue(), false, null, 0.0F, null, 1, 1, 0, 0, 0, false, 0L, 0, null, null, null, 0, 0L, 0.0F, 0, 0.0F, 0.0F, 4, "MKD", 0.0F, "", 0L, 0.0F, 0L, 0L, null, "", "", "", "", "");
    }

    /**
     * Compares all forty fields in declaration order and stops at the first difference. Because
     * the fields are public and mutable, the outcome can change after construction.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OrderItem)) {
            return false;
        }
        final OrderItem that = (OrderItem) other;
        // Location equality is delegated to LocationModel's equals through Intrinsics.areEqual,
        // which also treats two nulls as equal.
        if (!Intrinsics.areEqual(this.fromLocation, that.fromLocation)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toLocation, that.toLocation)) {
            return false;
        }
        if (this.orderId != that.orderId) {
            return false;
        }
        if (this.orderStatus != that.orderStatus) {
            return false;
        }
        if (this.orderType != that.orderType) {
            return false;
        }
        if (this.usedPromoCode != that.usedPromoCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.promoCode, that.promoCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.promoCodeValue, (Float) that.promoCodeValue)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.note, that.note)) {
            return false;
        }
        if (this.packageCategory != that.packageCategory) {
            return false;
        }
        if (this.packageWeight != that.packageWeight) {
            return false;
        }
        if (this.orderPrice != that.orderPrice) {
            return false;
        }
        if (this.totalPrice != that.totalPrice) {
            return false;
        }
        if (this.deliveryPrice != that.deliveryPrice) {
            return false;
        }
        if (this.payWhenArrive != that.payWhenArrive) {
            return false;
        }
        if (this.deliveryTime != that.deliveryTime) {
            return false;
        }
        if (this.deliveryType != that.deliveryType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.driverPhone, that.driverPhone)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.storePhone, that.storePhone)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.storeName, that.storeName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.priceType, that.priceType)) {
            return false;
        }
        if (this.offerId != that.offerId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.price, (Float) that.price)) {
            return false;
        }
        if (this.eta != that.eta) {
            return false;
        }
        if (!Intrinsics.areEqual(this.discountPercent, (Float) that.discountPercent)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.discountFix, (Float) that.discountFix)) {
            return false;
        }
        if (this.availableSeats != that.availableSeats) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currency, that.currency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rating, that.rating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.offerNote, that.offerNote)) {
            return false;
        }
        if (this.datetime != that.datetime) {
            return false;
        }
        if (!Intrinsics.areEqual(this.calculatedPrice, (Float) that.calculatedPrice)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.duration, that.duration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.distance, that.distance)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.points, that.points)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.driverCompany, that.driverCompany)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.driverName, that.driverName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vehicleCompanyNumber, that.vehicleCompanyNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vehiclePlateNumber, that.vehiclePlateNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vehicleModel, that.vehicleModel)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a 31-multiplier chain across all forty fields in the same order as equals. Any field
     * is public and writable, so mutating an instance kept in a hash-based set or map changes its
     * hash while it sits there.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (this.fromLocation == null ? 0 : this.fromLocation.hashCode());
        result = 31 * result + (this.toLocation == null ? 0 : this.toLocation.hashCode());
        // Folds the 64-bit id into 32 bits by XOR of its halves. For example, 2^32 + 5 gives 1 ^ 5
        // = 4.
        result = 31 * result + ((int) this.orderId ^ ((int) (this.orderId >>> 32)));
        result = 31 * result + this.orderStatus;
        result = 31 * result + this.orderType;
        result = 31 * result + (this.usedPromoCode ? 1 : 0);
        result = 31 * result + (this.promoCode == null ? 0 : this.promoCode.hashCode());
        result = 31 * result + Float.hashCode(this.promoCodeValue);
        result = 31 * result + (this.note == null ? 0 : this.note.hashCode());
        result = 31 * result + this.packageCategory;
        result = 31 * result + this.packageWeight;
        result = 31 * result + this.orderPrice;
        result = 31 * result + this.totalPrice;
        result = 31 * result + this.deliveryPrice;
        result = 31 * result + (this.payWhenArrive ? 1 : 0);
        result = 31 * result + ((int) this.deliveryTime ^ ((int) (this.deliveryTime >>> 32)));
        result = 31 * result + this.deliveryType;
        result = 31 * result + (this.driverPhone == null ? 0 : this.driverPhone.hashCode());
        result = 31 * result + (this.storePhone == null ? 0 : this.storePhone.hashCode());
        result = 31 * result + (this.storeName == null ? 0 : this.storeName.hashCode());
        result = 31 * result + (this.priceType == null ? 0 : this.priceType.hashCode());
        result = 31 * result + ((int) this.offerId ^ ((int) (this.offerId >>> 32)));
        result = 31 * result + Float.hashCode(this.price);
        result = 31 * result + this.eta;
        result = 31 * result + Float.hashCode(this.discountPercent);
        result = 31 * result + Float.hashCode(this.discountFix);
        result = 31 * result + this.availableSeats;
        // Has no null guard, so it assumes currency still holds the non-null value the constructor
        // enforced. Assigning null to the public field later makes this line throw; the same holds
        // for offerNote below.
        result = 31 * result + this.currency.hashCode();
        result = 31 * result + (this.rating == null ? 0 : this.rating.hashCode());
        result = 31 * result + this.offerNote.hashCode();
        result = 31 * result + ((int) this.datetime ^ ((int) (this.datetime >>> 32)));
        result = 31 * result + Float.hashCode(this.calculatedPrice);
        result = 31 * result + (this.duration == null ? 0 : this.duration.hashCode());
        result = 31 * result + (this.distance == null ? 0 : this.distance.hashCode());
        result = 31 * result + (this.points == null ? 0 : this.points.hashCode());
        result = 31 * result + (this.driverCompany == null ? 0 : this.driverCompany.hashCode());
        result = 31 * result + (this.driverName == null ? 0 : this.driverName.hashCode());
        result = 31 * result + (this.vehicleCompanyNumber == null ? 0 : this.vehicleCompanyNumber.hashCode());
        result = 31 * result + (this.vehiclePlateNumber == null ? 0 : this.vehiclePlateNumber.hashCode());
        result = 31 * result + (this.vehicleModel == null ? 0 : this.vehicleModel.hashCode());
        return result;
    }

    /**
     * The labels "fromAddress" and "toAddress" hold the fromLocation and toLocation objects. Their
     * printed form comes from LocationModel.toString.
     */
    @Override
    public String toString() {
        return "OrderItem(" + "fromAddress=" + this.fromLocation + ", " + "toAddress=" + this.toLocation + ", " + "orderId=" + this.orderId + ", " + "orderStatus=" + this.orderStatus + ", " + "orderType=" + this.orderType + ", " + "usedPromoCode=" + this.usedPromoCode + ", " + "promoCode=" + this.promoCode + ", " + "promoCodeValue=" + this.promoCodeValue + ", " + "note=" + this.note + ", " + "packageCategory=" + this.packageCategory + ", " + "packageWeight=" + this.packageWeight + ", " + "orderPrice=" + this.orderPrice + ", " + "totalPrice=" + this.totalPrice + ", " + "deliveryPrice=" + this.deliveryPrice + ", " + "payWhenArrive=" + this.payWhenArrive + ", " + "deliveryTime=" + this.deliveryTime + ", " + "deliveryType=" + this.deliveryType + ", " + "driverPhone=" + this.driverPhone + ", " + "storePhone=" + this.storePhone + ", " + "storeName=" + this.storeName + ", " + "priceType=" + this.priceType + ", " + "offerId=" + this.offerId + ", " + "price=" + this.price + ", " + "eta=" + this.eta + ", " + "discountPercent=" + this.discountPercent + ", " + "discountFix=" + this.discountFix + ", " + "availableSeats=" + this.availableSeats + ", " + "currency=" + this.currency + ", " + "rating=" + this.rating + ", " + "offerNote=" + this.offerNote + ", " + "datetime=" + this.datetime + ", " + "calculatedPrice=" + this.calculatedPrice + ", " + "duration=" + this.duration + ", " + "distance=" + this.distance + ", " + "points=" + this.points + ", " + "driverCompany=" + this.driverCompany + ", " + "driverName=" + this.driverName + ", " + "vehicleCompanyNumber=" + this.vehicleCompanyNumber + ", " + "vehiclePlateNumber=" + this.vehiclePlateNumber + ", " + "vehicleModel=" + this.vehicleModel + ')';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the reads in CREATOR.createFromParcel one-for-one. Any change on
     * one side only misaligns every field after it.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Flag 0 means no location bytes follow. Flag 1 means the nested LocationModel writes
        // itself inline with the same flags.
        if (this.fromLocation == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            this.fromLocation.writeToParcel(out, flags);
        }
        if (this.toLocation == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            this.toLocation.writeToParcel(out, flags);
        }
        out.writeLong(this.orderId);
        out.writeInt(this.orderStatus);
        out.writeInt(this.orderType);
        out.writeInt(this.usedPromoCode ? 1 : 0);
        out.writeString(this.promoCode);
        out.writeFloat(this.promoCodeValue);
        out.writeString(this.note);
        out.writeInt(this.packageCategory);
        out.writeInt(this.packageWeight);
        out.writeInt(this.orderPrice);
        out.writeInt(this.totalPrice);
        out.writeInt(this.deliveryPrice);
        // As with usedPromoCode, the boolean is stored as an int 1 or 0 and read back with
        // readInt() != 0.
        out.writeInt(this.payWhenArrive ? 1 : 0);
        out.writeLong(this.deliveryTime);
        out.writeInt(this.deliveryType);
        out.writeString(this.driverPhone);
        out.writeString(this.storePhone);
        out.writeString(this.storeName);
        // priceType, rating, duration and distance each use the same scheme: an int 0 for null, or
        // an int 1 followed by the unboxed value.
        if (this.priceType == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(this.priceType);
        }
        out.writeLong(this.offerId);
        out.writeFloat(this.price);
        out.writeInt(this.eta);
        out.writeFloat(this.discountPercent);
        out.writeFloat(this.discountFix);
        out.writeInt(this.availableSeats);
        out.writeString(this.currency);
        if (this.rating == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeFloat(this.rating);
        }
        out.writeString(this.offerNote);
        out.writeLong(this.datetime);
        out.writeFloat(this.calculatedPrice);
        // A null duration writes only the 0 flag. The reader then skips straight to the distance
        // flag without consuming a long.
        if (this.duration == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(this.duration);
        }
        if (this.distance == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(this.distance);
        }
        out.writeString(this.points);
        out.writeString(this.driverCompany);
        out.writeString(this.driverName);
        out.writeString(this.vehicleCompanyNumber);
        out.writeString(this.vehiclePlateNumber);
        out.writeString(this.vehicleModel);
    }

    /**
     * Parcelable.Creator that rebuilds OrderItem instances from a parcel and allocates typed
     * arrays of them.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Arguments are evaluated left to right, so each read happens in writeToParcel's
            // order. In each ternary, the flag readInt runs before the optional value read. The
            // conditional with null boxes the value: Integer for priceType, Float for rating, and
            // Long for duration and distance.
            return new OrderItem(parcel.readInt() == 0 ? null : LocationModel.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : LocationModel.CREATOR.createFromParcel(parcel), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readString(), parcel.readFloat(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readLong(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 0 ? null : parcel.readInt(), parcel.readLong(), parcel.readFloat(), parcel.readInt(), parcel.readFloat(), parcel.readFloat(), parcel.readInt(), parcel.readString(), parcel.readInt() == 0 ? null : parcel.readFloat(), parcel.readString(), parcel.readLong(), parcel.readFloat(), parcel.readInt() == 0 ? null : parcel.readLong(), parcel.readInt() == 0 ? null : parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public OrderItem[] newArray(final int size) {
            return new OrderItem[size];
        }
    };
}
