package eu.valdalin.communism;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a device does, under Robolectric, and prints what the screen then shows.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        MainActivity game = Host.start();
        System.out.println("Visible tab: " + Host.visibleTab(game));
        if (game.tabMain.getVisibility() == View.VISIBLE) {
            System.out.println("Date: " + Host.text(game.mainScreen, R.id.gameDate));
        }
        System.out.println("Anthem playing: " + game.mediaPlayer.isPlaying());
        for (String toast : Host.toasts()) {
            System.out.println("Toast: " + toast);
        }
        Host.stopClocks();
    }
}
