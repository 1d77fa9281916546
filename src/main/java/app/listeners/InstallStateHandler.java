/*
 * Reacts to Play Core in-app update progress for either the login screen or the main screen,
 * chosen by mode. Each state change is matched on its install status: 2 shows a centered
 * "downloading new version" toast, 11 asks the owning activity to show its update snackbar, and 4
 * unregisters the owner's installStateListener from its appUpdateManager. Any other status does
 * nothing. The handler reads installStateListener and appUpdateManager straight from the owner, so
 * the owner must set both before status 4 arrives or the unregistration is skipped.
 */
package app.listeners;

import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import kotlin.jvm.internal.Intrinsics;
import app.transport.Logger;

public final class InstallStateHandler implements InstallStateUpdatedListener {

    /**
     * A mode of 0 selects the LoginActivity branch and every other value selects the MainActivity
     * branch, so owner must be of the matching type.
     */
    public final int mode;
    public final Object owner;

    @Override
    public final void onStateUpdate(InstallState state) {
        int i = mode;
        if (i == 0) {
            // This cast sits outside the try block, so an owner of the wrong type throws
            // ClassCastException to the caller instead of being logged.
            LoginActivity loginActivity = (LoginActivity) owner;
            Intrinsics.checkNotNullParameter(loginActivity, "this$0");
            Intrinsics.checkNotNullParameter(state, "state");
            try {
                if (state.installStatus() == 2) {
                    String downloadingMessage = loginActivity.getString(R.string.downloading_new_app_version);
                    Intrinsics.checkNotNullExpressionValue(downloadingMessage, "getString(R.string.downloading_new_app_version)");
                    Toast updateDownloadStartedToast = Toast.makeText(
                            loginActivity,
                            downloadingMessage,
                            Toast.LENGTH_SHORT
                    );
                    updateDownloadStartedToast.setGravity(
                            Gravity.CENTER_VERTICAL, 0, 0
                    );
                    updateDownloadStartedToast.show();
                    return;
                }
                if (state.installStatus() == 11) {
                    loginActivity.showUpdateSnackbar();
                    return;
                }
                if (state.installStatus() == 4) {
                    // Unregistration uses the listener stored on the activity rather than this
                    // handler, and it is skipped silently when either field is null.
                    InstallStateUpdatedListener installStateListener = loginActivity.installStateListener;
                    if (installStateListener == null) {
                        return;
                    }
                    AppUpdateManager appUpdateManager = loginActivity.appUpdateManager;
                    if (appUpdateManager == null) {
                        return;
                    }
                    appUpdateManager.unregisterListener(installStateListener);
                }
            } catch (Exception exception) {
                // A failure in the login branch is logged with its message, and the update flow is
                // left as it was.
                Logger.error("error:%s", exception.getLocalizedMessage());
            }
        } else {
            // Mirrors the login branch step for step, using MainActivity's fields and resources.
            MainActivity mainActivity = (MainActivity) owner;
            Intrinsics.checkNotNullParameter(mainActivity, "this$0");
            Intrinsics.checkNotNullParameter(state, "state");
            try {
                if (state.installStatus() == 2) {
                    String downloadingMessage = mainActivity.getString(R.string.downloading_new_app_version);
                    Intrinsics.checkNotNullExpressionValue(downloadingMessage, "getString(R.string.downloading_new_app_version)");
                    Toast updateDownloadStartedToast = Toast.makeText(
                            mainActivity,
                            downloadingMessage,
                            Toast.LENGTH_SHORT
                    );
                    updateDownloadStartedToast.setGravity(
                            Gravity.CENTER_VERTICAL, 0, 0
                    );
                    updateDownloadStartedToast.show();
                    return;
                }
                if (state.installStatus() == 11) {
                    mainActivity.showUpdateSnackbar();
                    return;
                }
                // Unlike the login branch, any exception raised in this branch is dropped without
                // a log entry.
                if (state.installStatus() == 4) {
                    InstallStateUpdatedListener installStateListener = mainActivity.installStateListener;
                    if (installStateListener == null) {
                        return;
                    }
                    AppUpdateManager appUpdateManager = mainActivity.appUpdateManager;
                    if (appUpdateManager == null) {
                        return;
                    }
                    appUpdateManager.unregisterListener(installStateListener);
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * The activity is stored untyped and is only cast inside onStateUpdate, according to mode.
     */
    public InstallStateHandler(AppCompatActivity activity, int mode) {
        this.mode = mode;
        owner = activity;
    }
}
