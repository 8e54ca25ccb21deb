// Stand-in for the random helper of the maker's in-house toolkit.
package toolkit.base.util;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** A random number from min to max, both included. */
    public static int randomInRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
