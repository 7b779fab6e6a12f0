/*
 * Opens the system share chooser for an article, then logs a share tracking event with the post id
 * and category.
 */
package app.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormevia.nmg.utils.TrackingManager;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class ShareHelper {
	public static final ShareHelper INSTANCE;

	static {
		ShareHelper helper = new ShareHelper();
		INSTANCE = helper;
	}

	public final void shareArticle(Context context, String link, String id, String postId, String articleTitle, String summary,
			String category) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(link, "link");
		Intrinsics.checkNotNullParameter(id, "id");
		Intrinsics.checkNotNullParameter(postId, "postId");
		Intrinsics.checkNotNullParameter(articleTitle, "articleTitle");
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		String[] parts = new String[]{articleTitle, link, summary};
		Collection texts = new ArrayList();
		int index = 0;

		String part;
		// Keeps only non-empty parts in title, link, summary order; a null summary is skipped too,
		// so title T, link L and an empty summary give T, a blank line, then L.
		while (index < 3) {
			part = parts[index];
			if (!TextUtils.isEmpty(part)) {
				texts.add(part);
			}

			++index;
		}

		part = TextUtils.join("\n\n", texts);
		intent.putExtra("android.intent.extra.TEXT", part);
		intent.putExtra("android.intent.extra.SUBJECT", articleTitle);
		// The chooser is titled 分享; tracking runs only after startActivity returns, so if it
		// throws no event is sent.
		context.startActivity(Intent.createChooser(intent, "分享"));
		TrackingManager instance = TrackingManager.getInstance();
		Bundle bundle = new Bundle();
		bundle.putString("wp_post_id", postId);
		instance.sendEvent("share", bundle, category);
	}
}
