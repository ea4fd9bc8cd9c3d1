/*
 * Turns a speech sequence received as JSON into speakable segments in two passes.
 * parseSpeechSequence maps each array element to a SpeechItem, either plain text or a named
 * command with an optional parameter map. convertToSegments then walks those items in order,
 * joining adjacent text and splitting it wherever a pitch, character-mode or end-of-utterance
 * command changes the settings. Two mutually recursive private helpers turn command parameters
 * into plain Kotlin values.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Parser for speech sequences in protocol messages.
 */
object MessageParser {

    /**
     * Parse a speech sequence from JSON into a list of SpeechItems.
     */
    fun parseSpeechSequence(sequence: JsonArray): List<SpeechItem> {
        val items = mutableListOf<SpeechItem>()

        // Elements that are neither strings nor non-empty arrays, such as numbers, objects or
        // empty arrays, are dropped without error.
        for (element in sequence) {
            when {
                element is JsonPrimitive && element.isString -> {
                    element.contentOrNull?.let { text ->
                        items.add(SpeechItem.Text(text))
                    }
                }
                // A JsonNull first entry makes contentOrNull return null, so that element is
                // skipped by continue.
                element is JsonArray && element.size >= 1 -> {
                    // Command item: ["CommandName", {params}]
                    val commandName = element[0].jsonPrimitive.contentOrNull ?: continue
                    // When there is no second entry, or it is not an object, the command gets null
                    // parameters, as in ["EndUtteranceCommand"].
                    val params = if (element.size > 1 && element[1] is JsonObject) {
                        parseJsonObjectToMap(element[1].jsonObject)
                    } else {
                        null
                    }
                    items.add(SpeechItem.Command(commandName, params))
                }
            }
        }

        return items
    }

    /**
     * Convert speech items into segments based on commands.
     */
    fun convertToSegments(items: List<SpeechItem>): List<SpeechSegment> {
        val segments = mutableListOf<SpeechSegment>()
        // Settings start at pitch offset 0 with character mode off, and apply to every segment
        // emitted while they hold.
        var currentPitchOffset = 0
        var isCharacterMode = false
        val textBuffer = StringBuilder()

        // Emits buffered text with the current settings, and an empty buffer yields no segment, so
        // back-to-back commands add nothing.
        fun flushBuffer() {
            if (textBuffer.isNotEmpty()) {
                segments.add(SpeechSegment(
                    text = textBuffer.toString(),
                    pitchOffset = currentPitchOffset,
                    isCharacterMode = isCharacterMode
                ))
                textBuffer.clear()
            }
        }

        for (item in items) {
            when (item) {
                is SpeechItem.Text -> {
                    // Consecutive texts merge, so ["a","b"] becomes one segment "ab".
                    textBuffer.append(item.value)
                }
                is SpeechItem.Command -> {
                    // Unknown command names fall through, leaving both the buffer and the settings
                    // untouched.
                    when (item.name) {
                        "PitchCommand" -> {
                            flushBuffer()
                            // Flushing first keeps earlier text at its old pitch. Offsets replace
                            // the value rather than adding to it: 5 or "5" gives 5, 2.7 gives 2,
                            // and a missing offset or "x" gives 0.
                            currentPitchOffset = when (val offset = item.parameters?.get("offset")) {
                                is Number -> offset.toInt()
                                is String -> offset.toIntOrNull() ?: 0
                                else -> 0
                            }
                        }
                        "CharacterModeCommand" -> {
                            flushBuffer()
                            val state = item.parameters?.get("state")
                            // Only a boolean true or the string "true" enables it, and anything
                            // else, including absence, disables it.
                            isCharacterMode = state == true || state == "true"
                        }
                        "EndUtteranceCommand" -> {
                            flushBuffer()
                            currentPitchOffset = 0
                            isCharacterMode = false
                        }
                    }
                }
            }
        }

        // Flush remaining text
        flushBuffer()

        return segments
    }

    /**
     * Parse a JsonObject to a Map<String, Any?>.
     */
    private fun parseJsonObjectToMap(jsonObject: JsonObject): Map<String, Any?> {
        return jsonObject.mapValues { (_, element) ->
            jsonElementToAny(element)
        }
    }

    /**
     * Convert a JsonElement to an Any value.
     */
    private fun jsonElementToAny(element: JsonElement): Any? {
        return when (element) {
            is JsonPrimitive -> {
                when {
                    // Quoted values stay strings even when they read "true". Unquoted literals
                    // become Boolean or null. Numbers become Int when they fit, otherwise Double:
                    // 3 gives 3, 1.5 gives 1.5, and 3000000000 gives 3.0E9.
                    element.isString -> element.content
                    element.content == "true" -> true
                    element.content == "false" -> false
                    element.content == "null" -> null
                    else -> element.intOrNull ?: element.doubleOrNull ?: element.content
                }
            }
            is JsonArray -> element.map { jsonElementToAny(it) }
            is JsonObject -> parseJsonObjectToMap(element)
        }
    }
}
