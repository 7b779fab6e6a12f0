/*
 * Account settings screen that shows either a guest panel with a login button or the signed-in
 * user's name, avatar, logout and password rows, chosen by updateLoginState from whether a refresh
 * token is stored in AppPrefs. initView wires every click handler, builds the social icon row and
 * registers with EventBus, and a LoginSuccess event refreshes the panel and calls initData, which
 * loads the profile through RepositoryImp. The avatar flow runs from pickPhoto through
 * onActivityResult, with request 1001 for camera or gallery and 1002 for the crop, and ends in
 * uploadAvator, which sends the image as a base64 data URI. A name is uploaded when the editor's
 * Done action fires, and the push switch keeps AppPrefs.fcmMessageShow and Firebase auto-init in
 * step.
 */
package com.tormevia.nmg.fragment

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.firebase.messaging.FirebaseMessaging
import com.sundaykiss.mobileapp.R
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tormevia.nmg.activity.ContactUsActivity
import com.tormevia.nmg.activity.LoginActivity
import com.tormevia.nmg.activity.ModifyPwdActivity
import com.tormevia.nmg.activity.WebViewActivity
import com.tormevia.nmg.firebase.FCMHandler.disableFcm
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.getUserInfo
import com.tormevia.nmg.net.logout
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.BaseViewModel
import com.tormevia.nmg.NmgApplication

import app.net.type.BaseFragment
import app.holder.InstanceHolder
import app.misc.AppPrefs
import app.misc.PlayListCache

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingPage : BaseFragment<BaseViewModel>() {
    /**
     * Built lazily because it needs context, so the first access must happen while the fragment is
     * attached.
     */
    private val _preferences by lazy { AppPrefs(context!!) }
    val preferences: AppPrefs
        get() {
            return _preferences
        }

    private val repository = RepositoryImp()

    /**
     * True while the EditText replaces the name label; only toggleNameEdit flips it.
     */
    private var editingName = false
    /** The file the last crop was asked to write to. */
    private var cropOutput: File? = null


    /**
     * Runs once the layout exists, since every lookup goes through view; it also reads the push
     * setting and sets the initial login panel.
     */
    override fun initView() {
        // INVISIBLE, not GONE, so that they keep their space
        view?.findViewById<RelativeLayout>(R.id.rl_back)!!.visibility = View.INVISIBLE
        view?.findViewById<RelativeLayout>(R.id.rl_share)!!.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.tv_title)!!.text = "我的帳戶"
        view?.findViewById<TextView>(R.id.tv_version)!!.text = "App Version 1.16 (Build 260)"
        view?.findViewById<RelativeLayout>(R.id.rl_contact_us)!!.setOnClickListener {onContactUsClick(it)}
        view?.findViewById<RelativeLayout>(R.id.rl_protocol)!!.setOnClickListener {onTermsClick(it)}
        view?.findViewById<RelativeLayout>(R.id.rl_privacy)!!.setOnClickListener {onPrivacyClick(it)}

        // Clearing the container first keeps a second initView call from adding a second row of
        // icons.
        view?.findViewById<LinearLayout>(R.id.social_media_container)!!.removeAllViews()
        context?.let { context: Context ->
            val  services = resources.getStringArray(R.array.social_media_services)
            val  links = resources.getStringArray(R.array.social_media_links)
            val displayMetrics = resources.displayMetrics
            val width = displayMetrics.widthPixels
            // The label is measured with UNSPECIFIED specs to get its natural width before layout
            // has run.
            val labelWidth = view!!.findViewById<TextView>(R.id.social_media_lbl).apply { measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED) }.measuredWidth
            // icon size of 32dp in pixels
            val iconSize = (context.resources.displayMetrics.densityDpi.toFloat() / 160 * 32f).toInt()
            // remaining width (minus 93dp) spread over the gaps between the icons
            val gap = (width - context.resources.displayMetrics.densityDpi / 160f * 93f - labelWidth - services.size * iconSize) / (services.size -1)
            // Worked example: widthPixels 1080 and densityDpi 480 give iconSize 96 and a 93dp
            // reserve of 279 px; with a 200 px label and 4 services the gap is (1080 - 279 - 200 -
            // 384) / 3 ≈ 72.3 px.
            var i = 0
            for (service in services) {
                // Each icon drawable is found by name as "sns_logo_" plus the service string, so
                // services must match drawable names; getIdentifier returns 0 when none matches.
                val drawableResId = resources.getIdentifier("sns_logo_$service", "drawable", context.packageName)
                val imageView = ImageView(context).apply {
                    setImageResource(drawableResId)
                }
                val params = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    // The first icon sits flush with the label; the others take the gap capped at
                    // 100 px, so 72.3 gives 72 and 150 gives 100.
                    leftMargin = if (i == 0) 0 else Math.min(100.0f, gap).toInt()
                }
                view?.findViewById<LinearLayout>(R.id.social_media_container)!!.addView(imageView)
                imageView.layoutParams = params
                // The loop's var i is captured by reference in a Kotlin lambda, so a fixed copy is
                // needed or every click would see the final count.
                val index = i
                imageView.setOnClickListener { onSocialLinkClick(links, index, it)}
                ++i
            }
        }
        // The switch image and Firebase auto-init are restored from the saved preference; turning
        // it off also calls disableFcm on the application instance.
        this.fcmEnabled = this.preferences.fcmMessageShow
        if (this.fcmEnabled) {
            this.view?.findViewById<ImageView>(R.id.fcm_sw)!!.setImageResource(R.drawable.switch_on);
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
        } else {
            this.view?.findViewById<ImageView>(R.id.fcm_sw)!!.setImageResource(R.drawable.off);
            val application = InstanceHolder.instance
            FirebaseMessaging.getInstance().isAutoInitEnabled = false
            application.disableFcm()
        }
        this.view?.findViewById<ImageView>(R.id.fcm_sw)!!.setOnClickListener { onFcmSwitchClick(it) }
        this.view?.findViewById<RelativeLayout>(R.id.rl_modify_name)!!.setOnClickListener { toggleNameEdit(it) }
        // Returns true only for the Done action, so other editor actions keep their default
        // handling.
        this.view?.findViewById<EditText>(R.id.et_modify_name)!!.setOnEditorActionListener { _, i, _ ->
            var flag = false
            if (i == EditorInfo.IME_ACTION_DONE) {
                // hide the edit box and let the text input method closed
                this.view?.findViewById<TextView>(R.id.tv_name)!!.visibility = View.VISIBLE
                this.view?.findViewById<TextView>(R.id.tv_name)!!.text = this.view?.findViewById<EditText>(R.id.et_modify_name)!!.text
                this.view?.findViewById<EditText>(R.id.et_modify_name)!!.visibility = View.GONE

                // Hiding the keyboard, clearing focus and uploading wait 200 ms, and the upload
                // reads the EditText text again at that moment rather than using the text shown in
                // the label.
                this.view?.findViewById<EditText>(R.id.et_modify_name)!!.postDelayed({
                    // hide soft input method
                    val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    val editText = view!!.findViewById<View>(R.id.et_modify_name)
                    inputMethodManager!!.hideSoftInputFromWindow(editText.windowToken, 0)
                    // clear focus (lose focus)
                    editText.clearFocus()
                    editText.isFocusable = true

                    viewModel.launchUI {
                        // Sends the new nickname under the global userId; the response is not
                        // checked.
                        repository.uploadProfile(NmgApplication.instance.userId, view!!.findViewById<EditText>(R.id.et_modify_name).text.toString())

                    }
                }, 200)
                flag = true
            }
            flag
        }

        this.view?.findViewById<RelativeLayout>(R.id.rl_select_photo)!!.setOnClickListener { pickPhoto(it) }
        this.view?.findViewById<android.widget.Button>(R.id.btn_login)!!.setOnClickListener { onLoginClick(it) }
        this.view?.findViewById<RelativeLayout>(R.id.rl_logout)!!.setOnClickListener { onLogoutClick(it) }
        this.view?.findViewById<RelativeLayout>(R.id.rl_modify_pwd)!!.setOnClickListener { onModifyPwdClick(it) }
        this.updateLoginState()
        // Paired with unregister in onDestroy; EventBus throws if the same subscriber registers
        // twice, so initView must not run twice before onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Swaps the label and the editor; tv_name and et_modify_name are always shown one at a time.
     */
    private fun toggleNameEdit(view: View) {
        editingName = !editingName
        if (editingName) {
            this.view?.findViewById<TextView>(R.id.tv_name)!!.visibility = View.GONE
            this.view?.findViewById<EditText>(R.id.et_modify_name)!!.visibility = View.VISIBLE
        } else {
            this.view?.findViewById<TextView>(R.id.tv_name)!!.visibility = View.VISIBLE
            this.view?.findViewById<EditText>(R.id.et_modify_name)!!.visibility = View.GONE
        }
    }

    /**
     * requestEachCombined emits one combined Permission, which is granted only when camera and
     * both storage permissions are granted.
     */
    private fun pickPhoto(view: View) {
        if (context == null) return
        RxPermissions(this)
            .requestEachCombined(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { result: Permission ->
                if (result.granted) {
                    // Fixed output.png in the external cache, emptied each time; the camera writes
                    // here, and request 1001 reads the same path when no URI comes back.
                    val outputImage: File = File(context?.externalCacheDir, "output.png")
                    try {
                        if (outputImage.exists()) {
                            outputImage.delete()
                        }
                        outputImage.createNewFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val imageUri: Uri
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageUri = FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", outputImage)
                    } else {
                        imageUri = Uri.fromFile(outputImage)
                    }
                    // 拍照并保存到创建的文件里
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    cameraIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

                    // 列出系统相册
                    val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    // 整合拍照和相册
                    val chooser = Intent.createChooser(gallery, "選擇圖片")
                    // 将拍照的intent添加进去
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
                    // The chooser offers the gallery plus the camera intent; 1001 is the code
                    // matched in onActivityResult.
                    startActivityForResult(chooser, 1001)
                }
            }
    }

    /**
     * Login happens in LoginActivity; this screen is refreshed later through the LoginSuccess
     * event.
     */
    private fun onLoginClick(view: View) {
        val intent = Intent(context, LoginActivity::class.java)
        startActivity(intent)
        TrackingManager.instance.trackPageViewObject("login", pageView = this);
    }

    private fun onLogoutClick(view: View) {
        // Logout needs the network, so it stops with a toast when no active network is available.
        val conn = context!!.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = conn.activeNetworkInfo
        // Show message if no internet connection is available
        if (!(networkInfo != null && networkInfo.isAvailable)) {
            Toast.makeText(context, "尚未連接網絡", Toast.LENGTH_LONG).show()
            return
        }
        // loading blocks a second logout while one is running; it is cleared by the coroutine
        // below or by onErrorCode.
        if (loading) return
        this.view?.findViewById<RelativeLayout>(R.id.progress_loading)!!.visibility = View.VISIBLE
        loading = true
        viewModel.launchUI {
            // The response is not inspected; once the call returns, the local session is cleared.
            val response = repository.logout(preferences.accessToken!!, RetrofitClient.deviceToken, preferences.refreshToken!!)

            // Empty tokens are enough for updateLoginState and initData, which test refreshToken
            // with isNullOrEmpty.
            preferences.accessToken = ""
            preferences.refreshToken = ""
            preferences.expiredIn = 0
            preferences.thirdLogin = false
            PlayListCache.resetCache()

            // The global user id falls back to "0" until a new id is generated below.
            NmgApplication.instance.userId = "0"
            TrackingManager.instance.setUserInfo(null)
            updateLoginState()
            this@SettingPage.view?.findViewById<RelativeLayout>(R.id.progress_loading)!!.visibility = View.GONE

            loading = false
            // Tells other subscribers that the user logged out, after the local state is already
            // reset.
            EventBus.getDefault().post(NmgMessageEvent.LoginOut())

            // A fresh user id is requested for the device token; only a status of 1 updates
            // tracking.
            val userIdResponse = repository.generateUserId(RetrofitClient.deviceToken)
            if (userIdResponse.status == 1) {
                Log.d(logTag, "user id generated: ${userIdResponse.user_id}")
                TrackingManager.instance.setUserId(userIdResponse.user_id.toString())
            }
        }
    }

    private fun onModifyPwdClick(view: View) {
        startActivity(Intent(context, ModifyPwdActivity::class.java))
    }

    /**
     * Open a WebView page to protocol view
     */
    private fun onTermsClick(view: View) {
        // Opens the terms page in WebViewActivity and logs a page view under the account_settings
        // section.
        if (context != null) {
            WebViewActivity.startWebView(context!!, "https://www.publisher.example/disclaimer/")
            TrackingManager.instance.trackPageView("/my-account/tnc", "account_settings", null   )
        }
    }

    private fun onPrivacyClick(view: View) {
        if (context != null) {
            WebViewActivity.startWebView(context!!, "https://www.publisher.example/privacy/")
            TrackingManager.instance.trackPageView("/my-account/privacy", "account_settings", null   )
        }
    }

    /**
     * links and services are parallel arrays, so index picks the link for the icon at that
     * position.
     */
    private fun onSocialLinkClick(links: Array<String>, index: Int, view: View) {
        val uri = Uri.parse(links[index])
        val browserIntent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(browserIntent)
    }

    /**
     * Starts as true but initView replaces it with the saved preference before the switch can be
     * tapped.
     */
    private var fcmEnabled = true
    /**
     * Flips the setting, saves it to AppPrefs, then applies the same switch image and Firebase
     * calls as initView.
     */
    private fun onFcmSwitchClick(view: View) {
        fcmEnabled = !fcmEnabled
        this.preferences.fcmMessageShow = fcmEnabled
        if (fcmEnabled) {
            this.view?.findViewById<ImageView>(R.id.fcm_sw)!!.setImageResource(R.drawable.switch_on);
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
        } else {
            this.view?.findViewById<ImageView>(R.id.fcm_sw)!!.setImageResource(R.drawable.off);
            val application = InstanceHolder.instance
            FirebaseMessaging.getInstance().isAutoInitEnabled = false
            application.disableFcm()
        }
    }

    private fun onContactUsClick(view: View) {
        if (context == null) return
        startActivity(Intent(context, ContactUsActivity::class.java))
    }

    /**
     * Results other than RESULT_OK, and unknown request codes, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 拍照
                1001 -> {
                    // The camera writes to EXTRA_OUTPUT and returns no URI, so null data means a
                    // photo in output.png; a gallery pick returns a URI, which is sent to the crop
                    // step.
                    if (data?.data == null) {
                        // 创建file路径
                        val file = File(context?.externalCacheDir, "output.png")
                        Glide.with(context!!).load(file).transform(CircleCrop()).into(view?.findViewById<ImageView>(R.id.iv_user_logo)!!)
                        uploadAvator(file)
                    } else {
                        val uri = data.data!!
                        var intent: Intent? = null
                        try {
                            intent = Intent("com.android.camera.action.CROP")
                            // A timestamped name gives each crop its own output file, kept in
                            // cropOutput so request 1002 can find it when no URI is returned.
                            val outputImage = File(context?.externalCacheDir, System.currentTimeMillis().toString() + "-cutcamera.png")
                            if (outputImage.exists()) {
                                outputImage.delete()
                            }
                            outputImage.createNewFile()
                            cropOutput = outputImage
                            val outPutUri = Uri.fromFile(outputImage)
                            intent.putExtra("crop", true)
                            intent.putExtra("aspectX", 1)
                            intent.putExtra("aspectY", 1)
                            // output size of 160dp in pixels
                            val outputSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, resources.displayMetrics).toInt()
                            // With density 3, 160dp becomes 480, so the crop asks for a 480 by 480
                            // image in a 1:1 aspect.
                            intent.putExtra("outputX", outputSize)
                            intent.putExtra("outputY", outputSize)
                            intent.putExtra("scale", true)
                            // return-data false asks the crop to write to the output URI instead
                            // of returning a bitmap in the intent.
                            intent.putExtra("return-data", false)
                            // 设置输入类型
                            intent.setDataAndType(uri, "image/*")
                            if (outPutUri != null) {
                                // 设置intent的output
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        outPutUri)
                            }
                            intent.putExtra("noFaceDetection", true)
                            // 设置output输出格式
                            intent.putExtra("outputFormat",
                                    Bitmap.CompressFormat.JPEG.toString())
                        } catch (e: IOException) {
                            e.printStackTrace()
                            intent = null
                        }
                        // intent is null here when the output file could not be created, and no crop starts.
                        intent?.let { startActivityForResult(it, 1002) }
                    }
                }

                // 剪裁之后跳转
                1002 -> {
                    // Only the URI's path is used, so the result is read as a plain file. A crop
                    // that returns no URI has written to the output file it was given.
                    val cropImgUri = data?.data ?: cropOutput?.let { Uri.fromFile(it) }
                    if (cropImgUri != null) {
                        // The avatar is shown circle-cropped with Glide from the same file that is
                        // then uploaded.
                        val path = cropImgUri.path
                        if (path != null) {
                            Glide.with(context!!).load(File(path)).transform(CircleCrop()).into(view?.findViewById<ImageView>(R.id.iv_user_logo)!!)
                            uploadAvator(File(path))
                        }
                    }
                }
            }
        }
    }

    /**
     * Reading the file runs on the IO dispatcher; the network call is handed to
     * viewModel.launchUI.
     */
    private fun uploadAvator(file: File) = lifecycleScope.launch(Dispatchers.IO) {
        var bytes: ByteArray? = null
        try {
            val fis = FileInputStream(file)
            // The buffer is sized from available() and filled by a single read. If opening or
            // reading throws, bytes stays null.
            bytes = ByteArray(fis.available())
            fis?.read(bytes)
            fis?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Nothing is sent when the file could not be read.
        if (bytes == null) return@launch
        // send the image as a base64 data URI
        val postfix = file.name.substring(file.name.indexOf(".", 0, false) + 1)
        val base64Img = "data:image/" + postfix + ";base64," + Base64.encodeToString(bytes, Base64.DEFAULT)
        // Only the length of the encoded string is logged, not its content.
        val size = base64Img.length
        Log.d("UploadAvator", "the length is $size")
        viewModel.launchUI {
            val userId = NmgApplication.instance.userId
            val response = repository.uploadAvator(userId, base64Img)
            // A toast is shown only on success; a failed status is silent here.
            if (response.status) {
                showToast("上傳成功")
            }
        }
    }

    /**
     * Loads the profile only when a refresh token is stored; otherwise the guest panel from
     * updateLoginState stays.
     */
    override fun initData() {
        viewModel.launchUI {
            if (preferences.refreshToken.isNullOrEmpty()) return@launchUI
            var response = repository.getUserInfo("0")
            // The id from the server replaces the global user id used by name and avatar uploads.
            NmgApplication.instance.userId = response.user_id
            TrackingManager.instance.setUserInfo(response);
            view?.findViewById<TextView>(R.id.tv_name)!!.text = response.nickname
            view?.findViewById<EditText>(R.id.et_modify_name)!!.setText(response.nickname)
            // The guest image is set first so an empty avatar leaves a placeholder; Glide replaces
            // it when an avatar URL exists.
            view?.findViewById<ImageView>(R.id.iv_user_logo)!!.setImageResource(R.drawable.user_guest)
            if (!response.avatar.isNullOrEmpty()) {
                Glide.with(context!!).load(response.avatar).transform(CircleCrop()).into(view?.findViewById<ImageView>(R.id.iv_user_logo)!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Unregisters the subscriber registered in initView.
     */
    override fun onDestroy() {
        super.onDestroy()

        // disconnect event from EventBus
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NmgMessageEvent.LoginSuccess) {
        updateLoginState()

        initData()
    }

    /**
     * True while a logout request is running; shared by onLogoutClick and onErrorCode.
     */
    var loading = false
    /**
     * A missing or empty refresh token means logged out; for a third-party login the password row
     * is hidden as well.
     */
    fun updateLoginState() {
        val notLogin = preferences.refreshToken.isNullOrEmpty()
        if (notLogin) {
            view?.findViewById<LinearLayout>(R.id.rl_no_login)!!.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_logined)!!.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rl_logout)!!.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.rl_no_login)!!.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rl_logined)!!.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_logout)!!.visibility = View.VISIBLE
            if (this.preferences.thirdLogin) {
                this.view?.findViewById<RelativeLayout>(R.id.rl_modify_pwd)!!.visibility = View.GONE
            } else {
                this.view?.findViewById<RelativeLayout>(R.id.rl_modify_pwd)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the spinner and clears loading after a request error, so logout can be tried again.
     */
    override fun onErrorCode(errorCode: String) {
        super.onErrorCode(errorCode)
        view?.findViewById<RelativeLayout>(R.id.progress_loading)!!.visibility = View.GONE
        loading = false
    }
    override fun getLayoutId(): Int {
        return R.layout.tab_setting
    }
    /**
     * Matches the "/my-account" prefix used by the page views sent from the terms and privacy
     * handlers.
     */
    override fun getDescription(): String {
        return "/my-account"
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun getName(): String {
        return "setting"
    }
}
