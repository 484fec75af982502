/*
 * Prints one resolved tune row by row, then feeds a fixed pitch stream to PitchDetector one frame
 * at a time and prints each report. The detector's results are static fields, so they are read
 * through the class after every processNote call, before the next frame overwrites them.
 */
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import pitch.PitchDetector;
import renviza.core.tuner.InstrumentModel;

/**
 * Drives the library as an app would, under Robolectric (its Android host here). Not part of the
 * test suite: run it with {@code mvn -q test -Dtest=TunerExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerExample {

    @Test
    public void run() {
        InstrumentModel model = new InstrumentModel();
        // selectTune resolves its argument against the instrument set here, so this assignment
        // must come first.
        model.instrumentIndex = 1;
        model.selectTune(4);
        InstrumentModel.TuneModel tune = model.tuneModel;
        System.out.println("Tune: " + tune.instrumentName);
        for (int row = 0; row < tune.midiNote.length; row++) {
            System.out.println("  '" + tune.noteNames[row] + "' " + Arrays.toString(tune.midiNote[row]));
        }

        // A held note, a silence, then a trill: an anchor and two rises of 1 to 2 semitones.
        double[] stream = {60, 60.1, 59.9, 60, 60.2, 60, 60, 59.8, 60, 60.1, 60, 0, 62, 63.5, 64};
        PitchDetector detector = new PitchDetector();
        for (int frame = 0; frame < stream.length; frame++) {
            detector.processNote(stream[frame]);
            // 1 marks a steady note and 2 a vibrato; 0 frames print nothing.
            if (PitchDetector.resultState == 1) {
                System.out.println("frame " + frame + ": note " + PitchDetector.enteredNote);
            } else if (PitchDetector.resultState == 2) {
                System.out.println("frame " + frame + ": vibrato " + PitchDetector.firstVibratoNote
                        + " -> " + PitchDetector.enteredNote);
            }
        }
    }
}
