/*
 * Wraps a MotionLayout-rooted layout and exposes only that root; CameraBinding holds one as its
 * progress field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

public final class MotionContainerBinding implements ViewBinding {
    @NonNull
    public final MotionLayout rootLayout;

    @NonNull
    @Override
    public View getRoot() { return rootLayout; }

    /**
     * Takes an image view and a second MotionLayout as well, but keeps only rootLayout.
     */
    public MotionContainerBinding(@NonNull MotionLayout rootLayout, @NonNull AppCompatImageView imageView,
            @NonNull MotionLayout motionContainer) {
        this.rootLayout = rootLayout;
    }
}
