/*
 * Checks the two-pane category screen. The left list holds the top categories, and the right list
 * holds a category's sub-category links, a title and its products. Starting at position 0, the
 * test waits for the right pane, switches categories from the left pane, and taps the first
 * right-hand row. The resulting ProductAC intent must carry category id "21" and an empty
 * extra_pfdid1.
 */
package com.renvovia.tohome.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ProductAC;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryACTest extends AppTestCase {

    @Test
    public void categoryShowsSubCategoriesAndProductsThenOpensProductList() {
        CategoryAC screen = Robolectric.buildActivity(CategoryAC.class, new Intent().putExtra("position", 0)).setup().get();
        RecyclerView left = screen.findViewById(R.id.recyclerViewCategory);
        RecyclerView right = screen.findViewById(R.id.recyclerViewItem);
        // office supplies: 2 sub-category links, a title, then its products
        waitUntil(() -> right.getAdapter() != null && right.getAdapter().getItemCount() > 3);
        List<String> officeLinks = links(right);
        assertEquals(2, officeLinks.size());

        // another category on the left switches the right pane to its own links and products
        texts(left);
        left.getChildAt(1).findViewById(R.id.itemView).performClick();
        // The wait ends only when the right pane holds a different set of links, so a stale pane
        // from the first category cannot pass.
        waitUntil(() -> right.getAdapter().getItemCount() > 3 && !links(right).equals(officeLinks));
        assertEquals(2, links(right).size());

        texts(right);
        right.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductAC.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("extra_category_id"));
        assertEquals("", next.getStringExtra("extra_pfdid1"));
    }

    /**
     * Links are told apart from titles and products only by the " - " prefix. Their order is kept,
     * so equal lists mean the same links in the same order.
     */
    private static List<String> links(RecyclerView list) {
        List<String> links = new ArrayList<>();
        for (String text : texts(list)) {
            if (text.startsWith(" - ")) links.add(text);
        }
        return links;
    }
}
