package com.renvovia.tohome.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ProductAC;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        waitUntil(() -> right.getAdapter().getItemCount() > 3 && !links(right).equals(officeLinks));
        assertEquals(2, links(right).size());

        texts(right);
        right.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductAC.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("extra_category_id"));
        assertEquals("", next.getStringExtra("extra_pfdid1"));
    }

    private static List<String> links(RecyclerView list) {
        List<String> links = new ArrayList<>();
        for (String text : texts(list)) {
            if (text.startsWith(" - ")) links.add(text);
        }
        return links;
    }

    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            waitFor(250);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the list out tall enough for every row and returns the texts it shows. */
    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
