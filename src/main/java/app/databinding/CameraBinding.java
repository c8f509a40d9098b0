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

public final class CameraBinding implements ViewBinding {
    @NonNull public final ConstraintLayout root;
    @NonNull public final AppCompatImageView flashIcon;
    @NonNull public final AppCompatImageView switchIcon;

    @NonNull public final AppCompatImageView galleryIcon;
    @NonNull public final CameraView cameraView;
    @NonNull public final CameraCircleView cameraCircle;
    /**
     * Nested binding for the motion controls; its own getRoot returns its MotionLayout.
     */
    @NonNull public final MotionContainerBinding controls;

    @NonNull public final View ringView;
    @NonNull public final View subtitleText;
    @NonNull public final TextView hintText;
    @NonNull public final TextView statusText;
    @NonNull public final LinearLayout panel;
    @NonNull public final TextView label;
    @NonNull  public final View overlayView;

    /**
     * Parameter order differs from field order, and many arguments share a type (View,
     * AppCompatImageView, TextView), so a swapped argument compiles without error. rectView,
     * selectFrame, shutterButton, imageEdit and viewfinderOverlay are not stored.
     */
    public CameraBinding(
            @NonNull ConstraintLayout root,
            @NonNull CameraCircleView cameraCircleView,
            @NonNull CircularRingView rectView,
            @NonNull View selectFrame,
            @NonNull LinearLayout panel,
            @NonNull TextView label,
            @NonNull AppCompatImageButton shutterButton,
            @NonNull View overlayView,
            @NonNull AppCompatImageView flashIcon,
            @NonNull View ringView,
            @NonNull AppCompatImageView switchIcon,
            @NonNull ImageView imageEdit,
            @NonNull View subtitleText,
            @NonNull AppCompatImageView galleryIcon,
            @NonNull CameraView cameraView,
            @NonNull MotionContainerBinding binding,
            @NonNull View viewfinderOverlay,
            @NonNull TextView hintText,
            @NonNull TextView statusText
    ) {
        this.root = root;
        this.flashIcon = flashIcon;
        this.switchIcon = switchIcon;

        this.galleryIcon = galleryIcon;
        // The argument cameraCircleView is kept as cameraCircle, and binding is kept as controls.
        this.cameraCircle = cameraCircleView;
        this.cameraView = cameraView;
        this.controls = binding;
        this.subtitleText = subtitleText;

        this.hintText = hintText;
        this.statusText = statusText;
        this.panel = panel;
        this.label = label;
        this.overlayView = overlayView;
        this.ringView = ringView;

    }

    @Override
    @NonNull public View getRoot() {
        return root;
    }
}
