/*
 * Checks the start of the game: the fading splash, the anthem, and whether the profile or the main
 * tab follows. Also covers loading saved files and writing them back, saving on pause, the menu
 * key and the back key, and the anthem's repeat. Files written with Host.save before the start are
 * read into profile, field and inventoryCache.
 */
package eu.valdalin.communism;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    @Test
    public void withoutSavedProfileTheSplashLeadsToTheProfileTab() {
        // Frames come with the clock, so that the splash can be seen half way.
        ShadowChoreographer.setPaused(true);
        // Host.launch idles no time itself, so the splash can be checked before the 6100 ms that
        // Host.start lets pass.
        MainActivity game = Host.launch();
        Host.idle(1000);
        assertEquals(View.VISIBLE, game.splash.getVisibility());
        assertTrue(game.splash.getAlpha() > 0 && game.splash.getAlpha() < 1);
        assertEquals(View.GONE, game.mainScreen.getVisibility());
        assertTrue(game.mediaPlayer.isPlaying());
        // 1000 plus 5100 ms makes the same 6100 ms that Host.start idles; by then the splash is
        // gone and, with no saved profile, the profile tab shows.
        Host.idle(5100);
        assertEquals(View.GONE, game.splash.getVisibility());
        assertEquals("profile", Host.visibleTab(game));
        assertTrue(ShadowToast.showedToast("Profile not found. Creating..."));
    }

    @Test
    public void aDeviceAlreadyInLandscapeShowsTheSplashToo() {
        // The anthem's 5 s length is given here as Host.launch gives it, but the activity starts
        // straight in landscape with no rotation.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(6100);
        assertEquals("profile", Host.visibleTab(game));
        assertTrue(game.mediaPlayer.isPlaying());
    }

    @Test
    public void unknownStateAndCropNamesInASavedFieldLoadAsAnEmptyPlot() throws Exception {
        // A saved profile with one plot, whose state FLOODED and crop TURNIP are not names the
        // game knows.
        Host.save("profile.dat", "{\"fieldcount\":1,\"time\":900,\"date\":[1923,3,2,14,5]}");
        Host.save("field.dat", "[{\"id\":0,\"state\":\"FLOODED\",\"crop\":\"TURNIP\",\"harvest\":0,\"age\":0}]");
        MainActivity game = Host.start();
        assertEquals(Field.State.EMPTY, game.field.fields[0].state);
        assertEquals(Field.Crop.NULL, game.field.fields[0].crop);
        // field.dat has been written again during the start, so the unknown names come back as
        // EMPTY and NULL.
        JSONObject saved = new JSONArray(game.fileManager.readFile("field.dat")).getJSONObject(0);
        assertEquals("EMPTY", saved.getString("state"));
        assertEquals("NULL", saved.getString("crop"));
    }

    @Test
    public void pauseBackAndMenuSaveTheGameAndANewStartReadsItBack() throws Exception {
        MainActivity game = Host.playStopped();
        game.time = 500;
        game.gameDate = new JSONArray("[1923,2,3,4,5]");
        game.inventoryCache.put("wood", 7);
        game.field.fields[0].state = Field.State.FERTILIZED;
        // Pausing the activity writes time, date, inventory and field state to their three files.
        Host.controller.pause();
        JSONObject profile = new JSONObject(game.fileManager.readFile("profile.dat"));
        assertEquals(500, profile.getInt("time"));
        assertEquals("[1923,2,3,4,5]", profile.getJSONArray("date").toString());
        assertEquals(7, new JSONObject(game.fileManager.readFile("inventory.dat")).getInt("wood"));
        assertEquals("FERTILIZED", new JSONArray(game.fileManager.readFile("field.dat")).getJSONObject(0).getString("state"));
        Host.controller.resume();
        game.time = 501;
        // The menu key and the back key each save too, as the saved time follows 501 and then 502.
        Host.press(game, KeyEvent.KEYCODE_MENU);
        assertEquals(501, new JSONObject(game.fileManager.readFile("profile.dat")).getInt("time"));
        game.time = 502;
        Host.press(game, KeyEvent.KEYCODE_BACK);
        assertEquals(502, new JSONObject(game.fileManager.readFile("profile.dat")).getInt("time"));

        // A second game on the same files opens on the main tab with the saved values; the minute
        // digit is left open since its clock runs.
        MainActivity again = Host.start();
        assertEquals("main", Host.visibleTab(again));
        assertEquals(502, again.profile.getInt("time"));
        assertTrue(Host.text(again.mainScreen, R.id.gameDate).matches("1923 February 3rd 04:0\\d"));
        assertEquals(7, again.inventoryCache.getInt("wood"));
        assertEquals(Field.State.FERTILIZED, again.field.fields[0].state);
    }

    @Test
    public void theAnthemRepeatsFromFourSecondsAndStopsWhilePaused() {
        MainActivity game = Host.start();
        MediaPlayer anthem = game.mediaPlayer;
        // When the track completes it plays again instead of stopping, and its position then reads
        // 4100 ms.
        shadowOf(anthem).invokeCompletionListener();
        Host.idle(0);
        assertTrue(anthem.isPlaying());
        assertEquals(4100, anthem.getCurrentPosition());
        // Pausing the activity stops the anthem and resuming plays it again.
        Host.controller.pause();
        assertFalse(anthem.isPlaying());
        Host.controller.resume();
        assertTrue(anthem.isPlaying());
    }
}
