/*
 * Formats a resource id as a readable reference: "@type/entry" for ids in package 0x7f,
 * "@package:type/entry" for other ids, and "#" plus the decimal id when no Resources is given.
 */
package com.facebook.internal.o0.a;

import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class b {
    public static final String a(Resources resources, int resourceId) throws Resources.NotFoundException {
        String packageName;
        String separator = "";
        if (resources == null) {
            return "#" + resourceId;
        }
        // the package part is omitted for ids of package 0x7f
        boolean hasPackage = ((resourceId >>> 24) & 255) != 127;
        // Example: for 0x01080000 the top byte is 1, so the result starts with the package name
        // and a colon; for 0x7f0a0012 the top byte is 127, so both are left out.
        if (hasPackage) {
            // These lookups throw Resources.NotFoundException for an id the Resources does not
            // know, and the exception reaches the caller.
            String resourcePackageName = resources.getResourcePackageName(resourceId);
            Intrinsics.checkNotNullExpressionValue(resourcePackageName, "r.getResourcePackageName(resourceId)");
            packageName = resourcePackageName;
            separator = ":";
        } else {
            packageName = "";
        }
        String resourceTypeName = resources.getResourceTypeName(resourceId);
        String resourceEntryName = resources.getResourceEntryName(resourceId);
        // The capacity is the exact output length, where the two 1s account for '@' and '/'.
        StringBuilder sb = new StringBuilder(packageName.length() + 1 + separator.length() + resourceTypeName.length() + 1 + resourceEntryName.length());
        sb.append('@');
        sb.append(packageName);
        sb.append(separator);
        sb.append(resourceTypeName);
        sb.append('/');
        sb.append(resourceEntryName);
        String stringBuilder = sb.toString();
        Intrinsics.checkNotNullExpressionValue(stringBuilder, "sb.toString()");
        return stringBuilder;
    }
}
