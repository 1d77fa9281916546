/*
 * Holds a reverse-geocoding reply: a place id, a licence text, OSM type and id, a latitude and
 * longitude, a display name and a nested address object. Unlike the other results, it does not
 * extend BaseResults, so it carries no success flag, status code or error text. Gson maps the
 * snake_case JSON keys to camelCase fields through @SerializedName, and all fields are final and
 * only read through getters.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.NominatiumAddressModel;

import com.google.gson.annotations.SerializedName;

public final class NominatiumReverseGeocodingResults {
    /**
     * Each annotation maps a snake_case JSON key to a camelCase field, so the key strings must
     * stay as written even if the fields are renamed.
     */
    @SerializedName("place_id")
    private final String placeId;
    @SerializedName("licence")
    private final String licence;
    @SerializedName("osm_type")
    private final String osmType;
    /**
     * Kept as a String, not a number, so the id is held as text exactly as received.
     */
    @SerializedName("osm_id")
    private final String osmId;
    /**
     * The short JSON keys lat and lon fill the latitude and longitude fields. As doubles, they
     * cannot be null.
     */
    @SerializedName("lat")
    private final double latitude;
    @SerializedName("lon")
    private final double longitude;
    @SerializedName("display_name")
    private final String displayName;
    /**
     * A nested object whose own keys are mapped by NominatiumAddressModel's annotations.
     */
    @SerializedName("address")
    private final NominatiumAddressModel address;

    /**
     * The arguments follow the field order. Latitude comes before longitude, and swapping the two
     * doubles compiles without any error.
     */
    public NominatiumReverseGeocodingResults(String placeId, String licence, String osmType, String osmId, double latitude, double longitude, String displayName, NominatiumAddressModel address) {
        this.placeId = placeId;
        this.licence = licence;
        this.osmType = osmType;
        this.osmId = osmId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.displayName = displayName;
        this.address = address;
    }

    public final NominatiumAddressModel getAddress() {
        return address;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final String getLicence() {
        return licence;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final String getOsmId() {
        return osmId;
    }

    public final String getOsmType() {
        return osmType;
    }

    public final String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        // Prints every field, including the nested address through its own toString, ending with a
        // ')' char.
        return "NominatiumReverseGeocodingResults(placeId=" + placeId + ", licence=" + licence + ", osmType=" + osmType +
                ", osmId=" + osmId + ", latitude=" + latitude + ", longitude=" + longitude + ", displayName=" + displayName +
                ", address=" + address + ')';
    }
}
