/*
 * Request body for placing an order: start and end LocationModel objects, a promo code, an int
 * order type, a note and a RouteModel, sent with the inherited token and userId. Gson writes the
 * location and route models as nested JSON objects.
 */
package com.belmerio.passenger.data.network.request.body;

import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.data.network.model.RouteModel;

import com.google.gson.annotations.SerializedName;

public final class NewOrderBody extends UserBody {
    @SerializedName("startLocation")
    private final LocationModel startLocation;
    @SerializedName("endLocation")
    private final LocationModel endLocation;
    /**
     * The Java field is promoCode but the JSON key is "promoCodeValue"; renaming the field does
     * not change what is sent.
     */
    @SerializedName("promoCodeValue")
    private final String promoCode;
    @SerializedName("orderType")
    private final int orderType;
    @SerializedName("note")
    private final String note;
    @SerializedName("route")
    private final RouteModel route;

    /**
     * The location and route model references are stored as passed, not copied, so any change to
     * those objects before serialization also changes this request.
     */
    public NewOrderBody(String token,String userId,  LocationModel startLocation, LocationModel endLocation, String promoCode, int orderType, String note, RouteModel route) {
        super(token,userId);
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.promoCode = promoCode;
        this.orderType = orderType;
        this.note = note;
        this.route = route;
    }

    public final LocationModel getEndLocation() {
        return this.endLocation;
    }

    public final String getNote() {
        return this.note;
    }

    public final int getOrderType() {
        return this.orderType;
    }

    public final String getPromoCode() {
        return this.promoCode;
    }

    public final RouteModel getRoute() {
        return this.route;
    }

    public final LocationModel getStartLocation() {
        return this.startLocation;
    }
}
