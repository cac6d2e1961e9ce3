/*
 * Checks the store tab: its inventory list reads counts from inventoryCache and is refreshed by
 * updateStore. Its exchange list shows each offer's name, price and action. Also checks that
 * createInventory leaves an existing inventory file as it is.
 */
package eu.valdalin.communism;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    @Test
    public void theStoreShowsTheInventoryAndTheExchange() throws Exception {
        MainActivity game = Host.playStopped();
        // A new character holds one potato and no foliage or fertilizer; the list's order is
        // foliage, potatoes, fertilizer.
        String[] inventory = {"Rotten foliage:0", "Potatoes in stash:1", "Fertilizers in stash:0"};
        for (int i = 0; i < inventory.length; i++) {
            assertEquals(inventory[i], game.inventoryManager.adapter.getItem(i));
        }
        game.inventoryCache.put("potatoes", 4);
        // The list shows the changed count once updateStore has run.
        game.inventoryManager.updateStore();
        assertEquals("Potatoes in stash:4", game.inventoryManager.adapter.getItem(1));
        String[] exchange = {"Potato|1|Exchange", "Field|50|Extend Fields", "Iron|10|Exchange"};
        for (int i = 0; i < exchange.length; i++) {
            View row = Host.row(game, R.id.tabStoreShopContent, i);
            assertEquals(exchange[i], Host.text(row, R.id.exchangeItemName) + "|" + Host.text(row, R.id.exchangeItemPrice)
                    + "|" + Host.text(row, R.id.exchangeItemAction));
        }
    }

    @Test
    public void createInventoryNeverOverwrites() throws Exception {
        MainActivity game = Host.playStopped();
        game.fileManager.writeFile("inventory.dat", "{\"potatoes\":9}");
        // With inventory.dat present, createInventory returns false with a toast and the file
        // keeps its potatoes value of 9.
        assertFalse(game.inventoryManager.createInventory());
        assertTrue(ShadowToast.showedToast("Inventory already exists."));
        assertEquals(9, new JSONObject(game.fileManager.readFile("inventory.dat")).getInt("potatoes"));
    }
}
