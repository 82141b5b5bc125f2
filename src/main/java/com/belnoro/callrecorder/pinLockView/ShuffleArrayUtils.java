package com.belnoro.callrecorder.pinLockView;

import java.util.Random;

/**
 * Shuffle array with Random
 */
public class ShuffleArrayUtils {

    /**
     * Perform Shuffle on array
     *
     * @param data integer array
     * @return shuffled integer array
     */
    static int[] shuffle(int[] data) {
        int size = data.length;
        Random random = new Random();
        random.nextInt();
        for (int i = 0; i < size; i++) {
            // Picks from positions i to size-1, so each element is swapped into an unvisited slot;
            // e.g. size 4, i 1 gives 1 to 3.
            int randomPosition = random.nextInt(size - i) + i;
            swap(data, i, randomPosition);
        }
        return data;
    }

    /**
     * Swap array elements value
     *
     * @param data integer array
     * @param i    1st position
     * @param j    2nd position
     */
    private static void swap(int[] data, int i, int j) {
        int temp = data[i];
        data[i] = data[j];
        data[j] = temp;
    }
}
