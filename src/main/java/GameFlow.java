import javax.microedition.lcdui.Graphics;

public final class GameFlow {
 static void handleStartMenu(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(1);
            Menu.applyPalette();
            Menu.sortBy(Game.defaultKeys, 4);
            Game.delay = 0;
            Game.runObjects( true);
            Game.eventType = 10;
        }
        int key = Game.readKey();
        Game.setObjectField1(1, 2, Game.delay == 0 ? 6 : 7);
        Game.setObjectField1(1, 3, Game.delay == 1 ? 6 : 7);
        if (key > 0) {
            Game.audioReady = key == 15;
            if (Game.audioReady) {
                Game.allowHighTracks = false;
                Game.allowLowTracks = true;
            }
            Menu.startScene( 20);
        }
    }
static  void drawSelectionScreen(){
        Game.bufGraphics2.setColor(0);
        Game.bufGraphics2.fillRect(0, 0, Game.panelWidth, Game.screenH);
        Game.drawObjects();
        Game.setCellField1(6, 35, 1);
        Menu.drawList();
        Game.sprites[2].setFrame(Game.bufGraphics2, 11, Game.getObjectX(1, 4 + Game.delay) - 30, Game.getObjectY(1, 4 + Game.delay), 0);
        Menu.showStatus(-1, 12);
        Game.needsRedraw = false;
    }
static  void refreshPanelView(){
        Engine.drawBlankPanel();
    }
static  void releaseUnusedSprites(){
        int keepA = 0;
        int keepB = 0;
        int keep3 = -1;
        int keepC;
        int keepD;
        if (Game.aiLevel != 0 && Game.aiLevel != 1) {
            if (Game.aiLevel == 3) {
                keepC = 13 + Game.menuAnim;
                keepD = 13 + Menu.getByteAt( Game.bonusLevel);
                if (Game.bonusLevel < 8) {
                    keep3 = 13 + Menu.getByteAt( Game.bonusLevel + 1);
                }
            } else {
                keepC = 13 + Game.menuAnim;
                keepD = 13 + Game.bonusLevel;
            }
        } else {
            keepC = 13 + Game.menuGapX;
            keepD = 13 + Game.menuGapY;
        }
        for (int i = 0; i < Game.sprites.length; i++) {
            if (i != 1 && i != 2 && i != 3 && i != 4 && i != 7 && i != keepC && i != keepD && i != keep3 && Game.sprites[i] != null) {
                Game.sprites[i].release();
                Game.sprites[i] = null;
            }
        }
        Game.redrawAll();
    }
static  void handleIntroScreen(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(2);
            Menu.applyPalette();
            Game.runObjects( true);
            Game.setLevel( 9);
            Game.eventType = 10;
            Game.introDone = true;
        }
        if ((Game.keyEvents & 0x4020) != 0) {
            Menu.startScene( 50);
        }
    }
static  void drawTimerScreen(){
        Engine.clearScreenCanvas();
        Game.drawObjects();
        if (Game.lastTick % 1000L > 500L) {
            Menu.drawAt(1, 25);
        }
        Menu.drawAt(3, 174);
    }
static  void drawBattleTurn(){
        if (!Game.needsRedraw) {
            return;
        }
        Engine.clearScreenCanvas();
        Game.drawObjects();
        Menu.drawList();
        if (Platform.isSupported()) {
            int slot1 = 0;
            int slot2 = 0;
            int slot3 = 0;
            int slot4 = 0;
            int slot5 = 0;
            int slot6 = 0;
            int visible = Game.countdown < 0 ? Game.levelData.length : Game.countdown;
            int x = Game.cameraMode;
            for (int k = 0; k < Game.levelData.length - Game.comboCount && x < Game.cameraMode + visible; k++) {
                int idx = Game.comboCount + k;
                if ((Game.buffer[idx] & 1) != 0) {
                    continue;
                }
                Game.appendString(Game.levelData[idx]);
                if ((Game.buffer[idx] & 2) != 0) {
                    Engine.loadTextFile(" ");
                    Game.appendFromIn(Game.buffer[idx] >> 16);
                }
                if ((Game.buffer[idx] & 8) != 0) {
                    if (idx == Game.delay) {
                        int px = Menu.getSpriteX( x);
                        int py = Menu.getSpriteY( x);
                        short w = Game.tileMap[x][3];
                        short h = Game.tileMap[x][4];
                        int sw = Game.sprites[4].getSpriteX(8);
                        int sh = Game.sprites[4].getSpriteY(8);
                        int cell = Game.getCellA(x);
                        int textWidth = Menu.measureString(Game.actors[cell], Game.levelData[idx]);
                        if (Game.loadState[0] == 0) {
                            if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                Menu.drawRegion(x, Game.outBuffer, Game.outLength, 1, 0);
                            } else {
                                Game.drawByteRegion(x, Game.outBuffer, Game.outLength, 1);
                            }
                        } else {
                            Game.drawByteRegion(x, Game.outBuffer, Game.outLength, 1);
                        }
                        if (Game.lastFrameTime % 1000L > 500L) {
                            if (Game.loadState[0] == 0 && Game.levelData[idx] != 8) {
                                px = px + 1;
                                int ty = py + (h - sh >> 1);
                                if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                    Game.sprites[4].setFrame(Game.bufGraphics2, 8, px + textWidth, ty, 0);
                                } else {
                                    Game.sprites[4].setFrame(Game.bufGraphics2, 8, px + (w >> 1) + (textWidth >> 1), ty, 0);
                                }
                            }
                        }
                    } else {
                        int px = Menu.getSpriteX( x);
                        int py = Menu.getSpriteY( x);
                        short w = Game.tileMap[x][3];
                        short h = Game.tileMap[x][4];
                        int sw = Game.sprites[4].getSpriteX(8);
                        int sh = Game.sprites[4].getSpriteY(8);
                        int cell = Game.getCellA(x);
                        int textWidth = Menu.measureString(Game.actors[cell], Game.levelData[idx]);
                        if (Game.loadState[0] == 0) {
                            if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                Menu.drawRegion(x, Game.outBuffer, Game.outLength, 2, 0);
                            } else {
                                Game.drawByteRegion(x, Game.outBuffer, Game.outLength, 2);
                            }
                        } else {
                            Game.drawByteRegion(x, Game.outBuffer, Game.outLength, 2);
                        }
                        if (Game.lastFrameTime % 1000L > 500L) {
                            if (Game.loadState[0] == 0 && Game.levelData[idx] != 8) {
                                px = px + 1;
                                int ty = py + (h - sh >> 1);
                                if ((textWidth >> 1) + sw >= (w >> 1) + 10) {
                                    Game.sprites[4].setFrame(Game.bufGraphics2, 8, px + textWidth, ty, 0);
                                } else {
                                    Game.sprites[4].setFrame(Game.bufGraphics2, 8, px + (w >> 1) + (textWidth >> 1), ty, 0);
                                }
                            }
                        }
                    }
                }
                x = x + 1;
            }
        }
        Menu.showStatus(-1, 12);
        Game.needsRedraw = false;
    }
static  void handleGridInput(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(20);
            Menu.applyPalette();
            if (Game.aiLevel == 0 || Game.aiLevel == 1) {
                Game.tileMap[2][3] = (short) (13 + Game.menuGapX);
                Game.tileMap[3][3] = (short) (13 + Game.menuGapY);
            } else if (Game.aiLevel == 3) {
                Game.tileMap[2][3] = (short) (13 + Game.menuAnim);
                Game.tileMap[3][3] = (short) (13 + Menu.getByteAt( Game.bonusLevel));
            } else if (Game.aiLevel == 2) {
                Game.tileMap[2][3] = (short) (13 + Game.menuAnim);
                Game.tileMap[3][3] = (short) (13 + Game.bonusLevel);
            }
            Game.runObjects( true);
            Game.eventType = 10;
        }
        if ((Game.keyEvents & 0x4020) != 0) {
						Engine.drawHud();
        }
    }
static  void drawGridPanel(){
        Engine.clearScreenCanvas();
        Game.drawObjects();
        Game.actors[0].clearFlags(0);

        String text1 = null;
        String text2 = null;
        if (Game.aiLevel == 0 || Game.aiLevel == 1) {
            text1 = Menu.getString(349 + Game.menuGapX);
            text2 = Menu.getString(349 + Game.menuGapY);
        } else if (Game.aiLevel == 3) {
            text1 = Menu.getString(349 + Game.menuAnim);
            text2 = Menu.getString(349 + Menu.getByteAt( Game.bonusLevel));
        } else if (Game.aiLevel == 2) {
            text1 = Menu.getString(349 + Game.menuAnim);
            text2 = Menu.getString(349 + Game.bonusLevel);
        }

        Engine.drawText(Game.bufGraphics2, Game.actors, null, text1, 0, 32, 120, 33);
        Engine.drawText(Game.bufGraphics2, Game.actors, null, text2, 0, 95, 120, 33);
        if (Game.lastTick % 1000L > 500L) {
            Menu.drawAt(12, 25);
        }
    }
static  void handleDialogChoice(){
        if (Game.eventType == 0) {
            Game.needsRedraw = true;
            if (Game.isTrial && Game.currentScreen == 70 && Game.audioDisabled) {
                Game.audioDisabled = false;
            }
            Game.setCurrentLevel(6);
            Game.setSoftKeys( !Game.isTrial);
            Menu.clearFlags();
            Game.assignSpriteRange(Game.bonusIds, 3, 4);
            Menu.setWindow(691, 1);
            Menu.setWindow(5, 2 | (Game.musicOn ? 42 : 43) << 16);
            Menu.setWindow(6, 2 | (Game.skipAllowed ? 42 : 43) << 16);
            if (Game.isTrial) {
                Menu.setWindow(32, 1);
                Menu.setWindow(36, 1);
            } else {
                Game.runObjects( true);
            }
            if (!Game.isBusyCheck()) {
                Menu.setWindow(36, 1);
            }
            if (Game.aiLevel == 5) {
                Menu.setWindow(5, 1);
            }
            Game.eventType = 10;
        }
        int key = Game.readKey();
        if (key == 4) {
            Menu.startScene( 71);
        } else if (key == 5) {
            Game.musicOn = !Game.musicOn;
            Menu.setWindow(5, 2 | (Game.musicOn ? 42 : 43) << 16);
            Engine.saveSettings();
        } else if (key == 6) {
            Game.skipAllowed = !Game.skipAllowed;
            Menu.setWindow(6, 2 | (Game.skipAllowed ? 42 : 43) << 16);
            Engine.saveSettings();
        } else if (key == 32) {
            Menu.startScene( 290);
        } else if (key == 36) {
            Game.showWindowAt(36, 0, Game.currentScreen, 1, 6, 16);
        } else if (key < 0) {
            if (Game.isTrial) {
                Game.switchState( 300);
                Game.shakeTimer = Game.shakeTimer + 1;
            } else {
                Engine.saveSettings();
                Menu.startScene( 50);
            }
        }
    }
static  void handleGoldScreen(){
        if (Game.needsRedraw) {
            Engine.clearScreenCanvas();
            Game.drawTitle(30);
            Game.drawObjects();
            Menu.drawList();
            Menu.showStatus(11, 12);
            Game.needsRedraw = false;
        }
    }
private static  void drawFrameWith(int textId, int arg, int returnScreen, int style, int layout){
        Game.showWindowAt(textId, arg, returnScreen, style, layout, -1);
    }
static  void handleCounterScreen(){
        if (Game.eventType == 0) {
            if (Game.pauseSource == 1) {
                Game.setCurrentLevel( 52);
                Game.setCellValue(Game.cursorPos, 0, true);
                Engine.beginLoading();
            }
            Game.setCurrentLevel( 4);
            Game.setObjectFlagAt(10, false);
            Game.setObjectFlagAt(11, false);
            Game.setObjectFlagAt(12, false);
            Game.runObjects( true);
            Menu.clearFlags();
            Menu.sortBy(Game.confirmKeys, 6);
            if (Game.gameMode == 3 || Game.gameMode == 0 || Game.gameMode == 2 || Game.gameMode == 5) {
                Game.delay = 1;
            }
            Game.eventType = 10;
        }
        if (Game.padA) {
            if (Game.gameMode != 11) {
                Game.delay = 1;
            }
            Game.padA = false;
        }
        int key = Game.readKey();
        if (key == 15) {
            Game.inDialog = false;
            if (Game.pauseSource == 1 && !Game.isTrial) {
                Game.setCurrentLevel( 52);
                Game.runObjects( true);
            }
            if (Game.gameMode == 13) {
                Game.completed -= Game.levelTimer;
                if (Game.pendingAction == 230) {
                    Game.releasedFlags[Game.stageIndex + 1] = true;
                } else {
                    Game.menuColumns2[Game.menuColumns][Game.bufferA2] = 1;
                }
                Engine.saveSettings();
                Engine.saveProgress();
                Menu.startScene(Game.pendingAction);
                return;
            }
            if (Game.gameMode == 0) {
                if (Game.aiLevel == 5) {
                    Game.gameOver2 = true;
                    Engine.saveSettings();
                }
                Menu.startScene(-1);
                return;
            }
            if (Game.gameMode == 1) {
                Engine.resetDefaults();
                Engine.resetProgress();
                Menu.startScene( 70);
                return;
            }
            if (Game.gameMode == 4) {
                Engine.resetProgress();
                return;
            }
            if (Game.gameMode == 2) {
                if (Game.aiLevel == 5) {
                    Game.gameOver2 = true;
                    Engine.saveSettings();
                }
                Game.bonusLives = 0;
                Game.isTrial = false;
                if (Game.aiLevel == 3) {
                    Game.money -= Game.lastScore;
                    Game.lastScore = 0;
                    Engine.saveProgress();
                }
                Menu.startScene(20);
                return;
            }
            if (Game.gameMode == 3) {
                Engine.clearHints();
                Game.finished = false;
                Game.confirmed = false;
                Engine.applyPendingUnlock();
                Game.switchState( 500);
                Game.bonusLives = 0;
                if (Game.aiLevel == 3) {
                    Game.money -= Game.lastScore;
                    Game.lastScore = 0;
                    Game.bonusAmount = 0;
                    Engine.saveProgress();
                }
                return;
            }
            if (Game.gameMode == 5) {
                applyLevelReward();
                Menu.startScene( 330);
                return;
            }
            if (Game.gameMode == 7) {
                markLevelCleared();
                Menu.startScene(Game.pendingAction);
                return;
            }
            if (Game.gameMode == 6) {
                Engine.startScreen( 0);
                return;
            }
            if (Game.gameMode == 8) {
                Engine.startTimer();
                return;
            }
            if (Game.gameMode == 9) {
                Game.autoPlay2 = true;
                Game.cameraDirty = false;
                popScreen();
                return;
            }
            if (Game.gameMode == 10) {
                Game.animating = false;
                popScreen();
                return;
            }
            if (Game.gameMode == 11) {
                Game.skipAllowed = true;
                Engine.saveSettings();
                Game.switchState( 560);
                return;
            }
            if (Game.gameMode == 14) {
                Menu.startScene( 80);
                return;
            }
        } 
        else if (key == 16) {
            if (Game.pauseSource == 1 && !Game.isTrial) {
                Game.setCurrentLevel( 52);
                Game.runObjects( true);
            }
            if (Game.gameMode == 9) {
                Game.autoPlay2 = false;
                Game.cameraDirty = false;
                popScreen();
                return;
            }
            if (Game.gameMode == 10) {
                Game.animating = false;
                Game.resetCursor();
                popScreen();
                return;
            }
            if (Game.gameMode == 8) {
                Game.switchState( 320);
                return;
            }
            if (Game.pauseSource == 1) {
                Game.switchState( Game.pendingAction);
                return;
            }
            if (Game.gameMode == 14) {
                Game.pausedByUser = true;
                Menu.startScene( 200);
                return;
            }
            Menu.startScene( Game.pendingAction);
        }
    }
static  void drawConfirmScreen(){
        boolean showPages = false;
        int pagedText = -1;
        if (Game.lastScore > 0 && (Game.gameMode == 3 || Game.gameMode == 2 || Game.gameMode == 0)) {
            showPages = true;
            pagedText = 689;
        } else if (Game.gameMode == 5) {
            showPages = true;
        } else if (Game.gameMode == 1) {
            showPages = true;
            pagedText = 673;
        } else if (Game.gameMode == 11) {
            showPages = true;
            pagedText = 660;
        } else if (Game.gameMode == 14) {
            showPages = true;
            pagedText = 664;
        } else if ((Game.gameMode == 0 || Game.gameMode == 2) && Game.aiLevel == 2) {
            showPages = true;
            pagedText = 664;
        }
        Game.setObjectFlagAt(10, showPages);
        Game.setObjectFlagAt(11, showPages);
        Game.setObjectFlagAt(12, showPages);
        Engine.clearScreenCanvas();
        Game.drawTitle(Game.dialogTitle);
        Game.drawObjects();
        if (Game.gameMode == 5) {
            Game.beginText(81);
            Game.appendText(Game.shopItems[Game.shopCategory][Game.shopItem][4]);
            Game.appendText(438);
            if (Game.shopItems[Game.shopCategory][Game.shopItem][0] == 0) {
                Game.appendText(431);
            } else {
                Game.appendText(636);
            }
            byte[] text = Menu.getTextBuffer();
            Engine.setParam(0, Game.shopItems[Game.shopCategory][Game.shopItem][1]);
            Game.drawTextAt(14, text);
        }
        Menu.drawAt(5, Game.dialogText);
        if (pagedText != -1) {
            Game.pageCount = Game.countLines(14, pagedText, -1);
            Game.hasMorePages = Game.page < Game.pageCount - 1;
            if (Game.hasMorePages) {
                if (Game.blinkTimer > 60) {
                    Game.blinkTimer = 0;
                }
                Game.blinkTimer++;
                Menu.drawPage(14, pagedText, Game.blinkTimer > 30 ? 1 : 0);
            } else {
                Game.blinkTimer = 0;
                Menu.drawAt(14, pagedText);
            }
        }
        Menu.drawList();
        Game.sprites[2].setFrame(Game.bufGraphics2, 12, Game.getObjectX(4, 6 + Game.delay) - 0, Game.getObjectY(4, 6 + Game.delay), 0);
        Menu.showStatus(-1, 12);
        Game.needsRedraw = false;
    }
static  void handleModeSelect(){
        if (Game.eventType == 0) {
            if (Game.previousScreen != 120 && Game.previousScreen != 240) {
                Game.returnToHelp = false;
            } else {
                Game.returnToHelp = true;
            }
            if (Game.isTrial) {
                Game.setCurrentLevel(52);
                Game.setCellValue(Game.cursorPos, 0, true);
                Engine.beginLoading();
            }
            Game.setCurrentLevel(5);
            Menu.applyPalette();
            if (Game.aiLevel == 3) {
                Game.bonusLevel = Menu.stageHero(Game.stageIndex);
                Game.assignSpriteRange(Game.stageModeIds[Game.stageIndex], 5, 3);
            } else {
                Game.assignSpriteRange(Game.modeIds, 5, 3);
            }
            setModeRowsVisible();
            Game.runObjects(true);
            Game.eventType = 10;
        }
        Game.selectedRow = -1;
        int key = Game.readKey();
        if (key < 0) {
            if (Game.returnToHelp) {
                Menu.startScene(120);
                return;
            }
            if (Game.aiLevel == 3) {
                Menu.startScene(230);
                return;
            }
            if (Game.aiLevel == 2) {
                Menu.startScene(110);
                return;
            }
            Menu.startScene(50);
            return;
        }
        if (key > 0) {
            Game.selectedRow = Game.delay;
            if (!Game.returnToHelp) {
                Game.selectedMode = key;
                switch (key) {
                    case 37:
                    case 41:
                        Game.controlMode = 0;
                        break;
                    case 38:
                        Game.controlMode = 1;
                        break;
                    case 39:
                        Game.controlMode = 2;
                        break;
                    case 40:
                        Game.controlMode = 5;
                        break;
                    default:
                        break;
                }
                if (Game.aiLevel == 0) {
                    if (Game.heroChosen) {
                        Game.menuGapX = Game.menuAnim;
                    } else {
                        Game.menuGapX = Game.randomOpponent(-1);
                    }
                    Game.menuGapY = Game.randomOpponent(Game.menuGapX);
                    Game.backgroundId = Menu.heroBackground(Game.menuGapY);
                    Engine.drawHud();
                    return;
                }
                if (Game.aiLevel == 3 && Game.selectedMode < 41) {
                    Menu.startScene(210);
                    return;
                }
                if (Game.aiLevel != 2 && Game.selectedMode < 41) {
                    Menu.startScene(90);
                    return;
                }
                Game.tournamentRound = -1;
                Game.tournamentStart = 0;
                Menu.startScene(200);
                return;
            }
            Game.helpTopic = key;
            Menu.startScene(240);
            return;
        }
        Game.setObjectFrame(13, (Game.levelData[Game.delay] - 37) % 4);
    }
private static  void setModeRowsVisible(){
        Game.setObjectFlagAt(9, !Game.isTrial);
        Game.setObjectFlagAt(10, !Game.isTrial);
        Game.setObjectFlagAt(11, !Game.isTrial);
        Game.setObjectFlagAt(13, !Game.isTrial);
    }
static  void drawModeSelect(){
        if (Game.needsRedraw) {
            Engine.clearScreenCanvas();
            Game.drawTitle(47);
            Game.drawObjects();
            Menu.drawList();
            if (Game.aiLevel == 3 && Game.previousScreen != 120 && Game.previousScreen != 240) {
                for (int row = 0; row < Game.levelData.length - Game.comboCount && row < Game.countdown; row++) {
                    if (Game.stageStars[Game.stageIndex * 3 + Game.comboCount + row]) {
                        Game.sprites[2].setFrame(Game.bufGraphics2, 13, Game.getObjectX(5, 5 + row) + 94, Game.getObjectY(5, 5 + row) + 0, 0);
                    }
                }
            }
            Game.actors[0].clearFlags(0);
            Menu.showStatus(11, 12);
            Game.needsRedraw = false;
        }
    }
static  void handleVersusSelect(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(18);
            Game.eventType = 20;
            setArrowsVisible(true, true);
            setArrowsVisible(false, false);
            if (!Game.heroChosen) {
                Game.menuGapX = 0;
            } else {
                Game.menuGapX = Game.menuAnim;
            }
            showPlayerPortrait();
            Game.runObjects(true);
        }
        if (Game.eventType == 20) {
            handlePlayerPick();
        }
        if (Game.eventType == 30) {
            handleOpponentPick();
        }
    }
private static  void setArrowsVisible(boolean playerArrows, boolean visible){
        int[] playerRows = {3, 4};
        int[] opponentRows = {5, 6};
        int[] rows = playerArrows ? playerRows : opponentRows;
        for (int i = 0; i < rows.length; i++) {
            Game.tileMap[rows[i]][6] = (short) (visible ? 1 : 0);
        }
    }
private static  void handlePlayerPick(){
        if ((Game.keysPressed & 0x14020) != 0) {
            Game.eventType = 30;
            Game.menuGapY = Game.previousHero(Game.menuGapX);
            showOpponentPortrait();
            setArrowsVisible(true, false);
            setArrowsVisible(false, true);
            Menu.playClick();
            Game.setLevel(5);
            return;
        }
        if ((Game.keysPressed & 0x2040) != 0) {
            Game.menuGapX = Game.nextHero(Game.menuGapX);
            showPlayerPortrait();
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x1010) != 0) {
            Game.menuGapX = Game.previousHero(Game.menuGapX);
            showPlayerPortrait();
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x8000) != 0) {
            Menu.startScene(80);
        }
    }
private static  void handleOpponentPick(){
        if ((Game.keysPressed & 0x14020) != 0) {
            Game.backgroundId = MathUtil.random(0, 5);
            Menu.startScene(210);
            Game.setLevel(5);
            return;
        }
        if ((Game.keysPressed & 0x8000) != 0) {
            Game.eventType = 20;
            setArrowsVisible(true, true);
            setArrowsVisible(false, false);
            showPlayerPortrait();
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x2040) != 0) {
            do {
                Game.menuGapY = Game.nextHero(Game.menuGapY);
            } while (Game.menuGapY == Game.menuGapX);
            showOpponentPortrait();
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x1010) != 0) {
            do {
                Game.menuGapY = Game.previousHero(Game.menuGapY);
            } while (Game.menuGapY == Game.menuGapX);
            showOpponentPortrait();
            Menu.playClick();
        }
    }
private static  void showPlayerPortrait(){
        Game.tileMap[0][3] = (short) (13 + Game.menuGapX);
        Game.tileMap[1][6] = 0;
    }
private static  void showOpponentPortrait(){
        Game.tileMap[1][3] = (short) (13 + Game.menuGapY);
        Game.tileMap[1][6] = 1;
    }
static  void drawVersusSelect(){
        Engine.clearScreenCanvas();
        Game.bufGraphics2.setColor(0);
        Sprite.fillRect(Game.bufGraphics2, 0, 0, Game.panelWidth, Game.screenH);
        Game.drawTitle(Game.aiLevel == 0 ? 3 : Game.eventType == 20 ? 1 : 2);
        Game.drawObjects();
        Menu.drawAt(7, 349 + Game.menuGapX);
        if (Game.eventType != 20) {
            Menu.drawAt(8, 349 + Game.menuGapY);
        }
        Menu.showStatus(11, 12);
    }
static  void handleHeroSelect(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(19);
            Game.heroIndex = 0;
            Game.menuAnim = Game.heroOrder[Game.heroIndex];
            showHeroPortrait();
            Game.runObjects(true);
            Game.eventType = 10;
        }
        if ((Game.keysPressed & 0x14020) != 0 && Game.heroIndex <= 2) {
            Game.setLevel(5);
            if (Game.menuAnim == 9) {
                Game.unlockedHeroes[0] = true;
            } else if (Game.menuAnim != 0) {
                if (Game.menuAnim == 5) {
                    Game.unlockedHeroes[0] = true;
                    Game.unlockedHeroes[9] = true;
                } else if (Game.heroSide[Game.menuAnim]) {
                    Game.unlockedHeroes[0] = true;
                } else {
                    Game.unlockedHeroes[9] = true;
                }
            } else {
                Game.unlockedHeroes[9] = true;
            }
            Engine.saveProgress();
            Menu.startScene(114);
        } else if ((Game.keysPressed & 0x2040) != 0) {
            Game.heroIndex++;
            if (Game.heroIndex >= Game.heroOrder.length) {
                Game.heroIndex = 0;
            }
            Game.menuAnim = Game.heroOrder[Game.heroIndex];
            showHeroPortrait();
            Menu.playClick();
        } else if ((Game.keysPressed & 0x1010) != 0) {
            Game.heroIndex--;
            if (Game.heroIndex < 0) {
                Game.heroIndex = Game.heroOrder.length - 1;
            }
            Game.menuAnim = Game.heroOrder[Game.heroIndex];
            showHeroPortrait();
            Menu.playClick();
        } else if ((Game.keysPressed & 0x8000) != 0) {
            Menu.startScene(50);
        }
        if (Game.heroIndex == 0) {
            Game.setObjectFlagAt(2, true);
            Game.setObjectFlagAt(4, true);
            Game.setObjectFlagAt(3, false);
            Game.setObjectFlagAt(5, false);
            return;
        }
        Game.setObjectFlagAt(2, false);
        Game.setObjectFlagAt(4, false);
        Game.setObjectFlagAt(3, true);
        Game.setObjectFlagAt(5, true);
    }
private static  void showHeroPortrait(){
        Game.tileMap[0][3] = 18;
    }
static  void drawHeroSelect(){
        if (Game.heroIndex > 2) {
            Game.setObjectFlagAt(0, false);
        } else {
            Game.setObjectFlagAt(0, true);
        }
        Engine.clearScreenCanvas();
        Game.bufGraphics2.setColor(0);
        Sprite.fillRect(Game.bufGraphics2, 0, 0, Game.panelWidth, Game.screenH);
        Game.drawTitle(3);
        Game.drawObjects();
        Menu.drawAt(7, 354);
        Menu.drawAt(6, 349);
        Menu.showStatus(11, Game.heroIndex <= 2 ? 12 : -1);
    }
static  void handleBootLoading(){
        if (Game.eventType == 0) {
            Game.loadStep = 0;
            Game.loadSteps = 10;
            Game.redrawMode++;
            Game.eventType = 10;
        }
        switch (Game.loadStep) {
            case 0:
                {
                    Game.stopSound();
                    break;
                }
            case 2:
                if (Game.sprites[0] != null) {
                    Game.sprites[0].release();
                    Game.sprites[0] = null;
                }
                break;
            case 3:
                if (Game.sprites[5] != null) {
                    Game.sprites[5].release();
                    Game.sprites[5] = null;
                }
                break;
            case 4:
                {
                    Menu.openResource("/mlogo");
                    for (int i = 51; i < 61; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 51));
                    }
                    Engine.collectGarbage();
                    break;
                }
            case 5:
                {
                    Menu.openResource("/pub");
                    for (int i = 25; i < 48; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 25));
                    }
                    Engine.collectGarbage();
                    break;
                }
            case 7:
                {
                    Menu.openResource("/pub_2");
                    break;
                }
            case 8:
                {
                    int index = 0;
                    Game.sprites[34] = new Sprite();
                    Sprite sprite;
                    (sprite = Game.sprites[34]).load(Game.resourceData, Menu.resource(0));
                    Engine.collectGarbage();
                    break;
                }
            case 9:
                {
                    int index = 0;
                    Game.sprites[34].prepareFrame(0, 0, -1, -1);
                    Game.sprites[34].finishLoading();
                    break;
                }
            default:
                break;
        }
        Game.loadStep++;
        if (Game.loadStep >= Game.loadSteps) {
            Menu.startScene(Game.heroChosen ? 110 : 160);
        }
    }
static  void drawBootLoading(){
        Engine.drawBlankPanel();
    }
static  void tickBootLoading(){
        Game.tick();
    }
static  void handleMenuLoading(){
        if (Game.eventType == 0) {
            Game.loadStep = 0;
            Game.loadSteps = 30;
            Game.redrawMode++;
            Game.eventType = 10;
        }
        switch (Game.loadStep) {
            case 0:
                {
                    Game.stopSound();
                    releaseResources();
                    Game.redrawAll();
                    break;
                }
            case 1:
                {
                    Menu.openResource("/pub");
                    for (int i = 25; i < 48; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 25));
                    }
                    Engine.collectGarbage();
                }
                // falls through to also load the logo
            case 2:
                {
                    Menu.openResource("/mlogo");
                    for (int i = 51; i < 61; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 51));
                    }
                    Engine.collectGarbage();
                    break;
                }
            case 4:
                {
                    Menu.openResource("/menu");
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
                        Game.sprites[4] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[4]).load(Game.resourceData, Menu.resource(4));
                        for (int frame = 0; frame < sprite.frameCount; frame++) {
                            sprite.prepareFrame(frame, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            case 7:
                for (int i = 6; i < 8; i++) {
                    if (i != 7) {
                        Game.sprites[6] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[6]).load(Game.resourceData, Menu.resource(6));
                        for (int frame = 0; frame < sprite.frameCount; frame++) {
                            sprite.prepareFrame(frame, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            case 8:
                for (int i = 8; i < 10; i++) {
                    Game.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i));
                    if (i != 9) {
                        for (int frame = 0; frame < sprite.frameCount; frame++) {
                            sprite.prepareFrame(frame, 0, -1, -1);
                        }
                        sprite.finishLoading();
                    }
                }
                break;
            case 9:
                for (int i = 10; i < 13; i++) {
                    Game.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i));
                }
                Engine.collectGarbage();
                break;
            case 10:
                {
                    Menu.openResource("/chr1");
                    for (int i = 13; i < 15; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 13));
                    }
                    break;
                }
            case 11:
                for (int i = 15; i < 17; i++) {
                    Game.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 13));
                }
                Engine.collectGarbage();
                break;
            case 12:
                {
                    Menu.openResource("/chr2");
                    for (int i = 17; i < 19; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 17));
                    }
                    break;
                }
            case 13:
                for (int i = 19; i < 21; i++) {
                    Game.sprites[i] = new Sprite();
                    Sprite sprite;
                    (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 17));
                }
                Engine.collectGarbage();
                break;
            case 14:
                {
                    Menu.openResource("/chr3");
                    for (int i = 21; i < 23; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 21));
                    }
                    break;
                }
            case 15:
                for (int i = 23; i < 25; i++) {
                    if (i != 23) {
                        Game.sprites[24] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[24]).load(Game.resourceData, Menu.resource(3));
                    }
                }
                Engine.collectGarbage();
                break;
            case 21:
                {
                    int index = 0;
                    Menu.openResource("/pub_2");
                    Game.sprites[34] = new Sprite();
                    Sprite sprite;
                    (sprite = Game.sprites[34]).load(Game.resourceData, Menu.resource(0));
                    Engine.collectGarbage();
                }
                // falls through to prepare the loaded sprite
            case 22:
                Game.sprites[34].prepareFrame(0, 0, -1, -1);
                Game.sprites[34].finishLoading();
                break;
            case 30:
                Game.overlayActive = false;
                break;
            default:
                break;
        }
        Game.loadStep++;
        if (Game.loadStep >= Game.loadSteps) {
            Game.needsRedraw = true;
            Game.overlayActive = false;
            if (Game.nextScreen >= 0) {
                Menu.startScene(Game.nextScreen);
                Game.nextScreen = -1;
                return;
            }
            if (Game.showAfterLoad) {
                Menu.startScene(80);
                Game.showAfterLoad = false;
                return;
            }
            Menu.startScene(110);
        }
    }
static  void handleMainMenu(){
        Game.setCurrentLevel(21);
        if (Game.eventType == 0) {
            Game.menuHoldTime = 0;
            Game.menuTarget = Game.tileMap[2 + Game.menuIndex][1];
            Game.menuScroll = Game.menuTarget << 8;
            Game.backgroundScroll = 0;
            Game.runObjects(true);
            Game.setCurrentLevel(21);
            Game.eventType = 10;
        }
        if ((Game.keysPressed & 0x14020) != 0 && Game.menuHoldTime > 0) {
            Game.setLevel(5);
            switch (Game.menuItems[Game.menuIndex]) {
                case 34:
                    {
                        Menu.startScene(260);
                        return;
                    }
                case 59:
                    {
                        Game.aiLevel = 2;
                        Menu.startScene(80);
                        return;
                    }
                case 60:
                    {
                        Game.aiLevel = 3;
                        Menu.startScene(230);
                        return;
                    }
                case 61:
                    {
                        Game.aiLevel = 4;
                        Menu.startScene(170);
                        return;
                    }
                case 62:
                    {
                        Menu.startScene(270);
                        break;
                    }
                default:
                    break;
            }
            return;
        }
        if ((Game.keysPressed & 0x8000) != 0) {
            Menu.startScene(116);
            return;
        }
        if ((Game.keysPressed & 0x2040) != 0 && Game.menuIndex < 4) {
            Game.menuIndex++;
            Game.menuHoldTime = 0;
            Menu.playClick();
        } else if ((Game.keysPressed & 0x1010) != 0 && Game.menuIndex > 0) {
            Game.menuIndex--;
            Game.menuHoldTime = 0;
            Menu.playClick();
        }
        Game.menuTarget = Game.tileMap[2 + Game.menuIndex][1];
        scrollMainMenu();
        Game.setCurrentLevel(23);
        Game.setObjectFlagAt(4, Game.menuIndex > 0);
        Game.setObjectFlagAt(5, Game.menuIndex < 4);
        boolean settled = MathUtil.abs(Game.menuVelocity) < 500;
        Game.setObjectFlagAt(0, settled);
        Game.setObjectFlagAt(1, settled);
        Game.setObjectFlagAt(2, settled);
    }
private static  void scrollMainMenu(){
        if (Game.menuScroll >> 8 == Game.menuTarget) {
            Game.menuVelocity = 0;
        } else {
            Game.menuVelocity = (Game.menuTarget << 8) - Game.menuScroll;
            if (Game.menuVelocity < 256 && Game.menuVelocity > -256) {
                Game.menuVelocity = (Game.menuTarget < Game.menuScroll >> 8 ? -1 : 1) << 8;
            }
            Game.menuScroll += Game.menuVelocity;
            Game.menuVelocity = 0;
        }
        if (Game.menuScroll >> 8 != Game.menuTarget) {
            Game.menuScroll += Game.menuVelocity;
            Game.backgroundScroll += Game.menuVelocity;
            while (Game.backgroundScroll < 0) {
                Game.backgroundScroll += Game.panelWidth << 8;
            }
            while (Game.backgroundScroll >= Game.panelWidth << 8) {
                Game.backgroundScroll -= Game.panelWidth << 8;
            }
            return;
        }
        Game.menuHoldTime += Game.frameDelta;
    }
private static  void drawMenuLayer(int offset, int left, int right, boolean wrap){
        Game.drawLayer(offset, left, right, wrap, null);
    }
private static  void drawMainMenuItems(){
        Game.setCurrentLevel(22);
        for (int i = 0; i < 5; i++) {
            if (i == 0 + Game.menuIndex) {
                Game.tileMap[i][4] = (short) (Game.tileMap[i][4] / 2 * 2 + 1);
            } else {
                Game.tileMap[i][4] = (short) (Game.tileMap[i][4] / 2 * 2);
            }
        }
        Sprite.setClip(Game.bufGraphics2, 0, 0, Game.panelWidth, 210);
        drawMenuLayer(Game.menuScroll >> 8, Game.menuScroll >> 8, (Game.menuScroll >> 8) + Game.panelWidth, false);
        Sprite.setClip(Game.bufGraphics2, 0, 0, Game.panelWidth, Game.screenH);
    }
static  void drawMainMenu(){
        Game.drawBackgroundAt(Game.backgroundScroll >> 8);
        drawMainMenuItems();
        Game.drawTitle(Game.menuItems[Game.menuIndex]);
        Game.setCurrentLevel(23);
        Game.drawObjects();
        if (MathUtil.abs(Game.menuVelocity) < 500) {
            Menu.drawAt(3, 64 + Game.menuIndex);
        }
        Menu.showStatus(11, Game.menuHoldTime > 0 ? 12 : -1);
    }
static  void drawSplash(){
        if (Game.sprites[0] != null) {
            Game.sprites[0].setFrame(Game.screenGraphics, 0, 0, 0, 0);
            return;
        }
        if (Game.sprites[29] != null) {
            Game.sprites[29].setFrame(Game.screenGraphics, 0, 0, 0, 0);
            return;
        }
        Game.screenGraphics.setClip(0, 0, Game.screenImage.getWidth(), Game.screenImage.getHeight());
        Game.screenGraphics.setColor(0);
        Game.screenGraphics.fillRect(0, 0, Game.screenImage.getWidth(), Game.screenImage.getHeight());
    }
static  void handleStageSelect(){
        if (Game.eventType == 0) {
            Game.screenGraphics.setColor(0);
            Game.screenGraphics.fillRect(0, 0, Game.screenImage.getWidth(), Game.screenImage.getHeight());
            Game.setCurrentLevel(25);
            Game.overlayActive = false;
            Game.runObjects(true);
            if (Game.previousScreen != 80 && Game.aiLevel == 3) {
                if (Game.previousScreen != 220) {
                    Game.stageIndex = Menu.stageCount() - 2 - 1;
                }
                if (Game.stageIndex >= 7) {
                    Game.stageIndex = 6;
                }
            }
            showStageInfo();
            Game.showLockInfo = false;
            Game.eventType = 10;
        }
        if ((Game.keysPressed & 0x2040) != 0 && !Game.showLockInfo) {
            Game.stageIndex = (Game.stageIndex + 1) % 7;
            showStageInfo();
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x1010) != 0 && !Game.showLockInfo) {
            if (Game.stageIndex == 0) {
                Game.stageIndex = 6;
            } else {
                Game.stageIndex--;
            }
            showStageInfo();
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x14020) != 0) {
            if (!Game.showLockInfo) {
                if (Game.stageIndex < Menu.stageCount() - 2) {
                    Menu.startScene(80);
                }
            } else {
                Game.showLockInfo = false;
            }
            Game.setLevel(5);
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x8000) != 0) {
            Menu.startScene(110);
            return;
        }
    }
private static  void showStageInfo(){
        Game.bonusLevel = Menu.stageHero(Game.stageIndex);
        Game.backgroundId = Game.stageIndex;
        Game.setCurrentLevel(25);
        if (Game.stageIndex - (Menu.stageCount() - 2) >= 0) {
            Game.tileMap[1][6] = 0;
        } else {
            Game.tileMap[1][6] = 1;
            Game.tileMap[1][3] = (short) (51 + Game.backgroundId);
        }
        Game.setCurrentLevel(26);
        if (Game.releasedFlags[Menu.stageHero(Game.stageIndex)]) {
            Game.tileMap[2][6] = 1;
            Game.tileMap[2][3] = (short) (13 + Menu.getByteAt(Game.bonusLevel));
            return;
        }
        Game.tileMap[2][6] = 0;
    }
static  void drawStageSelect(){
        Engine.clearScreenCanvas();
        Game.setCurrentLevel(25);
        Game.drawObjects();
        Sprite.setClip(Game.bufGraphics2, 0, 0, Game.panelWidth, Game.screenH);
        Game.drawTitle(60);
        Game.setCurrentLevel(26);
        Game.drawObjects();
        int lockedOffset;
        if ((lockedOffset = Game.stageIndex - (Menu.stageCount() - 2)) < 0) {
            Menu.drawAt(5, 361 + Game.stageIndex);
        } else if (Game.premiumEnabled && lockedOffset == 0) {
            Engine.setParam(0, Game.stagePrices[Game.stageIndex]);
            Menu.drawAt(5, 415);
        } else {
            Menu.drawAt(5, 124);
        }
        if (lockedOffset >= 0) {
            Game.beginText(684);
            Game.appendText(361 + Game.stageIndex - 1);
            Game.drawTextAt(6, Menu.getTextBuffer());
        }
        if (Game.showLockInfo) {
            Game.setCurrentLevel(27);
            Game.drawObjects();
            Menu.drawAt(4, 125);
        }
        Menu.showStatus(11, lockedOffset < 0 ? 12 : Game.premiumEnabled && lockedOffset == 0 ? 685 : -1);
    }
static  void handleExtrasMenu(){
        if (Game.eventType == 0) {
            if (Game.isTrial) {
                Game.setCurrentLevel(52);
                Game.setCellValue(Game.cursorPos, 0, true);
                Engine.beginLoading();
                Game.resetClip(Game.screenGraphics);
            }
            Game.setSoftKeys(!Game.isTrial);
            Game.assignSpriteRange(Game.extraIds, 5, 4);
            Menu.clearFlags();
            if (Game.isTrial) {
                Menu.setWindow(52, 1);
            }
            Game.setCurrentLevel(8);
            Game.runObjects(true);
            Game.eventType = 10;
        }
        int key;
        if ((key = Game.readKey()) < 0) {
            if (Game.isTrial) {
                Game.switchState(300);
                Game.shakeTimer++;
                return;
            }
            Menu.startScene(50);
            return;
        }
        if (key > 0) {
            switch (key) {
                case 48:
                    {
                        Game.helpTopic = 48;
                        Menu.startScene(240);
                        return;
                    }
                case 49:
                    {
                        Menu.startScene(80);
                        return;
                    }
                case 50:
                    {
                        Game.helpTopic = 149;
                        Menu.startScene(240);
                        return;
                    }
                case 52:
                    {
                        Menu.startScene(130);
                        break;
                    }
                default:
                    break;
            }
        }
    }
static  void drawExtrasMenu(){
        if (Game.needsRedraw) {
            Engine.clearScreenCanvas();
            Game.drawTitle(51);
            Game.drawObjects();
            Menu.drawList();
            Game.actors[0].clearFlags(0);
            Menu.showStatus(11, 12);
            Game.needsRedraw = false;
        }
    }
static  void handleChallengeMenu(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(9);
            Menu.sortBy(Game.challengeIds, 5);
            Game.delay = 0;
            Game.countdown = 4;
            Menu.applyPalette();
            showChallengeFlags();
            Game.runObjects(true);
            Game.eventType = 10;
        }
        int top = Menu.listTop();
        int key = Game.readKey();
        if (Menu.listTop() != top) {
            Menu.applyPalette();
            showChallengeFlags();
        }
        if (key < 0) {
            Menu.startScene(120);
            return;
        }
        if (key > 0) {
            switch (key) {
                case 53:
                    Game.challengeType = 0;
                    break;
                case 54:
                    Game.challengeType = 1;
                    break;
                case 55:
                    Game.challengeType = 2;
                    break;
                case 56:
                    Game.challengeType = 3;
                    break;
                default:
                    break;
            }
            Game.challengeDone = false;
            Game.aiLevel = 5;
            Game.challengeDone = false;
            Game.menuAnim = Game.heroChosen ? Game.menuAnim : Game.menuGapX;
            Game.bonusLevel = Game.heroSide[Game.menuAnim] ? 0 : 9;
            Menu.startScene(370);
        }
    }
private static  void showChallengeFlags(){
        int top = Menu.listTop();
        for (int i = 0; i < Menu.listVisible(); i++) {
            if ((Game.challengeFlags & 1 << top + i) != 0) {
                Game.setObjectState(9 + i, 1);
            } else {
                Game.setObjectState(9 + i, 0);
            }
        }
    }
static  void drawChallengeMenu(){
        Engine.clearScreenCanvas();
        Game.drawTitle(52);
        Game.drawObjects();
        Menu.drawList();
        Menu.showStatus(11, 12);
    }
static  void handleStory(){
        if (Game.eventType == 0) {
            Game.storyPage = 0;
            Game.setCurrentLevel(17);
            Game.runObjects(true);
            Game.eventType = 10;
        }
        Game.storyPages = Menu.countPages(2, 83);
        boolean hasNext = Game.storyPage < Game.storyPages - 1;
        Game.tileMap[5][6] = (short) (Game.storyPage != 0 ? 1 : 0);
        Game.tileMap[4][6] = (short) (hasNext ? 1 : 0);
        if ((Game.keysPressed & 0x900) != 0) {
            if (hasNext) {
                Game.storyPage++;
                Menu.playClick();
                return;
            }
        } else if ((Game.keysPressed & 0x404) != 0) {
            if (Game.storyPage != 0) {
                Game.storyPage--;
                Menu.playClick();
                return;
            }
        } else {
            if ((Game.keysPressed & 0x8000) != 0) {
                Game.nextScreen = 150;
                Menu.startScene(116);
                Game.setLevel(5);
                return;
            }
            if ((Game.keysPressed & 0x10000) != 0) {
                Game.heroChosen = true;
                Engine.saveProgress();
                Menu.startScene(110);
                Game.setLevel(5);
            }
        }
    }
static  void drawStory(){
        Engine.clearScreenCanvas();
        Game.drawTitle(28);
        Game.drawObjects();
        Menu.drawPage(2, 83, Game.storyPage);
        if (Game.storyPage <= Game.storyPages - 1) {
            Menu.showStatus(11, 13);
            return;
        }
        Menu.showStatus(11, 12);
    }
static  void handleTrainingMenu(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(29);
            Menu.sortBy(Game.trainingIds, 6);
            Menu.clearFlags();
            showTrainingCompletion();
            Game.runObjects(true);
            Game.eventType = 10;
        }
        int key;
        if ((key = Game.readKey()) < 0) {
            Menu.startScene(110);
            return;
        }
        if (key > 0) {
            switch (key) {
                case 84:
                    Game.menuColumns = 0;
                    break;
                case 85:
                    Game.menuColumns = 1;
                    break;
                case 86:
                    Game.menuColumns = 2;
                    break;
                case 87:
                    Game.menuColumns = 3;
                    break;
                default:
                    break;
            }
            Menu.startScene(180);
        }
    }
private static  void showTrainingCompletion(){
        for (int set = 0; set < 4; set++) {
            int passed = 0;
            for (int drill = 0; drill < 8; drill++) {
                if ((Game.menuColumns2[set][drill] & 3) == 2) {
                    passed++;
                }
                if (drill == 7) {
                    Game.setObjectShort(10 + set, (short) (passed == 8 ? 1 : 0));
                }
            }
        }
    }
static  void drawTrainingMenu(){
        Engine.clearScreenCanvas();
        Game.drawTitle(88);
        Game.drawObjects();
        Menu.drawList();
        Menu.showStatus(11, 12);
    }
static  void handleDrillMenu(){
        if (Game.eventType == 0) {
            Game.aiLevel = 4;
            Game.finished = false;
            Game.setCurrentLevel(30);
            int[] drills;
            Game.assignSpriteRange(drills = Game.menuColumns == 0 ? Game.trainingSet1 : Game.menuColumns == 1 ? Game.trainingSet2 : Game.menuColumns == 2 ? Game.trainingSet3 : Game.trainingSet4, 4, 4);
            Game.delay = 0;
            Menu.clearFlags();
            for (int i = 0; i < 8; i++) {
                if ((Game.menuColumns2[Game.menuColumns][i] & 3) == 0) {
                    Menu.setWindow(drills[i], 4);
                }
            }
            showDrillStates();
            Game.runObjects(true);
            Game.eventType = 10;
        }
        int top = Menu.listTop();
        int key = Game.readKey();
        if (Menu.listTop() != top) {
            showDrillStates();
        }
        if (key < 0) {
            Menu.startScene(170);
            return;
        }
        if (key > 0) {
            Game.trainingIndex = Game.menuColumns * 8 + Game.delay;
            Game.menuAnim = Game.heroChosen ? Game.menuAnim : Game.menuGapX;
            Game.bonusLevel = Game.heroSide[Game.menuAnim] ? 0 : 9;
            Menu.startScene(370);
            return;
        }
    }
private static  void showDrillStates(){
        int top = Menu.listTop();
        for (int i = 0; i < Menu.listVisible(); i++) {
            int state;
            if ((state = Game.menuColumns2[Game.menuColumns][top + i] & 3) == 2) {
                Game.setObjectFlagAt(12 + i, false);
                Game.setObjectFlagAt(8 + i, true);
                Game.setObjectState(8 + i, 1);
            } else if (state == 1) {
                Game.setObjectFlagAt(12 + i, false);
                Game.setObjectFlagAt(8 + i, true);
                Game.setObjectState(8 + i, 0);
            } else if (state == 0) {
                Game.setObjectFlagAt(8 + i, false);
                Game.setObjectFlagAt(12 + i, true);
            }
        }
    }
static  void drawDrillMenu(){
        boolean locked = (Game.buffer[Game.delay] & 4) != 0;
        Engine.clearScreenCanvas();
        Game.drawTitle(84 + Game.menuColumns);
        Game.drawObjects();
        Menu.drawList();
        if (locked) {
            if (Game.premiumEnabled) {
                Engine.setParam(0, Game.delay < 6 ? (int) Game.trainingPrices[0] : (int) Game.trainingPrices[1]);
                Menu.drawAt(21, 415);
            } else {
                Menu.drawAt(21, 122);
            }
        }
        if (locked && !Game.premiumEnabled) {
            Menu.showStatus(11, -1);
            return;
        }
        Menu.showStatus(11, 12);
    }
static  void handleHelpScreen(){
        if (Game.eventType == 0) {
            if (Game.isTrial) {
                Game.setCurrentLevel(52);
                Game.setCellValue(Game.cursorPos, 0, true);
                Engine.beginLoading();
                Game.resetClip(Game.screenGraphics);
            }
            Game.page = 0;
            Game.setCurrentLevel(31);
            Game.runObjects(true);
            switch (Game.helpTopic) {
                case 48:
                    Game.helpTitle = Game.helpTopic;
                    Game.helpText = 675;
                    break;
                case 149:
                    {
                        Game.helpTitle = Game.helpTopic;
                        Game.helpText = 150;
                        Game.beginText(150);
                        Game.appendText(437);
                        Game.appendText(437);
                        Game.appendText(437);
                        Game.appendText(437);
                        Engine.setParam(0, 100);
                        Engine.setParam(1, 200);
                        Engine.setParam(2, 100);
                        Engine.setParam(3, 500);
                        break;
                    }
                default:
                    Game.helpTitle = Game.helpTopic;
                    if (Game.helpTopic == 37) {
                        Game.helpTitle = 141;
                    } else if (Game.helpTopic == 38) {
                        Game.helpTitle = 143;
                    } else if (Game.helpTopic == 39) {
                        Game.helpTitle = 145;
                    } else if (Game.helpTopic == 40) {
                        Game.helpTitle = 147;
                    }
                    if (Game.helpTopic == 37) {
                        Game.helpText = 142;
                        break;
                    }
                    if (Game.helpTopic == 38) {
                        Game.helpText = 144;
                        break;
                    }
                    if (Game.helpTopic == 39) {
                        Game.helpText = 146;
                        break;
                    }
                    if (Game.helpTopic == 40) {
                        Game.helpText = 148;
                    }
                    break;
            }
            if (Game.helpText == 150) {
                Game.pageCount = Game.countPagesBytes(1, Menu.getTextBuffer(), -1);
            } else {
                Game.pageCount = Menu.countPages(1, Game.helpText);
            }
            Game.eventType = 10;
        }
        Game.hasMorePages = Game.page < Game.pageCount - 1;
        Game.tileMap[5][6] = (short) (Game.page == 0 ? 0 : 1);
        Game.tileMap[6][6] = (short) (Game.hasMorePages ? 1 : 0);
        if ((Game.keysPressed & 0x900) != 0) {
            if (Game.hasMorePages) {
                Game.page++;
                Menu.playClick();
            }
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x404) != 0) {
            if (Game.page > 0) {
                Game.page--;
            }
            Menu.playClick();
            return;
        }
        if ((Game.keysPressed & 0x8000) != 0) {
            if (Game.isTrial) {
                Game.setCurrentLevel(52);
                Game.setCellValue(Game.cursorPos, 0, true);
                Engine.beginLoading();
                Game.resetClip(Game.screenGraphics);
            }
            Menu.startScene(Game.previousScreen);
        }
    }
static  void drawHelpScreen(){
        Engine.clearScreenCanvas();
        Game.drawTitle(Game.helpTitle);
        Game.drawObjects();
        Game.tileMap[1][9] = (short) Game.helpImages[Game.page];
        if (Game.helpTopic != 149) {
            Menu.drawPage(1, Game.helpText, Game.page);
        } else {
            Game.drawPageBytes(1, Menu.getTextBuffer(), Game.page);
        }
        int savedStyle = Game.actors[0].style;
        Game.actors[0].clearFlags(0);
        Menu.showStatus(11, -1);
        Game.actors[0].clearFlags(savedStyle);
    }
static  void handleTournament(){
        if (Game.eventType == 0) {
            Game.aiLevel = 2;
            Game.setCurrentLevel(42);
            Game.runObjects(true);
            if (Game.tournamentRound == -1) {
                fillFirstRound(false);
                computePrize();
                Game.tournamentRound = 0;
                Game.roundsPlayed = 0;
            } else if (!Game.pausedByUser) {
                playRound(true);
            } else {
                Game.pausedByUser = false;
            }
            resetBracketView();
            if (Game.tournamentStart + Game.tournamentRound >= 3) {
                Engine.unlockAchievement(23);
            }
            if (Game.tournamentRound == 1) {
                Engine.unlockAchievement(8);
            }
            if (Game.tournamentRound == 2) {
                Engine.unlockAchievement(17);
            }
            Game.revealCount = 0;
            Game.revealTimer = 0;
            Game.eventType = 10;
        }
        int[] bracket = Game.bracketRounds[Game.tournamentStart + Game.tournamentRound];
        int firstRow = bracket == Game.bracket8 ? 9 : bracket == Game.bracket4 ? 17 : bracket == Game.bracket2 ? 21 : 23;
        if (Game.revealCount < bracket.length) {
            if (Game.revealTimer > 300) {
                Game.tileMap[firstRow + Game.revealCount][4] = (short) (14 + bracket[Game.revealCount]);
                Game.revealCount++;
                Game.revealTimer = 0;
            }
        } else if (Game.tournamentStart + Game.tournamentRound < 3) {
            int highlightRow;
            Game.setObjectFrame((highlightRow = bracket == Game.bracket8 ? 24 : bracket == Game.bracket4 ? 32 : 36) + Game.playerSlot, Game.revealTimer % 500 > 250 ? 0 : 1);
            Game.setObjectFrame(highlightRow + Game.playerSlot + (Game.playerSlot % 2 == 0 ? 1 : -1), Game.revealTimer % 500 > 250 ? 0 : 1);
        }
        if ((Game.keysPressed & 0x8000) != 0) {
            if (Game.tournamentStart + Game.tournamentRound < 3) {
                if (Game.selectedMode >= 41) {
                    Game.aiLevel = 3;
                }
                if (Game.tournamentRound > 0) {
                    Game.showWindowAt(665, 0, Game.currentScreen, 14, 42, 16);
                    return;
                }
                Menu.startScene(80);
            }
            return;
        }
        if ((Game.keysPressed & 0x14020) != 0 && Game.revealCount >= bracket.length) {
            Game.setLevel(5);
            if (Game.tournamentStart + Game.tournamentRound < 3) {
                if (Game.playerSlot == Game.playerSlot / 2 * 2) {
                    Game.bonusLevel = bracket[Game.playerSlot + 1];
                } else {
                    Game.bonusLevel = bracket[Game.playerSlot / 2 * 2];
                }
                Game.backgroundId = Menu.heroBackground(Game.bonusLevel);
                Menu.startScene(210);
                return;
            }
            Game.money += Game.prizeMoney;
            Engine.saveProgress();
            Menu.startScene(390);
            return;
        }
        Game.revealTimer += Game.frameDelta;
    }
private static  void resetBracketView(){
        int[] bracket = Game.bracketRounds[Game.tournamentStart + Game.tournamentRound];
        int firstRow = bracket == Game.bracket8 ? 9 : bracket == Game.bracket4 ? 17 : bracket == Game.bracket2 ? 21 : 23;
        for (int row = firstRow; row < 23; row++) {
            Game.setObjectFlagAt(row, true);
            Game.tileMap[row][4] = 26;
        }
        Game.tileMap[23][4] = 27;
        for (int row = 24; row <= 37; row++) {
            Game.setObjectFlagAt(row, true);
            Game.tileMap[row][4] = 0;
        }
        for (int row = 40; row < 56; row++) {
            Game.setObjectFlagAt(row, true);
        }
        for (int row = 57; row < 65; row++) {
            Game.setObjectFlagAt(row, true);
        }
    }
private static  void fillFirstRound(boolean unused){
        fillBracket(8, Game.bracket8);
    }
private static  void fillBracket(int count, int[] slots){
        for (int i = 0; i < count; i++) {
            slots[i] = -1;
        }
        Game.playerSlot = MathUtil.random(0, count);
        slots[Game.playerSlot] = Game.menuAnim;
        int slot = 0;
        if (Game.playerSlot == 0) {
            slot++;
        }
        do {
            int hero = MathUtil.random(0, 9);
            // pick the next hero not yet in the bracket
            while (Menu.contains(slots, count, hero)) {
                if (++hero >= 10) {
                    hero = 0;
                }
            }
            slots[slot] = hero;
            slot++;
            if (Game.playerSlot == slot) {
                slot++;
            }
        } while (slot < count);
    }
static  void drawTournament(){
        Engine.clearScreenCanvas();
        Game.setCellValue(0, 0, false);
        int[] bracket = Game.bracketRounds[Game.tournamentStart + Game.tournamentRound];
        Menu.drawAt(7, bracket == Game.bracket8 ? 151 : bracket == Game.bracket4 ? 152 : bracket == Game.bracket2 ? 153 : 154);
        Menu.drawAt(85, 635);
        Menu.drawAt(87, 431);
        Engine.setParam(0, Game.prizeMoney);
        Menu.drawAt(86, 439);
        Engine.setParam(0, Game.money);
        Menu.drawAt(88, 439);
        Menu.showStatus(Game.tournamentStart + Game.tournamentRound < 3 ? 11 : -1, Game.revealCount < bracket.length ? -1 : 13);
    }
private static  void playRound(boolean playerWon){
        int[] bracket = Game.bracketRounds[Game.tournamentStart + Game.tournamentRound];
        for (int i = 0; i < bracket.length; i += 2) {
            if (i != Game.playerSlot && i + 1 != Game.playerSlot) {
                int first = bracket[i];
                int second = bracket[i + 1];
                int chance = 50 + Game.heroStrength[Game.heroTypes[first]] - Game.heroStrength[Game.heroTypes[second]];
                int roll;
                if ((roll = MathUtil.random(0, 100)) < chance) {
                    bracket[i + 1] |= 0x100;
                } else {
                    bracket[i] |= 0x100;
                }
            } else if (playerWon) {
                if (i == Game.playerSlot) {
                    bracket[i + 1] |= 0x100;
                } else {
                    bracket[i] |= 0x100;
                }
            } else if (i == Game.playerSlot) {
                bracket[i] |= 0x100;
            } else {
                bracket[i + 1] |= 0x100;
            }
        }
        Game.setCurrentLevel(42);
        for (int round = Game.tournamentStart; round <= Game.tournamentStart + Game.tournamentRound; round++) {
            int[] roundSlots;
            int firstRow = (roundSlots = Game.bracketRounds[round]) == Game.bracket8 ? 9 : roundSlots == Game.bracket4 ? 17 : 21;
            for (int i = 0; i < roundSlots.length; i++) {
                Game.tileMap[firstRow + i][4] = (short) ((roundSlots[i] & 0x100) != 0 ? 28 : 14 + roundSlots[i]);
            }
        }
        Game.tournamentRound++;
        if (Game.tournamentStart + Game.tournamentRound <= 3) {
            int[] nextSlots = Game.bracketRounds[Game.tournamentStart + Game.tournamentRound];
            int next = 0;
            for (int i = 0; i < bracket.length; i++) {
                if ((bracket[i] & 0x100) == 0) {
                    if (bracket[i] == Game.menuAnim) {
                        Game.playerSlot = next;
                    }
                    nextSlots[next] = bracket[i];
                    next++;
                }
            }
            return;
        }
        Game.playerSlot = 0;
    }
private static  void computePrize(){
        int[] bracket = Game.bracketRounds[Game.tournamentStart];
        Game.prizeMoney = 0;
        for (int i = 0; i < bracket.length; i++) {
            if (i != Game.playerSlot) {
                int hero;
                if ((hero = bracket[i]) != 0 && hero != 9) {
                    Game.prizeMoney += (Game.minBet[hero - 1] + Game.maxBet[hero - 1]) / 2;
                } else {
                    Game.prizeMoney += 85;
                }
            }
        }
    }
static  void handleTournamentWin(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(43);
            Game.runObjects(true);
            Game.tileMap[4][3] = (short) (13 + Game.menuAnim);
            Game.eventType = 10;
            return;
        }
        if ((Game.keysPressed & 0x14020) != 0) {
            Game.setLevel(5);
            if (Game.selectedMode >= 41) {
                Game.updateStageStars();
                int stars = 0;
                for (int i = 0; i < 3; i++) {
                    if (Game.stageStars[Game.stageIndex * 3 + i]) {
                        stars++;
                    }
                }
                if (stars == 2 && !Game.secretUnlocked) {
                    Game.releasedFlags[Menu.stageHero(Game.stageIndex)] = true;
                    Game.secretUnlocked = true;
                    Engine.saveSettings();
                    Menu.startScene(440);
                } else {
                    if (Game.selectedMode >= 41) {
                        Game.aiLevel = 3;
                    }
                    Menu.startScene(80);
                }
            } else {
                Menu.startScene(110);
            }
            Menu.playClick();
        }
    }
static  void drawTournamentWin(){
        Engine.clearScreenCanvas();
        Game.drawTitle(59);
        Game.drawObjects();
        if (Game.frameCount % 10 >= 5) {
            Menu.drawAt(5, 642);
        }
        Menu.drawAt(6, 635);
        Menu.drawAt(7, 431);
        Engine.setParam(0, Game.prizeMoney);
        Menu.drawAt(8, 439);
        Engine.setParam(0, Game.money);
        Menu.drawAt(9, 439);
        Menu.showStatus(-1, 13);
    }
static  void handlePauseMenu(){
        if (Game.eventType == 0) {
            Game.stopSound();
            Game.setCurrentLevel(52);
            Game.setCellValue(Game.cursorPos, 0, true);
            Engine.beginLoading();
            Game.resetClip(Game.screenGraphics);
            Game.setCurrentLevel(10);
            Game.runObjects(true);
            Game.assignSpriteRange(Game.pauseIds, 1, 4);
            Menu.clearFlags();
            if (!Game.debugEnabled) {
                Menu.setWindow(161, 1);
            }
            int previous;
            if (Game.screenStackSize > 0 && ((previous = Game.screenStack[Game.screenStackSize - 1]) == 580 || previous == 506 || previous == 579)) {
                Menu.setWindow(156, 1);
            }
            int savedKeys = Game.keyState;
            Game.keyState = 1028;
            Game.readKey();
            Game.keyState = 2304;
            Game.readKey();
            Game.keyState = savedKeys;
            Game.overlayActive = true;
            Game.isTrial = true;
            Game.needsRedraw = true;
            Game.refreshPause();
            Game.eventType = 10;
            return;
        }
        if (Game.eventType == 20) {
            Engine.beginLoading();
            return;
        }
        if (Game.eventType == 30) {
            int key = Game.readKey();
            Game.refreshPause();
            if (key < 0) {
                Game.stopSound();
                Game.setLevel(5);
                closePauseMenu();
                return;
            }
            if (key > 0) {
                switch (key) {
                    case 33:
                        drawFrameWith(33, 0, Game.currentScreen, 0, 10);
                        break;
                    case 156:
                        drawFrameWith(155, 0, Game.currentScreen, 3, 10);
                        return;
                    case 157:
                        {
                            Menu.startScene(70);
                            return;
                        }
                    case 158:
                        {
                            Menu.startScene(120);
                            return;
                        }
                    case 159:
                        drawFrameWith(63, 0, Game.currentScreen, 2, 10);
                        return;
                    case 161:
                        Game.changeScreen(310, true, false);
                        return;
                    default:
                        break;
                }
            }
        }
    }
static  void openPauseMenu(){
        if (Game.currentScreen != 440) {
            Game.savedObjects = Game.tileMap;
            pushScreen(300);
            Game.shakeTimer++;
            Game.setCurrentLevel(10);
            Game.setLevel(5);
        }
    }
private static  void closePauseMenu(){
        Game.overlayActive = false;
        Game.isTrial = false;
        Game.redrawMode = 2;
        Game.tileMap = Game.savedObjects;
        Engine.applyPendingUnlock();
        if (Game.screenStack[Game.screenStackSize - 1] != 710 && Game.screenStack[Game.screenStackSize - 1] != 720) {
            popScreen();
        } else {
            Game.resumeGame(true, true);
        }
        Game.shakeTimer++;
        Game.setCurrentLevel(52);
        Game.screenGraphics.setClip(0, 0, 180, 160);
        Game.runObjects(true);
    }
private static  void drawPauseMenu(){
        if (Game.eventType == 30 && Game.needsRedraw) {
            Engine.clearScreenCanvas();
            Game.drawTitle(160);
            Game.drawObjects();
            Menu.drawList();
            Menu.showStatus(11, 12);
            Game.needsRedraw = false;
        }
    }
static  void handleBetScreen(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(12);
            Game.bonusAmount = Game.minBet[Game.bonusLevel - 1];
            Game.setObjectFlagAt(17, false);
            Game.setObjectFlagAt(16, Game.money > Game.bonusAmount);
            Game.runObjects(true);
            Game.eventType = 10;
            Game.showHud = true;
            return;
        }
        if (Game.eventType == 30) {
            Game.softKey = -1;
            int maxAmount = Game.money < Game.maxBet[Game.bonusLevel - 1] ? Game.money : Game.maxBet[Game.bonusLevel - 1];
            int minAmount = Game.minBet[Game.bonusLevel - 1];
            int tenth;
            int step = (tenth = 10 * (maxAmount - minAmount) / 100) > 1 ? tenth : 1;
            if ((Game.keysPressed & 0x2040) != 0) {
                Game.bonusAmount += step;
                Game.bonusAmount = Game.bonusAmount < maxAmount ? Game.bonusAmount : maxAmount;
                Game.setCurrentLevel(12);
                if (Game.bonusAmount != maxAmount && Game.money > Game.bonusAmount) {
                    Game.setObjectFlagAt(17, true);
                } else {
                    Game.setObjectFlagAt(16, false);
                }
                Menu.playClick();
                return;
            }
            if ((Game.keysPressed & 0x1010) != 0) {
                Game.bonusAmount -= step;
                Game.bonusAmount = Game.bonusAmount > minAmount ? Game.bonusAmount : minAmount;
                Game.setCurrentLevel(12);
                if (Game.bonusAmount == minAmount) {
                    Game.setObjectFlagAt(17, false);
                } else {
                    Game.setObjectFlagAt(16, true);
                }
                Menu.playClick();
                return;
            }
            if ((Game.keysPressed & 0x4020) != 0) {
                Game.setLevel(5);
                Game.showHud = true;
                Game.switchState(505);
                Game.lastScore = Game.bonusAmount;
            }
        }
    }
private static  void drawBetScreen(){
        Game.setCurrentLevel(12);
        Game.drawObjects();
        Menu.drawAt(10, 170);
        Engine.setParam(0, Game.bonusAmount);
        Menu.drawAt(11, 439);
        Menu.drawAt(4, 171);
        Engine.setParam(0, Game.minBet[Game.bonusLevel - 1]);
        Menu.drawAt(5, 439);
        Menu.drawAt(6, 172);
        Engine.setParam(0, Game.maxBet[Game.bonusLevel - 1]);
        Menu.drawAt(7, 439);
        Game.setCellField1(8, 695, 1);
        Engine.setParam(0, Game.money);
        Game.moneyBefore = Game.money;
        Game.setCellField1(9, 439, 1);
        Game.setCurrentLevel(53);
        Game.drawSoftKeyBar(26, 0, 140);
    }
static  void updateAchievementPercent(){
        for (int group = 0; group < 1; group++) {
            int earned = 0;
            for (int bit = 0; bit < 30; bit++) {
                if ((Game.achievements & 1 << bit) != 0) {
                    earned++;
                }
            }
            Game.achievementPercent[0] = earned * 100 / 30;
        }
    }
static  void drawCredits(){
        if (Game.needsRedraw) {
            Engine.clearScreenCanvas();
            Game.drawObjects();
            Menu.drawAt(6, 32);
            int top = Game.creditsTop + (Menu.getObjectHeight(9) - Game.creditsHeight >> 1);
            int unused = 0;
            Sprite.setClip(Game.bufGraphics2, 0, top, Game.panelWidth, Game.creditsHeight);
            int savedStyle = Game.actors[0].style;
            Game.creditsOffset = 0;
            for (int line = 175; line < 269; line++) {
                if (line >= Game.creditsPageStart[Game.creditsPage]) {
                    int y = top + Game.creditsOffset;
                    Game.lineHeight = Menu.measureLines(Game.actors, (Sprite) null, line, 0, Game.creditsWidth, 3000, 0);
                    Game.lineHeight += Game.creditsSpacing;
                    Game.creditsOffset += Game.lineHeight;
                    if (Game.creditsOffset >= Game.creditsHeight || line == 269) {
                        Game.creditsPageStart[Game.creditsPage + 1] = line + 1;
                        if (Game.creditsOffset != Game.creditsHeight && Game.lineHeight < Game.creditsHeight) {
                            Game.creditsPageStart[Game.creditsPage + 1]--;
                            break;
                        }
                        if (Game.lineHeight > Game.creditsHeight) {
                            if (Game.creditsPageShift[Game.creditsPage + 1] == 0) {
                                int shift = Game.lineHeight - Game.creditsOffset + Game.creditsHeight;
                                Game.creditsPageShift[Game.creditsPage + 1] = shift;
                            }
                            Game.creditsPageStart[Game.creditsPage + 1]--;
                        }
                    }
                    if (y >= top && y < top + Game.creditsHeight) {
                        if (line == 175) {
                            Menu.getString(line);
                            Object unusedText = null;
                            if (Menu.getString(line).compareTo("N") == 0) {
                                Game.actors[0].clearFlags(1);
                                Engine.drawText(Game.bufGraphics2, Game.actors, null, Game.customText, 0, Game.panelWidth >> 1, y, 17);
                                Game.actors[0].clearFlags(0);
                            } else {
                                Menu.drawLines(Game.bufGraphics2, Game.actors, null, line, 0, 0, y, Game.creditsWidth, 3000, 0, 17);
                            }
                        } else if (line == 176) {
                            Game.drawBytes(Game.bufGraphics2, Game.actors, null, Game.outBuffer, 0, Game.outLength, 0, Game.panelWidth >> 1, y, 17);
                        } else {
                            if (Game.lineHeight > Game.creditsHeight) {
                                y -= Game.creditsPageShift[Game.creditsPage];
                            }
                            Menu.drawLines(Game.bufGraphics2, Game.actors, null, line, 0, 0, y, Game.creditsWidth, 3000, 0, 17);
                        }
                    }
                    if (Game.creditsOffset == Game.creditsHeight || Game.creditsOffset - Game.creditsPageShift[Game.creditsPage] > Game.creditsHeight) {
                        break;
                    }
                }
            }
            Sprite.setClip(Game.bufGraphics2, 0, 0, Game.panelWidth, Game.screenH);
            Game.actors[0].clearFlags(savedStyle);
            if (Game.previousScreen == 440) {
                Menu.showStatus(-1, 17);
            } else {
                Menu.showStatus(11, -1);
            }
            Game.needsRedraw = false;
        }
        if (Game.creditsPage != 0) {
            int arrowX = Menu.getSpriteX(7) - 1;
            int arrowY = Menu.getSpriteY(7) - 2;
            Sprite.setClip(Game.bufGraphics2, arrowX, arrowY, 15, 10);
            Engine.clearScreenCanvas();
            Game.drawObjects();
        }
        if (Game.creditsPageStart[Game.creditsPage + 1] < 270) {
            int arrowX = Menu.getSpriteX(8) - 1;
            int arrowY = Menu.getSpriteY(8);
            Sprite.setClip(Game.bufGraphics2, arrowX, arrowY, 15, 10);
            Engine.clearScreenCanvas();
            Game.drawObjects();
        }
        Sprite.setClip(Game.bufGraphics2, 0, 0, Game.panelWidth, Game.screenH);
    }
static  void handleAchievements(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(45);
            Game.assignSpriteRange(Game.achievementIds, 9, 4);
            Game.delay = 0;
            Menu.applyPalette();
            showAchievementFlags();
            fillAchievementIds();
            Game.runObjects(true);
            Game.eventType = 10;
        }
        int top = Menu.listTop();
        Game.readKey();
        if (Menu.listTop() != top) {
            Menu.applyPalette();
            showAchievementFlags();
        }
        if ((Game.keysPressed & 0x8000) != 0) {
            Menu.startScene(110);
        }
    }
private static  void showAchievementFlags(){
        int first = Game.achievementGroup * 30 + Menu.listTop();
        for (int i = 0; i < Menu.listVisible(); i++) {
            if ((Game.achievements & 1 << first + i) != 0) {
                Game.setObjectState(14 + i, 1);
            } else {
                Game.setObjectState(14 + i, 0);
            }
        }
    }
private static  void fillAchievementIds(){
        for (int i = 0; i < 30; i++) {
            Game.achievementIds[i] = 288 + Game.achievementGroup * 30 + i;
        }
        Game.achievementTextBase = 318 + Game.achievementGroup * 30;
    }
static  void drawAchievements(){
        Engine.clearScreenCanvas();
        Game.drawTitle(34);
        Game.drawObjects();
        Game.pageCount = Game.countLines(8, Game.achievementTextBase + Menu.selectedIndex(), -1);
        Game.hasMorePages = Game.page < Game.pageCount - 1;
        if (Game.hasMorePages) {
            if (Game.blinkTimer > 60) {
                Game.blinkTimer = 0;
            }
            Game.blinkTimer++;
            Menu.drawPage(8, Game.achievementTextBase + Menu.selectedIndex(), Game.blinkTimer > 30 ? 1 : 0);
        } else {
            Game.blinkTimer = 0;
            Menu.drawAt(8, Game.achievementTextBase + Menu.selectedIndex());
        }
        Menu.drawList();
        Menu.showStatus(11, -1);
    }
private static  void startMatch(int mode, int homeHero, int awayHero){
        Game.matchHeroes[0] = homeHero;
        Game.matchHeroes[1] = awayHero;
        int awayController = 0;
        if (mode == 1) {
            awayController = -1;
        }
        Game.matchControllers[0] = -1;
        Game.matchControllers[1] = awayController;
        Game.switchState(500);
        if (Game.aiLevel == 4) {
            Game.menuColumns2[Game.menuColumns][Game.trainingIndex - Game.menuColumns * 8] &= 3;
        }
        Game.timeLimit = Tables.roundTimes[Game.timeUpgrade];
        Game.timeBars = 20 * Tables.roundTimes[Game.timeUpgrade] / Tables.roundTimes[0];
    }
static  void handleShop(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(32);
            if (Game.previousScreen != 60 && Game.previousScreen != 330) {
                Game.shopCategory = 0;
                Game.shopScroll = 0;
                Game.shopItem = 0;
                Game.eventType = 11;
            } else {
                Game.eventType = 12;
            }
            refreshShop();
            return;
        }
        if (Game.eventType == 11) {
            if ((Game.keysPressed & 0x14020) != 0) {
                Game.eventType = 12;
                refreshShop();
                Game.setLevel(5);
                return;
            }
            if ((Game.keysPressed & 0x8000) != 0) {
                Menu.startScene(110);
                Menu.playClick();
                return;
            }
            if ((Game.keysPressed & 0x1010) != 0) {
                if (Game.shopCategory > 0) {
                    Game.shopCategory--;
                    Game.shopItem = 0;
                    refreshShop();
                    return;
                }
            } else if ((Game.keysPressed & 0x2040) != 0 && Game.shopCategory < Game.shopCategoryCount - 1) {
                Game.shopCategory++;
                Game.shopItem = 0;
                refreshShop();
                return;
            }
        } else if (Game.eventType == 12) {
            if ((Game.keysPressed & 0x14020) != 0) {
                if (Game.playerLevel + 1 >= Game.shopItems[Game.shopCategory][Game.shopItem][2]) {
                    if (Game.shopCategory < 3 && (Game.ownedItems & 1 << Game.shopItem + Game.shopCategory * 5) != 0) {
                        markLevelCleared();
                        Engine.saveProgress();
                    } else if (Game.shopItems[Game.shopCategory][Game.shopItem][0] == 0 && Game.shopItems[Game.shopCategory][Game.shopItem][1] <= Game.money) {
                        drawFrameWith(62, 0, Game.currentScreen, 5, 32);
                        Game.setLevel(5);
                    } else {
                        Game.setLevel(5);
                        Game.eventType = 13;
                        Game.setCurrentLevel(40);
                        Game.tileMap[8][3] = Game.layouts[32][34 + Game.shopItem - Game.shopScroll][3];
                        Game.tileMap[8][4] = Game.layouts[32][34 + Game.shopItem - Game.shopScroll][4];
                        Game.runObjects(true);
                    }
                }
                Menu.playClick();
                return;
            }
            if ((Game.keysPressed & 0x8000) != 0) {
                Game.eventType = 11;
                refreshShop();
                return;
            }
            if ((Game.keysPressed & 0x1010) != 0) {
                if (Game.shopItem > 0) {
                    Game.shopItem--;
                    refreshShop();
                    return;
                }
            } else if ((Game.keysPressed & 0x2040) != 0 && Game.shopItem < Game.shopItems[Game.shopCategory].length - 1) {
                Game.shopItem++;
                refreshShop();
                return;
            }
        } else if (Game.eventType == 13 && (Game.keysPressed & 0x8000) != 0) {
            Game.eventType = 12;
            Game.setCurrentLevel(32);
            Menu.playClick();
        }
    }
private static  void refreshShop(){
        Menu.playClick();
        for (int i = 0; i < Game.shopCategoryCount; i++) {
            Game.setObjectField1(32, 19 + i, (i == Game.shopCategory ? 5 : 0) + i);
        }
        Game.setObjectFlagAt(39, Game.eventType == 11 && Game.shopCategory != 0);
        Game.setObjectFlagAt(37, Game.eventType == 11 && Game.shopCategory != Game.shopCategoryCount - 1);
        Game.setObjectFlagAt(40, Game.eventType == 12 && Game.shopCategory != 4 && Game.shopItem > 0);
        Game.setObjectFlagAt(38, Game.eventType == 12 && Game.shopCategory != 4 && Game.shopItem < Game.shopItems[Game.shopCategory].length - 1);
        if (Game.shopCategory == 4) {
            for (int i = 0; i < 3; i++) {
                Game.setObjectFlagAt(34 + i, false);
                Game.setObjectFlagAt(11 + i, false);
            }
        } else {
            if (Game.shopScroll > Game.shopItem) {
                Game.shopScroll = Game.shopItem;
            } else if (Game.shopScroll + 2 < Game.shopItem) {
                Game.shopScroll = Game.shopItem - 2;
            }
            for (int i = 0; i < 3; i++) {
                Game.setObjectFlagAt(34 + i, true);
                Game.setLayoutImage(32, 34 + i, 43 + Game.shopCategory);
                Game.setObjectFrame(34 + i, Game.shopScroll + i);
                Game.setObjectFlagAt(11 + i, i + Game.shopScroll == Game.shopItem && Game.eventType == 12);
            }
        }
    }
static  void applyLevelReward(){
        if (Game.shopItems[Game.shopCategory][Game.shopItem][0] == 0) {
            Game.money -= Game.shopItems[Game.shopCategory][Game.shopItem][1];
        } else {
            Game.completed -= Game.shopItems[Game.shopCategory][Game.shopItem][1];
        }
        if (Game.shopCategory < 3) {
            markLevelCleared();
            Game.ownedItems |= 1 << Game.shopItem + Game.shopCategory * 5;
        } else {
            Game.itemCounts[Game.shopItem]++;
        }
        Game.setLevel(4);
        Engine.saveProgress();
    }
static  void markLevelCleared(){
        Game.equipped[Game.shopCategory] = (byte) (Game.shopItem + 1);
        Game.timeUpgrade = Game.equipped[0];
        Game.moneyUpgrade = Game.equipped[1];
        Game.powerUpgrade = Game.equipped[2];
    }
static  void drawShop(){
        if (Game.eventType == 13) {
            Engine.clearScreenCanvas();
            Game.drawObjects();
            Menu.drawAt(6, 79);
            Game.setCellField1(3, Game.shopItems[Game.shopCategory][Game.shopItem][4], 1);
            Menu.showStatus(11, -1);
            return;
        }
        int confirmKey = 12;
        Game.drawObjects();
        Engine.setParam(0, Game.money);
        Game.setCellField1(17, 439, 1);
        if (Game.premiumEnabled) {
            Engine.setParam(0, Game.completed);
            Game.setCellField1(18, 439, 1);
        }
        Game.setCellField1(24, 71 + Game.shopCategory, 1);
        Menu.drawAt(41, 77);
        for (int row = 0; row < 3; row++) {
            boolean locked = Game.playerLevel + 1 < Game.shopItems[Game.shopCategory][row + Game.shopScroll][2];
            if (row + Game.shopScroll == Game.shopItem && Game.eventType == 12) {
                Game.setCellField1(33, Game.shopItems[Game.shopCategory][Game.shopItem][4], 1);
                if (locked) {
                    confirmKey = -1;
                    Engine.setParam(0, Game.shopItems[Game.shopCategory][Game.shopItem][2]);
                    Menu.drawAt(25, 392);
                } else if (Game.shopCategory == 3) {
                    Menu.drawAt(25, 389 + Game.shopItem);
                } else {
                    Engine.setParam(0, Game.shopItems[Game.shopCategory][Game.shopItem][3]);
                    Menu.drawAt(25, 386 + Game.shopCategory);
                }
            }
            if (locked) {
                Game.sprites[8].setFrame(Game.bufGraphics2, 3, Game.tileMap[27 + row][1] + Game.tileMap[27 + row][3] / 2, Game.tileMap[27 + row][2] + Game.tileMap[27 + row][4] / 2, 0);
            } else if (Game.shopCategory < 3 && (Game.ownedItems & 1 << Game.shopScroll + row + Game.shopCategory * 5) != 0) {
                if (Game.equipped[Game.shopCategory] - 1 == row + Game.shopScroll) {
                    Menu.drawAt(27 + row, 394);
                } else {
                    Menu.drawAt(27 + row, 393);
                }
            } else {
                Engine.setParam(0, Game.shopItems[Game.shopCategory][row + Game.shopScroll][1]);
                Menu.drawAt(27 + row, 439);
                int iconX = Game.tileMap[27 + row][1] + (Game.tileMap[27 + row][3] - Game.iconSize[0]) / 2;
                int iconY = Game.tileMap[27 + row][2] + Game.tileMap[27 + row][4] / 2;
                Game.sprites[1].setFrame(Game.bufGraphics2, 4 + Game.shopItems[Game.shopCategory][row + Game.shopScroll][0], iconX, iconY, 0);
                if (Game.shopCategory == 3) {
                    Engine.setParam(0, Game.itemCounts[row + Game.shopScroll]);
                    Menu.drawAt(30 + row, 439);
                }
            }
        }
        if (Game.eventType == 11) {
            if (Game.lastTick % 1000L > 500L) {
                Menu.drawAt(42, 679);
            }
        } else if (Game.eventType == 12 && Game.shopCategory < 3 && Game.equipped[Game.shopCategory] - 1 == Game.shopItem) {
            confirmKey = -1;
        }
        Menu.showStatus(11, confirmKey);
    }
static  void handleResults(){
        if (Game.eventType == 0) {
            Game.resultTimer = 0;
            Game.setCurrentLevel(52);
            Game.setObjectFlagAt(9, false);
            Game.setObjectFlagAt(10, false);
            Game.setCellValue(Game.cursorPos, 0, true);
            Game.setObjectFlagAt(9, true);
            Game.setObjectFlagAt(10, true);
            Engine.beginLoading();
            Game.setCurrentLevel(41);
            Game.runObjects(true);
            Game.showBet = Game.aiLevel == 3;
            if (Game.bonusAmount == 0) {
                Game.showBet = false;
            }
            Game.scoreMoney = Game.matchStats[0] * 50;
            Game.assistMoney = Game.matchStats[1] * 100;
            Game.saveMoney = Game.matchStats[3] * 100;
            Game.trickMoney = Game.matchStats[4] * 200;
            Game.passMoney = Game.matchStats[2] * 100;
            Game.stageMoney = Game.matchResult == 0 ? Game.stageMoneyBonus[Game.stageIndex] : 0;
            Game.moneyTotal = Game.scoreMoney + Game.assistMoney + Game.saveMoney + Game.trickMoney + Game.passMoney + Game.stageMoney;
            int xpPercent = 100 + (Game.moneyUpgrade > 0 ? Game.shopItems[1][Game.moneyUpgrade - 1][3] : 0);
            Game.scoreXp = Game.matchStats[0] * 10 * xpPercent / 100;
            Game.assistXp = Game.matchStats[1] * 20 * xpPercent / 100;
            Game.passXp = Game.matchStats[2] * 50 * xpPercent / 100;
            Game.saveXp = Game.matchStats[3] * 50 * xpPercent / 100;
            Game.trickXp = Game.matchStats[4] * 50 * xpPercent / 100;
            Game.stageXp = (Game.matchResult == 0 ? Game.stageXpBonus[Game.stageIndex] : 0) * xpPercent / 100;
            Game.xpTotal = Game.scoreXp + Game.assistXp + Game.passXp + Game.saveXp + Game.trickXp + Game.stageXp;
            if (Game.showBet) {
                Game.betResult = Game.matchResult == 0 ? Game.bonusAmount : -Game.bonusAmount;
            } else {
                Game.betResult = 0;
            }
            if (!Game.replaying) {
                Game.money += Game.moneyTotal + Game.betResult;
                Game.experience += Game.xpTotal;
                Game.checkLevelUp();
                Engine.saveProgress();
                if (Game.aiLevel == 3 && Game.matchResult == 0) {
                    Game.updateStageStars();
                }
            }
            Game.eventType = 10;
            return;
        }
        if (Game.eventType == 30 && (Game.keysPressed & 0x14020) != 0) {
            finishResults();
        }
    }
private static  void drawValue(int value, int object, int textId){
        Engine.setParam(0, value);
        Game.setCellField1(object, textId, 1);
    }
private static  void drawResults(){
        Engine.clearScreenCanvas();
        Game.drawObjects();
        Menu.drawAt(40, 422);
        Menu.drawAt(41, 430);
        Menu.drawAt(42, 431);
        Menu.drawAt(3, 428);
        Menu.drawAt(4, 429);
        Menu.drawAt(5, 426);
        Menu.drawAt(6, 424);
        Menu.drawAt(7, 425);
        Menu.drawAt(8, 427);
        drawValue(Game.scoreXp, 19, 439);
        drawValue(Game.assistXp, 20, 439);
        drawValue(Game.passXp, 21, 439);
        drawValue(Game.saveXp, 22, 439);
        drawValue(Game.trickXp, 23, 439);
        drawValue(Game.stageXp, 24, 439);
        drawValue(Game.scoreMoney, 13, 439);
        drawValue(Game.assistMoney, 14, 439);
        drawValue(Game.passMoney, 15, 439);
        drawValue(Game.saveMoney, 16, 439);
        drawValue(Game.trickMoney, 17, 439);
        drawValue(Game.stageMoney, 18, 439);
        Menu.drawAt(9, 432);
        Menu.drawAt(10, 434);
        if (Game.showBet) {
            Menu.drawAt(11, 433);
            Menu.drawAt(12, 435);
        }
        Engine.setParam(0, Game.moneyBefore);
        Game.setCellField1(25, 439, 1);
        Engine.setParam(0, Game.moneyTotal);
        Game.setCellField1(26, 439, 1);
        if (Game.showBet) {
            Engine.setParam(0, Game.bonusAmount);
            Game.setCellField1(27, 439, 1);
            Engine.setParam(0, Game.betResult);
            Game.setCellField1(28, 439, 1);
        }
        Engine.setParam(0, Game.playerLevel);
        Game.setCellField1(29, 126, 1);
        Game.setCellField1(30, 436, 1);
        Engine.setParam(0, Game.money);
        Game.setCellField1(31, 439, 1);
        Engine.setParam(0, Game.experience);
        Game.setCellField1(32, 439, 1);
        Menu.showStatus(-1, 13);
    }
static  void finishResults(){
        if (Game.aiLevel == 3) {
            if (Game.matchResult == 0) {
                int stars = 0;
                for (int i = 0; i < 3; i++) {
                    if (Game.stageStars[Game.stageIndex * 3 + i]) {
                        stars++;
                    }
                }
                if (stars == 2) {
                    int nextHero = Game.matchHeroes[1] + 1;
                    if (!Game.replaying) {
                        Game.unlockedHeroes[Menu.getByteAt(Game.matchHeroes[1])] = true;
                        Engine.saveProgress();
                    }
                    if (nextHero < 8 && !Game.releasedFlags[nextHero]) {
                        Game.releasedFlags[Menu.stageCount() - 1] = true;
                        Game.unlockedHero = Menu.getByteAt(Game.bonusLevel + 1);
                        Engine.saveSettings();
                        Engine.saveProgress();
                        Game.nextScreen = 230;
                        Game.showAfterLoad = true;
                        Menu.startScene(118);
                    } else if (nextHero == 8 && !Game.secretUnlocked) {
                        if (!Game.replaying) {
                            Game.releasedFlags[nextHero] = true;
                            Game.secretUnlocked = true;
                            Engine.saveSettings();
                        }
                        Game.secretUnlocked = true;
                        Game.nextScreen = 440;
                        Menu.startScene(20);
                    } else {
                        Game.nextScreen = 230;
                        Game.showAfterLoad = true;
                        Menu.startScene(118);
                    }
                } else {
                    Game.showAfterLoad = true;
                    Menu.startScene(118);
                }
            } else if (Game.money < Game.minBet[Game.bonusLevel - 1]) {
                Game.nextScreen = 230;
                Menu.startScene(118);
            } else {
                Game.resumePending = false;
                Game.switchState(320);
            }
        } else if (Game.aiLevel == 0) {
            if (Game.matchResult == 0) {
                Game.nextScreen = 50;
                Menu.startScene(20);
            } else {
                Game.resumePending = false;
                Game.switchState(320);
            }
        } else if (Game.aiLevel == 2) {
            if (Game.matchResult == 0) {
                Game.nextScreen = 200;
                Menu.startScene(118);
            } else {
                Engine.saveProgress();
                if (Game.matchResult == -1) {
                    Game.switchState(320);
                } else {
                    Game.nextScreen = 110;
                    Menu.startScene(118);
                }
            }
        } else {
            Game.resumePending = false;
            Game.switchState(320);
        }
        Game.replaying = false;
    }
static  void handleCheatMenu(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(11);
            Menu.sortBy(Game.cheatIds, 5);
            if (!Game.isTrial) {
                Game.runObjects(true);
            }
            Game.eventType = 10;
            return;
        }
        if (Game.eventType == 30) {
            int key;
            if ((key = Game.readKey()) < 0) {
                Game.switchState(300);
                return;
            }
            if (key > 0) {
                switch (key) {
                    case 164:
                        cheatWin();
                        closePauseMenu();
                        Game.switchState(580);
                        return;
                    case 165:
                        cheatLose();
                        closePauseMenu();
                        Game.switchState(580);
                        return;
                    case 166:
                        cheatUnlockHeroes();
                        Game.changeScreen(300, true, false);
                        return;
                    case 167:
                        cheatUnlockDrills();
                        Game.changeScreen(300, true, false);
                        return;
                    case 168:
                        cheatUnlockAchievements();
                        Game.switchState(300);
                        return;
                    case 430:
                        Game.experience = 5000;
                        Game.switchState(300);
                        return;
                    case 431:
                        Game.money = 5000;
                        Game.switchState(300);
                        break;
                    case 636:
                        Game.completed = 1000;
                        Game.switchState(300);
                        return;
                    default:
                        break;
                }
            }
        }
    }
private static  void drawCheatMenu(){
        Engine.clearScreenCanvas();
        Game.drawTitle(163);
        Game.drawObjects();
        Menu.drawList();
        Menu.showStatus(11, 12);
    }
private static  void cheatWin(){
        Game.cheatFlags |= 8;
        Game.cheatFlags &= ~0x10;
        Game.matchResult = 0;
        Game.playerSide = 0;
        if (Game.aiLevel == 4) {
            Game.switchState(560);
        } else {
            Game.switchState(580);
        }
        Game.cheatMessage = 0;
        Game.cheatTimer = 3000;
    }
private static  void cheatLose(){
        if (Game.aiLevel == 4) {
            return;
        }
        Game.cheatFlags |= 0x10;
        Game.cheatFlags &= ~8;
        Game.matchResult = 1;
        Game.playerSide = 1;
        Game.switchState(580);
        Game.cheatMessage = 1;
        Game.cheatTimer = 3000;
    }
private static  void cheatUnlockHeroes(){
        for (int i = 0; i < 10; i++) {
            Game.releasedFlags[i] = true;
            if (i != Game.menuAnim) {
                Game.unlockedHeroes[i] = true;
            }
        }
        Engine.saveSettings();
        Engine.saveProgress();
        Game.cheatMessage = 2;
        Game.cheatTimer = 3000;
    }
private static  void cheatUnlockDrills(){
        for (int set = 0; set < 4; set++) {
            for (int drill = 0; drill < 8; drill++) {
                Game.menuColumns2[set][drill] = 1;
            }
        }
        Engine.saveSettings();
        Engine.saveProgress();
        Game.cheatMessage = 3;
        Game.cheatTimer = 3000;
    }
private static  void cheatUnlockAchievements(){
        Game.achievements = 0;
        for (int bit = 0; bit <= 29; bit++) {
            Game.achievements |= 1 << bit;
        }
        for (int group = 0; group < 1; group++) {
            Engine.saveAchievement(0);
        }
        Engine.saveSettings();
        Engine.saveProgress();
        Game.cheatMessage = 4;
        Game.cheatTimer = 3000;
    }
static  void handleSubmitScore(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(24);
            Menu.applyPalette();
            Game.runObjects(true);
            Game.stopSound();
            try {
                Thread.sleep(300L);
            } catch (Exception e) {}
            Game.setLevel(16);
            if (Game.previousScreen == 290) {
                Game.setCurrentLevel(13);
                Menu.applyPalette();
            } else {
                Game.setObjectImage(24, 5, (short) (13 + Game.menuAnim));
                Game.submitted = false;
            }
            Game.eventType = 10;
        }
        if (!Game.submitted) {
            Game.setCurrentLevel(24);
            int unused = 0;
            if ((Game.keysPressed & 0x14020) != 0) {
                Game.setLevel(5);
                if (Platform.isSupported()) {
                    Game.submitted = true;
                    Menu.playClick();
                }
                Menu.startScene(290);
            }
            return;
        }
        Game.setCurrentLevel(13);
        if ((Game.keysPressed & 0x14020) != 0) {
            Game.setLevel(5);
            Game.finishSubmit();
        }
    }
static  void drawSubmitScore(){
        if (Game.submitted) {
            Game.setCurrentLevel(13);
            Engine.clearScreenCanvas();
            Game.drawObjects();
            if (Platform.isSupported()) {
                Menu.drawAt(5, 9);
            } else {
                Menu.drawAt(5, 642);
            }
        } else {
            Game.setCurrentLevel(24);
            Engine.clearScreenCanvas();
            Game.drawTitle(642);
            Game.drawObjects();
            Game.beginText(663);
            byte[] text = Game.appendText(439);
            Engine.setParam(0, Game.money);
            Game.drawTextAt(9, text);
        }
        int savedStyle = Game.actors[0].style;
        Game.actors[0].clearFlags(0);
        Menu.showStatus(-1, 17);
        Game.actors[0].clearFlags(savedStyle);
        Game.setCurrentLevel(53);
    }
static  void handleGameOver(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(52);
            Game.setCellValue(Game.cursorPos, 0, true);
            Engine.beginLoading();
            Game.setCurrentLevel(4);
            Menu.sortBy(Game.confirmKeys, 6);
            boolean tournament = Game.aiLevel == 2;
            Game.setObjectFlagAt(10, tournament);
            Game.setObjectFlagAt(11, tournament);
            Game.setObjectFlagAt(12, tournament);
            Game.overlayActive = false;
            Game.runObjects(true);
            Game.eventType = 10;
            return;
        }
        int key;
        if (Game.eventType == 30 && (key = Game.readKey()) > 0) {
            switch (key) {
                case 15:
                    Game.switchState(500);
                    return;
                case 16:
                    {
                        if (Game.aiLevel == 5) {
                            if (Game.challengeDone) {
                                Game.switchState(400);
                                return;
                            }
                            Game.challengeFailed = true;
                            Menu.startScene(20);
                            return;
                        }
                        if (Game.aiLevel == 4) {
                            Game.nextScreen = 180;
                            Menu.startScene(118);
                            return;
                        }
                        Menu.startScene(20);
                        break;
                    }
                default:
                    break;
            }
        }
    }
private static  void drawGameOver(){
        Engine.clearScreenCanvas();
        Game.drawTitle(Game.aiLevel == 5 ? 669 : 478);
        Game.drawObjects();
        Menu.drawList();
        if ((Game.cheatFlags & 0x20) != 0) {
            Game.drawTextBox(5, null, 0, 694, 0, 0, 0);
        } else {
            Game.drawTextBox(5, null, 0, 477, 0, 0, 0);
        }
        Menu.showStatus(-1, 12);
    }
static  void handleItemInfo(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(40);
            Game.tileMap[8][3] = Game.layouts[32][34 + Game.shopItem - Game.shopScroll][3];
            Game.tileMap[8][4] = Game.layouts[32][34 + Game.shopItem - Game.shopScroll][4];
            Game.runObjects(true);
            Game.eventType = 10;
        }
        if ((Game.keysPressed & 0x14020) != 0) {
            Menu.startScene(270);
            Game.setLevel(5);
        }
    }
static  void drawItemInfo(){
        Engine.clearScreenCanvas();
        Game.drawObjects();
        Menu.drawAt(6, 500);
        Game.setCellField1(3, Game.shopItems[Game.shopCategory][Game.shopItem][4], 1);
        Menu.showStatus(-1, 13);
    }
static  void handleHeroUnlocked(){
        if (Game.eventType == 0) {
            Game.setLayoutFlag(52, 9, false);
            Game.setLayoutFlag(52, 10, false);
            Game.setCurrentLevel(50);
            Game.releasedFlags[Menu.stageCount() - 1] = true;
            Game.unlockedHero = Menu.getByteAt(Game.bonusLevel + 1);
            Game.tileMap[7][3] = (short) (13 + Game.unlockedHero);
            Game.runObjects(true);
            Game.tileMap[7][3] = (short) (13 + Game.unlockedHero);
            Engine.saveSettings();
            Engine.saveProgress();
            Game.storyLines = Menu.countPages(9, 479 + Game.unlockedHero);
            Game.storyLine = 0;
            Game.eventType = 10;
        }
        boolean hasNext = Game.storyLine < Game.storyLines - 1;
        Game.tileMap[14][6] = (short) (hasNext ? 1 : 0);
        if (Game.eventType == 30) {
            if ((Game.keysPressed & 0x4020) == 0 && (Game.keysPressed & 0x900) == 0) {
                if ((Game.keysPressed & 0x14020) != 0) {
                    Game.setLayoutFlag(52, 9, true);
                    Game.setLayoutFlag(52, 10, true);
                    finishResults();
                    Game.setLevel(5);
                }
            } else if (hasNext) {
                Game.storyLine++;
                Menu.playClick();
                return;
            }
        }
    }
private static  void drawHeroUnlocked(){
        Engine.clearScreenCanvas();
        Game.drawObjects();
        Menu.drawPage(9, 479 + Game.unlockedHero, Game.storyLine);
        Menu.drawAt(10, 361 + Game.stageIndex);
        Game.setCellField1(13, 489, 1);
        Menu.showStatus(-1, 12);
    }
static  void handleNotice(){
        if (Game.eventType == 0) {
            if (Game.resumePending) {
                restorePausedGame();
                Game.resumePending = false;
            }
            Game.setCurrentLevel(10);
            Game.overlayActive = true;
            Game.eventType = 10;
            return;
        }
        if (Game.eventType == 30) {
            drawFrameWith(Game.noticeTextId, Game.noticeArg, Game.noticeReturn, Game.noticeStyle, 10);
            Game.resumePending = true;
        }
    }
static  void openDialog(int textId, int arg, int returnScreen, int style){
        Game.openDialog(textId, arg, returnScreen, style, false);
    }
private static  void restorePausedGame(){
        Game.overlayActive = false;
        Game.redrawMode = 2;
        Game.currentScreen = Game.pausedScreen;
        Game.eventType = Game.pausedState;
        Game.tileMap = Game.savedObjects;
        Game.switchState(500);
        Game.shakeTimer++;
    }
private static  void drawEmpty(){
        Engine.clearScreenCanvas();
    }
static  void handleMatchEnd(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(52);
            Game.runObjects(true);
            Engine.beginLoading();
            Game.setCurrentLevel(54);
            Game.runObjects(true);
            Game.eventType = 10;
            return;
        }
        if (Game.eventType == 30) {
            if ((Game.keysPressed & 0x14020) != 0) {
                Game.setLevel(5);
                if (Game.gameOver2) {
                    Game.gameOver2 = false;
                    Engine.saveSettings();
                    Game.switchState(650);
                    return;
                }
                Engine.continueGame();
                return;
            }
        } else if (Game.eventType == 20) {
            Game.setCurrentLevel(52);
            Game.runObjects(true);
        }
    }
private static  void drawMatchEnd(){
        Engine.clearScreenCanvas();
        Game.drawObjects();
        if (Game.resumePending) {
            Menu.drawAt(8, 58);
        } else {
            Menu.drawAt(8, 653);
        }
        Menu.showStatus(-1, 13);
    }
static  void handleCoinToss(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(14);
            Game.assignSpriteRange(Game.coinIds, 8, 2);
            Game.delay = 0;
            Game.tossState = 0;
            showCoinTossLayout();
            Game.runObjects(true);
            Game.eventType = 10;
            Game.showHud = false;
            return;
        }
        if (Game.eventType == 30) {
            switch (Game.tossState) {
                case 0:
                    {
                        int unused = 0;
                        int key;
                        if ((key = Game.readKey()) != 23 && key != 22) {
                            break;
                        }
                        if (key == 23) {
                            Game.tossCall = 0;
                        } else if (key == 22) {
                            Game.tossCall = 1;
                        }
                        Game.tossState = 1;
                        Game.tossStart = Game.frameCount;
                        Game.setCurrentLevel(14);
                        int face = MathUtil.random(0, Game.coinFaces.length);
                        Game.setObjectShort(12, (short) Game.coinFaces[face]);
                        Game.refreshLayout(14);
                        showCoinTossLayout();
                        Menu.playClick();
                        return;
                    }
                case 1:
                    if (Game.frameCount - Game.tossStart >= 30) {
                        Game.pendingToss = false;
                        Game.playerSide = Menu.getObjectFrame(14, 12) == Game.tossCall ? 0 : 1;
                        Game.setCurrentLevel(53);
                        Game.showMessage(2, 638, -1);
                        Game.showHud = false;
                        Game.showHud = false;
                        startNextPlay();
                    }
                    break;
                default:
                    break;
            }
        }
    }
private static  void showCoinTossLayout(){
        Game.setLayoutFlag(14, 11, Game.tossState == 0);
        Game.setLayoutFlag(14, 10, Game.tossState == 0);
        Game.setLayoutFlag(14, 12, Game.tossState == 1);
    }
private static  void drawCoinToss(){
        Game.setCurrentLevel(14);
        Game.drawObjects();
        if (Game.tossState == 0) {
            Menu.drawAt(7, 637);
        } else {
            Menu.drawAt(7, 639);
        }
        Menu.drawList();
        if (Game.frameCount - Game.tossStart <= 30) {
            Menu.showStatus(-1, -1);
            return;
        }
        Menu.showStatus(-1, 12);
    }
static  void handleReplayMenu(){
        if (Game.eventType == 0) {
            Game.setCurrentLevel(15);
            if (!Game.cameraDirty && !Game.animating) {
                Game.assignSpriteRange(Game.replayIds, 8, 3);
            } else {
                Game.assignSpriteRange(Game.resumeIds, 8, 3);
            }
            Game.delay = 0;
            Game.replayState = 0;
            showReplayLayout();
            Game.runObjects(true);
            Game.eventType = 10;
            Game.showHud = true;
            return;
        }
        if (Game.eventType == 30) {
            switch (Game.replayState) {
                case 0:
                    {
                        int key = -1;
                        if ((Game.keysPressed & 0x10000) == 0) {
                            key = Game.readKey();
                        }
                        if (key == 15) {
                            if (Game.animating) {
                                Game.animating = false;
                            } else {
                                Game.autoPlay2 = true;
                                Game.cameraDirty = false;
                            }
                            popScreen();
                            return;
                        }
                        if (key == 16) {
                            if (Game.animating) {
                                Game.animating = false;
                                Game.resetCursor();
                            } else {
                                Game.autoPlay2 = false;
                                Game.cameraDirty = false;
                            }
                            popScreen();
                            return;
                        }
                        if (key == 21) {
                            Game.setCurrentLevel(53);
                            if (Game.playerSide == 0) {
                                Game.addScore(1, 0);
                            } else {
                                Game.addScore(0, 1);
                            }
                            Game.playerSide = Game.nextSide;
                            Game.showHud = true;
                            startNextPlay();
                            Menu.playClick();
                            return;
                        }
                        if (key == 20) {
                            Game.setCurrentLevel(53);
                            if (Game.playerSide != 0) {
                                Game.addScore(1, 0);
                            } else {
                                Game.addScore(0, 1);
                            }
                            Game.playerSide = Game.nextSide;
                            Game.showHud = true;
                            startNextPlay();
                            Menu.playClick();
                            return;
                        }
                        if (key == 640) {
                            Game.showHud = false;
                            Game.replayState = 1;
                            showReplayLayout();
                            Menu.playClick();
                            return;
                        }
                        break;
                    }
                case 1:
                    if ((Game.keysPressed & 0x4020) != 0) {
                        Game.setLevel(5);
                        Game.showHud = true;
                        Game.replayState = 0;
                        showReplayLayout();
                        Menu.playClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }
private static  void showReplayLayout(){
        for (int i = 0; i < Game.layouts[15].length; i++) {
            if (Game.replayState == 0) {
                Game.setLayoutFlag(15, i, true);
            } else if (i != 3 && i != 4) {
                Game.setLayoutFlag(15, i, false);
            } else {
                Game.setLayoutFlag(15, i, true);
            }
        }
    }
private static  void drawReplayMenu(){
        Game.setCurrentLevel(15);
        Game.drawObjects();
        if (Game.replayState == 0) {
            if (Game.cameraDirty) {
                Menu.drawAt(7, 655);
            } else if (Game.animating) {
                Menu.drawAt(7, 656);
            } else {
                Menu.drawAt(7, 641);
            }
            Menu.drawList();
        }
        int savedStyle = Game.actors[0].style;
        Game.actors[0].clearFlags(0);
        if (Game.replayState == 1) {
            Game.drawSoftKeyBar(25, 0, 140);
        } else {
            Game.drawSoftKeyBar(26, 0, 140);
        }
        Game.actors[0].clearFlags(savedStyle);
    }
static  void handleMatchLoading(){
        if (Game.eventType == 0) {
            Game.selectedUnit = -1;
            Game.eventType = 10;
            Engine.clearHints();
            Game.loadStep = 0;
            Game.loadSteps = 30;
        }
        switch (Game.loadStep) {
            case 0:
                {
                    Game.stopSound();
                    releaseUnusedSprites();
                    break;
                }
            case 1:
                {
                    Menu.openResource("/s");
                    if (Game.aiLevel == 2) {
                        Game.arenaId = 14;
                    } else if (Game.stageIndex != 1 && Game.stageIndex != 2) {
                        if (Game.stageIndex != 4 && Game.stageIndex != 3) {
                            if (Game.stageIndex == 5) {
                                Game.arenaId = 13;
                            } else if (Game.stageIndex == 6) {
                                Game.arenaId = 14;
                            } else {
                                Game.arenaId = 12;
                            }
                        } else {
                            Game.arenaId = 10;
                        }
                    } else {
                        Game.arenaId = 11;
                    }
                    Engine.loadArena();
                    Engine.collectGarbage();
                    break;
                }
            case 2:
                {
                    Menu.openResource("/ig1");
                    Game.sprites[100] = new Sprite();
                    Game.sprites[100].load(Game.resourceData, Menu.resource(0));
                    Game.sprites[100].prepareFrame(0, 0, -1, -1);
                    Game.sprites[100].finishLoading();
                    break;
                }
            case 3:
                Game.sprites[101] = new Sprite();
                Game.sprites[101].load(Game.resourceData, Menu.resource(1));
                Game.sprites[101].prepareFrame(0, 0, -1, -1);
                Game.sprites[101].finishLoading();
                break;
            case 4:
                Game.sprites[102] = new Sprite();
                Game.sprites[102].load(Game.resourceData, Menu.resource(2));
                Game.sprites[102].selectVariant(Game.backgroundId % 3);
                Game.sprites[102].prepareFrame(Game.sprites[102].variant, 0, -1, -1);
                Game.sprites[102].finishLoading();
                Game.sprites[104] = Game.sprites[8];
                Game.sprites[105] = Game.sprites[9];
                break;
            case 5:
                Game.sprites[106] = new Sprite();
                Game.sprites[106].load(Game.resourceData, Menu.resource(5 + Game.backgroundId % 5));
                Game.sprites[106].prepareFrame(0, 0, -1, -1);
                Game.sprites[106].finishLoading();
                Engine.collectGarbage();
                break;
            case 6:
                if (Game.aiLevel == 4) {
                    Menu.openResource("/chr3");
                    if (Game.sprites[13 + Game.bonusLevel] != null) {
                        Game.sprites[13 + Game.bonusLevel].release();
                        Game.sprites[13 + Game.bonusLevel] = null;
                    }
                    Game.sprites[23] = new Sprite();
                    Sprite sprite;
                    (sprite = Game.sprites[23]).load(Game.resourceData, Menu.resource(2));
                    Engine.collectGarbage();
                    Game.bonusLevel = 10;
                }
                break;
            case 8:
                {
                    Menu.openResource("/ig2");
                    Game.sprites[107] = new Sprite();
                    Game.sprites[107].load(Game.resourceData, Menu.resource(0));
                    Game.sprites[107].prepareFrame(0, 0, -1, -1);
                    Game.sprites[107].finishLoading();
                    break;
                }
            case 9:
                Game.paletteSprite = null;
                break;
            case 13:
                Game.hitSprite = new Sprite();
                Game.hitSprite.load(Game.resourceData, Menu.resource(5));
                for (int frame = 0; frame < Game.hitSprite.frameCount; frame++) {
                    Game.hitSprite.prepareFrameWith(frame, 0, -1, -1, Game.paletteSprite);
                }
                Game.hitSprite.finishLoading();
                break;
            case 14:
                Game.effectSprite = new Sprite();
                Game.effectSprite.load(Game.resourceData, Menu.resource(3));
                for (int frame = 0; frame < Game.effectSprite.frameCount; frame++) {
                    Game.effectSprite.prepareFrameWith(frame, 0, -1, -1, Game.paletteSprite);
                }
                Game.effectSprite.finishLoading();
                Game.sprites[120] = Game.effectSprite;
                break;
            case 15:
                Game.shadowSprite = new Sprite();
                Game.shadowSprite.load(Game.resourceData, Menu.resource(4));
                for (int frame = 0; frame < Game.shadowSprite.frameCount; frame++) {
                    Game.shadowSprite.prepareFrameWith(frame, 0, -1, -1, Game.paletteSprite);
                }
                Game.shadowSprite.finishLoading();
                Game.sprites[121] = Game.shadowSprite;
                if (Game.paletteSprite != null) {
                    Game.paletteSprite.release();
                    Game.paletteSprite = null;
                }
                break;
            case 16:
                Game.paletteSprite = new Sprite();
                Game.paletteSprite.load(Game.resourceData, Menu.resource(6));
                Game.extraSprite = null;
                if (Game.paletteSprite != null) {
                    Game.paletteSprite.release();
                    Game.paletteSprite = null;
                }
                Game.hudSprite = new Sprite();
                Game.hudSprite.load(Game.resourceData, Menu.resource(8));
                Game.hudSprite.prepareFrame(0, 0, -1, -1);
                Game.hudSprite.finishLoading();
                break;
            case 17:
                if (Game.paletteSprite != null) {
                    Game.paletteSprite.release();
                    Game.paletteSprite = null;
                }
                Game.popupSprite = new Sprite();
                Game.popupSprite.load(Game.resourceData, Menu.resource(11));
                Game.popupSprite.prepareFrame(0, 0, -1, -1);
                Game.popupSprite.finishLoading();
                break;
            case 18:
                Game.weatherSprite = new Sprite();
                Game.weatherSprite.load(Game.resourceData, Menu.resource(12));
                Game.weatherSprite.prepareFrame(0, 0, -1, -1);
                Game.weatherSprite.finishLoading();
                Game.weatherAnim = new Animator(Game.weatherSprite, Game.panelWidth >> 1, 0);
                Game.crowdSprite = new Sprite();
                Game.crowdSprite.load(Game.resourceData, Menu.resource(13));
                Game.crowdSprite.prepareFrame(0, 0, -1, -1);
                Game.crowdSprite.finishLoading();
                Game.crowdAnim = new Animator(Game.crowdSprite, 0, 0);
                Game.crowdAnim.state = 0;
                Engine.collectGarbage();
                break;
            case 20:
                Game.loadTutorial();
                break;
            case 22:
                {
                    Menu.openResource("/misc");
                    Engine.loadMisc();
                    Engine.collectGarbage();
                    break;
                }
            case 24:
                {
                    Menu.openResource("/extend");
                    int unused = 0;
                    for (int i = 109; i < 112; i++) {
                        Game.sprites[i] = new Sprite();
                        Sprite sprite;
                        (sprite = Game.sprites[i]).load(Game.resourceData, Menu.resource(i - 109));
                        if (i != 110) {
                            sprite.prepareFrame(0, 0, -1, -1);
                            sprite.finishLoading();
                        }
                    }
                    Engine.collectGarbage();
                    break;
                }
            default:
                break;
        }
        Game.loadStep++;
        if (Game.loadStep >= Game.loadSteps) {
            if (Game.aiLevel == 0 || Game.aiLevel == 1) {
                startMatch(Game.aiLevel, Game.menuGapX, Game.menuGapY);
                return;
            }
            startMatch(Game.aiLevel, Game.menuAnim, Game.bonusLevel);
        }
    }
static  void drawMatchLoading(){
        Engine.drawBlankPanel();
    }
static  void releaseResources(){
        Engine.clearHints();
        for (int i = 0; i < Game.sprites.length; i++) {
            if (i != 1 && i != 2 && i != 3 && i != 7 && i != 109 && Game.sprites[i] != null) {
                Game.sprites[i].release();
                Game.sprites[i] = null;
            }
        }
        if (Game.hitSprite != null) {
            Game.hitSprite.release();
            Game.hitSprite = null;
        }
        if (Game.effectSprite != null) {
            Game.effectSprite.release();
            Game.effectSprite = null;
        }
        if (Game.shadowSprite != null) {
            Game.shadowSprite.release();
            Game.shadowSprite = null;
        }
        if (Game.extraSprite != null) {
            Game.extraSprite.release();
            Game.extraSprite = null;
        }
        if (Game.hudSprite != null) {
            Game.hudSprite.release();
            Game.hudSprite = null;
        }
        if (Game.overlaySprite != null) {
            Game.overlaySprite.release();
            Game.overlaySprite = null;
        }
        if (Game.popupSprite != null) {
            Game.popupSprite.release();
            Game.popupSprite = null;
        }
        if (Game.weatherSprite != null) {
            Game.weatherSprite.release();
            Game.weatherSprite = null;
        }
        if (Game.crowdSprite != null) {
            Game.crowdSprite.release();
            Game.crowdSprite = null;
        }
        Game.weatherAnim = null;
        Game.crowdAnim = null;
        Game.unitPool = null;
        Game.teamHome = null;
        Game.teamAway = null;
        Game.pathNodes = null;
        Game.aimUnit = null;
        Game.firstUnit = null;
        Game.goalData = null;
        Game.formationData = null;
        Game.ballUnit = null;
        Game.trailData = null;
        Game.hintData = null;
        Game.messageTexts[0] = null;
        Game.popupLine1 = null;
        Game.popupLine2 = null;
        Game.clearCaches();
        Engine.clearEffects();
        Game.replayBuffer = null;
        Unit.homeSlots = null;
        Unit.awaySlots = null;
        Unit.homeMarks = null;
        Unit.awayMarks = null;
        Unit.lineup = null;
        Unit.homeRoles = null;
        Unit.awayRoles = null;
        Unit.routeA = null;
        Unit.routeB = null;
        Unit.routeC = null;
        Unit.routeD = null;
        Game.scoreTable = null;
        Game.rankTable = null;
    }
static  void pushScreen(int screen){
        if (Game.screenStackSize >= 4) {
            return;
        }
        Game.screenStack[Game.screenStackSize] = Game.currentScreen;
        Game.screenStackSize++;
        Game.changeScreen(screen, true, false);
    }
static  void popScreen(){
        if (Game.screenStackSize <= 0) {
            return;
        }
        Game.screenStackSize--;
        Game.changeScreen(Game.screenStack[Game.screenStackSize], false, true);
    }
static  void startNextPlay(){
        if (Game.pendingToss) {
            Game.switchState(710);
            return;
        }
        if (!Game.kickoffPending && !Game.restartPending) {
            if (Game.matchControllers[Game.playerSide] == -1) {
                Game.switchState(520);
                return;
            }
            Game.switchState(610);
            return;
        }
        if (Game.matchControllers[Game.playerSide] == -1) {
            Game.switchState(590);
            return;
        }
        Game.switchState(600);
    }
static  void updateCamera(){
        if (!Game.isTrial) {
            Game.cameraY = MathUtil.approach(Game.cameraY, Tables.cameraYTargets[Game.playerSide], 25);
            int previousCursor = Game.cursorPos;
            Game.cursorPos = MathUtil.approach(Game.cursorPos, Tables.cursorTargets[Game.playerSide], 25);
            if (previousCursor != Game.cursorPos) {
                Game.redrawMode = 1;
            }
        }
    }
static  void drawCurrentScreen(){
        switch (Game.currentScreen) {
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
                drawGameplay(Game.bufGraphics2);
                Game.drawReplay();
                return;
            case 700:
                drawGameplay(Game.bufGraphics2);
                drawBetScreen();
                return;
            case 710:
                drawGameplay(Game.bufGraphics2);
                drawCoinToss();
                return;
            case 720:
                drawGameplay(Game.bufGraphics2);
                drawReplayMenu();
                return;
            default:
                drawGameplay(Game.bufGraphics2);
                return;
        }
    }
static  void drawGameplay(Graphics graphics){
        if (Game.scrollBackground) {
            if (Game.backgroundReady && !Game.showNumbers) {
                Game.firstUnit.update();
                Game.firstUnit.view.update();
            } else {
                Game.drawBackground(Game.screenGraphics);
                Game.backgroundReady = true;
            }
        }
        Game.setCurrentLevel(53);
        Game.drawField(graphics);
        if (Game.controlMode == 5 && !Game.paused && !Menu.isSuspended()) {
            Game.drawControlHint(Game.playerSide == 0);
        }
        Game.resetClip(graphics);
        if (Game.currentScreen != 506) {
            Game.setCellValue(Game.cursorPos, 0, false);
        }
        if (Game.showField) {
            Game.drawUnits(graphics);
        }
        if (Game.crowdAnim.state != 0 && Game.showField) {
            Game.crowdAnim.update();
            Game.resetClip(graphics);
            Game.crowdAnim.draw(graphics);
        }
        if (!Game.scrollBackground) {
            Game.drawBackground(graphics);
        }
        if (Game.showNumbers) {
            for (Unit unit = Game.firstUnit; unit != null && unit.number <= 15; unit = unit.next) {
                if (!unit.hidden && unit.number != 0) {
                    int x = unit.view.screenX;
                    int y = unit.view.screenY;
                    byte[] bytes = new StringBuffer().append("").append(unit.number).toString().getBytes();
                    Game.drawBytes(graphics, Game.actors, null, bytes, 0, bytes.length, Game.fontIndex, x, y, 3);
                }
            }
        }
        if (Game.showField) {
            if (!Game.isTrial) {
                Game.ballUnit.update();
                Game.ballUnit.view.moveTo(Game.ballUnit.x, Game.ballUnit.y);
                Game.ballUnit.view.update();
            }
            Game.ballUnit.view.draw(graphics);
        }
        Game.resetClip(graphics);
        Game.drawBall(graphics);
        if (Game.showArrow) {
            Game.aimUnit.update();
            int angle;
            Game.drawArrow(angle = MathUtil.angle(Game.aim[0], Game.aim[1]) - 0, Game.aimUnit.x - 1 + 1, Game.aimUnit.y, graphics);
        }
        if (Game.showMarkers) {
            Game.drawMarkers(graphics);
        }
        if (Game.showRadar && (Game.musicOn || Game.aiLevel == 5)) {
            Unit.updateRadar();
            if (Game.finished) {
                for (int i = 0; i < Game.specialDrills.length; i++) {
                    if (Game.specialDrills[i] == Game.trainingIndex) {
                        Game.drillRating = 2;
                        break;
                    }
                }
                if (29 == Game.trainingIndex || 28 == Game.trainingIndex) {
                    Game.drillRating = 1;
                }
            }
            Game.drawRadar(Game.firstUnit.radarPoints, true, Game.drillRating);
            Game.drawRadarFrame(graphics);
        }
        if (Game.showWeather) {
            Game.resetClip(graphics);
            Game.weatherAnim.update();
            Game.weatherAnim.draw(graphics);
        }
        if (Game.showHelpBar && !Menu.isSuspended()) {
            Game.drawHelpBar(graphics);
        }
        Game.resetClip(graphics);
        if (Game.tutorialEnabled) {
            if (Game.inDialog) {
                Game.updateDialog();
            } else if (Game.currentScreen == 520 && (Game.aiLevel == 3 || Game.aiLevel == 0 || Game.aiLevel == 2) && Game.messageCount <= 0) {
                Game.showTutorialHint();
            }
        }
        if (Game.paused && !Menu.isSuspended()) {
            Game.resetClip(graphics);
            Game.drawElement(69, Game.cursorPos, 0, false);
            Game.drawElementText(70, -1, null, 0, Game.pauseTextId, Game.cursorPos, 0, -1, Game.pauseArg);
            if (Game.showHint) {
                Game.drawElement(71, Game.cursorPos, 0, false);
            }
            Game.drawSoftKeyBar(25, 0, 140);
        }
        if (Game.confirmed) {
            Game.resetClip(graphics);
            Game.drawElement(67, Game.cursorPos, 0, false);
            Game.drawElementText(68, -1, null, 0, Game.pauseTextId, Game.cursorPos, 0, -1, Game.pauseArg);
            if (Game.showHint) {
                Game.drawElement(71, Game.cursorPos, 20, false);
            }
            Game.drawSoftKeyBar(25, 0, 140);
        }
        drawMessages(graphics);
        if (Game.currentScreen == 506) {
            Game.setCellValue(Game.cursorPos, 0, false);
        }
        if (Game.currentScreen >= 500 && Game.currentScreen < 900 && Game.showHud && !Game.paused) {
            Game.drawElement(2, 0, 0, false);
        }
        if (Game.aiLevel == 4 && Game.drillData[Game.trainingIndex][3] > 1 && !Game.showHelpBar) {
            Game.setObjectY(9, (short) (Game.cameraY - 5));
            Engine.setParam(0, Game.attempts);
            Menu.drawAt(9, 682);
        }
        if (Game.currentScreen == 620) {
            Game.setObjectY(9, (short) (Game.cameraY - 5));
            if (Game.drillRating == 2) {
                Menu.drawAt(9, 55);
            } else if (Game.drillRating == 1) {
                Menu.drawAt(9, 56);
            } else if (Game.drillRating == 0) {
                Menu.drawAt(9, 54);
            }
        }
        Game.actors[0].clearFlags(0);
        Menu.showStatus(Game.softKey, -1);
    }
static  void clearMessages(){
        Game.messageCount = 0;
    }
static  void drawBytePage(int object, byte[] text, int page){
        Game.drawPageBytesAt(object, text, page, -1);
    }
static  void removeMessage(int index){
        if (Game.messageCount <= 0) {
            return;
        }
        for (int i = index + 1; i < Game.messageCount; i++) {
            Game.messageTimes[i - 1] = Game.messageTimes[i];
            Game.messageTexts[i - 1] = Game.messageTexts[i];
            Game.messageIds[i - 1] = Game.messageIds[i];
            Game.messageTypes[i - 1] = Game.messageTypes[i];
            Game.messageValues[i - 1] = Game.messageValues[i];
        }
        Game.messageTexts[Game.messageCount] = null;
        Game.messageCount--;
    }
private static  void drawMessages(Graphics graphics){
        Object unused = null;
        if (Game.messageCount > 0) {
            Engine.setParam(0, Game.messageValues[0]);
            byte[] text = Game.messageTexts[0];
            int firstObject;
            int lastObject;
            int textObject;
            switch (Game.messageTypes[0]) {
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
                Game.drawElement(object, 0, 0, false);
            }
            int x = Menu.getSpriteX(textObject);
            int y = Menu.getSpriteY(textObject);
            int width = Menu.getObjectWidth(textObject);
            int height = Menu.getObjectHeight(textObject);
            Game.fontIndex = 0;
            Game.drawWrappedBytes(graphics, Game.actors, 0, null, text, 0, text.length, x, y, width, height, 0, 1);
            Game.drawSoftKeyBar(25, 0, 140);
            return;
        }
        if (Game.popupTime > 0L) {
            drawPopup(graphics);
        }
    }
static  void showPopup(int mode, byte[] line1, byte[] line2){
        switch (mode) {
            case 1:
                {
                    Game.popupMode = 1;
                    Game.popupLeftFrame = 0;
                    Game.popupRightFrame = 2;
                    Game.popupMidFrame = 1;
                    Game.popupLine1 = line1;
                    Game.popupTextWidth = Game.textWidth(Game.actors[0], Game.popupLine1);
                    Game.popupMidWidth = Game.popupSprite.getSpriteX(Game.popupMidFrame);
                    int midHeight = Game.popupSprite.getSpriteY(Game.popupMidFrame);
                    Game.popupEdgeWidth = Game.popupSprite.getSpriteX(Game.popupLeftFrame);
                    Game.popupMidCount = Game.popupTextWidth / Game.popupMidWidth;
                    Game.popupWidth = Game.popupMidCount * Game.popupMidWidth + (Game.popupEdgeWidth << 1);
                    Game.popupHeight = midHeight;
                    Game.popupX = (Game.panelWidth >> 1) - (Game.popupWidth >> 1);
                    Game.popupY = (Game.screenH >> 1) - (Game.popupHeight >> 1);
                    Game.popupLine1X = (Game.panelWidth >> 1) - (Game.popupTextWidth >> 1);
                    Game.popupLine1Y = Game.popupY + (Game.popupHeight >> 1) - (Menu.fontHeight(Game.actors[0]) >> 1);
                    break;
                }
            case 2:
                {
                    Game.popupMode = 2;
                    Game.popupLeftFrame = 0;
                    Game.popupRightFrame = 2;
                    Game.popupMidFrame = 1;
                    Game.popupMidWidth = Game.popupSprite.getSpriteX(Game.popupMidFrame);
                    int midHeight = Game.popupSprite.getSpriteY(Game.popupMidFrame);
                    Game.popupEdgeWidth = Game.popupSprite.getSpriteX(Game.popupLeftFrame);
                    Game.popupLine1 = line1;
                    Game.popupTextWidth = Game.textWidth(Game.actors[0], Game.popupLine1);
                    Game.popupLine2 = line2;
                    int line2Width;
                    if ((line2Width = Game.textWidth(Game.actors[0], Game.popupLine2)) > Game.popupTextWidth) {
                        Game.popupTextWidth = line2Width;
                    }
                    Game.popupMidCount = Game.popupTextWidth / Game.popupMidWidth;
                    Game.popupWidth = Game.popupMidCount * Game.popupMidWidth + (Game.popupEdgeWidth << 1);
                    Game.popupHeight = midHeight;
                    Game.popupX = (Game.panelWidth >> 1) - (Game.popupWidth >> 1);
                    Game.popupY = (Game.screenH >> 1) - (Game.popupHeight >> 1);
                    Game.popupTextWidth = Game.textWidth(Game.actors[0], Game.popupLine1);
                    Game.popupLine1X = (Game.panelWidth >> 1) - (Game.popupTextWidth >> 1);
                    Game.popupLine2X = (Game.panelWidth >> 1) - (line2Width >> 1);
                    int textHeight = Menu.fontHeight(Game.actors[0]) + Game.actors[0].lineSpacing + Menu.fontHeight(Game.actors[0]);
                    Game.popupLine1Y = Game.popupY + (Game.popupHeight >> 1) - (textHeight >> 1);
                    Game.popupLine2Y = Game.popupLine1Y + Menu.fontHeight(Game.actors[0]) + Game.actors[0].lineSpacing;
                    break;
                }
            default:
                break;
        }
        Game.popupTime = 3400L;
    }
private static  void drawPopup(Graphics graphics){
        if (Game.popupTime < 0L) {
            return;
        }
        if (Game.popupSprite != null) {
            Game.popupSprite.setFrame(graphics, Game.popupLeftFrame, Game.popupX, Game.popupY, 0);
            for (int i = 0; i <= Game.popupMidCount; i++) {
                Game.popupSprite.setFrame(graphics, Game.popupMidFrame, Game.popupX + Game.popupEdgeWidth + i * Game.popupMidWidth, Game.popupY, 0);
            }
            Game.popupSprite.setFrame(graphics, Game.popupRightFrame, Game.popupX + (Game.popupWidth - Game.popupEdgeWidth), Game.popupY, 0);
        }
        Game.actors[0].clearFlags(0);
        byte savedFont = Game.fontIndex;
        int savedSpacing = Game.textLineSpacing;
        Game.fontIndex = 0;
        Game.textLineSpacing = Game.actors[Game.fontIndex].lineSpacing;
        Game.textIndent = 0;
        Game.drawWrappedBytes(graphics, Game.actors, -1, null, Game.popupLine1, 0, Game.popupLine1.length, Game.popupLine1X, Game.popupLine1Y, Game.popupTextWidth, Game.popupTextWidth, 0, 17);
        Game.fontIndex = savedFont;
        Game.textLineSpacing = savedSpacing;
        if (Game.popupMode == 2) {
            Game.drawBytes(graphics, Game.actors, null, Game.popupLine2, 0, Game.popupLine2.length, 0, Game.popupLine2X, Game.popupLine2Y, 20);
        }
    }
}
