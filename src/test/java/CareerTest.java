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

    /**
     * The pause menu's cheat "Win this frame" over the aiming state (GameFlow.handleCheatMenu): the match is scored
     * once, and the message box (paintScreen: text hudIds[hudValue] while stageTimer > 0) says so for its 3000 ms,
     * counted down by the frames (GameHelper.advanceCombo).
     */
    @Test
    public void cheatWinPaysTheMatchOnceAndSaysSoForThreeSeconds() {
        GameCanvas.levelYs = 0;
        GameCanvas.currentScreen = 610;           // aiming
        GameCanvas.prevBoard = GameCanvas.tileMap;
        for (int i = 0; i < GameCanvas.sprites.length; i++) {      // the sheets the menus load, for 52's objects
            GameCanvas.sprites[i] = GameCanvas.sprites[i] != null ? GameCanvas.sprites[i] : GameCanvas.sprites[109];
        }
        GameFlow.pushScreen(310);                 // as the pause menu (pushed over 610) enters its Cheats
        GameCanvas.delay = 0;                     // Win this frame
        GameCanvas.bonusCount = 32;               // fire
        GameFlow.handleCheatMenu();
        assertEquals(580, GameCanvas.currentScreen);
        assertEquals(1000 + 3 * 50 + GameCanvas.baseCost[0] + 500, GameCanvas.completed);
        assertEquals(3 * 10 + GameCanvas.bonusCost[0], GameCanvas.maxLives);
        assertEquals("Frame won", new String(GameHelper.getStringBytes(GameCanvas.hudIds[GameCanvas.hudValue])));
        GameCanvas.frameDelta = 1000;
        for (int second = 0; second < 3; second++) {
            assertTrue("shown", GameCanvas.stageTimer > 0);
            GameHelper.advanceCombo(1);
        }
        assertFalse("gone", GameCanvas.stageTimer > 0);
    }

    /** Five achievements won at once (a cheat win earns several): their names, a line each, end above the centre's box. */
    @Test
    public void achievementNamesShownAtOnceEndAboveTheCentreBox() {
        GameCanvas.screenH = 220;
        GameCanvas.menuItemCount = GameCanvas.actors[0].getHeight();     // paintScreen's box: "Frame won" in it
        GameCanvas.bufGraphics2 = GameCanvas.graphics;
        for (int achievement : new int[] {1, 12, 19, 24, 27}) {
            GameLoop.unlockAchievement(achievement);
        }
        for (int frame = 0; frame < 4; frame++) {
            GameLoop.drawAchievementPopups();     // slid in
        }
        GameCanvas.setCurrentLevel(46);
        int fifthBottom = GameHelper.getSpriteY(14) + GameHelper.getItemHeight(14);
        assertEquals("a line below the fourth", GameHelper.getSpriteY(12) + GameHelper.getItemHeight(12)
                + GameHelper.lineHeightOf(GameCanvas.actors[0]), fifthBottom);
        assertTrue("ends at " + fifthBottom, fifthBottom <= (GameCanvas.screenH >> 1) - GameCanvas.menuItemCount - 10);
    }
}
