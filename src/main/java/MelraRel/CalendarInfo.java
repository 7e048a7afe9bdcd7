package MelraRel;

import java.time.ZoneId;
import java.time.ZoneOffset;

/** The zone in which date-time text without an offset is read. */
public class CalendarInfo {
    private final ZoneId zone;

    public CalendarInfo() {
        this(ZoneOffset.UTC);
    }

    public CalendarInfo(ZoneId zone) {
        this.zone = zone;
    }

    public ZoneId getZone() {
        return zone;
    }
}
