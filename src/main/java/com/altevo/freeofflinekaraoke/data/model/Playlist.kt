package com.altevo.freeofflinekaraoke.data.model

/** A list of songs by name, such as a genre of the device's music. */
class Playlist(val id: Int, val name: String)
