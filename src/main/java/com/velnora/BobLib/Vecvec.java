/*
 * A table of string rows; get(row, col) reads one cell.
 */
package com.velnora.BobLib;

import java.util.ArrayList;

public class Vecvec extends ArrayList<Vec>
{
    public String get( int row, int col )
    {
        return( get(row).get(col) );
    }
}
