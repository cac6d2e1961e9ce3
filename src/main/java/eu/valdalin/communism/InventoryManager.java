/*
 * Keeps the player's inventory as a JSON object in mainActivity.inventoryCache, backed by
 * inventory.dat, and shows three of its counts in a ListView. The constructor loads or creates
 * that file first, then builds a fixed recipe list and splits it by place into the lists given to
 * Workshop and Store. Changes to inventoryCache reach the list only through updateStore and the
 * file only through saveInventory. Positions 0 to 2 of values are shared: readInventory creates
 * them and updateStore overwrites them.
 */
package eu.valdalin.communism;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryManager {
    public enum Resource {
        FOLIAGE, WOOD, IRON
    }

    public enum Usable {
        FERTILIZER, HOE
    }

    /**
     * Row texts for the inventory ListView; updateStore replaces entries by index, so
     * readInventory must have succeeded first.
     */
    private List<String> values;
    public ArrayAdapter<String> adapter;
    private MainActivity mainActivity;
    public List<Recipe> recipes, workshopRecipes, exchangeRecipes;
    public Workshop workshop;
    public Store store;
    public ListView inventoryContent;

    /**
     * readInventory runs first, so mainActivity.fileManager must exist and the inventory ListView
     * must be in the current layout. Its result is ignored, so a failed load still yields recipes,
     * workshop and store, but values and adapter may be unset.
     */
    public InventoryManager(MainActivity main) {
        mainActivity = main;
        readInventory();
        recipes = new ArrayList<>();
        recipes.add(new Recipe("Potato", new String[]{}, new int[]{1}, Recipe.Type.RESOURCE, Recipe.Place.STORE, 1));
        recipes.add(new Recipe("Hoe", new String[]{"Wood", "Iron"}, new int[]{2, 1}, Recipe.Type.TOOL, Recipe.Place.WORKSHOP, 60));
        recipes.add(new Recipe("Fertilizer", new String[]{"Foliage"}, new int[]{5}, Recipe.Type.ITEM, Recipe.Place.WORKSHOP, 30));
        recipes.add(new Recipe("Field", new String[]{}, new int[]{50}, Recipe.Type.RESOURCE, Recipe.Place.STORE, 1));
        recipes.add(new Recipe("Iron", new String[]{}, new int[]{10}, Recipe.Type.RESOURCE, Recipe.Place.STORE, 1));
        workshopRecipes = new ArrayList<>();
        exchangeRecipes = new ArrayList<>();
        // Each recipe goes into the list for its place; one whose place is neither WORKSHOP nor
        // STORE ends up in neither. With the five entries above, workshopRecipes gets Hoe and
        // Fertilizer, and exchangeRecipes gets Potato, Field and Iron.
        for (Recipe r : recipes) {
            if (r.getPlace().equals(Recipe.Place.WORKSHOP)) {
                workshopRecipes.add(r);
            }
            if (r.getPlace().equals(Recipe.Place.STORE)) {
                exchangeRecipes.add(r);
            }
        }

        // Built after the filtering loop so both receive complete lists.
        workshop = new Workshop(mainActivity, workshopRecipes);
        store = new Store(mainActivity, exchangeRecipes);
    }

    /**
     * Writes a fresh inventory only when inventory.dat is absent; an existing file is left alone
     * and the result is false. A new inventory starts with toolLevel 1.0, foliage, fertilizer,
     * wood and iron at 0, and potatoes at 1.
     */
    public boolean createInventory() {
        boolean status = false;
        if (mainActivity.fileManager.findFile("inventory.dat")) {
            Toast.makeText(mainActivity.getApplicationContext(), "Inventory already exists.", Toast.LENGTH_SHORT).show();
        } else {
            // createFile leaves an empty file, and if the write below fails it stays empty, which
            // readInventory then reports as an inventory it cannot load.
            if (mainActivity.fileManager.createFile("inventory.dat")) {
                JSONObject inventory = new JSONObject();
                try {
                    inventory.put("toolLevel", 1.0);
                    inventory.put("foliage", 0);
                    inventory.put("fertilizer", 0);
                    inventory.put("wood", 0);
                    inventory.put("iron", 0);
                    inventory.put("potatoes", 1);
                } catch (JSONException e) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not create JSON object.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return status;
                }
                try {

                    // toString(1) indents nested values by one space; JSONObject parses the result
                    // again on load.
                    status = mainActivity.fileManager.writeFile("inventory.dat", inventory.toString(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mainActivity, "Unable to write to inventory.dat", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), "Could not create file \"inventory.dat\"", Toast.LENGTH_SHORT).show();
            }
        }
        return status;
    }

    public boolean readInventory() {
        boolean status = false;
        // Short-circuit: createInventory runs only when the file is missing, and its result
        // decides whether the read happens.
        if (mainActivity.fileManager.findFile("inventory.dat") || createInventory()) {
            String inventoryImport = mainActivity.fileManager.readFile("inventory.dat");
            // An existing inventory.dat that was never written reads back as an empty string,
            // which lands in the failure branch.
            if (inventoryImport != null && !inventoryImport.equals("")) {
                JSONObject inventory;
                try {
                    inventory = new JSONObject(inventoryImport);
                } catch (JSONException e) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not load inventory.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
                // Assigned before the rows are built, so a missing count key below returns false
                // even though the cache already holds the parsed object.
                mainActivity.inventoryCache = inventory;

                inventoryContent = (ListView) mainActivity.findViewById(R.id.tabStoreInventoryContent);
                // A new list on every call, with foliage, potatoes and fertilizer at positions 0,
                // 1 and 2, the order updateStore relies on; wood, iron and toolLevel are stored
                // but not shown.
                values = new ArrayList<String>();
                try {
                    values.add(0, "Rotten foliage:" + mainActivity.inventoryCache.getInt("foliage"));
                } catch (JSONException e) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not add foliage count.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
                try {
                    values.add(1, "Potatoes in stash:" + mainActivity.inventoryCache.getInt("potatoes"));
                } catch (JSONException e) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not add potato count.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
                try {
                    values.add(2, "Fertilizers in stash:" + mainActivity.inventoryCache.getInt("fertilizer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not update fertilizer count.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The adapter is bound to this values list, so updateStore's in-place set calls
                // appear after notifyDataSetChanged.
                adapter = new ArrayAdapter<String>(mainActivity.getApplicationContext(), R.layout.inventorylistrow, R.id.inventoryRowLabel, values);
                inventoryContent.setAdapter(adapter);
                status = true;
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), "Could not load inventory.", Toast.LENGTH_SHORT).show();
            }
        }
        return status;
    }

    /**
     * Overwrites inventory.dat with the current inventoryCache, which only a successful
     * readInventory sets.
     */
    public boolean saveInventory() {
        boolean status = false;
        try {
            if (!mainActivity.fileManager.writeFile("inventory.dat", mainActivity.inventoryCache.toString(1))) {
                Toast.makeText(mainActivity.getApplicationContext(), "Could not write inventory.dat", Toast.LENGTH_SHORT).show();
            } else {
                status = true;
            }
        } catch (JSONException e) {
            Toast.makeText(mainActivity.getApplicationContext(), "Could not export Inventory.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Rewrites the three rows from inventoryCache and then notifies the adapter. A missing key
     * stops at that row and returns false, leaving earlier rows updated and the adapter not
     * notified.
     */
    public boolean updateStore() {
        boolean status = true;
        try {
            values.set(0, "Rotten foliage:" + mainActivity.inventoryCache.getInt("foliage"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(), "Could not update foliage count.", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            values.set(1, "Potatoes in stash:" + mainActivity.inventoryCache.getInt("potatoes"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(), "Could not update potato count.", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            values.set(2, "Fertilizers in stash:" + mainActivity.inventoryCache.getInt("fertilizer"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(), "Could not update fertilizer count.", Toast.LENGTH_SHORT).show();
            return false;
        }
        adapter.notifyDataSetChanged();
        return status;
    }
}
