/*
 * Checks the Global Scorecard item against a local ScoreServer reached through the HTTP proxy
 * properties. The right soft key dismisses its notice (state 14), and the left soft key fetches
 * the server's scores into the scorecard form, best first. Back empties the form and returns to
 * the main menu, and with nothing listening on the proxy port an alert titled Connection Error
 * shows before the menu returns. The finally block stops the server even when an assertion fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** J12 global scorecard, from the stand-in score server. */
public class GlobalScorecardTest
{
    @Test
    public void continueListsTheServersScoresBestFirstAndFailureAlerts() throws Exception
    {
        final BeachSqueeze60 game = Phone.startAtMenu();
        ScoreServer server = new ScoreServer(0);
        try
        {
            // The lower score is submitted first, so the expected list order can only come from
            // sorting by score.
            server.submit("BEACHSQUEEZE", "N60", new String[] {"Ann_Lee", "310", "ann@example.org", "Peru"});
            server.submit("BEACHSQUEEZE", "N60", new String[] {"Bo", "355", "bo@example.org", "Chile"});
            Phone.proxy(server.port());

            // The right soft key leaves the notice.
            Phone.choose(game, "Global Scorecard");
            assertEquals(14, game.menuCanvas.state);
            Phone.key(Phone.RIGHT_SOFT);
            assertEquals(2, game.menuCanvas.state);

            Phone.choose(game, "Global Scorecard");
            Phone.key(Phone.LEFT_SOFT);
            assertSame(game.scorecard, Phone.current());
            // The list arrives after the key press has returned, so the test polls for its Back
            // command.
            Phone.waitFor("the list", new Phone.Condition()
            {
                public boolean holds() throws Exception
                {
                    return Phone.labels().contains("Back");
                }
            });
            // One heading item plus one line for each submitted score.
            assertEquals(3, game.scorecard.size());
            assertEquals("Top 10 scores\n", text(game, 0));
            assertEquals("1. Bo - 355\n", text(game, 1));
            assertEquals("2. Ann_Lee - 310\n", text(game, 2));
            Phone.command("Back");
            assertSame(game.menuCanvas, Phone.current());
            assertEquals(2, game.menuCanvas.state);
            assertEquals(0, game.scorecard.size());

            // A port with nothing listening makes the request fail.
            Phone.proxy(Phone.closedPort());
            Phone.choose(game, "Global Scorecard");
            Phone.key(Phone.LEFT_SOFT);
            Phone.waitFor("the alert", new Phone.Condition()
            {
                public boolean holds()
                {
                    return Phone.current() instanceof Alert;
                }
            });
            assertEquals("Connection Error", ((Alert)Phone.current()).getTitle());
            Phone.waitFor("the menu", new Phone.Condition()
            {
                public boolean holds()
                {
                    return Phone.current() == game.menuCanvas;
                }
            });
            assertEquals(2, game.menuCanvas.state);
        }
        finally
        {
            server.stop();
        }
    }

    private static String text(BeachSqueeze60 game, int item)
    {
        return ((StringItem)game.scorecard.get(item)).getText();
    }
}
