package app.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormevia.nmg.utils.TrackingManager;

import java.util.ArrayList;
import java.util.Collection;

import l.n.n_2;
import l.r.b.o_2;

public final class ShareHelper {
	public static final ShareHelper INSTANCE;

	static {
		ShareHelper helper = new ShareHelper();
		INSTANCE = helper;
	}

	/**
	 * Opens the system share chooser and then records a share event for postId.
	 */
	public final void shareArticle(Context context, String link, String id, String postId, String articleTitle, String summary,
			String category) {
		o_2.e(context, "context");
		o_2.e(link, "link");
		o_2.e(id, "id");
		o_2.e(postId, "postId");
		o_2.e(articleTitle, "articleTitle");
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		String[] parts = new String[]{articleTitle, link, summary};
		// Null or empty parts are left out, so a missing summary adds nothing to the shared text.
		Collection texts = new ArrayList();
		int index = 0;

		String part;
		while (index < 3) {
			part = parts[index];
			if (!TextUtils.isEmpty(part)) {
				texts.add(part);
			}

			++index;
		}

		part = n_2.g(texts, "\n\n", null, null, 0, null, null, 62);
		intent.putExtra("android.intent.extra.TEXT", part);
		// The subject carries only the title.
		intent.putExtra("android.intent.extra.SUBJECT", articleTitle);
		// The chooser is started before tracking, so a missing tracker throws only after the share
		// UI is already open.
		context.startActivity(Intent.createChooser(intent, "分享"));
		TrackingManager instance = TrackingManager.instance;
		if (instance == null) {
			o_2.p("instance");
			throw null;
		} else {
			o_2.e(postId, "postId");
			Bundle bundle = new Bundle();
			// category is not checked and may be passed through as null.
			bundle.putString("wp_post_id", postId);
			instance.sendEvent("share", bundle, category);
		}
	}
}
