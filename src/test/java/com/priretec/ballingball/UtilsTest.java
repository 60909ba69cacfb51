/*
 * Checks four Utils helpers against fixed cases: unit scaling, score-to-meters text, uppercase MD5
 * hex and the capped checkpoint distance.
 */
package com.priretec.ballingball;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.Test;

/** The sums that layout, score and checkpoints rest on. */
class UtilsTest {

    @Test
    void unitScalesTo1280PixelsAndTruncates() {
        // 30 × 1.6 = 48 and 15 × 1.6 = 24, while 1 × 1.6 = 1.6 truncates to 1.
        assertEquals(48, Utils.unit(30));
        assertEquals(24, Utils.unit(15));
        assertEquals(1, Utils.unit(1));
    }

    @Test
    void toMetersShowsHundredthsOfTheScore() {
        // Pins the default locale so the expected dot-separated strings do not vary with the
        // host's locale.
        Locale.setDefault(Locale.ROOT);
        assertEquals("12.34", Utils.toMeters(1234));
        assertEquals("0.05", Utils.toMeters(5));
    }

    @Test
    void md5IsUppercaseHexKeepingLeadingZeros() {
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Utils.md5(""));
        assertEquals("0000000018E6137AC2CAAB16074784A6", Utils.md5("jk8ssl"));
    }

    @Test
    void checkpointDistanceGrowsBy0Point02EachCheckpointUpToTheTenth() {
        assertEquals(50f, Utils.getCheckpointDistance(0));
        assertEquals(50.1f, Utils.getCheckpointDistance(5), 1e-4);
        assertEquals(50.2f, Utils.getCheckpointDistance(10), 1e-4);
        // Checkpoint 25 is past the cap, so it gets the same 50 + 10 × 0.02 = 50.2 as checkpoint
        // 10.
        assertEquals(50.2f, Utils.getCheckpointDistance(25), 1e-4);
    }
}
