/*
 * Builds a Glide bitmap request for a song's album art, addressed by the song's album id under the
 * media store's album-art content path. The decoded bitmap goes through ColorTranscoder, which
 * reduces it to one colour, and the result arrives as ColoredBitmap for ImageTarget or
 * ColoredImageTarget. Placeholder and error both show the default album drawable.
 */
package com.altevo.freeofflinekaraoke.data.helper.image;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.altevo.freeofflinekaraoke.data.helper.image.model.ColoredBitmap;
import com.altevo.freeofflinekaraoke.data.model.Song;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Glide request for a song's album art from the media store, decoded together with its
 * average colour.
 */
public class SongImageRequest {

    /**
     * Base content URI; build appends the song's album id to it.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static class Builder {
        private final RequestManager requestManager;
        private final Song song;
        private Context context;
        /**
         * Stays 0, a fully transparent colour, unless withColors sets it.
         */
        private int defaultColor;

        private Builder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static Builder from(RequestManager requestManager, Song song) {
            return new Builder(requestManager, song);
        }

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The colour of an image that has none of its own (fully transparent) is the
         * context's primary colour.
         */
        public Builder withColors(Context context) {
            this.context = context;
            defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
            return this;
        }

        public BitmapRequestBuilder<Uri, ColoredBitmap> build() {
            // For album id 12 the loaded URI is the album-art path followed by /12.
            return requestManager.load(ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()))
                    .asBitmap()
                    .transcode(new ColorTranscoder(defaultColor), ColoredBitmap.class)
                    .placeholder(R.drawable.ic_default_album)
                    .error(R.drawable.ic_default_album);
        }
    }

    /**
     * Converts each decoded bitmap; one instance is made per build, carrying that build's default
     * colour.
     */
    private static class ColorTranscoder implements ResourceTranscoder<Bitmap, ColoredBitmap> {
        private final int defaultColor;

        ColorTranscoder(int defaultColor) {
            this.defaultColor = defaultColor;
        }

        @Override
        public Resource<ColoredBitmap> transcode(Resource<Bitmap> toTranscode) {
            Bitmap bitmap = toTranscode.get();
            // Scaling down to one pixel averages all pixels.
            int color = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
            // The unsigned shift leaves only the alpha byte, 0 to 255: 0x00336699 gives 0, so a
            // fully transparent average takes the default colour, while 0x80336699 gives 128 and
            // is kept.
            if (color >>> 24 == 0) {
                color = defaultColor;
            }
            // The full bitmap is kept; the 1×1 scaled copy is only read for its pixel.
            return new SimpleResource<>(new ColoredBitmap(bitmap, color));
        }

        @Override
        public String getId() {
            // Identifies this transcoder to Glide, which uses the id when keying its caches.
            return "SongImageRequest.ColorTranscoder";
        }
    }
}
