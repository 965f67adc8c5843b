package com.syvemex.hopweb

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Prefers the given extras producer and falls back to the activity's default creation extras when
 * it is null.
 */
class IdeaSkyUploadActivityOnCreateInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity
) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras = extrasProducer?.invoke() ?: thisViewModels.defaultViewModelCreationExtras
}
