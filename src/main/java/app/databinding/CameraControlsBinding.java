/*
 * Holds the views of a camera controls layout: two buttons, two icons and a CameraView under a
 * ConstraintLayout root. The constructor copies each argument into its matching field, and getRoot
 * returns the root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.camera.view.CameraView;

public final class CameraControlsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;


    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;
    @NonNull public final ImageView firstIcon;
    @NonNull public final ImageView secondIcon;
    @NonNull public final CameraView cameraView;


    /**
     * cameraView comes before the icons here but after them in the field list. The paired Button
     * and ImageView parameters can be swapped silently.
     */
    public CameraControlsBinding(
            @NonNull ConstraintLayout root,
            @NonNull Button firstButton,
            @NonNull Button secondButton,
            @NonNull CameraView cameraView,
            @NonNull ImageView firstIcon,
            @NonNull ImageView secondIcon
    ) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.cameraView = cameraView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
    }

    /**
     * Returns root, the first constructor argument.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
