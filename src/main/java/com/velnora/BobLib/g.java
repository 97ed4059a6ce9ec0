package com.velnora.BobLib;

/**
 * The short name the app's files use for Globals: every static member and nested type of Globals
 * is reached through it (g.ctx, g.DLog, g.AppMode, g.AppInfo...).
 */
public class g extends Globals
{
}
