/*
 * Checks that AbsoluteDate rejects strings that are not calendar dates, that its month arithmetic
 * reports the right period through getPeriod, and that it has Spanish month-name tables; every
 * date is built with a second argument of 3.
 */
package cl.solnoria.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class AbsoluteDateTest {

    /**
     * Each value fails for a different reason: a day past the month's end, month 13, day 00, seven
     * or nine characters, a letter, and the empty string.
     */
    @ParameterizedTest
    @ValueSource(strings = {"20090231", "20091301", "20090800", "2009081", "200908011", "2009a801", ""})
    void rejectsWhatIsNotACalendarDate(String date) {
        assertThrows(IllegalArgumentException.class, () -> new AbsoluteDate(date, 3));
    }

    @Test
    void addsMonthsAcrossYearsAndCutsTheDayToTheMonth() {
        // Subtracting one month from 31 March gives period 200902, because the day is cut to
        // February's length.
        assertEquals(200902, new AbsoluteDate("20090331", 3).addMonths(-1).getPeriod());
        assertEquals(200812, new AbsoluteDate("20090115", 3).addMonths(-1).getPeriod());
        assertEquals(200801, new AbsoluteDate("20090101", 3).addMonths(-12).getPeriod());
        assertEquals(201001, new AbsoluteDate("20081231", 3).addMonths(13).getPeriod());
        // the cut day carries on: 31 March - 1 month = 28 February, + 1 month = 28 March (still valid)
        assertEquals(200903, new AbsoluteDate("20090331", 3).addMonths(-1).addMonths(1).getPeriod());
    }

    @Test
    void spanishMonthNames() {
        assertEquals("Enero", AbsoluteDate.monthNames[0]);
        assertEquals("Diciembre", AbsoluteDate.monthNames[11]);
        assertEquals("Sep", AbsoluteDate.shortMonthNames[8]);
    }
}
