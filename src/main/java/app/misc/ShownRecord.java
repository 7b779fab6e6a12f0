/*
 * Holds a required last-shown Date and a shown count in final fields; the count is not
 * range-checked.
 */
package app.misc;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class ShownRecord {
	public final Date lastShownTimestamp;
	public final int shownCount;

	public ShownRecord(Date lastShownTimestamp, int count) {
		Intrinsics.checkNotNullParameter(lastShownTimestamp, "lastShownTimestamp");
		this.lastShownTimestamp = lastShownTimestamp;
		this.shownCount = count;
	}
}
