package app.myplaces

import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * A fragment that receives bus events while it is in the foreground, as EventBusActivity does for
 * activities.
 */
open class BaseFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }
}
