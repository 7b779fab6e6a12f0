/*
 * Lets the user enter an email and ask for a password-reset mail through RepositoryImp.forgetPwd,
 * running inside the view model's UI coroutine. The spinner is shown before the request and hidden
 * when the result arrives or in onError. A true status reveals tip_dialog with a confirmation
 * text. A false status shows the error message if one is present.
 */
package com.tormevia.nmg.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_reset_pwd.*

class ResetPasswordActivity : BaseViewModelActivity<BaseViewModel>() {
    private val repository: RepositoryImp = RepositoryImp()
    override fun getLayoutId(): Int {
        return R.layout.activity_reset_pwd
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
        tv_title.text = "重設密碼"
        rl_share.visibility = View.INVISIBLE
        // back button
        rl_back.setOnClickListener {
            onBackClick(it)
        }
        // The text link and the top back area both close the screen in the same way.
        tv_back.setOnClickListener{
            onBackTextClick(it)
        }
        // hide keyboard
        rl_login_view.setOnClickListener {
            hideKeyboard(it)
        }
        btn_send.setOnClickListener{
            sendResetEmail(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onBackTextClick(view: View) {
        finish()
    }

    private fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Passing the window token of the email field closes the soft keyboard for the whole
        // window.
        imm.hideSoftInputFromWindow(el_email.windowToken, 0)

    }

    // Only an empty trimmed email is rejected before the request is sent.
    private fun sendResetEmail(view: View) {
        val email = el_email.text.toString().trim()
        if (email.isEmpty()) {
            Toast.makeText(this, "電郵不能為空", Toast.LENGTH_LONG).show()
            return
        }
        progress_loading.visibility = View.VISIBLE
        viewModel.launchUI {
            val result= repository.forgetPwd(email)
            progress_loading.visibility=View.GONE
            // A false status with a null error is silent, apart from the spinner being hidden.
            if(result.status){
                tip_dialog.visibility=View.VISIBLE
                tip_dialog.setTvContent("我們已發送電郵至登記帳號，\n請按指示進行更新。")
            }else{
                if(result.error != null){
                    showToast(result.error.message)
                }
            }

        }
    }


    override fun getName(): String {
        return ""
    }

    override fun getDescription(): String {
        return ""
    }

    override fun onError(errCode: String) {
        // Hides the spinner so the screen does not stay in its loading state after a failed
        // request.
        progress_loading.visibility = View.GONE
    }
}
