/*
 * Holds one promo code of the user as a Realm row, and CategoryHelper.findPromoCodes returns all
 * the stored rows at once because there is no key to pick one by. On a managed row the setters
 * need an open Realm write transaction; on an unmanaged copy they do not.
 */
package entities;

import io.realm.RealmObject;

/**
 * Realm entity of a promo code of the user (no primary key).
 */
public class PromoCode extends RealmObject {
    private String code;
    private float value;
    private long expiresAt;
    private int type;
    private String currency;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
