import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, GameConstants, PlayerListener {
    public static int screenState;
    static long[] timers = new long[21];
    static int frameTick;
    static boolean paused2 = false;
    static boolean running = false;
    public static Sprite[] sprites = new Sprite[150];
    public static short[][] tileMap;
    static short[][][] tileLayers;
    static int mapIndex;
    static int[] levelData;
    static int[] valueBuffer = new int[100];
    static int scrollX;
    static int scrollY;
    static int scrollStep;
    static Sprite activeSprite;
    static Sprite2 mainSprite;
    static final int[] ID_TABLE = {27, 28, 29, 7, 8, 31, 30, 33};
    static int difficulty = 3;
    static final int[] DIGIT_MAP = {0, 1, 2, 3, 4, 5, 6, 7, 8, 0};
    static final int[] EXTRA_IDS = {4, 5, 6, 32, 36};
    static final int[] COLOR_TABLE;
    static final int[] OFFSET_TABLE;
    static int selection;
    static int scrollPosition;
    static int lastResult;
    static final int[][] POSITION_TABLE;
    static Sprite cueBallSheet;
    static Sprite solidBallSheet;
    static Sprite stripeBallSheet;
    static Sprite2 impactEffect;
    static boolean shotPending;
    static int playerSetting;
    static int shotPower;
    static boolean powerCharging;
    static int spin;
    static int cueSetting;
    static int currentPlayer;
    static boolean simulating;
    static boolean turnStarted;
    static boolean firstContactPlayed;
    static boolean soundOff;
    static boolean matchActive;
    static boolean practiceActive;
    static boolean matchStarted;
    static boolean continueMode;
    static boolean gameOver;
    static boolean turnActive;
    static boolean foulPending;
    static int cueContactCount;
    static int[] cushionHits;
    static int railBallMask;
    static int kissMask;
    static boolean bankShot;
    static boolean comboShot;
    static int comboShotCount;
    static int bankShotCount;
    static boolean cueRailIgnored;
    static boolean shotTaken;
    static boolean ballsMoving;
    static boolean turnEnded;
    static boolean replayAvailable;
    static boolean aimChanged;
    static int targetBall;
    static int humanPlayers;
    static int[] aimDirection;
    static int[] spinVector;
    static int[] playerAi;
    static int[][] targetList;
    static int targetCount;
    static int targetCursor;
    static int[][] effectTimers;
    static int[] effectCounts;
    static Sprite2[][] effectSprites;
    static int[] shotStats;
    static int[] playerGroupMask;
    static Body[] lastPocket;
    static short[][][] rackLayouts;
    static Body[] balls;
    static Body cueBall;
    static Body aimMarker;
    static Body bodyList;
    public static short[] pottedCounts;
    public static int totalPotted;
    public static final int[] AIM_COLOR_START;
    public static final int[] AIM_COLOR_NEAR;
    public static final int[] AIM_COLOR_MID;
    public static final int[] AIM_COLOR_FAR;
    public static final int[] AIM_COLOR_END;
    static int[][] aimLineGlow;
    static int[][] aimLineCore;
    static int[][] aimLineEdge;
    static int[][] aimLineShadow;
    static int aimAngle;
    static int challengeLevel;
    static int trickLevel;
    static int screenPhase;
    static int pottedThisTurn;
    static int ruleFlags;
    static boolean tableOpen;
    static int[] playerMasks;
    static Body[][] contactLog;
    static int contactCount;
    static boolean idle;
    static int gameType;
    static int gameMode;
    static boolean opponentPottedOwn;
    static boolean cueBallInPlay;
    static boolean eightBallHit;
    static int eightBallHitCount;
    static boolean cueBallPotted;
    static boolean scratchSilenced;

    static void placeBalls() {
        int layout = 5;
        if (!matchStarted) {
            layout = 2;
        } else if (gameMode == 4) {
            layout = 11 + challengeLevel;
        } else if (gameMode == 5) {
            layout = 6 + trickLevel;
        } else if (gameType == 2) {
            layout = 3;
        } else if (gameType == 5) {
            layout = 4;
        }
        Object unusedRef = null;
        for (Body body = bodyList; body != null; body = body.next) {
            body.pocketed = true;
            body.inactive = true;
            body.hitFlag = false;
            body.inMotion = false;
        }
        for (int index = 0; index < 16; index++) {
            Body ball = balls[0 + index];
            int x = rackLayouts[layout][index][1] << 14;
            int y = -(rackLayouts[layout][index][2] << 14);
            // only balls whose rack position lies within the table are placed
            if (x + 57344 >= -114688 && x - 57344 <= 1998848 && -y + 57344 >= -32768 && -y - 57344 <= 3424256) {
                ball.setPosition(x, y);
                FixedMath.set(ball.spawnPosition, x, y);
                ball.inactive = false;
                ball.contact = null;
                ball.state = 3;
                ball.pocketed = false;
                ball.inMotion = false;
                ball.animation = 0;
                ball.sprite.setAnimation(0);
                ball.refresh();
            }
        }
    }

    static void resetTurnState() {
        randomizeBallAnimations();
        resetBallStates();
        shotPower = 131072;
        ballsMoving = false;
        shotTaken = false;
        turnEnded = false;
        for (int index = 0; index < 6; index++) {
            shotStats[index] = 0;
        }
        FixedMath.set(aimDirection, 0, 16384);
        rotateAim(0);
    }

    static void createBallSprites() {
        int number = 1;
        if (cueBall.sprite == null) {
            cueBall.sprite = new Sprite2(cueBallSheet, 0, 0);
            cueBall.sprite.setAnimation(5);
            cueBall.sprite.flags |= 0x10000;
        }
        for (Body ball = cueBall.next; ball != null && ball.number <= 15; ball = ball.next) {
            if (ball.sprite == null) {
                if (number <= 8) {
                    ball.sprite = new Sprite2(solidBallSheet, 0, 0);
                    ball.sprite.setFrame(number - 1);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                } else {
                    ball.sprite = new Sprite2(stripeBallSheet, 0, 0);
                    ball.sprite.setFrame(number - 1 - 8);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                }
            }
            number++;
        }
        playerMasks[1] = 65278;
        playerMasks[5] = 65278;
        playerMasks[0] = 65278;
        playerMasks[4] = 65278;
        tableOpen = true;
    }

    private static void createGroupBallSprites() {
        int number = 1;
        if (cueBall.sprite == null) {
            cueBall.sprite = new Sprite2(cueBallSheet, 0, 0);
            cueBall.sprite.setAnimation(5);
            cueBall.sprite.flags |= 0x10000;
        }
        for (Body ball = cueBall.next; ball != null && ball.number <= 15; ball = ball.next) {
            if (ball.sprite == null) {
                if (number <= 8) {
                    ball.sprite = new Sprite2(solidBallSheet, 0, 0);
                    ball.sprite.setFrame(number == 8 ? 7 : 2);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                } else {
                    ball.sprite = new Sprite2(solidBallSheet, 0, 0);
                    ball.sprite.setFrame(0);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                }
            }
            number++;
        }
        playerMasks[1] = 65278;
        playerMasks[5] = 65278;
        playerMasks[0] = 65278;
        playerMasks[4] = 65278;
        tableOpen = true;
    }

    private static void startMatch() {
        gameOver = false;
        playerSetting = GameConstants.PLAYER_SETTINGS[currentPlayer];
        screenPhase = 4;
        if (gameType != 0 && gameType != 5) {
            if (gameType == 1) {
                createGroupBallSprites();
                placeBalls();
            } else if (gameType == 2) {
                createBallSprites();
                placeBalls();
            }
        } else {
            createBallSprites();
            placeBalls();
        }
        jitterBalls();
        turnStarted = false;
        foulPending = false;
        firstContactPlayed = false;
        resetTurnState();
        if (gameType == 2) {
            tableOpen = false;
            targetBall = 1;
            playerMasks[(currentPlayer << 2) + 1] = 1 << targetBall;
            playerMasks[(1 - currentPlayer << 2) + 1] = 1 << targetBall;
        } else {
            targetBall = 0;
        }
        matchActive = true;
        practiceActive = false;
        turnActive = true;
    }

    private static void startPractice() {
        currentPlayer = 0;
        humanPlayers = 1;
        screenPhase = 3;
        matchStarted = false;
        replayAvailable = false;
        if (gameType == 1) {
            createGroupBallSprites();
        } else {
            createBallSprites();
        }
        placeBalls();
        resetTurnState();
        aimMarker.inactive = true;
        aimMarker.pocketed = true;
        aimMarker.refresh();
        turnActive = false;
        matchActive = false;
        practiceActive = true;
        turnStarted = false;
    }

    private static void startGame(boolean continuing) {
        continueMode = continuing && gameMode != 4 && gameMode != 5 && gameMode != 0 && gameType == 1;
        int practice = continuing && gameMode != 4 && gameMode != 5 && gameMode != 0 && gameType != 1 && gameType != 5 ? 1 : 0;
        int challenge = gameMode == 4 ? 1 : 0;
        showBannerFor(52, 10, challenge == 0);
        shotPending = false;
        shotTaken = false;
        turnEnded = false;
        if (continueMode) {
            matchStarted = true;
        } else {
            if (practice != 0) {
                startPractice();
                return;
            }
            matchStarted = true;
            if (challenge != 0) {
                GameFlow.startChallenge();
                return;
            }
            if (gameMode == 5) {
                GameFlow.startTrickShots();
                return;
            }
        }
        startMatch();
    }

    private static void randomizeBallAnimations() {
        for (Body ball = cueBall; ball != null && ball.number <= 15; ball = ball.next) {
            ball.animation = ball.number <= 8 ? 5 : (FixedMath.random() & 3) + 5;
            if (ball.sprite != null) {
                ball.sprite.setAnimation(ball.number <= 8 ? 5 : (FixedMath.random() & 3) + 5);
            }
        }
    }

    static void aimAtBall(int index) {
        aimAtBallIfReachable(index, false);
    }

    static void aimAtBallIfReachable(int index, boolean force) {
        Body ball = balls[index];
        traceAim(cueBall.node, true, spin);
        int reachable;
        if ((reachable = Body.traceDistance(Integer.MAX_VALUE, balls[0].node, ball) < Integer.MAX_VALUE ? 1 : 0) != 0 || force) {
            FixedMath.set(aimDirection, ball.x - cueBall.x, ball.y - cueBall.y);
            aimChanged = true;
        }
    }

    private static void rotateAim(int angle) {
        FixedMath.rotate(aimDirection, angle);
        targetCursor = -1;
        aimChanged = true;
    }

    static void addSpin(int dx, int dy) {
        spinVector[0] += dx;
        spinVector[1] += dy;
        int length;
        // clamp the spin offset to the ball's radius
        if ((length = FixedMath.length(spinVector)) > 163840) {
            FixedMath.multiply(spinVector, 163840);
            FixedMath.divide(spinVector, length);
        }
        aimChanged = true;
    }

    private static void collectTargets() {
        targetCount = 0;
        targetCursor = -1;
        for (int index = 0; index < 16; index++) {
            Body ball;
            if (!(ball = balls[index]).pocketed && ball != cueBall && (playerMasks[(currentPlayer << 2) + 1] & 1 << ball.number) != 0) {
                int angle = FixedMath.atan2(ball.y - cueBall.y, ball.x - cueBall.x);
                targetList[targetCount][1] = index;
                targetList[targetCount][0] = angle;
                targetCount++;
            }
        }
        // sort the targets by angle
        for (int index = 0; index < targetCount; index++) {
            int smallest = index;
            for (int other = index + 1; other < targetCount; other++) {
                if (targetList[other][0] < targetList[smallest][0]) {
                    smallest = other;
                }
            }
            int[] entry = targetList[index];
            targetList[index] = targetList[smallest];
            targetList[smallest] = entry;
        }
    }

    private static void cycleTarget(int step) {
        if (targetCount <= 0) {
            return;
        }
        if (targetCursor < 0) {
            // start from the target nearest to the current aim angle
            int angle = FixedMath.atan2(aimDirection[1], aimDirection[0]);
            targetCursor = -1;
            while (angle > targetList[++targetCursor][0] && targetCursor < targetCount) {}
            targetCursor += step;
            if (step > 0) {
                targetCursor--;
            }
        } else {
            targetCursor += step;
        }
        targetCursor = (targetCursor + targetCount) % targetCount;
        Body ball = balls[targetList[targetCursor][1]];
        FixedMath.set(aimDirection, ball.x - cueBall.x, ball.y - cueBall.y);
        aimChanged = true;
    }

    private static void jitterBalls() {
        for (Body ball = cueBall; ball != null && ball.number <= 15; ball = ball.next) {
            ball.nudge(0, (int) (163L * (FixedMath.random() % 40 << 14) >> 14));
            ball.nudge((int) (163L * (FixedMath.random() % 40 << 14) >> 14), 0);
        }
    }

    private static void prepareShot() {
        contactCount = 0;
        shotPower = 131072;
        FixedMath.set(spinVector, 0, 0);
        powerCharging = false;
        spin = 0;
        if (!turnStarted) {
            FixedMath.set(aimDirection, 0, 16384);
        }
        rotateAim(0);
        byte candidates = 0;
        byte candidate = 0;
        if (matchStarted && (gameType == 0 || gameType == 1)) {
            for (int index = 1; index < 16 && candidates <= 1; index++) {
                if (!balls[index].pocketed && (playerMasks[(currentPlayer << 2) + 0] & 1 << balls[index].number) != 0) {
                    candidates++;
                    candidate = (byte) index;
                }
            }
            if (candidates == 1) {
                targetBall = candidate;
                if (candidate == 8) {
                    showBanner(53);
                    int slot;
                    if (currentPlayer == 0) {
                        slot = 5;
                    } else {
                        slot = 6;
                    }
                    tileMap[slot][3] = 120;
                    setSlotState(slot, 7);
                    applySlotState(slot, 7);
                }
            } else {
                targetBall = 0;
            }
            if (targetBall == 8 && gameType < 2) {
                if (currentPlayer == 0) {
                    showBannerInSlot(53, 5, 120);
                    applySlotState(5, 7);
                    return;
                }
                showBannerInSlot(53, 6, 120);
                applySlotState(6, 7);
            }
        }
    }

    static void logContact(Body first, Body second) {
        if (contactCount >= 200) {
            return;
        }
        if (contactCount > 0 && first == contactLog[contactCount - 1][0] && second == contactLog[contactCount - 1][1]) {
            return;
        }
        contactLog[contactCount][0] = first;
        contactLog[contactCount][1] = second;
        contactCount++;
    }

    private static void clearEffects() {
        for (int row = 0; row < effectTimers.length; row++) {
            effectCounts[row] = 0;
            for (int column = 0; column < effectTimers[row].length; column++) {
                effectTimers[row][column] = 0;
                effectSprites[row][column] = null;
            }
        }
    }

    static void onCollision(Body body, Body other) {
        if (simulating) {
            return;
        }
        logContact(body, other);
        if (body.node == null) {
            return;
        }
        switch (other.type) {
            case 1:
                {
                    // ball against ball
                    int first = body.number;
                    int second = other.number;
                    int bit;
                    if ((bit = railBallMask >> first & 1) != 0) {
                        railBallMask |= bit << second;
                    } else {
                        int otherBit;
                        if ((otherBit = railBallMask >> second & 1) != 0) {
                            railBallMask |= otherBit << first;
                        }
                    }
                    if (first != 0 && second != 0) {
                        kissMask |= 1 << second;
                        kissMask |= 1 << first;
                    }
                    if (second == 0 && other.speed > 1638400) {
                        impactEffect.restart();
                        impactEffect.setAnimation(3);
                        impactEffect.setPosition(body.screenX, body.screenY);
                    }
                    if (turnStarted) {
                        if (!soundOff) {
                            playEffect(1);
                        }
                    } else if (!firstContactPlayed) {
                        if (!soundOff) {
                            playEffect(1);
                        }
                        firstContactPlayed = true;
                    }
                    if (playerAi[currentPlayer] == -1 && (first == 0 || second == 0) && cushionHits[0] >= 3 && (first == 0
                            && (playerMasks[(currentPlayer << 2) + 0] & 1 << second) != 0 || second == 0 && (playerMasks[(currentPlayer << 2) + 0] & 1 << first) != 0)) {
                        GameFlow.unlockAward(13);
                    }
                    if (playerAi[currentPlayer] == -1 && !tableOpen && (first == 0 && (playerMasks[(currentPlayer << 2) + 0] & 1 << second) != 0
                            || second == 0 && (playerMasks[(currentPlayer << 2) + 0] & 1 << first) != 0)) {
                        cueContactCount++;
                        if (cueContactCount >= 3) {
                            GameFlow.unlockAward(7);
                        }
                    }
                    if (playerAi[currentPlayer] == -1 && (first == 0 && second == 8 || second == 0 && first == 8)
                            && (second != 0 || (playerMasks[(currentPlayer << 2) + 0] & 1 << first) == 0)) {
                        eightBallHitCount++;
                        eightBallHit = true;
                    }
                    return;
                }
            case 2:
                {
                    // ball into pocket
                    int number = body.number;
                    if (playerAi[currentPlayer] == -1) {
                        if (!turnStarted) {
                            if (number != 0) {
                                GameFlow.unlockAward(9);
                            }
                            int bit;
                            if (((bit = 1 << number) & 0xfe) != 0) {
                                playerGroupMask[currentPlayer] = 254;
                            } else if ((bit & 0xfe00) != 0) {
                                playerGroupMask[currentPlayer] = 65024;
                            } else {
                                playerGroupMask[currentPlayer] = -1;
                            }
                        }
                        if (number == 0) {
                            cueBallInPlay = false;
                            cueBallPotted = true;
                            if (!soundOff && !scratchSilenced) {
                                playEffect(-1);
                            }
                        } else if ((gameType == 1 || gameType == 0) && number == 8 && (playerMasks[(currentPlayer << 2) + 0] & 1 << number) == 0 && !soundOff && !scratchSilenced) {
                            playEffect(-1);
                        }
                        if (number != 0 && cushionHits[number] >= 2 && (playerMasks[(currentPlayer << 2) + 0] & 1 << number) != 0) {
                            GameFlow.unlockAward(18);
                        }
                    } else if (turnStarted && playerAi[currentPlayer] == 0 && (playerMasks[(currentPlayer << 2) + 0] & 1 << number) != 0) {
                        opponentPottedOwn = true;
                    }
                    if (playerAi[currentPlayer] != -1 && number == 0) {
                        cueBallPotted = true;
                    }
                    if (gameType == 5 && number != 0) {
                        pottedCounts[currentPlayer]++;
                    }
                    if ((turnStarted || gameType == 1 || gameType == 0 || gameType == 2)
                            && (gameType == 2 || gameType == 1 || (playerMasks[(currentPlayer << 2) + 0] & 1 << number) != 0)) {
                        int skipped = 0;
                        if (gameType == 2 && body.category == 9) {
                            evaluateRules();
                            if ((ruleFlags & 0x4000) != 0) {
                                skipped = 1;
                            }
                        }
                        if (skipped == 0) {
                            if (playerAi[currentPlayer] == -1) {
                                int isEight = 0;
                                if (gameType == 1 || gameType == 0) {
                                    isEight = number == 8 ? 1 : 0;
                                }
                                if (isEight != 0) {
                                    if (lastPocket[currentPlayer] == other && gameType != 2) {
                                        GameFlow.unlockAward(5);
                                    }
                                } else {
                                    lastPocket[currentPlayer] = other;
                                }
                            }
                            pottedThisTurn++;
                            totalPotted++;
                            if (playerAi[currentPlayer] == -1) {
                                shotStats[0]++;
                                if (cueSetting == 16384) {
                                    shotStats[1]++;
                                }
                            }
                            if (number != 0 && (railBallMask & 1 << number) != 0) {
                                bankShot = true;
                                bankShotCount++;
                            }
                            if (number != 0 && (kissMask & 1 << number) != 0) {
                                comboShot = true;
                                comboShotCount++;
                            }
                        }
                    }
                    if (!soundOff) {
                        playEffect(2);
                    }
                    break;
                }
            case 8:
            case 16:
            case 32:
            case 64:
                {
                    // ball against cushion
                    int number = body.number;
                    int segment = -1;
                    for (int index = 0; index < Body.cushions.length; index++) {
                        if (other == Body.cushions[index]) {
                            segment = index;
                            break;
                        }
                    }
                    if (segment >= 18) {
                        railBallMask |= 1 << number;
                    }
                    if (segment >= 18 && number >= 0 && number <= 15) {
                        if (number == 0 && !cueRailIgnored) {
                            cushionHits[number]++;
                        } else if (number != 0) {
                            cushionHits[number]++;
                        }
                    }
                    if (!soundOff) {
                        playEffect(-1);
                    }
                    return;
                }
            default:
                break;
        }
    }

    static void drawAimLine(int angle, int x, int y, Graphics graphics) {
        int edgeX = 0;
        int edgeY = 0;
        int extraX = 0;
        int extraY = 0;
        int spareX = 0;
        int spareY = 0;
        int doubleEdge = 0;
        for (; angle >= 4096; angle -= 4096) {}
        for (; angle < 0; angle += 4096) {}
        int shadowX;
        int shadowY;
        // pick the edge and shadow offsets for the line's direction
        if (angle >= 170 && angle <= 3922) {
            if (angle < 852) {
                doubleEdge = 1;
                edgeX = 1;
                edgeY = 1;
                extraX = 1;
                shadowX = 2;
                shadowY = 1;
            } else if (angle < 1193) {
                edgeX = 1;
                shadowX = 2;
                shadowY = 0;
            } else if (angle < 1876) {
                doubleEdge = 1;
                edgeX = 1;
                edgeY = -1;
                extraY = -1;
                shadowX = 1;
                shadowY = -2;
            } else if (angle < 2217) {
                edgeY = -1;
                shadowX = 0;
                shadowY = -2;
            } else if (angle < 2899) {
                doubleEdge = 1;
                edgeX = -1;
                edgeY = -1;
                extraX = -1;
                shadowX = -2;
                shadowY = -1;
            } else if (angle < 3240) {
                edgeX = -1;
                shadowX = -2;
                shadowY = 0;
            } else {
                doubleEdge = 1;
                edgeX = -1;
                edgeY = 1;
                extraY = 1;
                shadowX = -1;
                shadowY = 2;
            }
        } else {
            edgeY = 1;
            shadowX = 0;
            shadowY = 2;
        }
        int side = 0;
        if (angle > 0 && angle < 2048) {
            side = 1;
        } else if (angle == 0 || angle == 2048) {
            side = 2;
        }
        angle += 2048;
        aimAngle = angle;
        int endX = x + (FixedMath.cos(angle) * 120 >> 12);
        int endY = y - (FixedMath.sin(angle) * 120 >> 12);
        if (side == 1) {
            drawGradientLine(graphics, x + shadowX, y + shadowY, endX + shadowX, endY + shadowY, aimLineShadow[currentPlayer], true);
            drawGradientLine(graphics, x + edgeX, y + edgeY, endX + edgeX, endY + edgeY, aimLineEdge[currentPlayer], true);
            if (doubleEdge != 0) {
                drawGradientLine(graphics, x + extraX, y + extraY, endX + extraX, endY + extraY, aimLineEdge[currentPlayer], true);
            }
            drawGradientLine(graphics, x, y, endX, endY, aimLineCore[currentPlayer], true);
            return;
        }
        if (side == 2) {
            drawGradientLine(graphics, x + shadowX, y + shadowY, endX + shadowX, endY + shadowY, aimLineShadow[currentPlayer], true);
            drawGradientLine(graphics, x + edgeX, y + edgeY, endX + edgeX, endY + edgeY, aimLineEdge[currentPlayer], true);
            if (doubleEdge != 0) {
                drawGradientLine(graphics, x + extraX, y + extraY, endX + extraX, endY + extraY, aimLineEdge[currentPlayer], true);
            }
            drawGradientLine(graphics, x, y, endX, endY, aimLineCore[currentPlayer], true);
            return;
        }
        drawGradientLine(graphics, x - shadowX, y - shadowY, endX - shadowX, endY - shadowY, aimLineShadow[currentPlayer], true);
        drawGradientLine(graphics, x - edgeX, y - edgeY, endX - edgeX, endY - edgeY, aimLineEdge[currentPlayer], true);
        if (doubleEdge != 0) {
            drawGradientLine(graphics, x - extraX, y - extraY, endX - extraX, endY - extraY, aimLineEdge[currentPlayer], true);
        }
        drawGradientLine(graphics, x, y, endX, endY, aimLineCore[currentPlayer], true);
    }

    private static void initAimLineStyle(int player) {
        int slot = player;
        if (aimLineGlow[slot] == null) {
            aimLineGlow[slot] = new int[10];
        }
        if (aimLineCore[slot] == null) {
            aimLineCore[slot] = new int[10];
        }
        if (aimLineEdge[slot] == null) {
            aimLineEdge[slot] = new int[10];
        }
        if (aimLineShadow[slot] == null) {
            aimLineShadow[slot] = new int[10];
        }
        aimLineGlow[slot][0] = 3;
        aimLineCore[slot][0] = 3;
        aimLineEdge[slot][0] = 3;
        aimLineShadow[slot][0] = 3;
        aimLineGlow[slot][1] = AIM_COLOR_START[0];
        aimLineCore[slot][1] = AIM_COLOR_START[1];
        aimLineEdge[slot][1] = AIM_COLOR_START[2];
        aimLineShadow[slot][1] = AIM_COLOR_START[3];
        aimLineGlow[slot][2] = 1;
        aimLineCore[slot][2] = 1;
        aimLineEdge[slot][2] = 1;
        aimLineShadow[slot][2] = 1;
        aimLineGlow[slot][3] = AIM_COLOR_NEAR[0];
        aimLineCore[slot][3] = AIM_COLOR_NEAR[1];
        aimLineEdge[slot][3] = AIM_COLOR_NEAR[2];
        aimLineShadow[slot][3] = AIM_COLOR_NEAR[3];
        aimLineGlow[slot][4] = 100;
        aimLineCore[slot][4] = 100;
        aimLineEdge[slot][4] = 100;
        aimLineShadow[slot][4] = 100;
        aimLineGlow[slot][5] = AIM_COLOR_MID[0];
        aimLineCore[slot][5] = AIM_COLOR_MID[1];
        aimLineEdge[slot][5] = AIM_COLOR_MID[2];
        aimLineShadow[slot][5] = AIM_COLOR_MID[3];
        aimLineGlow[slot][6] = 2;
        aimLineCore[slot][6] = 2;
        aimLineEdge[slot][6] = 2;
        aimLineShadow[slot][6] = 2;
        aimLineGlow[slot][7] = AIM_COLOR_FAR[0];
        aimLineCore[slot][7] = AIM_COLOR_FAR[1];
        aimLineEdge[slot][7] = AIM_COLOR_FAR[2];
        aimLineShadow[slot][7] = AIM_COLOR_FAR[3];
        aimLineGlow[slot][8] = 70;
        aimLineCore[slot][8] = 70;
        aimLineEdge[slot][8] = 70;
        aimLineShadow[slot][8] = 70;
        aimLineGlow[slot][9] = AIM_COLOR_END[0];
        aimLineCore[slot][9] = AIM_COLOR_END[1];
        aimLineEdge[slot][9] = AIM_COLOR_END[2];
        aimLineShadow[slot][9] = AIM_COLOR_END[3];
    }
}
