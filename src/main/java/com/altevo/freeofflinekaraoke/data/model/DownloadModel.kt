package com.altevo.freeofflinekaraoke.data.model

import java.io.Serializable

/**
 * A song for the music service to download; index -1 downloads only, any other index is the
 * ringtone option to apply once the file is there.
 */
class DownloadModel(val path: String, val title: String, val index: Int) : Serializable
