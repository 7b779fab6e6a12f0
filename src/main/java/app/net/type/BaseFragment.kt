/*
 * Base fragment that inflates a layout chosen by the subclass and can create a view model. It
 * turns that view model's error and completion LiveData into toasts and calls to overridable
 * hooks. onViewCreated fixes the order: it first obtains the view model and registers it with the
 * fragment lifecycle, then runs initData and initView, and only then attaches the observers. Each
 * error is sorted by its type into a string code for onErrorCode, and onNetworkUnavailable is
 * called only when no network is active. onDestroy unregisters the view model.
 */
package app.net.type

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.misc.NamedItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.net.BaseRepository
import com.tormevia.nmg.viewmodel.BaseViewModel
import kotlinx.coroutines.TimeoutCancellationException
import retrofit2.HttpException
import java.lang.reflect.Type

abstract class BaseFragment<VM : BaseViewModel> : Fragment(), NamedItem {
    /**
     * Read from the runtime class, so each subclass logs under its own simple name.
     */
    val logTag = javaClass.simpleName
    /**
     * Stays uninitialized when getViewModelClass returns null, so later code checks isInitialized
     * before using it.
     */
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int
    abstract fun initData()
    abstract fun initView()
    /**
     * Return null for a fragment without a view model; the error and count observers are then
     * never attached.
     */
    abstract fun getViewModelClass(): Class<VM>?
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onDestroy() {
        super.onDestroy()
        // The view model exists only if onViewCreated ran and getViewModelClass returned a class.
        if (::viewModel.isInitialized) {
            lifecycle.removeObserver(viewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getViewModelClass()?.let { cls ->
            viewModel = ViewModelProviders.of(this).get(cls)
            lifecycle.addObserver(viewModel)
        }

        // Runs after viewModel is assigned, so subclasses can use it here, but before the
        // observers below are attached.
        initData()
        initView()

        // Without a view model there is nothing to observe. The observers go with the view, so a
        // view made again does not add a second pair.
        if (::viewModel.isInitialized) viewModel.apply {

            // Null values are skipped, and each non-null error leads to at most one toast and at
            // most one onErrorCode call.
            errorData.observe(viewLifecycleOwner, Observer {
                it?.let { error ->
                    when (error) {
                        is TimeoutCancellationException -> {
                            showToast("請求超時")
                            onErrorCode("timeout")
                        }
                        is BaseRepository.ErrorMessageException -> error.message?.let { msg ->
                            showToast(msg)
                            // A repository message carries no code, so the hook receives an empty
                            // string.
                            onErrorCode("")
                        }
                        is HttpException -> {
                            // Only 400 responses are parsed; any other HTTP status produces
                            // neither a toast nor an onErrorCode call.
                            if (error.code() == 400) {
                                try {
                                    val type: Type = object : TypeToken<ResponseData<String>>() {}.type
                                    // The body is read as ResponseData JSON whose error object
                                    // holds a code and a message; an error with code C and message
                                    // M calls onErrorCode(C), then shows M unless C is the
                                    // expired-token code.
                                    val data: ResponseData<String> = Gson()
                                            .fromJson(error.response()?.errorBody()?.string(), type)
                                    data.error?.let { ex ->
                                        ex.message?.let { msg ->
                                            onErrorCode(ex.code)
                                            // "00101008" means an expired access token: no toast for it
                                            if (ex.code != "00101008") {
                                                showToast(msg)
                                            } else {
                                                Log.d(logTag, "Access token expired")
                                            }
                                        }
                                    }
                                } catch (ex: Exception) {
                                    // Any exception while reading or parsing the error body ends
                                    // here, and the hook gets the generic code with no toast.
                                    onErrorCode("http error")
                                }
                            }
                        }
                        else -> {
                            // Every other error is treated as a connection failure, and the
                            // connectivity check separates an unreachable server from a missing
                            // network.
                            val cm: ConnectivityManager = this@BaseFragment.context!!
                                    .applicationContext
                                    .getSystemService(Context.CONNECTIVITY_SERVICE)
                                    as ConnectivityManager
                            val activeNetwork = cm.activeNetworkInfo
                            // Both branches below pass "http error" to onErrorCode, so only the
                            // extra onNetworkUnavailable call marks the offline case.
                            val isReachable = activeNetwork != null && activeNetwork.isAvailable
                            if (isReachable) {
                                showToast("無法連接伺服器")
                                onErrorCode("http error")
                            } else {
                                onNetworkUnavailable()
                                showToast("尚未連接網絡")
                                onErrorCode("http error")
                            }
                        }
                    }
                }
            })

            // Every value the LiveData delivers, null included, is passed on to onCountUpdated.
            finallyData.observe(viewLifecycleOwner, Observer {
                onCountUpdated(it)
            })
        }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * These hooks do nothing by default; subclasses override the ones they need.
     */
    open fun onCountUpdated(integer: Int?) {}

    open fun onNetworkUnavailable() {}

    open fun onErrorCode(code: String) {}

    /**
     * Short-duration toast, shown from the observers above, which LiveData calls only while the
     * view lifecycle is at least STARTED.
     */
    fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
