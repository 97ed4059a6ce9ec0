package com.parse;

import java.util.List;

/** Stand-in for the Parse SDK (see Parse): receives the objects a query found. */
public abstract class FindCallback {
    public abstract void done(List<ParseObject> objects, ParseException e);
}
