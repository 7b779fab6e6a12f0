// Stand-in for AgentWeb (not served here): AgentWeb's WebViewClient, the page-event hooks an AgentWeb user overrides.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
