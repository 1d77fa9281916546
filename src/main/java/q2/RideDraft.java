/*
 * Holds the route line, distance, duration, price and currency of one priced route, plus the order
 * it later belongs to, as plain Realm fields with a getter and setter each; nothing here checks or
 * converts the values.
 */
package q2;

import io.realm.RealmObject;

/**
 * Realm entity of a route priced before the order exists (no primary key); orderId is 0 until
 * the order is created.
 */
public class RideDraft extends RealmObject {
    private String polyline;
    private long distance;
    private long duration;
    private float price;
    private String currency;
    /**
     * With no primary key, several drafts may share one orderId, including the default 0, so
     * finding a draft means querying by this field.
     */
    private long orderId;

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
