/*
 * Fills the store tab's list with one row per exchange recipe, showing each recipe's name through
 * ExchangeRowAdapter. It also makes the tab swipeable: a right swipe shows the field tab and a
 * left swipe returns to the main tab.
 */
package eu.valdalin.communism;

import android.view.View;
import android.widget.ListView;

import java.util.List;

public class Store {
    public String[] exchangeRowItems;
    public MainActivity mainActivity;
    public List<Recipe> exchangeRecipes;
    public ListView exchangeList;

    public Store (MainActivity mainActivity, List<Recipe> exchangeRecipes) {
        this.mainActivity = mainActivity;
        this.exchangeRecipes = exchangeRecipes;
        // Row names are copied in list order, so row i of the list stands for
        // exchangeRecipes.get(i).
        this.exchangeRowItems = new String[exchangeRecipes.size()];
        exchangeList = (ListView)mainActivity.tabStore.findViewById(R.id.tabStoreShopContent);
        for (int i=0; i<exchangeRecipes.size(); i++) {
            System.out.println("Store recipe:"+exchangeRecipes.get(i).getName());
            exchangeRowItems[i] = exchangeRecipes.get(i).getName();
        }
        ExchangeRowAdapter adapter = new ExchangeRowAdapter(mainActivity, exchangeRowItems);
        exchangeList.setAdapter(adapter);
        mainActivity.tabStore.setOnTouchListener(new onSwipeTouchListener(mainActivity.getApplicationContext()){
            public void onSwipeTop() {
            }
            public void onSwipeRight() {
                // Each swipe shows the target tab and hides this one, so only one of the two stays
                // visible.
                mainActivity.tabField.setVisibility(View.VISIBLE);
                mainActivity.tabStore.setVisibility(View.GONE);
            }
            public void onSwipeLeft() {
                mainActivity.tabMain.setVisibility(View.VISIBLE);
                mainActivity.tabStore.setVisibility(View.GONE);
            }
            public void onSwipeBottom() {
            }
        });
    }

    public void init() {
    }
}
