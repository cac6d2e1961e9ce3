/*
 * Steps the field's plots through their life by hand and checks row text, plot states, toasts and
 * inventoryCache counts. A cancelled clock lets each test advance time by calling updateField
 * directly while it presses the rows' buttons or calls Field's methods. The plots go through
 * fertilizing, planting, growing, harvesting, rotting and fixing.
 */
package eu.valdalin.communism;

import android.view.View;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FieldTest {
    private MainActivity game;

    @Before
    public void newCharacter() throws Exception {
        // playStopped cancels the clock after its first tick, so the plots move on only through
        // ticks().
        game = Host.playStopped();
    }

    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    private View row(int position) {
        return Host.row(game, R.id.tabFieldItems, position);
    }

    private String show(int position) {
        View row = row(position);
        return Host.text(row, R.id.fieldRowTitle) + "|" + Host.text(row, R.id.fieldRowTime) + "|" + Host.text(row, R.id.fieldRowAction);
    }

    private void press(int position) {
        Host.click(row(position), R.id.fieldRowAction);
    }

    /**
     * Each updateField call is one time unit here: fertilizing at tool level 1.0 takes 60 of them
     * and growing a potato takes 240.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            game.fieldManager.updateField();
        }
    }

    private int potatoes() throws Exception {
        return game.inventoryCache.getInt("potatoes");
    }

    private void fertilize(int position) {
        press(position);
        ticks(60);
    }

    @Test
    public void fertilizePlantAndHarvestAPotato() throws Exception {
        assertEquals("Empty|Indeterminate|Fertilize", show(0));
        press(0);
        assertTrue(ShadowToast.showedToast("Fertilizing field with toolLevel:1.0"));
        // 0:1:0 matches the 60 ticks of fertilizing checked below, and the button stays disabled
        // until they pass.
        assertEquals("Empty|0:1:0|fertilizing...", show(0));
        assertFalse(row(0).findViewById(R.id.fieldRowAction).isEnabled());
        ticks(59);
        assertEquals(Field.State.WORKED, game.field.fields[0].state);
        ticks(1);
        assertEquals("Fertilized field|Indeterminate|Plant", show(0));
        press(0);
        assertTrue(ShadowToast.showedToast("Potato planted"));
        assertEquals(0, potatoes());
        assertEquals("Potato|0:4:0|growing...", show(0));
        ticks(239);
        assertEquals(Field.State.PLANTED, game.field.fields[0].state);
        ticks(1);
        // 960 is the 1200 ticks after planting at which the crop rots, as the next test shows,
        // less the 240 it took to grow.
        assertEquals("Potato|960 seconds left till getting spoilt|Harvest", show(0));
        press(0);
        // A single plot's harvest lies in the 1 to 3 range that cropMult gives for POTATOE.
        assertTrue(potatoes() >= 1 && potatoes() <= 3);
        assertEquals("Empty|Indeterminate|Fertilize", show(0));
    }

    @Test
    public void aCropLeftTooLongRotsAndFixGivesRottenFoliage() throws Exception {
        fertilize(0);
        press(0);
        // 1199 ticks after planting the crop is still ready to harvest, and the 1200th rots it.
        ticks(1199);
        assertEquals(Field.State.HARVEST_READY, game.field.fields[0].state);
        ticks(1);
        assertEquals("Rotten Potato|Indeterminate|Fix", show(0));
        press(0);
        // Fixing a rotten plot yields one foliage and leaves the plot WORKED, not EMPTY.
        assertEquals(1, game.inventoryCache.getInt("foliage"));
        assertEquals(Field.State.WORKED, game.field.fields[0].state);
        assertEquals("Rotten foliage:1", game.inventoryManager.adapter.getItem(0));
    }

    @Test
    public void plantingNeedsAPotatoAndAFertilizedPlot() throws Exception {
        // The first argument is how many plots to plant; with no plot fertilized yet, even one is
        // too many.
        assertFalse(game.field.plantCrop(1, Field.Crop.POTATOE));
        assertTrue(ShadowToast.showedToast("Too little space to plant"));
        game.inventoryCache.put("potatoes", 0);
        fertilize(1);
        press(1);
        assertTrue(ShadowToast.showedToast("Not enough resources to plant."));
        assertEquals(Field.State.FERTILIZED, game.field.fields[1].state);
        fertilize(2);
        game.inventoryCache.put("potatoes", 1);
        // Two plots are fertilized now, but planting two needs two potatoes, so with one nothing
        // is planted and the potato is kept.
        assertFalse(game.field.plantCrop(2, Field.Crop.POTATOE));
        assertEquals(1, potatoes());
    }

    @Test
    public void workTimeShrinksWithToolLevelAndOnlyAnEmptyOrDestroyedPlotIsWorked() throws Exception {
        // At tool level 2.0 the work takes 30 ticks, half the 60 of level 1.0, and harvest holds
        // that count.
        game.inventoryCache.put("toolLevel", 2.0);
        press(2);
        assertEquals(30, game.field.fields[2].harvest);
        long id = game.field.fields[2].id;
        assertFalse(game.field.fertilizeField(id));
        assertTrue(ShadowToast.showedToast("Field " + id + " is not empty"));
    }

    @Test
    public void plotsPlantedTogetherAreHarvestedTogether() throws Exception {
        fertilize(0);
        fertilize(1);
        game.inventoryCache.put("potatoes", 2);
        // Plots planted by one call share one id, so one harvestCrop by that id empties both.
        assertTrue(game.field.plantCrop(2, Field.Crop.POTATOE));
        long id = game.field.fields[0].id;
        assertEquals(id, game.field.fields[1].id);
        ticks(239);
        assertFalse(game.field.harvestCrop((int) id));
        assertEquals(Field.State.PLANTED, game.field.fields[1].state);
        ticks(1);
        assertTrue(game.field.harvestCrop((int) id));
        assertEquals(Field.State.EMPTY, game.field.fields[0].state);
        assertEquals(Field.State.EMPTY, game.field.fields[1].state);
        // Only 2, 4 or 6 pass, so both plots yield the same 1 to 3 each.
        assertTrue(potatoes() == 2 || potatoes() == 4 || potatoes() == 6);
    }

    @Test
    public void idsAndCropMultipliers() {
        assertEquals(5, game.field.getUnusedID());
        game.field.fields[3].id = 5;
        assertEquals(3, game.field.getUnusedID());
        assertEquals(0, game.field.cropMult(null));
        assertEquals(1, game.field.cropMult(Field.Crop.NULL));
        int mult = game.field.cropMult(Field.Crop.POTATOE);
        assertTrue(mult >= 1 && mult <= 3);
    }
}
