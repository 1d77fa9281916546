/*
 * Request body that sends one language code string under "languageCode" with the inherited token
 * and userId; the constructor stores the argument unchanged.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class ChangeLanguageBody extends UserBody {
    @SerializedName("languageCode")
    private final String languageCode;

    public ChangeLanguageBody(String token,String userId, String languageCode) {
       super(token,userId);
        this.languageCode = languageCode;
    }

    public final String getLanguageCode() {
        return languageCode;
    }
}
