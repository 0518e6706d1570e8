/*
 * Transforms load states; any state that isn't ready becomes NoDataLoadedState.
 */
package world.respect.lib.dataloadstate.ext

import world.respect.lib.dataloadstate.*

fun <T, R> DataLoadState<T>.map(transform: (T) -> R): DataLoadState<R> =
    if (this is DataReadyState) DataReadyState(transform(data)) else NoDataLoadedState

/**
 * An empty ready list gives NoDataLoadedState, not a ready state that holds null.
 */
fun <T : Any> DataLoadState<List<T>>.firstOrNotLoaded() =
    (this as? DataReadyState)?.data?.firstOrNull()?.let(::DataReadyState) ?: NoDataLoadedState
