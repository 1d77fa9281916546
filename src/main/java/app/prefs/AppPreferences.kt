/*
 * Wraps the private SharedPreferences file "default_app_prefs" in typed properties for the
 * session, the profile, feature flags and order bookkeeping. Reads go straight to the file and
 * fall back to a default when a key is absent. Writes go through editors that are applied, and
 * saveAccount stores a whole server-answered account in one edit. The companion's resetPreferences
 * wipes the file but carries a fixed set of keys across, and clearSession and clear both run it.
 * Several getters are aliases over the same keys, and sharedPreferences and preferences are the
 * very instance held in prefs.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.listeners.CommonHelpersKt.putStringPref

class AppPreferences(context: Context) {

    companion object {

        /**
         * This will delete all values from our custom SharedPreferences of the app but they will preserve some values
         * (language, tutorial flags, contact data, canceled orders, block time and last known country).
         */
        @JvmStatic
        fun resetPreferences(context: Context) {
            // Uses the same file name as the instance field prefs, so every AppPreferences reading
            // that file sees the reset once it is applied.
            val prefs: SharedPreferences = context.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE)
            val editor = prefs.edit()

            // Every kept value is read before clear is called, because the saved copies are what
            // get written back.
            val firebaseRegistrationId = prefs.getString("firebase_registration_id", "")
            val language = prefs.getString("language", "")
            // A missing key is written back with its default, so an absent show_tutorial_1 becomes
            // a stored true and an absent show_tutorial_5 becomes a stored 0.
            val showTutorial1 = prefs.getBoolean("show_tutorial_1", true)
            val showTutorial2 = prefs.getBoolean("show_tutorial_2", true)
            val showTutorial3 = prefs.getBoolean("show_tutorial_3", true)
            val showTutorial4 = prefs.getBoolean("show_tutorial_4", true)
            val showTutorial5 = prefs.getInt("show_tutorial_5", 0)

            val email = prefs.getString("email", "")
            val phoneCountryCode = prefs.getString("phone_country_code", "")
            val phoneNumber = prefs.getString("phone_number", "")

            val canceledOrders = prefs.getStringSet("canceled_orders", HashSet<String>())

            val timeWhenProfileWasBlocked = prefs.getLong("time_when_profile_was_blocked", 0)

            // The default here is null, and putString with null removes the key, so a missing
            // country stays missing after the reset.
            val countryFromLastKnownLocation = prefs.getString("country_from_last_known_location", null)

            // On apply, an editor's clear runs before its puts whatever the call order, so only
            // the keys written below survive. Keys not listed here, such as user_token, user_id,
            // pin, sign_with and the feature flags, are gone.
            editor.clear()

            editor.putString("firebase_registration_id", firebaseRegistrationId)
            editor.putString("language", language)
            editor.putBoolean("show_tutorial_1", showTutorial1)
            editor.putBoolean("show_tutorial_2", showTutorial2)
            editor.putBoolean("show_tutorial_3", showTutorial3)
            editor.putBoolean("show_tutorial_4", showTutorial4)
            editor.putInt("show_tutorial_5", showTutorial5)
            editor.putString("email", email)
            editor.putString("phone_country_code", phoneCountryCode)
            editor.putString("phone_number", phoneNumber)

            editor.putStringSet("canceled_orders", canceledOrders)

            editor.putLong("time_when_profile_was_blocked", timeWhenProfileWasBlocked)

            editor.putString("country_from_last_known_location", countryFromLastKnownLocation);

            // apply updates the in-memory values at once and writes to disk in the background,
            // with no result to check.
            editor.apply()
        }

        @JvmStatic
        fun clearSession(context: Context) = resetPreferences(context)

        @JvmStatic
        fun clear(context: Context) = resetPreferences(context)
    }

    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE);

    /**
     * Holds the time at which the profile was blocked, and reads 0 when none is stored. It
     * survives resetPreferences.
     */
    var timeWhenProfileWasBlocked: Long
        get() = prefs.getLong("time_when_profile_was_blocked", 0L)
        set(l) {
            prefs.edit {
                putLong("time_when_profile_was_blocked", l)
            }
        }

    val pin:String?
        get()=prefs.getString("pin","");


    val updatePriority:Int
        get()=prefs.getInt("update_priority",0);

    val isPrivateByKm:Boolean
        get()= prefs.getBoolean("privateByKm",false);

    val isShareByBidding:Boolean
        get()= prefs.getBoolean("shareByBidding",false)

    val isShareByKm:Boolean
        get()= prefs.getBoolean("shareByKm",false)

    val isTaxiByKm:Boolean
        get()= prefs.getBoolean("taxiByKm",false)

    val isTaxiByBidding:Boolean
        get()= prefs.getBoolean("taxiByBidding",false)

    val isAsap:Boolean
        get()=prefs.getBoolean("asap",false)

    /**
     * Uses a plain editor with apply, which has the same effect as the edit blocks used elsewhere.
     */
    fun setForceNotTrackDriver(n:Boolean) {

        val edit = prefs.edit();
        edit.putBoolean("force_to_not_track_driver",n);
        edit.apply();

    }

    /**
     * If saveAccount stored a null userId, the key is removed and this returns the "" default.
     */
    val userId:String
        get()= prefs.getString("user_id","")!!;



    var userToken: String
        get() = prefs.getString("user_token","")!!;
        set(userToken) = putStringPref(prefs,"user_token",userToken)


    val lastName:String?
        get()=prefs.getString("last_name","");

    /**
     * The key is "firstName" while the other name keys use snake case; saveAccount writes this
     * same spelling.
     */
    val firstName:String?
        get()=prefs.getString("firstName","");

    val email:String?
        get()=prefs.getString("email","");


    val pictureUrl:String?
        get()=prefs.getString("picture_url","");


    val isPassengerApproved: Boolean
        get() {
           return prefs.getBoolean("passenger_approved", false)
        }

    val firebaseRegistrationId: String?
        get() = prefs.getString("firebase_registration_id", "")

    /**
     * Unlike the other string getters, this defaults to null, so callers see null when no country
     * has been stored.
     */
    val countryFromLastKnownLocation:String?
        get() = prefs.getString("country_from_last_known_location",null)

    var language: String?
        get() = prefs.getString("language", "")
        set(language) = putStringPref(prefs,"language",language)


    val phoneCountryCode:String?
        get() = prefs.getString("phone_country_code", "")

    val phoneNumber:String?
        get()= prefs.getString("phone_number", "")

    val showTutorial5: Int
        get(){
            return prefs.getInt("show_tutorial_5",0)
        }

    var receiveOffersFlag:Long
        get()= prefs.getLong("receive_offers_flag",0L)
        set(value) {
            prefs.edit {
                putLong("receive_offers_flag",value)
            }
        }

    /**
     * The getter returns the set held by SharedPreferences itself. getCanceledOrderTimes hands
     * callers a copy of it.
     */
    var canceledOrders:HashSet<String>
        get()=prefs.getStringSet("canceled_orders",HashSet<String>()) as HashSet<String>
        set(value) {
            prefs.edit {
                putStringSet("canceled_orders",value)
            }
        }

    val referralCode:String?
        get()= prefs.getString("referral_code","");

    /**
     * The same file under the names that other callers read.
     */
    @JvmField
    val sharedPreferences: SharedPreferences = prefs

    @JvmField
    val preferences: SharedPreferences = prefs

    fun getToken(): String = userToken

    fun getAccessToken(): String = userToken

    fun getPhone(): String? = phoneNumber

    fun getPicture(): String? = pictureUrl

    fun getCountry(): String? = countryFromLastKnownLocation

    fun getFcmToken(): String? = firebaseRegistrationId

    /**
     * The dialling code of the passenger's phone, such as "+389".
     */
    fun getCountryCode(): String? = phoneCountryCode

    val isDelivery: Boolean
        get() = prefs.getBoolean("delivery", false)

    val isPhoneVerified: Boolean
        get() = prefs.getBoolean("phone_verified", false)

    /**
     * Returns 0 when no count is stored.
     */
    fun getEndedOrders(): Int = prefs.getInt("number_of_ended_orders", 0)

    /** A copy: the stored set changes only through setCanceledOrderTimes. */
    fun getCanceledOrderTimes(): HashSet<String> = HashSet(canceledOrders)

    /**
     * Replaces the stored set with times as a whole, and the set survives resetPreferences.
     */
    fun setCanceledOrderTimes(times: HashSet<String>) {
        canceledOrders = times
    }

    /**
     * Writes through timeWhenProfileWasBlocked, so it lands on the same key that resetPreferences
     * keeps.
     */
    fun setCancelBlockedTime(time: Long) {
        timeWhenProfileWasBlocked = time
    }

    fun getTutorial5Count(): Int = showTutorial5

    /**
     * The order_pending key is not among those kept, so a reset drops it.
     */
    fun setOrderPending(pending: Boolean) {
        prefs.edit {
            putBoolean("order_pending", pending)
        }
    }

    /**
     * Keeps the session and the profile of an account the server answered (a login of any kind,
     * a sign-up or a phone verification); a null [signWith] keeps the stored sign-in method.
     */
    fun saveAccount(
        token: String?, userId: String?, firstName: String?, lastName: String?, email: String?,
        countryCode: String?, phoneNumber: String?, pictureUrl: String?, phoneVerified: Boolean,
        referralCode: String?, pin: String?, approved: Boolean, features: com.belmerio.passenger.data.network.model.AvailableFeaturesModel?,
        signWith: Int?
    ) {
        // All keys are written in one editor and applied together, so readers never see half of an
        // account. Null strings remove their keys. For example, a null pin makes the pin getter
        // return "".
        prefs.edit {
            putString("user_token", token)
            putString("user_id", userId)
            putString("firstName", firstName)
            putString("last_name", lastName)
            putString("email", email)
            putString("phone_country_code", countryCode)
            putString("phone_number", phoneNumber)
            putString("picture_url", pictureUrl)
            putBoolean("phone_verified", phoneVerified)
            putString("referral_code", referralCode)
            putString("pin", pin)
            putBoolean("passenger_approved", approved)
            // The == true comparison turns a null model or a null flag into false. For example, a
            // null features argument stores false for all seven flags.
            putBoolean("privateByKm", features?.privateByKm == true)
            putBoolean("shareByKm", features?.shareByKm == true)
            putBoolean("taxiByKm", features?.taxiByKm == true)
            putBoolean("taxiByBidding", features?.taxiByBidding == true)
            putBoolean("shareByBidding", features?.shareByBidding == true)
            putBoolean("asap", features?.asap == true)
            putBoolean("delivery", features?.delivery == true)
            if (signWith != null) putInt("sign_with", signWith)
        }
    }
}
