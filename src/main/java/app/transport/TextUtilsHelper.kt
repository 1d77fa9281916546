package app.transport

import android.text.TextUtils
import android.util.Log
import b4.CrashShield
import f2.Checks
import f6.FlagSource
import i3.PlacesFragment
import java.io.File
import java.nio.charset.Charset
import o6.FlagDefaults
import o6.FlagDefaultsHolder
import o6.StringResolver
import o6.ValueSupplier
import x7.StoreRepository

open class TextUtilsHelper : StringResolver, ValueSupplier {
    companion object {
        @JvmField
        val INSTANCE_ONE = TextUtilsHelper()
        @JvmField
        val INSTANCE_TWO = TextUtilsHelper()
        @JvmField
        val INSTANCE_THREE = TextUtilsHelper()

        private const val TAG_PREFIX = "TransportRuntime."
        @JvmField
        val bufferPool = Checks(10)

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
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun logDebug(tag: String?, messageFormat: String?, arg: Any?) {
            Log.d(buildTag(tag), String.format(messageFormat!!, arg))
        }

        @JvmStatic
        fun logDebugArgs(tag: String?, format: String?, vararg args: Any?) {
            Log.d(buildTag(tag), String.format(format!!, *args))
        }

        @JvmStatic
        fun buildTag(tag: String?): String {
            return ("$TAG_PREFIX$tag")
        }

        @JvmStatic
        fun logError(tag: String?, message: String?, ex: Throwable?) {
            Log.e(buildTag(tag), message, ex)
        }

        @JvmStatic
        fun logInfo(tag: String?, message: String?) {
            Log.i(buildTag(tag), message)
        }

        @JvmStatic
        fun toHex(b: Byte): String {
            val ret = CharArray(2)
            ret[0] = StoreRepository.HEX_DIGITS[b.toInt() shr 4 and 0x0F]
            ret[1] = StoreRepository.HEX_DIGITS[b.toInt() and 0x0F]
            return String(ret)
        }

        @JvmStatic
        val mlDirectory: File?
            get() {
                if (CrashShield.isCrashing(TextUtilsHelper::class.java)) {
                    return null
                }
                return try {
                    val ml_dir = File(PlacesFragment.getAppContext().filesDir, "facebook_ml/")
                    if (!ml_dir.exists() && !ml_dir.mkdirs()) {
                        return null
                    }
                    ml_dir
                } catch (t: Throwable) {
                    CrashShield.handle(t, TextUtilsHelper::class.java)
                    null
                }
            }
    }

    fun normalizeWhitespace(string: String?): String? {
        if (CrashShield.isCrashing(this)) {
            return null
        }
        return try {
            val stripedText = string!!.trim { it <= ' ' }
            val words: Array<String> = stripedText.split(Regex("\\s+")).toTypedArray()
            TextUtils.join(" ", words)
        } catch (e: Throwable) {
            CrashShield.handle(e, this)
            null
        }
    }

    override fun resolve(name: String?, value: String?): String? { return null }

    override fun get(): Any? {
        val defaults: FlagDefaults = FlagDefaultsHolder.instance
        return FlagSource.instance.get().value()
    }

    fun encodeToBytes(texts: String, size: Int): IntArray? {
        if (CrashShield.isCrashing(this)) {
            return null
        }
        return try {
            val bytes = IntArray(size)
            val normalizedText: String = normalizeWhitespace(texts)!!
            val encodedText: ByteArray = normalizedText.toByteArray(Charset.forName("UTF-8"))

            for (i in 0 until size) {
                if (i < encodedText.size) {
                    val textByte: Byte = encodedText[i]
                    bytes[i] = textByte.toUByte().toInt()
                } else {
                    bytes[i] = 0
                }
            }
            bytes
        } catch (e: Throwable) {
            CrashShield.handle(e, this)
            null
        }
    }
}
