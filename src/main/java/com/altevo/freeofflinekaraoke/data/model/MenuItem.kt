/*
 * Immutable pair of an int icon and a title for a menu entry.
 */
package com.altevo.freeofflinekaraoke.data.model

class MenuItem(val icon: Int, val title: String)
