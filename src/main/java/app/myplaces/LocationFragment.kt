package app.myplaces

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.events.AddressResolvedEvent
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.ui.activities.MainActivity
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.databinding.FragmentLocationBinding
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.GeoUtils

/**
 * A map to pick a point on, with the address of the point under the pin. It opens at the camera
 * position or the location of its arguments (EXTRA_POSITION, EXTRA_LOCATION), else at the device's
 * last location; LocationPickerListener asks for the address whenever the camera settles.
 */
class LocationFragment : BaseFragment(), OnMapReadyCallback {

    var binding: FragmentLocationBinding? = null
    var map: GoogleMap? = null
    var currentLocation: Location? = null
    lateinit var appCompatActivity: AppCompatActivity
    lateinit var prefs: AppPreferences
    lateinit var defaultLocation: LatLng
    /** The point under the pin with its address, once resolved. */
    private var picked: LocationModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appCompatActivity = requireActivity() as AppCompatActivity
        prefs = AppPreferences(appCompatActivity)
        defaultLocation = GeoUtils.getDefaultLocation(prefs)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLocationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        binding!!.btnChoose.setOnClickListener { choose() }
    }

    /**
     * The resolved point becomes the location being changed (EXTRA_TYPE 1: the start of a ride): the
     * main map opens again with it. A point resolved before the map moved is not the one under the pin.
     */
    private fun choose() {
        val point = currentLocation
        val location = picked?.takeIf { point != null && it.latitude == point.latitude && it.longitude == point.longitude }
            ?: return GeoUtils.showToast(appCompatActivity, getString(R.string.loading_address))
        if (arguments?.getInt("com.belmerio.passenger.EXTRA_TYPE") != 1) return
        startActivity(Intent(appCompatActivity, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", location))
        appCompatActivity.finish()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnCameraIdleListener(LocationPickerListener(this))
        val position = arguments?.getParcelable<CameraPosition>("com.belmerio.passenger.EXTRA_POSITION")
        val location = arguments?.getParcelable<LocationModel>("com.belmerio.passenger.EXTRA_LOCATION")
        val target = position?.target ?: location?.let { LatLng(it.latitude, it.longitude) }
        if (target != null) {
            currentLocation = Location("map").apply {
                latitude = target.latitude
                longitude = target.longitude
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, position?.zoom ?: 14f))
        } else if (ContextCompat.checkSelfPermission(appCompatActivity, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            LocationServices.getFusedLocationProviderClient(appCompatActivity).lastLocation
                .addOnCompleteListener(LocationPickerListener(this))
        } else {
            currentLocation = Location("map").apply {
                latitude = defaultLocation.latitude
                longitude = defaultLocation.longitude
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 14f))
        }
    }

    /** The address of the point under the pin, the reply to the LocationEvent that the listener posted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddressResolvedEvent) {
        val binding = binding ?: return
        binding.addressProgress.visibility = View.GONE
        binding.addressText.text = event.result?.displayName ?: getString(R.string.unknown_address)
        val point = currentLocation
        picked = event.result?.takeIf { point != null }?.let {
            LocationModel(0, it.placeId, point!!.latitude, point.longitude, it.address?.house ?: it.address?.road, it.displayName)
        }
    }

    fun showMessageSnackbar(message: String) {
        Snackbar.make(binding!!.root, message, Snackbar.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
