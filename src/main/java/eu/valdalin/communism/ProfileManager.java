/*
 * Keeps the player profile as one JSON object in the file profile.dat through
 * mainActivity.fileManager, and moves it between that file and mainActivity. Saving copies
 * mainActivity.time and gameDate into mainActivity.profile before writing it. Loading parses the
 * file, shows the formatted date, restores time, date and profile, and then rebuilds the game
 * objects. Creating writes a starting record and goes through loadProfile, so a new profile and a
 * reloaded one end in the same state. Most failures show a toast beginning "E:" and return false.
 */
package eu.valdalin.communism;

import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManager {
    private MainActivity mainActivity;
    private String storagePath;

    ProfileManager(MainActivity mainActivity){
        this.mainActivity = mainActivity;
        this.storagePath = mainActivity.contextWrapper.getFilesDir().getAbsolutePath();
    }

    public boolean saveProfile() {
        // profile is mainActivity's own object, so the puts below change the in-memory profile as
        // well as what is written.
        JSONObject profile = mainActivity.profile;
        JSONArray date = mainActivity.gameDate;
        long time = mainActivity.time;
        try {
            profile.put("time", time);
            profile.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create JSONObject", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            // toString(1) indents the JSON by one space per level. The method returns false both
            // when the write fails and when the string cannot be built.
            if (!(mainActivity.fileManager.writeFile("profile.dat", profile.toString(1)))) {
                Toast.makeText(mainActivity.getApplicationContext(),"E: Could not save profile", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create JSON String", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public boolean loadProfile() {
        String data = mainActivity.fileManager.readFile("profile.dat");
        // An empty or failed read is treated as no saved profile and returns false without a
        // further toast.
        if (data != null && (!data.equals(""))) {
            JSONObject profile;
            JSONArray date;
            try {
                profile = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mainActivity.getApplicationContext(),"E: Failed to load profile", Toast.LENGTH_SHORT).show();
                return false;
            }
            TextView gameDate = (TextView) mainActivity.findViewById(R.id.gameDate);
            try {
                date = profile.getJSONArray("date");
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mainActivity.getApplicationContext(),"E: Failed to load date", Toast.LENGTH_SHORT).show();
                return false;
            }
            gameDate.setText(interpretDate(date));
            try {
                mainActivity.time = profile.getInt("time");
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mainActivity, "E: Failed to load time", Toast.LENGTH_SHORT).show();
                return false;
            }
            // mainActivity's date and profile are replaced only after the date and time reads
            // succeed, so a bad file leaves the previous profile in place.
            mainActivity.gameDate = date;
            mainActivity.profile = profile;
            // Game objects are rebuilt from the new profile. Field is initialised and the
            // achievement and inventory managers exist before loadField runs last.
            mainActivity.field = new Field(mainActivity);
            mainActivity.field.initField();
            mainActivity.achievments = new Achievments(mainActivity);
            mainActivity.fieldManager = new FieldManager(mainActivity);
            mainActivity.inventoryManager = new InventoryManager(mainActivity);
            mainActivity.fieldManager.loadField();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh profile, writes it, then loads it back so mainActivity holds it along with
     * its game objects, and returns false when either step fails. The stored occupation is always 0.
     */
    public boolean createProfile(String name, String surname, boolean sex, int occupation, int fieldcount) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("name", name);
            profile.put("surname", surname);
            profile.put("sex", sex);
            profile.put("occupation", 0);
            profile.put("fieldcount", fieldcount);
            profile.put("time", 6*60); // 360 = 6:00
            JSONArray date = new JSONArray();
            // The date array holds year, month, day, hour and minute. Through interpretDate this
            // start reads as 1922 December 28th 06:00, matching the 360 minutes stored in time.
            date.put(1922);date.put(12);date.put(28);date.put(6);date.put(0);
            profile.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create JSON record", Toast.LENGTH_SHORT).show();
            return false;
        }
        String profileString;
        try {
            profileString = profile.toString(1);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(),"E: Could not create JSON string", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Short-circuit: loadProfile runs only if the write succeeded, and its result becomes the
        // result of createProfile.
        return mainActivity.fileManager.writeFile("profile.dat", profileString) && loadProfile();
    }

    public boolean deleteProfile() {
        // A missing profile.dat returns false with no toast; only a failed delete of an existing
        // file is reported.
        if (mainActivity.fileManager.findFile("profile.dat")) {
            if (!mainActivity.fileManager.deleteFile("profile.dat")) {
                Toast.makeText(mainActivity.getApplicationContext(),"E: Could not delete profile", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats the five-element date array as year, month name, day with an English ordinal suffix,
     * and a zero-padded hour:minute. For [1922, 12, 28, 6, 0] this yields "1922 December 28th
     * 06:00".
     */
    public String interpretDate(JSONArray date) {
        try {
            String lGameDate = "";
            lGameDate = lGameDate.concat(date.get(0).toString()+" ");
            // The month is matched on its string form, so a value outside 1 to 12 prints the
            // literal text "<month> ".
            switch (date.get(1).toString()) {
                case "1": lGameDate = lGameDate.concat("January ");break;
                case "2": lGameDate = lGameDate.concat("February ");break;
                case "3": lGameDate = lGameDate.concat("March ");break;
                case "4": lGameDate = lGameDate.concat("April ");break;
                case "5": lGameDate = lGameDate.concat("May ");break;
                case "6": lGameDate = lGameDate.concat("June ");break;
                case "7": lGameDate = lGameDate.concat("July ");break;
                case "8": lGameDate = lGameDate.concat("August ");break;
                case "9": lGameDate = lGameDate.concat("September ");break;
                case "10": lGameDate = lGameDate.concat("October ");break;
                case "11": lGameDate = lGameDate.concat("November ");break;
                case "12": lGameDate = lGameDate.concat("December ");break;
                default: lGameDate = lGameDate.concat("<month> "); break;
            }
            lGameDate = lGameDate.concat(date.get(2).toString());
            // Days 11, 12 and 13 fall through to "th"; only 1, 2, 3, 21, 22, 23 and 31 take other
            // suffixes.
            switch (date.get(2).toString()) {
                case "1":
                case "21":
                case "31": lGameDate = lGameDate.concat("st ");break;
                case "2":
                case "22": lGameDate = lGameDate.concat("nd ");break;
                case "3":
                case "23": lGameDate = lGameDate.concat("rd ");break;
                default: lGameDate = lGameDate.concat("th ");break;
            }
            // Values below 10 get a leading zero, so hour 6 and minute 5 print as "06:05".
            if (date.getInt(3)<10)
                lGameDate = lGameDate.concat("0");
            lGameDate = lGameDate.concat(date.get(3).toString()+":");
            if (date.getInt(4)<10)
                lGameDate = lGameDate.concat("0");
            lGameDate = lGameDate.concat(date.get(4).toString());
            return lGameDate;
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mainActivity.getApplicationContext(), "E: Failed to load JSON array index", Toast.LENGTH_SHORT).show();
            return "";
        }
    }
}
