/*
 * Holds fixed lookup tables for string instruments, indexed by category and tune mode. midiTable
 * gives MIDI numbers per row and string, instrumentNames and tuneModeNames give the matching
 * names, and stringLabels gives the labels. The constructor derives tune-mode and string counts
 * from the shape of midiTable. selectTune then copies the rows for the current instrumentIndex and
 * a chosen mode into the shared tuneModel. Set instrumentIndex before calling selectTune, since
 * both its bounds check and its lookup use it. The other int and float fields are stored values
 * not read by this class's methods.
 */
package renviza.core.tuner;

import android.util.Log;

/**
 * Instrument data model: MIDI tables and names for each instrument and tuning.
 */
public class InstrumentModel {

    private static final String TAG = "Instrument";

    public int status;

    /** Instrument category index */
    public int instrumentIndex = 1;  // Charango family

    public int selectedIndex = 0;

    /**
     * midiTable[i][j][k][s]: MIDI note number.
     *   i = instrument category (0, 1, 2)
     *   j = tune mode
     *   k = row within the tune mode
     *   s = string index
     */
    public static double[][][][] midiTable = {
            {   //i【0】
                    {   //j【0】
                            {0, 0, 0, 0, 0},
                    },
                    {   //j【1】
                            {0, 0, 0, 0, 0},
                            {72, 64, 76, 69, 76},
                            {71, 63, 75, 68, 75},
                            {73, 65, 77, 70, 77},
                            {0, 0, 0, 0, 0},
                    },
                    {   //j【2】
                            {0, 0, 0, 0, 0},
                    },
            },
            {   //i【1】
                    {   //j【0】
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【1】
                            {0, 0, 0, 0, 0, 0},
                            {67, 72, 64, 76, 69, 76},
                            {66, 71, 63, 75, 68, 75},
                            {68, 73, 65, 77, 70, 77},
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【2】
                            {0, 0, 0, 0, 0, 0},
                            {72, 77, 69, 81, 74, 81},
                            {74, 79, 71, 83, 76, 83},
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【3】
                            {0, 0, 0, 0, 0, 0},
                            {60, 65, 57, 69, 62, 69},
                            {62, 67, 59, 71, 64, 71},
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【4】
                            {0, 0, 0, 0, 0, 0},
                            {55, 60, 52, 64, 57, 64},
                            {62, 67, 59, 71, 64, 71},
                            {60, 65, 57, 69, 62, 69},
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【5】
                            {0, 0, 0, 0, 0, 0},
                            {67, 72, 64, 76, 69, 76},
                            {67, 72, 64, 76, 69, 76},
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【6】
                            {0, 0, 0, 0, 0, 0},
                            {67, 72, 64, 76, 69, 76},
                            {0, 0, 0, 0, 0, 0}
                    },
                    {   //j【7】
                            {0, 0, 0, 0, 0, 0}
                    },
            },
            {   //i【2】
                    {   //j【0】
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【1】
                            {0, 0, 0, 0, 0, 0},
                            {67, 43, 55, 50, 59, 62},
                            {0, 0, 0, 0, 0, 0},
                    },
                    {   //j【2】
                            {0, 0, 0, 0, 0, 0},
                    },
            }
    };

    /** Number of tune modes per instrument category. */
    public int[] groupSizes;
    /** Number of strings per instrument category. */
    public int[] stringCounts;

    /** String labels per instrument category. */
    public String[][] stringLabels = {
            {"8|7", "6", "5", "4|3", "2|1"},            //i=0, 5 strings
            {"10|9", "8|7", "6", "5", "4|3", "2|1"},    //i=1, 6 strings
            {"0", "0", "0", "0", "0", "0"},              //i=2, 6 strings
    };

    /** pitchMin / pitchMax: pitch range (Hz), pitchStandard: standard A4 reference */
    public int pitchMin = 428;
    /**
     * With pitchStandard 440 this range runs from 440 − 12 to 440 + 12 Hz.
     */
    public int pitchMax = 452;
    public int pitchStandard = 440;
    public int pitchStandardAlt = 442;

    /**
     * Fixed values, not derived from midiTable the way the constructor derives groupSizes and
     * stringCounts.
     */
    public int totalGroups = 2;

    public int totalStrings = 3;

    public float freqMin = 60.0F;
    public float freqMax = 620.0F;

    /** Instrument names per category, indexed like midiTable[i][j]. */
    public String[][] instrumentNames = {
            {" ", "Charango(66cm)", " "},
            {" ", "Charango(66cm)", "Walaycho(30cm)", "Charangon(75cm)",
                    "Ronroco(80cm)", "Chillador", "charaguito", " "},
            {" ", "FAKE", " "},
    };

    public int maxDisplayValue = 600;

    public int needleCenter = 170;

    public int centsTolerance = 16;

    // ============================================================
    // Active index state
    // ============================================================

    public int instrument = 1;

    /** currently selected tune mode index */
    public int tuneIndex = 1;

    public int mode = 1;

    public int level = 1;

    // ============================================================
    // TuneModel: currently resolved instrument + tune
    // ============================================================
    public TuneModel tuneModel;

    /**
     * Non-static inner class, so each instance belongs to an InstrumentModel; its fields stay null
     * or zero until selectTune fills them.
     */
    public class TuneModel {
        public int instrument;
        public String instrumentName;    // → instrumentNames[instrumentIndex][modeIndex]
        public int modeIndex;
        public String[] noteNames;       // → tuneModeNames[instrumentIndex][modeIndex][...]
        public double[][] midiNote;      // → copy of midiTable[instrumentIndex][modeIndex]
    }


    /**
     * Counts come from the table shape: groupSizes becomes {3, 8, 3} and stringCounts {5, 6, 6},
     * taken from row 0 of mode 0. Every row of a category needs at least that many entries,
     * because selectTune copies stringCounts values from each row.
     */
    public InstrumentModel() {
        groupSizes = new int[3];
        groupSizes[0] = midiTable[0].length;   // i=0
        groupSizes[1] = midiTable[1].length;   // i=1
        groupSizes[2] = midiTable[2].length;   // i=2

        stringCounts = new int[3];
        stringCounts[0] = midiTable[0][0][0].length;   // 5
        stringCounts[1] = midiTable[1][0][0].length;   // 6
        stringCounts[2] = midiTable[2][0][0].length;   // 6

        // Created once and reused by every selectTune call.
        tuneModel = new TuneModel();
    }


    /**
     * Only the upper bound is checked: an index at or past the number of modes falls back to mode
     * 1, e.g. instrumentIndex 1 with tuneIndex 8 gives "Charango(66cm)". instrumentIndex must
     * already lie in 0 to 2.
     */
    public void selectTune(int tuneIndex) {
        if (tuneIndex >= groupSizes[this.instrumentIndex]) {
            Log.d(TAG, "getTuneModel : tuneIndex > totalTuneModes");
            tuneIndex = 1;
        }

        this.tuneIndex = tuneIndex;

        // The same tuneModel object is updated in place, so any holder of it sees the new
        // selection; noteNames and midiNote are replaced with fresh arrays.
        tuneModel.modeIndex = tuneIndex;
        tuneModel.instrument = instrumentIndex;
        tuneModel.instrumentName = instrumentNames[instrumentIndex][tuneIndex];

        double[][] table = midiTable[instrumentIndex][tuneIndex];
        tuneModel.noteNames = new String[table.length];
        // Because the arrays are new and filled element by element, edits to tuneModel.midiNote do
        // not reach the static midiTable.
        tuneModel.midiNote = new double[table.length][stringCounts[instrumentIndex]];

        Log.d(TAG, "groupNames : " + instrumentNames[instrumentIndex][tuneIndex]);
        // j walks the rows and i the strings. Example: instrumentIndex 1 and mode 2 give 4 rows of
        // 6 values named " ", "F6", "G6", " ", and row 1 is 72, 77, 69, 81, 74, 81.
        for (int j = 0; j < table.length; j++) {
            // tuneModeNames[i][j] needs at least as many entries as midiTable[i][j] has rows; in
            // these tables the lengths are equal, with blank names beside the all-zero rows.
            tuneModel.noteNames[j] = tuneModeNames[instrumentIndex][tuneIndex][j];

            for (int i = 0; i < stringCounts[instrumentIndex]; i++) {
                tuneModel.midiNote[j][i] = table[j][i];
                Log.d(TAG, "midi : " + table[j][i]);
            }
        }

    }

    /**
     * Instance field initializers all run before the constructor body, so this table is ready for
     * selectTune even though it is declared after it.
     */
    public String[][][] tuneModeNames = {
            {
                    {" "},
                    {" ", "Standard", "Flat", "Sharp", " "},
                    {" "}
            },
            {
                    {" "},
                    {" ", "Standard", "Flat", "Sharp", " "},
                    {" ", "F6", "G6", " "},
                    {" ", "F6", "G6", " "},
                    {" ", "Bolivian", "Argentina", "Bolivian/Chile", " "},
                    {" ", "10 Strings", "12 Strings", " "},
                    {" ", "10 Strings", " "},
                    {" "},
            },
            {
                    {" "},
                    {" ", "---FAKE---", " "},
                    {" "}
            }
    };
}
