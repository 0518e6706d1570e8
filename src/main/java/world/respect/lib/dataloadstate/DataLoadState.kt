/*
 * Models a load result as either ready data or nothing loaded yet.
 */
package world.respect.lib.dataloadstate

sealed class DataLoadState<out T>

data class DataReadyState<T>(val data: T) : DataLoadState<T>()

data object NoDataLoadedState : DataLoadState<Nothing>()

class DataLoadParams
