/*
 * Adapts a Kotlin function to an OnSuccessListener, forwarding each task result unchanged.
 */
package com.weldevel.poc

import com.google.android.gms.tasks.OnSuccessListener

internal class OnSuccessListenerAdapter(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
