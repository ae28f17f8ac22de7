/*
 * Lists the audio files and subfolders of one folder and shows a card for the song held by the
 * shared MediaPlayerSingleton. onCreateView reads the fragment arguments to find a root (external
 * storage unless "ext" is given) and a folder under it. It keeps only entries that MediaStore
 * counts as audio, wraps each in a Model, and hands the list to MultiViewTypeAdapter2forext. It
 * then wires the delete, back and scroll handlers. A Runnable reposted on a Handler every 100 ms
 * keeps the seek bar and time labels in step; it is stopped while the user drags the bar and when
 * the view is destroyed. State shared with MainActivity (last played title, folder name, tag list)
 * is read and written here, and several views and the adapter sit in static fields that each new
 * instance overwrites.
 */
package com.renrenor.player.music.android.musixdc;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ohoussein.playpause.PlayPauseView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Listofmusicfiles2 extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private File file;

    /**
     * Lowercase suffixes only; names are lowercased before the check, so "SONG.MP3" matches
     * ".mp3". Each index 0 to 9 is named one by one in the check in onCreateView, so a suffix
     * added here is not matched unless that check also names it.
     */
    private String[] extension = new String[]{
            ".aac", ".mp3", ".wav", ".ogg", ".midi", ".3gp", ".mp4", ".m4a", ".amr", ".flac"
    };
    private TextView pathTextView;

    MediaPlayerSingleton mediaPlayer;
    String foldername;

    /**
     * Static and replaced each time onCreateView lists a folder, so it always refers to the
     * adapter of the most recently built list, whichever instance is showing.
     */
    public static MultiViewTypeAdapter2forext adapterRC;
    RecyclerView.LayoutManager manager;
    RecyclerView recyclerView;
    RelativeLayout bars;
    ImageView musicicon;
    List<Model> modelList;
    public static CardView cardplaying;
    PlayPauseView play_pause_view;
    CircleImageView imgthumb;
    LinearLayout linearLayoutseek;
    TextView duration, durationend;
    public static TextView title;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment, and mUpdateTimeTask runs there.
     */
    Handler mHandler = new Handler();
    Bundle bundle;
    Utilities utils = new Utilities();
    SeekBar seekBar;
    public static LinearLayout returnback;
    FrameLayout frameLayoutdelete;

    // Background task to update seekbar and set text of timer of music playing
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Each run fills both labels and the bar, then reposts itself, so it repeats until
            // removeCallbacks is called. If the card's views were never looked up, the first
            // setText throws before the repost, and the caught exception ends the chain.
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                // Displaying Total Duration time
                durationend.setText(utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                duration.setText(utils.milliSecondsToTimer(currentDuration));
                // Updating time progress bar
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                mHandler.postDelayed(this, 100);
            } catch (NullPointerException ignored) {
            }
        }
    };

    /**
     * Both steps always run: the MediaStore row is removed even when the file is already gone. The
     * result is true whenever the path no longer exists afterwards, including a path that never
     * existed.
     */
    public static boolean delete(final Context context, final File file) {
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[]{file.getAbsolutePath()};
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        // Deletes the MediaStore row whose DATA column equals the absolute path, and the provider
        // removes the file. The file itself is deleted only if it is still on disk.
        contentResolver.delete(filesUri, where, selectionArgs);
        if (file.exists()) {
            //File is not deleted; try to delete it
            file.delete();
        }
        // If the file exists, the file is not deleted
        return !file.exists();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so this fragment must be created with an
        // arguments Bundle.
        View view = inflater.inflate(R.layout.fragment_listofmusicfiles2, container, false);

        pathTextView = view.findViewById(R.id.path);
        returnback = view.findViewById(R.id.returnback);
        cardplaying = view.findViewById(R.id.cardplaying);
        frameLayoutdelete = view.findViewById(R.id.frmdelete);

        manager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        modelList = new ArrayList<Model>();
        bars = view.findViewById(R.id.bars);


        musicicon = view.findViewById(R.id.musicicon);

        imgthumb = view.findViewById(R.id.imgthumb);

        bundle = getArguments();
        mediaPlayer = MediaPlayerSingleton.getInstance();
        // Any non-null "showmusicfirst" shows the card. The card's inner views (title, labels,
        // seek bar, button) are looked up only in this branch. Without it they stay null in this
        // instance, while the static title keeps the previous instance's view.
        if (bundle.getString("showmusicfirst") != null) {
            cardplaying.setVisibility(View.VISIBLE);

            ColorGenerator generator = ColorGenerator.MATERIAL;

            // Generate random color
            int color1 = generator.getRandomColor();


            // A round 100 x 100 px drawable with no text, its colour drawn at random each time the
            // view is created, used as the thumbnail.
            TextDrawable ic1 = TextDrawable.builder()
                    .beginConfig()
                    .width(100)  // width in px
                    .height(100) // height in px
                    .endConfig()
                    .round()
                    .build("", color1);

            imgthumb.setImageDrawable(ic1);

            play_pause_view = view.findViewById(R.id.play_pause_view);
            linearLayoutseek = view.findViewById(R.id.lnrseek);
            title = view.findViewById(R.id.title);
            duration = view.findViewById(R.id.duaration);
            durationend = view.findViewById(R.id.duarationend);
            title.setText(MainActivity.lastplayedsongtitleext);


            seekBar = view.findViewById(R.id.songProgressBar);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.getProgressDrawable().setColorFilter(
                    new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.seekbarcolo), PorterDuff.Mode.MULTIPLY));
            // The seek row, the update loop and the click listener are set up only when something
            // is already playing. The single toggle brings the button's look in line with
            // playback. If nothing is playing, the button has no listener from this fragment.
            if (mediaPlayer.isPlaying()) {
                linearLayoutseek.setVisibility(View.VISIBLE);

                updateProgressBar();
                play_pause_view.toggle();
                play_pause_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isPlay() is false the player is paused and the static icon replaces
                        // the bars. Otherwise playback resumes and the bars return. Both branches
                        // toggle the button once so it flips with each tap.
                        if (!play_pause_view.isPlay()) {
                            play_pause_view.toggle();
                            bars.setVisibility(View.GONE);
                            musicicon.setVisibility(View.VISIBLE);
                            mediaPlayer.pause();

                        } else {
                            mediaPlayer.start();
                            play_pause_view.toggle();
                            bars.setVisibility(View.VISIBLE);
                            musicicon.setVisibility(View.GONE);

                        }
                    }
                });

            } else {
                linearLayoutseek.setVisibility(View.GONE);
            }


        } else {
            cardplaying.setVisibility(View.GONE);
        }


        // "ext" selects the root folder; without it the root is the external storage directory.
        if (bundle.getString("ext") != null) {
            String root_sd = bundle.getString("ext");
            file = new File(root_sd);

        } else {
            String root_sd = Environment.getExternalStorageDirectory().toString();
            file = new File(root_sd);
        }
        pathTextView.setText(".." + bundle.getString("path"));
        try {
            // Published to MainActivity so the folder being shown is known outside this fragment.
            foldername = bundle.getString("path");
            MainActivity.foldertoshowext = foldername;
        } catch (NullPointerException e) {
        }


        frameLayoutdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built when Delete is tapped: the listed folder joined with / and the title
                // playing then.
                final String finlapathext = file.getPath() + "/" + MainActivity.lastplayedsongtitleext;
                Utilities.DoubleActionDialog(getActivity(),
                        "Choose Delete or Cancel", "", "Delete", "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // A file that can't be deleted keeps its card and playback.
                                    if (!delete(getActivity(), new File(finlapathext))) {
                                        Toast.makeText(getActivity(), "Nothing for delete !", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                        return;
                                    }

                                    // Reached only after delete returns true; the card is hidden
                                    // and playback stopped, since the deleted file is taken to be
                                    // the one playing.
                                    cardplaying.setVisibility(View.GONE);
                                    mediaPlayer.stop();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    Toast.makeText(getActivity(), "Nothing for delete !", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        // f is the argument's path under the root. When it is not a regular file, file is
        // reassigned to it. The Delete handler reads file only when tapped, so its path is built
        // from this listed folder, not the root. When f is a regular file, no list, adapter or
        // back handler is set up.
        File f = new File(file, foldername);
        if (!f.isFile()) {
            file = new File(file, foldername);
            File[] fileList = file.listFiles(new MainActivity.AudioFilter());
            // i is the index in fileList, not in modelList. If entry 1 has no indexed audio, the
            // second Model still carries i = 2. A folder that is gone or unreadable gives no list.
            for (int i = 0; fileList != null && i < fileList.length; i++) {
                String namelist = fileList[i].getName();
                // Asks MediaStore how many indexed audio rows lie at or under this entry. Entries
                // with zero, such as unindexed files or folders with no indexed audio, are left
                // out of the list.
                int numOfTracks = getAudioFileCount(fileList[i].getAbsolutePath());
                if (numOfTracks != 0) {

                    // Entries with a known audio extension, in any case, are songs (type 1), the rest
                    // folders (type 0)
                    if (namelist.toLowerCase().endsWith(extension[0]) ||
                            namelist.toLowerCase().endsWith(extension[1]) ||
                            namelist.toLowerCase().endsWith(extension[2]) ||
                            namelist.toLowerCase().endsWith(extension[3]) ||
                            namelist.toLowerCase().endsWith(extension[4]) ||
                            namelist.toLowerCase().endsWith(extension[5]) ||
                            namelist.toLowerCase().endsWith(extension[6]) ||
                            namelist.toLowerCase().endsWith(extension[7]) ||
                            namelist.toLowerCase().endsWith(extension[8]) ||
                            namelist.toLowerCase().endsWith(extension[9])) {
                        // The stored path is relative, the folder argument joined with / and the
                        // entry name, not the absolute path.
                        modelList.add(new Model(
                                1, namelist, foldername + "/" + namelist, false, i));

                    } else {
                        modelList.add((new Model(
                                0, namelist, foldername + "/" + namelist, false, i)));
                    }


                }

            }


            adapterRC = new MultiViewTypeAdapter2forext(modelList, getActivity());
            recyclerView.setAdapter((adapterRC));

            // Looks up the floating button through MainActivity.instance, so that activity
            // instance must exist with its layout inflated.
            FloatingActionButton actionButton = MainActivity.instance.findViewById(R.id.fab);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Scrolling down (dy > 0) hides the visible button and scrolling up shows it
                    // again; dy of 0 changes nothing.
                    if (dy > 0 && actionButton.getVisibility() == View.VISIBLE)
                        actionButton.hide();
                    else if (dy < 0 && actionButton.getVisibility() != View.VISIBLE)
                        actionButton.show();
                }
            });
            // Each tap hides the card if shown, removes the fragment whose tag is last in
            // MainActivity.tagslist2, and drops that tag. Repeated taps pop one level at a time.
            returnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cardplaying.getVisibility() == View.VISIBLE) {
                        cardplaying.setVisibility(View.GONE);
                    }
                    Log.d(">>>B4R " + MainActivity.tagslist2, "TaG List " + MainActivity.tagslist2.size());

                    if (MainActivity.tagslist2 != null) {
                        Listofmusicfiles2 fragment = (Listofmusicfiles2) getActivity().getSupportFragmentManager().findFragmentByTag(MainActivity.tagslist2.get(MainActivity.tagslist2.size() - 1));
                        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        MainActivity.tagslist2.remove(MainActivity.tagslist2.get(MainActivity.tagslist2.size() - 1));
                        Log.d("taglists2inlist2", String.valueOf(MainActivity.tagslist2));
                    } else {

                        Log.d(">>>Else ", "TaG List " + MainActivity.tagslist2.size());
                    }
                    Log.d("taglists2inlist2", "Remove " + MainActivity.tagslist2);
                }

            });


        }


        return view;
    }

    /**
     * Get number of audio files in directory represented in its data column
     *
     * @return 0 - if no audio files found, or >=1
     */
    private int getAudioFileCount(String dirPath) {
        String selection = MediaStore.Audio.Media.DATA + " like ?";
        // For a folder, LIKE with a trailing "/%" matches the stored paths under it, so "/Music"
        // does not count rows under "/Music2". For a file entry it counts that file's own row,
        // giving 1 if indexed.
        String[] selectionarg = {dirPath + (new File(dirPath).isDirectory() ? "/%" : "")};
        String[] projection = {MediaStore.Audio.Media.DATA};
        // Only the DATA column is requested; the result is the number of matching rows, and the
        // cursor is closed before returning.
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionarg, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Only drags by the user seek the player. The update task's setProgress arrives with
        // fromTouch false, so it never feeds back into seekTo.
        if (fromTouch) {
            mediaPlayer.seekTo(utils.progressToTimer(progress, mediaPlayer.getDuration()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Halts the update loop while the thumb is held, so the task's setProgress does not move
        // the bar against the user's drag.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The loop is removed again before updateProgressBar posts a new run, so at most one chain
        // is left running after the seek to the released position.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The update task ends with the views it writes to.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Starts one chain whose first run is 100 ms from now. Each call adds a chain, so callers
        // remove the task first wherever one may already be running.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


}
