/*
 * While b_3 is true, a(t, o) adds o to a weak-keyed set that b(o) checks, so callers can skip an
 * object whose code already threw; if h_2.e() also holds, t is passed to b.a and into a
 * CrashShield InstrumentData whose c() is called.
 */
package com.facebook.internal.n0.i;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.n0.b;

import e.f.h_2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class a {
    public static boolean b_3;
    /**
     * Backed by a WeakHashMap, so an entry drops out once the object is no longer referenced
     * elsewhere.
     */
    public static final Set<Object> a = Collections.newSetFromMap(new WeakHashMap());

    public static final void a(Throwable t, Object o) {
        Intrinsics.checkNotNullParameter(o, "o");
        if (b_3) {
            a.add(o);
            if (h_2.e()) {
                b.a(t);
                new InstrumentData(t, InstrumentData.Type.CrashShield, null).c();
            }
        }
    }

    public static final boolean b(Object o) {
        Intrinsics.checkNotNullParameter(o, "o");
        return a.contains(o);
    }
}
