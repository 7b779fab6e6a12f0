package app.misc;

import java.util.Date;

import l.r.b.o_2;

/**
 * Immutable pair; count is not validated and may be zero or negative.
 */
public final class ShownRecord {
	public final Date lastShownTimestamp;
	public final int shownCount;

	public ShownRecord(Date lastShownTimestamp, int count) {
		o_2.e(lastShownTimestamp, "lastShownTimestamp");
		this.lastShownTimestamp = lastShownTimestamp;
		this.shownCount = count;
	}
}
