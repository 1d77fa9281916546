/*
 * Request body for saving a place. Gson writes the inherited token and userId together with the
 * place type, place id, coordinates, name and address declared here.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class AddMyPlaceBody extends UserBody {
    @SerializedName("placeType")
    private final int placeType;
    @SerializedName("placeId")
    private final String placeId;
    /**
     * latitude, longitude, name and address are non-final and have setters, so they can change
     * after construction and before the body is serialized; placeType and placeId stay as the
     * constructor set them.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;

    /**
     * Token and userId go up to UserBody first, as Java requires, and each remaining argument is
     * then copied unchanged; nothing is checked, so a null placeId, name or address lands in its
     * field as null.
     */
    public AddMyPlaceBody(String token,String userId, int placeType, String placeId, double latitude, double longitude, String name, String address) {
        super(token,userId);
        this.placeType = placeType;
        this.placeId = placeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
    }

    public final String getAddress() {
        return this.address;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPlaceId() {
        return this.placeId;
    }

    public final int getPlaceType() {
        return this.placeType;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
