/*
 * Renders one list row per field block, with an icon, a title, the remaining time, a progress bar
 * and an action button. All of these are read from mainActivity.field.fields at the row's position
 * rather than from the titles array. The button calls Field for the block's next step: fertilize
 * an EMPTY or DESTROYED block, plant from a FERTILIZED one, or harvest a HARVEST_READY one. The
 * button is disabled while a block is WORKED or PLANTED.
 */
package eu.valdalin.communism;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FieldRowAdapter extends ArrayAdapter<String> {
    Context context;
    MainActivity mainActivity;
    /**
     * The titles array sets ArrayAdapter's row count, so it needs one entry per block.
     */
    public FieldRowAdapter(MainActivity mainActivity, String[] titles) {
        super(mainActivity.getApplicationContext(), R.layout.fieldlistrow, R.id.fieldRowTitle, titles);
        this.mainActivity=mainActivity;
        context=this.mainActivity.getApplicationContext();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row; convertView is not reused.
        View row = inflater.inflate(R.layout.fieldlistrow, parent, false);
        ImageView icon = (ImageView) row.findViewById(R.id.fieldRowIcon);
        TextView title = (TextView) row.findViewById(R.id.fieldRowTitle);
        TextView time = (TextView) row.findViewById(R.id.fieldRowTime);
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.fieldRowProgress);
        final Button action = (Button) row.findViewById(R.id.fieldRowAction);
        // The icon follows the state, and for PLANTED and HARVEST_READY also the crop. EMPTY and
        // WORKED both fall through to the plain dirt icon.
        switch (mainActivity.field.fields[position].state){
            case FERTILIZED:
                icon.setImageResource(R.drawable.iconsoil);
                break;
            case PLANTED:
                switch (mainActivity.field.fields[position].crop){
                    case POTATOE:
                        icon.setImageResource(R.drawable.iconpotatoe_growing);
                        break;
                    default:
                        icon.setImageResource(R.drawable.icondirt);
                        break;
                }
                break;
            case HARVEST_READY:
                switch (mainActivity.field.fields[position].crop){
                    case POTATOE:
                        icon.setImageResource(R.drawable.iconpotatoe_harvest);
                        break;
                    default:
                        icon.setImageResource(R.drawable.icondirt);
                        break;
                }
                break;
            case DESTROYED:
                icon.setImageResource(R.drawable.icondirtdestroyed);
                break;
            default:
                icon.setImageResource(R.drawable.icondirt);
                break;
        }
        // The crop decides the title first, so a potato block reads "Potato" or "Rotten Potato"
        // whatever its state. A block with no crop is named by its state, and WORKED shows as
        // "Empty".
        switch (mainActivity.field.fields[position].crop){
            case POTATOE:
                if(mainActivity.field.fields[position].state==Field.State.DESTROYED){
                    title.setText("Rotten Potato");
                }else{
                    title.setText("Potato");
                }
                break;
            default:
                switch (mainActivity.field.fields[position].state){
                    case FERTILIZED:
                        title.setText("Fertilized field");
                        break;
                    case DESTROYED:
                        title.setText("Destroyed field");
                        break;
                    default:
                        title.setText("Empty");
                        break;
                }break;
        }
        // The bar shows age out of harvest, capped at harvest so a ripe block shows a full bar.
        progress.setMax((int)(mainActivity.field.fields[position].harvest));
        progress.setProgress((int)Math.min(mainActivity.field.fields[position].age,progress.getMax()));
        // The remaining ticks are split into h:m:s without zero padding: harvest 240 at age 100
        // leaves 140, shown as 0:2:20.
        int seconds = (int) Math.max(0,mainActivity.field.fields[position].harvest - mainActivity.field.fields[position].age );
        int hours = seconds / 3600;
        seconds -= hours * 3600;
        int minutes = seconds / 60;
        seconds -= minutes*60;
        switch (mainActivity.field.fields[position].state){
            case FERTILIZED:
            case DESTROYED:
            case EMPTY:
                // These states have no running timer.
                time.setText("Indeterminate");
                break;
            // After ripening, the bar counts down a spoil window of four growth times. With
            // harvest 240 at age 400, the max is 960 and the progress is 960 − 160 = 800, with
            // "800 seconds left".
            case HARVEST_READY:
                time.setText((mainActivity.field.fields[position].harvest*5L-mainActivity.field.fields[position].age)+" seconds left till getting spoilt");
                progress.setMax((int) (mainActivity.field.fields[position].harvest*4L));
                progress.setProgress((int) (progress.getMax()-(mainActivity.field.fields[position].age-mainActivity.field.fields[position].harvest)));
                break;
            default:
                time.setText(hours+":" + minutes + ":" + seconds);
                break;
        }
        switch (mainActivity.field.fields[position].state){
            case PLANTED:
                action.setText("growing...");
                action.setTextColor(Color.parseColor("#116600"));
                action.setEnabled(false);
                break;
            case HARVEST_READY:
                action.setText("Harvest");
                action.setTextColor(Color.parseColor("#66AA22"));
                action.setEnabled(true);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read when clicked, not when bound, so the click targets the
                        // block's group at that moment; harvestCrop clears every block sharing
                        // that id.
                        mainActivity.field.harvestCrop((int)mainActivity.field.fields[position].id);
                    }
                });
                break;
            case DESTROYED:
                action.setText("Fix");
               action.setTextColor(Color.parseColor("#FF0000"));
                action.setEnabled(true);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A destroyed block is fixed through the same fertilize path, which adds
                        // foliage when the block still holds a crop.
                        mainActivity.field.fertilizeField(mainActivity.field.fields[position].id);
                    }
                });
                break;
            case EMPTY:
                action.setText("Fertilize");
                action.setTextColor(Color.parseColor("#337711"));
                action.setEnabled(true);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.field.fertilizeField(mainActivity.field.fields[position].id);
                    }
                });
                break;
            case WORKED:
                action.setText("fertilizing...");
                action.setTextColor(Color.parseColor("#557711"));
                action.setEnabled(false);
                break;
            case FERTILIZED:
                action.setText("Plant");
                action.setTextColor(Color.parseColor("#00FF00"));
                action.setEnabled(true);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // plantCrop fills the first FERTILIZED block in array order, which may not
                        // be this row's block.
                        mainActivity.field.plantCrop(1, Field.Crop.POTATOE);
                    }
                });
                break;
            default:

                break;
        }
        return row;
    }
}
