/*
 * ValueCallback that stores the string it receives in holder c's map b under key's a_5, replacing
 * any earlier value for that key.
 */
package com.facebook.internal.o0.a;

import android.webkit.ValueCallback;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class d<T> implements ValueCallback {
    public final c a;
    public final c.b b;

    @Override
    public void onReceiveValue(Object obj) {
        String html = (String) obj;
        Map<String, String> map = this.a.b;
        String key = this.b.a_5;
        // A null value makes this check throw before anything is stored.
        Intrinsics.checkNotNullExpressionValue(html, "html");
        map.put(key, html);
    }

    public d(c holder, c.b key) {
        this.a = holder;
        this.b = key;
    }
}
