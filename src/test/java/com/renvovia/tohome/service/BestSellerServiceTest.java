/*
 * Checks that best sellers loaded while the store is reachable come back from their own cache when
 * it is not, even after other services have cached their lists too. bestSellers runs one load and
 * returns the first list its listener receives.
 */
package com.renvovia.tohome.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.product.ProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class BestSellerServiceTest extends AppTestCase {

    @Test
    public void bestSellersFallBackToTheirOwnCachedList() {
        List<ProductItem> fresh = bestSellers();
        assertFalse(fresh.isEmpty());
        // the special-price list and a product's detail are cached as well
        List<List<ProductItem>> others = new ArrayList<>();
        ClearanceService clearance = new ClearanceService();
        clearance.setListener(others::add);
        clearance.load();
        ProductDetailService detail = new ProductDetailService(fresh.get(0).id);
        detail.setListener(others::add);
        detail.load();
        // Both other services must deliver before the store is cut off, so that their caches hold
        // data too.
        waitUntil(() -> others.size() == 2);

        // with the store out of reach the cached best sellers come back, not the special-price
        // list or the detail
        withStoreOutOfReach(() -> assertEquals(ids(fresh), ids(bestSellers())));
    }

    private static List<ProductItem> bestSellers() {
        List<List<ProductItem>> loaded = new ArrayList<>();
        BestSellerService service = new BestSellerService();
        service.setListener(loaded::add);
        service.load();
        waitUntil(() -> !loaded.isEmpty());
        // Only the first delivered list is returned; any later one is ignored.
        return loaded.get(0);
    }

    private static List<String> ids(List<ProductItem> products) {
        // Comparing ids avoids relying on ProductItem equality, and a null list maps to null, so a
        // missing cache fails the comparison.
        return products == null ? null : products.stream().map(p -> p.id).collect(Collectors.toList());
    }
}
