/*
 * Wraps an item layout and exposes only its ConstraintLayout root and one ImageView as fields;
 * getRoot returns that root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView image;


    public ImageItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView image,

            @NonNull ImageView source, @NonNull ImageView wordCapture,
            @NonNull ImageView save, @NonNull ImageView shuffle,
            @NonNull ImageView clear, @NonNull ImageView back,
            @NonNull ImageView icIdiom,
            @NonNull View divider1, @NonNull NestedScrollView scrollview,
            @NonNull TextView tvTitle, @NonNull TextView input,
            @NonNull TextView resultText, @NonNull TextView title,
            @NonNull TextView sourceText, @NonNull TextView copy,
            @NonNull TextView tvResultTitle, @NonNull TextView tvMyTranslatorId,
            @NonNull TextView autoDetect
    ) {
        this.root = root;
        this.image = image;
    }
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }


}
