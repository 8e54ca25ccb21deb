/*
 * Glide target that shows the bitmap as ImageTarget does and then passes its computed colour to
 * the subclass's onColorReady.
 */
package com.altevo.freeofflinekaraoke.data.helper.image;

import android.widget.ImageView;

import com.altevo.freeofflinekaraoke.data.helper.image.model.ColoredBitmap;

/**
 * An ImageTarget that also hands on the colour of each loaded image.
 */
public abstract class ColoredImageTarget extends ImageTarget {

    public ColoredImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(ColoredBitmap resource) {
        // The image is set first, so onColorReady runs with the view already showing it.
        super.setResource(resource);
        onColorReady(resource.color);
    }

    public abstract void onColorReady(int color);
}
