/*
 * Stateless singleton callback that receives the chosen ImageProvider and only logs its enum name
 * at debug level through Timber.
 */
package com.belmerio.passenger.ui.activities

import com.github.dhaval2404.imagepicker.constant.ImageProvider
import timber.log.Timber

object ImageProviderInterceptor : (ImageProvider) -> Unit {
    override fun invoke(imageProvider: ImageProvider) {
        Timber.d("Selected ImageProvider: %s", imageProvider.name)
    }
}
