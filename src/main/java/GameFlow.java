/*
 * Runs the game's menu, career, tournament, shop and in-match overlay screens as pairs of
 * per-frame handle and draw methods, all reading and writing static fields on GameCanvas. A
 * handler builds its layout, menu list and flags once while eventType is 0 and then sets eventType
 * to 10. On later frames it reads keysPressed or pollMenuChoice and leaves through
 * GameHelper.startScene, GameCanvas.switchState or the pushScreen/popScreen stack. The three
 * loading handlers do one loadingStep per call, so resource files and sprites load across many
 * frames, and they jump to the next scene when loadingStepCount is reached. drawCurrentScreen
 * picks the painter by currentScreen and stacks overlay screens on top of drawGameplay.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The class has no fields of its own: every value one screen hands to another (selection, mode,
 * money, bracket, pending scene) goes through GameCanvas statics, so the order in which handlers
 * set those fields matters.
 */
public final class GameFlow {
 /**
  * First screen of the sound question. On the setup frame it loads the two-row yes/no list into
  * layout 1. Each later frame it re-highlights the rows and waits for a positive menu key, which
  * always leads to scene 20.
  */
 static void handleSoundPrompt(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(1);
            GameHelper.restartLayoutAnimations();
            GameHelper.setMenuList(GameCanvas.yesNoItems, 4);
            GameCanvas.menuSelection = 0;
            GameCanvas.drawLayoutObjects( true);
            GameCanvas.eventType = 10;
        }
        int key = GameCanvas.pollMenuChoice();
        // Layout objects 2 and 3 stand for rows 0 and 1; the selected row gets frame 6 and the
        // other frame 7, so moving the cursor swaps the two frames.
        GameCanvas.setLayoutFrame(1, 2, GameCanvas.menuSelection == 0 ? 6 : 7);
        GameCanvas.setLayoutFrame(1, 3, GameCanvas.menuSelection == 1 ? 6 : 7);
        if (key > 0) {
            // Key 15 is the choice handleConfirmScreen also treats as yes. Any other positive key
            // turns sound off and leaves musicOn and soundEffectsOn as they were; choosing yes
            // forces music off and effects on.
            GameCanvas.soundEnabled = key == 15;
            if (GameCanvas.soundEnabled) {
                GameCanvas.musicOn = false;
                GameCanvas.soundEffectsOn = true;
            }
            GameHelper.startScene( 20);
        }
    }
/**
 * Paints the sound question in full every frame: black fill, foreground objects, prompt string 35
 * in palette 1, the list and the cursor sprite. screenDirty is cleared at the end.
 */
static  void drawSoundPrompt(){
        GameCanvas.paintTarget.setColor(0);
        GameCanvas.paintTarget.fillRect(0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.drawForegroundObjects();
        GameCanvas.drawLayoutStringInPalette(6, 35, 1);
        GameHelper.drawList();
        // The cursor is frame 11 of sprites[2], placed 30 px left of the layout object for the
        // selected row (4 + menuSelection), so row 1 uses object 5.
        GameCanvas.sprites[2].drawFrame(GameCanvas.paintTarget, 11, GameHelper.getLayoutX(4 + GameCanvas.menuSelection) - 30, GameHelper.getLayoutY(4 + GameCanvas.menuSelection), 0);
        GameHelper.drawSoftKeyLabels(-1, 12);
        GameCanvas.screenDirty = false;
    }
static  void drawLoadingScreen(){
        GameLoop.drawLoading();
    }
/**
 * Frees every sprite the coming match does not need, keeping fixed slots 1, 2, 3, 4 and 7 plus the
 * character sprites. A character's sprite sits at slot 13 + character id, so only the slots worked
 * out below survive.
 */
static  void releaseUnusedSprites(){
        int keepA = 0;
        int keepB = 0;
        // -1 matches no array index, so when no next opponent is chosen no extra slot is kept.
        int nextOpponentSprite = -1;
        int playerSprite;
        int opponentSprite;
        // Modes 0 and 1 use homeCharacter against awayCharacter. Mode 3 maps opponentId to a
        // character through getOpponentCharacter. Every other mode treats opponentId itself as the
        // character id.
        if (GameCanvas.playMode != 0 && GameCanvas.playMode != 1) {
            if (GameCanvas.playMode == 3) {
                playerSprite = 13 + GameCanvas.userCharacter;
                opponentSprite = 13 + GameHelper.getOpponentCharacter( GameCanvas.opponentId);
                // In mode 3 the next opponent's sprite is kept as well, but only for opponentId
                // below 8. Example: opponentId 8 leaves nextOpponentSprite at -1.
                if (GameCanvas.opponentId < 8) {
                    nextOpponentSprite = 13 + GameHelper.getOpponentCharacter( GameCanvas.opponentId + 1);
                }
            } else {
                playerSprite = 13 + GameCanvas.userCharacter;
                opponentSprite = 13 + GameCanvas.opponentId;
            }
        } else {
            playerSprite = 13 + GameCanvas.homeCharacter;
            opponentSprite = 13 + GameCanvas.awayCharacter;
        }
        for (int i = 0; i < GameCanvas.sprites.length; i++) {
            // A slot is released only when it is non-null and in none of the kept sets. It is then
            // nulled, so later loaders see an empty slot and create a fresh Sprite.
            if (i != 1 && i != 2 && i != 3 && i != 4 && i != 7 && i != playerSprite && i != opponentSprite && i != nextOpponentSprite && GameCanvas.sprites[i] != null) {
                GameCanvas.sprites[i].release();
                GameCanvas.sprites[i] = null;
            }
        }
        GameCanvas.collectGarbage();
    }
/**
 * Intro screen: on setup it shows layout 2, starts track 9 without waiting for it, and records
 * introShown. It stays until a key is released.
 */
static  void handleIntroScreen(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(2);
            GameHelper.restartLayoutAnimations();
            GameCanvas.drawLayoutObjects( true);
            GameCanvas.playTrackAsync( 9);
            GameCanvas.eventType = 10;
            GameCanvas.introShown = true;
        }
        // This screen tests keysJustReleased, not keysPressed. It reacts to the release of any key
        // in mask 0x4020, so a press that began on the previous screen does not skip it at once.
        if ((GameCanvas.keysJustReleased & 0x4020) != 0) {
            GameHelper.startScene( 50);
        }
    }
static  void drawIntroScreen(){
        GameLoop.drawBackground();
        GameCanvas.drawForegroundObjects();
        // lastTick modulo 1000 above 500 shows string 25 only in the second half of each second,
        // which makes it blink. Example: tick 1730 gives 730 and draws it; tick 2300 gives 300 and
        // skips it.
        if (GameCanvas.lastTick % 1000L > 500L) {
            GameHelper.drawLayoutString(1, 25);
        }
        GameHelper.drawLayoutString(3, 174);
    }
/**
 * Repaints the title menu only when screenDirty is set. When Platform.isSupported is true it
 * redraws the rows flagged 8 on top of the list itself, with a blinking marker.
 */
static  void drawTitleMenu(){
        if (!GameCanvas.screenDirty) {
            return;
        }
        GameLoop.drawBackground();
        GameCanvas.drawForegroundObjects();
        GameHelper.drawList();
        if (Platform.isSupported()) {
            int slot1 = 0;
            int slot2 = 0;
            int slot3 = 0;
            int slot4 = 0;
            int slot5 = 0;
            int slot6 = 0;
            // A negative menuVisibleRows means no row limit, so every item counts as visible.
            int visible = GameCanvas.menuVisibleRows < 0 ? GameCanvas.menuItems.length : GameCanvas.menuVisibleRows;
            int x = GameCanvas.menuFirstRow;
            // k walks the items from menuScrollTop while x walks layout row objects from
            // menuFirstRow. The loop ends when items run out or the visible row count is used up.
            for (int k = 0; k < GameCanvas.menuItems.length - GameCanvas.menuScrollTop && x < GameCanvas.menuFirstRow + visible; k++) {
                int idx = GameCanvas.menuScrollTop + k;
                // Flag bit 1 hides an item. The continue also skips the x increment at the end, so
                // a hidden item uses up no layout row and the next item takes its place.
                if ((GameCanvas.menuItemFlags[idx] & 1) != 0) {
                    continue;
                }
                GameCanvas.resetAndCopy(GameCanvas.menuItems[idx]);
                // Flag bit 2 appends a space and a second string whose id is kept in the upper 16
                // bits of the flag word. handleOptionsMenu uses this for its on/off suffixes.
                if ((GameCanvas.menuItemFlags[idx] & 2) != 0) {
                    GameLoop.appendText(" ");
                    GameCanvas.appendString(GameCanvas.menuItemFlags[idx] >> 16);
                }
                // Only items with flag bit 8 are redrawn here, the selected one in palette 1 and
                // the others in palette 2. The two branches differ only in that palette.
                if ((GameCanvas.menuItemFlags[idx] & 8) != 0) {
                    if (idx == GameCanvas.menuSelection) {
                        int px = GameHelper.getLayoutX( x);
                        int py = GameHelper.getLayoutY( x);
                        short w = GameCanvas.currentLayout[x][3];
                        short h = GameCanvas.currentLayout[x][4];
                        int sw = GameCanvas.sprites[4].getFrameWidth(8);
                        int sh = GameCanvas.sprites[4].getFrameHeight(8);
                        int fontIndex = GameCanvas.currentLayout[x][7];
                        int textWidth = GameHelper.measureString(GameCanvas.textFonts[fontIndex], GameCanvas.menuItems[idx]);
                        if (GameCanvas.loadState[0] == 0) {
                            // The text is drawn with drawBytes when half its width plus the marker
                            // width reaches half the row width plus 10, otherwise with
                            // drawBytesPrefix. Example: w 100, textWidth 40, marker 6 gives 26
                            // against 60, so drawBytesPrefix is used.
                            if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                GameHelper.drawBytes(x, GameCanvas.textBuffer, GameCanvas.textBufferLength, 1, 0);
                            } else {
                                GameCanvas.drawBytesPrefix(x, GameCanvas.textBuffer, GameCanvas.textBufferLength, 1);
                            }
                        } else {
                            GameCanvas.drawBytesPrefix(x, GameCanvas.textBuffer, GameCanvas.textBufferLength, 1);
                        }
                        // The marker (frame 8 of sprites[4]) blinks on lastFrameTime in the same
                        // half-second pattern as the intro text. It is not drawn when loadState[0]
                        // is non-zero or for item 8.
                        if (GameCanvas.lastFrameTime % 1000L > 500L) {
                            if (GameCanvas.loadState[0] == 0 && GameCanvas.menuItems[idx] != 8) {
                                px = px + 1;
                                // The marker is centred vertically in the row: (h - sh) >> 1.
                                // Example: h 20 and sh 8 put it 6 px below the row top.
                                int ty = py + (h - sh >> 1);
                                if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.paintTarget, 8, px + textWidth, ty, 0);
                                } else {
                                    // For short text the marker sits just right of centred text:
                                    // px + 1 + w/2 + textWidth/2. Example: w 100 and textWidth 40
                                    // give px + 71.
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.paintTarget, 8, px + (w >> 1) + (textWidth >> 1), ty, 0);
                                }
                            }
                        }
                    } else {
                        int px = GameHelper.getLayoutX( x);
                        int py = GameHelper.getLayoutY( x);
                        short w = GameCanvas.currentLayout[x][3];
                        short h = GameCanvas.currentLayout[x][4];
                        int sw = GameCanvas.sprites[4].getFrameWidth(8);
                        int sh = GameCanvas.sprites[4].getFrameHeight(8);
                        int fontIndex = GameCanvas.currentLayout[x][7];
                        int textWidth = GameHelper.measureString(GameCanvas.textFonts[fontIndex], GameCanvas.menuItems[idx]);
                        if (GameCanvas.loadState[0] == 0) {
                            if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                GameHelper.drawBytes(x, GameCanvas.textBuffer, GameCanvas.textBufferLength, 2, 0);
                            } else {
                                GameCanvas.drawBytesPrefix(x, GameCanvas.textBuffer, GameCanvas.textBufferLength, 2);
                            }
                        } else {
                            GameCanvas.drawBytesPrefix(x, GameCanvas.textBuffer, GameCanvas.textBufferLength, 2);
                        }
                        if (GameCanvas.lastFrameTime % 1000L > 500L) {
                            if (GameCanvas.loadState[0] == 0 && GameCanvas.menuItems[idx] != 8) {
                                px = px + 1;
                                int ty = py + (h - sh >> 1);
                                if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.paintTarget, 8, px + textWidth, ty, 0);
                                } else {
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.paintTarget, 8, px + (w >> 1) + (textWidth >> 1), ty, 0);
                                }
                            }
                        }
                    }
                }
                // x moves to the next layout row only after a shown item, which keeps layout rows
                // and shown items aligned.
                x = x + 1;
            }
        }
        GameHelper.drawSoftKeyLabels(-1, 12);
        GameCanvas.screenDirty = false;
    }
/**
 * Versus splash before a match. Its portraits use the same per-mode character choice as
 * releaseUnusedSprites. A key release in mask 0x4020 starts match loading.
 */
static  void handleMatchIntro(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(20);
            GameHelper.restartLayoutAnimations();
            // Field 3 of a layout object holds a sprite slot, so objects 2 and 3 show sprite 13 +
            // character for the two sides. A playMode outside 0 to 3 leaves the defaults from
            // layout 20.
            if (GameCanvas.playMode == 0 || GameCanvas.playMode == 1) {
                GameCanvas.currentLayout[2][3] = (short) (13 + GameCanvas.homeCharacter);
                GameCanvas.currentLayout[3][3] = (short) (13 + GameCanvas.awayCharacter);
            } else if (GameCanvas.playMode == 3) {
                GameCanvas.currentLayout[2][3] = (short) (13 + GameCanvas.userCharacter);
                GameCanvas.currentLayout[3][3] = (short) (13 + GameHelper.getOpponentCharacter( GameCanvas.opponentId));
            } else if (GameCanvas.playMode == 2) {
                GameCanvas.currentLayout[2][3] = (short) (13 + GameCanvas.userCharacter);
                GameCanvas.currentLayout[3][3] = (short) (13 + GameCanvas.opponentId);
            }
            GameCanvas.drawLayoutObjects( true);
            GameCanvas.eventType = 10;
        }
        if ((GameCanvas.keysJustReleased & 0x4020) != 0) {
						GameLoop.startMatchLoading();
        }
    }
/**
 * Draws the two names under the versus portraits, taken from string 349 + character id. The mode
 * tests match handleMatchIntro, so the names match the portraits.
 */
static  void drawMatchIntro(){
        GameLoop.drawBackground();
        GameCanvas.drawForegroundObjects();
        GameCanvas.textFonts[0].setPalette(0);

        String text1 = null;
        String text2 = null;
        // text1 and text2 start as null and stay null for a playMode outside 0 to 3.
        if (GameCanvas.playMode == 0 || GameCanvas.playMode == 1) {
            text1 = GameHelper.getString(349 + GameCanvas.homeCharacter);
            text2 = GameHelper.getString(349 + GameCanvas.awayCharacter);
        } else if (GameCanvas.playMode == 3) {
            text1 = GameHelper.getString(349 + GameCanvas.userCharacter);
            text2 = GameHelper.getString(349 + GameHelper.getOpponentCharacter( GameCanvas.opponentId));
        } else if (GameCanvas.playMode == 2) {
            text1 = GameHelper.getString(349 + GameCanvas.userCharacter);
            text2 = GameHelper.getString(349 + GameCanvas.opponentId);
        }

        // The names are drawn at x 32 and x 95 on y 120 with anchor 33. The blinking prompt in
        // object 12 follows the half-second pattern of the intro screen.
        GameLoop.drawTextBlock(GameCanvas.paintTarget, GameCanvas.textFonts, null, text1, 0, 32, 120, 33);
        GameLoop.drawTextBlock(GameCanvas.paintTarget, GameCanvas.textFonts, null, text2, 0, 95, 120, 33);
        if (GameCanvas.lastTick % 1000L > 500L) {
            GameHelper.drawLayoutString(12, 25);
        }
    }
/**
 * Options list shared by the title flow and the pause menu. pauseMenuOpen decides which rows are
 * hidden and where the back key leads. Toggling a setting updates its row suffix and saves
 * settings at once.
 */
static  void handleOptionsMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.screenDirty = true;
            // Coming back to screen 70 from the pause menu clears audioDisabled before the list is
            // built.
            if (GameCanvas.pauseMenuOpen && GameCanvas.currentScreen == 70 && GameCanvas.audioDisabled) {
                GameCanvas.audioDisabled = false;
            }
            GameCanvas.setCurrentLayout(6);
            GameCanvas.redrawBackground( !GameCanvas.pauseMenuOpen);
            GameHelper.resetMenuItemFlags();
            GameCanvas.initMenuList(GameCanvas.optionsMenuItems, 3, 4);
            GameHelper.setCurrentMenuItemFlags(691, 1);
            // The on/off suffix is string 42 or 43 kept in the upper 16 bits with flag 2 set.
            // Example: aimGuideOn true gives 2 | 42 << 16 = 2752514.
            GameHelper.setCurrentMenuItemFlags(5, 2 | (GameCanvas.aimGuideOn ? 42 : 43) << 16);
            GameHelper.setCurrentMenuItemFlags(6, 2 | (GameCanvas.fastComputerOn ? 42 : 43) << 16);
            // From the pause menu, items 32 and 36 are hidden with flag 1 and the layout is not
            // redrawn over the paused table. From the title flow the layout is drawn normally.
            if (GameCanvas.pauseMenuOpen) {
                GameHelper.setCurrentMenuItemFlags(32, 1);
                GameHelper.setCurrentMenuItemFlags(36, 1);
            } else {
                GameCanvas.drawLayoutObjects( true);
            }
            // Item 36 is also hidden whenever canResetGame returns false, and item 5 in playMode
            // 5, whatever the pause state.
            if (!GameCanvas.canResetGame()) {
                GameHelper.setCurrentMenuItemFlags(36, 1);
            }
            if (GameCanvas.playMode == 5) {
                GameHelper.setCurrentMenuItemFlags(5, 1);
            }
            GameCanvas.eventType = 10;
        }
        // The menu keys are the item ids, so each branch names the option it handles. A negative
        // key means back.
        int key = GameCanvas.pollMenuChoice();
        if (key == 4) {
            GameHelper.startScene( 71);
        } else if (key == 5) {
            // Toggle, refresh the suffix so drawList shows the new state, then save at once, so
            // leaving through any path keeps the change.
            GameCanvas.aimGuideOn = !GameCanvas.aimGuideOn;
            GameHelper.setCurrentMenuItemFlags(5, 2 | (GameCanvas.aimGuideOn ? 42 : 43) << 16);
            GameLoop.saveSettings();
        } else if (key == 6) {
            GameCanvas.fastComputerOn = !GameCanvas.fastComputerOn;
            GameHelper.setCurrentMenuItemFlags(6, 2 | (GameCanvas.fastComputerOn ? 42 : 43) << 16);
            GameLoop.saveSettings();
        } else if (key == 32) {
            GameHelper.startScene( 290);
        } else if (key == 36) {
            // Opens the confirm screen with action code 1. On yes, handleConfirmScreen resets
            // settings and career and returns to options screen 70.
            GameCanvas.openConfirmDialog(36, 0, GameCanvas.currentScreen, 1, 6, 16);
        } else if (key < 0) {
            if (GameCanvas.pauseMenuOpen) {
                GameCanvas.switchState( 300);
                GameCanvas.skipPaintFrames = GameCanvas.skipPaintFrames + 1;
            } else {
                GameLoop.saveSettings();
                GameHelper.startScene( 50);
            }
        }
    }
static  void drawOptionsMenu(){
        if (GameCanvas.screenDirty) {
            GameLoop.drawBackground();
            GameCanvas.drawScreenTitle(30);
            GameCanvas.drawForegroundObjects();
            GameHelper.drawList();
            GameHelper.drawSoftKeyLabels(11, 12);
            GameCanvas.screenDirty = false;
        }
    }
/**
 * Same as GameCanvas.openConfirmDialog with -1 as the last argument; other callers in this file
 * pass 16 there. The code argument becomes confirmAction, which handleConfirmScreen switches on.
 */
private static  void openConfirmScreen(int textId, int messageId, int returnScreen, int actionCode, int layout){
        GameCanvas.openConfirmDialog(textId, messageId, returnScreen, actionCode, layout, -1);
    }
/**
 * Shared yes/no dialog. confirmAction picks what yes and no do: 15 is yes and 16 is no. Most
 * branches leave through a scene or state change and return at once, so only one action runs per
 * answer.
 */
static  void handleConfirmScreen(){
        if (GameCanvas.eventType == 0) {
            // Inside a match, the table layout 52 and the balls are first painted into the back
            // image at the current view offset, so the dialog appears over the frozen table.
            if (GameCanvas.inGameScreen == 1) {
                GameCanvas.setCurrentLayout( 52);
                GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
                GameLoop.drawBallsOnBackImage();
            }
            GameCanvas.setCurrentLayout( 4);
            // Objects 10 to 12 of layout 4 are hidden for the base image; drawConfirmScreen sets
            // them visible again each frame when paged text is needed.
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 10, false);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 11, false);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 12, false);
            GameCanvas.drawLayoutObjects( true);
            GameHelper.resetMenuItemFlags();
            GameHelper.setMenuList(GameCanvas.yesNoItems, 6);
            // Actions 0, 2, 3 and 5 open with the cursor on row 1, the second choice, so a quick
            // confirm does not trigger them.
            if (GameCanvas.confirmAction == 3 || GameCanvas.confirmAction == 0 || GameCanvas.confirmAction == 2 || GameCanvas.confirmAction == 5) {
                GameCanvas.menuSelection = 1;
            }
            GameCanvas.eventType = 10;
        }
        // confirmDefaultNo is a one-shot request to move the cursor to row 1, skipped for action
        // 11. It is cleared here so the player can then move the cursor freely.
        if (GameCanvas.confirmDefaultNo) {
            if (GameCanvas.confirmAction != 11) {
                GameCanvas.menuSelection = 1;
            }
            GameCanvas.confirmDefaultNo = false;
        }
        int key = GameCanvas.pollMenuChoice();
        // Yes answer. Inside a match that is not paused, the table layout is redrawn first so the
        // next state starts from a clean back image.
        if (key == 15) {
            GameCanvas.textVisible = false;
            if (GameCanvas.inGameScreen == 1 && !GameCanvas.pauseMenuOpen) {
                GameCanvas.setCurrentLayout( 52);
                GameCanvas.drawLayoutObjects( true);
            }
            // Action 13 spends credits equal to levelTimer. Returning to scene 230 unlocks
            // opponent venueIndex + 1; otherwise drill purchasedDrill of drillSet is set to state
            // 1. Both save files are written before leaving.
            if (GameCanvas.confirmAction == 13) {
                GameCanvas.credits -= GameCanvas.levelTimer;
                if (GameCanvas.confirmReturnScene == 230) {
                    GameCanvas.unlockedOpponents[GameCanvas.venueIndex + 1] = true;
                } else {
                    GameCanvas.drillStates[GameCanvas.drillSet][GameCanvas.purchasedDrill] = 1;
                }
                GameLoop.saveSettings();
                GameLoop.saveCareer();
                GameHelper.startScene(GameCanvas.confirmReturnScene);
                return;
            }
            // Action 0 in playMode 5 records gameOver2 and saves before leaving for scene -1.
            // handleMatchEnd later reads gameOver2.
            if (GameCanvas.confirmAction == 0) {
                if (GameCanvas.playMode == 5) {
                    GameCanvas.gameOver2 = true;
                    GameLoop.saveSettings();
                }
                GameHelper.startScene(-1);
                return;
            }
            // Action 1 wipes settings and career, then returns to the options screen that asked
            // for it.
            if (GameCanvas.confirmAction == 1) {
                GameLoop.resetSettings();
                GameLoop.resetCareer();
                GameHelper.startScene( 70);
                return;
            }
            // Action 4 resets the career only and stays on this screen.
            if (GameCanvas.confirmAction == 4) {
                GameLoop.resetCareer();
                return;
            }
            // Action 2 leaves the match. In career mode 3 the stake is taken from careerMoney and
            // cleared, so walking away loses the bet.
            if (GameCanvas.confirmAction == 2) {
                if (GameCanvas.playMode == 5) {
                    GameCanvas.gameOver2 = true;
                    GameLoop.saveSettings();
                }
                GameCanvas.distractionShots = 0;
                GameCanvas.pauseMenuOpen = false;
                // betAtStake is zeroed after the deduction so no later path can charge it twice.
                if (GameCanvas.playMode == 3) {
                    GameCanvas.careerMoney -= GameCanvas.betAtStake;
                    GameCanvas.betAtStake = 0;
                    GameLoop.saveCareer();
                }
                GameHelper.startScene(20);
                return;
            }
            // Action 3 restarts the round inside the match (state 500). In mode 3 the bet is lost
            // in the same way as action 2, and betAmount is cleared too.
            if (GameCanvas.confirmAction == 3) {
                GameCanvas.resetRound();
                GameCanvas.demoPlaying = false;
                GameCanvas.confirmed = false;
                GameLoop.playQueuedSound();
                GameCanvas.switchState( 500);
                GameCanvas.distractionShots = 0;
                if (GameCanvas.playMode == 3) {
                    GameCanvas.careerMoney -= GameCanvas.betAtStake;
                    GameCanvas.betAtStake = 0;
                    GameCanvas.betAmount = 0;
                    GameLoop.saveCareer();
                }
                return;
            }
            // Action 5 pays for the shop item through applyLevelReward, then opens scene 330.
            // handleShop treats a return from 330 like one from 60 and keeps its selection.
            if (GameCanvas.confirmAction == 5) {
                applyLevelReward();
                GameHelper.startScene( 330);
                return;
            }
            // Action 7 equips the selected shop item through markLevelCleared without charging for
            // it.
            if (GameCanvas.confirmAction == 7) {
                markLevelCleared();
                GameHelper.startScene(GameCanvas.confirmReturnScene);
                return;
            }
            if (GameCanvas.confirmAction == 6) {
                GameLoop.startTutorial( 0);
                return;
            }
            if (GameCanvas.confirmAction == 8) {
                GameLoop.startDemo();
                return;
            }
            // Actions 9 and 10 answer questions raised over gameplay and pop back to the screen
            // under the dialog. handleTableChoice sets the same flags for its keys 15 and 16.
            if (GameCanvas.confirmAction == 9) {
                GameCanvas.autoPlay2 = true;
                GameCanvas.cameraDirty = false;
                popScreen();
                return;
            }
            if (GameCanvas.confirmAction == 10) {
                GameCanvas.animating = false;
                popScreen();
                return;
            }
            // Action 11 turns fastComputerOn on for good, saves it and switches to state 560.
            if (GameCanvas.confirmAction == 11) {
                GameCanvas.fastComputerOn = true;
                GameLoop.saveSettings();
                GameCanvas.switchState( 560);
                return;
            }
            if (GameCanvas.confirmAction == 14) {
                GameHelper.startScene( 80);
                return;
            }
        } 
        else if (key == 16) {
            if (GameCanvas.inGameScreen == 1 && !GameCanvas.pauseMenuOpen) {
                GameCanvas.setCurrentLayout( 52);
                GameCanvas.drawLayoutObjects( true);
            }
            if (GameCanvas.confirmAction == 9) {
                GameCanvas.autoPlay2 = false;
                GameCanvas.cameraDirty = false;
                popScreen();
                return;
            }
            if (GameCanvas.confirmAction == 10) {
                GameCanvas.animating = false;
                GameCanvas.resetAim();
                popScreen();
                return;
            }
            if (GameCanvas.confirmAction == 8) {
                GameCanvas.switchState( 320);
                return;
            }
            // Inside a match every other action returns with switchState to confirmReturnScene.
            // This test comes before action 14, so action 14 inside a match returns that way too.
            if (GameCanvas.inGameScreen == 1) {
                GameCanvas.switchState( GameCanvas.confirmReturnScene);
                return;
            }
            // Declining action 14 sets bracketPaused, so handleTournament shows the bracket again
            // without playing a round.
            if (GameCanvas.confirmAction == 14) {
                GameCanvas.bracketPaused = true;
                GameHelper.startScene( 200);
                return;
            }
            GameHelper.startScene( GameCanvas.confirmReturnScene);
        }
    }
/**
 * Paints the confirm dialog. It decides whether the extra paged text in objects 10 to 12 and 14 is
 * shown and which string it uses, then draws the title, the main text, the list and the cursor.
 */
static  void drawConfirmScreen(){
        boolean showPages = false;
        int pagedTextId = -1;
        // Paged text 689 is shown when a bet is at stake and the action is one of those that lose
        // it (0, 2, 3). This test comes first, so it beats the playMode 2 case below.
        if (GameCanvas.betAtStake > 0 && (GameCanvas.confirmAction == 3 || GameCanvas.confirmAction == 2 || GameCanvas.confirmAction == 0)) {
            showPages = true;
            pagedTextId = 689;
        } else if (GameCanvas.confirmAction == 5) {
            showPages = true;
        } else if (GameCanvas.confirmAction == 1) {
            showPages = true;
            pagedTextId = 673;
        } else if (GameCanvas.confirmAction == 11) {
            showPages = true;
            pagedTextId = 660;
        } else if (GameCanvas.confirmAction == 14) {
            showPages = true;
            pagedTextId = 664;
        } else if ((GameCanvas.confirmAction == 0 || GameCanvas.confirmAction == 2) && GameCanvas.playMode == 2) {
            showPages = true;
            pagedTextId = 664;
        }
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 10, showPages);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 11, showPages);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 12, showPages);
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(GameCanvas.confirmTitleId);
        GameCanvas.drawForegroundObjects();
        // For a purchase (action 5) object 14 gets a sentence built in the text buffer: string 81,
        // the item name (entry 4), string 438, and currency string 431 or 636 chosen by entry 0.
        // Text parameter 0 is the price (entry 1).
        if (GameCanvas.confirmAction == 5) {
            GameCanvas.resetAndCopy(81);
            GameCanvas.appendString(GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][4]);
            GameCanvas.appendString(438);
            if (GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][0] == 0) {
                GameCanvas.appendString(431);
            } else {
                GameCanvas.appendString(636);
            }
            byte[] text = GameHelper.copyTextBuffer();
            GameLoop.setTextParam(0, GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][1]);
            GameCanvas.drawBytesDefault(14, text);
        }
        GameHelper.drawLayoutString(5, GameCanvas.confirmTextId);
        // The page count is measured each frame. Only the first page can show, so hasMorePages
        // depends on shownTextPage staying 0 on this screen.
        if (pagedTextId != -1) {
            GameCanvas.pageCount = GameCanvas.layoutStringPages(14, pagedTextId, -1);
            GameCanvas.hasMorePages = GameCanvas.shownTextPage < GameCanvas.pageCount - 1;
            if (GameCanvas.hasMorePages) {
                // blinkTimer runs 1 to 61 and restarts. Values above 30 draw page 1 and lower
                // values page 0, so two-page text alternates about every 30 frames.
                if (GameCanvas.blinkTimer > 60) {
                    GameCanvas.blinkTimer = 0;
                }
                GameCanvas.blinkTimer++;
                GameHelper.drawLayoutStringPage(14, pagedTextId, GameCanvas.blinkTimer > 30 ? 1 : 0);
            } else {
                GameCanvas.blinkTimer = 0;
                GameHelper.drawLayoutString(14, pagedTextId);
            }
        }
        GameHelper.drawList();
        // The cursor is frame 12 of sprites[2], placed on layout object 6 + menuSelection with no
        // x offset.
        GameCanvas.sprites[2].drawFrame(GameCanvas.paintTarget, 12, GameHelper.getLayoutX(6 + GameCanvas.menuSelection) - 0, GameHelper.getLayoutY(6 + GameCanvas.menuSelection), 0);
        GameHelper.drawSoftKeyLabels(-1, 12);
        GameCanvas.screenDirty = false;
    }
/**
 * Rule/mode list. It is reached from the title flow to start a game and from help screens 120 and
 * 240 to read about a rule. returnToHelp, set on entry, decides which of the two a pick does.
 */
static  void handleModeSelect(){
        if (GameCanvas.eventType == 0) {
            // previousScreen 120 or 240 means the list was opened from help, so a pick opens help
            // topic text instead of starting a game.
            if (GameCanvas.previousScreen != 120 && GameCanvas.previousScreen != 240) {
                GameCanvas.returnToHelp = false;
            } else {
                GameCanvas.returnToHelp = true;
            }
            if (GameCanvas.pauseMenuOpen) {
                GameCanvas.setCurrentLayout(52);
                GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
                GameLoop.drawBallsOnBackImage();
            }
            GameCanvas.setCurrentLayout(5);
            GameHelper.restartLayoutAnimations();
            // In mode 3 the list comes from the current venue and opponentId is set to that
            // venue's opponent. Other modes share ruleMenuItems.
            if (GameCanvas.playMode == 3) {
                GameCanvas.opponentId = GameHelper.getVenueOpponent(GameCanvas.venueIndex);
                GameCanvas.initMenuList(GameCanvas.venueRuleMenus[GameCanvas.venueIndex], 5, 3);
            } else {
                GameCanvas.initMenuList(GameCanvas.ruleMenuItems, 5, 3);
            }
            setModeRowsVisible();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        // selectedRuleRow is -1 on every frame without a pick and holds the chosen row only on the
        // frame a pick happens.
        GameCanvas.selectedRuleRow = -1;
        int key = GameCanvas.pollMenuChoice();
        // Back goes to help, venue select, the career hub or the title, tested in that order, so
        // returnToHelp beats the play mode.
        if (key < 0) {
            if (GameCanvas.returnToHelp) {
                GameHelper.startScene(120);
                return;
            }
            if (GameCanvas.playMode == 3) {
                GameHelper.startScene(230);
                return;
            }
            if (GameCanvas.playMode == 2) {
                GameHelper.startScene(110);
                return;
            }
            GameHelper.startScene(50);
            return;
        }
        if (key > 0) {
            GameCanvas.selectedRuleRow = GameCanvas.menuSelection;
            if (!GameCanvas.returnToHelp) {
                // selectedMode keeps the raw item id. Values 41 and above are tested later by the
                // tournament and tournament-win screens.
                GameCanvas.selectedMode = key;
                // Items 37 and 41 both give gameMode 0, 38 gives 1, 39 gives 2 and 40 gives 5; any
                // other id leaves gameMode unchanged.
                switch (key) {
                    case 37:
                    case 41:
                        GameCanvas.gameMode = 0;
                        break;
                    case 38:
                        GameCanvas.gameMode = 1;
                        break;
                    case 39:
                        GameCanvas.gameMode = 2;
                        break;
                    case 40:
                        GameCanvas.gameMode = 5;
                        break;
                    default:
                        break;
                }
                // In mode 0 both characters are chosen here and loading starts at once, skipping
                // the other setup screens. The away character's home venue becomes the match
                // venue.
                if (GameCanvas.playMode == 0) {
                    if (GameCanvas.careerStarted) {
                        GameCanvas.homeCharacter = GameCanvas.userCharacter;
                    } else {
                        GameCanvas.homeCharacter = GameCanvas.randomCharacter(-1);
                    }
                    GameCanvas.awayCharacter = GameCanvas.randomCharacter(GameCanvas.homeCharacter);
                    GameCanvas.matchVenue = GameHelper.getCharacterVenue(GameCanvas.awayCharacter);
                    GameLoop.startMatchLoading();
                    return;
                }
                // Items below 41 go to scene 210 in mode 3 and to scene 90 in other non-tournament
                // modes.
                if (GameCanvas.playMode == 3 && GameCanvas.selectedMode < 41) {
                    GameHelper.startScene(210);
                    return;
                }
                if (GameCanvas.playMode != 2 && GameCanvas.selectedMode < 41) {
                    GameHelper.startScene(90);
                    return;
                }
                // Tournament mode 2, and items 41 and above, land here. tournamentRound -1 makes
                // handleTournament draw a fresh bracket, and tournamentStart 0 begins at the first
                // round.
                GameCanvas.tournamentRound = -1;
                GameCanvas.tournamentStart = 0;
                GameHelper.startScene(200);
                return;
            }
            GameCanvas.helpTopic = key;
            GameHelper.startScene(240);
            return;
        }
        // With no pick, object 13 previews the highlighted rule. Items 37 to 40 map to frames 0 to
        // 3, and 41 wraps to frame 0 like 37. Example: item 39 gives (39 - 37) % 4 = 2.
        GameCanvas.setObjectFrame(13, (GameCanvas.menuItems[GameCanvas.menuSelection] - 37) % 4);
    }
/**
 * Objects 9, 10, 11 and 13 of the mode layout are shown only outside the pause menu.
 */
private static  void setModeRowsVisible(){
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 9, !GameCanvas.pauseMenuOpen);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 10, !GameCanvas.pauseMenuOpen);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 11, !GameCanvas.pauseMenuOpen);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 13, !GameCanvas.pauseMenuOpen);
    }
static  void drawModeSelect(){
        if (GameCanvas.screenDirty) {
            GameLoop.drawBackground();
            GameCanvas.drawScreenTitle(47);
            GameCanvas.drawForegroundObjects();
            GameHelper.drawList();
            // In career mode 3, entered not from help, each visible row gets a tick when that
            // stage game is won. Three bits per venue: venue 2, scroll 0, row 1 reads
            // stageGameWins[7].
            if (GameCanvas.playMode == 3 && GameCanvas.previousScreen != 120 && GameCanvas.previousScreen != 240) {
                for (int row = 0; row < GameCanvas.menuItems.length - GameCanvas.menuScrollTop && row < GameCanvas.menuVisibleRows; row++) {
                    if (GameCanvas.stageGameWins[GameCanvas.venueIndex * 3 + GameCanvas.menuScrollTop + row]) {
                        GameCanvas.sprites[2].drawFrame(GameCanvas.paintTarget, 13, GameHelper.getLayoutX(5 + row) + 94, GameHelper.getLayoutY(5 + row) + 0, 0);
                    }
                }
            }
            GameCanvas.textFonts[0].setPalette(0);
            GameHelper.drawSoftKeyLabels(11, 12);
            GameCanvas.screenDirty = false;
        }
    }
/**
 * Two-step character pick. Sub-state 20 picks the home character and sub-state 30 the away
 * character. Arrow objects 3-4 and 5-6 show which side is being changed.
 */
static  void handleVersusSelect(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(18);
            // eventType goes to 20, not 10, because this screen uses 20 and 30 as its own
            // sub-states.
            GameCanvas.eventType = 20;
            setArrowsVisible(true, true);
            setArrowsVisible(false, false);
            if (!GameCanvas.careerStarted) {
                GameCanvas.homeCharacter = 0;
            } else {
                GameCanvas.homeCharacter = GameCanvas.userCharacter;
            }
            showPlayerPortrait();
            GameCanvas.drawLayoutObjects(true);
        }
        if (GameCanvas.eventType == 20) {
            handlePlayerPick();
        } else if (GameCanvas.eventType == 30) {
            handleOpponentPick();
        }
    }
/**
 * Writes field 6 of the arrow objects, the field other code here uses to show (1) or hide (0) an
 * object. Objects 3 and 4 belong to the player side, 5 and 6 to the opponent side.
 */
private static  void setArrowsVisible(boolean playerArrows, boolean visible){
        int[] playerRows = {3, 4};
        int[] opponentRows = {5, 6};
        int[] rows = playerArrows ? playerRows : opponentRows;
        for (int i = 0; i < rows.length; i++) {
            GameCanvas.currentLayout[rows[i]][6] = (short) (visible ? 1 : 0);
        }
    }
/**
 * Home pick. Keys in 0x14020 confirm, 0x2040 and 0x1010 step through characters, and 0x8000 leaves
 * for scene 80. Each branch returns, so one action is handled per frame.
 */
private static  void handlePlayerPick(){
        if ((GameCanvas.keysPressed & 0x14020) != 0) {
            GameCanvas.eventType = 30;
            // On confirm the away pick starts from the character before the home one, and the
            // portraits and arrows swap to the opponent side.
            GameCanvas.awayCharacter = GameCanvas.previousCharacter(GameCanvas.homeCharacter);
            showOpponentPortrait();
            setArrowsVisible(true, false);
            setArrowsVisible(false, true);
            GameHelper.playClick();
            GameCanvas.playTrackAsync(5);
            return;
        }
        if ((GameCanvas.keysPressed & 0x2040) != 0) {
            GameCanvas.homeCharacter = GameCanvas.nextCharacter(GameCanvas.homeCharacter);
            showPlayerPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.keysPressed & 0x1010) != 0) {
            GameCanvas.homeCharacter = GameCanvas.previousCharacter(GameCanvas.homeCharacter);
            showPlayerPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.keysPressed & 0x8000) != 0) {
            GameHelper.startScene(80);
        }
    }
/**
 * Away pick. Confirm chooses a random venue and opens scene 210; back returns to the home pick
 * with its arrows and portrait.
 */
private static  void handleOpponentPick(){
        if ((GameCanvas.keysPressed & 0x14020) != 0) {
            // matchVenue comes from MathUtil.random(0, 5), not from either character's venue.
            GameCanvas.matchVenue = MathUtil.random(0, 5);
            GameHelper.startScene(210);
            GameCanvas.playTrackAsync(5);
            return;
        }
        if ((GameCanvas.keysPressed & 0x8000) != 0) {
            GameCanvas.eventType = 20;
            setArrowsVisible(true, true);
            setArrowsVisible(false, false);
            showPlayerPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.keysPressed & 0x2040) != 0) {
            // The do-while steps again whenever it lands on homeCharacter, so the two sides end up
            // as different characters.
            do {
                GameCanvas.awayCharacter = GameCanvas.nextCharacter(GameCanvas.awayCharacter);
            } while (GameCanvas.awayCharacter == GameCanvas.homeCharacter);
            showOpponentPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.keysPressed & 0x1010) != 0) {
            do {
                GameCanvas.awayCharacter = GameCanvas.previousCharacter(GameCanvas.awayCharacter);
            } while (GameCanvas.awayCharacter == GameCanvas.homeCharacter);
            showOpponentPortrait();
            GameHelper.playClick();
        }
    }
/**
 * Object 0 shows the home portrait and object 1 is hidden; showOpponentPortrait sets object 1's
 * sprite and shows it.
 */
private static  void showPlayerPortrait(){
        GameCanvas.currentLayout[0][3] = (short) (13 + GameCanvas.homeCharacter);
        GameCanvas.currentLayout[1][6] = 0;
    }
private static  void showOpponentPortrait(){
        GameCanvas.currentLayout[1][3] = (short) (13 + GameCanvas.awayCharacter);
        GameCanvas.currentLayout[1][6] = 1;
    }
/**
 * Title id 3 in mode 0, otherwise 1 during the home pick and 2 during the away pick. The away name
 * is drawn only once the away pick has begun.
 */
static  void drawVersusSelect(){
        GameLoop.drawBackground();
        GameCanvas.paintTarget.setColor(0);
        Sprite.fillRect(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.drawScreenTitle(GameCanvas.playMode == 0 ? 3 : GameCanvas.eventType == 20 ? 1 : 2);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawLayoutString(7, 349 + GameCanvas.homeCharacter);
        if (GameCanvas.eventType != 20) {
            GameHelper.drawLayoutString(8, 349 + GameCanvas.awayCharacter);
        }
        GameHelper.drawSoftKeyLabels(11, 12);
    }
/**
 * Career character pick. The cursor runs over characterSelectOrder with wrap-around, but only the
 * first three entries (cursor 0 to 2) can be confirmed.
 */
static  void handleCareerPlayerSelect(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(19);
            GameCanvas.playerSelectCursor = 0;
            GameCanvas.userCharacter = GameCanvas.characterSelectOrder[GameCanvas.playerSelectCursor];
            showCareerPlayerPortrait();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        // Confirming with the cursor past 2 does nothing, and the other key tests are skipped
        // because this is an else-if chain.
        if ((GameCanvas.keysPressed & 0x14020) != 0 && GameCanvas.playerSelectCursor <= 2) {
            GameCanvas.playTrackAsync(5);
            // The pick decides which of characters 0 and 9 become unlocked. Pick 9 unlocks 0, pick
            // 5 unlocks both, pick 0 unlocks 9. Any other pick unlocks 0 or 9 by its columnFlags
            // entry.
            if (GameCanvas.userCharacter == 9) {
                GameCanvas.unlockedCharacters[0] = true;
            } else if (GameCanvas.userCharacter != 0) {
                if (GameCanvas.userCharacter == 5) {
                    GameCanvas.unlockedCharacters[0] = true;
                    GameCanvas.unlockedCharacters[9] = true;
                } else if (GameCanvas.columnFlags[GameCanvas.userCharacter]) {
                    GameCanvas.unlockedCharacters[0] = true;
                } else {
                    GameCanvas.unlockedCharacters[9] = true;
                }
            } else {
                GameCanvas.unlockedCharacters[9] = true;
            }
            GameLoop.saveCareer();
            GameHelper.startScene(114);
        } else if ((GameCanvas.keysPressed & 0x2040) != 0) {
            // The cursor wraps from the last entry to 0 and from 0 to the last. The portrait and
            // click follow each move.
            GameCanvas.playerSelectCursor++;
            if (GameCanvas.playerSelectCursor >= GameCanvas.characterSelectOrder.length) {
                GameCanvas.playerSelectCursor = 0;
            }
            GameCanvas.userCharacter = GameCanvas.characterSelectOrder[GameCanvas.playerSelectCursor];
            showCareerPlayerPortrait();
            GameHelper.playClick();
        } else if ((GameCanvas.keysPressed & 0x1010) != 0) {
            GameCanvas.playerSelectCursor--;
            if (GameCanvas.playerSelectCursor < 0) {
                GameCanvas.playerSelectCursor = GameCanvas.characterSelectOrder.length - 1;
            }
            GameCanvas.userCharacter = GameCanvas.characterSelectOrder[GameCanvas.playerSelectCursor];
            showCareerPlayerPortrait();
            GameHelper.playClick();
        } else if ((GameCanvas.keysPressed & 0x8000) != 0) {
            GameHelper.startScene(50);
        }
        // Objects 2 and 4 are shown only for cursor 0, and objects 3 and 5 for every other
        // position. This runs each frame after input.
        if (GameCanvas.playerSelectCursor == 0) {
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 2, true);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 4, true);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 3, false);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 5, false);
            return;
        }
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 2, false);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 4, false);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 3, true);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 5, true);
    }
/**
 * Sets object 0's sprite to slot 18 whatever character is picked.
 */
private static  void showCareerPlayerPortrait(){
        GameCanvas.currentLayout[0][3] = 18;
    }
/**
 * Hides portrait object 0 for cursor positions past 2. The confirm soft key (12) is shown only for
 * positions 0 to 2, matching what handleCareerPlayerSelect accepts.
 */
static  void drawCareerPlayerSelect(){
        if (GameCanvas.playerSelectCursor > 2) {
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 0, false);
        } else {
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 0, true);
        }
        GameLoop.drawBackground();
        GameCanvas.paintTarget.setColor(0);
        Sprite.fillRect(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.drawScreenTitle(3);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawLayoutString(7, 354);
        GameHelper.drawLayoutString(6, 349);
        GameHelper.drawSoftKeyLabels(11, GameCanvas.playerSelectCursor <= 2 ? 12 : -1);
    }
/**
 * Career loading spread over 10 frames, one loadingStep per call. Steps 1 and 6 do nothing. At the
 * end it goes to scene 110 for a started career and scene 160 otherwise.
 */
static  void handleCareerLoading(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.loadingStep = 0;
            // fullRedrawFrames is increased on entry so the screen behind the loading display is
            // repainted.
            GameCanvas.loadingStepCount = 10;
            GameCanvas.fullRedrawFrames++;
            GameCanvas.eventType = 10;
        }
        // The steps depend on order: each load reads GameCanvas.resourceData from the latest
        // loadResourceFile call, so step 8 needs step 7's file and step 9 needs step 8's sprite.
        switch (GameCanvas.loadingStep) {
            case 0:
                {
                    GameCanvas.stopTrack();
                    break;
                }
            case 2:
                if (GameCanvas.sprites[0] != null) {
                    GameCanvas.sprites[0].release();
                    GameCanvas.sprites[0] = null;
                }
                break;
            case 3:
                if (GameCanvas.sprites[5] != null) {
                    GameCanvas.sprites[5].release();
                    GameCanvas.sprites[5] = null;
                }
                break;
            case 4:
                {
                    // Every page of the file becomes one sprite; slot i reads page i - 51, so
                    // slots 51 to 60 take pages 0 to 9. showVenueInfo later shows slot 51 + venue.
                    GameHelper.loadResourceFile("/mlogo");
                    for (int i = 51; i < 61; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 51));
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
            case 5:
                {
                    GameHelper.loadResourceFile("/pub");
                    for (int i = 25; i < 48; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 25));
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
            // Step 7 only loads /pub_2. Step 8 replaces slot 34, filled from /pub in step 5, with
            // page 0 of this file, and step 9 builds its palette a frame later.
            case 7:
                {
                    GameHelper.loadResourceFile("/pub_2");
                    break;
                }
            case 8:
                {
                    int index = 0;
                    GameCanvas.sprites[34] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[34]).load(GameCanvas.resourceData, GameHelper.getPageStart(0));
                    GameCanvas.collectGarbage();
                    break;
                }
            case 9:
                {
                    int index = 0;
                    GameCanvas.sprites[34].buildPalette(0, 0, -1, -1);
                    GameCanvas.sprites[34].finishLoading();
                    break;
                }
            default:
                break;
        }
        // Leaving happens on the call that moves loadingStep to loadingStepCount, so step 9 runs
        // before the scene change.
        GameCanvas.loadingStep++;
        if (GameCanvas.loadingStep >= GameCanvas.loadingStepCount) {
            GameHelper.startScene(GameCanvas.careerStarted ? 110 : 160);
        }
    }
static  void drawLoadingProgress(){
        GameLoop.drawLoading();
    }
static  void runReloadStep(){
        GameCanvas.runLoadingStep();
    }
/**
 * Reloads the menu sprites after a match or at start, over 30 frames. Step 0 frees the match
 * resources. At the end pendingScene, then showAfterLoad, then scene 110 decides where to go.
 */
static  void handleMenuLoading(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.loadingStep = 0;
            GameCanvas.loadingStepCount = 30;
            GameCanvas.fullRedrawFrames++;
            GameCanvas.eventType = 10;
        }
        switch (GameCanvas.loadingStep) {
            case 0:
                {
                    GameCanvas.stopTrack();
                    // releaseResources runs before any menu sprite is loaded, so the menu sets
                    // never share memory with the match set.
                    releaseResources();
                    GameCanvas.collectGarbage();
                    break;
                }
            case 1:
                {
                    GameHelper.loadResourceFile("/pub");
                    for (int i = 25; i < 48; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 25));
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
            case 2:
                {
                    GameHelper.loadResourceFile("/mlogo");
                    for (int i = 51; i < 61; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 51));
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
            // Steps 4 to 9 all read /menu. Page k fills sprite slot k, apart from the skipped
            // slots 5 and 7.
            case 4:
                {
                    GameHelper.loadResourceFile("/menu");
                    int index = 0;
                    break;
                }
            case 5:
                {
                    int index = 0;
                    break;
                }
            // The loop bounds cover two slots but the test lets only the first run: this step
            // loads slot 4 from page 4 and builds every palette it has.
            case 6:
                for (int i = 4; i < 6; i++) {
                    if (i != 5) {
                        GameCanvas.sprites[4] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[4]).load(GameCanvas.resourceData, GameHelper.getPageStart(4));
                        for (int paletteIndex = 0; paletteIndex < sprite.paletteCount; paletteIndex++) {
                            sprite.buildPalette(paletteIndex, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            case 7:
                for (int i = 6; i < 8; i++) {
                    if (i != 7) {
                        GameCanvas.sprites[6] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[6]).load(GameCanvas.resourceData, GameHelper.getPageStart(6));
                        for (int paletteIndex = 0; paletteIndex < sprite.paletteCount; paletteIndex++) {
                            sprite.buildPalette(paletteIndex, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            // Slots 8 and 9 load from pages 8 and 9, but only slot 8 gets palettes and
            // finishLoading. handleMatchLoading later copies both into slots 104 and 105.
            case 8:
                for (int i = 8; i < 10; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i));
                    if (i != 9) {
                        for (int paletteIndex = 0; paletteIndex < sprite.paletteCount; paletteIndex++) {
                            sprite.buildPalette(paletteIndex, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            case 9:
                for (int i = 10; i < 13; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i));
                }
                GameCanvas.collectGarbage();
                break;
            // Character sprites come in pairs per frame: slots 13 to 14 from pages 0 to 1 of /chr1
            // here, and slots 15 to 16 from pages 2 to 3 of the same file next step (i - 13).
            case 10:
                {
                    GameHelper.loadResourceFile("/chr1");
                    for (int i = 13; i < 15; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 13));
                    }
                    break;
                }
            case 11:
                for (int i = 15; i < 17; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 13));
                }
                GameCanvas.collectGarbage();
                break;
            case 12:
                {
                    GameHelper.loadResourceFile("/chr2");
                    for (int i = 17; i < 19; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 17));
                    }
                    break;
                }
            case 13:
                for (int i = 19; i < 21; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 17));
                }
                GameCanvas.collectGarbage();
                break;
            case 14:
                {
                    GameHelper.loadResourceFile("/chr3");
                    for (int i = 21; i < 23; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 21));
                    }
                    break;
                }
            // Only slot 24 loads here, from page 3 of /chr3. Slot 23 (page 2) is loaded by
            // handleMatchLoading for drill mode instead.
            case 15:
                for (int i = 23; i < 25; i++) {
                    if (i != 23) {
                        GameCanvas.sprites[24] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[24]).load(GameCanvas.resourceData, GameHelper.getPageStart(3));
                    }
                }
                GameCanvas.collectGarbage();
                break;
            // Step 21 loads /pub_2 into slot 34 and falls into step 22's palette code, so the
            // sprite is usable as soon as this frame ends.
            case 21:
                {
                    int index = 0;
                    GameHelper.loadResourceFile("/pub_2");
                    GameCanvas.sprites[34] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[34]).load(GameCanvas.resourceData, GameHelper.getPageStart(0));
                    GameCanvas.collectGarbage();
                }
                // falls through to prepare the loaded sprite
            case 22:
                GameCanvas.sprites[34].buildPalette(0, 0, -1, -1);
                GameCanvas.sprites[34].finishLoading();
                break;
            case 30:
                GameCanvas.pauseOverlayOpen = false;
                break;
            default:
                break;
        }
        GameCanvas.loadingStep++;
        if (GameCanvas.loadingStep >= GameCanvas.loadingStepCount) {
            GameCanvas.screenDirty = true;
            GameCanvas.pauseOverlayOpen = false;
            // pendingScene wins over showAfterLoad and is reset to -1 after use, so a stale target
            // cannot redirect a later load.
            if (GameCanvas.pendingScene >= 0) {
                GameHelper.startScene(GameCanvas.pendingScene);
                GameCanvas.pendingScene = -1;
                return;
            }
            if (GameCanvas.showAfterLoad) {
                GameHelper.startScene(80);
                GameCanvas.showAfterLoad = false;
                return;
            }
            GameHelper.startScene(110);
        }
    }
/**
 * Career hub carousel of five items. Left and right change careerHubSelection; scrollCareerHub
 * moves hubScroll to the item's x position. A confirm is accepted only after menuHoldTime has
 * grown, that is, once the carousel has stopped on the item.
 */
static  void handleCareerHub(){
        // Layout 21 is made current at the start of every frame because the end of this method and
        // the draw code switch to layouts 22 and 23.
        GameCanvas.setCurrentLayout(21);
        if (GameCanvas.eventType == 0) {
            GameCanvas.menuHoldTime = 0;
            // Field 1 of objects 2 to 6 is each item's x position. hubScroll is kept ×256 (8
            // fractional bits), so starting it at menuTarget << 8 opens the hub already settled.
            GameCanvas.menuTarget = GameCanvas.currentLayout[2 + GameCanvas.careerHubSelection][1];
            GameCanvas.hubScroll = GameCanvas.menuTarget << 8;
            GameCanvas.backgroundScroll = 0;
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.setCurrentLayout(21);
            GameCanvas.eventType = 10;
        }
        // menuHoldTime is zeroed on entry and on every move, and grows only while the carousel
        // rests on its target, so a confirm during scrolling is ignored.
        if ((GameCanvas.keysPressed & 0x14020) != 0 && GameCanvas.menuHoldTime > 0) {
            GameCanvas.playTrackAsync(5);
            // Items 59, 60 and 61 set playMode (2, 3, 4) before leaving. Items 34 and 62 keep the
            // current mode.
            switch (GameCanvas.careerHubItems[GameCanvas.careerHubSelection]) {
                case 34:
                    {
                        GameHelper.startScene(260);
                        return;
                    }
                case 59:
                    {
                        GameCanvas.playMode = 2;
                        GameHelper.startScene(80);
                        return;
                    }
                case 60:
                    {
                        GameCanvas.playMode = 3;
                        GameHelper.startScene(230);
                        return;
                    }
                case 61:
                    {
                        GameCanvas.playMode = 4;
                        GameHelper.startScene(170);
                        return;
                    }
                case 62:
                    {
                        GameHelper.startScene(270);
                        break;
                    }
                default:
                    break;
            }
            return;
        }
        if ((GameCanvas.keysPressed & 0x8000) != 0) {
            GameHelper.startScene(116);
            return;
        }
        // Selection is kept to 0 to 4 with no wrap-around. Each move restarts the hold time.
        if ((GameCanvas.keysPressed & 0x2040) != 0 && GameCanvas.careerHubSelection < 4) {
            GameCanvas.careerHubSelection++;
            GameCanvas.menuHoldTime = 0;
            GameHelper.playClick();
        } else if ((GameCanvas.keysPressed & 0x1010) != 0 && GameCanvas.careerHubSelection > 0) {
            GameCanvas.careerHubSelection--;
            GameCanvas.menuHoldTime = 0;
            GameHelper.playClick();
        }
        // The target is worked out again every frame, so a move during scrolling retargets at
        // once.
        GameCanvas.menuTarget = GameCanvas.currentLayout[2 + GameCanvas.careerHubSelection][1];
        scrollCareerHub();
        GameCanvas.setCurrentLayout(23);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 4, GameCanvas.careerHubSelection > 0);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 5, GameCanvas.careerHubSelection < 4);
        // Objects 0 to 2 of layout 23, and the item description in drawCareerHub, show only while
        // |menuVelocity| is below 500.
        boolean settled = MathUtil.abs(GameCanvas.menuVelocity) < 500;
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 0, settled);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 1, settled);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 2, settled);
    }
/**
 * Moves hubScroll onto menuTarget (whole pixels) and adds frameDelta to menuHoldTime once there.
 */
private static  void scrollCareerHub(){
        if (GameCanvas.hubScroll >> 8 == GameCanvas.menuTarget) {
            GameCanvas.menuVelocity = 0;
        } else {
            // The velocity is the full remaining distance in 1/256 px. A distance under one pixel
            // is raised to ±256 so the whole-pixel part still moves. Example: hubScroll 5120 (20
            // px), target 60: 15360 − 5120 = 10240, and hubScroll becomes 15360 in one step.
            GameCanvas.menuVelocity = (GameCanvas.menuTarget << 8) - GameCanvas.hubScroll;
            if (GameCanvas.menuVelocity < 256 && GameCanvas.menuVelocity > -256) {
                GameCanvas.menuVelocity = (GameCanvas.menuTarget < GameCanvas.hubScroll >> 8 ? -1 : 1) << 8;
            }
            GameCanvas.hubScroll += GameCanvas.menuVelocity;
            GameCanvas.menuVelocity = 0;
        }
        if (GameCanvas.hubScroll >> 8 != GameCanvas.menuTarget) {
            GameCanvas.hubScroll += GameCanvas.menuVelocity;
            GameCanvas.backgroundScroll += GameCanvas.menuVelocity;
            while (GameCanvas.backgroundScroll < 0) {
                GameCanvas.backgroundScroll += GameCanvas.panelWidth << 8;
            }
            while (GameCanvas.backgroundScroll >= GameCanvas.panelWidth << 8) {
                GameCanvas.backgroundScroll -= GameCanvas.panelWidth << 8;
            }
            return;
        }
        // Reached only when the whole-pixel scroll equals the target, so the hold time counts time
        // spent settled.
        GameCanvas.menuHoldTime += GameCanvas.frameDelta;
    }
private static  void drawCarouselRange(int offset, int left, int right, boolean backLayer){
        GameCanvas.renderObjectsInRange(offset, left, right, backLayer, null);
    }
/**
 * Draws the five carousel items from layout 22. The low bit of each item's field 4 marks selection
 * (odd for the selected item, even for the rest), and drawing is clipped to the top 210 px.
 */
private static  void drawCareerHubItems(){
        GameCanvas.setCurrentLayout(22);
        for (int i = 0; i < 5; i++) {
            if (i == 0 + GameCanvas.careerHubSelection) {
                // value / 2 * 2 clears the low bit and + 1 sets it. Example: 6 becomes 7 when
                // selected, and 7 becomes 6 when not.
                GameCanvas.currentLayout[i][4] = (short) (GameCanvas.currentLayout[i][4] / 2 * 2 + 1);
            } else {
                GameCanvas.currentLayout[i][4] = (short) (GameCanvas.currentLayout[i][4] / 2 * 2);
            }
        }
        // The clip keeps carousel items out of the area below y 210. It is reset to the full
        // screen right after drawing.
        Sprite.setClip(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, 210);
        drawCarouselRange(GameCanvas.hubScroll >> 8, GameCanvas.hubScroll >> 8, (GameCanvas.hubScroll >> 8) + GameCanvas.panelWidth, false);
        Sprite.setClip(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
    }
/**
 * The background scrolls by backgroundScroll in whole pixels. The title is the selected item's id.
 * The confirm soft key appears only once menuHoldTime is positive, as handleCareerHub requires.
 */
static  void drawCareerHub(){
        GameCanvas.drawScrolledBackground(GameCanvas.backgroundScroll >> 8);
        drawCareerHubItems();
        GameCanvas.drawScreenTitle(GameCanvas.careerHubItems[GameCanvas.careerHubSelection]);
        GameCanvas.setCurrentLayout(23);
        GameCanvas.drawForegroundObjects();
        if (MathUtil.abs(GameCanvas.menuVelocity) < 500) {
            GameHelper.drawLayoutString(3, 64 + GameCanvas.careerHubSelection);
        }
        GameHelper.drawSoftKeyLabels(11, GameCanvas.menuHoldTime > 0 ? 12 : -1);
    }
/**
 * Fills the back image with sprite 0 if loaded, otherwise sprite 29, and otherwise clears it to
 * black.
 */
static  void drawSplash(){
        if (GameCanvas.sprites[0] != null) {
            GameCanvas.sprites[0].drawFrame(GameCanvas.backImageGraphics, 0, 0, 0, 0);
            return;
        }
        if (GameCanvas.sprites[29] != null) {
            GameCanvas.sprites[29].drawFrame(GameCanvas.backImageGraphics, 0, 0, 0, 0);
            return;
        }
        GameCanvas.backImageGraphics.setClip(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
        GameCanvas.backImageGraphics.setColor(0);
        GameCanvas.backImageGraphics.fillRect(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
    }
/**
 * Venue picker over 7 venues with wrap-around. A venue can be played only when its index is below
 * countUnlockedOpponents() - 2; showVenueInfo and drawVenueSelect use the same limit.
 */
static  void handleVenueSelect(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.backImageGraphics.setColor(0);
            GameCanvas.backImageGraphics.fillRect(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
            GameCanvas.setCurrentLayout(25);
            GameCanvas.pauseOverlayOpen = false;
            GameCanvas.drawLayoutObjects(true);
            // In mode 3, entering from anywhere but scene 80 or 220 selects the newest playable
            // venue, unlocked count − 3, capped at 6. Example: 5 unlocked opponents select venue
            // 2. Entering from 220 keeps the index but still caps it.
            if (GameCanvas.previousScreen != 80 && GameCanvas.playMode == 3) {
                if (GameCanvas.previousScreen != 220) {
                    GameCanvas.venueIndex = GameHelper.countUnlockedOpponents() - 2 - 1;
                }
                if (GameCanvas.venueIndex >= 7) {
                    GameCanvas.venueIndex = 6;
                }
            }
            showVenueInfo();
            GameCanvas.showLockInfo = false;
            GameCanvas.eventType = 10;
        }
        // Left and right browse every venue, locked or not, while no lock notice is open;
        // showVenueInfo hides what a locked venue must not show.
        if ((GameCanvas.keysPressed & 0x2040) != 0 && !GameCanvas.showLockInfo) {
            GameCanvas.venueIndex = (GameCanvas.venueIndex + 1) % 7;
            showVenueInfo();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.keysPressed & 0x1010) != 0 && !GameCanvas.showLockInfo) {
            if (GameCanvas.venueIndex == 0) {
                GameCanvas.venueIndex = 6;
            } else {
                GameCanvas.venueIndex--;
            }
            showVenueInfo();
            GameHelper.playClick();
            return;
        }
        // Confirm enters a venue only when it is playable and otherwise just plays sounds. With
        // the lock notice open, confirm only closes it.
        if ((GameCanvas.keysPressed & 0x14020) != 0) {
            if (!GameCanvas.showLockInfo) {
                if (GameCanvas.venueIndex < GameHelper.countUnlockedOpponents() - 2) {
                    GameHelper.startScene(80);
                }
            } else {
                GameCanvas.showLockInfo = false;
            }
            GameCanvas.playTrackAsync(5);
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.keysPressed & 0x8000) != 0) {
            GameHelper.startScene(110);
            return;
        }
    }
/**
 * Sets opponentId and matchVenue for the shown venue, then updates two layouts: 25 (venue image,
 * shown only when playable) and 26 (opponent portrait, shown only when that opponent is unlocked).
 */
private static  void showVenueInfo(){
        GameCanvas.opponentId = GameHelper.getVenueOpponent(GameCanvas.venueIndex);
        GameCanvas.matchVenue = GameCanvas.venueIndex;
        GameCanvas.setCurrentLayout(25);
        // Example: 5 unlocked opponents give the limit 3; venue 3 gives 3 − 3 = 0 and hides the
        // image, venue 2 gives −1 and shows sprite 51 + 2.
        if (GameCanvas.venueIndex - (GameHelper.countUnlockedOpponents() - 2) >= 0) {
            GameCanvas.currentLayout[1][6] = 0;
        } else {
            GameCanvas.currentLayout[1][6] = 1;
            GameCanvas.currentLayout[1][3] = (short) (51 + GameCanvas.matchVenue);
        }
        GameCanvas.setCurrentLayout(26);
        if (GameCanvas.unlockedOpponents[GameHelper.getVenueOpponent(GameCanvas.venueIndex)]) {
            GameCanvas.currentLayout[2][6] = 1;
            GameCanvas.currentLayout[2][3] = (short) (13 + GameHelper.getOpponentCharacter(GameCanvas.opponentId));
            return;
        }
        GameCanvas.currentLayout[2][6] = 0;
    }
/**
 * Paints the venue screen. lockedOffset below 0 means playable, 0 means the next venue to unlock,
 * above 0 means further away. It picks the description, the price line and the soft key.
 */
static  void drawVenueSelect(){
        GameLoop.drawBackground();
        GameCanvas.setCurrentLayout(25);
        GameCanvas.drawForegroundObjects();
        Sprite.setClip(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.drawScreenTitle(60);
        GameCanvas.setCurrentLayout(26);
        GameCanvas.drawForegroundObjects();
        int lockedOffset;
        // Playable venues show their name (361 + index). With premiumEnabled, the next locked
        // venue shows its unlock price through text 415. Further locked venues show text 124.
        if ((lockedOffset = GameCanvas.venueIndex - (GameHelper.countUnlockedOpponents() - 2)) < 0) {
            GameHelper.drawLayoutString(5, 361 + GameCanvas.venueIndex);
        } else if (GameCanvas.premiumEnabled && lockedOffset == 0) {
            GameLoop.setTextParam(0, GameCanvas.venueUnlockPrices[GameCanvas.venueIndex]);
            GameHelper.drawLayoutString(5, 415);
        } else {
            GameHelper.drawLayoutString(5, 124);
        }
        // Every locked venue also shows text 684 followed by the previous venue's name (361 +
        // index − 1).
        if (lockedOffset >= 0) {
            GameCanvas.resetAndCopy(684);
            GameCanvas.appendString(361 + GameCanvas.venueIndex - 1);
            GameCanvas.drawBytesDefault(6, GameHelper.copyTextBuffer());
        }
        if (GameCanvas.showLockInfo) {
            GameCanvas.setCurrentLayout(27);
            GameCanvas.drawForegroundObjects();
            GameHelper.drawLayoutString(4, 125);
        }
        // Right soft key: 12 for a playable venue, 685 for the premium next venue, none otherwise.
        GameHelper.drawSoftKeyLabels(11, lockedOffset < 0 ? 12 : GameCanvas.premiumEnabled && lockedOffset == 0 ? 685 : -1);
    }
/**
 * Help list. From the pause menu it first repaints the frozen table into the back image and hides
 * item 52. Back returns to the pause state or to scene 50.
 */
static  void handleHelpMenu(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.pauseMenuOpen) {
                GameCanvas.setCurrentLayout(52);
                GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
                GameLoop.drawBallsOnBackImage();
                GameCanvas.resetClip(GameCanvas.backImageGraphics);
            }
            GameCanvas.redrawBackground(!GameCanvas.pauseMenuOpen);
            GameCanvas.initMenuList(GameCanvas.helpMenuItems, 5, 4);
            GameHelper.resetMenuItemFlags();
            if (GameCanvas.pauseMenuOpen) {
                GameHelper.setCurrentMenuItemFlags(52, 1);
            }
            GameCanvas.setCurrentLayout(8);
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        int key;
        // pollMenuChoice runs once and its result drives both the back test and the item switch.
        if ((key = GameCanvas.pollMenuChoice()) < 0) {
            if (GameCanvas.pauseMenuOpen) {
                GameCanvas.switchState(300);
                GameCanvas.skipPaintFrames++;
                return;
            }
            GameHelper.startScene(50);
            return;
        }
        // Item 48 opens help topic 48, item 50 opens topic 149 (the help text that
        // handleHelpScreen builds), item 49 goes to scene 80 and item 52 to the challenge list
        // 130.
        if (key > 0) {
            switch (key) {
                case 48:
                    {
                        GameCanvas.helpTopic = 48;
                        GameHelper.startScene(240);
                        return;
                    }
                case 49:
                    {
                        GameHelper.startScene(80);
                        return;
                    }
                case 50:
                    {
                        GameCanvas.helpTopic = 149;
                        GameHelper.startScene(240);
                        return;
                    }
                case 52:
                    {
                        GameHelper.startScene(130);
                        break;
                    }
                default:
                    break;
            }
        }
    }
static  void drawHelpMenu(){
        if (GameCanvas.screenDirty) {
            GameLoop.drawBackground();
            GameCanvas.drawScreenTitle(51);
            GameCanvas.drawForegroundObjects();
            GameHelper.drawList();
            GameCanvas.textFonts[0].setPalette(0);
            GameHelper.drawSoftKeyLabels(11, 12);
            GameCanvas.screenDirty = false;
        }
    }
/**
 * Challenge list, four visible rows. Each row carries a tick frame for completed challenges.
 * Picking one sets currentTutorial and starts mode 5 through scene 370.
 */
static  void handleChallengeMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(9);
            GameHelper.setMenuList(GameCanvas.challengeMenuItems, 5);
            GameCanvas.menuSelection = 0;
            GameCanvas.menuVisibleRows = 4;
            GameHelper.restartLayoutAnimations();
            showChallengeFlags();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        // The scroll position is read before and after pollMenuChoice; when it changes, animations
        // restart and ticks are reapplied to the newly visible rows.
        int top = GameHelper.getMenuScrollTop();
        int key = GameCanvas.pollMenuChoice();
        if (GameHelper.getMenuScrollTop() != top) {
            GameHelper.restartLayoutAnimations();
            showChallengeFlags();
        }
        if (key < 0) {
            GameHelper.startScene(120);
            return;
        }
        if (key > 0) {
            switch (key) {
                case 53:
                    GameCanvas.currentTutorial = 0;
                    break;
                case 54:
                    GameCanvas.currentTutorial = 1;
                    break;
                case 55:
                    GameCanvas.currentTutorial = 2;
                    break;
                case 56:
                    GameCanvas.currentTutorial = 3;
                    break;
                default:
                    break;
            }
            // Mode 5 is set with tutorialRunning false, which handleGameOver reads to tell a
            // challenge from a tutorial.
            GameCanvas.tutorialRunning = false;
            GameCanvas.playMode = 5;
            GameCanvas.tutorialRunning = false;
            GameCanvas.userCharacter = GameCanvas.careerStarted ? GameCanvas.userCharacter : GameCanvas.homeCharacter;
            // Without a started career the home character is used. The opponent is character 0 or
            // 9, picked by the player's columnFlags entry.
            GameCanvas.opponentId = GameCanvas.columnFlags[GameCanvas.userCharacter] ? 0 : 9;
            GameHelper.startScene(370);
        }
    }
/**
 * Sets tick frame 1 on object 9 + row when bit (scrollTop + row) of completedTutorials is set,
 * otherwise frame 0. Example: scrollTop 1, row 2 tests bit 3.
 */
private static  void showChallengeFlags(){
        int top = GameHelper.getMenuScrollTop();
        for (int i = 0; i < GameHelper.getMenuVisibleRows(); i++) {
            if ((GameCanvas.completedTutorials & 1 << top + i) != 0) {
                GameCanvas.setObjectFrame(9 + i, 1);
            } else {
                GameCanvas.setObjectFrame(9 + i, 0);
            }
        }
    }
static  void drawChallengeMenu(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(52);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawList();
        GameHelper.drawSoftKeyLabels(11, 12);
    }
/**
 * Paged story text 83 in object 2. Keys 0x900 and 0x404 page forward and back. Back (0x8000) goes
 * to scene 116 with pendingScene 150; 0x10000 starts the career and goes to scene 110.
 */
static  void handleStory(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.storyPage = 0;
            GameCanvas.setCurrentLayout(17);
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        // The page count is measured each frame; objects 5 and 4 show the back and forward arrows
        // only when there is a page in that direction.
        GameCanvas.storyPages = GameHelper.countTextPages(2, 83);
        boolean hasNext = GameCanvas.storyPage < GameCanvas.storyPages - 1;
        GameCanvas.currentLayout[5][6] = (short) (GameCanvas.storyPage != 0 ? 1 : 0);
        GameCanvas.currentLayout[4][6] = (short) (hasNext ? 1 : 0);
        // Paging keys take priority: when one is held, the back and start keys are not checked
        // that frame, even on the first or last page.
        if ((GameCanvas.keysPressed & 0x900) != 0) {
            if (hasNext) {
                GameCanvas.storyPage++;
                GameHelper.playClick();
                return;
            }
        } else if ((GameCanvas.keysPressed & 0x404) != 0) {
            if (GameCanvas.storyPage != 0) {
                GameCanvas.storyPage--;
                GameHelper.playClick();
                return;
            }
        } else {
            if ((GameCanvas.keysPressed & 0x8000) != 0) {
                GameCanvas.pendingScene = 150;
                GameHelper.startScene(116);
                GameCanvas.playTrackAsync(5);
                return;
            }
            if ((GameCanvas.keysPressed & 0x10000) != 0) {
                GameCanvas.careerStarted = true;
                GameLoop.saveCareer();
                GameHelper.startScene(110);
                GameCanvas.playTrackAsync(5);
            }
        }
    }
/**
 * Draws the current story page. Soft key 13 is shown while pages remain and 12 on the last page.
 */
static  void drawStory(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(28);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawLayoutStringPage(2, 83, GameCanvas.storyPage);
        if (GameCanvas.storyPage < GameCanvas.storyPages - 1) {
            GameHelper.drawSoftKeyLabels(11, 13);
            return;
        }
        GameHelper.drawSoftKeyLabels(11, 12);
    }
/**
 * Training set list. Items 84 to 87 map to drillSet 0 to 3 before opening the drill list (scene
 * 180), and back returns to the career hub.
 */
static  void handleTrainingMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(29);
            GameHelper.setMenuList(GameCanvas.trainingMenuItems, 6);
            GameHelper.resetMenuItemFlags();
            showTrainingCompletion();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        int key;
        if ((key = GameCanvas.pollMenuChoice()) < 0) {
            GameHelper.startScene(110);
            return;
        }
        if (key > 0) {
            switch (key) {
                case 84:
                    GameCanvas.drillSet = 0;
                    break;
                case 85:
                    GameCanvas.drillSet = 1;
                    break;
                case 86:
                    GameCanvas.drillSet = 2;
                    break;
                case 87:
                    GameCanvas.drillSet = 3;
                    break;
                default:
                    break;
            }
            GameHelper.startScene(180);
        }
    }
/**
 * Marks a set complete (animation 1 on object 10 + set) only when all 8 of its drills have state 2
 * in their low two bits. The test sits at drill 7 so the count is finished first.
 */
private static  void showTrainingCompletion(){
        for (int set = 0; set < 4; set++) {
            int passed = 0;
            for (int drill = 0; drill < 8; drill++) {
                if ((GameCanvas.drillStates[set][drill] & 3) == 2) {
                    passed++;
                }
                if (drill == 7) {
                    GameCanvas.setObjectAnimation(10 + set, (short) (passed == 8 ? 1 : 0));
                }
            }
        }
    }
static  void drawTrainingMenu(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(88);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawList();
        GameHelper.drawSoftKeyLabels(11, 12);
    }
/**
 * Drill list for the chosen set. It sets playMode 4 and flags locked drills (state 0) with bit 4
 * for drawDrillMenu. Picking a drill works out currentDrill and starts through scene 370.
 */
static  void handleDrillMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.playMode = 4;
            GameCanvas.demoPlaying = false;
            GameCanvas.setCurrentLayout(30);
            int[] drills;
            // The set decides the name array, and the same array gives the item ids used for
            // flagging below, so row i matches drillStates[drillSet][i].
            GameCanvas.initMenuList(drills = GameCanvas.drillSet == 0 ? GameCanvas.potDrillNames : GameCanvas.drillSet == 1 ? GameCanvas.positionDrillNames : GameCanvas.drillSet == 2 ? GameCanvas.safetyDrillNames : GameCanvas.trickDrillNames, 4, 4);
            GameCanvas.menuSelection = 0;
            GameHelper.resetMenuItemFlags();
            for (int i = 0; i < 8; i++) {
                if ((GameCanvas.drillStates[GameCanvas.drillSet][i] & 3) == 0) {
                    GameHelper.setCurrentMenuItemFlags(drills[i], 4);
                }
            }
            showDrillStates();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        int top = GameHelper.getMenuScrollTop();
        int key = GameCanvas.pollMenuChoice();
        if (GameHelper.getMenuScrollTop() != top) {
            showDrillStates();
        }
        if (key < 0) {
            GameHelper.startScene(170);
            return;
        }
        if (key > 0) {
            // Drills are numbered 8 per set: set 2, row 5 gives currentDrill 21. startMatch uses
            // the same layout to find the drill's state.
            GameCanvas.currentDrill = GameCanvas.drillSet * 8 + GameCanvas.menuSelection;
            GameCanvas.userCharacter = GameCanvas.careerStarted ? GameCanvas.userCharacter : GameCanvas.homeCharacter;
            GameCanvas.opponentId = GameCanvas.columnFlags[GameCanvas.userCharacter] ? 0 : 9;
            GameHelper.startScene(370);
            return;
        }
    }
/**
 * For each visible row, drill state 2 shows object 8 + i with frame 1 and state 1 with frame 0,
 * and hides object 12 + i. State 0 shows object 12 + i instead. State 3 changes nothing.
 */
private static  void showDrillStates(){
        int top = GameHelper.getMenuScrollTop();
        for (int i = 0; i < GameHelper.getMenuVisibleRows(); i++) {
            int state;
            if ((state = GameCanvas.drillStates[GameCanvas.drillSet][top + i] & 3) == 2) {
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 12 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 8 + i, true);
                GameCanvas.setObjectFrame(8 + i, 1);
            } else if (state == 1) {
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 12 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 8 + i, true);
                GameCanvas.setObjectFrame(8 + i, 0);
            } else if (state == 0) {
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 8 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 12 + i, true);
            }
        }
    }
/**
 * Locked rows (flag 4) show a price line when premium is on, or text 122 otherwise. Without
 * premium a locked row also loses the confirm soft key.
 */
static  void drawDrillMenu(){
        boolean locked = (GameCanvas.menuItemFlags[GameCanvas.menuSelection] & 4) != 0;
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(84 + GameCanvas.drillSet);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawList();
        if (locked) {
            if (GameCanvas.premiumEnabled) {
                // Rows 0 to 5 use the first training price and rows 6 and 7 the second.
                GameLoop.setTextParam(0, GameCanvas.menuSelection < 6 ? GameCanvas.trainingPrices[0] : GameCanvas.trainingPrices[1]);
                GameHelper.drawLayoutString(21, 415);
            } else {
                GameHelper.drawLayoutString(21, 122);
            }
        }
        if (locked && !GameCanvas.premiumEnabled) {
            GameHelper.drawSoftKeyLabels(11, -1);
            return;
        }
        GameHelper.drawSoftKeyLabels(11, 12);
    }
/**
 * Paged help text for helpTopic. The title and text ids are chosen once on setup. Back returns to
 * previousScreen, first repainting the frozen table when the pause menu is open.
 */
static  void handleHelpScreen(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.pauseMenuOpen) {
                GameCanvas.setCurrentLayout(52);
                GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
                GameLoop.drawBallsOnBackImage();
                GameCanvas.resetClip(GameCanvas.backImageGraphics);
            }
            GameCanvas.shownTextPage = 0;
            GameCanvas.setCurrentLayout(31);
            GameCanvas.drawLayoutObjects(true);
            switch (GameCanvas.helpTopic) {
                case 48:
                    GameCanvas.helpTitle = GameCanvas.helpTopic;
                    GameCanvas.helpText = 675;
                    break;
                // Topic 149 builds its text in the shared buffer: string 150 then four copies of
                // 437, with parameters 100, 200, 100 and 500. Pages are counted from that buffer,
                // not from a string id.
                case 149:
                    {
                        GameCanvas.helpTitle = GameCanvas.helpTopic;
                        GameCanvas.helpText = 150;
                        GameCanvas.resetAndCopy(150);
                        GameCanvas.appendString(437);
                        GameCanvas.appendString(437);
                        GameCanvas.appendString(437);
                        GameCanvas.appendString(437);
                        GameLoop.setTextParam(0, 100);
                        GameLoop.setTextParam(1, 200);
                        GameLoop.setTextParam(2, 100);
                        GameLoop.setTextParam(3, 500);
                        break;
                    }
                // Topics 37 to 40 map to title/text pairs 141/142, 143/144, 145/146 and 147/148.
                // Example: topic 39 gives title 145 and text 146. Any other topic keeps its own id
                // as the title and leaves helpText as it was.
                default:
                    GameCanvas.helpTitle = GameCanvas.helpTopic;
                    if (GameCanvas.helpTopic == 37) {
                        GameCanvas.helpTitle = 141;
                    } else if (GameCanvas.helpTopic == 38) {
                        GameCanvas.helpTitle = 143;
                    } else if (GameCanvas.helpTopic == 39) {
                        GameCanvas.helpTitle = 145;
                    } else if (GameCanvas.helpTopic == 40) {
                        GameCanvas.helpTitle = 147;
                    }
                    if (GameCanvas.helpTopic == 37) {
                        GameCanvas.helpText = 142;
                        break;
                    }
                    if (GameCanvas.helpTopic == 38) {
                        GameCanvas.helpText = 144;
                        break;
                    }
                    if (GameCanvas.helpTopic == 39) {
                        GameCanvas.helpText = 146;
                        break;
                    }
                    if (GameCanvas.helpTopic == 40) {
                        GameCanvas.helpText = 148;
                    }
                    break;
            }
            if (GameCanvas.helpText == 150) {
                GameCanvas.pageCount = GameCanvas.layoutObjectText(1, GameHelper.copyTextBuffer(), -1);
            } else {
                GameCanvas.pageCount = GameHelper.countTextPages(1, GameCanvas.helpText);
            }
            GameCanvas.eventType = 10;
        }
        // The arrows follow the page each frame: object 5 shows the back arrow past page 0 and
        // object 6 the forward arrow while pages remain.
        GameCanvas.hasMorePages = GameCanvas.shownTextPage < GameCanvas.pageCount - 1;
        GameCanvas.currentLayout[5][6] = (short) (GameCanvas.shownTextPage == 0 ? 0 : 1);
        GameCanvas.currentLayout[6][6] = (short) (GameCanvas.hasMorePages ? 1 : 0);
        if ((GameCanvas.keysPressed & 0x900) != 0) {
            if (GameCanvas.hasMorePages) {
                GameCanvas.shownTextPage++;
                GameHelper.playClick();
            }
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.keysPressed & 0x404) != 0) {
            if (GameCanvas.shownTextPage > 0) {
                GameCanvas.shownTextPage--;
            }
            GameHelper.playClick();
            return;
        }
        // previousScreen decides where back leads, so this screen serves the help menu, the mode
        // list and the pause flow alike.
        if ((GameCanvas.keysPressed & 0x8000) != 0) {
            if (GameCanvas.pauseMenuOpen) {
                GameCanvas.setCurrentLayout(52);
                GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
                GameLoop.drawBallsOnBackImage();
                GameCanvas.resetClip(GameCanvas.backImageGraphics);
            }
            GameHelper.startScene(GameCanvas.previousScreen);
        }
    }
/**
 * Sets object 1's palette from helpPagePalettes for the shown page. Topic 149 is drawn from the
 * byte buffer built on setup. Font 0's palette is switched to 0 for the soft key label and then
 * restored.
 */
static  void drawHelpScreen(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(GameCanvas.helpTitle);
        GameCanvas.drawForegroundObjects();
        GameCanvas.currentLayout[1][9] = (short) GameCanvas.helpPagePalettes[GameCanvas.shownTextPage];
        if (GameCanvas.helpTopic != 149) {
            GameHelper.drawLayoutStringPage(1, GameCanvas.helpText, GameCanvas.shownTextPage);
        } else {
            drawBytePage(1, GameHelper.copyTextBuffer(), GameCanvas.shownTextPage);
        }
        int savedPalette = GameCanvas.textFonts[0].palette;
        GameCanvas.textFonts[0].setPalette(0);
        GameHelper.drawSoftKeyLabels(11, -1);
        GameCanvas.textFonts[0].setPalette(savedPalette);
    }
/**
 * Eight-player knockout bracket. bracketRounds[tournamentStart + tournamentRound] is the current
 * round's slot array; stage 3 means the tournament is over. Entries are revealed one by one, then
 * the player's pairing blinks until confirm starts the match.
 */
static  void handleTournament(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.playMode = 2;
            GameCanvas.setCurrentLayout(42);
            GameCanvas.drawLayoutObjects(true);
            // tournamentRound −1, set by handleModeSelect, means a new tournament: draw the first
            // round and price the prize.
            if (GameCanvas.tournamentRound == -1) {
                fillFirstRound(false);
                computePrize();
                GameCanvas.tournamentRound = 0;
                GameCanvas.roundsPlayed = 0;
            } else if (!GameCanvas.bracketPaused) {
                playRound(true);
            } else {
                GameCanvas.bracketPaused = false;
            }
            resetBracketView();
            // Achievements depend on the stage reached: stage 3 or more unlocks 23, round 1
            // unlocks 8 and round 2 unlocks 17.
            if (GameCanvas.tournamentStart + GameCanvas.tournamentRound >= 3) {
                GameLoop.unlockAchievement(23);
            }
            if (GameCanvas.tournamentRound == 1) {
                GameLoop.unlockAchievement(8);
            }
            if (GameCanvas.tournamentRound == 2) {
                GameLoop.unlockAchievement(17);
            }
            GameCanvas.revealCount = 0;
            GameCanvas.revealTimer = 0;
            GameCanvas.eventType = 10;
        }
        // The layout row of the round's first entry depends on which array is current: 9 for the
        // first round, 17, 21 and 23 for the later ones.
        int[] bracket = GameCanvas.bracketRounds[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        int firstRow = bracket == GameCanvas.quarterFinalists ? 9 : bracket == GameCanvas.semiFinalists ? 17 : bracket == GameCanvas.finalBracket ? 21 : 23;
        // One more entry is revealed each time revealTimer passes 300, which turns its field 4
        // into sprite 14 + character.
        if (GameCanvas.revealCount < bracket.length) {
            if (GameCanvas.revealTimer > 300) {
                GameCanvas.currentLayout[firstRow + GameCanvas.revealCount][4] = (short) (14 + bracket[GameCanvas.revealCount]);
                GameCanvas.revealCount++;
                GameCanvas.revealTimer = 0;
            }
        } else if (GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3) {
            int highlightRow;
            GameCanvas.setObjectFrame((highlightRow = bracket == GameCanvas.quarterFinalists ? 24 : bracket == GameCanvas.semiFinalists ? 32 : 36) + GameCanvas.playerSlot, GameCanvas.revealTimer % 500 > 250 ? 0 : 1);
            GameCanvas.setObjectFrame(highlightRow + GameCanvas.playerSlot + (GameCanvas.playerSlot % 2 == 0 ? 1 : -1), GameCanvas.revealTimer % 500 > 250 ? 0 : 1);
        }
        // Before the end, back restores mode 3 for venue tournaments (selectedMode ≥ 41). After
        // round 0 it asks through confirm action 14; at round 0 it leaves for scene 80 directly.
        // After the end back does nothing.
        if ((GameCanvas.keysPressed & 0x8000) != 0) {
            if (GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3) {
                if (GameCanvas.selectedMode >= 41) {
                    GameCanvas.playMode = 3;
                }
                if (GameCanvas.tournamentRound > 0) {
                    GameCanvas.openConfirmDialog(665, 0, GameCanvas.currentScreen, 14, 42, 16);
                    return;
                }
                GameHelper.startScene(80);
            }
            return;
        }
        // The match starts only after every entry has been revealed.
        if ((GameCanvas.keysPressed & 0x14020) != 0 && GameCanvas.revealCount >= bracket.length) {
            GameCanvas.playTrackAsync(5);
            if (GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3) {
                // playerSlot / 2 * 2 is the even slot of the pair. Example: slot 3 gives opponent
                // bracket[2] and slot 4 gives bracket[5].
                if (GameCanvas.playerSlot == GameCanvas.playerSlot / 2 * 2) {
                    GameCanvas.opponentId = bracket[GameCanvas.playerSlot + 1];
                } else {
                    GameCanvas.opponentId = bracket[GameCanvas.playerSlot / 2 * 2];
                }
                GameCanvas.matchVenue = GameHelper.getCharacterVenue(GameCanvas.opponentId);
                GameHelper.startScene(210);
                return;
            }
            // At stage 3 the prize is paid into careerMoney and saved before the win screen 390.
            GameCanvas.careerMoney += GameCanvas.prizeMoney;
            GameLoop.saveCareer();
            GameHelper.startScene(390);
            return;
        }
        GameCanvas.revealTimer += GameCanvas.frameDelta;
    }
/**
 * Resets the bracket layout for the current stage. Rows from the stage's first row to 22 show
 * placeholder 26, row 23 shows 27, blink rows 24 to 37 go to frame 0, and rows 40 to 55 and 57 to
 * 64 are made visible.
 */
private static  void resetBracketView(){
        int[] bracket = GameCanvas.bracketRounds[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        int firstRow = bracket == GameCanvas.quarterFinalists ? 9 : bracket == GameCanvas.semiFinalists ? 17 : bracket == GameCanvas.finalBracket ? 21 : 23;
        for (int row = firstRow; row < 23; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, row, true);
            GameCanvas.currentLayout[row][4] = 26;
        }
        GameCanvas.currentLayout[23][4] = 27;
        for (int row = 24; row <= 37; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, row, true);
            GameCanvas.currentLayout[row][4] = 0;
        }
        for (int row = 40; row < 56; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, row, true);
        }
        for (int row = 57; row < 65; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, row, true);
        }
    }
private static  void fillFirstRound(boolean unused){
        fillBracket(8, GameCanvas.quarterFinalists);
    }
/**
 * Places the player in a random slot and fills every other slot with a distinct character.
 * Clearing to −1 first stops containsValue from matching entries left from an earlier bracket.
 */
private static  void fillBracket(int count, int[] slots){
        for (int i = 0; i < count; i++) {
            slots[i] = -1;
        }
        GameCanvas.playerSlot = MathUtil.random(0, count);
        slots[GameCanvas.playerSlot] = GameCanvas.userCharacter;
        int slot = 0;
        if (GameCanvas.playerSlot == 0) {
            slot++;
        }
        // Each rival starts from a random id and steps upward, wrapping 10 to 0, until it finds an
        // id not in the bracket. Ids 0 to 9 give 10 choices, so count must stay at most 10 or the
        // search never ends.
        do {
            int characterId = MathUtil.random(0, 9);
            // pick the next hero not yet in the bracket
            while (GameHelper.containsValue(slots, count, characterId)) {
                if (++characterId >= 10) {
                    characterId = 0;
                }
            }
            slots[slot] = characterId;
            slot++;
            // The player's slot is skipped so it is never overwritten. Example: playerSlot 0 makes
            // filling begin at slot 1.
            if (GameCanvas.playerSlot == slot) {
                slot++;
            }
        } while (slot < count);
    }
/**
 * Paints the bracket: the round title (151 to 154 by stage), the prize and career money, and soft
 * keys. Back is shown before the end and continue only after the reveal finishes.
 */
static  void drawTournament(){
        GameLoop.drawBackground();
        GameCanvas.drawLayoutObjectsAt(0, 0, false);
        int[] bracket = GameCanvas.bracketRounds[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        GameHelper.drawLayoutString(7, bracket == GameCanvas.quarterFinalists ? 151 : bracket == GameCanvas.semiFinalists ? 152 : bracket == GameCanvas.finalBracket ? 153 : 154);
        GameHelper.drawLayoutString(85, 635);
        GameHelper.drawLayoutString(87, 431);
        GameLoop.setTextParam(0, GameCanvas.prizeMoney);
        GameHelper.drawLayoutString(86, 439);
        GameLoop.setTextParam(0, GameCanvas.careerMoney);
        GameHelper.drawLayoutString(88, 439);
        GameHelper.drawSoftKeyLabels(GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3 ? 11 : -1, GameCanvas.revealCount < bracket.length ? -1 : 13);
    }
/**
 * Settles every pairing of the current round by setting bit 0x100 on the loser, then copies the
 * winners in order into the next round's array. The player's result comes from playerWon.
 */
private static  void playRound(boolean playerWon){
        int[] bracket = GameCanvas.bracketRounds[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        for (int i = 0; i < bracket.length; i += 2) {
            if (i != GameCanvas.playerSlot && i + 1 != GameCanvas.playerSlot) {
                int first = bracket[i];
                int second = bracket[i + 1];
                // The first character wins with chance 50 + its class bonus − the other's class
                // bonus, in percent. Example: bonuses 10 and 0 give a 60% chance.
                int chance = 50 + GameCanvas.strengthWinBonus[GameCanvas.characterStrengthClass[first]] - GameCanvas.strengthWinBonus[GameCanvas.characterStrengthClass[second]];
                int roll;
                if ((roll = MathUtil.random(0, 100)) < chance) {
                    bracket[i + 1] |= 0x100;
                } else {
                    bracket[i] |= 0x100;
                }
            } else if (playerWon) {
                if (i == GameCanvas.playerSlot) {
                    bracket[i + 1] |= 0x100;
                } else {
                    bracket[i] |= 0x100;
                }
            } else if (i == GameCanvas.playerSlot) {
                bracket[i] |= 0x100;
            } else {
                bracket[i + 1] |= 0x100;
            }
        }
        // Every round from tournamentStart to the current one is redrawn: losers show sprite 28
        // and survivors 14 + character.
        GameCanvas.setCurrentLayout(42);
        for (int round = GameCanvas.tournamentStart; round <= GameCanvas.tournamentStart + GameCanvas.tournamentRound; round++) {
            int[] roundSlots;
            int firstRow = (roundSlots = GameCanvas.bracketRounds[round]) == GameCanvas.quarterFinalists ? 9 : roundSlots == GameCanvas.semiFinalists ? 17 : 21;
            for (int i = 0; i < roundSlots.length; i++) {
                GameCanvas.currentLayout[firstRow + i][4] = (short) ((roundSlots[i] & 0x100) != 0 ? 28 : 14 + roundSlots[i]);
            }
        }
        GameCanvas.tournamentRound++;
        // Winners move down in order: first-round survivors in slots 1, 2, 5 and 6 become
        // next-round slots 0 to 3. The player is found by value, which works because fillBracket
        // keeps characters distinct. Past stage 3, playerSlot is reset to 0.
        if (GameCanvas.tournamentStart + GameCanvas.tournamentRound <= 3) {
            int[] nextSlots = GameCanvas.bracketRounds[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
            int next = 0;
            for (int i = 0; i < bracket.length; i++) {
                if ((bracket[i] & 0x100) == 0) {
                    if (bracket[i] == GameCanvas.userCharacter) {
                        GameCanvas.playerSlot = next;
                    }
                    nextSlots[next] = bracket[i];
                    next++;
                }
            }
            return;
        }
        GameCanvas.playerSlot = 0;
    }
/**
 * Adds up a prize from the seven rivals of the first round. Characters 0 and 9 add 85 each; others
 * add the midpoint of their bet limits at index id − 1. Example: limits 100 and 300 add 200.
 */
private static  void computePrize(){
        int[] bracket = GameCanvas.bracketRounds[GameCanvas.tournamentStart];
        GameCanvas.prizeMoney = 0;
        for (int i = 0; i < bracket.length; i++) {
            if (i != GameCanvas.playerSlot) {
                int characterId;
                if ((characterId = bracket[i]) != 0 && characterId != 9) {
                    GameCanvas.prizeMoney += (GameCanvas.minBets[characterId - 1] + GameCanvas.maxBets[characterId - 1]) / 2;
                } else {
                    GameCanvas.prizeMoney += 85;
                }
            }
        }
    }
/**
 * Tournament win screen. Setup returns right away, so keys are read from the next frame. For venue
 * tournaments (selectedMode ≥ 41) the venue earns a star, and reaching exactly two stars unlocks
 * that venue's opponent once.
 */
static  void handleTournamentWin(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(43);
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.currentLayout[4][3] = (short) (13 + GameCanvas.userCharacter);
            GameCanvas.eventType = 10;
            return;
        }
        if ((GameCanvas.keysPressed & 0x14020) != 0) {
            GameCanvas.playTrackAsync(5);
            // awardVenueStar runs first, so the count below includes the star just won.
            if (GameCanvas.selectedMode >= 41) {
                GameCanvas.awardVenueStar();
                int stars = 0;
                for (int i = 0; i < 3; i++) {
                    if (GameCanvas.stageGameWins[GameCanvas.venueIndex * 3 + i]) {
                        stars++;
                    }
                }
                // careerFinaleShown makes the unlock and scene 440 happen only once; afterwards
                // the flow returns to scene 80 in mode 3.
                if (stars == 2 && !GameCanvas.careerFinaleShown) {
                    GameCanvas.unlockedOpponents[GameHelper.getVenueOpponent(GameCanvas.venueIndex)] = true;
                    GameCanvas.careerFinaleShown = true;
                    GameLoop.saveSettings();
                    GameHelper.startScene(440);
                } else {
                    if (GameCanvas.selectedMode >= 41) {
                        GameCanvas.playMode = 3;
                    }
                    GameHelper.startScene(80);
                }
            } else {
                GameHelper.startScene(110);
            }
            GameHelper.playClick();
        }
    }
static  void drawTournamentWin(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(59);
        GameCanvas.drawForegroundObjects();
        if (GameCanvas.paintFrameCount % 10 >= 5) {
            GameHelper.drawLayoutString(5, 642);
        }
        GameHelper.drawLayoutString(6, 635);
        GameHelper.drawLayoutString(7, 431);
        GameLoop.setTextParam(0, GameCanvas.prizeMoney);
        GameHelper.drawLayoutString(8, 439);
        GameLoop.setTextParam(0, GameCanvas.careerMoney);
        GameHelper.drawLayoutString(9, 439);
        GameHelper.drawSoftKeyLabels(-1, 13);
    }
/**
 * Pause menu over the frozen table. Setup stops music, paints the table into the back image and
 * builds the list. Sub-state 20 only redraws the balls; sub-state 30 handles the menu.
 */
static  void handlePauseMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.stopTrack();
            GameCanvas.setCurrentLayout(52);
            GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
            GameLoop.drawBallsOnBackImage();
            GameCanvas.resetClip(GameCanvas.backImageGraphics);
            GameCanvas.setCurrentLayout(10);
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.initMenuList(GameCanvas.pauseMenuItems, 1, 4);
            GameHelper.resetMenuItemFlags();
            // Item 161 opens the cheat menu (state 310) and stays hidden until secretCodeEntered
            // is set.
            if (!GameCanvas.secretCodeEntered) {
                GameHelper.setCurrentMenuItemFlags(161, 1);
            }
            int previous;
            // Item 156 is hidden when the screen under the pause menu is 580, 506 or 579.
            if (GameCanvas.screenStackDepth > 0 && ((previous = GameCanvas.screenStack[GameCanvas.screenStackDepth - 1]) == 580 || previous == 506 || previous == 579)) {
                GameHelper.setCurrentMenuItemFlags(156, 1);
            }
            // The list is fed one poll with keysPressed 1028 (0x404) and one with 2304 (0x900),
            // the masks that page back and forward on the story and help screens. The player's
            // real key state is then restored, so these fake presses act only on the menu.
            int savedKeys = GameCanvas.keysPressed;
            GameCanvas.keysPressed = 1028;
            GameCanvas.pollMenuChoice();
            GameCanvas.keysPressed = 2304;
            GameCanvas.pollMenuChoice();
            GameCanvas.keysPressed = savedKeys;
            GameCanvas.pauseOverlayOpen = true;
            GameCanvas.pauseMenuOpen = true;
            GameCanvas.screenDirty = true;
            GameCanvas.highlightMenuRow();
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 20) {
            GameLoop.drawBallsOnBackImage();
            return;
        }
        // Back restarts track 5 and closes the overlay. Picks open confirm actions 0 (quit), 3
        // (restart) and 2 (forfeit), or go to options 70 or help 120, which read pauseMenuOpen.
        if (GameCanvas.eventType == 30) {
            int key = GameCanvas.pollMenuChoice();
            GameCanvas.highlightMenuRow();
            if (key < 0) {
                GameCanvas.stopTrack();
                GameCanvas.playTrackAsync(5);
                closePauseMenu();
                return;
            }
            if (key > 0) {
                switch (key) {
                    case 33:
                        openConfirmScreen(33, 0, GameCanvas.currentScreen, 0, 10);
                        break;
                    case 156:
                        openConfirmScreen(155, 0, GameCanvas.currentScreen, 3, 10);
                        return;
                    case 157:
                        {
                            GameHelper.startScene(70);
                            return;
                        }
                    case 158:
                        {
                            GameHelper.startScene(120);
                            return;
                        }
                    case 159:
                        openConfirmScreen(63, 0, GameCanvas.currentScreen, 2, 10);
                        return;
                    case 161:
                        GameCanvas.enterState(310, true, false);
                        return;
                    default:
                        break;
                }
            }
        }
    }
/**
 * Opens the pause overlay unless the current screen is 440. The current layout is saved so
 * closePauseMenu can restore it, and the current screen is pushed so it can be returned to.
 */
static  void openPauseMenu(){
        if (GameCanvas.currentScreen != 440) {
            GameCanvas.savedTileMap = GameCanvas.currentLayout;
            pushScreen(300);
            GameCanvas.skipPaintFrames++;
            GameCanvas.setCurrentLayout(10);
            GameCanvas.playTrackAsync(5);
        }
    }
/**
 * Leaves the pause overlay: clears both pause flags, forces two full redraws and restores the
 * saved layout. It then returns to the screen under the pause menu and repaints layout 52 into the
 * back image.
 */
private static  void closePauseMenu(){
        GameCanvas.pauseOverlayOpen = false;
        GameCanvas.pauseMenuOpen = false;
        GameCanvas.fullRedrawFrames = 2;
        GameCanvas.currentLayout = GameCanvas.savedTileMap;
        GameLoop.playQueuedSound();
        // Screens 710 (coin toss) and 720 (table choice) underneath are restored through popState
        // instead of popScreen.
        if (GameCanvas.screenStack[GameCanvas.screenStackDepth - 1] != 710 && GameCanvas.screenStack[GameCanvas.screenStackDepth - 1] != 720) {
            popScreen();
        } else {
            GameCanvas.popState(true, true);
        }
        GameCanvas.skipPaintFrames++;
        GameCanvas.setCurrentLayout(52);
        // The back-image clip is set to 180×160 before the table layout is redrawn.
        GameCanvas.backImageGraphics.setClip(0, 0, 180, 160);
        GameCanvas.drawLayoutObjects(true);
    }
/**
 * Paints the pause list only in sub-state 30 and only when screenDirty is set.
 */
private static  void drawPauseMenu(){
        if (GameCanvas.eventType == 30 && GameCanvas.screenDirty) {
            GameLoop.drawBackground();
            GameCanvas.drawScreenTitle(160);
            GameCanvas.drawForegroundObjects();
            GameHelper.drawList();
            GameHelper.drawSoftKeyLabels(11, 12);
            GameCanvas.screenDirty = false;
        }
    }
/**
 * Career bet picker over the table. The bet starts at the opponent's minimum and moves in steps of
 * a tenth of the allowed range. Confirm records the stake in betAtStake and switches to state 505.
 */
static  void handleBetScreen(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(12);
            // Bet limits are indexed by opponentId − 1, so opponentId must be at least 1 here.
            GameCanvas.betAmount = GameCanvas.minBets[GameCanvas.opponentId - 1];
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 17, false);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 16, GameCanvas.careerMoney > GameCanvas.betAmount);
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
            // keyLeftHeld is set for the duration; drawGameplay draws object 2 while it is set on
            // gameplay screens.
            GameCanvas.keyLeftHeld = true;
            return;
        }
        if (GameCanvas.eventType == 30) {
            GameCanvas.rightSoftKeyText = -1;
            // The top limit is the smaller of careerMoney and the opponent's maximum bet.
            int maxAmount = GameCanvas.careerMoney < GameCanvas.maxBets[GameCanvas.opponentId - 1] ? GameCanvas.careerMoney : GameCanvas.maxBets[GameCanvas.opponentId - 1];
            int minAmount = GameCanvas.minBets[GameCanvas.opponentId - 1];
            int tenth;
            // Step = 10% of the range, at least 1. Example: range 100 to 500 gives 10 × 400 / 100
            // = 40; range 100 to 105 gives 0, raised to 1.
            int step = (tenth = 10 * (maxAmount - minAmount) / 100) > 1 ? tenth : 1;
            if ((GameCanvas.keysPressed & 0x2040) != 0) {
                GameCanvas.betAmount += step;
                GameCanvas.betAmount = GameCanvas.betAmount < maxAmount ? GameCanvas.betAmount : maxAmount;
                GameCanvas.setCurrentLayout(12);
                // Raising shows object 17 while the bet can still grow, otherwise hides object 16.
                // Lowering to the minimum hides 17 and otherwise shows 16.
                if (GameCanvas.betAmount != maxAmount && GameCanvas.careerMoney > GameCanvas.betAmount) {
                    GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 17, true);
                } else {
                    GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 16, false);
                }
                GameHelper.playClick();
                return;
            }
            if ((GameCanvas.keysPressed & 0x1010) != 0) {
                GameCanvas.betAmount -= step;
                GameCanvas.betAmount = GameCanvas.betAmount > minAmount ? GameCanvas.betAmount : minAmount;
                GameCanvas.setCurrentLayout(12);
                if (GameCanvas.betAmount == minAmount) {
                    GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 17, false);
                } else {
                    GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 16, true);
                }
                GameHelper.playClick();
                return;
            }
            // The stake is copied into betAtStake only on confirm. Confirm actions 2 and 3 and
            // handleResults read it.
            if ((GameCanvas.keysPressed & 0x4020) != 0) {
                GameCanvas.playTrackAsync(5);
                GameCanvas.keyLeftHeld = true;
                GameCanvas.switchState(505);
                GameCanvas.betAtStake = GameCanvas.betAmount;
            }
        }
    }
/**
 * Draws the bet labels and values over the table. It records careerMoney in cashBefore, which
 * drawResults later shows as the money before the match.
 */
private static  void drawBetScreen(){
        GameCanvas.setCurrentLayout(12);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawLayoutString(10, 170);
        GameLoop.setTextParam(0, GameCanvas.betAmount);
        GameHelper.drawLayoutString(11, 439);
        GameHelper.drawLayoutString(4, 171);
        GameLoop.setTextParam(0, GameCanvas.minBets[GameCanvas.opponentId - 1]);
        GameHelper.drawLayoutString(5, 439);
        GameHelper.drawLayoutString(6, 172);
        GameLoop.setTextParam(0, GameCanvas.maxBets[GameCanvas.opponentId - 1]);
        GameHelper.drawLayoutString(7, 439);
        GameCanvas.drawLayoutStringInPalette(8, 695, 1);
        GameLoop.setTextParam(0, GameCanvas.careerMoney);
        GameCanvas.cashBefore = GameCanvas.careerMoney;
        GameCanvas.drawLayoutStringInPalette(9, 439, 1);
        GameCanvas.setCurrentLayout(53);
        GameCanvas.drawBlinkingText(26, 0, 140);
    }
/**
 * Sets progress[0] to the share of the 30 achievement bits set, rounded down. Example: 7 bits give
 * 7 × 100 / 30 = 23.
 */
static  void updateAchievementPercent(){
        for (int group = 0; group < 1; group++) {
            int earned = 0;
            for (int bit = 0; bit < 30; bit++) {
                if ((GameCanvas.unlockedAchievements & 1 << bit) != 0) {
                    earned++;
                }
            }
            GameCanvas.progress[0] = earned * 100 / 30;
        }
    }
static  void drawCredits(){
        if (GameCanvas.screenDirty) {
            GameLoop.drawBackground();
            GameCanvas.drawForegroundObjects();
            GameHelper.drawLayoutString(6, 32);
            // The window is centred vertically in layout object 9: creditsTop plus half the height
            // left over.
            int top = GameCanvas.creditsTop + (GameHelper.getItemHeight(9) - GameCanvas.creditsHeight >> 1);
            int unused = 0;
            Sprite.setClip(GameCanvas.paintTarget, 0, top, GameCanvas.panelWidth, GameCanvas.creditsHeight);
            int savedPalette = GameCanvas.textFonts[0].palette;
            GameCanvas.creditsOffset = 0;
            // Lines before creditsPageStart[creditsPage] are skipped. creditsOffset adds up each
            // line's height plus creditsSpacing from the window top.
            for (int line = 175; line < 269; line++) {
                if (line >= GameCanvas.creditsPageStart[GameCanvas.creditsPage]) {
                    int y = top + GameCanvas.creditsOffset;
                    GameCanvas.lineHeight = GameHelper.layoutLine(GameCanvas.textFonts, null, line, 0, GameCanvas.creditsWidth, 3000, 0);
                    GameCanvas.lineHeight += GameCanvas.creditsSpacing;
                    GameCanvas.creditsOffset += GameCanvas.lineHeight;
                    if (GameCanvas.creditsOffset >= GameCanvas.creditsHeight || line == 269) {
                        GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] = line + 1;
                        // A normal line that crosses the bottom edge moves to the next page: the
                        // recorded start is stepped back to it and drawing stops before it.
                        // Example: window 100 and lines of 30 break at the fourth line (offset
                        // 120).
                        if (GameCanvas.creditsOffset != GameCanvas.creditsHeight && GameCanvas.lineHeight < GameCanvas.creditsHeight) {
                            GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1]--;
                            break;
                        }
                        // A line taller than the whole window still starts the next page.
                        // creditsPageShift for that page is the part that did not fit, and it is
                        // subtracted from the line's y there.
                        if (GameCanvas.lineHeight > GameCanvas.creditsHeight) {
                            if (GameCanvas.creditsPageShift[GameCanvas.creditsPage + 1] == 0) {
                                GameCanvas.creditsPageShift[GameCanvas.creditsPage + 1] = GameCanvas.lineHeight - GameCanvas.creditsOffset + GameCanvas.creditsHeight;
                            }
                            GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1]--;
                        }
                    }
                    if (y >= top && y < top + GameCanvas.creditsHeight) {
                        if (line == 175) {
                            GameHelper.getString(line);
                            Object unusedText = null;
                            if (GameHelper.getString(line).compareTo("N") == 0) {
                                GameCanvas.textFonts[0].setPalette(1);
                                GameLoop.drawTextBlock(GameCanvas.paintTarget, GameCanvas.textFonts, null, GameCanvas.midletName, 0, GameCanvas.panelWidth >> 1, y, 17);
                                GameCanvas.textFonts[0].setPalette(0);
                            } else {
                                GameHelper.drawStringBlock(GameCanvas.paintTarget, GameCanvas.textFonts, null, line, 0, 0, y, GameCanvas.creditsWidth, 3000, 0, 17);
                            }
                        } else if (line == 176) {
                            GameCanvas.drawTextBlock(GameCanvas.paintTarget, GameCanvas.textFonts, null, GameCanvas.textBuffer, 0, GameCanvas.textBufferLength, 0, GameCanvas.panelWidth >> 1, y, 17);
                        } else {
                            if (GameCanvas.lineHeight > GameCanvas.creditsHeight) {
                                y -= GameCanvas.creditsPageShift[GameCanvas.creditsPage];
                            }
                            GameHelper.drawStringBlock(GameCanvas.paintTarget, GameCanvas.textFonts, null, line, 0, 0, y, GameCanvas.creditsWidth, 3000, 0, 17);
                        }
                    }
                    // Stops when the window is exactly full or when the shifted offset passes the
                    // bottom.
                    if (GameCanvas.creditsOffset == GameCanvas.creditsHeight || GameCanvas.creditsOffset - GameCanvas.creditsPageShift[GameCanvas.creditsPage] > GameCanvas.creditsHeight) {
                        break;
                    }
                }
            }
            Sprite.setClip(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
            GameCanvas.textFonts[0].setPalette(savedPalette);
            if (GameCanvas.previousScreen == 440) {
                GameHelper.drawSoftKeyLabels(-1, 17);
            } else {
                GameHelper.drawSoftKeyLabels(11, -1);
            }
            GameCanvas.screenDirty = false;
        }
        // Past the first page the up arrow at object 7, and while lines remain the down arrow at
        // object 8, are repainted inside a 15×10 clip. This runs each frame even when the rest is
        // not repainted.
        if (GameCanvas.creditsPage != 0) {
            int arrowX = GameHelper.getLayoutX(7) - 1;
            int arrowY = GameHelper.getLayoutY(7) - 2;
            Sprite.setClip(GameCanvas.paintTarget, arrowX, arrowY, 15, 10);
            GameLoop.drawBackground();
            GameCanvas.drawForegroundObjects();
        }
        if (GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] < 270) {
            int arrowX = GameHelper.getLayoutX(8) - 1;
            int arrowY = GameHelper.getLayoutY(8);
            Sprite.setClip(GameCanvas.paintTarget, arrowX, arrowY, 15, 10);
            GameLoop.drawBackground();
            GameCanvas.drawForegroundObjects();
        }
        Sprite.setClip(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
    }
/**
 * Achievement list. pollMenuChoice is used only to move and scroll; back goes to scene 110. Each
 * visible row gets a tick frame for unlocked achievements.
 */
static  void handleAchievements(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(45);
            GameCanvas.initMenuList(GameCanvas.achievementIds, 9, 4);
            GameCanvas.menuSelection = 0;
            GameHelper.restartLayoutAnimations();
            showAchievementFlags();
            fillAchievementIds();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        int top = GameHelper.getMenuScrollTop();
        GameCanvas.pollMenuChoice();
        if (GameHelper.getMenuScrollTop() != top) {
            GameHelper.restartLayoutAnimations();
            showAchievementFlags();
        }
        if ((GameCanvas.keysPressed & 0x8000) != 0) {
            GameHelper.startScene(110);
        }
    }
/**
 * The bit for a row is achievementGroup × 30 + scrollTop + row. Example: group 0, scroll 3, row 1
 * tests bit 4. The tick is frame 1 on object 14 + row.
 */
private static  void showAchievementFlags(){
        int first = GameCanvas.achievementGroup * 30 + GameHelper.getMenuScrollTop();
        for (int i = 0; i < GameHelper.getMenuVisibleRows(); i++) {
            if ((GameCanvas.unlockedAchievements & 1 << first + i) != 0) {
                GameCanvas.setObjectFrame(14 + i, 1);
            } else {
                GameCanvas.setObjectFrame(14 + i, 0);
            }
        }
    }
/**
 * Fills the 30 list ids with name strings starting at 288 and sets the description base to 318,
 * both offset by 30 per group.
 */
private static  void fillAchievementIds(){
        for (int i = 0; i < 30; i++) {
            GameCanvas.achievementIds[i] = 288 + GameCanvas.achievementGroup * 30 + i;
        }
        GameCanvas.achievementTextBase = 318 + GameCanvas.achievementGroup * 30;
    }
static  void drawAchievements(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(34);
        GameCanvas.drawForegroundObjects();
        // The highlighted achievement's description is paged and blinks between pages 0 and 1 on
        // blinkTimer, like the confirm screen's extra text.
        GameCanvas.pageCount = GameCanvas.layoutStringPages(8, GameCanvas.achievementTextBase + GameHelper.getCursor(), -1);
        GameCanvas.hasMorePages = GameCanvas.shownTextPage < GameCanvas.pageCount - 1;
        if (GameCanvas.hasMorePages) {
            if (GameCanvas.blinkTimer > 60) {
                GameCanvas.blinkTimer = 0;
            }
            GameCanvas.blinkTimer++;
            GameHelper.drawLayoutStringPage(8, GameCanvas.achievementTextBase + GameHelper.getCursor(), GameCanvas.blinkTimer > 30 ? 1 : 0);
        } else {
            GameCanvas.blinkTimer = 0;
            GameHelper.drawLayoutString(8, GameCanvas.achievementTextBase + GameHelper.getCursor());
        }
        GameHelper.drawList();
        GameHelper.drawSoftKeyLabels(11, -1);
    }
/**
 * Fills in both sides for the match and enters state 500. Side 0's controller is always −1. Side 1
 * gets −1 only in mode 1 and 0 otherwise; startNextPlay branches on −1.
 */
private static  void startMatch(int mode, int homeHero, int awayHero){
        GameCanvas.sideCharacters[0] = homeHero;
        GameCanvas.sideCharacters[1] = awayHero;
        int awayController = 0;
        if (mode == 1) {
            awayController = -1;
        }
        GameCanvas.sideControllers[0] = -1;
        GameCanvas.sideControllers[1] = awayController;
        GameCanvas.showField = true;
        GameCanvas.switchState(500);
        if (GameCanvas.playMode == 4) {
            // In drill mode the current drill's state keeps only its low two bits, clearing any
            // higher flags before play.
            GameCanvas.drillStates[GameCanvas.drillSet][GameCanvas.currentDrill - GameCanvas.drillSet * 8] &= 3;
        }
        GameCanvas.deflectionLineLength = GameConstants.aimGuideLengths[GameCanvas.timeUpgrade];
        // guideMaxLength scales 20 by this upgrade's aim guide length over the base length.
        // Example: lengths 40 (base) and 60 give 20 × 60 / 40 = 30.
        GameCanvas.guideMaxLength = 20 * GameConstants.aimGuideLengths[GameCanvas.timeUpgrade] / GameConstants.aimGuideLengths[0];
    }
/**
 * Shop with three sub-states: 11 browses categories, 12 browses items in a category, 13 shows an
 * info panel. Returning from 60 or 330 keeps the selection and opens in 12; any other entry starts
 * at the first category in 11.
 */
static  void handleShop(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(32);
            if (GameCanvas.previousScreen != 60 && GameCanvas.previousScreen != 330) {
                GameCanvas.shopCategory = 0;
                GameCanvas.shopScroll = 0;
                GameCanvas.shopItem = 0;
                GameCanvas.eventType = 11;
            } else {
                GameCanvas.eventType = 12;
            }
            refreshShop();
            return;
        }
        // Category row: confirm goes to the items, back to scene 110. Left and right are bounded
        // by layoutColumns, which serves as the category count.
        if (GameCanvas.eventType == 11) {
            if ((GameCanvas.keysPressed & 0x14020) != 0) {
                GameCanvas.eventType = 12;
                refreshShop();
                GameCanvas.playTrackAsync(5);
                return;
            }
            if ((GameCanvas.keysPressed & 0x8000) != 0) {
                GameHelper.startScene(110);
                GameHelper.playClick();
                return;
            }
            if ((GameCanvas.keysPressed & 0x1010) != 0) {
                if (GameCanvas.shopCategory > 0) {
                    GameCanvas.shopCategory--;
                    GameCanvas.shopItem = 0;
                    refreshShop();
                    return;
                }
            } else if ((GameCanvas.keysPressed & 0x2040) != 0 && GameCanvas.shopCategory < GameCanvas.layoutColumns - 1) {
                GameCanvas.shopCategory++;
                GameCanvas.shopItem = 0;
                refreshShop();
                return;
            }
        } else if (GameCanvas.eventType == 12) {
            if ((GameCanvas.keysPressed & 0x14020) != 0) {
                // An item below the required career level (entry 2 greater than careerLevel + 1)
                // only clicks.
                if (GameCanvas.careerLevel + 1 >= GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][2]) {
                    // For categories 0 to 2, ownership is bit item + category × 5 of ownedItems.
                    // Example: category 1, item 2 is bit 7. An owned item is equipped and saved at
                    // once.
                    if (GameCanvas.shopCategory < 3 && (GameCanvas.ownedItems & 1 << GameCanvas.shopItem + GameCanvas.shopCategory * 5) != 0) {
                        markLevelCleared();
                        GameLoop.saveCareer();
                    } else if (GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][0] == 0 && GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][1] <= GameCanvas.careerMoney) {
                        openConfirmScreen(62, 0, GameCanvas.currentScreen, 5, 32);
                        GameCanvas.playTrackAsync(5);
                    } else {
                        GameCanvas.playTrackAsync(5);
                        GameCanvas.eventType = 13;
                        GameCanvas.setCurrentLayout(40);
                        GameCanvas.currentLayout[8][3] = GameCanvas.layoutPages[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][3];
                        GameCanvas.currentLayout[8][4] = GameCanvas.layoutPages[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][4];
                        GameCanvas.drawLayoutObjects(true);
                    }
                }
                GameHelper.playClick();
                return;
            }
            if ((GameCanvas.keysPressed & 0x8000) != 0) {
                GameCanvas.eventType = 11;
                refreshShop();
                return;
            }
            if ((GameCanvas.keysPressed & 0x1010) != 0) {
                if (GameCanvas.shopItem > 0) {
                    GameCanvas.shopItem--;
                    refreshShop();
                    return;
                }
            } else if ((GameCanvas.keysPressed & 0x2040) != 0 && GameCanvas.shopItem < GameCanvas.shopItems[GameCanvas.shopCategory].length - 1) {
                GameCanvas.shopItem++;
                refreshShop();
                return;
            }
        } else if (GameCanvas.eventType == 13 && (GameCanvas.keysPressed & 0x8000) != 0) {
            GameCanvas.eventType = 12;
            GameCanvas.setCurrentLayout(32);
            GameHelper.playClick();
        }
    }
/**
 * Updates the shop layout: category tab frames, the four browse arrows for the current sub-state,
 * and the three-row item window kept around shopItem. It plays a click each call, including on
 * entry.
 */
private static  void refreshShop(){
        GameHelper.playClick();
        for (int i = 0; i < GameCanvas.layoutColumns; i++) {
            // Tab i shows frame i, or frame i + 5 when selected.
            GameCanvas.setLayoutFrame(32, 19 + i, (i == GameCanvas.shopCategory ? 5 : 0) + i);
        }
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 39, GameCanvas.eventType == 11 && GameCanvas.shopCategory != 0);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 37, GameCanvas.eventType == 11 && GameCanvas.shopCategory != GameCanvas.layoutColumns - 1);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 40, GameCanvas.eventType == 12 && GameCanvas.shopCategory != 4 && GameCanvas.shopItem > 0);
        GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 38, GameCanvas.eventType == 12 && GameCanvas.shopCategory != 4 && GameCanvas.shopItem < GameCanvas.shopItems[GameCanvas.shopCategory].length - 1);
        // Category 4 shows no item rows or highlights, and its item arrows are hidden above as
        // well.
        if (GameCanvas.shopCategory == 4) {
            for (int i = 0; i < 3; i++) {
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 34 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 11 + i, false);
            }
        } else {
            // The three-row window scrolls only as far as needed to show shopItem. Example: item 4
            // with scroll 0 gives scroll 2; item 1 with scroll 2 gives scroll 1.
            if (GameCanvas.shopScroll > GameCanvas.shopItem) {
                GameCanvas.shopScroll = GameCanvas.shopItem;
            } else if (GameCanvas.shopScroll + 2 < GameCanvas.shopItem) {
                GameCanvas.shopScroll = GameCanvas.shopItem - 2;
            }
            for (int i = 0; i < 3; i++) {
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 34 + i, true);
                // Item icons use sprite 43 + category with frame scroll + row, and highlight
                // object 11 + row appears only on the selected item while browsing items.
                GameCanvas.setLayoutSprite(32, 34 + i, 43 + GameCanvas.shopCategory);
                GameCanvas.setObjectFrame(34 + i, GameCanvas.shopScroll + i);
                GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 11 + i, i + GameCanvas.shopScroll == GameCanvas.shopItem && GameCanvas.eventType == 12);
            }
        }
    }
/**
 * Charges the selected shop item's price (entry 1) to careerMoney for currency 0 or to credits
 * otherwise. It then equips and records the item for categories 0 to 2, or adds one to its count
 * for category 3, and saves the career.
 */
static  void applyLevelReward(){
        if (GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][0] == 0) {
            GameCanvas.careerMoney -= GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][1];
        } else {
            GameCanvas.credits -= GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][1];
        }
        if (GameCanvas.shopCategory < 3) {
            markLevelCleared();
            GameCanvas.ownedItems |= 1 << GameCanvas.shopItem + GameCanvas.shopCategory * 5;
        } else {
            GameCanvas.consumableCounts[GameCanvas.shopItem]++;
        }
        GameCanvas.playTrackAsync(4);
        GameLoop.saveCareer();
    }
/**
 * Stores the selection as item + 1 in equipped[category], so 0 means nothing equipped. It then
 * copies equipped 0, 1 and 2 into timeUpgrade, xpUpgrade and powerUpgrade. Example: category 1,
 * item 2 gives xpUpgrade 3.
 */
static  void markLevelCleared(){
        GameCanvas.equipped[GameCanvas.shopCategory] = (byte) (GameCanvas.shopItem + 1);
        GameCanvas.timeUpgrade = GameCanvas.equipped[0];
        GameCanvas.xpUpgrade = GameCanvas.equipped[1];
        GameCanvas.powerUpgrade = GameCanvas.equipped[2];
    }
/**
 * Paints the shop. State 13 shows only the item info text. Otherwise it shows money (and credits
 * under premium), the category name and three item rows, each with a lock, owned/equipped text or
 * price and icon.
 */
static  void drawShop(){
        if (GameCanvas.eventType == 13) {
            GameLoop.drawBackground();
            GameCanvas.drawForegroundObjects();
            GameHelper.drawLayoutString(6, 79);
            GameCanvas.drawLayoutStringInPalette(3, GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][4], 1);
            GameHelper.drawSoftKeyLabels(11, -1);
            return;
        }
        int confirmKey = 12;
        GameCanvas.drawForegroundObjects();
        GameLoop.setTextParam(0, GameCanvas.careerMoney);
        GameCanvas.drawLayoutStringInPalette(17, 439, 1);
        if (GameCanvas.premiumEnabled) {
            GameLoop.setTextParam(0, GameCanvas.credits);
            GameCanvas.drawLayoutStringInPalette(18, 439, 1);
        }
        GameCanvas.drawLayoutStringInPalette(24, 71 + GameCanvas.shopCategory, 1);
        GameHelper.drawLayoutString(41, 77);
        for (int row = 0; row < 3; row++) {
            // A row is locked while careerLevel + 1 is below the item's required level, the same
            // test handleShop uses to block purchase.
            boolean locked = GameCanvas.careerLevel + 1 < GameCanvas.shopItems[GameCanvas.shopCategory][row + GameCanvas.shopScroll][2];
            if (row + GameCanvas.shopScroll == GameCanvas.shopItem && GameCanvas.eventType == 12) {
                GameCanvas.drawLayoutStringInPalette(33, GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][4], 1);
                if (locked) {
                    confirmKey = -1;
                    GameLoop.setTextParam(0, GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][2]);
                    GameHelper.drawLayoutString(25, 392);
                } else if (GameCanvas.shopCategory == 3) {
                    GameHelper.drawLayoutString(25, 389 + GameCanvas.shopItem);
                } else {
                    GameLoop.setTextParam(0, GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][3]);
                    GameHelper.drawLayoutString(25, 386 + GameCanvas.shopCategory);
                }
            }
            // Locked rows show frame 3 of sprites[8] at the centre of row object 27 + row; the
            // selected locked item also hides the confirm key.
            if (locked) {
                GameCanvas.sprites[8].drawFrame(GameCanvas.paintTarget, 3, GameCanvas.currentLayout[27 + row][1] + GameCanvas.currentLayout[27 + row][3] / 2, GameCanvas.currentLayout[27 + row][2] + GameCanvas.currentLayout[27 + row][4] / 2, 0);
            } else if (GameCanvas.shopCategory < 3 && (GameCanvas.ownedItems & 1 << GameCanvas.shopScroll + row + GameCanvas.shopCategory * 5) != 0) {
                if (GameCanvas.equipped[GameCanvas.shopCategory] - 1 == row + GameCanvas.shopScroll) {
                    GameHelper.drawLayoutString(27 + row, 394);
                } else {
                    GameHelper.drawLayoutString(27 + row, 393);
                }
            } else {
                GameLoop.setTextParam(0, GameCanvas.shopItems[GameCanvas.shopCategory][row + GameCanvas.shopScroll][1]);
                GameHelper.drawLayoutString(27 + row, 439);
                int iconX = GameCanvas.currentLayout[27 + row][1] + (GameCanvas.currentLayout[27 + row][3] - GameCanvas.iconSize[0]) / 2;
                int iconY = GameCanvas.currentLayout[27 + row][2] + GameCanvas.currentLayout[27 + row][4] / 2;
                GameCanvas.sprites[1].drawFrame(GameCanvas.paintTarget, 4 + GameCanvas.shopItems[GameCanvas.shopCategory][row + GameCanvas.shopScroll][0], iconX, iconY, 0);
                if (GameCanvas.shopCategory == 3) {
                    GameLoop.setTextParam(0, GameCanvas.consumableCounts[row + GameCanvas.shopScroll]);
                    GameHelper.drawLayoutString(30 + row, 439);
                }
            }
        }
        if (GameCanvas.eventType == 11) {
            if (GameCanvas.lastTick % 1000L > 500L) {
                GameHelper.drawLayoutString(42, 679);
            }
        } else if (GameCanvas.eventType == 12 && GameCanvas.shopCategory < 3 && GameCanvas.equipped[GameCanvas.shopCategory] - 1 == GameCanvas.shopItem) {
            confirmKey = -1;
        }
        GameHelper.drawSoftKeyLabels(11, confirmKey);
    }
/**
 * Post-match results. On setup it settles the bet, works out cash and XP from shotStats, and adds
 * them to the career once. Confirm in state 30 passes to finishResults for routing.
 */
static  void handleResults(){
        if (GameCanvas.eventType == 0) {
            // The stake is cleared as soon as results open, so confirm actions that charge
            // betAtStake find nothing to take after a finished match.
            GameCanvas.betAtStake = 0;
            GameCanvas.setCurrentLayout(52);
            // Objects 9 and 10 are hidden only while layout 52 is painted into the back image,
            // then made visible again.
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 9, false);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 10, false);
            GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 9, true);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 10, true);
            GameLoop.drawBallsOnBackImage();
            GameCanvas.setCurrentLayout(41);
            GameCanvas.drawLayoutObjects(true);
            // A bet counts only in career mode 3 and only if betAmount is non-zero.
            GameCanvas.betPlaced = GameCanvas.playMode == 3;
            if (GameCanvas.betAmount == 0) {
                GameCanvas.betPlaced = false;
            }
            // Cash per stat: 50 per pot (stat 0), 100 for stats 1, 2 and 3, 200 for stat 4, plus
            // the venue win bonus when frameWinner is 0. Example: 3 pots and 1 stat-4 shot give
            // 150 + 200.
            GameCanvas.pottedCash = GameCanvas.shotStats[0] * 50;
            GameCanvas.powerPotCash = GameCanvas.shotStats[1] * 100;
            GameCanvas.bankShotCash = GameCanvas.shotStats[3] * 100;
            GameCanvas.combinationCash = GameCanvas.shotStats[4] * 200;
            GameCanvas.runCash = GameCanvas.shotStats[2] * 100;
            GameCanvas.matchBonusCash = GameCanvas.frameWinner == 0 ? GameCanvas.stageWinMoney[GameCanvas.venueIndex] : 0;
            GameCanvas.cashEarned = GameCanvas.pottedCash + GameCanvas.powerPotCash + GameCanvas.bankShotCash + GameCanvas.combinationCash + GameCanvas.runCash + GameCanvas.matchBonusCash;
            // The XP multiplier is 100% plus the equipped XP item's entry 3, in percent; with
            // nothing equipped it is 100.
            int xpPercent = 100 + (GameCanvas.xpUpgrade > 0 ? GameCanvas.shopItems[1][GameCanvas.xpUpgrade - 1][3] : 0);
            // Each XP line is rounded down after scaling. Example: 4 pots at 120% give 4 × 10 ×
            // 120 / 100 = 48.
            GameCanvas.pottedXp = GameCanvas.shotStats[0] * 10 * xpPercent / 100;
            GameCanvas.powerPotXp = GameCanvas.shotStats[1] * 20 * xpPercent / 100;
            GameCanvas.runXp = GameCanvas.shotStats[2] * 50 * xpPercent / 100;
            GameCanvas.bankShotXp = GameCanvas.shotStats[3] * 50 * xpPercent / 100;
            GameCanvas.combinationXp = GameCanvas.shotStats[4] * 50 * xpPercent / 100;
            GameCanvas.matchBonusXp = (GameCanvas.frameWinner == 0 ? GameCanvas.stageWinXp[GameCanvas.venueIndex] : 0) * xpPercent / 100;
            GameCanvas.xpEarned = GameCanvas.pottedXp + GameCanvas.powerPotXp + GameCanvas.runXp + GameCanvas.bankShotXp + GameCanvas.combinationXp + GameCanvas.matchBonusXp;
            // A won bet adds betAmount and a lost one subtracts it. Without a bet the result is 0.
            if (GameCanvas.betPlaced) {
                GameCanvas.betResult = GameCanvas.frameWinner == 0 ? GameCanvas.betAmount : -GameCanvas.betAmount;
            } else {
                GameCanvas.betResult = 0;
            }
            // Earnings are added only while rewardsApplied is false; finishResults clears it after
            // routing.
            if (!GameCanvas.rewardsApplied) {
                GameCanvas.careerMoney += GameCanvas.cashEarned + GameCanvas.betResult;
                GameCanvas.careerXp += GameCanvas.xpEarned;
                GameCanvas.updateCareerLevel();
                GameLoop.saveCareer();
                if (GameCanvas.playMode == 3 && GameCanvas.frameWinner == 0) {
                    GameCanvas.awardVenueStar();
                }
            }
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30 && (GameCanvas.keysPressed & 0x14020) != 0) {
            finishResults();
        }
    }
private static  void drawValue(int value, int object, int textId){
        GameLoop.setTextParam(0, value);
        GameCanvas.drawLayoutStringInPalette(object, textId, 1);
    }
private static  void drawResults(){
        GameLoop.drawBackground();
        GameCanvas.drawForegroundObjects();
        GameHelper.drawLayoutString(40, 422);
        GameHelper.drawLayoutString(41, 430);
        GameHelper.drawLayoutString(42, 431);
        GameHelper.drawLayoutString(3, 428);
        GameHelper.drawLayoutString(4, 429);
        GameHelper.drawLayoutString(5, 426);
        GameHelper.drawLayoutString(6, 424);
        GameHelper.drawLayoutString(7, 425);
        GameHelper.drawLayoutString(8, 427);
        drawValue(GameCanvas.pottedXp, 19, 439);
        drawValue(GameCanvas.powerPotXp, 20, 439);
        drawValue(GameCanvas.runXp, 21, 439);
        drawValue(GameCanvas.bankShotXp, 22, 439);
        drawValue(GameCanvas.combinationXp, 23, 439);
        drawValue(GameCanvas.matchBonusXp, 24, 439);
        drawValue(GameCanvas.pottedCash, 13, 439);
        drawValue(GameCanvas.powerPotCash, 14, 439);
        drawValue(GameCanvas.runCash, 15, 439);
        drawValue(GameCanvas.bankShotCash, 16, 439);
        drawValue(GameCanvas.combinationCash, 17, 439);
        drawValue(GameCanvas.matchBonusCash, 18, 439);
        GameHelper.drawLayoutString(9, 432);
        GameHelper.drawLayoutString(10, 434);
        if (GameCanvas.betPlaced) {
            GameHelper.drawLayoutString(11, 433);
            GameHelper.drawLayoutString(12, 435);
        }
        GameLoop.setTextParam(0, GameCanvas.cashBefore);
        GameCanvas.drawLayoutStringInPalette(25, 439, 1);
        GameLoop.setTextParam(0, GameCanvas.cashEarned);
        GameCanvas.drawLayoutStringInPalette(26, 439, 1);
        if (GameCanvas.betPlaced) {
            GameLoop.setTextParam(0, GameCanvas.betAmount);
            GameCanvas.drawLayoutStringInPalette(27, 439, 1);
            GameLoop.setTextParam(0, GameCanvas.betResult);
            GameCanvas.drawLayoutStringInPalette(28, 439, 1);
        }
        GameLoop.setTextParam(0, GameCanvas.careerLevel);
        GameCanvas.drawLayoutStringInPalette(29, 126, 1);
        GameCanvas.drawLayoutStringInPalette(30, 436, 1);
        GameLoop.setTextParam(0, GameCanvas.careerMoney);
        GameCanvas.drawLayoutStringInPalette(31, 439, 1);
        GameLoop.setTextParam(0, GameCanvas.careerXp);
        GameCanvas.drawLayoutStringInPalette(32, 439, 1);
        GameHelper.drawSoftKeyLabels(-1, 13);
    }
/**
 * Picks the next scene after results from playMode and frameWinner. Several paths set pendingScene
 * and showAfterLoad, the fields handleMenuLoading reads when it finishes, before starting scene
 * 118.
 */
static  void finishResults(){
        if (GameCanvas.playMode == 3) {
            if (GameCanvas.frameWinner == 0) {
                int stars = 0;
                for (int i = 0; i < 3; i++) {
                    if (GameCanvas.stageGameWins[GameCanvas.venueIndex * 3 + i]) {
                        stars++;
                    }
                }
                // Two stars at the venue finish it. The next opponent is side 1's character + 1,
                // and side 1's own character is unlocked for play.
                if (stars == 2) {
                    int nextOpponent = GameCanvas.sideCharacters[1] + 1;
                    if (!GameCanvas.rewardsApplied) {
                        GameCanvas.unlockedCharacters[GameHelper.getOpponentCharacter(GameCanvas.sideCharacters[1])] = true;
                        GameLoop.saveCareer();
                    }
                    // A next opponent below 8 that is still locked is unlocked at index
                    // countUnlockedOpponents() − 1 and returns to venue select (230). Opponent 8
                    // leads once to scene 440 instead.
                    if (nextOpponent < 8 && !GameCanvas.unlockedOpponents[nextOpponent]) {
                        GameCanvas.unlockedOpponents[GameHelper.countUnlockedOpponents() - 1] = true;
                        GameCanvas.newlyUnlockedCharacter = GameHelper.getOpponentCharacter(GameCanvas.opponentId + 1);
                        GameLoop.saveSettings();
                        GameLoop.saveCareer();
                        GameCanvas.pendingScene = 230;
                        GameCanvas.showAfterLoad = true;
                        GameHelper.startScene(118);
                    } else if (nextOpponent == 8 && !GameCanvas.careerFinaleShown) {
                        if (!GameCanvas.rewardsApplied) {
                            GameCanvas.unlockedOpponents[nextOpponent] = true;
                            GameCanvas.careerFinaleShown = true;
                            GameLoop.saveSettings();
                        }
                        GameCanvas.careerFinaleShown = true;
                        GameCanvas.pendingScene = 440;
                        GameHelper.startScene(20);
                    } else {
                        GameCanvas.pendingScene = 230;
                        GameCanvas.showAfterLoad = true;
                        GameHelper.startScene(118);
                    }
                } else {
                    GameCanvas.showAfterLoad = true;
                    GameHelper.startScene(118);
                }
            } else if (GameCanvas.careerMoney < GameCanvas.minBets[GameCanvas.opponentId - 1]) {
                GameCanvas.pendingScene = 230;
                GameHelper.startScene(118);
            } else {
                GameCanvas.resumePending = false;
                GameCanvas.switchState(320);
            }
        } else if (GameCanvas.playMode == 0) {
            if (GameCanvas.frameWinner == 0) {
                GameCanvas.pendingScene = 50;
                GameHelper.startScene(20);
            } else {
                GameCanvas.resumePending = false;
                GameCanvas.switchState(320);
            }
        } else if (GameCanvas.playMode == 2) {
            if (GameCanvas.frameWinner == 0) {
                GameCanvas.pendingScene = 200;
                GameHelper.startScene(118);
            } else {
                GameLoop.saveCareer();
                // In mode 2, frameWinner −1 goes to the game-over state; any other loss returns to
                // the career hub.
                if (GameCanvas.frameWinner == -1) {
                    GameCanvas.switchState(320);
                } else {
                    GameCanvas.pendingScene = 110;
                    GameHelper.startScene(118);
                }
            }
        } else {
            GameCanvas.resumePending = false;
            GameCanvas.switchState(320);
        }
        // Cleared last, so every route above sees the value from this match.
        GameCanvas.rewardsApplied = false;
    }
/**
 * Cheat list opened from the pause menu. Win and lose close the pause overlay and end the frame at
 * once. Unlocks save and return to the pause menu. The stat items set fixed values.
 */
static  void handleCheatMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(11);
            GameHelper.setMenuList(GameCanvas.cheatMenuItems, 5);
            if (!GameCanvas.pauseMenuOpen) {
                GameCanvas.drawLayoutObjects(true);
            }
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30) {
            int key;
            if ((key = GameCanvas.pollMenuChoice()) < 0) {
                GameCanvas.switchState(300);
                return;
            }
            if (key > 0) {
                // Item ids 430, 431 and 636 set careerXp, careerMoney and credits to fixed amounts
                // and return to the pause menu.
                switch (key) {
                    case 164:
                        closePauseMenu();
                        cheatWin();
                        return;
                    case 165:
                        closePauseMenu();
                        cheatLose();
                        return;
                    case 166:
                        cheatUnlockVenues();
                        GameCanvas.enterState(300, true, false);
                        return;
                    case 167:
                        cheatUnlockDrills();
                        GameCanvas.enterState(300, true, false);
                        return;
                    case 168:
                        cheatUnlockAchievements();
                        GameCanvas.switchState(300);
                        return;
                    case 430:
                        GameCanvas.careerXp = 5000;
                        GameCanvas.switchState(300);
                        return;
                    case 431:
                        GameCanvas.careerMoney = 5000;
                        GameCanvas.switchState(300);
                        break;
                    case 636:
                        GameCanvas.credits = 1000;
                        GameCanvas.switchState(300);
                        return;
                    default:
                        break;
                }
            }
        }
    }
private static  void drawCheatMenu(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(163);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawList();
        GameHelper.drawSoftKeyLabels(11, 12);
    }
/**
 * Ends the current frame as a side-0 win: it sets bit 8 and clears bit 0x10 of shotResultFlags,
 * then goes to state 560 in drill mode or 580 otherwise. Message 0 shows for 3000 units.
 */
private static  void cheatWin(){
        GameCanvas.shotResultFlags |= 8;
        GameCanvas.shotResultFlags &= ~0x10;
        GameCanvas.frameWinner = 0;
        GameCanvas.currentSide = 0;
        if (GameCanvas.playMode == 4) {
            GameCanvas.switchState(560);
        } else {
            GameCanvas.switchState(580);
        }
        GameCanvas.cheatMessageIndex = 0;
        GameCanvas.cheatMessageTime = 3000;
    }
/**
 * Mirror of cheatWin for a side-1 loss; it does nothing in drill mode.
 */
private static  void cheatLose(){
        if (GameCanvas.playMode == 4) {
            return;
        }
        GameCanvas.shotResultFlags |= 0x10;
        GameCanvas.shotResultFlags &= ~8;
        GameCanvas.frameWinner = 1;
        GameCanvas.currentSide = 1;
        GameCanvas.switchState(580);
        GameCanvas.cheatMessageIndex = 1;
        GameCanvas.cheatMessageTime = 3000;
    }
/**
 * Unlocks opponents 0 to 9 and every character except the player's own, then saves both files.
 */
private static  void cheatUnlockVenues(){
        for (int i = 0; i < 10; i++) {
            GameCanvas.unlockedOpponents[i] = true;
            if (i != GameCanvas.userCharacter) {
                GameCanvas.unlockedCharacters[i] = true;
            }
        }
        GameLoop.saveSettings();
        GameLoop.saveCareer();
        GameCanvas.cheatMessageIndex = 2;
        GameCanvas.cheatMessageTime = 3000;
    }
/**
 * Sets every drill of every set to state 1, which showDrillStates shows as unlocked but not
 * passed.
 */
private static  void cheatUnlockDrills(){
        for (int set = 0; set < 4; set++) {
            for (int drill = 0; drill < 8; drill++) {
                GameCanvas.drillStates[set][drill] = 1;
            }
        }
        GameLoop.saveSettings();
        GameLoop.saveCareer();
        GameCanvas.cheatMessageIndex = 3;
        GameCanvas.cheatMessageTime = 3000;
    }
/**
 * Sets bits 0 to 29 and recomputes the percentage, which becomes 30 × 100 / 30 = 100.
 */
private static  void cheatUnlockAchievements(){
        GameCanvas.unlockedAchievements = 0;
        for (int bit = 0; bit <= 29; bit++) {
            GameCanvas.unlockedAchievements |= 1 << bit;
        }
        for (int group = 0; group < 1; group++) {
            updateAchievementPercent();
        }
        GameLoop.saveSettings();
        GameLoop.saveCareer();
        GameCanvas.cheatMessageIndex = 4;
        GameCanvas.cheatMessageTime = 3000;
    }
/**
 * Score-submit screen with two views: layout 24 asks to submit, and layout 13 shows the result
 * after submitting. Coming from scene 290 opens the result view.
 */
static  void handleSubmitScore(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(24);
            GameHelper.restartLayoutAnimations();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.stopTrack();
            // The calling thread sleeps 300 ms between stopping the old track and starting track
            // 16; an interrupted sleep is ignored.
            try {
                Thread.sleep(300L);
            } catch (Exception e) {}
            GameCanvas.playTrackAsync(16);
            if (GameCanvas.previousScreen == 290) {
                GameCanvas.setCurrentLayout(13);
                GameHelper.restartLayoutAnimations();
            } else {
                GameCanvas.setLayoutSprite(24, 5, (short) (13 + GameCanvas.userCharacter));
                GameCanvas.submitted = false;
            }
            GameCanvas.eventType = 10;
        }
        // Confirm in the ask view marks submitted only when Platform.isSupported, then opens scene
        // 290 in both cases.
        if (!GameCanvas.submitted) {
            GameCanvas.setCurrentLayout(24);
            int unused = 0;
            if ((GameCanvas.keysPressed & 0x14020) != 0) {
                GameCanvas.playTrackAsync(5);
                if (Platform.isSupported()) {
                    GameCanvas.submitted = true;
                    GameHelper.playClick();
                }
                GameHelper.startScene(290);
            }
            return;
        }
        GameCanvas.setCurrentLayout(13);
        if ((GameCanvas.keysPressed & 0x14020) != 0) {
            GameCanvas.playTrackAsync(5);
            GameCanvas.openAboutScreen();
        }
    }
/**
 * Result view: text 9 when the platform is supported, 642 otherwise. Ask view: title 642 and text
 * 663 with careerMoney as the parameter. The current layout is set to 53 at the end.
 */
static  void drawSubmitScore(){
        if (GameCanvas.submitted) {
            GameCanvas.setCurrentLayout(13);
            GameLoop.drawBackground();
            GameCanvas.drawForegroundObjects();
            if (Platform.isSupported()) {
                GameHelper.drawLayoutString(5, 9);
            } else {
                GameHelper.drawLayoutString(5, 642);
            }
        } else {
            GameCanvas.setCurrentLayout(24);
            GameLoop.drawBackground();
            GameCanvas.drawScreenTitle(642);
            GameCanvas.drawForegroundObjects();
            GameCanvas.resetAndCopy(663);
            GameCanvas.appendString(439); byte[] text = GameHelper.copyTextBuffer();
            GameLoop.setTextParam(0, GameCanvas.careerMoney);
            GameCanvas.drawBytesDefault(9, text);
        }
        int savedPalette = GameCanvas.textFonts[0].palette;
        GameCanvas.textFonts[0].setPalette(0);
        GameHelper.drawSoftKeyLabels(-1, 17);
        GameCanvas.textFonts[0].setPalette(savedPalette);
        GameCanvas.setCurrentLayout(53);
    }
/**
 * Retry question after a lost frame, over the frozen table. Yes restarts through
 * applyResultChoice; no leaves by mode. Objects 10 to 12 show only in tournament mode.
 */
static  void handleGameOver(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(52);
            GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, true);
            GameLoop.drawBallsOnBackImage();
            GameCanvas.setCurrentLayout(4);
            GameHelper.setMenuList(GameCanvas.yesNoItems, 6);
            boolean tournament = GameCanvas.playMode == 2;
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 10, tournament);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 11, tournament);
            GameCanvas.setLayoutVisible(GameCanvas.layoutIndex, 12, tournament);
            GameCanvas.pauseOverlayOpen = false;
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
            return;
        }
        int key;
        if (GameCanvas.eventType == 30 && (key = GameCanvas.pollMenuChoice()) > 0) {
            switch (key) {
                case 15:
                    applyResultChoice();
                    return;
                case 16:
                    {
                        // In mode 5 a running tutorial goes to the match-end screen (400);
                        // otherwise challengeFailed is set before scene 20. Drill mode returns to
                        // the drill list through pendingScene 180.
                        if (GameCanvas.playMode == 5) {
                            if (GameCanvas.tutorialRunning) {
                                GameCanvas.switchState(400);
                                return;
                            }
                            GameCanvas.challengeFailed = true;
                            GameHelper.startScene(20);
                            return;
                        }
                        if (GameCanvas.playMode == 4) {
                            GameCanvas.pendingScene = 180;
                            GameHelper.startScene(118);
                            return;
                        }
                        GameHelper.startScene(20);
                        break;
                    }
                default:
                    break;
            }
        }
    }
/**
 * Title 669 in mode 5 and 478 otherwise. The message is 694 when shotResultFlags bit 0x20 is set
 * and 477 otherwise.
 */
private static  void drawGameOver(){
        GameLoop.drawBackground();
        GameCanvas.drawScreenTitle(GameCanvas.playMode == 5 ? 669 : 478);
        GameCanvas.drawForegroundObjects();
        GameHelper.drawList();
        if ((GameCanvas.shotResultFlags & 0x20) != 0) {
            GameCanvas.drawBytesFull(5, null, 0, 694, 0, 0, 0);
        } else {
            GameCanvas.drawBytesFull(5, null, 0, 477, 0, 0, 0);
        }
        GameHelper.drawSoftKeyLabels(-1, 12);
    }
/**
 * Item info page reached from the shop flow; confirm returns to scene 270. Object 8 copies its
 * sizes from the selected item's row object on layout page 32, as in shop state 13.
 */
static  void handleItemInfo(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(40);
            GameCanvas.currentLayout[8][3] = GameCanvas.layoutPages[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][3];
            GameCanvas.currentLayout[8][4] = GameCanvas.layoutPages[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][4];
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
        }
        if ((GameCanvas.keysPressed & 0x14020) != 0) {
            GameHelper.startScene(270);
            GameCanvas.playTrackAsync(5);
        }
    }
static  void drawItemInfo(){
        GameLoop.drawBackground();
        GameCanvas.drawForegroundObjects();
        GameHelper.drawLayoutString(6, 500);
        GameCanvas.drawLayoutStringInPalette(3, GameCanvas.shopItems[GameCanvas.shopCategory][GameCanvas.shopItem][4], 1);
        GameHelper.drawSoftKeyLabels(-1, 13);
    }
/**
 * New-opponent announcement with paged story. Setup unlocks the next opponent, works out its
 * character and saves. Page keys flip pages, and the 0x10000 key finishes into finishResults.
 */
static  void handlePlayerUnlocked(){
        if (GameCanvas.eventType == 0) {
            // Objects 9 and 10 of the table layout 52 are hidden while this screen is up and shown
            // again when it closes.
            GameCanvas.setLayoutVisible(52, 9, false);
            GameCanvas.setLayoutVisible(52, 10, false);
            GameCanvas.setCurrentLayout(50);
            GameCanvas.unlockedOpponents[GameHelper.countUnlockedOpponents() - 1] = true;
            GameCanvas.newlyUnlockedCharacter = GameHelper.getOpponentCharacter(GameCanvas.opponentId + 1);
            GameCanvas.currentLayout[7][3] = (short) (13 + GameCanvas.newlyUnlockedCharacter);
            GameCanvas.drawLayoutObjects(true);
            // The portrait sprite is set again after drawLayoutObjects.
            GameCanvas.currentLayout[7][3] = (short) (13 + GameCanvas.newlyUnlockedCharacter);
            GameLoop.saveSettings();
            GameLoop.saveCareer();
            GameCanvas.characterStoryPages = GameHelper.countTextPages(9, 479 + GameCanvas.newlyUnlockedCharacter);
            GameCanvas.characterStoryPage = 0;
            GameCanvas.eventType = 10;
        }
        boolean hasNext = GameCanvas.characterStoryPage < GameCanvas.characterStoryPages - 1;
        GameCanvas.currentLayout[14][6] = (short) (hasNext ? 1 : 0);
        if (GameCanvas.eventType == 30) {
            // Keys in 0x4020 or 0x900 step the story forward (doing nothing on the last page).
            // Because those bits are clear inside this branch, only bit 0x10000 of the 0x14020
            // mask can end the screen.
            if ((GameCanvas.keysPressed & 0x4020) == 0 && (GameCanvas.keysPressed & 0x900) == 0) {
                if ((GameCanvas.keysPressed & 0x14020) != 0) {
                    GameCanvas.setLayoutVisible(52, 9, true);
                    GameCanvas.setLayoutVisible(52, 10, true);
                    finishResults();
                    GameCanvas.playTrackAsync(5);
                }
            } else if (hasNext) {
                GameCanvas.characterStoryPage++;
                GameHelper.playClick();
                return;
            }
        }
    }
private static  void drawPlayerUnlocked(){
        GameLoop.drawBackground();
        GameCanvas.drawForegroundObjects();
        GameHelper.drawLayoutStringPage(9, 479 + GameCanvas.newlyUnlockedCharacter, GameCanvas.characterStoryPage);
        GameHelper.drawLayoutString(10, 361 + GameCanvas.venueIndex);
        GameCanvas.drawLayoutStringInPalette(13, 489, 1);
        GameHelper.drawSoftKeyLabels(-1, 12);
    }
/**
 * Notice screen over the pause layout. In sub-state 30 it opens a confirm dialog from the notice
 * fields and sets resumePending. When the notice is entered again, restorePausedGame first brings
 * back the screen saved before it.
 */
static  void handleNotice(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.resumePending) {
                restorePausedGame();
                GameCanvas.resumePending = false;
            }
            GameCanvas.setCurrentLayout(10);
            GameCanvas.pauseOverlayOpen = true;
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30) {
            openConfirmScreen(GameCanvas.noticeTitleId, GameCanvas.noticeTextId, GameCanvas.noticeReturnScreen, GameCanvas.noticeStyle, 10);
            GameCanvas.resumePending = true;
        }
    }
/**
 * Same as GameCanvas.openNoticeDialog with the last argument false.
 */
static  void openDialog(int textId, int messageId, int returnScreen, int actionCode){
        GameCanvas.openNoticeDialog(textId, messageId, returnScreen, actionCode, false);
    }
/**
 * Restores currentScreen, eventType and layout from the saved copies, forces two full redraws and
 * switches to gameplay state 500.
 */
private static  void restorePausedGame(){
        GameCanvas.pauseOverlayOpen = false;
        GameCanvas.fullRedrawFrames = 2;
        GameCanvas.currentScreen = GameCanvas.savedScreen;
        GameCanvas.eventType = GameCanvas.savedEventType;
        GameCanvas.currentLayout = GameCanvas.savedTileMap;
        GameCanvas.switchState(500);
        GameCanvas.skipPaintFrames++;
    }
private static  void drawNoticeScreen(){
        GameLoop.drawBackground();
    }
/**
 * Match-end screen. Confirm goes to state 650 once when gameOver2 (set by confirm actions in mode
 * 5) is pending and clears it; otherwise continueGame resumes.
 */
static  void handleMatchEnd(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(52);
            GameCanvas.drawLayoutObjects(true);
            GameLoop.drawBallsOnBackImage();
            GameCanvas.setCurrentLayout(54);
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30) {
            if ((GameCanvas.keysPressed & 0x14020) != 0) {
                GameCanvas.playTrackAsync(5);
                if (GameCanvas.gameOver2) {
                    GameCanvas.gameOver2 = false;
                    GameLoop.saveSettings();
                    GameCanvas.switchState(650);
                    return;
                }
                GameLoop.continueGame();
                return;
            }
        } else if (GameCanvas.eventType == 20) {
            GameCanvas.setCurrentLayout(52);
            GameCanvas.drawLayoutObjects(true);
        }
    }
/**
 * Text 58 while a resume is pending, otherwise 653.
 */
private static  void drawMatchEnd(){
        GameLoop.drawBackground();
        GameCanvas.drawForegroundObjects();
        if (GameCanvas.resumePending) {
            GameHelper.drawLayoutString(8, 58);
        } else {
            GameHelper.drawLayoutString(8, 653);
        }
        GameHelper.drawSoftKeyLabels(-1, 13);
    }
/**
 * Coin toss over the table. In tossState 0 the player calls a side; tossState 1 waits 30 paint
 * frames, then sets currentSide from the result and starts play.
 */
static  void handleCoinToss(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(14);
            GameCanvas.initMenuList(GameCanvas.coinTossItems, 8, 2);
            GameCanvas.menuSelection = 0;
            GameCanvas.tossState = 0;
            showCoinTossLayout();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
            GameCanvas.keyLeftHeld = false;
            return;
        }
        if (GameCanvas.eventType == 30) {
            switch (GameCanvas.tossState) {
                case 0:
                    {
                        int unused = 0;
                        int key;
                        // Only keys 23 and 22 advance; they record tossCall 0 and 1 respectively.
                        if ((key = GameCanvas.pollMenuChoice()) != 23 && key != 22) {
                            break;
                        }
                        if (key == 23) {
                            GameCanvas.tossCall = 0;
                        } else if (key == 22) {
                            GameCanvas.tossCall = 1;
                        }
                        GameCanvas.tossState = 1;
                        GameCanvas.tossStart = GameCanvas.paintFrameCount;
                        GameCanvas.setCurrentLayout(14);
                        // The coin result is a random entry of coinFaces, stored as the animation
                        // of object 12 and read back when the toss settles.
                        int face = MathUtil.random(0, GameCanvas.coinFaces.length);
                        GameCanvas.setObjectAnimation(12, (short) GameCanvas.coinFaces[face]);
                        GameCanvas.appendBytes(GameCanvas.layoutPages[14]);
                        showCoinTossLayout();
                        GameHelper.playClick();
                        return;
                    }
                case 1:
                    // paintFrameCount − tossStart measures the delay, so the wait counts painted
                    // frames, not time. A matching call gives side 0 the table and a wrong call
                    // gives it side 1.
                    if (GameCanvas.paintFrameCount - GameCanvas.tossStart >= 30) {
                        // coinTossPending is cleared before startNextPlay, which would otherwise
                        // switch back to the coin toss state 710.
                        GameCanvas.coinTossPending = false;
                        GameCanvas.currentSide = GameHelper.getLayoutAnimation(14, 12) == GameCanvas.tossCall ? 0 : 1;
                        GameCanvas.setCurrentLayout(53);
                        GameCanvas.showMessage(2, 638, -1);
                        GameCanvas.keyLeftHeld = false;
                        GameCanvas.keyLeftHeld = false;
                        startNextPlay();
                    }
                    break;
                default:
                    break;
            }
        }
    }
/**
 * The call prompt objects 10 and 11 show while choosing, and the coin object 12 shows while
 * flipping.
 */
private static  void showCoinTossLayout(){
        GameCanvas.setLayoutVisible(14, 11, GameCanvas.tossState == 0);
        GameCanvas.setLayoutVisible(14, 10, GameCanvas.tossState == 0);
        GameCanvas.setLayoutVisible(14, 12, GameCanvas.tossState == 1);
    }
private static  void drawCoinToss(){
        GameCanvas.setCurrentLayout(14);
        GameCanvas.drawForegroundObjects();
        if (GameCanvas.tossState == 0) {
            GameHelper.drawLayoutString(7, 637);
        } else {
            GameHelper.drawLayoutString(7, 639);
        }
        GameHelper.drawList();
        // Soft keys stay hidden for the first 30 paint frames after tossStart, the same span
        // handleCoinToss waits.
        if (GameCanvas.paintFrameCount - GameCanvas.tossStart <= 30) {
            GameHelper.drawSoftKeyLabels(-1, -1);
            return;
        }
        GameHelper.drawSoftKeyLabels(-1, 12);
    }
/**
 * Choice list over the table. The list is replayIds normally and resumeIds while cameraDirty or
 * animating. Keys 15 and 16 answer the pending question, keys 20 and 21 assign ball groups, and
 * 640 opens an info view.
 */
static  void handleTableChoice(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLayout(15);
            if (!GameCanvas.cameraDirty && !GameCanvas.animating) {
                GameCanvas.initMenuList(GameCanvas.replayIds, 8, 3);
            } else {
                GameCanvas.initMenuList(GameCanvas.resumeIds, 8, 3);
            }
            GameCanvas.menuSelection = 0;
            GameCanvas.replayState = 0;
            showTableChoiceLayout();
            GameCanvas.drawLayoutObjects(true);
            GameCanvas.eventType = 10;
            GameCanvas.keyLeftHeld = true;
            return;
        }
        if (GameCanvas.eventType == 30) {
            switch (GameCanvas.replayState) {
                case 0:
                    {
                        int key = -1;
                        // While bit 0x10000 is held the menu is not polled, so that key cannot
                        // pick an item here.
                        if ((GameCanvas.keysPressed & 0x10000) == 0) {
                            key = GameCanvas.pollMenuChoice();
                        }
                        // Keys 15 and 16 mirror confirm actions 10 and 9: they clear animating or
                        // set autoPlay2 (true for 15, false for 16), then pop back.
                        if (key == 15) {
                            if (GameCanvas.animating) {
                                GameCanvas.animating = false;
                            } else {
                                GameCanvas.autoPlay2 = true;
                                GameCanvas.cameraDirty = false;
                            }
                            popScreen();
                            return;
                        }
                        if (key == 16) {
                            if (GameCanvas.animating) {
                                GameCanvas.animating = false;
                                GameCanvas.resetAim();
                            } else {
                                GameCanvas.autoPlay2 = false;
                                GameCanvas.cameraDirty = false;
                            }
                            popScreen();
                            return;
                        }
                        // Keys 21 and 20 assign ball groups in opposite orders depending on
                        // currentSide, hand the turn to nextSide and start the next play.
                        if (key == 21) {
                            GameCanvas.setCurrentLayout(53);
                            if (GameCanvas.currentSide == 0) {
                                GameCanvas.assignBallGroups(1, 0);
                            } else {
                                GameCanvas.assignBallGroups(0, 1);
                            }
                            GameCanvas.currentSide = GameCanvas.nextSide;
                            GameCanvas.keyLeftHeld = true;
                            startNextPlay();
                            GameHelper.playClick();
                            return;
                        }
                        if (key == 20) {
                            GameCanvas.setCurrentLayout(53);
                            if (GameCanvas.currentSide != 0) {
                                GameCanvas.assignBallGroups(1, 0);
                            } else {
                                GameCanvas.assignBallGroups(0, 1);
                            }
                            GameCanvas.currentSide = GameCanvas.nextSide;
                            GameCanvas.keyLeftHeld = true;
                            startNextPlay();
                            GameHelper.playClick();
                            return;
                        }
                        // Key 640 switches to info view state 1, which shows only objects 3 and 4;
                        // keys in 0x4020 return to the list.
                        if (key == 640) {
                            GameCanvas.keyLeftHeld = false;
                            GameCanvas.replayState = 1;
                            showTableChoiceLayout();
                            GameHelper.playClick();
                            return;
                        }
                        break;
                    }
                case 1:
                    if ((GameCanvas.keysPressed & 0x4020) != 0) {
                        GameCanvas.playTrackAsync(5);
                        GameCanvas.keyLeftHeld = true;
                        GameCanvas.replayState = 0;
                        showTableChoiceLayout();
                        GameHelper.playClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }
private static  void showTableChoiceLayout(){
        for (int i = 0; i < GameCanvas.layoutPages[15].length; i++) {
            if (GameCanvas.replayState == 0) {
                GameCanvas.setLayoutVisible(15, i, true);
            } else if (i != 3 && i != 4) {
                GameCanvas.setLayoutVisible(15, i, false);
            } else {
                GameCanvas.setLayoutVisible(15, i, true);
            }
        }
    }
/**
 * Prompt 655 when cameraDirty, 656 when animating, else 641; the list is hidden in the info view.
 * The blinking hint is 25 in the info view and 26 otherwise, drawn with font palette 0 and then
 * restored.
 */
private static  void drawTableChoice(){
        GameCanvas.setCurrentLayout(15);
        GameCanvas.drawForegroundObjects();
        if (GameCanvas.replayState == 0) {
            if (GameCanvas.cameraDirty) {
                GameHelper.drawLayoutString(7, 655);
            } else if (GameCanvas.animating) {
                GameHelper.drawLayoutString(7, 656);
            } else {
                GameHelper.drawLayoutString(7, 641);
            }
            GameHelper.drawList();
        }
        int savedPalette = GameCanvas.textFonts[0].palette;
        GameCanvas.textFonts[0].setPalette(0);
        if (GameCanvas.replayState == 1) {
            GameCanvas.drawBlinkingText(25, 0, 140);
        } else {
            GameCanvas.drawBlinkingText(26, 0, 140);
        }
        GameCanvas.textFonts[0].setPalette(savedPalette);
    }
/**
 * Match loading over 30 frames, one loadingStep per call. Steps that use a sprite page depend on
 * the last loadResourceFile call: steps 2 to 5 use /ig1, and steps 8 to 18 use /ig2. At the end it
 * starts the match with the sides for playMode.
 */
static  void handleMatchLoading(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.selectedUnit = -1;
            GameCanvas.eventType = 10;
            GameCanvas.resetRound();
            GameCanvas.loadingStep = 0;
            GameCanvas.loadingStepCount = 30;
        }
        // Steps 7, 10 to 12, 19, 21, 23 and 25 to 29 do nothing; the count still runs to 30 before
        // the match starts.
        switch (GameCanvas.loadingStep) {
            case 0:
                {
                    GameCanvas.stopTrack();
                    releaseUnusedSprites();
                    break;
                }
            case 1:
                {
                    GameHelper.loadResourceFile("/s");
                    // Music: mode 2 uses track 14; otherwise venues 1 and 2 use 11, venues 3 and 4
                    // use 10, venue 5 uses 13, venue 6 uses 14 and other venues use 12.
                    if (GameCanvas.playMode == 2) {
                        GameCanvas.matchMusicTrack = 14;
                    } else if (GameCanvas.venueIndex != 1 && GameCanvas.venueIndex != 2) {
                        if (GameCanvas.venueIndex != 4 && GameCanvas.venueIndex != 3) {
                            if (GameCanvas.venueIndex == 5) {
                                GameCanvas.matchMusicTrack = 13;
                            } else if (GameCanvas.venueIndex == 6) {
                                GameCanvas.matchMusicTrack = 14;
                            } else {
                                GameCanvas.matchMusicTrack = 12;
                            }
                        } else {
                            GameCanvas.matchMusicTrack = 10;
                        }
                    } else {
                        GameCanvas.matchMusicTrack = 11;
                    }
                    GameLoop.loadMatchMusic();
                    GameCanvas.collectGarbage();
                    break;
                }
            case 2:
                {
                    GameHelper.loadResourceFile("/ig1");
                    GameCanvas.sprites[100] = new Sprite();
                    GameCanvas.sprites[100].load(GameCanvas.resourceData, GameHelper.getPageStart(0));
                    GameCanvas.sprites[100].buildPalette(0, 0, -1, -1);
                    GameCanvas.sprites[100].finishLoading();
                    break;
                }
            // Step 3 reads page 1 of the /ig1 file loaded in step 2, so these two steps must stay
            // in order.
            case 3:
                GameCanvas.sprites[101] = new Sprite();
                GameCanvas.sprites[101].load(GameCanvas.resourceData, GameHelper.getPageStart(1));
                GameCanvas.sprites[101].buildPalette(0, 0, -1, -1);
                GameCanvas.sprites[101].finishLoading();
                break;
            case 4:
                GameCanvas.sprites[102] = new Sprite();
                GameCanvas.sprites[102].load(GameCanvas.resourceData, GameHelper.getPageStart(2));
                // The venue picks one of three palettes for this sprite, and only that palette is
                // built. Example: venue 4 gives palette 1.
                GameCanvas.sprites[102].setPalette(GameCanvas.matchVenue % 3);
                GameCanvas.sprites[102].buildPalette(GameCanvas.sprites[102].palette, 0, -1, -1);
                GameCanvas.sprites[102].finishLoading();
                // Slots 104 and 105 point at the menu sprites in slots 8 and 9 loaded by
                // handleMenuLoading, so those must still be loaded here.
                GameCanvas.sprites[104] = GameCanvas.sprites[8];
                GameCanvas.sprites[105] = GameCanvas.sprites[9];
                break;
            // The page is chosen by venue: page 5 + venue % 5, so venue 6 reads page 6.
            case 5:
                GameCanvas.sprites[106] = new Sprite();
                GameCanvas.sprites[106].load(GameCanvas.resourceData, GameHelper.getPageStart(5 + GameCanvas.matchVenue % 5));
                GameCanvas.sprites[106].buildPalette(0, 0, -1, -1);
                GameCanvas.sprites[106].finishLoading();
                GameCanvas.collectGarbage();
                break;
            // In drill mode the opponent's portrait is released and slot 23 is loaded from page 2
            // of /chr3. opponentId becomes 10 so that 13 + opponentId points at slot 23.
            case 6:
                if (GameCanvas.playMode == 4) {
                    GameHelper.loadResourceFile("/chr3");
                    if (GameCanvas.sprites[13 + GameCanvas.opponentId] != null) {
                        GameCanvas.sprites[13 + GameCanvas.opponentId].release();
                        GameCanvas.sprites[13 + GameCanvas.opponentId] = null;
                    }
                    GameCanvas.sprites[23] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[23]).load(GameCanvas.resourceData, GameHelper.getPageStart(2));
                    GameCanvas.collectGarbage();
                    GameCanvas.opponentId = 10;
                }
                break;
            case 8:
                {
                    GameHelper.loadResourceFile("/ig2");
                    GameCanvas.sprites[107] = new Sprite();
                    GameCanvas.sprites[107].load(GameCanvas.resourceData, GameHelper.getPageStart(0));
                    GameCanvas.sprites[107].buildPalette(0, 0, -1, -1);
                    GameCanvas.sprites[107].finishLoading();
                    break;
                }
            case 9:
                GameCanvas.paletteSprite = null;
                break;
            // Steps 13 to 15 build every palette of the ball sprites through buildPaletteFrom with
            // paletteSprite as the extra argument.
            case 13:
                GameCanvas.cueBallSprite = new Sprite();
                GameCanvas.cueBallSprite.load(GameCanvas.resourceData, GameHelper.getPageStart(5));
                for (int paletteIndex = 0; paletteIndex < GameCanvas.cueBallSprite.paletteCount; paletteIndex++) {
                    GameCanvas.cueBallSprite.buildPaletteFrom(paletteIndex, 0, -1, -1, GameCanvas.paletteSprite);
                }
                GameCanvas.cueBallSprite.finishLoading();
                break;
            case 14:
                GameCanvas.solidBallSprite = new Sprite();
                GameCanvas.solidBallSprite.load(GameCanvas.resourceData, GameHelper.getPageStart(3));
                for (int paletteIndex = 0; paletteIndex < GameCanvas.solidBallSprite.paletteCount; paletteIndex++) {
                    GameCanvas.solidBallSprite.buildPaletteFrom(paletteIndex, 0, -1, -1, GameCanvas.paletteSprite);
                }
                GameCanvas.solidBallSprite.finishLoading();
                // Slots 120 and 121 point at the solid and striped ball sprites.
                GameCanvas.sprites[120] = GameCanvas.solidBallSprite;
                break;
            case 15:
                GameCanvas.stripedBallSprite = new Sprite();
                GameCanvas.stripedBallSprite.load(GameCanvas.resourceData, GameHelper.getPageStart(4));
                for (int paletteIndex = 0; paletteIndex < GameCanvas.stripedBallSprite.paletteCount; paletteIndex++) {
                    GameCanvas.stripedBallSprite.buildPaletteFrom(paletteIndex, 0, -1, -1, GameCanvas.paletteSprite);
                }
                GameCanvas.stripedBallSprite.finishLoading();
                GameCanvas.sprites[121] = GameCanvas.stripedBallSprite;
                if (GameCanvas.paletteSprite != null) {
                    GameCanvas.paletteSprite.release();
                    GameCanvas.paletteSprite = null;
                }
                break;
            case 16:
                GameCanvas.paletteSprite = new Sprite();
                GameCanvas.paletteSprite.load(GameCanvas.resourceData, GameHelper.getPageStart(6));
                GameCanvas.scoreMenu = null;
                if (GameCanvas.paletteSprite != null) {
                    GameCanvas.paletteSprite.release();
                    GameCanvas.paletteSprite = null;
                }
                // The HUD is page 8 of /ig2, built and finished in the same step.
                GameCanvas.hud = new Sprite();
                GameCanvas.hud.load(GameCanvas.resourceData, GameHelper.getPageStart(8));
                GameCanvas.hud.buildPalette(0, 0, -1, -1);
                GameCanvas.hud.finishLoading();
                break;
            case 17:
                if (GameCanvas.paletteSprite != null) {
                    GameCanvas.paletteSprite.release();
                    GameCanvas.paletteSprite = null;
                }
                GameCanvas.popupSprite = new Sprite();
                GameCanvas.popupSprite.load(GameCanvas.resourceData, GameHelper.getPageStart(11));
                GameCanvas.popupSprite.buildPalette(0, 0, -1, -1);
                GameCanvas.popupSprite.finishLoading();
                break;
            // Page 12 is wrapped in a Sprite2 at x = half the panel width, and page 13 in
            // gameTimer with animation 0. drawGameplay draws the timer only while its animation is
            // non-zero.
            case 18:
                GameCanvas.confirmMenu = new Sprite();
                GameCanvas.confirmMenu.load(GameCanvas.resourceData, GameHelper.getPageStart(12));
                GameCanvas.confirmMenu.buildPalette(0, 0, -1, -1);
                GameCanvas.confirmMenu.finishLoading();
                GameCanvas.menuHandleAlt = new Sprite2(GameCanvas.confirmMenu, GameCanvas.panelWidth >> 1, 0);
                GameCanvas.activeMenu = new Sprite();
                GameCanvas.activeMenu.load(GameCanvas.resourceData, GameHelper.getPageStart(13));
                GameCanvas.activeMenu.buildPalette(0, 0, -1, -1);
                GameCanvas.activeMenu.finishLoading();
                GameCanvas.gameTimer = new Sprite2(GameCanvas.activeMenu, 0, 0);
                GameCanvas.gameTimer.animation = 0;
                GameCanvas.collectGarbage();
                break;
            case 20:
                GameCanvas.loadTable();
                break;
            case 22:
                {
                    GameHelper.loadResourceFile("/misc");
                    GameLoop.loadBoard();
                    GameCanvas.collectGarbage();
                    break;
                }
            case 24:
                {
                    GameHelper.loadResourceFile("/extend");
                    int unused = 0;
                    for (int i = 109; i < 112; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.resourceData, GameHelper.getPageStart(i - 109));
                        // Page 1 (slot 110) loads without a palette or finishLoading; the other
                        // two are completed here. releaseResources keeps slot 109.
                        if (i != 110) {
                            sprite.buildPalette(0, 0, -1, -1);
                            sprite.finishLoading();
                        }
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
            default:
                break;
        }
        GameCanvas.loadingStep++;
        // Leaving happens on the call that moves loadingStep to loadingStepCount. In drill mode,
        // opponentId is by then 10 from step 6.
        if (GameCanvas.loadingStep >= GameCanvas.loadingStepCount) {
            if (GameCanvas.playMode == 0 || GameCanvas.playMode == 1) {
                startMatch(GameCanvas.playMode, GameCanvas.homeCharacter, GameCanvas.awayCharacter);
                return;
            }
            startMatch(GameCanvas.playMode, GameCanvas.userCharacter, GameCanvas.opponentId);
        }
    }
static  void drawMatchLoading(){
        GameLoop.drawLoading();
    }
/**
 * Frees match resources before menu loading: resets the round, releases every sprite except slots
 * 1, 2, 3, 7 and 109, releases the named match sprites, and drops references to table, ball,
 * cushion and aim objects.
 */
static  void releaseResources(){
        GameCanvas.resetRound();
        for (int i = 0; i < GameCanvas.sprites.length; i++) {
            if (i != 1 && i != 2 && i != 3 && i != 7 && i != 109 && GameCanvas.sprites[i] != null) {
                GameCanvas.sprites[i].release();
                GameCanvas.sprites[i] = null;
            }
        }
        if (GameCanvas.cueBallSprite != null) {
            GameCanvas.cueBallSprite.release();
            GameCanvas.cueBallSprite = null;
        }
        if (GameCanvas.solidBallSprite != null) {
            GameCanvas.solidBallSprite.release();
            GameCanvas.solidBallSprite = null;
        }
        if (GameCanvas.stripedBallSprite != null) {
            GameCanvas.stripedBallSprite.release();
            GameCanvas.stripedBallSprite = null;
        }
        if (GameCanvas.scoreMenu != null) {
            GameCanvas.scoreMenu.release();
            GameCanvas.scoreMenu = null;
        }
        if (GameCanvas.hud != null) {
            GameCanvas.hud.release();
            GameCanvas.hud = null;
        }
        if (GameCanvas.pauseMenu != null) {
            GameCanvas.pauseMenu.release();
            GameCanvas.pauseMenu = null;
        }
        if (GameCanvas.popupSprite != null) {
            GameCanvas.popupSprite.release();
            GameCanvas.popupSprite = null;
        }
        if (GameCanvas.confirmMenu != null) {
            GameCanvas.confirmMenu.release();
            GameCanvas.confirmMenu = null;
        }
        if (GameCanvas.activeMenu != null) {
            GameCanvas.activeMenu.release();
            GameCanvas.activeMenu = null;
        }
        GameCanvas.menuHandleAlt = null;
        GameCanvas.gameTimer = null;
        GameCanvas.tableBalls = null;
        GameCanvas.pocketUnits = null;
        GameCanvas.tableEntries = null;
        GameCanvas.aiShotNodes = null;
        GameCanvas.cueBall = null;
        GameCanvas.ballListHead = null;
        GameCanvas.prevCushionPoint = null;
        GameCanvas.eightBall = null;
        GameCanvas.cursor = null;
        GameCanvas.headMob = null;
        GameCanvas.ballListTail = null;
        GameCanvas.messageTexts[0] = null;
        GameCanvas.popupLine1 = null;
        GameCanvas.popupLine2 = null;
        GameLoop.clearCache();
        GameCanvas.clearEffects();
        GameCanvas.currentContact = null;
        Unit.cushions = null;
        Unit.innerCushions = null;
        Unit.outerCushions = null;
        Unit.cornerPoints = null;
        // The cushion counts are zeroed together with the cushion arrays so no code reads a count
        // against a null array.
        GameCanvas.cushionVertexCount = GameCanvas.railCushionCount = GameCanvas.cushionCount = GameCanvas.cornerPointCount = 0;
        Unit.ghostBall = null;
        Unit.aimLine = null;
        Unit.firstContact = null;
        Unit.lastContact = null;
        Unit.selectedBall = null;
        Unit.ghostShadow = null;
        Unit.trail = null;
        GameCanvas.scoreTable = null;
        GameCanvas.rankTable = null;
    }
/**
 * Enters a screen and records the current one so popScreen can return. The stack holds 4 entries;
 * when it is full the call does nothing and the screen is not entered.
 */
static  void pushScreen(int screen){
        if (GameCanvas.screenStackDepth >= 4) {
            return;
        }
        GameCanvas.screenStack[GameCanvas.screenStackDepth] = GameCanvas.currentScreen;
        GameCanvas.screenStackDepth++;
        GameCanvas.enterState(screen, true, false);
    }
/**
 * Returns to the last pushed screen; an empty stack leaves everything as it is. The two boolean
 * arguments are swapped compared with pushScreen.
 */
static  void popScreen(){
        if (GameCanvas.screenStackDepth <= 0) {
            return;
        }
        GameCanvas.screenStackDepth--;
        GameCanvas.enterState(GameCanvas.screenStack[GameCanvas.screenStackDepth], false, true);
    }
/**
 * Picks the state for the next turn. A pending coin toss wins. Otherwise blinkOn or ballInHand
 * picks between two pairs of states, and the current side's controller (−1 or not) picks within
 * the pair.
 */
static  void startNextPlay(){
        if (GameCanvas.coinTossPending) {
            GameCanvas.switchState(710);
            return;
        }
        if (!GameCanvas.blinkOn && !GameCanvas.ballInHand) {
            if (GameCanvas.sideControllers[GameCanvas.currentSide] == -1) {
                GameCanvas.switchState(520);
                return;
            }
            GameCanvas.switchState(610);
            return;
        }
        if (GameCanvas.sideControllers[GameCanvas.currentSide] == -1) {
            GameCanvas.switchState(590);
            return;
        }
        GameCanvas.switchState(600);
    }
/**
 * Restarts the round in gameplay state 500; handleGameOver calls it for a yes answer.
 */
static  void applyResultChoice(){
        GameCanvas.resetRound();
        GameCanvas.switchState(500);
    }
static  void finishShot(){
        GameCanvas.demoTimer = 800;
    }
static  void updateDemo(){
        startNextPlay();
    }
/**
 * Eases tableOffsetY and viewOffsetX toward the current side's targets with step 25 while not
 * paused. A change in viewOffsetX requests a full redraw, since the table is drawn at that offset.
 */
static  void updateCamera(){
        if (!GameCanvas.pauseMenuOpen) {
            GameCanvas.tableOffsetY = MathUtil.approach(GameCanvas.tableOffsetY, GameConstants.tableOffsetYTargets[GameCanvas.currentSide], 25);
            int previousOffsetX = GameCanvas.viewOffsetX;
            GameCanvas.viewOffsetX = MathUtil.approach(GameCanvas.viewOffsetX, GameConstants.viewOffsetTargets[GameCanvas.currentSide], 25);
            if (previousOffsetX != GameCanvas.viewOffsetX) {
                GameCanvas.fullRedrawFrames = 1;
            }
        }
    }
/**
 * Menu-style overlay screens paint alone because their handlers already drew the frozen table into
 * the back image. State 500 paints nothing here. 579, 700, 710 and 720 draw gameplay first and the
 * overlay on top; every other screen is plain gameplay.
 */
static  void drawCurrentScreen(){
        switch (GameCanvas.currentScreen) {
            case 60:
                drawConfirmScreen();
                return;
            case 70:
                drawOptionsMenu();
                return;
            case 120:
                drawHelpMenu();
                return;
            case 130:
                drawChallengeMenu();
                return;
            case 240:
                drawHelpScreen();
                return;
            case 280:
                drawResults();
                return;
            case 300:
                drawPauseMenu();
                return;
            case 310:
                drawCheatMenu();
                return;
            case 320:
                drawGameOver();
                return;
            case 350:
                drawPlayerUnlocked();
                return;
            case 380:
                drawNoticeScreen();
                return;
            case 400:
                drawMatchEnd();
                return;
            case 500:
                return;
            case 579:
                drawGameplay(GameCanvas.paintTarget);
                GameCanvas.drawShootoutResult();
                return;
            case 700:
                drawGameplay(GameCanvas.paintTarget);
                drawBetScreen();
                return;
            case 710:
                drawGameplay(GameCanvas.paintTarget);
                drawCoinToss();
                return;
            case 720:
                drawGameplay(GameCanvas.paintTarget);
                drawTableChoice();
                return;
            default:
                drawGameplay(GameCanvas.paintTarget);
                return;
        }
    }
/**
 * Draws one gameplay frame in layers: background and table, layout objects, balls, timer, HUD,
 * ball numbers, cursor, spin panel, aim line and guides, power meter, text boxes, messages and
 * on-screen hints.
 */
static  void drawGameplay(Graphics graphics){
        // With scrollBackground, the HUD is drawn into the back image once (backgroundReady) and
        // later frames only refresh the first ball's sprite. Without it the HUD is drawn on screen
        // each frame further down.
        if (GameCanvas.scrollBackground) {
            if (GameCanvas.backgroundReady && !GameCanvas.showNumbers) {
                GameCanvas.ballListHead.refresh();
                GameCanvas.ballListHead.sprite.update();
            } else {
                GameCanvas.drawPlayerHud(GameCanvas.backImageGraphics);
                GameCanvas.backgroundReady = true;
            }
        }
        GameCanvas.setCurrentLayout(53);
        GameCanvas.drawTableBackground(graphics);
        if (GameCanvas.gameMode == 5 && !GameCanvas.speechBoxVisible && !GameHelper.isSuspended()) {
            GameCanvas.drawShootoutScore(GameCanvas.currentSide == 0);
        }
        GameCanvas.resetClip(graphics);
        // On screen 506 the layout objects are drawn near the end instead, so they appear above
        // balls, boxes and messages.
        if (GameCanvas.currentScreen != 506) {
            GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, false);
        }
        if (GameCanvas.showField) {
            GameCanvas.drawBalls(graphics);
        }
        if (GameCanvas.gameTimer.animation != 0 && GameCanvas.showField) {
            GameCanvas.gameTimer.update();
            GameCanvas.resetClip(graphics);
            GameCanvas.gameTimer.draw(graphics);
        }
        if (!GameCanvas.scrollBackground) {
            GameCanvas.drawPlayerHud(graphics);
        }
        // The number walk stops at the first ball numbered above 15. Pocketed balls and number 0
        // are skipped, and each number is drawn centred (anchor 3) on the ball sprite.
        if (GameCanvas.showNumbers) {
            for (Unit unit = GameCanvas.ballListHead; unit != null && unit.number <= 15; unit = unit.next) {
                if (!unit.pocketed && unit.number != 0) {
                    int x = unit.sprite.x;
                    int y = unit.sprite.y;
                    byte[] bytes = new StringBuffer().append("").append(unit.number).toString().getBytes();
                    GameCanvas.drawTextBlock(graphics, GameCanvas.textFonts, null, bytes, 0, bytes.length, GameCanvas.textFont, x, y, 3);
                }
            }
        }
        if (GameCanvas.showField) {
            // While paused the cursor keeps its last position and frame but is still drawn.
            if (!GameCanvas.pauseMenuOpen) {
                GameCanvas.cursor.refresh();
                GameCanvas.cursor.sprite.setPosition(GameCanvas.cursor.screenX, GameCanvas.cursor.screenY);
                GameCanvas.cursor.sprite.update();
            }
            GameCanvas.cursor.sprite.draw(graphics);
        }
        GameCanvas.resetClip(graphics);
        GameCanvas.drawSpinPanel(graphics);
        if (GameCanvas.itemMenuOpen) {
            GameCanvas.drawItemMenu();
        }
        if (GameCanvas.aimLineVisible) {
            GameCanvas.cueBall.refresh();
            int angle;
            // The aim line angle is atan2 of the aim direction (y, x), drawn from the cue ball's
            // screen position.
            GameCanvas.drawAimLine(angle = MathUtil.atan2(GameCanvas.aimDirection[1], GameCanvas.aimDirection[0]) - 0, GameCanvas.cueBall.screenX - 1 + 1, GameCanvas.cueBall.screenY, graphics);
        }
        if (GameCanvas.placingCueBall) {
            GameCanvas.drawBallInHandArea(graphics);
        }
        // The guide shows when aimGuideOn is set or in mode 5. During a demo, drills listed in
        // specialDrills set shotKind 2, and drills 28 and 29 set 1; the marker drawing uses
        // shotKind.
        if (GameCanvas.trajectoryVisible && (GameCanvas.aimGuideOn || GameCanvas.playMode == 5)) {
            Unit.updateRadar();
            if (GameCanvas.demoPlaying) {
                for (int i = 0; i < GameCanvas.specialDrills.length; i++) {
                    if (GameCanvas.specialDrills[i] == GameCanvas.currentDrill) {
                        GameCanvas.shotKind = 2;
                        break;
                    }
                }
                if (29 == GameCanvas.currentDrill || 28 == GameCanvas.currentDrill) {
                    GameCanvas.shotKind = 1;
                }
            }
            GameCanvas.drawBallMarkers(GameCanvas.ballListHead.radarPoints, true, GameCanvas.shotKind);
            GameCanvas.drawAimGuide(graphics);
        }
        if (GameCanvas.showWeather) {
            GameCanvas.resetClip(graphics);
            GameCanvas.menuHandleAlt.update();
            GameCanvas.menuHandleAlt.draw(graphics);
        }
        if (GameCanvas.powerBarVisible && !GameHelper.isSuspended()) {
            GameCanvas.drawPowerMeter(graphics);
        }
        GameCanvas.resetClip(graphics);
        // With cheatUsed set, tutorial text updates while textVisible is set. Otherwise screen 520
        // in modes 0, 2 and 3 shows a hint once no messages are queued.
        if (GameCanvas.cheatUsed) {
            if (GameCanvas.textVisible) {
                GameLoop.updateTutorialText();
            } else if (GameCanvas.currentScreen == 520 && (GameCanvas.playMode == 3 || GameCanvas.playMode == 0 || GameCanvas.playMode == 2) && GameCanvas.messageCount <= 0) {
                GameLoop.showTutorialHint();
            }
        }
        // Speech box objects 69 and 70 (and 71 while more pages remain) are drawn at the view
        // offset. The confirm box uses objects 67 and 68, with 71 lowered by 20.
        if (GameCanvas.speechBoxVisible && !GameHelper.isSuspended()) {
            GameCanvas.resetClip(graphics);
            GameCanvas.renderObject(69, GameCanvas.viewOffsetX, 0, false);
            GameCanvas.drawObjectAt(70, -1, null, 0, GameCanvas.boxTextId, GameCanvas.viewOffsetX, 0, -1, GameCanvas.shownTextPage);
            if (GameCanvas.hasMorePages) {
                GameCanvas.renderObject(71, GameCanvas.viewOffsetX, 0, false);
            }
            GameCanvas.drawBlinkingText(25, 0, 140);
        }
        if (GameCanvas.confirmed) {
            GameCanvas.resetClip(graphics);
            GameCanvas.renderObject(67, GameCanvas.viewOffsetX, 0, false);
            GameCanvas.drawObjectAt(68, -1, null, 0, GameCanvas.boxTextId, GameCanvas.viewOffsetX, 0, -1, GameCanvas.shownTextPage);
            if (GameCanvas.hasMorePages) {
                GameCanvas.renderObject(71, GameCanvas.viewOffsetX, 20, false);
            }
            GameCanvas.drawBlinkingText(25, 0, 140);
        }
        drawMessages(graphics);
        if (GameCanvas.currentScreen == 506) {
            GameCanvas.drawLayoutObjectsAt(GameCanvas.viewOffsetX, 0, false);
        }
        // Object 2 appears on gameplay screens 500 to 899 while keyLeftHeld is set and no speech
        // box is open.
        if (GameCanvas.currentScreen >= 500 && GameCanvas.currentScreen < 900 && GameCanvas.keyLeftHeld && !GameCanvas.speechBoxVisible) {
            GameCanvas.renderObject(2, 0, 0, false);
        }
        // Drills whose drillData entry 3 is above 1 show the shots left just above the table while
        // the power bar is hidden.
        if (GameCanvas.playMode == 4 && GameCanvas.drillData[GameCanvas.currentDrill][3] > 1 && !GameCanvas.powerBarVisible) {
            GameCanvas.setObjectY(9, (short) (GameCanvas.tableOffsetY - 5));
            GameLoop.setTextParam(0, GameCanvas.drillShotsLeft);
            GameHelper.drawLayoutString(9, 682);
        }
        // Screen 620 shows text 54, 56 or 55 for shotKind 0, 1 or 2 in the same place.
        if (GameCanvas.currentScreen == 620) {
            GameCanvas.setObjectY(9, (short) (GameCanvas.tableOffsetY - 5));
            if (GameCanvas.shotKind == 2) {
                GameHelper.drawLayoutString(9, 55);
            } else if (GameCanvas.shotKind == 1) {
                GameHelper.drawLayoutString(9, 56);
            } else if (GameCanvas.shotKind == 0) {
                GameHelper.drawLayoutString(9, 54);
            }
        }
        GameCanvas.textFonts[0].setPalette(0);
        GameHelper.drawSoftKeyLabels(GameCanvas.rightSoftKeyText, -1);
    }
static  void clearMessages(){
        GameCanvas.messageCount = 0;
    }
/**
 * Draws one page of a byte text into a layout object; handleHelpScreen uses it for the built topic
 * 149.
 */
static  void drawBytePage(int object, byte[] text, int page){
        GameCanvas.drawBytes(object, text, page);
    }
/**
 * Removes one queued message by moving the later entries of the five parallel message arrays down
 * by one. An empty queue is left alone, and index is not checked against messageCount.
 */
static  void removeMessage(int index){
        if (GameCanvas.messageCount <= 0) {
            return;
        }
        // Example: count 3, remove index 0: entries 1 and 2 move to 0 and 1, text slot 2 is nulled
        // and count becomes 2.
        for (int i = index + 1; i < GameCanvas.messageCount; i++) {
            GameCanvas.messageDurations[i - 1] = GameCanvas.messageDurations[i];
            GameCanvas.messageTexts[i - 1] = GameCanvas.messageTexts[i];
            GameCanvas.messageFitSizes[i - 1] = GameCanvas.messageFitSizes[i];
            GameCanvas.messageStyles[i - 1] = GameCanvas.messageStyles[i];
            GameCanvas.messageTextParams[i - 1] = GameCanvas.messageTextParams[i];
        }
        GameCanvas.messageTexts[GameCanvas.messageCount - 1] = null;
        GameCanvas.messageCount--;
    }
/**
 * Shows only the first queued message. Its style picks the frame objects and text object: style 0
 * uses 16–19 and 20, style 1 uses 21–24 and 25, any other style 26–30 and 31. The timed popup is
 * drawn only when the queue is empty.
 */
private static  void drawMessages(Graphics graphics){
        Object unused = null;
        if (GameCanvas.messageCount > 0) {
            GameLoop.setTextParam(0, GameCanvas.messageTextParams[0]);
            byte[] text = GameCanvas.messageTexts[0];
            int firstObject;
            int lastObject;
            int textObject;
            switch (GameCanvas.messageStyles[0]) {
                case 0:
                    firstObject = 16;
                    lastObject = 19;
                    textObject = 20;
                    break;
                case 1:
                    firstObject = 21;
                    lastObject = 24;
                    textObject = 25;
                    break;
                default:
                    firstObject = 26;
                    lastObject = 30;
                    textObject = 31;
                    break;
            }
            for (int object = firstObject; object <= lastObject; object++) {
                GameCanvas.renderObject(object, 0, 0, false);
            }
            int x = GameHelper.getLayoutX(textObject);
            int y = GameHelper.getLayoutY(textObject);
            int width = GameHelper.getItemWidth(textObject);
            int height = GameHelper.getItemHeight(textObject);
            GameCanvas.textFont = 0;
            GameCanvas.drawStyledText(graphics, GameCanvas.textFonts, 0, null, text, 0, text.length, x, y, width, height, 0, 1);
            GameCanvas.drawBlinkingText(25, 0, 140);
            return;
        }
        if (GameCanvas.popupTimeLeft > 0L) {
            drawPopup(graphics);
        }
    }
/**
 * Sizes and centres a one-line (mode 1) or two-line (mode 2) popup box built from a left cap,
 * repeated middle tiles and a right cap. The popup shows for 3400 units of popupTimeLeft, which is
 * set even for an unknown mode.
 */
static  void showPopup(int mode, byte[] line1, byte[] line2){
        switch (mode) {
            case 1:
                {
                    GameCanvas.popupMode = 1;
                    GameCanvas.popupLeftFrame = 0;
                    GameCanvas.popupRightFrame = 2;
                    GameCanvas.popupMidFrame = 1;
                    GameCanvas.popupLine1 = line1;
                    GameCanvas.popupTextWidth = GameCanvas.measureText(GameCanvas.textFonts[0], GameCanvas.popupLine1);
                    GameCanvas.popupMidWidth = GameCanvas.popupSprite.getFrameWidth(GameCanvas.popupMidFrame);
                    int midHeight = GameCanvas.popupSprite.getFrameHeight(GameCanvas.popupMidFrame);
                    GameCanvas.popupEdgeWidth = GameCanvas.popupSprite.getFrameWidth(GameCanvas.popupLeftFrame);
                    // The middle tile count is the text width divided by the tile width, rounded
                    // down. Example: text 50 px, tile 8 px gives 6 tiles and a box of 48 + 2 ×
                    // edge; drawPopup draws 7 tiles.
                    GameCanvas.popupMidCount = GameCanvas.popupTextWidth / GameCanvas.popupMidWidth;
                    GameCanvas.popupWidth = GameCanvas.popupMidCount * GameCanvas.popupMidWidth + (GameCanvas.popupEdgeWidth << 1);
                    GameCanvas.popupHeight = midHeight;
                    GameCanvas.popupX = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupWidth >> 1);
                    GameCanvas.popupY = (GameCanvas.screenH >> 1) - (GameCanvas.popupHeight >> 1);
                    GameCanvas.popupLine1X = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupTextWidth >> 1);
                    GameCanvas.popupLine1Y = GameCanvas.popupY + (GameCanvas.popupHeight >> 1) - (GameHelper.lineHeightOf(GameCanvas.textFonts[0]) >> 1);
                    break;
                }
            case 2:
                {
                    GameCanvas.popupMode = 2;
                    GameCanvas.popupLeftFrame = 0;
                    GameCanvas.popupRightFrame = 2;
                    GameCanvas.popupMidFrame = 1;
                    GameCanvas.popupMidWidth = GameCanvas.popupSprite.getFrameWidth(GameCanvas.popupMidFrame);
                    int midHeight = GameCanvas.popupSprite.getFrameHeight(GameCanvas.popupMidFrame);
                    GameCanvas.popupEdgeWidth = GameCanvas.popupSprite.getFrameWidth(GameCanvas.popupLeftFrame);
                    GameCanvas.popupLine1 = line1;
                    GameCanvas.popupTextWidth = GameCanvas.measureText(GameCanvas.textFonts[0], GameCanvas.popupLine1);
                    GameCanvas.popupLine2 = line2;
                    int line2Width;
                    if ((line2Width = GameCanvas.measureText(GameCanvas.textFonts[0], GameCanvas.popupLine2)) > GameCanvas.popupTextWidth) {
                        GameCanvas.popupTextWidth = line2Width;
                    }
                    GameCanvas.popupMidCount = GameCanvas.popupTextWidth / GameCanvas.popupMidWidth;
                    GameCanvas.popupWidth = GameCanvas.popupMidCount * GameCanvas.popupMidWidth + (GameCanvas.popupEdgeWidth << 1);
                    GameCanvas.popupHeight = midHeight;
                    GameCanvas.popupX = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupWidth >> 1);
                    GameCanvas.popupY = (GameCanvas.screenH >> 1) - (GameCanvas.popupHeight >> 1);
                    GameCanvas.popupTextWidth = GameCanvas.measureText(GameCanvas.textFonts[0], GameCanvas.popupLine1);
                    GameCanvas.popupLine1X = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupTextWidth >> 1);
                    GameCanvas.popupLine2X = (GameCanvas.panelWidth >> 1) - (line2Width >> 1);
                    int textHeight = GameHelper.lineHeightOf(GameCanvas.textFonts[0]) + GameCanvas.textFonts[0].lineGap + GameHelper.lineHeightOf(GameCanvas.textFonts[0]);
                    GameCanvas.popupLine1Y = GameCanvas.popupY + (GameCanvas.popupHeight >> 1) - (textHeight >> 1);
                    GameCanvas.popupLine2Y = GameCanvas.popupLine1Y + GameHelper.lineHeightOf(GameCanvas.textFonts[0]) + GameCanvas.textFonts[0].lineGap;
                    break;
                }
            default:
                break;
        }
        GameCanvas.popupTimeLeft = 3400L;
    }
/**
 * Draws the popup box and its text. Drawing with the time below 0 is skipped; drawMessages calls
 * it only while the time is above 0.
 */
private static  void drawPopup(Graphics graphics){
        if (GameCanvas.popupTimeLeft < 0L) {
            return;
        }
        if (GameCanvas.popupSprite != null) {
            GameCanvas.popupSprite.drawFrame(graphics, GameCanvas.popupLeftFrame, GameCanvas.popupX, GameCanvas.popupY, 0);
            // i runs to popupMidCount inclusive, one tile more than the count, so the tiles cover
            // text that the rounded-down count would leave uncovered.
            for (int i = 0; i <= GameCanvas.popupMidCount; i++) {
                GameCanvas.popupSprite.drawFrame(graphics, GameCanvas.popupMidFrame, GameCanvas.popupX + GameCanvas.popupEdgeWidth + i * GameCanvas.popupMidWidth, GameCanvas.popupY, 0);
            }
            GameCanvas.popupSprite.drawFrame(graphics, GameCanvas.popupRightFrame, GameCanvas.popupX + (GameCanvas.popupWidth - GameCanvas.popupEdgeWidth), GameCanvas.popupY, 0);
        }
        GameCanvas.textFonts[0].setPalette(0);
        // textFont and lineHeight are changed for this draw and put back afterwards, so the popup
        // does not change the fonts other text uses.
        byte savedFont = GameCanvas.textFont;
        int savedLineHeight = GameCanvas.lineHeight;
        GameCanvas.textFont = 0;
        GameCanvas.lineHeight = GameCanvas.textFonts[GameCanvas.textFont].lineGap;
        GameCanvas.textParamIndex = 0;
        GameCanvas.drawStyledText(graphics, GameCanvas.textFonts, -1, null, GameCanvas.popupLine1, 0, GameCanvas.popupLine1.length, GameCanvas.popupLine1X, GameCanvas.popupLine1Y, GameCanvas.popupTextWidth, GameCanvas.popupTextWidth, 0, 17);
        GameCanvas.textFont = savedFont;
        GameCanvas.lineHeight = savedLineHeight;
        // The second line is drawn only for mode 2; mode 1 leaves popupLine2 unused.
        if (GameCanvas.popupMode == 2) {
            GameCanvas.drawTextBlock(graphics, GameCanvas.textFonts, null, GameCanvas.popupLine2, 0, GameCanvas.popupLine2.length, 0, GameCanvas.popupLine2X, GameCanvas.popupLine2Y, 20);
        }
    }
}
