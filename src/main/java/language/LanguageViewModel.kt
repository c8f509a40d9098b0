/*
 * View model tied to the Application, with no state or methods of its own.
 */
package language

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class LanguageViewModel(application: Application) : AndroidViewModel(application)
