/*
 * Gives view models one shared LiveData for error messages, exposed directly and by getter.
 */
package com.ixletix.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    val errorResponse = MutableLiveData<String>()
    fun errorResponse(): MutableLiveData<String> {
        return errorResponse
    }

}
