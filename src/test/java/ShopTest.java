import static org.junit.Assert.*;

import org.junit.*;

/** Shop (270 -> confirm 60 -> item info 330) and achievements (GameLoop.unlockAchievement, list 260, record 2). */
public class ShopTest {
    @BeforeClass
    public static void setUp() throws Exception {
        GameDataTest.headlessFonts();
        StorageTest.memoryRecordStore();
        GameLoop.loadText(0);
        GameDataTest.runSteps(GameHelper::updateMenuSequence, 4, 4);   // /interf -> layoutPages
        GameDataTest.runSteps(GameHelper::updateMenuSequence, 21, 21); // the shop page's category tabs
    }

    @Before
    public void careerStore() throws Exception {
        new GameDataTest().resetState();
        new StorageTest().firstStart();                                 // a new career (record 3)
        GameCanvas.careerLevel = 5;                                       // player level
    }

    /** Right, right, fire (category 2, shot power), fire on its item 1 (level 2, 500), as keys in the shop. */
    private static void fireOnPowerItem() {
        GameHelper.startScene(270);
        GameFlow.handleShop();
        // Two rights reach category 2; the first fire opens it, the second fires on item 1.
        for (int key : new int[] {0x2000, 0x2000, 0x4000, 0x4000}) {
            GameCanvas.keysPressed = key;
            GameFlow.handleShop();
        }
    }

    @Test
    public void buyingTakesTheCashAndEquipsTheItem() {
        // 600 less the item's 500 leaves the 100 checked after the purchase.
        GameCanvas.careerMoney = 600;
        fireOnPowerItem();
        assertEquals("the confirm dialog", 60, GameCanvas.currentScreen);
        GameCanvas.keysPressed = 0;
        GameFlow.handleConfirmScreen();
        // This walks the dialog's items, wrapping with the modulo, until the selection rests on
        // item 15.
        while (GameCanvas.menuItems[GameCanvas.menuSelection] != 15) {           // to "Yes"
            GameCanvas.menuSelection = (GameCanvas.menuSelection + 1) % GameCanvas.menuItems.length;
        }
        GameCanvas.keysPressed = 0x20;
        GameFlow.handleConfirmScreen();
        assertEquals("item info", 330, GameCanvas.currentScreen);
        assertEquals(100, GameCanvas.careerMoney);
        assertEquals(1, GameCanvas.powerUpgrade);                       // GameHelper.getPowerCapPercent's powerCapPercents index
        // These are zeroed so the values checked next can come only from the saved career.
        GameCanvas.careerMoney = GameCanvas.powerUpgrade = GameCanvas.ownedItems = 0;
        GameLoop.loadCareer();                                          // as at the next start
        assertEquals("saved cash", 100, GameCanvas.careerMoney);
        assertEquals("saved equipped item", 1, GameCanvas.powerUpgrade);
    }

    @Test
    public void tooLittleCashBuysNothing() {
        // 499 is one short of the item's 500.
        GameCanvas.careerMoney = 499;
        fireOnPowerItem();
        assertEquals(270, GameCanvas.currentScreen);
        assertEquals("the item page without a purchase", 13, GameCanvas.eventType);
        assertEquals(499, GameCanvas.careerMoney);
        assertEquals(0, GameCanvas.ownedItems);
        assertEquals(0, GameCanvas.powerUpgrade);
    }

    /** A cue equipped in the shop lengthens the aim guide's line after contact: the match loader's startMatch hands it on. */
    @Test
    public void equippedCueLengthensTheGuideLines() throws Exception {
        CareerTest.fontsTextAndStore();                                 // fonts, text and an offscreen display
        int[] length = new int[2];
        // Pass 0 loads the match without the cue, pass 1 with the gold cue equipped; only the line
        // lengths differ.
        for (int cue = 0; cue < 2; cue++) {
            new GameDataTest().resetState();
            GameCanvas.backImageGraphics = new org.microemu.device.j2se.J2SEMutableImage(180, 160).getGraphics();
            GameCanvas.shopCategory = 0;
            GameCanvas.shopItem = 4;                                    // gold cue
            if (cue == 1) {
                GameFlow.markLevelCleared();                            // equip, as fire on an owned item
            }
            GameCanvas.loadingStep = 4;
            GameHelper.updateMenuSequence();
            GameCanvas.eventType = 0;
            GameFlow.handleMatchLoading();
            // Steps run from 8 up to the one before the last. The last step runs only after the
            // null sprite slots are filled, since it paints.
            for (GameCanvas.loadingStep = 8; GameCanvas.loadingStep < GameCanvas.loadingStepCount - 1; ) {
                GameFlow.handleMatchLoading();
            }
            for (int i = 0; i < GameCanvas.sprites.length; i++) {      // the portraits the menus load, for 500's paint
                GameCanvas.sprites[i] = GameCanvas.sprites[i] != null ? GameCanvas.sprites[i] : GameCanvas.sprites[109];
            }
            GameFlow.handleMatchLoading();                              // its last step runs startMatch: state 500 racks
            GameCanvas.aimAtBallIfReachable(1, true);
            GameCanvas.drawAimGuide(GameCanvas.backImageGraphics);
            assertNotNull("the guide meets a ball", GameCanvas.predictedHitBall);
            // This is the guide's length after contact as a screen-space Manhattan distance from
            // the hit ball to the line's end.
            length[cue] = MathUtil.abs(GameCanvas.hitBallLineEndX - GameCanvas.tableToScreenX(GameCanvas.predictedHitBall.x))
                    + MathUtil.abs(GameCanvas.hitBallLineEndY - GameCanvas.tableToScreenY(GameCanvas.predictedHitBall.y));
        }
        assertTrue("without a cue " + length[0] + ", gold cue " + length[1], length[0] > 0 && length[1] > length[0]);
    }

    @Test
    public void achievementUnlockedOnceAndSaved() {
        GameLoop.clearAchievementPopups();                              // none left from an earlier test's match
        GameLoop.resetSettings();
        GameLoop.unlockAchievement(2);
        // The second unlock of the same achievement must start no second pop-up.
        GameLoop.unlockAchievement(2);
        assertEquals("one popup", 40, GameCanvas.popupTimers[0]);
        assertEquals(0, GameCanvas.popupTimers[1]);
        // This is zeroed so the bit checked next comes from the saved settings.
        GameCanvas.unlockedAchievements = 0;
        GameLoop.loadSettings();                                        // as at the next start
        assertEquals(1 << 2, GameCanvas.unlockedAchievements);
        GameHelper.startScene(260);
        GameFlow.handleAchievements();
        // Achievement n's row is 14 + n and column 4 holds its tick; row 15, achievement 1, stays
        // clear.
        assertEquals("ticked in the list", 1, GameCanvas.currentLayout[14 + 2][4]);
        assertEquals(0, GameCanvas.currentLayout[14 + 1][4]);
    }
}
