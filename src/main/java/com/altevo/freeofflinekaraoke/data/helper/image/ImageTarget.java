/*
 * Glide view target for ColoredBitmap results: success draws only the bitmap, and failure falls
 * back to a drawable resource.
 */
package com.altevo.freeofflinekaraoke.data.helper.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altevo.freeofflinekaraoke.data.helper.image.model.ColoredBitmap;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Shows a loaded song image in an ImageView. A failed load without an error drawable shows the
 * default album art through setDefaultImage.
 */
public class ImageTarget extends ImageViewTarget<ColoredBitmap> {

    public ImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(ColoredBitmap resource) {
        // The colour is not used here; ColoredImageTarget adds that.
        view.setImageBitmap(resource.bitmap);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // With an error drawable Glide's base target shows it; SongImageRequest always sets one,
        // so the fallback runs only for requests built without one.
        if (errorDrawable != null) {
            super.onLoadFailed(e, errorDrawable);
        } else {
            setDefaultImage(R.drawable.ic_default_album);
        }
    }

    /**
     * Public so callers or subclasses can show another resource; it replaces whatever the view
     * shows.
     */
    public void setDefaultImage(int resource) {
        view.setImageResource(resource);
    }
}
