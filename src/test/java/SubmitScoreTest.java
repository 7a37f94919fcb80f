/*
 * Clears level 3, fills the score entry form and submits it through the phone's HTTP proxy
 * setting. The first send goes to a closed port, so the failure screen and its Try Again command
 * can be checked. The proxy then moves to a running local score server, and the retry must record
 * exactly one entry and return to the menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** J11 submit score online, to the stand-in score server. */
public class SubmitScoreTest
{
    @Test
    public void failedSubmissionOffersTryAgainWhichSendsTheScore() throws Exception
    {
        final BeachSqueeze60 game = Phone.startAtMenu();
        ScoreServer server = new ScoreServer(0);
        try
        {
            game.scores.unlockedLevel = 3;
            Phone.startLevel(game, 3);
            Phone.clearLevel3(game);
            Phone.key(Phone.RIGHT_SOFT);
            Phone.key(Phone.LEFT_SOFT);
            assertSame(game.scoreEntry, Phone.current());
            assertTrue(game.scoreEntry.submitted);
            ((TextField)game.scoreEntry.get(0)).setString("Ann Lee");
            ((TextField)game.scoreEntry.get(1)).setString("ann@example.org");
            ((TextField)game.scoreEntry.get(2)).setString("Peru");
            Phone.command("OK");
            assertSame(game.submitForm, Phone.current());

            // A closed port makes the request fail, which leads to the Connection Failed screen.
            Phone.proxy(Phone.closedPort());
            Phone.command("OK");
            assertEquals("Submiting your score please wait...", text(game, game.submitForm.size() - 1));
            Phone.waitFor("the failure", new Phone.Condition()
            {
                public boolean holds()
                {
                    // The form changes only after the request ends, so this polls until the
                    // progress text is replaced by the single failure message.
                    return game.submitForm.size() == 1 && text(game, 0).equals("Connection Failed\n");
                }
            });
            assertTrue(Phone.labels().contains("Try Again"));
            assertFalse(Phone.labels().contains("OK"));

            Phone.proxy(server.port());
            Phone.command("Try Again");
            Phone.waitFor("the menu", new Phone.Condition()
            {
                public boolean holds()
                {
                    return Phone.current() == game.menuCanvas;
                }
            });
            assertEquals(2, game.menuCanvas.state);
            assertEquals(1, server.entries("BEACHSQUEEZE", "N60").size());
            // The game sends the name with its space turned into an underscore, and the score must
            // equal the game canvas total.
            String entry[] = {"Ann_Lee", String.valueOf(game.gameCanvas.totalScore), "ann@example.org", "Peru"};
            assertArrayEquals(entry, server.entries("BEACHSQUEEZE", "N60").get(0));
        }
        finally
        {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Assumes the item at that index is a StringItem; any other item type throws
     * ClassCastException.
     */
    private static String text(BeachSqueeze60 game, int item)
    {
        return ((StringItem)game.submitForm.get(item)).getText();
    }
}
