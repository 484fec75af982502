/*
 * Turns a stream of MIDI pitch readings, one per processNote call, into events reported through
 * resultState: a settled note or a two-step upward vibrato. Every field is static, so all
 * instances share one detector state and each call builds on the ones before it. A call filters
 * the range and resets on silence. It then sorts the reading into one of two branches. The stable
 * branch takes a pitch that is the same as, or an octave from, both the previous note and the
 * locked fundamental. The change branch counts small upward steps and may drop the lock. The
 * result and its notes stay in the static fields for the caller to read after the call returns.
 */
package pitch;

import android.util.Log;

public class PitchDetector {

    /**
     * Overwritten on every path through processNote, so it only describes the latest call; 0 also
     * covers out-of-range input and calls that are still accumulating.
     */
    public static int resultState = 0;

    /**
     * Reference pitch the next reading is compared with; 0.0 means no reference, so the next
     * nonzero in-range note is only stored. During a possible vibrato it stays at the note before
     * the first rise.
     */
    public static double lastNote = 0.0;
    public static double noteDelta = 0.0;

    /**
     * Pitch locked after enough consecutive same or octave readings; while nonzero, a reading must
     * also round to 0 or 12 semitones from it to stay in the stable branch.
     */
    public static double fundamental = 0.0;
    public static double fundamentalDiff = 0.0;

    /**
     * Counts stable-branch calls since the last report or reset; once a fundamental exists, every
     * fifth one reports it.
     */
    public static int stableEntryCount = 0;

    public static int sameOctaveCount = 0;
    public static int octaveCount = 0;

    /**
     * Lowest and highest readings of the current stable run, cleared when a fundamental locks or
     * when a change breaks the run.
     */
    public static double rangeLow = 0.0;
    public static double rangeHigh = 0.0;
    public static double semitoneDiff = 0.0;

    public static double enteredNote = 0.0;
    public static double firstVibratoNote = 0.0;

    public static int sameMidiCount = 0;
    /**
     * 5 before the first lock and 10 after it, until silence or a change without vibrato puts it
     * back to 5.
     */
    public static int sameMidiThreshold = 5;

    /*
    resultState:
      0 -> 無事件
      1 -> 進入單音 (enteredNote = 回傳 MIDI)
      2 -> 顫音
    firstVibratoNote = 首音 MIDI, enteredNote = 第二音 MIDI
    */
    public static double lastEnteredNote = 0.0;
    public static int vibratoCount = 0;

    public void processNote(double note) {

            // && binds tighter than ||, so this accepts 25 to 95 inclusive, or exactly 0 for
            // silence.
            if (note >= 25 && note <= 95 || note == 0) {

                // Logged before being overwritten, so this line shows the previous reading.
                Log.d("Pitch", "last_enter_note : " + lastEnteredNote);
                lastEnteredNote = note;

                Log.d("Pitch", "note : " + note);

                // --- 無聲 ---
                if (note == 0.0) {
                    // Silence wipes all tracking, including the lock and any pending vibrato, so
                    // the next note starts from scratch.
                    lastNote = 0.0;
                    fundamental = 0.0;
                    stableEntryCount = 0;
                    sameOctaveCount = 0;
                    octaveCount = 0;
                    sameMidiCount = 0;
                    rangeLow = 0.0;
                    rangeHigh = 0.0;
                    vibratoCount = 0;
                    sameMidiThreshold = 5;

                    resultState = 0;
                    return;

                }

                // --- 第一筆 MIDI ---
                if (lastNote == 0.0) {
                    lastNote = note;
                    sameMidiThreshold = 5;

                    resultState = 0;
                    return;

                }

                /*
                -------------------------------- 凹凸音判定 --------------------------------
                */
                if (Math.abs(note - lastNote) < 0.5) {

                    // Readings within half a semitone of the reference count as the same pitch
                    // even if they round differently, e.g. 60.4 then 60.6 gives 0.
                    semitoneDiff = 0.0;

                } else {

                    // Otherwise the rounded distance is used: 60.4 then 61.0 gives |61 − 60| = 1.
                    semitoneDiff = Math.abs(Math.round(note) - Math.round(lastNote));

                }

                // --- 泛音模式 ---
                if (fundamental != 0.0) {
                    // Rounded distance from the lock, e.g. fundamental 60 and note 72.3 gives
                    // round(12.3) = 12, which still counts as an octave.
                    fundamentalDiff = Math.round(Math.abs(note - fundamental));

                } else {
                    fundamentalDiff = 0.0;
                }

                // --- 判斷是否進入凹凸音分析 ---
                if ((semitoneDiff == 0.0 || semitoneDiff == 12.0)
                        && (fundamentalDiff == 0.0 || fundamentalDiff == 12.0)) {

                    Log.d("Pitch", "-進入同音or高度共鳴的連續區間-");
                    // A held or octave note breaks a run of rises, so vibrato needs them in a row.
                    vibratoCount = 0;

                    if (rangeLow == 0.0) {
                        // The first stable pair seeds the range with the lower of the two notes;
                        // later notes can only widen it.
                        rangeLow = (note >= lastNote) ? lastNote : note;
                    } else {
                        if (note <= rangeLow) rangeLow = note;
                    }

                    if (rangeHigh == 0.0) {
                        rangeHigh = (note <= lastNote) ? lastNote : note;
                    } else {
                        if (note >= rangeHigh) rangeHigh = note;
                    }

                    // The two counters clear each other, so switching between unison and octave
                    // steps restarts the count.
                    if (semitoneDiff == 0.0) {
                        sameOctaveCount++;
                        octaveCount = 0;

                    } else if (semitoneDiff == 12.0) {
                        octaveCount++;
                        sameOctaveCount = 0;

                    }

                    // With threshold 5: after a first 60, five more readings near 60 bring
                    // sameOctaveCount to 5 and lock fundamental at the current note; any relock
                    // then needs 10.
                    if (octaveCount == sameMidiThreshold || sameOctaveCount == sameMidiThreshold) {
                        fundamental = note;
                        lastNote = note;
                        Log.d("Pitch", "穩定的值 SAME_MIDI_COUNT = " + sameMidiThreshold);
                        Log.d("Pitch", "更改 fundamental =  " + fundamental);

                        octaveCount = 0;
                        sameOctaveCount = 0;
                        sameMidiCount = 0;
                        rangeLow = 0.0;
                        rangeHigh = 0.0;
                        sameMidiThreshold = 10;

                    } else {
                        lastNote = note;
                    }

                    sameMidiCount++;
                    // Before a lock this only wraps sameMidiCount back to 0 for logging; it does
                    // not affect the result.
                    if (fundamental == 0.0 && sameMidiCount == sameMidiThreshold) {
                        Log.d("Pitch", "剛進入穩定期, 每SAME_MIDI_COUNT, 還沒找到 fundamental = " + sameMidiThreshold);

                        sameMidiCount = 0;

                    }

                    stableEntryCount++;
                    // stableEntryCount is not cleared when the lock happens, so in the example
                    // above the sixth reading both locks 60 and reports it.
                    if (fundamental != 0.0 && stableEntryCount >= 5) {
                        stableEntryCount = 0;

                        Log.d("Pitch", "     [進入值] =>  " + fundamental);
                        enteredNote = fundamental;

                        resultState = 1;
                        return;

                    }

                    resultState = 0;
                    return;

                } else {
                    Log.d("Pitch", "-進入音頻變換-");
                    Log.d("Pitch", "last_note :  " + lastNote);

                    /*
├──────────────────────────── 顫音判定 ────────────────────────────┤
─────────────────────────────────────────────────────────
                     */
                    Log.d("Pitch", "note : " + note);
                    // Signed, so only upward steps of 1 to 2 semitones extend a vibrato run; falls
                    // and larger steps end it.
                    noteDelta = note - lastNote;

                    if (noteDelta >= 1.0 && noteDelta <= 2.0) {
                        vibratoCount++;
                        Log.d("Pitch", "vib_count++ : " + vibratoCount);

                    } else {
                        vibratoCount = 0;

                    }

                    // 若 MIDI差值 跳超過8度
                    if (Math.abs(Math.round(note) - Math.round(lastNote)) > 12) {
                        Log.e("Pitch", "-跳超過8度以上:放棄-");

                        vibratoCount = 0;
                        lastNote = 0.0;

                        resultState = 0;
                        return;
                    }

                    // ── 若連續 2 次 註冊定顫音 ──
                    if (vibratoCount >= 2 && vibratoCount < 3) {
                        Log.e("Pitch", "-遭遇顫音:連續輸出-");
                        Log.i("Pitch", "last_note :  " + lastNote);
                        Log.i("Pitch", "note : " + note);

                        Log.i("Pitch", "     [進入值] =>  " + lastNote);
                        Log.i("Pitch", "     [進入值] =>  " + note);

                        firstVibratoNote = lastNote;
                        enteredNote = note;

                        // 輸出值:  ▶︎ lastNote、note
                        resultState = 2;
                        return;

                    } else {
                        // ** 若顫音 < 2 注册重設 => 代表前一筆和這一筆音無關 **
                        fundamental = 0.0;
                        stableEntryCount = 0;
                        sameOctaveCount = 0;
                        octaveCount = 0;
                        sameMidiCount = 0;
                        rangeLow = 0.0;
                        rangeHigh = 0.0;
                        sameMidiThreshold = 5;

                        // ── 若有進入顫音檢測 = 保留 last_note 未來判斷 ──
                        if (vibratoCount >= 1 && vibratoCount < 2) {
                            Log.e("Pitch", "-有可能是顫音-");

                        }

                        // ── 若無任何顫音牽涉 = 重設 last_note → ▶︎current/new note ──
                        else {
                            lastNote = note;

                        }

                        Log.e("Pitch", "-離開音頻變換-");
                        Log.i("Pitch", "last_note :  " + lastNote);
                        resultState = 0;
                        return;

                    }

                }

            } else {
                // Out-of-range readings leave every field but resultState unchanged, so the next
                // accepted note is compared with the last accepted one.
                Log.d("Pitch", "超出範圍 : " + note);

                resultState = 0;
                return;

            }

        }

    }
