/*
 * Drives the sign-in screen, where a user logs in by email and password, through Facebook or
 * through Google. Each path ends in a token from the repository; loginWithEmail and
 * loginWithSocial store it in the app preferences, load the user info, post LoginSuccess on
 * EventBus, and then either close the screen or open MainActivity. The shared loading flag and
 * progress overlay stop a second request while one is running. Because initView registers the
 * Facebook callback and uses the Google client, onCreate must set callbackManager and
 * googleSignInClient first. A finishLoginActivity event from EventBus closes the screen.
 */
package com.tormevia.nmg.activity

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.PersistableBundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.R
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.getUserInfo
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel

import app.misc.PlayListCache
import app.ui.helper.runInBackground

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity: BaseViewModelActivity<BaseViewModel>() {

    companion object{
        /**
         * Intent extra key. When it is true, a successful login just finishes this screen and does
         * not open MainActivity.
         */
        const val INTENT_FROM_DETAIL = "INTENT_FROM_DETAIL"
    }

    /**
     * Starts false, so the password field begins masked. Each tap on the eye icon flips it.
     */
    private var passwordVisible = false
    /**
     * Set while a login request runs. The login button and loginWithSocial return early while it
     * is true, so a second tap cannot send a second request.
     */
    private var loading = false
    /**
     * Replaced in initView by the "from" extra, which is null when the caller sent none. The value
     * "guide" alone changes how the back and skip controls behave.
     */
    private var fromSource: String ?= ""

    private lateinit var callbackManager: CallbackManager
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * One repository instance serves every login call and user-info call made from this screen.
     */
    private val repository = RepositoryImp()

    override fun getLayoutId(): Int {
        return com.sundaykiss.mobileapp.R.layout.activity_login
    }
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    fun onBackClicked(view: View){
        finish()
    }

    /**
     * From the guide, MainActivity is started before this screen finishes, so the user still
     * reaches the main screen. From anywhere else, skip only closes the screen.
     */
    fun onSkipClicked(view: View){
        if (fromSource == "guide"){
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    override fun getDescription(): String {
        return "/my-account/login"
    }

    override fun getName(): String {
        return "account_settings"
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        // Passes through to the base class only. The screen's setup is done in the one-argument
        // onCreate.
        super.onCreate(savedInstanceState, persistentState)
    }
    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "會員登入"
        fromSource = intent.getStringExtra("from")
        // Only one of the two exits is shown. A guide launch hides back and keeps skip. Any other
        // source, including a missing extra, hides skip and keeps back.
        if (fromSource == "guide"){
            findViewById<RelativeLayout>(R.id.rl_back).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_skip).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            onBackClicked(it)
        }
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            onSkipClicked(it)
        }

        // A tap on the form background closes the soft keyboard. The email field's window token
        // identifies the window to hide it from.
        findViewById<RelativeLayout>(R.id.rl_login_view).setOnClickListener { view ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val binder = findViewById<EditText>(R.id.el_email).windowToken
            imm.hideSoftInputFromWindow(binder, InputMethodManager.RESULT_UNCHANGED_SHOWN)
        }

        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            // The source is forwarded to registration only when the extra was present, so a null
            // source adds no extra.
            fromSource?.let {
                intent.putExtra("from", it)
            }
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            val intent = Intent(this, ResetPasswordActivity::class.java)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.iv_password_hide).setOnClickListener {
            passwordVisible = !passwordVisible
            // Example: the first tap sets passwordVisible to true, which shows the text as typed
            // and swaps the icon to password_hide. The next tap masks the text again.
            if (passwordVisible){
                findViewById<ImageView>(R.id.iv_password_hide).setImageResource(com.sundaykiss.mobileapp.R.drawable.password_hide)
                findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                findViewById<ImageView>(R.id.iv_password_hide).setImageResource(com.sundaykiss.mobileapp.R.drawable.password_show)
                findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // A missing network or one that is not available stops here with a toast. No request
            // is sent and loading is not set.
            if(!(activeNetworkInfo != null && activeNetworkInfo.isAvailable)){
                Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if(loading){
                return@setOnClickListener
            }
            // Both values are trimmed, so input made only of spaces counts as empty and is
            // rejected below.
            val userName = findViewById<EditText>(R.id.el_email).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
            if(userName.isEmpty()){
                Toast.makeText(this, "電郵不能為空", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }else if(password.isEmpty()){
                Toast.makeText(this, "密碼不能為空", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.VISIBLE
            // Set before the coroutine starts, so a quick second tap is already blocked by the
            // check above.
            loading = true

            viewModel.launchUI(block = {
                val result = repository.loginWithEmail(userName, password)
                loading = false
                findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.GONE

                if (result.error != null){  /// 失敗
                    // The failure shows the server message, then onError resets the loading state
                    // and the overlay.
                    showToast(result.error.message)
                    onError("")
                    return@launchUI
                }
                if (result.refresh_token.isNullOrEmpty()){
                    return@launchUI
                }
                NmgApplication.instance.preferences.accessToken = "Bearer ${result.access_token}"
                NmgApplication.instance.preferences.refreshToken = result.refresh_token
                NmgApplication.instance.preferences.expiredIn = result.expires_in

                val userInfoResult = repository.getUserInfo("0")
                NmgApplication.instance.userId = userInfoResult.user_id
                TrackingManager.instance.setUserInfo(userInfoResult)
                EventBus.getDefault().post(NmgMessageEvent.LoginSuccess())
                val intent = getIntent()
                if (intent.getBooleanExtra(INTENT_FROM_DETAIL, false)) {
                    // Finishing sends the user back to the caller. The other branch clears the
                    // playlist cache and opens MainActivity on top, without finishing this screen.
                    finish()
                } else {
                    PlayListCache.resetCache()
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                }
            })
        }

        // Facebook results reach this callback only through callbackManager.onActivityResult in
        // onActivityResult. Cancel and error are ignored, so the user just stays on the form.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val tokenId = loginResult.accessToken?.token
                // A missing token is sent as an empty string and not skipped, so the server's
                // error reply decides the outcome.
                loginWithSocial("facebook", tokenId ?: "")
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        })
        val permissionArray = ArrayList<String>()
        permissionArray.add("email");
        findViewById<RelativeLayout>(R.id.login_button).setOnClickListener {
            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if(!(activeNetworkInfo != null && activeNetworkInfo.isAvailable)){
                Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Logging out first drops any cached Facebook session, so the login dialog runs again
            // and returns a fresh token.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(this, permissionArray)
            TrackingManager.instance.trackPageViewObject("facebook_login", pageView = this)
        }

        findViewById<RelativeLayout>(R.id.sign_in_button).setOnClickListener {
            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if(!(activeNetworkInfo != null && activeNetworkInfo.isAvailable)){
                Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val signInIntent = googleSignInClient.signInIntent
            // The result arrives in onActivityResult under the same request code, 1004.
            startActivityForResult(signInIntent, 1004)
        }
    }

    /**
     * Shared by the Facebook and Google paths. Unlike the email path, it sets loading and shows
     * the overlay inside the coroutine, checks access_token and not refresh_token, and marks
     * thirdLogin in preferences.
     */
    fun loginWithSocial(type: String, socialToken: String){
        if(loading){
            return
        }
        viewModel.launchUI(block = {
            findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.VISIBLE
            loading = true
            val result = repository.loginWithSocial(type, socialToken)
            loading = false
            findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.GONE

            if (result.error != null){  /// 失敗
                showToast(result.error.message)
                onError("")
                return@launchUI
            }
            if (result.access_token.isNullOrEmpty()){
                return@launchUI
            }
            NmgApplication.instance.preferences.accessToken = "Bearer ${result.access_token}"
            NmgApplication.instance.preferences.refreshToken = result.refresh_token
            NmgApplication.instance.preferences.expiredIn = result.expires_in
            NmgApplication.instance.preferences.thirdLogin = true

            val userInfoResult = repository.getUserInfo("0")
            NmgApplication.instance.userId = userInfoResult.user_id
            TrackingManager.instance.setUserInfo(userInfoResult)
            EventBus.getDefault().post(NmgMessageEvent.LoginSuccess())
            val intent = getIntent()
            if (intent.getBooleanExtra(INTENT_FROM_DETAIL, false)) {
                finish()
            } else {
                PlayListCache.resetCache()
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            }
        })
    }

    /**
     * Resets the same state that a successful reply resets, so the form can be used again after a
     * failure.
     */
    override fun onError(code: String) {
        loading = false
        findViewById<RelativeLayout>(R.id.progress_loading).visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1004) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled. The
                // catch below only prints it, and the user stays on the form.
                val account = task.getResult(ApiException::class.java)!!
                val emailAddress = account.email
                val accountObj = Account( emailAddress , "com.google");
                // GoogleAuthUtil.getToken blocks on network access and must not run on the main
                // thread. loginWithSocial is then called from this background thread and hands its
                // work to launchUI.
                runInBackground {
                    var token = GoogleAuthUtil.getToken(this@LoginActivity, accountObj, "oauth2:profile")
                    loginWithSocial("google", token ?: "")
                }
            } catch (e: ApiException) {
                // Sign in failed
                e.printStackTrace()
            }
        } else {
            // 來自其他登入源的請求
            // 調用 callbackManager
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
        // Runs after the result has been routed, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model and callbackManager are set before super.onCreate, so both exist before
        // initView uses them.
        viewModel = ViewModelProviders.of(this).get(BaseViewModel::class.java)
        callbackManager = CallbackManagerImpl()
        // 配置 Google Sign-In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(getResources().getString(com.sundaykiss.mobileapp.R.string.google_app_token))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        // Signing out drops the previously chosen Google account, so the next sign-in asks the
        // user to pick an account again.
        googleSignInClient.signOut()
        // Paired with unregister in onDestroy. Without that, EventBus would keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so other screens can close this one by posting finishLoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: NmgMessageEvent.finishLoginActivity) {
        finish()
    }
}
