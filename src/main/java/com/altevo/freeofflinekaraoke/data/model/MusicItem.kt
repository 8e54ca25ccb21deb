/*
 * Immutable pair of an int icon and a title for a music entry.
 */
package com.altevo.freeofflinekaraoke.data.model

class MusicItem(val icon: Int, val title: String)
