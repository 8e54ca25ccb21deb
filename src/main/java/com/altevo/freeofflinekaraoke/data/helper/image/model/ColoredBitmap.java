/*
 * Immutable pair of a decoded bitmap and one colour for it; SongImageRequest sets that colour to
 * the average of its pixels.
 */
package com.altevo.freeofflinekaraoke.data.helper.image.model;

import android.graphics.Bitmap;

/**
 * A loaded song image with the colour it is drawn in most, for tinting the views around it.
 */
public class ColoredBitmap {
    public final Bitmap bitmap;
    public final int color;

    public ColoredBitmap(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }
}
