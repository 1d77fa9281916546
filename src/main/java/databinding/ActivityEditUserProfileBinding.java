/*
 * Bundles the views of the edit-profile screen for a caller that has already found them and passes
 * them in, since the class has no inflate or lookup of its own. It only stores references: nothing
 * here checks that the views sit under rootView or that any of them is non-null.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/activity_edit_user_profile.xml, written by hand (ids = field names). */
public final class ActivityEditUserProfileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText etEmail;
    public final EditText etFirstName;
    public final EditText etLastName;
    public final EditText etPhone;
    public final EditText etPinNumber;
    public final ImageButton imageBtnTakePhoto;
    public final ImageView imageViewAccountPicture;
    public final TextView txtEmailTitle;
    public final TextView txtFirstNameTitle;
    public final TextView txtLastNameTitle;
    public final TextView txtPhoneCode;
    public final TextView txtPhoneTitle;
    public final TextView txtPinTitle;

    /**
     * The call site must keep this exact argument order; five EditText and six TextView parameters
     * sit next to others of their own type, so swapping two of one type still compiles and
     * silently binds the wrong view to a field.
     */
    public ActivityEditUserProfileBinding(LinearLayout rootView, EditText etEmail, EditText etFirstName,
            EditText etLastName, EditText etPhone, EditText etPinNumber, ImageButton imageBtnTakePhoto,
            ImageView imageViewAccountPicture, TextView txtEmailTitle, TextView txtFirstNameTitle,
            TextView txtLastNameTitle, TextView txtPhoneCode, TextView txtPhoneTitle, TextView txtPinTitle) {
        this.rootView = rootView;
        this.etEmail = etEmail;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.etPhone = etPhone;
        this.etPinNumber = etPinNumber;
        this.imageBtnTakePhoto = imageBtnTakePhoto;
        this.imageViewAccountPicture = imageViewAccountPicture;
        this.txtEmailTitle = txtEmailTitle;
        this.txtFirstNameTitle = txtFirstNameTitle;
        this.txtLastNameTitle = txtLastNameTitle;
        this.txtPhoneCode = txtPhoneCode;
        this.txtPhoneTitle = txtPhoneTitle;
        this.txtPinTitle = txtPinTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
