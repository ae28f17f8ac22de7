/*
 * Shows the folders and audio files of a secondary storage volume as a RecyclerView of folder rows
 * (type 0) and audio rows (type 1), and plays the audio through the shared MediaPlayerSingleton.
 * Creating a holder also finds the volume root and stores it in the static concat, which is put in
 * front of every Model base path before it is played, deleted or opened, and it attaches a
 * filterable ListViewAdapter to MainActivity's search box. Clicking a folder row stacks a
 * Listofmusicfiles2 fragment. Clicking an audio row starts or toggles playback, records the row in
 * playingPosition and playingHolder, and rebinds MainActivity's delete, previous and next buttons
 * to this list. Progress runnables repost themselves every 100 ms until a null field ends them,
 * and the completion listener picks the next row from the SHUFFLE and REPEAT preferences.
 */
package com.renrenor.player.music.android.musixdc;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MultiViewTypeAdapter2forext extends RecyclerView.Adapter implements SearchView.OnQueryTextListener {
    /**
     * modelslist and adapter are static, so the search listener and MainActivity's list share the
     * latest pair. onCreateViewHolder reassigns both each time a holder is created.
     */
    public static List<Model> modelslist = new ArrayList<>();
    public static ListViewAdapter adapter;
    /**
     * Message code queued on uiUpdateHandler while a row plays and removed when it stops or is
     * reset.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Root of the secondary volume with a trailing slash, found in onCreateViewHolder. It is
     * static, so every instance and holder prefixes base paths with the last root found, and it
     * stays null until some volume matches.
     */
    private static String concat;
    Context mContext;
    public List<Model> myList;
    int total_types;
    /**
     * Last path saved under the MYLABEL preference, read again on each audio bind and after each
     * new track starts from a click.
     */
    public String oldlast;
    Context context;
    private boolean fabStateVolume = false;
    Handler uiUpdateHandler;
    /**
     * Row view of the current track, or null after it is recycled. The outer progress task writes
     * to it and stops once it is null.
     */
    private AudioTypeViewHolder playingHolder;
    private MediaPlayerSingleton mediaPlayer;
    /**
     * Adapter index of the current track, or -1 when there is none. Prev, next, delete and
     * completion all move playback by changing this index and then reading myList at it.
     */
    private int playingPosition;
    boolean isfragchanged = false;
    Handler mHandler2 = new Handler();

    Utilities utilities2 = new Utilities();
    /**
     * Preference strings read again at each completion; only the exact value "true" turns a mode
     * on.
     */
    String isrepeat = "false";
    String isshuffle = "false";
    /**
     * Outer progress loop: it reads the player's duration and position, shows both as timer text
     * on playingHolder, and sets the seek bar from their percentage.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                playingHolder.duarationend.setText(utilities2.milliSecondsToTimer(totalDuration));
                playingHolder.duaration.setText(utilities2.milliSecondsToTimer(currentDuration));

                int progress = utilities2.getProgressPercentage(currentDuration, totalDuration);
                playingHolder.seekBar.setProgress(progress);
                // Reposting itself makes a 100 ms loop. Each updateProgressBar call posts one more
                // run of this same object.
                mHandler2.postDelayed(this, 100);
            } catch (NullPointerException e) {
            }


        }
    };

    /**
     * data is kept by reference, so rows removed by the holders also disappear from the caller's
     * list. total_types records the size at construction only.
     */
    public MultiViewTypeAdapter2forext(List<Model> data, Context context) {
        this.myList = data;
        this.mContext = context;
        this.mediaPlayer = MediaPlayerSingleton.getInstance();
        this.playingPosition = -1;
        total_types = myList.size();
        this.uiUpdateHandler = new Handler();
    }


    /**
     * The annotation matches Environment.isExternalStorageRemovable(File), which needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //listviewci görünen filtrelenebilir liste
        RecyclerView.ViewHolder holder = null;

        // Runs on every holder creation: the search list is rebuilt over myList, and this adapter
        // becomes the search box listener, replacing any earlier one.
        modelslist = myList;
        adapter = new ListViewAdapter(mContext, modelslist);
        MainActivity.list.setAdapter(adapter);
        MainActivity.editsearch.setOnQueryTextListener(this);
        // External sdcard location
        ArrayList<File> extStorages = new ArrayList<>();
        // getExternalFilesDirs returns one app folder per storage volume with the primary volume
        // first, so removing index 0 leaves only the secondary volumes.
        extStorages.addAll(Arrays.asList( mContext.getExternalFilesDirs(null)));
        extStorages.remove(0);
        String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
        for( int i = 0; i < extStorages.size(); i++ ) {
            // A volume that is not available is listed as null and skipped.
            if (extStorages.get(i) == null)
                continue;
            // Cutting at "/Android" gives the volume root. For example,
            // "/storage/sdcard1/Android/data/x/files" yields "/storage/sdcard1", and concat
            // becomes "/storage/sdcard1/".
            String path = extStorages.get(i).getPath().split("/Android")[0];
            // A volume counts when the platform reports it as removable or when its root appears
            // in the SECONDARY_STORAGE variable. With several matches the last one wins; with
            // none, concat keeps its earlier value.
            if (Environment.isExternalStorageRemovable(extStorages.get(i)) ||
                    (secondaryStoragePath != null && secondaryStoragePath.contains(path))) {
                concat = path+ "/";
                MainActivity.concatofmemorycard = concat;
            }
        }

        // Only view types 0 and 1 get a holder; any other type returns null.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.itemfolder, parent, false);
                holder = new FolderTypeViewholder(view, myList, mContext);
                break;
            case 1:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.itemlayout, parent, false);
                holder = new AudioTypeViewHolder(view2, myList, mContext);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        // Folder rows only get their name. Audio rows get a name and a circle, and the playing row
        // also gets the playing look.
        final Model object = myList.get(listPosition);
        if (object != null) {
            switch (object.type) {
                case 0:
                    ((FolderTypeViewholder) holder).txtType.setText(object.getData());
                    break;
                case 1:
                    oldlast = PreferenceManager.getDefaultSharedPreferences(mContext).getString("MYLABEL", "defaultStringIfNothingFound");
                    ((AudioTypeViewHolder) holder).txtType.setText(object.getData());

                    // A new random color is drawn on every bind, so an audio row's circle can
                    // change color each time it is rebound. The text drawn on it is empty.
                    ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT
                    int color1 = generator.getRandomColor();
                    TextDrawable ic1 = TextDrawable.builder().beginConfig()
                            .width(100)
                            .height(100)
                            .endConfig()
                            .round()
                            .build("", color1);

                    ((AudioTypeViewHolder) holder).imgthumb.setImageDrawable(ic1);

                    // Only the row at playingPosition is styled here and stored as playingHolder,
                    // so the progress task and the button handlers act on whichever view was bound
                    // to that index last.
                    if (listPosition == playingPosition) {
                        playingHolder = (AudioTypeViewHolder) holder;
                        // The seek bar and the progress loop start only while the player runs; a
                        // paused playing row keeps the highlight but gets no updates.
                        if (mediaPlayer.isPlaying()) {
                            updatePlayingView();
                            updateProgressBar();
                        }
                        ((AudioTypeViewHolder) holder).lnrseek.setVisibility(View.VISIBLE);
                        ((AudioTypeViewHolder) holder).lnrmain.setBackgroundColor(mContext.getResources().getColor(R.color.playing));
                        ((AudioTypeViewHolder) holder).bars.setVisibility(View.VISIBLE);
                        ((AudioTypeViewHolder) holder).musicicon.setVisibility(View.GONE);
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
            // With playingPosition at -1, get throws and the catch turns this into a no-op. Only
            // when the recycled holder is the playing row is it reset, and dropped if it is
            // playingHolder. After that, the next tick of mUpdateTimeTask hits a null holder and
            // ends.
            final Model object = myList.get(playingPosition);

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

    /**
     * Returns a row to the idle look: seek bar disabled and at 0, play/pause toggled until
     * isPlay() is true, white background, seek area and bars hidden, music icon shown. A null
     * holder throws inside the try and is caught, so callers can pass playingHolder without
     * checking it.
     */
    private void updateNonPlayingView(AudioTypeViewHolder holder) {
        // Only the current row clears the queued message; resetting any other row leaves it in the
        // queue.
        if (holder == playingHolder) {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
        }
        try {
            holder.seekBar.setEnabled(false);

        holder.seekBar.setProgress(0);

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
     * Precondition: playingHolder is non-null, because only the seek-bar line is guarded. The
     * play/pause view is toggled only when it shows the other state, so a rebind keeps it.
     */
    private void updatePlayingView() {
        try {
        playingHolder.seekBar.setEnabled(true);
        } catch (NullPointerException e) {}



        // While playing, isPlay() ends up false and the row gets the playing look. When paused,
        // isPlay() ends up true and the queued message is removed.
        if (mediaPlayer.isPlaying()) {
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

    /**
     * Ends playback: after release the field is null and playingPosition is -1, so the next row
     * click goes through startMediaPlayer, which fetches the singleton again.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            releaseMediaPlayer();
        }
    }

    /**
     * The row type comes straight from Model.getType. Values other than 0 and 1 map to -1, for
     * which onCreateViewHolder makes no holder.
     */
    @Override
    public int getItemViewType(int position) {
        switch (myList.get(position).getType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Expects the player in its idle state, which callers reach with reset(). setDataSource,
     * prepare and start then run synchronously on the calling thread. An IOException is printed
     * and leaves the player unstarted, but the completion listener below is still attached.
     */
    private void startMediaPlayer(String PATHSOURCE) {
        try {
            mediaPlayer = MediaPlayerSingleton.getInstance();
            mediaPlayer.setDataSource(PATHSOURCE);
            BitmapFactory.Options bfo;

            final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(this.mContext, Uri.parse(PATHSOURCE));
            final byte[] rawArt;


            rawArt = mmr.getEmbeddedPicture();
            mmr.release();
            bfo = new BitmapFactory.Options();

            if (null != rawArt && rawArt.length > 1)
                BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch( IOException e){
            e.printStackTrace();
        }
        // Each row click replaces this listener. Prev, next and delete do not, so the listener
        // attached by the last click also handles tracks those buttons chose later.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {


                // Both preferences are read at every completion, so a change applies from the next
                // track on.
                isrepeat = PreferenceManager.getDefaultSharedPreferences(mContext).getString("REPEAT", "defaultStringIfNothingFound");

                isshuffle = PreferenceManager.getDefaultSharedPreferences(mContext).getString("SHUFFLE", "defaultStringIfNothingFound");

                // Shuffle takes priority over repeat. nextInt(size) can draw any index, the
                // current one included; with 10 rows it gives 0 to 9.
                if(isshuffle.equals("true")) {
                    Random rng = new Random();
                    playingPosition = rng.nextInt(myList.size());

                    // reset must come before setDataSource, which the player accepts only in the
                    // idle state. The old row is then reset, and the new index is rebound so that
                    // its bind records it as playingHolder.
                    mediaPlayer.reset();
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);

                    try {
                        mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE = concat + myList.get(playingPosition).getBase_path();
                        // The shown title is the text after the last slash, so
                        // "/storage/sdcard1/Music/a.mp3" gives "a.mp3". It goes to the static
                        // title view when that view exists.
                        MainActivity.lastplayedsongtitleext = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);

                        try {
                            Listofmusicfiles2.title.setText(MainActivity.lastplayedsongtitleext);
                        } catch (NullPointerException a) {}

                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Half a second later the new row and then the whole list are rebound,
                        // with the player already started, and the outer progress loop is posted
                        // again.
                        final Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition );
                                notifyDataSetChanged();
                                updateProgressBar();
                            }
                        }, 500);

                    } catch (IndexOutOfBoundsException | IOException e) {
                        e.printStackTrace();
                    }
                } else if (isrepeat.equals("true") && playingPosition+1 == myList.size()) {
                    // Repeat on the last item: play the same item again
                    mediaPlayer.reset();
                    // Same steps as the shuffle branch, but playingPosition is left unchanged, so
                    // the last row starts again.
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);

                    try {
                        mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE = concat + myList.get(playingPosition).getBase_path();
                        MainActivity.lastplayedsongtitleext = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);

                        try {
                            Listofmusicfiles2.title.setText(MainActivity.lastplayedsongtitleext);
                        } catch (NullPointerException a) {}
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        final Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition );
                                notifyDataSetChanged();
                                updateProgressBar();
                            }
                        }, 500);

                    } catch (IndexOutOfBoundsException | IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Default case: move one row down. The index changes before the reset, and
                    // updateNonPlayingView still gets the old row because playingHolder has not
                    // moved yet.
                    playingPosition = playingPosition + 1;
                    mediaPlayer.reset();
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);

                    try {
                        mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE = concat + myList.get(playingPosition).getBase_path();
                        MainActivity.lastplayedsongtitleext = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);

                        try {
                            Listofmusicfiles2.title.setText(MainActivity.lastplayedsongtitleext);
                        } catch (NullPointerException a) {}
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        final Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition );
                                notifyDataSetChanged();
                                updateProgressBar();
                            }
                        }, 500);

                    } catch (IndexOutOfBoundsException | IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Posts the outer loop on mHandler2. The audio holder has its own method with this name, and
     * unqualified calls inside the holder reach that one instead.
     */
    public void updateProgressBar() {
        mHandler2.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The row is reset first, while playingHolder is still set. Then the shared player is released
     * and the playback state cleared.
     */
    private void releaseMediaPlayer() {
        if (playingHolder != null) {
            updateNonPlayingView(playingHolder);
        }
        this.mediaPlayer.release();
        this.mediaPlayer = null;
        this.playingPosition = -1;
    }


    /**
     * Deletes the MediaStore row whose DATA column equals the absolute path, and the file itself
     * if it still exists. The result only says whether the file is absent afterwards, so a
     * path that never existed also returns true.
     */
    public static boolean delete(Context context, final File file) {
        // The match is exact, so the path must equal the DATA string MediaStore stored for the
        // file.
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        // Delete the entry from the media database.
        contentResolver.delete(filesUri, where, selectionArgs);

        // If the file is still there, delete the file itself.
        if (file.exists()) {
            file.delete();
        }

        // Returns true when the file is successfully deleted
        return !file.exists();
    }

    /**
     * Returning false lets the SearchView run its default handling on submit.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the static ListViewAdapter, which exists only after onCreateViewHolder has run
        // at least once.
        adapter.filter(newText);
        return false;
    }

    /**
     * Clears this list's playing row and index without touching the player, so the next click on
     * any row here takes the new-track branch of onClick.
     */
    public void changePath () {
        updateNonPlayingView(playingHolder);
        playingPosition = -1;
    }

    /**
     * Folder row: a click pushes a Listofmusicfiles2 fragment for that folder into the
     * externalfrag container.
     */
    public class FolderTypeViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtType;
        List<Model> models;
        Context context;

        public FolderTypeViewholder(View itemView, List<Model> models, Context context) {

            super(itemView);
            this.txtType = itemView.findViewById(R.id.title);
            this.models = models;
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The current time in milliseconds becomes the fragment tag and is appended to
            // MainActivity.tagslist2, so that list and the fragment manager hold the same tag.
            Calendar calendar = Calendar.getInstance();
            String xtime = String.valueOf(calendar.getTimeInMillis());
            MainActivity.tagslist2.add(xtime);

            Bundle bundle = new Bundle();
            bundle.putString("path", models.get(getAdapterPosition()).getBase_path());
            // The volume root is passed under "ext" next to the relative folder path.
            bundle.putString("ext", concat);

           Listofmusicfiles2 listofmusicfiles = new Listofmusicfiles2();
            listofmusicfiles.setArguments(bundle);

            // context must be an AppCompatActivity, or this cast throws ClassCastException.
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // add keeps the current fragment underneath, and addToBackStack lets Back pop the new
            // one.
            ft.add(R.id.externalfrag,listofmusicfiles,xtime).addToBackStack("external");
            ft.commit();
            Log.d("taglists2", String.valueOf(MainActivity.tagslist2));
            isfragchanged = true;
        }


    }

    /**
     * Audio row: a click plays or toggles its file, the delete frame removes it, and the seek bar
     * moves the player.
     */
    public class AudioTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        TextView txtType;
        CircleImageView imgthumb;
        PlayPauseView playPauseView;
        List<Model> models;
        Context context;
        LinearLayout lnrseek;
        SeekBar seekBar;
        TextView duaration;
        TextView duarationend;
        LinearLayout lnrmain;
        FrameLayout frmdelete;
        RelativeLayout bars;
        ImageView musicicon;

        Handler mHandler = new Handler();

        Utilities utils = new Utilities();


        AudioTypeViewHolder(View itemView, List<Model> models, Context context) {
            super(itemView);

            this.txtType = itemView.findViewById(R.id.title);
            this.imgthumb = itemView.findViewById(R.id.imgthumb);
            this.playPauseView = itemView.findViewById(R.id.play_pause_view);
            this.models = models;
            this.context = context;
            this.lnrseek = itemView.findViewById(R.id.lnrseek);
            this.seekBar = itemView.findViewById(R.id.songProgressBar);
            this.duaration = itemView.findViewById(R.id.duaration);
            this.duarationend = itemView.findViewById(R.id.duarationend);
            this.lnrmain = itemView.findViewById(R.id.lnrmain);
            this.frmdelete = itemView.findViewById(R.id.frmdelete);
            this.bars = itemView.findViewById(R.id.bars);
            this.musicicon = itemView.findViewById(R.id.musicicon);

            itemView.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            // MULTIPLY tints the progress drawable with the seekbarcolo color.
            seekBar.getProgressDrawable().setColorFilter(new
                    PorterDuffColorFilter(context.getResources().getColor(R.color.seekbarcolo), PorterDuff.
                    Mode.MULTIPLY));
            // Deletes this row's file after a Delete/Cancel dialog, whether or not the row is
            // playing.
            frmdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utilities.DoubleActionDialog(context, "Choose Delete or Cancel", "", "Delete", "Cancel",

                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The position is taken before removal so it can be
                                        // compared with playingPosition afterwards.
                                        int removed = getAdapterPosition();
                                        final File file2 = new File(concat + myList.get(getAdapterPosition()).getBase_path());

                                        // A file that can't be deleted keeps its row.
                                        if (!Listofmusicfiles2.delete(mContext, file2)) {
                                            Toast.makeText(mContext, "Nothing for delete !", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                            return;
                                        }
                                        // Rows after the removed one move up by one: deleting row
                                        // 2 while row 5 plays leaves the track at row 4.
                                        myList.remove(getAdapterPosition());
                                        notifyItemRemoved(getAdapterPosition());
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();

                                        // Another row's removal leaves the song playing, which
                                        // moves up one row when the removed row was above it.
                                        if (removed != playingPosition) {
                                            if (removed < playingPosition)
                                                playingPosition = playingPosition - 1;
                                            dialog.dismiss();
                                            return;
                                        }
                                        // The playing row itself was deleted. The player is reset,
                                        // and the row that moved into that index, the one that
                                        // followed, starts playing.
                                        mediaPlayer.reset();
                                        updateNonPlayingView(playingHolder);
                                        notifyItemChanged(playingPosition);
                                        try {

                                            mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();
                                            final Handler hand = new Handler();
                                            hand.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This rebinds the row below the new track.
                                                    // updateProgressBar here is the holder's own method,
                                                    // so its loop writes to this holder's views.
                                                    notifyItemChanged(playingPosition + 1);
                                                    updateProgressBar();
                                                }
                                            }, 500);

                                        } catch (IndexOutOfBoundsException | IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        Toast.makeText(mContext, "Nothing for delete !", Toast.LENGTH_LONG).show();
                                    }
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });
                }
            });

        }

        /**
         * Every click first takes the playing look away from the other list, then plays, pauses or
         * resumes this row, then rebinds MainActivity's shared buttons.
         */
        @Override
        public void onClick(View v) {

            // Records that the latest track came from this list.
            MainActivity.lastplayedinternalorext = "external";
            Log.d("lastplayedEXTERNAL", MainActivity.lastplayedinternalorext);

            // Clears the playing row of the list in Listofmusicfiles and hides its card. A
            // NullPointerException from a list that has not been created yet is ignored.
            try{
                Listofmusicfiles.adapterRC.changePath();
                if(Listofmusicfiles.cardplaying.getVisibility() == View.VISIBLE)
                    Listofmusicfiles.cardplaying.setVisibility(View.GONE);
            }
            catch (NullPointerException e){}

            // This check is outside the try, so Listofmusicfiles2.cardplaying must already exist
            // when a row is clicked.
            if(Listofmusicfiles2.cardplaying.getVisibility() == View.VISIBLE)
                Listofmusicfiles2.cardplaying.setVisibility(View.GONE);

            // The row gets the playing look at once, before the branch below chooses between
            // toggling and starting.
            lnrseek.setVisibility(View.VISIBLE);
            lnrmain.setBackgroundColor(context.getResources().getColor(R.color.playing));
            bars.setVisibility(View.VISIBLE);
            musicicon.setVisibility(View.GONE);

            // models is the same list object as myList, passed in when the holder was created.
            final String DATASOURCE = concat+models.get(getAdapterPosition()).getBase_path();

            MainActivity.lastplayedsongtitleext = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);

            // Clicking the playing row toggles between pause and resume without resetting the
            // player.
            if (getAdapterPosition() == playingPosition) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playingHolder.bars.setVisibility(View.GONE);
                    playingHolder.musicicon.setVisibility(View.VISIBLE);
                    // Pausing leaves isPlay() true. Resuming toggles without a check, so it relies
                    // on the pause having left isPlay() true.
                    if (!playingHolder.playPauseView.isPlay()) {
                        playingHolder.playPauseView.toggle();

                    }
                } else {
                    mediaPlayer.start();
                    playingHolder.bars.setVisibility(View.VISIBLE);
                    playingHolder.musicicon.setVisibility(View.GONE);
                    playingHolder.playPauseView.toggle();
                    // This call resolves to the holder's updateProgressBar, whose loop writes to
                    // this row's own views.
                    updateProgressBar();
                }
            } else {
                // The index changes before the old row is reset; the reset reaches the old row
                // through playingHolder, which still points to it.
                playingPosition = getAdapterPosition();
                if (mediaPlayer != null) {
                    if (playingHolder != null) {
                        updateNonPlayingView(playingHolder);
                    }
                    // reset returns the shared player to idle so startMediaPlayer can give it a
                    // new data source.
                    mediaPlayer.reset();
                }
                // playingHolder moves before the start so that updatePlayingView and later
                // completions act on this row.
                playingHolder = this;
                startMediaPlayer(DATASOURCE);
                updateProgressBar();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so reading the value right back returns the new path.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("MYLABEL", DATASOURCE).apply();
                oldlast = PreferenceManager.getDefaultSharedPreferences(mContext).getString("MYLABEL", "defaultStringIfNothingFound");
                Log.d("old", oldlast);
                updatePlayingView();
            }

            // The shared MainActivity buttons get new listeners on every row click, replacing the
            // earlier ones, so they act on this adapter's list and playingPosition.
            MainActivity.deletbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utilities.DoubleActionDialog(context, "Choose Delete or Cancel", "", "Delete", "Cancel",

                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // Deletes the file of the playing track, which need not be
                                        // the row that was clicked.
                                        final File file = new File(concat + myList.get(playingPosition).getBase_path());

                                        // A file that can't be deleted keeps its row and playback.
                                        if (!Listofmusicfiles2.delete(mContext, file)) {
                                            Toast.makeText(mContext, "Nothing for delete !", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                            return;
                                        }
                                        // After removal the following row takes over
                                        // playingPosition, and the steps below play it.
                                        myList.remove(playingPosition);
                                        notifyItemRemoved(playingPosition);
                                        Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                                        mediaPlayer.reset();
                                        updateNonPlayingView(playingHolder);
                                        notifyItemChanged(playingPosition);

                                        try {
                                            mediaPlayer.setDataSource( concat + myList.get(playingPosition).getBase_path());
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();
                                            final Handler hand = new Handler();
                                            hand.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Rebinds the row below the new track and then the
                                                    // whole list, then restarts this holder's progress
                                                    // loop.
                                                    notifyItemChanged(playingPosition + 1);
                                                    notifyDataSetChanged();
                                                    updateProgressBar();
                                                }
                                            }, 500);

                                        } catch (IndexOutOfBoundsException | IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        Toast.makeText(mContext, "Nothing for delete !", Toast.LENGTH_LONG).show();
                                    }
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });
                }
            });

            MainActivity.prevbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Moves back one row. The old row is reset through playingHolder, and the new
                    // index is rebound so its bind takes over playingHolder.
                    playingPosition = playingPosition - 1;
                    mediaPlayer.reset();
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);

                    try{
                        mediaPlayer.setDataSource(concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE = concat + myList.get(playingPosition).getBase_path();
                        MainActivity.lastplayedsongtitleext = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);

                        try {
                            Listofmusicfiles2.title.setText(MainActivity.lastplayedsongtitleext);
                        } catch (NullPointerException a) {}
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        final Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition );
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

                    // Same steps as previous, one row forward.
                    playingPosition = playingPosition + 1;
                    mediaPlayer.reset();
                    updateNonPlayingView(playingHolder);
                    notifyItemChanged(playingPosition);

                    try{
                        mediaPlayer.setDataSource( concat + myList.get(playingPosition).getBase_path());
                        String DATASOURCE = concat + myList.get(playingPosition).getBase_path();
                        MainActivity.lastplayedsongtitleext = DATASOURCE.substring(DATASOURCE.lastIndexOf("/") + 1);

                        try {
                            Listofmusicfiles2.title.setText(MainActivity.lastplayedsongtitleext);
                        } catch (NullPointerException a) {}
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        final Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(playingPosition );
                                notifyDataSetChanged();
                                updateProgressBar();
                            }
                        }, 500);

                    } catch (IndexOutOfBoundsException | IOException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        /**
         * Only a user drag seeks; progress set by the update loops arrives with fromUser false and
         * is ignored.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                  // The bar value is turned into a position through progressToTimer while the
                  // user drags, as when the drag ends.
                  mediaPlayer.seekTo(utils.progressToTimer(progress, mediaPlayer.getDuration()));

            }

        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops this holder's loop during the drag. The name resolves to the holder's
            // runnable, not the adapter's.
            mHandler.removeCallbacks(mUpdateTimeTask);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(mUpdateTimeTask);

            // On release the final bar value is turned into milliseconds, the player seeks there,
            // and this holder's loop restarts.
            int totalDuration = mediaPlayer.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

            mediaPlayer.seekTo(currentPosition);

            updateProgressBar();
        }

        public void updateProgressBar() {
            mHandler.postDelayed(mUpdateTimeTask, 100);

        }

        /**
         * Same loop as the adapter's task, but it writes to this holder's own views instead of to
         * playingHolder.
         */
        private Runnable mUpdateTimeTask = new Runnable() {
            public void run() {
                try {
                    long totalDuration = mediaPlayer.getDuration();
                    long currentDuration = mediaPlayer.getCurrentPosition();

//                  Displaying Total Duration time
                    duarationend.setText(utils.milliSecondsToTimer(totalDuration));
//                  Displaying time completed playing
                    duaration.setText(utils.milliSecondsToTimer(currentDuration));

//                 Updating progress bar
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);

//                   Running this thread after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                } catch (NullPointerException e){}
            }
        };


    }

}
