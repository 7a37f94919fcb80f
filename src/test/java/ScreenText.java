/*
 * Collects the text a menu canvas paints, so tests can check screen wording without a display:
 * of() hands the canvas a fresh instance, and drawString records each string in call order while
 * every other drawing call does nothing.
 */
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A Graphics that keeps every string drawn on it, in order; all else is dropped. */
class ScreenText extends Graphics
{
    private final List<String> strings = new ArrayList<String>();

    static List<String> of(BeachSqueeze60.MenuCanvas canvas)
    {
        ScreenText g = new ScreenText();
        // paint is called directly here, so the list is complete once it returns.
        canvas.paint(g);
        return g.strings;
    }

    public void drawString(String s, int x, int y, int anchor)
    {
        strings.add(s);
    }

    public void drawImage(Image image, int x, int y, int anchor)
    {
    }

    public void setColor(int red, int green, int blue)
    {
    }

    public void setColor(int rgb)
    {
    }

    public void setFont(Font font)
    {
    }

    public void fillRect(int x, int y, int width, int height)
    {
    }

    public void drawRect(int x, int y, int width, int height)
    {
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
    }
}
