package com.tormevia.nmg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.tormevia.nmg.model.ResponseData
import kotlinx.coroutines.delay

abstract class HomeTabViewModel<T> : BaseViewModel(){
    var page = 0
    var offset = 0
    var delayFactor = 0
    abstract suspend fun fetchPage(filterId:Int,offset: Int):ResponseData<List<T>>
    abstract suspend fun countItems(items:List<T>):Int

    val listData = MutableLiveData<List<T>>()

    fun loadDatas() = launchUI {
        // Each unit of delayFactor adds 200 ms before loading, e.g. 3 waits 600 ms.
        delay(200L * delayFactor)
        offset = 0
        val data = fetchPage(page,offset)
        listData.value = data.data
        offset = countItems(data.data)
    }

    fun loadMoreDatas() = launchUI {
        val data = fetchPage(page,offset)
        listData.value = data.data
        // countItems returns a count that is added here, so the next fetch continues past those
        // items; load and refresh reset offset to that count.
        offset += countItems(data.data)
    }

    fun refreshData() = launchUI {
        offset = 0
        val data = fetchPage(page,offset)
        listData.value = data.data
        offset = countItems(data.data)
    }
}
