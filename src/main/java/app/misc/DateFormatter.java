/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short relative label: whole hours ago under a
 * day, the plain date beyond that, and an empty string for null, empty or unparsable input.
 */
package app.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class DateFormatter {
	public DateFormatter() {
	}

	public static final String formatRelativeTime(String dateString) {
		if (dateString != null) {
			boolean isEmpty;
			if (dateString.length() == 0) {
				isEmpty = true;
			} else {
				isEmpty = false;
			}

			if (!isEmpty) {
				Date date;
				try {
					date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(dateString);
					Intrinsics.checkNotNullExpressionValue(date, "SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss\").parse(dateString)");
				} catch (Exception e) {
					return "";
				}

				Date now = new Date();
				long elapsedSeconds = (now.getTime() - date.getTime()) / (long) 1000;
				long secondsPerMinute = (long) 60;
				long minutesPerHour = (long) 60;
				// Long division truncates before the floor, so 5400 s gives 1 hour ("1小時前") and
				// 3599 s gives 0 ("剛剛"); timestamps in the future give 0 or less and also take the
				// 剛剛 branch.
				int hours = (int) Math.floor(((double) (elapsedSeconds / secondsPerMinute / minutesPerHour)));
				if (hours < 24) {
					if (hours > 0) {
						dateString = hours + "小時前";
					} else {
						dateString = "剛剛";
					}
				} else {
					// From 24 hours on, for example 90000 s = 25 h, only the date is shown.
					dateString = (new SimpleDateFormat("yyyy-MM-dd")).format(date);
					Intrinsics.checkNotNullExpressionValue(dateString, "formatter.format(date)");
				}

				return dateString;
			}
		}

		return "";
	}
}
