/*
 * Posts a FacebookLoginEvent with the login results and a success flag once the Realm transaction
 * that stored them succeeds. The error slot stays null, unlike the error path in
 * ActionHandler.onError.
 */
package app.callbacks;

import org.greenrobot.eventbus.EventBus;

import com.belmerio.passenger.data.network.results.LoginOrSignUpWithFacebookResults;

import io.realm.Realm;

import v2.FacebookLoginEvent;

public final class FacebookLoginResultPoster implements Realm.Transaction.OnSuccess {
    public final LoginOrSignUpWithFacebookResults results;
    public final boolean success;

    public FacebookLoginResultPoster(LoginOrSignUpWithFacebookResults results, boolean success) {
        this.results = results;
        this.success = success;
    }

    @Override
    public final void onSuccess() {
        EventBus.getDefault()
                .post(new FacebookLoginEvent(
                        results,
                        null,
                        success));
    }
}
