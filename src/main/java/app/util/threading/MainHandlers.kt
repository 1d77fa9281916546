/*
 * Builds Handlers whose messages are asynchronous, so they are not held back by synchronization
 * barriers. On first use of the object, it also tries to wrap such a main-looper handler as a
 * coroutine dispatcher and keeps null if that fails.
 */
package app.util.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlers {
    init {
        // Wraps an asynchronous main-thread handler; a failure while creating it leaves null.
        val mainWrapper: HandlerDispatcher? = runCatching {
            createMainHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()
    }

    @JvmStatic
    fun createMainHandler(looper: Looper, hint: Boolean): Handler {
        // When hint is false, a plain synchronous Handler is returned.
        return if (!hint) Handler(looper)
        else {
            // API 28 and later expose Handler.createAsync(Looper), which is looked up by
            // reflection and invoked statically with a null receiver. Reflection errors here
            // propagate to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                ).invoke(null, looper) as Handler
            } else {
                // Older releases have a non-public (Looper, Callback, Boolean async) constructor.
                // If it is absent, a plain synchronous Handler is returned.
                try {
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.java
                    )
                    constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        }
    }
}
