package com.tormevia.nmg.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tormevia.nmg.model.HotArticle
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getSuggestions
import com.tormevia.nmg.net.searchArticles

/**
 * Search tab: hot keywords and articles, suggestions while typing, and paged results.
 * uiState: 0 recommendations, 1 suggestions, 2 results, 3 no results.
 */
class SearchViewModel : BaseViewModel() {
    private val repository = RepositoryImp()

    val suggestionsLiveData = MutableLiveData<List<HotKeyword>>()
    val uiState = MutableLiveData<Int>()
    private val hotKeywords = MutableLiveData<List<HotKeyword>>()
    val hotArticles = MutableLiveData<List<HotArticle>>()
    /** Each value is one page of results; the page appends it. */
    val searchResults = MutableLiveData<List<MixtureData>>()
    /** Pages of the current query already loaded; the page resets it to 0 for a new query. */
    var page = 0
    private var offset = 0

    fun hotKeywords(): LiveData<List<HotKeyword>> = hotKeywords

    fun loadKeywords() = launchUI {
        hotKeywords.value = repository.getHotKeywords()
    }

    fun loadHotArticles() = launchUI {
        hotArticles.value = repository.getHotArticles()
    }

    fun loadSuggestions(q: String) = launchUI {
        val list = repository.getSuggestions(q)
        // Only the answer for the text still typed is shown.
        if (uiState.value == 1) suggestionsLiveData.value = list
    }

    fun searchArticles(q: String) = launchUI {
        if (page == 0) offset = 0
        val data = repository.searchArticles(q, offset).data
        // Ads are not counted in the offset the server pages by.
        offset += data.count { it.dataType != "ad" }
        searchResults.value = data
        page++
    }
}
