/*
 * Builds one list row per ingredient of a recipe: its icon, its name, the amount held and the
 * amount needed. Held amounts are read from the shared JSON object mainActivity.inventoryCache,
 * keyed by the lower-cased resource name. The held amount turns red when it is below the amount
 * needed and green otherwise.
 */
package eu.valdalin.communism;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;

/**
 * Lists each resource a recipe needs, showing the amount held against the amount required. The row
 * count comes from itemName, but the row text comes from the recipe, so without a recipe there are
 * no rows.
 */
public class WorkshopRowNoticeAdapter extends ArrayAdapter<String>{

    private MainActivity mainActivity;
    private String[] names;
    private Recipe recipe;

    /**
     * The count given to the superclass is the length of itemName, but getView indexes
     * recipe.getResources() and recipe.getCount() at the same position. So itemName must not be
     * longer than either recipe array. Passing an empty array for a null recipe keeps getView from
     * being reached with a null recipe.
     */
    public WorkshopRowNoticeAdapter(MainActivity mainActivity, Recipe recipe, String[] itemName){
        super(mainActivity.getApplicationContext(),
                R.layout.workshopnoticeresourcerow, R.id.workshopNoticeResourceRowName, recipe == null ? new String[0] : itemName);

        this.mainActivity = mainActivity;
        this.names = itemName;
        this.recipe = recipe;

        if (recipe == null) {
            Toast.makeText(mainActivity.getApplicationContext(), "WNotice:Null recipe", Toast.LENGTH_SHORT).show();
        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so no values from an
        // earlier row carry over.
        View row = inflater.inflate(R.layout.workshopnoticeresourcerow, parent, false);

        ImageView res_icon = (ImageView) row.findViewById(R.id.workshopNoticeResourceRowIcon);
        TextView res_name = (TextView) row.findViewById(R.id.workshopNoticeResourceRowName);
        TextView res_count = (TextView) row.findViewById(R.id.workshopNoticeResourceRowCount);
        TextView res_need = (TextView) row.findViewById(R.id.workshopNoticeResourceRowNeed);

        res_name.setText(recipe.getResources()[position]);
        res_need.setText(String.valueOf(recipe.getCount()[position]));

        try {
            // The key is the resource name lower-cased, e.g. "Wood" becomes "wood". getInt throws
            // JSONException when the key is missing or its value is not a number. In that case the
            // held count keeps whatever the layout set.
            res_count.setText(String.valueOf(mainActivity.inventoryCache.getInt(recipe.getResources()[position].toLowerCase())));
        } catch (JSONException e) {
            Toast.makeText(mainActivity.getApplicationContext(), "JSON:Could not find " + recipe.getResources()[position].toLowerCase(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Both values are compared as integers parsed from the row text. With 3 needed and 2 held
        // the count goes red; with 3 held it goes green, because equal counts are enough.
        if (Integer.valueOf(res_need.getText().toString()) > Integer.valueOf(res_count.getText().toString())) {
            res_count.setTextColor(Color.RED);
        } else {
            res_count.setTextColor(Color.GREEN);
        }

        // The match is exact and case-sensitive, so "wood" or any unlisted name gets the generic
        // icon.
        switch (recipe.getResources()[position]) {
            case "Wood":
                res_icon.setImageResource(R.drawable.iconwood);
                break;
            case "Iron":
                res_icon.setImageResource(R.drawable.iconiron);
                break;
            case "Foliage":
                res_icon.setImageResource(R.drawable.iconrottenfoliage);
                break;
            default:
                res_icon.setImageResource(R.drawable.icon);
                break;
        }

        return row;

    }
}
