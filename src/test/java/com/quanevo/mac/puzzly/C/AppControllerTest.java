/*
 * Checks three behaviours of appController. isItSolvable treats the highest number as the blank on
 * a 4x4 board. isSolvable judges a 3x3 board without reordering the list it is given. splitBitmap
 * cuts a picture into n*n equal tiles in row-major order.
 */
package com.quanevo.mac.puzzly.C;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    private final appController controller = new appController();

    /**
     * Copies into a modifiable ArrayList, so the test at 38 can compare the very list it passed
     * in.
     */
    private static ArrayList<Integer> board(Integer... tiles) {
        return new ArrayList<>(Arrays.asList(tiles));
    }

    @Test
    public void isItSolvableTakesTheHighestNumberAsTheBlankOnFourByFour() {
        // Two moves from goal: the blank (15) moved up, then left.
        assertTrue(controller.isItSolvable(board(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 15, 10, 12, 13, 14, 11)));
        // One move from goal (blank moved left), with tiles 0 and 1 swapped.
        assertFalse(controller.isItSolvable(board(1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 14)));
    }

    @Test
    public void isSolvableOnThreeByThreeLeavesTheBoardAsItWas() {
        ArrayList<Integer> oneMoveFromGoal = board(0, 1, 2, 3, 4, 5, 6, 8, 7);
        assertTrue(controller.isSolvable(oneMoveFromGoal));
        // Comparing with a fresh copy proves isSolvable left the caller's list in its original
        // order.
        assertEquals(board(0, 1, 2, 3, 4, 5, 6, 8, 7), oneMoveFromGoal);
        // Swapping 0 and 1 adds one inversion to a solvable board, which flips its parity.
        assertFalse(controller.isSolvable(board(1, 0, 2, 3, 4, 5, 6, 8, 7)));
    }

    @Test
    public void splitBitmapCutsTilesRowByRow() {
        Bitmap picture = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                // Red holds x and green holds y, so every pixel differs and a tile's corner shows
                // where it was cut from; pixel (4, 2) is 0xff040200.
                picture.setPixel(x, y, 0xff000000 | (x << 16) | (y << 8));
            }
        }
        Bitmap[] tiles = controller.splitBitmap(picture, 3);
        assertEquals(9, tiles.length);
        for (int i = 0; i < 9; i++) {
            // A 6-pixel picture split 3 ways gives tiles 2 pixels wide.
            assertEquals(2, tiles[i].getWidth());
            // Tile i sits at row i / 3, column i % 3.
            assertEquals(picture.getPixel(i % 3 * 2, i / 3 * 2), tiles[i].getPixel(0, 0));
        }
    }
}
