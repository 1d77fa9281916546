/*
 * Shows the user profile saved in AppPreferences. onCreate inflates the layout and binds each
 * required view by id, throwing if any is missing. It then fills the picture, phone, name, email,
 * pin and referral share button from the preferences. The binding and prefs fields are set only
 * inside onCreate, and the rest of onCreate reads them. The options menu opens the main screen
 * with a settings extra, the edit screen, or the privacy and terms pages in a browser, and shows a
 * toast when no app can open the page.
 */
package com.belmerio.passenger.ui.activities;

import app.listeners.AppBarOffsetListener;
import app.listeners.CommonHelpersKt;
import app.listeners.MultiActionClickListener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.belmerio.passenger.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;

import app.prefs.AppPreferences;

import androidx.viewbinding.ViewBindings;

import u2.ContentUserProfileBinding;
import u2.UserProfileBinding;

import kotlin.text.StringsKt;

public final class UserProfileActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Created in onCreate after the views are bound; it is null until then.
     */
    public AppPreferences prefs;
    /**
     * Assigned only once every required view has been found, so a failed lookup leaves it null and
     * onCreate throws.
     */
    public UserProfileBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent and not attached; the view reaches the window only through
        // setContentView further down.
        View view = layoutInflater.inflate(R.layout.activity_user_profile, null, false);
        // Bind the layout's views; a missing required view ends in an exception naming its id.
        int missingId = R.id.appBarLayout;
        // Two labelled blocks stand in for early exits: the success path returns at the end of the
        // inner block, a break from bindContent reaches the first throw, and a break from bindRoot
        // reaches the last one.
        bindRoot:
        {
            AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appBarLayout);
            if (appBarLayout == null) {
                break bindRoot;
            }
            missingId = R.id.collapsingToolbar;
            CollapsingToolbarLayout collapsingToolbarLayout =
                    (CollapsingToolbarLayout) ViewBindings.findChildViewById(view, R.id.collapsingToolbar);
            if (collapsingToolbarLayout == null) {
                break bindRoot;
            }
            missingId = R.id.content;
            View content = ViewBindings.findChildViewById(view, R.id.content);
            if (content == null) {
                break bindRoot;
            }
            // The children of content are searched inside content, so this id has its own tracker,
            // and its exception resolves the name through content's resources.
            int missingContentId = R.id.btnShare;
            bindContent:
            {
                Button btnShare = (Button) ViewBindings.findChildViewById(content, R.id.btnShare);
                if (btnShare == null) {
                    break bindContent;
                }
                missingContentId = R.id.line;
                View line = ViewBindings.findChildViewById(content, R.id.line);
                if (line == null) {
                    break bindContent;
                }
                missingContentId = R.id.txtEmail;
                TextView txtEmail = (TextView) ViewBindings.findChildViewById(content, R.id.txtEmail);
                if (txtEmail == null) {
                    break bindContent;
                }
                missingContentId = R.id.txtPhoneCode;
                TextView txtPhoneCode = (TextView) ViewBindings.findChildViewById(content, R.id.txtPhoneCode);
                if (txtPhoneCode == null) {
                    break bindContent;
                }
                missingContentId = R.id.txtPhoneNumber;
                TextView txtPhoneNumber = (TextView) ViewBindings.findChildViewById(content, R.id.txtPhoneNumber);
                if (txtPhoneNumber == null) {
                    break bindContent;
                }
                missingContentId = R.id.txtPin;
                TextView txtPin = (TextView) ViewBindings.findChildViewById(content, R.id.txtPin);
                if (txtPin == null) {
                    break bindContent;
                }
                missingContentId = R.id.txtShareText;
                TextView txtShareText = (TextView) ViewBindings.findChildViewById(content, R.id.txtShareText);
                if (txtShareText == null) {
                    break bindContent;
                }
                // The layout's content element must be a CardView; any other view type fails this
                // cast with a ClassCastException rather than the missing-view exception.
                CardView card = (CardView) content;
                ContentUserProfileBinding contentBinding = new ContentUserProfileBinding(card, btnShare, line,
                        txtEmail, txtPhoneCode, txtPhoneNumber, txtPin, txtShareText);
                // Picture and toolbar belong to the root, so failures here break out of bindRoot
                // even though the code sits inside bindContent, and missingId carries the id.
                missingId = R.id.ivPicture;
                ImageView picture = (ImageView) ViewBindings.findChildViewById(view, R.id.ivPicture);
                if (picture == null) {
                    break bindRoot;
                }
                missingId = R.id.toolbar;
                Toolbar toolbarView = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbarView == null) {
                    break bindRoot;
                }
                // The root view must be a CoordinatorLayout for this cast to succeed.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                binding = new UserProfileBinding(coordinatorLayout, appBarLayout, collapsingToolbarLayout,
                        contentBinding, picture, toolbarView);
                setContentView(coordinatorLayout);

                // The toolbar becomes the action bar, and the up arrow enabled below sends
                // android.R.id.home to onOptionsItemSelected.
                setSupportActionBar(binding.toolbar);
                ActionBar supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                }
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowHomeEnabled(true);
                }

                this.prefs = new AppPreferences(this);
                // Load the profile picture over https, otherwise show the placeholder.
                loadPicture:
                {
                    if (prefs.getPictureUrl() != null) {
                        String url = prefs.getPictureUrl();
                        if (url.length() > 0) {
                            String pictureUrl = prefs.getPictureUrl();
                            if (StringsKt.startsWith(pictureUrl, "https", false)) {
                                RequestManager requestManager = Glide.with(this);
                                RequestBuilder<Drawable> request = requestManager.load(prefs.getPictureUrl());
                                // circleCropTransform's options are built on the first load and kept in
                                // a static field. autoClone makes later changes work on a copy, so
                                // the shared instance stays as built.
                                RequestBuilder<Drawable> circleRequest = request.apply(RequestOptions.circleCropTransform());
                                circleRequest.into(binding.ivPicture);
                                break loadPicture;
                            }
                        }
                    }
                    // Reached whenever any of the three checks fails, because only the successful
                    // Glide branch breaks out of loadPicture first.
                    binding.ivPicture.setImageResource(R.drawable.user_placeholder);
                }

                // The phone views are filled only when both the number and the country code are
                // non-empty; otherwise they keep whatever text the layout gives them.
                String savedNumber = prefs.getPhoneNumber();
                boolean phoneEmpty = savedNumber == null || savedNumber.length() == 0;
                if (!phoneEmpty) {
                    String savedCode = prefs.getPhoneCountryCode();
                    if (savedCode != null && savedCode.length() != 0) {
                        TextView phoneCodeView = binding.content.txtPhoneCode;
                        String phoneCountryCode = prefs.getPhoneCountryCode();
                        phoneCodeView.setText(phoneCountryCode == null ? "" : phoneCountryCode);
                        TextView phoneNumberView = binding.content.txtPhoneNumber;
                        String phoneNumber = prefs.getPhoneNumber();
                        phoneNumberView.setText(phoneNumber == null ? "" : phoneNumber);
                    }
                }

                // Null names become empty strings, so the formatted title never contains the text
                // "null".
                String firstName = prefs.getFirstName();
                if (firstName == null) {
                    firstName = "";
                }
                String lastName = prefs.getLastName();
                if (lastName == null) {
                    lastName = "";
                }
                // The collapsing toolbar title is set here and again below from the same two
                // names; the later setTitle call replaces this one.
                CollapsingToolbarLayout collapsingToolbar = binding.collapsingToolbar;
                String nameFormat = getString(R.string.s_s);
                String fullName = String.format(nameFormat, Arrays.copyOf(new Object[]{firstName, lastName}, 2));
                collapsingToolbar.setTitle(fullName);
                AppBarLayout appBar = binding.appBarLayout;
                String formattedName = getString(R.string.s_s, firstName, lastName);
                String transitionName = CommonHelpersKt.formatString(new Object[0], 0, formattedName, "format(format, *args)");
                // The app bar's transition name comes from the same formatted full name; no
                // transition uses it in this activity.
                ViewCompat.setTransitionName(appBar, transitionName);
                CollapsingToolbarLayout toolbarLayout = binding.collapsingToolbar;
                String titleName = getString(R.string.s_s, firstName, lastName);
                // The name, already formatted by getString, is passed through String.format once
                // more with an empty argument array before it becomes the title.
                String title = String.format(titleName, Arrays.copyOf(new Object[0], 0));
                toolbarLayout.setTitle(title);

                String email = prefs.getEmail();
                // A null or empty email hides the email row entirely instead of showing a blank
                // line.
                boolean emailEmpty = email == null || email.length() == 0;
                if (emailEmpty) {
                    binding.content.txtEmail.setVisibility(View.GONE);
                } else {
                    binding.content.txtEmail.setText(email);
                }

                String pin = prefs.getPin();
                boolean pinEmpty = pin == null || pin.length() == 0;
                // A null or empty pin hides its row; otherwise the helper fills the row from the
                // s_s format, with the pin_navigation label as the first argument and the pin as
                // the second.
                if (pinEmpty) {
                    binding.content.txtPin.setVisibility(View.GONE);
                } else {
                    TextView pinView = binding.content.txtPin;
                    String pinFormat = getString(R.string.s_s);
                    CommonHelpersKt.formatIntoTextView(new Object[]{getString(R.string.pin_navigation), pin}, 2,
                            pinFormat, "format(format, *args)", pinView);
                }

                String referralCode = prefs.getReferralCode();
                if (referralCode == null) {
                    referralCode = "";
                }
                // Reads the "delivery" flag directly from the underlying preferences store; an
                // absent key counts as false.
                boolean delivery = prefs.prefs.getBoolean("delivery", false);
                // The share button shows the referral code only when the code is non-empty and the
                // delivery flag is false; in every other case the button and its caption are both
                // hidden.
                if (referralCode.length() > 0 && !delivery) {
                    binding.content.btnShare.setText(referralCode);
                } else {
                    binding.content.txtShareText.setVisibility(View.GONE);
                    binding.content.btnShare.setVisibility(View.GONE);
                }
                binding.appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
                binding.content.btnShare
                        .setOnClickListener(new MultiActionClickListener(this, 7));
                // Returning here is what keeps a fully bound screen from reaching the two throws
                // below.
                return;
            }
            // Reached only by a break from bindContent, when one of content's children is missing.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(content.getResources().getResourceName(missingContentId)));
        }
        // Reached by a break from bindRoot; missingId holds whichever root-level view was not
        // found.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_profile, menu);
        // The menu is inflated before deferring to the superclass, whose result decides whether
        // the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String uri;
        String message;
        // Stays true for the four ids handled here; any other item defers to the superclass, whose
        // result is returned instead.
        boolean handled = true;
        switch (item.getItemId()) {
            // Up starts MainActivity with the settings-fragment extra set to true, rather than
            // finishing this activity or navigating up.
            case android.R.id.home: {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("com.belmerio.passenger.EXTRA_SETTINGS_FRAGMENT", true);
                startActivity(intent);
                break;
            }
            // Opens the edit screen; this activity stays underneath it.
            case R.id.action_edit:
                startActivity(new Intent(this, EditUserProfileActivity.class));
                break;
            // Opens the privacy policy address from resources in whichever app handles ACTION_VIEW
            // for that URI.
            case R.id.action_privacy_policy: {
                uri = getString(R.string.privacy_policy_address);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                try {
                    // With no app to handle the link, startActivity throws
                    // ActivityNotFoundException. It is caught here and shown as a long toast,
                    // centred vertically.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    message = getString(R.string.error_browser_not_installed);
                    Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
            }
            // Same flow as the privacy policy, with the terms address and the same fallback toast
            // when nothing can open it.
            case R.id.action_terms_of_services: {
                uri = getString(R.string.terms_of_use_address);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    message = getString(R.string.error_browser_not_installed);
                    Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
            }
            default:
                // Items not handled here, including any the superclass knows, go to
                // AppCompatActivity.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
