/*
 * Builds the rows of the exchange list. Each row shows a name from the given array and a price
 * taken from the inventory manager's exchange recipe at the same position. The name also picks the
 * row's icon and button label. Names and recipes are matched only by index, so both lists must be
 * in the same order and of matching length.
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

public class ExchangeRowAdapter extends ArrayAdapter<String> {
    private MainActivity mainActivity;
    private String[] names;
    public ExchangeRowAdapter(MainActivity mainActivity,String[] itemname){
        super(mainActivity.getApplicationContext(), R.layout.workshopresourcerow, R.id.tabWorkshopResources, itemname);
        this.mainActivity=mainActivity;
        this.names=itemname;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh exchange recipe row and fills it directly, instead of reusing
        // convertView.
        View row = inflater.inflate(R.layout.exchangereciperow, parent, false);
        ImageView icon = (ImageView) row.findViewById(R.id.exchangeItemIcon);
        TextView title = (TextView) row.findViewById(R.id.exchangeItemName);
        TextView count = (TextView) row.findViewById(R.id.exchangeItemPrice);
        Button action = (Button) row.findViewById(R.id.exchangeItemAction);
        title.setText(names[position]);
        // The price is the first entry of that recipe's count array.
        count.setText(String.valueOf(mainActivity.inventoryManager.exchangeRecipes.get(position).getCount()[0]));

        // Names match case-sensitively. Any name other than Iron, Potato or Field gets the generic
        // icon and a disabled "Invalid" button.
        switch (names[position]){
        case "Iron":
            icon.setImageResource(R.drawable.iconiron);
            action.setEnabled(true);
            action.setText("Exchange");
            break;
        case "Potato":
            icon.setImageResource(R.drawable.iconpotatoe_harvest);
            action.setEnabled(true);
            action.setText("Exchange");
            break;
        case "Field":
            icon.setImageResource(R.drawable.icondirt);
            action.setEnabled(true);
            action.setText("Extend Fields");
            break;
        default:
            icon.setImageResource(R.drawable.icon);
            action.setEnabled(false);
            action.setText("Invalid");
            break;
        }
        return row;
    }
}
