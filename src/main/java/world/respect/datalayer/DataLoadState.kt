/*
 * Marks a value as either still loading, with no data, or ready.
 */
package world.respect.datalayer

sealed class DataLoadState<out T>

data object DataLoadingState : DataLoadState<Nothing>()

data class DataReadyState<T>(val data: T) : DataLoadState<T>()
