package com.ea.easmart

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import java.net.Socket

/** Starts the hosts of stubs/ once per test JVM: the broker (mosquitto, stubs/broker/start.sh) and the
 *  REST, device and portal stand-ins. Tests reach them as the app does (HTTP and MQTT). */
object Hosts {
    fun start() {
        if (!open(8883)) {
            assertTrue("broker", ProcessBuilder("bash", "stubs/broker/start.sh").inheritIO().start().waitFor() == 0)
        }
        if (!open(8080)) StandIns.start()
        assertTrue("stand-ins on the broker", StandIns.awaitConnected())
    }

    private fun open(port: Int) = runCatching { Socket("localhost", port).close() }.isSuccess
}

/** Runs the main looper until [done] holds, as the app's callbacks arrive there. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
