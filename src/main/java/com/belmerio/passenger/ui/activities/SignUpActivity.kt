/*
 * Collects a passenger's sign-up details, an optional photo and the last known location, then
 * posts them as a SignUpBody on the default EventBus. The answer comes back as a
 * SignUpResultEvent, which onEvent turns into navigation or an error toast. onCreate must run
 * first, since it builds the binding, the progress dialog and, when Play Services is present, the
 * location client. Permission results for request codes 1 (location) and 2 (camera) lead back into
 * requestLastLocation and openImagePicker. The picture paths fill imageBase64 and the location
 * lookup fills lastKnownLocation, and validateAndSubmit reads both when it builds the body.
 */
package com.belmerio.passenger.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Patterns
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.listeners.EventBusActivity
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.SignUpBody
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import databinding.SignUpBinding
import events.SignUpResultEvent
import app.transport.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException

class SignUpActivity : EventBusActivity() {

    /**
     * Built by hand in onCreate from the inflated layout. Every other method reads the form fields
     * through it, so it must be set before any of them runs.
     */
    lateinit var binding: SignUpBinding
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Created in onCreate as a non-cancelable dialog. validateAndSubmit shows it just before
     * posting, and onEvent dismisses it when the result arrives.
     */
    private lateinit var progressDialog: Dialog
    /**
     * Stays empty until a picture is chosen. Both picture paths replace it with the Base64 text of
     * a PNG, and it goes into the body unchanged.
     */
    @JvmField var imageBase64 = ""

    /** The last known location, kept for the sign-up body. */
    @JvmField
    var lastKnownLocation: Location? = null
    /**
     * Only true once fine location is known to be granted. requestLastLocation does nothing while
     * it is false.
     */
    private var locationPermissionGranted: Boolean = false

    companion object {
        /**
         * Used as the zero x and y offset of the camera error toast.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity is started. Results from openImagePicker arrive here.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            RESULT_OK -> {
                // A result with no URI returns without touching the view or imageBase64.
                val uri: Uri = result.data?.data ?: return@registerForActivityResult
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    binding.ivPicture.visibility = View.VISIBLE
                    binding.txtAddPhoto.visibility = View.INVISIBLE
                    binding.ivPicture.setImageBitmap(bitmap)

                    val baos = ByteArrayOutputStream()
                    // PNG is lossless, so Android ignores the quality value of 30 here. The
                    // encoded size depends on the picker's own compression and size limit.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 30, baos)
                    imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)

                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            // The picker reports its own failures through this result code, and its error text is
            // shown as a short toast.
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(result.data), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds a request that crops the image and limits it to 1080 by 1080 pixels with a
     * compression limit of 512. The library then shows its source-choice dialog and hands the
     * resulting intent to imagePickerLauncher.
     */
    fun openImagePicker() {
        val builder = ImagePicker.with(this).apply {
            crop()
            compress(512)
            maxResultSize(1080, 1080)
        }

        // The interceptor and dismiss listener are left empty, so choosing a source or closing the
        // dialog has no extra effect.
        builder.setImageProviderInterceptor { }
            .setDismissListener { }
            .createIntentFromDialog { intent ->
                imagePickerLauncher.launch(intent)
            }
    }

    /**
     * Only request codes 1 and 2 are handled, and any other code falls through with no action.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Only a grant for request code 2 opens the picker, and only the first result is
            // checked. An empty result, as from a cancelled request, does nothing.
            2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker()
                }
            }
            // A grant for request code 1 (location, asked in onCreate) lets the location be looked up.
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted = true
                    requestLastLocation()
                }
            }

        }
    }

    /**
     * The lint check is suppressed because access is guarded by locationPermissionGranted rather
     * than by a direct permission check. The lookup is asynchronous, and a SecurityException is
     * logged instead of being thrown.
     */
    @SuppressLint("MissingPermission")
    private fun requestLastLocation() {
        try {
            if (locationPermissionGranted) {
                fusedLocationProviderClient.lastLocation.apply {
                    addOnCompleteListener {
                        // Runs later on completion. The result can be null when the device has no
                        // cached location, and lastKnownLocation then stays null.
                        lastKnownLocation = it.result
                    }
                }
            }
        } catch (e: SecurityException) {
            Logger.error("Exception: ${e.message} ")
        }
    }

    /**
     * Clears all old errors, then checks the fields in order and flags only the first failure. For
     * example, with an empty first name and a bad email, only the first name is marked. Nothing is
     * posted unless every check passes.
     */
    fun validateAndSubmit() {
        binding.etFirstName.error = null
        binding.etLastName.error = null
        binding.etEmail.error = null
        binding.etPassword.error = null
        binding.etConfirmPassword.error = null
        binding.etPinNumber.error = null

        when {
            binding.etFirstName.text.toString().isEmpty() -> {
                binding.etFirstName.error = getString(R.string.error_field_required)
                binding.etFirstName.requestFocus()
            }
            binding.etLastName.text.toString().isEmpty() -> {
                binding.etLastName.error = getString(R.string.error_field_required)
                binding.etLastName.requestFocus()
            }
            binding.etEmail.text.toString().isEmpty() -> {
                binding.etEmail.error = getString(R.string.error_field_required)
                binding.etEmail.requestFocus()
            }
            !Patterns.EMAIL_ADDRESS.matcher(binding.etEmail.text.toString()).matches() -> {
                binding.etEmail.error = getString(R.string.error_invalid_email)
                binding.etEmail.requestFocus()
            }
            binding.etPassword.text.toString().isEmpty() -> {
                binding.etPassword.error = getString(R.string.error_field_required)
                binding.etPassword.requestFocus()
            }
            // Passwords need at least 6 characters, so "12345" is rejected and "123456" passes.
            binding.etPassword.text.toString().length < 6 -> {
                binding.etPassword.error = getString(R.string.error_password_to_small)
                binding.etPassword.requestFocus()
            }
            binding.etConfirmPassword.text.toString().isEmpty() -> {
                binding.etConfirmPassword.error = getString(R.string.error_field_required)
                binding.etConfirmPassword.requestFocus()
            }
            // On a mismatch both password fields are emptied, so the user must type both again.
            binding.etPassword.text.toString() != binding.etConfirmPassword.text.toString() -> {
                binding.etPassword.error = getString(R.string.error_password_no_match)
                binding.etPassword.setText("")
                binding.etConfirmPassword.setText("")
                binding.etPassword.requestFocus()
            }
            // The PIN is optional: an empty PIN passes, and a non-empty PIN needs at least 4
            // characters, so "123" is rejected.
            binding.etPinNumber.text.toString().isNotEmpty() &&
                binding.etPinNumber.text.toString().length < 4 ->
            {
                binding.etPinNumber.error = getString(R.string.required_digits)
                binding.etPinNumber.requestFocus()
            }
            else -> {
                // Nothing is posted when there is no connected active network. A centered long
                // toast is shown instead and the dialog stays hidden.
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = cm.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    progressDialog.show()
                    // The lookup started here finishes asynchronously, so the body below uses
                    // whatever location is already stored. A null location is sent as 0.0, 0.0.
                    if (lastKnownLocation == null) {
                        requestLastLocation()
                    }
                    // The arguments are positional: first name, last name, email, photo, password,
                    // latitude, longitude, PIN, registration id. The registration id defaults to
                    // an empty string when the preference is absent.
                    val signUpBody = SignUpBody(binding.etFirstName.text.toString(),
                        binding.etLastName.text.toString(),
                        binding.etEmail.text.toString(),
                        imageBase64,
                        binding.etPassword.text.toString(),
                        lastKnownLocation?.latitude ?: 0.0,
                        lastKnownLocation?.longitude ?: 0.0,
                        binding.etPinNumber.text.toString(),
                        getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE)
                            .getString("firebase_registration_id", "") ?: "")

                    // The reply is expected as a SignUpResultEvent, which onEvent below subscribes
                    // to.
                    EventBus.getDefault().post(signUpBody)
                } else {
                    val toast = Toast.makeText(
                        this,
                        getString(R.string.error_network_not_available),
                        Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog first, then picks one outcome. A successful result opens
     * UpdatePhoneNumberActivity without finishing this one. An error with status 404 and code 1
     * means the email is taken, and error code -1 means the data failed to save. Anything else,
     * including an event with neither part set, shows the generic server error.
     */
    @Subscribe
    fun onEvent(event: SignUpResultEvent) {
        Logger.debug(event.toString())

        if ( progressDialog.isShowing )
            progressDialog.dismiss()

        val signUpResult = event.result
        val signUpResultError = event.errorResult

        if (signUpResult != null && signUpResult.isSuccess) {
            startActivity(Intent(this, UpdatePhoneNumberActivity::class.java))
        } else if (signUpResultError != null && signUpResultError.statusCode == 404 && signUpResultError.error == 1) {
            val toast = Toast.makeText(
                this,
                getString(R.string.error_email_already_in_use),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else if (signUpResultError != null && signUpResultError.error == -1) {
            val toast = Toast.makeText(
                this,
                getString(R.string.error_fail_to_save_data),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            val toast = Toast.makeText(
                this,
                getString(R.string.error_server_error),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    /**
     * Handles results sent with request code 2 that carry a bitmap thumbnail in the "data" extra.
     * The image is shown and encoded just like the picker path. Every other result goes to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                val extras = data.extras
                val imageBitmap: Bitmap?
                try {
                    // A missing or non-Bitmap extra gives null, which leaves the picture and
                    // imageBase64 as they were.
                    imageBitmap = extras?.get("data") as? Bitmap
                    if (imageBitmap != null) {
                        binding.ivPicture.visibility = View.VISIBLE
                        binding.txtAddPhoto.visibility = View.INVISIBLE
                        binding.ivPicture.setImageBitmap(imageBitmap)
                        val baos = ByteArrayOutputStream()
                        imageBitmap.compress(Bitmap.CompressFormat.PNG, 30, baos)
                        val imageBytes = baos.toByteArray()
                        imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT)
                    }
                } catch (e: IOException) {
                    // An IOException shows a centered camera error toast and leaves the earlier
                    // image unchanged.
                    val toast =
                        Toast.makeText(this, getString(R.string.error_camera), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER_VERTICAL, DEFAULT_VALUE, DEFAULT_VALUE)
                    toast.show()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The home button closes the screen, and the save action runs validation and submission. Other
     * items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_save -> {
                validateAndSubmit()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the save action that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent, so the root ScrollView becomes the content view below.
        val view = layoutInflater.inflate(R.layout.activity_sign_up, null, false)

        // Looks up a child view of the layout, failing with the view's resource name when it is missing
        fun <T : View> requireChildView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The arguments are positional after the root. Swapping two views of the same type would
        // still compile but bind the wrong fields.
        binding = SignUpBinding(
            view as ScrollView,
            requireChildView<EditText>(R.id.etConfirmPassword),
            requireChildView<EditText>(R.id.etEmail),
            requireChildView<EditText>(R.id.etFirstName),
            requireChildView<EditText>(R.id.etLastName),
            requireChildView<EditText>(R.id.etPassword),
            requireChildView<EditText>(R.id.etPinNumber),
            requireChildView<ImageButton>(R.id.imgBtnAddPicture),
            requireChildView<ImageView>(R.id.ivPicture),
            requireChildView<ConstraintLayout>(R.id.signUpLayout),
            requireChildView<TextView>(R.id.txtAddPhoto),
            requireChildView<TextView>(R.id.txtConfirmPasswordTitle),
            requireChildView<TextView>(R.id.txtEmailTitle),
            requireChildView<TextView>(R.id.txtFirstNameTitle),
            requireChildView<TextView>(R.id.txtLastNameTitle),
            requireChildView<TextView>(R.id.txtPasswordTitle),
            requireChildView<TextView>(R.id.txtPinTitle)
        )
        setContentView(binding.root)

        // Reuses a location kept in the saved state under this key, which skips a new lookup
        // further down.
        if (savedInstanceState != null) {
            lastKnownLocation = savedInstanceState.getParcelable("com.belmerio.passenger.EXTRA_LAST_KNOWN_LOCATION")
        }

        val alertBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        alertBuilder.setView(View.inflate(this, R.layout.dialog_progress, null))
        alertBuilder.setCancelable(false)
        // Cannot be cancelled, so it stays up until onEvent dismisses it.
        progressDialog = alertBuilder.create()

        val googleApi = GoogleApiAvailability.getInstance()
        val playServicesStatus = googleApi.isGooglePlayServicesAvailable(
            this,
            GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
        )
        // Without Play Services the location client is never created and the flag stays false. No
        // location is looked up, and the body then sends 0.0, 0.0.
        if (playServicesStatus != ConnectionResult.SUCCESS) { // play services is not available
            if (googleApi.isUserResolvableError(playServicesStatus)) {
                val dialog = googleApi.getErrorDialog(this, playServicesStatus, 1)
                dialog?.show()
            }
        } else { // play services is available
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            // Ask for permission...if it's not available

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The flag is set here, or when the permission asked for below is granted.
                locationPermissionGranted = true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // The indefinite snackbar stays until OK is tapped, which then asks for location
                // with request code 1.
                val snackBar = Snackbar.make(
                    binding.signUpLayout,
                    getString(R.string.enable_location_message),
                    Snackbar.LENGTH_INDEFINITE
                )
                snackBar.setAction(getString(R.string.ok)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        1
                    )
                }
                snackBar.show()
            } else {
                // Asks directly with code 1. A grant is handled in onRequestPermissionsResult,
                // which sets the flag and starts a lookup.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            }
        }

        // Starts a lookup only when permission is already granted and no location was restored.
        if ((locationPermissionGranted) && (lastKnownLocation == null)) {
            requestLastLocation()
        }

        // With camera permission the picker opens at once. Otherwise the user sees a rationale
        // snackbar or a direct request with code 2, and a grant opens the picker from
        // onRequestPermissionsResult.
        binding.imgBtnAddPicture.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
            ) {
                openImagePicker()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(
                        Manifest.permission.CAMERA
                    )
                ) {
                    val snackBar = Snackbar.make(
                        binding.signUpLayout,
                        getString(R.string.enable_camera_message),
                        Snackbar.LENGTH_INDEFINITE
                    )
                    snackBar.setAction(getString(R.string.ok)) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.CAMERA),
                            2
                        )
                    }
                    snackBar.show()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        2
                    )
                }
            }
        }

        // Any editor action on the PIN field submits the form. Returning false lets the default
        // action handling still run.
        binding.etPinNumber.setOnEditorActionListener { _, _, _ ->
            validateAndSubmit()
            false
        }
    }

}
