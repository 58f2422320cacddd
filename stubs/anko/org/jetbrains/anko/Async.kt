// Stand-in for Anko's doAsync and uiThread, which no registry serves: only what MoviesFrag calls.
// doAsync runs its block on a background thread and logs what it throws; uiThread posts its block
// to the main thread with the receiver that doAsync was called on.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Holds the receiver strongly, unlike Anko, which keeps a weak reference and skips uiThread once
 * it is cleared.
 */
class AsyncContext<T>(val receiver: T)

private val background = Executors.newCachedThreadPool { task -> Thread(task).apply { isDaemon = true } }

fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit): Future<*> {
    val context = AsyncContext(this)
    return background.submit {
        try {
            context.task()
        } catch (e: Throwable) {
            Log.e("doAsync", "Background task failed", e)
        }
    }
}

fun <T> AsyncContext<T>.uiThread(block: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { block(receiver) }
}
