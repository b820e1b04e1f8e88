/*
 * A function object that reads the owning activity's ViewModelStore afresh on each call.
 */
package com.gallelio.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(
        private val owner: ComponentActivity
    ) : () -> ViewModelStore {

        override fun invoke(): ViewModelStore = owner.viewModelStore
    }
