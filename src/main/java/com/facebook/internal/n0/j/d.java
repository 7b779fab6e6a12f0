/*
 * Graph request callback that passes field a of each element in its list to f_2.a, but only for a
 * response with no error whose JSON body has success set to true.
 */
package com.facebook.internal.n0.j;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.n0.f_2;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class d implements GraphRequest.b {
    public final ArrayList a;

    @Override
    public final void b(GraphResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        try {
            if (response.e_3 != null) {
                return;
            }
            JSONObject jSONObject = response.a_5;
            // getBoolean throws JSONException when success is missing or not a boolean, and the
            // catch below then drops the response without acting on any element.
            if (jSONObject != null && jSONObject.getBoolean("success")) {
                Iterator it = this.a.iterator();
                while (it.hasNext()) {
                    a pendingRequest = (a) it.next();
                    f_2.a(pendingRequest.a);
                }
            }
        } catch (JSONException e) {
        }
    }

    public d(ArrayList arrayList) {
        this.a = arrayList;
    }
}
