/*
 * Lets a signed-in user change their password using three fields: current, new and repeat. Each
 * field has an eye icon that switches it between masked and plain text, and a submit button sends
 * the change. initView wires every click handler. On submit, the fields are trimmed and checked
 * for emptiness and for a match between new and repeat, then the repository call runs in the view
 * model's coroutine. The isSubmitting flag and the loading overlay are set before the call and
 * cleared in its completion handler, so taps made while a request is pending are ignored.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.modifyPwd
import com.tormevia.nmg.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_modify_pwd.*

/**
 * 修改密码Activity
 */
class ModifyPwdActivity : BaseViewModelActivity<BaseViewModel>() {

    // True from the moment a request is launched until its completion handler runs;
    // onSubmitClicked checks it first and drops repeat taps.
    private var isSubmitting = false

    private val repository = RepositoryImp()

    // Each visibility flag starts false to match a masked field, and is flipped before the icon
    // and transformation are chosen.
    private var nowPasswordVisible = false

    private var newPasswordVisible = false

    private var againPasswordVisible = false

    /**
     * 返回按钮事件
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * 隐藏键盘点击事件
     */
    private fun onHideKeyboardClicked(view: View){
        // All views in a window share one window token, so passing the current-password field's
        // token hides the keyboard whichever field has focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_password_now.windowToken,0)
    }

    /**
     * 原始密码显示隐藏按钮的事件
     */
    private fun toggleNowPasswordVisibility(view:View){
        // Flip first, then apply the new state: true shows plain text with the password_hide icon,
        // false masks the text with password_show. Two taps return the field to its starting
        // state.
        nowPasswordVisible = !nowPasswordVisible

        if (nowPasswordVisible){
            iv_password_hide_now.setImageResource(R.drawable.password_hide)

            et_password_now.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else{
            iv_password_hide_now.setImageResource(R.drawable.password_show)

            et_password_now.transformationMethod = PasswordTransformationMethod.getInstance()

        }

    }

    /**
     * 重复输入密码显示隐藏按钮的事件
     */
    private fun toggleAgainPasswordVisibility(view:View){

        // Same flip-then-apply pattern as the current-password toggle, applied to the repeat
        // field.
        againPasswordVisible = !againPasswordVisible

        if (againPasswordVisible){
            iv_password_again_hide.setImageResource(R.drawable.password_hide)

            et_password_again.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else{
            iv_password_again_hide.setImageResource(R.drawable.password_show)

            et_password_again.transformationMethod = PasswordTransformationMethod.getInstance()

        }


    }

    /**
     * 新密码显示隐藏按钮的事件
     */
    private fun toggleNewPasswordVisibility(view:View){
        // Same pattern again for the new-password field, whose eye icon is iv_password_hide.
        newPasswordVisible = !newPasswordVisible

        if (newPasswordVisible){
            iv_password_hide.setImageResource(R.drawable.password_hide)

            et_password_new.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else{
            iv_password_hide.setImageResource(R.drawable.password_show)

            et_password_new.transformationMethod = PasswordTransformationMethod.getInstance()

        }

    }

    /**
     * 提交按钮的事件
     */
    private fun onSubmitClicked(view: View) {



        // Blocks a second request while one is pending; the flag is cleared only in the completion
        // handler below.
        if (isSubmitting) {
            return
        }

        //原始密码
        val oldPwd = et_password_now.text.toString().trim()

        //新密码
        val newPwd = et_password_new.text.toString().trim()

        //再次输入
        val againPwd = et_password_again.text.toString().trim()

        //判断是否为空
        if (oldPwd.isNotEmpty()
            && newPwd.isNotEmpty()
            && againPwd.isNotEmpty()){

            //判断两次密码是否一致
            if (newPwd != againPwd){
                // Reached only when all three trimmed values are non-empty. The comparison uses
                // the trimmed text, so "abc " and "abc" count as matching.
                showToast("兩次輸入密碼不一致")
            }else{
                // Set before launching so the guard above holds for the whole request.
                isSubmitting = true
                //显示加载的布局
                progress_loading.visibility = View.VISIBLE
                viewModel.launchUI {

                    //token
                    var token = NmgApplication.instance.preferences.token!!

                    //userId
                    var userId = NmgApplication.instance.userId
                    // Sends the token, user id, old password and new password; the repeat value is
                    // used only for the local check above.
                    val resp = repository.modifyPwd(token,userId,oldPwd,newPwd)

                        // On success the tip dialog shows a confirmation and the screen stays
                        // open; on failure the error message from the response is shown as a
                        // toast.
                        if (resp.status) {
                            tip_dialog.visibility = View.VISIBLE
                            tip_dialog.setTvContent("密碼成功更新")
                        } else {
                            showToast(resp.error.message)
                        }

                    }.invokeOnCompletion {
                // Reset once the reply is handled, or the request failed.
                isSubmitting = false
                //隐藏显示的加载动画
                progress_loading.visibility = View.GONE
                }

            }

        }else{
            // Shown when any of the three trimmed fields is empty, including a field holding only
            // spaces.
            showToast("密碼不能為空")
        }


    }

    // Sets the title, hides the share slot and binds each click handler by function reference;
    // none of the handlers use the View they receive.
    override fun initView() {

        tv_title.text = "修改密碼"

        //分享按钮不显示
        rl_share.visibility = View.INVISIBLE

        rl_back.setOnClickListener(::onBackClicked)

        rl_modify_view.setOnClickListener (::onHideKeyboardClicked)

        iv_password_hide_now.setOnClickListener(::toggleNowPasswordVisibility)

        iv_password_again_hide.setOnClickListener(::toggleAgainPasswordVisibility)

        iv_password_hide.setOnClickListener(::toggleNewPasswordVisibility)

        btn_modify.setOnClickListener(::onSubmitClicked)

    }

    // Nothing to load here; the screen reads its input only at submit time.
    override fun initData() {
    }

    // The plain BaseViewModel is enough, since this screen uses it only for launchUI.
    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun getName(): String = ""
    override fun getDescription(): String = ""
    // Layout that supplies every synthetic view reference used above.
    override fun getLayoutId(): Int = R.layout.activity_modify_pwd



}
