package me.fenrolor.NVDARC.core.service

/** What a [RemoteSession] is doing, as the session screen shows it. */
sealed class SessionState {
    data object Disconnected : SessionState()
    data object Connecting : SessionState()
    /** Connected to the relay, not yet in the channel. */
    data object Connected : SessionState()
    data class Reconnecting(val attempt: Int, val maxAttempts: Int) : SessionState()
    /** In the channel; [clientCount] counts the controlled computers there. */
    data class Joined(val channel: String, val clientCount: Int) : SessionState()
    data class Error(val message: String) : SessionState()
}
