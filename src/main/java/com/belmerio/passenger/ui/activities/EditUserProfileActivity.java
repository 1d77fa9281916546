/*
 * Lets the signed-in passenger edit their first and last name, phone, email, optional PIN and
 * profile picture. onCreate restores any picked but unsaved picture and chooses the theme. It then
 * binds the views by hand, fills the fields from AppPreferences and wires the photo button and the
 * PIN field's editor action. A picture flows from pickProfilePicture through the ImagePicker
 * dialog into pickImageLauncher, which keeps it as a Base64 JPEG in pictureBase64. saveProfile
 * validates the form, shows the progress dialog and posts an EditAccountBody on the default
 * EventBus, and onEvent takes the ProfileUpdateEvent reply, dismisses the dialog and navigates or
 * reports the error. binding and progressDialog are created in onCreate, so saveProfile and
 * onEvent depend on onCreate having completed.
 */
package com.belmerio.passenger.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import app.listeners.EventBusActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.request.body.EditAccountBody;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import databinding.ActivityEditUserProfileBinding;

import events.ProfileUpdateEvent;

import kotlin.Unit;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import com.github.dhaval2404.imagepicker.ImagePicker;

import app.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.viewbinding.ViewBindings;

import utils.GeoUtils;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class EditUserProfileActivity extends EventBusActivity {
   public static final int DEFAULT_VALUE = 0;
   /**
    * Non-cancelable progress dialog built in onCreate; saveProfile shows it before posting the
    * request and onEvent dismisses it when the reply arrives.
    */
   public Dialog progressDialog;
   /**
    * Country dial code passed to phone validation and sent with the profile; onCreate takes it
    * from preferences and falls back to "+389" only when the stored value is null.
    */
   public String phoneCountryCode;
   public AppPreferences prefs;
   public ActivityEditUserProfileBinding binding;
   /**
    * Base64 of the newly picked picture, or "" when none was picked in this session; it is never
    * null because every assignment writes a non-null string.
    */
   public String pictureBase64 = "";
   /**
    * Registered as a field initializer, so registration happens when the activity is constructed,
    * which is before it starts, as the activity result API requires. A cancelled pick or a result
    * without data leaves pictureBase64 and the shown image unchanged.
    */
   public final ActivityResultLauncher<Intent> pickImageLauncher = this.registerForActivityResult(new StartActivityForResult(), result -> {
      if (result.getResultCode() == RESULT_OK && result.getData() != null) {
         Uri uri = result.getData().getData();
         if (uri != null) {
            try {
               // Loads the picked image at full size from the content URI; this call is what
               // throws the IOException caught below.
               Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
               ByteArrayOutputStream stream = new ByteArrayOutputStream();
               // Re-encodes the image as JPEG at quality 100, so the Base64 string holds JPEG
               // bytes whatever format was picked.
               bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
               byte[] bytes = stream.toByteArray();
               // Base64.DEFAULT inserts line breaks. onCreate decodes the string with the same
               // flag, so the two calls must stay matched.
               this.pictureBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
               this.binding.imageViewAccountPicture.setImageBitmap(bitmap);
            } catch (IOException e) {
               // the current picture is kept when the chosen image cannot be read
            }
         }
      }
   });

   /**
    * Builds the ImagePicker request and shows its source-choice dialog; the resulting intent goes
    * to pickImageLauncher, whose callback does the decoding and storage. Also called from
    * onRequestPermissionsResult once request code 1 is granted.
    */
   public final void pickProfilePicture() {
      ImagePicker.Builder builder = new ImagePicker.Builder(this);
      builder.crop();
      // Passes 512 to the picker's compress setting and, on the next line, caps the result at 1080
      // by 1080 pixels, which bounds the size of the Base64 string built later.
      builder.compress(512);
      builder.maxResultSize(1080, 1080);
      builder.setImageProviderInterceptor(ImageProviderInterceptor.INSTANCE);
      builder.setDismissListener(ImagePickerDismissListener.INSTANCE);
      // The callback must return Unit because the picker library is written in Kotlin; launching
      // here hands control to pickImageLauncher.
      builder.createIntentFromDialog(intent -> {
         this.pickImageLauncher.launch(intent, null);
         return Unit.INSTANCE;
      });
   }

   /**
    * Checks the fields in a fixed order and stops at the first failure: network, first name, last
    * name, phone (present, then valid for phoneCountryCode), email (present, then valid) and
    * finally the optional PIN. Only the failing field gets an error and focus. Every earlier error
    * is cleared first, so a stale message never survives a retry.
    */
   public final void saveProfile() {
      this.binding.etFirstName.setError(null);
      this.binding.etLastName.setError(null);
      this.binding.etPhone.setError(null);
      this.binding.etEmail.setError(null);
      GeoUtils geoUtils = GeoUtils.INSTANCE;
      // Without a network connection nothing is validated or sent, and only a message is shown.
      if (geoUtils.isNetworkAvailable(this)) {
         Editable firstNameText = this.binding.etFirstName.getText();
         if (firstNameText != null && firstNameText.length() != 0) {
            Editable lastNameText = this.binding.etLastName.getText();
            if (lastNameText != null && lastNameText.length() != 0) {
               Editable phoneText = this.binding.etPhone.getText();
               if (phoneText != null && phoneText.length() != 0) {
                  String phone = this.binding.etPhone.getText().toString();
                  // Validity depends on the country code as well as the digits, so the same input
                  // can pass for one code and fail for another.
                  if (!geoUtils.isValidPhoneNumber(phone, this.phoneCountryCode)) {
                     EditText phoneField = this.binding.etPhone;
                     String message = geoUtils.getPhoneNumberError(this, phoneField.getText().toString(), this.phoneCountryCode);
                     phoneField.setError(message);
                     this.binding.etPhone.requestFocus();
                  } else {
                     Editable emailText = this.binding.etEmail.getText();
                     if (emailText != null && emailText.length() != 0) {
                        if (!geoUtils.isValidEmail(this.binding.etEmail.getText().toString())) {
                           this.binding.etEmail.setError(this.getString(R.string.error_invalid_email));
                           this.binding.etEmail.requestFocus();
                           return;
                        } else {
                           // the PIN is optional, but when given it needs at least four digits
                           if (this.binding.etPinNumber.getText().toString().length() > 0) {
                              if (this.binding.etPinNumber.getText().toString().length() < 4) {
                                 this.binding.etPinNumber.setError(this.getString(R.string.required_digits));
                                 this.binding.etPinNumber.requestFocus();
                                 return;
                              }
                           }

                           // From here on the dialog stays up until onEvent dismisses it, because
                           // the dialog is not cancelable.
                           this.progressDialog.show();
                           // Token and user id are read from a fresh AppPreferences instance
                           // rather than the prefs field; both read the same activity context.
                           AppPreferences sp = new AppPreferences(this);
                           String firstName = this.binding.etFirstName.getText().toString();
                           String lastName = this.binding.etLastName.getText().toString();
                           String email = this.binding.etEmail.getText().toString();
                           String pinCode = this.binding.etPinNumber.getText().toString();
                           EventBus eventBus = EventBus.getDefault();
                           String userId = sp.getUserId();
                           String token = sp.getToken();
                           String picture = this.pictureBase64;
                           String countryCode = this.phoneCountryCode;
                           EditText phoneField = this.binding.etPhone;
                           // The request is handed to whatever subscriber handles EditAccountBody
                           // on the default bus, and the answer is expected back as a
                           // ProfileUpdateEvent in onEvent. pictureBase64 is sent as is, so it is
                           // "" when no new picture was picked. The phone number comes from
                           // GeoUtils.getPhoneNumber, not from the raw field text.
                           eventBus.post(new EditAccountBody(token, userId, firstName, lastName, picture, countryCode, geoUtils.getPhoneNumber(phoneField, sp), email, pinCode));
                        }
                     } else {
                        this.binding.etEmail.setError(this.getString(R.string.enter_your_email));
                        this.binding.etEmail.requestFocus();
                     }
                  }
               } else {
                  this.binding.etPhone.setError(this.getString(R.string.enter_your_phone_number));
                  this.binding.etPhone.requestFocus();
               }
            } else {
               this.binding.etLastName.setError(this.getString(R.string.enter_last_name));
               this.binding.etLastName.requestFocus();
            }
         } else {
            this.binding.etFirstName.setError(this.getString(R.string.enter_first_name));
            this.binding.etFirstName.requestFocus();
         }
      } else {
         String message = this.getString(R.string.error_network_not_available);
         geoUtils.showMessage(this, message);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.prefs = new AppPreferences(this);
      boolean useLight;
      // After a configuration change, a picture that was picked but not yet saved is restored from
      // the file named in the bundle. A missing key or file becomes "" so that pictureBase64 is
      // never null.
      if (savedInstanceState != null) {
         // The bundle holds only the cache file path written by onSaveInstanceState, not the
         // picture itself.
         String savedPicture = savedInstanceState.getString("com.belmerio.passenger.EXTRA_PICTURE");
         File savedFile = savedPicture == null ? null : new File(savedPicture);
         String picture = savedFile != null && savedFile.isFile() ? FilesKt.readText(savedFile, Charsets.UTF_8) : null;
         if (picture == null) {
            picture = "";
         }

         this.pictureBase64 = picture;
      }

      // the light theme is used whenever a picture is shown
      checkPicture: {
         if (this.pictureBase64.length() > 0) {
            useLight = true;
         } else {
            // With no newly picked picture, the light theme is chosen only when the stored picture
            // begins with "http", matched case-sensitively. A stored value that is null, empty or
            // anything else keeps the default theme.
            if (this.prefs.getPicture() != null) {
               String picture = this.prefs.getPicture();
               if (picture.length() > 0) {
                  picture = this.prefs.getPicture();
                  if (StringsKt.startsWith(picture, "http", false)) {
                     useLight = true;
                     break checkPicture;
                  }
               }
            }

            useLight = false;
         }
      }

      // setTheme must run before the layout is inflated below, or the views would be styled with
      // the default theme.
      if (useLight) {
         this.setTheme(R.style.AppThemeLight);
      }

      // The layout is inflated and bound by hand. Each child is looked up in turn, and missingId
      // is set before each lookup so that the first absent view is the one reported.
      View view = this.getLayoutInflater().inflate(R.layout.activity_edit_user_profile, null, false);
      int missingId = R.id.etEmail;
      EditText etEmail = (EditText) ViewBindings.findChildViewById(view, R.id.etEmail);
      if (etEmail != null) {
         missingId = R.id.etFirstName;
         EditText etFirstName = (EditText) ViewBindings.findChildViewById(view, R.id.etFirstName);
         if (etFirstName != null) {
            missingId = R.id.etLastName;
            EditText etLastName = (EditText) ViewBindings.findChildViewById(view, R.id.etLastName);
            if (etLastName != null) {
               missingId = R.id.etPhone;
               EditText etPhone = (EditText) ViewBindings.findChildViewById(view, R.id.etPhone);
               if (etPhone != null) {
                  missingId = R.id.etPinNumber;
                  EditText etPinNumber = (EditText) ViewBindings.findChildViewById(view, R.id.etPinNumber);
                  if (etPinNumber != null) {
                     missingId = R.id.imageBtnTakePhoto;
                     ImageButton imageBtnTakePhoto = (ImageButton) ViewBindings.findChildViewById(view, R.id.imageBtnTakePhoto);
                     if (imageBtnTakePhoto != null) {
                        missingId = R.id.imageViewAccountPicture;
                        ImageView imageViewAccountPicture = (ImageView) ViewBindings.findChildViewById(view, R.id.imageViewAccountPicture);
                        if (imageViewAccountPicture != null) {
                           missingId = R.id.txtEmailTitle;
                           TextView txtEmailTitle = (TextView) ViewBindings.findChildViewById(view, R.id.txtEmailTitle);
                           if (txtEmailTitle != null) {
                              missingId = R.id.txtFirstNameTitle;
                              TextView txtFirstNameTitle = (TextView) ViewBindings.findChildViewById(view, R.id.txtFirstNameTitle);
                              if (txtFirstNameTitle != null) {
                                 missingId = R.id.txtLastNameTitle;
                                 TextView txtLastNameTitle = (TextView) ViewBindings.findChildViewById(view, R.id.txtLastNameTitle);
                                 if (txtLastNameTitle != null) {
                                    missingId = R.id.txtPhoneCode;
                                    TextView txtPhoneCode = (TextView) ViewBindings.findChildViewById(view, R.id.txtPhoneCode);
                                    if (txtPhoneCode != null) {
                                       missingId = R.id.txtPhoneTitle;
                                       TextView txtPhoneTitle = (TextView) ViewBindings.findChildViewById(view, R.id.txtPhoneTitle);
                                       if (txtPhoneTitle != null) {
                                          missingId = R.id.txtPinTitle;
                                          TextView txtPinTitle = (TextView) ViewBindings.findChildViewById(view, R.id.txtPinTitle);
                                          if (txtPinTitle != null) {
                                             // Reached only when all thirteen child views are
                                             // found; the root is cast to LinearLayout, so the
                                             // layout's root must be one.
                                             LinearLayout root = (LinearLayout) view;
                                             this.binding = new ActivityEditUserProfileBinding(root, etEmail, etFirstName, etLastName, etPhone, etPinNumber, imageBtnTakePhoto, imageViewAccountPicture, txtEmailTitle, txtFirstNameTitle, txtLastNameTitle, txtPhoneCode, txtPhoneTitle, txtPinTitle);
                                             this.setContentView(root);
                                             String savedCode = this.prefs.getPhoneCountryCode();
                                             String countryCode = savedCode;
                                             // An empty stored code is kept as "", not replaced,
                                             // and then txtPhoneCode keeps its layout text because
                                             // the prefill below skips empty values.
                                             if (savedCode == null) {
                                                countryCode = "+389";
                                             }

                                             this.phoneCountryCode = countryCode;
                                             AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                             builder.setView(View.inflate(this, R.layout.dialog_progress, null));
                                             builder.setCancelable(false);
                                             AlertDialog dialog = builder.create();
                                             this.progressDialog = dialog;
                                             // A newly picked picture wins over the stored one. It
                                             // is decoded back from Base64 with the same DEFAULT
                                             // flag used to encode it, and if BitmapFactory cannot
                                             // decode the bytes it returns null and the layout's
                                             // image stays.
                                             if (this.pictureBase64.length() > 0) {
                                                String encodedPicture = this.pictureBase64;
                                                Bitmap bitmap;
                                                if (encodedPicture != null && encodedPicture.length() != 0) {
                                                   byte[] encodedBytes = encodedPicture.getBytes(Charsets.UTF_8);
                                                   byte[] decodedBytes = Base64.decode(encodedBytes, Base64.DEFAULT);
                                                   bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                                } else {
                                                   bitmap = null;
                                                }

                                                if (bitmap != null) {
                                                   this.binding.imageViewAccountPicture.setImageBitmap(bitmap);
                                                }
                                             } else if (useLight) {
                                                // This branch runs only when no picture was picked
                                                // and useLight is true, which here means the stored
                                                // picture begins with "http". Glide loads it with a
                                                // white user icon as placeholder, cropped to fill
                                                // the view.
                                                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_vector_user_white);
                                                RequestOptions centerCropOptions = requestOptions.centerCrop();
                                                RequestManager requestManager = Glide.with(this);
                                                RequestBuilder<Drawable> requestBuilder = requestManager.load(this.prefs.getPicture()).apply(centerCropOptions);
                                                requestBuilder.into(this.binding.imageViewAccountPicture);
                                             }

                                             boolean isEmpty;
                                             // Each stored value is copied into its field only
                                             // when non-null and non-empty, so an absent value
                                             // leaves the layout's default text in place rather
                                             // than clearing it.
                                             CharSequence value = this.prefs.getFirstName();
                                             if (value != null && value.length() != 0) {
                                                isEmpty = false;
                                             } else {
                                                isEmpty = true;
                                             }

                                             if (!isEmpty) {
                                                EditText firstNameField = this.binding.etFirstName;
                                                firstNameField.setText(this.prefs.getFirstName());
                                             }

                                             value = this.prefs.getLastName();
                                             if (value != null && value.length() != 0) {
                                                isEmpty = false;
                                             } else {
                                                isEmpty = true;
                                             }

                                             if (!isEmpty) {
                                                EditText lastNameField = this.binding.etLastName;
                                                lastNameField.setText(this.prefs.getLastName());
                                             }

                                             value = this.prefs.getPhone();
                                             if (value != null && value.length() != 0) {
                                                isEmpty = false;
                                             } else {
                                                isEmpty = true;
                                             }

                                             if (!isEmpty) {
                                                EditText phoneField = this.binding.etPhone;
                                                phoneField.setText(this.prefs.getPhone());
                                             }

                                             value = this.prefs.getPhoneCountryCode();
                                             if (value != null && value.length() != 0) {
                                                isEmpty = false;
                                             } else {
                                                isEmpty = true;
                                             }

                                             if (!isEmpty) {
                                                TextView phoneCodeView = this.binding.txtPhoneCode;
                                                phoneCodeView.setText(this.prefs.getPhoneCountryCode());
                                             }

                                             value = this.prefs.getEmail();
                                             if (value != null && value.length() != 0) {
                                                isEmpty = false;
                                             } else {
                                                isEmpty = true;
                                             }

                                             if (!isEmpty) {
                                                EditText emailField = this.binding.etEmail;
                                                emailField.setText(this.prefs.getEmail());
                                             }

                                             // Same check as above with the branches swapped; the
                                             // PIN is shown only when one is stored.
                                             value = this.prefs.getPin();
                                             if (value == null || value.length() == 0) {
                                                isEmpty = true;
                                             } else {
                                                isEmpty = false;
                                             }

                                             if (!isEmpty) {
                                                EditText pinField = this.binding.etPinNumber;
                                                pinField.setText(this.prefs.getPin());
                                             }

                                             // The photo button goes straight to the picker
                                             // without a permission request here.
                                             this.binding.imageBtnTakePhoto.setOnClickListener(clicked -> this.pickProfilePicture());
                                             // Any editor action on the PIN field, such as the
                                             // keyboard's done key, submits the form, and
                                             // returning true consumes the action.
                                             this.binding.etPinNumber.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                                                this.saveProfile();
                                                return true;
                                             });
                                             // This return is the only normal exit; falling out of
                                             // the nested checks means a view was missing.
                                             return;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // For example, if etPhone is absent, missingId is still R.id.etPhone and the exception names
      // that resource.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The save menu supplies action_save, which onOptionsItemSelected routes to saveProfile.
      this.getMenuInflater().inflate(R.menu.save, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Subscribe
   public final void onEvent(ProfileUpdateEvent event) {
      if (this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

      // On success, the next screen depends on whether the server marks the phone as verified; an
      // unverified number leads to ConfirmNumberActivity.
      if (event.result != null && event.result.isSuccess()) {
         if (event.result.isPhoneVerified()) {
            this.startActivity(new Intent(this, UserProfileActivity.class));
         } else {
            this.startActivity(new Intent(this, ConfirmNumberActivity.class));
         }
      } else if (event.errorResult != null && event.errorResult.getStatusCode() == 401 && event.errorResult.getError() == 1) {
         String message = this.getString(R.string.error_user_unauthorized);
         Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.show();
         AppPreferences.clearSession(this);
         Intent intent = new Intent(this, DispatchActivity.class);
         // NEW_TASK with CLEAR_TASK replaces the
         // whole task so the user cannot go back into the old session.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false);
         this.startActivity(intent);
      } else if (event.errorResult != null && event.errorResult.getStatusCode() == 404 && event.errorResult.getError() == 1) {
         String message = this.getString(R.string.error_user_id_not_found);
         Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.show();
         AppPreferences.clearSession(this);
         Intent intent = new Intent(this, DispatchActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false);
         this.startActivity(intent);
      } else if (event.errorResult != null && event.errorResult.getStatusCode() == 404 && event.errorResult.getError() == 2) {
         String message = this.getString(R.string.error_phone_number_already_in_use);
         Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.show();
         this.binding.etPhone.requestFocus();
      } else if (event.errorResult != null && event.errorResult.getError() == -1) {
         String message = this.getString(R.string.error_fail_to_save_data);
         Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.show();
      } else {
         String message = this.getString(R.string.error_server_error);
         Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
         toast.show();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // Returns true for the save item so the platform stops dispatching it; every other item is
      // left to the superclass.
      if (item.getItemId() == R.id.action_save) {
         this.saveProfile();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only request code 1 is handled, and a grant reopens the picture picker; a denial does
      // nothing.
      if (requestCode == 1) {
         boolean granted;
         // granted is true only when the result array is non-empty and its first entry is
         // PERMISSION_GRANTED. An empty array, which the platform returns for an interrupted
         // request, gives false.
         checkGrant: {
            if (grantResults.length == 0) {
               granted = true;
            } else {
               granted = false;
            }

            if (!granted) {
               if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                  granted = true;
                  break checkGrant;
               }
            }

            granted = false;
         }

         if (granted) {
            this.pickProfilePicture();
         }
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saves the picked but unsaved picture so onCreate can restore it. The Base64 string can be
      // too large for a saved-state bundle, so it goes to a cache file and the bundle keeps its path.
      File picture = new File(this.getCacheDir(), "picked_picture");
      FilesKt.writeText(picture, this.pictureBase64, Charsets.UTF_8);
      outState.putString("com.belmerio.passenger.EXTRA_PICTURE", picture.getPath());
   }
}
