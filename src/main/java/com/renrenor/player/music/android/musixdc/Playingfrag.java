package com.renrenor.player.music.android.musixdc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class Playingfrag extends Fragment {


    /**
     * The system recreates fragments through this public no-argument constructor, for example
     * after a configuration change.
     */
    public Playingfrag() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_playingfrag, container, false);

    }

}
