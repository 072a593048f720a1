import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, GameConstants, PlayerListener {
    public static int bonusCount;
    public static int heldKeys;
    static long[] timers = new long[21];
    static int frameCount2;
    static int keyEvents;
    static boolean paused2 = false;
    static boolean running = false;
    public static Sprite[] sprites = new Sprite[150];
    public static short[][] tileMap;
    static short[][][] tileLayers;
    static int scrollY;
    static int spriteCount;
    static int[] levelData;
    static int[] buffer = new int[100];
    static int cameraMode;
    static int currentLevel;
    static int countdown;
    static int comboCount;
    static int delay;
    static Sprite currentActor;
    static Sprite2 currentNode;
    static long startTime;
    static final int[] trackPair = {15, 16};
    static int lastState = -1;
    static final int[] frameTable;
    static int cameraX;
    static int cameraY;
    static int roundIndex;
    static int levelIndex;
    static final int[] bonusTable;
    static final int[][] animationFrames;
    static boolean dirty;
    static int fadeLevel;
    static final int[] colorTable;
    static int stepCount;
    static int musicTrack;
    static final byte[] messageBytes;
    static final byte[] imageData;
    static int menuRow;
    static final int[] animFramesB;
    static final int[] animFramesC;
    static final int[] animFramesD;
    static final int[] animDelays;
    static final int[] animFramesE;
    static final byte[] bombIds;
    static boolean keepOverlay;
    public static int bonusScore;
    static int pendingResult;
    static boolean stageSelected;
    static Sprite2 gameTimer;
    static boolean savedSnap;
    static boolean showGuide;
    static boolean showHud;
    static boolean showPowerMeter;
    static boolean showPlacement;
    static boolean trackingShot;
    static boolean placementHint;
    static boolean textShowing;
    static boolean viewReady;
    static boolean freeLook;
    static boolean itemMenuOpen;
    static boolean peekActive;
    static long touchDeadline;
    static boolean introShown;
    static int hintId;
    static int textId;
    static int winner;
    static int hoverX;
    static int hoverY;
    static int startPosition;
    static int cameraPreset;
    static int rotateSpeed;
    static int swingProgress;
    static boolean overheadView;
    static int viewMode;
    static int chargePower;
    static boolean snapEnabled;
    static int power;
    static int powerDirection;
    static int currentPlayer;
    static Unit activeMover;
    static boolean placementValid;
    static boolean freePlacement;
    static boolean dropPending;
    static boolean placed;
    static boolean roundEnding;
    static boolean playerControlled;
    static boolean aimLocked;
    static boolean dragging;
    static boolean scored;
    static boolean foulOccurred;
    static boolean penaltyOccurred;
    static boolean shotStarted;
    static boolean extraTurn;
    static boolean extraTurnUsed;
    static boolean specialPending;
    static boolean specialActive;
    static boolean partnerSwapped;
    static boolean cameraDirty;
    static int[] savedPosition;
    static int[] previewPosition;
    static int groupIndex;
    static int[] cursorValues;
    static int[] carryVector;
    static int itemSelection;
    static int boostTurns;
    static int[] controllerTypes;
    static int[] characterIds;
    static int[][] ballGroups;
    static int[] groupSizes;
    public static int gameVariant;
    static int turnTimer;
    static int textPage;
    static boolean hasMorePages;
    static long lastAction;
    static int cpuShotCount;
    static boolean returningToAim;
    public static boolean aimingActive;
    public static boolean redrawPending;
    static long resultDelay;
    static int eventType;
    static int statePhase;
    static int previousState;
    static Unit powerGauge;
    static Unit cursorUnit;
    static Unit playerUnit;
    static Unit partnerUnit;
    public static short[] shotCounts;
    static boolean hasTarget;
    static boolean viewLocked;
    static int fleetSize;
    static int viewLimit;
    static int matchStage;
    static int shotFlags;
    static boolean bonusUsed;
    static int[] difficulties;
    static int hitCount;
    static int[] startPositions;
    static int[] pathNodes;
    static int pathIndex;
    static int targetIndex;
    static int messageId;
    static boolean messageForPlayerTwo;
    static boolean showOpening;
    static int[] messageIds;
    static boolean messageDone;
    static boolean introEnabled;
    static boolean tutorialActive;
    static long lastTick;
    static int frameTime;
    static boolean controlsActive;
    static int pending;
    static Graphics graphics;
    static Sprite[] fontSprites;
    static boolean musicStarted;
    static int stageTrack;
    static boolean fastCpu;
    static int ruleSet;
    static int aiLevel;
    static final boolean[] sideFlags;
    static int roundNumber;
    static int stageTheme;
    static int[] stageTargets;
    static int stageScore;
    static int shotCount;
    static int[] itemCounts;
    static int powerLevel;
    static boolean pendingNotice;
    static int leftWins;
    static int rightWins;
    static boolean[] bonusTaken;
    static int cpuWins;
    static boolean usedHandicap;
    static boolean specialAchieved;
    static boolean retried;
    static int retryCount;
    static boolean missed;
    static boolean movementDone;
    static long lastMoveTime;

    // Runs the current state; statePhase 0 enters a state, 20 leaves it, 30 updates it.
    private static void update() {
        if (eventType == 560 && statePhase == 30
                && movementDone
                && lastTick - lastMoveTime < 1640L) {
            Core.processPopup();
            return;
        }
        if (statePhase == 30)
            Screens.updateCommon();
        if (statePhase == 30 && eventType != 380
                && Core.processPopup()) {

            if (aiLevel == 4 && currentPlayer == 0)
                controlsActive = false;
            return;
        }
        switch (eventType) {
            case 60:
                Screens.updateState60();
                break;
            case 70:
                Screens.updateState70();
                break;
            case 120:
                Screens.updateState120();
                break;
            case 130:
                Screens.updateState130();
                break;
            case 240:
                Screens.updateState240();
                break;
            case 280:
                Screens.updateState280();
                break;
            case 300:
                Screens.updateState300();
                break;
            case 310:
                Screens.updateState310();
                break;
            case 320:
                Screens.updateState320();
                break;
            case 350:
                Screens.updateState350();
                break;
            case 380:
                Screens.updateState380();
                break;
            case 400:
                Screens.updateState400();
                break;
            case 500:
                if (statePhase == 0) {
                    turnTimer = 0;
                    shotCount = 0;
                    boostTurns = 0;
                    cpuShotCount = 0;
                    textShowing = false;
                    keepOverlay = false;
                    returningToAim = false;

                    resetState();
                    startLevel(true);
                    trackingShot = false;
                    currentPlayer = 0;
                    startPosition = GameConstants.startPositionIds[currentPlayer];
                    cameraPreset = GameConstants.cameraPresetIds[currentPlayer];

                    setCurrentLevel(52);
                    prepareLevel();
                    int i = 13 + characterIds[0], j = 0;
                    if (aiLevel == 3 || (gameVariant == 3 && aiLevel == 5))
                        j = (13 + Core.mapIndex(characterIds[1]));
                    else
                        j = (13 + characterIds[1]);
                    tileMap[9][3] = (short) i;
                    tileMap[10][3] = (short) j;
                    setCellFlag6(52, 9, true);
                    setCellFlag6(52, 10, true);
                    setTileIndex(8, stageTheme);
                    graphics.setClip(0, 0, 180, 160);
                    repaintBoard(true);
                    setCurrentLevel(53);

                    tileMap[3][6] = 0;

                    Screens.resetHud();
                    Extras.resetRound();
                    hoverX = -1;
                    hoverY = -1;
                    resultDelay = 0L;
                    winner = -1;
                    showGuide = false;
                    showHud = false;
                    showPlacement = false;
                    showPowerMeter = false;
                    pending = 2;
                    if (aiLevel == 0) {
                        currentPlayer = 0;
                        Screens.nextTurn();
                    } else {
                        switchState(640);
                    }
                    if (musicStarted) {
                        if (aiLevel == 2) playTrackAsync(14);
                        else playTrackAsync(stageTrack);
                    }
                    return;
                }
                break;
            case 505:
                if (statePhase == 0) {
                    controlsActive = false;
                    setCurrentLevel(52);
                    focusCamera(cameraPreset, 0, true);
                    paintScene(graphics);
                    currentPlayer = 1;
                    textShowing = true;
                    hintId = -1;
                    if (aiLevel == 3)
                        textId = 444 + (Core.mapIndex(characterIds[1])) * 3;
                    else
                        textId = 444 + (characterIds[1]) * 3;
                    textPage = 0;
                    setCurrentLevel(53);
                    hasMorePages = textPage < (Core.getPageCount(70, textId) - 1);
                    return;
                } else if (statePhase == 20) {
                    controlsActive = true;
                    textShowing = false;
                    hintId = -1;
                    return;
                } else if ((keyEvents & 0x4020) != 0
                        || ((keyEvents & 0x900) != 0 && hasMorePages)) {
                    textPage++;
                    int i = Core.getPageCount(70, textId);
                    hasMorePages = textPage < (i - 1);
                    if (textPage < i)
                        break;
                    if (!playerControlled)
                        currentPlayer = 1;
                    else
                        currentPlayer = 0;
                    if (!musicStarted)
                        playTrackAsync(stageTrack);
                    Screens.nextTurn();
                    Core.playSelectSound();
                } break;
            case 506:
                if (statePhase == 0) {
                    currentPlayer = 1;
                    controlsActive = false;
                    textShowing = true;
                    hintId = -1;
                    if (winner == 1) {
                        if (aiLevel == 3)
                            textId = 445 + Core.mapIndex(characterIds[1]) * 3;
                        else
                            textId = 445 + characterIds[1] * 3;
                    } else {
                        if (aiLevel == 3)
                            textId = 446 + Core.mapIndex(characterIds[1]) * 3;
                        else
                            textId = 446 + characterIds[1] * 3;
                    }
                    textPage = 0;
                    setCurrentLevel(53);
                    hasMorePages = textPage < (Core.getPageCount(70, textId) - 1);
                    if (aiLevel == 3) {
                        Core.updateRecords();
                        boolean move1 = (shotFlags & 8) != 0;
                        boolean jobs = (shotFlags & 16) != 0;
                        boolean used = Core.hasRecordTime();
                        boolean used2 = Core.hasRecordScore();
                        if (jobs) {
                            if (sideFlags[Core.mapIndex(roundNumber)])
                                leftWins++;
                            else
                                rightWins++;
                            Extras.saveProgress();
                        } else {
                            if (move1) {
                                if (used) Extras.unlock(15);
                                else if (used2) Extras.unlock(14);
                            }
                        }
                        if (move1 && roundNumber == 8) {
                            if (leftWins == 0 && rightWins == 0) {
                                Extras.unlock(13);
                            }
                        }
                    }
                    return;
                } else if (statePhase == 20) {
                    controlsActive = true;
                    textShowing = false;
                    hintId = -1;
                    return;
                } else if ((keyEvents & 0x4020) != 0) {
                    textPage++;
                    int i = Core.getPageCount(70, textId);
                    hasMorePages = textPage < (i - 1);
                    if (textPage < i)
                        break;
                    textPage--;
                    if (aiLevel == 3 || aiLevel == 2) {
                        switchState(280);
                    } else {
                        switchState(280);
                    }
                    Core.playSelectSound();
                }
                hintId = -1;
                break;
            case 510:
                if (statePhase == 0) {
                    showGuide = false;
                    showHud = false;
                    showPlacement = true;
                    if (controllerTypes[currentPlayer] == -1) {
                        hintId = -1;
                        tileMap[3][6] = 1;
                        setObjectFrame(3, (short) (GameConstants.startPositionIds[currentPlayer == 1 ? 0 : 1] + 115));
                        setObjectState(3, 0, 0, false);
                    }
                    placementValid = false;
                    cursorUnit.mode = 0;
                    cursorUnit.sprite.setFrame(0);
                    cursorUnit.active = false;
                    cursorUnit.linked = true;
                    playerUnit.active = false;
                    playerUnit.target = null;
                    playerUnit.flagged = false;
                    playerUnit.anchorX = 0;
                    playerUnit.anchorY = 0;
                    playerUnit.mode = 5;
                    playerUnit.sprite.setFrame(5);
                    playerUnit.kind = 3;
                    activeMover = playerUnit;
                    chargePower = 16384;
                    if (previousState == 660) {
                        savedSnap = snapEnabled;
                        snapEnabled = false;
                        return;
                    }
                    if (!freePlacement)
                        snapEnabled = true;
                    return;
                } else if (statePhase == 20) {
                    showPlacement = false;
                    dragging = false;
                    dropPending = false;
                    placed = true;
                    playTrackAsync(3);
                    return;
                }
                if (cursorUnit.mode == 1 && cursorUnit.sprite.frame != 1)
                    cursorUnit.sprite.setFrame(1);
                if (controllerTypes[currentPlayer] == -1) {
                    if (Core.isChargeHeld()) {
                        chargePower += 16384;
                    } else {
                        chargePower = 16384;
                    }
                }
                chargePower = (chargePower < 80 << 10 ? chargePower : 80 << 10);
                if (controllerTypes[currentPlayer] == -1) {
                    if ((keyEvents & 0x4020) != 0 || (keyEvents & 0x8000) != 0) {
                        if (placementValid && !Unit.isBlocked(playerUnit)) {
                            tileMap[3][6] = 0;
                            if (previousState == 660)
                                snapEnabled = savedSnap;
                            switchState(520);
                        }
                    }
                } else if (placementValid)
                    switchState(610);
                break;
            case 520:
                if (statePhase == 0) {
                    controlsActive = true;
                    if (!playerControlled)
                        switchState(530);
                    else
                        showGuide = true;
                    showHud = true;
                    if (freePlacement)
                        placementHint = true;
                    aimLocked = false;
                    checkForLoneTarget();
                    collectCandidates();
                    if (freePlacement) {
                        if (returningToAim)
                            returningToAim = false;
                        else
                            cycleCandidate(1);
                    }
                    cameraDirty = true;
                    rotateSpeed = 2;
                    if (freePlacement && playerControlled && !bonusUsed && !bonusTaken[currentPlayer]) {
                        if (ruleSet == 0 && aiLevel == 1) {
                            handleBonusRound();
                            return;
                        }
                        if (ruleSet == 1 && controllerTypes[currentPlayer] == -1) {
                            handleBonusRound();
                        }
                    }
                    return;
                }
                if (statePhase == 20) {
                    placementHint = false;
                    return;
                }
                if (statePhase == 30) {
                    if (aiLevel == 5) {
                        if (targetIndex == -1)
                            hasTarget = false;
                        else
                            hasTarget = true;
                    }
                    if (aiLevel == 4 && tutorialActive) {
                        Extras.tutorialAim();
                    } else {
                        if (peekActive) {
                            if ((heldKeys & 0x8000) == 0) {
                                Core.playSelectSound();
                            }
                        } else if (playerControlled && !hasTarget && !peekActive) { hintId = 24; }
                        if (aiLevel == 4 && GameCanvas.fleetSize == 29
                                && ((keyEvents & 0x1) != 0 || (keyEvents & 0x8000) != 0)) {
                            playTrackAsync(5);
                            cursorValues[0] = Core.getCursor(0);
                            cursorValues[1] = Core.getCursor(1);
                            setCameraDirection(0);
                        }
                        if (playerControlled) {
                            int i = 0;
                            if ((bonusCount & 0x2040) != 0
                                    || (frameCount2 & 0x2040) != 0) {
                                i = -rotateSpeed;
                            } else if ((bonusCount & 0x1010) != 0
                                    || (frameCount2 & 0x1010) != 0) {
                                i = (rotateSpeed);
                            } else {
                                if ((bonusCount & 0x80000) != 0) {
                                    setCameraDirection(2048);
                                    if (aiLevel == 5) { Extras.onZoomKey(); }
                                } else if ((bonusCount & 0x80) != 0
                                        || (frameCount2 & 0x80) != 0) {
                                    cycleCandidate(-1);
                                } else if ((bonusCount & 0x200) != 0
                                        || (frameCount2 & 0x200) != 0) {
                                    cycleCandidate(1);
                                } else if ((bonusCount & 0x2) != 0
                                        || (frameCount2 & 0x2) != 0) {
                                    i = rotateSpeed / 2;
                                } else if ((bonusCount & 0x8) != 0
                                        || (frameCount2 & 0x8) != 0) {
                                    i = (-rotateSpeed / 2);
                                } else {
                                    if ((keyEvents & 0x8000) != 0 && !hasTarget) {
                                        playTrackAsync(5);
                                        Screens.enterState(620);
                                        return;
                                    } else if (freePlacement && (keyEvents & 0x1) != 0
                                            && (aiLevel == 3 || aiLevel == 0 || aiLevel == 2)) {
                                        playTrackAsync(7);
                                        itemMenuOpen = true;
                                        Screens.enterState(660);
                                        return;
                                    }
                                }
                            }
                            if (i != 0) {
                                rotateSpeed = (rotateSpeed + 3);
                                rotateSpeed = (rotateSpeed < 70 ? rotateSpeed : 70);
                                setCameraDirection(i);
                            } else { rotateSpeed = 2; }
                            if (aiLevel == 5)
                            { Extras.onCameraMoved(); }
                        } if ((heldKeys & 0x100) != 0) {
                            if (ruleSet != 1) {
                                if (cameraPreset == GameConstants.cameraPresetIds[currentPlayer]) {
                                    peekActive = true;
                                    touchDeadline = lastTick + 1000;
                                    playTrackAsync(5);
                                }
                            }
                        }
                        if ((keyEvents & 0x4020) != 0
                                && !(aiLevel == 5 && targetIndex != -1))
                            switchState(530);
                    }
                } break;
            case 620:
                if (statePhase == 0) {
                    controlsActive = true;
                    scrollCamera(0, 0);
                    freeLook = true;
                    if (!tutorialActive)
                        hintId = 11;
                    if (aiLevel == 5 || (ruleSet == 1 && viewMode == 2))
                        Extras.onViewEnter();
                    return;
                } else if (statePhase == 20) {
                    if (!tutorialActive)
                        hintId = 24;
                    freeLook = false;
                    return;
                } else if (statePhase == 30) {
                    if ((aiLevel == 5 || (ruleSet == 1 && viewMode == 2)) && viewReady) {
                        Extras.updateView();
                    } else {
                        if (aiLevel == 4 && tutorialActive) {
                            Extras.tutorialView();
                            if (GameCanvas.fleetSize == 29) {
                                cursorValues[0] = Core.getCursor(0);
                                cursorValues[1] = Core.getCursor(1);
                                setCameraDirection(0);
                            }
                            controlsActive = true;
                        } else {
                            if ((bonusCount & 0x2040) != 0
                                    || (frameCount2 & 0x2040) != 0) {
                                scrollCamera(16384, 0);
                            }
                            else if ((bonusCount & 0x1010) != 0
                                    || (frameCount2 & 0x1010) != 0) {
                                scrollCamera(-16384, 0);
                            }
                            else if ((bonusCount & 0x404) != 0
                                    || (frameCount2 & 0x404) != 0) {
                                scrollCamera(0, -16384);
                            }
                            else if ((bonusCount & 0x900) != 0
                                    || (frameCount2 & 0x900) != 0) {
                                scrollCamera(0, 16384);
                            }
                            else if ((keyEvents & 0x8000) != 0
                                    || (keyEvents & 0x4020) != 0) {
                                if ((keyEvents & 0x8000) != 0) {
                                    Util.setVector(carryVector, 0, 0);
                                    viewMode = 0;
                                    cameraDirty = true;
                                }
                                playTrackAsync(5);
                                controlsActive = true;
                                freeLook = false;
                                Screens.returnToAim();
                                return;
                            } else if ((keyEvents & 0x40000) != 0 && !viewLocked) {
                                playTrackAsync(5);
                                cameraDirty = true;
                                overheadView = !overheadView;
                                if (aiLevel == 5) {
                                    if (viewMode < 2)
                                        viewMode++;
                                    if (viewLimit == 1)
                                        viewMode = 0;
                                    else if (viewLimit == 3) {
                                        if (viewMode > 1)
                                            viewMode = 1;
                                    } else {
                                        if (viewMode > 2)
                                            viewMode = 2;
                                    }
                                } else {
                                    if (viewMode < 2)
                                        viewMode++;
                                    else
                                        viewMode = 0;
                                }
                                if (viewMode > 0 && viewMode < 3) { overheadView = true; }
                                if (ruleSet == 1 && viewMode == 2)
                                { Extras.onViewModeChanged(); }
                                if (!overheadView)
                                { setCameraDirection(0); }
                            }
                        }
                    }
                    if (controlsActive && (heldKeys & 0x10000) != 0) {
                        Screens.openPauseMenu();
                        return;
                    }
                    return;
                }
                break;
            case 530:
                if (statePhase == 0) {
                    if (playerControlled) { showGuide = true; }
                    showHud = true;
                    showPowerMeter = true;
                    if (!tutorialActive && playerControlled) { hintId = 19; }
                    power = 0;
                    powerDirection = 1;
                    powerGauge.mode = 5;
                    return;
                } else if (statePhase == 20) {
                    showGuide = false;
                    showPowerMeter = false;
                    hintId = -1;
                    return;
                } else if (statePhase == 30) {
                    if (aiLevel == 4 && tutorialActive)
                    { Extras.tutorialPower(); }
                    else {
                        power += powerDirection * ((8000 * GameConstants.powerRates[powerLevel]) / 100 * frameTime >> 10);
                        if (power > (16 << 10)) { power = 16 << 10; powerDirection = -1; } if (power < 0) { power = 0; powerDirection = 1; }
                        if ((bonusCount & 0x4020) != 0)
                        { switchState(540); }
                        else if ((bonusCount & 0x8000) != 0) {
                            if (playerControlled)
                            {
                                returningToAim = true;
                                switchState(520);
                            }
                        }
                    }
                }
                break;
            case 540:
                if (statePhase == 0) { showHud = true;powerGauge.mode = 4;return; }
                else if (statePhase == 20) { showPowerMeter = false;powerGauge.mode = 0;return; }
                else if (statePhase == 30) {
                    if (swingProgress > (56 << 10)) { }
                    else {
                        if (power >= 14742)
                        { Extras.onFullPower(100); }
                        switchState(550);
                    }
                }
                break;
            case 550:
                if (statePhase == 0) {
                    scored = false;
                    missed = false;
                    movementDone = false;
                    showGuide = false;
                    showHud = false;
                    controlsActive = true;
                    if (!tutorialActive) { if (!fastCpu || controllerTypes[currentPlayer] == -1) hintId = 10; }
                    if (freePlacement) { hitCount = 0;shotFlags = 0; }
                    applyUnitState(playerUnit, false, viewMode);
                    shotStarted = false;
                    Unit.resetMotion();
                    if (ruleSet == 5)
                    { shotCounts[currentPlayer]++; }
                    return;
                } else if (statePhase == 20) {
                    hintId = -1;
                    if (controllerTypes[currentPlayer] == -1) {
                        if ((shotFlags & (1 << 14)) == 0 && (shotFlags & (1 << 18)) == 0 && !scored) {
                            if (missed) {
                                if (!movementDone) {
                                    playTrackAsync(-1);
                                }
                                Screens.showBanner(1, Core.getText(670), null);
                            }
                        } else {
                            if (!movementDone) {
                                foulOccurred = true;
                                penaltyOccurred = true;
                                playTrackAsync(-1);
                                return;
                            }
                        }
                    }
                    return;
                } else if (statePhase == 30) {
                    if (!tutorialActive && ((bonusCount & 0x8000) != 0
                            || (fastCpu && controllerTypes[currentPlayer] == 0))) { commitMove();
                        refreshLayout();
                        if (controllerTypes[currentPlayer] == 0)
                        { cpuShotCount++; }
                        if (controllerTypes[currentPlayer] == 0 && cpuShotCount == 3 && !fastCpu && aiLevel != 1) {
                            Screens.showPrompt(658, 659, 11, 560);
                        } else switchState(560);
                    } else if (Core.isMoveFinished()) {
                        refreshLayout();
                        switchState(560);
                    }
                }
                break;
            case 560:
                if (statePhase == 0) {
                    setCurrentLevel(53);
                    if (!specialActive) advanceLevel();
                    if (aiLevel == 5) { Extras.onTurnEnd(); }
                    playerUnit.step = 0;
                    playerUnit.anchorX = 0;
                    playerUnit.anchorY = 0;
                    playerUnit.mode = 5;
                    playerUnit.sprite.setFrame(5);
                    playerUnit.kind = 3;
                    if (roundEnding) { clearRound(); }
                    if (ruleSet == 2 && ((shotFlags & (1 << 14)) != 0
                            || (shotFlags & (1 << 18)) != 0)) {
                        int ffg = 0;
                        int i;
                        for (i = 0; i < groupSizes[groupIndex]; i++) {
                            if (ballGroups[groupIndex][i] == (9)) {
                                ballGroups[groupIndex][i] = (-1);
                                ffg = (1);
                            }
                        }
                        if (ffg != 0) {
                            for (i = 0; i < groupSizes[groupIndex]; i++) {
                                if (ballGroups[groupIndex][i] == (-1)) {
                                    for (int h = ballGroups[groupIndex][i] + 1; h < groupSizes[groupIndex]; h++) {
                                        ballGroups[groupIndex][i] = (ballGroups[groupIndex][i] + 1);
                                    }
                                    groupSizes[groupIndex]--;
                                }
                            }
                        }
                    } return;
                } else if (statePhase == 30) {
                    if (matchStage == 3) { if (!playerControlled) {
                        if (!partnerSwapped) {
                            partnerSwapped = (true);
                            int tmpX = partnerUnit.posX;
                            int tmpY = partnerUnit.posY;
                            partnerUnit.posX = playerUnit.posX + 256 * 896;
                            partnerUnit.posY = playerUnit.posY;
                            partnerUnit.active = false;
                            partnerUnit.flagged = false;
                            partnerUnit.update();
                            playerUnit.posX = tmpX;
                            playerUnit.posY = tmpY;
                            Screens.nextTurn();
                        } else { startLevel(true);Screens.nextTurn(); }
                    } else { startLevel(false);Screens.nextTurn(); } } else if (aiLevel == 5)
                    { Extras.updateTurnEnd(); }
                    else if (aiLevel == 4) { Extras.tutorialTurnEnd(); }
                    else if ((shotFlags & (1 << 3)) == 0 && (shotFlags & (1 << 5)) == 0
                            && (shotFlags & (1 << 4)) == 0) {
                        if (freePlacement && bonusUsed && aiLevel != 4 && aiLevel != 5 && ruleSet == 1) {
                            if (controllerTypes[currentPlayer] == -1) { switchState(720);return; }
                            int i; if ((i = Util.randomRange(0, 2)) == 0)
                            { switchStates(0, 1); }
                            else { switchStates(1, 0); }
                        } if (extraTurn) {
                            if (controllerTypes[currentPlayer] == -1) { Screens.enterState(720);return; }
                            else { extraTurn = false;extraTurnUsed = false; }
                        } if (specialPending && controllerTypes[currentPlayer] == -1 && !specialActive)
                        { Screens.enterState(720);return; }
                        else if (specialActive && controllerTypes[currentPlayer] != -1) { specialPending = false;specialActive = false;endSpecialTurn(); }
                        Screens.nextTurn();
                    } else {
                        if (ruleSet == 5) { switchState(579); }
                        else switchState(580);
                    }
                }
                break;
            case 579:
                advanceStep();
                break;
            case 580:
                if (statePhase == 0) {
                    byte[] aa;
                    int p = winner == 0 ? 1 : 0;
                    if (aiLevel == 1) {
                        loadText(668);
                        aa = buildText(349 + characterIds[p != 0 ? 0 : 1]);
                        if (measureText(fontSprites[0], aa) > 220) {
                            resetAndAppend((aa = Core.getText(349 + characterIds[p != 0?0:1])));
                            Extras.appendText("\n");
                            byte[] tmpTxt = Core.takeBuffer();
                            loadText(668);
                            aa = Core.concatText(tmpTxt);
                        }
                    } else { aa = Core.getText(p != 0 ? 666 : 667); }
                    Screens.showBanner(1, aa, null);
                    stopTrack();
                    try {Thread.sleep(300L);} catch (Exception e) {}
                    playTrackAsync(p != 0 ? 15 : 17);
                    if (controllerTypes[winner] == -1) {
                        if ((int) (lastTick - lastAction) < 120 * 1000)
                        { Extras.unlock(12); }
                        if (!foulOccurred) { Extras.unlock(24); }
                        if (!penaltyOccurred && ruleSet != 5) { Extras.unlock(1); }
                        if (controllerTypes[(winner + 1) % 2] == 0 && !usedHandicap)
                        { Extras.unlock(19);cpuWins++;Extras.saveStats();
                            if (cpuWins == 3) { Extras.unlock(22); } }
                        if (specialAchieved) { Extras.unlock(27);}
                        if ((!retried || (retried && retryCount == 1)) && ruleSet != 2 && ruleSet != 5 && difficulties[currentPlayer] != 3
                                && aiLevel != 1) { Extras.unlock(26); } }
                    applyScoring();
                    return;
                } else if (statePhase == 30) {
                    if (resultDelay <= 0) { if (aiLevel == 1) { stageSelected = false;switchState(320); } else switchState(506); }
                } break;
            case 590:
                if (statePhase == 0) { playerUnit.colors[0] = 232 << 12;playerUnit.colors[1] = -2408448;return; }
                else if (statePhase == 20) return;
                else switchState(510);
                break;
            case 600:
                if (statePhase == 0) {
                    playerUnit.kind = 3;
                    Util.setVector(savedPosition, playerUnit.posX, playerUnit.posY);
                    if (freePlacement) { playerUnit.posX = 232 * 4096;playerUnit.posY = -2408448; }
                    else {
                        playerUnit.posX = (startPositions[characterIds[1] * 14 + 9]);
                        playerUnit.posY = (startPositions[characterIds[1] * 14 + 10]);
                    }
                    checkForLoneTarget();
                    pathIndex = 0;
                    pathNodes[0] = 0;
                    Extras.stepPath(0, 0, false);
                    Util.setVector(previewPosition, playerUnit.posX, playerUnit.posY);
                    trackingShot = true;
                    gameTimer.reset();
                    if (boostTurns > 0)
                    { gameTimer.setFrame(1); }
                    else
                    { gameTimer.setFrame(0); }
                    if (ruleSet == 5 && freePlacement) {
                        do {
                            playerUnit.posX = (Util.randomRange(58 * 4096, 402 * 4096));
                            playerUnit.posY = -(Util.randomRange(2449408, 3072000));
                        } while (Unit.isBlocked(playerUnit));
                        Util.setVector(previewPosition, playerUnit.posX, playerUnit.posY);
                        pathNodes[pathIndex] = -1;
                    }
                    playerUnit.setTarget(savedPosition[0], savedPosition[1]);
                    return;
                }
                else if (statePhase == 20) { trackingShot = false;playerUnit.setTarget(savedPosition[0], savedPosition[1]);return; }
                else if (statePhase == 30) {
                    playerUnit.setTarget(previewPosition[0], previewPosition[1]);
                    if (ruleSet != 5 || !freePlacement)
                    { Extras.stepPath(pathNodes[pathIndex], 1, true); }
                    if (pathNodes[pathIndex] == -1 && gameTimer.isDone()) {
                        if (!Unit.isBlocked(playerUnit)) {
                            if (!placed) {
                                Util.setVector(playerUnit.colors, playerUnit.posX, playerUnit.posY);
                                playerUnit.setTarget(savedPosition[0], savedPosition[1]);
                                switchState(510); return; }
                            else {
                                cursorUnit.mode = 0;
                                playerUnit.setTarget(savedPosition[0], savedPosition[1]);
                                switchState(610); return; } }
                        playerUnit.push(80 * 1024, 0);
                        if (playerUnit.posX + 56 * 1024 < -112 * 1024
                                || playerUnit.posX - 56 * 1024 > 1998848
                                || -playerUnit.posY + 56 * 1024 < -32 * 1024
                                || -playerUnit.posY - 56 * 1024 > 3344 * 1024) {
                            playerUnit.posX = startPositions[characterIds[1] * 14 + 9];
                            playerUnit.posY = startPositions[characterIds[1] * 14 + 10];
                        }
                    }
                    Util.setVector(previewPosition, playerUnit.posX, playerUnit.posY);
                    playerUnit.setTarget(savedPosition[0], savedPosition[1]);
                } break;
            case 610:
                if (statePhase == 0) {
                    checkForLoneTarget();
                    pathIndex = 0;
                    pathNodes[0] = 0;
                    Extras.stepPath(0, 0, false);
                    controlsActive = true;
                    showHud = true;
                    trackingShot = true;
                    gameTimer.reset();
                    if (boostTurns > 0) { gameTimer.setFrame(1); }
                    else { gameTimer.setFrame(0); }
                    return;
                } else if (statePhase == 20) { trackingShot = false; return; }
                else if (statePhase == 30) {
                    if (Core.isPaused()) {} else {
                        Extras.stepPath(pathNodes[pathIndex], 1, true);
                        if (pathNodes[pathIndex] == -1 && gameTimer.isDone()) {
                            if (specialActive) { showMessage(2,657,-1); switchState(560); return; }
                            else { specialPending = false;switchState(540);
                            } } } } break;
            case 630:
                if ((aiLevel == 4 || aiLevel == 5) && currentPlayer == 1)
                { freeLook = false; controlsActive = false; }
                if (statePhase == 0) {
                    currentPlayer = messageForPlayerTwo ? 1 : 0;
                    textShowing = true;
                    hintId = -1;
                    textId = messageId;
                    textPage = 0;
                    setCurrentLevel(53);
                    hasMorePages = textPage < (Core.getPageCount(70, textId) - 1);
                    return;
                } else if (statePhase == 20) {
                    controlsActive = true;
                    textShowing = false;
                    hintId = -1;
                    return;
                } else if ((keyEvents & 0x4020) != 0) {
                    if (hasMorePages) {
                        textPage++;
                        hasMorePages = ((textPage < ((Core.getPageCount(70, textId) - 1))));
                        Core.playSelectSound();
                    } else {
                        currentPlayer = 0;
                        Screens.returnToAim();
                        messageDone = true;
                    }
                } break;
            case 640:
                if (aiLevel == 4 && currentPlayer == 0)
                { controlsActive = false; }
                if (statePhase == 0) {
                    if (introEnabled && (showOpening || (ruleSet == 2 && !introShown))) {
                        if (showOpening)
                        { switchState(400); }
                        if (ruleSet == 2 && !introShown) {
                            showMessage(1, 662, -1);
                            introShown = true;
                        } return;
                    }
                } else if (statePhase == 30) { switchState(650); return; }
                break;
            case 650:
                if (statePhase == 0) {
                    if (pendingNotice && aiLevel != 5 && aiLevel != 1) {
                        Screens.showPrompt(52, 634, 6, 400);
                        pendingNotice = false;
                        Extras.saveProgress();
                    } else {
                        if (aiLevel == 3) {
                            if (!musicStarted)
                                playTrackAsync(stageTrack);
                            if (stageScore >= stageTargets[roundNumber - 1]) {
                                switchState(700);
                            } else {
                                bonusScore = 0;
                                shotCount = 0;
                                switchState(505);
                            }
                        } else if (aiLevel == 5) { switchState(800); }
                        else if (aiLevel == 4) { switchState(810); }
                        else if (aiLevel != 1 && aiLevel != 3) { switchState(505); return; }
                        else { if (!musicStarted) playTrackAsync(stageTrack);Screens.nextTurn(); }
                    }
                } break;
            case 660:
                hintId = 11;
                if ((keyEvents & 0x900) != 0) {
                    if (itemSelection == 2)
                        itemSelection = 0;
                    else
                        itemSelection++;
                    Core.playSelectSound();
                }
                if ((keyEvents & 0x404) != 0) {
                    if (itemSelection == 0)
                        itemSelection = 2;
                    else
                        itemSelection--;
                    Core.playSelectSound();
                }

                if ((keyEvents & 0x8000) != 0) {
                    playTrackAsync(5);
                    itemMenuOpen = false;
                    Screens.returnToAim();
                    return;
                }

                if ((keyEvents & 0x4020) == 0) break;

                if (itemCounts[itemSelection] > 0) {
                    if (boostTurns > 0 && itemSelection == 0) {
                        break;
                    }
                    itemCounts[itemSelection]--;
                    itemMenuOpen = false;
                    if (itemSelection == 0) {
                        Screens.returnToAim();
                        boostTurns = 3;
                    } else if (itemSelection == 1) {
                        Screens.returnToAim();
                        eventType = 660;
                        switchState(510);
                    } else if (itemSelection == 2) {
                        Screens.returnToAim();
                        Unit f;
                        for (f = playerUnit.next; f != null && f.id <= 15; f = f.next) {
                            if (!f.flagged) {
                                do {
                                    f.posX = (Util.randomRange(58 * 4096, 402 * 4096));
                                    f.posY = -(Util.randomRange(319488, 3072000));
                                } while (Unit.isBlocked(f));
                            }
                        }
                        cameraDirty = true;
                    }
                }
                break;
            case 700:
                Screens.updateState700();
                break;
            case 710:
                Screens.updateState710();
                break;
            case 720:
                Screens.updateState720();
                break;
            case 800:
                if (statePhase == 0) { messageDone = false; return; }
                else if (statePhase == 20);
                else if (!messageDone) { currentPlayer = 1;Extras.showInfo(messageIds[1], true); }
                else { Screens.nextTurn(); }
                break;
            case 810:
                if (statePhase == 0) { if (tutorialActive) { messageDone = false;Screens.nextTurn();
                    return; } else { showMessage(2, 89 + GameCanvas.fleetSize, -1);
                } messageDone = false;
                    return;
                } else if (statePhase == 20) { }
                else if (!messageDone) {
                    currentPlayer = 1;
                    int x = GameCanvas.fleetSize;
                    if (GameCanvas.fleetSize == 29)
                        x++;
                    if (GameCanvas.fleetSize == 30)
                        x += 2;
                    if (GameCanvas.fleetSize == 31)
                        x = 14;
                    if (GameCanvas.fleetSize == 3 || GameCanvas.fleetSize == 14
                            || GameCanvas.fleetSize == 25)
                        x = 2;
                    if (GameCanvas.fleetSize == 4)
                        x = 3;
                    if (GameCanvas.fleetSize == 27 || GameCanvas.fleetSize == 15
                            || GameCanvas.fleetSize == 17)
                        x = 12;
                    if (GameCanvas.fleetSize == 28)
                        x = 18;
                    if (GameCanvas.fleetSize == 11)
                        x = 4;
                    Extras.showInfo(533 + x, true);
                } else { messageDone = false;Screens.nextTurn(); }
                break;
            case 820:
                if (statePhase == 0) { showMessage(1, 58, -1); }
                else if (statePhase != 20) { Extras.updateIntro(); }
                break;
            default:
                break;
        }
        if (pending == 0
                && aiLevel != 1
                && ((eventType == 510 && controllerTypes[currentPlayer] == -1)
                || eventType == 520 || eventType == 530))
            aimingActive = true;
        else {
            if (!keepOverlay) { aimingActive = false;
                if (redrawPending) {
                    redrawPending = false;
                    setCurrentLevel(52);
                    repaintBoard(true);
                }
            }
        }

        if (lastTick >= touchDeadline || eventType != 520
                || cameraPreset != GameConstants.cameraPresetIds[currentPlayer]) {
            peekActive = false;
        }

        if (eventType < 500 || eventType >= 900) {} else if (controlsActive && !textShowing) {
            if (((heldKeys & 0x10000) != 0)) {
                Screens.openPauseMenu();
            }
        }
    }
}
