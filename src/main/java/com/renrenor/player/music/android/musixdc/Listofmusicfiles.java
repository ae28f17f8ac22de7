/*
 * Lists one folder as rows of audio files and subfolders, keeping only entries that MediaStore
 * holds audio at. The folder lies under either the "ext" root argument or primary storage. With a
 * "showmusicfirst" argument, it also shows a now-playing card bound to MediaPlayerSingleton, with
 * play and pause, a seek bar that a Handler refreshes every 100 ms, and a button that deletes a
 * file named after MainActivity.lastplayedsongtitle. The return button removes the fragment whose
 * tag is last in MainActivity.tagslist. The static fields always point at the views and adapter of
 * the most recently created instance.
 */
package com.renrenor.player.music.android.musixdc;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class Listofmusicfiles extends Fragment implements SeekBar.OnSeekBarChangeListener {
    RecyclerView.LayoutManager manager;
    RecyclerView recyclerView;
    /**
     * Replaced each time a folder is listed, so every instance shares the newest adapter.
     */
    public static MultiViewTypeAdapter adapterRC;
    private TextView pathTextView;
    private File file;
    Bundle bundle;
    /**
     * The listing tests suffixes by index 0 to 9, so the order and count must stay as they are.
     */
    private String[] extension= {".aac",".mp3",".wav",".ogg",".midi", ".3gp", ".mp4", ".m4a", ".amr",".flac"};
    List<Model> modelList;
    public static LinearLayout returnback;

    public static CardView cardplaying;
    public static TextView title;
    CircleImageView circleImageView;
    PlayPauseView play_pause_view;
    SeekBar seekBar;
    /**
     * mediaPlayer, seekBar, title, duration and durationend are assigned only when
     * "showmusicfirst" is present; otherwise they stay null.
     */
    MediaPlayerSingleton mediaPlayer;
    /**
     * Posts to the Looper of the thread that creates the fragment, and mUpdateTimeTask runs on
     * that thread.
     */
    Handler mHandler=new Handler();
    Utilities utils=new Utilities();
    TextView duration,durationend;
    CircleImageView imgthumb;
    ImageView musicicon;
    LinearLayout linearLayoutseek;
    String foldername;
 Animation fab1_show,hide_fab_1;

    RelativeLayout bars;
    FrameLayout frameLayoutdelete;

    public Listofmusicfiles() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_listofmusicfiles, container, false);
        manager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        hide_fab_1 = AnimationUtils.loadAnimation(getActivity(), R.anim.hideanim);
        fab1_show=AnimationUtils.loadAnimation(getActivity(),R.anim.showanim);

        pathTextView = view.findViewById(R.id.path);
        returnback=view.findViewById(R.id.returnback);
        cardplaying=view.findViewById(R.id.cardplaying);

        frameLayoutdelete=view.findViewById(R.id.frmdelete);
        modelList=new ArrayList<Model>();
        bars=view.findViewById(R.id.bars);


        musicicon=view.findViewById(R.id.musicicon);
        imgthumb=view.findViewById(R.id.imgthumb);
        // The fragment must be created with arguments. "path" names the folder, "ext" optionally
        // gives the root, and "showmusicfirst" turns on the card.
        bundle=getArguments();

        if(bundle.getString("showmusicfirst")!=null)
        {
            cardplaying.setVisibility(View.VISIBLE);
            ColorGenerator generator = ColorGenerator.MATERIAL;
// generate random color
            int color1 = generator.getRandomColor();
            // A round 100 by 100 drawable with empty text, so the thumbnail shows only a random
            // material colour.
            TextDrawable ic1 = TextDrawable.builder()
                    .beginConfig()
                    .width(100)
                    .height(100)
                    .endConfig()
                    .round()
                    .build("", color1);
            imgthumb.setImageDrawable(ic1);
            play_pause_view=view.findViewById(R.id.play_pause_view);
            linearLayoutseek=view.findViewById(R.id.lnrseek);
            mediaPlayer=MediaPlayerSingleton.getInstance();
            title=view.findViewById(R.id.title);
            duration=view.findViewById(R.id.duaration);
            durationend=view.findViewById(R.id.duarationend);

            title.setText(MainActivity.lastplayedsongtitle);
            seekBar=view.findViewById(R.id.songProgressBar);
            seekBar.setOnSeekBarChangeListener(this);
            // MULTIPLY tints the progress drawable with the seekbarcolo colour.
            seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.seekbarcolo), PorterDuff.Mode.MULTIPLY));


            // Only an already playing track shows the seek row, starts polling and flips the
            // button once to its playing look. Otherwise the seek row stays hidden and no polling
            // starts.
            if(mediaPlayer.isPlaying())
            {
                linearLayoutseek.setVisibility(View.VISIBLE);
            updateProgressBar();
            play_pause_view.toggle();
            play_pause_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch follows the button's own state rather than the player's. Each
                    // click toggles the button again, so button and player stay in step, and the
                    // bars and musicicon views swap to match.
                    if(!play_pause_view.isPlay())
                    {
                        play_pause_view.toggle();
                        mediaPlayer.pause();
                        bars.setVisibility(View.GONE);
                        musicicon.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        mediaPlayer.start();
                        play_pause_view.toggle();
                        bars.setVisibility(View.VISIBLE);
                        musicicon.setVisibility(View.GONE);

                    }
                }
            });
            }
            else
                linearLayoutseek.setVisibility(View.GONE);
        }

        else
            cardplaying.setVisibility(View.GONE);



        // With "ext", the listed folder lies under that root. Otherwise it lies under primary
        // storage, and only in that case is the path label set.
        if(bundle.getString("ext")!=null)
        {
            String root_sd = bundle.getString("ext");
            file = new File(root_sd);
        }
        else {
            String root_sd = Environment.getExternalStorageDirectory().toString();
            file = new File(root_sd);
           // For path "Music" the label reads "..Music".
           pathTextView.setText(".." + bundle.getString("path"));
        }
        returnback.setVisibility(View.VISIBLE);

        try {
            foldername = bundle.getString("path");
            MainActivity.foldertoshow = foldername;
        } catch (NullPointerException e) {}

        frameLayoutdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete target is the listed folder joined with
                // MainActivity.lastplayedsongtitle.
                final  String filetodelte= file.getPath()+"/"+MainActivity.lastplayedsongtitle;

                Utilities.DoubleActionDialog(getActivity(), "Choose Delete or Cancel", "", "Delete", "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                try {


                                    File truetodelete=new File(filetodelte);
                                    // A file that can't be deleted keeps its card and playback.
                                    if (!truetodelete.delete()) {
                                        Toast.makeText(getActivity(),"Nothing to Delete !",Toast.LENGTH_LONG).show();
                                        dialogInterface.dismiss();
                                        return;
                                    }
                                    Toast.makeText(getActivity(),"Deleted",Toast.LENGTH_SHORT).show();
                                    cardplaying.setVisibility(View.GONE);
                                    // The card is hidden and playback stopped only after a
                                    // successful delete.
                                    mediaPlayer.stop();
                                }
                                catch (ArrayIndexOutOfBoundsException e){
                                    Toast.makeText(getActivity(),"Nothing to Delete !",Toast.LENGTH_LONG).show();
                                }
                                dialogInterface.dismiss();

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                );
            }
        });
        // "path" must be present, since a null child name makes the File constructor throw. A
        // missing path is not a file either, so it enters this branch and lists nothing.
        if(!new File(file,foldername).isFile())
        {
            file = new File(file,foldername);
            File[] list = file.listFiles(new MainActivity.AudioFilter());
            // A folder that is gone or unreadable gives no list, and so no rows.
            for (int i = 0; list != null && i < list.length; i++) {
                String name = list[i].getName();
                int filescount = getAudioFileCount(list[i].getAbsolutePath());
                if (filescount != 0) {
                    if (name.toLowerCase().endsWith(extension[0]) || name.toLowerCase().endsWith(extension[1]) || name.toLowerCase().endsWith(extension[2]) ||
                            name.toLowerCase().endsWith(extension[3]) || name.toLowerCase().endsWith(extension[4]) ||
                            name.toLowerCase().endsWith(extension[5]) || name.toLowerCase().endsWith(extension[6]) || name.toLowerCase().endsWith(extension[7])
                            || name.toLowerCase().endsWith(extension[8]) || name.toLowerCase().endsWith(extension[9])) {
                        // The third argument is the path relative to the root, such as
                        // "Music/song.mp3". The last is the index in the unfiltered list, so
                        // dropped entries leave gaps.
                        modelList.add(new Model(1, name, foldername + "/" + name, false, i));
                    } else
                        modelList.add(new Model(0, name, foldername + "/" + name, false, i));
                }
            }
            adapterRC=new MultiViewTypeAdapter(modelList,getActivity());
            recyclerView.setAdapter(adapterRC);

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


            returnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is hidden before the fragment is removed.
                    if(cardplaying.getVisibility()==View.VISIBLE)
                    {
                        cardplaying.setVisibility(View.GONE);
                    }
                    // This assumes the last tag in MainActivity.tagslist belongs to a
                    // Listofmusicfiles. An empty tag list makes get throw. commit throws if the
                    // activity has already saved its state.
                    Listofmusicfiles fragment = (Listofmusicfiles) getActivity().getSupportFragmentManager().findFragmentByTag(MainActivity.tagslist.get((MainActivity.tagslist.size())-1));
                    android.support.v4.app.FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(fragment).commit();
                    // remove(Object) drops the first equal string, so with duplicate tags an
                    // earlier entry is removed and the last one stays.
                    MainActivity.tagslist.remove(MainActivity.tagslist.get(MainActivity.tagslist.size()-1));
                    Log.d("taglistsinlist1",String.valueOf(MainActivity.tagslist));
                }
            });
        }
        return view;
    }

    private int getAudioFileCount(String dirPath) {
        int count = 0;
        String selection = MediaStore.Audio.Media.DATA + " like ?";
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        // A folder counts the audio under it, a file its own row.
        String[] selectionArgs = new String[]{dirPath + (new File(dirPath).isDirectory() ? "/%" : "")};
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek here. Programmatic setProgress from the update task reports
        // fromUser as false, so it causes no feedback seek. The progress is converted through
        // utils.progressToTimer, as on release.
        if (fromUser) {
            mediaPlayer.seekTo(utils.progressToTimer(progress, mediaPlayer.getDuration()));
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during a drag, so the task's setProgress does not move the thumb under the
        // finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The removal is repeated before a single new chain is started, so the release never
        // leaves two chains running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        mediaPlayer.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The update chain ends with the views it writes to.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    public void updateProgressBar() {
        // Each call queues another chain, and the first tick comes after 100 ms.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Each run reads the duration and position, fills both labels and the bar, then reposts
     * itself. If a NullPointerException is raised, the repost is skipped and the chain ends.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                durationend.setText(utils.milliSecondsToTimer(totalDuration));
                duration.setText(utils.milliSecondsToTimer(currentDuration));

                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                // Running this task again after 100 milliseconds

                mHandler.postDelayed(this, 100);
            }
            catch (NullPointerException e)
            {

            }
        }
    };

}
