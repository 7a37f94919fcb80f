/*
 * Checks main menu wrapping, the Instructions and About screens, the sound toggle and the Top
 * Score screen on one game shared by every test and started once in @BeforeClass. Because the menu
 * state carries over between tests, each relies on Phone.choose moving down from wherever the
 * selection was left, and the sound test flips the label twice so it reads Sound ON again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** J2 main menu and info screens, J3 sound toggle, J4 top score. */
public class MainMenuTest
{
    static BeachSqueeze60 game;

    @BeforeClass
    public static void start() throws Exception
    {
        game = Phone.startAtMenu();
    }

    @Test
    public void menuWrapsAndInfoScreensReturnOnFire() throws Exception
    {
        // Steps down until the first item is selected, at most seven presses, so the check starts
        // from a known item whatever an earlier test left.
        for(int i = 0; i < 7 && game.menuCanvas.selected != 0; i++)
            Phone.action(Canvas.DOWN);
        // Up from the first item wraps to the last, Exit, and down from there wraps back to the
        // first.
        Phone.action(Canvas.UP);
        assertEquals("Exit", game.menuCanvas.mainItems[game.menuCanvas.selected]);
        Phone.action(Canvas.DOWN);
        assertEquals(0, game.menuCanvas.selected);

        Phone.choose(game, "Instructions");
        assertEquals(11, game.menuCanvas.state);
        assertTrue(ScreenText.of(game.menuCanvas).contains("Make Space for yourself"));
        Phone.action(Canvas.FIRE);
        assertEquals(2, game.menuCanvas.state);

        Phone.choose(game, "About Palmgames");
        assertEquals(15, game.menuCanvas.state);
        assertTrue(ScreenText.of(game.menuCanvas).contains("Get Hooked!"));
        Phone.action(Canvas.FIRE);
        assertEquals(2, game.menuCanvas.state);
    }

    @Test
    public void soundLabelFlipsBothWays() throws Exception
    {
        Phone.choose(game, "Sound ON");
        assertEquals(2, game.menuCanvas.state);
        assertEquals("Sound OFF", game.menuCanvas.mainItems[2]);
        Phone.choose(game, "Sound OFF");
        assertEquals("Sound ON", game.menuCanvas.mainItems[2]);
    }

    @Test
    public void topScoreShowsTheStoredFive() throws Exception
    {
        // The table is changed in memory only; the screen shows these values without any save.
        for(int i = 0; i < 5; i++)
        {
            game.scores.topNames[i] = "player" + i;
            game.scores.topScores[i] = 500 - i * 100;
        }
        Phone.choose(game, "Top Score");
        assertEquals(13, game.menuCanvas.state);
        String text = ScreenText.of(game.menuCanvas).toString();
        for(int i = 0; i < 5; i++)
        {
            assertTrue(text, text.contains("player" + i));
            assertTrue(text, text.contains(String.valueOf(500 - i * 100)));
        }
        Phone.action(Canvas.FIRE);
        assertEquals(2, game.menuCanvas.state);
    }
}
