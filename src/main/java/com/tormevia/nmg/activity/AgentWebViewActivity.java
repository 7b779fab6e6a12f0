package com.tormevia.nmg.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.sundaykiss.mobileapp.R;

import e.j.a.c;
import e.j.a.c0;
import e.j.a.d;
import e.j.a.d0;
import e.j.a.h1;
import e.j.a.i0;
import e.j.a.i_2;
import e.j.a.j_2;
import e.j.a.u0;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt__IndentKt;

/**
 * Loads the URL extra in an embedded web view; the page title fills the header when no TITLE was
 * given.
 */
public final class AgentWebViewActivity extends BaseActivity {
    public String title;
    public String url;
    public AgentWeb mAgentWeb;

    public static final void finishOnClick(AgentWebViewActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (getIntent() != null) {
            this.title = getIntent().getStringExtra("TITLE");
            this.url = getIntent().getStringExtra("URL");
        }
        // Saved state overrides the intent extras, so a recreated activity keeps the values
        // written in onSaveInstanceState.
        if (bundle != null) {
            this.title = bundle.getString("TITLE");
            this.url = bundle.getString("URL");
        }
        // The fields must be set before this call, because BaseActivity.onCreate runs initView and
        // initData, which read them.
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        AgentWeb agentWeb = this.mAgentWeb;
        // Throws if the activity is destroyed before initData has assigned mAgentWeb.
        if (agentWeb == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAgentWeb");
            throw null;
        }
        c0 q = (c0) agentWeb.q;
        WebView webView = q.a;
        if (webView != null) {
            // resumeTimers acts on every WebView in the process, not just this one.
            webView.resumeTimers();
        }
        i_2.d(q.a);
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
        // Disk cache and cookies are cleared before each load, so every visit starts with no
        // stored state.
        c.a(this);
        d cookieCallback = new d();
        // Before API 21 removeAllCookie has no callback, so the callback is called by hand with
        // whether the store is now empty.
        if (Build.VERSION.SDK_INT < 21) {
            CookieManager.getInstance().removeAllCookie();
            c.d();
            cookieCallback.onReceiveValue(!CookieManager.getInstance().hasCookies());
        } else {
            CookieManager.getInstance().removeAllCookies(cookieCallback);
            c.d();
        }
        AgentWeb.b builder = AgentWeb.a(this);
        LinearLayout layout = (LinearLayout) findViewById(com.tormevia.nmg.R.id.layout_agent_web_view);
        // -1 is MATCH_PARENT for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        builder.b = layout;
        builder.f = params;
        builder.e = true;
        builder.g = new h1() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                CharSequence text = ((TextView) AgentWebViewActivity.this.findViewById(com.tormevia.nmg.R.id.tv_title)).getText();
                // Fills the title only when initView left it empty or blank.
                if (text == null || StringsKt__IndentKt.m(text)) {
                    ((TextView) AgentWebViewActivity.this.findViewById(com.tormevia.nmg.R.id.tv_title)).setText(webView != null ? webView.getTitle() : null);
                }
            }
        };
        // With r equal to 1 a parent layout is required; the layout id not being in this screen
        // leaves b null.
        if (builder.r == 1 && builder.b == null) {
            throw new NullPointerException("ViewGroup is null,Please check your parameters .");
        }
        AgentWeb.d preAgentWeb = new AgentWeb.d(new AgentWeb(builder, null));
        preAgentWeb.a();
        String targetUrl = this.url;
        // Repeats the ready step if the first call did not set b.
        if (!preAgentWeb.b) {
            preAgentWeb.a();
        }
        AgentWeb agentWeb = preAgentWeb.a_5;
        u0 urlLoader = (u0) agentWeb.p;
        d0 headerStore = urlLoader.b;
        if (headerStore == null) {
            throw null;
        }
        // headers are kept per origin (scheme://authority)
        String origin;
        // A null or empty URL is used as the key as it is; otherwise path and query are dropped,
        // so all pages on one origin share one header map.
        if (TextUtils.isEmpty(targetUrl)) {
            origin = targetUrl;
        } else {
            Uri uri = Uri.parse(targetUrl);
            origin = uri.getScheme() + "://" + uri.getAuthority();
        }
        Map<String, String> headers;
        // The first load for an origin creates and registers an empty map that later loads reuse.
        if (headerStore.a_5.get(origin) == null) {
            headers = new g.f.a<>();
            headerStore.a_5.put(origin, headers);
        } else {
            headers = headerStore.a_5.get(origin);
        }
        urlLoader.a(targetUrl, headers);
        // The progress indicator appears only when there is a URL to load.
        if (!TextUtils.isEmpty(targetUrl)) {
            i0 indicatorController = agentWeb.f;
            if (indicatorController != null) {
                j_2 indicator = indicatorController.a;
                if (indicator != null) {
                    indicator.show();
                }
            }
        }
        Intrinsics.checkNotNullExpressionValue(agentWeb,
                "override fun initData() {\n        AgentWebConfig.clearDiskCache(this)\n        AgentWebConfig.removeAllCookies()\n        mAgentWeb = AgentWeb.with(this)\n                .setAgentWebParent(layout_agent_web_view, LinearLayout.LayoutParams(-1, -1))\n                .useDefaultIndicator()\n                .setWebViewClient(object : WebViewClient() {\n                    override fun onPageFinished(view: WebView?, url: String?) {\n                        super.onPageFinished(view, url)\n\n                        if (tv_title.text.isNullOrBlank()) {\n                            tv_title.text = view?.title\n                        }\n                    }\n                })\n                .createAgentWeb()\n                .ready()\n                .go(url)\n    }");
        // Assigned only after loading has started; onDestroy depends on it being set.
        this.mAgentWeb = agentWeb;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(com.tormevia.nmg.R.id.tv_title)).setText(this.title);
        ((RelativeLayout) findViewById(com.tormevia.nmg.R.id.rl_share)).setVisibility(8);
        ((RelativeLayout) findViewById(com.tormevia.nmg.R.id.rl_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AgentWebViewActivity.finishOnClick(AgentWebViewActivity.this, view);
            }
        });
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }
}
