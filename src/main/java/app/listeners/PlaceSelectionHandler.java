/*
 * Receives Places autocomplete results for the add or edit place screen and turns a usable place
 * into a saved one. A place needs coordinates plus a name or an address. Such a place is stored on
 * the activity as a MyPlace with the type chosen in the spinner, and the progress dialog is shown.
 * Then an edit body (when isEditing) or an add body is built from the stored user token, user id
 * and place fields, saved to Realm through categoryHelper and posted on the default EventBus.
 * Unusable places and non-cancel errors show a centered long toast instead.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.request.body.AddMyPlaceBody;
import com.belmerio.passenger.data.network.request.body.EditMyPlaceBody;
import com.belmerio.passenger.ui.activities.AddOrEditMyPLaceActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import org.greenrobot.eventbus.EventBus;
import places.CategoryHelper;
import app.order.model.MyPlace;
import app.prefs.AppPreferences;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

// Handles the selection of a place from Google Places API
public final class PlaceSelectionHandler implements PlaceSelectionListener {

    /**
     * Screen whose fields this handler reads and writes: addressType, myPlace, isEditing, prefs,
     * realmDB, categoryHelper and progressDialog.
     */
    public final AddOrEditMyPLaceActivity activity;

    public PlaceSelectionHandler(AddOrEditMyPLaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Status status) {
        Intrinsics.checkNotNullParameter(status, "status");

        // RESULT_CANCELED shows nothing; any other status shows the autocomplete error toast.
        if (!Intrinsics.areEqual(status, Status.RESULT_CANCELED)) {
            String errorMessage = activity.getString(R.string.error_google_auto_complete);
            Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.error_google_auto_complete)");

            Activity context = activity;
            // Toasts only when the activity reference is non-null; the toast is long and
            // vertically centered with no offset.
            if (context != null) {
                Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void onPlaceSelected(Place place) {
        // Throws at once on a null place, before any activity state changes.
        Intrinsics.checkNotNullParameter(place, "place");

        // Save only when the place has a name or an address and has coordinates
        if ((place.getName() != null || place.getAddress() != null) && place.getLatLng() != null) {
            // Convert place details to our app's MyPlace model
            AddOrEditMyPLaceActivity placeActivity = activity;
            // addressType holds whatever the type spinner last set, so the spinner choice flows
            // into the saved place.
            int addressType = placeActivity.addressType;
            // The Places ID goes into the MyPlace field that is later read as placeId.
            String address = place.getId();

            // Ensure coordinates exist before using them
            LatLng latLng = place.getLatLng();
            // Latitude and longitude come from two separate getLatLng calls, each checked
            // non-null.
            Intrinsics.checkNotNull(latLng);
            double latitude = latLng.latitude;

            latLng = place.getLatLng();
            Intrinsics.checkNotNull(latLng);
            double longitude = latLng.longitude;

            String placeName = place.getName();
            // Either value may still be null here, since only one of the two has to exist to reach
            // this branch.
            String formattedAddress = place.getAddress();

            // Store the selected place in the activity
            placeActivity.myPlace = new MyPlace(
                0L,
                addressType,
                address,
                latitude,
                longitude,
                placeName,
                formattedAddress);

            // If we have a place to save, show progress and save it
            AddOrEditMyPLaceActivity saveActivity = activity;
            if (saveActivity.myPlace != null) {
                // Show progress dialog while saving
                Dialog progressDialog = saveActivity.progressDialog;
                // Without a progress dialog nothing is saved or posted, and control drops to the
                // throw after this block.
                if (progressDialog != null) {
                    progressDialog.show();

                    // If editing existing place, update it
                    if (saveActivity.isEditing) {
                        // Edit mode: the record being edited arrives as a parcelable in the
                        // launching intent, and its id keys the edit.
                        Intent intent = saveActivity.getIntent();
                        MyPlace editedPlace = (MyPlace) intent.getParcelableExtra("com.belmerio.passenger.EXTRA_MY_PLACE");

                        AppPreferences prefs = saveActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // prefs must already be initialized, or the throw above fires with the
                        // progress dialog showing and nothing saved.
                        String token = prefs.getUserToken();

                        prefs = saveActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String userId = prefs.getUserId();
                        // A missing extra gives record id 0; for an extra whose id is 42, the edit
                        // body targets record 42.
                        long placeRecordId = editedPlace == null ? 0L : editedPlace.id;

                        // Every field comes from the new myPlace, so the edit replaces type, place
                        // ID, coordinates, name and address together.
                        MyPlace myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        int savedType = myPlace.type;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        String savedPlaceId = myPlace.placeId;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        double savedLatitude = myPlace.latitude;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        double savedLongitude = myPlace.longitude;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        String savedName = myPlace.name;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        String savedAddress = myPlace.address;

                        EditMyPlaceBody body = new EditMyPlaceBody(
                            token,
                            userId,
                            placeRecordId,
                            savedType,
                            savedPlaceId,
                            savedLatitude,
                            savedLongitude,
                            savedName,
                            savedAddress);

                        // The local Realm update runs first; if it throws, the progress dialog is
                        // cancelled, but the body is still posted below.
                        try {
                            CategoryHelper categoryHelper = saveActivity.categoryHelper;
                            Realm realm = saveActivity.realmDB;
                            if (realm == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("realmDB");
                                throw null;
                            }
                            // An uninitialized realmDB throws inside the try, so it is caught like
                            // any other save failure: the dialog is cancelled and the body is
                            // still posted.
                            categoryHelper.editMyPlace(realm, body);
                        } catch (Exception e) {
                            Dialog dialog2 = saveActivity.progressDialog;
                            if (dialog2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                                throw null;
                            }
                            dialog2.cancel();
                        }

                        EventBus eventBus = EventBus.getDefault();
                        // The edit body goes to default EventBus subscribers even when the local
                        // save failed.
                        eventBus.post(body);
                        return;
                    } else {
                        // If adding new place, create it
                        AppPreferences prefs = saveActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Add mode: the same token, user id and MyPlace fields as the edit path,
                        // but no record id.
                        String token = prefs.getUserToken();
                        prefs = saveActivity.prefs;
                        if (prefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String userId = prefs.getUserId();

                        MyPlace myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        int savedType = myPlace.type;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        String savedPlaceId = myPlace.placeId;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        double savedLatitude = myPlace.latitude;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        double savedLongitude = myPlace.longitude;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        String savedName = myPlace.name;
                        myPlace = saveActivity.myPlace;
                        Intrinsics.checkNotNull(myPlace);
                        String savedAddress = myPlace.address;

                        AddMyPlaceBody body = new AddMyPlaceBody(
                            token,
                            userId,
                            savedType,
                            savedPlaceId,
                            savedLatitude,
                            savedLongitude,
                            savedName,
                            savedAddress);

                        // As in edit mode, a failed local add only cancels the dialog; the add
                        // body is posted regardless.
                        try {
                            CategoryHelper categoryHelper = saveActivity.categoryHelper;
                            Realm realm = saveActivity.realmDB;
                            if (realm == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("realmDB");
                                throw null;
                            }
                            categoryHelper.addMyPlace(realm, body);
                        } catch (Exception e) {
                            Dialog dialog3 = saveActivity.progressDialog;
                            if (dialog3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                                throw null;
                            }
                            dialog3.cancel();
                        }

                        EventBus eventBus = EventBus.getDefault();
                        eventBus.post(body);
                        return;
                    }
                }
                // Reached only when progressDialog is null, after myPlace has already been stored
                // on the activity.
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                throw null;
            }
            // Only a null myPlace gets here, leaving nothing saved and no message shown.
            return;
        }

        // Place lacks coordinates or both name and address:
        // show the matching error message
        if (place.getLatLng() == null) {
            // Coordinates are checked first, so a place lacking both coordinates and a name or
            // address gets the unavailable-location message, not the autocomplete error.
            String unavailableMessage = activity.getString(R.string.unavailable_location_for_selected_address);
            Intrinsics.checkNotNullExpressionValue(unavailableMessage, "getString(R.string.unava…ion_for_selected_address)");

            Activity context = activity;
            if (context != null) {
                Toast toast2 = Toast.makeText(context, unavailableMessage, Toast.LENGTH_LONG);
                toast2.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast2.show();
            }
            return;
        }

        // Reached when coordinates are present but getName and getAddress both return null.
        String errorMessage = activity.getString(R.string.error_google_auto_complete);
        Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.error_google_auto_complete)");
        Activity context = activity;
        if (context != null) {
            Toast toast3 = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
            toast3.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast3.show();
        }
    }
}
