/*
 * Finds a secondary or removable storage root and lists its top-level entries in a RecyclerView,
 * keeping only entries that MediaStore holds audio at. If no such root exists, an error panel
 * replaces the list. onCreateView fills root_sd, and dofragchnage reads it later to stack a
 * Listofmusicfiles2 for the card's Music folder. dofragchnage also records that fragment's tag in
 * MainActivity.tagslist2. The activity's floating button hides while the list scrolls down and
 * shows again while it scrolls up.
 */
package com.renrenor.player.music.android.musixdc;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class Externalfrag extends Fragment {

    /**
     * Rows are rebuilt from scratch on every onCreateView, in the order listFiles returns them.
     */
    private List<Model> modelsmyList;

    private File file;
    private TextView pathTextView;
    /**
     * onCreateView tests suffixes by index 0 to 9, so this array must keep exactly these ten
     * entries.
     */
    private String[] extension= {".aac",".mp3",".wav",".ogg",".midi", ".3gp", ".mp4", ".m4a", ".amr",".flac"};
    RecyclerView.LayoutManager manager;
    RecyclerView recyclerView;
    LinearLayout lnrshowerror,lnrmain2xext;
    /**
     * Stays null unless a qualifying volume is found. When several volumes qualify, the last one
     * in the loop wins.
     */
    public  String root_sd;
    private static final String[]
            acceptedExtensions = {
            "mp3", "mp2", "wav", "flac", "ogg", "au", "snd", "mid", "midi",
            "kar", "mga", "aif", "aiff", "aifc", "m3u", "oga", "spx"
    };
    SharedPreferences prefs = null;
    public boolean checkfirst =false;

    MultiViewTypeAdapter2forext multiViewTypeAdapter;
    public Externalfrag() {
        // Required empty public constructor
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_externalfrag, container, false);

        pathTextView = view.findViewById(R.id.path);
        modelsmyList=new ArrayList<Model>();
        lnrshowerror=view.findViewById(R.id.lnrshowerror);
        lnrmain2xext=view.findViewById(R.id.lnrmain2xext);
        prefs = getActivity().getSharedPreferences(
                "com.renrenor.player.music.android.musixdc", Context.MODE_PRIVATE);
        // getExternalFilesDirs gives one app directory per storage volume, with primary shared
        // storage first. Removing entry 0 leaves only secondary volumes, and entries for volumes
        // that are not mounted can be null.
        ArrayList<File> extStorages = new ArrayList<>();
        extStorages.addAll(Arrays.asList(getActivity().getExternalFilesDirs(null)));
        extStorages.remove(0);
        String
                secondaryStoragesEnv = System.getenv("SECONDARY_STORAGE");
        // A null entry throws NullPointerException on getPath, which the outer catch swallows so
        // the loop goes on to the next volume.
        for (int i = 0; i < extStorages.size() ; ++i) {
            {
                try {
                String currentPath = extStorages.get(i).getPath();
                // Cutting at "/Android" turns an app directory into its volume root, for example
                // "/storage/ABCD-EF01/Android/data/pkg/files" into "/storage/ABCD-EF01".
                currentPath = currentPath.split("/Android")[0];
                try {
                    // A volume qualifies if the platform reports it as removable, or if
                    // SECONDARY_STORAGE contains its root as a substring. An exception from the
                    // removable check is logged, and the volume is then skipped.
                    if (Environment.isExternalStorageRemovable(extStorages.get(i)) || (secondaryStoragesEnv !=null && secondaryStoragesEnv.contains(currentPath))) {
                        Log.d("name",currentPath);
                        root_sd=currentPath;
                    }}catch (Exception e){
                    Log.d("exception"," : "+e.getMessage());
                }}
                catch (NullPointerException e)
                {

                }
            }
        }

        // With no card found, the path label shows empty text.
        pathTextView.setText(root_sd);

        manager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.rcvmain);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);


        // MainActivity.instance must already be set and hold the view R.id.fab when this view is
        // created.
        final FloatingActionButton actionButton = MainActivity.instance.findViewById(R.id.fab);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && actionButton.getVisibility() == View.VISIBLE) {
                    actionButton.hide();
                } else if (dy < 0 && actionButton.getVisibility() != View.VISIBLE) {
                    actionButton.show();
                }
            }
        });

        // A length above 1 excludes the empty string and a bare "/".
        if (root_sd !=null && root_sd.length()>1) {
            lnrmain2xext.setVisibility(View.VISIBLE);
            lnrshowerror.setVisibility(View.GONE);
            file = new File(root_sd);
            // A root that can't be listed yields null here, which the loop guard treats as zero
            // entries.
            File[] list = file.listFiles(new AudioFilter());
            // A card root that can't be read gives no list, and so no rows.
            for (int i = 0; list != null && i < list.length; i++) {
                String name = list[i].getName();
                // An entry is kept only if MediaStore holds audio at its absolute path: the file
                // itself, or anything under a folder.
                int filescount = getAudioFileCount(list[i].getAbsolutePath());
                if(filescount!=0){
                // Like AudioFilter, this check ignores case. Type 1 marks an audio file; type 0
                // marks anything else, such as a folder.
                if (name.toLowerCase().endsWith(extension[0]) || name.toLowerCase().endsWith(extension[1]) || name.toLowerCase().endsWith(extension[2]) ||
                        name.toLowerCase().endsWith(extension[3]) || name.toLowerCase().endsWith(extension[4]) ||
                        name.toLowerCase().endsWith(extension[5]) || name.toLowerCase().endsWith(extension[6]) || name.toLowerCase().endsWith(extension[7])
                        || name.toLowerCase().endsWith(extension[8]) || name.toLowerCase().endsWith(extension[9])) {
                    // The last argument is the index in the unfiltered list, not the row position.
                    // If entry 2 is dropped for having no audio, the next kept row still carries
                    // 3.
                    modelsmyList.add(new Model(1, name, name, false, i));
                } else
                    modelsmyList.add(new Model(0, name, name, false, i));
            }}

            multiViewTypeAdapter = new MultiViewTypeAdapter2forext(modelsmyList, getActivity());
            recyclerView.setAdapter(multiViewTypeAdapter);
        }
            else
        {
            lnrmain2xext.setVisibility(View.GONE);
            lnrshowerror.setVisibility(View.VISIBLE);
        }
        // This runs even when no card was found. If the card has a Music folder, it is opened
        // straight away in a stacked list, once: a recreated view finds it restored.
        if (new File(root_sd+"/Music").isDirectory()) {
            if (savedInstanceState == null)
                dofragchnage();
        }
        else
        {
            Toast.makeText(getContext(),"No Music Folder Found on External Memory Card",Toast.LENGTH_LONG).show();
        }



        return view;
    }

    /**
     * This counts MediaStore audio rows whose DATA path is the file dirPath or lies under the
     * folder dirPath, using LIKE with a trailing "/%" for a folder.
     */
    private int getAudioFileCount(String dirPath) {
        int count = 0;
        String selection = MediaStore.Audio.Media.DATA + " like ?";
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        // For a folder "/storage/X/Music" the pattern is "/storage/X/Music/%". A file keeps its
        // exact path, so LIKE matches only that row. Any "%" or "_" inside a name also acts as a
        // LIKE wildcard.
        String[] selectionArgs = new String[]{dirPath + (new File(dirPath).isDirectory() ? "/%" : "")};
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public  void dofragchnage()
    {


        // The tag is the current time in milliseconds. It is added to MainActivity.tagslist2
        // before the transaction, so the tag list grows in step with the pushed fragments. Two
        // pushes within the same millisecond would share a tag.
        Calendar calendar=Calendar.getInstance();
        String xtime=String.valueOf(calendar.getTimeInMillis());
        MainActivity.tagslist2.add(xtime);
        Log.d(">>>ExtF "+ MainActivity.tagslist2,"TaG List "+MainActivity.tagslist2.size());
        Bundle bundle=new Bundle();
        // Listofmusicfiles2 receives the folder name relative to the card, the card root itself,
        // and a marker string.
        bundle.putString("path","Music");
        bundle.putString("ext",root_sd);
        bundle.putString("pathcheck","musicyes");
        Listofmusicfiles2 listofmusicfiles=new Listofmusicfiles2();
        listofmusicfiles.setArguments(bundle);
        FragmentManager fm=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fm.beginTransaction();
        // add, not replace, leaves this fragment's view underneath, and the "external" back-stack
        // entry lets Back pop the new list. commitAllowingStateLoss still commits after the state
        // is saved, but the transaction is then lost if that state is restored.
        fragmentTransaction.add(R.id.externalfrag,listofmusicfiles,xtime).addToBackStack("external");
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Static, so it needs no fragment instance. The loop only decides for entries that fail the
     * first test, for example a hidden ".x.mp3", which passes on its suffix, or a hidden
     * ".nomedia", which is rejected.
     */
    static class AudioFilter implements FileFilter {
        private String[] extension= {".aac",".mp3",".wav",".ogg",".midi", ".3gp", ".mp4", ".m4a", ".amr",".flac"};
        @Override
        public boolean accept(File pathname) {
            // Visible files and folders are always accepted; anything else only by audio extension
            if ((pathname.isDirectory() || pathname.isFile()) && !pathname.isHidden()) {
                return true;
            }
            for (String ext : extension) {
                if (pathname.getName().toLowerCase().endsWith(ext)) {
                    return true;
                }
            }
            return false;
        }

    }


}
