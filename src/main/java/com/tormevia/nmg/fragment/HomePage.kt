package com.tormevia.nmg.fragment

import app.net.type.BaseFragment
import app.ui.adapters.TabsPagerAdapter
import com.google.android.gms.ads.AdSize
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.utils.AdManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.tab_home.*

/**
 * The home tab: one tab per stored category (SplashActivity keeps them in AppPrefs.categoryJsons),
 * each a HomeTabFragment, plus the switch between card and list rows.
 */
class HomePage : BaseFragment<BaseViewModel>() {

    /** The categoryJsons the tabs were built from. */
    private var categoryJson = ""
    private var categories: List<CategoryData> = emptyList()

    override fun getLayoutId(): Int = R.layout.tab_home

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun getName(): String = "home"

    override fun getDescription(): String = "/"

    override fun initData() {
    }

    override fun initView() {
        HomeTabFragment.prepareStyles()
        showStyle()
        change_style.setOnClickListener { onChangeStyleClick() }
        loadTabs()

        val adDataJson = NmgApplication.instance.preferences.adHomeDataJson
        if (adDataJson.isNotEmpty()) {
            val adData = Gson().fromJson(adDataJson, AdData::class.java)
            publisherAdView.setAdSizes(AdSize(adData.width, adData.height))
        }
        publisherAdView.loadAd(AdManager.createAdRequestBuilder().build())
    }

    private fun loadTabs() {
        categoryJson = NmgApplication.instance.preferences.categoryJsons
        categories = if (categoryJson.isEmpty()) emptyList()
            else Gson().fromJson(categoryJson, object : TypeToken<List<CategoryData>>() {}.type)
        // Pages of earlier categories are dropped, or the pager would show them again by position.
        viewpager.adapter = null
        if (childFragmentManager.fragments.isNotEmpty()) {
            childFragmentManager.beginTransaction().apply {
                childFragmentManager.fragments.forEach { remove(it) }
            }.commitNowAllowingStateLoss()
        }
        val pages = FragmentPagerItems.with(requireContext())
        for (category in categories) {
            pages.add(FragmentPagerItem.of(category.name, HomeTabFragment::class.java,
                HomeTabFragment.arguments(category, isVideoCategory(category))))
        }
        viewpager.adapter = TabsPagerAdapter(childFragmentManager, pages.create())
        viewpagertab.setViewPager(viewpager)
    }

    /**
     * MainActivity calls this each time the home tab shows: the tabs are built again when the
     * stored categories changed (new interests, another account).
     */
    fun refreshData() {
        if (view != null && NmgApplication.instance.preferences.categoryJsons != categoryJson) {
            loadTabs()
        }
    }

    /** The name of the category now shown, for tracking. */
    fun getPageCategory(): String? = viewpager?.let { categories.getOrNull(it.currentItem)?.name }

    private fun onChangeStyleClick() {
        HomeTabFragment.style =
            if (HomeTabFragment.style == HomeTabFragment.STYLE_CARD) HomeTabFragment.STYLE_LIST else HomeTabFragment.STYLE_CARD
        NmgApplication.instance.preferences.putString(HomeTabFragment.STYLE_KEY, HomeTabFragment.style)
        childFragmentManager.fragments.forEach { (it as? HomeTabFragment)?.applyStyle() }
        showStyle()
    }

    /** The switch names the style it changes to. */
    private fun showStyle() {
        change_style.text = if (HomeTabFragment.style == HomeTabFragment.STYLE_CARD) "列表" else "卡片"
    }

    companion object {
        /** Categories listed as videos; their tabs show videos and the featured video. */
        private val VIDEO_CATEGORIES = setOf("影片", "視頻", "video", "videos")

        fun isVideoCategory(category: CategoryData) = category.name.trim().lowercase() in VIDEO_CATEGORIES
    }
}
