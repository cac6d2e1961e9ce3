/*
 * Checks that one clock tick adds a game minute and carries it from 1922-12-31 23:59 into
 * 1923-01-01 00:00, both in gameDate and in the main screen's text.
 */
package eu.valdalin.communism;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private MainActivity game;

    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    @Test
    public void aTickAddsAMinuteAndCarriesIntoTheNextYear() throws Exception {
        game = Host.play();
        game.mainLoop.cancel();
        game.gameDate = new JSONArray("[1922,12,31,23,59]");
        long time = game.time;
        game.initLoop();
        Host.waitFor(() -> game.time > time);
        // Cancelling just after the first observed tick and then idling the main thread leaves
        // exactly one tick counted and gives the screen time to redraw.
        game.mainLoop.cancel();
        Host.idle(10);
        assertEquals(time + 1, game.time);
        assertEquals("[1923,1,1,0,0]", game.gameDate.toString());
        assertEquals("1923 January 1st 00:00", Host.text(game.mainScreen, R.id.gameDate));
    }
}
