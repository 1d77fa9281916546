/*
 * Bundles the sign-up screen's views, passed in by a caller that found them, under a ScrollView
 * root, the only binding shown whose root is not a LinearLayout. Nothing here inflates, searches
 * or checks the views: each final field simply keeps the reference it was given.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/activity_sign_up.xml, written by hand (ids = field names). */
public final class SignUpBinding implements ViewBinding {
    private final ScrollView rootView;
    public final EditText etConfirmPassword;
    public final EditText etEmail;
    public final EditText etFirstName;
    public final EditText etLastName;
    public final EditText etPassword;
    public final EditText etPinNumber;
    public final ImageButton imgBtnAddPicture;
    public final ImageView ivPicture;
    public final ConstraintLayout signUpLayout;
    public final TextView txtAddPhoto;
    public final TextView txtConfirmPasswordTitle;
    public final TextView txtEmailTitle;
    public final TextView txtFirstNameTitle;
    public final TextView txtLastNameTitle;
    public final TextView txtPasswordTitle;
    public final TextView txtPinTitle;

    /**
     * Seventeen parameters of few types, six EditText and seven TextView among them, so swapping
     * two of one type at the call site compiles and binds the wrong view; etPassword and
     * etConfirmPassword are a pair easily swapped this way.
     */
    public SignUpBinding(ScrollView rootView, EditText etConfirmPassword, EditText etEmail, EditText etFirstName,
            EditText etLastName, EditText etPassword, EditText etPinNumber, ImageButton imgBtnAddPicture,
            ImageView ivPicture, ConstraintLayout signUpLayout, TextView txtAddPhoto, TextView txtConfirmPasswordTitle,
            TextView txtEmailTitle, TextView txtFirstNameTitle, TextView txtLastNameTitle, TextView txtPasswordTitle,
            TextView txtPinTitle) {
        this.rootView = rootView;
        this.etConfirmPassword = etConfirmPassword;
        this.etEmail = etEmail;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.etPassword = etPassword;
        this.etPinNumber = etPinNumber;
        this.imgBtnAddPicture = imgBtnAddPicture;
        this.ivPicture = ivPicture;
        this.signUpLayout = signUpLayout;
        this.txtAddPhoto = txtAddPhoto;
        this.txtConfirmPasswordTitle = txtConfirmPasswordTitle;
        this.txtEmailTitle = txtEmailTitle;
        this.txtFirstNameTitle = txtFirstNameTitle;
        this.txtLastNameTitle = txtLastNameTitle;
        this.txtPasswordTitle = txtPasswordTitle;
        this.txtPinTitle = txtPinTitle;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
