package flowutil

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

/** Ties a request flow to its view model (also named app.ui.attach): it runs on IO and stops once the owner is cleared. */
fun <T> Flow<T>.bindToOwner(owner: ViewModel): Flow<T> =
    onEach { owner.viewModelScope.ensureActive() }.flowOn(Dispatchers.IO)
