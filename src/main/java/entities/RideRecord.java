/*
 * Caches one order-history row in Realm, and each order has exactly one row because orderId is the
 * primary key. The addresses, driver, type and status, promo use, price with its two discount
 * values, currency, rating and time are all set through plain setters, but the key itself has no
 * setter. Any field left unset keeps Realm's default of 0, false or null.
 */
package entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity of a ride of the order history, keyed by its order id, holding what the server's
 * history row (RideModel) gives and the history list shows.
 */
public class RideRecord extends RealmObject {
    @PrimaryKey
    private long orderId;

    private String fromAddress;
    private String toAddress;
    private String driverName;
    private String driverCompany;
    private int orderType;
    private int orderStatus;
    private boolean usedPromoCode;
    private float promoCodeValue;
    private float price;
    /**
     * discountPercent and discountFix are kept side by side exactly as given, and this class
     * computes no final price from them.
     */
    private float discountPercent;
    private float discountFix;
    private String currency;
    /**
     * The boxed Float lets the row hold null, which a primitive float cannot, so a caller must
     * check getRating() for null before unboxing it or it will get a NullPointerException.
     */
    private Float rating;
    private long datetime;

    /**
     * Without a setter, the key can only be given when Realm creates the row, for example with
     * createObject and the key value, and Realm refuses to change a primary key afterwards.
     */
    public long getOrderId() {
        return orderId;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverCompany() {
        return driverCompany;
    }

    public void setDriverCompany(String driverCompany) {
        this.driverCompany = driverCompany;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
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
}
