package app.listeners;

import com.belmerio.passenger.ui.activities.LoginActivity;

import app.login.LoginCallback;
import com.facebook.login.LoginResult;

// Callback for login activity results
public final class LoginActivityCallback implements LoginCallback {
    public final LoginActivity activity;

    // Constructor with activity reference
    public LoginActivityCallback(LoginActivity activity) {
        this.activity = activity;
    }

    // Pass the login result to the activity
    @Override
    public void onResult(LoginResult loginResult) {
        // Only successful results are forwarded; onStart and onFailure do nothing.
        activity.requestFacebookProfile(loginResult);
    }

    // Required by the interface, not used here
    @Override 
    public void onStart() {}

    // Required by the interface, not used here
    @Override
    public void onFailure(Exception exception) {}
}
