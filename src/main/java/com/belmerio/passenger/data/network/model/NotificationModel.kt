/*
 * A notification as Gson builds it from a server reply, each field filled from the JSON key named
 * in its SerializedName.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

data class NotificationModel(
    @field:SerializedName("id") val id: Long,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("message") val message: String?,
    @field:SerializedName("datetime") val datetime: Long,
    @field:SerializedName("read") val read: Boolean
)
