/*
 * Lists inventory resources by name, each row showing its icon, the amount held from
 * mainActivity.inventoryCache and an action button. The count is looked up with the lower-cased
 * name as the key. Only the "Wood" row has an enabled button. Clicking it adds 0 or 1 to the
 * cached "wood" value and then calls notifyDataSetChanged on the adapter held by the workshop, so
 * rows rebuilt through getView show the new count. "Iron" and "Foliage" get a disabled "Store"
 * button, and any other name gets a disabled "Invalid" one.
 */
package eu.valdalin.communism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;

public class WorkshopRowResourceAdapter extends ArrayAdapter<String>{

    private MainActivity mainActivity;
    private String[] names;

    public WorkshopRowResourceAdapter(MainActivity mainActivity, String[] itemName){
        super(mainActivity.getApplicationContext(),
                R.layout.workshopresourcerow, R.id.tabWorkshopResources, itemName);

        this.mainActivity = mainActivity;
        this.names = itemName;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row, so each branch below sets both the button text and its
        // enabled state from scratch.
        LayoutInflater inflater = (LayoutInflater) mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.workshopresourcerow, parent, false);

        ImageView res_icon = (ImageView) row.findViewById(R.id.workshopRowResourceIcon);
        TextView res_name = (TextView) row.findViewById(R.id.workshopRowResurceName);
        TextView res_count = (TextView) row.findViewById(R.id.workshopRowResourceCount);
        Button res_btn = (Button) row.findViewById(R.id.workshopRowResourceAction);

        res_name.setText(names[position]);


        try {
            // A missing or non-numeric key throws JSONException, and the row then shows "INVALID"
            // instead of a count.
            res_count.setText(String.valueOf(mainActivity.inventoryCache.getInt(names[position].toLowerCase())));
        } catch (JSONException e) {
            Toast.makeText(mainActivity.getApplicationContext(), "JSON:Couldn't find " + names[position].toLowerCase(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            res_count.setText("INVALID");
        }

        // Names are matched exactly and are case-sensitive; a lower-case "wood" falls to the
        // default branch.
        switch (names[position]) {
            case "Wood":
                res_icon.setImageResource(R.drawable.iconwood);
                res_btn.setEnabled(true);
                res_btn.setText("Acquire");
                res_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Math.random() returns a value in [0, 1), so doubling and truncating
                            // gives only 0 or 1. For example, 0.73 becomes 1.46 and then 1.
                            int foundcount = (int)(Math.random() * 2);
                            Toast.makeText(mainActivity.getApplicationContext(), "Acquiring wood...found:" + foundcount, Toast.LENGTH_SHORT).show();

                            // This is a read-then-write on the shared cache. If "wood" is absent,
                            // getInt throws before put runs, so the inventory is left unchanged.
                            mainActivity.inventoryCache.put("wood", mainActivity.inventoryCache.getInt("wood")+foundcount);
                            mainActivity.inventoryManager.workshop.resourceAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            Toast.makeText(mainActivity.getApplicationContext(), "JSON:Couldn't acquire wood.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "Iron":
                res_icon.setImageResource(R.drawable.iconiron);
                // Iron and Foliage rows get no click listener, so the disabled "Store" button does
                // nothing.
                res_btn.setEnabled(false);
                res_btn.setText("Store");
                break;
            case "Foliage":
                res_icon.setImageResource(R.drawable.iconrottenfoliage);
                res_btn.setEnabled(false);
                res_btn.setText("Store");
                break;
            default:
                res_icon.setImageResource(R.drawable.icon);
                res_btn.setEnabled(false);
                res_btn.setText("Invalid");
                break;
        }

        return row;

    }
}
