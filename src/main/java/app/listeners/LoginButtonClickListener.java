package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.ForgotPasswordActivity;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;

import appevents.InternalEventsLogger;
import appupdate.UpdateManager;
import crashshield.CrashShield;
import fbcore.AccessTokenHelper;
import fbcore.CallbackRegistry;
import fbcore.LogBehavior;
import fbcore.Sdk;
import fbcore.UserSettings;
import fbinternal.CallbackRegistryImpl;
import fbinternal.SdkRequestCodes;
import fbinternal.ServiceClient;
import fblogin.FacebookLoginClient;
import fblogin.FacebookLoginManager;
import fblogin.LoginCallbackHandler;
import fblogin.LoginEventLogger;
import fblogin.LoginMode;
import fblogin.LoginResultHandler;
import fblogin.LoginTarget;
import fblogin.StatusClient;
import fblogin.StatusResponseHandler;
import ktcollections.CollectionsHelper;
import kotlin.jvm.internal.Intrinsics;
import ktstrings.StringsHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode 0 starts Facebook login, 1 opens the terms of use, 2 opens password recovery, and any other
 * value completes a downloaded app update.
 */
public final class LoginButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final LoginActivity activity;

    @Override
    public final void onClick(View v) {
        int i = mode;
        if (i == 0) {
            LoginActivity this$03 = activity;
            int i6 = LoginActivity.initialValue;
            Intrinsics.checkNotNullParameter(this$03, "this$0");
            final FacebookLoginManager loginManager = FacebookLoginManager.getInstance();

            Collection<String> asList = CollectionsHelper.listOf(new String[]{"public_profile", "email"});
            Objects.requireNonNull(loginManager);

            // Read-only login: any publish or manage permission aborts with FacebookException
            // before anything is started.
            for (String permission : asList) {
                if (FacebookLoginManager.isPublishPermission(permission)) {
                    throw new FacebookException(
                            String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
                }
            }
            // The nonce is sent with the request and must be non-empty with no spaces; a random
            // UUID string always passes, so the check only guards the requirement.
            String expectedNonce = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(expectedNonce, "UUID.randomUUID().toString()");
            // The nonce must be non-empty and contain no spaces.
            int validNonce = 0;
            if (!(expectedNonce.length() == 0) && StringsHelper.indexOf(expectedNonce, ' ', 0, false, 6) < 0) {
                validNonce = 1;
            }
            if (validNonce == 0) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }

            HashSet fullPermissions = new HashSet(asList);
            // "openid" is added to the requested permissions, so the set sent is public_profile,
            // email and openid.
            fullPermissions.add("openid");

            Set<String> authorizationRequestPermissions = Collections.unmodifiableSet(fullPermissions);
            Intrinsics.checkNotNullExpressionValue(authorizationRequestPermissions, "Collections.unmodifiableSet(permissions)");

            String tag = FacebookLoginManager.TAG;
            Log.w(tag, "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult().");
            LoginMode loginBehavior = loginManager.loginBehavior;

            FacebookLoginClient.Request instance = new FacebookLoginClient.Request(
                    loginBehavior,

                    Collections.unmodifiableSet(new HashSet(authorizationRequestPermissions)),
                    loginManager.defaultAudience,
                    loginManager.authType,
                    Sdk.getApplicationId(),
                    UUID.randomUUID().toString(),
                    loginManager.targetApp,
                    expectedNonce
            );

            // Reauthorize is true when an access token is already active, so the login request
            // asks to renew it.
            instance.reauthorize = AccessTokenHelper.isCurrentTokenActive();
            instance.pageId = null;
            instance.resetState = false;
            instance.familyLogin = false;
            instance.skipDeduplication = false;

            int requestCodeCounter = SdkRequestCodes.value;
            // The start event is logged only when a logger exists and is not flagged as crashing;
            // logging failures go to CrashShield and never stop the login.
            LoginEventLogger instance2 = FacebookLoginManager.LoggerHolder.getLogger(this$03);
            if (instance2 != null) {
                String str2 = instance.familyLogin ? "foa_mobile_login_start" : "fb_mobile_login_start";
                if (!CrashShield.isObjectCrashing(instance2)) {
                    try {
                        Bundle parameters = LoginEventLogger.newAuthBundle(instance.authId);
                        try {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("login_behavior", loginBehavior.toString());
                            jSONObject.put("request_code", FacebookLoginClient.getLoginRequestCode());
                            jSONObject.put("permissions", TextUtils.join(",", instance.permissions));
                            jSONObject.put("default_audience", instance.defaultAudience.toString());
                            jSONObject.put("isReauthorize", instance.reauthorize);
                            String str3 = instance2.facebookVersion;
                            if (str3 != null) {
                                jSONObject.put("facebookVersion", str3);
                            }
                            LoginTarget targetApp = instance.targetApp;
                            if (targetApp != null) {
                                jSONObject.put("target_app", targetApp.toString());
                            }
                            String str4 = "6_extras";
                            parameters.putString(str4, jSONObject.toString());
                        } catch (JSONException unused) {

                        }
                        InternalEventsLogger eventsLogger = instance2.eventsLogger;
                        Objects.requireNonNull(eventsLogger);
                        HashSet<LogBehavior> loggingBehaviors = Sdk.loggingBehaviors;
                        if (UserSettings.isAutoLogEnabled()) {
                            eventsLogger.delegate.logEventImplicitly(str2, null, parameters);
                        }

                    } catch (Throwable th) {
                        CrashShield.handleThrowable(th, instance2);
                    }
                }
            }

            // Register the shared login result callback once per request code.
            int loginRequestCode = CallbackRegistryImpl.RequestCodeOffset.Login.toRequestCode();
            LoginResultHandler staticCallback = new LoginResultHandler(loginManager);
            Map<Integer, CallbackRegistryImpl.Callback> staticCallbacks = CallbackRegistryImpl.staticCallbacks;
            synchronized (CallbackRegistryImpl.class) {
                synchronized (CallbackRegistryImpl.lock) {
                    Map<Integer, CallbackRegistryImpl.Callback> callbacks = CallbackRegistryImpl.staticCallbacks;
                    if (!((HashMap) callbacks).containsKey(loginRequestCode)) {
                        ((HashMap) callbacks).put(loginRequestCode, staticCallback);
                    }
                }
            }

            // The login activity is started only if the manifest resolves FacebookActivity; if it
            // does not resolve or start, a failed login is logged and FacebookException is thrown.
            boolean started = false;
            Intent intent = new Intent();
            intent.setClass(Sdk.getApplicationContext(), FacebookActivity.class);
            intent.setAction(instance.loginBehavior.toString());
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", instance);

            intent.putExtra("com.facebook.LoginFragment:Request", bundle);

            if (Sdk.getApplicationContext().getPackageManager().resolveActivity(intent, 0) != null) {
                try {
                    this$03.startActivityForResult(intent, FacebookLoginClient.getLoginRequestCode());
                    started = true;
                } catch (ActivityNotFoundException e22) {
                }
            }
            if (!started) {
                FacebookException exception6 = new FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
                loginManager.logCompleteLogin(this$03, FacebookLoginClient.Result.Code.ERROR, null, exception6, false, instance);
                throw exception6;
            }

            CallbackRegistry callbackManager = this$03.callbackManager;
            FacebookLoginCallback loginCallback = new FacebookLoginCallback(this$03);
            // The activity's callback manager must be the registry implementation, because the
            // login callback is stored directly in its map.
            if (!(callbackManager instanceof CallbackRegistryImpl)) {
                throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
            }
            CallbackRegistryImpl callbackRegistry = (CallbackRegistryImpl) callbackManager;
            int callbackRequestCode = CallbackRegistryImpl.RequestCodeOffset.Login.toRequestCode();
            LoginCallbackHandler callbackHandler = new LoginCallbackHandler(loginManager, loginCallback);
            Objects.requireNonNull(callbackRegistry);
            // This put replaces any earlier handler for the same request code, so the latest
            // click's callback receives the result.
            callbackRegistry.callbacks.put(callbackRequestCode, callbackHandler);

            // Look up an existing login status unless express login is disabled.
            LoginStatusCallback statusCallback = new LoginStatusCallback(this$03);
            String applicationId = Sdk.getApplicationId();
            String loggerRef = UUID.randomUUID().toString();
            LoginEventLogger statusLogger = new LoginEventLogger(this$03, applicationId);
            // When the "express_login_allowed" preference is false the status lookup is skipped
            // and only a failure is logged; it defaults to true.
            if (!loginManager.preferences.getBoolean("express_login_allowed", true)) {
                statusLogger.logStatusFailure(loggerRef);
            } else {
                // The status request times out after 5000 ms; if the client cannot start, a
                // failure is logged under the same reference.
                ServiceClient statusClient = new StatusClient(this$03, applicationId, loggerRef, Sdk.getGraphApiVersion(), 5000L, null);
                statusClient.completedListener = new StatusResponseHandler(loginManager, loggerRef, statusLogger, statusCallback, applicationId);
                if (!CrashShield.isObjectCrashing(statusLogger)) {
                    try {
                        Bundle statusParameters = LoginEventLogger.newAuthBundle(loggerRef);
                        statusLogger.eventsLogger.logEventImplicitly("fb_mobile_login_status_start", statusParameters);
                    } catch (Throwable th) {
                        CrashShield.handleThrowable(th, statusLogger);
                    }
                }
                if (!statusClient.start()) {
                    statusLogger.logStatusFailure(loggerRef);
                }
            }
            return;
        } else if (i == 1) {
            LoginActivity this$02 = activity;
            int i5 = LoginActivity.initialValue;
            Intrinsics.checkNotNullParameter(this$02, "this$0");

            String termsOfUseAddress = this$02.getString(R.string.terms_of_use_address);
            // An empty terms address shows an empty toast instead of opening a browser.
            if (termsOfUseAddress == null || termsOfUseAddress.length() == 0) {
                Toast noTermsOfUseAvailableToast4 = Toast.makeText(this$02, "", Toast.LENGTH_SHORT);
                noTermsOfUseAvailableToast4.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                noTermsOfUseAvailableToast4.show();
                return;
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsOfUseAddress));
            // Same resolve check as the privacy link: without a handler app a no-browser toast is
            // shown.
            if (browserIntent.resolveActivity(this$02.getPackageManager()) != null) {
                this$02.startActivity(
                        Intent.createChooser(browserIntent, this$02.getString(R.string.open_with))
                );
            } else {
                String noBrowserMessage = this$02.getString(R.string.no_browser);
                Intrinsics.checkNotNullExpressionValue(noBrowserMessage, "context.getString(R.string.no_browser)");
                Toast noTermsOfUseAvailableToast3 = Toast.makeText(this$02, noBrowserMessage, Toast.LENGTH_SHORT);
                noTermsOfUseAvailableToast3.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                noTermsOfUseAvailableToast3.show();
            }
        } else if (i == 2) {
            Activity host = activity;
            int i3 = LoginActivity.initialValue;
            Intrinsics.checkNotNullParameter(host, "this$0");
            host.startActivity(new Intent(host, ForgotPasswordActivity.class));
            return;
        } else {
            LoginActivity this$0 = activity;
            int i4 = LoginActivity.initialValue;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            UpdateManager appUpdateManager = this$0.appUpdateManager;
            // The update manager must already be set when this mode is clicked; a null value
            // throws here.
            Intrinsics.checkNotNull(appUpdateManager);
            appUpdateManager.completeUpdate();
            return;
        }
    }

    public LoginButtonClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
