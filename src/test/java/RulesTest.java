import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 8-ball rules (gameMode 0, quick match playMode 0) as the game judges a finished shot: the contacts Unit reports go
 * through GameCanvas.onCollision, state 550 ends the shot with evaluateShotRules() and 560's entry runs updateTurnState().
 * Groups are assigned (player 0 solids, player 1 stripes), the break is done; currentSide 0 (human) shoots.
 */
public class RulesTest {

    @BeforeClass
    public static void headlessFonts() throws Exception {
        GameDataTest.headlessFonts();
        // text and font as GameHelper.initGame loads them: the rule messages (showMessage) lay out with them
        Sprite.init();
        Sprite.setMode(2);
        Sprite.setLimit(0, 40);
        Sprite.setLimit(1, 20);
        GameLoop.loadText(0);
        // The assertion makes a missing resource fail here rather than at the font load that reads
        // resourceData.
        assertTrue(GameHelper.loadResourceFile("/f"));
        GameCanvas.textFonts[0] = new Sprite();
        // This must follow loadResourceFile: the font is read from GameCanvas.resourceData at page
        // 1.
        GameCanvas.textFonts[0].load(GameCanvas.resourceData, GameHelper.getPageStart(1));
        GameCanvas.textFonts[0].setPool(0);
    }

    @Before
    public void rackAndAssignGroups() throws Exception {
        new GameDataTest().resetState();
        GameDataTest.loadMatch();
        // The seed is set before startGame, so every test racks from the same value.
        MathUtil.seed = 6;
        GameDataTest.startGame();
        GameFlow.clearMessages();                 // as 500's entry
        GameCanvas.coinTossPending = false;                 // coin toss over
        GameCanvas.breakDone = true;                 // break done
        GameCanvas.currentSide = 0;
        GameCanvas.visitsLeft = 1;                     // as after any finished turn
        // assignBallGroups(0, 1)'s data (its group message needs the fonts): player 0 solids, player 1 stripes
        GameCanvas.groupOwners[0] = 0;
        GameCanvas.groupOwners[1] = 1;
        GameCanvas.tableOpen = false;
        // 254 is 0xFE, bits 1 to 7 (the solids); 65024 is 0xFE00, bits 9 to 15 (the stripes).
        // Entries 0 and 1 get the solids mask and 4 and 5 the stripes mask.
        GameCanvas.targetBallMasks[0] = GameCanvas.targetBallMasks[1] = 254;
        GameCanvas.targetBallMasks[4] = GameCanvas.targetBallMasks[5] = 65024;
        assertFalse(GameCanvas.tableOpen);
        // prepareShot runs first; the cue-ball flags are cleared after it, so each shot starts
        // with an empty log and the cue ball in play.
        GameCanvas.prepareShot();                 // the shot's contact log starts empty
        GameCanvas.cueBallLost = false;
        GameCanvas.cueBall.pocketed = GameCanvas.cueBall.inactive = false;
    }

    private static Unit pocket() {
        Unit p = GameCanvas.pocketUnits[0];            // pocketUnits[0..5]: the six pockets
        // Type 2 is checked so that drop() reports a pocket contact, not some other unit.
        assertEquals(2, p.type);
        return p;
    }

    /** As Unit.drop reports a ball falling into a pocket. */
    public static void drop(Unit ball) {
        Unit p = pocket();
        // Position, flags and contact are all set before onCollision, so the handler sees a ball
        // already resting in the pocket.
        ball.setPosition(p.x, p.y);
        ball.pocketed = ball.inactive = true;
        ball.contact = p;
        GameCanvas.onCollision(ball, p);
    }

    /** State 550's end of shot and 560's entry. */
    public static void judge() {
        // The order is the game's: evaluateShotRules sets shotResultFlags and updateTurnState acts
        // on them. Swapped, the turn would follow the previous shot's flags.
        GameCanvas.evaluateShotRules();
        GameCanvas.updateTurnState();
    }

    public static boolean gameOver() {
        // The mask is 0x38, bits 3 to 5; bit 4 is the one an early 8 sets.
        return (GameCanvas.shotResultFlags & (1 << 3 | 1 << 4 | 1 << 5)) != 0;     // 560 -> 580
    }

    @Test
    public void legalPotKeepsTheTurn() {
        Unit cue = GameCanvas.cueBall;
        Unit three = GameCanvas.tableBalls[3];
        GameCanvas.onCollision(cue, three);
        drop(three);
        // The count is two: the cue ball on the 3, then the 3 on the pocket.
        assertEquals(2, GameCanvas.contactLogCount);
        judge();
        assertEquals("no foul, turn kept: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 0, GameCanvas.shotResultFlags & 2);
        assertEquals(0, GameCanvas.currentSide);
        assertFalse("no ball in hand", GameCanvas.ballInHand);
        assertFalse(gameOver());
    }

    @Test
    public void foulsPassTheTurnWithBallInHand() throws Exception {
        judge();                                  // the cue ball touched nothing
        assertTrue("foul: turn passes", (GameCanvas.shotResultFlags & 2) != 0);
        assertEquals(1, GameCanvas.currentSide);
        assertTrue("ball in hand (startNextPlay -> 590 -> 510)", GameCanvas.ballInHand);
        assertFalse(gameOver());

        // The @Before set-up is called again so the second case starts from a fresh rack.
        rackAndAssignGroups();                    // the cue ball pocketed after a hit
        Unit cue = GameCanvas.cueBall;
        GameCanvas.onCollision(cue, GameCanvas.tableBalls[2]);
        drop(cue);
        judge();
        assertTrue(GameCanvas.cueBallLost);
        assertTrue("foul: turn passes", (GameCanvas.shotResultFlags & 2) != 0);
        assertEquals(1, GameCanvas.currentSide);
        assertTrue("ball in hand", GameCanvas.ballInHand);
        assertFalse(gameOver());
    }

    @Test
    public void pottingTheEightEarlyLosesTheGame() {
        Unit cue = GameCanvas.cueBall;
        Unit eight = GameCanvas.tableBalls[8];
        GameCanvas.onCollision(cue, eight);
        drop(eight);                              // solids still on the table
        judge();
        assertTrue("flags " + Integer.toHexString(GameCanvas.shotResultFlags), (GameCanvas.shotResultFlags & 1 << 4) != 0);
        assertTrue(gameOver());
        assertEquals("the winner is the other player", 1, GameCanvas.frameWinner);
    }

    /** One frame of state 560 after its entry (no message waiting for a key): where the game goes next. */
    private static void endOfShotFrame() throws Exception {
        // The message count and pop-up timer are cleared so nothing holds 560, and this one frame
        // moves to the next state.
        GameCanvas.currentScreen = 560;
        GameCanvas.eventType = 30;
        GameCanvas.messageCount = 0;
        GameCanvas.popupTimeLeft = -1;
        GameDataTest.update();
    }

    /** A lag shot: the cue ball off one cushion, coming to rest at y. */
    private static void lagShot(int y) {
        // Each lag shot starts its own log, so judge() sees only this shot's cushion contact.
        GameCanvas.prepareShot();
        Unit cue = GameCanvas.cueBall;
        GameCanvas.onCollision(cue, Unit.cushions[0]);
        // The cue ball is moved after the cushion contact; this y is where it comes to rest, and
        // the lag compares it.
        cue.setPosition(cue.x, y);
        judge();
    }

    /** Two players: the lag (rule 22) decides who breaks and the break follows; a quick match tosses a coin. */
    @Test
    public void lagWinnerBreaksWithoutACoinToss() throws Exception {
        GameDataTest.startGame();                 // quick match: racked, the toss to come
        GameFlow.startNextPlay();
        assertEquals(710, GameCanvas.currentScreen);

        // The reset comes before playMode, and both come before loadMatch, so the match loads as
        // two players.
        new GameDataTest().resetState();
        GameCanvas.playMode = 1;                   // two players
        GameCanvas.sideControllers[1] = -1;
        GameDataTest.loadMatch();
        GameDataTest.startGame();                 // the lag, player 0 first
        assertEquals(3, GameCanvas.gamePhase);
        // With 14 fraction bits, -160 << 14 is -2621440 table units.
        lagShot(-160 << 14);
        assertEquals("second lag shot", 1, GameCanvas.currentSide);
        endOfShotFrame();
        assertEquals("a lag shot is played with power only", 530, GameCanvas.currentScreen);
        // -100 << 14 is -1638400, so this rest point lies 60 units from the first one.
        lagShot(-100 << 14);                      // player 1's ball stops farther from the head rail
        // 0x60a is bits 1, 3, 9 and 10 and the mask 0xe3a adds bits 4, 5 and 11, so this needs 1,
        // 3, 9 and 10 set and 4, 5 and 11 clear. Bit 1 is the turn-passes flag the foul tests
        // check.
        assertEquals("lag won by player 0: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 0x60a, GameCanvas.shotResultFlags & 0xe3a);
        endOfShotFrame();
        assertEquals("racked", 4, GameCanvas.gamePhase);
        assertEquals("the lag winner breaks, no toss", 520, GameCanvas.currentScreen);
        assertEquals(0, GameCanvas.currentSide);
    }

    /** A break: the cue ball strikes the 1, `cushionBalls` balls reach a cushion (Unit reports each as type 8), `pots` drop. */
    private static void breakShot(int cushionBalls, Unit... pots) {
        GameCanvas.prepareShot();
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[1]);
        // Balls 2 up to 1 + cushionBalls reach a cushion; breakShot(2) reports balls 2 and 3.
        for (int n = 2; n < 2 + cushionBalls; n++) {
            GameCanvas.onCollision(GameCanvas.tableBalls[n], Unit.cushions[0]);
        }
        for (Unit ball : pots) {
            drop(ball);
        }
        judge();
    }

    /** A weak break is an illegal break; the opponent breaks again from the cue ball placed in 510: judged as a break. */
    @Test
    public void reBreakAfterThePlacedCueBallIsJudgedAsABreak() throws Exception {
        GameDataTest.startGame();                 // quick match racked: the break to play
        GameCanvas.coinTossPending = false;
        // Two balls to a cushion and no pot is the weak break judged illegal.
        breakShot(2);
        assertEquals("Foul! Illegal break", 129, GameCanvas.refereeMessageId);
        assertEquals(1, GameCanvas.currentSide);
        assertTrue("the opponent breaks again with ball in hand", GameCanvas.ballInHand);
        GameCanvas.cueBallPlaceable = true;               // 510: the cue ball placed on a free spot
        breakShot(2);
        assertEquals(129, GameCanvas.refereeMessageId);
        assertEquals(0, GameCanvas.currentSide);
    }

    /** After the computer's illegal break the turn has passed: the message (136) names the player, who breaks now. */
    @Test
    public void illegalBreakNamesWhoBreaksNext() throws Exception {
        GameDataTest.startGame();                 // quick match racked: the computer to break
        GameCanvas.coinTossPending = false;
        GameCanvas.currentSide = 1;
        GameCanvas.sideCharacters[0] = 0;             // Jack (349)
        GameCanvas.messageCount = 0;
        breakShot(2);
        assertEquals(0, GameCanvas.currentSide);
        assertEquals("Jack takes the break", new String(GameCanvas.messageTexts[GameCanvas.messageCount - 1]));
    }

    /** A legal break with a pot keeps the table open and the breaker at it; the next shot is judged by the ordinary rules. */
    @Test
    public void shotAfterALegalBreakIsJudgedByTheOrdinaryRules() throws Exception {
        GameDataTest.startGame();
        GameCanvas.coinTossPending = false;
        GameCanvas.cueBallPlaceable = true;               // the cue ball placed in 510
        // Four balls to a cushion plus the 9 potted makes a legal break.
        breakShot(4, GameCanvas.tableBalls[9]);
        assertTrue("break done", GameCanvas.breakDone);
        assertEquals("the breaker keeps the table", 0, GameCanvas.currentSide);
        assertTrue("the table is still open", GameCanvas.tableOpen);
        assertEquals("balls potted", 1, GameCanvas.shotStats[0]);
        // breakDone is now set, so this shot is judged as an ordinary one; the 1 is hit, nothing
        // drops, and the turn passes without a foul.
        breakShot(1);                             // the 1 and one ball to a cushion: no pot
        assertEquals("no illegal break: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 0, GameCanvas.shotResultFlags & 1);
        assertEquals(1, GameCanvas.currentSide);
        assertFalse("no ball in hand", GameCanvas.ballInHand);
        assertEquals(1, GameCanvas.shotStats[0]);
    }

    /** "Power pots" (shotStats[1]) takes the player's pots from a full-power shot only, 530's meter at its top; "Balls potted" every pot. */
    @Test
    public void onlyAPotFromAFullPowerShotIsAPowerPot() {
        int potted = GameCanvas.shotStats[0], power = GameCanvas.shotStats[1];
        GameCanvas.nudgeSpeed = 16384;           // 510's placing step, as no key held leaves it
        GameCanvas.shotPower = 12288;        // three quarters of the power
        drop(GameCanvas.tableBalls[1]);
        assertEquals(potted + 1, GameCanvas.shotStats[0]);
        assertEquals("no power pot", power, GameCanvas.shotStats[1]);
        // 16 << 10 is 16384, the meter's top; only a pot at this power counts as a power pot.
        GameCanvas.shotPower = 16 << 10;     // the meter's cap
        drop(GameCanvas.tableBalls[2]);
        assertEquals(potted + 2, GameCanvas.shotStats[0]);
        assertEquals(power + 1, GameCanvas.shotStats[1]);
    }

    /** The computer's shot search as state 610 runs it (GameLoop.updateAi from its entry until it has chosen). */
    private static void computerChoosesItsShot() {
        Unit.resetList();                         // the balls and pockets, as a shot's physics leaves them
        GameCanvas.screenH = 220;                 // the display's height, which the search weighs a shot's path by
        GameCanvas.prepareShot();
        GameCanvas.aiStateIndex = 0;
        GameCanvas.aiStates[0] = 0;
        GameLoop.updateAi(0, 0, false);
        // The 2000-step bound makes a search that never reaches -1 fail the assertion below rather
        // than hang the run.
        for (int i = 0; i < 2000 && GameCanvas.aiStates[GameCanvas.aiStateIndex] != -1; i++) {
            GameLoop.updateAi(GameCanvas.aiStates[GameCanvas.aiStateIndex], 1, true);
        }
        assertEquals("the search ends", -1, GameCanvas.aiStates[GameCanvas.aiStateIndex]);
    }

    /** After the player's foul the computer places the cue ball itself (ball in hand), and its ball in hand ends with its shot. */
    @Test
    public void computerWithBallInHandPlacesTheCueBall() {
        judge();                                  // the player's foul: the cue ball touched nothing
        assertEquals(1, GameCanvas.currentSide);
        assertTrue(GameCanvas.ballInHand);
        int x = GameCanvas.cueBall.x, y = GameCanvas.cueBall.y;
        computerChoosesItsShot();
        assertTrue("the cue ball placed", GameCanvas.cueBall.x != x || GameCanvas.cueBall.y != y);
        assertFalse(Unit.isBlocked(GameCanvas.cueBall));
        // The state is set to 610 before the switch, so 540 is entered as after the computer's
        // search.
        GameCanvas.currentScreen = 610;
        GameCanvas.switchState(540);              // the computer shoots
        assertFalse("no ball in hand for the player after the computer's shot", GameCanvas.ballInHand);
    }

    /** After the player's scratch the computer's later turns are played from where the cue ball lies, not from the head spot. */
    @Test
    public void computerPlaysFromTheCueBallAfterThePlayersScratch() {
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[2]);
        drop(GameCanvas.cueBall);                  // the player pots the cue ball
        judge();
        assertEquals(1, GameCanvas.currentSide);
        GameCanvas.ballInHand = false;            // a later turn of the computer's, the cue ball in play
        GameCanvas.cueBall.pocketed = GameCanvas.cueBall.inactive = false;
        // The rest point is (491520, -1638400) in 14-fraction-bit units; the search must leave it
        // unchanged.
        GameCanvas.cueBall.setPosition(30 << 14, -100 << 14);
        computerChoosesItsShot();
        assertEquals(30 << 14, GameCanvas.cueBall.x);
        assertEquals(-100 << 14, GameCanvas.cueBall.y);
    }

    /** The Distraction item (items menu row 0: distractionShots = 3) makes the computer's next shot weak (power 1000). */
    @Test
    public void distractionWeakensTheComputersNextShot() {
        GameCanvas.currentSide = 1;
        GameCanvas.distractionShots = 3;
        computerChoosesItsShot();
        assertEquals(1000, GameCanvas.shotPower);
        // One weak shot uses one of the three.
        assertEquals(2, GameCanvas.distractionShots);
    }

    /** Two players: the foul's message names the player who now has ball in hand. */
    @Test
    public void twoPlayerFoulNamesThePlayerWithBallInHand() {
        GameCanvas.playMode = 1;
        GameCanvas.sideControllers[1] = -1;
        GameCanvas.sideCharacters[0] = 0;             // Jack (349)
        GameCanvas.sideCharacters[1] = 1;             // Lucy (350)
        GameCanvas.messageCount = 0;
        judge();                                  // the cue ball touched nothing
        assertEquals(1, GameCanvas.currentSide);
        assertEquals("Foul! Lucy has ball in hand", new String(GameCanvas.messageTexts[GameCanvas.messageCount - 1]));
    }

    /** A shot as 550's entry strikes it (launchShot), then its contacts: `first` hit first, `pots` dropped. */
    private static void shot(Unit first, Unit... pots) {
        GameCanvas.prepareShot();
        // The shot is launched before any contact is reported, as 550's entry does.
        GameCanvas.launchShot(GameCanvas.cueBall, false, 0);
        GameCanvas.onCollision(GameCanvas.cueBall, first);
        for (Unit ball : pots) {
            drop(ball);
        }
        judge();
    }

    /** Two players, open table: a foul on the 8 (hit first) is that shot's alone; the next legal pot decides the groups and keeps the table. */
    @Test
    public void openTablePotAfterAFoulOnTheEightDecidesTheGroups() {
        GameCanvas.playMode = 1;
        GameCanvas.sideControllers[1] = -1;
        GameCanvas.sideCharacters[0] = 0;             // Jack
        GameCanvas.sideCharacters[1] = 1;             // Lucy
        GameCanvas.createBallSprites();           // the rack's open table
        shot(GameCanvas.tableBalls[8]);              // Jack hits the 8 first: foul
        assertEquals(1, GameCanvas.currentSide);
        GameCanvas.messageCount = 0;
        shot(GameCanvas.tableBalls[3], GameCanvas.tableBalls[3]);   // Lucy, from ball in hand, pots the 3
        assertEquals("no foul: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 0, GameCanvas.shotResultFlags & 2);
        assertEquals("Lucy keeps the table", 1, GameCanvas.currentSide);
        assertFalse("groups decided", GameCanvas.tableOpen);
        // Index 0 is the group message, because messageCount was zeroed before this shot.
        assertEquals("Lucy plays the solids", new String(GameCanvas.messageTexts[0]));
    }

    /** After a challenge step (Target shot), a quick match's aim opens the step's hint once: read, it stays closed. */
    @Test
    public void challengeHintShowsOnceInTheNextMatch() throws Exception {
        GameCanvas.currentTutorial = 1;                 // the challenge menu's "Target shot"
        GameLoop.setupTutorial();                 // its set-up: its texts
        rackAndAssignGroups();                    // then a quick match, aiming (no rule message waiting: the hint waits for none)
        GameCanvas.currentScreen = 520;
        CareerTest.fontsTextAndStore();           // an offscreen display to paint on
        javax.microedition.lcdui.Graphics g = new org.microemu.device.j2se.J2SEMutableImage(180, 160).getGraphics();
        GameCanvas.backImageGraphics = GameCanvas.paintTarget = g;
        GameCanvas.backImage = new org.microemu.device.j2se.J2SEMutableImage(180, 160);
        // Empty sprite slots borrow sprites[109] so the match's paint finds no null.
        for (int i = 0; i < GameCanvas.sprites.length; i++) {           // the menus' pictures, for the match's paint
            GameCanvas.sprites[i] = GameCanvas.sprites[i] != null ? GameCanvas.sprites[i] : GameCanvas.sprites[109];
        }
        int opened = 0;
        for (int frame = 0; frame < 20; frame++) {
            boolean open = GameHelper.hasDialog();
            GameFlow.drawGameplay(g);             // the match's paint checks for the hint
            // Only a closed-to-open change counts, so a hint kept open over several frames counts
            // once.
            if (!open && GameHelper.hasDialog()) {
                opened++;
                assertEquals("the step's hint", 561, GameCanvas.boxTextId);
            }
            if (GameHelper.hasDialog()) {         // updateScene: fire pages the open box
                GameCanvas.keysJustReleased = 0x20;
                GameLoop.updateTutorialText();
            }
        }
        assertEquals("the hint opened once", 1, opened);
        assertFalse(GameHelper.hasDialog());
    }

    /** A two-line pop-up (a break's "Superb shot!" over "Combination"): its first line is laid out whole on its own line. */
    @Test
    public void popUpLinesDoNotWrapIntoEachOther() throws Exception {
        CareerTest.fontsTextAndStore();
        GameFlow.showPopup(2, GameHelper.getStringBytes(646), GameHelper.getStringBytes(651));
        // getDeclaredMethod with setAccessible reaches drawPopup whatever its access.
        java.lang.reflect.Method draw = GameFlow.class.getDeclaredMethod("drawPopup", javax.microedition.lcdui.Graphics.class);
        draw.setAccessible(true);
        draw.invoke(null, new org.microemu.device.j2se.J2SEMutableImage(176, 220).getGraphics());
        assertEquals("\"Superb shot!\" in one line", 1, GameCanvas.pageFirstLines[1]);   // the lines laid out in its box
    }
}
