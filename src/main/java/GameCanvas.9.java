import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, GameConstants, PlayerListener {
    public static int viewMode;
    static int tick;
    public static short[][] tileMap;
    static int[] buffer = new int[100];
    static int stateTimer;
    static int animFrame;
    static Sprite actor;
    static boolean scrolling;
    public static int lastKeyPressed;
    public static boolean keyHeld;
    static int dialogCode;
    static int selectFrameEnd;
    static int playerCount;
    static int activeSlot;
    static int lives;
    static boolean isHost;
    static boolean selectionPending;
    static boolean canRetreat;
    static boolean gameStarted;
    static boolean dragging;
    static boolean rankingVisible;
    static boolean isRemote;
    static boolean scoreReady;
    static int localSide;
    static int opponentSlot;
    static int[] slotTypes;
    static Unit[] buttons;
    static Unit[] cacheB;
    static Unit rival;
    static Unit camera;
    static Unit downMob;
    static int fleetSize;
    static int activeMask;
    static int gridStep;
    static int allowedMask;
    static int subMode;
    static int chosenSide;
    static int scene;
    static int flagBits;
    static int turnCount;
    static int selectedMask;
    static boolean altRoute;
    static int[] gridXs;
    static int gridIdx;
    static int extraMask;
    static boolean errorFlagA;
    static boolean errorFlagB;
    static Unit[] gridMobs;
    static int actionType;
    static int actionSlot;
    static int actionTarget;
    static int stepCounter;
    public static boolean loaded;
    static int gameMode;
    static boolean hasEscaped;

    // Runs the step for keyCode: type 1 updates it, type 0 resets its state on entry
    private static void handleKeyEvent(int keyCode, int type) {
        switch (keyCode) {
            case 0: {
                if (type == 1) {
                    switch (scene) {
                        case 3:
                            goToState(22);
                            return;
                        case 4:
                            switch (gameMode) {
                                case 0:
                                    if (!isHost) {
                                        goToState(1);
                                        return;
                                    }
                                    if (altRoute) {
                                        goToState(6);
                                        return;
                                    }
                                    goToState(11);
                                    return;
                                case 1:
                                    if (!isHost) {
                                        goToState(1);
                                        return;
                                    }
                                    if (altRoute) {
                                        goToState(6);
                                        return;
                                    }
                                    goToState(11);
                                    return;
                                case 2:
                                    if (!isHost) {
                                        goToState(1);
                                        return;
                                    }
                                    goToState(23);
                                    return;
                                case 5:
                                    goToState(6);
                                    return;
                                default:
                                    goToState(18);
                                    return;
                            }
                        case 5:
                            break;
                        case 56:
                            goToState(21);
                            return;
                        default:
                            return;
                    }
                    goToState(18);
                    return;
                }
                if (type == 0) {
                    stepCounter = 0;
                    flagBits = 0;
                    return;
                }
                return;
            }
            case 1: {
                if (type == 1) {
                    clearInput();
                    if (gameMode == 1 && hasEscaped) {
                        flagBits |= 1;
                        flagBits |= 0x40600;
                        dialogCode = 129;
                        selectFrameEnd = 136;
                    }
                    if (gameMode == 1 && canRetreat) {
                        if (lives == 2) {
                            lives--;
                        }
                        flagBits |= 0x50602;
                        dialogCode = 131;
                        selectFrameEnd = 136;
                    }
                    if (gridMobs == null) {
                        int cv = GameHelper.countVisibleSlots();
                        if (gameMode == 1) {
                            if (cv < 2 || gameStarted) {
                                if (dragging) {
                                    flagBits |= 1;
                                } else {
                                    flagBits |= 0x8000;
                                }
                                flagBits |= 0x40600;
                                dialogCode = 129;
                                selectFrameEnd = 136;
                                if (lives == 2) {
                                    lives--;
                                }
                            }
                        } else if (cv < 4) {
                            if (dragging) {
                                flagBits |= 1;
                            } else {
                                flagBits |= 0x8000;
                            }
                            flagBits |= 0x600;
                            dialogCode = 129;
                            selectFrameEnd = 136;
                        }
                        flagBits |= 0x2;
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        if (gameMode == 1) {
                            gridIdx <<= 1;
                            gridIdx |= 1;
                        } else {
                            gridIdx |= 1 << actionSlot;
                        }
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            if (lives == 2) {
                                lives--;
                            }
                            goToState(0x3);
                            return;
                        }
                        if (gameMode != 2 && actionSlot == 8) {
                            confirmMove();
                            return;
                        }
                        gridIdx |= 0xfffff;
                        if (gameMode == 2) {
                            if (chosenSide != localSide) {
                                goToState(0x19);
                                return;
                            }
                        }
                        goToState(0x2);
                        return;
                    } else if (actionType == 0x80) {
                        if (lives == 2) {
                            lives--;
                        }
                        goToState(0x4);
                        return;
                    } else if (actionType == 1) {
                        if (gameMode == 2) {
                            if (!dragging) {
                                dragging = true;
                                chosenSide = actionSlot;
                                if (chosenSide == 0) {
                                    chosenSide = actionTarget;
                                }
                                rankingVisible = chosenSide == localSide;
                            }
                            if (buttons[9].isAnimating) {
                                if (rankingVisible) {
                                    flagBits |= 8;
                                    flagBits &= ~2;
                                } else {
                                    selectedMask = 0;
                                    selectedMask |= 1 << actionSlot;
                                    selectionPending = true;
                                }
                            }
                            if (!rankingVisible) {
                                flagBits |= 0x4000;
                                return;
                            }
                        } else {
                            dragging = true;
                        }
                    }
                    return;
                }
                if (type == 0) {
                    flagBits |= 0x2000;
                    dragging = false;
                    gridIdx = 0;
                    return;
                }
                return;
            }
            case 2: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        int cv = GameHelper.countVisibleSlots();
                        if (cv < 4 && gameMode != 1) {
                            flagBits |= 0x603;
                            dialogCode = 129;
                            selectFrameEnd = 136;
                        } else if (gameMode == 2) {
                            flagBits |= 0x20000;
                        }
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        if (gameMode == 1) {
                            gridIdx <<= 1;
                            gridIdx |= 1;
                        } else {
                            gridIdx |= 1 << actionSlot;
                        }
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            if (lives == 2) {
                                lives--;
                            }
                            goToState(0x3);
                            return;
                        }
                        if (gameMode != 2 && actionSlot == 8) {
                            flagBits |= 0x200;
                            dialogCode = 130;
                            if (gameMode != 1) {
                                flagBits |= 0x400;
                                selectFrameEnd = 138;
                            }
                            confirmMove();
                            return;
                        }
                        gridIdx |= 0xfffff;
                    }
                    return;
                }
                return;
            }
            case 3: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        int cv = GameHelper.countVisibleSlots();
                        if (gameMode == 1) {
                            if (cv < 2) {
                                flagBits |= 0x40643;
                                dialogCode = 129;
                                selectFrameEnd = 136;
                            } else {
                                flagBits |= 0x42;
                            }
                        } else if (cv < 4) {
                            dialogCode = 129;
                            selectFrameEnd = 136;
                            flagBits |= 0x643;
                        } else {
                            flagBits |= 0x42;
                        }
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        if (gameMode == 1) {
                            gridIdx <<= 1;
                            gridIdx |= 1;
                        } else {
                            gridIdx |= 1 << actionSlot;
                        }
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x600;
                            dialogCode = 130;
                            selectFrameEnd = 138;
                            confirmMove();
                            return;
                        }
                        if (actionSlot != 0) {
                            gridIdx |= 0xfffff;
                        }
                    }
                    return;
                }
                return;
            }
            case 4: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        flagBits |= 0x1643;
                        dialogCode = 128;
                        selectFrameEnd = 134;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x600;
                            dialogCode = 130;
                            selectFrameEnd = 138;
                            confirmMove();
                        }
                    }
                    return;
                }
                return;
            }
            case 6: {
                if (type == 1) {
                    clearInput();
                    clearFlags();
                    if (gridMobs == null) {
                        if (gameMode == 1) {
                            if ((flagBits & 0x40000) != 0) {
                                flagBits |= 0x44000;
                            }
                        }
                        if (lives == 1) {
                            if (!dragging || gridIdx == 0 && extraMask == 0) {
                                flagBits |= 0x44200;
                                dialogCode = 131;
                            }
                        }
                        flagBits |= 0x2;
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        gridIdx |= 1 << actionSlot;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            if (lives == 2) {
                                lives--;
                            }
                            goToState(0x8);
                            return;
                        } else if (actionSlot == 8) {
                            flagBits |= 0x10;
                            goToState(-1);
                            return;
                        }
                        if (gameMode == 0) {
                            if ((1 << actionSlot & 0xfe00) != 0) {
                                flagBits |= 0x100;
                            }
                        } else {
                            if ((1 << actionSlot & 0xfe00) != 0) {
                                flagBits |= 0x100;
                            }
                        }
                        flagBits |= 0x80;
                        goToState(0x7);
                        return;
                    } else if (actionType == 0x80 && actionSlot == 0) {
                        if (lives == 2) {
                            lives--;
                        }
                        goToState(0x9);
                        return;
                    } else if (actionType == 1) {
                        if (actionSlot == 0 && actionTarget == 8 || actionSlot == 8 && actionTarget == 0) {
                            if (!dragging) {
                                dragging = true;
                                if (gameMode == 0 || gameMode == 1) {
                                    rankingVisible = true;
                                    flagBits |= 0x4000;
                                    goToState(0x7);
                                    return;
                                }
                            }
                        } else if (!dragging) {
                            gridIdx = 0;
                            dragging = true;
                            chosenSide = actionSlot;
                            if (chosenSide == 0) {
                                chosenSide = actionTarget;
                            }
                        }
                    }
                    return;
                }
                if (type == 0) {
                    gridIdx = 0;
                    flagBits |= 0x2000;
                    dragging = false;
                    gridXs[(activeSlot << 2) + 0] = 65278;
                    return;
                }
                return;
            }
            case 7: {
                if (type == 1) {
                    clearInput();
                    clearFlags();
                    if (gridMobs == null) {
                        if (rankingVisible) {
                            if (lives == 1) {
                                flagBits &= ~0x80;
                                flagBits |= 0x44202;
                                dialogCode = 131;
                            }
                        }
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            flagBits &= ~0x80;
                            flagBits |= 0x2;
                            if (lives == 2) {
                                lives--;
                            }
                            goToState(0x8);
                            return;
                        } else if (actionSlot == 8) {
                            flagBits |= 0x10;
                            goToState(-1);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 8: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        flagBits |= 0x40042;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x10;
                            goToState(-1);
                        }
                    }
                    return;
                }
                return;
            }
            case 9: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        flagBits |= 0x41642;
                        dialogCode = 128;
                        selectFrameEnd = 134;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x10;
                            goToState(-1);
                        }
                    }
                    return;
                }
                return;
            }
            case 11: {
                if (type == 1) {
                    clearInput();
                    clearFlags();
                    if (gridMobs == null) {
                        if (gameMode == 1) {
                            if ((flagBits & 0x40000) != 0) {
                                flagBits |= 0x44000;
                            }
                        }
                        if (lives == 1) {
                            if (!dragging || gridIdx == 0 && extraMask == 0) {
                                flagBits |= 0x44200;
                                dialogCode = 131;
                            }
                        }
                        flagBits |= 0x2;
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        gridIdx |= 1 << actionSlot;
                    }
                    if (actionType == 2) {
                        extraMask |= 1 << actionSlot;
                        if (actionSlot == 0) {
                            if (lives == 2) {
                                lives--;
                            }
                            goToState(0xe);
                            return;
                        } else if (actionSlot == 8) {
                            goToState(0xd);
                            return;
                        } else if ((gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                            flagBits |= 0x2000;
                            goToState(0xc);
                            return;
                        }
                        goToState(0x11);
                        return;
                    } else if (actionType == 0x80 && actionSlot == 0) {
                        if (lives == 2) {
                            lives--;
                        }
                        goToState(0xf);
                        return;
                    } else if (actionType == 1) {
                        if (!dragging) {
                            gridIdx = 0;
                            dragging = true;
                            chosenSide = actionSlot;
                            if (chosenSide == 0) {
                                chosenSide = actionTarget;
                            }
                            rankingVisible = (gridXs[(activeSlot << 2) + 1] & 1 << chosenSide) == 0;
                            if (rankingVisible) {
                                if (lives == 1 || gameMode == 0) {
                                    flagBits |= 0x44200;
                                    dialogCode = 131;
                                    flagBits |= 0x2;
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                if (type == 0) {
                    gridIdx = 0;
                    extraMask = 0;
                    dragging = false;
                    return;
                }
                return;
            }
            case 12: {
                if (type == 1) {
                    clearInput();
                    clearFlags();
                    if (gridMobs == null) {
                        if (rankingVisible) {
                            if (lives == 1) {
                                flagBits |= 0x44200;
                                dialogCode = 131;
                            }
                            flagBits |= 0x2;
                        }
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        gridIdx |= 1 << actionSlot;
                    }
                    if (actionType == 2) {
                        extraMask |= 1 << actionSlot;
                        if (actionSlot == 0) {
                            if (lives == 2) {
                                lives--;
                            }
                            goToState(0xe);
                            return;
                        } else if (actionSlot == 8) {
                            flagBits |= 0x10;
                            goToState(-1);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 13: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        for (Unit mob = downMob; mob != null; mob = mob.next) {
                            if ((GameHelper.isDetachedLayer(mob) && mob != camera || gameMode == 1 && playerCount == 2)
                                    && ((gridXs[(activeSlot << 2) + 0] & 1 << mob.slot) != 0 || rankingVisible || gameMode == 1 && playerCount == 2)) {
                                flagBits |= 0x10;
                                goToState(-1);
                                return;
                            }
                        }
                        flagBits |= 0x8;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    return;
                }
                if (type == 0) {
                    flagBits = 0x2000;
                    return;
                }
                return;
            }
            case 14: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        flagBits |= 0x40042;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x10;
                            goToState(-1);
                            return;
                        } else if ((gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                            flagBits |= 0x2000;
                        }
                    }
                    return;
                }
                return;
            }
            case 15: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        flagBits |= 0x41642;
                        dialogCode = 128;
                        selectFrameEnd = 134;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2 && (gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                        flagBits |= 0x2000;
                        return;
                    } else if (actionType == 2 && actionSlot == 8) {
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    return;
                }
                return;
            }
            case 17: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        flagBits |= 2;
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        gridIdx |= 1 << actionSlot;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            if (lives == 2) {
                                lives--;
                            }
                            goToState(0xe);
                            return;
                        } else if (actionSlot == 8) {
                            if ((gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                                flagBits |= 0x8;
                            } else {
                                flagBits |= 0x10;
                            }
                            goToState(-1);
                            return;
                        }
                        flagBits |= 0x2000;
                        if ((gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                            if (gameMode == 1) {
                                goToState(12);
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            }
            case 18: {
                if (loaded) {
                    validateMove(type);
                    return;
                }
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        gridStep--;
                        int cc;
                        // First slot in the active mask whose button is not animating
                        for (cc = 1; cc < 16; cc++) {
                            if ((activeMask & 1 << cc) != 0) {
                                if (!buttons[cc].isAnimating) {
                                    break;
                                }
                            }
                        }
                        if (cc == 16) {
                            if (fleetSize != 3 && fleetSize != 0 || errorFlagA && !errorFlagB) {
                                flagBits |= 8;
                            } else {
                                flagBits |= 0x200;
                                dialogCode = 629;
                                flagBits |= 0x10;
                            }
                        } else if (gridStep == 0) {
                            flagBits |= 0x200;
                            switch (fleetSize) {
                                case 3:
                                    dialogCode = 627;
                                    break;
                                case 15:
                                    dialogCode = 625;
                                    break;
                                case 16:
                                    dialogCode = 624;
                                    break;
                                case 17:
                                    dialogCode = 626;
                                    break;
                                case 25:
                                    dialogCode = 627;
                                    break;
                                default:
                                    dialogCode = 621;
                                    break;
                            }
                            flagBits |= 0x10;
                        } else if (fleetSize == 0 && (!errorFlagA || errorFlagB)) {
                            flagBits |= 0x200;
                            if (errorFlagB) {
                                dialogCode = 629;
                            } else {
                                dialogCode = 623;
                            }
                            flagBits |= 0x10;
                        }
                        goToState(-1);
                        return;
                    } else {
                        if (actionType == 2) {
                            if ((activeMask & 1 << actionSlot) != 0) {
                                if (fleetSize == 3 && gridMobs[0].currentSprite == cacheB[2] || fleetSize == 0 && gridMobs[0].currentSprite != cacheB[0] && gridMobs[0].currentSprite != cacheB[1]) {
                                    errorFlagA = true;
                                } else {
                                    errorFlagB = true;
                                }
                            }
                        }
                        if (actionType == 2 && actionSlot == 0) {
                            flagBits |= 0x200;
                            dialogCode = 127;
                            flagBits |= 0x10;
                            goToState(-1);
                            return;
                        } else if (actionType == 0x80 && actionSlot == 0) {
                            flagBits |= 0x200;
                            dialogCode = 620;
                            flagBits |= 0x10;
                            goToState(-1);
                            return;
                        } else if (actionType == 1) {
                            if (allowedMask != 15) {
                                if ((allowedMask & 1 << actionSlot) == 0 || (allowedMask & 1 << actionTarget) == 0) {
                                    flagBits |= 0x200;
                                    dialogCode = 631;
                                    flagBits |= 0x10;
                                    goToState(-1);
                                    return;
                                }
                            }
                        }
                    }
                    return;
                } else if (type == 0) {
                    errorFlagA = false;
                    errorFlagB = false;
                    return;
                } else {
                    return;
                }
            }
            case 19: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        flagBits |= 0x210;
                        dialogCode = 623;
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        flagBits |= 0x200;
                        dialogCode = 630;
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            flagBits |= 0x10;
                            goToState(-1);
                            return;
                        }
                        goToState(20);
                        return;
                    }
                    if (actionType == 0x80 && actionSlot == 0) {
                        flagBits |= 0x210;
                        dialogCode = 620;
                        goToState(-1);
                        return;
                    }
                    return;
                }
                if (type == 0) {
                    flagBits = 0;
                    flagBits |= 0x2000;
                    return;
                }
                return;
            }
            case 20: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        if (buttons[2].isAnimating && buttons[3].isAnimating && buttons[4].isAnimating && buttons[6].isAnimating
                                && buttons[9].isAnimating && buttons[10].isAnimating && buttons[11].isAnimating) {
                            flagBits |= 8;
                        }
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        flagBits |= 0x210;
                        dialogCode = 630;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    return;
                }
                return;
            }
            case 21: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        if (buttons[3].isAnimating && (subMode != 1 || buttons[9].isAnimating)) {
                            flagBits |= 8;
                        } else {
                            flagBits |= 0x10;
                        }
                        goToState(-1);
                        return;
                    }
                    if (subMode != 2 && actionType == 256) {
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    if ((subMode == 1 && actionSlot != 1 || subMode != 2 && subMode != 1) && actionType == 1 && actionSlot != 3 && !dragging) {
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    if (subMode == 2 && !canRetreat) {
                        canRetreat = false;
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 0x80 && actionSlot == 0) {
                        flagBits |= 0x10;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 1) {
                        dragging = true;
                    }
                    return;
                }
                if (type == 0) {
                    rankingVisible = false;
                    dragging = false;
                    flagBits = 0;
                    flagBits |= 0x2000;
                    return;
                }
                return;
            }
            case 22: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        if (turnCount >= 1 && turnCount < 4) {
                            if (scoreReady) {
                                flagBits &= ~0x800;
                                if (camera.score > rival.score) {
                                    flagBits |= 0x60a;
                                    if (slotTypes[opponentSlot] == 10) {
                                        dialogCode = 502;
                                    } else {
                                        dialogCode = 501;
                                    }
                                    selectFrameEnd = 505;
                                } else if (camera.score < rival.score) {
                                    flagBits |= 0x608;
                                    if (slotTypes[activeSlot] == 10) {
                                        dialogCode = 502;
                                    } else {
                                        dialogCode = 501;
                                    }
                                    dialogCode = 501;
                                    selectFrameEnd = 505;
                                } else {
                                    flagBits |= 0xe22;
                                    dialogCode = 503;
                                    selectFrameEnd = 506;
                                }
                            } else {
                                flagBits |= 0x802;
                            }
                            goToState(-1);
                            return;
                        }
                        flagBits |= 0x60a;
                        dialogCode = 504;
                        selectFrameEnd = 507;
                        flagBits &= ~0x800;
                        goToState(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0 && actionSlot == 0) {
                        turnCount++;
                    }
                    return;
                }
                if (type == 0) {
                    turnCount = 0;
                    flagBits |= 0x2000;
                    return;
                }
                return;
            }
            case 23: {
                if (type == 1) {
                    clearInput();
                    if (isHost) {
                        if (gridMobs == null) {
                            if (!isRemote) {
                                flagBits |= 0x4200;
                                dialogCode = 131;
                            }
                            flagBits |= 2;
                            goToState(-1);
                            return;
                        }
                        if (actionType == 2 && actionSlot == 0) {
                            flagBits |= 0x40;
                            goToState(25);
                            return;
                        }
                        if (actionType == 0x80 && actionSlot == 0) {
                            dialogCode = 128;
                            flagBits |= 0x200;
                            goToState(25);
                            return;
                        }
                    } else {
                        if (gridMobs == null) {
                            flagBits |= 0xc202;
                            dialogCode = 131;
                            goToState(-1);
                            return;
                        }
                        if (actionSlot == 0 && (actionType == 2 || actionType == 0x80)) {
                            dialogCode = 129;
                            flagBits |= 0x40243;
                            goToState(-1);
                            return;
                        }
                    }
                    if (actionType == 1) {
                        chosenSide = actionSlot == 0 ? actionTarget : actionSlot;
                        if (!isRemote && chosenSide != localSide) {
                            goToState(25);
                            return;
                        }
                        goToState(24);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 9 && isRemote) {
                        selectedMask |= 1 << actionSlot;
                        selectionPending = true;
                    }
                    return;
                }
                if (type == 0) {
                    selectedMask = 0;
                    return;
                }
                return;
            }
            case 24: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        if (selectedMask == 0) {
                            if (!isHost) {
                                int setBits = 0;
                                for (int bit = 0; bit <= 16; bit++) {
                                    setBits += gridIdx >> bit & 1;
                                }
                                if (setBits < 4) {
                                    flagBits |= 0x4202;
                                    dialogCode = 131;
                                    goToState(-1);
                                    return;
                                }
                                flagBits &= ~0x4600;
                                flagBits |= 2;
                                goToState(-1);
                                return;
                            }
                            if (gridIdx == 0 && !isRemote) {
                                flagBits |= 0x4200;
                                dialogCode = 131;
                            } else {
                                flagBits &= ~0x4600;
                            }
                            flagBits |= 2;
                            goToState(-1);
                            return;
                        }
                        if ((selectedMask >> 9 & 1) != 0) {
                            if (!isRemote) {
                                flagBits |= 8;
                                flagBits &= ~2;
                            } else {
                                selectionPending = true;
                            }
                        } else {
                            if ((selectedMask >> localSide & 1) != 0) {
                                flagBits |= 0x20000;
                            }
                            selectedMask = 0;
                            if (!isRemote) {
                                flagBits &= ~2;
                            }
                        }
                        flagBits &= ~0x4600;
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x40;
                        goToState(25);
                        return;
                    }
                    if (actionType == 2 && actionSlot != 0) {
                        selectedMask |= 1 << actionSlot;
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        gridIdx |= 1 << actionSlot;
                        flagBits &= ~0x4600;
                    }
                    return;
                }
                if (type == 0) {
                    gridIdx = 0;
                    dialogCode = 131;
                    flagBits |= 0x4202;
                    return;
                }
                return;
            }
            case 25: {
                if (type == 1) {
                    clearInput();
                    if (gridMobs == null) {
                        if (selectedMask == 0) {
                            int setBits = 0;
                            int bit = 0;
                            flagBits |= 2;
                        } else if ((selectedMask >> 9 & 1) != 0) {
                            selectionPending = true;
                            flagBits |= 2;
                            flagBits &= ~0x400;
                        } else {
                            if ((selectedMask >> localSide & 1) != 0 || !isHost) {
                                flagBits |= 0x20000;
                            }
                            selectedMask = 0;
                            flagBits |= 2;
                        }
                        goToState(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot != 0) {
                        selectedMask |= 1 << actionSlot;
                    }
                    return;
                }
                if (type == 0) {
                    flagBits |= 0x4000;
                    return;
                }
                return;
            }
            default:
                return;
        }
    }
}
