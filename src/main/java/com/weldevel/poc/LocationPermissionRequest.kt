/*
 * When invoked, asks the launcher to request fine and coarse location permissions together in one
 * dialog; the launcher's result is a map from each permission name to whether it was granted.
 */
package com.weldevel.poc

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class LocationPermissionRequest(
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : () -> Unit {
    override fun invoke() {
        permissionLauncher.launch(
    arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
)
    }
}
