/*
 * Gson model of a track, with a readable downloadable flag and media whose transcodings list its
 * streams, plus private duration, title and id.
 */
package com.altevo.freeofflinekaraoke.data.model.media

import com.google.gson.annotations.SerializedName

class Track {
    @SerializedName("duration")
    private val duration: Long = 0
    @SerializedName("downloadable")
    val isDownloadable: Boolean = false

    @SerializedName("media")
    val media: Media? = null

    @SerializedName("title")
    private val title: String? = null

    @SerializedName("id")
    private val id: Long = 0

}
