/*
 * Immutable pair of an int icon and a title for a ringtone option.
 */
package com.altevo.freeofflinekaraoke.data.model

class RingtoneOption(val icon: Int, val title: String)
