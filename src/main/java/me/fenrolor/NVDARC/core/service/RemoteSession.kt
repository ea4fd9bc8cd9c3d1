/*
 * Keeps one connection to a remote machine and publishes its status, the list of other clients and
 * the incoming speech and sound events as flows for observers. doConnect runs on the main-thread
 * scope: it builds an NVDATransport, connects it and collects its connection state. On Connected
 * it sends the protocol version and a join, then starts the ping and message jobs. A drop or error
 * goes through handleDisconnect, which either schedules a backed-off retry or settles the state.
 * handleMessage turns each incoming message into a client-list update, a Joined state or an event,
 * and every send method does nothing while no transport exists.
 */
package me.fenrolor.NVDARC.core.service

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import me.fenrolor.NVDARC.core.model.Machine
import me.fenrolor.NVDARC.core.protocol.ClientInfo
import me.fenrolor.NVDARC.core.protocol.ConnectionState
import me.fenrolor.NVDARC.core.protocol.ConnectionType
import me.fenrolor.NVDARC.core.protocol.MessageParser
import me.fenrolor.NVDARC.core.protocol.MessageType
import me.fenrolor.NVDARC.core.protocol.NVDATransport
import kotlin.math.pow

/**
 * Represents an active connection to a remote machine.
 * Handles connection lifecycle, auto-reconnect, keepalive, and message processing.
 */
class RemoteSession(val machine: Machine) {
    companion object {
        private const val TAG = "RemoteSession"
        private const val PING_INTERVAL_MS = 30_000L
        private const val BASE_RECONNECT_DELAY_MS = 2_000L
        private const val MAX_RECONNECT_DELAY_MS = 60_000L
        private const val MAX_RECONNECT_ATTEMPTS = 10
    }

    /**
     * SupervisorJob keeps a failing child (ping, messages, a send) from cancelling the other jobs;
     * everything runs on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val _state = MutableStateFlow<SessionState>(SessionState.Disconnected)
    val state: StateFlow<SessionState> = _state.asStateFlow()

    private val _connectedClients = MutableStateFlow<List<ClientInfo>>(emptyList())
    val connectedClients: StateFlow<List<ClientInfo>> = _connectedClients.asStateFlow()

    /** Events received from the remote (speech, tones, clipboard, etc.) */
    private val _events = MutableSharedFlow<SessionEvent>()
    /**
     * With no replay or buffer, emit suspends until current collectors take each event, and an
     * event emitted while nobody collects is dropped.
     */
    val events: SharedFlow<SessionEvent> = _events.asSharedFlow()

    /**
     * Null whenever no connection is set up, which turns every send into a no-op.
     */
    private var transport: NVDATransport? = null
    private var pingJob: Job? = null
    private var reconnectJob: Job? = null
    private var messageJob: Job? = null
    private var reconnectAttempts = 0
    /**
     * Set by connect, cleared by disconnect; handleDisconnect and the delayed retry both read it
     * to decide whether to retry.
     */
    private var shouldAutoReconnect = false

    /**
     * Connect to the remote machine.
     */
    fun connect() {
        // Any other state, including Error, Connecting and Reconnecting, makes this call do
        // nothing, so a second call cannot start a second connection.
        if (_state.value !is SessionState.Disconnected) return
        shouldAutoReconnect = true
        reconnectAttempts = 0
        // Drops a retry that may still be waiting so it cannot start a parallel doConnect.
        reconnectJob?.cancel()
        doConnect()
    }

    private fun doConnect() {
        scope.launch {
            _state.value = SessionState.Connecting

            try {
                transport = NVDATransport()

                // This coroutine then stays suspended in the collect below for as long as the
                // transport's state flow keeps emitting, and each new attempt launches another
                // such collector.
                transport?.connect(machine.host, machine.port, useStax = false)

                // Monitor connection state
                transport?.connectionState?.collect { transportState ->
                    when (transportState) {
                        is ConnectionState.Connected -> {
                            // A successful connection resets the backoff, so a later drop starts
                            // again at the 2000 ms delay.
                            reconnectAttempts = 0

                            _state.value = SessionState.Connected

                            // Send protocol version and join
                            transport?.sendProtocolVersion()
                            // The join is sent as master with the machine key; the ping timer and
                            // message collection are restarted afterwards, each cancelling its
                            // previous job.
                            transport?.sendJoin(machine.key, ConnectionType.MASTER)

                            // Start ping timer
                            startPingTimer()

                            // Start collecting messages
                            startCollectingMessages()
                        }
                        is ConnectionState.Disconnected -> {
                            handleDisconnect(null)
                        }
                        is ConnectionState.Error -> {
                            handleDisconnect(transportState.message)
                        }
                        else -> {}
                    }
                }
            } catch (e: Exception) {
                // A throw from creating or connecting the transport is handled like an error
                // state, so it still counts toward the retry limit.
                Log.e(TAG, "Connection failed: ${e.message}", e)
                handleDisconnect(e.message)
            }
        }
    }

    /**
     * Disconnect from the remote machine.
     */
    fun disconnect() {
        shouldAutoReconnect = false
        reconnectJob?.cancel()
        reconnectJob = null
        pingJob?.cancel()
        pingJob = null
        messageJob?.cancel()
        messageJob = null

        transport?.disconnect()
        transport = null
        _state.value = SessionState.Disconnected
        _connectedClients.value = emptyList()
    }

    /**
     * Drops the ping and message jobs and the transport in every case; only the final state
     * depends on whether a retry is still allowed.
     */
    private fun handleDisconnect(errorMessage: String?) {
        pingJob?.cancel()
        messageJob?.cancel()
        transport?.disconnect()
        transport = null
        _connectedClients.value = emptyList()

        // After the tenth scheduled attempt has failed, the count equals MAX_RECONNECT_ATTEMPTS,
        // so the session settles in Error when a message is given and in Disconnected otherwise.
        if (shouldAutoReconnect && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
            scheduleReconnect()
        } else {
            if (errorMessage != null) {
                _state.value = SessionState.Error(errorMessage)
            } else {
                _state.value = SessionState.Disconnected
            }
        }
    }

    private fun scheduleReconnect() {
        // Incremented before the delay is computed, so the first retry uses exponent 0.
        reconnectAttempts++
        val delay = minOf(
            BASE_RECONNECT_DELAY_MS * 1.5.pow((reconnectAttempts - 1).toDouble()).toLong(),
            MAX_RECONNECT_DELAY_MS
        )

        _state.value = SessionState.Reconnecting(reconnectAttempts, MAX_RECONNECT_ATTEMPTS)
        Log.i(TAG, "Scheduling reconnect attempt $reconnectAttempts/$MAX_RECONNECT_ATTEMPTS in ${delay}ms")

        reconnectJob = scope.launch {
            delay(delay)
            // disconnect may run during the delay; rechecking the flag and isActive keeps a
            // cancelled or disabled retry from connecting.
            if (shouldAutoReconnect && isActive) {
                doConnect()
            }
        }
    }

    private fun startPingTimer() {
        pingJob?.cancel()
        pingJob = scope.launch {
            // The first ping goes out only after a full 30 s, and a failed ping is logged without
            // stopping the loop or triggering a disconnect.
            while (isActive) {
                delay(PING_INTERVAL_MS)
                try {
                    transport?.sendPing()
                } catch (e: Exception) {
                    Log.w(TAG, "Ping failed: ${e.message}")
                }
            }
        }
    }

    private fun startCollectingMessages() {
        messageJob?.cancel()
        messageJob = scope.launch {
            // The pair is destructured into the message type and its JSON body; collection ends
            // only when this job is cancelled or the flow completes.
            transport?.messages?.collect { (type, json) ->
                handleMessage(type, json)
            }
        }
    }

    /**
     * Suspending because emitting to the events flow can wait for slow collectors, which also
     * holds back handling of the next message.
     */
    private suspend fun handleMessage(type: MessageType, json: JsonObject) {
        when (type) {
            MessageType.CHANNEL_JOINED -> handleChannelJoined(json)
            MessageType.CLIENT_JOINED -> handleClientJoined(json)
            MessageType.CLIENT_LEFT -> handleClientLeft(json)
            MessageType.SPEAK -> handleSpeak(json)
            MessageType.CANCEL -> _events.emit(SessionEvent.CancelSpeech)
            MessageType.PAUSE_SPEECH -> {
                // Only the exact strings "true" or "false" are accepted; anything else is dropped
                // without an event.
                val switch = json["switch"]?.jsonPrimitive?.contentOrNull?.toBooleanStrictOrNull()
                if (switch != null) {
                    _events.emit(SessionEvent.PauseSpeech(switch))
                }
            }
            MessageType.TONE -> handleTone(json)
            MessageType.WAVE -> handleWave(json)
            MessageType.MOTD -> {
                val motd = json["motd"]?.jsonPrimitive?.contentOrNull
                if (motd != null) _events.emit(SessionEvent.MOTD(motd))
            }
            MessageType.ERROR -> {
                val msg = json["message"]?.jsonPrimitive?.contentOrNull
                if (msg != null) _events.emit(SessionEvent.Error(msg))
            }
            MessageType.SET_CLIPBOARD_TEXT -> {
                val text = json["text"]?.jsonPrimitive?.contentOrNull
                if (text != null) _events.emit(SessionEvent.ClipboardText(text))
            }
            MessageType.VERSION_MISMATCH -> {
                // disconnect() also turns off auto-reconnect, so a mismatch is not retried; it sets
                // Disconnected, so the error is set after it.
                disconnect()
                _state.value = SessionState.Error("Protocol version mismatch")
            }
            else -> {} // Other message types are ignored
        }
    }

    private fun handleChannelJoined(json: JsonObject) {
        // Falls back to the machine key when the message carries no channel name.
        val channel = json["channel"]?.jsonPrimitive?.contentOrNull ?: machine.key
        val clientsArray = json["clients"]?.jsonArray

        // A missing clients field gives an empty list; within the array, entries that are not
        // objects are caught and skipped.
        val clients = clientsArray?.mapNotNull { elem ->
            try {
                val obj = elem.jsonObject
                // Entries without an integer id, or whose connection type is anything other than
                // exactly "master" or "slave", are skipped.
                val id = obj["id"]?.jsonPrimitive?.intOrNull ?: return@mapNotNull null
                val typeStr = obj["connection_type"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                val connType = when (typeStr) {
                    "master" -> ConnectionType.MASTER
                    "slave" -> ConnectionType.SLAVE
                    else -> return@mapNotNull null
                }
                ClientInfo(id, connType)
            } catch (e: Exception) {
                null
            }
        } ?: emptyList()

        _connectedClients.value = clients
        // For clients [1 master, 2 slave, 3 slave], the state becomes Joined(channel, 2); master
        // clients are stored but not counted.
        val slaveCount = clients.count { it.connectionType == ConnectionType.SLAVE }
        _state.value = SessionState.Joined(channel, slaveCount)
    }

    private fun handleClientJoined(json: JsonObject) {
        val clientObj = json["client"]?.jsonObject ?: return
        val id = clientObj["id"]?.jsonPrimitive?.intOrNull ?: return
        val typeStr = clientObj["connection_type"]?.jsonPrimitive?.contentOrNull ?: return
        val connType = when (typeStr) {
            "master" -> ConnectionType.MASTER
            "slave" -> ConnectionType.SLAVE
            else -> return
        }

        val client = ClientInfo(id, connType)
        // There is no check for an existing id, so a repeated join for the same id adds a second
        // entry.
        _connectedClients.value = _connectedClients.value + client

        // Update state with slave count
        val currentState = _state.value
        // Outside Joined the list still changes but the state is left alone, so a client joining
        // before the channel join is reflected only in the list.
        if (currentState is SessionState.Joined) {
            val slaveCount = _connectedClients.value.count { it.connectionType == ConnectionType.SLAVE }
            _state.value = SessionState.Joined(currentState.channel, slaveCount)
        }
    }

    private fun handleClientLeft(json: JsonObject) {
        val clientElem = json["client"]
        // The client field holds the id itself, accepted as a JSON number or as a numeric string
        // such as "7".
        val clientId = clientElem?.jsonPrimitive?.intOrNull
            ?: clientElem?.jsonPrimitive?.contentOrNull?.toIntOrNull()
            ?: return

        // Removes every entry with that id; an unknown id leaves the list unchanged.
        _connectedClients.value = _connectedClients.value.filter { it.id != clientId }

        // Update state with slave count
        val currentState = _state.value
        if (currentState is SessionState.Joined) {
            val slaveCount = _connectedClients.value.count { it.connectionType == ConnectionType.SLAVE }
            _state.value = SessionState.Joined(currentState.channel, slaveCount)
        }
    }

    private suspend fun handleSpeak(json: JsonObject) {
        val sequenceArray = json["sequence"]?.jsonArray ?: return
        // Priority is optional and passed on as null when absent or not an integer.
        val priority = json["priority"]?.jsonPrimitive?.intOrNull

        val items = MessageParser.parseSpeechSequence(sequenceArray)
        val segments = MessageParser.convertToSegments(items)
        // A sequence that yields no segments produces no event.
        if (segments.isNotEmpty()) {
            // The log preview joins all segment texts and keeps the first 50 characters.
            val preview = segments.joinToString("") { it.text }.take(50)
            Log.d(TAG, "Speech received: priority=$priority, text='$preview...'")
            _events.emit(SessionEvent.Speech(segments, priority))
        }
    }

    private suspend fun handleTone(json: JsonObject) {
        // Both a numeric frequency and an integer length are required; either missing drops the
        // tone.
        val hz = json["hz"]?.jsonPrimitive?.doubleOrNull ?: return
        val length = json["length"]?.jsonPrimitive?.intOrNull ?: return
        Log.d(TAG, "Received tone: $hz Hz, $length ms")
        _events.emit(SessionEvent.Tone(hz, length))
    }

    private suspend fun handleWave(json: JsonObject) {
        val fileName = json["fileName"]?.jsonPrimitive?.contentOrNull ?: return
        Log.d(TAG, "Received wave: $fileName")
        _events.emit(SessionEvent.Wave(fileName))
    }

    /**
     * Send a key to the remote machine.
     * For a key press with autoRelease, holds the key down for a short duration then releases it.
     * @param autoRelease If true, automatically sends a key-up after holding. Set to false for manual control.
     */
    fun sendKey(vkCode: Int, pressed: Boolean, autoRelease: Boolean = true) {
        // Press, 50 ms wait and release run in one coroutine, so the release always follows its
        // own press; a release call (pressed false) sends only itself.
        scope.launch {
            val scanCode = KeyMapper.vkToScanCode(vkCode)
            val extended = KeyMapper.isExtendedKey(vkCode)
            transport?.sendKey(vkCode, scanCode, extended, pressed)
            if (autoRelease && pressed) {
                delay(50)
                transport?.sendKey(vkCode, scanCode, extended, false)
            }
        }
    }

    /**
     * Send a key and wait for the send to complete.
     */
    suspend fun sendKeyDirect(vkCode: Int, pressed: Boolean) {
        // Runs in the caller's coroutine, so it returns only after the transport send returns,
        // unlike the launched variants.
        val scanCode = KeyMapper.vkToScanCode(vkCode)
        val extended = KeyMapper.isExtendedKey(vkCode)
        transport?.sendKey(vkCode, scanCode, extended, pressed)
    }

    /**
     * Send a key with an explicit scan code and extended flag.
     */
    fun sendKey(vkCode: Int, scanCode: Int, extended: Boolean, pressed: Boolean) {
        // Each call launches its own coroutine, so the order of rapid successive calls relies on
        // main-dispatcher queueing.
        scope.launch {
            transport?.sendKey(vkCode, scanCode, extended, pressed)
        }
    }

    /**
     * Send a key with the given scan code.
     */
    fun sendKeyWithScanCode(vkCode: Int, scanCode: Int, pressed: Boolean, extended: Boolean) {
        // Only reorders the last two arguments for the explicit-scan-code overload.
        sendKey(vkCode, scanCode, extended, pressed)
    }

    /**
     * Send clipboard text to the remote machine.
     */
    fun sendClipboardText(text: String) {
        // Silently does nothing when not connected, as do the other send methods.
        scope.launch {
            transport?.sendClipboardText(text)
        }
    }

    /**
     * Send Braille input to the remote machine.
     * @param dots Entered dots
     * @param space Whether space was included
     * @param routingIndex Optional routing key index
     */
    fun sendBrailleInput(dots: Int, space: Boolean, routingIndex: Int? = null) {
        // routingIndex is passed through as-is, null when no routing key was pressed.
        scope.launch {
            transport?.sendBrailleInput(dots, space, routingIndex)
        }
    }

    /**
     * Clean up resources.
     */
    fun close() {
        // disconnect runs first so the transport is closed before the scope dies.
        disconnect()
        // After the scope is cancelled, later launches never run, so connect and the send methods
        // have no effect on a closed session.
        scope.cancel()
    }
}
