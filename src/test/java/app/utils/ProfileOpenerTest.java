/*
 * Checks the month-name lookup, which takes a zero-based index, and the age calculation, which
 * takes a one-based month and returns the age as a string, on both sides of the exact birthday.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import com.jalsanix.matrimony.AppTest;

import org.junit.Test;

import java.util.Calendar;

public class ProfileOpenerTest extends AppTest {

    @Test
    public void monthNamesAreZeroBased() {
        assertEquals("January", new ProfileOpener().getMonthName(0));
        assertEquals("December", new ProfileOpener().getMonthName(11));
    }

    /** Age of someone whose 28th birthday is days from today (month passed 1-based). */
    private static String ageWithBirthdayIn(int days) {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_MONTH, days);
        // The days are added before the 28 years are taken off, so the result falls on today's
        // calendar date shifted by the given days.
        birthday.add(Calendar.YEAR, -28);
        return new ProfileOpener().calculateAge(birthday.get(Calendar.YEAR),
                birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void ageCountsAYearFromTheBirthdayOn() {
        // One day ahead means the 28th birthday has not come yet, so the age is 27. On the day
        // itself and a day after, it is 28. Forty days ahead crosses into a later month and is
        // still 27.
        assertEquals("27", ageWithBirthdayIn(1));
        assertEquals("28", ageWithBirthdayIn(0));
        assertEquals("28", ageWithBirthdayIn(-1));
        assertEquals("27", ageWithBirthdayIn(40));
    }
}
