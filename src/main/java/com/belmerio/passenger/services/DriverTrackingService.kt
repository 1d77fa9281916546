/*
 * Polls the backend for the driver's position every five seconds while the service lives and
 * broadcasts each outcome on the EventBus. A start command posts a PositionPoller onto a
 * main-looper handler. Each run reads the saved token and user id, enqueues an asynchronous
 * request with a PositionCallback, then reposts itself. The callback turns a successful body, a
 * parsed error body or a transport failure into a DriverPositionEvent that carries either the
 * result or a BaseResults error. The handler, poller and context are created in onCreate, and
 * onStartCommand posts nothing if they are missing.
 */
package com.belmerio.passenger.services

import org.greenrobot.eventbus.EventBus

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetDriverPositionResults
import events.DriverPositionEvent
import network.RegionSettings
import app.callbacks.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference
import java.io.IOException

class DriverTrackingService : Service() {

    /**
     * Main-looper handler that schedules every run of the poller, so each run starts on the main
     * thread.
     */
    var mainHandler: Handler? = null
    /**
     * One runnable is reused for every poll, so removeCallbacks can find and cancel the queued
     * run.
     */
    var refreshTask: PositionPoller? = null

    /**
     * Read by the poller for preferences and by the failure callback for its message, and null
     * until onCreate runs.
     */
    var appContext: Context? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, DriverTrackingService::class.java)
            context.startService(starter)
        }
    }

    override fun onCreate() {
        super.onCreate()

        appContext = applicationContext
        mainHandler = Handler(Looper.getMainLooper())
        refreshTask = PositionPoller(this)

    }

    /**
     * Cancels only the queued run, so a request already enqueued can still deliver its event
     * afterwards.
     */
    override fun onDestroy() {
        refreshTask?.let {
            mainHandler?.removeCallbacks(it)
        }

        super.onDestroy()
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Each start command replaces the queued run with one posted now, so repeated starts keep
        // a single polling loop.
        refreshTask?.let {
            mainHandler?.removeCallbacks(it)
            mainHandler?.post(it)
        }

        // After the system kills the process it may recreate the service and call this again with
        // a null intent, which is ignored here.
        return START_STICKY
    }

    class PositionPoller internal constructor(service: DriverTrackingService?) : Runnable {

        /**
         * A queued run does not keep a destroyed service alive, and once the service is gone run
         * returns without reposting, which ends the loop.
         */
        val serviceRef = WeakReference(service)

        override fun run() {

            val service = serviceRef.get() ?: return
            val ctx = service.appContext ?: return

            // Creates the shared RegionSettings lazily in case it has not been set up yet.
            if (RegionSettings.instance == null) {
                RegionSettings.instance = RegionSettings(ctx)
            }

            val apiService = RegionSettings.instance!!.apiService

            val prefs = ctx.getSharedPreferences(
                "default_app_prefs",
                Context.MODE_PRIVATE
            )

            // Missing values fall back to empty strings, which are still sent with the request.
            val token = prefs.getString("user_token", "")
            val id = prefs.getString("user_id", "")

            val getDriverPosition = apiService.getDriverPosition(token!!, id!!)
            // The answer arrives later through PositionCallback, not within this run.
            getDriverPosition.enqueue(PositionCallback(service))

            // Poll the driver position again in 5 seconds
            service.let {
                // Reposting does not wait for the answer, so a run at 0 s is followed by one at 5
                // s even if the first call is still pending, and calls can overlap.
                it.refreshTask?.let { runnable ->
                    it.mainHandler?.postDelayed(runnable, 5000)
                }
            }

        }

        class PositionCallback(val service: DriverTrackingService) :
            Callback<GetDriverPositionResults> {
            override fun onResponse(
                call: Call<GetDriverPositionResults>,
                response: Response<GetDriverPositionResults>
            ) {
                val rsp = response.body()

                // Copies the HTTP code, for example 404, onto the body so subscribers see it with
                // the data.
                val status = response.raw().code
                if (rsp != null) {
                    rsp.statusCode = status
                }

                // Only a successful response with a body posts a position, and a successful
                // response with an empty body falls to the error branch.
                if (response.isSuccessful && rsp != null) {
                    EventBus.getDefault().post(DriverPositionEvent(rsp, null))
                } else {
                    val retrofit = RetrofitProvider.backendRetrofit
                    // Uses the backend Retrofit setup to parse the error body into BaseResults.
                    val converter =
                        retrofit.build().responseBodyConverter<BaseResults>(BaseResults::class.java, arrayOf<Annotation>())
                    var error: BaseResults
                    error = try {

                        val errorBody = response.errorBody()
                        // A missing error body gives an empty failure result with code 0 and no
                        // message.
                        errorBody?.let { converter.convert(it) } ?: BaseResults(false, 0, null)
                    } catch (e: IOException) {
                        // An unreadable error body becomes a result with status 500, though the status
                        // assignment after the catch then overwrites it with the real HTTP code.
                        BaseResults(false, 0, e.message).apply { statusCode = 500 }
                    }
                    error.statusCode = status
                    EventBus.getDefault().post(DriverPositionEvent(null, error))
                }
            }

            override fun onFailure(
                call: Call<GetDriverPositionResults>,
                t: Throwable
            ) {
                // Transport failures such as no network get code -1 and a localized message, and
                // the throwable itself is not passed on.
                val baseResults =
                    BaseResults(false, -1, service.appContext!!.getString(R.string.error_fail_to_load_data))
                EventBus.getDefault().post(DriverPositionEvent(null, baseResults))
            }
        }


    }
}
