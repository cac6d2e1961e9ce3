package eu.valdalin.communism;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of a start, for the launcher and the tests: the launch on a portrait device,
 * the rotation to the landscape that MainActivity requests, and the time the splash takes. Also
 * the player's hands: the form, swipes, keys and the rows' buttons.
 */
final class Host {
    static ActivityController<MainActivity> controller;
    private static final List<MainActivity> started = new ArrayList<>();

    static MainActivity launch() {
        // Robolectric's MediaPlayer plays only media whose length it is told; the anthem lasts 5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        RuntimeEnvironment.setQualifiers("+port");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        started.add(controller.get());
        return controller.get();
    }

    static MainActivity start() {
        MainActivity game = launch();
        idle(6100);
        return game;
    }

    /** Starts the game and creates a character through the profile form. */
    static MainActivity play() {
        MainActivity game = start();
        createCharacter(game, "Ivan", "Petrov");
        return game;
    }

    /** A new character whose clock stops after its first tick, so that a test drives the ticks. */
    static MainActivity playStopped() throws InterruptedException {
        MainActivity game = play();
        waitFor(() -> game.time > 360);
        game.mainLoop.cancel();
        idle(100);
        return game;
    }

    static void stopClocks() {
        for (MainActivity game : started) {
            if (game.mainLoop != null) {
                game.mainLoop.cancel();
            }
        }
        started.clear();
    }

    static void createCharacter(MainActivity game, String name, String surname) {
        ((EditText) game.findViewById(R.id.editName)).setText(name);
        ((EditText) game.findViewById(R.id.editSurname)).setText(surname);
        game.findViewById(R.id.buttonReady).performClick();
        idle(100);
    }

    /** Writes a saved file before the game starts. */
    static void save(String name, String content) throws IOException {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(), content.getBytes());
    }

    /** Waits, up to ten seconds, for the game clock's thread to bring something about. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    /** Lets the main thread run for millis, a frame of 10 ms at a time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - t)));
        }
    }

    /** A fling from the bottom of the tab, below its lists, by dx and dy pixels. */
    static void swipe(View tab, float dx, float dy) {
        float x = tab.getWidth() / 2f, y = tab.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(100);
    }

    static void press(MainActivity game, int keyCode) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    /** Row at position of the list with id listId, as the list draws it. */
    static View row(MainActivity game, int listId, int position) {
        ListView list = game.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle(10);
    }

    static String visibleTab(MainActivity a) {
        String[] names = {"main", "settings", "achievements", "profile", "field", "store", "workshop"};
        View[] tabs = {a.tabMain, a.tabSettings, a.tabAchievments, a.tabProfile, a.tabField, a.tabStore, a.tabWorkshop};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getVisibility() == View.VISIBLE) {
                shown.add(names[i]);
            }
        }
        return String.join(",", shown);
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.getField(shadowOf(t), "text"));
        }
        return texts;
    }
}
