import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final


    class GameCanvas extends Canvas
    implements Runnable, GameConstants, PlayerListener
{
    static long[] timers = new long[21];
    static int keyState;
    static boolean started = false;
    static boolean finished = false;
    public static Sprite[] sprites = new Sprite[150];
    static short[][][] frameData;
    static int frameIndex;
    static int[] intBuffer;
    static int[] valueBuffer = new int[100];
    static int viewX;
    static int viewY;
    static int viewWidth;
    static int viewHeight;
    static int scrollX;
    static int scrollY;
    static Sprite cursorSprite;
    static long lastTime;
    static final int[] pairIds = {15, 16};
    static boolean firstRun = true;
    static int selectedIndex = -1;
    static boolean loading = false;
    static int retries = 3;
    static final int[] cycleValues = {4, 5, 6, 32, 36};
    static final int[] offsets;
    static int score;
    static int round;
    public static int difficulty;
    static final int[] levelTable;
    static int bonusPoints;
    static int stageIndex;
    static boolean bonusEnabled;
    static int menuIndex;
    static final int[] menuItems;
    static boolean frozen;
    static int stepCount;
    static final int[] boxTextIds;
    static int boxTextIndex;
    static int boxTimer;
    static Sprite cueSprite;
    static int activeUnitIndex;
    static int turnCount;
    static int[] selections;
    static int combo;
    static int activeSlot;
    static int roundScore;
    static boolean turnDone;
    static GameObject firstTarget;
    static GameObject secondTarget;
    static boolean attacking;
    static boolean defending;
    static boolean roundOver;
    static boolean hitRegistered;
    static boolean bonusActive;
    static boolean bonusUsed;
    static int moveTimer;
    static int moveStep;
    static boolean jumpPending;
    static boolean landed;
    static int holdTimer;
    static int holdCount;
    static boolean charging;
    static boolean blocked;
    static boolean stunned;
    static boolean recovering;
    static boolean knockedBack;
    static boolean finishing;
    static boolean celebrating;
    static int chargeLevel;
    static int chargeTimer;
    static int damageDealt;
    static int damageTaken;
    static int hitCount;
    static int missCount;
    static int comboTimer;
    static int comboCount;
    static int bestCombo;
    static int bonusTimer;
    static int bonusCount;
    static int[] handValues;
    static int handCount;
    static int handIndex;
    static int[] roundStats;
    static Animation[][] animations;
    static int[] pendingSounds;
    static long roundStartTime;
    static GameObject[] heldObjects;
    static int[] effectTimers;
    static byte[][] effectData;
    static int[] effectX;
    static int[] effectY;
    static int[] effectFrame;
    static int queueCount;
    static int currentScreen;
    static int subScreen;
    static short[][][] tables;
    static int[] previousPoint;
    static GameObject[] balls;
    static GameObject[] pockets;
    static GameObject aimGuide;
    static GameObject cue;
    static GameObject cueBall;
    static GameObject eightBall;
    static GameObject lastLinked;
    static GameObject firstLinked;
    static int pointCount;
    static int jawCount;
    static int cushionCount;
    static int cornerCount;
    public static short[] teamScores;
    public static short[] teamFouls;
    public static int turnNumber;
    static boolean replaying;
    static boolean replayDone;
    static int variantIndex;
    static int shotCount;
    static int foulCount;
    static int pocketCount;
    static int levelIndex;
    static int breakCount;
    static int streak;
    static int bestStreak;
    static int pointsA;
    static int pointsB;
    static int turnState;
    static int[] lapTimes;
    static int[] splitTimes;
    static int replayIndex;
    static int replayLength;
    static boolean replayRecording;
    static boolean replayPlaying;
    static GameObject[] replayObjects;
    static int replayFrame;
    static int replayStep;
    static int replayDelay;
    static GameObject[][] collisionPairs;
    static int collisionCount;
    static int collisionIndex;
    static long currentTime;
    static int moveCounter;
    static int frameCount;
    static boolean interrupted;
    public static boolean skipIntro;
    static int outLength;
    static int screenWidth;
    static int screenHeight;
    static boolean paused;
    static Image backBuffer;
    static Graphics backGraphics;
    static Graphics currentGraphics;
    static Sprite[] fontSprites;
    static int boxTextHeight;
    static int gameMode;
    static int aiLevel;
    static int hintIndex;
    static boolean[] hintsShown;
    static int[] hintValues;
    static boolean tutorialActive;
    static boolean tutorialEnabled;
    static boolean tutorialDone;
    static int tutorialStep;

    static void showMessageBytes(int type, byte[] text, int duration, int frame) {
        if (queueCount >= 8) {
            return;
        }
        if (duration < 0) {
            duration = 5000;
        }
        effectTimers[queueCount] = type;
        effectData[queueCount] = text;
        effectX[queueCount] = duration;
        effectY[queueCount] = GameHelper.findFontSize(queueCount);
        effectFrame[queueCount] = frame;
        queueCount++;
    }

    static void showMessage(int type, int textId, int duration) {
        showMessageExtra(type, textId, duration, -1);
    }

    private static void showMessageExtra(int type, int textId, int duration, int frame) {
        if (gameMode == 5) {
            return;
        }
        if (queueCount >= 8) {
            return;
        }
        if (duration < 0) {
            duration = 5000;
        }
        formatText(textId);
        effectTimers[queueCount] = type;
        effectData[queueCount] = GameHelper.copyBuffer();
        effectX[queueCount] = duration;
        effectY[queueCount] = GameHelper.findFontSize(queueCount);
        effectFrame[queueCount] = frame;
        queueCount++;
    }

    private static void update2() {
        try {
            if (paused) {
                return;
            }
            if (skipIntro) {
                skipIntro = false;
                GameFlow.handleBattleStart();
                return;
            }
            if (currentScreen != 300 && GameHelper.hasDialog()) {
                GameLoop.updateDialog();
                return;
            }
            if (interrupted && currentScreen != 5 && currentScreen != 0) {
                GameHelper.resetInputState();
                return;
            }
            GameHelper.updateSubScreenState(subScreen);
            if (subScreen == 1) {
                updateSubScreen();
                return;
            }
            switch (currentScreen) {
                case 0:
                    GameLoop.initPlatform();
                    break;
                case 5:
                    GameHelper.initGame();
                    break;
                case 10:
                    GameHelper.updateTitle();
                    break;
                case 20:
                    startRun();
                    break;
                case 25:
                    GameHelper.updateInfoScreen();
                    break;
                case 30:
                    GameFlow.handleStartMenu();
                    break;
                case 40:
                    GameFlow.handleIntroScreen();
                    break;
                case 50:
                    handleLevelTurn();
                    break;
                case 60:
                    GameFlow.handleBattleInput();
                    break;
                case 70:
                    GameFlow.handleMainMenu();
                    break;
                case 71:
                    handleOptionsScreen();
                    break;
                case 80:
                    GameFlow.handleSelection();
                    break;
                case 90:
                    GameFlow.handleMapSetup();
                    break;
                case 110:
                    GameFlow.handleScrollList();
                    break;
                case 114:
                    GameFlow.handleLoadStep();
                    break;
                case 116:
                    GameFlow.clearSceneState();
                    break;
                case 118:
                    GameFlow.handleLoadSequence();
                    break;
                case 120:
                    GameFlow.handleDialogChoice();
                    break;
                case 130:
                    GameFlow.handleGoldScreen();
                    break;
                case 150:
                    GameFlow.handleSlotChoice();
                    break;
                case 160:
                    GameFlow.handleCounterScreen();
                    break;
                case 170:
                    GameFlow.handleItemMenu();
                    break;
                case 180:
                    GameFlow.handlePurchaseScreen();
                    break;
                case 200:
                    GameFlow.handleLevelUp();
                    break;
                case 210:
                    GameFlow.handleStageSetup();
                    break;
                case 230:
                    GameFlow.handleGridInput();
                    break;
                case 240:
                    GameFlow.clearScreenCanvas();
                    break;
                case 260:
                    GameFlow.handleSaveSlots();
                    break;
                case 270:
                    GameFlow.handleLevelSelect();
                    break;
                case 290:
                    GameHelper.updateMenu();
                    break;
                case 330:
                    GameFlow.handleBonusSetup();
                    break;
                case 370:
                    GameFlow.handleLoadStages();
                    break;
                case 390:
                    GameFlow.handleEquipChoice();
                    break;
                case 440:
                    GameFlow.handleSleepScreen();
                    break;
                case 1000:
                    initScreenImage();
                    break;
                default:
                    break;
            }
            moveCounter++;
        } catch (Exception exception) {
            return;
        }
    }

    static void resetClip(Graphics graphics) {
        Sprite.setClip(graphics, 0, 0, screenWidth, screenHeight);
    }

    private static void paintScreen(Graphics graphics) {
        try {
            if (!frozen) {
                frameCount++;
            }
            if (Config.doubleBuffered && backGraphics != null) {
                currentGraphics = backGraphics;
            } else {
                currentGraphics = graphics;
            }
            if (subScreen == 1) {
                GameFlow.paintSubScreen();
            } else {
                switch (currentScreen) {
                    case 0:
                        GameLoop.paintPlatform();
                        break;
                    case 10:
                        GameHelper.paintTitle();
                        break;
                    case 20:
                        GameFlow.paintRun();
                        break;
                    case 25:
                        GameHelper.paintInfoScreen();
                        break;
                    case 30:
                        GameFlow.paintStartMenu();
                        break;
                    case 40:
                        GameFlow.paintIntroScreen();
                        break;
                    case 50:
                        GameFlow.paintLevelTurn();
                        break;
                    case 60:
                        GameFlow.paintBattleInput();
                        break;
                    case 70:
                        GameFlow.paintMainMenu();
                        break;
                    case 71:
                        paintOptionsScreen();
                        break;
                    case 80:
                        GameFlow.paintSelection();
                        break;
                    case 90:
                        GameFlow.paintMapSetup();
                        break;
                    case 110:
                        GameFlow.paintScrollList();
                        break;
                    case 114:
                    case 116:
                    case 118:
                        GameFlow.paintLoading();
                        break;
                    case 120:
                        GameFlow.paintDialogChoice();
                        break;
                    case 130:
                        GameFlow.paintGoldScreen();
                        break;
                    case 150:
                        GameFlow.paintSlotChoice();
                        break;
                    case 160:
                        GameFlow.paintCounterScreen();
                        break;
                    case 170:
                        GameFlow.paintItemMenu();
                        break;
                    case 180:
                        GameFlow.paintPurchaseScreen();
                        break;
                    case 200:
                        GameFlow.paintLevelUp();
                        break;
                    case 210:
                        GameFlow.paintStageSetup();
                        break;
                    case 230:
                        GameFlow.paintGridInput();
                        break;
                    case 240:
                        GameFlow.paintScreenCanvas();
                        break;
                    case 260:
                        GameFlow.paintSaveSlots();
                        break;
                    case 270:
                        GameFlow.paintLevelSelect();
                        break;
                    case 290:
                        GameFlow.paintMenu();
                        break;
                    case 330:
                        GameFlow.paintBonusSetup();
                        break;
                    case 370:
                        GameFlow.paintLoadStages();
                        break;
                    case 390:
                        GameFlow.paintEquipChoice();
                        break;
                    case 440:
                        GameFlow.paintSleepScreen();
                        break;
                    case 1000:
                        ScreenImage.paint(currentGraphics);
                        break;
                    default:
                        break;
                }
            }
            if (boxTimer > 0) {
                currentGraphics.setColor(0);
                Sprite.fillRect(currentGraphics, (screenWidth >> 1) - 80 - 10, (screenHeight >> 1) - boxTextHeight - 10, 180, boxTextHeight + 20);
                currentGraphics.setColor(255);
                Sprite.drawRect(currentGraphics, (screenWidth >> 1) - 80 - 10, (screenHeight >> 1) - boxTextHeight - 10, 180, boxTextHeight + 20);
                drawText(currentGraphics, fontSprites, null, boxTextIds[boxTextIndex], 0, screenWidth >> 1, screenHeight >> 1, 33);
            }
            if (Config.doubleBuffered && backBuffer != null) {
                graphics.drawImage(backBuffer, 0, 0, 0);
            }
            if (GameHelper.hasMessageBox()) {
                GameLoop.paintMessageBox();
                return;
            }
            if (GameHelper.hasDialog()) {
                GameLoop.paintDialog();
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }

    // "$a" and "$b" are replaced with the text for the hand value of the active and the other slot
    private static void formatText(int textId) {
        int start = 0;
        outLength = 0;
        byte[] text = GameHelper.getStringBytes(textId);
        for (int pos = 0; pos < text.length; pos++) {
            if (text[pos] == 36) {
                if (text[pos + 1] == 97) {
                    int value = handValues[activeSlot];
                    if (activeSlot == 1 && aiLevel == 3)
                        value = GameHelper.getByteAt(handValues[activeSlot]);
                    appendRange(text, start, pos - start);
                    appendFromIn(349 + value);
                    start = pos + 2;
                } else if (text[pos + 1] == 98) {
                    int value = handValues[1 - activeSlot];
                    if (1 - activeSlot == 1 && aiLevel == 3)
                        value = GameHelper.getByteAt(handValues[1 - activeSlot]);
                    appendRange(text, start, pos - start);
                    appendFromIn(349 + value);
                    start = pos + 2;
                }
            }
        }
        appendRange(text, start, text.length - start);
    }

    static void setTextFromId(int textId) {
        setTextBuffer(GameHelper.getStringBytes(textId));
    }

    // Replaces the first "%t" in the current buffer with the given number
    static byte[] formatWithNumber(int number) {
        int start = 0;
        byte[] text = GameHelper.copyBuffer();
        outLength = 0;
        for (int pos = 0; pos < text.length; pos++) {
            if (text[pos] == 37 && text[pos + 1] == 116) {
                appendRange(text, 0, pos);
                appendFromIn(number);
                start = pos + 2;
                break;
            }
        }
        appendRange(text, start, text.length - start);
        return GameHelper.copyBuffer();
    }

    static void loadTable() {
        GameHelper.openResource("/table");
        tables = new short[43][][];
        loadTableEntries(0);
        loadTableEntries(1);
        loadTableEntries(2);
        loadTableEntries(5);
        loadTableEntries(6);
        loadTableEntries(7);
        loadTableEntries(8);
        loadTableEntries(getTableIndex());
        GameLoop.setupScene();
        loadLayer(0);
        loadLayer(1);
        pockets = new GameObject[6];
        balls = new GameObject[16];
        GameObject.cushions = new GameObject[24];
        GameObject.innerCushions = new GameObject[0];
        GameObject.outerCushions = new GameObject[0];
        GameObject.cornerPoints = new GameObject[12];
        GameObject.ghostBall = new GameObject(128);
        GameObject.aimLine = new GameObject(256);
        for (int i = 0; i < 6; i++) {
            createObject(0, i, 25);
        }
        for (int i = 0; i < 25; i++) {
            createObject(1, i, 26);
        }
        for (int i = 0; i < 16; i++) {
            createObject(5, i, 0 + i);
        }
        aimGuide = new GameObject(512);
        aimGuide.kind = 24;
        cue = new GameObject(512);
        cue.kind = 66;
        cue.layer = 2;
        cue.spriteIndex = 66;
        cue.screenX = toScreenX(950272);
        cue.screenY = toScreenY(-2408448);
        cue.animation = new Animation(cueSprite, 0, 0);
        cue.animation.setFrame(0);
        cue.animation.flags |= 0x10000;
        lastLinked = null;
        previousPoint = null;
    }

    // Each record: kind byte, two skipped bytes, x and y as little-endian shorts,
    // a count byte, then that many little-endian shorts
    private static void loadTableEntries(int index) {
        byte[] data = GameHelper.readTableData(index);
        int offset = 0;
        int count = 0;
        tables[index] = null;
        while (offset < data.length - 1) {
            count++;
            offset += 7;
            offset += 2 * (data[offset] & 0xff);
            offset++;
        }
        tables[index] = new short[count][];
        int pos = 0;
        int entry = 0;
        while (pos < data.length - 1) {
            tables[index][entry] = new short[3 + (data[pos + 7] & 0xff) + 1];
            tables[index][entry][0] = (short) (data[pos++] & 0xff);
            pos += 2;
            tables[index][entry][1] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            tables[index][entry][2] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            byte valueCount = data[pos++];
            for (int i = 0; i < valueCount; i++) {
                tables[index][entry][3 + i] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            }
            entry++;
        }
    }

    private static void createObject(int table, int index, int kind) {
        short px = tables[table][index][1];
        short py = tables[table][index][2];
        GameObject object = null;
        if (kind == 25) {
            GameObject pocket = new GameObject(2);
            pocket.kind = kind;
            pocket.setPosition(px << 14, -py << 14);
            short dx = tables[table][index][8];
            short dy = tables[table][index][9];
            VectorMath.set(pocket.point, px + dx << 14, -(py + dy) << 14);
            pockets[index] = pocket;
            pocket.screenX = toScreenX(pocket.posX);
            pocket.screenY = toScreenY(pocket.posY);
            return;
        }
        if (kind == 26) {
            if (previousPoint != null) {
                GameObject cushion = new GameObject(8);
                cushion.kind = kind;
                VectorMath.copy(cushion.point, previousPoint);
                VectorMath.set(cushion.origin, px << 14, -py << 14);
                if (pointCount % 4 == 1) {
                    GameObject.cushions[18 + jawCount++] = cushion;
                } else {
                    GameObject.cushions[cushionCount++] = cushion;
                }
                VectorMath.copy(cushion.direction, cushion.origin);
                VectorMath.subtract(cushion.direction, previousPoint);
                VectorMath.normalize(cushion.direction);
                VectorMath.copy(cushion.normal, cushion.direction);
                VectorMath.perpendicular(cushion.normal);
            }
            pointCount++;
            if ((tables[table][index][7] & 2) == 0) {
                GameObject corner = new GameObject(16);
                corner.kind = kind;
                corner.setPosition(px << 14, -py << 14);
                GameObject.cornerPoints[cornerCount++] = corner;
            }
            previousPoint = VectorMath.create(px << 14, -py << 14);
            return;
        }
        if (kind >= 0 && kind <= 15) {
            object = new GameObject(1);
            object.setPosition(px << 14, -py << 14);
            VectorMath.set(object.point, px << 14, -py << 14);
            object.screenX = toScreenX(object.posX);
            object.screenY = toScreenY(object.posY);
            object.speed = 0;
            object.layer = 1;
            object.kind = kind;
            object.spriteIndex = kind;
            object.active = true;
            object.visible = true;
            object.moving = false;
            object.highlighted = false;
            object.visible = false;
            object.hitBy = null;
            object.state = 3;
            balls[kind] = object;
        }
        if (lastLinked == null) {
            firstLinked = object;
            lastLinked = firstLinked;
            object.next = null;
        } else {
            lastLinked.next = object;
            object.next = null;
            lastLinked = object;
        }
        switch (kind) {
            case 0:
                cueBall = object;
                return;
            case 8:
                eightBall = object;
                break;
            default:
                break;
        }
    }

    static void unloadTable() {
        if (tables != null) {
            for (int i = 0; i < tables.length; i++) {
                if (tables[i] != null) {
                    for (int j = 0; j < tables[i].length; j++) {
                        tables[i][j] = null;
                    }
                    tables[i] = null;
                }
            }
            tables = null;
        }
        pointCount = 0;
        jawCount = 0;
        cushionCount = 0;
        cornerCount = 0;
        if (pockets != null) {
            for (int i = 0; i < pockets.length; i++) {
                if (pockets[i] != null) {
                    pockets[i].release();
                    pockets[i] = null;
                }
            }
            pockets = null;
        }
        if (balls != null) {
            for (int i = 0; i < balls.length; i++) {
                if (balls[i] != null) {
                    balls[i].release();
                    balls[i] = null;
                }
            }
            balls = null;
        }
        if (GameObject.cushions != null) {
            for (int i = 0; i < GameObject.cushions.length; i++) {
                if (GameObject.cushions[i] != null) {
                    GameObject.cushions[i].release();
                    GameObject.cushions[i] = null;
                }
            }
            GameObject.cushions = null;
        }
        if (GameObject.innerCushions != null) {
            for (int i = 0; i < GameObject.innerCushions.length; i++) {
                if (GameObject.innerCushions[i] != null) {
                    GameObject.innerCushions[i].release();
                    GameObject.innerCushions[i] = null;
                }
            }
            GameObject.innerCushions = null;
        }
        if (GameObject.outerCushions != null) {
            for (int i = 0; i < GameObject.outerCushions.length; i++) {
                if (GameObject.outerCushions[i] != null) {
                    GameObject.outerCushions[i].release();
                    GameObject.outerCushions[i] = null;
                }
            }
            GameObject.outerCushions = null;
        }
        if (GameObject.cornerPoints != null) {
            for (int i = 0; i < GameObject.cornerPoints.length; i++) {
                if (GameObject.cornerPoints[i] != null) {
                    GameObject.cornerPoints[i].release();
                    GameObject.cornerPoints[i] = null;
                }
            }
            GameObject.cornerPoints = null;
        }
        if (firstLinked != null) {
            firstLinked.release();
            firstLinked = null;
        }
        previousPoint = null;
        if (cueBall != null) {
            cueBall.release();
            cueBall = null;
        }
        if (eightBall != null) {
            eightBall.release();
            eightBall = null;
        }
        if (GameObject.firstContact != null) {
            GameObject.firstContact.release();
            GameObject.firstContact = null;
        }
        if (GameObject.lastContact != null) {
            GameObject.lastContact.release();
            GameObject.lastContact = null;
        }
        if (GameObject.selectedBall != null) {
            GameObject.selectedBall.release();
            GameObject.selectedBall = null;
        }
        if (GameObject.ghostShadow != null) {
            GameObject.ghostShadow.release();
            GameObject.ghostShadow = null;
        }
        if (GameObject.trail != null) {
            GameObject.trail.release();
            GameObject.trail = null;
        }
        if (aimGuide != null) {
            aimGuide.release();
            aimGuide = null;
        }
        if (cue != null) {
            cue.release();
            cue = null;
        }
        resetRound();
    }

    private static void resetRound() {
        activeUnitIndex = -1;
        selections[0] = -1;
        selections[1] = -1;
        hitRegistered = false;
        turnState = 0;
        turnCount = 0;
        combo = 0;
        roundScore = 0;
        turnDone = false;
        firstTarget = null;
        secondTarget = null;
        attacking = false;
        defending = false;
        moveTimer = 0;
        moveStep = 0;
        jumpPending = false;
        landed = false;
        charging = false;
        blocked = false;
        stunned = false;
        recovering = false;
        knockedBack = false;
        finishing = false;
        celebrating = false;
        bonusActive = false;
        bonusUsed = false;
        chargeLevel = 0;
        chargeTimer = 0;
        damageDealt = 0;
        damageTaken = 0;
        hitCount = 0;
        missCount = 0;
        comboTimer = 0;
        comboCount = 0;
        bestCombo = 0;
        holdTimer = 0;
        holdCount = 0;
        bonusTimer = 0;
        bonusCount = 0;
        handCount = 0;
        handIndex = 0;
        for (int i = 0; i < roundStats.length; i++) {
            roundStats[i] = 0;
        }
        for (int i = 0; i < animations.length; i++) {
            for (int j = 0; j < animations[i].length; j++) {
                animations[i][j] = null;
            }
        }
        for (int i = 0; i < GameObject.contactPairs.length; i++) {
            GameObject.contactPairs[i][0] = null;
            GameObject.contactPairs[i][1] = null;
        }
        shotCount = 0;
        foulCount = 0;
        pocketCount = 0;
        breakCount = 0;
        streak = 0;
        turnNumber = 0;
        bestStreak = 0;
        teamScores[0] = 0;
        teamScores[1] = 0;
        teamFouls[0] = 0;
        teamFouls[1] = 0;
        pointsA = 0;
        pointsB = 0;
        turnState = 0;
        replayIndex = 0;
        replayLength = 0;
        replayRecording = false;
        replayPlaying = false;
        replayFrame = 0;
        replayStep = 0;
        replayDelay = 0;
        collisionCount = 0;
        collisionIndex = 0;
        if (lapTimes != null) {
            for (int i = 0; i < lapTimes.length; i++) {
                lapTimes[i] = 0;
            }
        }
        if (splitTimes != null) {
            for (int i = 0; i < splitTimes.length; i++) {
                splitTimes[i] = 0;
            }
        }
        if (replayObjects != null) {
            for (int i = 0; i < replayObjects.length; i++) {
                replayObjects[i] = null;
            }
        }
        if (collisionPairs != null) {
            for (int i = 0; i < collisionPairs.length; i++) {
                collisionPairs[i][0] = null;
                collisionPairs[i][1] = null;
            }
        }
        if (balls != null) {
            for (int i = 0; i < 16; i++) {
                GameObject ball = balls[i];
                if (ball != null) {
                    VectorMath.set(ball.point, 0, 0);
                    VectorMath.set(ball.origin, 0, 0);
                    VectorMath.set(ball.direction, 0, 0);
                    VectorMath.set(ball.velocity, 0, 0);
                    VectorMath.set(ball.acceleration, 0, 0);
                    if (ball.normal != null) {
                        VectorMath.set(ball.normal, 0, 0);
                    }
                    ball.angle = 0;
                    ball.posX = 0;
                    ball.posY = 0;
                    ball.pocketed = false;
                    ball.visible = true;
                    ball.hitBy = null;
                    ball.state = 3;
                    ball.active = true;
                    ball.moving = false;
                    ball.speed = 0;
                    ball.spinX = 0;
                    ball.spinY = 0;
                    ball.spinTimer = 0;
                    if (ball.animation != null) {
                        ball.animation.setFrame(0);
                    }
                    ball.reset();
                }
            }
        }
        GameObject.resetAll();
        replaying = false;
        replayDone = false;
        pendingSounds[0] = -1;
        pendingSounds[1] = -1;
        roundStartTime = currentTime;
        heldObjects[0] = null;
        heldObjects[1] = null;
        setSlotValue(53, 5, 7);
        setSlotValue(53, 6, 7);
        tutorialActive = false;
        tutorialEnabled = true;
        tutorialDone = false;
        tutorialStep = 0;
        hintIndex = -1;
        for (int i = 0; i < hintsShown.length; i++) {
            hintsShown[i] = false;
        }
        for (int i = 0; i < hintValues.length; i++) {
            hintValues[i] = -1;
        }
        roundOver = false;
    }

    private static int getTableIndex() {
        int index = 5;
        if (aiLevel == 4) {
            index = 11 + variantIndex;
        } else if (aiLevel == 5) {
            index = 6 + levelIndex;
        } else if (gameMode == 2) {
            index = 3;
        } else if (gameMode == 5) {
            index = 4;
        }
        return index;
    }
}
