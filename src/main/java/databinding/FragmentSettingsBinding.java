/*
 * Bundles the settings screen's views, passed in by a caller that already found them, with the
 * root returned by getRoot; there is no inflate or lookup here.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/fragment_settings.xml, written by hand (ids = field names). */
public final class FragmentSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View line;
    public final View line1;
    public final TextView txtChangePassword;
    public final TextView txtDeleteAccount;
    public final TextView txtLanguage;
    public final TextView txtUserProfile;

    /**
     * line and line1 are plain View, so any view fits them, and the four TextView parameters share
     * one type, so their order at the call site is not checked by the compiler.
     */
    public FragmentSettingsBinding(LinearLayout rootView, View line, View line1, TextView txtChangePassword,
            TextView txtDeleteAccount, TextView txtLanguage, TextView txtUserProfile) {
        this.rootView = rootView;
        this.line = line;
        this.line1 = line1;
        this.txtChangePassword = txtChangePassword;
        this.txtDeleteAccount = txtDeleteAccount;
        this.txtLanguage = txtLanguage;
        this.txtUserProfile = txtUserProfile;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
