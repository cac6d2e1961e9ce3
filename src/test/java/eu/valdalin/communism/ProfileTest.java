package eu.valdalin.communism;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity game;

    @After
    public void stopClock() {
        if (game.mainLoop != null) {
            game.mainLoop.cancel();
        }
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void aNewCharacterStartsOneClock() {
        game = Host.start();
        Set<Thread> before = timerThreads();
        Host.createCharacter(game, "Ivan", "Petrov");
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertEquals(1, started.size());
    }
}
