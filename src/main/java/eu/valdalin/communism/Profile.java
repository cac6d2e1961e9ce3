/*
 * Wires the profile-creation form of MainActivity. The ready button validates the name and surname
 * fields, turns the sex seek bar into a boolean and asks profileManager to create the profile,
 * then swaps the profile tab for the main tab. The two text fields use their own text "Name" and
 * "Surname" as placeholders: the text is cleared on focus and restored when the field is left
 * empty, so checkCorrect treats that text the same as an empty field.
 */
package eu.valdalin.communism;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

public class Profile {
    private SeekBar profileSexSelect;
    private EditText profileName;
    private EditText profileSurname;
    private MainActivity mainActivity;

    Profile(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        final Button profileReady = (Button)mainActivity.findViewById(R.id.buttonReady);
        profileSexSelect = (SeekBar)mainActivity.findViewById(R.id.selectSex);
        profileName = (EditText)mainActivity.findViewById(R.id.editName);
        profileSurname = (EditText)mainActivity.findViewById(R.id.editSurname);
        profileReady.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkCorrect()) {
                    boolean sex = false;
                    // Only progress 1 gives true; every other position, 0 included, leaves sex
                    // false.
                    if (profileSexSelect.getProgress()==1) {
                        sex = true;
                    }
                    // Occupation 0 and a field count of 5 are fixed here. On success createProfile
                    // has already written and reloaded the profile, so the tab switch and
                    // profileFound follow only a completed save and load.
                    if (mainActivity.profileManager.createProfile(profileName.getText().toString(), profileSurname.getText().toString(), sex, 0, 5)) {
                        mainActivity.tabProfile.setVisibility(View.GONE);
                        mainActivity.tabMain.setVisibility(View.VISIBLE);
                        mainActivity.profileFound = true;
                        Toast.makeText(mainActivity.getApplicationContext(), "Profile created successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mainActivity.getApplicationContext(), "E: Unable to create profile", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        profileName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The placeholder is removed only if the user has not typed over it, so real input
                // survives refocusing.
                if (hasFocus) {
                    if (profileName.getText().toString().equals("Name")) {
                        profileName.setText("");
                    }
                } else {
                    if (profileName.getText().toString().equals("")) {
                        profileName.setText("Name");
                    }
                }
            }
        });
        profileSurname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (profileSurname.getText().toString().equals("Surname")) {
                        profileSurname.setText("");
                    }
                } else {
                    if (profileSurname.getText().toString().equals("")) {
                        profileSurname.setText("Surname");
                    }
                }
            }
        });
    }

    /**
     * Both fields are checked without stopping early, so two toasts can appear together when both
     * are missing. Returns false if either field still holds its placeholder or nothing.
     */
    public boolean checkCorrect() {
        boolean correct = true;
        if (profileName.getText().toString().equals("Name")||profileName.getText().toString().equals("")) {
            correct = false;
            Toast.makeText(mainActivity.getApplicationContext(), "Please fill in character name", Toast.LENGTH_SHORT).show();
        }
        if (profileSurname.getText().toString().equals("Surname")||profileSurname.getText().toString().equals("")) {
            correct = false;
            Toast.makeText(mainActivity.getApplicationContext(), "Please fill in character surname", Toast.LENGTH_SHORT).show();
        }
        return correct;
    }
}
