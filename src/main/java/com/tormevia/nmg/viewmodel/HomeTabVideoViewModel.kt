/*
 * Fetches the play list, stores a non-empty playlist in PlayListCache and publishes the featured
 * video to data, with failures passed through launchUI to errorData.
 */
package com.tormevia.nmg.viewmodel

import androidx.lifecycle.MutableLiveData
import app.misc.PlayListCache
import com.tormevia.nmg.model.VideoData
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getPlayList

class HomeTabVideoViewModel : BaseViewModel(){
    private val repository = RepositoryImp()
    val data by lazy {
        MutableLiveData<VideoData>()
    }

    fun loadData() = launchUI {
        val wrapper = repository.getPlayList()
        if(wrapper.playlist != null && wrapper.playlist.isNotEmpty()){
            PlayListCache.setCache(wrapper.playlist)
        }
        // The throw makes launchUI post this to errorData, and data keeps its old value; the cache
        // update above has already run.
        if(wrapper.featured_video == null){
            throw RuntimeException("no video found")
        }
        data.value = wrapper.featured_video
    }
}
