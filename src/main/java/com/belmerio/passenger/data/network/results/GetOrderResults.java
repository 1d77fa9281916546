/*
 * Holds one order as the server returns it, on top of BaseResults' success and error fields. The
 * order data covers start and end locations, status, type, promo code, note and package details.
 * It also covers the order, delivery and total prices, payment timing, delivery time and type,
 * driver and vehicle details, store contact, a price type and the route. Gson fills each field
 * from its annotated key, and the getters hand the values back unchanged with no derived fields.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.LocationModel;

import com.belmerio.passenger.data.network.model.RouteModel;

import com.google.gson.annotations.SerializedName;

public final class GetOrderResults extends BaseResults {
    /**
     * The three prices are ints, so Gson rejects a fractional JSON number such as 12.5 in these
     * keys with a parse error rather than rounding it.
     */
    @SerializedName("deliveryPrice")
    private final int deliveryPrice;
    /**
     * Stored as a raw long; this class applies no unit or time zone to it.
     */
    @SerializedName("deliveryTime")
    private final long deliveryTime;
    @SerializedName("deliveryType")
    private final int deliveryType;
    @SerializedName("driverCompany")
    private final String driverCompany;
    @SerializedName("driverName")
    private final String driverName;
    @SerializedName("driverPhone")
    private final String driverPhone;
    @SerializedName("endLocation")
    private final LocationModel endLocation;
    @SerializedName("note")
    private final String note;
    @SerializedName("orderPrice")
    private final int orderPrice;
    /**
     * orderStatus, orderType, deliveryType and packageCategory are bare int codes. Nothing in this
     * class maps them to names, and an absent key reads as 0.
     */
    @SerializedName("orderStatus")
    private final int orderStatus;
    @SerializedName("orderType")
    private final int orderType;
    @SerializedName("packageCategory")
    private final int packageCategory;
    @SerializedName("packageWeight")
    private final int packageWeight;
    /**
     * A missing "payWhenArrive" key leaves this false.
     */
    @SerializedName("payWhenArrive")
    private final boolean payWhenArrive;
    @SerializedName("plateNo")
    private final String plateNo;
    /**
     * This is a boxed Integer, unlike the other codes, so an absent or null "priceType" stays null
     * and getPriceType can return null. Unboxing it without a check throws NullPointerException.
     */
    @SerializedName("priceType")
    private final Integer priceType;
    @SerializedName("promoCode")
    private final String promoCode;
    /**
     * Gson maps the "route" object onto RouteModel, so that type's field layout must match the
     * JSON.
     */
    @SerializedName("route")
    private final RouteModel route;
    @SerializedName("startLocation")
    private final LocationModel startLocation;
    @SerializedName("storeName")
    private final String storeName;
    @SerializedName("storePhone")
    private final String storePhone;
    @SerializedName("totalPrice")
    private final int totalPrice;
    @SerializedName("vehicleModel")
    private final String vehicleModel;
    @SerializedName("vehicleNumber")
    private final String vehicleNumber;

    /**
     * The argument order differs from the field order. packageCategory through deliveryPrice are
     * five ints in a row, driverPhone through storeName are eight Strings in a row, and
     * startLocation and endLocation share a type. Swapped arguments in any of these runs still
     * compile.
     */
    public GetOrderResults(boolean isSuccess, int error, String errorMsg, LocationModel startLocation, LocationModel endLocation, int orderStatus, String promoCode, int orderType, String note, int packageCategory, int packageWeight, int orderPrice, int totalPrice, int deliveryPrice, boolean payWhenArrive, long deliveryTime, int deliveryType, String driverPhone, String driverName, String driverCompany, String plateNo, String vehicleModel, String vehicleNumber, String storePhone, String storeName, Integer priceType, RouteModel route) {
        super(isSuccess, error, errorMsg);
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.orderStatus = orderStatus;
        this.promoCode = promoCode;
        this.orderType = orderType;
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
        this.driverName = driverName;
        this.driverCompany = driverCompany;
        this.plateNo = plateNo;
        this.vehicleModel = vehicleModel;
        this.vehicleNumber = vehicleNumber;
        this.storePhone = storePhone;
        this.storeName = storeName;
        this.priceType = priceType;
        this.route = route;
    }

    public final int getDeliveryPrice() {
        return this.deliveryPrice;
    }

    public final long getDeliveryTime() {
        return this.deliveryTime;
    }

    public final int getDeliveryType() {
        return this.deliveryType;
    }

    public final String getDriverCompany() {
        return this.driverCompany;
    }

    public final String getDriverName() {
        return this.driverName;
    }

    public final String getDriverPhone() {
        return this.driverPhone;
    }

    /**
     * May be null when the reply has no "endLocation"; the same holds for startLocation and route.
     */
    public final LocationModel getEndLocation() {
        return this.endLocation;
    }

    public final String getNote() {
        return this.note;
    }

    public final int getOrderPrice() {
        return this.orderPrice;
    }

    public final int getOrderStatus() {
        return this.orderStatus;
    }

    public final int getOrderType() {
        return this.orderType;
    }

    public final int getPackageCategory() {
        return this.packageCategory;
    }

    public final int getPackageWeight() {
        return this.packageWeight;
    }

    public final boolean getPayWhenArrive() {
        return this.payWhenArrive;
    }

    public final String getPlateNo() {
        return this.plateNo;
    }

    /**
     * Returns the boxed value as stored, so compare with equals or unbox only after a null check.
     */
    public final Integer getPriceType() {
        return this.priceType;
    }

    public final String getPromoCode() {
        return this.promoCode;
    }

    /**
     * Returns the RouteModel instance Gson built, not a copy.
     */
    public final RouteModel getRoute() {
        return this.route;
    }

    public final LocationModel getStartLocation() {
        return this.startLocation;
    }

    public final String getStoreName() {
        return this.storeName;
    }

    public final String getStorePhone() {
        return this.storePhone;
    }

    public final int getTotalPrice() {
        return this.totalPrice;
    }

    public final String getVehicleModel() {
        return this.vehicleModel;
    }

    public final String getVehicleNumber() {
        return this.vehicleNumber;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // orderPrice is printed under the label "price". The driver name, company, plate and
        // vehicle fields are not printed.
        sb.append("GetOrderResults(startLocation=").append(this.startLocation).append(", endLocation=").append(this.endLocation).append(", orderStatus=").append(this.orderStatus).append(", promoCode=").append(this.promoCode).append(", orderType=").append(this.orderType).append(", note=").append(this.note).append(",packageCategory=").append(this.packageCategory).append(", packageWeight=").append(this.packageWeight).append(",price=").append(this.orderPrice).append(",totalPrice=").append(this.totalPrice).append(",deliveryPrice=").append(this.deliveryPrice).append(", payWhenArrive=").append(this.payWhenArrive).append(",  deliveryTime=").append(this.deliveryTime).append(", deliveryType=");
        // Continues the same builder from the previous line; BaseResults' fields are not part of
        // the text.
        sb.append(this.deliveryType).append(", driverPhone=").append(this.driverPhone).append(", storeName=").append(this.storeName).append(",torePhone=").append(this.storePhone).append(",priceType=").append(this.priceType).append(", route=").append(this.route).append(')');
        return sb.toString();
    }
}
