/*
 * Runs the game's own settings and career save/load code against an in-memory record store that
 * stands in for the device's storage. memoryRecordStore must run first: it installs a manager
 * through MicroEmulator's bridge, so every RecordStore call lands in the static STORES map.
 * firstStart then empties that map and lets GameLoop.initStorage build a fresh store with five
 * records. The tests fill the career and settings fields, save them, zero them and reload them, or
 * reset them, and then check what comes back.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.*;
import javax.microedition.rms.*;
import org.junit.*;
import org.microemu.*;
import org.microemu.util.*;

/** Record store "MidnightPool3" through the game's own save/load code. */
public class StorageTest {
    /** Closes on the n-th close after n opens, as MIDP says (MicroEmulator: on the first). */
    static class Counted extends RecordStoreImpl {
        /**
         * Counts opens not yet matched by a close; openRecordStore raises it and each close lowers
         * it.
         */
        int opens;
        Counted(RecordStoreManager m, String n) { super(m, n); }
        public void closeRecordStore() throws RecordStoreException {
            // Two opens followed by one close leave opens at 1 and the store open; the second
            // close brings it to 0 and really closes it. Clamping to 0 keeps extra closes from
            // going negative.
            if (--opens <= 0) { opens = 0; super.closeRecordStore(); }
        }
    }
    /**
     * Keyed by store name and shared by every test in the JVM, so firstStart clears it to start
     * each test with no store.
     */
    static final Map<String, Counted> STORES = new HashMap<>();
    static final MemoryRecordStoreManager RMS = new MemoryRecordStoreManager() {
        // Reopening a name returns the same Counted instance, so records written earlier are still
        // there. A missing store with create false throws, just as a device's missing store would.
        public RecordStore openRecordStore(String n, boolean create) throws RecordStoreNotFoundException {
            Counted s = STORES.get(n);
            if (s == null && !create) throw new RecordStoreNotFoundException(n);
            if (s == null) STORES.put(n, s = new Counted(this, n));
            s.setOpen(true); s.opens++;
            return s;
        }
        // Dropping the instance means the next open with create starts from an empty store.
        public void deleteRecordStore(String n) { STORES.remove(n); }
    };

    @BeforeClass
    public static void memoryRecordStore() {
        // The proxy answers only getRecordStoreManager, with RMS; any other method it is asked
        // returns null.
        MicroEmulator emu = (MicroEmulator) Proxy.newProxyInstance(StorageTest.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (p, m, a) -> m.getName().equals("getRecordStoreManager") ? RMS : null);
        RMS.init(emu);
        MIDletBridge.setMicroEmulator(emu);
    }

    @Before
    public void firstStart() throws Exception {
        // With the map empty, initStorage finds no store and must create one, which is what the
        // five-record count checks.
        STORES.clear();
        GameLoop.initStorage();
        RecordStore rs = RecordStore.openRecordStore("MidnightPool3", false);
        assertEquals(5, rs.getNumRecords());
        rs.closeRecordStore();
    }

    /**
     * Every field gets a value that differs from what saveAndClear and the reset leave, so a
     * restored value can only have come from the store.
     */
    static void setCareer() {
        GameCanvas.careerStarted = true;
        GameCanvas.userCharacter = 3;
        GameCanvas.unlockedCharacters[15] = true;
        GameCanvas.drillStates[3][7] = 1;
        GameCanvas.careerMoney = 98765; // money
        GameCanvas.careerXp = 1000; // experience
        GameCanvas.credits = 42;
        GameCanvas.menuTone = 2;
        GameCanvas.equipped[1] = 2;
        GameCanvas.consumableCounts[2] = 77777;
        GameCanvas.completedTutorials = 0x15;
        GameCanvas.tipPending = false;
        GameCanvas.shotsPotted = 250;
        GameCanvas.unlockedAchievements = (1 << 29) | 5; // settings from here on
        GameCanvas.vibrationOn = GameCanvas.musicOn = GameCanvas.aimGuideOn = GameCanvas.stageGameWins[20] = true;
        GameCanvas.bestRecord = 1234;
    }

    /**
     * Both records are written before the fields are zeroed, so a later load has to take the
     * values from storage.
     */
    static void saveAndClear() {
        GameLoop.saveSettings();
        GameLoop.saveCareer();
        GameCanvas.careerStarted = GameCanvas.unlockedCharacters[15] = GameCanvas.tipPending = false;
        GameCanvas.userCharacter = GameCanvas.careerMoney = GameCanvas.careerXp = GameCanvas.careerLevel = 0;
        GameCanvas.credits = GameCanvas.consumableCounts[2] = GameCanvas.shotsPotted = 0;
        GameCanvas.drillStates[3][7] = GameCanvas.completedTutorials = GameCanvas.xpUpgrade = 0;
        GameCanvas.menuTone = GameCanvas.equipped[1] = 0;
        GameCanvas.unlockedAchievements = GameCanvas.bestRecord = 0;
        GameCanvas.vibrationOn = GameCanvas.musicOn = GameCanvas.aimGuideOn = GameCanvas.stageGameWins[20] = false;
    }

    static void assertRestored() {
        assertTrue(GameCanvas.careerStarted && GameCanvas.unlockedCharacters[15] && !GameCanvas.tipPending);
        assertArrayEquals("menuAnim slot money xp rank credits tone sound timer tutorials potted best",
                new int[] {3, 1, 98765, 1000, 5, 42, 2, 2, 77777, 0x15, 250, 1234},
                new int[] {GameCanvas.userCharacter, GameCanvas.drillStates[3][7], GameCanvas.careerMoney, GameCanvas.careerXp,
                        GameCanvas.careerLevel, GameCanvas.credits, GameCanvas.menuTone, GameCanvas.xpUpgrade,
                        GameCanvas.consumableCounts[2], GameCanvas.completedTutorials, GameCanvas.shotsPotted,
                        GameCanvas.bestRecord});
        assertEquals((1 << 29) | 5, GameCanvas.unlockedAchievements);
        assertTrue(GameCanvas.vibrationOn && GameCanvas.musicOn && GameCanvas.aimGuideOn && GameCanvas.stageGameWins[20]);
    }

    @Test
    public void settingsAndCareerRecordsRoundTrip() {
        setCareer();
        saveAndClear();
        // Pins the record sizes: record 2 (settings) is 60 bytes and record 3 (career) is 104
        // bytes.
        assertEquals(60, GameCanvas.readRecord(2, "MidnightPool3").length);
        assertEquals(104, GameCanvas.readRecord(3, "MidnightPool3").length);
        GameLoop.loadSettings();
        GameLoop.loadCareer();
        assertRestored();
    }

    /** GameCanvas.runLoadingStep step 3 with previousScreen == 30 on a store saved earlier. */
    @Test
    public void startUpRestoresSavedStore() {
        setCareer();
        saveAndClear();
        // initStorage on an existing store must keep the saved records rather than recreate them.
        GameLoop.initStorage();
        GameLoop.loadSettings();
        GameLoop.loadCareer();
        assertRestored();
    }

    /** Options' "reset data": GameFlow.handleConfirmScreen, confirmAction == 1. */
    @Test
    public void resetDataClearsCareerAndSettings() {
        setCareer();
        GameLoop.saveSettings();
        GameLoop.saveCareer();
        GameLoop.resetSettings();
        GameLoop.resetCareer();
        // Putting the non-default values back in memory after the reset shows that the loads then
        // read the defaults from the stored records, not from memory.
        setCareer();
        GameLoop.loadSettings();
        GameLoop.loadCareer();
        assertEquals(0, GameCanvas.unlockedAchievements);
        assertFalse(GameCanvas.stageGameWins[20] || GameCanvas.aimGuideOn || GameCanvas.musicOn);
        assertTrue(GameCanvas.soundEffectsOn && GameCanvas.unlockedOpponents[9] && !GameCanvas.unlockedOpponents[7]);
        assertFalse(GameCanvas.careerStarted || GameCanvas.unlockedCharacters[15] || !GameCanvas.tipPending);
        assertEquals(1, GameCanvas.drillStates[3][0] - GameCanvas.drillStates[3][7]);
        assertEquals(1000, GameCanvas.careerMoney);
        assertEquals(0, GameCanvas.credits + GameCanvas.shotsPotted + GameCanvas.completedTutorials);
    }
}
