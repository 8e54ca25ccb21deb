/*
 * Read-only holder that Gson fills by reflection from the JSON keys title, image and link; with no
 * setters, only parsing sets its fields.
 */
package com.altevo.freeofflinekaraoke.data.model.lyrics;

/**
 * A promo entry of the library JSON's "promos": a title, an image URL and the link it opens.
 */
public class DudeModel {
    private String title;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
