/*
 * Builds the promotion screen once its view exists. onViewCreated calls setupViews, which lays out
 * the grid, wires swipe refresh and subscribes to the view model's LiveData streams on the view
 * lifecycle owner; only after that does it call loadPromotion. The promotions stream feeds the
 * adapter, and adapter clicks come back through onItemClick to the view model. Views are fetched
 * through findCachedView, whose id-to-view map onDestroyView empties. The view model is created
 * lazily by PromotionViewModelProvider on first use.
 */
package com.renvovia.tohome.presentation.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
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

import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * Shows promotions in a grid, with swipe to refresh. Item clicks are passed to the view model,
 * whose promotion type and link streams open the product list or the detail screen.
 */
public final class PromotionFragment extends BaseFragment implements PromotionAdapter.OnPromotionItemClickListener {
    @NotNull
    public static final PromotionFragmentCompanion companion = new PromotionFragmentCompanion(null);
    /**
     * Created with the fragment itself as the click listener, so item clicks arrive in
     * onItemClick.
     */
    private final PromotionAdapter adapter = new PromotionAdapter(this);
    @NotNull
    private final kotlin.Lazy viewModelDelegate = LazyKt.lazy(new PromotionViewModelProvider(this, null, null, null));
    /**
     * Maps view ids to the views found for them; it stays null until the first findCachedView
     * call.
     */
    private HashMap viewCache;

    @NotNull
    private final PromotionViewModel getViewModel() {
        return (PromotionViewModel) this.viewModelDelegate.getValue();
    }

    private final void setupViews() {
        // The dimension is truncated to whole pixels and then used for both the list padding and
        // the spacing decoration.
        int spacing = (int) this.getResources().getDimension(R.dimen.grid_spacing_xx_small);
        final int spanCount = this.getResources().getInteger(R.integer.promotion_item_column);
        final GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), spanCount);

        // title rows take the whole row, items one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the view model's promotions, not the adapter's own list, so the two must
                // hold the same rows. Example: with a span count of 2, a title row fills both
                // columns and item rows sit two to a line; a null list gives every position a span
                // of 1.
                PromotionViewModel viewModel = PromotionFragment.this.getViewModel();

                List<PromotionDisplay> list = viewModel.getPromotions().getValue();
                return list != null && list.get(position).getItemViewType() == 0 ? spanCount : 1;
            }
        });
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.rvContent);

        Context context = recyclerView.getContext();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With clipping turned off, rows scroll through the padding set below instead of being cut
        // at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

        ((SwipeRefreshLayout) this.findCachedView(ViewIds.swipeRefreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull reloads the promotions; the spinner is then driven by the refresh state
                // stream observed below.
                PromotionFragment.this.getViewModel().loadPromotion();
            }
        });
        PromotionViewModel viewModel = this.getViewModel();
        androidx.lifecycle.LifecycleOwner owner = this.getViewLifecycleOwner();

        viewModel.getRefreshState().observe(owner, new Observer<Boolean>() {

            @Override
            public final void onChanged(Boolean it) {
                SwipeRefreshLayout layout = (SwipeRefreshLayout) PromotionFragment.this.findCachedView(ViewIds.swipeRefreshLayout);

                // Unboxing a null refresh state would throw, so this stream must emit only true or
                // false.
                layout.setRefreshing(it.booleanValue());
            }
        });
        viewModel = this.getViewModel();
        owner = this.getViewLifecycleOwner();
        viewModel.getPromotions().observe(owner, new Observer() {

            @Override
            public void onChanged(Object o) {
                onChanged((List<PromotionDisplay>) o);
            }

            public final void onChanged(List<PromotionDisplay> it) {
                // Each new list replaces the adapter's list outright, which rebinds every row
                // through DisplayListDelegate.
                PromotionFragment.this.adapter.setDisplayList(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.getViewLifecycleOwner();
        // The promotion type stream opens the product list.
        viewModel.getPromotionType().observe(owner, new Observer<String>() {

            @Override
            public final void onChanged(String it) {
                // Null values are skipped, so no product list opens for them.
                if (it != null)
                    PromotionFragment.this.openProductList(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.getViewLifecycleOwner();
        // The link stream carries a URL and opens promotion detail.
        viewModel.getLink().observe(owner, new Observer<String>() {

            @Override
            public final void onChanged(String it) {
                if (it != null)
                    PromotionFragment.this.openPromotionDetail(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.getViewLifecycleOwner();
        viewModel.getErrorMessage().observe(owner, new Observer<String>() {

            @Override
            public final void onChanged(String it) {
                // Throws if the error stream emits null, before showError is reached.
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                PromotionFragment.this.showError(it);
            }
        });
        viewModel = this.getViewModel();
        owner = this.getViewLifecycleOwner();
        viewModel.getLoadingState().observe(owner, new Observer<Boolean>() {

            @Override
            public final void onChanged(Boolean it) {
                PromotionFragment.this.showErrorResource(R.string.no_item_list);
            }
        });
    }

    private final void openPromotionDetail(String url) {
        // The URL is passed under the extra key extra_url.
        Intent intent = (new Intent(this.getContext(), PromotionDetailActivity.class)).putExtra("extra_url", url);

        this.startActivity(intent);
    }

    private final void openProductList(String promotionType) {
        // The promotion type is passed under the extra key promotion_type.
        Intent intent = (new Intent(this.getContext(), ProductListAC.class)).putExtra("promotion_type", promotionType);

        this.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this step, views looked up from the destroyed hierarchy would still be returned
        // after a new view is created.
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
       // Only forwards the clicked item; the fragment opens screens only in response to the
       // promotion type and link streams observed in setupViews.
       getViewModel().updateDisplay(display);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setupViews();
        // Runs after setupViews so the observers are attached before the first load is requested.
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
            View root = this.getView();

            // When there is no view, as before onCreateView or after onDestroyView, the method
            // returns null and caches nothing.
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);

            // A lookup that finds nothing stores null, so the same id is searched again on the
            // next call.
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public static final void showMessage(PromotionFragment fragment, int messageRes) {
        fragment.showErrorResource(messageRes);
    }

    public static final void showErrorMessage(PromotionFragment fragment, String message) {
        fragment.showError(message);
    }

    @NotNull
    public static final PromotionFragment create() {
        return PromotionFragment.companion.newInstance();
    }

    public static final class PromotionFragmentCompanion {
        @NotNull
        public final PromotionFragment newInstance() {
            return new PromotionFragment();
        }

        private PromotionFragmentCompanion() {
        }

        /**
         * The marker is ignored; this constructor only reaches the private one, and it is how the
         * static companion field is built.
         */
        public PromotionFragmentCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
