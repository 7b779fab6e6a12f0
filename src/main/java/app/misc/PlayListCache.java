/*
 * Process-wide playlist cache whose list and timestamp are shared static state; entries count as
 * fresh for 15 minutes after setCache.
 */
package app.misc;

import com.tormevia.nmg.model.PlayList;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

public final class PlayListCache {
	public static long lastUpdateTime = -1L;
	public static List<PlayList> playLists;

	static {
		playLists = (List) EmptyList.INSTANCE;
	}

	public static final void resetCache() {
		setCache((List) EmptyList.INSTANCE);
		// Runs after setCache, which stamps the current time, so the -1 marker wins and
		// isCacheValid then returns false.
		lastUpdateTime = -1L;
	}

	public static final boolean isCacheValid() {
		long currentTime = Calendar.getInstance().getTime().getTime();
		return currentTime - lastUpdateTime <= TimeUnit.MINUTES.toMillis(15L);
	}

	public static final void setCache(List<PlayList> value) {
		Intrinsics.checkNotNullParameter(value, "value");
		playLists = value;
		lastUpdateTime = System.currentTimeMillis();
	}
}
