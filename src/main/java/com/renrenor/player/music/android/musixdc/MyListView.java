package com.renrenor.player.music.android.musixdc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of search results under the search box in activity_main.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
