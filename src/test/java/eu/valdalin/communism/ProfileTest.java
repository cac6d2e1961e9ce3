/*
 * Checks the profile form and what creating a character leaves behind: the saved files, the main
 * tab and its date, and one new clock thread. Also covers the name fields' placeholders, deleting
 * the profile, and how interpretDate turns a date array into text.
 */
package eu.valdalin.communism;

import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    @Test
    public void anEmptyOrPlaceholderNameIsRefused() {
        MainActivity game = Host.start();
        // The empty name is refused, and the surname toast shows too, so the text Surname counts
        // as unfilled.
        Host.createCharacter(game, "", "Surname");
        assertTrue(ShadowToast.showedToast("Please fill in character name"));
        assertTrue(ShadowToast.showedToast("Please fill in character surname"));
        assertEquals("profile", Host.visibleTab(game));
        assertFalse(game.fileManager.findFile("profile.dat"));
    }

    @Test
    public void aFilledFormCreatesTheCharacter() throws Exception {
        MainActivity game = Host.play();
        for (String file : new String[]{"profile.dat", "field.dat", "inventory.dat"}) {
            assertTrue(file, game.fileManager.findFile(file));
        }
        JSONObject profile = new JSONObject(game.fileManager.readFile("profile.dat"));
        assertEquals("Ivan", profile.getString("name"));
        assertEquals("Petrov", profile.getString("surname"));
        assertTrue(ShadowToast.showedToast("Profile created successfully"));
        assertEquals("main", Host.visibleTab(game));
        // A new character starts on 1922 December 28th at 06:00; the last digit is left open since
        // the clock may already have ticked.
        assertTrue(Host.text(game.mainScreen, R.id.gameDate).matches("1922 December 28th 06:0\\d"));
    }

    /**
     * java.util.Timer names its threads Timer- followed by a number, so comparing two snapshots
     * shows which timers a step started.
     */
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
        MainActivity game = Host.start();
        Set<Thread> before = timerThreads();
        Host.createCharacter(game, "Ivan", "Petrov");
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        // Creating a character adds exactly one new timer thread.
        assertEquals(1, started.size());
    }

    @Test
    public void theNameFieldsClearAndRestoreTheirPlaceholders() {
        MainActivity game = Host.start();
        EditText name = game.findViewById(R.id.editName);
        EditText surname = game.findViewById(R.id.editSurname);
        // Focusing a field clears its placeholder, and an empty field gets it back once the other
        // field takes focus.
        name.requestFocus();
        assertEquals("", name.getText().toString());
        surname.requestFocus();
        assertEquals("Name", name.getText().toString());
        assertEquals("", surname.getText().toString());
    }

    @Test
    public void deleteProfileRemovesTheSavedProfileOnce() throws Exception {
        MainActivity game = Host.playStopped();
        assertTrue(game.profileManager.deleteProfile());
        assertFalse(game.fileManager.findFile("profile.dat"));
        // A second delete finds no file and returns false.
        assertFalse(game.profileManager.deleteProfile());
    }

    @Test
    public void interpretDateNamesMonthsAndDays() throws Exception {
        ProfileManager profiles = Host.start().profileManager;
        assertEquals("1923 March 2nd 14:05", profiles.interpretDate(new JSONArray("[1923,3,2,14,5]")));
        // A month outside 1 to 12 prints as <month> instead of failing.
        assertEquals("1923 <month> 1st 09:30", profiles.interpretDate(new JSONArray("[1923,13,1,9,30]")));
        String[] suffixes = {"11th", "12th", "13th", "21st", "22nd", "23rd", "31st"};
        for (String day : suffixes) {
            // The first two characters of each expected day give its number, so 11 to 13 take th
            // while 21, 22, 23 and 31 take st, nd, rd and st.
            String number = day.substring(0, 2);
            assertEquals("1922 December " + day + " 10:10", profiles.interpretDate(new JSONArray("[1922,12," + number + ",10,10]")));
        }
        // An array shorter than five items gives an empty string and an error toast.
        assertEquals("", profiles.interpretDate(new JSONArray("[1923,3]")));
        assertTrue(ShadowToast.showedToast("E: Failed to load JSON array index"));
    }
}
