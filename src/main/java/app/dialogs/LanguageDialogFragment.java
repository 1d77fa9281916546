/*
 * Builds the language picker: three radio buttons, with the button for the stored language already
 * checked. The English, French and Macedonian buttons get StoreWebsiteClickListener,
 * StorePhoneClickListener and SelectionClickListener with kind 0, and all three share one
 * AppPreferences and the host activity. Tapping a button saves that language and restarts the app,
 * while Cancel only closes the dialog.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs.AppPreferences;

import com.belmerio.passenger.R;

import enums.Language;

public final class LanguageDialogFragment extends DialogFragment {
    public static final int REQUEST_CODE;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        AppPreferences prefs = new AppPreferences(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_language_preferences, null);
        RadioButton radioButtonEn = (RadioButton) dialogView.findViewById(R.id.rbEnglish);
        RadioButton radioButtonFr = (RadioButton) dialogView.findViewById(R.id.rbFrench);
        RadioButton radioButtonMk = (RadioButton) dialogView.findViewById(R.id.rbMacedonian);
        // Any stored value other than the Macedonian or French one, including null, leaves English
        // checked, since areEqual accepts null.
        String activeLanguage = prefs.getLanguage();
        if (Intrinsics.areEqual(activeLanguage, Language.Macedonian.getValue())) {
            radioButtonMk.setChecked(true);
        } else if (Intrinsics.areEqual(activeLanguage, Language.French.getValue())) {
            radioButtonFr.setChecked(true);
        } else {
            radioButtonEn.setChecked(true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        // There is no positive button, because a tap on a radio button applies the choice at once.
        builder.setNegativeButton(getString(R.string.cancel), DismissClickListener.CANCEL_PRIMARY);
        radioButtonEn.setOnClickListener(new StoreWebsiteClickListener(prefs, activity, 0));
        radioButtonFr.setOnClickListener(new StorePhoneClickListener(prefs, activity, 0));
        radioButtonMk.setOnClickListener(new SelectionClickListener(prefs, activity, 0));
        return builder.create();
    }

    static {
        REQUEST_CODE = 0;
    }
}
