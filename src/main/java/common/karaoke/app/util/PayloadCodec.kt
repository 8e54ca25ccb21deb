/*
 * Passes non-null text to KeyboardUtils.encode and returns its result; a null value throws
 * NullPointerException before encoding.
 */
package common.karaoke.app.util

import app.util.KeyboardUtils

/**
 * Encodes the payload of a play-count report.
 */
object PayloadCodec {
    fun encode(value: String?): String = KeyboardUtils.encode(value!!)
}
