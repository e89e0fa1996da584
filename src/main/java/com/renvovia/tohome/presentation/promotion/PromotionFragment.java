package com.renvovia.tohome.presentation.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.p;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.R;
import com.renvovia.tohome.ViewIds;
import com.renvovia.tohome.activity.ProductListAC;
import com.renvovia.tohome.activity.PromotionDetailActivity;
import com.renvovia.tohome.base.BaseFragment;
import com.renvovia.tohome.promotion.model2.PromotionDisplay;
import com.renvovia.tohome.promotion.model2.PromotionItemDisplay;
import com.renvovia.tohome.util.SpacingItemDecoration;

import i.h_2;
import i.z.d.i_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * Shows promotions in a grid, with swipe to refresh. Item clicks are passed to the view model,
 * whose title and subtitle streams open the product list or the detail screen.
 */
public final class PromotionFragment extends BaseFragment implements PromotionAdapter.OnPromotionItemClickListener {
    @NotNull
    public static final PromotionFragmentCompanion companion = new PromotionFragmentCompanion(null);
    /**
     * Created at field init with this fragment as the click listener, before any view exists.
     */
    private final PromotionAdapter adapter = new PromotionAdapter(this);
    @NotNull
    private final i.g_2 viewModel$delegate = h_2.a(new PromotionViewModelProvider(this, null, null, null));
    private HashMap viewCache;

    @NotNull
    private final PromotionViewModel getViewModel() {
        return (PromotionViewModel) this.viewModel$delegate.getValue();
    }

    private final void setupViews() {
        int spacing = (int) this.D().getDimension(R.dimen.grid_spacing_xx_small);
        final int spanCount = this.D().getInteger(R.integer.promotion_item_column);
        // The column count comes from a resource, so it can differ by screen configuration.
        final GridLayoutManager layoutManager = new GridLayoutManager(this.r(), spanCount);

        // title rows take the whole row, items one column each
        layoutManager.a(new GridLayoutManager.c() {
            @Override
            public int a(int position) {
                PromotionViewModel viewModel = PromotionFragment.this.getViewModel();

                // Reads the view model's current list, which must match what the adapter holds or
                // the position can be out of range.
                List<PromotionDisplay> list = (List) viewModel.getPromotions().a();
                // A null list gives every position one column.
                return list != null && ((PromotionDisplay) list.get(position)).getItemViewType() == 0 ? spanCount : 1;
            }
        });
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.rvContent);

        Context context = recyclerView.getContext();

        // This manager is replaced two lines below by the grid manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With clipping off, the padding set below scrolls with the content instead of cropping
        // it.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        // The spacing decoration is added on every setupViews call, so each call adds another one.
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

        ((SwipeRefreshLayout) this.findCachedView(ViewIds.swipeRefreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.j_2() {
            @Override
            public final void a() {
                PromotionFragment.this.getViewModel().loadPromotion();
            }
        });
        PromotionViewModel viewModel = this.getViewModel();
        // Observers are tied to this owner, so they stop when that lifecycle ends.
        androidx.lifecycle.j_2 owner = this.L();

        viewModel.getRefreshState().a(owner, new p<Boolean>() {

            @Override
            public final void a(Boolean it) {
                SwipeRefreshLayout layout = (SwipeRefreshLayout) PromotionFragment.this.findCachedView(ViewIds.swipeRefreshLayout);

                i_2.a(layout, "swipeRefreshLayout");
                // A null refresh value fails this check before setRefreshing is reached.
                i_2.a(it, "it");
                layout.setRefreshing(it.booleanValue());
            }
        });
        viewModel = this.getViewModel();
        owner = this.L();
        // Each new list replaces the adapter's whole list.
        viewModel.getPromotions().a(owner, new p() {

            @Override
            public void a(Object o) {
                a((List<PromotionDisplay>) o);
            }

            public final void a(List<PromotionDisplay> it) {
                PromotionAdapter promotionAdapter = PromotionFragment.this.adapter;
                i_2.a(it, "it");
                promotionAdapter.setDisplayList(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.L();
        // The title stream carries a promotion type and opens the product list.
        viewModel.getTitle().a(owner, new p<String>() {

            @Override
            public final void a(String it) {
                PromotionFragment fragment = PromotionFragment.this;

                i_2.a((Object) it, "it");
                fragment.openProductList(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.L();
        // The subtitle stream carries a URL and opens promotion detail.
        viewModel.getSubtitle().a(owner, new p<String>() {

            @Override
            public final void a(String it) {
                PromotionFragment fragment = PromotionFragment.this;

                i_2.a((Object) it, "it");
                fragment.openPromotionDetail(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.L();
        viewModel.getErrorMessage().a(owner, new p<String>() {

            @Override
            public final void a(String it) {
                PromotionFragment fragment = PromotionFragment.this;

                i_2.a((Object) it, "it");
                fragment.showError(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.L();
        // Shows the no-items message on every emission, whatever the Boolean value is.
        viewModel.getLoadingState().a(owner, new p<Boolean>() {

            @Override
            public final void a(Boolean it) {
                PromotionFragment.this.showErrorResource(R.string.no_item_list);
            }
        });
    }

    private final void openPromotionDetail(String url) {
        // The receiving activity must read the key "extra_url".
        Intent intent = (new Intent(this.r(), PromotionDetailActivity.class)).putExtra("extra_url", url);

        this.a(intent);
    }

    private final void openProductList(String promotionType) {
        // The receiving activity must read the key "promotion_type".
        Intent intent = (new Intent(this.r(), ProductListAC.class)).putExtra("promotion_type", promotionType);

        this.a(intent);
    }

    @Override
    public void Y() {
        super.Y();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onItemClick(@NotNull PromotionItemDisplay display) {
       i_2.b(display, "display");
       getViewModel().updateDisplay(display);
    }

    @Override
    public void a(@NotNull View view, @Nullable Bundle savedInstanceState) {
        i_2.b(view, "view");
        super.a(view, savedInstanceState);
        this.setupViews();
        // Loading happens after setupViews, so the observers are in place before any result
        // arrives.
        getViewModel().loadPromotion();
    }

    // looks views up once and keeps them until the cache is cleared
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = this.K();

            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);

            // A missing id is cached as null. Because of the null check above, it is looked up
            // again on each call.
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public static final void showMessage(PromotionFragment $receiver, int messageRes) {
        $receiver.showErrorResource(messageRes);
    }

    public static final void showErrorMessage(PromotionFragment $receiver, String message) {
        $receiver.showError(message);
    }

    @NotNull
    public static final PromotionFragment create() {
        PromotionFragment.PromotionFragmentCompanion factory = PromotionFragment.companion;
        return factory.newInstance();
    }

    public static final class PromotionFragmentCompanion {
        @NotNull
        public final PromotionFragment newInstance() {
            return new PromotionFragment();
        }

        private PromotionFragmentCompanion() {
        }

        public PromotionFragmentCompanion(i.z.d.g_2 marker) {
            this();
        }
    }
}
