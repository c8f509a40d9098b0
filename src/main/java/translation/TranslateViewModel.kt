/*
 * Keeps one language-code LiveData per camera-state mode for each side, and runs picture
 * translation. Each per-mode LiveData is made on first request and fed into sourceLabel or
 * targetLabel, so each label shows the latest code set in any mode. translateImage returns a cold
 * flow that does its work only when collected.
 */
package translation

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.PhotoTranslateService
import com.cylerex.translate.ocr.exception.NoContentException
import com.photo.translation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import state.CameraState

class TranslateViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Keyed by CameraState.mode, with one entry per mode ever asked for.
     */
    private val sources = HashMap<Int, MutableLiveData<String>>()
    private val targets = HashMap<Int, MutableLiveData<String>>()

    /** The language codes to show: each follows the last value set in any state's data. */
    val sourceLabel = MediatorLiveData<String>()
    val targetLabel = MediatorLiveData<String>()

    /** The source language code of the state's mode. */
    fun sourceData(state: CameraState): MutableLiveData<String> = data(sources, sourceLabel, state)

    fun targetData(state: CameraState): MutableLiveData<String> = data(targets, targetLabel, state)

    private fun data(
            map: HashMap<Int, MutableLiveData<String>>, label: MediatorLiveData<String>, state: CameraState
    ) = map.getOrPut(state.mode) {
        MutableLiveData<String>().also { label.addSource(it) { code -> label.value = code } }
    }

    /** Recognises and translates the picture off the main thread; no text is a NoContentException. */
    fun translateImage(
            bitmap: Bitmap, sourceLanguage: String, targetLanguage: String, rotation: Int
    ): Flow<Result<CompleteResult>> = flow {
        // runCatching turns any thrown failure, including the NoContentException below, into a
        // failed Result, so the flow emits exactly one value.
        emit(runCatching {
            val texts = PhotoTranslateService.translate(getApplication(), bitmap, sourceLanguage, targetLanguage)
            if (texts.isEmpty()) {
                throw NoContentException(getApplication<Application>().getString(R.string.no_content))
            }
            CompleteResult(CompleteResult.TransResponse(CompleteResult.TransResult(texts)))
        })
    }.flowOn(Dispatchers.IO)
}
