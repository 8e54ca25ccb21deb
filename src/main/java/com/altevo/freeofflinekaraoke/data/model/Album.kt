/*
 * Album of the device's music; songs is null in search results.
 */
package com.altevo.freeofflinekaraoke.data.model

class Album(val id: Int, val title: String, val artistId: Int, val songs: List<Song>?)
