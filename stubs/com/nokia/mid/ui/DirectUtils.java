/*
 * Stand-in for the Nokia UI API class of the same name, which no package registry serves. The
 * game calls getDirectGraphics and ignores what it returns, so the MIDP Graphics is handed back.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{
    public static Graphics getDirectGraphics(Graphics g)
    {
        return g;
    }
}
