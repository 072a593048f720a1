/*
 * JUnit checks of MathUtil's fixed-point angles, vectors and random ranges, run after the class
 * builds MathUtil's state once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MathUtilTest {
    @BeforeClass
    public static void init() {
        MathUtil.initMath();
    }

    @Test
    public void quarterTurnIs1024AndItsSineIsOne() {
        // A full turn is 4096 units, so 1024 is a quarter turn, and 4096 stands for a sine of one.
        assertEquals(4096, MathUtil.sin(1024));
        assertEquals(0, MathUtil.cos(1024));
        assertEquals(1024, MathUtil.atan2(16384, 0));
        assertEquals(2048, MathUtil.atan2(0, -5));
        // Angles wrap into 0..4095, so down and right (-100, 100) gives 3072 + 512 rather than a
        // negative angle.
        assertEquals(3072 + 512, MathUtil.atan2(-100, 100));
    }

    @Test
    public void normalizedVectorHasLength16384AndRotationKeepsIt() {
        int[] v = MathUtil.vector(300000, -400000);
        MathUtil.normalize(v);
        assertTrue(Math.abs(MathUtil.length(v) - 16384) <= 2);
        int[] r = MathUtil.copyOf(v);
        MathUtil.rotate(r, 700);
        assertTrue(Math.abs(MathUtil.length(r) - 16384) <= 16);
        assertTrue(Math.abs(MathUtil.angleDiff(MathUtil.atan2(r[1], r[0]), MathUtil.atan2(v[1], v[0]) + 700)) <= 2);
    }

    @Test
    public void angleStepsGoTheShortWayRound() {
        // The first angle minus the second, taken the short way: 4050 - 50 = 4000, less a full
        // turn of 4096, gives -96.
        assertEquals(-96, MathUtil.angleDiff(4050, 50));
        // The short way from 0 to 4000 is -96, so a step of 20 turns to -20, wrapped to 4076.
        assertEquals(4076, MathUtil.turnToward(0, 4000, 20));
        assertEquals(10, MathUtil.approach(0, 10, 25));
    }

    @Test
    public void randomRangesStayInBounds() {
        for (int i = 0; i < 2000; ++i) {
            int r = MathUtil.random(3, 9);
            // The upper bound is exclusive.
            assertTrue(r >= 3 && r < 9);
            int n = MathUtil.randomInt(2);
            assertTrue(n == 0 || n == 1);
        }
    }
}
