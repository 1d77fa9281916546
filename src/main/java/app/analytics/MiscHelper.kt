/*
 * Holds unrelated helpers: okhttp task logging and duration formatting, turning a content Uri into
 * a file system path, finding an emoji metadata table inside a font buffer, uploading stored error
 * reports when a feature check completes, and wrapping a binder as an in-app review service. The
 * static helpers share no state. getFilePath picks a lookup by Uri authority or scheme, often
 * through getDataColumn, and copies the content into the cache directory when that lookup gives no
 * path. The companion instances and ATTRS are plain fields.
 */
package app.analytics

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.emoji2.text.flatbuffer.MetadataList
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.results.BaseResults
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.FeatureManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.errorreport.ErrorReportData
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.github.dhaval2404.imagepicker.util.FileUtil
import com.google.android.play.core.inappreview.protocol.IInAppReviewService
import com.google.android.play.core.inappreview.protocol.IInAppReviewService.Stub.Proxy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import kotlin.math.min
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import org.json.JSONArray

/**
 * Registered as a FeatureManager.Callback, so onCompleted receives whether the checked feature is
 * enabled.
 */
open class MiscHelper() : FeatureManager.Callback {
    companion object {
        @JvmField
        val INSTANCE = MiscHelper()
        @JvmField
        val ATTRS = intArrayOf(
            android.R.attr.maxWidth,
            R.attr.actionTextColorAlpha,
            R.attr.animationMode,
            R.attr.backgroundOverlayColorAlpha,
            R.attr.backgroundTint,
            R.attr.backgroundTintMode,
            R.attr.elevation,
            R.attr.maxActionInlineWidth
        )
        /**
         * The class has no instance fields, so these instances differ only by identity.
         */
        @JvmField
        val ALT_INSTANCE = MiscHelper()
        @JvmField
        val OTHER_INSTANCE = MiscHelper()

        @JvmStatic
        fun logLine(task: Task, queue: TaskQueue, label: String) {
            val logger = TaskRunner.logger
            // The label is left-justified to 22 characters so task names line up, and the message
            // is logged at FINE level, so it only appears when the logger enables that level.
            logger.fine("$queue ${String.format("%-22s", label)}: ${task.name}")
        }

        @JvmStatic
        fun formattedDuration(nanos: Long): String {
            // Rounds to the nearest unit by adding half a unit before integer division, or
            // subtracting it for negatives because division truncates toward zero, then
            // right-aligns the text in 6 characters. For example, 1_500_000 ns falls in the ms
            // branch: (1_500_000 + 500_000) / 1_000_000 = 2, giving "  2 ms". Thresholds sit at
            // 999_500 so a value that would round to 1000 moves up a unit. The seconds text has a
            // trailing space to match two-letter units.
            return String.format("%6s", when {
                nanos <= -999500000 -> {
                    "${(nanos - 500000000) / 1000000000} s "
                }
                nanos <= -999500 -> {
                    "${(nanos - 500000) / 1000000} ms"
                }
                nanos <= 0 -> {
                    "${(nanos - 500) / 1000} µs"
                }
                nanos < 999500 -> {
                    "${(nanos + 500) / 1000} µs"
                }
                nanos < 999500000 -> {
                    "${(nanos + 500000) / 1000000} ms"
                }
                else -> {
                    val totalSeconds = (nanos + 500000000) / 1000000000
                    "$totalSeconds s "
                }
            })
        }

        @JvmStatic
        fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(column)
            try {
                // A null uri throws here and is caught below, so the method returns null;
                // getFilePath relies on this when it has no download uri.
                cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
                if (cursor == null || !cursor.moveToFirst()) return null
                return cursor.getString(cursor.getColumnIndexOrThrow(column))
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The cursor is closed on every path, including the early return of a found value.
                cursor?.close()
            }
            return null
        }

        @JvmStatic
        fun getFilePath(context: Context, uri: Uri): String? {
            // selection first serves as a query clause and then holds the resolved path; null at
            // the end triggers the cache copy.
            var selection: String?
            var selectionArgs: Array<String>? = null
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if ("com.android.externalstorage.documents" == uri.authority) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // dropLastWhile removes trailing empty pieces, so "primary:" gives ["primary"]
                    // and the size check on the next line picks the storage root.
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    selection = if ("primary".equals(split[0], ignoreCase = true)) {
                        if (split.size > 1) Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        else Environment.getExternalStorageDirectory().toString() + "/"
                    } else {
                        // For "1234-5678:Pictures/x" this builds "storage/1234-5678/Pictures/x"
                        // and, if no such file exists, uses "/storage/sdcard/Pictures/x" instead.
                        var volumePath = buildString { append("storage/")
                            append(docId.replace(":", "/"))
                        }
                        if (!File(volumePath).exists()) {
                            volumePath = buildString { append("/storage/sdcard/")
                                append(split[1]) }
                        }
                        volumePath
                    }
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    val projection = arrayOf(MediaStore.Images.Media.DISPLAY_NAME)
                    var fileName: String? = null
                    val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
                    try {
                        if (cursor?.moveToFirst() == true) {
                            fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                        }
                    } finally {
                        cursor?.close()
                    }
                    // The guessed path in the public Download folder is returned only when that
                    // file exists; otherwise lookup goes on by document id.
                    if (fileName != null) {
                        selection = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName
                        if (File(selection).exists()) return selection
                    }
                    val id = DocumentsContract.getDocumentId(uri)
                    val split = if (id.contains(":")) id.split(":").toTypedArray()[1] else id
                    // An id that is no number (a raw path) leaves no uri, so the copy below is used.
                    val contentUri = split.toLongOrNull()?.let { ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), it
                    ) }
                    selection = getDataColumn(context, contentUri, null, null)
                } else if ("com.android.providers.media.documents" == uri.authority) {
                    // An id like "image:42" picks the images table and queries "_id=?" with "42".
                    // Any other type leaves contentUri null, so getDataColumn returns null and the
                    // cache copy runs.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    when (type) {
                        "image" ->
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" ->
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" ->
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    selection = MediaStore.Images.Media._ID + "=?"
                    selectionArgs = arrayOf(split[1])
                    selection = getDataColumn(context, contentUri, selection, selectionArgs)
                } else {
                    selection = null
                }
            } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
                // For this authority the last path segment is taken as the path without a query.
                selection = if ("com.google.android.apps.photos.content" == uri.authority) uri.lastPathSegment
                else getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                selection = uri.path
            } else {
                selection = null
            }
            if (selection == null) {
                // No direct path available: copy the content into the cache directory
                var inputStream: InputStream? = null
                var output: FileOutputStream? = null
                var destFile: File? = null
                var goodFile = false
                try {
                    val utils = FileUtil
                    val extension = utils.getImageExtension(uri)
                    // Only IOException is caught below; other exceptions propagate after the
                    // finally block closes the streams.
                    inputStream = context.contentResolver.openInputStream(uri)
                    destFile = utils.getImageFile(context.cacheDir, extension)
                    if (destFile == null) {
                        return null
                    }
                    output = FileOutputStream(destFile)
                    if (inputStream != null) {
                        inputStream.copyTo(output, 4096)
                        // goodFile becomes true only after a full copy, so when no stream could be
                        // opened the empty file's path is not returned.
                        goodFile = true
                    }
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                        // Ignore closing stream errors
                    }
                    if (output != null) {
                        output.close()
                    }
                } catch (e: IOException) {
                    return null
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                        // Ignore closing stream errors
                    }
                    try {
                        output?.close()
                    } catch (e: IOException) {
                        // Ignore closing stream errors
                    }
                }
                if (goodFile) {
                    // destFile is non-null here because a null file returned earlier.
                    selection = destFile!!.path
                }
            }
            return selection
        }

        @JvmStatic
        fun readMetadata(buffer: ByteBuffer): MetadataList {
            // duplicate gives a separate position and byte order, so the caller's buffer is left
            // where it was.
            val data = buffer.duplicate()
            data.order(ByteOrder.BIG_ENDIAN)
            data.position(data.position() + 4)
            // Masking makes the 16-bit count unsigned, so a stored 0xFFFF reads as 65535 and is
            // rejected by the next check.
            val tableCount = data.short.toInt() and 65535
            if (tableCount > 100) throw IOException("Cannot read metadata.")
            data.position(data.position() + 6)
            var metadataPosition = -1L
            var index = 0
            // Each directory record is 16 bytes: tag, 4 skipped bytes, a 32-bit unsigned offset, 4
            // more skipped bytes. The first record with the fixed tag gives the offset, used as an
            // absolute buffer index.
            while (index < tableCount) {
                val tag = data.int
                data.position(data.position() + 4)
                val metadataOffset = data.int.toLong() and 4294967295L
                data.position(data.position() + 4)
                if (1835365473 == tag) {
                    metadataPosition = metadataOffset
                    break
                }
                index++
            }
            if (metadataPosition == -1L) throw IOException("Cannot read metadata.")
            // Moves to the found offset, then skips 12 bytes to the count of inner 12-byte
            // records: tag, offset relative to the metadata start, one ignored int.
            data.position(data.position() + (metadataPosition - data.position()).toInt())
            data.position(data.position() + 12)
            val innerCount = data.int.toLong() and 4294967295L
            var innerIndex = 0
            while (innerIndex < innerCount) {
                val innerTag = data.int
                val innerOffset = data.int.toLong() and 4294967295L
                data.int
                if (1164798569 == innerTag || 1701669481 == innerTag) {
                    data.position((innerOffset + metadataPosition).toInt())
                    val metadata = MetadataList()
                    // The data at this spot is a FlatBuffers root, little-endian, whose first int
                    // is the offset from here to the root table.
                    data.order(ByteOrder.LITTLE_ENDIAN)
                    val offset = data.getInt(data.position())
                    metadata.__assign(data.position() + offset, data)
                    return metadata
                }
                innerIndex++
            }
            throw IOException("Cannot read metadata.")
        }
    }

    /**
     * Both arguments are ignored; the instance is the same as one from the no-argument
     * constructor.
     */
    constructor(results: BaseResults, i: Int) : this()

    override fun onCompleted(enabled: Boolean) {
        if (enabled) {
            // Reports are sent only when the feature is enabled, automatic event logging is on and
            // data processing is not restricted.
            if (FacebookSdk.getAutoLogAppEventsEnabled() && !Utility.isDataProcessingRestricted()) {
                val files: Array<File> =
                    ErrorReportHandler.listErrorReportFiles()
                val validReports = ArrayList<ErrorReportData>()
                for (file in files) {
                    val report = ErrorReportData(file)
                    if (report.isValid)
                        validReports.add(report)
                }
                val comparator = Comparator<ErrorReportData> { o1, o2 -> o1.compareTo(o2) }
                // Reports are ordered by ErrorReportData.compareTo, and at most the first 1000 go
                // into the "error_reports" upload.
                Collections.sort(validReports, comparator)

                val n = min(validReports.size, 1000)
                val validReportsJSONArray = JSONArray()
                for (i in 0 until n) validReportsJSONArray.put(validReports[i])
                InstrumentUtility.sendReports(
                    "error_reports", validReportsJSONArray,
                    GraphRequest.Callback { if (it.error == null) validReports.forEach { report -> report.clear() } }
                )
            }
        }
    }

    fun asInterface(binder: IBinder?): Any? {
        val service: IInAppReviewService? =
        if (binder == null) null else {
            val queryLocalInterface =
                binder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService")
            // A binder in the same process returns the local service object directly; otherwise
            // calls go through a Proxy over the binder.
            if (queryLocalInterface is IInAppReviewService) {
                queryLocalInterface
            } else {
                Proxy(binder)
            }
        }
        return service
    }
}
