/*
 * Supplies a common fragment base that inflates a shared layout and shows error text in an
 * information TextView, which subclasses look up through their own view cache. Subclasses
 * implement findCachedView and clearViewCache. onDestroyView empties that cache after the view is
 * torn down, and the two error helpers write only while the fragment has a context.
 */
package com.renvovia.tohome.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvovia.tohome.R;
import com.renvovia.tohome.ViewIds;

public abstract class BaseFragment extends Fragment {

    public abstract void clearViewCache();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so cached references to the destroyed view hierarchy are dropped and
        // not reused when the view is recreated.
        clearViewCache();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    /**
     * Must return the view for the given id from the current layout; the error helpers cast the
     * result for ViewIds.tvInformation to TextView, so a null or non-TextView return fails there.
     */
    public abstract View findCachedView(int id);




    protected final void showError(@NonNull String error) {
        // Skips the update when the fragment is detached, so a late error callback does nothing
        // instead of touching a view.
        if (getContext() != null) {
            TextView errorTextView = (TextView) findCachedView(ViewIds.tvInformation);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(error);
        }
    }


    protected final void showErrorResource(int errorResourceID) {
        if (getContext() != null) {
            TextView errorTextView = (TextView) findCachedView(ViewIds.tvInformation);
            errorTextView.setVisibility(View.VISIBLE);
            // Resolves the text through getResources, which the context check above guards.
            errorTextView.setText(getResources().getText(errorResourceID));
        }
    }

}
