package com.tormevia.nmg.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {
    // 捕获协程内发生的异常
    val errorData by lazy {
        MutableLiveData<Exception>()
    }
    // finally回调
    val finallyData by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Any Exception thrown by block is posted to errorData, and finallyData always receives 200
     * afterwards, on success or failure.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        try {
            block()
        }catch (e: Exception) {
            errorData.value = e
        }finally {
            finallyData.value = 200
        }
    }
}
