/*
 * Draws one workshop row per recipe and runs a per-row production timer measured against
 * mainActivity.time. A click checks the recipe's resources against mainActivity.inventoryCache.
 * When they suffice the resources are taken and setTimer records the start; otherwise showNotice
 * lists what is needed. Each later getView for that row recomputes the elapsed time, and once it
 * reaches the row's duration the row produces one unit of the recipe or, for the Hoe, multiplies
 * toolLevel by 1.2. The per-row arrays are indexed by list position and are sized from names,
 * which must line up with recipes.
 */
package eu.valdalin.communism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;

public class WorkshopRowActionAdapter extends ArrayAdapter<String> {
    private MainActivity mainActivity;
    private Recipe[] recipes;
    /**
     * Per-row timer state: start time, elapsed time, duration and whether a run is in progress,
     * all indexed by list position.
     */
    private long[] timeStarted;
    private int[] progress, updateTimes;
    private boolean[] upgradeStarted;

    public WorkshopRowActionAdapter(MainActivity mainActivity, Recipe[] recipes,String[] names) {
        super(mainActivity.getApplicationContext(), R.layout.workshopitemrow, R.id.workshopItemText, names);
        this.recipes = recipes;
        this.mainActivity = mainActivity;
        updateTimes = new int[names.length];
        progress = new int[names.length];
        timeStarted = new long[names.length];
        upgradeStarted = new boolean[names.length];
        for (int i=0; i<names.length;i++) {
            updateTimes[i] = 0;
            progress[i] = 0;
            timeStarted[i] = 0;
            upgradeStarted[i] = false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so every listener below
        // is fresh for this position.
        View row = inflater.inflate(R.layout.workshopitemrow, parent,false);

        ImageView icon = (ImageView) row.findViewById(R.id.exchangeItemIcon);
        TextView itemName = (TextView) row.findViewById(R.id.workshopItemText);
        TextView itemLevel = (TextView) row.findViewById(R.id.workshopItemLevel);
        final Button action = (Button) row.findViewById(R.id.exchangeItemAction);
        action.setText("Produce");
        final ProgressBar progress = (ProgressBar) row.findViewById(R.id.workshopItemProgress);
        itemName.setText(recipes[position].getName());
        itemLevel.setText("");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkResources(recipes[position])){
                    // For Hoe rows this listener is replaced in the switch below, so this branch
                    // serves the other recipes.
                    if (!"Hoe".equals(recipes[position].getName())) {
                        useResources(recipes[position]);
                        setTimer(position, recipes[position].getTime());
                    }
                } else {
                    if (!"Hoe".equals(recipes[position].getName())) {
                        showNotice(recipes[position]);
                    }
                }
            }
        });
        switch (recipes[position].getName()) {
            case "Hoe": {
                icon.setImageResource(R.drawable.iconhoe);
                action.setText("Upgrade");
                try {
                    // The level is cut to at most four characters, so 1.728 prints as level:1.72
                    // and 1.2 as level:1.2.
                    itemLevel.setText("level:" + String.valueOf(mainActivity.inventoryCache.getDouble("toolLevel")).substring(0,Math.min(4,String.valueOf(mainActivity.inventoryCache.getDouble("toolLevel")).length())));
                } catch (JSONException e) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not read toolLevel", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    throw new RuntimeException("Could not read itemLevel");
                }
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkResources(recipes[position])){
                            Toast.makeText(mainActivity.getApplicationContext(), "Action Upgrade Hoe.", Toast.LENGTH_SHORT).show();
                            try {
                                // getInt gives the whole part of toolLevel, so with a recipe time
                                // of 60 a level of 1.44 waits 60 and a level of 2.07 waits 120.
                                // setTimer runs before useResources, so a failed read takes
                                // nothing.
                                setTimer(position, mainActivity.inventoryCache.getInt("toolLevel")*recipes[position].getTime());
                                useResources(recipes[position]);
                            } catch (JSONException e) {
                                Toast.makeText(mainActivity.getApplicationContext(), "Could not read toolLevel", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                throw new RuntimeException("Could not read itemLevel");
                            }
                        } else {
                           showNotice(recipes[position]);
                        }
                    }
                });
            } break;
            case "Fertilizer": {
                icon.setImageResource(R.drawable.iconfertilizer);
            } break;
        }
        // Completion is checked only here, so a finished run is applied when the row is next
        // drawn. Elapsed time is mainActivity.time minus the recorded start.
        if (upgradeStarted[position]) {
            this.progress[position] = (int)(mainActivity.time-timeStarted[position]);
            progress.setMax(updateTimes[position]);
            // The bar is capped at the duration: with a duration of 30 and 45 elapsed it shows 30
            // of 30, and the run completes below.
            progress.setProgress(Math.min(this.progress[position], progress.getMax()));
            action.setEnabled(false);
            if (progress.getProgress()>=progress.getMax()) {
                upgradeStarted[position] = false;
                this.progress[position] = 0;
                progress.setProgress(0);
                action.setEnabled(true);
                if ("Hoe".equals(recipes[position].getName())) {
                    try {
                        // Each finished upgrade multiplies the level by 1.2, so 1.0 becomes 1.2
                        // and then 1.44.
                        mainActivity.inventoryCache.put("toolLevel", mainActivity.inventoryCache.getDouble("toolLevel")*1.2);
                        mainActivity.inventoryManager.workshop.updateWorkshop();
                    } catch (JSONException e) {
                        Toast.makeText(mainActivity.getApplicationContext(), "Could not upgrade tool", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    produce(recipes[position]);
                }
            }
        }
        return row;
    }

    /**
     * The inventory key is the recipe name in lower case, so Fertilizer adds one to fertilizer. A
     * missing key shows a toast and returns false.
     */
    public boolean produce(Recipe r) {
        try {
            mainActivity.inventoryCache.put(r.getName().toLowerCase(), mainActivity.inventoryCache.getInt(r.getName().toLowerCase())+1);
            mainActivity.inventoryManager.workshop.updateWorkshop();
            mainActivity.inventoryManager.updateStore();
            return true;
        } catch (JSONException e) {
            Toast.makeText(mainActivity.getApplicationContext(), "Couldn't produce"+r.getName(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites any earlier timer for the position; total is in the same units as
     * mainActivity.time.
     */
    public boolean setTimer(int position, int total) {
        updateTimes[position] = total;
        timeStarted[position] = mainActivity.time;
        upgradeStarted[position] = true;
        return true;
    }

    /**
     * Returns false at the first resource whose required count exceeds the stored amount. A
     * resource missing from the inventory only shows a toast and counts as enough.
     */
    public boolean checkResources(Recipe r) {
        for (int i = 0; i < r.getResources().length; i++) {
            try {
                if (r.getCount()[i] > mainActivity.inventoryCache.getInt(r.getResources()[i].toLowerCase())) {
                    return false;
                }
            } catch (JSONException e) {
                Toast.makeText(mainActivity.getApplicationContext(), "JSON:Couldn't find "+r.getResources()[i].toLowerCase(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Takes the counts that checkResources compared from the inventory. A missing inventory key is
     * skipped, as there.
     */
    public void useResources(Recipe r) {
        for (int i = 0; i < r.getResources().length; i++) {
            try {
                mainActivity.inventoryCache.put(r.getResources()[i].toLowerCase(), mainActivity.inventoryCache.getInt(r.getResources()[i].toLowerCase()) - r.getCount()[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mainActivity.inventoryManager.updateStore();
    }

    /**
     * Fills the shared notice panel with this recipe's resources and shows it; the back button
     * wired in Workshop hides it again.
     */
    public void showNotice(Recipe r) {
        FrameLayout notice = (FrameLayout)mainActivity.tabWorkshop.findViewById(R.id.tabWorkshopNotice);
        ListView noticeList = (ListView)mainActivity.tabWorkshop.findViewById(R.id.tabWorkshopNoticeResources);
        WorkshopRowNoticeAdapter noticeListAdapter = new WorkshopRowNoticeAdapter(mainActivity, r, r.getResources());
        noticeList.setAdapter(noticeListAdapter);
        noticeListAdapter.notifyDataSetChanged();
        notice.setVisibility(View.VISIBLE);
    }

}
