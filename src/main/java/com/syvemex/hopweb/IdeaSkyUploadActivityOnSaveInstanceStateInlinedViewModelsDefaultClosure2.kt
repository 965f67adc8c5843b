package com.syvemex.hopweb

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Gives the activity's ViewModelStore, so ViewModels share the activity's lifetime.
 */
class IdeaSkyUploadActivityOnSaveInstanceStateInlinedViewModelsDefaultClosure2(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = thisViewModels.viewModelStore
}
