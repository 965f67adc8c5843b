package com.syvemex.hopweb

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Gives the activity's default ViewModel factory when requested lazily.
 */
class IdeaSkyUploadActivityOnSaveInstanceStateInlinedViewModelsDefaultClosure(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory =
        thisViewModels.defaultViewModelProviderFactory
}
