import static org.junit.Assert.*;

import org.junit.*;

/**
 * Tournament (playMode 2): the bracket screen 200 (GameFlow.handleTournament) filled at the start, each match won
 * returning to it through the results' exit (GameFlow.finishResults), the other matches decided by playRound, and
 * the prize paid into the career cash (careerMoney) when the champion leaves the bracket.
 */
public class TournamentTest {
    @BeforeClass
    public static void setUp() throws Exception {
        CareerTest.fontsTextAndStore();                                 // and a display for the bracket's backdrop
        GameLoop.loadText(0);
        GameDataTest.runSteps(GameHelper::updateMenuSequence, 4, 4);   // /interf -> layoutPages (bracket page 42)
    }

    @Before
    public void careerStore() throws Exception {
        new GameDataTest().resetState();
        // Starts each test on a fresh store, so one test's saved prize cannot be read by another.
        new StorageTest().firstStart();                                 // a new career (record 3)
        GameDataTest.runSteps(GameHelper::updateMenuSequence, 0, 0);   // the menu sheets, drawn into the back layer
        GameCanvas.backImageGraphics = new org.microemu.device.j2se.J2SEMutableImage(180, 160).getGraphics();
    }

    /** The bracket's entry, then frames until every name is shown. */
    private static void enterBracket() {
        GameHelper.startScene(200);
        GameFlow.handleTournament();
        // A large frame step with ten frames lets the bracket finish showing every name.
        GameCanvas.frameDelta = 400;
        for (int i = 0; i < 10; i++) {
            GameFlow.handleTournament();
        }
    }

    @Test
    public void winnersAdvanceAndTheChampionIsPaid() {
        GameCanvas.playMode = 2;
        GameCanvas.userCharacter = 4;                                        // the player's hero
        GameCanvas.careerMoney = 1000;
        GameCanvas.tournamentRound = -1;                                // as the rule select (80) starts it
        GameCanvas.tournamentStart = 0;
        enterBracket();
        int[] first = GameCanvas.bracketRounds[0];
        assertEquals(4, first[GameCanvas.playerSlot]);
        // Eight entrants compared pairwise: 28 checks.
        for (int i = 0; i < 8; i++) {
            for (int j = i + 1; j < 8; j++) {
                assertNotEquals("eight different players", first[i], first[j]);
            }
        }
        int prize = GameCanvas.prizeMoney;
        assertTrue(prize > 0);
        // Eight players take three rounds, 8 to 4 to 2 to 1; bracketRounds[3][0] then holds the
        // champion.
        for (int round = 0; round < 3; round++) {
            int[] bracket = GameCanvas.bracketRounds[round];
            GameCanvas.frameWinner = 0;                                 // the player won the match
            GameFlow.finishResults();
            assertEquals("back to the bracket", 200, GameCanvas.pendingScene);
            enterBracket();
            int[] next = GameCanvas.bracketRounds[round + 1];
            for (int i = 0; i < bracket.length; i += 2) {
                // Bit 0x100 marks a loser; each pair must have exactly one.
                boolean firstLost = (bracket[i] & 0x100) != 0;
                assertTrue("one loser per match", firstLost != ((bracket[i + 1] & 0x100) != 0));
                // Pair i and i + 1 feed slot i / 2, so slots 4 and 5 feed slot 2 of the next
                // round.
                assertEquals("the winner advances", bracket[firstLost ? i + 1 : i], next[i / 2]);
            }
            // playerSlot is read again after each round, so it must follow the player down the
            // bracket.
            assertEquals(4, next[GameCanvas.playerSlot]);
        }
        assertEquals("champion", 4, GameCanvas.bracketRounds[3][0]);
        GameCanvas.keysPressed = 0x20;
        GameFlow.handleTournament();
        assertEquals(1000 + prize, GameCanvas.careerMoney);
        // Zeroed, so the amount asserted next can only come from the saved career record.
        GameCanvas.careerMoney = 0;
        GameLoop.loadCareer();                                          // as at the next start
        assertEquals("the prize is saved", 1000 + prize, GameCanvas.careerMoney);
    }
}
