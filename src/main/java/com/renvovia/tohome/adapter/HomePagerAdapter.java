/*
 * Builds the six top-level home tabs as fragments, one per pager position. The pager asks for the
 * count and then for each position's fragment. Positions 1, 3 and 4 share ProductListFragment,
 * each fed a different category label from labelOf.
 */
package com.renvovia.tohome.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renvovia.tohome.ProductTypes.ProductCategory;
import com.renvovia.tohome.category.CategoryFragment;
import com.renvovia.tohome.fragment.HomeFragment;
import com.renvovia.tohome.fragment.ProductListFragment;
import com.renvovia.tohome.presentation.promotion.PromotionFragment;

import static com.renvovia.tohome.ProductTypes.labelOf;

/**
 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only when a
 * position has no fragment yet.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the highest position handled in getItem plus one: positions 0 to 5.
        return 6;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if(position == 0){
            return HomeFragment.newInstance();
        }
        if(position == 1) {
            return ProductListFragment.newInstance(labelOf(ProductCategory.BestSeller));
        }
        if(position == 2){
            return PromotionFragment.create();
        }
        if(position == 3){
            return ProductListFragment.newInstance(labelOf(ProductCategory.NewArrival));
        }
        if(position == 4){
            return ProductListFragment.newInstance(labelOf(ProductCategory.Clearance));
        }
        if(position == 5){
            return CategoryFragment.newInstance();
        }
        // Reached only for positions outside 0 to 5, which the count of 6 never asks for; such a
        // position would get the best-seller list.
        return ProductListFragment.newInstance(labelOf(ProductCategory.BestSeller));
    }
}
