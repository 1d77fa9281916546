package maps

import android.content.Context
import androidx.core.content.ContextCompat
import com.belmerio.passenger.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Draws a route, given as a Google encoded polyline, on a map.
 */
object RouteOverlayHelper {

    /** The polyline drawn, or null without a map. */
    @JvmStatic
    fun create(context: Context, map: GoogleMap?, encodedPoints: String): Polyline? {
        val options = PolylineOptions()
            .addAll(decode(encodedPoints))
            .color(ContextCompat.getColor(context, R.color.primary))
            .width(5 * context.resources.displayMetrics.density)
        return map?.addPolyline(options)
    }

    /** The points of an encoded polyline (Google's format: zig-zag deltas of 1e-5 degrees, 5 bits a character). */
    private fun decode(encoded: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        fun next(): Int {
            var result = 0
            var shift = 0
            var b: Int
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20 && index < encoded.length)
            return if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        while (index < encoded.length) {
            lat += next()
            if (index >= encoded.length) break
            lng += next()
            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
