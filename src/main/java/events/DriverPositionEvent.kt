package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetDriverPositionResults

/** Reply to a driver position poll: [result] on success, [errorResult] otherwise. */
data class DriverPositionEvent(val result: GetDriverPositionResults?, val errorResult: BaseResults?)
