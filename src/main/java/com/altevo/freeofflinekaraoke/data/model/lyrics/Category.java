/*
 * Plain holder read by the category list: name and songs are fixed at construction, and only
 * dudeModel can be set afterwards.
 */
package com.altevo.freeofflinekaraoke.data.model.lyrics;

import java.util.List;

/**
 * A group of karaoke songs sharing a title, singer or genre; or, when dudeModel is set, a promo
 * entry shown among the groups.
 */
public class Category {
    private String name;
    private List<Midi> songs;
    private DudeModel dudeModel;

    /**
     * Leaves name and songs null; code reading getSongs must allow for that.
     */
    public Category() {
    }

    public Category(String name, List<Midi> songs) {
        this.name = name;
        this.songs = songs;
    }

    public String getName() {
        return name;
    }

    public List<Midi> getSongs() {
        return songs;
    }

    public DudeModel getDudeModel() {
        return dudeModel;
    }

    public void setDudeModel(DudeModel dudeModel) {
        this.dudeModel = dudeModel;
    }
}
