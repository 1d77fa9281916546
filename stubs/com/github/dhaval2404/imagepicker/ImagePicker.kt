// Stand-in for com.github.dhaval2404.imagepicker.ImagePicker of the ImagePicker library (not served here): the host picks the image.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import com.github.dhaval2404.imagepicker.constant.ImageProvider

/**
 * Builds the intent that asks the host for an image from its gallery (ACTION_GET_CONTENT of any
 * image type). No chooser dialog is shown and no crop or compression is done: the host's answer is
 * the picker's result as is (RESULT_OK with the image Uri as data, or RESULT_ERROR with the
 * message under the extra "extra.error").
 */
class ImagePicker {

    companion object {
        const val RESULT_ERROR = 64
        private const val EXTRA_ERROR = "extra.error"

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        @JvmStatic
        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }

    class Builder(@Suppress("UNUSED_PARAMETER") activity: Activity) {
        private var imageProviderInterceptor: ((ImageProvider) -> Unit)? = null

        fun crop(): Builder = this

        /** @param maxSize in KB */
        fun compress(@Suppress("UNUSED_PARAMETER") maxSize: Int): Builder = this

        fun maxResultSize(@Suppress("UNUSED_PARAMETER") width: Int, @Suppress("UNUSED_PARAMETER") height: Int): Builder = this

        fun setImageProviderInterceptor(interceptor: (ImageProvider) -> Unit): Builder {
            imageProviderInterceptor = interceptor
            return this
        }

        /** Never called back, as no dialog is shown. */
        fun setDismissListener(@Suppress("UNUSED_PARAMETER") listener: () -> Unit): Builder = this

        /** The gallery is taken as the provider chosen, and the intent handed over at once. */
        fun createIntentFromDialog(onResult: (Intent) -> Unit) {
            imageProviderInterceptor?.invoke(ImageProvider.GALLERY)
            onResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        }
    }
}
