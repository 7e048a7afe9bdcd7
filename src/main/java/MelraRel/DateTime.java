package MelraRel;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * A date and time of day in a zone. Formats take .NET-style patterns: `fff` is milliseconds,
 * `fffffff` ten-millionths of a second.
 */
public class DateTime {
    private LocalDate date;
    private LocalTime time;
    private final ZoneId zone;
    /** Whether the value was given as a date alone; shift then moves whole days. */
    private boolean dateOnly;

    public DateTime(LocalDate date, LocalTime time, ZoneId zone) {
        this.date = date;
        this.time = time;
        this.zone = zone;
    }

    public DateTime(int year, int month, int day) {
        this(LocalDate.of(year, month, day), LocalTime.MIDNIGHT, ZoneOffset.UTC);
        dateOnly = true;
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        this(LocalDate.of(year, month, day), LocalTime.of(hour, minute, second), ZoneOffset.UTC);
    }

    /** A Date's fields as the default zone shows them, which is how java.sql.Date/Time/Timestamp mean them. */
    public DateTime(java.util.Date value) {
        this(LocalDate.ofInstant(Instant.ofEpochMilli(value.getTime()), ZoneId.systemDefault()),
                LocalTime.ofInstant(Instant.ofEpochMilli(value.getTime()), ZoneId.systemDefault()), ZoneId.systemDefault());
    }

    public static DateTime now() {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        return new DateTime(now.toLocalDate(), now.toLocalTime(), ZoneOffset.UTC);
    }

    /** The zone of a name: UTC, GMT, PST (-08:00), an offset or a region id. */
    public static ZoneId zoneOf(String name) {
        if (StringUtil.isNullOrEmpty(name) || name.equalsIgnoreCase("UTC") || name.equalsIgnoreCase("GMT")) {
            return ZoneOffset.UTC;
        }
        return name.equalsIgnoreCase("PST") ? ZoneOffset.ofHours(-8) : ZoneId.of(name);
    }

    /**
     * Reads `yyyy-MM-dd`, optionally followed by ` ` or `T`, `HH:mm[:ss[.fraction]]` and an offset or
     * `Z`. Text without an offset is a time in the named zone; text with one is moved into it.
     */
    public static DateTime parse(String text, String zoneName) {
        ZoneId zone = zoneOf(zoneName);
        String s = text.trim().replace(' ', 'T');
        if (s.length() <= 10) {
            DateTime d = new DateTime(LocalDate.parse(s), LocalTime.MIDNIGHT, zone);
            d.dateOnly = true;
            return d;
        }
        LocalDateTime local;
        if (s.endsWith("Z") || s.lastIndexOf('+') > 10 || s.lastIndexOf('-') > 10) {
            local = OffsetDateTime.parse(s).atZoneSameInstant(zone).toLocalDateTime();
        } else {
            local = LocalDateTime.parse(s);
        }
        return new DateTime(local.toLocalDate(), local.toLocalTime(), zone);
    }

    public LocalDate getDate() {
        return date;
    }

    public LocalTime getTime() {
        return time;
    }

    public ZoneId getZone() {
        return zone;
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonthValue();
    }

    public int getMinute() {
        return time.getMinute();
    }

    public Instant toInstant() {
        return LocalDateTime.of(date, time).atZone(zone).toInstant();
    }

    /** Moves the value by n units of its own precision: days for a date, else milliseconds. */
    public void shift(int n) {
        LocalDateTime t = LocalDateTime.of(date, time).plus(n, dateOnly ? ChronoUnit.DAYS : ChronoUnit.MILLIS);
        date = t.toLocalDate();
        time = t.toLocalTime();
    }

    public void addMonths(int n) {
        date = date.plusMonths(n);
    }

    /** Whole days from this value to other. */
    public long daysUntil(DateTime other) {
        return ChronoUnit.DAYS.between(date, other.date);
    }

    /** Formats with a .NET-style pattern (`f` is a fraction digit; quoted text is literal). */
    public String format(String pattern) {
        StringBuilder java = new StringBuilder();
        boolean quoted = false;
        for (char c : pattern.toCharArray()) {
            quoted ^= c == '\'';
            java.append(!quoted && c == 'f' ? 'S' : c);
        }
        return LocalDateTime.of(date, time).format(DateTimeFormatter.ofPattern(java.toString()));
    }

    @Override
    public String toString() {
        return format(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
    }
}
