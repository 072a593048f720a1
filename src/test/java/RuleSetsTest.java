import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The rule sets other than 8-ball (screen 80 items 38-40: gameMode 1, 2, 5), each judged as the game judges a shot
 * (contacts through GameCanvas.onCollision, state 550's evaluateShotRules(), 560's updateTurnState(); see RulesTest).
 * Each rack comes from /table through the match loading (GameCanvas.getRackLayoutIndex, placeBalls).
 */
public class RuleSetsTest {

    @BeforeClass
    public static void headlessFonts() throws Exception {
        // The same headless font setup RulesTest uses, so drawing and text work without a display.
        RulesTest.headlessFonts();
    }

    /** Quick match (playMode 0, player 0 human, 1 computer) in rule set gameMode, racked and started as 500 does. */
    private static void rack(int gameMode) throws Exception {
        // GameCanvas keeps its state in static fields, so each rack starts from a reset rather
        // than from what an earlier test left.
        new GameDataTest().resetState();
        GameCanvas.gameMode = gameMode;
        GameDataTest.loadMatch();
        GameCanvas.resetRound();
        // A fixed seed, so any random draw from here on repeats from run to run.
        MathUtil.seed = 6;
        GameDataTest.startGame();
        GameCanvas.coinTossPending = false;                 // coin toss over
        GameCanvas.currentSide = 0;
        GameCanvas.visitsLeft = 1;
        // Player 0 to play one visit, as after the coin toss, with the contact log emptied.
        newShot();
    }

    /** What a new shot starts with (prepareShot: empty contact log; the cue ball back in play). */
    private static void newShot() {
        GameCanvas.prepareShot();
        // A scratch judged on the last shot may have left the cue ball pocketed or inactive; the
        // next shot must start with it on the table.
        GameCanvas.cueBallLost = false;
        GameCanvas.cueBall.pocketed = GameCanvas.cueBall.inactive = false;
    }

    /** Rule set 1: after a foul the opponent has two visits; a miss on the first visit keeps the table. */
    @Test
    public void ukEightBallFoulGivesTwoVisits() throws Exception {
        rack(1);
        GameCanvas.breakDone = true;                 // break done
        GameCanvas.assignBallGroups(0, 1);
        RulesTest.judge();                        // player 0 hits nothing: foul
        assertEquals(1, GameCanvas.currentSide);
        assertEquals("two visits", 2, GameCanvas.visitsLeft);
        newShot();
        RulesTest.judge();                        // player 1 misses on the first visit
        assertEquals("second visit", 1, GameCanvas.currentSide);
        newShot();
        RulesTest.judge();                        // and on the second
        assertEquals(0, GameCanvas.currentSide);
        assertFalse(RulesTest.gameOver());
    }

    /** Rule set 1: after the player's foul the computer has two visits from its ball in hand (600, then 610): two misses pass the table back. */
    @Test
    public void ukEightBallComputerHasTwoVisitsFromItsBallInHand() throws Exception {
        rack(1);
        // 16384 is full power in the 1 << 14 fixed point used for positions too.
        GameCanvas.shotPower = 16384;        // the break, at full power, scatters the rack
        GameCanvas.launchShot(GameCanvas.cueBall, false, 0);
        // Motion state from the rack is cleared first, so stepping runs only this shot.
        Unit.resetMotion();
        // The 2000-step cap turns a rack that never settles into a failure instead of a hung test.
        for (int step = 0; !GameHelper.stepBallMotion(); step++) {
            assertTrue("balls stop", step < 2000);
        }
        newShot();
        GameCanvas.breakDone = true;                 // break done
        GameCanvas.assignBallGroups(0, 1);        // player 1, the computer: balls 9-15
        RulesTest.judge();                        // player 0 hits nothing: foul
        for (int visit = 1; visit <= 2; visit++) {
            assertEquals("visit " + visit, 1, GameCanvas.currentSide);
            computerShoots();
            GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[9]);  // its ball hit, off a cushion, nothing potted
            GameCanvas.onCollision(GameCanvas.tableBalls[9], Unit.cushions[0]);
            RulesTest.judge();
            // Only the bits in 0x40202 are compared: a miss must set the one worth 2 and leave the
            // other two clear.
            assertEquals("a miss: flags " + Integer.toHexString(GameCanvas.shotResultFlags), 2, GameCanvas.shotResultFlags & 0x40202);
        }
        assertEquals("two misses pass the table back", 0, GameCanvas.currentSide);
    }

    /** Rule set 1: a break is legal only if it pots or brings two balls back past the side pockets' line; the computer's breaks, at its power range, mostly do. */
    @Test
    public void ukEightBallComputerBreaksLegallyAtItsPowerRange() throws Exception {
        int legal = 0;
        // Eight seeds give eight different computer breaks; more than 4 legal means at least 5 of
        // 8.
        for (int seed = 1; seed <= 8; seed++) {
            rack(1);
            // Set after rack(), which seeds 6, so this seed decides the break.
            MathUtil.seed = seed;
            GameCanvas.currentSide = 1;            // the computer breaks from its spot (600, 610)
            computerShoots();
            for (int step = 0; !GameHelper.stepBallMotion(); step++) {
                assertTrue("balls stop", step < 2000);
            }
            // Cleared so a 129 left by an earlier rack cannot count this break as illegal.
            GameCanvas.refereeMessageId = 0;
            RulesTest.judge();
            if (GameCanvas.refereeMessageId != 129) {   // not "Foul! Illegal break"
                legal++;
            }
        }
        assertTrue(legal + " of 8 breaks legal", legal > 4);
    }

    /** Rule set 1: a scratch in one match does not make the next match's break illegal; its break is judged by the rule alone. */
    @Test
    public void ukEightBallBreakAfterAScratchInTheLastMatchIsJudgedByTheRule() throws Exception {
        rack(1);
        GameCanvas.breakDone = true;                 // break done
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[2]);
        RulesTest.drop(GameCanvas.cueBall);        // a scratch: "Foul!"
        RulesTest.judge();
        // breakDone is not set here, so the next shot is judged as a break.
        rack(1);                                  // the next match
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[1]);
        // Positions are whole table units shifted left by 14: 40 << 14 = 655360.
        GameCanvas.tableBalls[2].setPosition(40 << 14, -120 << 14);    // two balls back past the side pockets
        GameCanvas.tableBalls[3].setPosition(80 << 14, -130 << 14);
        GameCanvas.refereeMessageId = 0;
        RulesTest.judge();
        assertTrue("a legal break: flags " + Integer.toHexString(GameCanvas.shotResultFlags), GameCanvas.refereeMessageId != 129);
    }

    /** Rule set 1: after the player's scratch the computer places the cue ball where its search chose (600, 510), then plays from there (610). */
    @Test
    public void ukEightBallComputerPlacesTheCueBallAfterThePlayersScratch() throws Exception {
        rack(1);
        GameCanvas.breakDone = true;                 // break done
        GameCanvas.assignBallGroups(0, 1);        // the computer: balls 9-15
        GameCanvas.cueRepositioned = false;
        GameCanvas.tableBalls[9].setPosition(18 << 14, -184 << 14);    // the 9 by a bottom pocket, a pot from the head spot
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[2]);
        RulesTest.drop(GameCanvas.cueBall);        // the player pots the cue ball
        RulesTest.judge();
        assertEquals(1, GameCanvas.currentSide);
        computerShoots();
        Unit cue = GameCanvas.cueBall;
        // The cue ball still at pocket 0's spot would mean it was played from where the scratch
        // left it.
        assertFalse("the cue ball played from the table, not from the pocket (" + (cue.x >> 14) + ", " + (cue.y >> 14) + ")",
                cue.x == GameCanvas.pocketUnits[0].x && cue.y == GameCanvas.pocketUnits[0].y);
        // point holds the spot the computer's search chose for the cue ball.
        assertEquals("on the spot its search chose", cue.point[0], cue.x);
        assertEquals(cue.point[1], cue.y);
    }

    /** The player's ball in hand (590, 510) stays behind the line at a break, and in UK 8-Ball after a foul in the D. */
    @Test
    public void restrictedBallInHandStaysInItsArea() throws Exception {
        CareerTest.fontsTextAndStore();           // a display for the hint 510 draws
        // 8-Ball (0) restricts ball in hand to behind the line only; UK 8-Ball (1) also to the D.
        for (int gameMode : new int[] {0, 1}) {
            rack(gameMode);
            GameCanvas.breakDone = gameMode == 1;    // 8-Ball: the computer's break; UK: a shot after it
            GameCanvas.currentSide = 1;
            RulesTest.judge();                    // the computer hits nothing: an illegal break, a foul
            assertEquals(0, GameCanvas.currentSide);
            GameDataTest.runSteps(GameHelper::updateMenuSequence, 0, 0);    // the menu sheets (510 shows a hint from them)
            GameCanvas.setCurrentLayout(53);        // the match's layout, as 500 leaves it
            GameCanvas.paintTarget = new J2SEMutableImage(176, 220).getGraphics();
            GameFlow.startNextPlay();
            for (int frame = 0; frame < 200; frame++) {
                // Reset every frame, so no popup or waiting message stops the keys from moving the
                // cue ball.
                GameCanvas.messageCount = 0;        // no message waiting for a key
                GameCanvas.popupTimeLeft = -1;
                // Held for all 200 frames, pushing the cue ball as far as its area lets it go.
                GameCanvas.keysPressed = 0x404 | 0x1010;    // toward the rack and left, held
                GameDataTest.update();
            }
            Unit cue = GameCanvas.cueBall;
            assertEquals(510, GameCanvas.currentScreen);
            // -2392064 = -146 << 14, the line the cue ball must not pass.
            assertTrue("behind the line: " + cue.y, cue.y <= -2392064);
            // 950272 = 58 << 14 and 2375680 = 145 << 14: the offset from the point (58, -145) in
            // whole units.
            int[] offset = {cue.x - 950272, cue.y + 2375680};
            // length is in the same fixed point; >> 14 gives whole units to compare with the
            // radius 25.
            assertTrue("in the D: " + cue.x + ", " + cue.y, gameMode == 0 || MathUtil.length(offset) >> 14 <= 25);    // the D's radius, in whole units
        }
    }

    /** Options' Fast computer (fastComputerOn): the computer's shot is judged at once at 550 and play goes on to 560; off, 550 waits for the balls. */
    @Test
    public void fastComputerJudgesTheComputersShotAtOnce() throws Exception {
        for (boolean fast : new boolean[] {true, false}) {
            // Each pass racks afresh, so the second setting does not see the first pass's state.
            rack(0);
            GameCanvas.breakDone = true;             // break done
            GameCanvas.currentSide = 1;
            GameCanvas.fastComputerOn = fast;
            GameCanvas.vibrationOn = false;
            computerShoots();
            GameCanvas.messageCount = 0;
            GameDataTest.update();
            assertEquals("fast " + fast, fast ? 560 : 550, GameCanvas.currentScreen);
        }
    }

    /** The computer's turn as 560 hands it on (startNextPlay: 600 places the cue ball, 610 chooses the shot) until its cue strikes (550). */
    private static void computerShoots() throws Exception {
        GameCanvas.screenH = 220;                 // the display's height, which the search weighs a shot's path by
        GameFlow.startNextPlay();
        // Up to 500 frames for the computer to place, aim and strike; 540 is where it strikes.
        for (int frame = 0; frame < 500 && GameCanvas.currentScreen != 540; frame++) {
            GameCanvas.messageCount = 0;            // no message waiting for a key
            GameCanvas.popupTimeLeft = -1;
            GameCanvas.gameTimer.update();        // the computer's time to think runs out
            GameDataTest.update();
        }
        assertEquals(540, GameCanvas.currentScreen);
        // Entering 550 by hand starts the shot being judged, as the game does after 540.
        GameCanvas.enterState(550, true, false);
    }

    /** Rule set 1: the group a player is told it plays ("reds", "yellows") is the colour its balls are drawn in. */
    @Test
    public void ukEightBallGroupNamedByItsColour() throws Exception {
        CareerTest.fontsTextAndStore();                                 // an offscreen display to draw a ball on
        rack(1);
        GameCanvas.assignBallGroups(1, 0);        // player 0 (human, to play) gets balls 9-15
        // The group announcement is the last message assignBallGroups queued.
        String told = new String(GameCanvas.messageTexts[GameCanvas.messageCount - 1]);
        org.microemu.device.j2se.J2SEMutableImage image = new org.microemu.device.j2se.J2SEMutableImage(20, 20);
        Sprite2 nine = GameCanvas.tableBalls[9].sprite;
        nine.setPosition(10, 10);
        nine.draw(image.getGraphics());
        int[] rgb = new int[1];
        // One pixel at (8, 8) of a ball drawn centred at (10, 10).
        image.getRGB(rgb, 0, 1, 8, 8, 1, 1);      // the frame's outline, in its palette's colour
        // Yellow has a strong green channel, red a weak one, so green above 0x80 tells them apart.
        boolean yellow = (rgb[0] >> 8 & 0xff) > 0x80;
        assertEquals(Integer.toHexString(rgb[0]), yellow ? "You play the yellows" : "You play the reds", told);
    }

    /** Rule set 1: the black potted while the shooter's colours are still on the table loses the frame, and says why. */
    @Test
    public void ukEightBallEarlyBlackLosesTheFrameWithItsReason() throws Exception {
        rack(1);
        GameCanvas.breakDone = true;                 // break done
        GameCanvas.assignBallGroups(0, 1);        // player 0: balls 1-7
        GameCanvas.messageCount = 0;
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[1]);
        GameCanvas.onCollision(GameCanvas.tableBalls[1], GameCanvas.tableBalls[8]);
        RulesTest.drop(GameCanvas.tableBalls[8]);
        RulesTest.judge();
        // The same bit 4 that the three-foul loss below sets along with frameWinner.
        assertTrue("flags " + Integer.toHexString(GameCanvas.shotResultFlags), (GameCanvas.shotResultFlags & 1 << 4) != 0);
        assertEquals("player 1 wins", 1, GameCanvas.frameWinner);
        String shown = "";
        for (int i = 0; i < GameCanvas.messageCount; i++) {
            shown += new String(GameCanvas.messageTexts[i]) + "|";
        }
        // String 508 is the reason the early black loses; it must be among the messages shown.
        assertTrue(shown, shown.contains(GameHelper.getString(508)));
    }

    /** Rule set 2 (9-ball): the 9 potted after a hit on the lowest ball wins; three fouls in a row lose. */
    @Test
    public void nineBallNineWinsAndThreeFoulsLose() throws Exception {
        rack(2);
        // Ball 9 in play and ball 10 out shows the rack came from the 9-ball layout.
        assertTrue("the 9-ball rack (table page 3): balls 1-9 only", !GameCanvas.tableBalls[9].inactive && GameCanvas.tableBalls[10].inactive);
        assertEquals("the 1 is the ball on", 1, GameCanvas.targetBallNumber);
        GameCanvas.breakDone = true;                 // break done
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[1]);
        GameCanvas.onCollision(GameCanvas.tableBalls[1], GameCanvas.tableBalls[9]);
        RulesTest.drop(GameCanvas.tableBalls[9]);
        RulesTest.judge();
        assertTrue("flags " + Integer.toHexString(GameCanvas.shotResultFlags), (GameCanvas.shotResultFlags & 1 << 3) != 0);
        assertEquals("player 0 wins", 0, GameCanvas.frameWinner);

        rack(2);
        GameCanvas.breakDone = true;
        // Player 0 fouls on every one of its three shots; player 1's shots between them are fouls
        // too, so only player 0 reaches three in a row.
        for (int foul = 1; foul <= 3; foul++) {
            assertFalse(RulesTest.gameOver());
            // Set directly each time, so the turn order does not depend on how updateTurnState
            // hands the table over.
            GameCanvas.currentSide = 0;
            newShot();
            RulesTest.judge();                    // player 0 hits nothing
            assertTrue("foul " + foul, (GameCanvas.shotResultFlags & 0x4000) != 0);
            if (foul < 3) {
                GameCanvas.currentSide = 1;        // player 1 hits the 1 and stops: no cushion after contact, a foul too
                newShot();
                GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[1]);
                RulesTest.judge();
            }
        }
        assertTrue("three fouls lose: flags " + Integer.toHexString(GameCanvas.shotResultFlags), (GameCanvas.shotResultFlags & 1 << 4) != 0);
        assertEquals("player 1 wins", 1, GameCanvas.frameWinner);
    }

    /** Rule set 2: after a foul, 560 takes the 9 out of the group's ball list (ballGroups, groupSizes), the balls after it moving up. */
    @Test
    public void nineBallFoulTakesTheNineOutOfTheList() throws Exception {
        rack(2);
        GameCanvas.breakDone = true;                 // break done
        int[] list = GameCanvas.ballGroups[GameCanvas.rankBottom];
        // A list holding the 9 between two other balls, to see the ball after it move up.
        list[0] = 3;
        list[1] = 9;
        list[2] = 5;
        GameCanvas.groupSizes[GameCanvas.rankBottom] = 3;
        // Judged and then 560 entered directly, without the ball motion a real shot would run.
        GameCanvas.evaluateShotRules();                   // 550: player 0 hits nothing
        GameCanvas.enterState(560, true, false);
        assertTrue("a foul", (GameCanvas.shotResultFlags & 0x4000) != 0);
        assertEquals(2, GameCanvas.groupSizes[GameCanvas.rankBottom]);
        assertEquals(3, list[0]);
        assertEquals(5, list[1]);
    }

    /**
     * Rule set 5 (shoot-out): a player's turn counts shots (state 550) and balls potted; it ends at 3 balls or 5 shots,
     * then the other player gets the same rack; the lower count of shots plus balls left wins.
     */
    @Test
    public void shootOutCountsShotsAndBallsLeft() throws Exception {
        rack(5);
        assertTrue("no 8 in the shoot-out rack (table page 4)", GameCanvas.tableBalls[8].inactive);
        for (int ball = 1; ball <= 3; ball++) {   // player 0: three shots, a ball each
            // Each shoot() counts one shot at 550's entry before the contacts are added.
            shoot();
            GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[ball]);
            RulesTest.drop(GameCanvas.tableBalls[ball]);
            RulesTest.judge();
        }
        assertEquals("three balls end player 0's turn", 1, GameCanvas.currentSide);
        // A ball potted by player 0 is on the table again for player 1.
        assertFalse("the rack is placed again", GameCanvas.tableBalls[1].pocketed);
        for (int shot = 1; shot <= 3; shot++) {   // player 1 misses: after 3 shots player 1 cannot beat 3
            // Checked before each shot: the game must stay open until player 1's third miss.
            assertFalse("shot " + shot, RulesTest.gameOver());
            shoot();
            RulesTest.judge();
        }
        assertTrue("flags " + Integer.toHexString(GameCanvas.shotResultFlags), (GameCanvas.shotResultFlags & 1 << 3) != 0);
        assertEquals("3 shots + 0 balls left beats 3 shots + 3 left", 0, GameCanvas.frameWinner);
    }

    /** Game over's "Play again" (320, Yes, then 500): the next shoot-out counts from no shots and no balls, player 0 first. */
    @Test
    public void shootOutPlayedAgainCountsFromZero() throws Exception {
        CareerTest.fontsTextAndStore();                                 // an offscreen display for the screens
        rack(5);
        shoot();
        GameCanvas.onCollision(GameCanvas.cueBall, GameCanvas.tableBalls[1]);
        RulesTest.drop(GameCanvas.tableBalls[1]);
        RulesTest.judge();
        assertEquals(1, GameCanvas.strokeCounts[0]);
        assertEquals(1, GameCanvas.pottedCounts[0]);
        sheetsFor500();
        GameCanvas.currentScreen = 320;           // game over, with the list (Yes, No) its entry sets
        GameCanvas.eventType = 30;
        GameHelper.setMenuList(GameCanvas.yesNoItems, 6);
        GameCanvas.menuSelection = 0;                     // "Yes"
        // 0x20 is the key that confirms the selected menu item, here "Yes".
        GameCanvas.keysPressed = 0x20;
        GameFlow.handleGameOver();
        GameCanvas.keysPressed = 0;
        assertEquals("no coin toss: player 0 shoots first, as updateTurnState's turns go", 520, GameCanvas.currentScreen);
        assertEquals(0, GameCanvas.currentSide);
        assertEquals("shots", 0, GameCanvas.strokeCounts[0] + GameCanvas.strokeCounts[1]);
        assertEquals("balls", 0, GameCanvas.pottedCounts[0] + GameCanvas.pottedCounts[1]);
    }

    /** A drawn shoot-out (five misses each): a key on its score screen 579 plays it again (500) from zero. */
    @Test
    public void shootOutDrawnIsPlayedAgainFromZero() throws Exception {
        CareerTest.fontsTextAndStore();
        rack(5);
        // Ten misses, five for each player, end the shoot-out level.
        for (int shot = 1; shot <= 10; shot++) {
            shoot();
            RulesTest.judge();
        }
        assertTrue("drawn: flags " + Integer.toHexString(GameCanvas.shotResultFlags), (GameCanvas.shotResultFlags & 1 << 5) != 0);
        sheetsFor500();
        GameCanvas.currentScreen = 579;
        GameCanvas.eventType = 30;
        GameCanvas.messageCount = 0;                // no message waiting for a key
        GameCanvas.popupTimeLeft = -1;
        GameCanvas.keysPressed = 0x20;             // a key
        GameDataTest.update();
        GameCanvas.keysPressed = 0;
        assertEquals("played again, player 0 first", 520, GameCanvas.currentScreen);
        assertEquals("shots", 0, GameCanvas.strokeCounts[0] + GameCanvas.strokeCounts[1]);
    }

    /** An offscreen graphics and the sheets 500's paint reads (see ShopTest). */
    private static void sheetsFor500() {
        GameCanvas.backImageGraphics = new org.microemu.device.j2se.J2SEMutableImage(180, 160).getGraphics();
        // Empty sprite slots borrow sprite 109, so 500's paint finds a sprite in every slot.
        for (int i = 0; i < GameCanvas.sprites.length; i++) {
            GameCanvas.sprites[i] = GameCanvas.sprites[i] != null ? GameCanvas.sprites[i] : GameCanvas.sprites[109];
        }
    }

    /** State 550's entry (the shot leaves the cue; the shoot-out counts it). */
    private static void shoot() {
        newShot();
        GameCanvas.enterState(550, true, false);
        // prepareShot again after the entry, so the contact log holds only what the test adds
        // next.
        newShot();
    }
}
