/*
 * Gson model holding the list parsed from the "transcodings" JSON key.
 */
package com.altevo.freeofflinekaraoke.data.model.media

import com.google.gson.annotations.SerializedName

class Media {

    @SerializedName("transcodings")
    val transcodings: List<Transcoding>? = null

}
