/*
 * Runs a sliding-block puzzle game as a MIDlet on a 6x6 grid of 25 px cells, with a menu canvas, a
 * game canvas, a form for entering a local high score, a form that submits a score over HTTP and a
 * form that downloads an online top ten. One Timer fires ScreenTask every 60 ms, and its shared
 * taskId picks which screen gets ticked or repainted, so screen switches set both
 * display.setCurrent and screenTask.taskId. MenuCanvas is a state machine keyed on its int state,
 * and some of its transitions happen inside paint. GameCanvas accumulates totalScore, which
 * ScoreEntryForm writes into the ScoreStore table before it hands off to SubmitForm or returns to
 * the menu.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Holds one instance of each screen plus the timer and display; the inner classes reach each other
 * through these fields rather than through parameters.
 */
public class BeachSqueeze60 extends MIDlet
{
    /**
     * The field initializers for screenTask and menuCanvas run before this body, so the menu
     * canvas and its images already exist when the other screens are built.
     */
    public BeachSqueeze60()
    {
        timer = new Timer();
        // scores must be created before scoreEntry, because the ScoreEntryForm constructor reads
        // scores.playerInfo to prefill its text fields.
        scores = new ScoreStore();
        scorecard = new GlobalScorecardForm();
        gameCanvas = new GameCanvas();
        scoreEntry = new ScoreEntryForm();
        submitForm = new SubmitForm();
        // display is fetched last; none of the screen constructors above uses it.
        display = Display.getDisplay(this);
    }

    public void startApp()
    {
        // startApp runs again when the phone resumes the MIDlet after pauseApp. The timer is still
        // running then, and the screen shown before the pause stays.
        if(started)
            return;
        started = true;
        // The task starts at once and repeats every 60 ms; with taskId at its default 0 it
        // repaints menuCanvas, which is what animates the splash screen in MenuCanvas state 0.
        timer.schedule(screenTask, 0L, 60L);
        display.setCurrent(menuCanvas);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        // Stopping the timer ends all further ticks; MenuCanvas state 16 calls this itself before
        // notifyDestroyed.
        timer.cancel();
    }

    ScreenTask screenTask = new ScreenTask();
    MenuCanvas menuCanvas = new MenuCanvas();
    Timer timer;
    Display display;
    ScoreStore scores;
    GlobalScorecardForm scorecard;
    GameCanvas gameCanvas;
    ScoreEntryForm scoreEntry;
    SubmitForm submitForm;
    /**
     * Set by the first startApp so that later calls do not schedule the task a second time on the
     * same Timer.
     */
    boolean started;
    /**
     * Sends one score to the score server. begin fills the form and adds OK; OK sets state to 1;
     * tick, driven by ScreenTask while taskId is 3, counts state up and calls submit when it
     * reaches 10. Success clears the form and returns to the main menu, and failure swaps OK for
     * Try Again.
     */
    final class SubmitForm extends Form implements CommandListener
    {

        /**
         * state 0 means idle. From 1 it rises once per 60 ms tick, so submit runs on the ninth
         * tick after OK, roughly half a second later, when the wait text has already been
         * appended. After a failed submit the count has passed 10 and keeps rising with no effect
         * until Try Again puts it back to 1.
         */
        final void tick()
        {
            if(state > 0)
                state++;
            if(state == 10)
                submit();
        }

        private void submit()
        {
            try
            {
                // Spaces in the name become underscores before encoding, and points is an int so
                // it needs none. email and country are read from scoreEntry, which copies them
                // from its text fields when its OK is pressed.
                String url = "http://www.palmgames.example/backend/scoresubmission.asp?game=BEACHSQUEEZE&name=" + encode(playerName.replace(' ', '_')) + "&score=" + points + "&series=N60&email=" + encode(scoreEntry.email) + "&country=" + encode(scoreEntry.country);
                HttpConnection connection = (HttpConnection)Connector.open(url);
                // Reading the response code moves the connection to its connected state, which
                // sends the request. The response body is never read, and any status but 200 OK
                // counts as a failed submission.
                int code = connection.getResponseCode();
                connection.close();
                if(code != HttpConnection.HTTP_OK)
                    throw new IOException("HTTP " + code);
                // Removing every item and both commands returns the form to its constructed state,
                // with only Cancel, so the next begin starts from a blank form.
                while(size() > 0)
                    delete(size() - 1);
                removeCommand(okCommand);
                removeCommand(tryAgainCommand);
                // State 2 is the main menu, and taskId 0 hands the timer back to repainting
                // menuCanvas, which also stops further calls to this form's tick.
                menuCanvas.state = 2;
                screenTask.taskId = 0;
                display.setCurrent(menuCanvas);
            }
            catch(Exception exception)
            {
                // Any exception from opening the connection, reading the status or the non-200
                // check ends up here. The form is cleared to a single failure line, and attempts
                // returns to 0 so the next Try Again press is accepted.
                exception.printStackTrace();
                removeCommand(okCommand);
                addCommand(tryAgainCommand);
                while(size() >= 1)
                    delete(size() - 1);
                attempts = 0;
                append("Connection Failed\n");
            }
        }

        // Percent-encodes ASCII characters that would change the meaning of the query string
        private String encode(String s)
        {
            // A null value is sent as the four letters null rather than an empty parameter.
            if(s == null)
                return "null";
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < s.length(); i++)
            {
                char ch = s.charAt(i);
                // Letters, digits, underscore, dot, hyphen and any character above 127 are copied
                // unchanged; any other character is sent as % and two hex digits of its code, so
                // '@' (64, hex 40) becomes %40 and a space becomes %20. Only codes up to 127 reach
                // the else branch, so ch >> 4 stays within 0..7 and both table lookups are in
                // range.
                if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '.' || ch == '-' || ch > 127)
                {
                    sb.append(ch);
                } else
                {
                    sb.append('%');
                    sb.append("0123456789ABCDEF".charAt(ch >> 4));
                    sb.append("0123456789ABCDEF".charAt(ch & 0xf));
                }
            }
            return sb.toString();
        }

        /**
         * Cancel works at any moment. OK and Try Again act only on the first press since begin or
         * since the last failure, counted by attempts: a first OK sets attempts to 1 and starts
         * the countdown, and a second press makes it 2 and is ignored, so repeated presses do not
         * restart the wait.
         */
        public void commandAction(Command command, Displayable displayable)
        {
            if(command == cancelCommand)
            {
                while(size() > 0)
                    delete(size() - 1);
                removeCommand(okCommand);
                removeCommand(tryAgainCommand);
                // Besides clearing the form, setting taskId to 0 below stops a countdown already
                // under way, so no request goes out after Cancel; begin later resets state to 0.
                attempts = 0;
                menuCanvas.state = 2;
                screenTask.taskId = 0;
                display.setCurrent(menuCanvas);
            } else
            if(command == okCommand)
            {
                attempts++;
                if(attempts == 1)
                {
                    state = 1;
                    append("Submiting your score please wait...");
                }
            } else
            if(command == tryAgainCommand)
            {
                attempts++;
                if(attempts == 1)
                {
                    state = 1;
                    // The failure path left exactly one item, the Connection Failed line; deleting
                    // down to one keeps that line and places the new wait message under it.
                    while(size() > 1)
                        delete(size() - 1);
                    append("Submiting your score please wait...");
                }
            }
        }

        /**
         * Called by ScoreEntryForm right before this form is shown. state 0 keeps tick idle until
         * OK is pressed. The success and Cancel paths both empty the form, so the details text
         * here is normally its first item.
         */
        final void begin(int score, String name)
        {
            points = score;
            state = 0;
            attempts = 0;
            playerName = name;
            append("Name: " + name + "\nEmail: " + scoreEntry.email + "\nContrystr: " + scoreEntry.country + "\nScore: " + points + "\n");
            // OK exists on the form only between this call and the end of a submission attempt;
            // submit and Cancel remove it again.
            addCommand(okCommand);
        }

        private Command cancelCommand;
        private Command okCommand;
        private Command tryAgainCommand;
        private String playerName;
        private int points;
        private int attempts;
        public int state;
        private final BeachSqueeze60 outer;

        /**
         * OK is added only by begin, so until then the form shows just Cancel.
         */
        SubmitForm()
        {
            super("Submit Points");
            outer = BeachSqueeze60.this;
            okCommand = new Command("OK", Command.SCREEN, 1);
            tryAgainCommand = new Command("Try Again", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            addCommand(cancelCommand);
            setCommandListener(this);
        }
    }

    /**
     * Collects name, email and country after a game, inserts the total into the local top score
     * table and stores the details in scores.playerInfo. Depending on submitted, which MenuCanvas
     * sets just before showing this form, it then hands off to SubmitForm or returns to the main
     * menu.
     */
    final class ScoreEntryForm extends Form
        implements CommandListener
    {

        public void commandAction(Command command, Displayable displayable)
        {
            if(command == okCommand)
            {
                // With an empty name, OK does nothing and the form stays on screen.
                if(nameField.getString().length() == 0)
                    return;
                // name has to be assigned before insertScore runs, because insertScore writes
                // this.name into topNames.
                score = gameCanvas.totalScore;
                name = nameField.getString();
                email = emailField.getString();
                country = countryField.getString();
                insertScore();
                // The fields are joined with a trailing "::" after each one, for example
                // "n::e::c::", which is the exact shape the constructor splits apart on the next
                // launch.
                scores.playerInfo = name + "::" + email + "::" + country + "::";
                scores.save();
                if(submitted)
                {
                    // taskId 3 makes the timer call submitForm.tick, which runs the delayed
                    // submission once OK is pressed.
                    screenTask.taskId = 3;
                    submitForm.begin(score, name);
                    display.setCurrent(submitForm);
                } else
                {
                    menuCanvas.state = 2;
                    display.setCurrent(menuCanvas);
                }
            } else
            if(command == cancelCommand)
            {
                menuCanvas.state = 2;
                display.setCurrent(menuCanvas);
            }
        }

        /**
         * Scans from the top for the first stored score strictly below the current total; equal
         * scores keep their place, and a total below every entry changes nothing. Each inner swap
         * exchanges slot i with the next lower slot, so [a,b,c,d] with i = 0 becomes [b,a,c,d],
         * then [c,a,b,d], then [d,a,b,c]; the old entries sit one place lower, the former last one
         * is at i, and it is overwritten with the new score and name.
         */
        private void insertScore()
        {
            for(int i = 0; i < scores.topScores.length; i++)
                if(scores.topScores[i] < gameCanvas.totalScore)
                {
                    for(int j = i; j < scores.topScores.length - 1; j++)
                    {
                        int swapScore = scores.topScores[j + 1];
                        String swapName = scores.topNames[j + 1];
                        scores.topScores[j + 1] = scores.topScores[i];
                        scores.topNames[j + 1] = scores.topNames[i];
                        scores.topScores[i] = swapScore;
                        scores.topNames[i] = swapName;
                    }

                    scores.topScores[i] = gameCanvas.totalScore;
                    scores.topNames[i] = name;
                    return;
                }

        }

        private Command okCommand;
        private Command cancelCommand;
        private TextField nameField;
        private TextField emailField;
        private TextField countryField;
        String email;
        String country;
        String name;
        int score;
        /**
         * Scratch values for splitting playerInfo in the constructor; parts holds up to four
         * pieces.
         */
        private String rest;
        private String parts[];
        boolean submitted;
        private final BeachSqueeze60 outer;

        ScoreEntryForm()
        {
            super("Submit your score");
            outer = BeachSqueeze60.this;
            parts = new String[4];
            okCommand = new Command("OK", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // The three fields accept up to 15, 30 and 15 characters respectively.
            nameField = new TextField("Your name:", "", 15, TextField.ANY);
            emailField = new TextField("Email:", "", 30, TextField.ANY);
            countryField = new TextField("Country:", "", 15, TextField.ANY);
            // Prefills the fields from a stored playerInfo. For "n::e::c::" the loop takes "n" and
            // leaves "e::c::", then "e", then "c", and stops when the remainder holds no more
            // "::". email and country are also copied into the package fields, which
            // SubmitForm.begin reads.
            if(scores.playerInfo != null && scores.playerInfo != "")
            {
                rest = scores.playerInfo;
                for(int i = 0; rest.indexOf("::") != -1; i++)
                {
                    parts[i] = rest.substring(0, rest.indexOf("::"));
                    rest = rest.substring(rest.indexOf("::") + 2);
                }

                nameField.setString(parts[0]);
                emailField.setString(parts[1]);
                email = parts[1];
                countryField.setString(parts[2]);
                country = parts[2];
            }
            addCommand(okCommand);
            addCommand(cancelCommand);
            append(nameField);
            append(emailField);
            append(countryField);
            setCommandListener(this);
        }
    }

    /**
     * Downloads and lists the online top ten. MenuCanvas sets pollState to 1 and taskId to 2
     * before showing it; tick then appends a wait message, counts to 10 and calls fetch, which
     * reads the whole response into raw and passes it to parse. Back returns to the main menu and
     * empties the form for the next visit.
     */
    final class GlobalScorecardForm extends Form
        implements CommandListener
    {

        /**
         * The checks run in this order so that the wait message is appended on the first tick and
         * fetch runs nine ticks later. fetch blocks the timer thread while it connects. On success
         * parse sets pollState to 0, and on failure taskId becomes 0, so in both cases this method
         * is not reached again.
         */
        public final void tick()
        {
            if(pollState == 10)
                fetch();
            if(pollState == 1)
                append("Please wait while retrieving online scores...");
            if(pollState > 0)
                pollState++;
        }

        private void fetch()
        {
            try
            {
                // Eleven rows because the last "~~" of a full reply opens a fresh row: ten
                // complete name and score pairs leave the parser at row index 10.
                rows = null;
                rows = new String[11][2];
                raw = "";
                String url = "http://www.palmgames.example/backend/globalhighscore.asp?game=BEACHSQUEEZE&series=N60&top=10";
                HttpConnection connection = (HttpConnection)Connector.open(url);
                InputStream in = connection.openInputStream();
                connection.getType();
                // getLength returns -1 when the server gives no length; the else branch then reads
                // one byte at a time until read returns -1.
                int length = (int)connection.getLength();
                connection.getResponseCode();
                if(length > 0)
                {
                    byte body[] = new byte[length];
                    new DataInputStream(in).readFully(body);
                    for(int b = 0; b < body.length; b++)
                        raw += (char)body[b];

                } else
                {
                    int ch;
                    while((ch = in.read()) != -1)
                        raw += (char)ch;
                }
                in.close();
                connection.close();
                parse();
            }
            catch(Exception exception)
            {
                // The main menu comes back behind the alert, taskId 0 stops calling tick, and the
                // wait message is removed so the next visit starts with an empty form.
                menuCanvas.state = 2;
                screenTask.taskId = 0;
                // The alert shows for its 3000 ms timeout and the display then moves on to
                // menuCanvas.
                display.setCurrent(errorAlert, menuCanvas);
                while(size() > 0)
                    delete(size() - 1);
                exception.printStackTrace();
            }
        }

        // The response lists name and score pairs, each field ended by "~~"
        private void parse()
        {
            try
            {
                // Removes the wait message that tick appended when pollState was 1.
                delete(0);
                int row = 0;
                int field = 0;
                // Each field starts as an empty string because += onto a null String would prefix
                // the text with "null"; the same holds for each field opened below.
                rows[0][0] = "";
                // field is 0 while reading a name and 1 while reading a score. A "~~" after a name
                // switches to the score, and a "~~" after a score moves to the next row. Example:
                // "A~~100~~B~~90~~" gives rows[0] = {"A","100"}, rows[1] = {"B","90"}, and an
                // empty name in rows[2].
                for(int pos = 0; pos < raw.length(); pos++)
                    if(raw.charAt(pos) == '~' && raw.charAt(pos + 1) == '~')
                    {
                        if(field == 1)
                        {
                            row++;
                            field = 0;
                        } else
                        {
                            field++;
                        }
                        rows[row][field] = "";
                        pos++;
                    } else
                    {
                        rows[row][field] += raw.charAt(pos);
                    }

                try
                {
                    // Clears any remaining items before the results are listed.
                    while(size() > 0)
                        delete(size() - 1);
                    append("Top 10 scores\n");
                    // Rows the data never reached keep a null name and are skipped, and so is the
                    // row opened by the last "~~", with an empty name and no score. Ranks are
                    // printed from 1 to 10.
                    for(int rank = 0; rank < 10; rank++)
                        if(rows[rank][0] != null && (rows[rank][0].length() != 0 || rows[rank][1] != null))
                        {
                            append((rank + 1) + ". " + rows[rank][0] + " - " + rows[rank][1] + "\n");
                        }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                // Back is added only once results are shown, and commandAction removes it again,
                // so the loading stage has no command.
                addCommand(backCommand);
                // pollState 0 stops tick from counting and from fetching again.
                pollState = 0;
            }
            catch(Exception exception1)
            {
                return;
            }
        }

        /**
         * Back also removes itself and every item, matching the empty state that tick and fetch
         * expect at the next visit.
         */
        public void commandAction(Command command, Displayable displayable)
        {
            if(command == backCommand)
            {
                menuCanvas.state = 2;
                screenTask.taskId = 0;
                display.setCurrent(menuCanvas);
                while(size() > 0)
                    delete(size() - 1);
                removeCommand(backCommand);
            }
        }

        private Command backCommand;
        private Alert errorAlert;
        private String rows[][];
        private String raw;
        int pollState;
        private final BeachSqueeze60 outer;

        GlobalScorecardForm()
        {
            super("Global Scorecard");
            outer = BeachSqueeze60.this;
            backCommand = new Command("Back", Command.BACK, 1);
            // Shown by fetch on any exception, for three seconds, in front of the main menu.
            errorAlert = new Alert("Connection Error");
            errorAlert.setString("Couldn't retrieve data from the server.");
            errorAlert.setType(AlertType.ERROR);
            errorAlert.setTimeout(3000);
            setCommandListener(this);
        }
    }

    /**
     * Plays one level. grid holds 36 cells row by row, index = row * 6 + col; a piece's code sits
     * in its top-left cell, with 6 in the cells it covers below and 7 in the cells it covers to
     * the right. drawSelection, called from paint, moves the cursor onto a piece's head cell and
     * records selectedCell, which moveBlock then uses; tick drives the opening blink, the clock
     * and the overlay image.
     */
    final class GameCanvas extends FullCanvas
    {

        // Loads the 6x6 layout of the selected level; 5 is a free cell,
        // 6 and 7 mark cells covered by a tall or wide piece
        final void reset()
        {
            // Clears the per-level counters and flags; totalScore is left untouched, so it carries
            // over from one level to the next until the level-select screen zeroes it.
            paused = false;
            moveMode = false;
            flashing = false;
            stepOnes = 0;
            stepTens = 0;
            stepHundreds = 0;
            subTicks = 0;
            seconds = 0;
            minutes = 0;
            phase = 0;
            levelScore = 0;
            // levelIndex runs 0..29, one case per level; any other value would leave grid as it
            // was.
            switch(outer.menuCanvas.levelIndex)
            {
            case 0: // '\0'
                grid = (new int[] {
                    2, 1, 5, 12, 11, 21, 6, 6, 5, 6, 
                    6, 6, 6, 0, 7, 6, 5, 5, 5, 5, 
                    1, 3, 7, 7, 5, 5, 6, 5, 5, 11, 
                    5, 5, 13, 7, 7, 6
                });
                break;

            case 1: // '\001'
                grid = (new int[] {
                    1, 4, 7, 5, 11, 5, 6, 3, 7, 7, 
                    6, 21, 0, 7, 1, 11, 5, 6, 21, 1, 
                    6, 6, 5, 5, 6, 6, 11, 5, 5, 5, 
                    14, 7, 6, 5, 5, 5
                });
                break;

            case 2: // '\002'
                grid = (new int[] {
                    1, 5, 4, 7, 14, 7, 6, 3, 7, 7, 
                    24, 7, 0, 7, 5, 11, 5, 21, 4, 7, 
                    5, 6, 5, 6, 5, 13, 7, 7, 14, 7, 
                    5, 5, 5, 23, 7, 7
                });
                break;

            case 3: // '\003'
                grid = (new int[] {
                    5, 2, 5, 4, 7, 1, 5, 6, 14, 7, 
                    11, 6, 5, 6, 0, 7, 6, 12, 22, 21, 
                    5, 1, 11, 6, 6, 6, 5, 6, 6, 6, 
                    6, 3, 7, 7, 24, 7
                });
                break;

            case 4: // '\004'
                grid = (new int[] {
                    5, 4, 7, 5, 14, 7, 5, 5, 5, 5, 
                    24, 7, 5, 0, 7, 1, 11, 21, 3, 7, 
                    7, 6, 6, 6, 1, 13, 7, 7, 4, 7, 
                    6, 14, 7, 23, 7, 7
                });
                break;

            case 5: // '\005'
                grid = (new int[] {
                    1, 11, 21, 2, 12, 22, 6, 6, 6, 6, 
                    6, 6, 0, 7, 5, 6, 6, 6, 5, 5, 
                    5, 3, 7, 7, 4, 7, 5, 5, 5, 5, 
                    31, 7, 7, 5, 5, 5
                });
                break;

            case 6: // '\006'
                grid = (new int[] {
                    4, 7, 14, 7, 5, 2, 3, 7, 7, 5, 
                    1, 6, 0, 7, 11, 12, 6, 6, 21, 12, 
                    6, 6, 5, 5, 6, 6, 1, 6, 5, 5, 
                    5, 6, 6, 5, 5, 5
                });
                break;

            case 7: // '\007'
                grid = (new int[] {
                    5, 5, 1, 4, 7, 5, 14, 7, 6, 5, 
                    11, 21, 2, 0, 7, 12, 6, 6, 6, 5, 
                    5, 6, 24, 7, 6, 4, 7, 6, 1, 11, 
                    14, 7, 24, 7, 6, 6
                });
                break;

            case 8: // '\b'
                grid = (new int[] {
                    1, 11, 4, 7, 14, 7, 6, 6, 21, 1, 
                    11, 21, 0, 7, 6, 6, 6, 6, 1, 11, 
                    3, 7, 7, 5, 6, 6, 5, 5, 5, 5, 
                    5, 5, 5, 5, 5, 5
                });
                break;

            case 9: // '\t'
                grid = (new int[] {
                    5, 5, 5, 3, 7, 7, 5, 5, 1, 5, 
                    11, 21, 0, 7, 6, 1, 6, 6, 11, 4, 
                    7, 6, 14, 7, 6, 24, 7, 13, 7, 7, 
                    5, 4, 7, 5, 14, 7
                });
                break;

            case 10: // '\n'
                grid = (new int[] {
                    5, 5, 4, 7, 1, 2, 5, 5, 14, 7, 
                    6, 6, 0, 7, 11, 21, 5, 6, 24, 7, 
                    6, 6, 4, 7, 14, 7, 1, 3, 7, 7, 
                    24, 7, 6, 13, 7, 7
                });
                break;

            case 11: // '\013'
                grid = (new int[] {
                    4, 7, 1, 14, 7, 2, 24, 7, 6, 5, 
                    5, 6, 5, 0, 7, 5, 5, 6, 12, 5, 
                    3, 7, 7, 5, 6, 5, 5, 11, 4, 7, 
                    6, 14, 7, 6, 24, 7
                });
                break;

            case 12: // '\f'
                grid = (new int[] {
                    1, 4, 7, 11, 5, 5, 6, 5, 21, 6, 
                    14, 7, 0, 7, 6, 1, 11, 21, 3, 7, 
                    7, 6, 6, 6, 1, 11, 21, 5, 5, 5, 
                    6, 6, 6, 5, 5, 5
                });
                break;

            case 13: // '\r'
                grid = (new int[] {
                    5, 5, 5, 5, 5, 2, 5, 5, 5, 5, 
                    5, 6, 5, 5, 5, 0, 7, 6, 5, 4, 
                    7, 12, 5, 5, 5, 1, 5, 6, 5, 5, 
                    5, 6, 5, 6, 14, 7
                });
                break;

            case 14: // '\016'
                grid = (new int[] {
                    4, 7, 5, 5, 14, 7, 5, 5, 5, 5, 
                    5, 2, 5, 0, 7, 12, 1, 6, 5, 11, 
                    21, 6, 6, 6, 5, 6, 6, 6, 24, 7, 
                    4, 7, 5, 5, 5, 5
                });
                break;

            case 15: // '\017'
                grid = (new int[] {
                    1, 11, 2, 12, 4, 7, 6, 6, 6, 6, 
                    21, 1, 0, 7, 6, 6, 6, 6, 22, 2, 
                    14, 7, 11, 21, 6, 6, 5, 5, 6, 6, 
                    6, 6, 5, 5, 5, 5
                });
                break;

            case 16: // '\020'
                grid = (new int[] {
                    1, 5, 5, 4, 7, 2, 6, 5, 12, 5, 
                    5, 6, 0, 7, 6, 5, 5, 6, 5, 5, 
                    6, 3, 7, 7, 5, 5, 5, 5, 11, 5, 
                    13, 7, 7, 5, 6, 5
                });
                break;

            case 17: // '\021'
                grid = (new int[] {
                    4, 7, 5, 3, 7, 7, 1, 5, 5, 11, 
                    21, 1, 6, 0, 7, 6, 6, 6, 14, 7, 
                    11, 24, 7, 21, 5, 5, 6, 5, 5, 6, 
                    5, 5, 4, 7, 14, 7
                });
                break;

            case 18: // '\022'
                grid = (new int[] {
                    5, 1, 4, 7, 11, 5, 5, 6, 5, 5, 
                    6, 5, 5, 0, 7, 21, 5, 1, 14, 7, 
                    5, 6, 5, 6, 5, 5, 5, 11, 5, 21, 
                    5, 5, 5, 6, 5, 6
                });
                break;

            case 19: // '\023'
                grid = (new int[] {
                    5, 1, 2, 3, 7, 7, 5, 6, 6, 11, 
                    4, 7, 0, 7, 6, 6, 21, 1, 11, 5, 
                    5, 5, 6, 6, 6, 14, 7, 5, 5, 21, 
                    24, 7, 13, 7, 7, 6
                });
                break;

            case 20: // '\024'
                grid = (new int[] {
                    4, 7, 5, 5, 5, 2, 5, 5, 5, 5, 
                    12, 6, 5, 0, 7, 22, 6, 6, 5, 1, 
                    5, 6, 6, 5, 5, 6, 11, 6, 14, 7, 
                    24, 7, 6, 5, 5, 5
                });
                break;

            case 21: // '\025'
                grid = (new int[] {
                    4, 7, 5, 5, 5, 2, 5, 5, 5, 5, 
                    12, 6, 5, 0, 7, 22, 6, 6, 5, 1, 
                    5, 6, 6, 5, 5, 6, 11, 6, 14, 7, 
                    24, 7, 6, 5, 5, 5
                });
                break;

            case 22: // '\026'
                grid = (new int[] {
                    4, 7, 5, 2, 5, 5, 5, 5, 5, 6, 
                    5, 5, 12, 0, 7, 6, 5, 5, 6, 5, 
                    1, 3, 7, 7, 6, 5, 6, 5, 5, 11, 
                    13, 7, 7, 5, 5, 6
                });
                break;

            case 23: // '\027'
                grid = (new int[] {
                    3, 7, 7, 2, 12, 22, 5, 5, 5, 6, 
                    6, 6, 0, 7, 5, 6, 6, 6, 5, 5, 
                    5, 5, 5, 5, 5, 1, 11, 5, 4, 7, 
                    5, 6, 6, 5, 14, 7
                });
                break;

            case 24: // '\030'
                grid = (new int[] {
                    1, 11, 21, 1, 4, 7, 6, 6, 6, 6, 
                    2, 11, 5, 0, 7, 5, 6, 6, 5, 12, 
                    14, 7, 6, 5, 21, 6, 5, 5, 5, 1, 
                    6, 6, 24, 7, 5, 6
                });
                break;

            case 25: // '\031'
                grid = (new int[] {
                    1, 4, 7, 2, 12, 22, 6, 5, 5, 6, 
                    6, 6, 5, 0, 7, 6, 6, 6, 5, 11, 
                    21, 5, 5, 5, 5, 6, 6, 5, 14, 7, 
                    3, 7, 7, 5, 5, 5
                });
                break;

            case 26: // '\032'
                grid = (new int[] {
                    4, 7, 5, 5, 14, 7, 24, 7, 4, 7, 
                    2, 12, 22, 2, 0, 7, 6, 6, 6, 6, 
                    1, 11, 6, 6, 6, 6, 6, 6, 14, 7, 
                    24, 7, 5, 5, 4, 7
                });
                break;

            case 27: // '\033'
                grid = (new int[] {
                    5, 1, 5, 4, 7, 5, 5, 6, 11, 5, 
                    21, 5, 0, 7, 6, 5, 6, 5, 5, 5, 
                    5, 14, 7, 5, 3, 7, 7, 5, 1, 5, 
                    5, 5, 5, 5, 6, 5
                });
                break;

            case 28: // '\034'
                grid = (new int[] {
                    5, 5, 1, 11, 4, 7, 5, 5, 6, 6, 
                    5, 5, 5, 5, 0, 7, 2, 5, 3, 7, 
                    7, 5, 6, 5, 5, 5, 21, 5, 6, 5, 
                    5, 5, 6, 5, 14, 7
                });
                break;

            case 29: // '\035'
                grid = (new int[] {
                    5, 3, 7, 7, 1, 11, 4, 7, 5, 21, 
                    6, 6, 1, 0, 7, 6, 11, 5, 6, 14, 
                    7, 5, 6, 5, 5, 5, 21, 1, 24, 7, 
                    4, 7, 6, 6, 5, 5
                });
                break;
            }
        }

        public final void paint(Graphics g1)
        {
            DirectUtils.getDirectGraphics(g1);
            // While paused only the banner is drawn, and tick returns early, so the clock and
            // blink counters stand still.
            if(paused)
            {
                g1.setColor(0, 0, 0);
                g1.fillRect(5, 88, 166, 20);
                g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g1.setColor(255, 255, 255);
                g1.drawString("- pause -", 88, 90, 17);
            } else
            {
                // Background and the labels for moves and time are drawn first so the pieces and
                // digits land on top of them.
                g1.drawImage(gameBg, 0, 0, 20);
                g1.drawImage(movesImg, 0, 193, 20);
                // The move count and the clock are shown one decimal digit per image, so each
                // counter indexes digits directly. subTicks / 10 turns the 0..99 count into a
                // single digit. The hundreds of moves and the minutes can pass 9, so only their last
                // digit is shown.
                g1.drawImage(digits[stepHundreds % 10], 56, 192, 20);
                g1.drawImage(digits[stepTens], 69, 192, 20);
                g1.drawImage(digits[stepOnes], 82, 192, 20);
                g1.drawImage(timeImg, 94, 190, 20);
                g1.drawImage(digits[minutes % 10], 138, 192, 20);
                g1.drawImage(digits[seconds], 151, 192, 20);
                g1.drawImage(digits[subTicks / 10], 164, 192, 20);
                // Cells are 25 px squares from the top-left corner, giving a 150 by 150 board.
                // Codes 5, 6 and 7 match no case, so free and covered cells draw nothing and the
                // background, or the head piece's larger image, shows there.
                for(int row = 0; row < 6; row++)
                {
                    int col = 0;
                    for(int j = row * 6; j < row * 6 + 6; j++)
                    {
                        switch(grid[j])
                        {
                        case 0: // '\0'
                            // The protagonist's pixel position is kept for the blinking frame
                            // drawn below, which is only correct after this loop has visited its
                            // cell.
                            cursorX = 25 * col;
                            cursorY = 25 * row;
                            g1.drawImage(protagonist, cursorX, cursorY, 20);
                            break;

                        case 1: // '\001'
                            g1.drawImage(balk1, 25 * col, 25 * row, 20);
                            break;

                        case 11: // '\013'
                            g1.drawImage(balk11, 25 * col, 25 * row, 20);
                            break;

                        case 21: // '\025'
                            g1.drawImage(balk21, 25 * col, 25 * row, 20);
                            break;

                        case 2: // '\002'
                            g1.drawImage(balk2, 25 * col, 25 * row, 20);
                            break;

                        case 12: // '\f'
                            g1.drawImage(balk12, 25 * col, 25 * row, 20);
                            break;

                        case 22: // '\026'
                            g1.drawImage(balk22, 25 * col, 25 * row, 20);
                            break;

                        case 3: // '\003'
                            g1.drawImage(balk3, 25 * col, 25 * row, 20);
                            break;

                        case 13: // '\r'
                            g1.drawImage(balk13, 25 * col, 25 * row, 20);
                            break;

                        case 23: // '\027'
                            g1.drawImage(balk23, 25 * col, 25 * row, 20);
                            break;

                        case 4: // '\004'
                            g1.drawImage(balk4, 25 * col, 25 * row, 20);
                            break;

                        case 14: // '\016'
                            g1.drawImage(balk14, 25 * col, 25 * row, 20);
                            break;

                        case 24: // '\030'
                            g1.drawImage(balk24, 25 * col, 25 * row, 20);
                            break;
                        }
                        col++;
                    }

                }

                g1.setColor(255, 0, 0);
                // Before play begins, phase counts 0..33: the frame blinks three ticks on and
                // three off around the protagonist for phases 0..14, then around the 25 px square
                // at x 150, y 50, which lies just past the sixth column on the third row, for
                // phases 18..32. From phase 34 on the normal selection frame is drawn.
                if(phase < 3)
                    g1.drawRect(cursorX, cursorY, 50, 25);
                else
                if(phase >= 6 && phase < 9)
                    g1.drawRect(cursorX, cursorY, 50, 25);
                else
                if(phase >= 12 && phase < 15)
                    g1.drawRect(cursorX, cursorY, 50, 25);
                else
                if(phase >= 18 && phase < 21)
                    g1.drawRect(150, 50, 25, 25);
                else
                if(phase >= 24 && phase < 27)
                    g1.drawRect(150, 50, 25, 25);
                else
                if(phase >= 30 && phase < 33)
                    g1.drawRect(150, 50, 25, 25);
                else
                if(phase == 34)
                    drawSelection(g1, cursor);
                // flashing lasts 30 ticks after tick turns it on, and overlayKind picks one of
                // three images.
                if(flashing)
                {
                    if(overlayKind == 0)
                        g1.drawImage(girlUs, 86, 155, 20);
                    else
                    if(overlayKind == 1)
                        g1.drawImage(girlAus, 86, 155, 20);
                    else
                    if(overlayKind == 2)
                        g1.drawImage(girlRio, 86, 155, 20);
                }
            }
        }

        /**
         * Finds the head of the piece under the cell, draws its outline and stores the head either
         * in cursor or in selectedCell. A 6 walks up and a 7 walks left to the first cell that is
         * neither. For example, with grid[14] = 6, grid[8] = 6 and grid[2] = 2, cell 14 resolves
         * to 2, row 0 col 2, and a 25 by 75 frame is drawn at (50, 0).
         */
        private void drawSelection(Graphics g1, int cell)
        {
            if(grid[cell] == 6)
            {
                for(int above = cell; above >= 0; above -= 6)
                    if(grid[above] != 6)
                    {
                        cell = above;
                        break;
                    }

            }
            if(grid[cell] == 7)
            {
                for(int left = cell; left >= 0; left--)
                    if(grid[left] != 7)
                    {
                        cell = left;
                        break;
                    }

            }
            int col = cell % 6;
            int row = cell / 6;
            // These stores are why paint matters to input: keyPressed chooses a move from
            // grid[cursor], and moveBlock moves selectedCell, and both are set here. After FIRE
            // switches to move mode, the next paint sets selectedCell to the chosen head before
            // any move key is handled. Teal marks the cursor, red a piece picked up.
            if(!moveMode)
            {
                g1.setColor(0, 128, 128);
                cursor = cell;
            } else
            {
                g1.setColor(255, 0, 0);
                selectedCell = cell;
            }
            // Frame sizes follow the piece codes: 0 and 4/14/24 are two cells wide, 3/13/23 three
            // wide, 1/11/21 two tall, 2/12/22 three tall, and 5 is a single free cell. Codes
            // differing only in the tens digit are drawn with different images but are moved the
            // same way.
            switch(grid[cell])
            {
            case 0: // '\0'
                g1.drawRect(25 * col, 25 * row, 50, 25);
                break;

            case 1: // '\001'
            case 11: // '\013'
            case 21: // '\025'
                g1.drawRect(25 * col, 25 * row, 25, 50);
                break;

            case 2: // '\002'
            case 12: // '\f'
            case 22: // '\026'
                g1.drawRect(25 * col, 25 * row, 25, 75);
                break;

            case 3: // '\003'
            case 13: // '\r'
            case 23: // '\027'
                g1.drawRect(25 * col, 25 * row, 75, 25);
                break;

            case 4: // '\004'
            case 14: // '\016'
            case 24: // '\030'
                g1.drawRect(25 * col, 25 * row, 50, 25);
                break;

            case 5: // '\005'
                g1.drawRect(25 * col, 25 * row, 25, 25);
                break;

            default:
                return;
            }
        }

        // Moves the selected piece one cell; the protagonist reaching the right edge ends the level
        private void moveBlock(int move)
        {
            // Move codes: 0 and 1 move a two-tall or three-tall piece up, 2 and 3 move them down,
            // 4 and 7 move the protagonist right or left, 5 and 8 a three-wide piece right or
            // left, and 6 and 9 a two-wide piece right or left. Each case checks the board edge
            // and that the target cell is free (5), moves the head code, marks the newly covered
            // cell, frees the vacated one, shifts selectedCell and cursor together and counts one
            // move.
            switch(move)
            {
            case 0: // '\0'
                // Example for a two-tall piece with its head at 14 and its tail at 20: it needs
                // grid[8] == 5, then grid[8] takes the code, grid[14] becomes 6 and grid[20]
                // becomes 5.
                if(selectedCell / 6 > 0)
                    if(grid[selectedCell - 6] == 5)
                    {
                        grid[selectedCell - 6] = grid[selectedCell];
                        grid[selectedCell] = 6;
                        grid[selectedCell + 6] = 5;
                        selectedCell -= 6;
                        cursor -= 6;
                        stepOnes++;
                        // The move counter is kept as three decimal digits for paint; ten ones
                        // carry into tens and ten tens into hundreds, and hundreds are not capped.
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;

            case 1: // '\001'
                if(selectedCell / 6 > 0)
                    if(grid[selectedCell - 6] == 5)
                    {
                        grid[selectedCell - 6] = grid[selectedCell];
                        grid[selectedCell] = 6;
                        grid[selectedCell + 6] = 6;
                        grid[selectedCell + 12] = 5;
                        selectedCell -= 6;
                        cursor -= 6;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;

            case 2: // '\002'
                // Moving down needs the cell below the tail free: with the head on row r, the tail
                // is on r + 1, so the test is grid[head + 12] and the head may be at most on row
                // 3.
                if(selectedCell / 6 < 4)
                    if(grid[selectedCell + 12] == 5)
                    {
                        grid[selectedCell + 6] = grid[selectedCell];
                        grid[selectedCell + 12] = 6;
                        grid[selectedCell] = 5;
                        selectedCell += 6;
                        cursor += 6;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;

            case 3: // '\003'
                if(selectedCell / 6 < 3)
                    if(grid[selectedCell + 18] == 5)
                    {
                        grid[selectedCell + 6] = grid[selectedCell];
                        grid[selectedCell + 12] = 6;
                        grid[selectedCell + 18] = 6;
                        grid[selectedCell] = 5;
                        selectedCell += 6;
                        cursor += 6;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;

            case 4: // '\004'
                // The protagonist is two cells wide, so a head in column 4 already touches the
                // right edge; a right move there finishes the level instead of moving.
                if(selectedCell % 6 < 4)
                {
                    if(grid[selectedCell + 2] == 5)
                    {
                        grid[selectedCell + 1] = 0;
                        grid[selectedCell + 2] = 7;
                        grid[selectedCell] = 5;
                        selectedCell++;
                        cursor++;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                } else
                if(selectedCell % 6 == 4)
                {
                    // Score for the level is 400 minus two per move minus a tenth of the elapsed
                    // ticks. Example: 25 moves and elapsed 1234 give 400 - 50 - 123 = 227, added
                    // to totalScore. A result of zero or less shows as 0 and leaves the total
                    // unchanged.
                    moveTotal = stepHundreds * 100 + stepTens * 10 + stepOnes;
                    levelScore = 400 - moveTotal * 2 - elapsed / 10;
                    if(levelScore > 0)
                        totalScore += levelScore;
                    else
                        levelScore = 0;
                    // State 22 is the level-complete screen; taskId 0 stops game ticks and has the
                    // timer repaint the menu canvas instead.
                    outer.menuCanvas.state = 22;
                    screenTask.taskId = 0;
                    display.setCurrent(outer.menuCanvas);
                }
                break;

            case 5: // '\005'
                if(selectedCell % 6 < 3)
                    if(grid[selectedCell + 3] == 5)
                    {
                        grid[selectedCell + 1] = grid[selectedCell];
                        grid[selectedCell + 2] = 7;
                        grid[selectedCell + 3] = 7;
                        grid[selectedCell] = 5;
                        selectedCell++;
                        cursor++;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;

            case 6: // '\006'
                if(selectedCell % 6 < 4)
                    if(grid[selectedCell + 2] == 5)
                    {
                        grid[selectedCell + 1] = grid[selectedCell];
                        grid[selectedCell + 2] = 7;
                        grid[selectedCell] = 5;
                        selectedCell++;
                        cursor++;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;

            case 7: // '\007'
                // The protagonist's head moves into the free cell on its left, its old head
                // becomes its covered cell and the cell beyond its old tail is freed.
                if(selectedCell % 6 > 0)
                {
                    if(grid[selectedCell - 1] == 5)
                    {
                        grid[selectedCell - 1] = 0;
                        grid[selectedCell] = 7;
                        grid[selectedCell + 1] = 5;
                        selectedCell--;
                        cursor--;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                }
                break;

            case 8: // '\b'
                if(selectedCell % 6 > 0)
                    if(grid[selectedCell - 1] == 5)
                    {
                        grid[selectedCell - 1] = grid[selectedCell];
                        grid[selectedCell] = 7;
                        grid[selectedCell + 1] = 7;
                        grid[selectedCell + 2] = 5;
                        selectedCell--;
                        cursor--;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;

            case 9: // '\t'
                if(selectedCell % 6 > 0)
                    if(grid[selectedCell - 1] == 5)
                    {
                        grid[selectedCell - 1] = grid[selectedCell];
                        grid[selectedCell] = 7;
                        grid[selectedCell + 1] = 5;
                        selectedCell--;
                        cursor--;
                        stepOnes++;
                        if(stepOnes == 10)
                        {
                            stepTens++;
                            stepOnes = 0;
                        }
                        if(stepTens == 10)
                        {
                            stepHundreds++;
                            stepTens = 0;
                        }
                    }
                break;
            }
        }

        /**
         * Keys are ignored until phase reaches 34, that is until the opening blink has run.
         * Without move mode the direction keys move the cursor; with it they move the picked piece
         * through moveBlock, and only piece shapes that can go that way react.
         */
        public final void keyPressed(int keyCode)
        {
            try
            {
                if(phase != 34)
                    return;
                switch(getGameAction(keyCode))
                {
                case UP:
                case KEY_NUM2:
                    if(moveMode)
                    {
                        switch(grid[cursor])
                        {
                        case 1: // '\001'
                        case 11: // '\013'
                        case 21: // '\025'
                            moveBlock(0);
                            break;

                        case 2: // '\002'
                        case 12: // '\f'
                        case 22: // '\026'
                            moveBlock(1);
                            break;
                        }
                    } else
                    if(cursor / 6 > 0)
                        cursor -= 6;
                    break;

                case LEFT:
                case KEY_NUM4:
                    if(moveMode)
                    {
                        switch(grid[cursor])
                        {
                        case 0: // '\0'
                            moveBlock(7);
                            break;

                        case 3: // '\003'
                        case 13: // '\r'
                        case 23: // '\027'
                            moveBlock(8);
                            break;

                        case 4: // '\004'
                        case 14: // '\016'
                        case 24: // '\030'
                            moveBlock(9);
                            break;
                        }
                    } else
                    if(cursor % 6 > 0)
                        cursor--;
                    break;

                case RIGHT:
                case KEY_NUM6:
                    if(moveMode)
                    {
                        switch(grid[cursor])
                        {
                        case 0: // '\0'
                            moveBlock(4);
                            break;

                        case 3: // '\003'
                        case 13: // '\r'
                        case 23: // '\027'
                            moveBlock(5);
                            break;

                        case 4: // '\004'
                        case 14: // '\016'
                        case 24: // '\030'
                            moveBlock(6);
                            break;
                        }
                    } else
                    {
                        // Moving right skips the width of the current piece, so the cursor lands
                        // just past it; for example the protagonist at column 2 sends the cursor
                        // to column 4, and a three-wide piece moves it only from columns 0..2.
                        switch(grid[cursor])
                        {
                        case 0: // '\0'
                            if(cursor % 6 < 4)
                                cursor += 2;
                            break;

                        case 3: // '\003'
                        case 13: // '\r'
                        case 23: // '\027'
                            if(cursor % 6 < 3)
                                cursor += 3;
                            break;

                        case 4: // '\004'
                        case 14: // '\016'
                        case 24: // '\030'
                            if(cursor % 6 < 4)
                                cursor += 2;
                            break;

                        default:
                            if(cursor % 6 < 5)
                                cursor++;
                            break;
                        }
                    }
                    break;

                case KEY_NUM5:
                case FIRE:
                    // FIRE on a free cell does nothing, since there is nothing to pick up; on a
                    // piece it toggles move mode and repaints so drawSelection records
                    // selectedCell.
                    if(grid[cursor] != 5)
                    {
                        moveMode = !moveMode;
                        repaint();
                    }
                    break;

                case DOWN:
                case KEY_NUM8:
                    if(moveMode)
                    {
                        switch(grid[cursor])
                        {
                        case 1: // '\001'
                        case 11: // '\013'
                        case 21: // '\025'
                            moveBlock(2);
                            break;

                        case 2: // '\002'
                        case 12: // '\f'
                        case 22: // '\026'
                            moveBlock(3);
                            break;
                        }
                    } else
                    {
                        // Moving down skips the height of the current piece, mirroring the
                        // right-key case.
                        switch(grid[cursor])
                        {
                        case 1: // '\001'
                        case 11: // '\013'
                        case 21: // '\025'
                            if(cursor / 6 < 4)
                                cursor += 12;
                            break;

                        case 2: // '\002'
                        case 12: // '\f'
                        case 22: // '\026'
                            if(cursor / 6 < 3)
                                cursor += 18;
                            break;

                        default:
                            if(cursor / 6 < 5)
                                cursor += 6;
                            break;
                        }
                    }
                    break;

                default:
                    // The left soft key opens the pause menu with resumeGame set, so "Continue
                    // Game" returns to this level unchanged.
                    if(keyCode == KEY_SOFTKEY1)
                    {
                        resumeGame = true;
                        outer.menuCanvas.selected = 0;
                        outer.menuCanvas.mainItems[0] = "Continue Game";
                        outer.menuCanvas.state = 3;
                        screenTask.taskId = 0;
                        display.setCurrent(outer.menuCanvas);
                    } else
                    if(keyCode == KEY_SOFTKEY2)
                    {
                        paused = !paused;
                        repaint();
                    }
                    break;
                }
            }
            catch(Exception exception)
            {
                return;
            }
        }

        /**
         * Called every 60 ms while taskId is 1. The overlay countdown runs before the phase step,
         * and the clock starts only once phase has reached 34, so the blink intro is not counted
         * in the time.
         */
        final void tick()
        {
            if(paused)
                return;
            if(flashing)
            {
                flashTicks++;
                if(flashTicks == 30)
                {
                    flashTicks = 0;
                    flashing = false;
                }
            }
            if(phase < 34)
                phase++;
            if(phase == 34)
            {
                // The clock digits count ticks: subTicks rolls over at 100 and seconds at 10, so
                // elapsed equals the ticks since play began. For example minutes 1, seconds 2 and
                // subTicks 34 give elapsed 1234; at 60 ms per tick one step of seconds is 100
                // ticks.
                subTicks++;
                if(subTicks == 100)
                {
                    seconds++;
                    subTicks = 0;
                }
                if(seconds == 10)
                {
                    minutes++;
                    seconds = 0;
                }
                elapsed = minutes * 1000 + seconds * 100 + subTicks;
                // Every 300 ticks of play the overlay turns on for 30 ticks. nextInt() % 3 lies in
                // -2..2, so Math.abs gives 0, 1 or 2, one per overlay image.
                if(elapsed > 0 && elapsed % 300 == 0)
                {
                    flashing = true;
                    overlayKind = Math.abs(random.nextInt() % 3);
                }
            }
            repaint();
        }

        Image protagonist;
        Image balk1;
        Image balk11;
        Image balk21;
        Image balk2;
        Image balk12;
        Image balk22;
        Image balk3;
        Image balk13;
        Image balk23;
        Image balk4;
        Image balk14;
        Image balk24;
        Image gameBg;
        Image girlUs;
        Image girlAus;
        Image girlRio;
        Image timeImg;
        Image movesImg;
        Image digits[];
        int grid[];
        int stepOnes;
        int stepTens;
        int stepHundreds;
        int subTicks;
        int seconds;
        int minutes;
        int levelScore;
        int totalScore;
        int cursor;
        int selectedCell;
        int moveTotal;
        int elapsed;
        Random random;
        /**
         * Counts 0..34; 34 means the blink intro is over and input and the clock are live.
         */
        int phase;
        int flashTicks;
        /**
         * Set when the game is left through the pause menu; MenuCanvas state 10 reads it to return
         * straight to this level.
         */
        boolean resumeGame;
        boolean paused;
        boolean moveMode;
        boolean flashing;
        int overlayKind;
        int cursorX;
        int cursorY;
        private final BeachSqueeze60 outer;

        GameCanvas()
        {
            outer = BeachSqueeze60.this;
            digits = new Image[10];
            random = new Random();
            // A failure while loading leaves that image and all later ones null; the exception is
            // swallowed.
            try
            {
                protagonist = Image.createImage("/protagonist.png");
                balk1 = Image.createImage("/balk1.png");
                balk11 = Image.createImage("/balk11.png");
                balk21 = Image.createImage("/balk21.png");
                balk2 = Image.createImage("/balk2.png");
                balk12 = Image.createImage("/balk12.png");
                balk22 = Image.createImage("/balk22.png");
                balk3 = Image.createImage("/balk3.png");
                balk13 = Image.createImage("/balk13.png");
                balk23 = Image.createImage("/balk23.png");
                balk4 = Image.createImage("/balk4.png");
                balk14 = Image.createImage("/balk14.png");
                balk24 = Image.createImage("/balk24.png");
                gameBg = Image.createImage("/gameBG.png");
                girlUs = Image.createImage("/girl_us.png");
                girlAus = Image.createImage("/girl_aus.png");
                girlRio = Image.createImage("/girl_rio.png");
                timeImg = Image.createImage("/time.png");
                movesImg = Image.createImage("/moves.png");
                digits[0] = Image.createImage("/0.png");
                digits[1] = Image.createImage("/1.png");
                digits[2] = Image.createImage("/2.png");
                digits[3] = Image.createImage("/3.png");
                digits[4] = Image.createImage("/4.png");
                digits[5] = Image.createImage("/5.png");
                digits[6] = Image.createImage("/6.png");
                digits[7] = Image.createImage("/7.png");
                digits[8] = Image.createImage("/8.png");
                digits[9] = Image.createImage("/9.png");
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Draws every non-game screen as one state machine keyed on state: 0 splash, 1 intro, 2 main
     * menu, 3 pause menu, 10..16 the main menu choices, 20 level select, 22 level complete, 23
     * submit prompt, 30..33 the pause menu choices. Some states only redirect inside paint, which
     * works because ScreenTask repaints this canvas every tick while taskId is 0, so the target
     * state is drawn on the next frame.
     */
    final class MenuCanvas extends FullCanvas
    {

        /**
         * Failures are printed and leave the remaining images null.
         */
        private void loadImages()
        {
            try
            {
                splashLogo = Image.createImage("/fuguLogo.gif");
                bg2 = Image.createImage("/bg2.png");
                intro = Image.createImage("/intro.png");
                logo = Image.createImage("/logo.png");
                pess = Image.createImage("/pess.png");
                menu1 = Image.createImage("/menu1.png");
                menu2 = Image.createImage("/menu2.png");
                win = Image.createImage("/win.png");
                manhead = Image.createImage("/manhead.png");
                manhead1 = Image.createImage("/manhead1.png");
                manhead2 = Image.createImage("/manhead2.png");
                manhead3 = Image.createImage("/manhead3.png");
                manhead4 = Image.createImage("/manhead4.png");
                buttonImg = Image.createImage("/btn.png");
            }
            catch(Exception exception)
            {
                System.out.print(exception);
            }
        }

        public final void paint(Graphics g1)
        {
            DirectUtils.getDirectGraphics(g1);
            // Anchors used: 20 is TOP|LEFT, 17 is HCENTER|TOP, 3 is HCENTER|VCENTER, 40 is
            // BOTTOM|RIGHT and 36 is BOTTOM|LEFT.
            switch(state)
            {
            // counter rises by 5 per paint, so after 20 paints the bar is 100 px wide and the
            // intro starts; it must land exactly on 100, which steps of 5 from 0 do.
            case 0: // '\0'
                g1.setColor(255, 255, 255);
                g1.fillRect(0, 0, 178, 208);
                counter += 5;
                g1.drawImage(splashLogo, 88, 104, 3);
                g1.setColor(255, 0, 0);
                g1.fillRect(39, 194, 100, 8);
                g1.setColor(0, 0, 0);
                g1.fillRect(39, 194, counter, 8);
                if(counter == 100)
                {
                    state = 1;
                    counter = 0;
                }
                break;

            case 1: // '\001'
                // The splash image is dropped once the intro starts.
                splashLogo = null;
                // counter climbs to 30 and stays there; it slides the head left by 4 px per step,
                // so at counter 10 it is drawn centred at x 176 and at 30 at x 96. Once counter is
                // 30, frame cycles 0..39 and picks which overlay image is drawn.
                if(counter < 30)
                    counter++;
                if(counter < 10)
                {
                    g1.drawImage(intro, 0, 0, 20);
                    g1.drawImage(logo, 88, 0, 17);
                } else
                {
                    g1.drawImage(bg2, 0, 0, 20);
                    g1.drawImage(logo, 88, 0, 17);
                    g1.drawImage(manhead, 216 - counter * 4, 45, 17);
                    if(frame >= 0 && frame < 8)
                        g1.drawImage(manhead1, 188 - counter * 4, 45, 17);
                    else
                    if(frame >= 8 && frame < 12)
                        g1.drawImage(manhead2, 188 - counter * 4, 45, 17);
                    else
                    if(frame >= 12 && frame < 20)
                        g1.drawImage(manhead1, 188 - counter * 4, 45, 17);
                    else
                    if(frame >= 20 && frame < 28)
                        g1.drawImage(manhead3, 185 - counter * 4, 47, 17);
                    else
                    if(frame >= 28 && frame < 32)
                        g1.drawImage(manhead4, 185 - counter * 4, 47, 17);
                    else
                    if(frame >= 32 && frame < 40)
                        g1.drawImage(manhead3, 185 - counter * 4, 47, 17);
                }
                if(counter == 30)
                    frame++;
                if(frame >= 40)
                    frame = 0;
                g1.setColor(0, 0, 0);
                g1.fillRect(0, 194, 176, 12);
                g1.drawImage(pess, 88, 200, 3);
                break;

            case 2: // '\002'
                g1.drawImage(bg2, 0, 0, 20);
                g1.drawImage(logo, 88, 5, 17);
                // Main menu items start at y 40 and are 23 px apart.
                drawMenu(g1, mainItems, selected, menu1, menu2, 88, 40, 23);
                break;

            case 3: // '\003'
                g1.drawImage(bg2, 0, 0, 20);
                g1.drawImage(logo, 88, 5, 17);
                drawMenu(g1, pauseItems, selected, menu1, menu2, 88, 40, 23);
                break;

            case 10: // '\n'
                // Reached from the first main menu item or from pause menu states 30 and 31. With
                // resumeGame set, the game canvas is shown again without reset; otherwise the
                // level-select screen is drawn next.
                if(outer.gameCanvas.resumeGame)
                {
                    screenTask.taskId = 1;
                    outer.gameCanvas.resumeGame = false;
                    display.setCurrent(outer.gameCanvas);
                } else
                {
                    state = 20;
                }
                break;

            case 20: // '\024'
                g1.drawImage(intro, 0, 0, 20);
                g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g1.setColor(0, 0, 136);
                g1.drawString("SELECT LEVEL", 89, 69, 17);
                g1.setColor(62, 62, 255);
                g1.drawString("SELECT LEVEL", 88, 68, 17);
                g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                for(int line = 0; line < levelText.length; line++)
                {
                    g1.setColor(40, 174, 59);
                    g1.drawString(levelText[line], 89, 3 + line * 12, 17);
                    g1.setColor(62, 62, 255);
                    g1.drawString(levelText[line], 88, 3 + line * 12, 17);
                }

                g1.setColor(0, 0, 0);
                g1.drawRect(28, 85, 120, 100);
                for(int row = 0; row < 5; row++)
                    g1.drawLine(28, 85 + row * 20, 148, 85 + row * 20);

                for(int col = 0; col < 6; col++)
                    g1.drawLine(28 + col * 20, 85, 28 + col * 20, 185);

                // A grid of 5 rows by 6 columns of 20 px cells numbers levels 1 to 30, where
                // level - 1 is the level index. Levels up to unlockedLevel are white, the others
                // grey, and the current one red.
                int level = 0;
                g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                for(int row = 0; row < 5; row++)
                {
                    for(int col = 0; col < 6; col++)
                    {
                        level++;
                        if(level - 1 <= outer.scores.unlockedLevel)
                            g1.setColor(255, 255, 255);
                        else
                            g1.setColor(150, 150, 150);
                        g1.fillRect(29 + col * 20, 86 + row * 20, 19, 19);
                        if(level - 1 == levelIndex)
                        {
                            g1.setColor(255, 0, 0);
                            g1.fillRect(29 + col * 20, 86 + row * 20, 19, 19);
                        }
                        g1.setColor(0, 0, 0);
                        g1.drawString("" + level, 39 + col * 20, 90 + row * 20, 17);
                    }

                }

                break;

            case 11: // '\013'
                drawTitle(g1, "Instructions", 88, 40);
                drawList(g1, instructionText, 88, 65);
                break;

            case 12: // '\f'
                // Flips soundOn between 0 and 1 and changes the third main menu label to match,
                // then returns to the main menu.
                if(soundOn == 0)
                {
                    soundOn = 1;
                    mainItems[2] = "Sound OFF";
                    state = 2;
                    repaint();
                } else
                {
                    soundOn = 0;
                    mainItems[2] = "Sound ON";
                    state = 2;
                    repaint();
                }
                break;

            case 13: // '\r'
                drawTitle(g1, "Top Score", 88, 40);
                // Builds three columns from the first five entries of the local table, with a
                // header row, on 20 px lines.
                String ranks[] = {
                    "Top5", "1", "2", "3", "4", "5"
                };
                String names[] = {
                    "Name", outer.scores.topNames[0], outer.scores.topNames[1], outer.scores.topNames[2], outer.scores.topNames[3], outer.scores.topNames[4]
                };
                String scoreTexts[] = {
                    "Score", "" + outer.scores.topScores[0], "" + outer.scores.topScores[1], "" + outer.scores.topScores[2], "" + outer.scores.topScores[3], "" + outer.scores.topScores[4]
                };
                g1.setColor(0xffffff);
                g1.drawRoundRect(10, 60, 156, 138, 30, 25);
                for(int line = 0; line < names.length; line++)
                {
                    g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g1.setColor(0, 0, 136);
                    g1.drawString(ranks[line], 35, 68 + line * 20, 17);
                    g1.drawString(names[line], 70, 68 + line * 20, 17);
                    g1.drawString(scoreTexts[line], 140, 68 + line * 20, 17);
                    g1.setColor(255, 255, 255);
                    g1.drawLine(10, 80 + line * 20, 166, 80 + line * 20);
                }

                break;

            case 14: // '\016'
                drawTitle(g1, "Global Scorecard", 88, 50);
                drawList(g1, scoreboardText, 88, 80);
                g1.setColor(0, 0, 136);
                // Continue on the left soft key starts the online fetch and Back on the right
                // returns to the main menu; both are handled in keyPressed.
                g1.drawString("Back", 176, 208, 40);
                g1.drawString("Continue", 0, 208, 36);
                break;

            case 15: // '\017'
                drawTitle(g1, "About Palmgames", 88, 45);
                drawList(g1, aboutText, 88, 70);
                break;

            case 16: // '\020'
                // Reached through the Exit items; the canvas stops the timer and ends the MIDlet.
                outer.destroyApp(false);
                outer.notifyDestroyed();
                break;

            case 22: // '\026'
                g1.drawImage(win, 88, 0, 17);
                g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g1.setColor(0, 0, 136);
                g1.drawString("Level Score", 50, 5, 17);
                g1.drawString("" + outer.gameCanvas.levelScore, 50, 20, 17);
                g1.drawString("Total Score", 133, 5, 17);
                g1.drawString("" + outer.gameCanvas.totalScore, 133, 20, 17);
                // On the last level no soft key labels are drawn; FIRE leads on to the submit
                // prompt instead.
                if(levelIndex != 29)
                {
                    g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g1.setColor(255, 255, 255);
                    g1.fillRect(0, 194, 61, 14);
                    g1.fillRect(145, 194, 31, 14);
                    g1.setColor(0, 0, 136);
                    g1.drawString("Save", 176, 208, 40);
                    g1.drawString("Next Level", 0, 208, 36);
                }
                break;

            case 23: // '\027'
                g1.drawImage(bg2, 0, 0, 20);
                drawList(g1, submitText, 88, 60);
                g1.setColor(0, 0, 136);
                g1.drawString("No", 176, 208, 40);
                g1.drawString("Yes", 0, 208, 36);
                break;

            // Continue keeps resumeGame as set by the game's soft key, so state 10 goes back to
            // the level.
            case 30: // '\036'
                state = 10;
                break;

            // New Game clears resumeGame so state 10 falls through to level select.
            case 31: // '\037'
                outer.gameCanvas.resumeGame = false;
                state = 10;
                break;

            case 32: // ' '
                // Main menu resets the highlight; resumeGame and the "Continue Game" label are
                // left as they are.
                selected = 0;
                state = 2;
                break;

            case 33: // '!'
                state = 16;
                break;
            }
        }

        private void drawList(Graphics g1, String text[], int x, int y)
        {
            g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            for(int line = 0; line < text.length; line++)
            {
                g1.setColor(0, 0, 136);
                g1.drawString(text[line], x, y + line * 14, 17);
            }

        }

        /**
         * Also repaints the background and logo; the title is drawn twice, one pixel apart, for a
         * shadow.
         */
        private void drawTitle(Graphics g1, String title, int x, int y)
        {
            g1.drawImage(bg2, 0, 0, 20);
            g1.drawImage(logo, 88, 5, 17);
            g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g1.setColor(0, 0, 136);
            g1.drawString(title, x + 1, y + 1, 17);
            g1.setColor(62, 62, 255);
            g1.drawString(title, x, y, 17);
        }

        /**
         * The highlighted item gets selectedImg, dark text and the button image to its right; the
         * others get itemImg and grey text.
         */
        private void drawMenu(Graphics g1, String items[], int selectedItem, Image selectedImg, Image itemImg, int x, int y, int spacing)
        {
            for(int item = 0; item < items.length; item++)
                if(item == selectedItem)
                {
                    g1.drawImage(selectedImg, x, y + item * spacing, 17);
                    g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g1.setColor(0, 0, 136);
                    g1.drawString(items[item], x, y + 2 + item * spacing, 17);
                    g1.drawImage(buttonImg, x + 60, y + item * spacing - 10, 17);
                } else
                {
                    g1.drawImage(itemImg, x, y + item * spacing, 17);
                    g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g1.setColor(60, 60, 60);
                    g1.drawString(items[item], x, y + 2 + item * spacing, 17);
                }

        }

        /**
         * Handles keys per state. Up and down wrap around the main and pause menus; on level
         * select the cursor is limited to unlocked levels. FIRE and any unmatched left soft key go
         * to select, and the soft keys otherwise depend on the state. Exceptions are dropped.
         */
        public final void keyPressed(int keyCode)
        {
            try
            {
                switch(getGameAction(keyCode))
                {
                case UP:
                case KEY_NUM2:
                    if(state == 2)
                    {
                        // Wrapping from the top: with selected 0 and seven items, selected becomes
                        // 6.
                        if(selected <= 0)
                            selected += mainItems.length - 1;
                        else
                            selected--;
                    } else
                    if(state == 20)
                    {
                        if(levelIndex / 6 > 0)
                            levelIndex -= 6;
                    } else
                    if(state == 3)
                    {
                        if(selected <= 0)
                            selected += pauseItems.length - 1;
                        else
                            selected--;
                    }
                    break;

                case LEFT:
                case KEY_NUM4:
                    if(state == 20)
                    {
                        // Left from level 1 wraps to the highest unlocked level, and right past it
                        // wraps to level 1.
                        if(levelIndex <= 0)
                            levelIndex += outer.scores.unlockedLevel;
                        else
                            levelIndex--;
                    }
                    break;

                case DOWN:
                case KEY_NUM8:
                    if(state == 2)
                    {
                        if(selected >= mainItems.length - 1)
                            selected = 0;
                        else
                            selected++;
                    }
                    if(state == 3)
                    {
                        if(selected >= pauseItems.length - 1)
                            selected = 0;
                        else
                            selected++;
                    } else
                    if(state == 20)
                    {
                        // Down moves a full row of six only when the target level is unlocked and
                        // the cursor is not on the bottom row.
                        if(levelIndex + 6 <= outer.scores.unlockedLevel && levelIndex / 6 < 4)
                            levelIndex += 6;
                    }
                    break;

                case RIGHT:
                case KEY_NUM6:
                    if(state == 20)
                    {
                        if(levelIndex >= outer.scores.unlockedLevel)
                            levelIndex = 0;
                        else
                            levelIndex++;
                    }
                    break;

                case FIRE:
                case KEY_NUM5:
                    select();
                    break;

                default:
                    // Left soft key on the scorecard info screen starts the download: pollState 1
                    // and taskId 2 make the timer call scorecard.tick.
                    if(keyCode == KEY_SOFTKEY1 && state == 14)
                        try
                        {
                            outer.scorecard.pollState = 1;
                            screenTask.taskId = 2;
                            display.setCurrent(outer.scorecard);
                        }
                        catch(Exception exception) { }
                    else
                    if(keyCode == KEY_SOFTKEY1 && state == 22 && levelIndex != 29)
                    {
                        // Next Level keeps totalScore, unlocks the new level when it is past the
                        // previous highest and saves that, then resets the board.
                        levelIndex++;
                        if(levelIndex > outer.scores.unlockedLevel)
                        {
                            outer.scores.unlockedLevel = levelIndex;
                            outer.scores.save();
                        }
                        outer.gameCanvas.reset();
                        screenTask.taskId = 1;
                        display.setCurrent(outer.gameCanvas);
                    } else
                    if(keyCode == KEY_SOFTKEY1 && state == 23)
                    {
                        // Yes on the submit prompt opens score entry even when the total does not
                        // reach the local table; insertScore then leaves the table as it is.
                        outer.scoreEntry.submitted = true;
                        display.setCurrent(outer.scoreEntry);
                    } else
                    if(keyCode == KEY_SOFTKEY1)
                        select();
                    else
                    if(keyCode == KEY_SOFTKEY2 && state == 14)
                        state = 2;
                    else
                    if(keyCode == KEY_SOFTKEY2 && state == 22)
                    {
                        if(levelIndex != 29)
                            state = 23;
                    } else
                    if(keyCode == KEY_SOFTKEY2 && state == 23)
                        if(outer.scores.topScores[0] >= outer.gameCanvas.totalScore && outer.scores.topScores[1] >= outer.gameCanvas.totalScore && outer.scores.topScores[2] >= outer.gameCanvas.totalScore && outer.scores.topScores[3] >= outer.gameCanvas.totalScore && outer.scores.topScores[4] >= outer.gameCanvas.totalScore)
                            state = 2;
                        else
                        {
                            outer.scoreEntry.submitted = false;
                            display.setCurrent(outer.scoreEntry);
                        }
                    break;
                }
            }
            catch(Exception exception) { }
        }

        /**
         * Acts on the current state: leaves info screens, opens the chosen main or pause menu
         * item, starts the chosen level, or moves from the last level's completion to the submit
         * prompt.
         */
        private void select()
        {
            switch(state)
            {
            case 11: // '\013'
                state = 2;
                break;

            case 1: // '\001'
                state = 2;
                try
                {
                    logo = Image.createImage("/logo1.png");
                }
                catch(Exception exception)
                {
                    break;
                }
                break;

            case 2: // '\002'
                // Main menu items 0..6 map to states 10..16; for example Exit at index 6 gives 16.
                state = 10 + selected;
                break;

            case 3: // '\003'
                // Pause menu items 0..3 map to states 30..33.
                state = 30 + selected;
                break;

            case 13: // '\r'
                state = 2;
                break;

            case 20: // '\024'
                // Starting from level select begins a fresh run, so the total is zeroed; Next
                // Level, unlike this path, keeps it.
                outer.gameCanvas.totalScore = 0;
                outer.gameCanvas.reset();
                outer.gameCanvas.totalScore = 0;
                outer.gameCanvas.resumeGame = false;
                screenTask.taskId = 1;
                display.setCurrent(outer.gameCanvas);
                break;

            case 15: // '\017'
                state = 2;
                break;

            case 22: // '\026'
                if(levelIndex == 29)
                    state = 23;
                break;

            case 21: // '\025'
                state = 23;
                break;
            }
        }

        /**
         * Called by ScreenTask on every tick while taskId is 0.
         */
        final void refresh()
        {
            repaint();
        }

        String mainItems[] = {
            "Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Palmgames", "Exit"
        };
        String scoreboardText[] = {
            "Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"
        };
        String aboutText[] = {
            "Did you know that Fugu", "is a fatal delicacy?", "Now experience the same", "heart pounding but yet", "deliciously prepared", "menu of games @", "www.palmgames.example.", "What r u waiting for?", "Get Hooked!"
        };
        String submitText[] = {
            "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"
        };
        String levelText[] = {
            "Fun in the Sun is not the same", "when everyone seems to have", "the same idea. Pick your way", "through the crowded beach", "for your spot in the sun."
        };
        String pauseItems[] = {
            "Continue Game", "New Game", "Main menu", "Exit"
        };
        String instructionText[] = {
            "Make Space for yourself", "on the crowded beach,", "by moving other beach", "bums around.", "Press Joystick/5 to select", "people and move them to", "make space for your spot", "in the sun."
        };
        /**
         * selected is shared by the main and pause menus; levelIndex runs 0..29 and picks the grid
         * in GameCanvas.reset; counter serves both the splash bar and the intro slide.
         */
        int selected;
        int levelIndex;
        int counter;
        int soundOn;
        int state;
        int frame;
        Image splashLogo;
        Image bg2;
        Image intro;
        Image logo;
        Image pess;
        Image menu1;
        Image menu2;
        Image win;
        Image manhead;
        Image manhead1;
        Image manhead2;
        Image manhead3;
        Image manhead4;
        Image buttonImg;
        private final BeachSqueeze60 outer;

        MenuCanvas()
        {
            outer = BeachSqueeze60.this;
            loadImages();
        }
    }

    /**
     * Runs on the timer thread every 60 ms and forwards the tick by taskId: 0 repaints the menu, 1
     * ticks the game, 2 the online scorecard and 3 the score submission. Other values do nothing.
     */
    final class ScreenTask extends TimerTask
    {

        public final void run()
        {
            switch(taskId)
            {
            case 0: // '\0'
                menuCanvas.refresh();
                break;

            case 1: // '\001'
                gameCanvas.tick();
                break;

            case 2: // '\002'
                scorecard.tick();
                break;

            case 3: // '\003'
                submitForm.tick();
                break;
            }
        }

        /**
         * Written by the screens on the UI thread whenever they switch screens, and read here on
         * the timer thread.
         */
        int taskId;
        private final BeachSqueeze60 outer;

        ScreenTask()
        {
            outer = BeachSqueeze60.this;
        }
    }

}
