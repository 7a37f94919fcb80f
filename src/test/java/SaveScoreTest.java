/*
 * Checks saving a score locally, with all three tests sharing one game that is started in
 * @BeforeClass with levels up to index 3 unlocked. Each test clears level index 3, then overwrites
 * the in-memory top five with names A to E and with scores set around the total, so the outcome is
 * fixed. A total that ties a row goes below it, a total that beats none returns to the menu, and
 * Cancel leaves the table alone.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** J9 save score locally. Each test plays level 4 from the main menu and ends there. */
public class SaveScoreTest
{
    static BeachSqueeze60 game;

    @BeforeClass
    public static void start() throws Exception
    {
        game = Phone.startAtMenu();
        game.scores.unlockedLevel = 3;
    }

    private static int clearLevel() throws Exception
    {
        // Each test can start from the main menu because every test ends there.
        Phone.startLevel(game, 3);
        Phone.clearLevel3(game);
        return game.gameCanvas.totalScore;
    }

    private static void table(int scores[])
    {
        for(int i = 0; i < 5; i++)
        {
            game.scores.topScores[i] = scores[i];
            game.scores.topNames[i] = "ABCDE".substring(i, i + 1);
        }
    }

    private static TextField field(int i)
    {
        return (TextField)game.scoreEntry.get(i);
    }

    @Test
    public void noWithATopFiveTotalInsertsItBelowATie() throws Exception
    {
        int total = clearLevel();
        // The total ties the second row, so it should land third, moving 5 down and dropping 1.
        table(new int[] {total + 10, total, total - 10, 5, 1});
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(23, game.menuCanvas.state);
        // The right soft key on the prompt still opens the entry form here, because this total
        // makes the top five; the second test shows the same key going to the menu when the total
        // does not.
        Phone.key(Phone.RIGHT_SOFT);
        assertSame(game.scoreEntry, Phone.current());
        assertFalse(game.scoreEntry.submitted);

        // An empty name is refused: OK leaves the form shown and the table untouched.
        field(0).setString("");
        Phone.command("OK");
        assertSame(game.scoreEntry, Phone.current());
        assertEquals(1, game.scores.topScores[4]);

        field(0).setString("Ann Lee");
        field(1).setString("ann@example.org");
        field(2).setString("Peru");
        Phone.command("OK");
        assertSame(game.menuCanvas, Phone.current());
        assertEquals(2, game.menuCanvas.state);
        int scores[] = {total + 10, total, total, total - 10, 5};
        String names[] = {"A", "B", "Ann Lee", "C", "D"};
        assertArrayEquals(scores, game.scores.topScores);
        assertArrayEquals(names, game.scores.topNames);
        assertEquals("Ann Lee::ann@example.org::Peru::", game.scores.playerInfo);
        // A new ScoreStore reads the record back, showing that OK saved it.
        ScoreStore saved = new ScoreStore();
        assertArrayEquals(scores, saved.topScores);
        assertArrayEquals(names, saved.topNames);
        assertEquals("Ann Lee::ann@example.org::Peru::", saved.playerInfo);
    }

    @Test
    public void lastLevelLeadsToThePromptAndATotalBeatingNoneGoesToTheMenu() throws Exception
    {
        int total = clearLevel();
        table(new int[] {total, total, total, total, total});
        // On level 30 the complete screen offers no Next Level; FIRE opens the prompt.
        game.menuCanvas.levelIndex = 29;
        Phone.action(Canvas.FIRE);
        assertEquals(23, game.menuCanvas.state);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(2, game.menuCanvas.state);
        assertSame(game.menuCanvas, Phone.current());
    }

    @Test
    public void cancelOnTheEntryFormGoesToTheMenu() throws Exception
    {
        clearLevel();
        // An all-zero table would take any positive total, so a first row still at 0 shows that
        // Cancel stored nothing.
        table(new int[] {0, 0, 0, 0, 0});
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.LEFT_SOFT);
        assertSame(game.scoreEntry, Phone.current());
        Phone.command("Cancel");
        assertSame(game.menuCanvas, Phone.current());
        assertEquals(2, game.menuCanvas.state);
        assertEquals(0, game.scores.topScores[0]);
    }
}
