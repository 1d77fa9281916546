/*
 * Holds a store listing reply: the stores under "storeList" and the store categories under
 * "storeCategories", plus BaseResults' success and error fields. Gson parses each into its own
 * model list. The two lists are independent, and nothing here links a store to a category.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.StoreCategoryModel;
import com.belmerio.passenger.data.network.model.StoreModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetStoreResults extends BaseResults {
    @SerializedName("storeCategories")
    private final List<StoreCategoryModel> storeCategories;
    @SerializedName("storeList")
    private final List<StoreModel> storeList;

    /**
     * Arguments come as storeList then storeCategories, the reverse of the field order.
     */
    public GetStoreResults(boolean isSuccess, int error, String errorMsg, List<StoreModel> storeList, List<StoreCategoryModel> storeCategories) {
        super(isSuccess, error, errorMsg);
        this.storeList = storeList;
        this.storeCategories = storeCategories;
    }

    public final List<StoreCategoryModel> getStoreCategories() {
        return this.storeCategories;
    }

    public final List<StoreModel> getStoreList() {
        return this.storeList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only storeList is printed; the categories do not appear in this text.
        sb.append("GetStoreResults(storeList=").append(this.storeList).append(')');
        return sb.toString();
    }
}
