/*
 * Tests the game's leaderboard panel against a server process started from
 * stubs/LeaderboardServer.java on a free port. The JVM's http.proxyHost and http.proxyPort point
 * at that port, so the game's HTTP requests go to it. Tests check the panel text on the menu and
 * game-over screens, and the stored score, rank and submitError preferences. They also check how a
 * failed submission is sent again on the next launch. saveScore posts to the server directly, not
 * through the proxy, to add another player's score.
 */
package com.priretec.ballingball;

import static com.priretec.ballingball.GameHarness.gameOver;
import static com.priretec.ballingball.GameHarness.prefs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Paths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The leaderboard panel against the stand-in server of stubs/, which the JVM reaches as its proxy. */
class LeaderboardTest {
    private Process server;
    private int port;

    @BeforeEach
    void startServer() throws Exception {
        // The port comes from a socket the system picked and then closed, and it is passed to the
        // server as its only argument.
        port = freePort();
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/LeaderboardServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // It prints one line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        useProxy(port);
    }

    @AfterEach
    void stop() {
        GameHarness.stop();
        server.destroy();
        // Clearing the proxy properties keeps them from carrying over into later tests in the same
        // JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    void firstLaunchRefreshesAndANewBestIsSubmittedWithTheScoreToBeat() throws Exception {
        GameHarness.start();
        MainMenuScreen menu = GameHarness.waitForScreen(MainMenuScreen.class);
        // On a fresh launch, with no scores on the server, the panel shows rank 0 and 0.00 m.
        GameHarness.waitForText(menu, "Rank 0\n0.00 m");

        // Another player's 5000 puts the 1234 in second place. The panel shows meters as score /
        // 100, so 1234 reads 12.34 m and 5000 reads 50.00 m.
        saveScore("another player", 5000);
        GameOverScreen over = gameOver(1234);
        GameHarness.waitForText(over, "Rank 2\n12.34 m");
        GameHarness.waitForText(over, "Reach 50.00 m\nto be number 1");
        assertEquals(1234, prefs().getInteger("score"));
    }

    @Test
    void lowerScoresShowTheStoredRankAndEveryThirdRefreshesQuietly() throws Exception {
        GameHarness.start();
        GameHarness.waitForScreen(MainMenuScreen.class);
        // The first game-over, with 1234, is a new best, so it is submitted and ranked 1.
        GameHarness.waitForText(gameOver(1234), "Rank 1\n12.34 m");
        // From now on the server ranks this player second, but the game is not told yet.
        saveScore("another player", 5000);

        GameOverScreen third = null;
        // A score of 1000 is below the stored best, so each of these screens shows the stored rank
        // and score. The third one also starts a refresh that updates the stored rank without
        // changing the panel already shown.
        for (int match = 1; match <= 3; match++) {
            third = gameOver(1000);
            // Shown from what is stored, although the server now ranks this player 2nd.
            GameHarness.waitForText(third, "Rank 1\n12.34 m");
        }
        GameHarness.waitFor(() -> prefs().getInteger("rank") == 2, "the quiet refresh");
        assertNotNull(GameHarness.find(third.getRoot(), "Rank 1\n12.34 m"));

        // The next screen reads the refreshed rank 2, and the stored best stays 1234.
        GameOverScreen next = gameOver(1000);
        GameHarness.waitForText(next, "Rank 2\n12.34 m");
        assertEquals(1234, prefs().getInteger("score"));
    }

    @Test
    void serverErrorsShowTheErrorAndTheNextLaunchResubmitsThePendingScore() throws Exception {
        // A free port with nothing bound there makes every request fail, so the menu shows the
        // error and submitError gets set.
        useProxy(freePort()); // nothing listens there
        GameHarness.start();
        MainMenuScreen menu = GameHarness.waitForScreen(MainMenuScreen.class);
        GameHarness.waitForText(menu, "Ranking not available");
        GameHarness.waitFor(() -> prefs().getBoolean("submitError"), "submitError to be set");

        useProxy(port);
        // With the server reachable again, the next launch sends the pending score and clears
        // submitError.
        launchAgain("Rank 0\n0.00 m");
        GameHarness.waitFor(() -> !prefs().getBoolean("submitError"), "submitError to be cleared");

        // This server listens on the loopback address, on a port the system picks, and answers
        // every request with status 500 and no body, since a length of -1 means none.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            useProxy(failing.getAddress().getPort());
            // A failed submit tells the player the score will be sent on a later launch.
            GameHarness.waitForText(gameOver(1234), "It will be sent next time");
            GameHarness.waitFor(() -> prefs().getBoolean("submitError"), "submitError to be set");
        } finally {
            failing.stop(0);
        }

        useProxy(port);
        // The relaunch sends the pending 1234, which ranks 1.
        launchAgain("Rank 1\n12.34 m");
        GameHarness.waitFor(() -> !prefs().getBoolean("submitError"), "submitError to be cleared");
    }

    /** Shows the menu as the splash does on a launch, and waits for the panel's text. */
    private static void launchAgain(String panelText) {
        // The true argument shows the menu as the splash does on a launch, unlike the false that
        // the menu tests pass.
        GameHarness.onGdx(() -> ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, true));
        GameHarness.waitForText(GameHarness.waitForScreen(MainMenuScreen.class), panelText);
    }

    private void saveScore(String token, int score) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/ballingball/save/")
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        // The DEVICE_TOKEN header names the player, here one other than the game's "test-device".
        c.setRequestProperty("DEVICE_TOKEN", token);
        c.setDoOutput(true);
        c.getOutputStream().write(("score=" + score).getBytes());
        assertEquals(200, c.getResponseCode());
    }

    private static void useProxy(int proxyPort) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // try-with-resources closes the socket, which releases the port for the server.
            return socket.getLocalPort();
        }
    }
}
