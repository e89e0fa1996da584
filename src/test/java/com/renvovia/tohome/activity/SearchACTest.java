/*
 * Checks that the search screen swaps its one RecyclerView between two adapters. Empty search text
 * shows CategoryAdapter2, and typed text or a KEYWORD intent extra shows ProductAdapter with the
 * matching products. The tests type into textSearch, pass the keyword at launch, interrupt a
 * search with pause and resume, and walk back from a category's products to the categories and
 * then out of the screen. The expected counts, 2 for "kettle" and 4 for "Xiaomi", are the numbers
 * of matching products.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ProductAdapter;
import com.renvovia.tohome.category.CategoryAdapter2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchACTest extends AppTestCase {

    @Test
    public void typingSearchesAndClearingShowsCategories() {
        SearchAC screen = Robolectric.buildActivity(SearchAC.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof CategoryAdapter2);

        ((EditText) screen.findViewById(R.id.textSearch)).setText("kettle");
        waitUntil(() -> list.getAdapter() instanceof ProductAdapter);
        // the two kettles
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.textSearch)).setText("");
        // Clearing the box switches back without a wait here, because the categories were already
        // loaded when the screen opened.
        assertTrue(list.getAdapter() instanceof CategoryAdapter2);
    }

    @Test
    public void keywordExtraFillsTheBoxAndSearches() {
        SearchAC screen = Robolectric.buildActivity(SearchAC.class, new Intent().putExtra("KEYWORD", "Xiaomi")).setup().get();
        assertEquals("Xiaomi", ((EditText) screen.findViewById(R.id.textSearch)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof ProductAdapter);
        assertEquals(4, list.getAdapter().getItemCount());

        // the categories were not loaded at the start: clearing the box loads them
        ((EditText) screen.findViewById(R.id.textSearch)).setText("");
        waitUntil(() -> list.getAdapter() instanceof CategoryAdapter2);
    }

    @Test
    public void aSearchCutShortByLeavingRunsAgainOnReturn() {
        // The screen opens with its kettle search left unanswered. Pausing and resuming must send
        // the search again, which ends with the two kettle results.
        ActivityController<SearchAC> controller = openedUnanswered(SearchAC.class, new Intent().putExtra("KEYWORD", "kettle"));
        controller.pause().resume();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof ProductAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryResultsGoBackToCategoriesThenLeave() {
        SearchAC screen = Robolectric.buildActivity(SearchAC.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof CategoryAdapter2);
        // An exact 1080 by 20000 pixel measure and layout makes RecyclerView create its child
        // views. Without that pass, getChildAt(0) would have nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.getChildAt(0).findViewById(R.id.itemView).performClick();
        waitUntil(() -> list.getAdapter() instanceof ProductAdapter);

        // The first back press goes from a category's products back to the categories and keeps
        // the screen open. Only the second back press finishes it.
        screen.onBackPressed();
        assertTrue(list.getAdapter() instanceof CategoryAdapter2);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
