// Stand-in for the image picker library's file helper (not served here): names and creates image files.
package com.github.dhaval2404.imagepicker.util

import android.net.Uri
import java.io.File
import java.io.IOException

object FileUtil {

    /** The extension of the image behind the uri, with its dot; ".jpg" when the name has none. */
    fun getImageExtension(uri: Uri): String {
        val name = uri.lastPathSegment ?: return ".jpg"
        val dot = name.lastIndexOf('.')
        return if (dot >= 0 && dot < name.length - 1) name.substring(dot).lowercase() else ".jpg"
    }

    /** A new empty image file in the directory, or null when it cannot be created. */
    fun getImageFile(dir: File, extension: String?): File? = try {
        dir.mkdirs()
        File.createTempFile("IMG_", extension ?: ".jpg", dir)
    } catch (e: IOException) {
        null
    }
}
