/*
 * Gson model of a stream format: a readable protocol and a private MIME type.
 */
package com.altevo.freeofflinekaraoke.data.model.media

import com.google.gson.annotations.SerializedName

class StreamFormat {

    @SerializedName("protocol")
    val protocol: String? = null

    @SerializedName("mime_type")
    private val mimeType: String? = null

}
