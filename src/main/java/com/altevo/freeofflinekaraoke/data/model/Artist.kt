/*
 * Artist of the device's music; songs is null in search results.
 */
package com.altevo.freeofflinekaraoke.data.model

class Artist(val id: Int, val name: String, val songs: List<Song>?)
