/*
 * Stores one order's places, prices, promo and discount values, driver and vehicle details and
 * status as plain fields, with a getter and setter for each and extra alias accessors that read or
 * write the same fields under other names. writeToParcel and the private Parcel constructor move
 * all fields in one fixed order, and CREATOR is how Android rebuilds an instance from a parcel. No
 * method here computes or checks a value: prices, statuses and types are kept exactly as given.
 */
package entities;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

/**
 * Realm entity of an order placed from this device; no primary key, queried by the Realm field
 * orderId. Writers use the from and to names; readers also use start and end names and the names
 * of the order summary dialog, each an accessor of the one field. Parcelable for the order
 * dialogs; a parcelled copy is unmanaged.
 */
public class ActiveRide extends RealmObject implements Parcelable {
    /**
     * Nothing in this class keeps orderId unique, so two saved rides can carry the same value.
     */
    private long orderId;
    private String fromAddress;
    private String fromName;
    private double fromLatitude;
    private double fromLongitude;
    private String toAddress;
    private String toName;
    private double toLatitude;
    private double toLongitude;
    /**
     * orderStatus and orderType are plain ints; this class gives them no meaning and accepts any
     * value.
     */
    private int orderStatus;
    private int orderType;
    private boolean usedPromoCode;
    /**
     * Three getters read this one float: getPromoCodeValue, getPromoCode and getPromoAmount all
     * return it unchanged.
     */
    private float promoCodeValue;
    private int packageCategory;
    private int packageWeight;
    /**
     * The three prices here are whole ints while price, discountPercent and discountFix are
     * floats; no getter derives one from another, so totalPrice is whatever the writer set.
     */
    private int orderPrice;
    private int totalPrice;
    private int deliveryPrice;
    private boolean payWhenArrive;
    private long deliveryTime;
    /**
     * Also returned by getPaymentMode.
     */
    private int deliveryType;
    /** Empty, not null, while no driver phone is known: the order summary reads it as a non-null String. */
    private String driverPhone = "";
    private String storePhone;
    private String storeName;
    /**
     * priceType and rating are boxed so they can be null; the parcel code writes them with
     * writeValue so that null survives.
     */
    private Integer priceType;
    private float price;
    private int eta;
    private float discountPercent;
    private float discountFix;
    private String currency;
    private Float rating;
    private long datetime;
    private String driverCompany;
    private String driverName;
    private String driverPhotoUrl;
    private String vehicleNumber;
    private String plateNo;
    private String vehicleModel;
    private String note;
    private int availableSeats;

    /**
     * Realm requires a public no-argument constructor to create managed instances; every field
     * starts at its Java default except driverPhone.
     */
    public ActiveRide() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; the Parcel stores no names,
     * so adding, removing or reordering a field on only one side shifts every later read onto the
     * wrong bytes.
     */
    private ActiveRide(Parcel in) {
        orderId = in.readLong();
        fromAddress = in.readString();
        fromName = in.readString();
        fromLatitude = in.readDouble();
        fromLongitude = in.readDouble();
        toAddress = in.readString();
        toName = in.readString();
        toLatitude = in.readDouble();
        toLongitude = in.readDouble();
        orderStatus = in.readInt();
        orderType = in.readInt();
        // Booleans travel as an int: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero int reads back as true.
        usedPromoCode = in.readInt() != 0;
        promoCodeValue = in.readFloat();
        packageCategory = in.readInt();
        packageWeight = in.readInt();
        orderPrice = in.readInt();
        totalPrice = in.readInt();
        deliveryPrice = in.readInt();
        payWhenArrive = in.readInt() != 0;
        deliveryTime = in.readLong();
        deliveryType = in.readInt();
        driverPhone = in.readString();
        storePhone = in.readString();
        storeName = in.readString();
        // readValue returns null when null was written, otherwise the boxed Integer; the cast
        // fails if this slot holds another type, as happens after a misordered write.
        priceType = (Integer) in.readValue(Integer.class.getClassLoader());
        price = in.readFloat();
        eta = in.readInt();
        discountPercent = in.readFloat();
        discountFix = in.readFloat();
        currency = in.readString();
        // Same null-keeping read for rating.
        rating = (Float) in.readValue(Float.class.getClassLoader());
        datetime = in.readLong();
        driverCompany = in.readString();
        driverName = in.readString();
        driverPhotoUrl = in.readString();
        vehicleNumber = in.readString();
        plateNo = in.readString();
        vehicleModel = in.readString();
        note = in.readString();
        // availableSeats is the last value read; any new field must go at the same end of
        // writeToParcel.
        availableSeats = in.readInt();
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public double getFromLatitude() {
        return fromLatitude;
    }

    public void setFromLatitude(double fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public double getFromLongitude() {
        return fromLongitude;
    }

    public void setFromLongitude(double fromLongitude) {
        this.fromLongitude = fromLongitude;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public double getToLatitude() {
        return toLatitude;
    }

    public void setToLatitude(double toLatitude) {
        this.toLatitude = toLatitude;
    }

    public double getToLongitude() {
        return toLongitude;
    }

    public void setToLongitude(double toLongitude) {
        this.toLongitude = toLongitude;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public boolean isUsedPromoCode() {
        return usedPromoCode;
    }

    public void setUsedPromoCode(boolean usedPromoCode) {
        this.usedPromoCode = usedPromoCode;
    }

    public float getPromoCodeValue() {
        return promoCodeValue;
    }

    public void setPromoCodeValue(float promoCodeValue) {
        this.promoCodeValue = promoCodeValue;
    }

    public int getPackageCategory() {
        return packageCategory;
    }

    public void setPackageCategory(int packageCategory) {
        this.packageCategory = packageCategory;
    }

    public int getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(int packageWeight) {
        this.packageWeight = packageWeight;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(int deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public boolean isPayWhenArrive() {
        return payWhenArrive;
    }

    public void setPayWhenArrive(boolean payWhenArrive) {
        this.payWhenArrive = payWhenArrive;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getPriceType() {
        return priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getEta() {
        return eta;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public float getDiscountFix() {
        return discountFix;
    }

    public void setDiscountFix(float discountFix) {
        this.discountFix = discountFix;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getDriverCompany() {
        return driverCompany;
    }

    public void setDriverCompany(String driverCompany) {
        this.driverCompany = driverCompany;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhotoUrl() {
        return driverPhotoUrl;
    }

    public void setDriverPhotoUrl(String driverPhotoUrl) {
        this.driverPhotoUrl = driverPhotoUrl;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
    }

    /**
     * The start and end getters return the from and to fields unchanged, so getStartLatitude and
     * getFromLatitude give the same double; there are no start or end setters, so writes go
     * through the from and to setters.
     */
    public String getStartAddress() {
        return fromAddress;
    }

    public String getStartName() {
        return fromName;
    }

    public double getStartLatitude() {
        return fromLatitude;
    }

    public double getStartLongitude() {
        return fromLongitude;
    }

    public String getEndAddress() {
        return toAddress;
    }

    public String getEndName() {
        return toName;
    }

    public double getEndLatitude() {
        return toLatitude;
    }

    public double getEndLongitude() {
        return toLongitude;
    }

    /** The creation time, read as timestamp. */
    public long getTimestamp() {
        return datetime;
    }

    /**
     * Returns the promo value, not a code string: the same float as getPromoCodeValue.
     */
    public float getPromoCode() {
        return promoCodeValue;
    }

    /**
     * Same float once more; a promoCodeValue of 5.0 reads as 5.0 through all three getters.
     */
    public float getPromoAmount() {
        return promoCodeValue;
    }

    /** Offers call the driver's phone driverPhoneNumber. */
    public void setDriverPhoneNumber(String driverPhoneNumber) {
        // Writes the same field as setDriverPhone, so whichever of the two is called last wins.
        this.driverPhone = driverPhoneNumber;
    }

    /**
     * The driver's phone, not storePhone: it returns exactly what getDriverPhone returns.
     */
    public String getPhoneNumber() {
        return driverPhone;
    }

    /** Orders call the vehicle number vehicleCompanyNumber. */
    public void setVehicleCompanyNumber(String vehicleCompanyNumber) {
        // Same field as setVehicleNumber; a later call to either replaces the value.
        this.vehicleNumber = vehicleCompanyNumber;
    }

    /** Orders call the plate number vehiclePlateNumber, the summary vehicleLicenseNumber. */
    public void setVehiclePlateNumber(String vehiclePlateNumber) {
        // Same field as setPlateNo, read back by getPlateNo and getVehicleLicenseNumber.
        this.plateNo = vehiclePlateNumber;
    }

    public String getVehicleLicenseNumber() {
        return plateNo;
    }

    /**
     * Null when no rating was set; the boxed Float passes that null through unchanged.
     */
    public Float getDriverRating() {
        return rating;
    }

    /**
     * Returns driverCompany, not storeName.
     */
    public String getCompanyName() {
        return driverCompany;
    }

    /**
     * Only the fixed discount is returned and discountPercent is not applied, so discountPercent
     * 10 with discountFix 2.5 reads as 2.5.
     */
    public float getDiscountAmount() {
        return discountFix;
    }

    /**
     * Same long as getOrderId.
     */
    public long getOrderNumber() {
        return orderId;
    }

    /**
     * Returns deliveryTime as stored; no unit conversion happens here.
     */
    public long getDeliveryTimeMillis() {
        return deliveryTime;
    }

    /**
     * Returns packageWeight unchanged; no range is computed from it.
     */
    public int getPackageWeightRange() {
        return packageWeight;
    }

    /** The price of the delivered goods. */
    public int getPackagePrice() {
        return orderPrice;
    }

    /** What the customer still pays, as PaymentMode (0 nothing, 1 product, 2 delivery): deliveryType. */
    public int getPaymentMode() {
        return deliveryType;
    }

    /**
     * Same boxed value as getPriceType, null included.
     */
    public Integer getPricingType() {
        return priceType;
    }

    /**
     * 0 says the parcel holds no file descriptors; every field is a primitive, a String or a boxed
     * number.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the order the Parcel constructor reads them, so the two sides must
     * change together; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(orderId);
        out.writeString(fromAddress);
        out.writeString(fromName);
        out.writeDouble(fromLatitude);
        out.writeDouble(fromLongitude);
        out.writeString(toAddress);
        out.writeString(toName);
        out.writeDouble(toLatitude);
        out.writeDouble(toLongitude);
        out.writeInt(orderStatus);
        out.writeInt(orderType);
        out.writeInt(usedPromoCode ? 1 : 0);
        out.writeFloat(promoCodeValue);
        out.writeInt(packageCategory);
        out.writeInt(packageWeight);
        out.writeInt(orderPrice);
        out.writeInt(totalPrice);
        out.writeInt(deliveryPrice);
        out.writeInt(payWhenArrive ? 1 : 0);
        out.writeLong(deliveryTime);
        out.writeInt(deliveryType);
        out.writeString(driverPhone);
        out.writeString(storePhone);
        out.writeString(storeName);
        // writeValue writes a type tag before the value, so a null priceType survives the round
        // trip, which writeInt could not carry.
        out.writeValue(priceType);
        out.writeFloat(price);
        out.writeInt(eta);
        out.writeFloat(discountPercent);
        out.writeFloat(discountFix);
        out.writeString(currency);
        out.writeValue(rating);
        out.writeLong(datetime);
        out.writeString(driverCompany);
        out.writeString(driverName);
        out.writeString(driverPhotoUrl);
        out.writeString(vehicleNumber);
        out.writeString(plateNo);
        out.writeString(vehicleModel);
        out.writeString(note);
        out.writeInt(availableSeats);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so renaming
     * it breaks reading an ActiveRide back from an Intent or Bundle.
     */
    public static final Creator<ActiveRide> CREATOR = new Creator<ActiveRide>() {
        @Override
        public ActiveRide createFromParcel(Parcel in) {
            // The only caller of the private Parcel constructor.
            return new ActiveRide(in);
        }

        @Override
        public ActiveRide[] newArray(int size) {
            // Returns an array with size slots, all null, for the platform to fill.
            return new ActiveRide[size];
        }
    };
}
