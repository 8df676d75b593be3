/*
 * Draws count random ints from the shared generator, each in min..max inclusive, and sorts them
 * ascending; the descending variant sorts the same way and then reverses the array in place.
 */
package com.ma.flashsdk.scale;

import java.util.Arrays;
import java.util.Random;

/**
 * Random readouts for the scale: count values between min and max (both included), in rising or
 * falling order.
 */
public class GenerateRandomIntArray {

    private static Random sRandom = new Random();

    /**
     * The generator the next calls draw from.
     */
    public static void setRandom(Random random) {
        sRandom = random;
    }

    /**
     * count values in [min, max], smallest first.
     */
    public static int[] generateSorted(int count, int min, int max) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // nextInt(max - min + 1) yields 0..max-min, so min 3 and max 5 give 3, 4 or 5; a max
            // below min makes nextInt throw.
            values[i] = min + sRandom.nextInt(max - min + 1);
        }
        Arrays.sort(values);
        return values;
    }

    /**
     * count values in [min, max], largest first.
     */
    public static int[] generateReverseSorted(int count, int min, int max) {
        int[] values = generateSorted(count, min, max);
        // Swaps count/2 mirrored pairs: for count 5 that is indexes 0↔4 and 1↔3 while the middle
        // stays; a count of 0 or 1 swaps nothing.
        for (int i = 0; i < count / 2; i++) {
            int swap = values[i];
            values[i] = values[count - 1 - i];
            values[count - 1 - i] = swap;
        }
        return values;
    }
}
