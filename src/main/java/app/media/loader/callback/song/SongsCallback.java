/*
 * A single-method listener that receives a list of Category entries.
 */
package app.media.loader.callback.song;

import com.altevo.freeofflinekaraoke.data.model.lyrics.Category;

import java.util.List;

public interface SongsCallback {
    void onCategoriesLoaded(List<Category> categories);
}
