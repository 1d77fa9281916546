package app.callbacks;

import com.belmerio.passenger.data.network.results.LoginOrSignUpWithFacebookResults;

import io.realm.b0_2;

import v2.FacebookLoginEvent;

/**
 * Posts the Facebook login result on the event bus once the Realm transaction succeeds.
 */
public final class FacebookLoginResultPoster implements b0_2.a_2.b_2 {
    public final LoginOrSignUpWithFacebookResults results;
    public final boolean success;

    public FacebookLoginResultPoster(LoginOrSignUpWithFacebookResults results, boolean success) {
        this.results = results;
        this.success = success;
    }

    /**
     * The error slot is null because this path carries the result itself.
     */
    @Override
    public final void d() {
        sc.b_2.b()
                .g(new FacebookLoginEvent(
                        results,
                        null,
                        success));
    }
}
