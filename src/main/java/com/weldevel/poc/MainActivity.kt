/*
 * Activity that lets the base class restore state, then fills its window with the Compose
 * WarmerApp UI.
 */
package com.weldevel.poc

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { WarmerApp() }
    }
}
