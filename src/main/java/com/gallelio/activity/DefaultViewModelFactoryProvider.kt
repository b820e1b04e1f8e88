/*
 * A function object that returns the owning activity's default ViewModel factory each time it is
 * called.
 */
package com.gallelio.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class DefaultViewModelFactoryProvider(
        private val owner: ComponentActivity
    ) : () -> ViewModelProvider.Factory {

        override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
    }
