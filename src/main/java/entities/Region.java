package entities;

import io.realm.RealmObject;

/**
 * Realm entity of a region the service runs in (no primary key).
 */
public class Region extends RealmObject {
    private String name;
    private String countryCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
