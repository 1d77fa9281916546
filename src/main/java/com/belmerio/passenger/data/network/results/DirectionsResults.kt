/*
 * Holds a parsed directions reply, a nullable list of routes and a nullable status string, which
 * Gson fills from the named JSON fields.
 */
package com.belmerio.passenger.data.network.results

import com.belmerio.passenger.data.network.model.RoutesModel
import com.google.gson.annotations.SerializedName

data class DirectionsResults(

    @field:SerializedName("routes")
    val routes: List<RoutesModel>?,

    @field:SerializedName("status")
    val status: String?
)
