/*
 * Hands a caller the views of the profile card in one object: the constructor takes the views
 * already found, keeps them in final fields, and getRoot returns the card itself.
 */
package u2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/content_user_profile.xml, written by hand (ids = field names). */
public final class ContentUserProfileBinding implements ViewBinding {
    private final CardView rootView;
    public final Button btnShare;
    public final View line;
    public final TextView txtEmail;
    public final TextView txtPhoneCode;
    public final TextView txtPhoneNumber;
    public final TextView txtPin;
    public final TextView txtShareText;

    /**
     * Takes the views as given, looking nothing up and checking nothing for null, so the caller
     * must pass the views of one inflated card.
     */
    public ContentUserProfileBinding(CardView rootView, Button btnShare, View line, TextView txtEmail,
            TextView txtPhoneCode, TextView txtPhoneNumber, TextView txtPin, TextView txtShareText) {
        this.rootView = rootView;
        this.btnShare = btnShare;
        this.line = line;
        this.txtEmail = txtEmail;
        this.txtPhoneCode = txtPhoneCode;
        this.txtPhoneNumber = txtPhoneNumber;
        this.txtPin = txtPin;
        this.txtShareText = txtShareText;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }
}
