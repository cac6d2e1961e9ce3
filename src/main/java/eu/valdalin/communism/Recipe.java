/*
 * Describes a recipe as parallel arrays of resource names and counts, plus a type, a place and a
 * production time.
 */
package eu.valdalin.communism;

public class Recipe {
    public enum Type {
        ITEM, TOOL, RESOURCE,
    }

    public enum Place {
        STORE, WORKSHOP
    }

    private Type type;
    private Place place;
    private String name;
    /**
     * resources[i] needs count[i] units. The two arrays are read together by index, so they must
     * have the same length.
     */
    private String[] resources;
    private int[] count;
    private int time;
    private MainActivity mainActivity;

    /**
     * Derives type, place and time from the name for the four known names. Any other name leaves
     * type and place null and time 0.
     */
    public Recipe(String name, String[] resources, int[] count) {
        this.name = name;
        this.resources = resources;
        this.count = count;
        switch (name) {
            case "Fertilizer": {type = Type.ITEM; place = Place.WORKSHOP; time = 30;}break;
            case "Hoe": {type = Type.TOOL; place = Place.WORKSHOP; time = 60;}break;
            case "Potato": {type = Type.RESOURCE; place = Place.STORE; time = 1;}break;
            case "Field": {type = Type.RESOURCE; place = Place.STORE; time = 1;}break;
        }
    }

    public Recipe(String name, String[] resources, int[] count, Type type, Place place, int time) {
        this.name = name;
        this.resources = resources;
        this.count = count;
        this.type = type;
        this.place = place;
        this.time = time;
    }

    public Type getType() {
        return type;
    }

    public Place getPlace() {
        return place;
    }

    public String getName() {
        return name;
    }

    public String[] getResources() {
        return resources;
    }

    public int[] getCount() {
        return count;
    }

    public int getTime() {
        return time;
    }
}
