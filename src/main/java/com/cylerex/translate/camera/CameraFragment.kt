/*
 * Captures a photo or loads a shared or picked image, runs OCR translation on it, and shows the
 * result in a bottom sheet. onViewCreated binds the views by hand, configures the camera view,
 * resets the state and registers this fragment as the camera callback. A capture click moves
 * currentStatus to a translating code and takes a picture; the image bytes come back through
 * onPicturetaked and Glide decodes them. mState.translate then observes the view model's result,
 * and recognitionSuccess or recognitionFailure move currentStatus to a result code until reset
 * returns it to STATE_CAMERA. Language codes move between the language dialog's view model, shared
 * preferences and translateViewModel's source and target data.
 */
package com.cylerex.translate.camera

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.photo.translation.R
import com.cylerex.lib.language.open.LanguageSelectDialog
import com.cylerex.lib.language.viewModel.LDLanguageViewModel
import com.cylerex.translate.activity.UserGuideActivity
import com.cylerex.translate.camera.view.CameraCircleView
import com.cylerex.translate.camera.view.CameraView
import com.cylerex.translate.camera.view.CircularRingView
import com.cylerex.translate.camera.view.PictureResult
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import app.databinding.CameraBinding
import app.databinding.MotionContainerBinding
import ui.result.ResultSheet
import util.dimen.Dimens
import language.LanguageViewModel
import camerasource.CameraCallback
import camerasource.CameraSource
import guide.UserGuideDialog
import translation.FeatureFlags
import translation.TranslateViewModel
import gesture.GestureType
import gesture.GestureAction
import marker.AutoFocusMarker
import state.CameraState
import utils.ClickGuard
import utils.CameraUtils
import locale.CustomLocale
import utils.ErrorReporter
import utils.EventTracker
import utils.LocaleProvider
import utils.SupportedLanguages
import controls.AudioMode
import controls.CameraFacing
import controls.CaptureEngine
import controls.CaptureMode
import controls.FlashMode
import controls.GridMode
import controls.PreviewType
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Serves as the click listener for its own controls and as the CameraCallback for capture results.
 * Two pieces of state run side by side: the numeric currentStatus, which decides what the capture
 * and back buttons do, and the CameraState object mState, which owns reset, translation and
 * language updates.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CameraFragment : Fragment(R.layout.fragment_camera), View.OnClickListener, CameraCallback {
    /**
     * STATE_CAMERA is the live preview, the 40x codes mean a result or failure is on screen, and
     * the 50x codes mean a translation is running; the back handlers and onClick test against the
     * four 40x codes as a group. The REQUEST_CODE values tag startActivityForResult calls and are
     * matched in onActivityResult.
     */
    companion object {
        const val STATE_CAMERA = 100
        const val STATE_SELECT_IMAGE = 300
        const val STATE_RESULT_FROM_CAMERA_SUCCESS = 400
        const val STATE_RESULT_FROM_GALLERY_SUCCESS = 401
        const val STATE_RESULT_FROM_CAMERA_FAIL = 402
        const val STATE_RESULT_FROM_GALLERY_FAIL = 403
        const val STATE_TRANSLATING_CAMERA = 500
        const val STATE_TRANSLATING_GALLERY = 501
        const val REQUEST_CODE_SELECT_IMAGE = 1000
        const val REQUEST_CODE_SELECT_SOURCE_LANGUAGE = 1100
        const val REQUEST_CODE_SELECT_TARGET_LANGUAGE = 1200
        const val EXTRA_DATA = "data"
        const val ACTION_FOR_DICTIONARY_TRANS =
                "com.cylerex.translate.ACTION_FOR_DICTIONARY_TRANS_DETAIL"
    }

    /**
     * Created on first access and scoped to this fragment; the !! on activity means touching it
     * before the fragment is attached throws a NullPointerException.
     */
    internal val translateViewModel: TranslateViewModel by lazy {
        ViewModelProvider(
                this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                activity?.application!!
        )
        ).get(TranslateViewModel::class.java)
    }
    /**
     * Built with the same factory and the same attachment precondition as translateViewModel.
     */
    internal val languageViewModel: LanguageViewModel by lazy {
        ViewModelProvider(
                this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                activity?.application!!
        )
        ).get(LanguageViewModel::class.java)
    }
    /**
     * Stays null until initLanguageDialog first runs, which creates it once so its observers are
     * registered only once.
     */
    private var mLDLanguageViewModel: LDLanguageViewModel? = null

    /**
     * Assigned in onViewCreated by the manual binding block; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: CameraBinding

    /**
     * Goes from STATE_CAMERA to STATE_TRANSLATING_CAMERA or STATE_TRANSLATING_GALLERY when a
     * translation starts, then to one of the four result codes in recognitionSuccess or
     * recognitionFailure, and back to STATE_CAMERA on reset.
     */
    internal var currentStatus: Int = STATE_CAMERA
    /**
     * Cleared to null by PhotoTranslateState.reset.
     */
    internal var mCompleteResult: CompleteResult? = null
    /**
     * Created in onViewCreated before initPreviewView, which stores the camera view in it. Its
     * isActive flag is cleared after a capture, on pause and when the gallery opens, and reset
     * sets it back to mPreTorchState.
     */
    internal lateinit var mCameraSource: CameraSource
    /**
     * The value reset writes into mCameraSource.isActive; opening the gallery sets it to false.
     */
    internal var mPreTorchState: Boolean = false
    /**
     * The single state instance that onViewCreated assigns to mState.
     */
    internal val photoTranslateState = PhotoTranslateState()
    /**
     * The setter deactivates the old state before it activates the new one, so the label observers
     * move to the new state. The initializer does not run the setter, so the first instance is
     * never activated; the assignment in onViewCreated calls setActive(false) on it, which removes
     * this fragment's label observers, and then setActive(true) on photoTranslateState.
     */
    internal var mState: CameraState = PhotoTranslateState()
        set(value) {
            field.setActive(false)
            value.setActive(true)
            field = value
        }

    /**
     * Runs the current state's reset; recognitionFailure calls it after showing the error toast.
     */
    private fun resetCameraStatus() {
        mState.reset()
    }

    /**
     * When true, PhotoTranslateState.reset finishes the activity instead of restoring the camera
     * controls.
     */
    internal var screenShotMode = false

    fun setScreenShotMode(screenShotMode: Boolean) {
        this.screenShotMode = screenShotMode
    }

    /**
     * Only an ACTION_SEND intent with an EXTRA_STREAM Uri starts a gallery translation; any other
     * action, or a missing Uri, leaves the live preview. It runs after mState.reset in
     * onViewCreated, so the translating UI it sets up is not undone.
     */
    private fun handleIntent() {
        val intent = requireActivity().intent
        if (intent != null) {
            when (intent.action) {
                Intent.ACTION_SEND -> {
                    val imageUri = intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)
                    if (imageUri != null) {
                        setImageFromGallery(imageUri)
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.cameraCircle.setOnClickListener(this)
        binding.ivExchangeClick.setOnClickListener(this)
        binding.tvSourceLanguage.setOnClickListener(this)
        binding.tvTargetLanguage.setOnClickListener(this)
        binding.molCameraIvBackClick.setOnClickListener(this)
        // Returning true consumes every touch, so controls under the progress overlay do not react
        // while the scan animation is showing.
        binding.progress.rootLayout.setOnTouchListener { v, event -> true }
        binding.infoClick.setOnClickListener(this)
        val context = context
        if (context != null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // On API 30 and later the width comes from the current window bounds minus the left
            // and right system-bar insets; older versions read the deprecated display metrics
            // instead.
            val displayWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = wm.currentWindowMetrics
                val b = display.bounds
                // For proper rotation support, consider using the whole window bounds.
                val w = b.width()
                // Substract visible insets from both sides.
                val insets = display.windowInsets.getInsetsIgnoringVisibility(
                        WindowInsets.Type.systemBars()
                )
                w - insets.left - insets.right
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
            // Example: with a 1080 px width, 1080 × 0.17 = 183.6, so each label gets 367.2 minus
            // dpToPx(18f); if that returns 54, the max width is 313.2, truncated to 313.
            val minLayoutWidth = displayWidth * 0.17f
            binding.tvSourceLanguage.maxWidth = (minLayoutWidth * 2 - Dimens.dpToPx(18f)).toInt()
            binding.tvTargetLanguage.maxWidth = (minLayoutWidth * 2 - Dimens.dpToPx(18f)).toInt()
        }
    }

    /**
     * Swapping is allowed only when the current target is in the supported source list and the
     * current source is in the supported target list. Example: source "en" and target "fr" with
     * both in the lists gives true; if "fr" is missing from the source list, the result is false
     * and the exchange button is disabled.
     */
    private fun judgeExchangeEnable(
            source: Locale,
            target: Locale,
            supportedSource: LocaleListCompat,
            supportedTarget: LocaleListCompat
    ): Boolean {
        val sourceCanExchange = supportedSource.indexOf(target) != -1
        val targetCanExchange = supportedTarget.indexOf(source) != -1
        return sourceCanExchange && targetCanExchange
    }

    @SuppressLint("InflateParams")
    private fun languagePicker(context: Context, target: View) {
        val ld = initLanguageDialog()
        ld.sourceLang.value = binding.tvSourceLanguage.text.toString()
        ld.targetLang.value = binding.tvTargetLanguage.text.toString()
        val languageSelectDialog = LanguageSelectDialog()
        languageSelectDialog.show(context, ld, R.id.tv_target_language != target.id)
    }

    /**
     * The first call creates the view model, loads the language list and observes both selection
     * LiveData with the fragment itself as owner; later calls return the cached instance. Each
     * selection calls updateLanguages with only one side set, and the other side stays unchanged
     * because updateLanguages skips null or empty codes.
     */
    private fun initLanguageDialog(): LDLanguageViewModel {
        if (mLDLanguageViewModel == null) {
            mLDLanguageViewModel = ViewModelProvider(
                    this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                    activity?.application!!
            )
            ).get(LDLanguageViewModel::class.java)
            // With the dialect flag on, the list also contains the current dialect codes.
            if (FeatureFlags.ENABLE_DIALECT) {
                mLDLanguageViewModel?.initLanguageList(
                        CameraUtils.languageList(
                                LocaleProvider.languageCodes(),
                                LocaleProvider.dialectCodes.value,
                        )
                )
            } else {
                mLDLanguageViewModel?.initLanguageList(CameraUtils.languageList(LocaleProvider.languageCodes()))
            }

            mLDLanguageViewModel?.sourceLanguageLiveData?.observe(this) {
                it?.let { mState.updateLanguages(sourceLanguage = it.code) }
            }
            mLDLanguageViewModel?.targetLanguageLiveData?.observe(this) {
                it?.let { mState.updateLanguages(targetLanguage = it.code) }
            }
        }
        return mLDLanguageViewModel!!
    }

    private fun exchangeLanguage(context: Context) {
        // Returns without change if either code is null. Otherwise the two codes swap, and
        // updateLocales saves both and recomputes the exchange button. Example: source "en" and
        // target "de" become source "de" and target "en", with display names taken from
        // Locale.forLanguageTag.
        val target = translateViewModel.targetData(mState).value ?: return
        val source = translateViewModel.sourceData(mState).value ?: return
        translateViewModel.sourceData(mState).value = target
        translateViewModel.targetData(mState).value = source
        val sl = Locale.forLanguageTag(target)
        val tl = Locale.forLanguageTag(source)
        mState.updateLocales(
                CustomLocale(code = target, displayName = sl.displayLanguage),
                CustomLocale(code = source, displayName = tl.displayLanguage),
        )
    }

    /**
     * Configures the camera view: Camera2 engine, GL surface preview, no shutter sounds, a 3x3
     * grid, flash and audio off, back camera, tap to focus, pinch to zoom, picture mode and
     * YUV_420_888 frames. mCameraSource must already exist, because this method stores the view in
     * it.
     */
    private fun initPreviewView() {
        val context = requireContext()
        val controller = binding.cameraView
        controller.setEngine(CaptureEngine.CAMERA2)
        controller.setExperimental(true)
        controller.setPreview(PreviewType.GL_SURFACE)
        controller.setPlaySounds(false)
        controller.setGrid(GridMode.DRAW_3X3)
        controller.setFlash(FlashMode.OFF)
        controller.setAudio(AudioMode.OFF)
        controller.setFacing(CameraFacing.BACK)
        controller.mapGesture(GestureType.TAP, GestureAction.AUTO_FOCUS)
        controller.mapGesture(GestureType.LONG_TAP, GestureAction.NONE)
        controller.mapGesture(GestureType.PINCH, GestureAction.ZOOM)
        controller.setMode(CaptureMode.PICTURE)
        controller.setAutoFocusMarker(AutoFocusMarker())
        controller.setUseDeviceOrientation(false)
        controller.setFrameProcessingFormat(ImageFormat.YUV_420_888)
        controller.setGridTips(context.getString(R.string.grid_tips))

        mCameraSource.camera = controller
        binding.cameraView.setLifecycleOwner(this)
        // Camera events go to a listener built from mCameraSource's inner class;
        // mCameraSource.callback is set to this fragment later in onViewCreated.
        mCameraSource.camera.cameraListeners.add(mCameraSource.CameraSourceListener())
    }

    private fun takePicture() {
        // Passes a stub result; the captured bytes reach this fragment through onPicturetaked.
        mCameraSource.camera.cameraEngine.takePicture(PictureResult.Stub())
    }

    /**
     * Accepts camera bytes or a gallery Uri as data, since Glide loads both into a bitmap. On
     * failure it shows the fail toast for two seconds and resets; on success it shows the preview
     * and the progress overlay, then starts the state's translation.
     */
    private fun doOcrTranslate(data: Any?, rotation: Int = 0) {
        // The listener returns false in both callbacks, so Glide still places the bitmap into
        // ivPreview itself.
        Glide.with(requireContext()).asBitmap().load(data).listener(object :
            RequestListener<Bitmap> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
            ): Boolean {
                binding.failToast.visibility = View.VISIBLE
                binding.failToastText.text = getString(R.string.load_image_fail)
                binding.failToast.postDelayed({ binding.failToast.visibility = View.GONE }, 2000L)
                mState.reset()
                return false
            }

            override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
            ): Boolean {
                binding.ivPreview.visibility = View.VISIBLE
                // Either language falls back to "en" when the view model holds no value.
                val sl = translateViewModel.sourceData(mState).value ?: "en"
                val tl = translateViewModel.targetData(mState).value ?: "en"
                showProgressBar()
                mState.translate(resource, sl, tl, rotation)
                return false
            }
        }).into(binding.ivPreview)
    }

    private fun onImageSaved(data: ByteArray?, rotation: Int) {
        // Camera shots use CENTER_CROP, while setImageFromUri uses CENTER_INSIDE for gallery
        // images; the overlay gets the same scale type so its drawing lines up with the preview.
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.overlay.scaleType = ImageView.ScaleType.CENTER_CROP
        doOcrTranslate(data)
        // The camera source is turned off once the load has started; reset later sets it back to
        // mPreTorchState.
        mCameraSource.isActive = false
    }

    // Opening the camera will want to show an error if something goes wrong.
    private fun showErrorAlert(context: Context, err: Exception) {
        val listener = DialogInterface.OnClickListener { _, _ ->
            activity?.finish()
        }
        AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.camera_unavailable)
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Returns true only for a camera-originated result when the guide has never been shown. In
     * that case it shows the guide, whose dismissal resets the state, and saves the shown flag.
     * recognitionFailure skips its own toast and reset when this returns true.
     */
    private suspend fun checkShowUserGuideDialog(isFromCamera: Boolean): Boolean {
        if (!isFromCamera) {
            return false
        }
        if (isShowedUserGuideDialog()) {
            return false
        }
        UserGuideDialog(object :
            UserGuideDialog.UserGuideDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                mState.reset()
            }
        }).show(parentFragmentManager, "user guide")
        setShowedUserGuideDialog()
        return true
    }

    /**
     * Reads the flag on the IO dispatcher; a missing context counts as not shown.
     */
    private suspend fun isShowedUserGuideDialog(): Boolean {
        return withContext(Dispatchers.IO) {
            context?.getSharedPreferences("sp_camera_file", Context.MODE_PRIVATE)
                ?.getBoolean(
                    "key_camera_guide_dialog",
                    false
                ) ?: false
        }
    }

    /**
     * Writes on the IO dispatcher with apply; a missing context skips the write, so the guide can
     * appear again.
     */
    private suspend fun setShowedUserGuideDialog() {
        withContext(Dispatchers.IO) {
            context?.getSharedPreferences("sp_camera_file", Context.MODE_PRIVATE)
                ?.edit()
                ?.putBoolean("key_camera_guide_dialog", true)
                ?.apply()
        }
    }

    private fun showTranslateError(throwable: Throwable? = null) {
        // Shows an empty toast when there is no throwable or it has no message.
        Toast.makeText(requireContext(), throwable?.message ?: "", Toast.LENGTH_SHORT)
            .show()
    }

    private fun setImageFromUri(data: Uri) {
        // The gallery translating status is set first, so recognitionSuccess and
        // recognitionFailure turn it into a gallery result code.
        currentStatus = STATE_TRANSLATING_GALLERY
        binding.ivPreview.scaleType = ImageView.ScaleType.CENTER_INSIDE
        binding.overlay.scaleType = ImageView.ScaleType.CENTER_INSIDE
        enterTranslateState()
        doOcrTranslate(data)
    }

    /**
     * Order matters: the bars are hidden, mState is set, views are bound, mCameraSource is created
     * before initPreviewView, then initView and reset run and the intent is handled last, so a
     * shared image overrides the reset UI.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this, false).apply {
            hideBar(BarHide.FLAG_HIDE_BAR)
            fullScreen(true)
            init()
        }
        // Runs the mState setter, which moves the label observers from the initial instance to
        // photoTranslateState.
        mState = photoTranslateState

        // Bind the views one by one; the first missing id is reported.
        var missingId = R.id.btn_control
        binding = run bind@{
            val btnControl = ViewBindings.findChildViewById<CameraCircleView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.camera_layout
            val cameraLayout = ViewBindings.findChildViewById<CircularRingView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.dst_center_point
            val dstCenterPoint = ViewBindings.findChildViewById<View>(view, missingId)
                    ?: return@bind null
            missingId = R.id.fail_toast
            val failToast = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                    ?: return@bind null
            missingId = R.id.fail_toast_text
            val failToastText = ViewBindings.findChildViewById<TextView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.info
            val info = ViewBindings.findChildViewById<AppCompatImageButton>(view, missingId)
                    ?: return@bind null
            missingId = R.id.info_click
            val infoClick = ViewBindings.findChildViewById<View>(view, missingId)
                    ?: return@bind null
            missingId = R.id.iv_exchange
            val ivExchange = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.iv_exchange_click
            val ivExchangeClick = ViewBindings.findChildViewById<View>(view, missingId)
                    ?: return@bind null
            missingId = R.id.iv_preview
            val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.mol_camera_iv_back
            val molCameraIvBack = ViewBindings.findChildViewById<ImageView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.mol_camera_iv_back_click
            val molCameraIvBackClick = ViewBindings.findChildViewById<View>(view, missingId)
                    ?: return@bind null
            missingId = R.id.overlay
            val overlay = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.preview_container
            val previewContainer = ViewBindings.findChildViewById<CameraView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.progress
            val progress = ViewBindings.findChildViewById<View>(view, missingId)
                    ?: return@bind null
            // The progress child's image is looked up inside the progress view and throws
            // immediately if it is missing, instead of going through missingId.
            val imageView6 = ViewBindings.findChildViewById<AppCompatImageView>(progress, R.id.imageView6)
                    ?: throw NullPointerException(
                            "Missing required view with ID: " + progress.resources.getResourceName(R.id.imageView6)
                    )
            // The progress root must be a MotionLayout, or this cast throws ClassCastException;
            // the same layout is passed for both layout arguments of MotionContainerBinding.
            val progressLayout = progress as MotionLayout
            val progressBinding = MotionContainerBinding(progressLayout, imageView6, progressLayout)
            missingId = R.id.src_center_point
            val srcCenterPoint = ViewBindings.findChildViewById<View>(view, missingId)
                    ?: return@bind null
            missingId = R.id.tv_source_language
            val tvSourceLanguage = ViewBindings.findChildViewById<TextView>(view, missingId)
                    ?: return@bind null
            missingId = R.id.tv_target_language
            val tvTargetLanguage = ViewBindings.findChildViewById<TextView>(view, missingId)
                    ?: return@bind null
            CameraBinding(
                    view as ConstraintLayout, btnControl, cameraLayout, dstCenterPoint, failToast,
                    failToastText, info, infoClick, ivExchange, ivExchangeClick, ivPreview,
                    molCameraIvBack, molCameraIvBackClick, overlay, previewContainer, progressBinding,
                    srcCenterPoint, tvSourceLanguage, tvTargetLanguage
            )
        } ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )

        mCameraSource = CameraSource()
        initPreviewView()
        initView()
        mState.reset()
        handleIntent()

        // The callback is set after the camera view is configured and the state is reset.
        mCameraSource.callback = this

        // Tied to the view lifecycle. In any of the four result states, back resets to the camera;
        // in any other state it finishes the activity. This is the same rule as the on-screen back
        // control.
        requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL
                                || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS
                                || currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS
                                || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL
                        ) {
                            mState.reset()
                        } else {
                            activity?.finish()
                        }
                    }
                }
        )
    }

    override fun cameraInitializeFail(exception: Exception) {
        // Any initialization failure shows the non-cancellable alert, which ends the activity.
        showErrorAlert(requireContext(), exception)
    }

    override fun onPicturetaked(data: ByteArray, rotation: Int) {
        val activity = activity
        // Drops the picture if the fragment is detached or the activity is gone, so no views or
        // Glide requests are touched after teardown.
        if (!isDetached && activity != null && !activity.isDestroyed) {
            onImageSaved(data, rotation)
        }
    }

    override fun onPicturetakeFail(exception: Exception) {
        // Uses the activity as the dialog context; requireActivity throws if the fragment is no
        // longer attached.
        showErrorAlert(requireActivity(), exception)
    }

    override fun onStatusChange(status: Int) {

    }

    override fun onPause() {
        super.onPause()
        // Pausing always turns the camera source off; reset is what sets it back to
        // mPreTorchState.
        mCameraSource.isActive = false
    }

    /**
     * Locks the language labels, capture button and exchange control during a translation, greys
     * the labels, dims the exchange icon to half opacity and hides the overlay. restoreUiState and
     * reset undo each of these.
     */
    internal fun enterTranslateState() {
        binding.tvSourceLanguage.isClickable = false
        binding.tvTargetLanguage.isClickable = false
        binding.cameraCircle.isClickable = false
        binding.tvSourceLanguage.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2)
        )
        binding.tvTargetLanguage.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.camera_tool_bg2)
        )
        binding.ivExchange.alpha = 0.5f
        binding.ivExchangeClick.isClickable = false
        binding.overlay.visibility = View.INVISIBLE
    }

    /**
     * Inner class, so each state can reach the fragment's binding, view models and status fields.
     */
    abstract inner class BaseCameraState : CameraState

    /**
     * Mode 0: recognitionFailure and onClick choose the "PT_" event names for mode 0 and the "LO_"
     * names for mode 1.
     */
    inner class PhotoTranslateState : BaseCameraState() {

        override val mode: Int
            get() = 0

        /**
         * In screenshot mode it finishes the activity; otherwise it clears the result, returns to
         * STATE_CAMERA and restores every control enterTranslateState locked. In both cases it
         * then reloads the saved languages and recomputes whether swapping is allowed.
         */
        override fun reset() {
            if (screenShotMode) {
                activity?.finish()
            } else {
                mCompleteResult = null
                currentStatus = STATE_CAMERA
                binding.cameraCircle.visibility = View.VISIBLE
                binding.cameraCircle.isClickable = true
                binding.overlay.visibility = View.GONE
                binding.ivPreview.visibility = View.INVISIBLE
                hideProgressBar()
                binding.tvSourceLanguage.isClickable = true
                binding.tvTargetLanguage.isClickable = true
                binding.tvSourceLanguage
                    .setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                binding.tvTargetLanguage
                    .setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                binding.ivExchange.alpha = 1.0f
                binding.ivExchangeClick.isClickable = true

                // Restores the camera source's active flag from mPreTorchState.
                mCameraSource.isActive = mPreTorchState
                // Removes the press-to-peek listener that restoreUiState installs.
                binding.ivPreview.setOnTouchListener(null)
                binding.overlay.setOnTouchListener(null)
            }
            readLanguage()
            val sl = Locale.forLanguageTag(translateViewModel.sourceData(this).value)
            val tl = Locale.forLanguageTag(translateViewModel.targetData(this).value)
            binding.ivExchange.isEnabled = judgeExchangeEnable(
                    sl, tl, languageLocales, languageLocales
            )
        }

        /**
         * Observes the result with the view lifecycle. Each emission logs the elapsed time; for
         * example, a start at 1000 ms and a result at 2500 ms logs 1500. A success with a null
         * payload is treated as a NoContentException failure, and restoreUiState runs after either
         * outcome. The start event is logged right away, before any result arrives.
         */
        override fun translate(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String, rotation: Int) {
            val executeTime = System.currentTimeMillis()
            translateImage(bitmap, sourceLanguage, targetLanguage, rotation)?.observe(viewLifecycleOwner) {
                Log.d("OCR", "onPictureTaken: ${System.currentTimeMillis() - executeTime}")
                if (it.isSuccess) {
                    it.getOrNull()?.let { result ->
                        recognitionSuccess(result)
                    } ?: recognitionFailure(
                            NoContentException("unknown exception")
                    )
                } else {
                    recognitionFailure(it.exceptionOrNull())
                }
                restoreUiState(it.isSuccess)
            }
            context?.let {
                EventTracker.logEvent(
                        it, "Trans_start_translate", hashMapOf(
                        "language" to "$sourceLanguage-$targetLanguage", "moduleType" to "modulePic"
                )
                )
            }
        }

        /**
         * Activation observes both labels with the fragment as owner. Deactivation removes every
         * observer this fragment registered on those two LiveData, not only the ones this state
         * added.
         */
        override fun setActive(value: Boolean) {
            if (value) {
                translateViewModel.sourceLabel.observe(this@CameraFragment, ::showSourceLanguage)
                translateViewModel.targetLabel.observe(this@CameraFragment, ::showTargetLanguage)
            } else {
                translateViewModel.sourceLabel.removeObservers(this@CameraFragment)
                translateViewModel.targetLabel.removeObservers(this@CameraFragment)
            }
        }

        /**
         * Recomputed on every access, so a change to the dialect codes or the flag is picked up
         * the next time it is read.
         */
        val languageLocales: LocaleListCompat
            get() = if (FeatureFlags.ENABLE_DIALECT) {
                CameraUtils.localeList(LocaleProvider.languageCodes(), LocaleProvider.dialectCodes.value)
            } else {
                CameraUtils.localeList(LocaleProvider.languageCodes())
            }

        private fun showSourceLanguage(label: String) {
            // The label is treated as a language tag and shown in the default locale's language;
            // for example, "fr" shows as "French" under an English default.
            binding.tvSourceLanguage.text = Locale.forLanguageTag(label).displayLanguage
        }

        private fun showTargetLanguage(label: String) {
            binding.tvTargetLanguage.text = Locale.forLanguageTag(label).displayLanguage
        }

        override fun updateLocales(sourceLocale: CustomLocale, targetLocale: CustomLocale) {
            // Only the codes are used; the display names in the CustomLocale objects are ignored
            // here.
            updateLanguages(sourceLocale.code, targetLocale.code)
        }

        /**
         * A null or empty side is skipped. Each non-empty code is saved under the key readLanguage
         * reads and written to the view model. For example, updateLanguages(sourceLanguage = "ja")
         * saves and sets only the source. The exchange button is then recomputed from both stored
         * values.
         */
        override fun updateLanguages(sourceLanguage: String?, targetLanguage: String?) {
            val context = context ?: return
            if (!sourceLanguage.isNullOrEmpty()) {
                CameraUtils.putPreference(context, "key_source_lang", sourceLanguage)
                translateViewModel.sourceData(mState).value = sourceLanguage
            }
            if (!targetLanguage.isNullOrEmpty()) {
                CameraUtils.putPreference(context, "key_target_lang", targetLanguage)
                translateViewModel.targetData(mState).value = targetLanguage
            }
            val sourceLang = Locale.forLanguageTag(
                    translateViewModel.sourceData(this).value
            )
            val targetLan = Locale.forLanguageTag(
                    translateViewModel.targetData(this).value
            )
            binding.ivExchange.isEnabled =
                    judgeExchangeEnable(
                            sourceLang,
                            targetLan,
                            languageLocales,
                            languageLocales
                    )

        }

        @SuppressLint("ClickableViewAccessibility")
        fun restoreUiState(isSuccess: Boolean) {
            hideProgressBar()
            binding.tvSourceLanguage.isClickable = true
            binding.tvTargetLanguage.isClickable = true
            binding.cameraCircle.isClickable = true
            binding.cameraCircle.visibility = View.VISIBLE
            binding.tvSourceLanguage
                .setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.tvTargetLanguage
                .setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding.ivExchange.alpha = 1.0f
            binding.ivExchangeClick.isClickable = true
            // Hide the overlay while it is pressed and show it again on release.
            binding.overlay.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A touch with an unknown tool type is consumed without hiding the overlay.
                    if (event.getToolType(0) != MotionEvent.TOOL_TYPE_UNKNOWN) {
                        binding.overlay.visibility = View.GONE
                    } else {
                        return@setOnTouchListener true
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    binding.overlay.visibility = View.VISIBLE
                }
                // Every event is consumed, so touches never reach the views under the overlay.
                true
            }
        }

    }

    /**
     * The source defaults to English, and a saved source that is not in SupportedLanguages also
     * becomes English. The target defaults to the device language. When no source has ever been
     * saved and both sides match, the source switches to the fixed code "et". Example: device "en"
     * with nothing saved gives "en"/"en", so the source becomes "et".
     */
    internal fun readLanguage() {
        val defaultSourceLanguage = Locale.ENGLISH.language
        val sp = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        val noSavedSource = !sp.contains("key_source_lang")
        // getString only returns null for a stored null value; the elvis then falls back to the
        // default.
        var sl = sp.getString("key_source_lang", defaultSourceLanguage) ?: defaultSourceLanguage
        if (!SupportedLanguages.codes.contains(sl)) {
            sl = Locale.ENGLISH.language
        }
        val tl = sp.getString(
                "key_target_lang", Locale.getDefault().language
        ) ?: Locale.getDefault().language
        // Without a saved source language, avoid starting with source equal to target.
        if (noSavedSource && sl == tl) {
            sl = "et"
        }
        translateViewModel.sourceData(mState).value = sl
        translateViewModel.targetData(mState).value = tl
    }

    internal fun readLanguageLabel() {
        // Reads the label keys, falling back to the view model's current label values, and writes
        // the results into the source and target data; an unsupported source becomes English.
        val sp = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        var sl =
                sp.getString("key_source_lang_label", translateViewModel.targetLabel.value)
                        ?: translateViewModel.targetLabel.value
        if (!SupportedLanguages.codes.contains(sl)) {
            sl = Locale.ENGLISH.language
        }
        val tl =
                sp.getString("key_target_lang_label", translateViewModel.sourceLabel.value)
                        ?: translateViewModel.sourceLabel.value
        translateViewModel.sourceData(mState).value = sl
        translateViewModel.targetData(mState).value = tl
    }

    /**
     * Converts the view model's result flow to LiveData, which collects only while it has an
     * active observer, as in translate.
     */
    internal fun translateImage(
            bitmap: Bitmap, sourceLanguage: String, targetLanguage: String, rotation: Int
    ): LiveData<Result<CompleteResult>>? {
        return translateViewModel.translateImage(
                bitmap, sourceLanguage, targetLanguage, rotation
        ).asLiveData()
    }

    /**
     * A translating status becomes the matching fail code; any other status is left unchanged. The
     * error toast and reset wait until the fragment is resumed, and a camera failure shows the
     * user guide instead the first time. An error report named by mode and a failure event follow.
     */
    internal fun recognitionFailure(throwable: Throwable? = null) {
        if (currentStatus == STATE_TRANSLATING_CAMERA) {
            currentStatus = STATE_RESULT_FROM_CAMERA_FAIL
        } else if (currentStatus == STATE_TRANSLATING_GALLERY) {
            currentStatus = STATE_RESULT_FROM_GALLERY_FAIL
        }
        lifecycleScope.launchWhenResumed {
            if (!checkShowUserGuideDialog(isFromCamera = (currentStatus == STATE_RESULT_FROM_CAMERA_FAIL))) {
                showTranslateError(throwable)
                resetCameraStatus()
            }
        }

        when (mState.mode) {
            0 -> context?.let {
                ErrorReporter.report(
                        it, "PT__camera_click_fail", currentStatus, throwable
                )
            }
            1 -> context?.let {
                ErrorReporter.report(
                        it, "LO__camera_click_fail", currentStatus, throwable
                )
            }
        }

        // If either language is null, return@let leaves the block, so the failure event is not
        // logged.
        context?.let {
            EventTracker.logEvent(
                    it, "Trans_translate_failure", hashMapOf(
                    "language" to "${translateViewModel.sourceData(mState).value ?: return@let}-${
                        translateViewModel.targetData(
                                mState
                        ).value ?: return@let
                    }",
                    "moduleType" to "modulePic",
                    "errorMessage" to (throwable?.message ?: "unknown error")
            )
            )
        }
    }

    /**
     * Maps the status to a success code, including the fail-to-success transitions for a status
     * that is already a fail code. It logs success events for translating states, then shows
     * either a failure toast or the result sheet.
     */
    internal fun recognitionSuccess(completeResult: CompleteResult) {
        when (currentStatus) {
            STATE_RESULT_FROM_CAMERA_FAIL -> currentStatus =
                    STATE_RESULT_FROM_CAMERA_SUCCESS
            STATE_RESULT_FROM_GALLERY_FAIL -> currentStatus =
                    STATE_RESULT_FROM_GALLERY_SUCCESS
            STATE_TRANSLATING_CAMERA -> {
                currentStatus = STATE_RESULT_FROM_CAMERA_SUCCESS
                EventTracker.logEvent(context ?: return, "PT__camera_click_success")
                EventTracker.logEvent(
                        context ?: return, "Trans_translate_success", hashMapOf(
                        "language" to "${translateViewModel.sourceData(mState).value ?: return}-${
                            translateViewModel.targetData(
                                    mState
                            ).value ?: return
                        }",
                        "moduleType" to "modulePic",
                )
                )
            }
            STATE_TRANSLATING_GALLERY -> {
                currentStatus = STATE_RESULT_FROM_GALLERY_SUCCESS
                EventTracker.logEvent(context ?: return, "PT__gallery_click_success")
                EventTracker.logEvent(
                        context ?: return, "Trans_translate_success", hashMapOf(
                        "language" to "${translateViewModel.sourceData(mState).value ?: return}-${
                            translateViewModel.targetData(
                                    mState
                            ).value ?: return
                        }",
                        "moduleType" to "modulePic",
                )
                )
            }
        }
        // If every returned text equals the app's translate-fail string, the result counts as a
        // failure. Example: ["X","X"], where X is that string, gives a toast; ["X","Hello"] shows
        // the sheet. A null or empty text list leaves allFailed true, so it also gives the toast.
        val common = context?.getString(R.string.translate_fail)
        // The translation failed only if every returned text is the failure text.
        val isTrueFail = if (common != null && context != null) {
            var allFailed = true
            completeResult.transResponse?.result?.texts?.forEach {
                if (!TextUtils.equals(common, it)) allFailed = false
            }
            allFailed
        } else false
        if (isTrueFail) {
            Toast.makeText(requireContext(), R.string.camera_translate_failed, Toast.LENGTH_SHORT)
                    .show()
        } else {
            // Dismissing the sheet resets to the camera. The sheet uses the activity's fragment
            // manager, and nothing is shown if the activity is gone.
            val sheet = ResultSheet(completeResult, object :
                ResultSheet.DismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    mState.reset()
                }
            }
            )
            val fm = activity?.supportFragmentManager ?: return
            sheet.show(fm, "result")
        }
    }

    /**
     * CameraUtils.isHios() decides which of two scanning images appears before the overlay is
     * shown.
     */
    internal fun showProgressBar() {
        binding.progress.rootLayout.run {
            findViewById<ImageView>(R.id.imageView6).setImageResource(
                    if (CameraUtils.isHios()) {
                        R.mipmap.ic_scaing_hios
                    } else {
                        R.mipmap.ic_scaning
                    }
            )
            visibility = View.VISIBLE
        }
    }

    internal fun hideProgressBar() {
        binding.progress.rootLayout.visibility = View.GONE
    }

    /**
     * Follows the same path as setImageFromGallery and logs the same event name.
     */
    fun setImageFromShot(uri: Uri) {
        setImageFromUri(uri)
        context?.let {
            EventTracker.logEvent(it, "PT_gallery_iden_click")
        }
    }

    /**
     * Called for shared intents and picker results; the status is set before the load starts.
     */
    fun setImageFromGallery(uri: Uri) {
        setImageFromUri(uri)
        context?.let {
            EventTracker.logEvent(it, "PT_gallery_iden_click")
        }
    }

    /**
     * Each branch except info is throttled by ClickGuard, so a repeated tap inside its window is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_control -> {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                when (currentStatus) {
                    // The network is checked before capture. The translating status is set before
                    // takePicture, so the result later maps to a camera code. Taps during a
                    // translating state match no branch and do nothing.
                    STATE_CAMERA -> {
                        if (!CameraUtils.isNetworkAvailable(v.context)) {
                            Toast.makeText(
                                    requireContext(),
                                    R.string.network_unavailable,
                                    Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        currentStatus = STATE_TRANSLATING_CAMERA
                        enterTranslateState()
                        takePicture()
                        when (mState.mode) {
                            0 -> context?.let {
                                EventTracker.logEvent(
                                        it, "PT_camera_click"
                                )
                            }
                            1 -> context?.let {
                                EventTracker.logEvent(
                                        it, "LO_camera_click"
                                )
                            }
                        }
                    }
                    // Any result state returns to the camera; the mode is read after reset, which
                    // does not change it.
                    STATE_RESULT_FROM_CAMERA_SUCCESS, STATE_RESULT_FROM_GALLERY_SUCCESS, STATE_RESULT_FROM_CAMERA_FAIL, STATE_RESULT_FROM_GALLERY_FAIL -> {
                        mState.reset()
                        when (mState.mode) {
                            0 -> {
                                context?.let { EventTracker.logEvent(it, "PT_exit") }
                                context?.let {
                                    EventTracker.logEvent(
                                            it, "PT_camera_refresh"
                                    )
                                }
                            }
                            1 -> {
                                context?.let {
                                    EventTracker.logEvent(
                                            it, "LO_camera_refresh"
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Applies the same rule as the system back callback.
            R.id.mol_camera_iv_back_click -> {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                if (currentStatus == STATE_RESULT_FROM_GALLERY_FAIL || currentStatus == STATE_RESULT_FROM_GALLERY_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_SUCCESS || currentStatus == STATE_RESULT_FROM_CAMERA_FAIL) {
                    mState.reset()
                } else {
                    activity?.finish()
                }
            }
            // Both labels open the same dialog; the tapped view decides which side it edits.
            R.id.tv_source_language, R.id.tv_target_language -> {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                languagePicker(v.context, v)
                context?.let {
                    EventTracker.logEvent(
                            it, "PT_lan_click"
                    )
                }
            }
            // Swapping runs whether or not the exchange button is enabled, because this click area
            // is separate from that button.
            R.id.iv_exchange_click -> {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                exchangeLanguage(v.context)
                context?.let {
                    EventTracker.logEvent(
                            it, "PT_lan_click_switch"
                    )
                }
            }
            R.id.info_click -> {
                val context = context ?: return
                startActivity(Intent(context, UserGuideActivity::class.java))
            }
        }
    }

    /**
     * A picked image starts a gallery translation. Language results are only saved to preferences,
     * so the screen picks them up the next time reset runs readLanguage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {
                val img = data?.data
                if (img != null) {
                    setImageFromGallery(img)
                }
            }
            REQUEST_CODE_SELECT_SOURCE_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag") ?: return
                val context = context ?: return
                CameraUtils.putPreference(context, "key_source_lang", languageTag)
            }
            REQUEST_CODE_SELECT_TARGET_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag") ?: return
                val context = context ?: return
                CameraUtils.putPreference(context, "key_target_lang", languageTag)
            }
        }
    }

    /**
     * Checks the network before opening the image picker. If no gallery app exists, the fail toast
     * shows for two seconds. The camera source is then turned off and mPreTorchState cleared, so a
     * later reset keeps it off.
     */
    override fun onRecordClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        if (!CameraUtils.isNetworkAvailable(v.context)) {
            Toast.makeText(requireContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val selectImage = Intent(Intent.ACTION_PICK)
            selectImage.type = "image/*"
            startActivityForResult(selectImage, REQUEST_CODE_SELECT_IMAGE)
            val context = context ?: return
            EventTracker.logEvent(context, "PT_gallery_click")
        } catch (e: ActivityNotFoundException) {
            binding.failToast.visibility = View.VISIBLE
            binding.failToastText.text = context?.getString(R.string.gallery_not_found)
            binding.failToast.postDelayed({ binding.failToast.visibility = View.GONE }, 2000L)
        }
        // Clearing both means the next reset sets isActive to false.
        mCameraSource.isActive = false
        mPreTorchState = false
    }

    override fun onEventUp(v: View) {
    }

}
