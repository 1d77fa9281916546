/*
 * Holds one offer returned by the server: the driver's identity and contact, the vehicle, free
 * seats, a note, an ETA, a rating, and the price with its discounts and currency, plus
 * BaseResults' success and error fields. Gson fills each field from the key named in its
 * annotation. The constructor and getters only copy values in and out, with no checks or
 * arithmetic.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public final class GetOfferResults extends BaseResults {
    /**
     * Like the other primitive fields, this is 0 when the key is absent, which cannot be told
     * apart from an explicit 0.
     */
    @SerializedName("availableSeats")
    private final int availableSeats;
    @SerializedName("currency")
    private final String currency;
    /**
     * discountFix and discountPercent are kept as separate raw floats. Nothing here combines them
     * with price, so callers work out any final amount.
     */
    @SerializedName("discountFix")
    private final float discountFix;
    @SerializedName("discountPercent")
    private final float discountPercent;
    @SerializedName("driverCompany")
    private final String driverCompany;
    @SerializedName("driverName")
    private final String driverName;
    @SerializedName("driverPhoneNumber")
    private final String driverPhoneNumber;
    @SerializedName("driverPhotoUrl")
    private final String driverPhotoUrl;
    @SerializedName("eta")
    private final int eta;
    @SerializedName("note")
    private final String note;
    @SerializedName("plateNo")
    private final String plateNo;
    @SerializedName("price")
    private final float price;
    /**
     * This is a boxed Float, unlike the other numbers, so a reply with no rating or a JSON null
     * leaves it null instead of 0. getRating can therefore return null, and unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("rating")
    private final Float rating;
    @SerializedName("vehicleModel")
    private final String vehicleModel;
    @SerializedName("vehicleNumber")
    private final String vehicleNumber;


    /**
     * Seven String arguments run in a row from driverName to vehicleNumber, and price,
     * discountPercent and discountFix are three floats in a row. Swapping arguments of the same
     * type still compiles and silently fills the wrong fields.
     */
    public GetOfferResults(boolean isSuccess, int error, String errorMsg, String driverName, String driverCompany, String driverPhotoUrl, String driverPhoneNumber, String plateNo, String vehicleModel, String vehicleNumber, int availableSeats, String note, int eta, Float rating, float price, float discountPercent, float discountFix, String currency) {
        super(isSuccess, error, errorMsg);
        this.driverName = driverName;
        this.driverCompany = driverCompany;
        this.driverPhotoUrl = driverPhotoUrl;
        this.driverPhoneNumber = driverPhoneNumber;
        this.plateNo = plateNo;
        this.vehicleModel = vehicleModel;
        this.vehicleNumber = vehicleNumber;
        this.availableSeats = availableSeats;
        this.note = note;
        this.eta = eta;
        this.rating = rating;
        this.price = price;
        this.discountPercent = discountPercent;
        this.discountFix = discountFix;
        this.currency = currency;
    }

    public final int getAvailableSeats() {
        return this.availableSeats;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final float getDiscountFix() {
        return this.discountFix;
    }

    public final float getDiscountPercent() {
        return this.discountPercent;
    }

    public final String getDriverCompany() {
        return this.driverCompany;
    }

    public final String getDriverName() {
        return this.driverName;
    }

    public final String getDriverPhoneNumber() {
        return this.driverPhoneNumber;
    }

    public final String getDriverPhotoUrl() {
        return this.driverPhotoUrl;
    }

    public final int getEta() {
        return this.eta;
    }

    public final String getNote() {
        return this.note;
    }

    public final String getPlateNo() {
        return this.plateNo;
    }

    public final float getPrice() {
        return this.price;
    }

    public final Float getRating() {
        return this.rating;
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
        // Prints every offer field, including the driver's phone number, but none of BaseResults'
        // fields.
        sb.append("GetOfferResults(driverName=").append(this.driverName).append(", driverCompany=").append(this.driverCompany).append(", driverPhotoUrl=").append(this.driverPhotoUrl).append(", driverPhoneNumber=").append(this.driverPhoneNumber).append(", plateNo=").append(this.plateNo).append(", vehicleModel=").append(this.vehicleModel).append(", vehicleNumber=").append(this.vehicleNumber).append(", availableSeats=").append(this.availableSeats).append(", note=").append(this.note).append(", eta=").append(this.eta).append(", rating=").append(this.rating).append(", price=").append(this.price).append(", discountPercent=").append(this.discountPercent).append(", discountFix=").append(this.discountFix).append(", currency=").append(this.currency).append(')');
        return sb.toString();
    }
}
