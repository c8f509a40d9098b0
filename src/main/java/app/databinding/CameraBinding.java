/*
 * Groups the views of the camera screen into public final fields so callers reach them without
 * looking them up by id. The constructor only copies arguments into fields and checks nothing at
 * runtime. getRoot returns the ConstraintLayout passed first, which callers use as the screen's
 * content view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.camera.view.CameraCircleView;
import com.cylerex.translate.camera.view.CameraView;
import com.cylerex.translate.camera.view.CircularRingView;

/**
 * Each field is set once in the constructor and never reassigned.
 */
public final class CameraBinding implements ViewBinding {
    @NonNull public final ConstraintLayout root;
    @NonNull public final AppCompatImageView ivExchange;
    @NonNull public final AppCompatImageView ivPreview;

    /**
     * Same type as ivExchange and ivPreview, so these three can be swapped at a call site without
     * any compile error.
     */
    @NonNull public final AppCompatImageView overlay;
    @NonNull public final CameraView cameraView;
    @NonNull public final CameraCircleView cameraCircle;
    /**
     * Nested binding for the progress overlay; its own getRoot returns its MotionLayout.
     */
    @NonNull public final MotionContainerBinding progress;

    /**
     * A plain View kept apart from the ivExchange image, so a listener set on one does not reach
     * the other.
     */
    @NonNull public final View ivExchangeClick;
    @NonNull public final View molCameraIvBackClick;
    @NonNull public final TextView tvSourceLanguage;
    @NonNull public final TextView tvTargetLanguage;
    @NonNull public final LinearLayout failToast;
    @NonNull public final TextView failToastText;
    @NonNull  public final View infoClick;

    /**
     * Parameter order differs from field order, and many arguments share a type (View,
     * AppCompatImageView, TextView), so a swapped argument compiles without error. cameraLayout,
     * dstCenterPoint, info, molCameraIvBack and srcCenterPoint are not stored.
     */
    public CameraBinding(
            @NonNull ConstraintLayout root,
            @NonNull CameraCircleView cameraCircleView,
            @NonNull CircularRingView cameraLayout,
            @NonNull View dstCenterPoint,
            @NonNull LinearLayout failToast,
            @NonNull TextView failToastText,
            @NonNull AppCompatImageButton info,
            @NonNull View infoClick,
            @NonNull AppCompatImageView ivExchange,
            @NonNull View ivExchangeClick,
            @NonNull AppCompatImageView ivPreview,
            @NonNull ImageView molCameraIvBack,
            @NonNull View molCameraIvBackClick,
            @NonNull AppCompatImageView overlay,
            @NonNull CameraView cameraView,
            @NonNull MotionContainerBinding progress,
            @NonNull View srcCenterPoint,
            @NonNull TextView tvSourceLanguage,
            @NonNull TextView tvTargetLanguage
    ) {
        // Every field is final, so each must be assigned exactly once here, or compilation fails.
        this.root = root;
        this.ivExchange = ivExchange;
        this.ivPreview = ivPreview;

        this.overlay = overlay;
        // The field is named cameraCircle while the parameter is cameraCircleView. Renaming one
        // leaves the other unchanged.
        this.cameraCircle = cameraCircleView;
        this.cameraView = cameraView;
        // Stores the whole nested binding rather than its root, so callers go through
        // progress.getRoot() to reach the MotionLayout.
        this.progress = progress;
        this.molCameraIvBackClick = molCameraIvBackClick;

        this.tvSourceLanguage = tvSourceLanguage;
        this.tvTargetLanguage = tvTargetLanguage;
        this.failToast = failToast;
        this.failToastText = failToastText;
        this.infoClick = infoClick;
        this.ivExchangeClick = ivExchangeClick;

    }

    /**
     * Returns the first constructor argument unchanged, so that argument has to be the outermost
     * view of the layout.
     */
    @Override
    @NonNull public View getRoot() {
        return root;
    }
}
