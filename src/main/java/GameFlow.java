import javax.microedition.lcdui.Graphics;

public final class GameFlow {
 static void handleStartMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(1);
            GameHelper.applyPalette();
            GameHelper.sortBy(GameCanvas.item, 4);
            GameCanvas.delay = 0;
            GameCanvas.runObjects( true);
            GameCanvas.eventType = 10;
        }
        int key = GameCanvas.pollInput();
        GameCanvas.setCellField4(1, 2, GameCanvas.delay == 0 ? 6 : 7);
        GameCanvas.setCellField4(1, 3, GameCanvas.delay == 1 ? 6 : 7);
        if (key > 0) {
            GameCanvas.audioReady = key == 15;
            if (GameCanvas.audioReady) {
                GameCanvas.allowHighTracks = false;
                GameCanvas.allowLowTracks = true;
            }
            GameHelper.startScene( 20);
        }
    }
static  void drawSelectionScreen(){
        GameCanvas.bufGraphics2.setColor(0);
        GameCanvas.bufGraphics2.fillRect(0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.reloadObjects();
        GameCanvas.drawCell(6, 35, 1);
        GameHelper.drawList();
        GameCanvas.sprites[2].drawFrame(GameCanvas.bufGraphics2, 11, GameHelper.getSpriteX(4 + GameCanvas.delay) - 30, GameHelper.getSpriteY(4 + GameCanvas.delay), 0);
        GameHelper.setWindow(-1, 12);
        GameCanvas.firstRun = false;
    }
static  void refreshPanelView(){
        GameLoop.drawLoading();
    }
static  void releaseUnusedSprites(){
        int keepA = 0;
        int keepB = 0;
        int keep3 = -1;
        int keepC;
        int keepD;
        if (GameCanvas.aiLevel != 0 && GameCanvas.aiLevel != 1) {
            if (GameCanvas.aiLevel == 3) {
                keepC = 13 + GameCanvas.menuAnim;
                keepD = 13 + GameHelper.getByteAt( GameCanvas.bonusLevel);
                if (GameCanvas.bonusLevel < 8) {
                    keep3 = 13 + GameHelper.getByteAt( GameCanvas.bonusLevel + 1);
                }
            } else {
                keepC = 13 + GameCanvas.menuAnim;
                keepD = 13 + GameCanvas.bonusLevel;
            }
        } else {
            keepC = 13 + GameCanvas.menuGapX;
            keepD = 13 + GameCanvas.menuGapY;
        }
        for (int i = 0; i < GameCanvas.sprites.length; i++) {
            if (i != 1 && i != 2 && i != 3 && i != 4 && i != 7 && i != keepC && i != keepD && i != keep3 && GameCanvas.sprites[i] != null) {
                GameCanvas.sprites[i].release();
                GameCanvas.sprites[i] = null;
            }
        }
        GameCanvas.collectGarbage();
    }
static  void handleIntroScreen(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(2);
            GameHelper.applyPalette();
            GameCanvas.runObjects( true);
            GameCanvas.playTrackAsync( 9);
            GameCanvas.eventType = 10;
            GameCanvas.introDone = true;
        }
        if ((GameCanvas.keyEvents & 0x4020) != 0) {
            GameHelper.startScene( 50);
        }
    }
static  void drawTimerScreen(){
        GameLoop.drawBackground();
        GameCanvas.reloadObjects();
        if (GameCanvas.lastTick % 1000L > 500L) {
            GameHelper.scrollTo(1, 25);
        }
        GameHelper.scrollTo(3, 174);
    }
static  void drawBattleTurn(){
        if (!GameCanvas.firstRun) {
            return;
        }
        GameLoop.drawBackground();
        GameCanvas.reloadObjects();
        GameHelper.drawList();
        if (Platform.isSupported()) {
            int slot1 = 0;
            int slot2 = 0;
            int slot3 = 0;
            int slot4 = 0;
            int slot5 = 0;
            int slot6 = 0;
            int visible = GameCanvas.countdown < 0 ? GameCanvas.levelData.length : GameCanvas.countdown;
            int x = GameCanvas.cameraMode;
            for (int k = 0; k < GameCanvas.levelData.length - GameCanvas.comboCount && x < GameCanvas.cameraMode + visible; k++) {
                int idx = GameCanvas.comboCount + k;
                if ((GameCanvas.buffer[idx] & 1) != 0) {
                    continue;
                }
                GameCanvas.resetAndCopy(GameCanvas.levelData[idx]);
                if ((GameCanvas.buffer[idx] & 2) != 0) {
                    GameLoop.appendText(" ");
                    GameCanvas.appendFromIn(GameCanvas.buffer[idx] >> 16);
                }
                if ((GameCanvas.buffer[idx] & 8) != 0) {
                    if (idx == GameCanvas.delay) {
                        int px = GameHelper.getSpriteX( x);
                        int py = GameHelper.getSpriteY( x);
                        short w = GameCanvas.tileMap[x][3];
                        short h = GameCanvas.tileMap[x][4];
                        int sw = GameCanvas.sprites[4].getSpriteX(8);
                        int sh = GameCanvas.sprites[4].getSpriteY(8);
                        int cell = GameCanvas.tileMap[x][7];
                        int textWidth = GameHelper.measureString(GameCanvas.actors[cell], GameCanvas.levelData[idx]);
                        if (GameCanvas.loadState[0] == 0) {
                            if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                GameHelper.drawBytes(x, GameCanvas.statusPacket, GameCanvas.outLength, 1, 0);
                            } else {
                                GameCanvas.drawBytesAt(x, GameCanvas.statusPacket, GameCanvas.outLength, 1);
                            }
                        } else {
                            GameCanvas.drawBytesAt(x, GameCanvas.statusPacket, GameCanvas.outLength, 1);
                        }
                        if (GameCanvas.lastFrameTime % 1000L > 500L) {
                            if (GameCanvas.loadState[0] == 0 && GameCanvas.levelData[idx] != 8) {
                                px = px + 1;
                                int ty = py + (h - sh >> 1);
                                if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.bufGraphics2, 8, px + textWidth, ty, 0);
                                } else {
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.bufGraphics2, 8, px + (w >> 1) + (textWidth >> 1), ty, 0);
                                }
                            }
                        }
                    } else {
                        int px = GameHelper.getSpriteX( x);
                        int py = GameHelper.getSpriteY( x);
                        short w = GameCanvas.tileMap[x][3];
                        short h = GameCanvas.tileMap[x][4];
                        int sw = GameCanvas.sprites[4].getSpriteX(8);
                        int sh = GameCanvas.sprites[4].getSpriteY(8);
                        int cell = GameCanvas.tileMap[x][7];
                        int textWidth = GameHelper.measureString(GameCanvas.actors[cell], GameCanvas.levelData[idx]);
                        if (GameCanvas.loadState[0] == 0) {
                            if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                GameHelper.drawBytes(x, GameCanvas.statusPacket, GameCanvas.outLength, 2, 0);
                            } else {
                                GameCanvas.drawBytesAt(x, GameCanvas.statusPacket, GameCanvas.outLength, 2);
                            }
                        } else {
                            GameCanvas.drawBytesAt(x, GameCanvas.statusPacket, GameCanvas.outLength, 2);
                        }
                        if (GameCanvas.lastFrameTime % 1000L > 500L) {
                            if (GameCanvas.loadState[0] == 0 && GameCanvas.levelData[idx] != 8) {
                                px = px + 1;
                                int ty = py + (h - sh >> 1);
                                if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.bufGraphics2, 8, px + textWidth, ty, 0);
                                } else {
                                    GameCanvas.sprites[4].drawFrame(GameCanvas.bufGraphics2, 8, px + (w >> 1) + (textWidth >> 1), ty, 0);
                                }
                            }
                        }
                    }
                }
                x = x + 1;
            }
        }
        GameHelper.setWindow(-1, 12);
        GameCanvas.firstRun = false;
    }
static  void handleGridInput(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(20);
            GameHelper.applyPalette();
            if (GameCanvas.aiLevel == 0 || GameCanvas.aiLevel == 1) {
                GameCanvas.tileMap[2][3] = (short) (13 + GameCanvas.menuGapX);
                GameCanvas.tileMap[3][3] = (short) (13 + GameCanvas.menuGapY);
            } else if (GameCanvas.aiLevel == 3) {
                GameCanvas.tileMap[2][3] = (short) (13 + GameCanvas.menuAnim);
                GameCanvas.tileMap[3][3] = (short) (13 + GameHelper.getByteAt( GameCanvas.bonusLevel));
            } else if (GameCanvas.aiLevel == 2) {
                GameCanvas.tileMap[2][3] = (short) (13 + GameCanvas.menuAnim);
                GameCanvas.tileMap[3][3] = (short) (13 + GameCanvas.bonusLevel);
            }
            GameCanvas.runObjects( true);
            GameCanvas.eventType = 10;
        }
        if ((GameCanvas.keyEvents & 0x4020) != 0) {
						GameLoop.openMainMenu();
        }
    }
static  void drawGridPanel(){
        GameLoop.drawBackground();
        GameCanvas.reloadObjects();
        GameCanvas.actors[0].setPalette(0);

        String text1 = null;
        String text2 = null;
        if (GameCanvas.aiLevel == 0 || GameCanvas.aiLevel == 1) {
            text1 = GameHelper.getString(349 + GameCanvas.menuGapX);
            text2 = GameHelper.getString(349 + GameCanvas.menuGapY);
        } else if (GameCanvas.aiLevel == 3) {
            text1 = GameHelper.getString(349 + GameCanvas.menuAnim);
            text2 = GameHelper.getString(349 + GameHelper.getByteAt( GameCanvas.bonusLevel));
        } else if (GameCanvas.aiLevel == 2) {
            text1 = GameHelper.getString(349 + GameCanvas.menuAnim);
            text2 = GameHelper.getString(349 + GameCanvas.bonusLevel);
        }

        GameLoop.drawTextBlock(GameCanvas.bufGraphics2, GameCanvas.actors, null, text1, 0, 32, 120, 33);
        GameLoop.drawTextBlock(GameCanvas.bufGraphics2, GameCanvas.actors, null, text2, 0, 95, 120, 33);
        if (GameCanvas.lastTick % 1000L > 500L) {
            GameHelper.scrollTo(12, 25);
        }
    }
static  void handleDialogChoice(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.firstRun = true;
            if (GameCanvas.isLoading && GameCanvas.currentScreen == 70 && GameCanvas.audioDisabled) {
                GameCanvas.audioDisabled = false;
            }
            GameCanvas.setCurrentLevel(6);
            GameCanvas.resetObjects( !GameCanvas.isLoading);
            GameHelper.resetClearFlags();
            GameCanvas.setSlotValues(GameCanvas.bonusIds, 3, 4);
            GameHelper.setWindowFromList(691, 1);
            GameHelper.setWindowFromList(5, 2 | (GameCanvas.menuWrap ? 42 : 43) << 16);
            GameHelper.setWindowFromList(6, 2 | (GameCanvas.skipAllowed ? 42 : 43) << 16);
            if (GameCanvas.isLoading) {
                GameHelper.setWindowFromList(32, 1);
                GameHelper.setWindowFromList(36, 1);
            } else {
                GameCanvas.runObjects( true);
            }
            if (!GameCanvas.canContinue()) {
                GameHelper.setWindowFromList(36, 1);
            }
            if (GameCanvas.aiLevel == 5) {
                GameHelper.setWindowFromList(5, 1);
            }
            GameCanvas.eventType = 10;
        }
        int key = GameCanvas.pollInput();
        if (key == 4) {
            GameHelper.startScene( 71);
        } else if (key == 5) {
            GameCanvas.menuWrap = !GameCanvas.menuWrap;
            GameHelper.setWindowFromList(5, 2 | (GameCanvas.menuWrap ? 42 : 43) << 16);
            GameLoop.saveSettings();
        } else if (key == 6) {
            GameCanvas.skipAllowed = !GameCanvas.skipAllowed;
            GameHelper.setWindowFromList(6, 2 | (GameCanvas.skipAllowed ? 42 : 43) << 16);
            GameLoop.saveSettings();
        } else if (key == 32) {
            GameHelper.startScene( 290);
        } else if (key == 36) {
            GameCanvas.startBattle(36, 0, GameCanvas.currentScreen, 1, 6, 16);
        } else if (key < 0) {
            if (GameCanvas.isLoading) {
                GameCanvas.switchState( 300);
                GameCanvas.shakeTimer = GameCanvas.shakeTimer + 1;
            } else {
                GameLoop.saveSettings();
                GameHelper.startScene( 50);
            }
        }
    }
static  void handleGoldScreen(){
        if (GameCanvas.firstRun) {
            GameLoop.drawBackground();
            GameCanvas.drawSceneFrame(30);
            GameCanvas.reloadObjects();
            GameHelper.drawList();
            GameHelper.setWindow(11, 12);
            GameCanvas.firstRun = false;
        }
    }
private static  void drawFrameWith(int textId, int arg, int returnScreen, int style, int layout){
        GameCanvas.startBattle(textId, arg, returnScreen, style, layout, -1);
    }
static  void handleCounterScreen(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.difficulty3 == 1) {
                GameCanvas.setCurrentLevel( 52);
                GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
                GameLoop.beginLoading();
            }
            GameCanvas.setCurrentLevel( 4);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 10, false);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 11, false);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 12, false);
            GameCanvas.runObjects( true);
            GameHelper.resetClearFlags();
            GameHelper.sortBy(GameCanvas.item, 6);
            if (GameCanvas.scrollX == 3 || GameCanvas.scrollX == 0 || GameCanvas.scrollX == 2 || GameCanvas.scrollX == 5) {
                GameCanvas.delay = 1;
            }
            GameCanvas.eventType = 10;
        }
        if (GameCanvas.confirmDefaultNo) {
            if (GameCanvas.scrollX != 11) {
                GameCanvas.delay = 1;
            }
            GameCanvas.confirmDefaultNo = false;
        }
        int key = GameCanvas.pollInput();
        if (key == 15) {
            GameCanvas.textVisible = false;
            if (GameCanvas.difficulty3 == 1 && !GameCanvas.isLoading) {
                GameCanvas.setCurrentLevel( 52);
                GameCanvas.runObjects( true);
            }
            if (GameCanvas.scrollX == 13) {
                GameCanvas.credits -= GameCanvas.levelTimer;
                if (GameCanvas.cameraY == 230) {
                    GameCanvas.releasedFlags[GameCanvas.waveIndex + 1] = true;
                } else {
                    GameCanvas.slotItems[GameCanvas.menuColumns][GameCanvas.purchasedDrill] = 1;
                }
                GameLoop.saveSettings();
                GameLoop.saveCareer();
                GameHelper.startScene(GameCanvas.cameraY);
                return;
            }
            if (GameCanvas.scrollX == 0) {
                if (GameCanvas.aiLevel == 5) {
                    GameCanvas.gameOver2 = true;
                    GameLoop.saveSettings();
                }
                GameHelper.startScene(-1);
                return;
            }
            if (GameCanvas.scrollX == 1) {
                GameLoop.resetSettings();
                GameLoop.resetCareer();
                GameHelper.startScene( 70);
                return;
            }
            if (GameCanvas.scrollX == 4) {
                GameLoop.resetCareer();
                return;
            }
            if (GameCanvas.scrollX == 2) {
                if (GameCanvas.aiLevel == 5) {
                    GameCanvas.gameOver2 = true;
                    GameLoop.saveSettings();
                }
                GameCanvas.bonusLives = 0;
                GameCanvas.isLoading = false;
                if (GameCanvas.aiLevel == 3) {
                    GameCanvas.completed -= GameCanvas.lastScore;
                    GameCanvas.lastScore = 0;
                    GameLoop.saveCareer();
                }
                GameHelper.startScene(20);
                return;
            }
            if (GameCanvas.scrollX == 3) {
                GameCanvas.resetRound();
                GameCanvas.finished = false;
                GameCanvas.confirmed = false;
                GameLoop.playQueuedSound();
                GameCanvas.switchState( 500);
                GameCanvas.bonusLives = 0;
                if (GameCanvas.aiLevel == 3) {
                    GameCanvas.completed -= GameCanvas.lastScore;
                    GameCanvas.lastScore = 0;
                    GameCanvas.bonusAmount = 0;
                    GameLoop.saveCareer();
                }
                return;
            }
            if (GameCanvas.scrollX == 5) {
                applyLevelReward();
                GameHelper.startScene( 330);
                return;
            }
            if (GameCanvas.scrollX == 7) {
                markLevelCleared();
                GameHelper.startScene(GameCanvas.cameraY);
                return;
            }
            if (GameCanvas.scrollX == 6) {
                GameLoop.startTutorial( 0);
                return;
            }
            if (GameCanvas.scrollX == 8) {
                GameLoop.startDemo();
                return;
            }
            if (GameCanvas.scrollX == 9) {
                GameCanvas.autoPlay2 = true;
                GameCanvas.cameraDirty = false;
                popScreen();
                return;
            }
            if (GameCanvas.scrollX == 10) {
                GameCanvas.animating = false;
                popScreen();
                return;
            }
            if (GameCanvas.scrollX == 11) {
                GameCanvas.skipAllowed = true;
                GameLoop.saveSettings();
                GameCanvas.switchState( 560);
                return;
            }
            if (GameCanvas.scrollX == 14) {
                GameHelper.startScene( 80);
                return;
            }
        } 
        else if (key == 16) {
            if (GameCanvas.difficulty3 == 1 && !GameCanvas.isLoading) {
                GameCanvas.setCurrentLevel( 52);
                GameCanvas.runObjects( true);
            }
            if (GameCanvas.scrollX == 9) {
                GameCanvas.autoPlay2 = false;
                GameCanvas.cameraDirty = false;
                popScreen();
                return;
            }
            if (GameCanvas.scrollX == 10) {
                GameCanvas.animating = false;
                GameCanvas.resetCursor();
                popScreen();
                return;
            }
            if (GameCanvas.scrollX == 8) {
                GameCanvas.switchState( 320);
                return;
            }
            if (GameCanvas.difficulty3 == 1) {
                GameCanvas.switchState( GameCanvas.cameraY);
                return;
            }
            if (GameCanvas.scrollX == 14) {
                GameCanvas.bracketPaused = true;
                GameHelper.startScene( 200);
                return;
            }
            GameHelper.startScene( GameCanvas.cameraY);
        }
    }
static  void drawConfirmScreen(){
        boolean showPages = false;
        int pagedText = -1;
        if (GameCanvas.lastScore > 0 && (GameCanvas.scrollX == 3 || GameCanvas.scrollX == 2 || GameCanvas.scrollX == 0)) {
            showPages = true;
            pagedText = 689;
        } else if (GameCanvas.scrollX == 5) {
            showPages = true;
        } else if (GameCanvas.scrollX == 1) {
            showPages = true;
            pagedText = 673;
        } else if (GameCanvas.scrollX == 11) {
            showPages = true;
            pagedText = 660;
        } else if (GameCanvas.scrollX == 14) {
            showPages = true;
            pagedText = 664;
        } else if ((GameCanvas.scrollX == 0 || GameCanvas.scrollX == 2) && GameCanvas.aiLevel == 2) {
            showPages = true;
            pagedText = 664;
        }
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 10, showPages);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 11, showPages);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 12, showPages);
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(GameCanvas.checkForLoneTarget);
        GameCanvas.reloadObjects();
        if (GameCanvas.scrollX == 5) {
            GameCanvas.resetAndCopy(81);
            GameCanvas.appendFromIn(GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][4]);
            GameCanvas.appendFromIn(438);
            if (GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][0] == 0) {
                GameCanvas.appendFromIn(431);
            } else {
                GameCanvas.appendFromIn(636);
            }
            byte[] text = GameHelper.copyBuffer();
            GameLoop.setTextParam(0, GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][1]);
            GameCanvas.drawBytesDefault(14, text);
        }
        GameHelper.scrollTo(5, GameCanvas.cameraX);
        if (pagedText != -1) {
            GameCanvas.pageCount = GameCanvas.layoutObject(14, pagedText, -1);
            GameCanvas.animating2 = GameCanvas.frameIndex < GameCanvas.pageCount - 1;
            if (GameCanvas.animating2) {
                if (GameCanvas.blinkTimer > 60) {
                    GameCanvas.blinkTimer = 0;
                }
                GameCanvas.blinkTimer++;
                GameHelper.drawAt(14, pagedText, GameCanvas.blinkTimer > 30 ? 1 : 0);
            } else {
                GameCanvas.blinkTimer = 0;
                GameHelper.scrollTo(14, pagedText);
            }
        }
        GameHelper.drawList();
        GameCanvas.sprites[2].drawFrame(GameCanvas.bufGraphics2, 12, GameHelper.getSpriteX(6 + GameCanvas.delay) - 0, GameHelper.getSpriteY(6 + GameCanvas.delay), 0);
        GameHelper.setWindow(-1, 12);
        GameCanvas.firstRun = false;
    }
static  void handleModeSelect(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.lastStepId != 120 && GameCanvas.lastStepId != 240) {
                GameCanvas.returnToHelp = false;
            } else {
                GameCanvas.returnToHelp = true;
            }
            if (GameCanvas.isLoading) {
                GameCanvas.setCurrentLevel(52);
                GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
                GameLoop.beginLoading();
            }
            GameCanvas.setCurrentLevel(5);
            GameHelper.applyPalette();
            if (GameCanvas.aiLevel == 3) {
                GameCanvas.bonusLevel = GameHelper.nextIndex(GameCanvas.waveIndex);
                GameCanvas.setSlotValues(GameCanvas.animationFrames[GameCanvas.waveIndex], 5, 3);
            } else {
                GameCanvas.setSlotValues(GameCanvas.gridY, 5, 3);
            }
            setModeRowsVisible();
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        GameCanvas.lastKeyPressed = -1;
        int key = GameCanvas.pollInput();
        if (key < 0) {
            if (GameCanvas.returnToHelp) {
                GameHelper.startScene(120);
                return;
            }
            if (GameCanvas.aiLevel == 3) {
                GameHelper.startScene(230);
                return;
            }
            if (GameCanvas.aiLevel == 2) {
                GameHelper.startScene(110);
                return;
            }
            GameHelper.startScene(50);
            return;
        }
        if (key > 0) {
            GameCanvas.lastKeyPressed = GameCanvas.delay;
            if (!GameCanvas.returnToHelp) {
                GameCanvas.selectedMode = key;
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
                if (GameCanvas.aiLevel == 0) {
                    if (GameCanvas.autoFire) {
                        GameCanvas.menuGapX = GameCanvas.menuAnim;
                    } else {
                        GameCanvas.menuGapX = GameCanvas.randomSlot(-1);
                    }
                    GameCanvas.menuGapY = GameCanvas.randomSlot(GameCanvas.menuGapX);
                    GameCanvas.audioId = GameHelper.getKeyCode(GameCanvas.menuGapY);
                    GameLoop.openMainMenu();
                    return;
                }
                if (GameCanvas.aiLevel == 3 && GameCanvas.selectedMode < 41) {
                    GameHelper.startScene(210);
                    return;
                }
                if (GameCanvas.aiLevel != 2 && GameCanvas.selectedMode < 41) {
                    GameHelper.startScene(90);
                    return;
                }
                GameCanvas.tournamentRound = -1;
                GameCanvas.tournamentStart = 0;
                GameHelper.startScene(200);
                return;
            }
            GameCanvas.helpTopic = key;
            GameHelper.startScene(240);
            return;
        }
        GameCanvas.setObjectField4(13, (GameCanvas.levelData[GameCanvas.delay] - 37) % 4);
    }
private static  void setModeRowsVisible(){
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 9, !GameCanvas.isLoading);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 10, !GameCanvas.isLoading);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 11, !GameCanvas.isLoading);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 13, !GameCanvas.isLoading);
    }
static  void drawModeSelect(){
        if (GameCanvas.firstRun) {
            GameLoop.drawBackground();
            GameCanvas.drawSceneFrame(47);
            GameCanvas.reloadObjects();
            GameHelper.drawList();
            if (GameCanvas.aiLevel == 3 && GameCanvas.lastStepId != 120 && GameCanvas.lastStepId != 240) {
                for (int row = 0; row < GameCanvas.levelData.length - GameCanvas.comboCount && row < GameCanvas.countdown; row++) {
                    if (GameCanvas.filled[GameCanvas.waveIndex * 3 + GameCanvas.comboCount + row]) {
                        GameCanvas.sprites[2].drawFrame(GameCanvas.bufGraphics2, 13, GameHelper.getSpriteX(5 + row) + 94, GameHelper.getSpriteY(5 + row) + 0, 0);
                    }
                }
            }
            GameCanvas.actors[0].setPalette(0);
            GameHelper.setWindow(11, 12);
            GameCanvas.firstRun = false;
        }
    }
static  void handleVersusSelect(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(18);
            GameCanvas.eventType = 20;
            setArrowsVisible(true, true);
            setArrowsVisible(false, false);
            if (!GameCanvas.autoFire) {
                GameCanvas.menuGapX = 0;
            } else {
                GameCanvas.menuGapX = GameCanvas.menuAnim;
            }
            showPlayerPortrait();
            GameCanvas.runObjects(true);
        }
        if (GameCanvas.eventType == 20) {
            handlePlayerPick();
        } else if (GameCanvas.eventType == 30) {
            handleOpponentPick();
        }
    }
private static  void setArrowsVisible(boolean playerArrows, boolean visible){
        int[] playerRows = {3, 4};
        int[] opponentRows = {5, 6};
        int[] rows = playerArrows ? playerRows : opponentRows;
        for (int i = 0; i < rows.length; i++) {
            GameCanvas.tileMap[rows[i]][6] = (short) (visible ? 1 : 0);
        }
    }
private static  void handlePlayerPick(){
        if ((GameCanvas.bonusCount & 0x14020) != 0) {
            GameCanvas.eventType = 30;
            GameCanvas.menuGapY = GameCanvas.prevValidSlot(GameCanvas.menuGapX);
            showOpponentPortrait();
            setArrowsVisible(true, false);
            setArrowsVisible(false, true);
            GameHelper.playClick();
            GameCanvas.playTrackAsync(5);
            return;
        }
        if ((GameCanvas.bonusCount & 0x2040) != 0) {
            GameCanvas.menuGapX = GameCanvas.nextValidSlot(GameCanvas.menuGapX);
            showPlayerPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x1010) != 0) {
            GameCanvas.menuGapX = GameCanvas.prevValidSlot(GameCanvas.menuGapX);
            showPlayerPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x8000) != 0) {
            GameHelper.startScene(80);
        }
    }
private static  void handleOpponentPick(){
        if ((GameCanvas.bonusCount & 0x14020) != 0) {
            GameCanvas.audioId = MathUtil.random(0, 5);
            GameHelper.startScene(210);
            GameCanvas.playTrackAsync(5);
            return;
        }
        if ((GameCanvas.bonusCount & 0x8000) != 0) {
            GameCanvas.eventType = 20;
            setArrowsVisible(true, true);
            setArrowsVisible(false, false);
            showPlayerPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x2040) != 0) {
            do {
                GameCanvas.menuGapY = GameCanvas.nextValidSlot(GameCanvas.menuGapY);
            } while (GameCanvas.menuGapY == GameCanvas.menuGapX);
            showOpponentPortrait();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x1010) != 0) {
            do {
                GameCanvas.menuGapY = GameCanvas.prevValidSlot(GameCanvas.menuGapY);
            } while (GameCanvas.menuGapY == GameCanvas.menuGapX);
            showOpponentPortrait();
            GameHelper.playClick();
        }
    }
private static  void showPlayerPortrait(){
        GameCanvas.tileMap[0][3] = (short) (13 + GameCanvas.menuGapX);
        GameCanvas.tileMap[1][6] = 0;
    }
private static  void showOpponentPortrait(){
        GameCanvas.tileMap[1][3] = (short) (13 + GameCanvas.menuGapY);
        GameCanvas.tileMap[1][6] = 1;
    }
static  void drawVersusSelect(){
        GameLoop.drawBackground();
        GameCanvas.bufGraphics2.setColor(0);
        Sprite.fillRect(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.drawSceneFrame(GameCanvas.aiLevel == 0 ? 3 : GameCanvas.eventType == 20 ? 1 : 2);
        GameCanvas.reloadObjects();
        GameHelper.scrollTo(7, 349 + GameCanvas.menuGapX);
        if (GameCanvas.eventType != 20) {
            GameHelper.scrollTo(8, 349 + GameCanvas.menuGapY);
        }
        GameHelper.setWindow(11, 12);
    }
static  void handleHeroSelect(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(19);
            GameCanvas.heroIndex = 0;
            GameCanvas.menuAnim = GameCanvas.bonusTable[GameCanvas.heroIndex];
            showHeroPortrait();
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        if ((GameCanvas.bonusCount & 0x14020) != 0 && GameCanvas.heroIndex <= 2) {
            GameCanvas.playTrackAsync(5);
            if (GameCanvas.menuAnim == 9) {
                GameCanvas.claimed[0] = true;
            } else if (GameCanvas.menuAnim != 0) {
                if (GameCanvas.menuAnim == 5) {
                    GameCanvas.claimed[0] = true;
                    GameCanvas.claimed[9] = true;
                } else if (GameCanvas.columnFlags[GameCanvas.menuAnim]) {
                    GameCanvas.claimed[0] = true;
                } else {
                    GameCanvas.claimed[9] = true;
                }
            } else {
                GameCanvas.claimed[9] = true;
            }
            GameLoop.saveCareer();
            GameHelper.startScene(114);
        } else if ((GameCanvas.bonusCount & 0x2040) != 0) {
            GameCanvas.heroIndex++;
            if (GameCanvas.heroIndex >= GameCanvas.bonusTable.length) {
                GameCanvas.heroIndex = 0;
            }
            GameCanvas.menuAnim = GameCanvas.bonusTable[GameCanvas.heroIndex];
            showHeroPortrait();
            GameHelper.playClick();
        } else if ((GameCanvas.bonusCount & 0x1010) != 0) {
            GameCanvas.heroIndex--;
            if (GameCanvas.heroIndex < 0) {
                GameCanvas.heroIndex = GameCanvas.bonusTable.length - 1;
            }
            GameCanvas.menuAnim = GameCanvas.bonusTable[GameCanvas.heroIndex];
            showHeroPortrait();
            GameHelper.playClick();
        } else if ((GameCanvas.bonusCount & 0x8000) != 0) {
            GameHelper.startScene(50);
        }
        if (GameCanvas.heroIndex == 0) {
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 2, true);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 4, true);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 3, false);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 5, false);
            return;
        }
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 2, false);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 4, false);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 3, true);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 5, true);
    }
private static  void showHeroPortrait(){
        GameCanvas.tileMap[0][3] = 18;
    }
static  void drawHeroSelect(){
        if (GameCanvas.heroIndex > 2) {
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 0, false);
        } else {
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 0, true);
        }
        GameLoop.drawBackground();
        GameCanvas.bufGraphics2.setColor(0);
        Sprite.fillRect(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.drawSceneFrame(3);
        GameCanvas.reloadObjects();
        GameHelper.scrollTo(7, 354);
        GameHelper.scrollTo(6, 349);
        GameHelper.setWindow(11, GameCanvas.heroIndex <= 2 ? 12 : -1);
    }
static  void handleBootLoading(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.stage = 0;
            GameCanvas.stageLimit = 10;
            GameCanvas.frameNo++;
            GameCanvas.eventType = 10;
        }
        switch (GameCanvas.stage) {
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
                    GameHelper.loadResourceFile("/mlogo");
                    for (int i = 51; i < 61; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 51));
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
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 25));
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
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
                    (sprite = GameCanvas.sprites[34]).load(GameCanvas.statusData, GameHelper.getPageStart(0));
                    GameCanvas.collectGarbage();
                    break;
                }
            case 9:
                {
                    int index = 0;
                    GameCanvas.sprites[34].prepareFrame(0, 0, -1, -1);
                    GameCanvas.sprites[34].finishLoading();
                    break;
                }
            default:
                break;
        }
        GameCanvas.stage++;
        if (GameCanvas.stage >= GameCanvas.stageLimit) {
            GameHelper.startScene(GameCanvas.autoFire ? 110 : 160);
        }
    }
static  void drawBootLoading(){
        GameLoop.drawLoading();
    }
static  void tickBootLoading(){
        GameCanvas.runSceneStep();
    }
static  void handleMenuLoading(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.stage = 0;
            GameCanvas.stageLimit = 30;
            GameCanvas.frameNo++;
            GameCanvas.eventType = 10;
        }
        switch (GameCanvas.stage) {
            case 0:
                {
                    GameCanvas.stopTrack();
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
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 25));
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
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 51));
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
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
            case 6:
                for (int i = 4; i < 6; i++) {
                    if (i != 5) {
                        GameCanvas.sprites[4] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[4]).load(GameCanvas.statusData, GameHelper.getPageStart(4));
                        for (int frame = 0; frame < sprite.paletteCount; frame++) {
                            sprite.prepareFrame(frame, 0, -1, -1);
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
                        (sprite = GameCanvas.sprites[6]).load(GameCanvas.statusData, GameHelper.getPageStart(6));
                        for (int frame = 0; frame < sprite.paletteCount; frame++) {
                            sprite.prepareFrame(frame, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            case 8:
                for (int i = 8; i < 10; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i));
                    if (i != 9) {
                        for (int frame = 0; frame < sprite.paletteCount; frame++) {
                            sprite.prepareFrame(frame, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            case 9:
                for (int i = 10; i < 13; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i));
                }
                GameCanvas.collectGarbage();
                break;
            case 10:
                {
                    GameHelper.loadResourceFile("/chr1");
                    for (int i = 13; i < 15; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 13));
                    }
                    break;
                }
            case 11:
                for (int i = 15; i < 17; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 13));
                }
                GameCanvas.collectGarbage();
                break;
            case 12:
                {
                    GameHelper.loadResourceFile("/chr2");
                    for (int i = 17; i < 19; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 17));
                    }
                    break;
                }
            case 13:
                for (int i = 19; i < 21; i++) {
                    GameCanvas.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 17));
                }
                GameCanvas.collectGarbage();
                break;
            case 14:
                {
                    GameHelper.loadResourceFile("/chr3");
                    for (int i = 21; i < 23; i++) {
                        GameCanvas.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 21));
                    }
                    break;
                }
            case 15:
                for (int i = 23; i < 25; i++) {
                    if (i != 23) {
                        GameCanvas.sprites[24] = new Sprite();
                        Sprite sprite;
                        (sprite = GameCanvas.sprites[24]).load(GameCanvas.statusData, GameHelper.getPageStart(3));
                    }
                }
                GameCanvas.collectGarbage();
                break;
            case 21:
                {
                    int index = 0;
                    GameHelper.loadResourceFile("/pub_2");
                    GameCanvas.sprites[34] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[34]).load(GameCanvas.statusData, GameHelper.getPageStart(0));
                    GameCanvas.collectGarbage();
                }
                // falls through to prepare the loaded sprite
            case 22:
                GameCanvas.sprites[34].prepareFrame(0, 0, -1, -1);
                GameCanvas.sprites[34].finishLoading();
                break;
            case 30:
                GameCanvas.gameOver = false;
                break;
            default:
                break;
        }
        GameCanvas.stage++;
        if (GameCanvas.stage >= GameCanvas.stageLimit) {
            GameCanvas.firstRun = true;
            GameCanvas.gameOver = false;
            if (GameCanvas.lastState >= 0) {
                GameHelper.startScene(GameCanvas.lastState);
                GameCanvas.lastState = -1;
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
static  void handleMainMenu(){
        GameCanvas.setCurrentLevel(21);
        if (GameCanvas.eventType == 0) {
            GameCanvas.menuHoldTime = 0;
            GameCanvas.menuTarget = GameCanvas.tileMap[2 + GameCanvas.musicTrack][1];
            GameCanvas.hubScroll = GameCanvas.menuTarget << 8;
            GameCanvas.backgroundScroll = 0;
            GameCanvas.runObjects(true);
            GameCanvas.setCurrentLevel(21);
            GameCanvas.eventType = 10;
        }
        if ((GameCanvas.bonusCount & 0x14020) != 0 && GameCanvas.menuHoldTime > 0) {
            GameCanvas.playTrackAsync(5);
            switch (GameCanvas.animFramesA[GameCanvas.musicTrack]) {
                case 34:
                    {
                        GameHelper.startScene(260);
                        return;
                    }
                case 59:
                    {
                        GameCanvas.aiLevel = 2;
                        GameHelper.startScene(80);
                        return;
                    }
                case 60:
                    {
                        GameCanvas.aiLevel = 3;
                        GameHelper.startScene(230);
                        return;
                    }
                case 61:
                    {
                        GameCanvas.aiLevel = 4;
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
        if ((GameCanvas.bonusCount & 0x8000) != 0) {
            GameHelper.startScene(116);
            return;
        }
        if ((GameCanvas.bonusCount & 0x2040) != 0 && GameCanvas.musicTrack < 4) {
            GameCanvas.musicTrack++;
            GameCanvas.menuHoldTime = 0;
            GameHelper.playClick();
        } else if ((GameCanvas.bonusCount & 0x1010) != 0 && GameCanvas.musicTrack > 0) {
            GameCanvas.musicTrack--;
            GameCanvas.menuHoldTime = 0;
            GameHelper.playClick();
        }
        GameCanvas.menuTarget = GameCanvas.tileMap[2 + GameCanvas.musicTrack][1];
        scrollMainMenu();
        GameCanvas.setCurrentLevel(23);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 4, GameCanvas.musicTrack > 0);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 5, GameCanvas.musicTrack < 4);
        boolean settled = MathUtil.abs(GameCanvas.menuVelocity) < 500;
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 0, settled);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 1, settled);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 2, settled);
    }
private static  void scrollMainMenu(){
        if (GameCanvas.hubScroll >> 8 == GameCanvas.menuTarget) {
            GameCanvas.menuVelocity = 0;
        } else {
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
        GameCanvas.menuHoldTime += GameCanvas.frameDelta;
    }
private static  void drawMenuLayer(int offset, int left, int right, boolean wrap){
        GameCanvas.renderMatching(offset, left, right, wrap, null);
    }
private static  void drawMainMenuItems(){
        GameCanvas.setCurrentLevel(22);
        for (int i = 0; i < 5; i++) {
            if (i == 0 + GameCanvas.musicTrack) {
                GameCanvas.tileMap[i][4] = (short) (GameCanvas.tileMap[i][4] / 2 * 2 + 1);
            } else {
                GameCanvas.tileMap[i][4] = (short) (GameCanvas.tileMap[i][4] / 2 * 2);
            }
        }
        Sprite.setClip(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, 210);
        drawMenuLayer(GameCanvas.hubScroll >> 8, GameCanvas.hubScroll >> 8, (GameCanvas.hubScroll >> 8) + GameCanvas.panelWidth, false);
        Sprite.setClip(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
    }
static  void drawMainMenu(){
        GameCanvas.drawScroll(GameCanvas.backgroundScroll >> 8);
        drawMainMenuItems();
        GameCanvas.drawSceneFrame(GameCanvas.animFramesA[GameCanvas.musicTrack]);
        GameCanvas.setCurrentLevel(23);
        GameCanvas.reloadObjects();
        if (MathUtil.abs(GameCanvas.menuVelocity) < 500) {
            GameHelper.scrollTo(3, 64 + GameCanvas.musicTrack);
        }
        GameHelper.setWindow(11, GameCanvas.menuHoldTime > 0 ? 12 : -1);
    }
static  void drawSplash(){
        if (GameCanvas.sprites[0] != null) {
            GameCanvas.sprites[0].drawFrame(GameCanvas.graphics, 0, 0, 0, 0);
            return;
        }
        if (GameCanvas.sprites[29] != null) {
            GameCanvas.sprites[29].drawFrame(GameCanvas.graphics, 0, 0, 0, 0);
            return;
        }
        GameCanvas.graphics.setClip(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
    }
static  void handleStageSelect(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.fillRect(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
            GameCanvas.setCurrentLevel(25);
            GameCanvas.gameOver = false;
            GameCanvas.runObjects(true);
            if (GameCanvas.lastStepId != 80 && GameCanvas.aiLevel == 3) {
                if (GameCanvas.lastStepId != 220) {
                    GameCanvas.waveIndex = GameHelper.countPressedKeys() - 2 - 1;
                }
                if (GameCanvas.waveIndex >= 7) {
                    GameCanvas.waveIndex = 6;
                }
            }
            showStageInfo();
            GameCanvas.showLockInfo = false;
            GameCanvas.eventType = 10;
        }
        if ((GameCanvas.bonusCount & 0x2040) != 0 && !GameCanvas.showLockInfo) {
            GameCanvas.waveIndex = (GameCanvas.waveIndex + 1) % 7;
            showStageInfo();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x1010) != 0 && !GameCanvas.showLockInfo) {
            if (GameCanvas.waveIndex == 0) {
                GameCanvas.waveIndex = 6;
            } else {
                GameCanvas.waveIndex--;
            }
            showStageInfo();
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x14020) != 0) {
            if (!GameCanvas.showLockInfo) {
                if (GameCanvas.waveIndex < GameHelper.countPressedKeys() - 2) {
                    GameHelper.startScene(80);
                }
            } else {
                GameCanvas.showLockInfo = false;
            }
            GameCanvas.playTrackAsync(5);
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x8000) != 0) {
            GameHelper.startScene(110);
            return;
        }
    }
private static  void showStageInfo(){
        GameCanvas.bonusLevel = GameHelper.nextIndex(GameCanvas.waveIndex);
        GameCanvas.audioId = GameCanvas.waveIndex;
        GameCanvas.setCurrentLevel(25);
        if (GameCanvas.waveIndex - (GameHelper.countPressedKeys() - 2) >= 0) {
            GameCanvas.tileMap[1][6] = 0;
        } else {
            GameCanvas.tileMap[1][6] = 1;
            GameCanvas.tileMap[1][3] = (short) (51 + GameCanvas.audioId);
        }
        GameCanvas.setCurrentLevel(26);
        if (GameCanvas.releasedFlags[GameHelper.nextIndex(GameCanvas.waveIndex)]) {
            GameCanvas.tileMap[2][6] = 1;
            GameCanvas.tileMap[2][3] = (short) (13 + GameHelper.getByteAt(GameCanvas.bonusLevel));
            return;
        }
        GameCanvas.tileMap[2][6] = 0;
    }
static  void drawStageSelect(){
        GameLoop.drawBackground();
        GameCanvas.setCurrentLevel(25);
        GameCanvas.reloadObjects();
        Sprite.setClip(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
        GameCanvas.drawSceneFrame(60);
        GameCanvas.setCurrentLevel(26);
        GameCanvas.reloadObjects();
        int lockedOffset;
        if ((lockedOffset = GameCanvas.waveIndex - (GameHelper.countPressedKeys() - 2)) < 0) {
            GameHelper.scrollTo(5, 361 + GameCanvas.waveIndex);
        } else if (GameCanvas.premiumEnabled && lockedOffset == 0) {
            GameLoop.setTextParam(0, GameCanvas.enemyTable[GameCanvas.waveIndex]);
            GameHelper.scrollTo(5, 415);
        } else {
            GameHelper.scrollTo(5, 124);
        }
        if (lockedOffset >= 0) {
            GameCanvas.resetAndCopy(684);
            GameCanvas.appendFromIn(361 + GameCanvas.waveIndex - 1);
            GameCanvas.drawBytesDefault(6, GameHelper.copyBuffer());
        }
        if (GameCanvas.showLockInfo) {
            GameCanvas.setCurrentLevel(27);
            GameCanvas.reloadObjects();
            GameHelper.scrollTo(4, 125);
        }
        GameHelper.setWindow(11, lockedOffset < 0 ? 12 : GameCanvas.premiumEnabled && lockedOffset == 0 ? 685 : -1);
    }
static  void handleExtrasMenu(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.isLoading) {
                GameCanvas.setCurrentLevel(52);
                GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
                GameLoop.beginLoading();
                GameCanvas.resetClip(GameCanvas.graphics);
            }
            GameCanvas.resetObjects(!GameCanvas.isLoading);
            GameCanvas.setSlotValues(GameCanvas.colorTable, 5, 4);
            GameHelper.resetClearFlags();
            if (GameCanvas.isLoading) {
                GameHelper.setWindowFromList(52, 1);
            }
            GameCanvas.setCurrentLevel(8);
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        int key;
        if ((key = GameCanvas.pollInput()) < 0) {
            if (GameCanvas.isLoading) {
                GameCanvas.switchState(300);
                GameCanvas.shakeTimer++;
                return;
            }
            GameHelper.startScene(50);
            return;
        }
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
static  void drawExtrasMenu(){
        if (GameCanvas.firstRun) {
            GameLoop.drawBackground();
            GameCanvas.drawSceneFrame(51);
            GameCanvas.reloadObjects();
            GameHelper.drawList();
            GameCanvas.actors[0].setPalette(0);
            GameHelper.setWindow(11, 12);
            GameCanvas.firstRun = false;
        }
    }
static  void handleChallengeMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(9);
            GameHelper.sortBy(GameCanvas.animFramesB, 5);
            GameCanvas.delay = 0;
            GameCanvas.countdown = 4;
            GameHelper.applyPalette();
            showChallengeFlags();
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        int top = GameHelper.getOffset();
        int key = GameCanvas.pollInput();
        if (GameHelper.getOffset() != top) {
            GameHelper.applyPalette();
            showChallengeFlags();
        }
        if (key < 0) {
            GameHelper.startScene(120);
            return;
        }
        if (key > 0) {
            switch (key) {
                case 53:
                    GameCanvas.gridPhase = 0;
                    break;
                case 54:
                    GameCanvas.gridPhase = 1;
                    break;
                case 55:
                    GameCanvas.gridPhase = 2;
                    break;
                case 56:
                    GameCanvas.gridPhase = 3;
                    break;
                default:
                    break;
            }
            GameCanvas.tutorialRunning = false;
            GameCanvas.aiLevel = 5;
            GameCanvas.tutorialRunning = false;
            GameCanvas.menuAnim = GameCanvas.autoFire ? GameCanvas.menuAnim : GameCanvas.menuGapX;
            GameCanvas.bonusLevel = GameCanvas.columnFlags[GameCanvas.menuAnim] ? 0 : 9;
            GameHelper.startScene(370);
        }
    }
private static  void showChallengeFlags(){
        int top = GameHelper.getOffset();
        for (int i = 0; i < GameHelper.getCount(); i++) {
            if ((GameCanvas.completedTutorials & 1 << top + i) != 0) {
                GameCanvas.setObjectField4(9 + i, 1);
            } else {
                GameCanvas.setObjectField4(9 + i, 0);
            }
        }
    }
static  void drawChallengeMenu(){
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(52);
        GameCanvas.reloadObjects();
        GameHelper.drawList();
        GameHelper.setWindow(11, 12);
    }
static  void handleStory(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.storyPage = 0;
            GameCanvas.setCurrentLevel(17);
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        GameCanvas.storyPages = GameHelper.measureText(2, 83);
        boolean hasNext = GameCanvas.storyPage < GameCanvas.storyPages - 1;
        GameCanvas.tileMap[5][6] = (short) (GameCanvas.storyPage != 0 ? 1 : 0);
        GameCanvas.tileMap[4][6] = (short) (hasNext ? 1 : 0);
        if ((GameCanvas.bonusCount & 0x900) != 0) {
            if (hasNext) {
                GameCanvas.storyPage++;
                GameHelper.playClick();
                return;
            }
        } else if ((GameCanvas.bonusCount & 0x404) != 0) {
            if (GameCanvas.storyPage != 0) {
                GameCanvas.storyPage--;
                GameHelper.playClick();
                return;
            }
        } else {
            if ((GameCanvas.bonusCount & 0x8000) != 0) {
                GameCanvas.lastState = 150;
                GameHelper.startScene(116);
                GameCanvas.playTrackAsync(5);
                return;
            }
            if ((GameCanvas.bonusCount & 0x10000) != 0) {
                GameCanvas.autoFire = true;
                GameLoop.saveCareer();
                GameHelper.startScene(110);
                GameCanvas.playTrackAsync(5);
            }
        }
    }
static  void drawStory(){
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(28);
        GameCanvas.reloadObjects();
        GameHelper.drawAt(2, 83, GameCanvas.storyPage);
        if (GameCanvas.storyPage < GameCanvas.storyPages - 1) {
            GameHelper.setWindow(11, 13);
            return;
        }
        GameHelper.setWindow(11, 12);
    }
static  void handleTrainingMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(29);
            GameHelper.sortBy(GameCanvas.animFrames, 6);
            GameHelper.resetClearFlags();
            showTrainingCompletion();
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        int key;
        if ((key = GameCanvas.pollInput()) < 0) {
            GameHelper.startScene(110);
            return;
        }
        if (key > 0) {
            switch (key) {
                case 84:
                    GameCanvas.menuColumns = 0;
                    break;
                case 85:
                    GameCanvas.menuColumns = 1;
                    break;
                case 86:
                    GameCanvas.menuColumns = 2;
                    break;
                case 87:
                    GameCanvas.menuColumns = 3;
                    break;
                default:
                    break;
            }
            GameHelper.startScene(180);
        }
    }
private static  void showTrainingCompletion(){
        for (int set = 0; set < 4; set++) {
            int passed = 0;
            for (int drill = 0; drill < 8; drill++) {
                if ((GameCanvas.slotItems[set][drill] & 3) == 2) {
                    passed++;
                }
                if (drill == 7) {
                    GameCanvas.setObjectField5(10 + set, (short) (passed == 8 ? 1 : 0));
                }
            }
        }
    }
static  void drawTrainingMenu(){
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(88);
        GameCanvas.reloadObjects();
        GameHelper.drawList();
        GameHelper.setWindow(11, 12);
    }
static  void handleDrillMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.aiLevel = 4;
            GameCanvas.finished = false;
            GameCanvas.setCurrentLevel(30);
            int[] drills;
            GameCanvas.setSlotValues(drills = GameCanvas.menuColumns == 0 ? GameCanvas.animDelays : GameCanvas.menuColumns == 1 ? GameCanvas.animFramesE : GameCanvas.menuColumns == 2 ? GameCanvas.animFramesF : GameCanvas.animFramesG, 4, 4);
            GameCanvas.delay = 0;
            GameHelper.resetClearFlags();
            for (int i = 0; i < 8; i++) {
                if ((GameCanvas.slotItems[GameCanvas.menuColumns][i] & 3) == 0) {
                    GameHelper.setWindowFromList(drills[i], 4);
                }
            }
            showDrillStates();
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        int top = GameHelper.getOffset();
        int key = GameCanvas.pollInput();
        if (GameHelper.getOffset() != top) {
            showDrillStates();
        }
        if (key < 0) {
            GameHelper.startScene(170);
            return;
        }
        if (key > 0) {
            GameCanvas.fleetSize = GameCanvas.menuColumns * 8 + GameCanvas.delay;
            GameCanvas.menuAnim = GameCanvas.autoFire ? GameCanvas.menuAnim : GameCanvas.menuGapX;
            GameCanvas.bonusLevel = GameCanvas.columnFlags[GameCanvas.menuAnim] ? 0 : 9;
            GameHelper.startScene(370);
            return;
        }
    }
private static  void showDrillStates(){
        int top = GameHelper.getOffset();
        for (int i = 0; i < GameHelper.getCount(); i++) {
            int state;
            if ((state = GameCanvas.slotItems[GameCanvas.menuColumns][top + i] & 3) == 2) {
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 12 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 8 + i, true);
                GameCanvas.setObjectField4(8 + i, 1);
            } else if (state == 1) {
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 12 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 8 + i, true);
                GameCanvas.setObjectField4(8 + i, 0);
            } else if (state == 0) {
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 8 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 12 + i, true);
            }
        }
    }
static  void drawDrillMenu(){
        boolean locked = (GameCanvas.buffer[GameCanvas.delay] & 4) != 0;
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(84 + GameCanvas.menuColumns);
        GameCanvas.reloadObjects();
        GameHelper.drawList();
        if (locked) {
            if (GameCanvas.premiumEnabled) {
                GameLoop.setTextParam(0, GameCanvas.delay < 6 ? GameCanvas.trainingPrices[0] : GameCanvas.trainingPrices[1]);
                GameHelper.scrollTo(21, 415);
            } else {
                GameHelper.scrollTo(21, 122);
            }
        }
        if (locked && !GameCanvas.premiumEnabled) {
            GameHelper.setWindow(11, -1);
            return;
        }
        GameHelper.setWindow(11, 12);
    }
static  void handleHelpScreen(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.isLoading) {
                GameCanvas.setCurrentLevel(52);
                GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
                GameLoop.beginLoading();
                GameCanvas.resetClip(GameCanvas.graphics);
            }
            GameCanvas.frameIndex = 0;
            GameCanvas.setCurrentLevel(31);
            GameCanvas.runObjects(true);
            switch (GameCanvas.helpTopic) {
                case 48:
                    GameCanvas.helpTitle = GameCanvas.helpTopic;
                    GameCanvas.helpText = 675;
                    break;
                case 149:
                    {
                        GameCanvas.helpTitle = GameCanvas.helpTopic;
                        GameCanvas.helpText = 150;
                        GameCanvas.resetAndCopy(150);
                        GameCanvas.appendFromIn(437);
                        GameCanvas.appendFromIn(437);
                        GameCanvas.appendFromIn(437);
                        GameCanvas.appendFromIn(437);
                        GameLoop.setTextParam(0, 100);
                        GameLoop.setTextParam(1, 200);
                        GameLoop.setTextParam(2, 100);
                        GameLoop.setTextParam(3, 500);
                        break;
                    }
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
                GameCanvas.pageCount = GameCanvas.layoutObjectText(1, GameHelper.copyBuffer(), -1);
            } else {
                GameCanvas.pageCount = GameHelper.measureText(1, GameCanvas.helpText);
            }
            GameCanvas.eventType = 10;
        }
        GameCanvas.animating2 = GameCanvas.frameIndex < GameCanvas.pageCount - 1;
        GameCanvas.tileMap[5][6] = (short) (GameCanvas.frameIndex == 0 ? 0 : 1);
        GameCanvas.tileMap[6][6] = (short) (GameCanvas.animating2 ? 1 : 0);
        if ((GameCanvas.bonusCount & 0x900) != 0) {
            if (GameCanvas.animating2) {
                GameCanvas.frameIndex++;
                GameHelper.playClick();
            }
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x404) != 0) {
            if (GameCanvas.frameIndex > 0) {
                GameCanvas.frameIndex--;
            }
            GameHelper.playClick();
            return;
        }
        if ((GameCanvas.bonusCount & 0x8000) != 0) {
            if (GameCanvas.isLoading) {
                GameCanvas.setCurrentLevel(52);
                GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
                GameLoop.beginLoading();
                GameCanvas.resetClip(GameCanvas.graphics);
            }
            GameHelper.startScene(GameCanvas.lastStepId);
        }
    }
static  void drawHelpScreen(){
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(GameCanvas.helpTitle);
        GameCanvas.reloadObjects();
        GameCanvas.tileMap[1][9] = (short) GameCanvas.powerupTable[GameCanvas.frameIndex];
        if (GameCanvas.helpTopic != 149) {
            GameHelper.drawAt(1, GameCanvas.helpText, GameCanvas.frameIndex);
        } else {
            drawBytePage(1, GameHelper.copyBuffer(), GameCanvas.frameIndex);
        }
        int savedStyle = GameCanvas.actors[0].palette;
        GameCanvas.actors[0].setPalette(0);
        GameHelper.setWindow(11, -1);
        GameCanvas.actors[0].setPalette(savedStyle);
    }
static  void handleTournament(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.aiLevel = 2;
            GameCanvas.setCurrentLevel(42);
            GameCanvas.runObjects(true);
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
        int[] bracket = GameCanvas.buffers[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        int firstRow = bracket == GameCanvas.hudXs ? 9 : bracket == GameCanvas.bulletSpriteIds ? 17 : bracket == GameCanvas.spriteWidths ? 21 : 23;
        if (GameCanvas.revealCount < bracket.length) {
            if (GameCanvas.revealTimer > 300) {
                GameCanvas.tileMap[firstRow + GameCanvas.revealCount][4] = (short) (14 + bracket[GameCanvas.revealCount]);
                GameCanvas.revealCount++;
                GameCanvas.revealTimer = 0;
            }
        } else if (GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3) {
            int highlightRow;
            GameCanvas.setObjectField4((highlightRow = bracket == GameCanvas.hudXs ? 24 : bracket == GameCanvas.bulletSpriteIds ? 32 : 36) + GameCanvas.playerSlot, GameCanvas.revealTimer % 500 > 250 ? 0 : 1);
            GameCanvas.setObjectField4(highlightRow + GameCanvas.playerSlot + (GameCanvas.playerSlot % 2 == 0 ? 1 : -1), GameCanvas.revealTimer % 500 > 250 ? 0 : 1);
        }
        if ((GameCanvas.bonusCount & 0x8000) != 0) {
            if (GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3) {
                if (GameCanvas.selectedMode >= 41) {
                    GameCanvas.aiLevel = 3;
                }
                if (GameCanvas.tournamentRound > 0) {
                    GameCanvas.startBattle(665, 0, GameCanvas.currentScreen, 14, 42, 16);
                    return;
                }
                GameHelper.startScene(80);
            }
            return;
        }
        if ((GameCanvas.bonusCount & 0x14020) != 0 && GameCanvas.revealCount >= bracket.length) {
            GameCanvas.playTrackAsync(5);
            if (GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3) {
                if (GameCanvas.playerSlot == GameCanvas.playerSlot / 2 * 2) {
                    GameCanvas.bonusLevel = bracket[GameCanvas.playerSlot + 1];
                } else {
                    GameCanvas.bonusLevel = bracket[GameCanvas.playerSlot / 2 * 2];
                }
                GameCanvas.audioId = GameHelper.getKeyCode(GameCanvas.bonusLevel);
                GameHelper.startScene(210);
                return;
            }
            GameCanvas.completed += GameCanvas.prizeMoney;
            GameLoop.saveCareer();
            GameHelper.startScene(390);
            return;
        }
        GameCanvas.revealTimer += GameCanvas.frameDelta;
    }
private static  void resetBracketView(){
        int[] bracket = GameCanvas.buffers[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        int firstRow = bracket == GameCanvas.hudXs ? 9 : bracket == GameCanvas.bulletSpriteIds ? 17 : bracket == GameCanvas.spriteWidths ? 21 : 23;
        for (int row = firstRow; row < 23; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, row, true);
            GameCanvas.tileMap[row][4] = 26;
        }
        GameCanvas.tileMap[23][4] = 27;
        for (int row = 24; row <= 37; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, row, true);
            GameCanvas.tileMap[row][4] = 0;
        }
        for (int row = 40; row < 56; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, row, true);
        }
        for (int row = 57; row < 65; row++) {
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, row, true);
        }
    }
private static  void fillFirstRound(boolean unused){
        fillBracket(8, GameCanvas.hudXs);
    }
private static  void fillBracket(int count, int[] slots){
        for (int i = 0; i < count; i++) {
            slots[i] = -1;
        }
        GameCanvas.playerSlot = MathUtil.random(0, count);
        slots[GameCanvas.playerSlot] = GameCanvas.menuAnim;
        int slot = 0;
        if (GameCanvas.playerSlot == 0) {
            slot++;
        }
        do {
            int hero = MathUtil.random(0, 9);
            // pick the next hero not yet in the bracket
            while (GameHelper.containsValue(slots, count, hero)) {
                if (++hero >= 10) {
                    hero = 0;
                }
            }
            slots[slot] = hero;
            slot++;
            if (GameCanvas.playerSlot == slot) {
                slot++;
            }
        } while (slot < count);
    }
static  void drawTournament(){
        GameLoop.drawBackground();
        GameCanvas.focusCamera(0, 0, false);
        int[] bracket = GameCanvas.buffers[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        GameHelper.scrollTo(7, bracket == GameCanvas.hudXs ? 151 : bracket == GameCanvas.bulletSpriteIds ? 152 : bracket == GameCanvas.spriteWidths ? 153 : 154);
        GameHelper.scrollTo(85, 635);
        GameHelper.scrollTo(87, 431);
        GameLoop.setTextParam(0, GameCanvas.prizeMoney);
        GameHelper.scrollTo(86, 439);
        GameLoop.setTextParam(0, GameCanvas.completed);
        GameHelper.scrollTo(88, 439);
        GameHelper.setWindow(GameCanvas.tournamentStart + GameCanvas.tournamentRound < 3 ? 11 : -1, GameCanvas.revealCount < bracket.length ? -1 : 13);
    }
private static  void playRound(boolean playerWon){
        int[] bracket = GameCanvas.buffers[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
        for (int i = 0; i < bracket.length; i += 2) {
            if (i != GameCanvas.playerSlot && i + 1 != GameCanvas.playerSlot) {
                int first = bracket[i];
                int second = bracket[i + 1];
                int chance = 50 + GameCanvas.messageBytes[GameCanvas.imageData[first]] - GameCanvas.messageBytes[GameCanvas.imageData[second]];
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
        GameCanvas.setCurrentLevel(42);
        for (int round = GameCanvas.tournamentStart; round <= GameCanvas.tournamentStart + GameCanvas.tournamentRound; round++) {
            int[] roundSlots;
            int firstRow = (roundSlots = GameCanvas.buffers[round]) == GameCanvas.hudXs ? 9 : roundSlots == GameCanvas.bulletSpriteIds ? 17 : 21;
            for (int i = 0; i < roundSlots.length; i++) {
                GameCanvas.tileMap[firstRow + i][4] = (short) ((roundSlots[i] & 0x100) != 0 ? 28 : 14 + roundSlots[i]);
            }
        }
        GameCanvas.tournamentRound++;
        if (GameCanvas.tournamentStart + GameCanvas.tournamentRound <= 3) {
            int[] nextSlots = GameCanvas.buffers[GameCanvas.tournamentStart + GameCanvas.tournamentRound];
            int next = 0;
            for (int i = 0; i < bracket.length; i++) {
                if ((bracket[i] & 0x100) == 0) {
                    if (bracket[i] == GameCanvas.menuAnim) {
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
private static  void computePrize(){
        int[] bracket = GameCanvas.buffers[GameCanvas.tournamentStart];
        GameCanvas.prizeMoney = 0;
        for (int i = 0; i < bracket.length; i++) {
            if (i != GameCanvas.playerSlot) {
                int hero;
                if ((hero = bracket[i]) != 0 && hero != 9) {
                    GameCanvas.prizeMoney += (GameCanvas.coinRewards[hero - 1] + GameCanvas.levelSizes[hero - 1]) / 2;
                } else {
                    GameCanvas.prizeMoney += 85;
                }
            }
        }
    }
static  void handleTournamentWin(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(43);
            GameCanvas.runObjects(true);
            GameCanvas.tileMap[4][3] = (short) (13 + GameCanvas.menuAnim);
            GameCanvas.eventType = 10;
            return;
        }
        if ((GameCanvas.bonusCount & 0x14020) != 0) {
            GameCanvas.playTrackAsync(5);
            if (GameCanvas.selectedMode >= 41) {
                GameCanvas.markSlotFilled();
                int stars = 0;
                for (int i = 0; i < 3; i++) {
                    if (GameCanvas.filled[GameCanvas.waveIndex * 3 + i]) {
                        stars++;
                    }
                }
                if (stars == 2 && !GameCanvas.finalLocked) {
                    GameCanvas.releasedFlags[GameHelper.nextIndex(GameCanvas.waveIndex)] = true;
                    GameCanvas.finalLocked = true;
                    GameLoop.saveSettings();
                    GameHelper.startScene(440);
                } else {
                    if (GameCanvas.selectedMode >= 41) {
                        GameCanvas.aiLevel = 3;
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
        GameCanvas.drawSceneFrame(59);
        GameCanvas.reloadObjects();
        if (GameCanvas.padA % 10 >= 5) {
            GameHelper.scrollTo(5, 642);
        }
        GameHelper.scrollTo(6, 635);
        GameHelper.scrollTo(7, 431);
        GameLoop.setTextParam(0, GameCanvas.prizeMoney);
        GameHelper.scrollTo(8, 439);
        GameLoop.setTextParam(0, GameCanvas.completed);
        GameHelper.scrollTo(9, 439);
        GameHelper.setWindow(-1, 13);
    }
static  void handlePauseMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.stopTrack();
            GameCanvas.setCurrentLevel(52);
            GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
            GameLoop.beginLoading();
            GameCanvas.resetClip(GameCanvas.graphics);
            GameCanvas.setCurrentLevel(10);
            GameCanvas.runObjects(true);
            GameCanvas.setSlotValues(GameCanvas.spriteHeights, 1, 4);
            GameHelper.resetClearFlags();
            if (!GameCanvas.itemChanged) {
                GameHelper.setWindowFromList(161, 1);
            }
            int previous;
            if (GameCanvas.levelYs > 0 && ((previous = GameCanvas.enemyCounts[GameCanvas.levelYs - 1]) == 580 || previous == 506 || previous == 579)) {
                GameHelper.setWindowFromList(156, 1);
            }
            int savedKeys = GameCanvas.bonusCount;
            GameCanvas.bonusCount = 1028;
            GameCanvas.pollInput();
            GameCanvas.bonusCount = 2304;
            GameCanvas.pollInput();
            GameCanvas.bonusCount = savedKeys;
            GameCanvas.gameOver = true;
            GameCanvas.isLoading = true;
            GameCanvas.firstRun = true;
            GameCanvas.countMarked();
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 20) {
            GameLoop.beginLoading();
            return;
        }
        if (GameCanvas.eventType == 30) {
            int key = GameCanvas.pollInput();
            GameCanvas.countMarked();
            if (key < 0) {
                GameCanvas.stopTrack();
                GameCanvas.playTrackAsync(5);
                closePauseMenu();
                return;
            }
            if (key > 0) {
                switch (key) {
                    case 33:
                        drawFrameWith(33, 0, GameCanvas.currentScreen, 0, 10);
                        break;
                    case 156:
                        drawFrameWith(155, 0, GameCanvas.currentScreen, 3, 10);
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
                        drawFrameWith(63, 0, GameCanvas.currentScreen, 2, 10);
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
static  void openPauseMenu(){
        if (GameCanvas.currentScreen != 440) {
            GameCanvas.prevBoard = GameCanvas.tileMap;
            pushScreen(300);
            GameCanvas.shakeTimer++;
            GameCanvas.setCurrentLevel(10);
            GameCanvas.playTrackAsync(5);
        }
    }
private static  void closePauseMenu(){
        GameCanvas.gameOver = false;
        GameCanvas.isLoading = false;
        GameCanvas.frameNo = 2;
        GameCanvas.tileMap = GameCanvas.prevBoard;
        GameLoop.playQueuedSound();
        if (GameCanvas.enemyCounts[GameCanvas.levelYs - 1] != 710 && GameCanvas.enemyCounts[GameCanvas.levelYs - 1] != 720) {
            popScreen();
        } else {
            GameCanvas.popState(true, true);
        }
        GameCanvas.shakeTimer++;
        GameCanvas.setCurrentLevel(52);
        GameCanvas.graphics.setClip(0, 0, 180, 160);
        GameCanvas.runObjects(true);
    }
private static  void drawPauseMenu(){
        if (GameCanvas.eventType == 30 && GameCanvas.firstRun) {
            GameLoop.drawBackground();
            GameCanvas.drawSceneFrame(160);
            GameCanvas.reloadObjects();
            GameHelper.drawList();
            GameHelper.setWindow(11, 12);
            GameCanvas.firstRun = false;
        }
    }
static  void handleBetScreen(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(12);
            GameCanvas.bonusAmount = GameCanvas.coinRewards[GameCanvas.bonusLevel - 1];
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 17, false);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 16, GameCanvas.completed > GameCanvas.bonusAmount);
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
            GameCanvas.keyLeftHeld = true;
            return;
        }
        if (GameCanvas.eventType == 30) {
            GameCanvas.nextState = -1;
            int maxAmount = GameCanvas.completed < GameCanvas.levelSizes[GameCanvas.bonusLevel - 1] ? GameCanvas.completed : GameCanvas.levelSizes[GameCanvas.bonusLevel - 1];
            int minAmount = GameCanvas.coinRewards[GameCanvas.bonusLevel - 1];
            int tenth;
            int step = (tenth = 10 * (maxAmount - minAmount) / 100) > 1 ? tenth : 1;
            if ((GameCanvas.bonusCount & 0x2040) != 0) {
                GameCanvas.bonusAmount += step;
                GameCanvas.bonusAmount = GameCanvas.bonusAmount < maxAmount ? GameCanvas.bonusAmount : maxAmount;
                GameCanvas.setCurrentLevel(12);
                if (GameCanvas.bonusAmount != maxAmount && GameCanvas.completed > GameCanvas.bonusAmount) {
                    GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 17, true);
                } else {
                    GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 16, false);
                }
                GameHelper.playClick();
                return;
            }
            if ((GameCanvas.bonusCount & 0x1010) != 0) {
                GameCanvas.bonusAmount -= step;
                GameCanvas.bonusAmount = GameCanvas.bonusAmount > minAmount ? GameCanvas.bonusAmount : minAmount;
                GameCanvas.setCurrentLevel(12);
                if (GameCanvas.bonusAmount == minAmount) {
                    GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 17, false);
                } else {
                    GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 16, true);
                }
                GameHelper.playClick();
                return;
            }
            if ((GameCanvas.bonusCount & 0x4020) != 0) {
                GameCanvas.playTrackAsync(5);
                GameCanvas.keyLeftHeld = true;
                GameCanvas.switchState(505);
                GameCanvas.lastScore = GameCanvas.bonusAmount;
            }
        }
    }
private static  void drawBetScreen(){
        GameCanvas.setCurrentLevel(12);
        GameCanvas.reloadObjects();
        GameHelper.scrollTo(10, 170);
        GameLoop.setTextParam(0, GameCanvas.bonusAmount);
        GameHelper.scrollTo(11, 439);
        GameHelper.scrollTo(4, 171);
        GameLoop.setTextParam(0, GameCanvas.coinRewards[GameCanvas.bonusLevel - 1]);
        GameHelper.scrollTo(5, 439);
        GameHelper.scrollTo(6, 172);
        GameLoop.setTextParam(0, GameCanvas.levelSizes[GameCanvas.bonusLevel - 1]);
        GameHelper.scrollTo(7, 439);
        GameCanvas.drawCell(8, 695, 1);
        GameLoop.setTextParam(0, GameCanvas.completed);
        GameCanvas.layerCount = GameCanvas.completed;
        GameCanvas.drawCell(9, 439, 1);
        GameCanvas.setCurrentLevel(53);
        GameCanvas.drawFlashFrame(26, 0, 140);
    }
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
        if (GameCanvas.firstRun) {
            GameLoop.drawBackground();
            GameCanvas.reloadObjects();
            GameHelper.scrollTo(6, 32);
            int top = GameCanvas.creditsTop + (GameHelper.getItemHeight(9) - GameCanvas.creditsHeight >> 1);
            int unused = 0;
            Sprite.setClip(GameCanvas.bufGraphics2, 0, top, GameCanvas.panelWidth, GameCanvas.creditsHeight);
            int savedStyle = GameCanvas.actors[0].palette;
            GameCanvas.creditsOffset = 0;
            for (int line = 175; line < 269; line++) {
                if (line >= GameCanvas.creditsPageStart[GameCanvas.creditsPage]) {
                    int y = top + GameCanvas.creditsOffset;
                    GameCanvas.lineHeight = GameHelper.layoutLine(GameCanvas.actors, (Sprite) null, line, 0, GameCanvas.creditsWidth, 3000, 0);
                    GameCanvas.lineHeight += GameCanvas.creditsSpacing;
                    GameCanvas.creditsOffset += GameCanvas.lineHeight;
                    if (GameCanvas.creditsOffset >= GameCanvas.creditsHeight || line == 269) {
                        GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] = line + 1;
                        if (GameCanvas.creditsOffset != GameCanvas.creditsHeight && GameCanvas.lineHeight < GameCanvas.creditsHeight) {
                            GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1]--;
                            break;
                        }
                        if (GameCanvas.lineHeight > GameCanvas.creditsHeight) {
                            if (GameCanvas.creditsPageShift[GameCanvas.creditsPage + 1] == 0) {
                                int shift = GameCanvas.lineHeight - GameCanvas.creditsOffset + GameCanvas.creditsHeight;
                                GameCanvas.creditsPageShift[GameCanvas.creditsPage + 1] = shift;
                            }
                            GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1]--;
                        }
                    }
                    if (y >= top && y < top + GameCanvas.creditsHeight) {
                        if (line == 175) {
                            GameHelper.getString(line);
                            Object unusedText = null;
                            if (GameHelper.getString(line).compareTo("N") == 0) {
                                GameCanvas.actors[0].setPalette(1);
                                GameLoop.drawTextBlock(GameCanvas.bufGraphics2, GameCanvas.actors, null, GameCanvas.midletName, 0, GameCanvas.panelWidth >> 1, y, 17);
                                GameCanvas.actors[0].setPalette(0);
                            } else {
                                GameHelper.drawObject(GameCanvas.bufGraphics2, GameCanvas.actors, null, line, 0, 0, y, GameCanvas.creditsWidth, 3000, 0, 17);
                            }
                        } else if (line == 176) {
                            GameCanvas.drawTextBlock(GameCanvas.bufGraphics2, GameCanvas.actors, null, GameCanvas.statusPacket, 0, GameCanvas.outLength, 0, GameCanvas.panelWidth >> 1, y, 17);
                        } else {
                            if (GameCanvas.lineHeight > GameCanvas.creditsHeight) {
                                y -= GameCanvas.creditsPageShift[GameCanvas.creditsPage];
                            }
                            GameHelper.drawObject(GameCanvas.bufGraphics2, GameCanvas.actors, null, line, 0, 0, y, GameCanvas.creditsWidth, 3000, 0, 17);
                        }
                    }
                    if (GameCanvas.creditsOffset == GameCanvas.creditsHeight || GameCanvas.creditsOffset - GameCanvas.creditsPageShift[GameCanvas.creditsPage] > GameCanvas.creditsHeight) {
                        break;
                    }
                }
            }
            Sprite.setClip(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
            GameCanvas.actors[0].setPalette(savedStyle);
            if (GameCanvas.lastStepId == 440) {
                GameHelper.setWindow(-1, 17);
            } else {
                GameHelper.setWindow(11, -1);
            }
            GameCanvas.firstRun = false;
        }
        if (GameCanvas.creditsPage != 0) {
            int arrowX = GameHelper.getSpriteX(7) - 1;
            int arrowY = GameHelper.getSpriteY(7) - 2;
            Sprite.setClip(GameCanvas.bufGraphics2, arrowX, arrowY, 15, 10);
            GameLoop.drawBackground();
            GameCanvas.reloadObjects();
        }
        if (GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] < 270) {
            int arrowX = GameHelper.getSpriteX(8) - 1;
            int arrowY = GameHelper.getSpriteY(8);
            Sprite.setClip(GameCanvas.bufGraphics2, arrowX, arrowY, 15, 10);
            GameLoop.drawBackground();
            GameCanvas.reloadObjects();
        }
        Sprite.setClip(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
    }
static  void handleAchievements(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(45);
            GameCanvas.setSlotValues(GameCanvas.achievementIds, 9, 4);
            GameCanvas.delay = 0;
            GameHelper.applyPalette();
            showAchievementFlags();
            fillAchievementIds();
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        int top = GameHelper.getOffset();
        GameCanvas.pollInput();
        if (GameHelper.getOffset() != top) {
            GameHelper.applyPalette();
            showAchievementFlags();
        }
        if ((GameCanvas.bonusCount & 0x8000) != 0) {
            GameHelper.startScene(110);
        }
    }
private static  void showAchievementFlags(){
        int first = GameCanvas.achievementGroup * 30 + GameHelper.getOffset();
        for (int i = 0; i < GameHelper.getCount(); i++) {
            if ((GameCanvas.unlockedAchievements & 1 << first + i) != 0) {
                GameCanvas.setObjectField4(14 + i, 1);
            } else {
                GameCanvas.setObjectField4(14 + i, 0);
            }
        }
    }
private static  void fillAchievementIds(){
        for (int i = 0; i < 30; i++) {
            GameCanvas.achievementIds[i] = 288 + GameCanvas.achievementGroup * 30 + i;
        }
        GameCanvas.achievementTextBase = 318 + GameCanvas.achievementGroup * 30;
    }
static  void drawAchievements(){
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(34);
        GameCanvas.reloadObjects();
        GameCanvas.pageCount = GameCanvas.layoutObject(8, GameCanvas.achievementTextBase + GameHelper.getCursor(), -1);
        GameCanvas.animating2 = GameCanvas.frameIndex < GameCanvas.pageCount - 1;
        if (GameCanvas.animating2) {
            if (GameCanvas.blinkTimer > 60) {
                GameCanvas.blinkTimer = 0;
            }
            GameCanvas.blinkTimer++;
            GameHelper.drawAt(8, GameCanvas.achievementTextBase + GameHelper.getCursor(), GameCanvas.blinkTimer > 30 ? 1 : 0);
        } else {
            GameCanvas.blinkTimer = 0;
            GameHelper.scrollTo(8, GameCanvas.achievementTextBase + GameHelper.getCursor());
        }
        GameHelper.drawList();
        GameHelper.setWindow(11, -1);
    }
private static  void startMatch(int mode, int homeHero, int awayHero){
        GameCanvas.handValues[0] = homeHero;
        GameCanvas.handValues[1] = awayHero;
        int awayController = 0;
        if (mode == 1) {
            awayController = -1;
        }
        GameCanvas.playerAnim[0] = -1;
        GameCanvas.playerAnim[1] = awayController;
        GameCanvas.showField = true;
        GameCanvas.switchState(500);
        if (GameCanvas.aiLevel == 4) {
            GameCanvas.slotItems[GameCanvas.menuColumns][GameCanvas.fleetSize - GameCanvas.menuColumns * 8] &= 3;
        }
        GameCanvas.gridCellW = GameConstants.roundTimes[GameCanvas.timeUpgrade];
        GameCanvas.baseSpeed = 20 * GameConstants.roundTimes[GameCanvas.timeUpgrade] / GameConstants.roundTimes[0];
    }
static  void handleShop(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(32);
            if (GameCanvas.lastStepId != 60 && GameCanvas.lastStepId != 330) {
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
        if (GameCanvas.eventType == 11) {
            if ((GameCanvas.bonusCount & 0x14020) != 0) {
                GameCanvas.eventType = 12;
                refreshShop();
                GameCanvas.playTrackAsync(5);
                return;
            }
            if ((GameCanvas.bonusCount & 0x8000) != 0) {
                GameHelper.startScene(110);
                GameHelper.playClick();
                return;
            }
            if ((GameCanvas.bonusCount & 0x1010) != 0) {
                if (GameCanvas.shopCategory > 0) {
                    GameCanvas.shopCategory--;
                    GameCanvas.shopItem = 0;
                    refreshShop();
                    return;
                }
            } else if ((GameCanvas.bonusCount & 0x2040) != 0 && GameCanvas.shopCategory < GameCanvas.layoutColumns - 1) {
                GameCanvas.shopCategory++;
                GameCanvas.shopItem = 0;
                refreshShop();
                return;
            }
        } else if (GameCanvas.eventType == 12) {
            if ((GameCanvas.bonusCount & 0x14020) != 0) {
                if (GameCanvas.menuTextX + 1 >= GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][2]) {
                    if (GameCanvas.shopCategory < 3 && (GameCanvas.ownedItems & 1 << GameCanvas.shopItem + GameCanvas.shopCategory * 5) != 0) {
                        markLevelCleared();
                        GameLoop.saveCareer();
                    } else if (GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][0] == 0 && GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][1] <= GameCanvas.completed) {
                        drawFrameWith(62, 0, GameCanvas.currentScreen, 5, 32);
                        GameCanvas.playTrackAsync(5);
                    } else {
                        GameCanvas.playTrackAsync(5);
                        GameCanvas.eventType = 13;
                        GameCanvas.setCurrentLevel(40);
                        GameCanvas.tileMap[8][3] = GameCanvas.tileLayers[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][3];
                        GameCanvas.tileMap[8][4] = GameCanvas.tileLayers[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][4];
                        GameCanvas.runObjects(true);
                    }
                }
                GameHelper.playClick();
                return;
            }
            if ((GameCanvas.bonusCount & 0x8000) != 0) {
                GameCanvas.eventType = 11;
                refreshShop();
                return;
            }
            if ((GameCanvas.bonusCount & 0x1010) != 0) {
                if (GameCanvas.shopItem > 0) {
                    GameCanvas.shopItem--;
                    refreshShop();
                    return;
                }
            } else if ((GameCanvas.bonusCount & 0x2040) != 0 && GameCanvas.shopItem < GameCanvas.layerData[GameCanvas.shopCategory].length - 1) {
                GameCanvas.shopItem++;
                refreshShop();
                return;
            }
        } else if (GameCanvas.eventType == 13 && (GameCanvas.bonusCount & 0x8000) != 0) {
            GameCanvas.eventType = 12;
            GameCanvas.setCurrentLevel(32);
            GameHelper.playClick();
        }
    }
private static  void refreshShop(){
        GameHelper.playClick();
        for (int i = 0; i < GameCanvas.layoutColumns; i++) {
            GameCanvas.setCellField4(32, 19 + i, (i == GameCanvas.shopCategory ? 5 : 0) + i);
        }
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 39, GameCanvas.eventType == 11 && GameCanvas.shopCategory != 0);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 37, GameCanvas.eventType == 11 && GameCanvas.shopCategory != GameCanvas.layoutColumns - 1);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 40, GameCanvas.eventType == 12 && GameCanvas.shopCategory != 4 && GameCanvas.shopItem > 0);
        GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 38, GameCanvas.eventType == 12 && GameCanvas.shopCategory != 4 && GameCanvas.shopItem < GameCanvas.layerData[GameCanvas.shopCategory].length - 1);
        if (GameCanvas.shopCategory == 4) {
            for (int i = 0; i < 3; i++) {
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 34 + i, false);
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 11 + i, false);
            }
        } else {
            if (GameCanvas.shopScroll > GameCanvas.shopItem) {
                GameCanvas.shopScroll = GameCanvas.shopItem;
            } else if (GameCanvas.shopScroll + 2 < GameCanvas.shopItem) {
                GameCanvas.shopScroll = GameCanvas.shopItem - 2;
            }
            for (int i = 0; i < 3; i++) {
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 34 + i, true);
                GameCanvas.setField3(32, 34 + i, 43 + GameCanvas.shopCategory);
                GameCanvas.setObjectField4(34 + i, GameCanvas.shopScroll + i);
                GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 11 + i, i + GameCanvas.shopScroll == GameCanvas.shopItem && GameCanvas.eventType == 12);
            }
        }
    }
static  void applyLevelReward(){
        if (GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][0] == 0) {
            GameCanvas.completed -= GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][1];
        } else {
            GameCanvas.credits -= GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][1];
        }
        if (GameCanvas.shopCategory < 3) {
            markLevelCleared();
            GameCanvas.ownedItems |= 1 << GameCanvas.shopItem + GameCanvas.shopCategory * 5;
        } else {
            GameCanvas.activeTimers[GameCanvas.shopItem]++;
        }
        GameCanvas.playTrackAsync(4);
        GameLoop.saveCareer();
    }
static  void markLevelCleared(){
        GameCanvas.equipped[GameCanvas.shopCategory] = (byte) (GameCanvas.shopItem + 1);
        GameCanvas.timeUpgrade = GameCanvas.equipped[0];
        GameCanvas.menuSoundIdx = GameCanvas.equipped[1];
        GameCanvas.powerUpgrade = GameCanvas.equipped[2];
    }
static  void drawShop(){
        if (GameCanvas.eventType == 13) {
            GameLoop.drawBackground();
            GameCanvas.reloadObjects();
            GameHelper.scrollTo(6, 79);
            GameCanvas.drawCell(3, GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][4], 1);
            GameHelper.setWindow(11, -1);
            return;
        }
        int confirmKey = 12;
        GameCanvas.reloadObjects();
        GameLoop.setTextParam(0, GameCanvas.completed);
        GameCanvas.drawCell(17, 439, 1);
        if (GameCanvas.premiumEnabled) {
            GameLoop.setTextParam(0, GameCanvas.credits);
            GameCanvas.drawCell(18, 439, 1);
        }
        GameCanvas.drawCell(24, 71 + GameCanvas.shopCategory, 1);
        GameHelper.scrollTo(41, 77);
        for (int row = 0; row < 3; row++) {
            boolean locked = GameCanvas.menuTextX + 1 < GameCanvas.layerData[GameCanvas.shopCategory][row + GameCanvas.shopScroll][2];
            if (row + GameCanvas.shopScroll == GameCanvas.shopItem && GameCanvas.eventType == 12) {
                GameCanvas.drawCell(33, GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][4], 1);
                if (locked) {
                    confirmKey = -1;
                    GameLoop.setTextParam(0, GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][2]);
                    GameHelper.scrollTo(25, 392);
                } else if (GameCanvas.shopCategory == 3) {
                    GameHelper.scrollTo(25, 389 + GameCanvas.shopItem);
                } else {
                    GameLoop.setTextParam(0, GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][3]);
                    GameHelper.scrollTo(25, 386 + GameCanvas.shopCategory);
                }
            }
            if (locked) {
                GameCanvas.sprites[8].drawFrame(GameCanvas.bufGraphics2, 3, GameCanvas.tileMap[27 + row][1] + GameCanvas.tileMap[27 + row][3] / 2, GameCanvas.tileMap[27 + row][2] + GameCanvas.tileMap[27 + row][4] / 2, 0);
            } else if (GameCanvas.shopCategory < 3 && (GameCanvas.ownedItems & 1 << GameCanvas.shopScroll + row + GameCanvas.shopCategory * 5) != 0) {
                if (GameCanvas.equipped[GameCanvas.shopCategory] - 1 == row + GameCanvas.shopScroll) {
                    GameHelper.scrollTo(27 + row, 394);
                } else {
                    GameHelper.scrollTo(27 + row, 393);
                }
            } else {
                GameLoop.setTextParam(0, GameCanvas.layerData[GameCanvas.shopCategory][row + GameCanvas.shopScroll][1]);
                GameHelper.scrollTo(27 + row, 439);
                int iconX = GameCanvas.tileMap[27 + row][1] + (GameCanvas.tileMap[27 + row][3] - GameCanvas.iconSize[0]) / 2;
                int iconY = GameCanvas.tileMap[27 + row][2] + GameCanvas.tileMap[27 + row][4] / 2;
                GameCanvas.sprites[1].drawFrame(GameCanvas.bufGraphics2, 4 + GameCanvas.layerData[GameCanvas.shopCategory][row + GameCanvas.shopScroll][0], iconX, iconY, 0);
                if (GameCanvas.shopCategory == 3) {
                    GameLoop.setTextParam(0, GameCanvas.activeTimers[row + GameCanvas.shopScroll]);
                    GameHelper.scrollTo(30 + row, 439);
                }
            }
        }
        if (GameCanvas.eventType == 11) {
            if (GameCanvas.lastTick % 1000L > 500L) {
                GameHelper.scrollTo(42, 679);
            }
        } else if (GameCanvas.eventType == 12 && GameCanvas.shopCategory < 3 && GameCanvas.equipped[GameCanvas.shopCategory] - 1 == GameCanvas.shopItem) {
            confirmKey = -1;
        }
        GameHelper.setWindow(11, confirmKey);
    }
static  void handleResults(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.lastScore = 0;
            GameCanvas.setCurrentLevel(52);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 9, false);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 10, false);
            GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 9, true);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 10, true);
            GameLoop.beginLoading();
            GameCanvas.setCurrentLevel(41);
            GameCanvas.runObjects(true);
            GameCanvas.confirmPending = GameCanvas.aiLevel == 3;
            if (GameCanvas.bonusAmount == 0) {
                GameCanvas.confirmPending = false;
            }
            GameCanvas.layerOffsetX = GameCanvas.counts[0] * 50;
            GameCanvas.layerOffsetY = GameCanvas.counts[1] * 100;
            GameCanvas.scoreBase3 = GameCanvas.counts[3] * 100;
            GameCanvas.scoreBase4 = GameCanvas.counts[4] * 200;
            GameCanvas.doorState = GameCanvas.counts[2] * 100;
            GameCanvas.pendingResult = GameCanvas.difficulty2 == 0 ? GameCanvas.baseCost[GameCanvas.waveIndex] : 0;
            GameCanvas.keyCount = GameCanvas.layerOffsetX + GameCanvas.layerOffsetY + GameCanvas.scoreBase3 + GameCanvas.scoreBase4 + GameCanvas.doorState + GameCanvas.pendingResult;
            int xpPercent = 100 + (GameCanvas.menuSoundIdx > 0 ? GameCanvas.layerData[1][GameCanvas.menuSoundIdx - 1][3] : 0);
            GameCanvas.scaled0 = GameCanvas.counts[0] * 10 * xpPercent / 100;
            GameCanvas.scaled1 = GameCanvas.counts[1] * 20 * xpPercent / 100;
            GameCanvas.dialogState = GameCanvas.counts[2] * 50 * xpPercent / 100;
            GameCanvas.dialogLines = GameCanvas.counts[3] * 50 * xpPercent / 100;
            GameCanvas.choiceIndex = GameCanvas.counts[4] * 50 * xpPercent / 100;
            GameCanvas.choiceCount = (GameCanvas.difficulty2 == 0 ? GameCanvas.bonusCost[GameCanvas.waveIndex] : 0) * xpPercent / 100;
            GameCanvas.totalScaled = GameCanvas.scaled0 + GameCanvas.scaled1 + GameCanvas.dialogState + GameCanvas.dialogLines + GameCanvas.choiceIndex + GameCanvas.choiceCount;
            if (GameCanvas.confirmPending) {
                GameCanvas.penalty = GameCanvas.difficulty2 == 0 ? GameCanvas.bonusAmount : -GameCanvas.bonusAmount;
            } else {
                GameCanvas.penalty = 0;
            }
            if (!GameCanvas.bossActive) {
                GameCanvas.completed += GameCanvas.keyCount + GameCanvas.penalty;
                GameCanvas.maxLives += GameCanvas.totalScaled;
                GameCanvas.advanceRound();
                GameLoop.saveCareer();
                if (GameCanvas.aiLevel == 3 && GameCanvas.difficulty2 == 0) {
                    GameCanvas.markSlotFilled();
                }
            }
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30 && (GameCanvas.bonusCount & 0x14020) != 0) {
            finishResults();
        }
    }
private static  void drawValue(int value, int object, int textId){
        GameLoop.setTextParam(0, value);
        GameCanvas.drawCell(object, textId, 1);
    }
private static  void drawResults(){
        GameLoop.drawBackground();
        GameCanvas.reloadObjects();
        GameHelper.scrollTo(40, 422);
        GameHelper.scrollTo(41, 430);
        GameHelper.scrollTo(42, 431);
        GameHelper.scrollTo(3, 428);
        GameHelper.scrollTo(4, 429);
        GameHelper.scrollTo(5, 426);
        GameHelper.scrollTo(6, 424);
        GameHelper.scrollTo(7, 425);
        GameHelper.scrollTo(8, 427);
        drawValue(GameCanvas.scaled0, 19, 439);
        drawValue(GameCanvas.scaled1, 20, 439);
        drawValue(GameCanvas.dialogState, 21, 439);
        drawValue(GameCanvas.dialogLines, 22, 439);
        drawValue(GameCanvas.choiceIndex, 23, 439);
        drawValue(GameCanvas.choiceCount, 24, 439);
        drawValue(GameCanvas.layerOffsetX, 13, 439);
        drawValue(GameCanvas.layerOffsetY, 14, 439);
        drawValue(GameCanvas.doorState, 15, 439);
        drawValue(GameCanvas.scoreBase3, 16, 439);
        drawValue(GameCanvas.scoreBase4, 17, 439);
        drawValue(GameCanvas.pendingResult, 18, 439);
        GameHelper.scrollTo(9, 432);
        GameHelper.scrollTo(10, 434);
        if (GameCanvas.confirmPending) {
            GameHelper.scrollTo(11, 433);
            GameHelper.scrollTo(12, 435);
        }
        GameLoop.setTextParam(0, GameCanvas.layerCount);
        GameCanvas.drawCell(25, 439, 1);
        GameLoop.setTextParam(0, GameCanvas.keyCount);
        GameCanvas.drawCell(26, 439, 1);
        if (GameCanvas.confirmPending) {
            GameLoop.setTextParam(0, GameCanvas.bonusAmount);
            GameCanvas.drawCell(27, 439, 1);
            GameLoop.setTextParam(0, GameCanvas.penalty);
            GameCanvas.drawCell(28, 439, 1);
        }
        GameLoop.setTextParam(0, GameCanvas.menuTextX);
        GameCanvas.drawCell(29, 126, 1);
        GameCanvas.drawCell(30, 436, 1);
        GameLoop.setTextParam(0, GameCanvas.completed);
        GameCanvas.drawCell(31, 439, 1);
        GameLoop.setTextParam(0, GameCanvas.maxLives);
        GameCanvas.drawCell(32, 439, 1);
        GameHelper.setWindow(-1, 13);
    }
static  void finishResults(){
        if (GameCanvas.aiLevel == 3) {
            if (GameCanvas.difficulty2 == 0) {
                int stars = 0;
                for (int i = 0; i < 3; i++) {
                    if (GameCanvas.filled[GameCanvas.waveIndex * 3 + i]) {
                        stars++;
                    }
                }
                if (stars == 2) {
                    int nextHero = GameCanvas.handValues[1] + 1;
                    if (!GameCanvas.bossActive) {
                        GameCanvas.claimed[GameHelper.getByteAt(GameCanvas.handValues[1])] = true;
                        GameLoop.saveCareer();
                    }
                    if (nextHero < 8 && !GameCanvas.releasedFlags[nextHero]) {
                        GameCanvas.releasedFlags[GameHelper.countPressedKeys() - 1] = true;
                        GameCanvas.unlockedHero = GameHelper.getByteAt(GameCanvas.bonusLevel + 1);
                        GameLoop.saveSettings();
                        GameLoop.saveCareer();
                        GameCanvas.lastState = 230;
                        GameCanvas.showAfterLoad = true;
                        GameHelper.startScene(118);
                    } else if (nextHero == 8 && !GameCanvas.finalLocked) {
                        if (!GameCanvas.bossActive) {
                            GameCanvas.releasedFlags[nextHero] = true;
                            GameCanvas.finalLocked = true;
                            GameLoop.saveSettings();
                        }
                        GameCanvas.finalLocked = true;
                        GameCanvas.lastState = 440;
                        GameHelper.startScene(20);
                    } else {
                        GameCanvas.lastState = 230;
                        GameCanvas.showAfterLoad = true;
                        GameHelper.startScene(118);
                    }
                } else {
                    GameCanvas.showAfterLoad = true;
                    GameHelper.startScene(118);
                }
            } else if (GameCanvas.completed < GameCanvas.coinRewards[GameCanvas.bonusLevel - 1]) {
                GameCanvas.lastState = 230;
                GameHelper.startScene(118);
            } else {
                GameCanvas.resumePending = false;
                GameCanvas.switchState(320);
            }
        } else if (GameCanvas.aiLevel == 0) {
            if (GameCanvas.difficulty2 == 0) {
                GameCanvas.lastState = 50;
                GameHelper.startScene(20);
            } else {
                GameCanvas.resumePending = false;
                GameCanvas.switchState(320);
            }
        } else if (GameCanvas.aiLevel == 2) {
            if (GameCanvas.difficulty2 == 0) {
                GameCanvas.lastState = 200;
                GameHelper.startScene(118);
            } else {
                GameLoop.saveCareer();
                if (GameCanvas.difficulty2 == -1) {
                    GameCanvas.switchState(320);
                } else {
                    GameCanvas.lastState = 110;
                    GameHelper.startScene(118);
                }
            }
        } else {
            GameCanvas.resumePending = false;
            GameCanvas.switchState(320);
        }
        GameCanvas.bossActive = false;
    }
static  void handleCheatMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(11);
            GameHelper.sortBy(GameCanvas.rowOffsets, 5);
            if (!GameCanvas.isLoading) {
                GameCanvas.runObjects(true);
            }
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30) {
            int key;
            if ((key = GameCanvas.pollInput()) < 0) {
                GameCanvas.switchState(300);
                return;
            }
            if (key > 0) {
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
                        cheatUnlockHeroes();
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
                        GameCanvas.maxLives = 5000;
                        GameCanvas.switchState(300);
                        return;
                    case 431:
                        GameCanvas.completed = 5000;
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
        GameCanvas.drawSceneFrame(163);
        GameCanvas.reloadObjects();
        GameHelper.drawList();
        GameHelper.setWindow(11, 12);
    }
private static  void cheatWin(){
        GameCanvas.flagBits |= 8;
        GameCanvas.flagBits &= ~0x10;
        GameCanvas.difficulty2 = 0;
        GameCanvas.activeSlot = 0;
        if (GameCanvas.aiLevel == 4) {
            GameCanvas.switchState(560);
        } else {
            GameCanvas.switchState(580);
        }
        GameCanvas.hudValue = 0;
        GameCanvas.stageTimer = 3000;
    }
private static  void cheatLose(){
        if (GameCanvas.aiLevel == 4) {
            return;
        }
        GameCanvas.flagBits |= 0x10;
        GameCanvas.flagBits &= ~8;
        GameCanvas.difficulty2 = 1;
        GameCanvas.activeSlot = 1;
        GameCanvas.switchState(580);
        GameCanvas.hudValue = 1;
        GameCanvas.stageTimer = 3000;
    }
private static  void cheatUnlockHeroes(){
        for (int i = 0; i < 10; i++) {
            GameCanvas.releasedFlags[i] = true;
            if (i != GameCanvas.menuAnim) {
                GameCanvas.claimed[i] = true;
            }
        }
        GameLoop.saveSettings();
        GameLoop.saveCareer();
        GameCanvas.hudValue = 2;
        GameCanvas.stageTimer = 3000;
    }
private static  void cheatUnlockDrills(){
        for (int set = 0; set < 4; set++) {
            for (int drill = 0; drill < 8; drill++) {
                GameCanvas.slotItems[set][drill] = 1;
            }
        }
        GameLoop.saveSettings();
        GameLoop.saveCareer();
        GameCanvas.hudValue = 3;
        GameCanvas.stageTimer = 3000;
    }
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
        GameCanvas.hudValue = 4;
        GameCanvas.stageTimer = 3000;
    }
static  void handleSubmitScore(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(24);
            GameHelper.applyPalette();
            GameCanvas.runObjects(true);
            GameCanvas.stopTrack();
            try {
                Thread.sleep(300L);
            } catch (Exception e) {}
            GameCanvas.playTrackAsync(16);
            if (GameCanvas.lastStepId == 290) {
                GameCanvas.setCurrentLevel(13);
                GameHelper.applyPalette();
            } else {
                GameCanvas.setField3(24, 5, (short) (13 + GameCanvas.menuAnim));
                GameCanvas.submitted = false;
            }
            GameCanvas.eventType = 10;
        }
        if (!GameCanvas.submitted) {
            GameCanvas.setCurrentLevel(24);
            int unused = 0;
            if ((GameCanvas.bonusCount & 0x14020) != 0) {
                GameCanvas.playTrackAsync(5);
                if (Platform.isSupported()) {
                    GameCanvas.submitted = true;
                    GameHelper.playClick();
                }
                GameHelper.startScene(290);
            }
            return;
        }
        GameCanvas.setCurrentLevel(13);
        if ((GameCanvas.bonusCount & 0x14020) != 0) {
            GameCanvas.playTrackAsync(5);
            GameCanvas.finishSubmit();
        }
    }
static  void drawSubmitScore(){
        if (GameCanvas.submitted) {
            GameCanvas.setCurrentLevel(13);
            GameLoop.drawBackground();
            GameCanvas.reloadObjects();
            if (Platform.isSupported()) {
                GameHelper.scrollTo(5, 9);
            } else {
                GameHelper.scrollTo(5, 642);
            }
        } else {
            GameCanvas.setCurrentLevel(24);
            GameLoop.drawBackground();
            GameCanvas.drawSceneFrame(642);
            GameCanvas.reloadObjects();
            GameCanvas.resetAndCopy(663);
            GameCanvas.appendFromIn(439); byte[] text = GameHelper.copyBuffer();
            GameLoop.setTextParam(0, GameCanvas.completed);
            GameCanvas.drawBytesDefault(9, text);
        }
        int savedStyle = GameCanvas.actors[0].palette;
        GameCanvas.actors[0].setPalette(0);
        GameHelper.setWindow(-1, 17);
        GameCanvas.actors[0].setPalette(savedStyle);
        GameCanvas.setCurrentLevel(53);
    }
static  void handleGameOver(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(52);
            GameCanvas.focusCamera(GameCanvas.cursorPos, 0, true);
            GameLoop.beginLoading();
            GameCanvas.setCurrentLevel(4);
            GameHelper.sortBy(GameCanvas.item, 6);
            boolean tournament = GameCanvas.aiLevel == 2;
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 10, tournament);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 11, tournament);
            GameCanvas.setLayoutVisible(GameCanvas.levelIndex, 12, tournament);
            GameCanvas.gameOver = false;
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
            return;
        }
        int key;
        if (GameCanvas.eventType == 30 && (key = GameCanvas.pollInput()) > 0) {
            switch (key) {
                case 15:
                    applyResultChoice();
                    return;
                case 16:
                    {
                        if (GameCanvas.aiLevel == 5) {
                            if (GameCanvas.tutorialRunning) {
                                GameCanvas.switchState(400);
                                return;
                            }
                            GameCanvas.challengeFailed = true;
                            GameHelper.startScene(20);
                            return;
                        }
                        if (GameCanvas.aiLevel == 4) {
                            GameCanvas.lastState = 180;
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
private static  void drawGameOver(){
        GameLoop.drawBackground();
        GameCanvas.drawSceneFrame(GameCanvas.aiLevel == 5 ? 669 : 478);
        GameCanvas.reloadObjects();
        GameHelper.drawList();
        if ((GameCanvas.flagBits & 0x20) != 0) {
            GameCanvas.drawBytesFull(5, null, 0, 694, 0, 0, 0);
        } else {
            GameCanvas.drawBytesFull(5, null, 0, 477, 0, 0, 0);
        }
        GameHelper.setWindow(-1, 12);
    }
static  void handleItemInfo(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(40);
            GameCanvas.tileMap[8][3] = GameCanvas.tileLayers[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][3];
            GameCanvas.tileMap[8][4] = GameCanvas.tileLayers[32][34 + GameCanvas.shopItem - GameCanvas.shopScroll][4];
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
        }
        if ((GameCanvas.bonusCount & 0x14020) != 0) {
            GameHelper.startScene(270);
            GameCanvas.playTrackAsync(5);
        }
    }
static  void drawItemInfo(){
        GameLoop.drawBackground();
        GameCanvas.reloadObjects();
        GameHelper.scrollTo(6, 500);
        GameCanvas.drawCell(3, GameCanvas.layerData[GameCanvas.shopCategory][GameCanvas.shopItem][4], 1);
        GameHelper.setWindow(-1, 13);
    }
static  void handleHeroUnlocked(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setLayoutVisible(52, 9, false);
            GameCanvas.setLayoutVisible(52, 10, false);
            GameCanvas.setCurrentLevel(50);
            GameCanvas.releasedFlags[GameHelper.countPressedKeys() - 1] = true;
            GameCanvas.unlockedHero = GameHelper.getByteAt(GameCanvas.bonusLevel + 1);
            GameCanvas.tileMap[7][3] = (short) (13 + GameCanvas.unlockedHero);
            GameCanvas.runObjects(true);
            GameCanvas.tileMap[7][3] = (short) (13 + GameCanvas.unlockedHero);
            GameLoop.saveSettings();
            GameLoop.saveCareer();
            GameCanvas.heroStoryPages = GameHelper.measureText(9, 479 + GameCanvas.unlockedHero);
            GameCanvas.heroStoryPage = 0;
            GameCanvas.eventType = 10;
        }
        boolean hasNext = GameCanvas.heroStoryPage < GameCanvas.heroStoryPages - 1;
        GameCanvas.tileMap[14][6] = (short) (hasNext ? 1 : 0);
        if (GameCanvas.eventType == 30) {
            if ((GameCanvas.bonusCount & 0x4020) == 0 && (GameCanvas.bonusCount & 0x900) == 0) {
                if ((GameCanvas.bonusCount & 0x14020) != 0) {
                    GameCanvas.setLayoutVisible(52, 9, true);
                    GameCanvas.setLayoutVisible(52, 10, true);
                    finishResults();
                    GameCanvas.playTrackAsync(5);
                }
            } else if (hasNext) {
                GameCanvas.heroStoryPage++;
                GameHelper.playClick();
                return;
            }
        }
    }
private static  void drawHeroUnlocked(){
        GameLoop.drawBackground();
        GameCanvas.reloadObjects();
        GameHelper.drawAt(9, 479 + GameCanvas.unlockedHero, GameCanvas.heroStoryPage);
        GameHelper.scrollTo(10, 361 + GameCanvas.waveIndex);
        GameCanvas.drawCell(13, 489, 1);
        GameHelper.setWindow(-1, 12);
    }
static  void handleNotice(){
        if (GameCanvas.eventType == 0) {
            if (GameCanvas.resumePending) {
                restorePausedGame();
                GameCanvas.resumePending = false;
            }
            GameCanvas.setCurrentLevel(10);
            GameCanvas.gameOver = true;
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30) {
            drawFrameWith(GameCanvas.menuCursor, GameCanvas.menuScroll, GameCanvas.menuTimer, GameCanvas.menuState, 10);
            GameCanvas.resumePending = true;
        }
    }
static  void openDialog(int textId, int arg, int returnScreen, int style){
        GameCanvas.pushState(textId, arg, returnScreen, style, false);
    }
private static  void restorePausedGame(){
        GameCanvas.gameOver = false;
        GameCanvas.frameNo = 2;
        GameCanvas.currentScreen = GameCanvas.prevStage;
        GameCanvas.eventType = GameCanvas.prevStep;
        GameCanvas.tileMap = GameCanvas.prevBoard;
        GameCanvas.switchState(500);
        GameCanvas.shakeTimer++;
    }
private static  void drawEmpty(){
        GameLoop.drawBackground();
    }
static  void handleMatchEnd(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(52);
            GameCanvas.runObjects(true);
            GameLoop.beginLoading();
            GameCanvas.setCurrentLevel(54);
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
            return;
        }
        if (GameCanvas.eventType == 30) {
            if ((GameCanvas.bonusCount & 0x14020) != 0) {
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
            GameCanvas.setCurrentLevel(52);
            GameCanvas.runObjects(true);
        }
    }
private static  void drawMatchEnd(){
        GameLoop.drawBackground();
        GameCanvas.reloadObjects();
        if (GameCanvas.resumePending) {
            GameHelper.scrollTo(8, 58);
        } else {
            GameHelper.scrollTo(8, 653);
        }
        GameHelper.setWindow(-1, 13);
    }
static  void handleCoinToss(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(14);
            GameCanvas.setSlotValues(GameCanvas.colorLookup, 8, 2);
            GameCanvas.delay = 0;
            GameCanvas.tossState = 0;
            showCoinTossLayout();
            GameCanvas.runObjects(true);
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
                        if ((key = GameCanvas.pollInput()) != 23 && key != 22) {
                            break;
                        }
                        if (key == 23) {
                            GameCanvas.tossCall = 0;
                        } else if (key == 22) {
                            GameCanvas.tossCall = 1;
                        }
                        GameCanvas.tossState = 1;
                        GameCanvas.tossStart = GameCanvas.padA;
                        GameCanvas.setCurrentLevel(14);
                        int face = MathUtil.random(0, GameCanvas.coinFaces.length);
                        GameCanvas.setObjectField5(12, (short) GameCanvas.coinFaces[face]);
                        GameCanvas.appendBytes(GameCanvas.tileLayers[14]);
                        showCoinTossLayout();
                        GameHelper.playClick();
                        return;
                    }
                case 1:
                    if (GameCanvas.padA - GameCanvas.tossStart >= 30) {
                        GameCanvas.retry = false;
                        GameCanvas.activeSlot = GameHelper.getTileFlags(14, 12) == GameCanvas.tossCall ? 0 : 1;
                        GameCanvas.setCurrentLevel(53);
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
private static  void showCoinTossLayout(){
        GameCanvas.setLayoutVisible(14, 11, GameCanvas.tossState == 0);
        GameCanvas.setLayoutVisible(14, 10, GameCanvas.tossState == 0);
        GameCanvas.setLayoutVisible(14, 12, GameCanvas.tossState == 1);
    }
private static  void drawCoinToss(){
        GameCanvas.setCurrentLevel(14);
        GameCanvas.reloadObjects();
        if (GameCanvas.tossState == 0) {
            GameHelper.scrollTo(7, 637);
        } else {
            GameHelper.scrollTo(7, 639);
        }
        GameHelper.drawList();
        if (GameCanvas.padA - GameCanvas.tossStart <= 30) {
            GameHelper.setWindow(-1, -1);
            return;
        }
        GameHelper.setWindow(-1, 12);
    }
static  void handleReplayMenu(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.setCurrentLevel(15);
            if (!GameCanvas.cameraDirty && !GameCanvas.animating) {
                GameCanvas.setSlotValues(GameCanvas.replayIds, 8, 3);
            } else {
                GameCanvas.setSlotValues(GameCanvas.resumeIds, 8, 3);
            }
            GameCanvas.delay = 0;
            GameCanvas.replayState = 0;
            showReplayLayout();
            GameCanvas.runObjects(true);
            GameCanvas.eventType = 10;
            GameCanvas.keyLeftHeld = true;
            return;
        }
        if (GameCanvas.eventType == 30) {
            switch (GameCanvas.replayState) {
                case 0:
                    {
                        int key = -1;
                        if ((GameCanvas.bonusCount & 0x10000) == 0) {
                            key = GameCanvas.pollInput();
                        }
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
                                GameCanvas.resetCursor();
                            } else {
                                GameCanvas.autoPlay2 = false;
                                GameCanvas.cameraDirty = false;
                            }
                            popScreen();
                            return;
                        }
                        if (key == 21) {
                            GameCanvas.setCurrentLevel(53);
                            if (GameCanvas.activeSlot == 0) {
                                GameCanvas.applySlotChoices(1, 0);
                            } else {
                                GameCanvas.applySlotChoices(0, 1);
                            }
                            GameCanvas.activeSlot = GameCanvas.nextSide;
                            GameCanvas.keyLeftHeld = true;
                            startNextPlay();
                            GameHelper.playClick();
                            return;
                        }
                        if (key == 20) {
                            GameCanvas.setCurrentLevel(53);
                            if (GameCanvas.activeSlot != 0) {
                                GameCanvas.applySlotChoices(1, 0);
                            } else {
                                GameCanvas.applySlotChoices(0, 1);
                            }
                            GameCanvas.activeSlot = GameCanvas.nextSide;
                            GameCanvas.keyLeftHeld = true;
                            startNextPlay();
                            GameHelper.playClick();
                            return;
                        }
                        if (key == 640) {
                            GameCanvas.keyLeftHeld = false;
                            GameCanvas.replayState = 1;
                            showReplayLayout();
                            GameHelper.playClick();
                            return;
                        }
                        break;
                    }
                case 1:
                    if ((GameCanvas.bonusCount & 0x4020) != 0) {
                        GameCanvas.playTrackAsync(5);
                        GameCanvas.keyLeftHeld = true;
                        GameCanvas.replayState = 0;
                        showReplayLayout();
                        GameHelper.playClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }
private static  void showReplayLayout(){
        for (int i = 0; i < GameCanvas.tileLayers[15].length; i++) {
            if (GameCanvas.replayState == 0) {
                GameCanvas.setLayoutVisible(15, i, true);
            } else if (i != 3 && i != 4) {
                GameCanvas.setLayoutVisible(15, i, false);
            } else {
                GameCanvas.setLayoutVisible(15, i, true);
            }
        }
    }
private static  void drawReplayMenu(){
        GameCanvas.setCurrentLevel(15);
        GameCanvas.reloadObjects();
        if (GameCanvas.replayState == 0) {
            if (GameCanvas.cameraDirty) {
                GameHelper.scrollTo(7, 655);
            } else if (GameCanvas.animating) {
                GameHelper.scrollTo(7, 656);
            } else {
                GameHelper.scrollTo(7, 641);
            }
            GameHelper.drawList();
        }
        int savedStyle = GameCanvas.actors[0].palette;
        GameCanvas.actors[0].setPalette(0);
        if (GameCanvas.replayState == 1) {
            GameCanvas.drawFlashFrame(25, 0, 140);
        } else {
            GameCanvas.drawFlashFrame(26, 0, 140);
        }
        GameCanvas.actors[0].setPalette(savedStyle);
    }
static  void handleMatchLoading(){
        if (GameCanvas.eventType == 0) {
            GameCanvas.selectedUnit = -1;
            GameCanvas.eventType = 10;
            GameCanvas.resetRound();
            GameCanvas.stage = 0;
            GameCanvas.stageLimit = 30;
        }
        switch (GameCanvas.stage) {
            case 0:
                {
                    GameCanvas.stopTrack();
                    releaseUnusedSprites();
                    break;
                }
            case 1:
                {
                    GameHelper.loadResourceFile("/s");
                    if (GameCanvas.aiLevel == 2) {
                        GameCanvas.loadStep = 14;
                    } else if (GameCanvas.waveIndex != 1 && GameCanvas.waveIndex != 2) {
                        if (GameCanvas.waveIndex != 4 && GameCanvas.waveIndex != 3) {
                            if (GameCanvas.waveIndex == 5) {
                                GameCanvas.loadStep = 13;
                            } else if (GameCanvas.waveIndex == 6) {
                                GameCanvas.loadStep = 14;
                            } else {
                                GameCanvas.loadStep = 12;
                            }
                        } else {
                            GameCanvas.loadStep = 10;
                        }
                    } else {
                        GameCanvas.loadStep = 11;
                    }
                    GameLoop.loadArena();
                    GameCanvas.collectGarbage();
                    break;
                }
            case 2:
                {
                    GameHelper.loadResourceFile("/ig1");
                    GameCanvas.sprites[100] = new Sprite();
                    GameCanvas.sprites[100].load(GameCanvas.statusData, GameHelper.getPageStart(0));
                    GameCanvas.sprites[100].prepareFrame(0, 0, -1, -1);
                    GameCanvas.sprites[100].finishLoading();
                    break;
                }
            case 3:
                GameCanvas.sprites[101] = new Sprite();
                GameCanvas.sprites[101].load(GameCanvas.statusData, GameHelper.getPageStart(1));
                GameCanvas.sprites[101].prepareFrame(0, 0, -1, -1);
                GameCanvas.sprites[101].finishLoading();
                break;
            case 4:
                GameCanvas.sprites[102] = new Sprite();
                GameCanvas.sprites[102].load(GameCanvas.statusData, GameHelper.getPageStart(2));
                GameCanvas.sprites[102].setPalette(GameCanvas.audioId % 3);
                GameCanvas.sprites[102].prepareFrame(GameCanvas.sprites[102].palette, 0, -1, -1);
                GameCanvas.sprites[102].finishLoading();
                GameCanvas.sprites[104] = GameCanvas.sprites[8];
                GameCanvas.sprites[105] = GameCanvas.sprites[9];
                break;
            case 5:
                GameCanvas.sprites[106] = new Sprite();
                GameCanvas.sprites[106].load(GameCanvas.statusData, GameHelper.getPageStart(5 + GameCanvas.audioId % 5));
                GameCanvas.sprites[106].prepareFrame(0, 0, -1, -1);
                GameCanvas.sprites[106].finishLoading();
                GameCanvas.collectGarbage();
                break;
            case 6:
                if (GameCanvas.aiLevel == 4) {
                    GameHelper.loadResourceFile("/chr3");
                    if (GameCanvas.sprites[13 + GameCanvas.bonusLevel] != null) {
                        GameCanvas.sprites[13 + GameCanvas.bonusLevel].release();
                        GameCanvas.sprites[13 + GameCanvas.bonusLevel] = null;
                    }
                    GameCanvas.sprites[23] = new Sprite();
                    Sprite sprite;
                    (sprite = GameCanvas.sprites[23]).load(GameCanvas.statusData, GameHelper.getPageStart(2));
                    GameCanvas.collectGarbage();
                    GameCanvas.bonusLevel = 10;
                }
                break;
            case 8:
                {
                    GameHelper.loadResourceFile("/ig2");
                    GameCanvas.sprites[107] = new Sprite();
                    GameCanvas.sprites[107].load(GameCanvas.statusData, GameHelper.getPageStart(0));
                    GameCanvas.sprites[107].prepareFrame(0, 0, -1, -1);
                    GameCanvas.sprites[107].finishLoading();
                    break;
                }
            case 9:
                GameCanvas.paletteSprite = null;
                break;
            case 13:
                GameCanvas.mainMenu = new Sprite();
                GameCanvas.mainMenu.load(GameCanvas.statusData, GameHelper.getPageStart(5));
                for (int frame = 0; frame < GameCanvas.mainMenu.paletteCount; frame++) {
                    GameCanvas.mainMenu.prepareFrameWith(frame, 0, -1, -1, GameCanvas.paletteSprite);
                }
                GameCanvas.mainMenu.finishLoading();
                break;
            case 14:
                GameCanvas.optionsMenu = new Sprite();
                GameCanvas.optionsMenu.load(GameCanvas.statusData, GameHelper.getPageStart(3));
                for (int frame = 0; frame < GameCanvas.optionsMenu.paletteCount; frame++) {
                    GameCanvas.optionsMenu.prepareFrameWith(frame, 0, -1, -1, GameCanvas.paletteSprite);
                }
                GameCanvas.optionsMenu.finishLoading();
                GameCanvas.sprites[120] = GameCanvas.optionsMenu;
                break;
            case 15:
                GameCanvas.helpMenu = new Sprite();
                GameCanvas.helpMenu.load(GameCanvas.statusData, GameHelper.getPageStart(4));
                for (int frame = 0; frame < GameCanvas.helpMenu.paletteCount; frame++) {
                    GameCanvas.helpMenu.prepareFrameWith(frame, 0, -1, -1, GameCanvas.paletteSprite);
                }
                GameCanvas.helpMenu.finishLoading();
                GameCanvas.sprites[121] = GameCanvas.helpMenu;
                if (GameCanvas.paletteSprite != null) {
                    GameCanvas.paletteSprite.release();
                    GameCanvas.paletteSprite = null;
                }
                break;
            case 16:
                GameCanvas.paletteSprite = new Sprite();
                GameCanvas.paletteSprite.load(GameCanvas.statusData, GameHelper.getPageStart(6));
                GameCanvas.scoreMenu = null;
                if (GameCanvas.paletteSprite != null) {
                    GameCanvas.paletteSprite.release();
                    GameCanvas.paletteSprite = null;
                }
                GameCanvas.hud = new Sprite();
                GameCanvas.hud.load(GameCanvas.statusData, GameHelper.getPageStart(8));
                GameCanvas.hud.prepareFrame(0, 0, -1, -1);
                GameCanvas.hud.finishLoading();
                break;
            case 17:
                if (GameCanvas.paletteSprite != null) {
                    GameCanvas.paletteSprite.release();
                    GameCanvas.paletteSprite = null;
                }
                GameCanvas.gameOverMenu = new Sprite();
                GameCanvas.gameOverMenu.load(GameCanvas.statusData, GameHelper.getPageStart(11));
                GameCanvas.gameOverMenu.prepareFrame(0, 0, -1, -1);
                GameCanvas.gameOverMenu.finishLoading();
                break;
            case 18:
                GameCanvas.confirmMenu = new Sprite();
                GameCanvas.confirmMenu.load(GameCanvas.statusData, GameHelper.getPageStart(12));
                GameCanvas.confirmMenu.prepareFrame(0, 0, -1, -1);
                GameCanvas.confirmMenu.finishLoading();
                GameCanvas.menuHandleAlt = new Sprite2(GameCanvas.confirmMenu, GameCanvas.panelWidth >> 1, 0);
                GameCanvas.activeMenu = new Sprite();
                GameCanvas.activeMenu.load(GameCanvas.statusData, GameHelper.getPageStart(13));
                GameCanvas.activeMenu.prepareFrame(0, 0, -1, -1);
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
                        (sprite = GameCanvas.sprites[i]).load(GameCanvas.statusData, GameHelper.getPageStart(i - 109));
                        if (i != 110) {
                            sprite.prepareFrame(0, 0, -1, -1);
                            sprite.finishLoading();
                        }
                    }
                    GameCanvas.collectGarbage();
                    break;
                }
            default:
                break;
        }
        GameCanvas.stage++;
        if (GameCanvas.stage >= GameCanvas.stageLimit) {
            if (GameCanvas.aiLevel == 0 || GameCanvas.aiLevel == 1) {
                startMatch(GameCanvas.aiLevel, GameCanvas.menuGapX, GameCanvas.menuGapY);
                return;
            }
            startMatch(GameCanvas.aiLevel, GameCanvas.menuAnim, GameCanvas.bonusLevel);
        }
    }
static  void drawMatchLoading(){
        GameLoop.drawLoading();
    }
static  void releaseResources(){
        GameCanvas.resetRound();
        for (int i = 0; i < GameCanvas.sprites.length; i++) {
            if (i != 1 && i != 2 && i != 3 && i != 7 && i != 109 && GameCanvas.sprites[i] != null) {
                GameCanvas.sprites[i].release();
                GameCanvas.sprites[i] = null;
            }
        }
        if (GameCanvas.mainMenu != null) {
            GameCanvas.mainMenu.release();
            GameCanvas.mainMenu = null;
        }
        if (GameCanvas.optionsMenu != null) {
            GameCanvas.optionsMenu.release();
            GameCanvas.optionsMenu = null;
        }
        if (GameCanvas.helpMenu != null) {
            GameCanvas.helpMenu.release();
            GameCanvas.helpMenu = null;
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
        if (GameCanvas.gameOverMenu != null) {
            GameCanvas.gameOverMenu.release();
            GameCanvas.gameOverMenu = null;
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
        GameCanvas.buttons = null;
        GameCanvas.cacheB = null;
        GameCanvas.frameTable = null;
        GameCanvas.frameData = null;
        GameCanvas.player = null;
        GameCanvas.downMob = null;
        GameCanvas.tileSheetIds = null;
        GameCanvas.camera = null;
        GameCanvas.cursor = null;
        GameCanvas.headMob = null;
        GameCanvas.upMob = null;
        GameCanvas.effectData[0] = null;
        GameCanvas.popupLine1 = null;
        GameCanvas.popupLine2 = null;
        GameLoop.clearCache();
        GameCanvas.clearEffects();
        GameCanvas.gridMobs = null;
        Unit.cushions = null;
        Unit.innerCushions = null;
        Unit.outerCushions = null;
        Unit.cornerPoints = null;
        GameCanvas.spawnRows = GameCanvas.spawnCols = GameCanvas.spawnCount = GameCanvas.spawnIndex = 0;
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
static  void pushScreen(int screen){
        if (GameCanvas.levelYs >= 4) {
            return;
        }
        GameCanvas.enemyCounts[GameCanvas.levelYs] = GameCanvas.currentScreen;
        GameCanvas.levelYs++;
        GameCanvas.enterState(screen, true, false);
    }
static  void popScreen(){
        if (GameCanvas.levelYs <= 0) {
            return;
        }
        GameCanvas.levelYs--;
        GameCanvas.enterState(GameCanvas.enemyCounts[GameCanvas.levelYs], false, true);
    }
static  void startNextPlay(){
        if (GameCanvas.retry) {
            GameCanvas.switchState(710);
            return;
        }
        if (!GameCanvas.blinkOn && !GameCanvas.closeAfter) {
            if (GameCanvas.playerAnim[GameCanvas.activeSlot] == -1) {
                GameCanvas.switchState(520);
                return;
            }
            GameCanvas.switchState(610);
            return;
        }
        if (GameCanvas.playerAnim[GameCanvas.activeSlot] == -1) {
            GameCanvas.switchState(590);
            return;
        }
        GameCanvas.switchState(600);
    }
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
static  void updateCamera(){
        if (!GameCanvas.isLoading) {
            GameCanvas.swipeDirection = MathUtil.approach(GameCanvas.swipeDirection, GameConstants.cameraYTargets[GameCanvas.activeSlot], 25);
            int previousCursor = GameCanvas.cursorPos;
            GameCanvas.cursorPos = MathUtil.approach(GameCanvas.cursorPos, GameConstants.cursorTargets[GameCanvas.activeSlot], 25);
            if (previousCursor != GameCanvas.cursorPos) {
                GameCanvas.frameNo = 1;
            }
        }
    }
static  void drawCurrentScreen(){
        switch (GameCanvas.currentScreen) {
            case 60:
                drawConfirmScreen();
                return;
            case 70:
                handleGoldScreen();
                return;
            case 120:
                drawExtrasMenu();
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
                drawHeroUnlocked();
                return;
            case 380:
                drawEmpty();
                return;
            case 400:
                drawMatchEnd();
                return;
            case 500:
                return;
            case 579:
                drawGameplay(GameCanvas.bufGraphics2);
                GameCanvas.layoutHud();
                return;
            case 700:
                drawGameplay(GameCanvas.bufGraphics2);
                drawBetScreen();
                return;
            case 710:
                drawGameplay(GameCanvas.bufGraphics2);
                drawCoinToss();
                return;
            case 720:
                drawGameplay(GameCanvas.bufGraphics2);
                drawReplayMenu();
                return;
            default:
                drawGameplay(GameCanvas.bufGraphics2);
                return;
        }
    }
static  void drawGameplay(Graphics graphics){
        if (GameCanvas.scrollBackground) {
            if (GameCanvas.backgroundReady && !GameCanvas.showNumbers) {
                GameCanvas.downMob.refresh();
                GameCanvas.downMob.sprite.update();
            } else {
                GameCanvas.drawFrameBody(GameCanvas.graphics);
                GameCanvas.backgroundReady = true;
            }
        }
        GameCanvas.setCurrentLevel(53);
        GameCanvas.drawEffectsPass(graphics);
        if (GameCanvas.gameMode == 5 && !GameCanvas.keySoftLeft && !GameHelper.isSuspended()) {
            GameCanvas.drawPadInfo(GameCanvas.activeSlot == 0);
        }
        GameCanvas.resetClip(graphics);
        if (GameCanvas.currentScreen != 506) {
            GameCanvas.focusCamera(GameCanvas.cursorPos, 0, false);
        }
        if (GameCanvas.showField) {
            GameCanvas.paintMinimap(graphics);
        }
        if (GameCanvas.gameTimer.animation != 0 && GameCanvas.showField) {
            GameCanvas.gameTimer.update();
            GameCanvas.resetClip(graphics);
            GameCanvas.gameTimer.draw(graphics);
        }
        if (!GameCanvas.scrollBackground) {
            GameCanvas.drawFrameBody(graphics);
        }
        if (GameCanvas.showNumbers) {
            for (Unit unit = GameCanvas.downMob; unit != null && unit.number <= 15; unit = unit.next) {
                if (!unit.pocketed && unit.number != 0) {
                    int x = unit.sprite.x;
                    int y = unit.sprite.y;
                    byte[] bytes = new StringBuffer().append("").append(unit.number).toString().getBytes();
                    GameCanvas.drawTextBlock(graphics, GameCanvas.actors, null, bytes, 0, bytes.length, GameCanvas.styleIndex, x, y, 3);
                }
            }
        }
        if (GameCanvas.showField) {
            if (!GameCanvas.isLoading) {
                GameCanvas.cursor.refresh();
                GameCanvas.cursor.sprite.setPosition(GameCanvas.cursor.screenX, GameCanvas.cursor.screenY);
                GameCanvas.cursor.sprite.update();
            }
            GameCanvas.cursor.sprite.draw(graphics);
        }
        GameCanvas.resetClip(graphics);
        GameCanvas.paintSidebar(graphics);
        if (GameCanvas.bonusActive) {
            GameCanvas.drawSettingsRows();
        }
        if (GameCanvas.exitRequested) {
            GameCanvas.player.refresh();
            int angle;
            GameCanvas.drawAimLine(angle = MathUtil.atan2(GameCanvas.bestTimes[1], GameCanvas.bestTimes[0]) - 0, GameCanvas.player.screenX - 1 + 1, GameCanvas.player.screenY, graphics);
        }
        if (GameCanvas.carVisible) {
            GameCanvas.paintMenu(graphics);
        }
        if (GameCanvas.keyDownHeld && (GameCanvas.menuWrap || GameCanvas.aiLevel == 5)) {
            Unit.updateRadar();
            if (GameCanvas.finished) {
                for (int i = 0; i < GameCanvas.specialDrills.length; i++) {
                    if (GameCanvas.specialDrills[i] == GameCanvas.fleetSize) {
                        GameCanvas.playerCount = 2;
                        break;
                    }
                }
                if (29 == GameCanvas.fleetSize || 28 == GameCanvas.fleetSize) {
                    GameCanvas.playerCount = 1;
                }
            }
            GameCanvas.drawRadar(GameCanvas.downMob.radarPoints, true, GameCanvas.playerCount);
            GameCanvas.paintTrack(graphics);
        }
        if (GameCanvas.showWeather) {
            GameCanvas.resetClip(graphics);
            GameCanvas.menuHandleAlt.update();
            GameCanvas.menuHandleAlt.draw(graphics);
        }
        if (GameCanvas.keyRightHeld && !GameHelper.isSuspended()) {
            GameCanvas.paintRace(graphics);
        }
        GameCanvas.resetClip(graphics);
        if (GameCanvas.cheatUsed) {
            if (GameCanvas.textVisible) {
                GameLoop.updateTutorialText();
            } else if (GameCanvas.currentScreen == 520 && (GameCanvas.aiLevel == 3 || GameCanvas.aiLevel == 0 || GameCanvas.aiLevel == 2) && GameCanvas.queueCount <= 0) {
                GameLoop.showTutorialHint();
            }
        }
        if (GameCanvas.keySoftLeft && !GameHelper.isSuspended()) {
            GameCanvas.resetClip(graphics);
            GameCanvas.renderObject(69, GameCanvas.cursorPos, 0, false);
            GameCanvas.drawObjectAt(70, -1, null, 0, GameCanvas.levelCode, GameCanvas.cursorPos, 0, -1, GameCanvas.frameIndex);
            if (GameCanvas.animating2) {
                GameCanvas.renderObject(71, GameCanvas.cursorPos, 0, false);
            }
            GameCanvas.drawFlashFrame(25, 0, 140);
        }
        if (GameCanvas.confirmed) {
            GameCanvas.resetClip(graphics);
            GameCanvas.renderObject(67, GameCanvas.cursorPos, 0, false);
            GameCanvas.drawObjectAt(68, -1, null, 0, GameCanvas.levelCode, GameCanvas.cursorPos, 0, -1, GameCanvas.frameIndex);
            if (GameCanvas.animating2) {
                GameCanvas.renderObject(71, GameCanvas.cursorPos, 20, false);
            }
            GameCanvas.drawFlashFrame(25, 0, 140);
        }
        drawMessages(graphics);
        if (GameCanvas.currentScreen == 506) {
            GameCanvas.focusCamera(GameCanvas.cursorPos, 0, false);
        }
        if (GameCanvas.currentScreen >= 500 && GameCanvas.currentScreen < 900 && GameCanvas.keyLeftHeld && !GameCanvas.keySoftLeft) {
            GameCanvas.renderObject(2, 0, 0, false);
        }
        if (GameCanvas.aiLevel == 4 && GameCanvas.drillData[GameCanvas.fleetSize][3] > 1 && !GameCanvas.keyRightHeld) {
            GameCanvas.setObjectField2(9, (short) (GameCanvas.swipeDirection - 5));
            GameLoop.setTextParam(0, GameCanvas.gridStep);
            GameHelper.scrollTo(9, 682);
        }
        if (GameCanvas.currentScreen == 620) {
            GameCanvas.setObjectField2(9, (short) (GameCanvas.swipeDirection - 5));
            if (GameCanvas.playerCount == 2) {
                GameHelper.scrollTo(9, 55);
            } else if (GameCanvas.playerCount == 1) {
                GameHelper.scrollTo(9, 56);
            } else if (GameCanvas.playerCount == 0) {
                GameHelper.scrollTo(9, 54);
            }
        }
        GameCanvas.actors[0].setPalette(0);
        GameHelper.setWindow(GameCanvas.nextState, -1);
    }
static  void clearMessages(){
        GameCanvas.queueCount = 0;
    }
static  void drawBytePage(int object, byte[] text, int page){
        GameCanvas.drawBytes(object, text, page);
    }
static  void removeMessage(int index){
        if (GameCanvas.queueCount <= 0) {
            return;
        }
        for (int i = index + 1; i < GameCanvas.queueCount; i++) {
            GameCanvas.effectX[i - 1] = GameCanvas.effectX[i];
            GameCanvas.effectData[i - 1] = GameCanvas.effectData[i];
            GameCanvas.effectY[i - 1] = GameCanvas.effectY[i];
            GameCanvas.effectTimers[i - 1] = GameCanvas.effectTimers[i];
            GameCanvas.effectFrame[i - 1] = GameCanvas.effectFrame[i];
        }
        GameCanvas.effectData[GameCanvas.queueCount - 1] = null;
        GameCanvas.queueCount--;
    }
private static  void drawMessages(Graphics graphics){
        Object unused = null;
        if (GameCanvas.queueCount > 0) {
            GameLoop.setTextParam(0, GameCanvas.effectFrame[0]);
            byte[] text = GameCanvas.effectData[0];
            int firstObject;
            int lastObject;
            int textObject;
            switch (GameCanvas.effectTimers[0]) {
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
            int x = GameHelper.getSpriteX(textObject);
            int y = GameHelper.getSpriteY(textObject);
            int width = GameHelper.getItemWidth(textObject);
            int height = GameHelper.getItemHeight(textObject);
            GameCanvas.styleIndex = 0;
            GameCanvas.drawStyledText(graphics, GameCanvas.actors, 0, null, text, 0, text.length, x, y, width, height, 0, 1);
            GameCanvas.drawFlashFrame(25, 0, 140);
            return;
        }
        if (GameCanvas.soundMarker > 0L) {
            drawPopup(graphics);
        }
    }
static  void showPopup(int mode, byte[] line1, byte[] line2){
        switch (mode) {
            case 1:
                {
                    GameCanvas.popupMode = 1;
                    GameCanvas.popupLeftFrame = 0;
                    GameCanvas.popupRightFrame = 2;
                    GameCanvas.popupMidFrame = 1;
                    GameCanvas.popupLine1 = line1;
                    GameCanvas.popupTextWidth = GameCanvas.measureText(GameCanvas.actors[0], GameCanvas.popupLine1);
                    GameCanvas.popupMidWidth = GameCanvas.gameOverMenu.getSpriteX(GameCanvas.popupMidFrame);
                    int midHeight = GameCanvas.gameOverMenu.getSpriteY(GameCanvas.popupMidFrame);
                    GameCanvas.popupEdgeWidth = GameCanvas.gameOverMenu.getSpriteX(GameCanvas.popupLeftFrame);
                    GameCanvas.popupMidCount = GameCanvas.popupTextWidth / GameCanvas.popupMidWidth;
                    GameCanvas.popupWidth = GameCanvas.popupMidCount * GameCanvas.popupMidWidth + (GameCanvas.popupEdgeWidth << 1);
                    GameCanvas.popupHeight = midHeight;
                    GameCanvas.popupX = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupWidth >> 1);
                    GameCanvas.popupY = (GameCanvas.screenH >> 1) - (GameCanvas.popupHeight >> 1);
                    GameCanvas.popupLine1X = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupTextWidth >> 1);
                    GameCanvas.popupLine1Y = GameCanvas.popupY + (GameCanvas.popupHeight >> 1) - (GameHelper.lineHeightOf(GameCanvas.actors[0]) >> 1);
                    break;
                }
            case 2:
                {
                    GameCanvas.popupMode = 2;
                    GameCanvas.popupLeftFrame = 0;
                    GameCanvas.popupRightFrame = 2;
                    GameCanvas.popupMidFrame = 1;
                    GameCanvas.popupMidWidth = GameCanvas.gameOverMenu.getSpriteX(GameCanvas.popupMidFrame);
                    int midHeight = GameCanvas.gameOverMenu.getSpriteY(GameCanvas.popupMidFrame);
                    GameCanvas.popupEdgeWidth = GameCanvas.gameOverMenu.getSpriteX(GameCanvas.popupLeftFrame);
                    GameCanvas.popupLine1 = line1;
                    GameCanvas.popupTextWidth = GameCanvas.measureText(GameCanvas.actors[0], GameCanvas.popupLine1);
                    GameCanvas.popupLine2 = line2;
                    int line2Width;
                    if ((line2Width = GameCanvas.measureText(GameCanvas.actors[0], GameCanvas.popupLine2)) > GameCanvas.popupTextWidth) {
                        GameCanvas.popupTextWidth = line2Width;
                    }
                    GameCanvas.popupMidCount = GameCanvas.popupTextWidth / GameCanvas.popupMidWidth;
                    GameCanvas.popupWidth = GameCanvas.popupMidCount * GameCanvas.popupMidWidth + (GameCanvas.popupEdgeWidth << 1);
                    GameCanvas.popupHeight = midHeight;
                    GameCanvas.popupX = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupWidth >> 1);
                    GameCanvas.popupY = (GameCanvas.screenH >> 1) - (GameCanvas.popupHeight >> 1);
                    GameCanvas.popupTextWidth = GameCanvas.measureText(GameCanvas.actors[0], GameCanvas.popupLine1);
                    GameCanvas.popupLine1X = (GameCanvas.panelWidth >> 1) - (GameCanvas.popupTextWidth >> 1);
                    GameCanvas.popupLine2X = (GameCanvas.panelWidth >> 1) - (line2Width >> 1);
                    int textHeight = GameHelper.lineHeightOf(GameCanvas.actors[0]) + GameCanvas.actors[0].lineGap + GameHelper.lineHeightOf(GameCanvas.actors[0]);
                    GameCanvas.popupLine1Y = GameCanvas.popupY + (GameCanvas.popupHeight >> 1) - (textHeight >> 1);
                    GameCanvas.popupLine2Y = GameCanvas.popupLine1Y + GameHelper.lineHeightOf(GameCanvas.actors[0]) + GameCanvas.actors[0].lineGap;
                    break;
                }
            default:
                break;
        }
        GameCanvas.soundMarker = 3400L;
    }
private static  void drawPopup(Graphics graphics){
        if (GameCanvas.soundMarker < 0L) {
            return;
        }
        if (GameCanvas.gameOverMenu != null) {
            GameCanvas.gameOverMenu.drawFrame(graphics, GameCanvas.popupLeftFrame, GameCanvas.popupX, GameCanvas.popupY, 0);
            for (int i = 0; i <= GameCanvas.popupMidCount; i++) {
                GameCanvas.gameOverMenu.drawFrame(graphics, GameCanvas.popupMidFrame, GameCanvas.popupX + GameCanvas.popupEdgeWidth + i * GameCanvas.popupMidWidth, GameCanvas.popupY, 0);
            }
            GameCanvas.gameOverMenu.drawFrame(graphics, GameCanvas.popupRightFrame, GameCanvas.popupX + (GameCanvas.popupWidth - GameCanvas.popupEdgeWidth), GameCanvas.popupY, 0);
        }
        GameCanvas.actors[0].setPalette(0);
        byte savedFont = GameCanvas.styleIndex;
        int savedSpacing = GameCanvas.lineHeight;
        GameCanvas.styleIndex = 0;
        GameCanvas.lineHeight = GameCanvas.actors[GameCanvas.styleIndex].lineGap;
        GameCanvas.styleFlag = 0;
        GameCanvas.drawStyledText(graphics, GameCanvas.actors, -1, null, GameCanvas.popupLine1, 0, GameCanvas.popupLine1.length, GameCanvas.popupLine1X, GameCanvas.popupLine1Y, GameCanvas.popupTextWidth, GameCanvas.popupTextWidth, 0, 17);
        GameCanvas.styleIndex = savedFont;
        GameCanvas.lineHeight = savedSpacing;
        if (GameCanvas.popupMode == 2) {
            GameCanvas.drawTextBlock(graphics, GameCanvas.actors, null, GameCanvas.popupLine2, 0, GameCanvas.popupLine2.length, 0, GameCanvas.popupLine2X, GameCanvas.popupLine2Y, 20);
        }
    }
}
