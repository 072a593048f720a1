import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Training drills (playMode 4): the drill's rack and rule row as state 500 sets them up (initDrillRules, startGame ->
 * GameLoop.setupDemo), one shot struck and run to rest, then judged as state 550 does (evaluateShotRules -> GC9 rule case 18
 * -> runDrillRuleStep). Flag 8 passes the drill, 0x10 fails it with refereeMessageId (GameLoop.updateDrillResult reads both).
 */
public class DrillTest {

    @BeforeClass
    public static void headlessFonts() throws Exception {
        RulesTest.headlessFonts();
    }

    /** Drill menu 180 -> match loader 370 -> state 500's set-up. */
    private static void rack(int drill) throws Exception {
        new GameDataTest().resetState();
        GameCanvas.playMode = 4;
        GameCanvas.currentDrill = drill;
        // Eight drills a set: drills 0 to 7 are set 0 and drill 8 is set 1; the 32 drills run sets
        // 0 to 3.
        GameCanvas.drillSet = drill / 8;
        GameDataTest.loadMatch();
        // The rule row is set up before startGame, in the order state 500 uses.
        GameCanvas.initDrillRules();
        GameDataTest.startGame();
    }

    /** 520 aims, 530 sets the power, 550 strikes, runs the balls to rest and judges the shot. */
    private static void shoot(int dx, int dy, int power) {
        GameCanvas.prepareShot();
        MathUtil.set(GameCanvas.aimDirection, dx, dy);
        GameCanvas.shotPower = power;
        GameCanvas.launchShot(GameCanvas.cueBall, false, GameCanvas.shotKind);
        Unit.resetMotion();
        // stepBallMotion returns true once every ball is at rest; the cap turns a shot that never
        // stops into a failure rather than a hang.
        for (int steps = 0; !GameHelper.stepBallMotion(); steps++) {
            assertTrue("balls stop", steps < 5000);
        }
        GameCanvas.evaluateShotRules();
    }

    @Test
    public void goalCheckPassesTheRightShotAndFailsTheWrongOne() throws Exception {
        // drill 0: pot the 1 into the top left pocket; the drill's own demonstration shot does it
        rack(0);
        assertEquals("drill rules (rule state 0 -> case 18)", 5, GameCanvas.gamePhase);
        // Path points 0 and 1 are the demonstration's aim and point 5 is its power.
        shoot(GameHelper.getPathPoint(0), GameHelper.getPathPoint(1), GameHelper.getPathPoint(5));
        Unit one = GameCanvas.tableBalls[1];
        assertTrue(one.pocketed);
        assertSame(GameCanvas.pocketUnits[0], one.contact);
        // The 0x18 mask keeps only the pass and fail bits; exactly 8 means passed and not failed.
        assertEquals("passed: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 8, GameCanvas.shotResultFlags & 0x18);

        // drill 5: hit the 1 first without touching the 2; the cue ball sent straight at the 2
        rack(5);
        Unit cue = GameCanvas.cueBall, two = GameCanvas.tableBalls[2];
        // Aimed along the cue-to-2 vector at power 7000; full power is 16384.
        shoot(two.x - cue.x, two.y - cue.y, 7000);
        assertEquals("failed: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 0x10, GameCanvas.shotResultFlags & 0x18);
        assertEquals("a ball the drill forbids was touched", 633, GameCanvas.refereeMessageId);
    }

    @Test
    public void everyDrillsDemonstrationPasses() throws Exception {
        // the demonstration as the game plays it (GameLoop.startDemo, then GameFlow.startNextPlay after 810), a frame
        // of updateState() at a time: 520 turns the aim to the drill's row (updateDemoRotation), 620 and 530 set its spin and
        // power (updateDemoShot, chargeShot), 550 runs and judges the shot, 560 takes the next row from where the balls
        // stopped (updateDrillResult -> GameFlow.updateDemo); the game's frame time and clock, no key pressed
        for (int drill = 0; drill < 32; drill++) {
            rack(drill);
            GameFlow.clearMessages();
            GameCanvas.popupTimeLeft = -1;
            GameCanvas.demoPlaying = true;
            GameCanvas.frameDelta = 40;
            GameCanvas.keysJustReleased = 0;
            GameCanvas.vibrationOn = false;                             // no display to shake after a hard stroke (540)
            GameFlow.startNextPlay();
            // Runs until state 560 holds a verdict bit; 60000 frames at 40 ms is 2400 s of game
            // time before the test gives up.
            for (int frames = 0; GameCanvas.currentScreen != 560 || (GameCanvas.shotResultFlags & 0x18) == 0; frames++) {
                assertTrue("drill " + drill + " gets a verdict", frames < 60000);
                // The clock moves by one frame time before each update, as the game loop would
                // move it.
                GameCanvas.lastTick += GameCanvas.frameDelta;
                GameDataTest.update();
            }
            assertEquals("drill " + drill + " passed (message " + GameCanvas.refereeMessageId + ")", 8, GameCanvas.shotResultFlags & 0x18);
        }
    }

    @Test
    public void targetShotPotsTheThreeAndTheNineWithOneShot() throws Exception {
        // challenge "Target shot" and tutorial step 2 (playMode 5, currentTutorial 1, /table page 7): a half-power shot at the 3
        new GameDataTest().resetState();
        GameCanvas.playMode = 5;
        GameCanvas.currentTutorial = 1;
        GameDataTest.loadMatch();
        GameCanvas.initDrillRules();
        GameDataTest.startGame();
        Unit cue = GameCanvas.cueBall, three = GameCanvas.tableBalls[3];
        // 8192 is half of the full 16384.
        shoot(three.x - cue.x, three.y - cue.y, 8192);
        assertTrue("the 3 and the 9 dropped", three.pocketed && GameCanvas.tableBalls[9].pocketed);
        assertEquals("passed: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 8, GameCanvas.shotResultFlags & 0x18);
    }

    // issue 44
    @Test
    public void theFifthFailOffersTheDemoAfterAnEarlierDialog() throws Exception {
        CareerTest.fontsTextAndStore();                                 // an offscreen display for the dialog
        rack(8);                                                        // Position drills > Stop shot
        GameCanvas.backImageGraphics = new J2SEMutableImage(180, 160).getGraphics();
        // The dialog is shown (state 60) before the fail, so the fail arrives with an earlier
        // dialog already in use.
        GameFlow.openDialog(617, 618, 500, 8);                          // an earlier Yes/No dialog: 380 shows it (60)
        GameCanvas.lastTick += 40;
        GameDataTest.update();
        assertEquals(60, GameCanvas.currentScreen);
        // 5 << 2 | 1 = 21. Row 1 is drill 8's set (8 / 8).
        GameCanvas.drillStates[1][0] = 5 << 2 | 1;                        // the fifth fail, its popup closed
        GameCanvas.popupClosed = true;
        GameCanvas.demoPlaying = false;                                    // the player's own attempt, not a demonstration
        GameCanvas.shotResultFlags = 0x10;
        GameLoop.updateDrillResult();
        assertEquals("the demo offer (380), not a new attempt (500)", 380, GameCanvas.currentScreen);
    }
}
