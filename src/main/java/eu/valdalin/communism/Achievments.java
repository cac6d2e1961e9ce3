/*
 * Wires the achievements tab's swipe gestures so that swiping up hides this tab and shows the main
 * tab; swipes in the other three directions do nothing.
 */
package eu.valdalin.communism;

import android.view.View;

public class Achievments {
    public MainActivity mainActivity;
    /**
     * Registers the listener as soon as the object is built, so mainActivity's achievement and
     * main tabs must already exist.
     */
    Achievments(final MainActivity mainActivity){
        this.mainActivity=mainActivity;
        this.mainActivity.tabAchievments.setOnTouchListener(new onSwipeTouchListener(this.mainActivity.getApplicationContext()) {
            public void onSwipeRight() {
            }
            public void onSwipeLeft() {
            }
            public void onSwipeTop() {
                mainActivity.tabMain.setVisibility(View.VISIBLE);
                mainActivity.tabAchievments.setVisibility(View.GONE);
            }
            public void onSwipeBottom() {
            }

        });
    }
}
