/*
 * Shows a mixed list of folder rows (type 0) and audio rows (type 1), plays the audio files and
 * keeps one row marked as the playing row. The current track is tracked twice: playingPosition
 * holds its index in myList (-1 when none) and playingHolder holds its bound row. Row clicks, the
 * shared prev/next/delete buttons in MainActivity, the per-row delete dialog and the completion
 * listener all follow the same steps: move playingPosition, reset the player, clear the old row's
 * look, load concat plus the model's base path, then refresh the rows and restart the seek-bar
 * updates after a delay. A folder click adds a new fragment with the folder's path, and the search
 * box in MainActivity filters a second list built from the same models.
 */
package com.renrenor.player.music.android.musixdc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ohoussein.playpause.PlayPauseView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MultiViewTypeAdapter extends RecyclerView.Adapter implements SearchView.OnQueryTextListener {
    /**
     * The rows shown and the list that playingPosition indexes into; the constructor stores the
     * caller's list object itself, so removals here also change the caller's list.
     */
    public List<Model> myList;
    Context mContext;
    Context context;
    int total_types;
    /**
     * Re-pointed at myList on every onCreateViewHolder call, so the search list and this adapter
     * read the same models.
     */
    public static List<Model> modelslist = new ArrayList<>();
    /**
     * Prefix joined to each model's base path to build the file path used for playback, deletion
     * and the last-played title.
     */
    private static String concat = "/storage/emulated/0/";
    public static ListViewAdapter adapter;
    public String oldlast;
    /**
     * Message code that updatePlayingView queues on uiUpdateHandler and that updateNonPlayingView
     * and updatePlayingView remove again.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Adapter index of the current track, or -1 when nothing is selected; changed by row clicks,
     * prev/next, the completion listener, deletion, search clicks and changePath.
     */
    private int playingPosition;
    /**
     * The holder drawn as the playing row; it is set to null when that holder is recycled, so
     * later updates do not touch a view that now shows another row.
     */
    private AudioTypeViewHolder playingHolder;
    private boolean fabStateVolume = false;
    Handler uiUpdateHandler;
    /**
     * Shared player; releaseMediaPlayer sets this field to null and startMediaPlayer fetches it
     * again from getInstance.
     */
    private MediaPlayerSingleton mediaPlayer = MediaPlayerSingleton.getInstance();
    /**
     * Set to true once a folder click has added a new file-list fragment.
     */
    boolean isfragchanged = false;


    /**
     * Drives the adapter-level mUpdateTimeTask, separate from each audio holder's own mHandler.
     */
    Handler mHandler2 = new Handler();
    Utilities utilities2 = new Utilities();

    /**
     * Hold the "REPEAT" and "SHUFFLE" preference strings, read again each time a track completes;
     * only the exact text "true" turns either mode on.
     */
    String isrepeat = "false";
    String isshuffle = "false";
    boolean isshufflebool = false;

    /**
     * A playingPosition of -1 means no row starts highlighted; total_types is the list size at
     * construction and does not follow later removals.
     */
    public MultiViewTypeAdapter(List<Model> data, Context context) {
        this.myList = data;
        this.mContext = context;
        playingPosition = -1;
        total_types = myList.size();
        uiUpdateHandler = new Handler();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;


        // Runs each time a holder is created, so the search adapter is rebuilt and the list, query
        // listener and item-click listener are set again.
        modelslist = myList;
        adapter = new ListViewAdapter(mContext, modelslist);
        MainActivity.list.setAdapter(adapter);
        MainActivity.editsearch.setOnQueryTextListener(this);

        MainActivity.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model's stored position minus one gives the adapter index, e.g. a stored 5
                // selects row 4; only the search adapter is notified here.
                playingPosition = (modelslist.get(position).getPostition());
                playingPosition = playingPosition - 1;
                adapter.notifyDataSetChanged();
            }
        });



        // Type 0 inflates the folder layout and type 1 the audio layout; any other type returns a
        // null holder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemfolder, parent, false);
                holder = new FolderTypeViewholder(view, myList, mContext);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlayout, parent, false);

                holder = new AudioTypeViewHolder(view, myList, mContext);
                break;


        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {


        // The cast in each case matches the holder because getItemViewType gives the same type
        // that this switch reads.
        Model object = myList.get(listPosition);


        if (object != null) {
            switch (object.type) {

                case 0:
                    ((FolderTypeViewholder) holder).txtType.setText(object.getData());
                    break;

                case 1:
                    // Refreshes oldlast from "MYLABEL", the data source saved by the most recent
                    // row click that started a new track.
                    oldlast = PreferenceManager.getDefaultSharedPreferences(mContext).getString("MYLABEL", "defaultStringIfNothingFound");
                    ((AudioTypeViewHolder) holder).txtType.setText(object.getData());

                    // Each bind builds a new round drawable with empty text and a random material
                    // colour, so a row can change colour each time it is rebound.
                    ColorGenerator generator = ColorGenerator.MATERIAL;
                    int color1 = generator.getRandomColor();
                    TextDrawable ic1 = TextDrawable.builder().beginConfig().width(100)  // width in px
                            .height(100) // height in px
                            .endConfig()
                            .round()
                            .build("", color1);
                    ((AudioTypeViewHolder) holder).imgthumb.setImageDrawable(ic1);

                    // Only the row at playingPosition gets the playing look here; other rows are
                    // reset through updateNonPlayingView when they are recycled or when the track
                    // changes.
                    if (listPosition == playingPosition) {
                        playingHolder = (AudioTypeViewHolder) holder;
                        // Playback state and progress updates are restarted only while the player
                        // runs; the highlight lines below apply even while paused.
                        if (mediaPlayer.isPlaying()) {
                            updatePlayingView();
                            updateProgressBar();
                        }


                        playingHolder.lnrseek.setVisibility(View.VISIBLE);
                        playingHolder.lnrmain.setBackgroundColor(mContext.getResources().getColor(R.color.playing));
                        playingHolder.bars.setVisibility(View.VISIBLE);
                        playingHolder.musicicon.setVisibility(View.GONE);

                    }
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            // Resets a row only when the playing entry is an audio model and the recycled holder
            // sits at that same index; with playingPosition at -1 or past the end, get throws and
            // the catch skips the reset.
            Model object = myList.get(playingPosition);
            if (object != null) {

                switch (object.type) {


                    case 1:
                        if (playingPosition == holder.getAdapterPosition()) {
                            updateNonPlayingView((AudioTypeViewHolder) holder);
                            if (playingHolder == holder)
                                playingHolder = null;
                        }
                        break;

                }
            }
        } catch (IndexOutOfBoundsException e) {

        }

    }

    private void updateNonPlayingView(AudioTypeViewHolder holder) {
        // Queued seek-bar messages are dropped only when the row being reset is the playing one.
        if (holder == playingHolder) {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
        }
        // set view visually not selected for playing
        try {
            // A null holder throws NullPointerException at this line and the catch skips the rest,
            // so updateNonPlayingView(null) only removes queued messages.
            holder.seekBar.setEnabled(false);
            holder.seekBar.setProgress(0);
            // Toggles only when isPlay is false, so the control always ends in the isPlay state,
            // the same state the paused branch of updatePlayingView uses.
            if (!holder.playPauseView.isPlay()) {
                holder.playPauseView.toggle();
            }
            holder.lnrmain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.lnrseek.setVisibility(View.GONE);
            holder.bars.setVisibility(View.GONE);
            holder.musicicon.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Only the seek bar line tolerates a null holder; the rest needs playingHolder set first.
     * The icon is toggled only when it shows the other state, so rebinding the row keeps it.
     */
    private void updatePlayingView() {
        try {
            playingHolder.seekBar.setEnabled(true);
        } catch (NullPointerException e) {

        }
        if (mediaPlayer.isPlaying()) {

            // Queues the seek-bar message 100 ms later; the lines below then give the row the
            // playing colour, show the seek area and bars, and hide the music icon.
            uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
            if (playingHolder.playPauseView.isPlay())
                playingHolder.playPauseView.toggle();
            playingHolder.lnrmain.setBackgroundColor(mContext.getResources().getColor(R.color.playing));
            playingHolder.lnrseek.setVisibility(View.VISIBLE);
            playingHolder.bars.setVisibility(View.VISIBLE);
            playingHolder.musicicon.setVisibility(View.GONE);

        } else {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
            if (!playingHolder.playPauseView.isPlay())
                playingHolder.playPauseView.toggle();
        }


    }

    //Common functionality
    public void stopPlayer() {
        // releaseMediaPlayer sets mediaPlayer to null, so a second stopPlayer call does nothing.
        if (mediaPlayer != null) {

            releaseMediaPlayer();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Model types 0 and 1 pass through unchanged; any other type gives -1, and
        // onCreateViewHolder returns null for it.
        int type = -1;

        switch (myList.get(position).getType()) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;

        }
        return type;
    }

    public class FolderTypeViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtType;
        List<Model> models;
        Context context;


        public FolderTypeViewholder(View itemView, List<Model> models, Context context) {
            super(itemView);
            txtType = itemView.findViewById(R.id.title);
            this.models = models;
            this.context = context;

            //view holder entire view
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The current time in milliseconds becomes the new fragment's tag and is also appended
            // to MainActivity.tagslist.
            Calendar calendar = Calendar.getInstance();
            String xtime = String.valueOf(calendar.getTimeInMillis());

            MainActivity.tagslist.add(xtime);
            Bundle bundle = new Bundle();
            // The argument is the model's base path without the concat prefix.
            bundle.putString("path", models.get(getAdapterPosition()).getBase_path());
            Log.d("pathmulti", models.get(getAdapterPosition()).getBase_path());
            Listofmusicfiles listofmusicfiles = new Listofmusicfiles();
            listofmusicfiles.setArguments(bundle);
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // add, not replace, puts the fragment over the current one in R.id.internal, and the
            // "internal" back-stack entry lets Back remove it again.
            ft.add(R.id.internal, listofmusicfiles, xtime).addToBackStack("internal");
            ft.commit();
            Log.d("taglists", String.valueOf(MainActivity.tagslist));


            isfragchanged = true;


        }
    }

    public class AudioTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView txtType;
        CircleImageView imgthumb;
        LinearLayout lnrseek;
        SeekBar seekBar;
        TextView duaration;
        TextView duarationend;
        LinearLayout lnrmain;
        FrameLayout frmdelete;
        PlayPauseView playPauseView;
        RelativeLayout bars;
        ImageView musicicon;

        List<Model> models;
        Context context;
        Typeface face;


        /**
         * All views are looked up once here; the seek bar listener and tint, the row click and the
         * delete frame's dialog are wired once per holder, not on each bind.
         */
        AudioTypeViewHolder(View itemView, List<Model> models, Context context) {
            super(itemView);
            this.txtType = itemView.findViewById(R.id.title);
            this.imgthumb = itemView.findViewById(R.id.imgthumb);
            this.playPauseView = itemView.findViewById(R.id.play_pause_view);


            this.models = models;
            this.context = context;
            lnrseek = itemView.findViewById(R.id.lnrseek);
            seekBar = itemView.findViewById(R.id.songProgressBar);
            duaration = itemView.findViewById(R.id.duaration);
            duarationend = itemView.findViewById(R.id.duarationend);
            lnrmain = itemView.findViewById(R.id.lnrmain);
            frmdelete = itemView.findViewById(R.id.frmdelete);
            bars = itemView.findViewById(R.id.bars);
            musicicon = itemView.findViewById(R.id.musicicon);


            //view holder entire view
            itemView.setOnClickListener(this);

            //seekbar listener and colour
            seekBar.setOnSeekBarChangeListener(this);
            // MULTIPLY tints the seek bar's progress drawable with the seekbarcolo colour.
            seekBar.getProgressDrawable().setColorFilter(
                    new PorterDuffColorFilter(context.getResources().getColor(R.color.seekbarcolo), PorterDuff.Mode.MULTIPLY));

            frmdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A two-button dialog; only the "Delete" handler changes anything, and
                    // "Cancel" just dismisses it.
                    Utilities.DoubleActionDialog(context, "Choose Delete or Cancel", "", "Delete", "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Toast.makeText(mContext, "Deleted", Toast.LENGTH_LONG).show();
                                   try {
                                       // The row's index is saved before the list changes so the
                                       // playingPosition comparison below uses it.
                                       int removed = getAdapterPosition();
                                       // The model is removed whatever File.delete returns.
                                       new File(concat + myList.get(getAdapterPosition()).getBase_path()).delete();
                                       myList.remove(getAdapterPosition());
                                       // notifyDataSetChanged after notifyItemRemoved redraws
                                       // every row, so all row positions are recomputed.
                                       notifyItemRemoved(getAdapterPosition());
                                       notifyDataSetChanged();
                                       Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                                       // Another row's removal leaves the song playing, which
                                       // moves up one row when the removed row was above it.
                                       if (removed != playingPosition) {
                                           // Example: playing 5, removing row 2 gives
                                           // playingPosition 4; removing row 7 leaves it at 5.
                                           if (removed < playingPosition)
                                               playingPosition = playingPosition - 1;
                                           dialog.dismiss();
                                           return;
                                       }
                                       // The playing row's removal plays the entry that moves
                                       // into its place.
                                       mediaPlayer.reset();
                                       updateNonPlayingView(playingHolder);
                                       notifyItemChanged(playingPosition);
                                       try {
                                           // After the removal the same index holds the entry that
                                           // followed; if the removed row was last, get throws
                                           // IndexOutOfBoundsException and the player stays reset
                                           // and silent.
                                           mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                                           mediaPlayer.prepare();
                                           mediaPlayer.start();
                                           Handler hand = new Handler();
                                           // After 500 ms, refreshes the row below playingPosition
                                           // and restarts the adapter-level progress task.
                                           hand.postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   notifyItemChanged(playingPosition + 1);
                                                   updateProgressBar();
                                               }
                                           }, 500);
                                       } catch (IndexOutOfBoundsException | IOException e) {
                                           e.printStackTrace();
                                       }

                                   }
                                   catch (ArrayIndexOutOfBoundsException e){
                                       // An ArrayIndexOutOfBoundsException raised by the steps
                                       // above shows this toast instead of propagating.
                                       Toast.makeText(mContext, "Nothing to Delete !", Toast.LENGTH_LONG).show();
                                   }
                                    dialog.dismiss();

                                }
                            }
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                }
            });

        }


        @Override
        public void onClick(View v) {
            // Records that the last track came from this internal list.
            MainActivity.lastplayedinternalorext = "internal";
            Log.d("lastplayedINTERNAL", MainActivity.lastplayedinternalorext);
            try {
                // Calls changePath on Listofmusicfiles2's adapter and hides that screen's
                // now-playing card; a NullPointerException, for example when those static fields
                // are still null, is swallowed.
                Listofmusicfiles2.adapterRC.changePath();
                if (Listofmusicfiles2.cardplaying.getVisibility() == View.VISIBLE) {
                    Listofmusicfiles2.cardplaying.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {

            }
            // Unlike the block above this is not guarded, so Listofmusicfiles.cardplaying must
            // already be set when a row is clicked.
            if (Listofmusicfiles.cardplaying.getVisibility() == View.VISIBLE) {
                Listofmusicfiles.cardplaying.setVisibility(View.GONE);
            }
            lnrseek.setVisibility(View.VISIBLE);
            lnrmain.setBackgroundColor(context.getResources().getColor(R.color.playing));
            bars.setVisibility(View.VISIBLE);
            musicicon.setVisibility(View.GONE);

            // Example: base path "Music/a.mp3" gives "/storage/emulated/0/Music/a.mp3", and the
            // title becomes the text after the last slash, "a.mp3".
            final String DATASOURCE = concat + models.get(getAdapterPosition()).getBase_path();
            MainActivity.lastplayedsongtitle = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);

            // Clicking the row that is already current toggles pause and resume instead of
            // reloading the file.
            if (getAdapterPosition() == playingPosition) {

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playingHolder.bars.setVisibility(View.GONE);
                    playingHolder.musicicon.setVisibility(View.VISIBLE);
                    if (!playingHolder.playPauseView.isPlay()) {
                        playingHolder.playPauseView.toggle();
                    }
                } else {
                    mediaPlayer.start();
                    playingHolder.bars.setVisibility(View.VISIBLE);
                    playingHolder.musicicon.setVisibility(View.GONE);
                    // Toggled without checking isPlay, so the control flips whatever state it was
                    // showing.
                    playingHolder.playPauseView.toggle();

                    updateProgressBar();
                }
            } else {

                // STOP PLAYING THE LAST SONG - IF PLAYING
                playingPosition = getAdapterPosition();
                // The previous row is reset before reset() so only one row keeps the playing look.
                if (mediaPlayer != null) {
                    if (playingHolder != null) {
                        updateNonPlayingView(playingHolder);
                    }
                    mediaPlayer.reset();
                }
                // START PLAYING
                playingHolder = this;
                startMediaPlayer(DATASOURCE);
                updateProgressBar();
                // Saves the full data source under "MYLABEL", then reads it back into oldlast, the
                // same key onBindViewHolder reads.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("MYLABEL", DATASOURCE).apply();

                oldlast = PreferenceManager.getDefaultSharedPreferences(mContext).getString("MYLABEL", "defaultStringIfNothingFound");
                Log.d("old", oldlast);

                updatePlayingView();


            }
            // Every row click sets these shared buttons' listeners again, replacing the earlier
            // ones; each one then works from the adapter's current playingPosition.
            MainActivity.prevbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no lower bound: from row 0 the index becomes -1, get throws, the
                    // catch prints it, and the player stays reset and silent.
                    playingPosition = playingPosition - 1;
                    mediaPlayer.reset();
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);
                    try {
                        // prepare is the blocking call, so start runs only after the file is ready
                        // or an IOException has been thrown.
                        mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE = concat + myList.get(playingPosition).getBase_path();
                        MainActivity.lastplayedsongtitle = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);
                        try {
                            Listofmusicfiles.title.setText(MainActivity.lastplayedsongtitle);
                        } catch (NullPointerException e) {

                        }
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        Handler hand = new Handler();
                        // Half a second later, redraws the rows and restarts the adapter-level
                        // progress task so the new row shows its seek bar.
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition);
                                notifyDataSetChanged();
                                updateProgressBar();
                            }
                        }, 500);
                    } catch (IndexOutOfBoundsException | IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            MainActivity.nextbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // There is no upper bound: from the last row the index becomes the list size,
                    // get throws, and the catch leaves the player reset and silent.
                    playingPosition = playingPosition + 1;
                    mediaPlayer.reset();
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);
                    try {
                        mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE = concat + myList.get(playingPosition).getBase_path();
                        MainActivity.lastplayedsongtitle = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);
                        try {
                            Listofmusicfiles.title.setText(MainActivity.lastplayedsongtitle);
                        } catch (NullPointerException e) {

                        }
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition);
                                notifyDataSetChanged();
                                updateProgressBar();
                            }
                        }, 500);
                    } catch (IndexOutOfBoundsException | IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            MainActivity.deletbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Deletes the current track's file and model; the entry that moves into
                        // the same index is then played.
                        new File(concat + myList.get(playingPosition).getBase_path()).delete();
                        myList.remove(playingPosition);
                        notifyItemRemoved(playingPosition);

                        Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                        mediaPlayer.reset();
                        updateNonPlayingView(playingHolder);
                        notifyItemChanged(playingPosition);
                        try {
                            mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            Handler hand = new Handler();
                            hand.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(playingPosition + 1);
                                    notifyDataSetChanged();
                                    updateProgressBar();
                                }
                            }, 500);
                        } catch (IndexOutOfBoundsException | IOException e) {
                            e.printStackTrace();
                        }

                    }
                    catch (IndexOutOfBoundsException e){
                        // Shown when playingPosition is -1 or past the end, so get or remove
                        // throws IndexOutOfBoundsException.
                        Toast.makeText(mContext, "Nothing for delete !", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user move playback; progressToTimer turns the bar value into a
            // time using the track's duration.
            if (fromUser) {
                mediaPlayer.seekTo(utils.progressToTimer(progress, mediaPlayer.getDuration()));
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops this holder's own update loop during a drag so it does not move the thumb
            // under the finger.
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to where the thumb was released, then starts this holder's update loop again.
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mediaPlayer.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            mediaPlayer.seekTo(currentPosition);
            updateProgressBar();
        }
        //Handlers and runnables for progress of seekbar
        Handler mHandler = new Handler();
        //========================================SEEK BAR THINGS==========================================================
        Utilities utils = new Utilities();
        /**
         * Every 100 ms, reads duration and position, writes both time labels and sets the bar from
         * getProgressPercentage; a NullPointerException ends the loop because the repost is
         * skipped.
         */
        private Runnable mUpdateTimeTask = new Runnable() {
            public void run() {
                try {
                    long totalDuration = mediaPlayer.getDuration();
                    long currentDuration = mediaPlayer.getCurrentPosition();

                    duarationend.setText(utils.milliSecondsToTimer(totalDuration));
                    duaration.setText(utils.milliSecondsToTimer(currentDuration));

                    // Updating progress bar
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);

                    // Run again after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                } catch (NullPointerException e) {

                }
            }
        };

        public void updateProgressBar() {
            // Starts this holder's loop 100 ms after the call.
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
    }


    /**
     * After this, mediaPlayer is null and no row is current; startMediaPlayer is the method here
     * that fetches a player again.
     */
    private void releaseMediaPlayer() {
        if (playingHolder != null) {
            updateNonPlayingView(playingHolder);
        }
        mediaPlayer.release();
        mediaPlayer = null;
        playingPosition = -1;

    }

    private void startMediaPlayer(final String PATHSOURCE) {

        try {
            // Fetching the instance again covers the case where releaseMediaPlayer has set the
            // field to null.
            mediaPlayer = MediaPlayerSingleton.getInstance();
            mediaPlayer.setDataSource(PATHSOURCE);
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // Embedded art is read from the file, and decoded only when it has more than one byte.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(mContext, Uri.parse(PATHSOURCE));
            byte[] rawArt;
            rawArt = mmr.getEmbeddedPicture();
            mmr.release();
            // if rawArt is null then no cover art is embedded in the file or is not
            // recognized as such.
            if (null != rawArt && rawArt.length > 1) {
                BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
            }
            // On IOException the stack trace is printed and the completion listener below is still
            // attached.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Chooses the next track when one finishes: shuffle is checked first, then repeat,
        // otherwise the next row; both preferences are read again each time.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {

                isrepeat = PreferenceManager.getDefaultSharedPreferences(mContext).getString("REPEAT", "defaultStringIfNothingFound");
                isshuffle = PreferenceManager.getDefaultSharedPreferences(mContext).getString("SHUFFLE", "defaultStringIfNothingFound");

                if (isshuffle.equals("true")) {
                    Random rng = new Random();
                    // nextInt gives a value from 0 to size-1 and can pick the same row again; an
                    // empty list makes nextInt throw IllegalArgumentException.
                    playingPosition = rng.nextInt(myList.size());
                    mediaPlayer.reset();
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);
                    try {
                        mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE1 = concat + myList.get(playingPosition).getBase_path();
                        MainActivity.lastplayedsongtitle = DATASOURCE1.substring(DATASOURCE1.lastIndexOf("/") + 1);
                        try {
                            Listofmusicfiles.title.setText(MainActivity.lastplayedsongtitle);
                        } catch (NullPointerException e) {

                        }
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition);
                                notifyDataSetChanged();
                                updateProgressBar();
                            }
                        }, 500);
                    } catch (IndexOutOfBoundsException | IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Repeat wraps only from the last row, e.g. with 10 rows, finishing row 9
                    // starts row 0; from any other row the next branch just advances.
                    if (isrepeat.equals("true") && (playingPosition + 1) == myList.size()) {
                        playingPosition = 0;
                        mediaPlayer.reset();
                        updateNonPlayingView(playingHolder);
                        notifyItemChanged(playingPosition);
                        try {
                            mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                            String DATASOURCE1 = concat + myList.get(playingPosition).getBase_path();
                            MainActivity.lastplayedsongtitle = DATASOURCE1.substring(DATASOURCE1.lastIndexOf("/") + 1);
                            try {
                                Listofmusicfiles.title.setText(MainActivity.lastplayedsongtitle);
                            } catch (NullPointerException e) {

                            }
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            Handler hand = new Handler();
                            hand.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(playingPosition);
                                    notifyDataSetChanged();
                                    updateProgressBar();
                                }
                            }, 500);
                        } catch (IndexOutOfBoundsException | IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without repeat, finishing the last row moves the index to the list size;
                        // get then throws, the catch prints it, and playback stops.
                        playingPosition = playingPosition + 1;
                        mediaPlayer.reset();
                        updateNonPlayingView(playingHolder);
                        notifyItemChanged(playingPosition);
                        try {
                            mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                            String DATASOURCE1 = concat + myList.get(playingPosition).getBase_path();
                            MainActivity.lastplayedsongtitle = DATASOURCE1.substring(DATASOURCE1.lastIndexOf("/") + 1);
                            try {
                                Listofmusicfiles.title.setText(MainActivity.lastplayedsongtitle);
                            } catch (NullPointerException e) {

                            }
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            Handler hand = new Handler();
                            hand.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(playingPosition);
                                    notifyDataSetChanged();
                                    updateProgressBar();
                                }
                            }, 500);
                        } catch (IndexOutOfBoundsException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        });

    }

    //========================================SEEK BAR THINGS==========================================================
    private Runnable mUpdateTimeTask = new Runnable() {
        // Adapter-level loop tied to playingHolder: when that holder or the player is null, the
        // NullPointerException skips the repost and the loop ends.
        public void run() {
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                playingHolder.duarationend.setText(utilities2.milliSecondsToTimer(totalDuration));
                playingHolder.duaration.setText(utilities2.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = utilities2.getProgressPercentage(currentDuration, totalDuration);
                playingHolder.seekBar.setProgress(progress);

                // Run again after 100 milliseconds
                mHandler2.postDelayed(this, 100);
            } catch (NullPointerException e) {

            }
        }
    };

    public void updateProgressBar() {
        // Each call posts the task again after 100 ms.
        mHandler2.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false lets the SearchView handle a submitted query itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke filters the search list; this adapter's own rows do not change.
        adapter.filter(newText);
        return false;
    }

    /**
     * Clears the playing row's look and forgets the current index without stopping or resetting
     * the player.
     */
    public void changePath() {
        updateNonPlayingView(playingHolder);
        playingPosition = -1;
    }

}
