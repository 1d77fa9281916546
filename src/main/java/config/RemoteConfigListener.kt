package config

import app.prefs.AppPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import timber.log.Timber

/**
 * Takes the activated remote config: the priority of the latest app update decides how the
 * screens offer it; a failed fetch is only logged.
 */
class RemoteConfigListener(
    private val remoteConfig: FirebaseRemoteConfig,
    private val prefs: AppPreferences
) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            prefs.prefs.edit().putInt("update_priority", remoteConfig.getLong("update_priority").toInt()).apply()
        } else {
            Timber.e(task.exception, "Remote config fetch failed")
        }
    }
}
