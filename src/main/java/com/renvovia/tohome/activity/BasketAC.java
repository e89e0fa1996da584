package com.renvovia.tohome.activity;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.renvovia.tohome.R;

/**
 * The basket opened from the product screens. It is a main menu that starts on the basket, so
 * BasketFragment and SettingsFragment keep their ACMainMenu host; home goes back to the main menu.
 */
public class BasketAC extends ACMainMenu {

    @Override
    protected void openStartScreen() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar is set in ACMainMenu.onCreate before openStartScreen runs.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
        // Only the basket opens here.
        selectMenu(MENU_CART);
    }

    @Override
    public void selectMenu(int menu) {
        // The home tab does not show home here; it goes to the main menu and closes this screen.
        if (menu != MENU_HOME) {
            super.selectMenu(menu);
            return;
        }
        reopen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes without the exit dialog and returns to the screen that opened the basket.
        finish();
    }
}
