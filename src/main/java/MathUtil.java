/**
 * Fixed-point math and random numbers. Angles are 4096 to a turn; sin and cos are scaled by 4096.
 * Vectors are int[2] in 14-bit fixed point (1.0 = 16384).
 */
public final class MathUtil {
    static final int ONE = 16384;
    static int[] sines;
    static int seed = (int) System.currentTimeMillis();

    /** Builds the quarter-wave sine table (1025 entries, 0..4096). */
    static void initMath() {
        sines = new int[1025];
        for (int i = 0; i <= 1024; ++i) {
            // Rounds half up. For example, i = 512 (an eighth of a turn) gives 2896.
            sines[i] = (int) Math.floor(Math.sin(i * Math.PI / 2048.0) * 4096.0 + 0.5);
        }
        resetMath();
    }

    /** Seeds the random numbers anew. */
    static void resetMath() {
        seed += (int) System.currentTimeMillis();
    }

    static int abs(int v) {
        return v < 0 ? -v : v;
    }

    static int sin(int angle) {
        if (sines == null) {
            initMath();
        }
        // Folds any angle, negative ones too, into one turn: -1 & 4095 = 4095.
        angle &= 4095;
        if (angle < 1024) {
            return sines[angle];
        }
        if (angle < 2048) {
            // The second quadrant mirrors the first. The index 2048 - angle reaches 1024 only at
            // angle 1024, which is why the table has 1025 entries.
            return sines[2048 - angle];
        }
        if (angle < 3072) {
            return -sines[angle - 2048];
        }
        return -sines[4096 - angle];
    }

    static int cos(int angle) {
        return sin(angle + 1024);
    }

    /** The angle of (dx, dy) in 4096ths of a turn, in [0, 4096). */
    static int atan2(int dy, int dx) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        int lo = 0;
        int hi = 1024;
        long ax = abs(dx);
        long ay = abs(dy);
        // binary search the first octant-free quarter: tan(a) = ay / ax
        while (lo < hi) {
            int mid = (lo + hi) >> 1;
            if ((long) sin(mid) * ax < (long) cos(mid) * ay) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        int a = lo;
        // Mirrors the first-quadrant angle into the quadrant of (dx, dy).
        if (dx < 0) {
            a = 2048 - a;
        }
        if (dy < 0) {
            a = 4096 - a;
        }
        return a & 4095;
    }

    /** The signed difference a - b, wrapped to [-2048, 2048). */
    static int angleDiff(int a, int b) {
        // For example, angleDiff(10, 4090) = 16: the short way across zero, not -4080.
        return ((a - b + 2048) & 4095) - 2048;
    }

    /** Turns current toward target by at most step, the short way round. */
    static int turnToward(int current, int target, int step) {
        int d = angleDiff(target, current);
        if (abs(d) <= step) {
            return target & 4095;
        }
        return (current + (d < 0 ? -step : step)) & 4095;
    }

    /** Moves value toward target by at most step. */
    static int approach(int value, int target, int step) {
        if (value < target) {
            return value + step < target ? value + step : target;
        }
        return value - step > target ? value - step : target;
    }

    static int[] vector(int x, int y) {
        return new int[] {x, y};
    }

    static int[] copyOf(int[] v) {
        return new int[] {v[0], v[1]};
    }

    static void set(int[] v, int x, int y) {
        v[0] = x;
        v[1] = y;
    }

    static void copy(int[] dst, int[] src) {
        dst[0] = src[0];
        dst[1] = src[1];
    }

    static int sqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int r = (int) Math.sqrt(n);
        // The two loops turn whatever the double rounding gave into the exact floor square root.
        while ((long) r * r > n) {
            --r;
        }
        while ((long) (r + 1) * (r + 1) <= n) {
            ++r;
        }
        return r;
    }

    /** The length of v, in the same fixed point as its components. */
    static int length(int[] v) {
        // The squares need a long: a component above 46340, under 3 table pixels in 14-bit fixed
        // point, already overflows an int.
        long sq = (long) v[0] * v[0] + (long) v[1] * v[1];
        long r = (long) Math.sqrt(sq);
        while (r * r > sq) {
            --r;
        }
        while ((r + 1) * (r + 1) <= sq) {
            ++r;
        }
        return (int) r;
    }

    /** Scales v to length 16384 (a zero vector stays zero). */
    static void normalize(int[] v) {
        int len = length(v);
        if (len != 0) {
            // Shifting in a long before dividing keeps the precision. For example, (3, 4)·16384
            // has length 81920 and becomes (9830, 13107).
            v[0] = (int) (((long) v[0] << 14) / len);
            v[1] = (int) (((long) v[1] << 14) / len);
        }
    }

    /** v = v * f >> 14. */
    static void scale(int[] v, int f) {
        v[0] = (int) ((long) v[0] * f >> 14);
        v[1] = (int) ((long) v[1] * f >> 14);
    }

    /** v = v * f >> 14 (f a 14-bit factor). */
    static void multiply(int[] v, int f) {
        scale(v, f);
    }

    /** v = (v << 14) / d (d a 14-bit divisor). */
    static void divide(int[] v, int d) {
        if (d != 0) {
            v[0] = (int) (((long) v[0] << 14) / d);
            v[1] = (int) (((long) v[1] << 14) / d);
        }
    }

    static void add(int[] a, int[] b) {
        a[0] += b[0];
        a[1] += b[1];
    }

    static void subtract(int[] a, int[] b) {
        a[0] -= b[0];
        a[1] -= b[1];
    }

    /** Turns v a quarter turn counter-clockwise, in place. */
    static void perpendicular(int[] v) {
        int x = v[0];
        v[0] = -v[1];
        v[1] = x;
    }

    /** Turns v by angle (4096ths), counter-clockwise, in place. */
    static void rotate(int[] v, int angle) {
        int s = sin(angle);
        int c = cos(angle);
        int x = v[0];
        int y = v[1];
        // sin and cos are scaled by 4096, so the shift is 12, not 14.
        v[0] = (int) (((long) x * c - (long) y * s) >> 12);
        v[1] = (int) (((long) x * s + (long) y * c) >> 12);
    }

    /** The dot product of a and b, >> 14. */
    static int vecDot(int[] a, int[] b) {
        return (int) (((long) a[0] * b[0] + (long) a[1] * b[1]) >> 14);
    }

    /** Any int. */
    static int random() {
        // The int overflow wraps, as the generator needs. The xor folds the high bits into the
        // weak low bits.
        seed = seed * 1103515245 + 12345;
        return seed ^ (seed >>> 16);
    }

    /** An int in [0, n). */
    static int randomInt(int n) {
        // n <= 0 gives 0, so random(a, b) with b <= a returns a.
        if (n <= 0) {
            return 0;
        }
        // Clearing the sign bit keeps the remainder in [0, n).
        return (random() & 0x7fffffff) % n;
    }

    /** An int in [a, b). */
    static int random(int a, int b) {
        return a + randomInt(b - a);
    }
}
