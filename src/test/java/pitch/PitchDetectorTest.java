/*
 * Pins PitchDetector's frame-by-frame behaviour by feeding note values and comparing the
 * resultState sequence. The result fields are static and shared by every instance, so each test
 * first feeds silence, which resets the detector so no state leaks from an earlier test.
 */
package pitch;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PitchDetectorTest {

    private final PitchDetector detector = new PitchDetector();

    @Before
    public void resetWithSilence() {
        // Silence clears the anchor and counts, so every test starts as if no note had been heard.
        detector.processNote(0);
    }

    /** Feeds the notes and returns the resultState after each one, as "[0, 1, ...]". */
    private String feed(double... notes) {
        int[] states = new int[notes.length];
        for (int i = 0; i < notes.length; i++) {
            detector.processNote(notes[i]);
            // The state is read before the next call, because each processNote call overwrites it.
            states[i] = PitchDetector.resultState;
        }
        return Arrays.toString(states);
    }

    @Test
    public void steadyNoteIsReportedOnTheSixthCallThenEveryFifthFrame() {
        assertEquals("[0, 0, 0, 0, 0, 1]", feed(60.0, 60.2, 59.8, 60.1, 59.9, 60.3));
        assertEquals(60.3, PitchDetector.enteredNote, 0.0);

        // After a report the count restarts, so five more stable frames report again.
        assertEquals("[0, 0, 0, 0, 1]", feed(60.0, 60.0, 60.0, 60.0, 60.0));
        // A repeat report keeps the value from the first report, not the latest 60.0.
        assertEquals(60.3, PitchDetector.enteredNote, 0.0);
    }

    @Test
    public void twoRisesFromOneAnchorAreVibrato() {
        // 61.5 and 62.0 are rises of 1.5 and 2 semitones from the 60.0 anchor.
        assertEquals("[0, 0, 2]", feed(60.0, 61.5, 62.0));
        assertEquals(60.0, PitchDetector.firstVibratoNote, 0.0);
        assertEquals(62.0, PitchDetector.enteredNote, 0.0);

        // A return to the anchor between two rises breaks the run.
        assertEquals("[0, 0, 0, 0, 0]", feed(0, 60.0, 61.0, 60.0, 61.0));
    }

    @Test
    public void silenceResetsSoThatTheNextNoteOnlyAnchors() {
        feed(60, 60, 60, 60, 60, 60);
        assertEquals(60.0, PitchDetector.fundamental, 0.0);

        // The first 60 after silence only anchors, so the report comes on the seventh call, not
        // the sixth.
        assertEquals("[0, 0, 0, 0, 0, 0, 1]", feed(0, 60, 60, 60, 60, 60, 60));
    }

    @Test
    public void valueOutsideRangeClearsResultStateOnly() {
        feed(60, 60, 60, 60, 60, 60);
        assertEquals(1, PitchDetector.resultState);

        // 96 lies out of range, so only resultState changes; the three note fields keep 60.
        feed(96);
        assertEquals(0, PitchDetector.resultState);
        assertEquals(60.0, PitchDetector.lastNote, 0.0);
        assertEquals(60.0, PitchDetector.fundamental, 0.0);
        assertEquals(60.0, PitchDetector.lastEnteredNote, 0.0);
        // The stable count goes on where it was.
        assertEquals("[0, 0, 0, 0, 1]", feed(60, 60, 60, 60, 60));
    }

    @Test
    public void octaveStepsFixTheFundamentalAsUnisonsDo() {
        // 48 and 60 lie exactly an octave apart and still count as stable, like unisons.
        assertEquals("[0, 0, 0, 0, 0, 1]", feed(48, 60, 48, 60, 48, 60));
        assertEquals(60.0, PitchDetector.enteredNote, 0.0);
    }

    @Test
    public void jumpOfMoreThanAnOctaveDropsTheAnchor() {
        // 73 lies 13 semitones above 60, so lastNote drops to 0.
        feed(60, 73);
        assertEquals(0.0, PitchDetector.lastNote, 0.0);

        // From the old anchor these would be two rises, a vibrato; 61.5 only anchors instead.
        assertEquals("[0, 0]", feed(61.5, 62.0));
    }

    @Test
    public void thirdRiseDoesNotFireAgain() {
        // A third rise, 61.0, gives 0 because the vibrato was already reported.
        assertEquals("[0, 0, 2, 0]", feed(60.0, 61.5, 62.0, 61.0));
    }
}
