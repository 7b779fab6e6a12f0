/*
 * Loads the current user's bookmark list through the repository and publishes it to datas; the
 * first read of datas creates it and starts loadDatas, and later calls reload it.
 */
package com.tormevia.nmg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.net.RepositoryImp

class CollectViewModel : BaseViewModel() {
    private val repository = RepositoryImp()
    val datas: MutableLiveData<List<MixtureData>> by lazy {
        MutableLiveData<List<MixtureData>>().also {
            loadDatas()
        }
    }

    fun loadDatas() = launchUI {
        val userId = NmgApplication.instance.preferences.userId
        // A null userId is sent as an empty string, with 0 and Int.MAX_VALUE as the range
        // arguments; each returned item is then flagged with bookmark = 1.
        val bookmarks = repository.getBookMarkList(userId ?: "", 0, Int.MAX_VALUE)
        val ans = ArrayList<MixtureData>()
        for (i in bookmarks.data) {
            i.bookmark = 1
            ans.add(i)
        }

        datas.value = ans
    }
}
