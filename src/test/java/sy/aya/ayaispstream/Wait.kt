/*
 * Polls the condition, idling the main looper before each check and sleeping 20 ms of real time
 * between checks.
 */
package sy.aya.ayaispstream

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds or [seconds] pass; tells whether it came to hold. */
fun waitUntil(seconds: Int = 5, done: () -> Boolean): Boolean {
    // The deadline is wall-clock time, not looper time.
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        // The condition is checked before the deadline, so it runs at least once even with seconds
        // 0, and a condition that holds on the last pass still counts.
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}
