/*
 * Image target that ignores default image resources and otherwise keeps ImageTarget's loading
 * behavior.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.altevo.freeofflinekaraoke.data.helper.image.ImageTarget

class RoundedImageTarget(view: ImageView) : ImageTarget(view) {

    override fun setDefaultImage(resource: Int) {}

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
    }
}
