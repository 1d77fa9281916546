/*
 * Request body carrying one promo code string under the JSON key "code", alongside the token and
 * userId inherited from UserBody.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class AddPromoCodeBody extends UserBody {
    @SerializedName("code")
    private final String code;

    public AddPromoCodeBody(String token,String userId, String code) {
        super(token,userId);
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
