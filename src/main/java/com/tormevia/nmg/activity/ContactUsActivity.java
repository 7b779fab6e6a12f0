/*
 * Static contact screen. BaseActivity inflates activity_contact_us and calls initView, which sets
 * a fixed title, hides the share button while keeping its space, and makes back close the screen.
 * initData has nothing to load. Page views are reported with name "account_settings" and
 * description "/my-account/contact".
 */
package com.tormevia.nmg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sundaykiss.mobileapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class ContactUsActivity extends BaseActivity {

    /**
     * Static helper called by the back button's listener. The view argument is not used.
     */
    public static final void finishOnClick(ContactUsActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        ((TextView) findViewById(com.tormevia.nmg.R.id.tv_title)).setText("聯絡我們");
        findViewById(com.tormevia.nmg.R.id.rl_share).setVisibility(View.INVISIBLE);
        findViewById(com.tormevia.nmg.R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContactUsActivity.finishOnClick(ContactUsActivity.this, view);
            }
        });
    }

    @Override
    public String getName() {
        return "account_settings";
    }

    @Override
    public String getDescription() {
        return "/my-account/contact";
    }
}
