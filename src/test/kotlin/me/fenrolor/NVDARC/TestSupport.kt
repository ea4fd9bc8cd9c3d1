/*
 * Test helpers that run the app against a local stub relay. Relay starts the relay script on a
 * loopback port and blocks until it prints its readiness line. Peer connects to it over TLS,
 * accepting any certificate, and joins a channel as "slave"; a background thread parses each
 * received line into a queue that next drains while waitFor advances the main looper. connectTo
 * stores a machine, joins the peer, then taps Connect and waits for the UI to count one peer.
 */
package me.fenrolor.NVDARC

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket
import java.security.cert.X509Certificate
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import me.fenrolor.NVDARC.core.model.Machine
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, its clock following real time, until [condition] holds. */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The deadline is checked only after the condition, so the condition runs at least once even
    // when timeoutMs is zero.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each pass advances the looper clock by 10 ms and then sleeps 10 ms, which keeps
        // Robolectric's clock roughly in step with real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** The stub relay (stubs/relay.py) on a free loopback port. */
class Relay : AutoCloseable {
    /**
     * Binding port 0 makes the system pick a free port; the socket is closed again so that the
     * script can take that port.
     */
    val port = ServerSocket(0).use { it.localPort }
    private val process = ProcessBuilder("python3", "stubs/relay.py", port.toString())
        .redirectErrorStream(true).start()

    init {
        // With stderr merged into stdout, a startup error shows up in the check message instead of
        // the ready line.
        val line = BufferedReader(InputStreamReader(process.inputStream)).readLine()
        check(line != null && line.startsWith("relay listening")) { "relay did not start: $line" }
    }

    override fun close() {
        process.destroy()
        // Waits for the process to end, so the relay is gone by the time close returns.
        process.waitFor()
    }
}

/** The controlled computer's side of a channel, played by the test. */
class Peer(port: Int, key: String) : AutoCloseable {
    private val socket: SSLSocket
    private val received = LinkedBlockingQueue<JsonObject>()

    init {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
        val context = SSLContext.getInstance("TLS").apply { init(null, arrayOf<TrustManager>(trustAll), null) }
        socket = context.socketFactory.createSocket("127.0.0.1", port) as SSLSocket
        // The thread is a daemon, so it cannot keep the JVM alive; runCatching ends it quietly
        // when the socket closes.
        Thread {
            runCatching {
                socket.inputStream.bufferedReader().forEachLine { received.add(Json.parseToJsonElement(it).jsonObject) }
            }
        }.apply { isDaemon = true }.start()
        send("""{"type":"join","channel":"$key","connection_type":"slave"}""")
        next("channel_joined")
    }

    fun send(line: String) {
        socket.outputStream.write((line + "\n").toByteArray())
        socket.outputStream.flush()
    }

    /** The next message of [type], skipping others. */
    fun next(type: String): JsonObject {
        var found: JsonObject? = null
        waitFor("a $type message") {
            // Messages of other types are dropped, not put back. If the queue holds key and then
            // channel_joined, next("channel_joined") discards the key message.
            while (found == null) {
                val message = received.poll() ?: break
                if (message["type"]?.jsonPrimitive?.contentOrNull == type) found = message
            }
            found != null
        }
        return found!!
    }

    /** The next [count] key messages. */
    fun keys(count: Int): List<JsonObject> = List(count) { next("key") }

    override fun close() = socket.close()
}

/**
 * Stores a machine for the relay's channel "k", lets a peer join it, connects from the machine
 * list and waits until the session counts the peer.
 */
fun AndroidComposeTestRule<*, MainActivity>.connectTo(relay: Relay): Peer {
    val machine = Machine(name = "Office", host = "127.0.0.1", port = relay.port, key = "k")
    // The machine is stored, and the peer has joined, before Connect is clicked.
    runBlocking { activity.machineRepository.add(machine) }
    val peer = Peer(relay.port, "k")
    onNodeWithText("Connect").performClick()
    waitFor("joined") { onAllNodesWithText("Connected (1)").fetchSemanticsNodes().isNotEmpty() }
    return peer
}
