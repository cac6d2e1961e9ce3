/*
 * Sets up the workshop tab with two lists: recipe actions backed by WorkshopRowActionAdapter, and
 * every distinct resource those recipes use, backed by WorkshopRowResourceAdapter. A downward
 * swipe returns to the main tab, and the notice's back button hides the notice that the action
 * adapter's showNotice opens. Building it marks mainActivity.inventoryLoaded as true.
 */
package eu.valdalin.communism;

import android.view.View;
import android.widget.ListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Workshop {
    private ListView workshopItems;
    private ListView workshopResources;
    private MainActivity mainActivity;
    public WorkshopRowResourceAdapter resourceAdapter;
    public WorkshopRowActionAdapter actionAdapter;
    public List<Recipe> recipes;

    public Workshop(MainActivity mainActivity, List<Recipe> recipes) {
        this.mainActivity = mainActivity;
        this.recipes = recipes;
        mainActivity.tabWorkshop.setOnTouchListener(new onSwipeTouchListener(mainActivity.getApplicationContext()){
            public void onSwipeTop() {
            }
            public void onSwipeRight() {
            }
            public void onSwipeLeft() {
            }
            public void onSwipeBottom() {
                mainActivity.tabMain.setVisibility(View.VISIBLE);
                mainActivity.tabWorkshop.setVisibility(View.GONE);
            }
        });
        (mainActivity.tabWorkshop.findViewById(R.id.tabWorkshopNotice)).findViewById(R.id.tabWorkshopNoticeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (mainActivity.tabWorkshop.findViewById(R.id.tabWorkshopNotice)).setVisibility(View.GONE);
            }
        });
        workshopItems = (ListView)mainActivity.tabWorkshop.findViewById(R.id.tabWorkshopActions);
        workshopResources = (ListView)mainActivity.tabWorkshop.findViewById(R.id.tabWorkshopResources);
        // Names are taken in list order, so name i and recipe i line up in the action adapter.
        String[] workshopRecipeNames = new String[recipes.size()];
        for (int i=0; i<recipes.size();i ++) {
            workshopRecipeNames[i] = recipes.get(i).getName();
        }
        // A set keeps each resource once even when several recipes need it. Its iteration order,
        // and so the row order, need not follow the recipes' order.
        Set<String> resourceNames = new HashSet<String>();
        for (Recipe r : recipes) {
            for (String s : r.getResources()) {
                if (!resourceNames.contains(s)) {
                    resourceNames.add(s);
                }
            }
        }
        resourceAdapter = new WorkshopRowResourceAdapter(this.mainActivity, resourceNames.toArray(new String[resourceNames.size()]));
        actionAdapter = new WorkshopRowActionAdapter(this.mainActivity, recipes.toArray(new Recipe[recipes.size()]), workshopRecipeNames);
        workshopItems.setAdapter(actionAdapter);
        workshopResources.setAdapter(resourceAdapter);
        // Set only after both adapters are attached.
        mainActivity.inventoryLoaded=true;
    }

    public void updateWorkshop() {
    }
}
