/*
 * An activity base class that creates a view model of a class chosen by the subclass and turns
 * that model's error and completion LiveData into hook calls. onCreate gets the view model before
 * calling the base onCreate, then observes errorData and finallyData. handleError sorts each
 * exception by type, shows a toast where needed and calls onError with a short code string.
 * Subclasses steer 404 handling through canOpenFallbackUrl and hasBackedUrl, and react to lost
 * connectivity through onNetworkUnavailable.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.net.BaseRepository
import com.tormevia.nmg.viewmodel.BaseViewModel
import kotlinx.coroutines.TimeoutCancellationException
import retrofit2.HttpException
import java.net.HttpURLConnection

abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    /**
     * Returning null, the default, opts out of the view model, both observers and handleError
     * entirely.
     */
    open fun getViewModelClass(): Class<VM>? {
        return null
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        val viewModelClass: Class<VM>? = getViewModelClass()
        if (viewModelClass != null) {
            // Set before super.onCreate so code run from the base onCreate can already use
            // viewModel. A null class leaves it unset, and nothing is observed then.
            viewModel = ViewModelProviders.of(this)[viewModelClass]
        }
        super.onCreate(savedInstanceState)
        if (!::viewModel.isInitialized) return
        // Every emitted value goes to handleError, which ignores null.
        viewModel.errorData.observe(
            this,
            Observer {
                handleError(it)
            },
        )
        // Only the emission matters here; the value is ignored and subclasses just get
        // onStateChanged.
        viewModel.finallyData.observe(
            this,
            Observer {
                onStateChanged()
            },
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids touching viewModel in activities whose getViewModelClass returned null.
        if (::viewModel.isInitialized) lifecycle.removeObserver(viewModel)
    }

    open fun onStateChanged() {
    }

    /**
     * Receives "time out", "server error", "http error", "network error", or the code parsed from
     * a 400 body.
     */
    open fun onError(code: String) {
    }

    open fun onNetworkUnavailable() {
    }

    /**
     * Consulted only on 404; returning false skips both the fallback WebView and the not-found
     * toast.
     */
    open fun canOpenFallbackUrl(): Boolean {
        return true
    }

    /**
     * Consulted only on 404 when there is no fallback URL; true suppresses the not-found toast.
     */
    open fun hasBackedUrl(): Boolean {
        return false
    }

    /**
     * A null exception does nothing, and HTTP codes other than 400 and 404 produce neither a toast
     * nor an onError call.
     */
    private fun handleError(ex: Exception?) {
        if (ex != null) {
            when (ex) {
                is TimeoutCancellationException -> {
                    showToast("請求超時")
                    onError("time out")
                }

                is BaseRepository.ErrorMessageException -> {
                    // A null message skips the toast, but onError is still called.
                    ex.message?.let { showToast(it) }
                    onError("server error")
                }

                is HttpException -> {
                    if (ex.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // The error body of a 400 response carries the server's error code and message
                        try {
                            // The TypeToken keeps the String type argument, which a plain class
                            // literal would lose at runtime.
                            val type = object : TypeToken<ResponseData<String>>() {}.type

                            val gson = Gson()
                            // With no error body, Gson gets null input; any parse or access
                            // failure that follows is caught below and reported as "http error".
                            var errorResponse = gson.fromJson<ResponseData<String>>(
                                ex.response()?.errorBody()?.string(),
                                type,
                            )
                            val errorData = errorResponse.error
                            // onError gets the server's code only when a message is present; a
                            // body without one triggers neither call.
                            errorData?.message?.let {
                                onError(errorData.code)
                                showToast(it)
                            }
                        } catch (_: Exception) {
                            onError("http error")
                        }
                    } else if (ex.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        // onError runs before the fallback logic, so a subclass may already
                        // navigate or finish at this point.
                        onError("server error")

                        // An empty fallbackUrl counts as no fallback. The not-found toast appears
                        // only when there is neither a fallback nor a backed URL.
                        if (canOpenFallbackUrl()) {
                            val fallbackUrl = NmgApplication.instance.fallbackUrl.run {
                                if (isNullOrEmpty()) null else this
                            }
                            // The URL goes in the "url" extra and this activity finishes, so back
                            // navigation does not return to it.
                            fallbackUrl?.let {
                                val intent = Intent(this, WebViewActivity::class.java)
                                intent.putExtra("url", it)
                                startActivity(intent)
                                finish()
                            }
                            if (fallbackUrl == null && !hasBackedUrl()) {
                                showToast("文章不存在")
                            }
                        }
                    }
                }

                else -> {
                    // Any other exception is blamed on the server only when a network is
                    // available; otherwise the offline hook runs before onError.
                    val networkInfo =
                        (
                            applicationContext.getSystemService(
                                Context.CONNECTIVITY_SERVICE,
                            ) as ConnectivityManager
                            ).activeNetworkInfo

                    // A null activeNetworkInfo, meaning no active network, counts as unavailable.
                    if (networkInfo?.isAvailable == true) {
                        showToast("請求異常" + ex.message)
                        onError("server error")
                    } else {
                        onNetworkUnavailable()
                        onError("network error")
                    }
                }
            }
        }
    }
}
