/*
 * Stores one saved place as a Realm row that CategoryHelper creates, lists and finds by its id
 * field. A row made by CategoryHelper.addMyPlace starts with synced false, id 0, and city and
 * country null, and it keeps those values until a caller sets them.
 */
package entities;

import io.realm.RealmObject;

/**
 * Realm entity of a saved place (the my-places table; no primary key, queried by the Realm field
 * id). synced tells that the server has the place; completed is its second name.
 */
public class SavedPlace extends RealmObject {
    private long id;
    private int placeType;
    private String placeId;
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private String city;
    private String country;
    private boolean synced;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPlaceType() {
        return placeType;
    }

    public void setPlaceType(int placeType) {
        this.placeType = placeType;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * There is no completed column, so this setter writes into synced, and isSynced returns the
     * value last passed to either this setter or setSynced.
     */
    public void setCompleted(boolean completed) {
        this.synced = completed;
    }
}
