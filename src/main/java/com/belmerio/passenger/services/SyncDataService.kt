package com.belmerio.passenger.services

import android.content.Context
import app.callbacks.ActionDispatcher
import app.callbacks.PassengerApi
import app.callbacks.RetrofitProvider
import app.prefs.AppPreferences
import app.transport.Logger
import com.belmerio.passenger.data.network.results.GetRegionsResults
import entities.ActiveRide
import entities.Region
import events.OrderChangedEvent
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import utils.GeoUtils

/**
 * Brings the local copies of the signed-in passenger's data in line with the server: the regions
 * and the stored active orders.
 */
object SyncDataService {

    const val DEFAULT_FLAGS = 0

    /**
     * Asks the server again for every order stored on the device (one [OrderChangedEvent] each);
     * [tag] travels on to the replies.
     */
    @JvmStatic
    fun startOrderSync(context: Context, tag: Boolean) {
        val realm = GeoUtils.getRealm(context)
        try {
            val orderIds = realm.where(ActiveRide::class.java).findAll().map { it.orderId }
            orderIds.forEach { EventBus.getDefault().post(OrderChangedEvent(it, tag)) }
        } finally {
            realm.close()
        }
    }

    /** Loads the regions from the server and stores them in Realm. */
    @JvmStatic
    fun startRegionSync(context: Context) {
        val appContext = context.applicationContext
        val prefs = AppPreferences(appContext)
        RetrofitProvider.INSTANCE.backendService(PassengerApi::class.java)
            .getRegions(prefs.userToken, prefs.userId)
            .enqueue(object : Callback<GetRegionsResults> {
                override fun onResponse(call: Call<GetRegionsResults>, response: Response<GetRegionsResults>) {
                    val results = response.body()
                    if (!response.isSuccessful || results == null) {
                        Logger.error("region sync failed: %d", response.code())
                        return
                    }
                    val realm = GeoUtils.getRealm(appContext)
                    try {
                        // The server's list replaces the stored one (the store itself only appends).
                        realm.executeTransaction {
                            it.delete(Region::class.java)
                            ActionDispatcher(results, 4).execute(it)
                        }
                    } finally {
                        realm.close()
                    }
                }

                override fun onFailure(call: Call<GetRegionsResults>, t: Throwable) {
                    Logger.error("region sync failed: %s", t.message)
                }
            })
    }
}
