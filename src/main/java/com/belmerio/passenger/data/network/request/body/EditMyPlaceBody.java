/*
 * Request body for changing a saved place. It matches the body that adds a place but begins with a
 * long id, written as "id", that selects the place to change, and Gson sends it with the inherited
 * token and userId.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class EditMyPlaceBody extends UserBody {
    @SerializedName("id")
    private final long id;
    @SerializedName("placeType")
    private final int placeType;
    @SerializedName("placeId")
    private final String placeId;
    /**
     * Coordinates, name and address can be changed through setters, while id, placeType and
     * placeId keep their constructed values. A caller can therefore adjust the location fields of
     * an existing instance before it is sent.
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
     * The parameter order is token, userId, id, placeType, placeId, latitude, longitude, name,
     * address. Latitude and longitude are both double, so passing them reversed compiles without
     * error.
     */
    public EditMyPlaceBody(String token,String userId, long id, int placeType, String placeId, double latitude, double longitude, String name, String address) {
        super(token,userId);
        this.id = id;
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

    public final long getId() {
        return this.id;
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
