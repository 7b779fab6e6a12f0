/*
 * Checks DateFormatter.formatRelativeTime on timestamps built from the current clock, each one
 * minute inside its bucket, plus null, empty and unparsable input.
 */
package app.misc;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateFormatterTest {
    /**
     * Formats the time that many minutes before now as "yyyy-MM-dd HH:mm:ss" in the local zone; 61
     * gives a time 1h01m back, which should read as one hour.
     */
    private static String ago(long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60_000));
    }

    /** Comment times: under an hour "剛剛", whole hours under a day "N小時前", then the date; bad input "". */
    @Test
    public void relativeTimes() {
        assertEquals("剛剛", DateFormatter.formatRelativeTime(ago(59)));
        assertEquals("1小時前", DateFormatter.formatRelativeTime(ago(61)));
        String dayAgo = ago(24 * 60 + 1);
        assertEquals(dayAgo.substring(0, 10), DateFormatter.formatRelativeTime(dayAgo));
        assertEquals("", DateFormatter.formatRelativeTime(null));
        assertEquals("", DateFormatter.formatRelativeTime(""));
        assertEquals("", DateFormatter.formatRelativeTime("20 May 2024"));
    }
}
