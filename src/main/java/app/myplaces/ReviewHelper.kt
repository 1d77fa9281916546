package app.myplaces

import android.app.Activity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/** The review manager and the activity an in-app review flow is launched over (ActionHandler). */
class ReviewHelper(activity: Activity) {

    @JvmField
    var appCompatActivity: Activity? = activity

    @JvmField
    var manager: ReviewManager? = ReviewManagerFactory.create(activity)
}
