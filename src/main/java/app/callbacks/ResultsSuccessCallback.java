/*
 * Posts a login result event on the EventBus after a Realm transaction succeeds, choosing the
 * event type by classId. Flow 0 expects LoginResults; any other value expects
 * LoginOrSignUpWithGmailResults.
 */
package app.callbacks;

import com.belmerio.passenger.data.network.results.BaseResults;
import com.belmerio.passenger.data.network.results.LoginOrSignUpWithGmailResults;
import com.belmerio.passenger.data.network.results.LoginResults;

import org.greenrobot.eventbus.EventBus;

import events.LoginOrSignUpWithGmailResultEvent;
import events.LoginResultEvent;

import io.realm.Realm;

/**
 * Posts the login result event once the results have been stored.
 */
public final class ResultsSuccessCallback implements Realm.Transaction.OnSuccess {
	// Selects which login flow the results belong to.
	public final int classId;
	/**
	 * Cast by flow in onSuccess; a mismatched type throws ClassCastException.
	 */
	public final Object results;
	/**
	 * Passed unchanged into the posted event.
	 */
	public final boolean success;

	public ResultsSuccessCallback(BaseResults result, boolean succeeded, int flow) {
		this.classId = flow;
		this.results = result;
		this.success = succeeded;
	}

	@Override
	public final void onSuccess() {
		switch (this.classId) {
			case 0:
				LoginResults loginResults = (LoginResults) this.results;
				boolean succeeded = this.success;
				// The error slot stays null, since this path follows a successful write.
				EventBus.getDefault().post(new LoginResultEvent(loginResults, null, succeeded));
				return;
			default:
				LoginOrSignUpWithGmailResults gmailResults = (LoginOrSignUpWithGmailResults) this.results;
				boolean gmailSucceeded = this.success;
				EventBus.getDefault().post(new LoginOrSignUpWithGmailResultEvent(gmailResults, null, gmailSucceeded));
				return;
		}
	}
}
