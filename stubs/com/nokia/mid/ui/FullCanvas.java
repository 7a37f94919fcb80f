/*
 * Stand-in for the Nokia UI API class of the same name, which no package registry serves. Only
 * what BeachSqueeze60 uses is here: a Canvas that takes the whole screen. The soft keys reach
 * keyPressed as -6 (left) and -7 (right), as the MIDP host already sends them.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
