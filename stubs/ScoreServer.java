/*
 * Stand-in for the game's score server (www.palmgames.example), which can't be reached. It is not
 * part of the MIDlet: it runs beside the emulator, which reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the game's fixed URLs need no change.
 * Scores are kept in memory, per game and series, for as long as it runs.
 *
 *   GET /backend/scoresubmission.asp?game=G&name=N&score=S&series=R&email=E&country=C
 *   GET /backend/globalhighscore.asp?game=G&series=R&top=N   answers "name~~score~~" rows, best first
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
    /** The most rows the game's scorecard has room for. */
    static final int MAX_ROWS = 10;

    private final HttpServer server;
    private final Map<String, List<String[]>> boards = new HashMap<String, List<String[]>>();

    /** Listens on the loopback address; port 0 takes any free port. */
    public ScoreServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backend/scoresubmission.asp", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                Map<String, String> query = query(exchange);
                String score = query.get("score");
                if(score == null || !score.matches("-?[0-9]+"))
                {
                    reply(exchange, 400, "bad score");
                    return;
                }
                submit(query.get("game"), query.get("series"), new String[] {query.get("name"), score, query.get("email"), query.get("country")});
                reply(exchange, 200, "OK");
            }
        });
        server.createContext("/backend/globalhighscore.asp", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                Map<String, String> query = query(exchange);
                String top = query.get("top");
                int count = top != null && top.matches("[0-9]+") ? Math.min(Integer.parseInt(top), MAX_ROWS) : MAX_ROWS;
                reply(exchange, 200, top(query.get("game"), query.get("series"), count));
            }
        });
        server.start();
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /**
     * Records one entry, {name, score, email, country}, best score first; a later equal score
     * ranks below the earlier one.
     */
    synchronized void submit(String game, String series, String entry[])
    {
        List<String[]> board = entries(game, series);
        int i = 0;
        while(i < board.size() && Integer.parseInt(board.get(i)[1]) >= Integer.parseInt(entry[1]))
            i++;
        board.add(i, entry);
    }

    /** The best count scores as "name~~score~~" rows, the format the game's scorecard reads. */
    synchronized String top(String game, String series, int count)
    {
        StringBuilder sb = new StringBuilder();
        List<String[]> board = entries(game, series);
        for(int i = 0; i < board.size() && i < count; i++)
            sb.append(board.get(i)[0]).append("~~").append(board.get(i)[1]).append("~~");
        return sb.toString();
    }

    /** The entries recorded for a game and series, best first. */
    synchronized List<String[]> entries(String game, String series)
    {
        String key = game + "/" + series;
        List<String[]> board = boards.get(key);
        if(board == null)
        {
            board = new ArrayList<String[]>();
            boards.put(key, board);
        }
        return board;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException
    {
        Map<String, String> fields = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if(raw != null)
            for(String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if(eq > 0)
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException
    {
        byte bytes[] = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String args[]) throws IOException
    {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8060);
        System.out.println("Stand-in score server on 127.0.0.1:" + server.port());
    }
}
