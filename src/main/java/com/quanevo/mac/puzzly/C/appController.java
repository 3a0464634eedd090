/*
 * Holds the puzzle helpers: one cuts a picture into a diff by diff grid of tiles, and two parity
 * tests decide whether a shuffled tile order can reach the sorted goal. The tests take the tile
 * numbers listed by grid position and treat the highest number as the blank.
 */
package com.quanevo.mac.puzzly.C;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class appController{

    /**
     * Returns tiles in row-major order. For a 300 by 300 picture and diff 3, tile 4 (i 1, j 1)
     * starts at (100,100) and is 100 by 100. Offsets use integer division, so spare pixels at the
     * right and bottom edges are dropped.
     */
    public Bitmap[] splitBitmap (Bitmap picture, int diff){

        picture = Bitmap.createScaledBitmap(picture, picture.getWidth(), picture.getHeight(), true);
        Bitmap [] imgs = new Bitmap [diff*diff];
        // k reaches diff*diff-1, which fits a byte only while diff is 11 or less.
        byte k = 0;

        for (byte i = 0; i < diff; i++) {
            for (byte j = 0; j < diff; j++) {
                imgs[k] = Bitmap.createBitmap(picture,picture.getWidth()*j/diff, picture.getHeight()*i/diff,
                        picture.getWidth()/diff,picture.getHeight()/diff);
                k++;
            }
        }
        return imgs;
    }

    public boolean isSolvable(ArrayList<Integer> c) {

        int blankNumber = c.size() - 1;
        int blankPosition = 0;
        int counter = 0;

        // The empty-bodied loop just leaves blankPosition at the blank's index.
        for (blankPosition = 0; blankPosition < c.size() && !c.get(blankPosition).equals(blankNumber); blankPosition++);
        // The blank is removed for now so pairs are counted over the tiles alone; the add below
        // puts it back at the same index, leaving c as it was.
        c.remove(blankPosition);

        for (int i = 0; i < c.size(); i++) {
            for (int j = i + 1; j < c.size(); j++) {
                // Counts pairs where the later tile is larger. For a 3 by 3 grid the eight tiles
                // form 28 pairs, an even number, so this count has the same parity as the count of
                // descending pairs. Example: the order 1,0,2,3,4,5,6,7 gives 27, which is odd, so
                // the result is false.
                if (c.get(j) > c.get(i))
                    counter++;
            }
        }

        c.add(blankPosition, blankNumber);
        return counter % 2 != 1;
    }

    /**
     * Treats the highest number, puzzle.size()-1, as the blank. Row numbers start at 1, because row
     * is incremented when i is 0.
     */
    public boolean isItSolvable(ArrayList<Integer> puzzle){

        boolean isSolvable;
        int numberOfInversions = 0;
        // Assumes a square list: size 9 gives 3.
        int sizeOfGrid = (int) Math.sqrt(puzzle.size());
        int rowOfBlank = 0;
        int row= 0;

        for(int i = 0 ; i < puzzle.size(); i++){
            if(i % sizeOfGrid == 0){ // advance to next row
                row++;
            }

            if(puzzle.get(i) == puzzle.size() - 1) { // the blank space
                rowOfBlank = row;
                continue;
            }


            for(int j = i+1 ; j<puzzle.size(); j++){

                if((puzzle.get(i)> puzzle.get(j)) && (puzzle.get(j) != puzzle.size() - 1)){
                    numberOfInversions++;
                }
            }
        }

        // Example on a 2 by 2 grid: 0,1,2,3 puts the blank (3) in row 2 with no inversions, so the
        // even-row branch returns true.
        if((sizeOfGrid %2 ==0)) // even grid
        {
            if(rowOfBlank %2 ==0) // blank on even row
            {
                isSolvable = numberOfInversions %2 == 0;
            } else { // blank on odd row
                isSolvable = numberOfInversions % 2 != 0;
            }
        }else { // the grid is odd
            isSolvable = numberOfInversions % 2 == 0;
        }

        return isSolvable;

    }

}
