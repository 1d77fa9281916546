/*
 * Holds one store's name, info link, phone number, category and description as plain Realm fields,
 * each with a getter and setter; nothing here validates them.
 */
package q2;

import io.realm.RealmObject;

/**
 * Realm entity of a store (no primary key); idCategory is the id of its StoreCategory.
 */
public class StoreItem extends RealmObject {
    /**
     * With no primary key, two stores of the same name can both be stored.
     */
    private String name;
    private String infoUrl;
    private String phoneNumber;
    private long idCategory;
    /**
     * The category name is stored beside idCategory, so nothing here keeps the two in step when a
     * category's name changes.
     */
    private String categoryName;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(long idCategory) {
        this.idCategory = idCategory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
