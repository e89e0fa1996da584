/*
 * Callback that receives a selected Category together with its index.
 */
package com.renvovia.tohome.p;

import com.renvovia.tohome.product.Category;

public interface SelectionCallback {
    void onSelected(Category category, int index);
}
