/*
 * Hosts the player's main screen: once storage permission is granted it builds a two-tab pager,
 * with internal storage at index 0 and the external card at index 1, and wires the toolbar buttons
 * for search, about, repeat and shuffle. Much of its state lives in public static fields, so other
 * screens and fragments can reach the views, the last played song and the two tag stacks of folder
 * fragments. The floating button reads the last played path from default shared preferences,
 * clears the folder stack of the matching tab, pushes one folder fragment per path level and then
 * selects that tab. The back key pops those stacks through the fragments' own returnback views
 * before finishing.
 */
package com.renrenor.player.music.android.musixdc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private static TabLayout tabLayout;
    public static MyListView list;
    public static SearchView editsearch;
    public static ImageView searchbt;
    public static ImageView deletbt;
    public static ImageView shufflebt;
    public static ImageView prevbt;
    public static ImageView nextbt;
    ImageView repeatbt;
    /**
     * isrepeat and isshuffle mirror the "REPEAT" and "SHUFFLE" preferences; both start false,
     * matching the "false" values onCreate writes on each creation, so the button state and the
     * stored values begin in step.
     */
    boolean isrepeat = false;
    boolean isshuffle = false;
    public static ImageView backiconmain;
    /**
     * Tracks whether the search field and result list are shown; the search button flips it and
     * onBackPressed resets it whenever it hides those views.
     */
    boolean isclickshowhidesearch = false;
    public static TextView maintitletoolbar;
    public static ImageView about;
    public static String lastplayedsongtitle;
    public static String lastplayedsongtitleext;
    /**
     * Chooses the floating button's branch: "internal" or "external"; any other value does
     * nothing, and null makes equals throw, which the handler turns into the "No Song Played"
     * toast.
     */
    public static String lastplayedinternalorext;
    /**
     * Prefix removed from the saved song path in the external branch so the rest splits into
     * folder levels relative to the card; it is also given to each external folder fragment as its
     * "ext" argument.
     */
    public static String concatofmemorycard;
    /**
     * Fragment tags of the folder fragments added to the internal container, oldest first;
     * onBackPressed treats an empty list as the tab showing its root and finishes instead of
     * stepping back.
     */
    public static ArrayList<String> tagslist = new ArrayList<String>();
    /**
     * Same stack for the external container; when it is empty, Back switches to tab 0 instead of
     * finishing.
     */
    public static ArrayList<String> tagslist2 = new ArrayList<String>();
    public static int mybackstackown;
    public boolean firststart = false;
    /**
     * foldertoshow and foldertoshowext are only tested against null here, as a gate for rebuilding
     * the matching tab.
     */
    public static String foldertoshow;
    public static String foldertoshowext;
    public static Activity instance;
    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so
        // compat widgets can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Built in onCreate and handed to TedPermission; the pager and tabs are set up only from its
     * granted callback.
     */
    PermissionListener permissionlistener;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These views are kept in static fields, so any class reading them sees the views of the
        // most recently created MainActivity.
        list = findViewById(R.id.listview);
        editsearch = findViewById(R.id.search);
        searchbt =  findViewById(R.id.searchbt);
        shufflebt = findViewById(R.id.shufflebt);
        backiconmain = findViewById(R.id.backiconmain);
        maintitletoolbar = findViewById(R.id.maintitletoolbar);
        about = findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, InformationPageActivity.class);
                startActivity(intent);

            }
        });
        maintitletoolbar.setText("musicly");
        searchbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the search field and the result list together, so the two are
                // shown or hidden as a pair.
                if (isclickshowhidesearch) {
                    editsearch.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    isclickshowhidesearch = false;
                }
                else {
                    editsearch.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    isclickshowhidesearch = true;
                }
            }
        });

        // Assigned before any pager exists; tabs only appear once the granted callback links it to
        // the pager.
        tabLayout = findViewById(R.id.tabs);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        try {
                            if (lastplayedinternalorext.equals("internal")&& foldertoshow!= null) {

                                Log.d("lastplayedinmain", lastplayedinternalorext);

                                // The path saved under "MYLABEL"; when nothing was saved, the
                                // default text has no slash, splits into one part, and the rebuild
                                // loop below adds no fragment.
                                String oldsong = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("MYLABEL", "defaultStringIfNothingFound");

                                // Stripping the internal storage root leaves folders relative to
                                // it. Example: "/storage/emulated/0/Music/Rock/a.mp3" becomes
                                // "Music/Rock/a.mp3", which splits into ["Music", "Rock",
                                // "a.mp3"], length 3.
                                oldsong = oldsong.replace("/storage/emulated/0/", "");

                                Log.d("oldsong:-", oldsong);
                                String[] parts = oldsong.split("/");
                                Log.d("oldsonglenght", String.valueOf(parts.length));
                                String finalpath = null;

                                        // When the internal list's now-playing card is visible,
                                        // the stack is left untouched and only tab 0 is selected.
                                        if (Listofmusicfiles.cardplaying.getVisibility()== View.VISIBLE) {
                                            Handler handler1 = new Handler();
                                            handler1.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MainActivity.tabLayout.getTabAt(0).select();
                                                }
                                            }, 100);
                                        }
                                else {
                                            Log.d("goingtoreplace1", "goingtoreoplce1");
                                            // Remove every folder fragment opened so far
                                            for (int i = tagslist.size()-1; i >= 0; i--) {

                                        // The loop runs from the end and each pass removes the
                                        // last tag, so tagslist.size() - 1 equals i and fragments
                                        // go newest first; each removal is its own committed
                                        // transaction and the list ends empty.
                                        Listofmusicfiles fragment = (Listofmusicfiles) getSupportFragmentManager().findFragmentByTag(tagslist.get(tagslist.size() - 1));
                                                FragmentTransaction removefts = getSupportFragmentManager().beginTransaction();
                                                removefts.remove(fragment).commit();

                                        tagslist.remove(i);

                                        Log.d("taglistsFORTAG", String.valueOf(tagslist));
                                    }
                                  // Reopen one folder fragment per level of the last played song's path
                                  try {
                                      // The loop stops before the last part, the file name, so one
                                      // fragment is added per folder. With the three parts above,
                                      // i = 0 gives "Music" and i = 1 gives "Music/Rock".
                                      for (int i = 0; i < parts.length - 1; i++) {


                                          Log.d("old" + i, parts[i]);
                                          if (i == 0) {
                                              finalpath = parts[i];
                                              Log.d("finlapath", finalpath);
                                          } else {

                                              finalpath = finalpath + "/" + parts[i];
                                              Log.d("finlapath", finalpath);
                                          }
                                          String musicyes = null;
                                          // Only the deepest folder, i = 1 for three parts, gets
                                          // "showmusicfirst" set to "musicyes"; shallower levels
                                          // pass null.
                                          if (i == parts.length - 2) {
                                              musicyes = "musicyes";
                                          }
                                          Calendar calOne2 = Calendar.getInstance();
                                          Random rand = new Random();

                                          int ranNum = rand.nextInt(500);
                                          // The tag is the current time in milliseconds with a
                                          // random number from 0 to 499 appended as text, e.g.
                                          // 1000 and 42 give "100042", so fragments made in the
                                          // same millisecond usually get different tags.
                                          String xtime = String.valueOf(calOne2.getTimeInMillis()) + String.valueOf(ranNum);

                                          // The tag is recorded before the commit, so tagslist
                                          // keeps the same order as the fragments pushed onto the
                                          // container.
                                          tagslist.add(xtime);
                                          Bundle bundle = new Bundle();
                                          bundle.putString("path", finalpath);
                                          bundle.putString("showmusicfirst", musicyes);
                                          Listofmusicfiles listofmusicfilesfragment = new Listofmusicfiles();
                                          listofmusicfilesfragment.setArguments(bundle);

                                          FragmentManager manager = MainActivity.this.getSupportFragmentManager();
                                          FragmentTransaction transaction = manager.beginTransaction();
                                          // Each level is added on top of the previous one in
                                          // R.id.internal and recorded on the back stack under the
                                          // name "internal".
                                          transaction.add(R.id.internal, listofmusicfilesfragment, xtime).addToBackStack("internal");
                                          transaction.commit();
                                          Log.d("taglistsafteradded", String.valueOf(tagslist));


                                      }
                                  }catch (NullPointerException ex)
                                  {

                                  }

                                    // A NullPointerException inside the loop is swallowed and
                                    // leaves the levels added so far in place; either way tab 0 is
                                    // selected 100 ms later on the main thread, queued after the
                                    // commits above.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.tabLayout.getTabAt(0).select();
                                        }
                                    }, 100);

                                }
                            }
                            else if (lastplayedinternalorext.equals("external") &&foldertoshowext!=null)
                            {

                                // Repeats the internal branch with the card prefix, tagslist2, the
                                // R.id.externalfrag container, the "external" back stack name and
                                // tab 1.
                                Log.d("lastplayedinmain", lastplayedinternalorext);

                                String oldsongext = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("MYLABEL", "defaultStringIfNothingFound");
                                // Example: with concatofmemorycard "/storage/CARD/" and a saved
                                // "/storage/CARD/Songs/b.mp3", the result is "Songs/b.mp3", parts
                                // ["Songs", "b.mp3"], so a single fragment for "Songs" is added
                                // and marked "musicyes". A null prefix makes replace throw and
                                // ends in the toast.
                                oldsongext = oldsongext.replace(MainActivity.concatofmemorycard, "");

                                Log.d("oldsongext:-", oldsongext);
                                String[] parts = oldsongext.split("/");
                                Log.d("oldsonglenghtext", String.valueOf(parts.length));
                                String finalpath = null;

                                // When the external list's now-playing card is visible, only tab 1
                                // is selected.
                                if (Listofmusicfiles2.cardplaying.getVisibility()== View.VISIBLE) {
                                    Handler handler2 = new Handler();
                                    handler2.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.tabLayout.getTabAt(1).select();
                                        }
                                    },100);
                                }
                                else {
                                    Log.d("goingtoreplace2", "goingtoreoplce");

                                    for (int i = tagslist2.size()-1; i >= 0; i--) {
                                        // As in the internal branch, each pass takes the last tag,
                                        // which is at index i.
                                        Listofmusicfiles2 fragment = (Listofmusicfiles2) getSupportFragmentManager()
                                                .findFragmentByTag(tagslist2.get(tagslist2.size() - 1));
                                        FragmentTransaction removefts = getSupportFragmentManager().beginTransaction();
                                        removefts.remove(fragment).commit();
                                        tagslist2.remove(i);
                                        Log.d("taglistsFORTAGEXT>>", String.valueOf(tagslist2));
                                    }
                                  try {
                                      for (int i = 0; i < parts.length - 1; i++) {


                                          Log.d("oldext" + i, parts[i]);
                                          if (i == 0) {
                                              finalpath = parts[i];
                                              Log.d("finlapathext", finalpath);
                                          } else {

                                              finalpath = finalpath + "/" + parts[i];
                                              Log.d("finlapathext", finalpath);
                                          }
                                          String musicyes = null;
                                          if (i == parts.length - 2) {
                                              musicyes = "musicyes";
                                          }
                                          Calendar calOne2 = Calendar.getInstance();
                                          Random rand = new Random();

                                          int ranNum = rand.nextInt(500);
                                          String xtime = String.valueOf(calOne2.getTimeInMillis()) + String.valueOf(ranNum);

                                          tagslist2.add(xtime);
                                          Bundle bundle = new Bundle();
                                          bundle.putString("path", finalpath);
                                          bundle.putString("showmusicfirst", musicyes);
                                          // Only external fragments also receive the card prefix,
                                          // under "ext".
                                          bundle.putString("ext", concatofmemorycard);
                                          Listofmusicfiles2 listofmusicfilesfragment = new Listofmusicfiles2();
                                          listofmusicfilesfragment.setArguments(bundle);

                                          FragmentManager manager = MainActivity.this.getSupportFragmentManager();
                                          FragmentTransaction transaction = manager.beginTransaction();
                                          transaction.add(R.id.externalfrag, listofmusicfilesfragment, xtime).addToBackStack("external");
                                          transaction.commit();
                                          Log.d("taglists2afteradded", String.valueOf(tagslist2));


                                      }
                                  }catch (NullPointerException ex)
                                  {

                                  }

                                    Handler handler2 = new Handler();
                                    handler2.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.tabLayout.getTabAt(1).select();
                                        }
                                    },100);

                                }

                        }
                    } catch (NullPointerException e) {
                            // Reached on any NullPointerException in either branch, including a
                            // null lastplayedinternalorext or a null static view of a folder
                            // fragment.
                            Toast.makeText(getApplicationContext(), "No Song Played .. ", Toast.LENGTH_LONG).show();


                }
            }
        });

        MainActivity.instance = this;

        repeatbt =  findViewById(R.id.repeatbt);
        prevbt =  findViewById(R.id.previbt);
        nextbt = findViewById(R.id.nextbt);
        deletbt = findViewById(R.id.deletbt);

        // Granted builds the pager and attaches the tabs; denied shows the denied list and
        // finishes, so the screen closes without storage access.
        permissionlistener = new PermissionListener()
        {
            @Override
            public void onPermissionGranted()
            {
                // The pager is looked up only here, so viewPager stays null until permission is
                // granted.
                viewPager = findViewById(R.id.viewpager);
                setupViewPager(viewPager);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions)
            {

                Toast.makeText(MainActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        // Requests both storage permissions; the result arrives through permissionlistener, and on
        // denial the library shows the given message pointing to the settings screen.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();



        // Stored as the strings "true" and "false", not as booleans, so readers of these keys get
        // strings.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("REPEAT","false").apply();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("SHUFFLE","false").apply();

        repeatbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off to on tints the icon black, shows the customtoastrepeat layout and stores
                // "true"; on to off tints it white, stores "false" and shows customnexttoast. The
                // tint is the only visible sign of the mode.
                if (!isrepeat) {
                    DrawableCompat.setTint(repeatbt.getDrawable(), ContextCompat.getColor(MainActivity.this, R.color.black));
                    isrepeat = true;
                     // The toast carries only an inflated layout; no text is set on it.
                     Toast toast =new Toast(MainActivity.this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater inflaterrepeat = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflaterrepeat.inflate(R.layout.customtoastrepeat , null);
                    toast.setView(view);
                    toast.show();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("REPEAT","true").apply();
                }
                else
                {
                    isrepeat = false;
                    DrawableCompat.setTint(repeatbt.getDrawable(), ContextCompat.getColor(MainActivity.this, R.color.white));
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("REPEAT","false").apply();

                    Toast   toast =new Toast(MainActivity.this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater inflaterrepeat = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflaterrepeat.inflate(R.layout.customnexttoast , null);
                    toast.setView(view);
                    toast.show();

                }


            }
        });
        shufflebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the repeat pattern with the "SHUFFLE" key and the customshuffletrue and
                // customshufflfalse layouts.
                if (!isshuffle) {
                    DrawableCompat.setTint(shufflebt.getDrawable(), ContextCompat.getColor(MainActivity.this, R.color.black));
                    isshuffle = true;

                    Toast toast =new Toast(MainActivity.this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater inflaterrepeat = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflaterrepeat.inflate(R.layout.customshuffletrue , null);
                    toast.setView(view);
                    toast.show();

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("SHUFFLE","true").apply();
                }
                else
                {
                    isshuffle = false;
                    DrawableCompat.setTint(shufflebt.getDrawable(), ContextCompat.getColor(MainActivity.this, R.color.white));
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("SHUFFLE","false").apply();

                    Toast toast =new Toast(MainActivity.this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater inflaterrepeat = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflaterrepeat.inflate(R.layout.customshufflfalse , null);
                    toast.setView(view);
                    toast.show();
                }
            }
        });


    }

    /**
     * Tab order follows the addFragment calls: Internalfrag becomes index 0 and Externalfrag index
     * 1, the indices the floating button and onBackPressed select.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Internalfrag(), "Internal");
        adapter.addFragment(new Externalfrag(), "External");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds fragments and titles in two parallel lists; addFragment appends to both, so index n of
     * one matches index n of the other and getCount covers both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter{
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The extensions are lowercase and names are lowercased before matching, so "SONG.MP3" matches
     * ".mp3".
     */
    static class AudioFilter implements FileFilter {
        private String[] extension = {".aac", ".mp3", ".wav", ".ogg", ".midi", ".3gp", ".mp4", ".m4a", ".amr", ".flac"};

        // Visible files and folders pass; anything else passes only with an audio extension
        @Override
        public boolean accept(File pathname) {
            boolean accepted = true;
            // A visible file or folder skips this block and is accepted. A hidden file ".a.FLAC"
            // lowercases to ".a.flac", matches ".flac" and is accepted; a hidden folder ".cache"
            // matches nothing and is rejected.
            if ((!pathname.isDirectory() && !pathname.isFile()) || pathname.isHidden()) {
                for (String ext : extension) {
                    if (pathname.getName().toLowerCase().endsWith(ext)) {
                        return accepted;
                    }
                }
                accepted = false;
            }
            return accepted;
        }
    }

    @Override
    public void onBackPressed() {

        // An open search panel takes priority: Back hides the field and list and resets the toggle
        // flag without touching either folder stack.
        if(editsearch.getVisibility()== View.VISIBLE){
            list.setVisibility(View.GONE);
            editsearch.setVisibility(View.GONE);
            isclickshowhidesearch = false;

        }
       else{

        // Positions other than 0 and 1, such as -1 when no tab exists before permission is
        // granted, do nothing. On tab 0 an empty stack clears both static tag lists, so none carry
        // over to a later MainActivity in the same process, then finishes.
        if (tabLayout.getSelectedTabPosition() == 0) {
            if(tagslist.isEmpty()){
                try {
                    tagslist2.clear();
                    tagslist.clear();
                }catch (NullPointerException ex)
                {

                }
                finish();
            }
            else {
                // Otherwise the step back is handed to the folder fragment by simulating a click
                // on its static returnback view.
                Listofmusicfiles.returnback.performClick();
            }
        }
        else if (tabLayout.getSelectedTabPosition() == 1) {
            // An empty external stack switches to tab 0 rather than closing, so the app closes
            // only from tab 0.
            if(tagslist2.isEmpty()){
                tabLayout.getTabAt(0).select();
            }
            else {
                Listofmusicfiles2.returnback.performClick();
            }
        }

    }

}
}
