/*
 * Exposes a history screen's root, list, title and toolbar as fields, and getRoot returns the root
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

public final class HistoryListBinding implements ViewBinding {
    @NonNull public final ConstraintLayout root;
    @NonNull public final RecyclerView recyclerView;

    @NonNull public final TextView titleText;
    @NonNull public final MaterialToolbar toolbar;

    /**
     * Takes both a title and a subtitle TextView, next to each other and of the same type. Only
     * titleText becomes a field, so reaching the subtitle means finding it from root.
     */
    public HistoryListBinding(
            @NonNull ConstraintLayout root,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView titleText,


            @NonNull TextView subtitleText,
            @NonNull MaterialToolbar toolbar
    ) {
        this.root = root;
        this.recyclerView = recyclerView;

        this.titleText = titleText;
        this.toolbar = toolbar;
    }

    /**
     * Returns the root passed first.
     */
    @Override
    @NonNull public View getRoot() {
        return root;
    }
}
