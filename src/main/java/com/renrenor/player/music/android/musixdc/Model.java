package com.renrenor.player.music.android.musixdc;

/**
 * One row of a folder list. type 0 is a folder and type 1 a song; data is the name shown,
 * base_path the path relative to the storage root, and postition the entry's index in the
 * folder's file listing.
 */
public class Model {
    public int type;
    private String data;
    private String base_path;
    private int postition;

    public Model(int type, String data, String base_path, boolean selected, int postition) {
        this.type = type;
        this.data = data;
        this.base_path = base_path;
        this.postition = postition;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getBase_path() {
        return base_path;
    }

    public int getPostition() {
        return postition;
    }
}
