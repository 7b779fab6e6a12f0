/*
 * Returns the app's signing signatures as Base64-encoded SHA-1 digests joined by colons, read
 * through PackageManager with GET_SIGNATURES (64). If the package is not found or SHA-1 is
 * unavailable, it returns an empty string.
 */
package com.facebook.internal.p0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.internal.Intrinsics;

public final class a {
    public static final String a(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        try {
            Signature[] signatureArr = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            StringBuilder sb = new StringBuilder();
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            int length = signatureArr.length;
            int i = 0;
            while (i < length) {
                Signature signature = signatureArr[i];
                i++;
                instance.update(signature.toByteArray());
                // digest() also resets the MessageDigest, so each signature is hashed on its own.
                // Base64 flag 0 (DEFAULT) ends each encoding with a newline, which comes before
                // the colon.
                sb.append(Base64.encodeToString(instance.digest(), 0));
                sb.append(":");
            }
            boolean hasEntries = true;
            // The trailing colon is dropped here. With no signatures, sb stays empty and "" is
            // returned.
            if (sb.length() <= 0) {
                hasEntries = false;
            }
            if (hasEntries) {
                sb.setLength(sb.length() - 1);
            }
            String result = sb.toString();
            Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
            return result;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
