/*
 * Checks how the player moves between tabs with swipes, the back key and the options menu. Before
 * a character exists, back and the menu keep the profile tab. Exit from the main tab asks for
 * confirmation first.
 */
package eu.valdalin.communism;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * A 150 pixel fling is used for each swipe here; negative x is left and negative y is up in
     * screen coordinates.
     */
    private static final float LEFT = -150, RIGHT = 150, UP = -150, DOWN = 150;

    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    /**
     * Clicks a button of the newest alert dialog, such as the exit confirmation, then lets the
     * main thread run.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.idle(10);
    }

    @Test
    public void swipesLeadWhereTheTabsSay() throws Exception {
        MainActivity game = Host.playStopped();
        // Each swipe: the tab swiped, by how far, and the tab that shows then.
        Object[][] swipes = {
                {game.tabMain, LEFT, 0f, "field"}, {game.tabField, LEFT, 0f, "store"}, {game.tabStore, LEFT, 0f, "main"},
                {game.tabMain, RIGHT, 0f, "store"}, {game.tabStore, RIGHT, 0f, "field"}, {game.tabField, RIGHT, 0f, "main"},
                {game.tabMain, 0f, UP, "workshop"}, {game.tabWorkshop, LEFT, 0f, "workshop"}, {game.tabWorkshop, 0f, UP, "workshop"},
                {game.tabWorkshop, 0f, DOWN, "main"}, {game.tabMain, 0f, DOWN, "achievements"},
                {game.tabAchievments, 0f, DOWN, "achievements"}, {game.tabAchievments, 0f, UP, "main"}};
        // Left cycles main to field to store to main and right goes the other way. Up from main
        // opens the workshop, which ignores left and up and returns on down. Down opens the
        // achievements, which ignore down and return on up.
        for (Object[] swipe : swipes) {
            Host.swipe((View) swipe[0], (float) swipe[1], (float) swipe[2]);
            assertEquals(swipe[3], Host.visibleTab(game));
        }
    }

    @Test
    public void backReturnsToMainKeepsTheProfileTabAndAsksBeforeExiting() {
        MainActivity game = Host.start();
        // With no character yet, back is refused with a toast and the profile tab stays.
        Host.press(game, KeyEvent.KEYCODE_BACK);
        assertTrue(ShadowToast.showedToast("Create profile first."));
        assertEquals("profile", Host.visibleTab(game));
        Host.createCharacter(game, "Ivan", "Petrov");
        float[][] swipes = {{LEFT, 0}, {RIGHT, 0}, {0, UP}, {0, DOWN}};
        // From each tab a swipe reaches from main, one back press returns to main.
        for (float[] swipe : swipes) {
            Host.swipe(game.tabMain, swipe[0], swipe[1]);
            assertFalse("main".equals(Host.visibleTab(game)));
            Host.press(game, KeyEvent.KEYCODE_BACK);
            assertEquals("main", Host.visibleTab(game));
        }
        // Back on main itself opens the exit dialog; the negative answer closes it and keeps the
        // activity running.
        Host.press(game, KeyEvent.KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please confirm exit?", shadowOf(exit).getTitle().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void theMenuNeedsAProfileThenOpensItsTabsAndExitAsks() {
        MainActivity game = Host.start();
        shadowOf(game).clickMenuItem(R.id.action_configuration);
        shadowOf(game).clickMenuItem(R.id.action_achievment);
        // The first toast comes from starting without a profile; each refused menu item adds one
        // more.
        assertEquals(Arrays.asList("Profile not found. Creating...", "Create profile first.", "Create profile first."), Host.toasts());
        assertEquals("profile", Host.visibleTab(game));
        Host.createCharacter(game, "Ivan", "Petrov");
        Host.swipe(game.tabMain, LEFT, 0);
        shadowOf(game).clickMenuItem(R.id.action_configuration);
        assertEquals("settings", Host.visibleTab(game));
        Host.press(game, KeyEvent.KEYCODE_BACK);
        assertEquals("main", Host.visibleTab(game));
        Host.swipe(game.tabMain, RIGHT, 0);
        shadowOf(game).clickMenuItem(R.id.action_achievment);
        assertEquals("achievements", Host.visibleTab(game));
        // Exit from the menu asks too: the negative button keeps the game and the positive one
        // finishes the activity.
        shadowOf(game).clickMenuItem(R.id.action_exit);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        shadowOf(game).clickMenuItem(R.id.action_exit);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }
}
