/*
 * Inflates the language_choose_tab layout and binds its two sides, each with a source and a title
 * text, to final fields. inflate looks up each child by id in a fixed order and builds the binding
 * only when all six are found. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.photo.translation.R;

public final class LanguageChooseTabBinding implements ViewBinding {

    @NonNull public final ConstraintLayout leftSide;
    @NonNull public final TextView leftSource;
    @NonNull public final TextView leftTitle;
    @NonNull public final ConstraintLayout rightSide;
    @NonNull public final TextView rightSource;
    @NonNull public final TextView rightTitle;
    @NonNull public final ConstraintLayout rootView;

    /**
     * Only assigns fields. It does no lookups, so callers of this constructor must already hold
     * all seven views.
     */
    public LanguageChooseTabBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout leftSide,
            @NonNull TextView leftSource,
            @NonNull TextView leftTitle,
            @NonNull ConstraintLayout rightSide,
            @NonNull TextView rightSource,
            @NonNull TextView rightTitle
    ) {
        this.rootView = rootView;
        this.leftSide = leftSide;
        this.leftSource = leftSource;
        this.leftTitle = leftTitle;
        this.rightSide = rightSide;
        this.rightSource = rightSource;
        this.rightTitle = rightTitle;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns rootView, the layout root that inflate cast to ConstraintLayout.
        return rootView;
    }

    @NonNull
    public static LanguageChooseTabBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToRoot
    ) {
        // Inflating with attachToRoot false returns the new layout root rather than parent, which
        // the child lookups below need. Attaching is then done by hand.
        View view = inflater.inflate(R.layout.language_choose_tab, parent, false);
        if (attachToRoot) {
            // parent is marked Nullable, but when attachToRoot is true a null parent throws
            // NullPointerException here.
            parent.addView(view);
        }
        // Holds the id of the latest lookup, so after a break it names the view that was not
        // found.
        int id;
        // A failed lookup breaks out of this labeled block, skips the return and falls through to
        // the error path. For example, if right_source is missing, the first four lookups succeed,
        // id is set to right_source, and the thrown message names it.
        missingId:
        {
            id = R.id.left_side;
            ConstraintLayout leftSide = ViewBindings.findChildViewById(view, id);
            if (leftSide == null) break missingId;

            id = R.id.left_source;
            TextView leftSource = ViewBindings.findChildViewById(view, id);
            if (leftSource == null) break missingId;

            id = R.id.left_title;
            TextView leftTitle = ViewBindings.findChildViewById(view, id);
            if (leftTitle == null) break missingId;

            id = R.id.right_side;
            ConstraintLayout rightSide = ViewBindings.findChildViewById(view, id);
            if (rightSide == null) break missingId;

            id = R.id.right_source;
            TextView rightSource = ViewBindings.findChildViewById(view, id);
            if (rightSource == null) break missingId;

            id = R.id.right_title;
            TextView rightTitle = ViewBindings.findChildViewById(view, id);
            if (rightTitle == null) break missingId;

            // Casts the inflated root, which assumes the layout's top element is a
            // ConstraintLayout; any other type throws ClassCastException.
            return new LanguageChooseTabBinding((ConstraintLayout) view, leftSide, leftSource, leftTitle, rightSide, rightSource, rightTitle);
        }
        // getResourceName gives the fully qualified name, in package:type/entry form, for the
        // error message.
        String missingIdName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
