/*
 * Holds the farm plot in memory as an array of blocks and moves each block through a lifecycle.
 * fertilizeField turns an EMPTY or DESTROYED block into WORKED, and FieldManager.updateField
 * ripens it to FERTILIZED. plantCrop makes FERTILIZED blocks PLANTED, and harvestCrop empties
 * HARVEST_READY groups and credits potatoes. Blocks are found by id through a linear scan, and
 * each new id is the smallest value no block holds. Inventory changes go through
 * mainActivity.inventoryCache, followed by updateStore.
 */
package eu.valdalin.communism;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;

public class Field {
    /**
     * One plot block. age counts ticks since the current stage began and is not reset when PLANTED
     * ripens to HARVEST_READY. harvest is the tick count the stage needs, and id groups blocks
     * that were planted together.
     */
    public class FieldBlock{
        public long age=0L;
        public long id =-1L;
        public long harvest=0L;
        public Crop crop;
        public State state;
    }
    public MainActivity mainActivity;
    public FieldBlock[] fields;
    private float toolLevel;
    Field(MainActivity mainActivity){
        this.mainActivity=mainActivity;
        // Swiping right returns to the main tab and swiping left opens the store tab; vertical
        // swipes do nothing.
        this.mainActivity.tabField.setOnTouchListener(new onSwipeTouchListener(this.mainActivity.getApplicationContext()) {
            public void onSwipeRight() {
                mainActivity.tabMain.setVisibility(View.VISIBLE);
                mainActivity.tabField.setVisibility(View.GONE);
            }
            public void onSwipeLeft() {
                mainActivity.tabStore.setVisibility(View.VISIBLE);
                mainActivity.tabField.setVisibility(View.GONE);
            }
            public void onSwipeTop() {
            }
            public void onSwipeBottom() {
            }

        });
    }
    public enum State{EMPTY,WORKED,FERTILIZED,PLANTED,HARVEST_READY,DESTROYED}
    public enum Crop{NULL,POTATOE}
    /**
     * Sizes the array from the profile's "fieldcount" and resets every block to EMPTY with no crop
     * and id 0. FieldManager.loadField then writes into these existing blocks, so this must run
     * first. Returns false with a toast when the count can't be read.
     */
    public boolean initField(){
        boolean result=false;
        try {
            fields=new FieldBlock[this.mainActivity.profile.getInt("fieldcount")];
            for(int i=0;i<this.mainActivity.profile.getInt("fieldcount");i++){
                fields[i]=new FieldBlock();
                fields[i].state=State.EMPTY;
                fields[i].crop=Crop.NULL;
                fields[i].age=0L;
                fields[i].id=0L;
            }
            result=true;
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity,"E: Could not init Field",Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    public boolean plantCrop(int size, Crop crop){
        boolean result=false;
        // Refuses when fewer than size blocks are FERTILIZED, or fewer than size potatoes are held.
        if(!(getFertileFields()<size)){
           try {
               if(mainActivity.inventoryCache.getInt("potatoes")<(size)){
                   Toast.makeText(mainActivity.getApplicationContext(),"Not enough resources to plant.",Toast.LENGTH_SHORT).show();
               }else{
                   // A single id is shared by every block planted in this call, so harvestCrop
                   // later empties them as one group.
                   long cropID=this.getUnusedID();
                   int arrayPos;
                   for (int i=0;i<size;i++){
                       // Each pass takes the first block still FERTILIZED. Once that block becomes
                       // PLANTED, the next pass finds the following one, so a size of 2 fills the
                       // first two fertilized blocks in array order.
                       arrayPos=findFieldByID(this.getFertileField());
                       this.fields[arrayPos].age=0L;
                       switch (crop){
                           case POTATOE:
                               // The crop grows for 240 ticks before updateField marks it
                               // HARVEST_READY; each planted block costs one potato.
                               this.fields[arrayPos].harvest=(240L);
                               this.fields[arrayPos].state=State.PLANTED;
                               this.fields[arrayPos].crop=Crop.POTATOE;
                               this.fields[arrayPos].id=cropID;
                               mainActivity.inventoryCache.put("potatoes",mainActivity.inventoryCache.getInt("potatoes")-1);
                               mainActivity.inventoryManager.updateStore();
                               Toast.makeText(mainActivity.getApplicationContext(),"Potato planted",Toast.LENGTH_SHORT).show();
                               break;
                       }

                   }
                   result=true;
               }
           } catch (JSONException e) {
               Toast.makeText(mainActivity.getApplicationContext(),"Could not load resource count.",Toast.LENGTH_SHORT).show();
               e.printStackTrace();
           }
        }else{
            Toast.makeText(mainActivity.getApplicationContext(),"Too little space to plant",Toast.LENGTH_SHORT).show();
        }
        return result;
    }
    public boolean harvestCrop(int id){
        boolean result=false;
        int arrayPos=findFieldByID(id);
        if(arrayPos!=-1) {
            /*
             * Harvests every field that shares this id, so fields planted
             * together are harvested together.
             */
            int i=0;
            while(arrayPos!=-1){
                if(fields[arrayPos].state==State.HARVEST_READY){
                    fields[arrayPos].crop=Crop.NULL;
                    fields[arrayPos].state=State.EMPTY;
                    fields[arrayPos].harvest=0L;
                    // The block gets a new id, so the next findFieldByID(id) reaches the group's
                    // following block, and the loop ends once no block holds the id.
                    fields[arrayPos].id=(this.getUnusedID());
                    fields[arrayPos].age=0L;
                    i++;
                    arrayPos=findFieldByID(id);
                }else{
                    // If crop is not ready, return now
                    return result;
                }
            }
            try {
                // One cropMult roll applies to the whole group: for example, 3 blocks and a roll
                // of 2 add 6 potatoes.
                mainActivity.inventoryCache.put("potatoes",mainActivity.inventoryCache.getInt("potatoes")+cropMult(Crop.POTATOE)*i);
                mainActivity.inventoryManager.updateStore();
                result=true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public boolean fertilizeField(long id){
        boolean result=false;
        // Only a block that is EMPTY or DESTROYED gets past this check; any other block gets a
        // "not empty" toast and false.
        if(!isEmpty(id)&&!(mainActivity.field.fields[findFieldByID(id)].state==State.DESTROYED)){
            Toast.makeText(mainActivity.getApplicationContext(),"Field "+id+" is not empty",Toast.LENGTH_SHORT).show();
        }else{
            try {
                toolLevel = (float) mainActivity.inventoryCache.getDouble("toolLevel");
            } catch (JSONException e) {
                Toast.makeText(mainActivity.getApplicationContext(),"Could not load tool level",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return result;
            }
            // Clearing a destroyed block that still holds a crop adds one foliage.
            if(!(mainActivity.field.fields[findFieldByID(id)].crop==Crop.NULL)&& mainActivity.field.fields[findFieldByID(id)].state==State.DESTROYED) {
                try {
                    mainActivity.inventoryCache.put("foliage", mainActivity.inventoryCache.getInt("foliage") + 1);
                    mainActivity.inventoryManager.updateStore();
                } catch (JSONException e) {
                    Toast.makeText(mainActivity.getApplicationContext(),"Could not update foliage count",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return result;
                }
            }
            int item=findFieldByID(id);
            this.fields[item].age=0L;
            // Working time is 60 divided by the tool level, truncated: level 1 gives 60 ticks,
            // level 1.5 gives 40 and level 2 gives 30.
            this.fields[item].harvest=(int)(60/toolLevel);
            this.fields[item].state=State.WORKED;
            this.fields[item].crop=Crop.NULL;
            this.fields[item].id=this.getUnusedID();
            Toast.makeText(mainActivity.getApplicationContext(),"Fertilizing field with toolLevel:"+toolLevel,Toast.LENGTH_SHORT).show();
            result=true;
        }
        return result;
    }
    public int getFertileFields(){
        int result=0;
        for (FieldBlock field:this.fields){
            if(field.state==State.FERTILIZED){
                result++;
            }

        }
        return result;
    }
    /**
     * Returns the id, not the array index, of the first FERTILIZED block, or -1 when there is
     * none.
     */
    public long getFertileField(){
        long result=-1L;
        for (FieldBlock field:this.fields){
            if(field.state==State.FERTILIZED){
                result=field.id;
                break;
            }

        }
        return result;
    }
    /**
     * Returns the array index of the first block with this id, or -1 when no block matches.
     */
    public int findFieldByID(long id){
        int result=0;
        boolean found=false;
        for (FieldBlock field:this.fields){
            if(field.id==id){
                found=true;
                break;
            }
            result++;
        }
        if(!found){
            result=-1;
        }
        return result;
    }
    /**
     * Counts up from 0 until findFieldByID misses, so it returns the smallest id no block holds;
     * with ids 0, 1 and 3 in use it returns 2. Each step rescans the whole array.
     */
    public long getUnusedID(){
        long result=0L;
        boolean found=false;
        while(!found){
            if(findFieldByID(result)==-1){
                found=true;
            }else{
                result++;
            }
        }
        return result;
    }
    public boolean isEmpty(long id){
        return this.fields[findFieldByID(id)].id==id&&(this.fields[findFieldByID(id)].state==State.EMPTY);
    }
    /**
     * Gives the yield multiplier per harvest: 0 for null, a random 1 to 3 for POTATOE, and 1 for
     * any other crop.
     */
    public int cropMult(Crop crop){
        int result=0;
        if(crop==null){
            result=0;
        }else{
            switch (crop){
                case POTATOE:
                    // Math.random() lies in [0,1), so multiplying by 3 and truncating gives 0, 1
                    // or 2 before the +1.
                    result = ((int) (Math.random() * (3)))+1;
                    // generates random numbers from 1 to 3
                    break;
                default:
                    result=1;
                    break;
            }
        }
        return result;
    }
    /**
     * Values below 1 are ignored. fertilizeField reloads toolLevel from the inventory cache before
     * using it, so a value set here lasts only until the next fertilize.
     */
    public void setToolLevel(float toolLevel) {
        if(!(toolLevel<1)){
            this.toolLevel = toolLevel;
        }
    }
}
