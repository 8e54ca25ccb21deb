/*
 * Gson model of one transcoding, with a readable url and format, plus private preset and duration.
 */
package com.altevo.freeofflinekaraoke.data.model.media

import com.google.gson.annotations.SerializedName

class Transcoding {

    @SerializedName("url")
    val url: String? = null
    @SerializedName("preset")
    private val preset: String? = null

    @SerializedName("duration")
    private val duration: Long = 0

    @SerializedName("format")
    val format: StreamFormat? = null

}
