/*
 * Models a load result as exactly one of Loading, Success carrying a value, or Fail carrying a
 * Throwable.
 */
package com.dravabex.sylvain.ice_android.models

sealed class DataState<out T> {

    object Loading : DataState<Nothing>()
    data class Success<out T>(val value: T) : DataState<T>()
    data class Fail(val error: Throwable) : DataState<Nothing>()

    val isLoading
        get() = this is Loading

    val isFail
        get() = this is Fail

    val isSuccess
        get() = this is Success

    /**
     * Null for Loading and Fail, and also for a Success whose value is itself null.
     */
    val valueOrNull: T?
        get() = (this as? Success)?.value
}
