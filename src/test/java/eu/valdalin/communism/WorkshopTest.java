/*
 * Checks the workshop tab's actions. An action either opens a notice that sets each needed
 * resource against the amount held, or spends the resources and finishes its product after a set
 * number of time units. Finished products are seen when a row is drawn again. Also covers the
 * hoe's tool level, acquiring wood, missing inventory keys and a notice without a recipe.
 */
package eu.valdalin.communism;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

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
public class WorkshopTest {
    /**
     * Positions of the hoe and the fertilizer in the action list, also used to index
     * workshopRecipes.
     */
    private static final int HOE = 0, FERTILIZER = 1;
    private MainActivity game;
    private WorkshopRowActionAdapter actions;

    @Before
    public void newCharacter() throws Exception {
        game = Host.playStopped();
        actions = game.inventoryManager.workshop.actionAdapter;
    }

    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    private View row(int position) {
        return Host.row(game, R.id.tabWorkshopActions, position);
    }

    /** Name, held count and its colour, and need of a row of the notice. */
    private String notice(int position) {
        View row = Host.row(game, R.id.tabWorkshopNoticeResources, position);
        TextView count = row.findViewById(R.id.workshopNoticeResourceRowCount);
        // The held count shows red when short of the need and green when enough, as in Wood 2
        // green 2.
        return Host.text(row, R.id.workshopNoticeResourceRowName) + " " + count.getText()
                + (count.getCurrentTextColor() == Color.RED ? " red " : " green ") + Host.text(row, R.id.workshopNoticeResourceRowNeed);
    }

    private View notice() {
        return game.findViewById(R.id.tabWorkshopNotice);
    }

    @Test
    public void fertilizerNeedsFiveFoliageAndIsMadeThirtyTimeUnitsLater() throws Exception {
        // With no foliage the fertilizer cannot be made, so the notice opens with 0 held in red
        // against 5 needed.
        Host.click(row(FERTILIZER), R.id.exchangeItemAction);
        assertEquals(View.VISIBLE, notice().getVisibility());
        assertEquals("Foliage 0 red 5", notice(0));
        Host.click(notice(), R.id.tabWorkshopNoticeBack);
        assertEquals(View.GONE, notice().getVisibility());

        game.inventoryCache.put("foliage", 5);
        // With exactly five foliage the action spends them all and opens no notice.
        Host.click(row(FERTILIZER), R.id.exchangeItemAction);
        assertEquals(View.GONE, notice().getVisibility());
        assertEquals(0, game.inventoryCache.getInt("foliage"));
        assertEquals("Rotten foliage:0", game.inventoryManager.adapter.getItem(0));
        // The product is pending for 30 time units: the row drawn at 29 still has its button
        // disabled, and the one drawn at 30 enables it and adds the fertilizer.
        game.time += 29;
        assertFalse(row(FERTILIZER).findViewById(R.id.exchangeItemAction).isEnabled());
        game.time += 1;
        assertTrue(row(FERTILIZER).findViewById(R.id.exchangeItemAction).isEnabled());
        assertEquals(1, game.inventoryCache.getInt("fertilizer"));
        assertEquals("Fertilizers in stash:1", game.inventoryManager.adapter.getItem(2));
    }

    @Test
    public void theHoeUpgradeNeedsWoodAndIronAndRaisesTheToolLevel() throws Exception {
        assertEquals("level:1.0", Host.text(row(HOE), R.id.workshopItemLevel));
        game.inventoryCache.put("wood", 2);
        // Two wood meet the need but iron is short, so the notice lists both, iron in red.
        Host.click(row(HOE), R.id.exchangeItemAction);
        assertEquals("Wood 2 green 2", notice(0));
        assertEquals("Iron 0 red 1", notice(1));
        game.inventoryCache.put("iron", 1);
        Host.click(row(HOE), R.id.exchangeItemAction);
        assertTrue(ShadowToast.showedToast("Action Upgrade Hoe."));
        assertEquals(0, game.inventoryCache.getInt("wood") + game.inventoryCache.getInt("iron"));
        game.time += 60;
        // Drawing the hoe row 60 units later finishes the upgrade, raising toolLevel from 1.0 by
        // 0.2.
        row(HOE);
        assertEquals(1.2, game.inventoryCache.getDouble("toolLevel"), 1e-9);
        assertEquals("level:1.2", Host.text(row(HOE), R.id.workshopItemLevel));
    }

    @Test
    public void acquiringWoodFindsNoneOrOne() throws Exception {
        WorkshopRowResourceAdapter resources = game.inventoryManager.workshop.resourceAdapter;
        int wood = 0;
        // Wood's position in the resource list is found by name, not fixed.
        while (!"Wood".equals(resources.getItem(wood))) {
            wood++;
        }
        View row = Host.row(game, R.id.tabWorkshopResources, wood);
        assertEquals("Acquire", Host.text(row, R.id.workshopRowResourceAction));
        Host.click(row, R.id.workshopRowResourceAction);
        int found = game.inventoryCache.getInt("wood");
        assertTrue(found == 0 || found == 1);
        assertTrue(ShadowToast.showedToast("Acquiring wood...found:" + found));
    }

    @Test
    public void aMissingInventoryKeyNeitherBlocksNorProduces() {
        game.inventoryCache.remove("iron");
        game.inventoryCache.remove("fertilizer");
        Recipe hoe = new Recipe("Hoe", new String[]{"Iron"}, new int[]{1});
        // A missing key is reported by a toast but does not count as a shortage, so the check
        // passes.
        assertTrue(actions.checkResources(hoe));
        assertTrue(ShadowToast.showedToast("JSON:Couldn't find iron"));
        // Making fertilizer with its inventory key gone fails with a toast.
        assertFalse(actions.produce(game.inventoryManager.workshopRecipes.get(FERTILIZER)));
        assertTrue(ShadowToast.showedToast("Couldn't produceFertilizer"));
    }

    @Test
    public void aNoticeWithoutARecipeHasNoRows() {
        // A notice built with a null recipe has no rows and toasts the error.
        assertEquals(0, new WorkshopRowNoticeAdapter(game, null, new String[]{"Wood"}).getCount());
        assertTrue(ShadowToast.showedToast("WNotice:Null recipe"));
    }
}
