/*
 * Runs the game as one full-screen landscape activity whose screens are RelativeLayout tabs,
 * switched by changing their visibility. onConfigurationChanged inflates the layout, starts the
 * theme music and plays a splash fade. When the fade ends, checkLocalProfile builds the file and
 * profile managers and shows either the main tab or the profile tab. initLoop starts a one-second
 * timer that advances gameDate, ticks the field and workshop on the timer thread, and refreshes
 * views on the UI thread. The profileFound, fieldLoaded and inventoryLoaded flags decide what is
 * saved on menu, back and pause, and profileFound also controls menu access to tabs.
 */
package eu.valdalin.communism;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public FileManager fileManager;
    public ProfileManager profileManager;
    public JSONObject profile;
    public FieldManager fieldManager;
    public InventoryManager inventoryManager;
    Achievments achievments;
    Field field;
    public ImageView splash;
    public RelativeLayout mainScreen, tabMain, tabSettings, tabAchievments, tabProfile, tabField, tabStore, tabWorkshop;
    public ObjectAnimator fadeIn, fadeOut;
    public AnimatorSet splashScreenAnim, splashToMain;
    public MediaPlayer mediaPlayer;
    public ContextWrapper contextWrapper;
    /**
     * initLoop reads and writes indices 0 to 4, so this array needs at least five integer entries
     * before the timer starts.
     */
    public JSONArray gameDate;
    /**
     * Counts timer ticks, one per second; initLoop never resets it, so it keeps counting across
     * calls.
     */
    public long time;
    /**
     * profileFound is set here only in checkLocalProfile; fieldLoaded and inventoryLoaded start
     * false and guard both the saves and the timer's game updates.
     */
    public boolean profileFound = false, fieldLoaded = false, inventoryLoaded = false;
    public Timer mainLoop;
    public JSONObject inventoryCache;
    public JSONArray fieldCache;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_main);

        splash = (ImageView) findViewById(R.id.splashScreen);
        mainScreen = (RelativeLayout) findViewById(R.id.applicationBody);

        tabMain = (RelativeLayout) findViewById(R.id.tabMain);
        tabSettings = (RelativeLayout) findViewById(R.id.tabSettings);
        tabProfile = (RelativeLayout) findViewById(R.id.tabProfile);
        tabAchievments = (RelativeLayout) findViewById(R.id.tabAchievments);
        tabField = (RelativeLayout) findViewById(R.id.tabField);
        tabStore = (RelativeLayout) findViewById(R.id.tabStore);
        tabWorkshop = (RelativeLayout) findViewById(R.id.tabWorkshop);

        // Every tab starts hidden, and checkLocalProfile picks the one to show once the splash
        // ends.
        tabMain.setVisibility(View.GONE);
        tabSettings.setVisibility(View.GONE);
        tabProfile.setVisibility(View.GONE);
        tabAchievments.setVisibility(View.GONE);
        tabField.setVisibility(View.GONE);
        tabStore.setVisibility(View.GONE);
        tabWorkshop.setVisibility(View.GONE);

        mainScreen.setVisibility(View.GONE);


        // Swipes are handled only on the main tab: up opens the workshop, right the store, left
        // the field and down the achievements, and backPressed returns from each.
        tabMain.setOnTouchListener(new onSwipeTouchListener(getApplicationContext()) {
            public void onSwipeTop() {
                tabMain.setVisibility(View.GONE);
                tabWorkshop.setVisibility(View.VISIBLE);
            }

            public void onSwipeRight() {
                tabMain.setVisibility(View.GONE);
                tabStore.setVisibility(View.VISIBLE);
            }

            public void onSwipeLeft() {
                tabMain.setVisibility(View.GONE);
                tabField.setVisibility(View.VISIBLE);
            }

            public void onSwipeBottom() {
                tabMain.setVisibility(View.GONE);
                tabAchievments.setVisibility(View.VISIBLE);
            }
        });

        // On repeat calls the previous player is released before a new one is created, so the old
        // anthem does not keep playing beside the new one.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.anthem);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });

        // Each completion restarts playback and jumps to 4100 ms, so every loop after the first
        // skips the opening 4.1 seconds.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.start();
                mediaPlayer.seekTo(4100);
            }
        });


        // Splash timing: a 1.5 s fade-in followed by a 4.5 s fade-out, six seconds in all before
        // checkLocalProfile runs.
        fadeIn = ObjectAnimator.ofFloat(splash, "alpha", 0, 1);
        fadeIn.setDuration(1500);

        fadeOut = ObjectAnimator.ofFloat(splash, "alpha", 1, 0);
        fadeOut.setDuration(4500);

        splashScreenAnim = new AnimatorSet();
        splashToMain = new AnimatorSet();
        splashScreenAnim.playSequentially(fadeIn, fadeOut);
        splashScreenAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                splash.setVisibility(View.GONE);
                checkLocalProfile();
            }
        });
        // splashToMain reuses the same fadeIn animator; checkLocalProfile retargets and shortens
        // it before starting this set.
        splashToMain.play(fadeIn);
        splashToMain.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        // The splash sequence restarts on every call, so a configuration change also ends with
        // another checkLocalProfile.
        splash.setVisibility(View.VISIBLE);
        splashScreenAnim.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content view is set. That holds because the
        // layout is only inflated in onConfigurationChanged, called below when the device is
        // already in landscape and otherwise by the rotation to it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The fullscreen and keep-screen-on flags go on the window before any layout is inflated.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            onConfigurationChanged(getResources().getConfiguration());

        }

    /**
     * Called when the splash animation ends. contextWrapper has to be assigned before FileManager
     * is built, because that constructor reads the files directory through it. With profile.dat
     * present, the main tab shows and the profile loads. Without it, the profile tab shows, and
     * menu access to settings and achievements stays blocked.
     */
    public void checkLocalProfile() {
        contextWrapper = new ContextWrapper(getApplicationContext());

        fileManager = new FileManager(this);
        new Profile(this);
        profileManager = new ProfileManager(this);

        profileFound = fileManager.findFile("profile.dat");
        if (profileFound) {
            tabMain.setVisibility(View.VISIBLE);
            profileManager.loadProfile();
        } else {
            Toast.makeText(getApplicationContext(), "Profile not found. Creating...", Toast.LENGTH_SHORT).show();
            tabProfile.setVisibility(View.VISIBLE);
        }

        mainScreen.setVisibility(View.VISIBLE);


        // fadeIn now animates mainScreen's alpha from 0 to 1 over 500 ms. fadeOut is retargeted
        // too, but it is not part of splashToMain.
        fadeIn.setTarget(mainScreen);
        fadeIn.setDuration(500);

        fadeOut.setTarget(mainScreen);
        splashToMain.start();

    }


    /**
     * A Timer runs this task on its own background thread every 1000 ms, with no initial delay.
     * onDestroy cancels only the Timer held in mainLoop, so a second call would leave the first
     * one ticking alongside.
     */
    public void initLoop() {
        final TextView profileGameDate = (TextView) findViewById(R.id.gameDate);
        mainLoop = new Timer();
        mainLoop.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // time is a plain tick counter and is not affected by the date wrapping below.
                time++;
                try {
                    // Each tick adds one to index 4 and carries upward. Index 4 wraps past 59 to
                    // 0, index 3 past 23 to 0, index 2 past 31 to 1, and index 1 past 12 to 1. The
                    // checks run in order, so a carry reaches the next check in the same tick. For
                    // example, [y, 12, 31, 23, 59] becomes [y+1, 1, 1, 0, 0].
                    gameDate.put(4, gameDate.getInt(4) + 1);
                    if (gameDate.getInt(4) > 59) {
                        gameDate.put(4, 0);
                        gameDate.put(3, gameDate.getInt(3) + 1);
                    }
                    if (gameDate.getInt(3) > 23) {
                        gameDate.put(3, 0);
                        gameDate.put(2, gameDate.getInt(2) + 1);
                    }
                    if (gameDate.getInt(2) > 31) {
                        gameDate.put(2, 1);
                        gameDate.put(1, gameDate.getInt(1) + 1);
                    }
                    if (gameDate.getInt(1) > 12) {
                        gameDate.put(1, 1);
                        gameDate.put(0, gameDate.getInt(0) + 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The field and workshop ticks run on the timer thread; only the view updates
                // below go to the UI thread.
                if (fieldLoaded) {
                    fieldManager.updateField();
                }
                if (inventoryLoaded && inventoryManager.workshop!=null) {
                    inventoryManager.workshop.updateWorkshop();
                }
                // View changes have to happen on the UI thread, so the date label and the adapters
                // are refreshed through runOnUiThread. This block uses fieldManager and
                // inventoryManager.workshop without the checks made above, so both must exist
                // before initLoop is called.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        profileGameDate.setText(profileManager.interpretDate(gameDate));
                        fieldManager.adapter.notifyDataSetChanged();
                        inventoryManager.workshop.actionAdapter.notifyDataSetChanged();
                        inventoryManager.workshop.resourceAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Menu and back both save whatever has been loaded first. Menu then continues to the
        // default handling, while back is consumed and sent to backPressed instead of finishing
        // the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (profileFound)
                    profileManager.saveProfile();
                if (fieldLoaded)
                    fieldManager.saveField();
                if (inventoryLoaded)
                    inventoryManager.saveInventory();
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_BACK:
                if (profileFound)
                    profileManager.saveProfile();
                if (fieldLoaded)
                    fieldManager.saveField();
                if (inventoryLoaded)
                    inventoryManager.saveInventory();
                backPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Saving here also covers leaving the app without the menu or back key; the music pauses,
        // and onResume starts it again.
        if (profileFound)
            profileManager.saveProfile();
        if (fieldLoaded)
            fieldManager.saveField();
        if (inventoryLoaded)
            inventoryManager.saveInventory();
        if (mediaPlayer != null)
            mediaPlayer.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling mainLoop stops further ticks, since the Timer thread would otherwise keep
        // calling into managers and views after destruction.
        if (mainLoop != null)
            mainLoop.cancel();
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and achievements open only once a profile exists, and each hides every other
        // tab; exit asks first and finishes the activity only on Yes.
        int id = item.getItemId();

        switch (id) {

            case R.id.action_configuration:
                if (profileFound) {
                    tabMain.setVisibility(View.GONE);
                    tabProfile.setVisibility(View.GONE);
                    tabAchievments.setVisibility(View.GONE);
                    tabField.setVisibility(View.GONE);
                    tabStore.setVisibility(View.GONE);
                    tabWorkshop.setVisibility(View.GONE);
                    tabSettings.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Create profile first.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_achievment:
                if (profileFound) {
                    tabMain.setVisibility(View.GONE);
                    tabProfile.setVisibility(View.GONE);
                    tabSettings.setVisibility(View.GONE);
                    tabField.setVisibility(View.GONE);
                    tabStore.setVisibility(View.GONE);
                    tabWorkshop.setVisibility(View.GONE);
                    tabAchievments.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Create profile first.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_exit:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Please confirm exit?")
                        .setMessage("Are you really sure you want to exit?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        })
                        .setNegativeButton("Keep playing", null)
                        .show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the tabs in a fixed order and acts on the first visible one, sending each secondary
     * tab back to the main tab. The profile tab can't be left until a profile exists, and back on
     * the main tab asks before finishing.
     */
    public void backPressed() {
        if (tabSettings.getVisibility() == View.VISIBLE) {
            tabSettings.setVisibility(View.GONE);
            tabMain.setVisibility(View.VISIBLE);

        } else if (tabProfile.getVisibility() == View.VISIBLE) {
            if (profileFound) {
                tabProfile.setVisibility(View.GONE);
                tabMain.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getApplicationContext(), "Create profile first.", Toast.LENGTH_SHORT).show();
            }
        } else if (tabAchievments.getVisibility() == View.VISIBLE) {
            tabAchievments.setVisibility(View.GONE);
            tabMain.setVisibility(View.VISIBLE);
        } else if (tabField.getVisibility() == View.VISIBLE) {
            tabField.setVisibility(View.GONE);
            tabMain.setVisibility(View.VISIBLE);
        } else if (tabStore.getVisibility() == View.VISIBLE) {
            tabStore.setVisibility(View.GONE);
            tabMain.setVisibility(View.VISIBLE);
        } else if (tabWorkshop.getVisibility() == View.VISIBLE) {
            tabWorkshop.setVisibility(View.GONE);
            tabMain.setVisibility(View.VISIBLE);
        } else if (tabMain.getVisibility() == View.VISIBLE)
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Please confirm exit?")
                    .setMessage("Are you really sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton("Keep playing", null)
                    .show();
    }


}
