// Stand-in for com.github.dhaval2404.imagepicker.constant.ImageProvider of the ImagePicker library (not served here).
package com.github.dhaval2404.imagepicker.constant

enum class ImageProvider {
    GALLERY,
    CAMERA,
    BOTH
}
