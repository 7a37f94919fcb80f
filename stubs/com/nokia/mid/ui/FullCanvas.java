/*
 * Stand-in for the Nokia UI API class of the same name, which no package registry serves. Only
 * what BeachSqueeze60 uses is here: a Canvas that takes the whole screen, and the key codes of
 * the left and right soft keys, which the MIDP host already sends to keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
