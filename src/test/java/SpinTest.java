import static org.junit.Assert.*;

import java.lang.reflect.Method;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Spin (issue 8): the aiming state 520 opens the spin screen 620 (left soft key), whose arrow keys store the spin
 * with addSpin; fire returns to aiming and state 550 shoots with launchShot. The spin must survive the return and
 * send the cue ball elsewhere after it strikes a ball than the same shot without spin.
 */
public class SpinTest {

    @BeforeClass
    public static void headlessFonts() throws Exception {
        GameDataTest.headlessFonts();
    }

    private static void call(String name) throws Exception {
        // updateState is not public, so it is reached by reflection; invoke(null) works only while
        // it stays static and takes no arguments.
        Method m = GameCanvas.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(null);
    }

    /** One frame of the match states with the key bits as GameHelper.updateInputState leaves them. */
    private static void frame(int tapped, int pressed) throws Exception {
        GameCanvas.keysJustReleased = tapped;
        GameCanvas.keysPressed = pressed;
        GameCanvas.heldKeys = pressed;
        call("updateState");
    }

    /**
     * The table racked from /table as a match does, only the cue ball and ball 1 left on it, ball 1 straight up the
     * table in front of it; aims (520), presses the keys given in 620, returns, shoots softly (550) and lets
     * the balls roll out with stepBallMotion as the game steps them. Returns where the cue ball comes to rest.
     */
    private static int[] shoot(int spinKey, int presses) throws Exception {
        new GameDataTest().resetState();
        GameDataTest.loadMatch();
        // The same seed before each rack keeps the three shots comparable, so only the spin
        // differs between them.
        MathUtil.seed = 6;
        GameDataTest.startGame();
        // Balls 2 to 15 are taken off the table, so ball 1 is the only ball the cue ball can
        // strike.
        for (int n = 2; n < 16; n++) {
            GameCanvas.tableBalls[n].pocketed = GameCanvas.tableBalls[n].inactive = true;
        }
        Unit cue = GameCanvas.cueBall;
        Unit ball = GameCanvas.tableBalls[1];
        // Positions are fixed point with 14 fraction bits: 58 << 14 = 950272. The same x puts ball
        // 1 straight ahead, 47 units up the table.
        cue.setPosition(58 << 14, -147 << 14);
        ball.setPosition(58 << 14, -100 << 14);
        // No pushed screen or popup may be showing, or the soft key would not reach 520.
        GameCanvas.screenStackDepth = 0;
        GameCanvas.popupTimeLeft = -1;
        GameCanvas.messageCount = 0;                      // no message waiting for a key
        GameCanvas.currentScreen = 520;
        GameCanvas.prepareShot();                       // 520's entry: no spin, aimed straight up the table
        GameCanvas.eventType = 30;
        frame(0x8000, 0);                               // left soft key: the spin screen
        assertEquals(620, GameCanvas.currentScreen);
        for (int i = 0; i < presses; i++) {
            // Each frame with the arrow held counts as one press.
            frame(0, spinKey);
        }
        frame(0x4000, 0);                               // fire: back to aiming with the spin kept
        assertEquals(520, GameCanvas.currentScreen);
        // Full power is therefore 16384.
        GameCanvas.shotPower = 4096;               // 530: a quarter of the power
        GameCanvas.launchShot(cue, false, GameCanvas.shotKind);    // 550's entry
        Unit.resetMotion();
        int steps = 0;
        while (!GameHelper.stepBallMotion()) {
            // The cap turns balls that never stop into a failure instead of a hang.
            assertTrue("balls stop", ++steps < 2000);
        }
        // Only a shot that strikes ball 1 first makes the three resting places comparable.
        assertSame(ball, Unit.firstContact);
        assertFalse(cue.pocketed);
        return new int[] {cue.x, cue.y};
    }

    @Test
    public void spinChangesWhereTheCueBallGoesAfterContact() throws Exception {
        int[] plain = shoot(0, 0);
        int[] draw = shoot(0x800, 10);                  // down arrow: back spin, the full offset
        int[] follow = shoot(0x400, 10);                // up arrow: top spin
        int contact = -107 << 14;                       // the cue ball's centre where it meets ball 1
        // Tolerances are in table units: 6 << 14 for no spin, and 15 << 14 = 245760 beyond contact
        // for draw and follow, so draw must end below y = -122.
        assertEquals("no spin: it stops near the contact", contact, plain[1], 6 << 14);
        assertTrue("draw: it comes back down the table " + draw[1], draw[1] < contact - (15 << 14));
        assertTrue("follow: it rolls on up the table " + follow[1], follow[1] > contact + (15 << 14));
        assertEquals(58 << 14, plain[0], 1 << 14);
    }
}
