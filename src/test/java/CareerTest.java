import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Color;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * A career match (aiLevel 3) at venue 0 ends with a bet of 500 on it: state 580's entry scores the match
 * (GameCanvas.applyScoring: cash, experience, the bet won or lost, the stake settled), then the results screen 280
 * (GameFlow.handleResults) shows the same sums without adding them a second time.
 */
public class CareerTest {

    @BeforeClass
    public static void fontsTextAndStore() throws Exception {
        RulesTest.headlessFonts();
        StorageTest.memoryRecordStore();
        // an offscreen colour display, for the pictures the results screen draws while it sets up
        final J2SEDeviceDisplay display = new J2SEDeviceDisplay(DeviceImpl.getEmulatorContext());
        display.setIsColor(true);
        display.setNumColors(1 << 24);
        display.setBackgroundColor(new Color(0));
        display.setForegroundColor(new Color(0xffffff));
        DeviceFactory.setDevice(new J2SEDevice() {
            public DeviceDisplay getDeviceDisplay() { return display; }
        });
    }

    @Before
    public void matchAtVenueZeroWithABet() throws Exception {
        new StorageTest().firstStart();           // a new career: money 1000, experience 0 (record 3)
        new RulesTest().rackAndAssignGroups();    // a match on the table
        GameCanvas.aiLevel = 3;
        GameCanvas.waveIndex = 0;                 // venue 0 (stage select)
        GameCanvas.bonusLevel = 1;                // its opponent, as the mode select sets it
        GameCanvas.bonusAmount = 500;             // the bet screen's amount ...
        GameCanvas.lastScore = 500;               // ... and the stake it leaves on confirm
        java.util.Arrays.fill(GameCanvas.counts, 0);
        GameCanvas.counts[0] = 3;                 // 3 balls potted by the player
        GameCanvas.graphics = new J2SEMutableImage(180, 160).getGraphics();
        GameCanvas.maxLives = GameCanvas.menuTextX = 0;   // experience and rank of a new career
        assertEquals(1000, GameCanvas.completed);
    }

    /** 580 (scoring) and then 280 (results): the money and experience after each must be the same. */
    private static void endMatch(boolean won) {
        GameCanvas.flagBits |= won ? 8 : 0x10;
        GameCanvas.difficulty2 = won ? 0 : 1;     // the winner's slot
        GameCanvas.switchState(580);
        int money = GameCanvas.completed, experience = GameCanvas.maxLives;
        assertEquals("stake settled", 0, GameCanvas.lastScore);
        GameCanvas.switchState(280);
        assertEquals("results add nothing more", money, GameCanvas.completed);
        assertEquals("results add nothing more", experience, GameCanvas.maxLives);
        assertEquals("cash before", 1000, GameCanvas.layerCount);
        assertTrue("bet shown", GameCanvas.confirmPending);
    }

    @Test
    public void wonBetAddsTheStakeTheVenueBonusAndExperience() {
        endMatch(true);
        assertEquals(500, GameCanvas.penalty);
        assertEquals(3 * 50 + GameCanvas.baseCost[0], GameCanvas.keyCount);
        assertEquals(1000 + 3 * 50 + GameCanvas.baseCost[0] + 500, GameCanvas.completed);
        assertEquals(3 * 10 + GameCanvas.bonusCost[0], GameCanvas.maxLives);
    }

    @Test
    public void lostBetTakesTheStake() {
        endMatch(false);
        assertEquals(-500, GameCanvas.penalty);
        assertEquals(1000 + 3 * 50 - 500, GameCanvas.completed);
        assertEquals(3 * 10, GameCanvas.maxLives);
    }
}
