package com.belmerio.passenger.data.network.results

import com.belmerio.passenger.data.network.model.RoutesModel
import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields are nullable because either key may be absent from the parsed response.
 */
data class DirectionsResults(

    @field:b_2("routes")
    val routes: List<RoutesModel>?,

    @field:b_2("status")
    val status: String?
)
