/*
 * Exposes the views of a text translation screen as final fields: the input field, the result
 * text, the loading bar, the action, clear and back buttons, and the toolbar. The constructor
 * copies the eight views it keeps into fields under names that partly differ from the parameter
 * names, and getRoot returns the root layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.cylerex.translate.base.view.MaxHeightScrollView;

public final class TranslateInputBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ContentLoadingProgressBar loadingBar;

    @NonNull
    public final AppCompatImageButton clearButton;

    /**
     * Set from the constructor parameter named input.
     */
    @NonNull
    public final AppCompatEditText inputText;

    @NonNull
    public final AppCompatImageButton actionButton;

    @NonNull
    public final TextView resultText;


    /**
     * Set from the parameter btn_back, the third argument.
     */
    @NonNull
    public final AppCompatImageButton backButton;
    @NonNull
    public final MaterialToolbar toolbar;


    /**
     * Sixteen views arrive in a set order. root and the input and result wrapper layouts are all
     * ConstraintLayout, and four TextViews come back to back, so swapped arguments compile without
     * error. The wrappers, scroll views, titles, autoDetect and divider are not kept as fields.
     */
    public TranslateInputBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout input_scroll_wrapper,
            @NonNull AppCompatImageButton btn_back,
            @NonNull ConstraintLayout svResultTop,
            @NonNull ContentLoadingProgressBar loadingBar,
            @NonNull AppCompatImageButton clearButton,
            @NonNull AppCompatEditText input,
            @NonNull MaxHeightScrollView result_scroll_wrapper,
            @NonNull AppCompatImageButton actionButton,
            @NonNull ScrollView input_scroll,
            @NonNull TextView resultText,
            @NonNull TextView tvTitle,
            @NonNull TextView tvResultTitle,
            @NonNull TextView autoDetect,
            @NonNull MaterialToolbar toolbar,
            @NonNull View divider
    ) {
        // Only the eight fields above are assigned. Every one is final, so adding a field means
        // assigning it here.
        this.root = root;
        this.backButton = btn_back;
        this.loadingBar = loadingBar;
        this.clearButton = clearButton;
        this.inputText = input;
        this.actionButton = actionButton;
        this.resultText = resultText;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
