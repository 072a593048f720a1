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
 * A career match (playMode 3) at venue 0 ends with a bet of 500 on it: state 580's entry scores the match
 * (GameCanvas.applyScoring: cash, experience, the bet won or lost, the stake settled), then the results screen 280
 * (GameFlow.handleResults) shows the same sums without adding them a second time.
 */
public class CareerTest {

    /**
     * Public and static because the drill and game data tests call it directly for their own
     * offscreen display, so it must stay safe to run more than once.
     */
    @BeforeClass
    public static void fontsTextAndStore() throws Exception {
        RulesTest.headlessFonts();
        StorageTest.memoryRecordStore();
        // an offscreen colour display, for the pictures the results screen draws while it sets up
        final J2SEDeviceDisplay display = new J2SEDeviceDisplay(DeviceImpl.getEmulatorContext());
        display.setIsColor(true);
        // 1 << 24 is 16777216 colours, a full 24-bit RGB display.
        display.setNumColors(1 << 24);
        display.setBackgroundColor(new Color(0));
        display.setForegroundColor(new Color(0xffffff));
        // Replaces the fontless J2SEDevice that RulesTest's set-up installs with one whose display
        // is the offscreen one above.
        DeviceFactory.setDevice(new J2SEDevice() {
            public DeviceDisplay getDeviceDisplay() { return display; }
        });
    }

    @Before
    public void matchAtVenueZeroWithABet() throws Exception {
        // Seeds the 1000 that the last line checks; the sums below all start from it.
        new StorageTest().firstStart();           // a new career: money 1000, experience 0 (record 3)
        new RulesTest().rackAndAssignGroups();    // a match on the table
        GameCanvas.playMode = 3;
        GameCanvas.venueIndex = 0;                 // venue 0 (stage select)
        GameCanvas.opponentId = 1;                // its opponent, as the mode select sets it
        GameCanvas.betAmount = 500;             // the bet screen's amount ...
        GameCanvas.betAtStake = 500;               // ... and the stake it leaves on confirm
        // Cleared so that only the 3 pots below count: 3 × 50 cash and 3 × 10 experience in the
        // expected sums.
        java.util.Arrays.fill(GameCanvas.shotStats, 0);
        GameCanvas.shotStats[0] = 3;                 // 3 balls potted by the player
        GameCanvas.backImageGraphics = new J2SEMutableImage(180, 160).getGraphics();
        GameCanvas.careerXp = GameCanvas.careerLevel = 0;   // experience and rank of a new career
        assertEquals(1000, GameCanvas.careerMoney);
    }

    /** 580 (scoring) and then 280 (results): the money and experience after each must be the same. */
    private static void endMatch(boolean won) {
        // Flag 8 marks the match won and 0x10 lost; it is ORed in, so bits the rack left stay set.
        GameCanvas.shotResultFlags |= won ? 8 : 0x10;
        GameCanvas.frameWinner = won ? 0 : 1;     // the winner's slot
        GameCanvas.switchState(580);
        // Taken between 580 and 280, so anything the results screen adds shows up as a difference.
        int money = GameCanvas.careerMoney, experience = GameCanvas.careerXp;
        assertEquals("stake settled", 0, GameCanvas.betAtStake);
        GameCanvas.switchState(280);
        assertEquals("results add nothing more", money, GameCanvas.careerMoney);
        assertEquals("results add nothing more", experience, GameCanvas.careerXp);
        assertEquals("cash before", 1000, GameCanvas.cashBefore);
        assertTrue("bet shown", GameCanvas.betPlaced);
    }

    @Test
    public void wonBetAddsTheStakeTheVenueBonusAndExperience() {
        endMatch(true);
        assertEquals(500, GameCanvas.betResult);
        // The 500 won is counted in betResult, not in cashEarned: 150 plus the venue's prize only.
        assertEquals(3 * 50 + GameCanvas.stageWinMoney[0], GameCanvas.cashEarned);
        assertEquals(1000 + 3 * 50 + GameCanvas.stageWinMoney[0] + 500, GameCanvas.careerMoney);
        assertEquals(3 * 10 + GameCanvas.stageWinXp[0], GameCanvas.careerXp);
    }

    @Test
    public void lostBetTakesTheStake() {
        endMatch(false);
        assertEquals(-500, GameCanvas.betResult);
        // 1000 + 150 - 500 = 650. A lost match earns no venue prize and no venue experience.
        assertEquals(1000 + 3 * 50 - 500, GameCanvas.careerMoney);
        assertEquals(3 * 10, GameCanvas.careerXp);
    }

    /**
     * The pause menu's cheat "Win this frame" over the aiming state (GameFlow.handleCheatMenu): the match is scored
     * once, and the message box (paintScreen: text cheatMessageIds[cheatMessageIndex] while cheatMessageTime > 0) says so for its 3000 ms,
     * counted down by the frames (GameHelper.advanceCombo).
     */
    @Test
    public void cheatWinPaysTheMatchOnceAndSaysSoForThreeSeconds() {
        // An empty stack with aiming current, so that pushScreen(310) leaves 610 beneath the
        // cheats.
        GameCanvas.screenStackDepth = 0;
        GameCanvas.currentScreen = 610;           // aiming
        GameCanvas.savedTileMap = GameCanvas.currentLayout;
        // Empty slots take sheet 109; any loaded sheet will do, as the test only needs page 52's
        // objects to have one.
        for (int i = 0; i < GameCanvas.sprites.length; i++) {      // the sheets the menus load, for 52's objects
            GameCanvas.sprites[i] = GameCanvas.sprites[i] != null ? GameCanvas.sprites[i] : GameCanvas.sprites[109];
        }
        GameFlow.pushScreen(310);                 // as the pause menu (pushed over 610) enters its Cheats
        GameCanvas.menuSelection = 0;                     // Win this frame
        GameCanvas.keysPressed = 32;               // fire
        GameFlow.handleCheatMenu();
        assertEquals(580, GameCanvas.currentScreen);
        // The same sums as a won bet: the cheat win settles the 500 stake as won.
        assertEquals(1000 + 3 * 50 + GameCanvas.stageWinMoney[0] + 500, GameCanvas.careerMoney);
        assertEquals(3 * 10 + GameCanvas.stageWinXp[0], GameCanvas.careerXp);
        assertEquals("Frame won", new String(GameHelper.getStringBytes(GameCanvas.cheatMessageIds[GameCanvas.cheatMessageIndex])));
        // 1000 ms a frame: the message must still show before each of three frames and be gone
        // after the third, which is 3000 ms.
        GameCanvas.frameDelta = 1000;
        for (int second = 0; second < 3; second++) {
            assertTrue("shown", GameCanvas.cheatMessageTime > 0);
            GameHelper.advanceCombo(1);
        }
        assertFalse("gone", GameCanvas.cheatMessageTime > 0);
    }

    /** Five achievements won at once (a cheat win earns several): their names, a line each, end above the centre's box. */
    @Test
    public void achievementNamesShownAtOnceEndAboveTheCentreBox() {
        // A centre of 110; the fifth name must end at or above 100 - fontHeight.
        GameCanvas.screenH = 220;
        GameCanvas.fontHeight = GameCanvas.textFonts[0].getHeight();     // paintScreen's box: "Frame won" in it
        GameCanvas.paintTarget = GameCanvas.backImageGraphics;
        for (int achievement : new int[] {1, 12, 19, 24, 27}) {
            GameLoop.unlockAchievement(achievement);
        }
        for (int frame = 0; frame < 4; frame++) {
            GameLoop.drawAchievementPopups();     // slid in
        }
        GameCanvas.setCurrentLayout(46);
        // Items 12 and 14 of layout 46 end the fourth and the fifth names.
        int fifthBottom = GameHelper.getLayoutY(14) + GameHelper.getItemHeight(14);
        assertEquals("a line below the fourth", GameHelper.getLayoutY(12) + GameHelper.getItemHeight(12)
                + GameHelper.lineHeightOf(GameCanvas.textFonts[0]), fifthBottom);
        assertTrue("ends at " + fifthBottom, fifthBottom <= (GameCanvas.screenH >> 1) - GameCanvas.fontHeight - 10);
    }
}
