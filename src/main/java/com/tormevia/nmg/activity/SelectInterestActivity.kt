/*
 * Activity where the user picks interests from a category list cached in preferences as JSON and
 * submits the selection. Picks and un-picks arrive as EventBus events on the main thread and are
 * held in two parallel sets of ids and names. Submitting checks connectivity and the selection,
 * sends the comma-joined ids through the repository in a view-model coroutine, and on success sets
 * a per-version flag and refreshes the cached categories. The main screen then opens and this
 * screen finishes. EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import app.misc.AppPrefs
import app.misc.UrlHandler
import app.detail.ui.InterestAdapter
import app.ui.dialogs.PushReminderDialogFragment
import app.common.getVersionName
import androidx.core.app.NotificationManagerCompat
import kotlinx.android.synthetic.main.activity_selectinterest.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectInterestActivity : BaseViewModelActivity<BaseViewModel>() ,View.OnClickListener{
    private val preferences: AppPrefs by lazy {
        AppPrefs(  this)
    }
    override fun getLayoutId() = R.layout.activity_selectinterest

    private var mCategories : MutableList<CategoryData> = mutableListOf()
    /**
     * Ids and names change together in the two event handlers; as sets, a repeated add or a remove
     * of an absent item changes nothing, and insertion order is kept for joining.
     */
    private var selectedIds : MutableSet<Int> = mutableSetOf()
    private var selectedNames : MutableSet<String> = mutableSetOf()
    private val repository = RepositoryImp()

    override fun getViewModelClass() = BaseViewModel::class.java

    override fun getName()= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        // A null or empty string leaves mCategories empty, so the grid shows no choices.
        val str = preferences.favorJsons
        if (!str.isNullOrEmpty()){
            val t = object : TypeToken<List<CategoryData>>(){}.type
            val d: List<CategoryData> = Gson().fromJson(str,t)
            mCategories.addAll(d)
        }
        val adapter = InterestAdapter(mCategories)
        grid_interest_content.adapter = adapter
    }

    override fun initView() {
        tv_title.text = "選擇興趣"
        rl_share.visibility = View.GONE
        rl_back.visibility = View.GONE
        btn_submit.setOnClickListener(this)
        tv_continue.setOnClickListener(this)
        ll_turn_on_notification.setOnClickListener(this)
        // Pairs with the unregister in onDestroy; registering the same subscriber twice makes
        // EventBus throw, so this must run only once per instance.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event : NmgMessageEvent.AddInterest){
        selectedIds.add(event.data.id)
        selectedNames.add(event.data.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event : NmgMessageEvent.PlusInterest){
        selectedIds.remove(event.data.id)
        selectedNames.remove(event.data.name)
    }

    override fun onResume() {
        super.onResume()
        val notificationChecker = NotificationManagerCompat.from(this)
        // Rechecked on every resume, so turning notifications on in system settings and coming
        // back swaps the alternate row for btn_submit.
        if (!notificationChecker.areNotificationsEnabled()) {
            btn_submit.visibility =  View.GONE
            rl_push_notification_continue.visibility =  View.VISIBLE
        }else{
            btn_submit.visibility = View.VISIBLE
            rl_push_notification_continue.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.btn_submit,R.id.tv_continue->{
                val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                // activeNetworkInfo is null when there is no default network; either case stops
                // here with a toast.
                if ( ((networkInfo == null) || (!networkInfo.isAvailable))){
                    Toast.makeText(this,"尚未連接網絡",Toast.LENGTH_LONG).show()
                    return
                }
                // A visible spinner means a submission is already in flight, so repeated taps are
                // ignored.
                if (progress_loading.isShown)
                    return
                if(selectedIds.size > 0){
                    viewModel.launchUI {
                        progress_loading.visibility = View.VISIBLE
                        // Ids picked as 3 then 7 are sent as "3,7".
                        val result = repository.addUserOptions(NmgApplication.instance.userId, selectedIds.joinToString ( "," ))
                        if (result.status){
                            // The key is the version name plus a fixed suffix, so the flag applies
                            // only to the current app version.
                            preferences.putBoolean(getVersionName(this@SelectInterestActivity) + "hasShowOnInterest",true)
                            // Categories are refetched only after a successful submit, and the
                            // cache is overwritten only when the new list is non-empty.
                            val data = repository.getCategories()
                            if (data.data != null && data.data.isNotEmpty())
                                preferences.categoryJsons = Gson().toJson(data.data)
                        }
                        // A pending link opens the main screen on that page; otherwise open the main screen as usual
                        UrlHandler.lastUrl?.let {
                            MainActivity.launch(this@SelectInterestActivity,it)
                            UrlHandler.lastUrl = null
                        }?:let {
                            startActivity(Intent(this@SelectInterestActivity,MainActivity::class.java))
                        }
                        progress_loading.visibility = View.GONE
                        finish()
                    }

                    // Runs right after the coroutine is launched, so the event is logged before
                    // the server result is known.
                    TrackingManager.instance.trackEvent("interest_select",Bundle().apply {
                        putString("chosen_interest",selectedNames.toTypedArray().joinToString(","))
                    })
                }
                else{
                    Toast.makeText(this,"選擇興趣為空",Toast.LENGTH_LONG).show()
                }
            }

            R.id.ll_turn_on_notification ->{
                try {
                    PushReminderDialogFragment().show(supportFragmentManager,"notification")
                } catch (e: IllegalStateException){
                    // the dialog cannot be shown once the activity state is saved
                }
            }
        }
    }
    override fun getDescription(): String {
        // Returned as this screen's path-style description.
        return "/interest"
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
