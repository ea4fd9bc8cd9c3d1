package me.fenrolor.NVDARC.core.protocol

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One TLS connection to a relay server, speaking one JSON object per line each way.
 *
 * Relay servers use their own self-signed certificates, so any server certificate is accepted.
 * [connectionState] reports what the connection itself does: Connected once the handshake is done,
 * Disconnected when the server closes it, Error when it fails. A local [disconnect] ends it without
 * a report, as the caller already knows.
 */
class NVDATransport {
    companion object {
        private const val CONNECT_TIMEOUT_MS = 15_000

        private val json = Json {
            encodeDefaults = true
            explicitNulls = false
        }

        private val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
    }

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    // One writer at a time, in the order the sends were made, so key presses keep their order.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val writeDispatcher = Dispatchers.IO.limitedParallelism(1)
    private var socket: SSLSocket? = null
    private var writer: BufferedWriter? = null
    @Volatile private var closed = false

    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    // Buffered, so a reply that arrives before anyone collects is kept until collected.
    private val incoming = Channel<Pair<MessageType, JsonObject>>(Channel.UNLIMITED)
    val messages: Flow<Pair<MessageType, JsonObject>> = incoming.receiveAsFlow()

    /**
     * Opens the TLS connection and starts reading. Throws [TransportError] when the connection or
     * the handshake fails. The only path there is speaks TLS, whatever [useStax] says.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun connect(host: String, port: Int, useStax: Boolean = false) {
        _connectionState.value = ConnectionState.Connecting
        val ssl = withContext(Dispatchers.IO) {
            try {
                val context = SSLContext.getInstance("TLS")
                context.init(null, arrayOf<TrustManager>(trustAll), SecureRandom())
                val s = context.socketFactory.createSocket() as SSLSocket
                s.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
                s.startHandshake()
                s
            } catch (e: SSLException) {
                _connectionState.value = ConnectionState.Error(e.message ?: "TLS handshake failed")
                throw TransportError.SSLError(e.message ?: "TLS handshake failed")
            } catch (e: IOException) {
                _connectionState.value = ConnectionState.Error(e.message ?: "Connection failed")
                throw TransportError.ConnectionFailed(e.message ?: "Connection failed")
            }
        }
        socket = ssl
        writer = BufferedWriter(OutputStreamWriter(ssl.outputStream, Charsets.UTF_8))
        val reader = BufferedReader(InputStreamReader(ssl.inputStream, Charsets.UTF_8))
        _connectionState.value = ConnectionState.Connected
        scope.launch { readLoop(reader) }
    }

    private fun readLoop(reader: BufferedReader) {
        try {
            while (true) {
                val line = reader.readLine() ?: break
                parse(line)?.let { incoming.trySend(it) }
            }
            if (!closed) _connectionState.value = ConnectionState.Disconnected
        } catch (e: IOException) {
            if (!closed) _connectionState.value = ConnectionState.Error(e.message ?: "Connection lost")
        }
    }

    /** Lines that are not JSON objects, or whose type is unknown, are skipped. */
    private fun parse(line: String): Pair<MessageType, JsonObject>? {
        val obj = try {
            json.parseToJsonElement(line).jsonObject
        } catch (e: Exception) {
            return null
        }
        val type = try {
            obj["type"]?.jsonPrimitive?.contentOrNull
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        return MessageType.fromString(type)?.let { it to obj }
    }

    private suspend fun sendLine(line: String) {
        val out = writer ?: return
        withContext(writeDispatcher) {
            try {
                out.write(line)
                out.write("\n")
                out.flush()
            } catch (e: IOException) {
                if (!closed) _connectionState.value = ConnectionState.Error(e.message ?: "Send failed")
            }
        }
    }

    suspend fun sendProtocolVersion() = sendLine(json.encodeToString(ProtocolVersionMessage()))

    suspend fun sendJoin(channel: String, connectionType: ConnectionType) =
        sendLine(json.encodeToString(JoinMessage(channel = channel, connectionType = connectionType)))

    suspend fun sendPing() = sendLine(json.encodeToString(PingMessage()))

    suspend fun sendKey(vkCode: Int, scanCode: Int, extended: Boolean, pressed: Boolean) =
        sendLine(json.encodeToString(KeyMessage(vkCode = vkCode, scanCode = scanCode, extended = extended, pressed = pressed)))

    suspend fun sendClipboardText(text: String) =
        sendLine(json.encodeToString(SetClipboardTextMessage(text = text)))

    suspend fun sendBrailleInput(dots: Int, space: Boolean, routingIndex: Int?) =
        sendLine(json.encodeToString(BrailleInputMessage(dots = dots, space = space, routingIndex = routingIndex)))

    fun disconnect() {
        closed = true
        // Closing TLS writes to the network, so it too stays off the caller's thread.
        socket?.let { s -> CoroutineScope(Dispatchers.IO).launch { runCatching { s.close() } } }
        socket = null
        writer = null
        incoming.close()
        scope.cancel()
    }
}
