package MelraRel;

import java.time.ZoneId;
import java.time.ZoneOffset;

/** The zone in which date-time text without an offset is read. */
public class CalendarInfo {
    public ZoneId getZone() {
        return ZoneOffset.UTC;
    }
}
