/*
 * Displays a web page in an AgentWeb view under a title bar whose back button closes the screen.
 * The title and URL arrive as the TITLE and URL extras and are kept across recreation through the
 * saved-state bundle. They must be set before BaseActivity.onCreate runs initView and initData,
 * which read them. The page's own title fills the bar when none was given.
 */
package com.tormevia.nmg.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.WebViewClient;
import com.sundaykiss.mobileapp.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AgentWebViewActivity extends BaseActivity {
    public String title;
    public String url;
    public AgentWeb mAgentWeb;

    public static final void finishOnClick(AgentWebViewActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (getIntent() != null) {
            this.title = getIntent().getStringExtra("TITLE");
            this.url = getIntent().getStringExtra("URL");
        }
        // Values saved in onSaveInstanceState replace the intent's, so a recreated activity shows
        // what it last saved.
        if (bundle != null) {
            this.title = bundle.getString("TITLE");
            this.url = bundle.getString("URL");
        }
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        AgentWeb agentWeb = this.mAgentWeb;
        // mAgentWeb is assigned only in initData. If that never ran, this throws
        // UninitializedPropertyAccessException and the teardown below does not happen.
        if (agentWeb == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAgentWeb");
            throw null;
        }
        // Resumes the timers (they act on every WebView in the process, not just this one) and
        // frees the WebView.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        outState.putString("TITLE", this.title);
        outState.putString("URL", this.url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agent_web_view;
    }

    @Override
    public void initData() {
        // Calls the AgentWebConfig cache and cookie clearing every time the view is built, before
        // the page is loaded.
        AgentWebConfig.clearDiskCache(this);
        AgentWebConfig.removeAllCookies();
        LinearLayout layout = findViewById(com.tormevia.nmg.R.id.layout_agent_web_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout, params)
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String str) {
                        super.onPageFinished(webView, str);
                        CharSequence text = ((TextView) AgentWebViewActivity.this.findViewById(com.tormevia.nmg.R.id.tv_title)).getText();
                        // Only a missing or blank title is replaced by the page's title. A null
                        // WebView sets null text, leaving the bar empty.
                        if (text == null || StringsKt.isBlank(text)) {
                            ((TextView) AgentWebViewActivity.this.findViewById(com.tormevia.nmg.R.id.tv_title)).setText(webView != null ? webView.getTitle() : null);
                        }
                    }
                })
                .createAgentWeb()
                .ready()
                .go(this.url);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(com.tormevia.nmg.R.id.tv_title)).setText(this.title);
        // GONE removes the share button from the layout, while ContactUsActivity keeps its space
        // with INVISIBLE.
        findViewById(com.tormevia.nmg.R.id.rl_share).setVisibility(View.GONE);
        findViewById(com.tormevia.nmg.R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AgentWebViewActivity.finishOnClick(AgentWebViewActivity.this, view);
            }
        });
    }

    @Override
    public String getName() {
        // The empty name and description are what BaseActivity.onResume sends to trackPageView for
        // this screen.
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }
}
