package eu.valdalin.communism;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainActivity game;

    @After
    public void stopClock() {
        if (game.mainLoop != null) {
            game.mainLoop.cancel();
        }
    }

    @Test
    public void withoutSavedProfileTheSplashLeadsToTheProfileTab() {
        game = Host.start();
        assertEquals(View.GONE, game.splash.getVisibility());
        assertTrue(game.mediaPlayer.isPlaying());
        assertEquals("profile", Host.visibleTab(game));
        assertTrue(ShadowToast.showedToast("Profile not found. Creating..."));
    }
}
