/*
 * String list that adds pop, which removes and returns the last element; on an empty Vec it throws
 * IndexOutOfBoundsException.
 */
package com.velnora.BobLib;

import java.util.ArrayList;

public class Vec extends ArrayList<String>
{
    public Vec()
    {
        super();
    }

    public Vec(int initialSize)
    {
        super(initialSize);
    }

    public String pop()
    {
        int last = this.size()-1;
        String s = get(last);
        remove( last );
        return( s );
    }
}
