/*
 * Stores the field blocks in field.dat as a JSON array and advances them one tick at a time. On
 * first use, loadField creates the file. It then copies each stored entry into the existing Field
 * blocks, marks the field loaded, starts the main loop, saves, and binds the field list. saveField
 * writes the blocks back, and updateField applies the growth rules. Enum values are stored by name
 * and mapped back with string switches.
 */
package eu.valdalin.communism;

import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldManager {
    public FieldRowAdapter adapter;
    private MainActivity mainActivity;
    FieldManager(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }
    /**
     * Writes one entry per "fieldcount" with ids 0, 1, 2 and so on, so each block starts with its
     * own id. Returns false with a toast if the count can't be read or the array can't be
     * serialized.
     */
    public boolean createField(){
        JSONArray main=new JSONArray();
        try {
            for(int i=0;i<this.mainActivity.profile.getInt("fieldcount");i++){
                JSONObject fieldBlock=new JSONObject();
                fieldBlock.put("id",i);
                fieldBlock.put("state", Field.State.EMPTY);
                fieldBlock.put("crop",Field.Crop.NULL);
                fieldBlock.put("harvest",0);
                fieldBlock.put("age",0);
                main.put(fieldBlock);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create Field",Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean result;
        try {
            // toString(1) pretty-prints the array with one-space indents.
            mainActivity.fileManager.writeFile("field.dat",main.toString(1));
            result=true;
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create JSON string",Toast.LENGTH_SHORT).show();
            result=false;
        }

        return result;
    }
    public boolean loadField(){
        // When field.dat is missing it is created first, and then loaded once.
        if(!(mainActivity.fileManager.findFile("field.dat"))){
            if(!(createField())){
                Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create field.dat",Toast.LENGTH_SHORT).show();
                return false;
            }else{
                return loadField();
            }
        }
        String buffer=mainActivity.fileManager.readFile("field.dat");
        // An empty file, or one that could not be read, leaves the blocks unchanged, and the
        // method still returns true.
        if(buffer!=null && !buffer.equals("")) {
            JSONArray field;
            try {
                field = new JSONArray(buffer);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mainActivity.getApplicationContext(), "E: Failed to load field", Toast.LENGTH_SHORT).show();
                return false;
            }
            for (int i = 0; i < field.length(); i++) {
                try {
                    JSONObject fieldBlock = field.getJSONObject(i);
                    // Entries are copied into the blocks by array position, so Field.initField
                    // must already have built mainActivity.field.fields.
                    mainActivity.field.fields[i].id=fieldBlock.getLong("id");
                    mainActivity.field.fields[i].age = fieldBlock.getLong("age");
                    // An unknown state or crop name falls back to EMPTY or NULL instead of failing
                    // the load.
                    String tmpstate=(String)fieldBlock.get("state");
                    switch (tmpstate){
                        case"EMPTY":
                            mainActivity.field.fields[i].state= Field.State.EMPTY;
                            break;
                        case"WORKED":
                            mainActivity.field.fields[i].state= Field.State.WORKED;
                            break;
                        case"FERTILIZED":
                            mainActivity.field.fields[i].state= Field.State.FERTILIZED;
                            break;
                        case"PLANTED":
                            mainActivity.field.fields[i].state= Field.State.PLANTED;
                            break;
                        case"HARVEST_READY":
                            mainActivity.field.fields[i].state= Field.State.HARVEST_READY;
                            break;
                        case "DESTROYED":
                            mainActivity.field.fields[i].state=  Field.State.DESTROYED;
                            break;
                        default:
                            mainActivity.field.fields[i].state=Field.State.EMPTY;
                            break;
                    }
                    String tmpcrop=(String)fieldBlock.get("crop");
                    switch (tmpcrop){
                        case"NULL":
                            mainActivity.field.fields[i].crop= Field.Crop.NULL;
                            break;
                        case"POTATOE":
                            mainActivity.field.fields[i].crop= Field.Crop.POTATOE;
                            break;
                        default:
                            mainActivity.field.fields[i].crop=Field.Crop.NULL;
                            break;
                    }
                    mainActivity.field.fields[i].harvest = fieldBlock.getLong("harvest");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mainActivity.getApplicationContext(), "E: Could not load field", Toast.LENGTH_SHORT).show();
                    // A bad entry stops the load and returns false; blocks filled from earlier
                    // entries stay overwritten, and fieldLoaded stays unset.
                    return false;
                }
            }
            // This step runs only after every entry has parsed. It marks the field loaded, keeps
            // the parsed array in fieldCache, starts the loop, and writes the blocks back in their
            // normalized form through saveField.
            mainActivity.fieldLoaded=true;
            mainActivity.fieldCache=field;
            mainActivity.initLoop();
            saveField();
            ListView fieldlist = (ListView) mainActivity.tabField.findViewById(R.id.tabFieldItems);
            Field.FieldBlock[] fieldblock = mainActivity.field.fields;
            String[] fieldarray=new String[mainActivity.field.fields.length];
            int i=0;
            for (Field.FieldBlock block:fieldblock){
                // The row strings are only crop names. FieldRowAdapter draws each row from
                // field.fields[position], so this array mainly sets how many rows there are.
                fieldarray[i]=block.crop.toString();
                i++;
            }
            adapter = new FieldRowAdapter(mainActivity,fieldarray);
            fieldlist.setAdapter(adapter);
        }
        return true;
    }
    /**
     * Serializes every block. If any entry fails, the method returns false without writing
     * field.dat.
     */
    public boolean saveField(){
        boolean result=false;
        JSONArray main=new JSONArray();

        for (Field.FieldBlock tmp: mainActivity.field.fields)
            try {
                JSONObject fieldBlock = new JSONObject();
                fieldBlock.put("id", tmp.id);
                fieldBlock.put("state", tmp.state);
                fieldBlock.put("crop", tmp.crop);
                fieldBlock.put("harvest", tmp.harvest);
                fieldBlock.put("age", tmp.age);
                main.put(fieldBlock);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create JSON array",Toast.LENGTH_SHORT).show();
                return result;
            }
        try {
            mainActivity.fileManager.writeFile("field.dat",main.toString(1));
            result=true;
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(),"E: Could not save field.dat ",Toast.LENGTH_SHORT).show();
        }
        return result;
    }
    /**
     * Runs one tick, aging the blocks and moving a block to its next stage once its age reaches
     * the stage limit.
     */
    public void updateField() {
        for (Field.FieldBlock tmp : mainActivity.field.fields) {
            if (!(tmp.state == Field.State.FERTILIZED) || !(tmp.state == Field.State.DESTROYED) || !(tmp.state == Field.State.EMPTY)) {
                tmp.age += 1;
                switch (tmp.state) {
                    case WORKED:
                        // When age reaches harvest, working ends: the block becomes FERTILIZED and
                        // age and harvest reset to 0. With harvest 30, this happens on the 30th
                        // tick.
                        if (tmp.age >= tmp.harvest) {
                            tmp.age = 0;
                            tmp.state = Field.State.FERTILIZED;
                            tmp.harvest = 0;
                        }

                        break;
                    case PLANTED:
                        // Ripening does not reset age, so age keeps counting during HARVEST_READY.
                        if (tmp.age >= tmp.harvest) {
                            tmp.state = Field.State.HARVEST_READY;
                        }
                        break;
                    case HARVEST_READY:
                        // The crop spoils at five times the growth time in total. For a potato
                        // with harvest 240 that is age 1200, which is 960 ticks after it ripened.
                        if (tmp.age >= (5 * tmp.harvest)) {
                            tmp.state = Field.State.DESTROYED;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
