package com.renrenor.player.music.android.musixdc;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Internal tab, Externalfrag's twin for primary storage: lists the root's entries that hold
 * indexed audio, and opens Music in a stacked Listofmusicfiles when it is there.
 */
public class Internalfrag extends Fragment {

    private String[] extension = {".aac", ".mp3", ".wav", ".ogg", ".midi", ".3gp", ".mp4", ".m4a", ".amr", ".flac"};

    public Internalfrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_internalfrag, container, false);
        // Song rows hide this card when they play, before any folder page has brought its own.
        Listofmusicfiles.cardplaying = view.findViewById(R.id.cardplaying);

        File root = Environment.getExternalStorageDirectory();
        ((TextView) view.findViewById(R.id.path)).setText(root.getPath());

        List<Model> modelsmyList = new ArrayList<Model>();
        File[] list = root.listFiles(new MainActivity.AudioFilter());
        for (int i = 0; i < list.length; i++) {
            String name = list[i].getName();
            // Entries with no indexed audio under them are left out, as in Externalfrag.
            if (getAudioFileCount(list[i].getAbsolutePath()) != 0) {
                int type = 0;
                for (String ext : extension) {
                    if (name.toLowerCase().endsWith(ext)) {
                        type = 1;
                    }
                }
                modelsmyList.add(new Model(type, name, name, false, i));
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.rcvmain);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MultiViewTypeAdapter(modelsmyList, getActivity()));

        // Once: a recreated view finds the Music list restored.
        if (new File(root, "Music").isDirectory() && savedInstanceState == null) {
            dofragchnage();
        }
        return view;
    }

    private int getAudioFileCount(String dirPath) {
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.DATA + " like ?", new String[]{dirPath + (new File(dirPath).isDirectory() ? "/%" : "")}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Opens Music over this list, its tag recorded in MainActivity.tagslist as Back expects.
     */
    public void dofragchnage() {
        String xtime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        MainActivity.tagslist.add(xtime);
        Bundle bundle = new Bundle();
        bundle.putString("path", "Music");
        Listofmusicfiles listofmusicfiles = new Listofmusicfiles();
        listofmusicfiles.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.internal, listofmusicfiles, xtime).addToBackStack("internal");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
