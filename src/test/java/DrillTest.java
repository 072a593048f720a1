import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Training drills (aiLevel 4): the drill's rack and rule row as state 500 sets them up (resetLevelState, startGame ->
 * GameLoop.setupDemo), one shot struck and run to rest, then judged as state 550 does (floodFill -> GC9 rule case 18
 * -> validateMove). Flag 8 passes the drill, 0x10 fails it with dialogCode (GameLoop.handleLevelKeys reads both).
 */
public class DrillTest {

    @BeforeClass
    public static void headlessFonts() throws Exception {
        RulesTest.headlessFonts();
    }

    /** Drill menu 180 -> match loader 370 -> state 500's set-up. */
    private static void rack(int drill) throws Exception {
        new GameDataTest().resetState();
        GameCanvas.aiLevel = 4;
        GameCanvas.fleetSize = drill;
        GameCanvas.menuColumns = drill / 8;
        GameDataTest.loadMatch();
        GameCanvas.resetLevelState();
        GameDataTest.startGame();
    }

    /** 520 aims, 530 sets the power, 550 strikes, runs the balls to rest and judges the shot. */
    private static void shoot(int dx, int dy, int power) {
        GameCanvas.prepareShot();
        MathUtil.set(GameCanvas.bestTimes, dx, dy);
        GameCanvas.maxCameraScale = power;
        GameCanvas.setUnitMotion(GameCanvas.player, false, GameCanvas.playerCount);
        Unit.resetMotion();
        for (int steps = 0; !GameHelper.clipObjects(); steps++) {
            assertTrue("balls stop", steps < 5000);
        }
        GameCanvas.floodFill();
    }

    @Test
    public void goalCheckPassesTheRightShotAndFailsTheWrongOne() throws Exception {
        // drill 0: pot the 1 into the top left pocket; the drill's own demonstration shot does it
        rack(0);
        assertEquals("drill rules (rule state 0 -> case 18)", 5, GameCanvas.gamePhase);
        shoot(GameHelper.getPathPoint(0), GameHelper.getPathPoint(1), GameHelper.getPathPoint(5));
        Unit one = GameCanvas.buttons[1];
        assertTrue(one.pocketed);
        assertSame(GameCanvas.cacheB[0], one.contact);
        assertEquals("passed: flags " + Integer.toHexString(GameCanvas.flagBits), 8, GameCanvas.flagBits & 0x18);

        // drill 5: hit the 1 first without touching the 2; the cue ball sent straight at the 2
        rack(5);
        Unit cue = GameCanvas.player, two = GameCanvas.buttons[2];
        shoot(two.x - cue.x, two.y - cue.y, 7000);
        assertEquals("failed: flags " + Integer.toHexString(GameCanvas.flagBits), 0x10, GameCanvas.flagBits & 0x18);
        assertEquals("a ball the drill forbids was touched", 633, GameCanvas.dialogCode);
    }

    @Test
    public void demonstrationsOfTheMasseDrillsPass() throws Exception {
        // drills 28 and 29 (GameFlow.drawGameplay gives their demonstration the masse type): the demo's shot, as
        // GameLoop.updateDemoRotation aims it and chargeShot powers it; 28's 2 stands in the way of the 1
        for (int drill = 28; drill <= 29; drill++) {
            rack(drill);
            GameCanvas.demoFrame = 0;
            shoot(GameHelper.getPathPoint(0), GameHelper.getPathPoint(1), GameHelper.getPathPoint(5));
            assertEquals("drill " + drill + " passed: flags " + Integer.toHexString(GameCanvas.flagBits), 8, GameCanvas.flagBits & 0x18);
        }
    }

    @Test
    public void targetShotPotsTheThreeAndTheNineWithOneShot() throws Exception {
        // challenge "Target shot" and tutorial step 2 (aiLevel 5, gridPhase 1, /table page 7): a half-power shot at the 3
        new GameDataTest().resetState();
        GameCanvas.aiLevel = 5;
        GameCanvas.gridPhase = 1;
        GameDataTest.loadMatch();
        GameCanvas.resetLevelState();
        GameDataTest.startGame();
        Unit cue = GameCanvas.player, three = GameCanvas.buttons[3];
        shoot(three.x - cue.x, three.y - cue.y, 8192);
        assertTrue("the 3 and the 9 dropped", three.pocketed && GameCanvas.buttons[9].pocketed);
        assertEquals("passed: flags " + Integer.toHexString(GameCanvas.flagBits), 8, GameCanvas.flagBits & 0x18);
    }
}
