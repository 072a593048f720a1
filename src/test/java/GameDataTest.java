import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEMutableImage;
import javax.microedition.lcdui.Graphics;

/** The resource packs read back through the game's own loaders, and one break shot on the racked table. */
public class GameDataTest {

    /** MicroEmulator's fonts without a display: the device's context only has to hand out a font manager. */
    @BeforeClass
    public static void headlessFonts() throws Exception {
        // DeviceImpl's static context is set by reflection (a null receiver for the static field);
        // only the font manager and the resource lookup hand out anything.
        final FontManager fonts = new J2SEFontManager();
        Field context = DeviceImpl.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return null; }
            public DeviceDisplay getDeviceDisplay() { return null; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resource names resolve against the test class's loader.
            public java.io.InputStream getResourceAsStream(String name) { return GameDataTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        });
        DeviceFactory.setDevice(new J2SEDevice());
        // the game opens its files as "".getClass().getResourceAsStream(name), which a Java 9+ VM looks up in java.base
        assertNotNull("run with --patch-module java.base=src/main/resources (surefire argLine)",
                "".getClass().getResourceAsStream("/TEXT"));
    }

    /**
     * Runs before every test and also by hand from DrillTest, so each rack starts from empty
     * sheets, ball lists and cushion counts, whatever ran before.
     */
    @Before
    public void resetState() {
        GameCanvas.sprites = new Sprite[150];
        GameCanvas.eventType = 10;
        GameCanvas.contactLogCount = 0;
        GameCanvas.contactLog = new Unit[200][2];
        GameCanvas.playMode = 0;
        GameCanvas.gameMode = 0;
        GameCanvas.currentSide = 0;
        GameCanvas.sideControllers[0] = -1;
        GameCanvas.sideControllers[1] = 0;
        GameCanvas.ballListTail = null;
        GameCanvas.ballListHead = null;
        GameCanvas.prevCushionPoint = null;
        GameCanvas.cushionVertexCount = GameCanvas.railCushionCount = GameCanvas.cushionCount = GameCanvas.cornerPointCount = 0;
    }

    /** Runs the steps first..last of a step-per-call loader (the game's loading screens advance one a frame). */
    static void runSteps(Runnable loader, int first, int last) {
        // There is no increment: the loader moves loadingStep itself, and one that did not would
        // loop here for ever.
        for (GameCanvas.loadingStep = first; GameCanvas.loadingStep <= last; ) {
            loader.run();
        }
    }

    /** The layouts, then the match loader 370 from its entry to its last step: sheets, table (20), AI table (22). */
    static void loadMatch() {
        runSteps(GameHelper::updateMenuSequence, 4, 4);                 // layouts the match setup writes into
        // eventType 0 sends the next call down the entry path; resetState leaves it at 10.
        GameCanvas.eventType = 0;
        GameFlow.handleMatchLoading();                                  // step 0 entry
        runSteps(GameFlow::handleMatchLoading, 2, 28);
    }

    /** State 500's start of the match: startGame(true) racks (or lags) as the mode says. */
    static void startGame() throws Exception {
        callPrivate("startGame", new Class<?>[] {boolean.class}, true);
    }

    /** One frame of the match states (GameCanvas.updateState, as the game loop runs it). */
    static void update() throws Exception {
        callPrivate("updateState", new Class<?>[0]);
    }

    /**
     * Static methods only: it invokes with a null receiver. An exception thrown inside comes back
     * wrapped in InvocationTargetException.
     */
    private static Object callPrivate(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    // issue 4
    @Test
    public void spritePageAndFontPageReadBackAsTheirCallersUseThem() {
        runSteps(GameHelper::updateMenuSequence, 0, 0);                 // menu sheets kept: sprites[1, 2, 3, 7]
        Sprite cursors = GameCanvas.sprites[2];
        assertEquals("cursor frame width", 16, cursors.getFrameWidth(12));
        assertEquals("cursor frame height", 16, cursors.getFrameHeight(12));
        assertEquals(24, GameCanvas.sprites[3].getFrameWidth(28));          // last bracket frame
        assertEquals(8, GameCanvas.sprites[1].getSequenceLength(0));
        Sprite2 player = new Sprite2(GameCanvas.sprites[1], 0, 0);
        // A sequence of length 8 is done after 7 updates: not done before each of them, done after
        // the last.
        for (int i = 0; i < 7; i++) {
            assertFalse(player.isDone());
            player.update();
        }
        assertTrue(player.isDone());
        int[] rc = new int[4];
        // Frame 12 is 16 × 16 with its top 8 above the point: x 100 to 116, y 50 - 8 = 42 to 58.
        cursors.measureFrame(rc, 12, 100, 50, 0, 0, 0);                 // drawn from 8 above the point
        assertArrayEquals(new int[] {100, 42, 116, 58}, rc);

        // the text font, as GameHelper.initGame loads it (with the width pools the canvas sets up)
        Sprite.init();
        Sprite.setMode(2);
        Sprite.setLimit(0, 40);
        Sprite.setLimit(1, 20);
        assertTrue(GameHelper.loadResourceFile("/f"));
        Sprite font = new Sprite();
        font.load(GameCanvas.resourceData, GameHelper.getPageStart(1));
        font.setPool(0);
        assertEquals("glyph cell rows", 8, font.getHeight());
        assertEquals(8, font.paletteCount);
        assertEquals(0, font.spacing[1]);
        assertEquals(2, font.lineGap);
        font.getGlyphMetrics(rc, Sprite.glyphAt('W'), 10, 20, 0);
        // 'W' is 6 columns wide, its 5 drawn columns plus one blank one.
        assertEquals("5 columns and a blank one", 6, rc[2] - rc[0]);
        assertEquals(8, rc[3] - rc[1]);
        assertEquals(3, font.spaceWidth[0]);
    }

    // issue 6
    @Test
    public void textLayoutsAndAiTableReadBackThroughTheGameLoaders() {
        GameLoop.loadText(0);
        assertEquals("Player 1", GameHelper.getString(1));
        assertEquals("Tournament", GameHelper.getString(59));
        assertEquals("Achievements", GameHelper.getString(34));
        assertEquals("Cash", GameHelper.getString(695));
        assertArrayEquals("Shop".getBytes(), GameHelper.getStringBytes(62));

        runSteps(GameHelper::updateMenuSequence, 4, 4);                 // /interf -> layoutPages
        assertEquals(59, GameCanvas.layoutPages.length);
        short[][] mainMenu = GameCanvas.layoutPages[3];
        assertEquals(15, mainMenu.length);
        // text box 1: type 1 at (30, 64), 116 x 20, centred
        assertArrayEquals(new short[] {1, 30, 64, 116, 20, 1, 1, 0, 0, 0}, mainMenu[1]);
        // highlight bar 11: type 0 at (30, 64), sprites[2] frame 10, static (-1), visible
        assertArrayEquals(new short[] {0, 30, 64, 2, 10, -1, 1, 0, 0}, mainMenu[11]);

        GameLoop.setupScene();                                          // match step 20 (loadTable) runs it first
        assertTrue(GameHelper.loadResourceFile("/misc"));
        GameLoop.loadBoard();
        int[] ai = GameCanvas.aiProfilesAlias;
        // Rows of 14 values each, percentages in 14-bit fixed point: (40 << 14) / 100 = 655360 /
        // 100 = 6553.
        assertEquals((40 << 14) / 100, ai[0 * 14 + 1]);                // weakest: re-spot power 40 %
        // (92 << 14) / 100 = 1507328 / 100 = 15073, row 9 of 0 to 9.
        assertEquals((92 << 14) / 100, ai[9 * 14 + 3]);                // strongest: break power min 92 %
        assertEquals((18 << 14) / 100, ai[4 * 14 + 11]);               // aim error
        assertEquals(1, ai[3 * 14 + 12]);                               // bank shots from row 3
        assertEquals(0, ai[4 * 14 + 13]);                               // no combinations before row 5
        // Row 2 of uniformAiProfiles holds the same value as row 9 of the main table.
        assertEquals(ai[9 * 14 + 4], GameCanvas.uniformAiProfiles[2 * 14 + 4]); // the custom table is row 9
    }

    // issue 51: the menu loader (screen 25) runs its last step, the menu backdrop, before the sound question (30)
    @Test
    public void theMenuLoaderRunsEveryStepBeforeTheSoundQuestion() {
        GameCanvas.currentScreen = 25;
        GameCanvas.eventType = 0;
        GameHelper.updateMenuSequence();                                // entry and step 0
        // At most 40 steps, so a loader that never reaches 30 fails instead of hanging.
        for (int step = 0; GameCanvas.currentScreen == 25; step++) {
            assertTrue(step < 40);
            if (GameCanvas.loadingStep == 6) {
                GameCanvas.loadingStep++;                                     // the MIDlet's version: no MIDlet here
            }
            GameHelper.updateMenuSequence();
        }
        assertEquals(30, GameCanvas.currentScreen);
        assertNotNull("/menu_2 loaded at step 28", GameCanvas.sprites[0]);
    }

    // issue 51: a text ending in '%' has no token to replace; "%t" is replaced
    @Test
    public void aTokenIsReplacedAndATrailingPercentSignKept() {
        GameCanvas.textBufferLength = 0;
        GameLoop.appendText("Power 100%");
        // With no letter after the '%', the text comes back unchanged.
        assertEquals("Power 100%", new String(GameHelper.replaceToken("Jack".getBytes())));
        GameCanvas.textBufferLength = 0;
        GameLoop.appendText("%t wins");
        assertEquals("Jack wins", new String(GameHelper.replaceToken("Jack".getBytes())));
    }

    // issue 51: a font code switches the font (and its palette) that the letters after it are drawn with
    @Test
    public void lettersAfterAFontCodeAreDrawnInThatFont() throws Exception {
        CareerTest.fontsTextAndStore();                                 // an offscreen colour display, /f loaded
        Sprite[] fonts = new Sprite[2];
        for (int i = 0; i < 2; i++) {
            fonts[i] = new Sprite();
            fonts[i].load(GameCanvas.resourceData, GameHelper.getPageStart(1));
            fonts[i].setPool(0);
        }
        J2SEMutableImage image = new J2SEMutableImage(60, 20);
        Graphics g = image.getGraphics();
        g.fillRect(0, 0, 60, 20);                                       // black
        GameCanvas.textFont = 0;
        byte[] text = "%f1%p1I".getBytes();
        GameLoop.drawFormattedText(g, fonts, text, 0, text.length, 10, 10);
        // Reset again because "%f1" switches this shared font index, which later drawing would
        // otherwise start from.
        GameCanvas.textFont = 0;
        int[] rgb = new int[60 * 20];
        image.getRGB(rgb, 0, 60, 0, 0, 60, 20);
        int yellow = 0;
        for (int c : rgb) {
            // The mask drops alpha before the colour is compared.
            yellow += (c & 0xFFFFFF) == 0xFFD800 ? 1 : 0;
        }
        assertTrue("the I in font 1's palette 1", yellow > 0);
        assertEquals("none in font 0's white", 0, whites(rgb, 0, rgb.length));
    }

    // issue 51: a key pressed twice within 300 ms gives two taps, not a third a frame later
    @Test
    public void aKeyPressedTwiceQuicklyGivesTwoTaps() {
        GameHelper.resetInputState();
        GameCanvas.paused2 = false;
        int fire = 0x20;
        int taps = 0;
        for (int frame = 0; frame < 6; frame++) {
            // Frames are 50 ms apart: press at 1000, release at 1050, press at 1100, release at
            // 1150. Frames 4 and 5 check that no extra tap follows.
            GameCanvas.lastTick = 1000 + frame * 50;
            if (frame == 0 || frame == 2) {
                GameCanvas.pendingKeyPresses |= fire;                            // keyPressed
            } else if (frame == 1 || frame == 3) {
                GameCanvas.keysReleased |= fire;                        // keyReleased
            }
            GameHelper.updateInputState();
            taps += (GameCanvas.keysJustReleased & fire) != 0 ? 1 : 0;
        }
        assertEquals(2, taps);
    }

    // issue 5
    @Test
    public void breakShotScattersTheRackAndLogsItsContacts() throws Exception {
        loadMatch();
        // A fixed seed makes the rack's jitter, and so every check below, repeat from run to run.
        MathUtil.seed = 6;                                              // the rack's jitter (jitterBalls); drops a ball now
        startGame();
        for (int n = 0; n < 16; n++) {
            Unit ball = GameCanvas.tableBalls[n];
            assertFalse("ball " + n + " racked", ball.pocketed);
            assertNotNull(ball.sprite);
        }
        // Positions are in 14-bit fixed point; 12 << 14 allows 12 units either way.
        assertEquals(58 << 14, GameCanvas.cueBall.x, 12 << 14);          // cue ball near the head spot
        assertEquals(-147 << 14, GameCanvas.cueBall.y, 12 << 14);

        // state 520 entry aims at the rack (straight up the table); 530 charges to full; 550 strikes
        GameCanvas.prepareShot();
        // 16384 = 1 << 14, full power.
        GameCanvas.shotPower = 16384;
        GameCanvas.launchShot(GameCanvas.cueBall, false, GameCanvas.shotKind);
        Unit.resetMotion();
        assertTrue(GameCanvas.cueBall.moving);
        int steps = 0;
        while (!GameHelper.stepBallMotion()) {
            assertTrue("balls stop", ++steps < 2000);
        }

        assertTrue("contacts logged", GameCanvas.contactLogCount > 1);
        assertSame("first contact: the apex ball", GameCanvas.tableBalls[1], GameCanvas.contactLog[0][0]);
        assertSame("... hit by the cue ball", GameCanvas.cueBall, GameCanvas.contactLog[0][1]);
        assertSame(GameCanvas.contactLog[0][0], Unit.firstContact);
        int moved = 0;
        for (int n = 0; n < 16; n++) {
            Unit ball = GameCanvas.tableBalls[n];
            if (ball.pocketed) {
                assertTrue("ball " + n + " left only into a pocket", ball.contact != null && ball.contact.type == 2);
                boolean logged = false;
                for (int i = 0; i < GameCanvas.contactLogCount; i++) {
                    logged |= GameCanvas.contactLog[i][0] == ball && GameCanvas.contactLog[i][1] == ball.contact;
                }
                assertTrue("pocketing of ball " + n + " logged", logged);
            } else {
                // The table's bounds in units: x 14 to 101, and -y 19 to 188, since y runs
                // negative up the table.
                assertTrue("ball " + n + " x on the table", ball.x >= 14 << 14 && ball.x <= 101 << 14);
                assertTrue("ball " + n + " y on the table", -ball.y >= 19 << 14 && -ball.y <= 188 << 14);
            }
            // The cue ball (n = 0) is left out. A ball counts as moved if it was pocketed or is
            // more than 4 units, by x plus y distance, from its point.
            if (n > 0 && (ball.pocketed || Math.abs(ball.point[0] - ball.x) + Math.abs(ball.point[1] - ball.y) > 4 << 14)) {
                moved++;
            }
        }
        assertTrue("the rack scattered: " + moved, moved >= 5);
    }

    // issue 19
    @Test
    public void itemsMenuAndShopQuestionNameTheItemsAsTheShopDoes() {
        GameLoop.loadText(0);
        for (int i = 0; i < 3; i++) {                                  // drawItemMenu: 383 + row, the row's item
            assertEquals(GameHelper.getString(GameCanvas.shopItems[3][i][4]), GameHelper.getString(383 + i));
        }
        // the shop's question: 81, the item's name, 438, the currency (GameFlow.drawConfirmScreen, confirmAction 5)
        String question = GameHelper.getString(81) + GameHelper.getString(GameCanvas.shopItems[0][0][4]) + GameHelper.getString(438);
        assertEquals("Buy Wooden cue for %n ", question);
    }

    // issue 19
    @Test
    public void framesSwitchedToShowAStateHaveSizesOfTheirOwn() {
        runSteps(GameHelper::updateMenuSequence, 0, 0);
        Sprite marks = GameCanvas.sprites[2];
        // done / not (showAchievementFlags, drills, challenges), chosen answer / other, chosen row / other
        for (int[] pair : new int[][] {{1, 0}, {6, 7}, {9, 10}, {5, 0}, {8, 3}}) {
            // Width × 100 + height gives one number for the pair; this holds while heights stay
            // under 100.
            assertNotEquals("frames " + pair[0] + ", " + pair[1], marks.getFrameWidth(pair[0]) * 100 + marks.getFrameHeight(pair[0]),
                    marks.getFrameWidth(pair[1]) * 100 + marks.getFrameHeight(pair[1]));
        }
    }

    // issue 26
    @Test
    public void screensAfterALoadingCoverTheBackLayer() throws Exception {
        CareerTest.fontsTextAndStore();                                 // an offscreen display for the back layer
        runSteps(GameHelper::updateMenuSequence, 0, 0);                 // the menu sheets (the menus' backdrop)
        loadMatch();                                                    // the layouts and the match sheets
        for (int page : new int[] {21, 52}) {                           // the hub after the career's loading, the match
            // Any pixel still opaque white after the page is drawn shows the loading screen
            // through. Only the first 176 of the 180 columns are checked.
            J2SEMutableImage back = new J2SEMutableImage(180, 160);     // white: what the loading screen left there
            GameCanvas.backImageGraphics = back.getGraphics();
            GameCanvas.setCurrentLayout(page);
            GameCanvas.drawLayoutObjects(true);                                // the screen's entry pre-renders its layer 1
            int[] rgb = new int[176 * 160];
            back.getRGB(rgb, 0, 176, 0, 0, 176, 160);
            for (int i = 0; i < rgb.length; i++) {
                assertNotEquals("page " + page + " at " + i % 176 + ", " + i / 176, 0xFFFFFFFF, rgb[i]);
            }
        }
    }

    // issues 32, 35
    @Test
    public void theBallInHandLeavesNoMarkOncePlaced() throws Exception {
        CareerTest.fontsTextAndStore();
        runSteps(GameHelper::updateMenuSequence, 0, 0);                 // the menu sheets (510 shows a hint from them)
        loadMatch();                                                    // the table's set-up makes the cursor
        startGame();
        GameCanvas.setCurrentLayout(53);                                 // the match's layout, as 500 leaves it
        GameCanvas.paintTarget = new J2SEMutableImage(176, 220).getGraphics();
        GameCanvas.currentSide = 0;
        GameCanvas.messageCount = 0;                                      // no message waiting for a key
        GameCanvas.popupTimeLeft = -1;
        GameCanvas.switchState(510);                                    // the player's ball in hand
        GameCanvas.eventType = 30;
        update();
        update();
        assertEquals("the ball in hand shows while it is moved", 1, GameCanvas.cursor.sprite.animation);
        GameCanvas.keysJustReleased = 0x4000;                                  // fire: placed, 520 aims
        update();
        assertEquals(520, GameCanvas.currentScreen);
        J2SEMutableImage screen = new J2SEMutableImage(176, 160);
        // Every pixel must still be opaque black after the cursor is drawn: once the ball is
        // placed, the cursor draws nothing.
        screen.getGraphics().setColor(0);
        screen.getGraphics().fillRect(0, 0, 176, 160);                  // the cloth, dark under a white cursor
        GameCanvas.cursor.sprite.setPosition(GameCanvas.cursor.screenX, GameCanvas.cursor.screenY);
        GameCanvas.cursor.sprite.update();
        GameCanvas.cursor.sprite.draw(screen.getGraphics());            // as drawGameplay draws it every frame
        int[] rgb = new int[176 * 160];
        screen.getRGB(rgb, 0, 176, 0, 0, 176, 160);
        for (int i = 0; i < rgb.length; i++) {
            assertEquals("at " + i % 176 + ", " + i / 176, 0xFF000000, rgb[i]);
        }
    }

    // issue 38
    @Test
    public void theBoardUnderTheTauntIsDrawnCleanOnceItCloses() throws Exception {
        CareerTest.fontsTextAndStore();
        runSteps(GameHelper::updateMenuSequence, 0, 0);
        GameCanvas.playMode = 3;                                         // career: the lag, then the taunt (505)
        loadMatch();
        startGame();                                                    // the cue ball on the first lag spot
        for (int i = 0; i < GameCanvas.sprites.length; i++) {           // the venue's sheets, any sheet
            GameCanvas.sprites[i] = GameCanvas.sprites[i] != null ? GameCanvas.sprites[i] : GameCanvas.sprites[2];
        }
        GameCanvas.panelWidth = 176;                                    // the display's size, the clip it draws in
        GameCanvas.screenH = 220;
        J2SEMutableImage back = new J2SEMutableImage(180, 160);
        GameCanvas.backImageGraphics = back.getGraphics();
        GameCanvas.setCurrentLayout(52);
        GameCanvas.drawLayoutObjects(true);                                    // the board, as 500 draws it
        // A snapshot of the board before the taunt; after the taunt closes and a frame of the lag,
        // the back layer must match it pixel for pixel.
        int[] board = new int[180 * 160], now = new int[180 * 160];
        back.getRGB(board, 0, 180, 0, 0, 180, 160);
        GameCanvas.messageCount = 0;
        GameCanvas.switchState(505);                                    // its entry paints the balls into the board
        while (GameCanvas.currentScreen == 505) {
            // Both key bits each frame, until the taunt leaves 505.
            GameCanvas.keysJustReleased = 0x4020;                              // fire: the next line, then close
            update();
        }
        GameCanvas.keysJustReleased = 0;
        assertEquals("the computer lags first", 1, GameCanvas.currentSide);
        update();                                                       // a frame of its lag
        back.getRGB(now, 0, 180, 0, 0, 180, 160);
        for (int i = 0; i < now.length; i++) {
            assertEquals("at " + i % 180 + ", " + i / 180, board[i], now[i]);
        }
    }

    @Test
    public void theShotTypeScreensTitleAndPreviewFollowTheTypeChosen() throws Exception {
        CareerTest.fontsTextAndStore();
        runSteps(GameHelper::updateMenuSequence, 0, 0);
        loadMatch();
        startGame();
        GameCanvas.setCurrentLayout(53);
        GameCanvas.panelWidth = 176;
        GameCanvas.screenH = 220;
        J2SEMutableImage screen = new J2SEMutableImage(176, 220);
        GameCanvas.paintTarget = screen.getGraphics();
        GameCanvas.backImageGraphics = (GameCanvas.backImage = new J2SEMutableImage(180, 160)).getGraphics();
        GameCanvas.currentSide = 0;
        GameCanvas.messageCount = 0;
        GameCanvas.keysPressed = GameCanvas.longPressKeys = 0;             // no key held
        GameCanvas.popupTimeLeft = -1;
        GameCanvas.switchState(520);
        GameCanvas.keysJustReleased = 0x8000;                                  // the right soft key: the shot type screen
        update();
        assertEquals(620, GameCanvas.currentScreen);
        int[][] titles = new int[3][];
        int[] rgb = new int[176 * 220];
        for (int type = 0; type < 3; type++) {
            assertEquals("'*' cycles normal, masse, jump", type, GameCanvas.shotKind);
            GameCanvas.aimGuideOn = false;                                // the aim guide off: the title alone changes
            GameFlow.drawGameplay(GameCanvas.paintTarget);
            // A 16-row strip from layout item 9's y, compared with the titles of the types before
            // it.
            screen.getRGB(titles[type] = new int[176 * 16], 0, 176, 0, GameHelper.getLayoutY(9), 176, 16);
            for (int t = 0; t < type; t++) {
                assertFalse("the title of type " + type + " is that of type " + t, java.util.Arrays.equals(titles[t], titles[type]));
            }
            GameCanvas.aimGuideOn = true;                                 // on: the preview outlines the balls in the type's colour
            GameFlow.drawGameplay(GameCanvas.paintTarget);
            screen.getRGB(rgb, 0, 176, 0, 0, 176, 220);
            boolean outlined = false;
            // Types 0, 1 and 2 are outlined in white, green and yellow.
            int colour = new int[] {0xFFFFFF, 0x40FF40, 0xFFD800}[type];
            for (int c : rgb) outlined |= (c & 0xFFFFFF) == colour;
            assertTrue("the preview's balls outlined as type " + type, outlined);
            GameCanvas.keysJustReleased = 0x40000;                             // '*'
            update();
        }
    }

    @Test
    public void screensOverTheMatchCoverIt() throws Exception {
        CareerTest.fontsTextAndStore();
        runSteps(GameHelper::updateMenuSequence, 0, 0);                 // the menu sheets (the menus' backdrop)
        loadMatch();
        GameCanvas.sprites[13] = GameCanvas.sprites[2];                 // the shoot-out's portraits, any sheet
        for (int page : new int[] {11, 12, 16, 41}) {                   // cheats, bet, shoot-out scores, results
            J2SEMutableImage screen = new J2SEMutableImage(176, 220);
            GameCanvas.paintTarget = screen.getGraphics();
            // Magenta stands for the match: any magenta pixel left below the 24-row title bar,
            // rows 24 to 199, shows through the screen.
            GameCanvas.paintTarget.setColor(0xFF00FF);                 // the match the screen is drawn over
            GameCanvas.paintTarget.fillRect(0, 0, 176, 220);
            GameCanvas.setCurrentLayout(page);
            GameCanvas.drawForegroundObjects();                                 // the screen's objects, drawn each frame
            int[] rgb = new int[176 * 176];
            screen.getRGB(rgb, 0, 176, 0, 24, 176, 176);                // below the title bar
            for (int i = 0; i < rgb.length; i++) {
                assertNotEquals("page " + page + " at " + i % 176 + ", " + (24 + i / 176), 0xFFFF00FF, rgb[i]);
            }
        }
    }

    @Test
    public void nameTagsHoldTheWholeName() throws Exception {
        CareerTest.fontsTextAndStore();                                 // the text font, as initGame loads it
        loadMatch();
        GameCanvas.setCurrentLayout(53);                                 // the tags' text boxes 7, 8
        for (int name = 0; name < 10; name++) {                         // "Jack" ... "The Shark"
            GameCanvas.sideCharacters[0] = name;
            GameLoop.createNameTags();
            // The tag is 40 × 9. Indices 40 to 320 are rows 1 to 7, the pixels inside its top and
            // bottom border.
            int[] tag = new int[40 * 9];
            GameCanvas.player1NameTag.getRGB(tag, 0, 40, 0, 0, 40, 9);
            // the same text drawn the same way with room around it, on black
            J2SEMutableImage room = new J2SEMutableImage(120, 40);
            Graphics saved = GameCanvas.paintTarget;
            GameCanvas.paintTarget = room.getGraphics();
            GameCanvas.paintTarget.fillRect(0, 0, 120, 40);
            GameCanvas.paintTarget.translate(20, 20);
            // The same box width as text box 7, so the name wraps or clips as it would in the tag.
            GameCanvas.drawStringInBox(0, 0, 349 + name, 0, GameCanvas.loadingProgress, GameHelper.getItemWidth(7),
                    GameCanvas.textFonts[0].getHeight(), 0, 4, 32);
            GameCanvas.paintTarget = saved;
            int[] whole = new int[120 * 40];
            room.getRGB(whole, 0, 120, 0, 0, 120, 40);
            assertEquals(GameHelper.getString(349 + name) + ": its pixels inside the tag's border",
                    whites(whole, 0, whole.length), whites(tag, 40, 40 * 8));
        }
    }

    /**
     * Counts only exact opaque white (0xFFFFFFFF) in indices from to to - 1.
     */
    private static int whites(int[] rgb, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += rgb[i] == 0xFFFFFFFF ? 1 : 0;
        }
        return n;
    }
}
