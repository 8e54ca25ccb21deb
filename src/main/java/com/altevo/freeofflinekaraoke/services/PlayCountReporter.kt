/*
 * Sends a play-count report for one item to the API asynchronously through Retrofit's enqueue. The
 * payload is the item's stored value under "push_count"/"play_count", passed through
 * PayloadCodec.encode. The request also carries the app key and the current time in whole seconds,
 * passed through KeyboardUtils.encode. Both callbacks are empty, so the response is dropped.
 */
package com.altevo.freeofflinekaraoke.services

import android.content.Context
import common.karaoke.app.data.remote.api.RetrofitClient
import app.util.AppConstants
import app.util.KeyboardUtils
import common.karaoke.app.util.PayloadCodec
import common.karaoke.app.util.PrefsHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

object PlayCountReporter {
    private fun loadPayload(context: Context, itemId: String): String? {
        try {
                return PayloadCodec.encode(PrefsHelper.readValue(context, "push_count", "play_count", itemId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception while reading or encoding leaves the payload null, and the report is still
        // sent with it.
        return null
    }

    /**
     * JvmStatic lets Java callers invoke PlayCountReporter.reportPlay directly.
     */
    @JvmStatic
    fun reportPlay(context: Context, itemId: String, trackType: String?) {
        val payload = loadPayload(context, itemId)
        val call: Call<Any?> = RetrofitClient.getInstance()!!.getApiService()!!.reportPlayCount(
            AppConstants.getAppKey(),
            payload,
            KeyboardUtils.encode("" + Date().time / 1000)
        )!!
        call.enqueue(object : Callback<Any?> {
            override fun onResponse(call:  Call<Any?>, response:  Response<Any?>) {

            }

            override fun onFailure(call:  Call<Any?>, t: Throwable) {
            }
        })
    }

    /**
     * JvmField exposes this to Java as a plain static field.
     */
    @JvmField
    var pauseAction = "com.altevo.freeofflinekaraoke.services.pause"
}
