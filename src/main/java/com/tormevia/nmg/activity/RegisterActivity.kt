/*
 * Collects an email and two password entries, checks them locally, then sends a sign-up request
 * through the repository inside the view model's UI coroutine. initView wires each control to a
 * private handler and rewrites the agreement text so that its first link uses PrivacyLinkSpan. The
 * registering flag and the loading spinner are set before the request and cleared when the result
 * comes back or in onError, so a second tap while a request is pending does nothing. When the
 * result carries a refresh token, the tokens go into the application preferences, the screen opens
 * MainActivity or finishes depending on the "from" extra, and two EventBus events are posted.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.signup
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.viewmodel.BaseViewModel

import app.ui.callbacks.PrivacyLinkSpan

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity : BaseViewModelActivity<BaseViewModel>() {


    /**
     * Each flag flips on a tap of its eye icon and chooses between plain and masked text for its
     * own field.
     */
    private var passwordVisible = false
    private var confirmPasswordVisible = false
    /**
     * True from the moment the sign-up request is launched until its result or onError arrives;
     * submitRegister returns early while it is set.
     */
    private var registering = false

    /**
     * Starts unchecked, so registration is refused until the user taps iv_check once.
     */
    private var agreed = false

    private val repository: RepositoryImp = RepositoryImp()

    /**
     * Replaced in initView by the "from" extra, which may be null; only the value "guide" changes
     * where a successful registration leads.
     */
    private var fromPage: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "用户登記"
        rl_share.visibility = View.INVISIBLE
        fromPage = intent.getStringExtra("from")
        // back button
        rl_back.setOnClickListener {
            onBackClick(it)
        }
        // hide keyboard
        rl_login_view.setOnClickListener {
            hideKeyboard(it)
        }
        //check
        iv_check.setOnClickListener {
            toggleAgreement(it)
        }
        // login button
        btn_login.setOnClickListener {
            submitRegister(it)
        }
        // change password again visibility
        iv_password_again_hide.setOnClickListener {
            toggleConfirmPasswordVisibility(it)
        }
        // change password visibility
        iv_password_hide.setOnClickListener {
            togglePasswordVisibility(it)
        }

        // The overload of Html.fromHtml that takes flags exists only from API 24 (N), so older
        // devices use the single-argument form.
        val htmlText =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(
                    getString(R.string.html_tip_agreement),
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                Html.fromHtml(getString(R.string.html_tip_agreement))
            }
        // Copied into a mutable builder so that spans can be replaced. Only the first URLSpan
        // found is swapped for a PrivacyLinkSpan with the same start, end and flags, and any later
        // links keep their default behaviour.
        val agreementText = SpannableStringBuilder(htmlText)
        val urls = agreementText.getSpans(0, htmlText.length, URLSpan::class.java)
        urls.firstOrNull()?.apply {
            val start = agreementText.getSpanStart(this)
            val end = agreementText.getSpanEnd(this)
            val flag = agreementText.getSpanFlags(this)
            agreementText.setSpan(PrivacyLinkSpan(this@RegisterActivity), start, end, flag)
            // Removing the original span leaves the PrivacyLinkSpan as the only clickable span
            // over that range.
            agreementText.removeSpan(this)
        }

        tv_agreement.text = agreementText
        // Without a LinkMovementMethod the TextView would not pass taps on to the clickable span.
        tv_agreement.movementMethod = LinkMovementMethod()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun hideKeyboard(view: View) {
        // Passing the window token of the email field closes the soft keyboard for the whole
        // window, whichever field has focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(el_email.windowToken, 0)

    }

    private fun toggleAgreement(view: View) {
        agreed = !agreed
        if (agreed) {
            // When checked, the icon is tinted with colorPrimary. When unchecked, the tint is
            // cleared so the unchecked drawable shows its own colours.
            iv_check.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            iv_check.setImageResource(R.drawable.checkbox_checked)
        } else {
            iv_check.clearColorFilter()
            iv_check.setImageResource(R.drawable.checkbox_unchecked)
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a message and returns: agreement,
     * network, pending request, empty email, empty passwords, length under 8, then mismatch. For
     * example, "abcdefg" typed twice stops at the length check because 7 < 8, before equality is
     * ever compared.
     */
    private fun submitRegister(view: View) {
        if (!agreed) {
            Toast.makeText(this, "請同意私隱條款", Toast.LENGTH_LONG).show()
            return
        }
        var networkInfo =
            (applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (networkInfo == null || !networkInfo.isAvailable) {
            Toast.makeText(this@RegisterActivity, "尚未連接網絡", Toast.LENGTH_LONG).show()
            return
        }
        // Because this check comes after the agreement and network checks, their messages still
        // appear while a request is in flight.
        if (registering) return
        // Values are trimmed, so leading or trailing spaces do not count towards the 8-character
        // minimum and are not sent.
        val email = el_email.text.toString().trim()
        val password = et_password.text.toString().trim()
        val rePassword = et_password_again.text.toString().trim()
        if (email.isEmpty()) {
            Toast.makeText(this, "電郵不能為空", Toast.LENGTH_LONG).show()
            return
        }
        if (password.isEmpty() || rePassword.isEmpty()) {
            Toast.makeText(this, "密碼不能為空", Toast.LENGTH_LONG).show()
            return
        }
        if (password.length < 8 || rePassword.length < 8) {
            showToast("密碼不能少於8位")
            return
        }
        if (password != rePassword) {
            showToast("兩次輸入密碼不一致")
            return
        }
        // The spinner and the flag are set before launching. Both are reset first thing on the
        // result path, and again in onError.
        progress_loading.visibility = View.VISIBLE
        registering = true
        viewModel.launchUI {
            val result = repository.signup(RetrofitClient.deviceToken, email, password)
            registering = false
            progress_loading.visibility = View.GONE
            // A result with an error shows its message and leaves the screen open for another try.
            // A result with no error and an empty refresh token does nothing more.
            if (result.error != null) {
                showToast(result.error.message)
            } else {
                if (!result.refresh_token.isNullOrEmpty()) {
                    val preference = NmgApplication.instance.preferences
                    // The stored access token carries the "Bearer " prefix; a null access_token
                    // would be stored as "Bearer null", which SplashActivity clears on its next
                    // launch.
                    preference.accessToken = "Bearer " + result.access_token
                    preference.refreshToken = result.refresh_token
                    preference.expiredIn = result.expires_in
                    // From the guide flow the user is sent on to MainActivity, and this activity
                    // is not finished here; from any other origin the screen just closes.
                    if (fromPage == "guide") {
                        startActivity(
                            Intent(
                                this@RegisterActivity,
                                MainActivity::class.java
                            )
                        )
                    } else {
                        finish()
                    }
                    // Both events are posted in this order after every successful registration,
                    // whichever navigation branch ran.
                    EventBus.getDefault().post(
                        NmgMessageEvent
                            .finishLoginActivity()
                    )
                    EventBus.getDefault().post(
                        NmgMessageEvent
                            .LoginSuccess()
                    )
                }
            }
        }
    }

    /**
     * Visible state shows the text through HideReturnsTransformationMethod with the password_hide
     * icon. Hidden state masks the text and shows password_show.
     */
    private fun toggleConfirmPasswordVisibility(view: View) {
        confirmPasswordVisible = !confirmPasswordVisible
        et_password_again.apply {
            if (confirmPasswordVisible) {
                iv_password_again_hide.setImageResource(R.drawable.password_hide)
                transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                iv_password_again_hide.setImageResource(R.drawable.password_show)
                transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Same toggle as for the confirmation field, applied to the first password field and its own
     * icon.
     */
    private fun togglePasswordVisibility(view: View) {
        passwordVisible = !passwordVisible
        et_password.apply {
            if (passwordVisible) {
                iv_password_hide.setImageResource(R.drawable.password_hide)
                transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                iv_password_hide.setImageResource(R.drawable.password_show)
                transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun getName(): String {
        return "account_settings"
    }

    override fun getDescription(): String {
        return ""
    }

    /**
     * Clears the same pending state that the success path clears, so the submit button works again
     * after a failure.
     */
    override fun onError(errCode: String) {
        registering = false
        progress_loading.visibility = View.GONE
    }
}
