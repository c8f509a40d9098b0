/*
 * Screen that only shows the activity_user_guide layout on how to use camera translation.
 */
package com.cylerex.translate.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.photo.translation.R

/** How to use the camera translation. */
class UserGuideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_guide)
    }
}
