/*
 * Checks how selectTune turns instrumentIndex and a tune index into tuneModel: its name, note
 * labels and MIDI rows. It also covers the fallback for an out-of-range tune index and confirms
 * that each row is a copy of the static midiTable.
 */
package renviza.core.tuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstrumentModelTest {

    private final InstrumentModel model = new InstrumentModel();

    @Test
    public void selectTuneResolvesNameNotesAndMidiRows() {
        model.instrumentIndex = 1;
        model.selectTune(2);

        InstrumentModel.TuneModel tune = model.tuneModel;
        assertEquals(2, tune.modeIndex);
        assertEquals("Walaycho(30cm)", tune.instrumentName);
        // Rows 0 and 3 carry a blank label, yet they still have MIDI rows.
        assertArrayEquals(new String[] {" ", "F6", "G6", " "}, tune.noteNames);
        assertEquals(4, tune.midiNote.length);
        assertArrayEquals(new double[] {72, 77, 69, 81, 74, 81}, tune.midiNote[1], 0.0);
        assertArrayEquals(new double[] {74, 79, 71, 83, 76, 83}, tune.midiNote[2], 0.0);
    }

    @Test
    public void tuneIndexPastTheCategoryFallsBackToModeOne() {
        model.instrumentIndex = 0;
        model.selectTune(3);

        // Instrument 0 has no tune 3, so selectTune stores 1 and resolves that tune instead.
        assertEquals(1, model.tuneIndex);
        assertEquals("Charango(66cm)", model.tuneModel.instrumentName);
        assertArrayEquals(new double[] {72, 64, 76, 69, 76}, model.tuneModel.midiNote[1], 0.0);
    }

    @Test
    public void midiRowsAreCopiesOfTheTable() {
        model.instrumentIndex = 1;
        model.selectTune(1);
        // This writes only to the copy; midiTable is indexed as instrument, tune, row, then
        // column.
        model.tuneModel.midiNote[1][0] = 0;

        // The table still holds 67, so editing tuneModel cannot corrupt later selections.
        assertEquals(67, InstrumentModel.midiTable[1][1][1][0], 0.0);
    }
}
