/*
 * Gathers static helpers for appending, range checks, tagged Android logging and hex output, plus
 * instance helpers that normalize text and encode it into fixed-length byte arrays. Each instance
 * method and the mlDirectory getter first ask CrashShieldHandler whether the object or class is
 * marked as crashing, and return null if so. They then wrap their work so any Throwable goes to
 * CrashShieldHandler.handleThrowable and null is returned. encodeToBytes depends on
 * normalizeWhitespace and fails to null whenever that returns null.
 */
package app.transport

import android.text.TextUtils
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.io.File
import java.nio.charset.Charset

open class TextUtilsHelper {
    companion object {
        @JvmField
        val INSTANCE_ONE = TextUtilsHelper()
        @JvmField
        val INSTANCE_TWO = TextUtilsHelper()
        @JvmField
        val INSTANCE_THREE = TextUtilsHelper()

        private const val TAG_PREFIX = "TransportRuntime."

        @JvmStatic
        fun appendElement(appendable: Appendable, element: Any?, transform: ((Any?) -> Any?)?) {
            if (transform != null) {
                appendable.append(transform(element) as CharSequence?)
            } else if (element == null || element is CharSequence) {
                appendable.append(element as CharSequence?)
            } else if (element is Char) {
                appendable.append(element)
            } else {
                appendable.append(element.toString())
            }
        }

        @JvmStatic
        fun regionMatches(a: ByteArray, offsetA: Int, b: ByteArray, offsetB: Int, count: Int): Boolean {
            for (i in 0 until count) if (a[i + offsetA] != b[i + offsetB]) return false
            return true
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, errorMessage: String?) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // The bitwise or is negative exactly when either value is negative, so one test covers
            // both. Example: size 10, offset 4, byteCount 7 throws, because only 6 bytes remain.
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun logDebug(tag: String?, messageFormat: String?, arg: Any?) {
            // A null messageFormat throws NullPointerException from the !! operator.
            Log.d(buildTag(tag), String.format(messageFormat!!, arg))
        }

        @JvmStatic
        fun logDebugArgs(tag: String?, format: String?, vararg args: Any?) {
            Log.d(buildTag(tag), String.format(format!!, *args))
        }

        @JvmStatic
        fun buildTag(tag: String?): String {
            // A null tag yields "TransportRuntime.null", because string templates render null as
            // text.
            return ("$TAG_PREFIX$tag")
        }

        @JvmStatic
        fun logError(tag: String?, message: String?, ex: Throwable?) {
            Log.e(buildTag(tag), message, ex)
        }

        @JvmStatic
        fun logInfo(tag: String?, message: String?) {
            // A null message is logged as an empty string.
            Log.i(buildTag(tag), message.orEmpty())
        }

        @JvmStatic
        fun toHex(b: Byte): String {
            val ret = CharArray(2)
            // Masking after the shift keeps negative bytes in range: -1 shifted right by 4 stays
            // -1 and masks to 15, so the byte 0xFF becomes "ff".
            ret[0] = "0123456789abcdef"[b.toInt() shr 4 and 0x0F]
            ret[1] = "0123456789abcdef"[b.toInt() and 0x0F]
            return String(ret)
        }

        @JvmStatic
        val mlDirectory: File?
            get() {
                // Returns the facebook_ml folder under the app's files directory and creates it if
                // missing. It returns null when mkdirs fails, when the class is marked as
                // crashing, or on any Throwable.
                if (CrashShieldHandler.isObjectCrashing(TextUtilsHelper::class.java)) {
                    return null
                }
                return try {
                    val mlDir = File(FacebookSdk.getApplicationContext().filesDir, "facebook_ml/")
                    if (!mlDir.exists() && !mlDir.mkdirs()) {
                        return null
                    }
                    mlDir
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, TextUtilsHelper::class.java)
                    null
                }
            }
    }

    fun normalizeWhitespace(string: String?): String? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        return try {
            // A null input throws from !! and is caught, so null in gives null out. The trim
            // removes every char up to the space character, including tabs and newlines. Example:
            // "  a \t b " becomes "a b".
            val stripedText = string!!.trim { it <= ' ' }
            val words: Array<String> = stripedText.split(Regex("\\s+")).toTypedArray()
            TextUtils.join(" ", words)
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            null
        }
    }

    fun encodeToBytes(texts: String, size: Int): IntArray? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        return try {
            // A negative size throws NegativeArraySizeException here, which is caught and turned
            // into null.
            val bytes = IntArray(size)
            val normalizedText: String = normalizeWhitespace(texts)!!
            val encodedText: ByteArray = normalizedText.toByteArray(Charset.forName("UTF-8"))

            // The output length is always size: longer text is cut and shorter text is padded with
            // 0. Example: "a  b" with size 5 normalizes to "a b" and gives [97, 32, 98, 0, 0].
            for (i in 0 until size) {
                if (i < encodedText.size) {
                    val textByte: Byte = encodedText[i]
                    // toUByte maps signed bytes to the range 0 to 255, for example -61 becomes
                    // 195, so multi-byte UTF-8 characters give positive values. A character may be
                    // cut mid-sequence at the size boundary.
                    bytes[i] = textByte.toUByte().toInt()
                } else {
                    bytes[i] = 0
                }
            }
            bytes
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            null
        }
    }
}
