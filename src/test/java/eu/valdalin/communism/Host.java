package eu.valdalin.communism;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of a start, for the launcher and the tests: the launch, the rotation to the
 * landscape that MainActivity requests, and the time the splash takes.
 */
final class Host {
    static ActivityController<MainActivity> controller;

    static MainActivity start() {
        // Robolectric's MediaPlayer plays only media whose length it is told; the anthem lasts 5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(6100);
        return controller.get();
    }

    /** Starts the game and creates a character through the profile form. */
    static MainActivity play() {
        MainActivity game = start();
        createCharacter(game, "Ivan", "Petrov");
        return game;
    }

    static void createCharacter(MainActivity game, String name, String surname) {
        ((EditText) game.findViewById(R.id.editName)).setText(name);
        ((EditText) game.findViewById(R.id.editSurname)).setText(surname);
        game.findViewById(R.id.buttonReady).performClick();
        idle(100);
    }

    /** Waits, up to ten seconds, for the game clock's thread to bring something about. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
