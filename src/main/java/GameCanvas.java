import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas
        implements Runnable, GameConstants, PlayerListener
{
    static int inputLock;
    public static int bonusCount;
    public static int heldKeys;
    static int timer;
    static int keysHeld;
    static int keysReleased;
    static long[] sampleTimes = new long[21];
    static long[] timers = new long[21];
    static int cursorX2;
    static int cursorY;
    static int frameCount2;
    static int keyEvents;
    static boolean paused2 = false;
    static boolean running = false;
    public static Sprite[] sprites = new Sprite[150];
    public static short[][] tileMap;
    static short[][][] tileLayers;
    static int levelIndex;
    static int scrollY;
    static int[] levelData;
    static int[] buffer = new int[100];
    static int cameraMode;
    static int countdown;
    static int comboCount;
    static int bestCombo;
    static int delay;
    static int hitCount;
    static Sprite currentActor;
    static Sprite2 currentNode;
    static long startTime;
    static final int[] item = {15, 16};
    static boolean firstRun = true;
    static int lastState = -1;
    static boolean introDone = false;
    static final int[] assignUnitSpritesVariant = {27, 28, 29, 7, 8, 31, 30, 33};
    static int difficulty = 3;
    static final int[] keyMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 0};
    static final int[] bonusIds = {4, 5, 6, 32, 36};
    static final int[] collectCandidates;
    static final int[] gridY;
    static int checkForLoneTarget;
    static int cameraX;
    static int cameraY;
    static int scrollX;
    static final int[] bonusTable;
    static final int[][] animationFrames;
    static boolean dirty;
    static int currentLevel;
    public static int lastKeyPressed;
    public static boolean keyHeld;
    static final int[] enemyTable;
    static int spawnDelay;
    static int waveIndex;
    static final int[] colorTable;
    static int activeCount;
    static int fadeLevel;
    static int speedX;
    static int speedY;
    static int stepCount;
    static int stageIndex;
    static boolean gameOver2;
    static final byte[] bombIds;
    static final byte[] messageBytes;
    static int musicTrack;
    static final int[] animFramesA;
    static final int[] animFramesB;
    static int bossHealth;
    static int bossPhase;
    static final int[] animFrames;
    static final int[] animDelays;
    static final int[] animFramesE;
    static final int[] animFramesF;
    static final int[] animFramesG;
    static final byte[] imageData;
    static int playerX;
    static int playerY;
    static int playerState;
    static int playerFrame;
    static int enemyCount;
    static boolean gameOver;
    static int levelTimer;
    static int maxLevel;
    static int highScore;
    static int unlockedLevels;
    static int[] bufferA;
    static int[] bufferB;
    static int[] bufferC;
    static int[] bufferD;
    static final int[][] buffers;
    static boolean pausedByUser;
    static boolean isLoading;
    static final int[] powerupTable;
    public static int lastScore;
    static int[] bulletXs;
    static int bulletCount;
    static int bulletSpeed;
    static int fireCooldown;
    static int reloadTimer;
    static int ammo;
    static String playerName;
    static int itemCount;
    static int[] bulletX;
    static int[] bulletY;
    static int itemKind;
    static int itemTimer;
    static int[] itemType;
    static int explosionCount;
    static int explosionFrame;
    static int explosionTimer;
    static final int[][][] cameraPaths;
    static final int[][][] cameraFrames;
    static int cameraX2;
    static int cameraY2;
    static int cameraZoom;
    static boolean cameraLocked;
    static int[][][] layerData;
    static int layerCount;
    static int layerOffsetX;
    static int layerOffsetY;
    static int scoreBase3;
    static int scoreBase4;
    static int doorState;
    static int pendingResult;
    static int keyCount;
    static int totalScaled;
    static int penalty;
    static int scaled0;
    static int scaled1;
    static int dialogState;
    static int dialogLines;
    static int choiceIndex;
    static int choiceCount;
    static boolean confirmPending;
    static boolean bossActive;
    static final int[] hudXs;
    static final int[] bulletSpriteIds;
    static int hudValue;
    static int hudMax;
    static boolean musicPlaying;
    public static boolean newHighScore;
    static int vibrateTime;
    static int flashAlpha;
    static int shakeAmount;
    static int menuCursor;
    static int menuScroll;
    static int menuTimer;
    static int menuState;
    static final int[] hudIds;
    static final int[] hudFlip;
    static int bgScrollX;
    static int bgScrollY;
    static int bgIndex;
    static final int[] spriteWidths;
    static final int[] spriteHeights;
    static int stageTimer;
    static Sprite mainMenu;
    static Sprite optionsMenu;
    static Sprite helpMenu;
    static Sprite scoreMenu;
    static Sprite pauseMenu;
    static Sprite gameOverMenu;
    static Sprite confirmMenu;
    static Sprite2 gameTimer;
    static Sprite hud;
    static Sprite2 menuHandleAlt;
    static Sprite activeMenu;
    static boolean keyUpHeld;
    static boolean keyDownHeld;
    static boolean keyLeftHeld;
    static boolean keyRightHeld;
    static boolean carVisible;
    static boolean keyStartHeld;
    static boolean exitRequested;
    static boolean keySoftLeft;
    static boolean confirmed;
    static boolean inDialog;
    static boolean bonusActive;
    static boolean touchActive;
    static long touchDeadline;
    static boolean touchDragging;
    static int nextState;
    static int levelCode;
    static int[] pressedCount;
    static int difficulty2;
    static int dialogCode;
    static int selectFrameEnd;
    static int menuState2;
    static int swipeDirection;
    static int cursorPos;
    static int moveStep;
    static int bonusTime;
    static boolean facingFlip;
    static int playerCount;
    static int rotateSpeed;
    static boolean isRemote;
    static int maxCameraScale;
    static int scaleY;
    static int activeSlot;
    static int lives;
    static boolean cameraFollow;
    static Unit activeMover;
    static Unit focusCar;
    static boolean hasMover;
    static boolean mapLocked;
    static boolean blinkOn;
    static boolean blinkPhase;
    static boolean aiTurn;
    static boolean gotFirstMove;
    static boolean flashOn;
    static boolean closeAfter;
    static boolean retry;
    static boolean needsRedraw;
    static boolean clipEnabled;
    static boolean autoPlay;
    static boolean canRetreat;
    static boolean pendingExit;
    static boolean gameStarted;
    static boolean blockedLeft;
    static boolean blockedRight;
    static int saveSlot;
    static int[] hitCounts;
    static int saveLength;
    static int flagMask;
    static boolean saveFailed;
    static boolean loadFailed;
    static int flaggedCount;
    static int recordIndex;
    static boolean dragging;
    static boolean firstHit;
    static boolean rankingVisible;
    static boolean cameraDirty;
    static boolean autoPlay2;
    static boolean animating;
    static boolean hitBottom;
    static boolean fadeIn;
    static boolean dirty2;
    static int markerX;
    static int markerY;
    static int nameSlot;
    static int nameCharX;
    static int nameCharY;
    static int nameRowCount;
    static int[] playerPosX;
    static int[] goalPos;
    static int localSide;
    static int currentBox;
    static int rankSelected;
    static int rankTop;
    static int rankBottom;
    static int[] bestTimes;
    static int[] playerVelY;
    static int menuRow;
    static int bonusLives;
    static int[] playerAnim;
    static int[] handValues;
    static int[][] candidateList;
    static int candidateCount;
    static int candidateCursor;
    static int[][] cooldowns;
    static int[] ammo2;
    static Sprite2[][] cachedViews;
    static int[] counts;
    public static int prevStage;
    public static int prevStep;
    public static short[][] prevBoard;
    public static int gameVariant;
    public static int prevRound;
    static int[] enemyCounts;
    static int levelYs;
    static int frameIndex;
    static boolean animating2;
    static boolean levelLoaded;
    static boolean levelDirty;
    static int[] lastKey;
    static long lastAction;
    static Unit[] lastTargets;
    static int failCount;
    static boolean levelBossAlive;
    public static boolean isBusy;
    public static boolean backlight;
    static int[] effectTimers;
    static byte[][] effectData;
    static int[] effectX;
    static int[] effectY;
    static int[] effectFrame;
    static int queueCount;
    static byte[] soundBytes;
    static byte[] musicBytes;
    static int soundCount;
    static int soundPlayTime;
    static int soundLoopCount;
    static int soundStopTime;
    static int soundPriority;
    static int soundGroup;
    static int soundRepeat;
    static int soundPan;
    static int soundRate;
    static int soundDuration;
    static int soundTimer;
    static int soundState;
    static int soundError;
    static Sprite soundTarget;
    static int soundChannel;
    static int soundMask;
    static int soundBalance;
    static long soundMarker;
    static int currentScreen;
    static int eventType;
    static int lastStepId;
    static int difficulty3;
    static long lastStamp;
    static short[][][] frameTable;
    static int[] tileSheetIds;
    static Unit[] buttons;
    static Unit[] cacheB;
    static Unit headMob;
    static Unit cursor;
    static Unit player;
    static Unit camera;
    static Unit upMob;
    static Unit downMob;
    static int spawnRows;
    static int spawnCols;
    static int spawnCount;
    static int spawnIndex;
    public static boolean drifting;
    public static short[] padState;
    public static short[] paletteB;
    public static int totalMoves;
    static boolean cueLoaded;
    static boolean cueReady;
    public static final int[] colorSetA;
    public static final int[] bodyWidths;
    public static final int[] colorSetC;
    public static final int[] colorSetD;
    public static final int[] colorSetE;
    static int[][] gridLeft;
    static int[][] gridRight;
    static int[][] gridTop;
    static int[][] gridBottom;
    static int gridCellW;
    static int baseSpeed;
    static int gridCols;
    static int[] gridRowIndex;
    static int gridRows;
    static int gridTotal;
    static boolean gridDirty;
    static int[] clipRect;
    static int fleetSize;
    static int activeMask;
    static int gridStep;
    static int allowedMask;
    static int gridPhase;
    static int chosenSide;
    static int gamePhase;
    static int gridMinX;
    static int flagBits;
    static int gridMaxX;
    static int gridMaxY;
    static boolean arrived;
    static int[] gridXs;
    static int[] gridYs;
    static int gridIdx;
    static int extraMask;
    static boolean errorFlagA;
    static boolean errorFlagB;
    static Unit[] gridMobs;
    static int actionType;
    static int actionSlot;
    static int actionTarget;
    static Unit[][] grid;
    static int frameWait;
    static int gridMark;
    static int[] gridCounts;
    static int gridEmpty;
    public static final int[] sfxIdsA;
    public static final int[] sfxIdsB;
    public static final int[][] levelTable;
    public static int pendingAction;
    public static boolean hasPrereq;
    public static boolean hasLimit;
    public static int limitCode;
    public static boolean loaded;
    public static int reqMask;
    public static int[] scriptArgs;
    public static boolean selectionLocked;
    static int frameX;
    static int frameY;
    static int frameWidth;
    static int[] frameOffsets;
    static int[][] frameTable2;
    static boolean frameFlip;
    static boolean frameLoop;
    static Unit frameMob;
    static int frameTimer;
    static int frameCount;
    static Object[][] frameData;
    static int frameIndex2;
    static int[] frameDelays;
    static int frameSteps;
    static int frameGap;
    static byte frameFlag;
    static boolean frameDone;
    static int frameSkip;
    static int frameRepeat;
    public static int[] scoreTable;
    public static int[] bonusScores;
    static int[] bonusRows;
    static int bonusCount2;
    static int bonusIndex;
    static int bonusTimer;
    static boolean bonusActive2;
    static boolean bonusDone;
    static int[] bonusXs2;
    static final int[] rankIdsA;
    static final int[] rankIdsB;
    static final int[] rankIdsC;
    static final int[] rankIdsD;
    static boolean menuOpen;
    static boolean pendingResume;
    static boolean finished;
    static int stageIndex2;
    static int stageSize;
    public static final int[][] animTable;
    static int[] hitTimers;
    static int[] hitCounts2;
    static int speedBase;
    static int speedNeg;
    static int stageLeft;
    static int stageTop;
    static int lastState2;
    static int shakeTimer;
    static long lastTick;
    static int frameSkip2;
    static int padA;
    static int frameDelta;
    static long lastFrameTime;
    static boolean fullScreenAllowed;
    static boolean isLarge;
    public static boolean skipIntro;
    static final String[] modelNames;
    static final String[] helpLabels;
    static final String[] textLabels;
    static String statusText;
    static int lastDevice;
    static int statusTimer;
    static int[] statusXs;
    static byte[] statusData;
    static int statusIndex;
    static byte[] statusBytes;
    static int statusLength;
    static Player player2;
    static byte[][] audioData;
    static int cursorX;
    static int currentTrack;
    static int cursorIdx;
    static boolean audioDisabled;
    static boolean dragging2;
    static int cachedLevel;
    static byte styleIndex;
    static byte defaultStyle;
    static byte styleFlag;
    static int lineHeight;
    static int[] inputXs;
    static int[] inputYs;
    static byte[] inputTypes;
    static int statusOffset;
    static int[] counterA;
    static int[] counterB;
    static int[] counterC;
    static int[] counterD;
    static byte[] statusTable;
    static byte[] statusRecord;
    static byte[] statusPayload;
    static int lineCount;
    static int[] counterE;
    static byte[] statusPacket;
    static int outLength;
    static byte[] statusRaw;
    static String statusMessage;
    static int stage;
    static int stageLimit;
    static int[] pendingBytes;
    static byte[] inBuffer;
    static int currentBank;
    static boolean audioReady2;
    static int frameNo;
    static int panelWidth;
    static int screenH;
    static boolean paused;
    static boolean painting;
    static final int[] flagOrder;
    static int paletteIndex;
    static boolean itemChanged;
    static Image backImage;
    static Graphics graphics;
    static Image frameBuffer;
    static Graphics bufGraphics;
    static Graphics bufGraphics2;
    static Sprite
            [] actors;
    static int menuItemCount;
    static byte[] loadState;
    static boolean audioReady;
    static boolean allowHighTracks;
    static boolean allowLowTracks;
    static int loadStep;
    static boolean menuWrap;
    static boolean inMenu;
    static boolean skipAllowed;
    static boolean finalLocked;
    static int gameMode;
    static int aiLevel;
    static final int[] rowOffsets;
    static final int[] colorLookup;
    static final boolean[] columnFlags;
    static int menuGapX;
    static int menuGapY;
    static boolean autoFire;
    static int menuAnim;
    static int bonusLevel;
    static boolean[] claimed;
    static boolean[] releasedFlags;
    static int audioId;
    static boolean[] filled;
    static int menuColumns;
    static int[][] slotItems;
    static int menuCellW;
    static int menuCellH;
    static int menuPadX;
    static int menuPadY;
    static int[] levelSizes;
    static int[] coinRewards;
    static int completed;
    static int maxLives;
    static int menuTextX;
    static int menuTextY;
    static byte menuTone;
    static byte cheatMode;
    static int bonusAmount;
    public static final int[] bonusCost;
    public static final int[] baseCost;
    public static final int[] progressSteps;
    static int menuSoundIdx;
    static int menuSoundOff;
    static int[] activeTimers;
    static int menuSoundCount;
    static byte[] dataBuf;
    static int[] stopTimes;
    static int directionIdx;
    static int menuSoundPos;
    static int menuSoundLen;
    static int menuSoundDur;
    static boolean tipPending;
    static int menuSoundChan;
    static int menuSoundPrio;
    static int menuSoundGroup2;
    static boolean[] activeFlags;
    static int[] slotCounts;
    static int menuSoundYs;
    static boolean cpuPottedOwnBall;
    static boolean cheatUsed;
    static boolean cueHitEightBall;
    static int cueHitEightCount;
    static boolean cueBallLost;
    static boolean flashing;
    static boolean movementDone;
    static long lastMoveTime;
    static Image player1NameTag;
    static Image player2NameTag;
    static int loadingProgress;
    static String midletName;  // application name (MIDlet-Name, upper case) drawn as credits line 175 when that string is N
    static String appVersion;  // MIDlet-Version read at loading step 6, appended to string 176 on the credits screen
    static int creditsTop;  // credits screen: y of text box object 9
    static int creditsSpacing;  // credits screen: extra gap between lines, 3
    static int creditsWidth;  // credits screen: text width
    static int creditsHeight;  // credits screen: visible text height, whole lines
    static int creditsPage;  // credits screen: current page
    static int[] creditsPageStart = new int[100];  // credits screen: first string id of each page, [0]=175
    static int powerUpgrade;  // equipped shop item of category 2, index into GameConstants.speedTable
    static int activePopups;  // bit per achievement whose popup is showing (hasMessageBox/isPlayerReadyFlag tests it)
    static int[] notices = {-1};  // pending notice per slot, -1 = free (one slot)
    static int noticeIndex;  // slot of the pending notice
    static boolean altLayout;  // alternate layout of page 32 (forced false at loading step 21)
    static int[] activeLayout;  // layout in use, layoutA or layoutB (loading step 21)
    static int[] layoutA;  // standard layout (loading step 21)
    static int[] layoutB;  // alternate layout (loading step 21)
    static int layoutColumns;  // number of columns of layout 32 objects 19.. (loading step 21); the shop categories (GameFlow)
    static int messageCursor;  // set to -1 while in-match messages are pending (GameHelper.handleTimeout)
    static int popupLeftFrame;  // popup box left frame, 0
    static int popupRightFrame;  // popup box right frame, 2
    static int popupMidFrame;  // popup box middle frame, 1
    static boolean returnToPrevious;  // credits screen: on back return to the screen it came from (GameHelper.updateMenu)
    static boolean timedMode;  // with timerEnabled: human players' shot power is scaled by GameConstants.speedTable (GameHelper.getTimeLimit)
    static boolean timerEnabled;  // see timedMode (GameHelper.getTimeLimit)
    static int[] popupTimers = new int[5];  // frames left per achievement-popup slot, 0 = free (GameHelper.prevSpriteHue finds a free slot)
    static int achievementGroup;  // achievement list group shown (0)
    static int achievementTextBase;  // first description string id of the shown achievement group (GameFlow)
    static int achievements;  // bitmask of the 30 achievements earned (GameFlow)
    static int attempts;  // shots left in the current drill (drawn with string 682)
    static int backgroundScroll;  // career-hub background scroll (x<<8)
    static int blinkTimer;  // frame counter for the blinking more-pages arrow (GameFlow)
    static int purchasedDrill;  // drill slot bought with confirm mode 13 (GameFlow)
    static int creditsOffset;  // y offset of the next credits line (GameFlow)
    static int helpText;  // string id of the help page text (GameFlow)
    static int helpTitle;  // string id of the help page title (GameFlow)
    static int helpTopic;  // help topic chosen (menu key)
    static int heroIndex;  // cursor in the hero-select list (heroOrder)
    static int hubScroll;  // career-hub carousel position (x<<8)
    static int menuHoldTime;  // ms since the career-hub cursor last moved (GameFlow)
    static int menuTarget;  // career-hub carousel target x (GameFlow)
    static int menuVelocity;  // career-hub carousel speed (GameFlow)
    static int nextSide;  // side to play after a replay decision (GameFlow)
    static int ownedItems;  // bitmask of shop items bought (GameFlow)
    static int pageCount;  // page count of the paged text shown (GameFlow)
    static int playerSlot;  // player's slot in the tournament bracket (GameFlow)
    static int popupEdgeWidth;  // width of the banner popup's edge frame (GameFlow)
    static int popupHeight;  // height of the banner popup (GameFlow)
    static int popupLine1X;  // banner popup line 1 x (GameFlow)
    static int popupLine1Y;  // banner popup line 1 y (GameFlow)
    static int popupLine2X;  // banner popup line 2 x (GameFlow)
    static int popupLine2Y;  // banner popup line 2 y (GameFlow)
    static int popupMidCount;  // number of middle frames of the banner popup (GameFlow)
    static int popupMidWidth;  // width of the banner popup's middle frame (GameFlow)
    static int popupMode;  // banner popup lines (1 or 2)
    static int popupTextWidth;  // banner popup text width (GameFlow)
    static int popupWidth;  // banner popup width (GameFlow)
    static int popupX;  // banner popup x (GameFlow)
    static int popupY;  // banner popup y (GameFlow)
    static int prizeMoney;  // tournament prize money (GameFlow)
    static int replayState;  // replay menu (720) sub-state (GameFlow)
    static int revealCount;  // tournament bracket entries revealed (GameFlow)
    static int revealTimer;  // ms since the last bracket entry was revealed (GameFlow)
    static int roundsPlayed;  // tournament rounds played (GameFlow)
    static int selectedMode;  // rule-select key chosen (37-41)
    static int selectedUnit;  // ball selected in the match (-1 none)
    static int shopCategory;  // shop category shown (GameFlow)
    static int shopItem;  // shop item under the cursor (GameFlow)
    static int shopScroll;  // first shop row shown (GameFlow)
    static int heroStoryPage;  // page of the hero-unlocked story text (GameFlow)
    static int heroStoryPages;  // pages of the hero-unlocked story text (GameFlow)
    static int storyPage;  // story page shown (GameFlow)
    static int storyPages;  // story page count (GameFlow)
    static int timeUpgrade;  // equipped item of shop category 0 (time limit level)
    static int tossCall;  // coin-toss call (0/1)
    static int tossStart;  // frame the coin toss started (GameFlow)
    static int tossState;  // coin toss (710) sub-state (GameFlow)
    static int tournamentRound;  // tournament round (-1 not started)
    static int tournamentStart;  // first bracket round of the tournament (GameFlow)
    static int unlockedHero;  // hero unlocked by the last career win (GameFlow)
    static int bestRecord;  // settings record 2 bytes 36-39, saved/loaded with the settings
    static byte[] cachedFrames;  // cached frame data dropped by GameLoop.clearCache
    static boolean backgroundReady;  // in-match scrolled background drawn (GameFlow)
    static int cachedId;  // id of the cached image, 0 = none (GameLoop.clearCache)
    static Image cachedImage;  // cached image dropped by GameLoop.clearCache
    static boolean bracketPaused;  // back to the bracket without playing the round (GameFlow)
    static boolean challengeFailed;  // challenge given up (GameFlow)
    static boolean confirmDefaultNo;  // confirm dialog starts on No (GameFlow)
    static int completedTutorials;  // bit per completed challenge step (career record 3; GameLoop.handleTutorialKeys)
    static int credits;  // career credits (career record 3), 0 after reset
    static boolean cueRepositioned;  // CPU already moved the cue ball once this turn (GameLoop.updateAi)
    static int demoFrame;  // index of the current point of the drill demo path (GameHelper.getPathPoint offset)
    static int demoTimer;  // ms left before the next drill-demo step (GameLoop.updateDemoShot/updateDemoRotation)
    static int displayedMoney;  // money value shown by the counter (set to money on career reset)
    static int levelLock;  // 0 = drill result may be recorded (GameLoop.handleLevelKeys)
    static int losses;  // career losses (career record 3)
    static boolean premiumEnabled;  // locked stages/drills can be bought (GameFlow)
    static int playTime;  // career play time (career record 3)
    static int[] progress = new int[1];  // achievement percentage per group, [0] (GameFlow.updateAchievementPercent; GameLoop.unlockAchievement)
    static boolean resumePending;  // the stored dialog returns to the match (GameFlow)
    static boolean shooting;  // demo shot in progress; cleared when the demo shoots (GameLoop.updateDemoShot)
    static boolean returnToHelp;  // rule select opened from help, back goes there (GameFlow)
    static boolean scrollBackground;  // in-match background scrolls (GameFlow)
    static int shotsPotted;  // career: balls potted (career record 3)
    static int shotsTaken;  // career: shots taken (career record 3)
    static boolean showAimLine;  // draw the aim line (challenge step < 1)
    static boolean showAfterLoad;  // after-match loader goes to the unlock screen (GameFlow)
    static boolean showGhostBall;  // draw the ghost ball (challenge step < 2)
    static boolean textFinished;  // the tutorial text box was read to the end (GameLoop.updateTutorialText)
    static boolean showField;  // balls drawn (GameFlow)
    static boolean textVisible;  // the tutorial text box (layout object 68) is shown (GameHelper.hasDialog)
    static boolean tutorialRunning;  // a challenge run is in progress (GameLoop.startTutorial)
    static int unlockedAchievements;  // bit per unlocked achievement 0..29 (settings record 2)
    static boolean vibrationOn;  // vibration setting (settings record 2 byte 0; GameLoop.vibrate)
    static boolean showLockInfo;  // stage-select lock info shown (GameFlow)
    static boolean showNumbers;  // ball numbers drawn (GameFlow)
    static boolean showWeather;  // overlay animation drawn (GameFlow)
    static boolean submitted;  // score submitted (GameFlow)
    static byte[] popupLine1;  // banner popup line 1 (GameFlow)
    static byte[] popupLine2;  // banner popup line 2 (GameFlow)
    static byte[] equipped;  // equipped shop item per category (GameFlow)
    static Sprite paletteSprite;  // palette source sprite while loading match sprites (GameFlow)
    static int[] aim;  // aim direction vector (14-bit)
    static int[] achievementIds;  // string ids of the achievement list rows (GameFlow)
    static int[] creditsPageShift;  // credits per-page y shift (GameFlow)
    static int[] iconSize;  // shop icon size (w,h)
    static Object rankTable;  // ranking data freed with the match (GameFlow)
    static int stateChanged;  // set to 1 when a scene or state is entered (GameHelper.startScene; enterState's stateFrame), nobody reads it
    static final int[] coinFaces;  // coin-toss face animations (GameFlow.handleCoinToss)
    static final int[] replayIds;  // replay-menu (720) list ids when no replay is pending (GameFlow)
    static final int[] resumeIds;  // replay-menu (720) list ids while a replay/resume question is pending (GameFlow)
    static final int[] specialDrills;  // drills whose demonstration is a jump shot (GameFlow drawGameplay sets the shot type 2)
    static final int[] trainingPrices;  // drill prices, [0] rows 0-5, [1] rows 6-7 (GameFlow drawDrillMenu)
    static final int[][] drillData;  // per drill data, [3] = attempts allowed (GameFlow drawGameplay)
    static boolean soundQueued;  // music stopped by GameLoop.queueSound on pause, to be restarted by playQueuedSound (painting is its paint guard)
    static boolean allowBankShots;  // CPU search may plan cushion (bank) shots (GameLoop.updateAi/runTurnSteps)

    static void setObjectField4(int objectIndex, int value) {
		if (tileMap[objectIndex][0] == 0) {
			tileMap[objectIndex][4] = (short) value;
			tileMap[objectIndex][5] = -1;
		}
	}
    static void setCellField4(int layer, int objectIndex, int value) {
		if (layer == -1) {
			if (tileMap[objectIndex][0] == 0) {
				tileMap[objectIndex][4] = (short) value;
				tileMap[objectIndex][5] = -1;
			}
		} else if (tileLayers[layer][objectIndex][0] == 0) {
			tileLayers[layer][objectIndex][4] = (short) value;
			tileLayers[layer][objectIndex][5] = -1;
		}
	}
    static void setObjectField5(int objectIndex, int value) {
		setFieldValue(-1, objectIndex, value);
	}
    private static void setFieldValue(int layer, int index, int value) {
		if (layer == -1) {
			if (tileMap[index][0] == 0) {
				if ((tileMap[index][5] & 0x200) != 0) {
					tileMap[index][5] = (short) value;
					tileMap[index][5] |= 0x200;
				} else if ((tileMap[index][5] & 0x400) != 0) {
					tileMap[index][5] = (short) value;
					tileMap[index][5] |= 0x400;
				} else {
					tileMap[index][5] = (short) value;
				}
			}
		} else if (tileLayers[layer][index][0] == 0) {
			if ((tileLayers[layer][index][5] & 0x200) != 0) {
				tileLayers[layer][index][5] = (short) value;
				tileLayers[layer][index][5] |= 0x200;
			} else if ((tileLayers[layer][index][5] & 0x400) != 0) {
				tileLayers[layer][index][5] = (short) value;
				tileLayers[layer][index][5] |= 0x400;
			} else {
				tileLayers[layer][index][5] = (short) value;
			}
		}
	}
    private static void setObjectField89(int objectIndex, int value) {
		if (tileMap[objectIndex][0] == 1) {
			tileMap[objectIndex][9] = (short) value;
		} else if (tileMap[objectIndex][0] == 0) {
			tileMap[objectIndex][8] = (short) value;
		}
	}
    static void setField3(int layer, int index, int value) {
		if (layer == -1) {
			if (tileMap[index][0] == 0) {
				tileMap[index][3] = (short) value;
			}
		} else if (tileLayers[layer][index][0] == 0) {
			tileLayers[layer][index][3] = (short) value;
		}
	}
    static void setObjectField2(int objectIndex, short value) {
		tileMap[objectIndex][2] = value;
	}
    static int getField3(int layer, int index) {
		if (layer == -1) {
			return tileMap[index][3];
		}
		return tileLayers[layer][index][3];
	}
    static int getField4(int layer, int index) {
		if (layer == -1) {
			return tileMap[index][4];
		}
		return tileLayers[layer][index][4];
	}
    static void drawBytes(int index, byte[] data, int flag) {
		drawObjectSimple(index, data, data.length, -1, 0, 0, -1, flag);
	}
    static void drawBytesDefault(int index, byte[] data) {
		drawBytesFull(index, data, data.length, -1, 0, 0, -1);
	}
    static void drawCell(int index, int x, int y) {
		drawBytesFull(index, null, 0, x, 0, 0, y);
	}
    private static void drawBytesWith(int index, byte[] data, int flag) {
		drawBytesFull(index, data, data.length, -1, 0, 0, flag);
	}
    static void drawBytesAt(int index, byte[] data, int x, int y) {
		drawBytesFull(index, data, x, -1, 0, 0, y);
	}
    static void drawBytesFull(int index, byte[] data, int x, int y, int w,
			int h, int flag) {
		drawObjectSimple(index, data, x, y, w, h, flag, 0);
	}
    static int layoutObjectText(int index, byte[] data, int flag) {
		short w = tileMap[index][7];
		short h = tileMap[index][3];
		short extra = tileMap[index][4];
		cachedLevel = -1;
		return GameHelper.layoutText(actors, null, data, 0, data.length, w,
				h, extra);
	}
    static int layoutObject(int index, int x, int y) {
		short w = tileMap[index][7];
		short h = tileMap[index][3];
		short extra = tileMap[index][4];
		cachedLevel = -1;
		return layoutLines(actors, null, x, w, h, extra);
	}
    static boolean drawObjectSimple(int index, byte[] data, int x, int y,
			int w, int h, int mode, int flag) {
		return drawObjectAt(index, -1, data, x, y, w, h, mode, flag);
	}
    static boolean drawObjectAt(int index, int layer, byte[] data, int x,
			int y, int w, int h, int mode, int flag) {
		return drawObjectFull(index, data, x, y, w, h, mode, flag, -1);
	}
    static boolean drawObjectFull(int index, byte[] data, int x, int y, int w,
			int h, int mode, int flag, int extra) {
		int left = GameHelper.getSpriteX(index) + w + 0;
		int top = GameHelper.getSpriteY(index) + h + 0;
		int frame = (mode == -1 ? (int) tileMap[index][9] : mode);
		short bw = tileMap[index][3];
		short bh = tileMap[index][4];
		int blend = tileMap[index][6];

		if (extra != -1) {
			blend = extra;
		}

		short bflag = tileMap[index][5];
		int clipX = bufGraphics2.getClipX();
		int clipY = bufGraphics2.getClipY();
		int clipRight = clipX + bufGraphics2.getClipWidth();
		int clipBottom = clipY + bufGraphics2.getClipHeight();
		int left2 = left;
		int top2 = top;
		int right = left2 + bw;
		int bottom = top2 + bh;

		if (left2 <= clipRight && right >= clipX && top2 <= clipBottom
				&& bottom >= clipY) {
			int drawLeft = left2 > clipX ? left2 : clipX;
			int drawTop = top2 > clipY ? top2 : clipY;
			int drawRight = right < clipRight ? right : clipRight;
			int drawBottom = bottom < clipBottom ? bottom : clipBottom;
			Sprite.setClip(bufGraphics2, drawLeft, drawTop - 2, drawRight
					- drawLeft, drawBottom - (drawTop - 2));
			boolean drawn;

			if (data != null) {
				drawn = GameHelper.drawSprite(0, frame, data, x, left, top,
						bw, bh, flag, blend, bflag);
			} else {
				drawn = drawLayoutSprite(0, frame, y, left, top, bw, bh, flag,
						blend, bflag);
			}

			Sprite.setClip(bufGraphics2, clipX, clipY, clipRight - clipX,
					clipBottom - clipY);
			actors[0].setPalette(scrollY);
			return drawn;
		}

		return false;
	}
    static void renderObject(int index, int x, int y, boolean enabled) {
		renderObjectFull(index, x, y, enabled, null);
	}
    private static void renderObjectFull(int index, int x, int y,
			boolean enabled, Graphics target) {
		int mode;

		if ((mode = tileMap[index][7] != 0 ? 1 : 0) != 0 && enabled
				|| mode == 0 && !enabled || target != null) {
			Graphics drawTarget = target != null ? target : (mode != 0 ? graphics
					: bufGraphics2);
			short[] cell;
			short id = (cell = tileMap[index])[3];
			short frameSel = cell[8];
			int frameNo = cell[4];
			short seq = cell[5];
			int px = GameHelper.getSpriteX(index) + x + 0;
			int py = GameHelper.getSpriteY(index) + y + 0;
			sprites[id].setPalette(frameSel);

			if (seq < 0 && frameNo >= 0) {
				if (sprites[id].frameData != null) {
					sprites[id].drawFrame(drawTarget, frameNo, px, py, 0);
					return;
				}
			} else {
				if (frameNo < 0) {
					frameNo = 0;
				}

				if ((seq & 0x400) != 0) {
					// Play once; the last frame is not drawn
					int anim = seq & ~0x400;
					int length = sprites[id].getSequenceLength(anim);

					if (frameNo >= length - 1) {
						return;
					}

					sprites[id].drawSequence(drawTarget, anim, frameNo, px, py, 0);

					frameNo++;
					cell[4] = (short) (frameNo % length);
				} else if ((seq & 0x200) != 0) {
					// Play once and hold the last frame
					int anim = seq & ~0x200;
					int length = sprites[id].getSequenceLength(anim);
					sprites[id].drawSequence(drawTarget, anim, frameNo, px, py, 0);

					if (frameNo >= length - 1) {
						return;
					}

					frameNo++;
					cell[4] = (short) (frameNo % length);
				} else {
					int length = sprites[id].getSequenceLength(seq);
					sprites[id].drawSequence(drawTarget, seq, frameNo, px, py, 0);
					cell[4] = (short) ((frameNo + 1) % length);
				}
			}
		}
	}
    static boolean drawLayoutSprite(int index, int layer, int x, int y, int w,
			int h, int mode, int flag, int blend, int bflag) {
		// Anchor from horizontal (blend) and vertical (bflag) alignment
		int mask = 0;

		if (blend == 0) {
			mask = 4;
		} else if (blend == 1) {
			mask = 1;
		} else if (blend == 2) {
			mask = 8;
		}

		if (bflag == 0) {
			mask |= 0x10;
		} else if (bflag == 1) {
			mask |= 2;
		} else if (bflag == 2) {
			mask |= 0x20;
		}

		if (layer >= 0) {
			actors[index].setPalette(layer);
		}

		return GameHelper.drawObject(bufGraphics2, actors, null, x, index, y,
				w, h, mode, flag, mask);
	}
    static void drawFlashFrame(int index, int x, int y) {
		if (lastTick % 1000L > 500L) {
			byte[] data = GameHelper.getStringBytes(index);
			drawStyledText(bufGraphics2, actors, 0, null, data, 0, data.length,
					x, y, panelWidth, 22, 0, 3);
		}
	}
    static void drawPairFrames(int first, int second, int flag) {
		byte[] firstData = null;
		byte[] secondData = null;

		if (first >= 0) {
			firstData = GameHelper.getStringBytes(first);
		}

		if (second >= 0) {
			secondData = GameHelper.getStringBytes(second);
		}

		int savedLastIndex = actors[0].palette;
		actors[0].setPalette(0);

		if (firstData != null) {
			drawTextBlock(bufGraphics2, actors, null, firstData, 0,
					firstData.length, 0, panelWidth - 1, flag, 8);
		}

		if (secondData != null) {
			drawTextBlock(bufGraphics2, actors, null, secondData, 0,
					secondData.length, 0, 1, flag, 4);
		}

		actors[0].setPalette(savedLastIndex);
	}
    static void setSlotValue(int[] list, int key, int value) {
		if (list == null) {
			list = levelData;
		}

		for (int slot = 0; slot < list.length; slot++) {
			if (list[slot] == key) {
				buffer[slot] = value;
				break;
			}
		}

		GameHelper.countFlagged(list);
	}
    static void setSlotValues(int[] list, int key, int value) {
		setMenuData(list, key, value, true);
	}
    private static void setMenuData(int[] data, int mode, int count,
			boolean refresh) {
		levelData = data;
		delay = 0;
		comboCount = 0;
		cameraMode = mode;
		countdown = count;

		if (refresh) {
			GameHelper.resetClearFlags();
		}
	}
    static int pollInput() {
		if ((bonusCount & 81952) != 0) {
			if ((buffer[delay] & 1) == 0 && (buffer[delay] & 4) == 0) {
				if (currentScreen != 260) {
					firstRun = true;

					if ((currentScreen != 60 || scrollX != 5 || levelData[delay] != 15)
							&& currentScreen != 71) {
						playTrackAsync(5);
					}

					return levelData[delay];
				}
			}
		}
		else if ((bonusCount & 32768) != 0) {
			firstRun = true;
			return -1;
		} else if ((bonusCount & 1028) != 0 && currentScreen != 710
				|| (bonusCount & 4112) != 0 && currentScreen == 710) {
			firstRun = true;
			delay--;
			int stepped = 0;

			while (stepped == 0) {
				stepped = 1;

				if (delay < 0) {
					delay = levelData.length - 1;
				}

				if ((buffer[delay] & 1) != 0) {
					stepped = 0;
					delay--;
				}
			}

			GameHelper.adjustScroll();
		} else if ((bonusCount & 2304) != 0 && currentScreen != 710
				|| (bonusCount & 8256) != 0 && currentScreen == 710) {
			firstRun = true;
			delay++;
			int stepped = 0;

			while (stepped == 0) {
				stepped = 1;

				if (delay >= levelData.length) {
					delay = 0;
				}

				if ((buffer[delay] & 1) != 0) {
					stepped = 0;
					delay++;
				}
			}

			GameHelper.adjustScroll();
		}

		if (currentScreen == 50 && lastFrameTime % 1000L > 500L) {
			if (loadState[0] == 0 && Screen.isAvailable()) {
				firstRun = true;
			}
		}

		return 0;
	}
    static void drawSceneFrame(int index) {
		drawSceneWith(index, false);
	}
    private static void drawSceneWith(int index, boolean clear) {
		int savedLevel = levelIndex;

		if (hitCount >= 0) {
			setCurrentLevel(hitCount);
		}

		if (clear) {
			bufGraphics2.setColor(0xffffff);

			for (int x = 0; x < panelWidth; x += 2) {
				Sprite.drawLine(bufGraphics2, x, 0, x, screenH);
			}
		}

		reloadObjects();

		GameHelper.scrollTo(7, index);

		if (hitCount >= 0) {
			setCurrentLevel(savedLevel);
		}
	}
    static void runSceneStep() {
		if (eventType == 0) {
			stage = 0;
			stageLimit = 30;
			frameNo++;
			resetRound();
			eventType = 10;
		}

		switch (stage) {
			case 0:
				stopTrack();
				break;

			case 1:
				if (lastStepId != 25) {
					GameFlow.releaseResources();
				}

				stopTrack();
				collectGarbage();

				break;

			case 2:

				if (inBuffer == null && pendingBytes == null) {
					GameLoop.loadText(currentBank);
				}

				break;

			case 3:

				if (lastStepId == 30) {
					GameLoop.initStorage();
					GameLoop.loadSettings();
					GameLoop.loadCareer();
				}

				Screen.setViewport(GloftMPL3.instance, GloftMPL3.display, 128,
						160);

				loadState = GameHelper.loadResourceByKey(4);

				break;

			case 4:

				if (lastStepId != 25) {
					GameHelper.loadResourceFile("/menu");
					int slot = 0;
				}

				break;

			case 5:

				if (lastStepId != 25) {
					int slot = 0;
				}

				break;

			case 6:

				if (lastStepId != 25) {
					for (int index = 4; index < 6; index++) {
						if (index != 1 && index != 2 && index != 3
								&& index != 7 && index != 0) {
							sprites[index] = new Sprite();

							Sprite lf;

							(lf = sprites[index]).load(statusData,
									GameHelper.getPageStart(index));

							for (int frame = 0; frame < lf.paletteCount; frame++) {
								lf.prepareFrame(frame, 0, -1, -1);
							}

							lf.finishLoading();
						}
					}

				}

				break;

			case 7:

				if (lastStepId != 25) {
					for (int index = 6; index < 8; index++) {
						if (index != 7) {
							sprites[6] = new Sprite();

							Sprite lf;

							(lf = sprites[6]).load(statusData,
									GameHelper.getPageStart(6));
						}
					}

				}

				break;

			case 8:

				if (lastStepId != 25) {
					for (int index = 8; index < 10; index++) {
						sprites[index] = new Sprite();

						Sprite lf;

						(lf = sprites[index]).load(statusData,
								GameHelper.getPageStart(index));

						if (index != 9) {
							for (int frame = 0; frame < lf.paletteCount; frame++) {
								lf.prepareFrame(frame, 0, -1, -1);
							}

							lf.finishLoading();
						}
					}

				}

				break;

			case 9:

				if (lastStepId != 25) {
					for (int index = 10; index < 13; index++) {
						sprites[index] = new Sprite();

						Sprite lf;

						(lf = sprites[index]).load(statusData,
								GameHelper.getPageStart(index));
					}

				}

				collectGarbage();

				break;

			case 10:
				GameHelper.loadResourceFile("/chr3");

				for (int index = 21; index < 23; index++) {
					sprites[index] = new Sprite();

					Sprite lf;

					(lf = sprites[index]).load(statusData,
							GameHelper.getPageStart(index - 21));
				}

				break;

			case 11:
				for (int index = 23; index < 25; index++) {
					if (index != 23) {
						sprites[24] = new Sprite();

						Sprite lf;

						(lf = sprites[24]).load(statusData,
								GameHelper.getPageStart(3));
					}
				}

				collectGarbage();

				break;

			case 12:
				GameHelper.loadResourceFile("/chr2");

				for (int index = 17; index < 19; index++) {
					sprites[index] = new Sprite();

					Sprite lf;

					(lf = sprites[index]).load(statusData,
							GameHelper.getPageStart(index - 17));
				}

				break;

			case 13:
				for (int index = 19; index < 21; index++) {
					sprites[index] = new Sprite();

					Sprite lf;

					(lf = sprites[index]).load(statusData,
							GameHelper.getPageStart(index - 17));
				}

				collectGarbage();

				break;

			case 14:
				GameHelper.loadResourceFile("/chr1");

				for (int index = 13; index < 15; index++) {
					sprites[index] = new Sprite();

					Sprite lf;

					(lf = sprites[index]).load(statusData,
							GameHelper.getPageStart(index - 13));
				}

				break;

			case 15:
				for (int index = 15; index < 17; index++) {
					sprites[index] = new Sprite();

					Sprite lf;

					(lf = sprites[index]).load(statusData,
							GameHelper.getPageStart(index - 13));
				}

				collectGarbage();

				break;

			case 28:
				if (lastStepId != 25) {
					GameHelper.loadResourceFile("/menu_2");
					sprites[0] = new Sprite();

					Sprite lf;

					(lf = sprites[0]).load(statusData,
							GameHelper.getPageStart(0));
					collectGarbage();
				}

				break;

			case 29:

				running = false;
				aiLevel = -1;
				break;

			default:
				break;
		}

		stage++;

		if (stage >= stageLimit) {
			firstRun = true;

			if (lastState >= 0) {
				if (lastState == 50 && allowHighTracks) {
					playTrackAsync(9);
				}

				GameHelper.startScene(lastState);

				lastState = -1;

				return;
			}

			if (allowHighTracks && lastStepId != 40) {
				audioDisabled = false;
				playTrackAsync(9);
			}

			if (introDone) {
				if (newHighScore) {
					GameHelper.startScene(130);
					newHighScore = false;
					return;
				}

				GameHelper.startScene(50);
				return;
			}

			GameHelper.startScene(40);
		}
	}
    private static void runMenuStep() {
		if (eventType == 0) {
			difficulty = 3;
			setCurrentLevel(difficulty);
			GameHelper.applyPalette();
			setSlotValues(assignUnitSpritesVariant, 1, 4);

			if (!Screen.isAvailable()) {
				GameHelper.setWindowFromList(7, 1);
				GameHelper.setWindowFromList(8, 1);
			} else {
				GameHelper.setWindowFromList(7, 8);
			}

			if (!Screen.isEnabled()) {
				GameHelper.setWindowFromList(8, 1);
			} else {
				GameHelper.setWindowFromList(8, 8);
			}

			runObjects(true);
			paletteIndex = 0;
			itemChanged = false;

			eventType = 10;
			firstRun = true;
		}

		int choice = pollInput();

		for (int slot = 0; slot < 4; slot++) {
			setCellField4(difficulty, 11 + slot, 10);
		}

		int hidden = 0;

		for (int index = comboCount; index <= delay; index++) {
			if ((buffer[index] & 1) != 0) {
				hidden++;
			}
		}

		setCellField4(difficulty, 11 + (delay - hidden - comboCount), 9);

		switch (choice) {
		case 7:
			loadAssets();
			return;

		case 8:
			GameLoop.queueSound();
			stopTrack();
			Screen.open();
			Screen.setPage(0);
			Screen.paint(bufGraphics2);
			return;

		case 27:
			aiLevel = 0;
			GameHelper.startScene(80);
			return;

		case 28:
			GameHelper.startScene(autoFire ? 114 : 150);
			return;

		case 29:
			aiLevel = 1;
			GameHelper.startScene(80);
			return;

		case 30:
			GameHelper.startScene(70);
			return;

		case 31:
			GameHelper.startScene(120);
			return;

		case 33:
			startBattle(33, 0, currentScreen, 0, difficulty, 16);
			break;

		default:
			break;
		}

	}
    static boolean canContinue() {
		if (inMenu && !skipAllowed && menuSoundDur == 0 && tipPending
				&& !autoFire && menuTextX <= 0) {
			return false;
		}

		return true;
	}
    private static void runMusicMenu() {
		if (eventType == 0) {
			setCurrentLevel(7);
			resetObjects(!isLoading);
			GameHelper.resetClearFlags();
			setSlotValues(collectCandidates, 1, 4);

			GameHelper.setWindowFromList(692, 2 | (allowLowTracks ? 42 : 43) << 16);

			GameHelper.setWindowFromList(693, 2 | (allowHighTracks ? 42 : 43) << 16);

			eventType = 10;
		}

		int choice;

		if ((choice = pollInput()) == 692) {

			if (allowLowTracks) {
				allowLowTracks = false;
			} else {
				stopTrack();
				allowLowTracks = true;
				audioReady = true;
				playTrackAsync(5);
			}

			GameHelper.setWindowFromList(692, 2 | (allowLowTracks ? 42 : 43) << 16);

			return;
		}

		if (choice == 693) {

			if (allowHighTracks) {
				allowHighTracks = false;
				stopTrack();
			} else {
				allowHighTracks = true;
				audioReady = true;

				if (isLoading) {
					playTrackAsync(15);
				} else {
					playTrackAsync(9);
				}
			}

			GameHelper.setWindowFromList(693, 2 | (allowHighTracks ? 42 : 43) << 16);

			return;
		}

		if (choice < 0) {
			if (isLoading) {
				shakeTimer++;
			}

			GameHelper.startScene(70);
		}

	}
    private static void openOptions() {
		GameLoop.drawBackground();

		drawSceneFrame(691);

		reloadObjects();
		GameHelper.drawList();
		GameHelper.setWindow(11, 12);
	}
    static void startBattle(int x, int y, int action, int mode, int extra,
			int index) {
		checkForLoneTarget = x;
		cameraX = y;
		cameraY = action;
		scrollX = mode;

		if (difficulty3 == 1) {
			enterState(60, true, false);
		} else {
			GameHelper.startScene(60);
		}

		GameFlow.handleCounterScreen();

		if (index >= 0) {
			GameHelper.selectIndex(index);
		}
	}
    static int nextValidSlot(int current) {
		int next = current;

		if ((!claimed[next] || next == current) && ++next >= 10) {
			next = 0;
		}

		return next;
	}
    static int prevValidSlot(int current) {
		int prev = current;

		if ((!claimed[prev] || prev == current) && --prev < 0) {
			prev = 9;
		}

		return prev;
	}
    static int randomSlot(int exclude) {
		int roll;
		int pick;

		if ((roll = MathUtil.random(0, 10)) % 2 == 0) {
			pick = nextValidSlot(roll);

			if (exclude != -1) {
				while (pick == exclude) {
					pick = nextValidSlot(pick);
				}
			}
		} else {
			pick = prevValidSlot(roll);

			if (exclude != -1) {
				while (pick == exclude) {
					pick = prevValidSlot(pick);
				}
			}
		}

		return pick;
	}
    static void renderMatching(int x, int y, int z, boolean enabled,
			Graphics target) {
		for (int index = 0; index < tileMap.length; index++) {
			short[] cell;

			if ((cell = tileMap[index])[0] == 0 && cell[6] != 0
					&& tileMap[index][7] == (enabled ? 1 : 0)) {
				short id = cell[3];
				short seqA = cell[5];
				short seqB = cell[4];
				short baseX = cell[1];
				short frameA = (seqB < 0 ? 0 : seqB);

				if (seqA < 0) {
					sprites[id].measureFrame(Sprite.bounds, frameA, 0, 0, 0, 0,
							0);
				} else {
					sprites[id].measureFrameAt(Sprite.bounds, seqA, frameA, 0,
							0, 0, 0, 0);
				}

				int left;
				int right;

				if (Sprite.bounds[0] < Sprite.bounds[2]) {
					left = baseX + Sprite.bounds[0];
					right = baseX + Sprite.bounds[2];
				} else {
					left = baseX + Sprite.bounds[2];
					right = baseX + Sprite.bounds[0];
				}

				if (left < z && right >= y || left < y && right > z) {
					renderObjectFull(index, -x, 0, enabled, target);
				}

				sprites[id].animIndex = 0;
			}
		}
	}
    static void setCurrentLevel(int n) {
		levelIndex = n;
		tileMap = tileLayers[n];
	}
    static void setLayoutVisible(int layer, int objectIndex, boolean visible) {
		tileLayers[layer][objectIndex][6] = (short) (visible ? 1 : 0);
	}
    static void setItemY(int layer, int objectIndex, short y) {
		tileLayers[layer][objectIndex][2] = y;
	}
    static void appendBytes(short[][] objects) {
		for (int index = 0; index < objects.length; index++) {
			if (objects[index][0] == 0 && objects[index][5] >= 0) {
				objects[index][4] = 0;
			}
		}
	}
    static void focusCamera(int x, int y, boolean enabled) {
		for (int index = 0; index < tileMap.length; index++) {
			if (tileMap[index][0] == 0 && tileMap[index][6] != 0) {
				renderObject(index, x, y, enabled);
			}
		}
	}
    static void runObjects(boolean enabled) {
		focusCamera(0, 0, enabled);
	}
    static void reloadObjects() {
		runObjects(false);
	}
    static void resetObjects(boolean clear) {
		if (clear) {
			GameFlow.drawSplash();
			runObjects(true);
		}
	}
    static void loadAssets() {
		stopTrack();
		GameHelper.startScene(1000);
	}

    static void countMarked()
    {
        for(int j = 0; j < 4; j++)
            setObjectField4(5 + j, 10);

        int k = 0;
        for(int l = comboCount; l <= delay; l++)
            if((buffer[l] & 1) != 0)
                k++;

        setObjectField4(5 + (delay - k - comboCount), 9);
    }
    private static void advanceStep()
    {
        if(eventType == 0)
        {
            setCurrentLevel(16);
            eventType = 10;

            tileMap[14][3] = (short)(13 + handValues[0]);
            tileMap[15][3] = (short)(13 + (aiLevel == 3 ? GameHelper.getByteAt(handValues[1]) : handValues[1]));
            isLarge = true;
            return;
        }
        if(eventType == 30 && (bonusCount & 0x4020) != 0)
        {
            playTrackAsync(5);
            isLarge = true;
            if((flagBits & 0x20) != 0)
            {
                GameFlow.applyResultChoice();
                return;
            } else
            {
                switchState(580);
                return;
            }
        } else
        {
            return;
        }
    }
    static void layoutHud()
    {
        setCurrentLevel(16);
        reloadObjects();

        GameHelper.scrollTo(7, 443);
        GameHelper.scrollTo(8, 349 + handValues[0]);
        GameLoop.setTextParam(0, padState[0]);
        GameHelper.scrollTo(10, 441);
        GameLoop.setTextParam(0, paletteB[0]);
        GameHelper.scrollTo(12, 442);
        GameHelper.scrollTo(9, 349 + (aiLevel == 3 ? GameHelper.getByteAt(handValues[1]) : handValues[1]));
        GameLoop.setTextParam(0, padState[1]);
        GameHelper.scrollTo(11, 441);
        GameLoop.setTextParam(0, paletteB[1]);
        GameHelper.scrollTo(13, 442);

        drawFlashFrame(26, 0, 120);
    }
    static void markSlotFilled()
    {
        filled[waveIndex * 3 + lastKeyPressed] = true;
        GameLoop.saveSettings();
    }
    public static void advanceRound()
    {
        if(menuTextX == 20)
            return;
        for(int i = menuTextX; i < 20; i++)
        {
            if(maxLives < progressSteps[i])
                break;
            menuTextX++;
        }

    }
    private static void applyScoring()
    {
        confirmPending = aiLevel == 3;
        layerOffsetX = counts[0] * 50;
        layerOffsetY = counts[1] * 100;
        scoreBase3 = counts[3] * 100;
        scoreBase4 = counts[4] * 200;
        doorState = counts[2] * 100;
        pendingResult = difficulty2 == 0 ? baseCost[waveIndex] : 0;
        keyCount = layerOffsetX + layerOffsetY + scoreBase3 + scoreBase4 + doorState + pendingResult;
        // percentage multiplier, raised by the bonus of the selected item
        int i = 100 + (menuSoundIdx <= 0 ? 0 : layerData[1][menuSoundIdx - 1][3]);
        scaled0 = (counts[0] * 10 * i) / 100;
        scaled1 = (counts[1] * 20 * i) / 100;
        dialogState = (counts[2] * 50 * i) / 100;
        dialogLines = (counts[3] * 50 * i) / 100;
        choiceIndex = (counts[4] * 50 * i) / 100;
        choiceCount = ((difficulty2 == 0 ? bonusCost[waveIndex] : 0) * i) / 100;
        totalScaled = scaled0 + scaled1 + dialogState + dialogLines + choiceIndex + choiceCount;
        if(confirmPending && completed >= coinRewards[bonusLevel - 1])
            penalty = difficulty2 == 0 ? bonusAmount : -bonusAmount;
        else
            penalty = 0;
        layerCount = completed;
        completed += keyCount + penalty;
        maxLives += totalScaled;
        advanceRound();
        GameLoop.saveCareer();
        if(aiLevel == 3 && difficulty2 == 0)
            markSlotFilled();
        if(aiLevel == 3 && difficulty2 == 0)
        {
            int i1 = 0;
            for(int k = 0; k < 3; k++)
                if(filled[waveIndex * 3 + k])
                    i1++;

            if(i1 == 2)
            {
                int j = handValues[1] + 1;
                claimed[GameHelper.getByteAt(handValues[1])] = true;
                GameLoop.saveCareer();
                if(j < 8 && !releasedFlags[j])
                {
                    releasedFlags[GameHelper.countPressedKeys() - 1] = true;
                    GameLoop.saveSettings();
                } else
                if(j == 8 && !releasedFlags[j] && !finalLocked)
                {
                    releasedFlags[j] = true;
                    GameLoop.saveSettings();
                }
            }
        }
        bossActive = true;
        lastScore = 0;
    }
    static void pushState(int i, int j, int k, int l, boolean flag)
    {
        GameLoop.beginLoading();
        resumePending = false;
        prevStage = currentScreen;
        prevStep = eventType;
        prevBoard = tileMap;
        gameVariant = aiLevel;
        prevRound = gameMode;
        menuCursor = i;
        menuScroll = j;
        menuTimer = k;
        menuState = l;
        if(flag)
            GameFlow.pushScreen(380);
        else
            switchState(380);
        shakeTimer++;
    }
    static void switchState(int i)
    {
        enterState(i, true, true);
    }
    static void enterState(int i, boolean flag, boolean flag1)
    {
        GameHelper.resetInputState();
        if(flag1)
        {
            eventType = 20;
            update();
        }
        difficulty3 = 1;
        lastStepId = currentScreen;
        currentScreen = i;
        lastStamp = lastTick;
        GameHelper.resetInputState();
        if(flag)
        {
            eventType = 0;
            update();
        }
        eventType = 30;
        GameHelper.resetInputState();
        stateChanged = 1;
    }
    static void popState(boolean flag, boolean flag1)
    {
        if(levelYs <= 0)
        {
            return;
        } else
        {
            levelYs--;
            enterState(enemyCounts[levelYs], flag, flag1);
            return;
        }
    }

    private static void update() {
        if (currentScreen == 560 && eventType == 30
                && movementDone
                && lastTick - lastMoveTime < 1640L) {
            GameHelper.handleTimeout();
            return;
        }
        if (eventType == 30)
            GameFlow.updateCamera();
        if (eventType == 30 && currentScreen != 380
                && GameHelper.handleTimeout()) {

            if (aiLevel == 4 && activeSlot == 0)
                audioReady2 = false;
            return;
        }
        switch (currentScreen) {
            case 60:
                GameFlow.handleCounterScreen();
                break;
            case 70:
                GameFlow.handleDialogChoice();
                break;
            case 120:
                GameFlow.handleExtrasMenu();
                break;
            case 130:
                GameFlow.handleChallengeMenu();
                break;
            case 240:
                GameFlow.handleHelpScreen();
                break;
            case 280:
                GameFlow.handleResults();
                break;
            case 300:
                GameFlow.handlePauseMenu();
                break;
            case 310:
                GameFlow.handleCheatMenu();
                break;
            case 320:
                GameFlow.handleGameOver();
                break;
            case 350:
                GameFlow.handleHeroUnlocked();
                break;
            case 380:
                GameFlow.handleNotice();
                break;
            case 400:
                GameFlow.handleMatchEnd();
                break;
            case 500:
                if (eventType == 0) {
                    levelYs = 0;
                    bonusAmount = 0;
                    bonusLives = 0;
                    failCount = 0;
                    keySoftLeft = false;
                    gameOver = false;
                    levelBossAlive = false;

                    resetLevelState();
                    startGame(true);
                    keyStartHeld = false;
                    activeSlot = 0;
                    swipeDirection = GameConstants.startPositionIds[activeSlot];
                    cursorPos = GameConstants.cameraPresetIds[activeSlot];

                    setCurrentLevel(52);
                    GameHelper.applyPalette();
                    int i = 13 + handValues[0], j = 0;
                    if (aiLevel == 3 || (gameVariant == 3 && aiLevel == 5))
                        j = (13 + GameHelper.getByteAt(handValues[1]));
                    else
                        j = (13 + handValues[1]);
                    tileMap[9][3] = (short) i;
                    tileMap[10][3] = (short) j;
                    setLayoutVisible(52, 9, true);
                    setLayoutVisible(52, 10, true);
                    setObjectField4(8, audioId);
                    graphics.setClip(0, 0, 180, 160);
                    runObjects(true);
                    setCurrentLevel(53);

                    tileMap[3][6] = 0;

                    GameFlow.clearMessages();
                    GameLoop.clearAchievementPopups();
                    GameLoop.createNameTags();
                    nextState = -1;
                    dialogCode = -1;
                    selectFrameEnd = -1;
                    soundMarker = 0L;
                    difficulty2 = -1;
                    keyDownHeld = false;
                    keyLeftHeld = false;
                    carVisible = false;
                    keyRightHeld = false;
                    frameNo = 2;
                    if (aiLevel == 0) {
                        activeSlot = 0;
                        GameFlow.startNextPlay();
                    } else {
                        switchState(640);
                    }
                    if (allowHighTracks) {
                        if (aiLevel == 2) playTrackAsync(14);
                        else playTrackAsync(loadStep);
                    }
                    return;
                }
                break;
            case 505:
                if (eventType == 0) {
                    audioReady2 = false;
                    setCurrentLevel(52);
                    focusCamera(cursorPos, 0, true);
                    paintMinimap(graphics);
                    activeSlot = 1;
                    keySoftLeft = true;
                    nextState = -1;
                    if (aiLevel == 3)
                        levelCode = 444 + (GameHelper.getByteAt(handValues[1])) * 3;
                    else
                        levelCode = 444 + (handValues[1]) * 3;
                    frameIndex = 0;
                    setCurrentLevel(53);
                    animating2 = frameIndex < (GameHelper.measureText(70, levelCode) - 1);
                    return;
                } else if (eventType == 20) {
                    audioReady2 = true;
                    keySoftLeft = false;
                    nextState = -1;
                    backlight = true;                       // the board under the taunt, balls painted in, is drawn clean again
                    return;
                } else if ((keyEvents & 0x4020) != 0
                        || ((keyEvents & 0x900) != 0 && animating2)) {
                    frameIndex++;
                    int i = GameHelper.measureText(70, levelCode);
                    animating2 = frameIndex < (i - 1);
                    if (frameIndex < i)
                        break;
                    if (!gotFirstMove)
                        activeSlot = 1;
                    else
                        activeSlot = 0;
                    if (!allowHighTracks)
                        playTrackAsync(loadStep);
                    GameFlow.startNextPlay();
                    GameHelper.playClick();
                } break;
            case 506:
                if (eventType == 0) {
                    activeSlot = 1;
                    audioReady2 = false;
                    keySoftLeft = true;
                    nextState = -1;
                    if (difficulty2 == 1) {
                        if (aiLevel == 3)
                            levelCode = 445 + GameHelper.getByteAt(handValues[1]) * 3;
                        else
                            levelCode = 445 + handValues[1] * 3;
                    } else {
                        if (aiLevel == 3)
                            levelCode = 446 + GameHelper.getByteAt(handValues[1]) * 3;
                        else
                            levelCode = 446 + handValues[1] * 3;
                    }
                    frameIndex = 0;
                    setCurrentLevel(53);
                    animating2 = frameIndex < (GameHelper.measureText(70, levelCode) - 1);
                    if (aiLevel == 3) {
                        markSlotFilled();
                        boolean move1 = (flagBits & 8) != 0;
                        boolean jobs = (flagBits & 16) != 0;
                        boolean used = GameHelper.hasAnySlot();
                        boolean used2 = GameHelper.hasSingleSlot();
                        if (jobs) {
                            if (columnFlags[GameHelper.getByteAt(bonusLevel)])
                                menuSoundPrio++;
                            else
                                menuSoundGroup2++;
                            GameLoop.saveCareer();
                        } else {
                            if (move1) {
                                if (used) GameLoop.unlockAchievement(15);
                                else if (used2) GameLoop.unlockAchievement(14);
                            }
                        }
                        if (move1 && bonusLevel == 8) {
                            if (menuSoundPrio == 0 && menuSoundGroup2 == 0) {
                                GameLoop.unlockAchievement(13);
                            }
                        }
                    }
                    return;
                } else if (eventType == 20) {
                    audioReady2 = true;
                    keySoftLeft = false;
                    nextState = -1;
                    return;
                } else if ((keyEvents & 0x4020) != 0) {
                    frameIndex++;
                    int i = GameHelper.measureText(70, levelCode);
                    animating2 = frameIndex < (i - 1);
                    if (frameIndex < i)
                        break;
                    frameIndex--;
                    if (aiLevel == 3 || aiLevel == 2) {
                        switchState(280);
                    } else {
                        switchState(280);
                    }
                    GameHelper.playClick();
                }
                nextState = -1;
                break;
            case 510:
                if (eventType == 0) {
                    keyDownHeld = false;
                    keyLeftHeld = false;
                    carVisible = true;
                    if (playerAnim[activeSlot] == -1) {
                        nextState = -1;
                        tileMap[3][6] = 1;
                        setObjectField2(3, (short) (GameConstants.startPositionIds[activeSlot == 1 ? 0 : 1] + 115));
                        renderObject(3, 0, 0, false);
                    }
                    hasMover = false;
                    cursor.animation = 0;
                    cursor.sprite.setAnimation(0);
                    cursor.active = false;
                    cursor.linked = true;
                    player.active = false;
                    player.contact = null;
                    player.pocketed = false;
                    player.spinX = 0;
                    player.spinY = 0;
                    player.animation = 5;
                    player.sprite.setAnimation(5);
                    player.state = 3;
                    focusCar = player;
                    rotateSpeed = 16384;
                    if (lastStepId == 660) {
                        keyUpHeld = isRemote;
                        isRemote = false;
                        return;
                    }
                    player.setPosition(player.point[0], player.point[1]);    // the spot 590 or 600 gives the ball in hand
                    if (!aiTurn)
                        isRemote = true;
                    return;
                } else if (eventType == 20) {
                    carVisible = false;
                    cursor.animation = 0;                   // placed: the cue ball is drawn again, the cursor leaves no mark
                    cursor.sprite.setAnimation(0);
                    closeAfter = false;
                    blinkOn = false;
                    blinkPhase = true;
                    playTrackAsync(3);
                    return;
                }
                if (cursor.animation == 1 && cursor.sprite.animation != 1)
                    cursor.sprite.setAnimation(1);
                if (playerAnim[activeSlot] == -1) {
                    if (GameHelper.isChargeHeld()) {
                        rotateSpeed += 16384;
                    } else {
                        rotateSpeed = 16384;
                    }
                }
                rotateSpeed = (rotateSpeed < 80 << 10 ? rotateSpeed : 80 << 10);
                if (playerAnim[activeSlot] == -1) {
                    // ball in hand: the direction keys move the cue ball within the cushions; a free spot may be taken
                    int keys = bonusCount | frameCount2;
                    if ((keys & 0x1010) != 0) player.nudge(-rotateSpeed, 0);
                    if ((keys & 0x2040) != 0) player.nudge(rotateSpeed, 0);
                    if ((keys & 0x404) != 0) player.nudge(0, rotateSpeed);
                    if ((keys & 0x900) != 0) player.nudge(0, -rotateSpeed);
                    player.setPosition(Math.min(Math.max(player.x, 237568), 1646592), Math.min(Math.max(player.y, -3072000), -319488));
                    cursor.screenX = tileToScreenX(player.x);
                    cursor.screenY = tileToScreenY(player.y);
                    cursor.animation = 1;                   // the ball in hand shows where it is placed
                }
                hasMover = !Unit.isBlocked(player);          // the player's spot, or the one 600 chose for the computer
                if (playerAnim[activeSlot] == -1) {
                    if ((keyEvents & 0x4020) != 0 || (keyEvents & 0x8000) != 0) {
                        if (hasMover && !Unit.isBlocked(player)) {
                            tileMap[3][6] = 0;
                            if (lastStepId == 660)
                                isRemote = keyUpHeld;
                            switchState(520);
                        }
                    }
                } else if (hasMover)
                    switchState(610);
                break;
            case 520:
                if (eventType == 0) {
                    audioReady2 = true;
                    if (!gotFirstMove)
                        switchState(530);
                    else
                        keyDownHeld = true;
                    keyLeftHeld = true;
                    if (aiTurn)
                        exitRequested = true;
                    flashOn = false;
                    prepareShot();
                    collectTargets();
                    if (aiTurn) {
                        if (levelBossAlive)
                            levelBossAlive = false;
                        else
                            cycleTarget(1);
                    }
                    dirty2 = true;
                    moveStep = 2;
                    if (aiTurn && gotFirstMove && !arrived && !activeFlags[activeSlot]) {
                        if (gameMode == 0 && aiLevel == 1) {
                            showSelectionPrompt();
                            return;
                        }
                        if (gameMode == 1 && playerAnim[activeSlot] == -1) {
                            showSelectionPrompt();
                        }
                    }
                    return;
                }
                if (eventType == 20) {
                    exitRequested = false;
                    return;
                }
                if (eventType == 30) {
                    if (aiLevel == 5) {
                        if (bonusIndex == -1)
                            cueLoaded = false;
                        else
                            cueLoaded = true;
                    }
                    if (aiLevel == 4 && finished) {
                        GameLoop.updateDemoRotation();
                    } else {
                        if (touchActive) {
                            if ((heldKeys & 0x8000) == 0) {
                                GameHelper.playClick();
                            }
                        } else if (gotFirstMove && !cueLoaded && !touchActive) { nextState = 24; }
                        if (aiLevel == 4 && GameCanvas.fleetSize == 29
                                && ((keyEvents & 0x1) != 0 || (keyEvents & 0x8000) != 0)) {
                            playTrackAsync(5);
                            bestTimes[0] = GameHelper.getPathPoint(0);
                            bestTimes[1] = GameHelper.getPathPoint(1);
                            rotateAim(0);
                        }
                        if (gotFirstMove) {
                            int i = 0;
                            if ((bonusCount & 0x2040) != 0
                                    || (frameCount2 & 0x2040) != 0) {
                                i = -moveStep;
                            } else if ((bonusCount & 0x1010) != 0
                                    || (frameCount2 & 0x1010) != 0) {
                                i = (moveStep);
                            } else {
                                if ((bonusCount & 0x80000) != 0) {
                                    rotateAim(2048);
                                    if (aiLevel == 5) { GameLoop.onZoomKey(); }
                                } else if ((bonusCount & 0x80) != 0
                                        || (frameCount2 & 0x80) != 0) {
                                    cycleTarget(-1);
                                } else if ((bonusCount & 0x200) != 0
                                        || (frameCount2 & 0x200) != 0) {
                                    cycleTarget(1);
                                } else if ((bonusCount & 0x2) != 0
                                        || (frameCount2 & 0x2) != 0) {
                                    i = moveStep / 2;
                                } else if ((bonusCount & 0x8) != 0
                                        || (frameCount2 & 0x8) != 0) {
                                    i = (-moveStep / 2);
                                } else {
                                    if ((keyEvents & 0x8000) != 0 && !cueLoaded) {
                                        playTrackAsync(5);
                                        GameFlow.pushScreen(620);
                                        return;
                                    } else if (aiTurn && (keyEvents & 0x1) != 0
                                            && (aiLevel == 3 || aiLevel == 0 || aiLevel == 2)) {
                                        playTrackAsync(7);
                                        bonusActive = true;
                                        GameFlow.pushScreen(660);
                                        return;
                                    }
                                }
                            }
                            if (i != 0) {
                                moveStep = (moveStep + 3);
                                moveStep = (moveStep < 70 ? moveStep : 70);
                                rotateAim(i);
                            } else { moveStep = 2; }
                            if (aiLevel == 5)
                            { GameLoop.onCameraMoved(); }
                        } if ((heldKeys & 0x100) != 0) {
                            if (gameMode != 1) {
                                if (cursorPos == GameConstants.cameraPresetIds[activeSlot]) {
                                    touchActive = true;
                                    touchDeadline = lastTick + 1000;
                                    playTrackAsync(5);
                                }
                            }
                        }
                        if ((keyEvents & 0x4020) != 0
                                && !(aiLevel == 5 && bonusIndex != -1))
                            switchState(530);
                    }
                } break;
            case 620:
                if (eventType == 0) {
                    audioReady2 = true;
                    addSpin(0, 0);
                    inDialog = true;
                    if (!finished)
                        nextState = 11;
                    if (aiLevel == 5 || (gameMode == 1 && playerCount == 2))
                        GameLoop.onViewEnter();
                    return;
                } else if (eventType == 20) {
                    if (!finished)
                        nextState = 24;
                    inDialog = false;
                    return;
                } else if (eventType == 30) {
                    if ((aiLevel == 5 || (gameMode == 1 && playerCount == 2)) && confirmed) {
                        GameHelper.updateScroll();
                    } else {
                        if (aiLevel == 4 && finished) {
                            GameLoop.updateDemoShot();
                            if (GameCanvas.fleetSize == 29) {
                                bestTimes[0] = GameHelper.getPathPoint(0);
                                bestTimes[1] = GameHelper.getPathPoint(1);
                                rotateAim(0);
                            }
                            audioReady2 = true;
                        } else {
                            if ((bonusCount & 0x2040) != 0
                                    || (frameCount2 & 0x2040) != 0) {
                                addSpin(16384, 0);
                            }
                            else if ((bonusCount & 0x1010) != 0
                                    || (frameCount2 & 0x1010) != 0) {
                                addSpin(-16384, 0);
                            }
                            else if ((bonusCount & 0x404) != 0
                                    || (frameCount2 & 0x404) != 0) {
                                addSpin(0, -16384);
                            }
                            else if ((bonusCount & 0x900) != 0
                                    || (frameCount2 & 0x900) != 0) {
                                addSpin(0, 16384);
                            }
                            else if ((keyEvents & 0x8000) != 0
                                    || (keyEvents & 0x4020) != 0) {
                                if ((keyEvents & 0x8000) != 0) {
                                    MathUtil.set(playerVelY, 0, 0);
                                    playerCount = 0;
                                    dirty2 = true;
                                }
                                playTrackAsync(5);
                                audioReady2 = true;
                                inDialog = false;
                                returnToAim();
                                return;
                            } else if ((keyEvents & 0x40000) != 0 && !cueReady) {
                                playTrackAsync(5);
                                dirty2 = true;
                                facingFlip = !facingFlip;
                                if (aiLevel == 5) {
                                    if (playerCount < 2)
                                        playerCount++;
                                    if (allowedMask == 1)
                                        playerCount = 0;
                                    else if (allowedMask == 3) {
                                        if (playerCount > 1)
                                            playerCount = 1;
                                    } else {
                                        if (playerCount > 2)
                                            playerCount = 2;
                                    }
                                } else {
                                    if (playerCount < 2)
                                        playerCount++;
                                    else
                                        playerCount = 0;
                                }
                                if (playerCount > 0 && playerCount < 3) { facingFlip = true; }
                                if (gameMode == 1 && playerCount == 2)
                                { GameLoop.onViewModeChanged(); }
                                if (!facingFlip)
                                { rotateAim(0); }
                            }
                        }
                    }
                    if (audioReady2 && (heldKeys & 0x10000) != 0) {
                        GameFlow.openPauseMenu();
                        return;
                    }
                    return;
                }
                break;
            case 530:
                if (eventType == 0) {
                    if (gotFirstMove) { keyDownHeld = true; }
                    keyLeftHeld = true;
                    keyRightHeld = true;
                    if (!finished && gotFirstMove) { nextState = 19; }
                    maxCameraScale = 0;
                    scaleY = 1;
                    headMob.animation = 5;
                    return;
                } else if (eventType == 20) {
                    keyDownHeld = false;
                    keyRightHeld = false;
                    nextState = -1;
                    return;
                } else if (eventType == 30) {
                    if (aiLevel == 4 && finished)
                    { GameLoop.chargeShot(); }
                    else {
                        maxCameraScale += scaleY * ((8000 * GameConstants.powerRates[menuSoundDur]) / 100 * frameDelta >> 10);
                        if (maxCameraScale > (16 << 10)) { maxCameraScale = 16 << 10; scaleY = -1; } if (maxCameraScale < 0) { maxCameraScale = 0; scaleY = 1; }
                        if ((bonusCount & 0x4020) != 0)
                        { switchState(540); }
                        else if ((bonusCount & 0x8000) != 0) {
                            if (gotFirstMove)
                            {
                                levelBossAlive = true;
                                switchState(520);
                            }
                        }
                    }
                }
                break;
            case 540:
                if (eventType == 0) { keyLeftHeld = true;headMob.animation = 4;return; }
                else if (eventType == 20) { keyRightHeld = false;headMob.animation = 0;return; }
                else if (eventType == 30) {
                    if (bonusTime > (56 << 10)) { bonusTime -= (maxCameraScale + 4096) * frameDelta >> 6; }
                    else {
                        if (maxCameraScale >= 14742)
                        { GameLoop.vibrate(100); }
                        switchState(550);
                    }
                }
                break;
            case 550:
                if (eventType == 0) {
                    retry = false;
                    flashing = false;
                    movementDone = false;
                    keyDownHeld = false;
                    keyLeftHeld = false;
                    audioReady2 = true;
                    if (!finished) { if (!skipAllowed || playerAnim[activeSlot] == -1) nextState = 10; }
                    if (aiTurn) { frameWait = 0;flagBits = 0; }
                    setUnitMotion(player, false, playerCount);
                    autoPlay = false;
                    Unit.resetMotion();
                    if (gameMode == 5)
                    { padState[activeSlot]++; }
                    return;
                } else if (eventType == 20) {
                    nextState = -1;
                    if (playerAnim[activeSlot] == -1) {
                        if ((flagBits & (1 << 14)) == 0 && (flagBits & (1 << 18)) == 0 && !retry) {
                            if (flashing) {
                                if (!movementDone) {
                                    playTrackAsync(-1);
                                }
                                GameFlow.showPopup(1, GameHelper.getStringBytes(670), null);
                            }
                        } else {
                            if (!movementDone) {
                                needsRedraw = true;
                                clipEnabled = true;
                                playTrackAsync(-1);
                                return;
                            }
                        }
                    }
                    return;
                } else if (eventType == 30) {
                    if (!finished && ((bonusCount & 0x8000) != 0
                            || (skipAllowed && playerAnim[activeSlot] == 0))) { playAndWait();
                        floodFill();
                        if (playerAnim[activeSlot] == 0)
                        { failCount++; }
                        if (playerAnim[activeSlot] == 0 && failCount == 3 && !skipAllowed && aiLevel != 1) {
                            GameFlow.openDialog(658, 659, 560, 11);
                        } else switchState(560);
                    } else if (GameHelper.clipObjects()) {
                        floodFill();
                        switchState(560);
                    }
                }
                break;
            case 560:
                if (eventType == 0) {
                    setCurrentLevel(53);
                    if (!firstHit) updateTurnState();
                    if (aiLevel == 5) { GameLoop.onTurnEnd(); }
                    player.spinTimer = 0;
                    player.spinX = 0;
                    player.spinY = 0;
                    player.animation = 5;
                    player.sprite.setAnimation(5);
                    player.state = 3;
                    if (needsRedraw) { processPendingMovers(); }
                    if (gameMode == 2 && ((flagBits & (1 << 14)) != 0
                            || (flagBits & (1 << 18)) != 0)) {
                        int ffg = 0;
                        int i;
                        for (i = 0; i < ammo2[rankBottom]; i++) {
                            if (cooldowns[rankBottom][i] == (9)) {
                                cooldowns[rankBottom][i] = (-1);
                                ffg = (1);
                            }
                        }
                        if (ffg != 0) {
                            for (i = 0; i < ammo2[rankBottom]; i++) {
                                if (cooldowns[rankBottom][i] == (-1)) {
                                    for (int h = i + 1; h < ammo2[rankBottom]; h++) {
                                        cooldowns[rankBottom][h - 1] = (cooldowns[rankBottom][h]);
                                    }
                                    ammo2[rankBottom]--;
                                }
                            }
                        }
                    } return;
                } else if (eventType == 30) {
                    if (gamePhase == 3) { if (!gotFirstMove) {
                        if (!autoPlay2) {
                            autoPlay2 = (true);
                            int tmpX = camera.x;
                            int tmpY = camera.y;
                            camera.x = player.x + 256 * 896;
                            camera.y = player.y;
                            camera.active = false;
                            camera.pocketed = false;
                            camera.refresh();
                            player.x = tmpX;
                            player.y = tmpY;
                            GameFlow.startNextPlay();
                        } else { startGame(true);GameFlow.startNextPlay(); }
                    } else { startGame(false);retry = false;GameFlow.startNextPlay(); } } else if (aiLevel == 5)
                    { GameLoop.handleTutorialKeys(); }
                    else if (aiLevel == 4) { GameLoop.handleLevelKeys(); }
                    else if ((flagBits & (1 << 3)) == 0 && (flagBits & (1 << 5)) == 0
                            && (flagBits & (1 << 4)) == 0) {
                        if (aiTurn && arrived && aiLevel != 4 && aiLevel != 5 && gameMode == 1) {
                            if (playerAnim[activeSlot] == -1) { GameFlow.pushScreen(720);return; }
                            int i; if ((i = MathUtil.random(0, 2)) == 0)
                            { applySlotChoices(0, 1); }
                            else { applySlotChoices(1, 0); }
                        } if (canRetreat) {
                            if (playerAnim[activeSlot] == -1) { GameFlow.pushScreen(720);return; }
                            else { canRetreat = false;pendingExit = false; }
                        } if (cameraDirty && playerAnim[activeSlot] == -1 && !firstHit)
                        { GameFlow.pushScreen(720);return; }
                        else if (firstHit && playerAnim[activeSlot] != -1) { cameraDirty = false;firstHit = false;advanceActiveSlot(); }
                        GameFlow.startNextPlay();
                    } else {
                        if (gameMode == 5) { switchState(579); }
                        else switchState(580);
                    }
                }
                break;
            case 579:
                advanceStep();
                break;
            case 580:
                if (eventType == 0) {
                    byte[] aa;
                    int p = difficulty2 == 0 ? 1 : 0;
                    if (aiLevel == 1) {
                        resetAndCopy(668);
                        aa = formatWithNumber(349 + handValues[p != 0 ? 0 : 1]);
                        if (measureText(actors[0], aa) > 220) {
                            resetAndAppend((aa = GameHelper.getStringBytes(349 + handValues[p != 0?0:1])));
                            GameLoop.appendText("\n");
                            byte[] tmpTxt = GameHelper.copyBuffer();
                            resetAndCopy(668);
                            aa = GameHelper.replaceToken(tmpTxt);
                        }
                    } else { aa = GameHelper.getStringBytes(p != 0 ? 666 : 667); }
                    GameFlow.showPopup(1, aa, null);
                    stopTrack();
                    try {Thread.sleep(300L);} catch (Exception e) {}
                    playTrackAsync(p != 0 ? 15 : 17);
                    if (playerAnim[difficulty2] == -1) {
                        if ((int) (lastTick - lastAction) < 120 * 1000)
                        { GameLoop.unlockAchievement(12); }
                        if (!needsRedraw) { GameLoop.unlockAchievement(24); }
                        if (!clipEnabled && gameMode != 5) { GameLoop.unlockAchievement(1); }
                        if (playerAnim[(difficulty2 + 1) % 2] == 0 && !cpuPottedOwnBall)
                        { GameLoop.unlockAchievement(19);menuSoundYs++;GameLoop.saveCareer();
                            if (menuSoundYs == 3) { GameLoop.unlockAchievement(22); } }
                        if (cheatUsed) { GameLoop.unlockAchievement(27);}
                        if ((!cueHitEightBall || (cueHitEightBall && cueHitEightCount == 1)) && gameMode != 2 && gameMode != 5 && gridXs[activeSlot] != 3
                                && aiLevel != 1) { GameLoop.unlockAchievement(26); } }
                    applyScoring();
                    return;
                } else if (eventType == 30) {
                    if (soundMarker <= 0) { if (aiLevel == 1) { cameraLocked = false;switchState(320); } else switchState(506); }
                } break;
            case 590:
                if (eventType == 0) { player.point[0] = 232 << 12;player.point[1] = -2408448;return; }
                else if (eventType == 20) return;
                else switchState(510);
                break;
            case 600:
                if (eventType == 0) {
                    player.state = 3;
                    MathUtil.set(playerPosX, player.x, player.y);
                    if (aiTurn) { player.x = 232 * 4096;player.y = -2408448; }
                    else {
                        player.x = (frameOffsets[handValues[1] * 14 + 9]);
                        player.y = (frameOffsets[handValues[1] * 14 + 10]);
                    }
                    prepareShot();
                    bonusCount2 = 0;
                    bonusRows[0] = 0;
                    GameLoop.updateAi(0, 0, false);
                    MathUtil.set(goalPos, player.x, player.y);
                    keyStartHeld = true;
                    gameTimer.reset();
                    if (bonusLives > 0)
                    { gameTimer.setAnimation(1); }
                    else
                    { gameTimer.setAnimation(0); }
                    if (gameMode == 5 && aiTurn) {
                        do {
                            player.x = (MathUtil.random(58 * 4096, 402 * 4096));
                            player.y = -(MathUtil.random(2449408, 3072000));
                        } while (Unit.isBlocked(player));
                        MathUtil.set(goalPos, player.x, player.y);
                        bonusRows[bonusCount2] = -1;
                    }
                    player.setPosition(playerPosX[0], playerPosX[1]);
                    return;
                }
                else if (eventType == 20) { keyStartHeld = false;player.setPosition(playerPosX[0], playerPosX[1]);return; }
                else if (eventType == 30) {
                    player.setPosition(goalPos[0], goalPos[1]);
                    if (gameMode != 5 || !aiTurn)
                    { GameLoop.updateAi(bonusRows[bonusCount2], 1, true); }
                    if (bonusRows[bonusCount2] == -1 && gameTimer.isDone()) {
                        if (!Unit.isBlocked(player)) {
                            if (closeAfter) {
                                MathUtil.set(player.point, player.x, player.y);
                                player.setPosition(playerPosX[0], playerPosX[1]);
                                switchState(510); return; }
                            else {
                                cursor.animation = 0;
                                player.setPosition(playerPosX[0], playerPosX[1]);
                                switchState(610); return; } }
                        player.nudge(80 * 1024, 0);
                        if (player.x + 56 * 1024 < -112 * 1024
                                || player.x - 56 * 1024 > 1998848
                                || -player.y + 56 * 1024 < -32 * 1024
                                || -player.y - 56 * 1024 > 3344 * 1024) {
                            player.x = frameOffsets[handValues[1] * 14 + 9];
                            player.y = frameOffsets[handValues[1] * 14 + 10];
                        }
                    }
                    MathUtil.set(goalPos, player.x, player.y);
                    player.setPosition(playerPosX[0], playerPosX[1]);
                } break;
            case 610:
                if (eventType == 0) {
                    prepareShot();
                    bonusCount2 = 0;
                    bonusRows[0] = 0;
                    GameLoop.updateAi(0, 0, false);
                    audioReady2 = true;
                    keyLeftHeld = true;
                    keyStartHeld = true;
                    gameTimer.reset();
                    if (bonusLives > 0) { gameTimer.setAnimation(1); }
                    else { gameTimer.setAnimation(0); }
                    return;
                } else if (eventType == 20) { keyStartHeld = false; closeAfter = false; return; }
                else if (eventType == 30) {
                    if (GameHelper.hasActiveInput()) {} else {
                        GameLoop.updateAi(bonusRows[bonusCount2], 1, true);
                        if (bonusRows[bonusCount2] == -1 && gameTimer.isDone()) {
                            if (firstHit) { showMessage(2,657,-1); switchState(560); return; }
                            else { cameraDirty = false;switchState(540);
                            } } } } break;
            case 630:
                if ((aiLevel == 4 || aiLevel == 5) && activeSlot == 1)
                { inDialog = false; audioReady2 = false; }
                if (eventType == 0) {
                    activeSlot = bonusActive2 ? 1 : 0;
                    keySoftLeft = true;
                    nextState = -1;
                    levelCode = bonusTimer;
                    frameIndex = 0;
                    setCurrentLevel(53);
                    animating2 = frameIndex < (GameHelper.measureText(70, levelCode) - 1);
                    return;
                } else if (eventType == 20) {
                    audioReady2 = true;
                    keySoftLeft = false;
                    nextState = -1;
                    return;
                } else if ((keyEvents & 0x4020) != 0) {
                    if (animating2) {
                        frameIndex++;
                        animating2 = ((frameIndex < ((GameHelper.measureText(70, levelCode) - 1))));
                        GameHelper.playClick();
                    } else {
                        activeSlot = 0;
                        returnToAim();
                        menuOpen = true;
                    }
                } break;
            case 640:
                if (aiLevel == 4 && activeSlot == 0)
                { audioReady2 = false; }
                if (eventType == 0) {
                    if (pendingResume && (bonusDone || (gameMode == 2 && !touchDragging))) {
                        if (bonusDone)
                        { switchState(400); }
                        if (gameMode == 2 && !touchDragging) {
                            showMessage(1, 662, -1);
                            touchDragging = true;
                        } return;
                    }
                } else if (eventType == 30) { switchState(650); return; }
                break;
            case 650:
                if (eventType == 0) {
                    if (tipPending && aiLevel != 5 && aiLevel != 1) {
                        GameFlow.openDialog(52, 634, 400, 6);
                        tipPending = false;
                        GameLoop.saveCareer();
                    } else {
                        if (aiLevel == 3) {
                            if (!allowHighTracks)
                                playTrackAsync(loadStep);
                            if (completed >= coinRewards[bonusLevel - 1]) {
                                switchState(700);
                            } else {
                                lastScore = 0;
                                bonusAmount = 0;
                                switchState(505);
                            }
                        } else if (aiLevel == 5) { switchState(800); }
                        else if (aiLevel == 4) { switchState(810); }
                        else if (aiLevel != 1 && aiLevel != 3) { switchState(505); return; }
                        else { if (!allowHighTracks) playTrackAsync(loadStep);GameFlow.startNextPlay(); }
                    }
                } break;
            case 660:
                nextState = 11;
                if ((keyEvents & 0x900) != 0) {
                    if (menuRow == 2)
                        menuRow = 0;
                    else
                        menuRow++;
                    GameHelper.playClick();
                }
                if ((keyEvents & 0x404) != 0) {
                    if (menuRow == 0)
                        menuRow = 2;
                    else
                        menuRow--;
                    GameHelper.playClick();
                }

                if ((keyEvents & 0x8000) != 0) {
                    playTrackAsync(5);
                    bonusActive = false;
                    returnToAim();
                    return;
                }

                if ((keyEvents & 0x4020) == 0) break;

                if (activeTimers[menuRow] > 0) {
                    if (bonusLives > 0 && menuRow == 0) {
                        break;
                    }
                    activeTimers[menuRow]--;
                    bonusActive = false;
                    if (menuRow == 0) {
                        returnToAim();
                        bonusLives = 3;
                    } else if (menuRow == 1) {
                        returnToAim();
                        currentScreen = 660;
                        switchState(510);
                    } else if (menuRow == 2) {
                        returnToAim();
                        Unit f;
                        for (f = player.next; f != null && f.number <= 15; f = f.next) {
                            if (!f.pocketed) {
                                do {
                                    f.x = (MathUtil.random(58 * 4096, 402 * 4096));
                                    f.y = -(MathUtil.random(319488, 3072000));
                                } while (Unit.isBlocked(f));
                            }
                        }
                        dirty2 = true;
                    }
                }
                break;
            case 700:
                GameFlow.handleBetScreen();
                break;
            case 710:
                GameFlow.handleCoinToss();
                break;
            case 720:
                GameFlow.handleReplayMenu();
                break;
            case 800:
                if (eventType == 0) { menuOpen = false; return; }
                else if (eventType == 20);
                else if (!menuOpen) { activeSlot = 1;GameLoop.showPopup(bonusXs2[1], true); }
                else { GameFlow.startNextPlay(); }
                break;
            case 810:
                if (eventType == 0) { if (finished) { menuOpen = false;GameFlow.startNextPlay();
                    return; } else { showMessage(2, 89 + GameCanvas.fleetSize, -1);
                } menuOpen = false;
                    return;
                } else if (eventType == 20) { }
                else if (!menuOpen) {
                    activeSlot = 1;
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
                    GameLoop.showPopup(533 + x, true);
                } else { menuOpen = false;GameFlow.startNextPlay(); }
                break;
            case 820:
                if (eventType == 0) { showMessage(1, 58, -1); }
                else if (eventType != 20) { GameLoop.exitTutorial(); }
                break;
            default:
                break;
        }
        if (frameNo == 0
                && aiLevel != 1
                && ((currentScreen == 510 && playerAnim[activeSlot] == -1)
                || currentScreen == 520 || currentScreen == 530))
            isBusy = true;
        else {
            if (!gameOver) { isBusy = false;
                if (backlight) {
                    backlight = false;
                    setCurrentLevel(52);
                    runObjects(true);
                }
            }
        }

        if (lastTick >= touchDeadline || currentScreen != 520
                || cursorPos != GameConstants.cameraPresetIds[activeSlot]) {
            touchActive = false;
        }

        if (currentScreen < 500 || currentScreen >= 900) {} else if (audioReady2 && !keySoftLeft) {
            if (((heldKeys & 0x10000) != 0)) {
                GameFlow.openPauseMenu();
            }
        }
    }
    static void returnToAim() {
        GameFlow.popScreen();
    }
    static void resetCursor() {
        MathUtil.set(bestTimes, 0, 16384);
        candidateCursor = -1;
    }
    static void finishSubmit() {
        GameHelper.startScene(290);
    }
    static void drawRadar(int[] points, boolean outlined, int shotType) {
        for (int i = 0; i + 2 < points.length; i += 3) {
            if (points[i] < 0) {
                continue;
            }
            int x = tileToScreenX(points[i + 1] << 14);
            int y = tileToScreenY(-points[i + 2] << 14);
            bufGraphics2.setColor(GameConstants.teamColors[points[i]]);
            Sprite.fillRect(bufGraphics2, x - 1, y - 1, 3, 3);
            if (outlined) {
                bufGraphics2.setColor(shotType == 2 ? 0xFFD800 : shotType == 1 ? 0x40FF40 : 0xFFFFFF);
                Sprite.drawRect(bufGraphics2, x - 2, y - 2, 4, 4);
            }
        }
    }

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
                GameFlow.openPauseMenu();
                return;
            }
            if (currentScreen != 300 && GameHelper.hasDialog()) {
                GameLoop.updateTutorialText();
                return;
            }
            if (fullScreenAllowed && currentScreen != 5 && currentScreen != 0) {
                GameHelper.resetInputState();
                return;
            }
            GameHelper.advanceCombo(difficulty3);
            if (difficulty3 == 1) {
                update();
                return;
            }
            switch (currentScreen) {
                case 0:
                    GameLoop.initDevice();
                    break;
                case 5:
                    GameHelper.initGame();
                    break;
                case 10:
                    GameHelper.updateSplash();
                    break;
                case 20:
                    runSceneStep();
                    break;
                case 25:
                    GameHelper.updateMenuSequence();
                    break;
                case 30:
                    GameFlow.handleStartMenu();
                    break;
                case 40:
                    GameFlow.handleIntroScreen();
                    break;
                case 50:
                    runMenuStep();
                    break;
                case 60:
                    GameFlow.handleCounterScreen();
                    break;
                case 70:
                    GameFlow.handleDialogChoice();
                    break;
                case 71:
                    runMusicMenu();
                    break;
                case 80:
                    GameFlow.handleModeSelect();
                    break;
                case 90:
                    GameFlow.handleVersusSelect();
                    break;
                case 110:
                    GameFlow.handleMainMenu();
                    break;
                case 114:
                    GameFlow.handleBootLoading();
                    break;
                case 116:
                    GameFlow.tickBootLoading();
                    break;
                case 118:
                    GameFlow.handleMenuLoading();
                    break;
                case 120:
                    GameFlow.handleExtrasMenu();
                    break;
                case 130:
                    GameFlow.handleChallengeMenu();
                    break;
                case 150:
                    GameFlow.handleHeroSelect();
                    break;
                case 160:
                    GameFlow.handleStory();
                    break;
                case 170:
                    GameFlow.handleTrainingMenu();
                    break;
                case 180:
                    GameFlow.handleDrillMenu();
                    break;
                case 200:
                    GameFlow.handleTournament();
                    break;
                case 210:
                    GameFlow.handleGridInput();
                    break;
                case 230:
                    GameFlow.handleStageSelect();
                    break;
                case 240:
                    GameFlow.handleHelpScreen();
                    break;
                case 260:
                    GameFlow.handleAchievements();
                    break;
                case 270:
                    GameFlow.handleShop();
                    break;
                case 290:
                    GameHelper.updateMenu();
                    break;
                case 330:
                    GameFlow.handleItemInfo();
                    break;
                case 370:
                    GameFlow.handleMatchLoading();
                    break;
                case 390:
                    GameFlow.handleTournamentWin();
                    break;
                case 440:
                    GameFlow.handleSubmitScore();
                    break;
                case 1000:
                    initScreenImage();
                    break;
                default:
                    break;
            }
            frameSkip2++;
        } catch (Exception exception) {
            return;
        }
    }
    static void resetClip(Graphics graphics) {
        Sprite.setClip(graphics, 0, 0, panelWidth, screenH);
    }
    private static void paintScreen(Graphics graphics) {
        try {
            if (!pausedByUser) {
                padA++;
            }
            if (Config.doubleBuffer && bufGraphics != null) {
                bufGraphics2 = bufGraphics;
            } else {
                bufGraphics2 = graphics;
            }
            if (frameNo > 0) {
                firstRun = true;
            }
            if (difficulty3 == 1) {
                GameFlow.drawCurrentScreen();
            } else {
                switch (currentScreen) {
                    case 0:
                        GameLoop.clearScreen();
                        break;
                    case 10:
                        GameHelper.drawSplash();
                        break;
                    case 20:
                        GameFlow.refreshPanelView();
                        break;
                    case 25:
                        GameLoop.drawLoading();
                        break;
                    case 30:
                        GameFlow.drawSelectionScreen();
                        break;
                    case 40:
                        GameFlow.drawTimerScreen();
                        break;
                    case 50:
                        GameFlow.drawBattleTurn();
                        break;
                    case 60:
                        GameFlow.drawConfirmScreen();
                        break;
                    case 70:
                        GameFlow.handleGoldScreen();
                        break;
                    case 71:
                        openOptions();
                        break;
                    case 80:
                        GameFlow.drawModeSelect();
                        break;
                    case 90:
                        GameFlow.drawVersusSelect();
                        break;
                    case 110:
                        GameFlow.drawMainMenu();
                        break;
                    case 114:
                    case 116:
                    case 118:
                        GameFlow.drawBootLoading();
                        break;
                    case 120:
                        GameFlow.drawExtrasMenu();
                        break;
                    case 130:
                        GameFlow.drawChallengeMenu();
                        break;
                    case 150:
                        GameFlow.drawHeroSelect();
                        break;
                    case 160:
                        GameFlow.drawStory();
                        break;
                    case 170:
                        GameFlow.drawTrainingMenu();
                        break;
                    case 180:
                        GameFlow.drawDrillMenu();
                        break;
                    case 200:
                        GameFlow.drawTournament();
                        break;
                    case 210:
                        GameFlow.drawGridPanel();
                        break;
                    case 230:
                        GameFlow.drawStageSelect();
                        break;
                    case 240:
                        GameFlow.drawHelpScreen();
                        break;
                    case 260:
                        GameFlow.drawAchievements();
                        break;
                    case 270:
                        GameFlow.drawShop();
                        break;
                    case 290:
                        GameFlow.drawCredits();
                        break;
                    case 330:
                        GameFlow.drawItemInfo();
                        break;
                    case 370:
                        GameFlow.drawMatchLoading();
                        break;
                    case 390:
                        GameFlow.drawTournamentWin();
                        break;
                    case 440:
                        GameFlow.drawSubmitScore();
                        break;
                    case 1000:
                        ScreenImage.paint(bufGraphics2);
                        break;
                    default:
                        break;
                }
            }
            if (stageTimer > 0) {
                bufGraphics2.setColor(0);
                Sprite.fillRect(bufGraphics2, (panelWidth >> 1) - 80 - 10, (screenH >> 1) - menuItemCount - 10, 180, menuItemCount + 20);
                bufGraphics2.setColor(255);
                Sprite.drawRect(bufGraphics2, (panelWidth >> 1) - 80 - 10, (screenH >> 1) - menuItemCount - 10, 180, menuItemCount + 20);
                drawTextSlice(bufGraphics2, actors, null, hudIds[hudValue], 0, panelWidth >> 1, screenH >> 1, 33);
            }
            if (Config.doubleBuffer && frameBuffer != null) {
                graphics.drawImage(frameBuffer, 0, 0, 0);
            }
            if (GameHelper.isPlayerReadyFlag()) {
                GameLoop.drawAchievementPopups();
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
        resetAndAppend(GameHelper.getStringBytes(textId));
    }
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
        GameHelper.loadResourceFile("/table");
        frameTable = new short[43][][];
        loadTableEntries(0);
        loadTableEntries(1);
        loadTableEntries(2);
        loadTableEntries(5);
        loadTableEntries(6);
        loadTableEntries(7);
        loadTableEntries(8);
        loadTableEntries(getTableIndex());
        GameLoop.setupScene();
        initAimLineStyle(0);
        initAimLineStyle(1);
        cacheB = new Unit[6];
        buttons = new Unit[16];
        Unit.cushions = new Unit[24];
        Unit.innerCushions = new Unit[0];
        Unit.outerCushions = new Unit[0];
        Unit.cornerPoints = new Unit[12];
        Unit.ghostBall = new Unit(128);
        Unit.aimLine = new Unit(256);
        for (int i = 0; i < 6; i++) {
            createObject(0, i, 25);
        }
        for (int i = 0; i < 25; i++) {
            createObject(1, i, 26);
        }
        for (int i = 0; i < 16; i++) {
            createObject(5, i, 0 + i);
        }
        headMob = new Unit(512);
        headMob.number = 24;
        cursor = new Unit(512);
        cursor.number = 66;
        cursor.layer = 2;
        cursor.spriteIndex = 66;
        cursor.screenX = tileToScreenX(950272);
        cursor.screenY = tileToScreenY(-2408448);
        cursor.sprite = new Sprite2(mainMenu, 0, 0);
        cursor.sprite.setAnimation(0);
        cursor.sprite.flags |= 0x10000;
        upMob = null;
        tileSheetIds = null;
    }
    private static void loadTableEntries(int index) {
        byte[] data = GameHelper.getPageBytes(index);
        int offset = 0;
        int count = 0;
        frameTable[index] = null;
        while (offset < data.length - 1) {
            count++;
            offset += 7;
            offset += 2 * (data[offset] & 0xff);
            offset++;
        }
        frameTable[index] = new short[count][];
        int pos = 0;
        int entry = 0;
        while (pos < data.length - 1) {
            frameTable[index][entry] = new short[3 + (data[pos + 7] & 0xff) + 1];
            frameTable[index][entry][0] = (short) (data[pos++] & 0xff);
            pos += 2;
            frameTable[index][entry][1] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            frameTable[index][entry][2] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            byte valueCount = data[pos++];
            for (int i = 0; i < valueCount; i++) {
                frameTable[index][entry][3 + i] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            }
            entry++;
        }
    }
    private static void createObject(int table, int index, int kind) {
        short px = frameTable[table][index][1];
        short py = frameTable[table][index][2];
        Unit object = null;
        if (kind == 25) {
            Unit pocket = new Unit(2);
            pocket.number = kind;
            pocket.setPosition(px << 14, -py << 14);
            short dx = frameTable[table][index][8];
            short dy = frameTable[table][index][9];
            MathUtil.set(pocket.point, px + dx << 14, -(py + dy) << 14);
            cacheB[index] = pocket;
            pocket.screenX = tileToScreenX(pocket.x);
            pocket.screenY = tileToScreenY(pocket.y);
            return;
        }
        if (kind == 26) {
            if (tileSheetIds != null) {
                Unit cushion = new Unit(8);
                cushion.number = kind;
                MathUtil.copy(cushion.point, tileSheetIds);
                MathUtil.set(cushion.origin, px << 14, -py << 14);
                if (spawnRows % 4 == 1) {
                    Unit.cushions[18 + spawnCols++] = cushion;
                } else {
                    Unit.cushions[spawnCount++] = cushion;
                }
                MathUtil.copy(cushion.direction, cushion.origin);
                MathUtil.subtract(cushion.direction, tileSheetIds);
                MathUtil.normalize(cushion.direction);
                MathUtil.copy(cushion.normal, cushion.direction);
                MathUtil.perpendicular(cushion.normal);
            }
            spawnRows++;
            if ((frameTable[table][index][7] & 2) == 0) {
                Unit corner = new Unit(16);
                corner.number = kind;
                corner.setPosition(px << 14, -py << 14);
                Unit.cornerPoints[spawnIndex++] = corner;
            }
            tileSheetIds = MathUtil.vector(px << 14, -py << 14);
            return;
        }
        if (kind >= 0 && kind <= 15) {
            object = new Unit(1);
            object.setPosition(px << 14, -py << 14);
            MathUtil.set(object.point, px << 14, -py << 14);
            object.screenX = tileToScreenX(object.x);
            object.screenY = tileToScreenY(object.y);
            object.speed = 0;
            object.layer = 1;
            object.number = kind;
            object.spriteIndex = kind;
            object.active = true;
            object.visible = true;
            object.moving = false;
            object.highlighted = false;
            object.visible = false;
            object.contact = null;
            object.state = 3;
            buttons[kind] = object;
        }
        if (upMob == null) {
            downMob = object;
            upMob = downMob;
            object.next = null;
        } else {
            upMob.next = object;
            object.next = null;
            upMob = object;
        }
        switch (kind) {
            case 0:
                player = object;
                return;
            case 8:
                camera = object;
                break;
            default:
                break;
        }
    }
    static void unloadTable() {
        if (frameTable != null) {
            for (int i = 0; i < frameTable.length; i++) {
                if (frameTable[i] != null) {
                    for (int j = 0; j < frameTable[i].length; j++) {
                        frameTable[i][j] = null;
                    }
                    frameTable[i] = null;
                }
            }
            frameTable = null;
        }
        spawnRows = 0;
        spawnCols = 0;
        spawnCount = 0;
        spawnIndex = 0;
        if (cacheB != null) {
            for (int i = 0; i < cacheB.length; i++) {
                if (cacheB[i] != null) {
                    cacheB[i].release();
                    cacheB[i] = null;
                }
            }
            cacheB = null;
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] != null) {
                    buttons[i].release();
                    buttons[i] = null;
                }
            }
            buttons = null;
        }
        if (Unit.cushions != null) {
            for (int i = 0; i < Unit.cushions.length; i++) {
                if (Unit.cushions[i] != null) {
                    Unit.cushions[i].release();
                    Unit.cushions[i] = null;
                }
            }
            Unit.cushions = null;
        }
        if (Unit.innerCushions != null) {
            for (int i = 0; i < Unit.innerCushions.length; i++) {
                if (Unit.innerCushions[i] != null) {
                    Unit.innerCushions[i].release();
                    Unit.innerCushions[i] = null;
                }
            }
            Unit.innerCushions = null;
        }
        if (Unit.outerCushions != null) {
            for (int i = 0; i < Unit.outerCushions.length; i++) {
                if (Unit.outerCushions[i] != null) {
                    Unit.outerCushions[i].release();
                    Unit.outerCushions[i] = null;
                }
            }
            Unit.outerCushions = null;
        }
        if (Unit.cornerPoints != null) {
            for (int i = 0; i < Unit.cornerPoints.length; i++) {
                if (Unit.cornerPoints[i] != null) {
                    Unit.cornerPoints[i].release();
                    Unit.cornerPoints[i] = null;
                }
            }
            Unit.cornerPoints = null;
        }
        if (downMob != null) {
            downMob.release();
            downMob = null;
        }
        tileSheetIds = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (Unit.firstContact != null) {
            Unit.firstContact.release();
            Unit.firstContact = null;
        }
        if (Unit.lastContact != null) {
            Unit.lastContact.release();
            Unit.lastContact = null;
        }
        if (Unit.selectedBall != null) {
            Unit.selectedBall.release();
            Unit.selectedBall = null;
        }
        if (Unit.ghostShadow != null) {
            Unit.ghostShadow.release();
            Unit.ghostShadow = null;
        }
        if (Unit.trail != null) {
            Unit.trail.release();
            Unit.trail = null;
        }
        if (headMob != null) {
            headMob.release();
            headMob = null;
        }
        if (cursor != null) {
            cursor.release();
            cursor = null;
        }
        resetRound();
    }
    static void resetRound() {
        nextState = -1;
        pressedCount[0] = -1;
        pressedCount[1] = -1;
        blinkPhase = false;
        gridMaxY = 0;
        levelCode = 0;
        scaleY = 0;
        lives = 0;
        cameraFollow = false;
        activeMover = null;
        focusCar = null;
        hasMover = false;
        mapLocked = false;
        saveLength = 0;
        flagMask = 0;
        saveFailed = false;
        loadFailed = false;
        rankingVisible = false;
        cameraDirty = false;
        autoPlay2 = false;
        animating = false;
        hitBottom = false;
        fadeIn = false;
        dirty2 = false;
        aiTurn = false;
        gameStarted = false;
        gotFirstMove = false;
        markerX = 0;
        markerY = 0;
        nameSlot = 0;
        nameCharX = 0;
        nameCharY = 0;
        nameRowCount = 0;
        localSide = 0;
        currentBox = 0;
        rankSelected = 0;
        flaggedCount = 0;
        recordIndex = 0;
        rankTop = 0;
        rankBottom = 0;
        candidateCount = 0;
        candidateCursor = 0;
        for (int i = 0; i < ammo2.length; i++) {
            ammo2[i] = 0;
        }
        for (int i = 0; i < cachedViews.length; i++) {
            for (int j = 0; j < cachedViews[i].length; j++) {
                cachedViews[i][j] = null;
            }
        }
        for (int i = 0; i < Unit.contactPairs.length; i++) {
            Unit.contactPairs[i][0] = null;
            Unit.contactPairs[i][1] = null;
        }
        activeMask = 0;
        gridStep = 0;
        allowedMask = 0;
        chosenSide = 0;
        gamePhase = 0;
        totalMoves = 0;
        gridMinX = 0;
        padState[0] = 0;
        padState[1] = 0;
        paletteB[0] = 0;
        paletteB[1] = 0;
        flagBits = 0;
        gridMaxX = 0;
        gridMaxY = 0;
        gridIdx = 0;
        extraMask = 0;
        errorFlagA = false;
        errorFlagB = false;
        actionType = 0;
        actionSlot = 0;
        actionTarget = 0;
        lastState2 = 0;
        shakeTimer = 0;
        if (gridXs != null) {
            for (int i = 0; i < gridXs.length; i++) {
                gridXs[i] = 0;
            }
        }
        if (gridYs != null) {
            for (int i = 0; i < gridYs.length; i++) {
                gridYs[i] = 0;
            }
        }
        if (gridMobs != null) {
            for (int i = 0; i < gridMobs.length; i++) {
                gridMobs[i] = null;
            }
        }
        if (grid != null) {
            for (int i = 0; i < grid.length; i++) {
                grid[i][0] = null;
                grid[i][1] = null;
            }
        }
        if (buttons != null) {
            for (int i = 0; i < 16; i++) {
                Unit ball = buttons[i];
                if (ball != null) {
                    MathUtil.set(ball.point, 0, 0);
                    MathUtil.set(ball.origin, 0, 0);
                    MathUtil.set(ball.direction, 0, 0);
                    MathUtil.set(ball.velocity, 0, 0);
                    MathUtil.set(ball.acceleration, 0, 0);
                    if (ball.normal != null) {
                        MathUtil.set(ball.normal, 0, 0);
                    }
                    ball.angle = 0;
                    ball.x = 0;
                    ball.y = 0;
                    ball.pocketed = false;
                    ball.visible = true;
                    ball.contact = null;
                    ball.state = 3;
                    ball.active = true;
                    ball.moving = false;
                    ball.speed = 0;
                    ball.spinX = 0;
                    ball.spinY = 0;
                    ball.spinTimer = 0;
                    if (ball.sprite != null) {
                        ball.sprite.setAnimation(0);
                    }
                    ball.reset();
                }
            }
        }
        Unit.resetAll();
        cueLoaded = false;
        cueReady = false;
        lastKey[0] = -1;
        lastKey[1] = -1;
        lastAction = lastTick;
        lastTargets[0] = null;
        lastTargets[1] = null;
        setFieldValue(53, 5, 7);
        setFieldValue(53, 6, 7);
        cpuPottedOwnBall = false;
        cheatUsed = true;
        cueHitEightBall = false;
        cueHitEightCount = 0;
        menuSoundGroup2 = -1;
        for (int i = 0; i < activeFlags.length; i++) {
            activeFlags[i] = false;
        }
        for (int i = 0; i < slotCounts.length; i++) {
            slotCounts[i] = -1;
        }
        blinkOn = false;
    }
    private static int getTableIndex() {
        int index = 5;
        if (aiLevel == 4) {
            index = 11 + fleetSize;
        } else if (aiLevel == 5) {
            index = 6 + gridPhase;
        } else if (gameMode == 2) {
            index = 3;
        } else if (gameMode == 5) {
            index = 4;
        }
        return index;
    }
    private static void initScreenImage() {
        if ((bonusCount & 0x18000) != 0) {
            GameHelper.startScene(50);
            if (allowHighTracks) {
                playTrackAsync(9);
            }
        }
    }

    static void placeBalls() {
        int layout = 5;
        if (!gotFirstMove) {
            layout = 2;
        } else if (aiLevel == 4) {
            layout = 11 + fleetSize;
        } else if (aiLevel == 5) {
            layout = 6 + gridPhase;
        } else if (gameMode == 2) {
            layout = 3;
        } else if (gameMode == 5) {
            layout = 4;
        }
        Object unusedRef = null;
        for (Unit body = downMob; body != null; body = body.next) {
            body.pocketed = true;
            body.inactive = true;
            body.hitFlag = false;
            body.moving = false;
        }
        for (int index = 0; index < 16; index++) {
            Unit ball = buttons[0 + index];
            int x = frameTable[layout][index][1] << 14;
            int y = -(frameTable[layout][index][2] << 14);
            // only balls whose rack position lies within the table are placed
            if (x + 57344 >= -114688 && x - 57344 <= 1998848 && -y + 57344 >= -32768 && -y - 57344 <= 3424256) {
                ball.setPosition(x, y);
                MathUtil.set(ball.point, x, y);
                ball.inactive = false;
                ball.contact = null;
                ball.state = 3;
                ball.pocketed = false;
                ball.moving = false;
                ball.animation = 0;
                ball.sprite.setAnimation(0);
                ball.refresh();
            }
        }
    }
    static void resetTurnState() {
        randomizeBallAnimations();
        resetRoundStats();
        bonusTime = 131072;
        rankingVisible = false;
        firstHit = false;
        cameraDirty = false;
        for (int index = 0; index < 6; index++) {
            counts[index] = 0;
        }
        MathUtil.set(bestTimes, 0, 16384);
        rotateAim(0);
    }
    static void createBallSprites() {
        int number = 1;
        if (player.sprite == null) {
            player.sprite = new Sprite2(mainMenu, 0, 0);
            player.sprite.setAnimation(5);
            player.sprite.flags |= 0x10000;
        }
        for (Unit ball = player.next; ball != null && ball.number <= 15; ball = ball.next) {
            if (ball.sprite == null) {
                if (number <= 8) {
                    ball.sprite = new Sprite2(optionsMenu, 0, 0);
                    ball.sprite.setPalette(number - 1);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                } else {
                    ball.sprite = new Sprite2(helpMenu, 0, 0);
                    ball.sprite.setPalette(number - 1 - 8);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                }
            }
            number++;
        }
        gridXs[1] = 65278;
        gridXs[5] = 65278;
        gridXs[0] = 65278;
        gridXs[4] = 65278;
        arrived = true;
    }
    private static void createGroupBallSprites() {
        int number = 1;
        if (player.sprite == null) {
            player.sprite = new Sprite2(mainMenu, 0, 0);
            player.sprite.setAnimation(5);
            player.sprite.flags |= 0x10000;
        }
        for (Unit ball = player.next; ball != null && ball.number <= 15; ball = ball.next) {
            if (ball.sprite == null) {
                if (number <= 8) {
                    ball.sprite = new Sprite2(optionsMenu, 0, 0);
                    ball.sprite.setPalette(number == 8 ? 7 : 2);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                } else {
                    ball.sprite = new Sprite2(optionsMenu, 0, 0);
                    ball.sprite.setPalette(0);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                }
            }
            number++;
        }
        gridXs[1] = 65278;
        gridXs[5] = 65278;
        gridXs[0] = 65278;
        gridXs[4] = 65278;
        arrived = true;
    }
    private static void startMatch() {
        closeAfter = false;
        cursorPos = GameConstants.PLAYER_SETTINGS[activeSlot];
        gamePhase = 4;
        if (gameMode != 0 && gameMode != 5) {
            if (gameMode == 1) {
                createGroupBallSprites();
                placeBalls();
            } else if (gameMode == 2) {
                createBallSprites();
                placeBalls();
            }
        } else {
            createBallSprites();
            placeBalls();
        }
        jitterBalls();
        hasMover = false;
        needsRedraw = false;
        mapLocked = false;
        resetTurnState();
        cheatUsed = true;
        if (gameMode == 2) {
            arrived = false;
            localSide = 1;
            gridXs[(activeSlot << 2) + 1] = 1 << localSide;
            gridXs[(1 - activeSlot << 2) + 1] = 1 << localSide;
        } else {
            localSide = 0;
        }
        blinkPhase = true;
        aiTurn = false;
        retry = gameMode != 5;
    }
    private static void startPractice() {
        activeSlot = 0;
        rankTop = 1;
        gamePhase = 3;
        gotFirstMove = false;
        autoPlay2 = false;
        if (gameMode == 1) {
            createGroupBallSprites();
        } else {
            createBallSprites();
        }
        placeBalls();
        resetTurnState();
        camera.inactive = true;
        camera.pocketed = true;
        camera.refresh();
        retry = false;
        blinkPhase = false;
        aiTurn = true;
        hasMover = false;
    }
    private static void startGame(boolean continuing) {
        flashOn = continuing && aiLevel != 4 && aiLevel != 5 && aiLevel != 0 && gameMode == 1;
        int practice = continuing && aiLevel != 4 && aiLevel != 5 && aiLevel != 0 && gameMode != 1 && gameMode != 5 ? 1 : 0;
        int challenge = aiLevel == 4 ? 1 : 0;
        setLayoutVisible(52, 10, challenge == 0);
        keyUpHeld = false;
        firstHit = false;
        cameraDirty = false;
        if (flashOn) {
            gotFirstMove = true;
        } else {
            if (practice != 0) {
                startPractice();
                return;
            }
            gotFirstMove = true;
            if (challenge != 0) {
                GameLoop.setupDemo();
                return;
            }
            if (aiLevel == 5) {
                GameLoop.setupTutorial();
                return;
            }
        }
        startMatch();
    }
    private static void randomizeBallAnimations() {
        for (Unit ball = player; ball != null && ball.number <= 15; ball = ball.next) {
            ball.animation = ball.number <= 8 ? 5 : (MathUtil.random() & 3) + 5;
            if (ball.sprite != null) {
                ball.sprite.setAnimation(ball.number <= 8 ? 5 : (MathUtil.random() & 3) + 5);
            }
        }
    }
    static void aimAtBall(int index) {
        aimAtBallIfReachable(index, false);
    }
    static void aimAtBallIfReachable(int index, boolean force) {
        Unit ball = buttons[index];
        setUnitMotion(player.probe, true, playerCount);
        int reachable;
        if ((reachable = Unit.traceDistance(Integer.MAX_VALUE, buttons[0].probe, ball) < Integer.MAX_VALUE ? 1 : 0) != 0 || force) {
            MathUtil.set(bestTimes, ball.x - player.x, ball.y - player.y);
            dirty2 = true;
        }
    }
    private static void rotateAim(int angle) {
        MathUtil.rotate(bestTimes, angle);
        candidateCursor = -1;
        dirty2 = true;
    }
    static void addSpin(int dx, int dy) {
        playerVelY[0] += dx;
        playerVelY[1] += dy;
        int length;
        // clamp the spin offset to the ball's radius
        if ((length = MathUtil.length(playerVelY)) > 163840) {
            MathUtil.multiply(playerVelY, 163840);
            MathUtil.divide(playerVelY, length);
        }
        dirty2 = true;
    }
    private static void collectTargets() {
        candidateCount = 0;
        candidateCursor = -1;
        for (int index = 0; index < 16; index++) {
            Unit ball;
            if (!(ball = buttons[index]).pocketed && ball != player && (gridXs[(activeSlot << 2) + 1] & 1 << ball.number) != 0) {
                int angle = MathUtil.atan2(ball.y - player.y, ball.x - player.x);
                candidateList[candidateCount][1] = index;
                candidateList[candidateCount][0] = angle;
                candidateCount++;
            }
        }
        // sort the targets by angle
        for (int index = 0; index < candidateCount; index++) {
            int smallest = index;
            for (int other = index + 1; other < candidateCount; other++) {
                if (candidateList[other][0] < candidateList[smallest][0]) {
                    smallest = other;
                }
            }
            int[] entry = candidateList[index];
            candidateList[index] = candidateList[smallest];
            candidateList[smallest] = entry;
        }
    }
    private static void cycleTarget(int step) {
        if (candidateCount <= 0) {
            return;
        }
        if (candidateCursor < 0) {
            // start from the target nearest to the current aim angle
            int angle = MathUtil.atan2(bestTimes[1], bestTimes[0]);
            candidateCursor = -1;
            while (angle > candidateList[++candidateCursor][0] && candidateCursor < candidateCount) {}
            candidateCursor += step;
            if (step > 0) {
                candidateCursor--;
            }
        } else {
            candidateCursor += step;
        }
        candidateCursor = (candidateCursor + candidateCount) % candidateCount;
        Unit ball = buttons[candidateList[candidateCursor][1]];
        MathUtil.set(bestTimes, ball.x - player.x, ball.y - player.y);
        dirty2 = true;
    }
    private static void jitterBalls() {
        for (Unit ball = player; ball != null && ball.number <= 15; ball = ball.next) {
            ball.nudge(0, (int) (163L * (MathUtil.random() % 40 << 14) >> 14));
            ball.nudge((int) (163L * (MathUtil.random() % 40 << 14) >> 14), 0);
        }
    }
    static void prepareShot() {
        frameWait = 0;
        bonusTime = 131072;
        MathUtil.set(playerVelY, 0, 0);
        facingFlip = false;
        playerCount = 0;
        if (!aiTurn) {
            MathUtil.set(bestTimes, 0, 16384);
        }
        rotateAim(0);
        byte candidates = 0;
        byte candidate = 0;
        if (gotFirstMove && (gameMode == 0 || gameMode == 1)) {
            for (int index = 1; index < 16 && candidates <= 1; index++) {
                if (!buttons[index].pocketed && (gridXs[(activeSlot << 2) + 0] & 1 << buttons[index].number) != 0) {
                    candidates++;
                    candidate = (byte) index;
                }
            }
            if (candidates == 1) {
                localSide = candidate;
                if (candidate == 8) {
                    setCurrentLevel(53);
                    int slot;
                    if (activeSlot == 0) {
                        slot = 5;
                    } else {
                        slot = 6;
                    }
                    tileMap[slot][3] = 120;
                    setObjectField4(slot, 7);
                    setObjectField89(slot, 7);
                }
            } else {
                localSide = 0;
            }
            if (localSide == 8 && gameMode < 2) {
                if (activeSlot == 0) {
                    setField3(53, 5, 120);
                    setObjectField89(5, 7);
                    return;
                }
                setField3(53, 6, 120);
                setObjectField89(6, 7);
            }
        }
    }
    static void logContact(Unit first, Unit second) {
        if (frameWait >= 200) {
            return;
        }
        if (frameWait > 0 && first == grid[frameWait - 1][0] && second == grid[frameWait - 1][1]) {
            return;
        }
        grid[frameWait][0] = first;
        grid[frameWait][1] = second;
        frameWait++;
    }
    static void clearEffects() {
        for (int row = 0; row < cooldowns.length; row++) {
            ammo2[row] = 0;
            for (int column = 0; column < cooldowns[row].length; column++) {
                cooldowns[row][column] = 0;
                cachedViews[row][column] = null;
            }
        }
    }
    static void onCollision(Unit body, Unit other) {
        if (cameraFollow) {
            return;
        }
        logContact(body, other);
        if (body.probe == null) {
            return;
        }
        switch (other.type) {
            case 1:
                {
                    // ball against ball
                    int first = body.number;
                    int second = other.number;
                    int bit;
                    if ((bit = saveLength >> first & 1) != 0) {
                        saveLength |= bit << second;
                    } else {
                        int otherBit;
                        if ((otherBit = saveLength >> second & 1) != 0) {
                            saveLength |= otherBit << first;
                        }
                    }
                    if (first != 0 && second != 0) {
                        flagMask |= 1 << second;
                        flagMask |= 1 << first;
                    }
                    if (second == 0 && other.speed > 1638400) {
                        gameTimer.reset();
                        gameTimer.setAnimation(3);
                        gameTimer.setPosition(body.screenX, body.screenY);
                    }
                    if (aiTurn) {
                        if (!blinkOn) {
                            playTrackAsync(1);
                        }
                    } else if (!mapLocked) {
                        if (!blinkOn) {
                            playTrackAsync(1);
                        }
                        mapLocked = true;
                    }
                    if (playerAnim[activeSlot] == -1 && (first == 0 || second == 0) && hitCounts[0] >= 3 && (first == 0
                            && (gridXs[(activeSlot << 2) + 0] & 1 << second) != 0 || second == 0 && (gridXs[(activeSlot << 2) + 0] & 1 << first) != 0)) {
                        GameLoop.unlockAchievement(13);
                    }
                    if (playerAnim[activeSlot] == -1 && !arrived && (first == 0 && (gridXs[(activeSlot << 2) + 0] & 1 << second) != 0
                            || second == 0 && (gridXs[(activeSlot << 2) + 0] & 1 << first) != 0)) {
                        saveSlot++;
                        if (saveSlot >= 3) {
                            GameLoop.unlockAchievement(7);
                        }
                    }
                    if (playerAnim[activeSlot] == -1 && (first == 0 && second == 8 || second == 0 && first == 8)
                            && (second != 0 || (gridXs[(activeSlot << 2) + 0] & 1 << first) == 0)) {
                        cueHitEightCount++;
                        cueHitEightBall = true;
                    }
                    return;
                }
            case 2:
                {
                    // ball into pocket
                    int number = body.number;
                    if (playerAnim[activeSlot] == -1) {
                        if (!aiTurn) {
                            if (number != 0) {
                                GameLoop.unlockAchievement(9);
                            }
                            int bit;
                            if (((bit = 1 << number) & 0xfe) != 0) {
                                lastKey[activeSlot] = 254;
                            } else if ((bit & 0xfe00) != 0) {
                                lastKey[activeSlot] = 65024;
                            } else {
                                lastKey[activeSlot] = -1;
                            }
                        }
                        if (number == 0) {
                            cheatUsed = false;
                            cueBallLost = true;
                            if (!blinkOn && !movementDone) {
                                playTrackAsync(-1);
                            }
                        } else if ((gameMode == 1 || gameMode == 0) && number == 8 && (gridXs[(activeSlot << 2) + 0] & 1 << number) == 0 && !blinkOn && !movementDone) {
                            playTrackAsync(-1);
                        }
                        if (number != 0 && hitCounts[number] >= 2 && (gridXs[(activeSlot << 2) + 0] & 1 << number) != 0) {
                            GameLoop.unlockAchievement(18);
                        }
                    } else if (aiTurn && playerAnim[activeSlot] == 0 && (gridXs[(activeSlot << 2) + 0] & 1 << number) != 0) {
                        cpuPottedOwnBall = true;
                    }
                    if (playerAnim[activeSlot] != -1 && number == 0) {
                        cueBallLost = true;
                    }
                    if (gameMode == 5 && number != 0) {
                        paletteB[activeSlot]++;
                    }
                    if ((aiTurn || gameMode == 1 || gameMode == 0 || gameMode == 2)
                            && (gameMode == 2 || gameMode == 1 || (gridXs[(activeSlot << 2) + 0] & 1 << number) != 0)) {
                        int skipped = 0;
                        if (gameMode == 2 && body.number == 9) {
                            floodFill();
                            if ((flagBits & 0x4000) != 0) {
                                skipped = 1;
                            }
                        }
                        if (skipped == 0) {
                            if (playerAnim[activeSlot] == -1) {
                                int isEight = 0;
                                if (gameMode == 1 || gameMode == 0) {
                                    isEight = number == 8 ? 1 : 0;
                                }
                                if (isEight != 0) {
                                    if (lastTargets[activeSlot] == other && gameMode != 2) {
                                        GameLoop.unlockAchievement(5);
                                    }
                                } else {
                                    lastTargets[activeSlot] = other;
                                }
                            }
                            gridMinX++;
                            totalMoves++;
                            if (playerAnim[activeSlot] == -1) {
                                counts[0]++;
                                if (maxCameraScale == 16384) {
                                    counts[1]++;
                                }
                            }
                            if (number != 0 && (saveLength & 1 << number) != 0) {
                                saveFailed = true;
                                recordIndex++;
                            }
                            if (number != 0 && (flagMask & 1 << number) != 0) {
                                loadFailed = true;
                                flaggedCount++;
                            }
                        }
                    }
                    if (!blinkOn) {
                        playTrackAsync(2);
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
                    for (int index = 0; index < Unit.cushions.length; index++) {
                        if (other == Unit.cushions[index]) {
                            segment = index;
                            break;
                        }
                    }
                    if (segment >= 18) {
                        saveLength |= 1 << number;
                    }
                    if (segment >= 18 && number >= 0 && number <= 15) {
                        if (number == 0 && !dragging) {
                            hitCounts[number]++;
                        } else if (number != 0) {
                            hitCounts[number]++;
                        }
                    }
                    if (!blinkOn) {
                        playTrackAsync(-1);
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
        gridTotal = angle;
        int endX = x + (MathUtil.cos(angle) * 120 >> 12);
        int endY = y - (MathUtil.sin(angle) * 120 >> 12);
        if (side == 1) {
            drawPatternLine(graphics, x + shadowX, y + shadowY, endX + shadowX, endY + shadowY, gridBottom[activeSlot], true);
            drawPatternLine(graphics, x + edgeX, y + edgeY, endX + edgeX, endY + edgeY, gridTop[activeSlot], true);
            if (doubleEdge != 0) {
                drawPatternLine(graphics, x + extraX, y + extraY, endX + extraX, endY + extraY, gridTop[activeSlot], true);
            }
            drawPatternLine(graphics, x, y, endX, endY, gridRight[activeSlot], true);
            return;
        }
        if (side == 2) {
            drawPatternLine(graphics, x + shadowX, y + shadowY, endX + shadowX, endY + shadowY, gridBottom[activeSlot], true);
            drawPatternLine(graphics, x + edgeX, y + edgeY, endX + edgeX, endY + edgeY, gridTop[activeSlot], true);
            if (doubleEdge != 0) {
                drawPatternLine(graphics, x + extraX, y + extraY, endX + extraX, endY + extraY, gridTop[activeSlot], true);
            }
            drawPatternLine(graphics, x, y, endX, endY, gridRight[activeSlot], true);
            return;
        }
        drawPatternLine(graphics, x - shadowX, y - shadowY, endX - shadowX, endY - shadowY, gridBottom[activeSlot], true);
        drawPatternLine(graphics, x - edgeX, y - edgeY, endX - edgeX, endY - edgeY, gridTop[activeSlot], true);
        if (doubleEdge != 0) {
            drawPatternLine(graphics, x - extraX, y - extraY, endX - extraX, endY - extraY, gridTop[activeSlot], true);
        }
        drawPatternLine(graphics, x, y, endX, endY, gridRight[activeSlot], true);
    }
    static void initAimLineStyle(int player) {
        int slot = player;
        if (gridLeft[slot] == null) {
            gridLeft[slot] = new int[10];
        }
        if (gridRight[slot] == null) {
            gridRight[slot] = new int[10];
        }
        if (gridTop[slot] == null) {
            gridTop[slot] = new int[10];
        }
        if (gridBottom[slot] == null) {
            gridBottom[slot] = new int[10];
        }
        gridLeft[slot][0] = 3;
        gridRight[slot][0] = 3;
        gridTop[slot][0] = 3;
        gridBottom[slot][0] = 3;
        gridLeft[slot][1] = colorSetA[0];
        gridRight[slot][1] = colorSetA[1];
        gridTop[slot][1] = colorSetA[2];
        gridBottom[slot][1] = colorSetA[3];
        gridLeft[slot][2] = 1;
        gridRight[slot][2] = 1;
        gridTop[slot][2] = 1;
        gridBottom[slot][2] = 1;
        gridLeft[slot][3] = bodyWidths[0];
        gridRight[slot][3] = bodyWidths[1];
        gridTop[slot][3] = bodyWidths[2];
        gridBottom[slot][3] = bodyWidths[3];
        gridLeft[slot][4] = 100;
        gridRight[slot][4] = 100;
        gridTop[slot][4] = 100;
        gridBottom[slot][4] = 100;
        gridLeft[slot][5] = colorSetC[0];
        gridRight[slot][5] = colorSetC[1];
        gridTop[slot][5] = colorSetC[2];
        gridBottom[slot][5] = colorSetC[3];
        gridLeft[slot][6] = 2;
        gridRight[slot][6] = 2;
        gridTop[slot][6] = 2;
        gridBottom[slot][6] = 2;
        gridLeft[slot][7] = colorSetD[0];
        gridRight[slot][7] = colorSetD[1];
        gridTop[slot][7] = colorSetD[2];
        gridBottom[slot][7] = colorSetD[3];
        gridLeft[slot][8] = 70;
        gridRight[slot][8] = 70;
        gridTop[slot][8] = 70;
        gridBottom[slot][8] = 70;
        gridLeft[slot][9] = colorSetE[0];
        gridRight[slot][9] = colorSetE[1];
        gridTop[slot][9] = colorSetE[2];
        gridBottom[slot][9] = colorSetE[3];
    }

    private static void drawPatternLine(Graphics g, int x1, int y1, int x2, int y2, int[] pattern, boolean drawEnd) {
        int[] dirInc = MathUtil.copyOf(MathUtil.vector(x2 - x1 << 14, y2 - y1 << 14));
        MathUtil.normalize(dirInc);
        boolean steep = false;
        int minor = y2 - y1;
        int major = x2 - x1;
        if (MathUtil.abs(minor) > MathUtil.abs(major)) {
            int tmp = minor;
            minor = major;
            major = tmp;
            steep = true;
        }
        int flatStep = 0;
        int inc2;
        if (major == 0) {
            inc2 = 0;
        } else {
            inc2 = (minor << 8) / major;
        }
        if (inc2 >> 8 == 0) {
            flatStep = 1;
        }
        int err = 0;
        int sPtr = 0;
        g.setColor(pattern[1]);
        int[] dirInc2 = MathUtil.copyOf(dirInc);
        if (steep) {
            int sx = 128 + (x1 << 8);
            int sy = y1;
            if (major > 0) {
                int ey = major + y1;
                int f;
                if (pattern[0] == 0) {
                    f = MathUtil.abs(ey);
                } else {
                    f = pattern[0];
                }
                MathUtil.scale(dirInc2, f << 14);
                if (dirInc2[1] >> 14 <= 0) {
                    dirInc2[0] = 0;
                    dirInc2[1] = 16384;
                }
                int ex = sx;
                for (; y1 <= ey; y1++) {
                    if (drawEnd) {
                        if (err >= dirInc2[1] >> 14) {
                            err = 0;
                            sPtr += 2;
                            dirInc2[0] = dirInc[0];
                            dirInc2[1] = dirInc[1];
                            Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                            sx = ex;
                            sy = y1;
                            if (sPtr + 2 > pattern.length) {
                                return;
                            }
                            if (pattern[sPtr] == 0) {
                                f = MathUtil.abs(ey);
                            } else {
                                f = pattern[sPtr];
                            }
                            MathUtil.scale(dirInc2, f << 14);
                            if (dirInc2[1] >> 14 <= 0) {
                                dirInc2[0] = 0;
                                dirInc2[1] = 16384;
                            }
                            g.setColor(pattern[sPtr + 1]);
                        }
                    } else if (err >= f) {
                        err = 0;
                        sPtr += 2;
                        Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                        sx = ex;
                        sy = y1;
                        if (sPtr + 2 > pattern.length) {
                            sPtr = 0;
                        }
                        if (pattern[sPtr] == 0) {
                            f = MathUtil.abs(ey);
                        } else {
                            f = pattern[sPtr];
                        }
                        g.setColor(pattern[sPtr + 1]);
                    }
                    ex += inc2;
                    err += MathUtil.abs(inc2 >> 8) + flatStep;
                }
                Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1 - 1);
                return;
            }
            int ey = major + y1;
            int f;
            if (pattern[0] == 0) {
                f = MathUtil.abs(ey);
            } else {
                f = pattern[0];
            }
            MathUtil.scale(dirInc2, f << 14);
            if (dirInc2[1] >> 14 >= 0) {
                dirInc2[0] = 0;
                dirInc2[1] = -16384;
            }
            int ex = sx;
            for (; y1 >= ey; y1--) {
                if (drawEnd) {
                    if (err >= MathUtil.abs(dirInc2[1] >> 14)) {
                        err = 0;
                        sPtr += 2;
                        dirInc2[0] = dirInc[0];
                        dirInc2[1] = dirInc[1];
                        Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                        sx = ex;
                        sy = y1;
                        if (sPtr + 2 > pattern.length) {
                            return;
                        }
                        if (pattern[sPtr] == 0) {
                            f = MathUtil.abs(ey);
                        } else {
                            f = pattern[sPtr];
                        }
                        MathUtil.scale(dirInc2, f << 14);
                        if (dirInc2[1] >> 14 >= 0) {
                            dirInc2[0] = 0;
                            dirInc2[1] = -16384;
                        }
                        g.setColor(pattern[sPtr + 1]);
                    }
                } else if (err >= f) {
                    err = 0;
                    sPtr += 2;
                    Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                    sx = ex;
                    sy = y1;
                    if (sPtr + 2 > pattern.length) {
                        sPtr = 0;
                    }
                    if (pattern[sPtr] == 0) {
                        f = MathUtil.abs(ey);
                    } else {
                        f = pattern[sPtr];
                    }
                    g.setColor(pattern[sPtr + 1]);
                }
                ex -= inc2;
                err += MathUtil.abs(inc2 >> 8) + flatStep;
            }
            Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1 + 1);
            return;
        }
        int sx = x1;
        int sy = 128 + (y1 << 8);
        if (major > 0) {
            int ex = major + x1;
            int f;
            if (pattern[0] == 0) {
                f = MathUtil.abs(ex);
            } else {
                f = pattern[0];
            }
            MathUtil.scale(dirInc2, f << 14);
            if (dirInc2[0] >> 14 <= 0) {
                dirInc2[0] = 16384;
                dirInc2[1] = 0;
            }
            int ey = sy;
            for (; x1 <= ex; x1++) {
                if (drawEnd) {
                    if (err >= dirInc2[0] >> 14) {
                        err = 0;
                        sPtr += 2;
                        dirInc2[0] = dirInc[0];
                        dirInc2[1] = dirInc[1];
                        Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                        sx = x1;
                        sy = ey;
                        if (sPtr + 2 > pattern.length) {
                            return;
                        }
                        if (pattern[sPtr] == 0) {
                            f = MathUtil.abs(ex);
                        } else {
                            f = pattern[sPtr];
                        }
                        MathUtil.scale(dirInc2, f << 14);
                        if (dirInc2[0] >> 14 <= 0) {
                            dirInc2[0] = 16384;
                            dirInc2[1] = 0;
                        }
                        g.setColor(pattern[sPtr + 1]);
                    }
                } else if (err >= f) {
                    err = 0;
                    sPtr += 2;
                    Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                    sx = x1;
                    sy = ey;
                    if (sPtr + 2 > pattern.length) {
                        sPtr = 0;
                    }
                    if (pattern[sPtr] == 0) {
                        f = MathUtil.abs(ex);
                    } else {
                        f = pattern[sPtr];
                    }
                    g.setColor(pattern[sPtr + 1]);
                }
                ey += inc2;
                err += MathUtil.abs(inc2 >> 8) + flatStep;
            }
            Sprite.drawLine(g, sx, sy >> 8, x1 - 1, ey >> 8);
            return;
        }
        int ex = major + x1;
        int f;
        if (pattern[0] == 0) {
            f = MathUtil.abs(ex);
        } else {
            f = pattern[0];
        }
        MathUtil.scale(dirInc2, f << 14);
        if (dirInc2[0] >> 14 >= 0) {
            dirInc2[0] = -16384;
            dirInc2[1] = 0;
        }
        int ey = sy;
        for (; x1 >= ex; x1--) {
            if (drawEnd) {
                if (err >= MathUtil.abs(dirInc2[0] >> 14)) {
                    err = 0;
                    sPtr += 2;
                    dirInc2[0] = dirInc[0];
                    dirInc2[1] = dirInc[1];
                    Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                    sx = x1;
                    sy = ey;
                    if (sPtr + 2 > pattern.length) {
                        return;
                    }
                    if (pattern[sPtr] == 0) {
                        f = MathUtil.abs(ex);
                    } else {
                        f = pattern[sPtr];
                    }
                    MathUtil.scale(dirInc2, f << 14);
                    if (dirInc2[0] >> 14 >= 0) {
                        dirInc2[0] = -16384;
                        dirInc2[1] = 0;
                    }
                    g.setColor(pattern[sPtr + 1]);
                }
            } else if (err >= f) {
                err = 0;
                sPtr += 2;
                Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                sx = x1;
                sy = ey;
                if (sPtr + 2 > pattern.length) {
                    sPtr = 0;
                }
                if (pattern[sPtr] == 0) {
                    f = MathUtil.abs(ex);
                } else {
                    f = pattern[sPtr];
                }
                g.setColor(pattern[sPtr + 1]);
            }
            ey -= inc2;
            err += MathUtil.abs(inc2 >> 8) + flatStep;
        }
        Sprite.drawLine(g, sx, sy >> 8, x1 + 1, ey >> 8);
    }
    private static void drawSegment(Graphics g, int x1, int y1, int x2, int y2, int color, int alpha, int lineLen) {
        drawSegmentLine(g, x1, y1, x2, y2, color, alpha, lineLen, true);
    }
    private static void drawSegmentLine(Graphics g, int x1, int y1, int x2, int y2, int color, int alpha, int lineLen,
                                        boolean connectLine) {
        int[] v;
        int length = MathUtil.length(v = MathUtil.vector(x2 - x1 << 14, y2 - y1 << 14));
        MathUtil.normalize(v);
        int sx = 57344 * v[0] >> 14;
        int sy = 57344 * v[1] >> 14;
        int lx1 = (x1 << 14) + sx;
        int ly1 = (y1 << 14) + sy;
        int lx2 = (x2 << 14) - sx;
        int ly2 = (y2 << 14) - sy;
        if (!connectLine) {
            int ex = lx1 + sx;
            int ey = ly1 + sy;
            int count = length / 114688;
            for (int i = 0; i < count - 1; i++) {
                GameLoop.drawLine(g, lx1 >> 14, ly1 >> 14, ex >> 14, ey >> 14, color);
                lx1 = ex + sx;
                ly1 = ey + sy;
                ex = lx1 + sx;
                ey = ly1 + sy;
            }
        }
        GameLoop.drawLine(g, lx1 >> 14, ly1 >> 14, lx2 >> 14, ly2 >> 14, color);
    }
    static void paintTrack(Graphics g) {
        if (dirty2 || GameHelper.isFrameChanged()) {
            int tick = 0;
            int maxStep = 50;
            setUnitMotion(player.probe, true, playerCount);
            Unit.stepFlag = 1;
            int focusSX = 0;
            int focusSY = 0;
            if (facingFlip && !canRetreat) {
                gridRows = baseSpeed * 674 / 100 * 11726 >> 14;
            } else {
                gridRows = baseSpeed;
            }
            gridDirty = false;
            gridCols = 0;
            gridRowIndex[gridCols++] = player.screenX;
            gridRowIndex[gridCols++] = player.screenY;
            focusCar = null;
            while (Unit.stepFlag != 0 && tick < 1 && gridRows > 0) {
                if (facingFlip && !canRetreat) {
                    int cx = tileToScreenX(player.probe.x);
                    int cy = tileToScreenY(player.probe.y);
                    int distSq = (cx - gridRowIndex[gridCols - 2]) * (cx - gridRowIndex[gridCols - 2])
                            + (cy - gridRowIndex[gridCols - 1]) * (cy - gridRowIndex[gridCols - 1]);
                    if (gridCols < 298 && distSq > 16) {
                        // clamp the traced path to the remaining length
                        if (distSq > gridRows) {
                            cx = gridRowIndex[gridCols - 2] + (cx - gridRowIndex[gridCols - 2]) * gridRows / distSq;
                            cy = gridRowIndex[gridCols - 1] + (cy - gridRowIndex[gridCols - 1]) * gridRows / distSq;
                            player.probe.x = screenToTileX(cx);
                            player.probe.y = screenToTileY(cy);
                        }
                        gridRowIndex[gridCols++] = cx;
                        gridRowIndex[gridCols++] = cy;
                        gridRows -= distSq;
                    }
                }
                Unit.stepFlag = 0;
                maxStep = Unit.simulate(Unit.stepBudget, maxStep, true);
                if (player.probe.done) {
                    break;
                }
                if (maxStep >= 0) {
                    if (Unit.pendingAct.type == 1) {
                        focusCar = Unit.activeUnit;
                        markerX = tileToScreenX(focusCar.x + focusCar.direction[0] * gridCellW);
                        markerY = tileToScreenY(focusCar.y + focusCar.direction[1] * gridCellW);
                        focusSX = 0;
                        if (focusCar.x < player.probe.x) {
                            focusSX++;
                        }
                        if (focusCar.screenY < player.screenY) {
                            focusSY++;
                        }
                        if (focusCar.screenY > player.screenY) {
                            focusSY--;
                        }
                        if (focusCar.y < player.probe.y || focusCar.y >> 14 == player.probe.y >> 14) {
                            focusSY++;
                        }
                    } else {
                        focusCar = null;
                    }
                    if (Unit.pendingAct.type != 1 && Unit.pendingAct.type != 8
                            && Unit.pendingAct.type != 16) {
                        tick = 1;
                    } else {
                        drifting = Unit.pendingAct.type == 8 || Unit.pendingAct.type == 16;
                    }
                    tick++;
                } else {
                    maxStep = 50;
                }
            }
            cameraFollow = false;
            dirty2 = false;
            nameSlot = tileToScreenX(player.probe.x);
            nameCharX = tileToScreenY(player.probe.y);
            nameSlot += focusSX;
            nameCharX += focusSY;
            Unit u = player.probe;
            if (u.speed > 16384) {
                nameCharY = tileToScreenX(u.x + u.direction[0] * gridCellW);
                nameRowCount = tileToScreenY(u.y + u.direction[1] * gridCellW);
            } else {
                nameCharY = nameSlot;
                nameRowCount = nameCharX;
            }
            if (!facingFlip || canRetreat) {
                clipRect[1] = player.screenY;
                clipRect[3] = nameCharX;
                int lastWidth;
                if ((lastWidth = MathUtil.abs(MathUtil.sin(gridTotal) * gridRows >> 12) + 1)
                        < MathUtil.abs(clipRect[3] - clipRect[1])) {
                    clipRect[1] -= lastWidth;
                    clipRect[3] = (lastWidth << 1) + 1;
                    gridDirty = true;
                    gridRows = -1;
                }
            }
        }
        int px = tileToScreenX(180224);
        int py = tileToScreenY(-262144);
        int cx = tileToScreenX(1703936);
        int cy = tileToScreenY(-3129344);
        Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
        if (gridDirty) {
            Sprite.setClip(g, 0, clipRect[1], 128, clipRect[3]);
        }
        if (!facingFlip && !canRetreat) {
            drawSegment(g, player.screenX + 1, player.screenY, nameSlot + 1, nameCharX, 0xFFFFFF, 0xFF, 255);
        } else if (canRetreat) {
            drawSegmentLine(g, player.screenX + 1, player.screenY, nameSlot + 1, nameCharX, 0xFFFFFF, 0xFF, 255,
                    false);
        } else {
            int tick;
            for (tick = 0; tick < gridCols - 2; tick += 2) {
                GameLoop.drawLine(g, gridRowIndex[tick], gridRowIndex[tick + 1], gridRowIndex[tick + 2],
                        gridRowIndex[tick + 3], 0xFFFFFF);
            }
            GameLoop.drawLine(g, gridRowIndex[tick], gridRowIndex[tick + 1], nameSlot, nameCharX, 0xFFFFFF);
        }
        if (gridRows >= 0 && Unit.pendingAct != null && (Unit.pendingAct.type == 1
                || Unit.pendingAct.type == 8 || Unit.pendingAct.type == 16)) {
            drawSegment(g, nameSlot + 1, nameCharX, nameCharY + 1, nameRowCount, 0xFFFFFF, 0xFF, 0);
            if (focusCar != null) {
                int rgb = focusCar.number;
                int flashColor;
                if (gameMode == 1) {
                    flashColor = GameHelper.blendColor(64, GameConstants.altTeamColors[rgb], 0xFFFFFF);
                } else {
                    flashColor = GameHelper.blendColor(64, GameConstants.teamColors[rgb], 0xFFFFFF);
                }
                GameLoop.drawLine(g, focusCar.screenX, focusCar.screenY, markerX, markerY, flashColor);
            }
            resetClip(g);
            hud.drawFrame(g, 11, nameSlot, nameCharX, 0);
        }
        if (gridDirty) {
            resetClip(g);
        }
        player.probe.speed = 0;
    }
    static void paintRace(Graphics g) {
        int barFlags = 12;
        int barWin = 13;
        int layoutId = 10;
        if (activeSlot == 1) {
            barFlags = 14;
            barWin = 15;
            layoutId = 11;
        }
        int c1 = GameHelper.getSpriteY(layoutId);
        int e1 = GameHelper.getItemHeight(layoutId);
        if (maxCameraScale > 16384) {
            maxCameraScale = 16384;
        }
        renderObject(barFlags, cursorPos, 0, false);
        Sprite.setClip(g, 0, c1 + e1 - maxCameraScale * e1 / 16384, panelWidth, e1);
        renderObject(barWin, cursorPos, 0, false);
        resetClip(g);
    }
    private static void paintCar(Graphics g, Unit lg) {
        lg.refresh();
        int dx = lg.sprite.x - lg.sprite.offX;
        int dy = lg.sprite.y - lg.sprite.offY;
        lg.sprite.update();
        lg.sprite.draw(g);
        if (lg.speed > 400 && currentScreen == 550) {
            // fading trail behind a fast unit
            int[] n;
            MathUtil.normalize(n = MathUtil.vector(dx << 14, dy << 14));
            int dist;
            int count = (dist = MathUtil.sqrt(dx * dx + dy * dy)) * 2;
            if (lg.number == 0) {
                count = dist * 3 / 2 * 2;
            }
            if (count > 4) {
                int baseX = lg.sprite.x;
                int baseY = lg.sprite.y;
                int tempAlpha = 100 / count * 2;
                lg.sprite.sprite.flash = 4;
                lg.sprite.sprite.alpha = 100;
                for (int i = 0; i < count; i += 2) {
                    int ox = i * n[0] >> 14;
                    int oy = i * n[1] >> 14;
                    lg.sprite.sprite.alpha -= tempAlpha;
                    lg.sprite.x = baseX - ox;
                    lg.sprite.y = baseY - oy;
                    lg.sprite.draw(g);
                }
                lg.sprite.x = baseX;
                lg.sprite.y = baseY;
                lg.sprite.sprite.flash = 0;
            }
        }
    }
    static void paintMinimap(Graphics g) {
        int px = tileToScreenX(180224);
        int py = tileToScreenY(-262144);
        int cx = tileToScreenX(1703936);
        int cy = tileToScreenY(-3129344);
        Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
        resetClip(g);
        for (Unit lg = player; lg != null && lg.number <= 15; lg = lg.next) {
            if (!lg.pocketed && lg != player) {
                paintCar(g, lg);
            }
        }
        if (!player.pocketed && !carVisible) {
            paintCar(g, player);
        }
    }
    static void paintMenu(Graphics g) {
        g.setColor(GameHelper.blendColor(63, 0, 0xFFFFFF));
        if (gameMode == 1) {
            if (isRemote) {
                int cx = tileToScreenX(1703936) + 1;
                int cy = tileToScreenY(-2392064);
                int px = tileToScreenX(180224) + 1;
                int py = tileToScreenY(-3129344) - 1;
                int markX = tileToScreenX(942080);
                int markY = tileToScreenY(-2392064);
                Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx) + 1,
                        MathUtil.abs(py - cy));
                if (padA % 20 == 0) {
                    menuHandleAlt.reset();
                    menuHandleAlt.setAnimation(4);
                    menuHandleAlt.setPosition(markX, markY);
                    menuHandleAlt.draw(g);
                }
                resetClip(g);
                return;
            }
            int px = tileToScreenX(180224);
            int py = tileToScreenY(-3129344);
            int cx = tileToScreenX(1703936) - 1;
            int cy = tileToScreenY(-262144) + 1;
            Sprite.drawRect(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
            return;
        }
        int px = tileToScreenX(180224);
        int py = tileToScreenY(-3129344);
        int rpy = isRemote ? -2392064 : -262144;
        int cx = tileToScreenX(1703936) - 1;
        int cy = tileToScreenY(rpy) + 1;
        Sprite.drawRect(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
    }
    static void floodFill() {
        gridEmpty = 0;
        gridCounts[0] = 0;
        handleKeyEvent(0, 0);
        while (gridCounts[gridEmpty] != -1) {
            handleKeyEvent(gridCounts[gridEmpty], 1);
        }
    }
    static void drawPadInfo(boolean topOfs) {
        int ypad = topOfs ? 1 : 127;
        GameLoop.drawTextBlock(bufGraphics2, actors, null, "P1:" + padState[0] + "  P2:" + padState[1], 0,
                ypad, 77, (topOfs ? 4 : 8) | 16);
    }
    static void drawFrameBody(Graphics g) {
        if (activeSlot == 1) {
            if (gameMode != 5) {
                renderObject(1, 0, 0, false);
            }
            if (player2NameTag != null) {
                Sprite.drawImage(g, player2NameTag, GameHelper.getSpriteX(8), GameHelper.getSpriteY(8), 0);
            }
        } else {
            if (gameMode != 5) {
                renderObject(0, 0, 0, false);
            }
            if (player1NameTag != null) {
                Sprite.drawImage(g, player1NameTag, GameHelper.getSpriteX(7), GameHelper.getSpriteY(7), 0);
            }
        }
        if (arrived) {
            return;
        }
        if (gameMode != 4 && gameMode != 3 && gameMode != 5) {
            int i = 5;
            if (activeSlot == 1) {
                i = 6;
            }
            renderObject(i, 0, 0, false);
        }
        if (menuState2 == GameConstants.finishStates[activeSlot]) {
            for (int i = 0; i < ammo2[activeSlot]; i++) {
                cachedViews[activeSlot][i].draw(g);
                if (cachedViews[activeSlot][i].animation < 18) {
                    cachedViews[activeSlot][i].update();
                    if (cachedViews[activeSlot][i].isDone()) {
                        cachedViews[activeSlot][i].setAnimation(18 + i);
                    }
                }
            }
        }
    }
    static void drawEffectsPass(Graphics g) {
        if (aiLevel != 4 && gameMode == 2) {
            int s = 2;
            if (localSide == 9) {
                s = 1;
            }
            int cell;
            if ((cell = localSide - 1) < 0) {
                cell = 0;
            }
            if (s == 1) {
                tileMap[5][3] = 121;
                tileMap[6][3] = 121;
            } else {
                tileMap[5][3] = 120;
                tileMap[6][3] = 120;
            }
            setObjectField4(5, 7);
            setObjectField89(5, cell);
            setObjectField4(6, 7);
            setObjectField89(6, cell);
        }
        if (frameNo > 0) {
            focusCamera(cursorPos, 0, true);
        }
        drawScroll(Math.abs(cursorPos));
        resetClip(g);
    }

    static void setUnitMotion(Unit unit, boolean flag, int direction)
    {
        levelDirty = false;
        int itemValue = 0;
        cameraFollow = flag;
        int outerMax;
        int innerMax;
        if(flag)
        {
            outerMax = 8192;
            innerMax = 8192;
        } else
        {
            outerMax = (4096 << 2) * GameHelper.getTimeLimit() / 100;
            innerMax = maxCameraScale * GameHelper.getTimeLimit() / 100;
        }
        int temp[] = playerVelY;
        MathUtil.normalize(bestTimes);
        MathUtil.copy(unit.direction, bestTimes);
        unit.speed = (int)((long)innerMax * 4915200L >> 14);
        canRetreat = false;
        if(direction == 2)
        {
            int idput = ((innerMax * 100) / outerMax << 14) - 9830;
            idput = 1500 * (idput >> 14) / 99;
            unit.spinY = idput;
            unit.spinTimer = idput / 3;
            canRetreat = true;
        } else
        {
            if(unit == player)
                levelLoaded = temp[1] > 0;
            itemValue = temp[1];
            int xval = (int)((((long)temp[0] << 28) / 163840L) >> 14);
            int yval = (int)((((long)-itemValue << 28) / 163840L) >> 14);
            MathUtil.copy(unit.velocity, bestTimes);
            if(drifting)
                yval = 0;
            if(facingFlip && yval < -13107 && MathUtil.abs(xval) <= 4096)
                yval = (yval * innerMax) / 16384;
            yval = (int)((long)yval * 3407872L >> 14);
            MathUtil.scale(unit.velocity, yval);
            if(facingFlip && direction == 1)
            {
                levelDirty = temp[0] != 0;
                int velocity[] = new int[2];
                MathUtil.copy(velocity, bestTimes);
                MathUtil.perpendicular(velocity);
                xval = (int)((long)xval * 3407872L >> 14);
                MathUtil.scale(velocity, xval);
                MathUtil.add(unit.velocity, velocity);
            } else
            {
                MathUtil.scale(unit.velocity, innerMax);
                unit.spinX = (int)((long)innerMax * (long)xval >> 14);
            }
        }
        saveSlot = 0;
        for(int i = 0; i < hitCounts.length; i++)
            hitCounts[i] = 0;

        cueBallLost = false;
        rankingVisible = false;
    }
    static void paintSidebar(Graphics g)
    {
        resetClip(g);
        final int width = GameHelper.getItemWidth(41);
        int j = activeSlot == 0 ? 0 : GameCanvas.panelWidth - width;
        GameCanvas.renderObjectFull(32, j, 0, false, null);
        GameCanvas.renderObjectFull(36, j, 0, false, null);
        int k = (int)(11726L * (playerVelY[0] >> 14) + 8192L >> 14);
        int l = (int)(11726L * (playerVelY[1] >> 14) + 8192L >> 14);
        k += j;
        if(GameCanvas.playerCount != 2)
        {
            GameCanvas.renderObjectFull(37, j, 0, false, null);
            GameCanvas.renderObjectFull(38, j, 0, false, null);
        }
        resetClip(g);
        if(GameCanvas.playerCount == 0)
        {
            GameCanvas.renderObjectFull(34, j, 0, false, null);
            if(aiLevel == 5)
            {
                GameCanvas.setObjectField4(39, (short)20);
                GameCanvas.setObjectField5(39, (short)(20 + 42));
                GameCanvas.renderObjectFull(39, j, 0, false, null);
            }
        } else
        if(GameCanvas.playerCount == 1)
        {
            GameCanvas.renderObjectFull(35, j, 0, false, null);
            if(aiLevel == 5)
            {
                GameCanvas.setObjectField4(39, (short)15);
                GameCanvas.setObjectField5(39, (short)(15 + 43));
                GameCanvas.renderObjectFull(39, j, 0, false, null);
            }
        } else
        {
            GameCanvas.renderObjectFull(33, j, 0, false, null);
        }
        if(GameCanvas.playerCount != 2)
            GameCanvas.renderObjectFull(40, k, l, false, null);
    }
    static void drawSettingsRows()
    {
        GameCanvas.renderObjectFull(72, 0, 0, false, null);
        GameCanvas.renderObjectFull(76, 0, 0, false, null);
        GameCanvas.renderObjectFull(77, 0, 0, false, null);
        int i, j;
        for(i = 0; i < 3; i++)
        {
            j = 73 + i;
            drawBytesWith(j, toUtf8((new StringBuffer()).append(GameHelper.getString(383 + i)).append(": ").append(activeTimers[i]).toString()), menuRow == i ? 1 : 0);
        }

    }
    static void drawSoundOptions()
    {
        GameCanvas.renderObjectFull(42, 0, 0, false, null);
        GameCanvas.renderObjectFull(43, 0, 0, false, null);
        GameCanvas.renderObjectFull(44, 0, 0, false, null);
    }
    private static void playAndWait()
    {
        flashOn = true;
        while(!GameHelper.clipObjects()) ;
        playTrackAsync(5);
        flashOn = false;
    }
    private static void processPendingMovers()
    {
        if(gridMaxY == 0)
        {
            needsRedraw = false;
            return;
        }
        int[] velocity = new int[2];
        int step = 114688;
        for(int i = 15; i > 0; i--)
        {
            if((gridMaxY >> i & 1) != 0)
            {
                Unit unit = buttons[i];
                int startY = -999424;
                MathUtil.set(velocity, unit.x, unit.y);
                unit.x = 942080;
                unit.y = startY;
                while(Unit.isBlocked(unit))
                    if((unit.y += step) >= -319488)
                    {
                        unit.y = -1114112;
                        step = -step;
                    }
                unit.inactive = false;
                unit.pocketed = false;
                unit.moving = false;
                unit.contact = null;
                unit.state = 3;
                unit.sprite.setAnimation(5);
                activeMover = unit;
                gridMaxY &= ~(1 << i);
            }
        }

        needsRedraw = false;
    }
    private static void setTileVariant(int tile, boolean flag)
    {
        GameCanvas.setCurrentLevel(53);
        int i = 2;
        int j = 2;
        if(GameCanvas.gameMode == 1)
        {
            if(!flag)
                i = 0;
        } else
        if(!flag)
            j = 1;
        if(j == 2)
            tileMap[tile][3] = 120;
        else
            tileMap[tile][3] = 121;
        setObjectField4(tile, 7);
        setObjectField89(tile, i);
    }
    private static void showSelectionPrompt()
    {
        if(gameMode == 0)
        {
            if(aiLevel != 1)
            {
                if(slotCounts[0] == 0)
                    showMessage(2, 492, -1);
                else
                    showMessage(2, 491, -1);
                return;
            }
            if(activeSlot == 0)
            {
                if(slotCounts[0] == 0)
                {
                    setTextFromId(496);
                    showMessageBytes(2, formatWithNumber(349 + handValues[activeSlot]), -1, -1);
                } else
                {
                    setTextFromId(495);
                    showMessageBytes(2, formatWithNumber(349 + handValues[activeSlot]), -1, -1);
                }
            } else
            if(slotCounts[0] != 0)
            {
                setTextFromId(496);
                showMessageBytes(2, formatWithNumber(349 + handValues[activeSlot]), -1, -1);
            } else
            {
                setTextFromId(495);
                showMessageBytes(2, formatWithNumber(349 + handValues[activeSlot]), -1, -1);
            }
            activeFlags[activeSlot] = true;
        } else
        if(gameMode == 1)
        {
            if(playerAnim[activeSlot] == -1)
            {
                if(aiLevel != 1)
                {
                    setTextFromId(497);
                    if(activeSlot == 0)
                        if(slotCounts[0] == 1)
                            showMessageBytes(2, formatWithNumber(21), -1, -1);
                        else
                            showMessageBytes(2, formatWithNumber(20), -1, -1);
                    else
                    if(slotCounts[0] != 1)
                        showMessageBytes(2, formatWithNumber(21), -1, -1);
                    else
                        showMessageBytes(2, formatWithNumber(20), -1, -1);
                } else
                {
                    setTextFromId(499);
                    formatWithNumber(349 + handValues[activeSlot]);
                    if(activeSlot == 0)
                        if(slotCounts[0] == 1)
                            showMessageBytes(2, formatWithNumber(21), -1, -1);
                        else
                            showMessageBytes(2, formatWithNumber(20), -1, -1);
                    else
                    if(slotCounts[0] != 1)
                        showMessageBytes(2, formatWithNumber(21), -1, -1);
                    else
                        showMessageBytes(2, formatWithNumber(20), -1, -1);
                }
            } else
            {
                setTextFromId(498);
                if(slotCounts[0] == 0)
                    showMessageBytes(2, formatWithNumber(21), -1, -1);
                else
                    showMessageBytes(2, formatWithNumber(20), -1, -1);
            }
            activeFlags[activeSlot] = true;
        }
    }
    static void applySlotChoices(int first, int second)
    {
        slotCounts[0] = first;
        slotCounts[1] = second;
        arrived = false;
        showSelectionPrompt();
        gridXs[(first << 2) + 0] = 254;
        gridXs[(second << 2) + 0] = 65024;
        gridXs[(first << 2) + 1] = 254;
        gridXs[(second << 2) + 1] = 65024;
        if(aiLevel == 4 || aiLevel == 5)
            return;
        if(first != 0)
            setTileVariant(5, false);
        else
            setTileVariant(6, false);
        if(second != 0)
            setTileVariant(5, true);
        else
            setTileVariant(6, true);
    }
    private static void resetRoundStats()
    {
        chosenSide = 0;
        saveFailed = false;
        loadFailed = false;
        flagMask = 0;
        saveLength = 0;
        gridMinX = 0;
    }
    private static void recordAndCollect(int value)
    {
        gridCounts[gridEmpty] = value;
        GameCanvas.handleKeyEvent(value, 0);
        System.gc();
        Thread.yield();
    }
    private static void loadNextSequence()
    {
        if(gridMark >= frameWait)
        {
            actionSlot = -1;
            actionTarget = -1;
            actionType = 0;
            gridMobs = null;
            return;
        }
        actionType = grid[gridMark][1].type;
        actionSlot = grid[gridMark][0].number;
        actionTarget = grid[gridMark][1].number;
        gridMobs = grid[gridMark++];
    }
    static void advanceActiveSlot()
    {
        currentBox = activeSlot;
        if(++activeSlot > 1)
            activeSlot = 0;
    }
    static void updateTurnState()
    {
        int i = activeSlot;
        lives--;
        if(gameMode != 5 && dialogCode != 132 && (player.pocketed || GameCanvas.cueBallLost) && aiLevel != 4 && fleetSize != 26)
        {
            gameStarted = true;
            GameFlow.showPopup(1, GameHelper.getStringBytes(652), null);
        }
        if(gameMode == 5)
        {
            flagBits &= ~0x44000;
            if(GameCanvas.cueBallLost || player.pocketed)
            {
                flagBits |= 0x44000;
                padState[activeSlot]++;
                if(padState[activeSlot] > 5)
                    padState[activeSlot] = 5;
                GameFlow.showPopup(1, GameHelper.getStringBytes(652), null);
                aiTurn = true;
            }
            if(activeSlot != 0)
            {
                if(padState[0] < padState[activeSlot] || paletteB[activeSlot] == 3 || (int)padState[activeSlot] >= 5 || paletteB[0] == 3 && padState[0] == padState[1] || paletteB[0] < paletteB[activeSlot])
                {
                    int pa = padState[0] + (3 - paletteB[0]);
                    int pb = padState[activeSlot] + (3 - paletteB[activeSlot]);
                    if(pa < pb)
                    {
                        difficulty2 = 0;
                        flagBits |= 8;
                    } else
                    if(pa == pb)
                    {
                        difficulty2 = -1;
                        flagBits |= 0x20;
                    } else
                    {
                        difficulty2 = activeSlot;
                        flagBits |= 8;
                    }
                }
            } else
            if(paletteB[activeSlot] == 3 || (int)padState[activeSlot] >= 5)
            {
                advanceActiveSlot();
                createBallSprites();
                placeBalls();
                totalMoves = 0;
                MathUtil.set(bestTimes, 0, 16384);
                aiTurn = false;
            }
            lives = 1;
        }
        if((flagBits & 1) == 0 && gotFirstMove && aiLevel != 4 && GameHelper.updateLayers())
        {
            flagBits |= 0x4200;
            if(aiLevel != 4)
            {
                flagBits |= 2;
                dialogCode = 131;
            } else
            {
                dialogCode = 620;
            }
        }
        if(gameMode == 2 && ((flagBits & 0x4000) != 0 || ((flagBits & 0x8000) != 0 || (flagBits & 1) != 0) && playerAnim[activeSlot] == -1 || player.pocketed))
        {
            closeAfter = true;
            retry = false;
            blockedLeft = true;
            blockedRight = true;
            if(++gridYs[i] == 3)
            {
                dialogCode = 132;
                selectFrameEnd = 139;
                flagBits |= 0x610;
                flagBits |= 0x200;
                flagBits |= 0x400;
            } else
            if(gridYs[i] == 2 && playerAnim[activeSlot] == -1)
            {
                dialogCode = 690;
                flagBits |= 0x200;
            } else
            if((flagBits & 0x40) == 0)
            {
                dialogCode = 131;
                flagBits |= 0x200;
            }
        } else
        {
            gridYs[i] = 0;
        }
        if((flagBits & 0x10000) != 0)
            canRetreat = false;
        if(gameMode != 5)
        {
            if((flagBits & 8) != 0)
                difficulty2 = activeSlot;
            if((flagBits & 0x10) != 0)
                difficulty2 = 1 - activeSlot;
            if((flagBits & 0x20) != 0)
                difficulty2 = -1;
        }
        if(gameMode == 1 && (flagBits & 0x10) != 0)
        {
            flagBits |= 0x600;
            dialogCode = 508;
            selectFrameEnd = 139;
        }
        if((flagBits & 1) != 0 || !aiTurn && (flagBits & 0x10000) != 0)
        {
            aiTurn = false;
            if(gameMode == 1)
                isRemote = true;
            closeAfter = true;
            retry = false;
            pendingExit = true;
            int pos[] = new int[2];
            pos[0] = player.x;
            pos[1] = player.y;
            boolean wasMoving = player.moving;
            if(gameMode == 0)
            {
                GameCanvas.createBallSprites();
                GameCanvas.placeBalls();
            } else
            if(gameMode == 1)
            {
                GameCanvas.createGroupBallSprites();
                GameCanvas.placeBalls();
            } else
            if(gameMode == 2)
                GameCanvas.placeBalls();
            GameCanvas.jitterBalls();
            GameCanvas.resetTurnState();
            if(wasMoving)
                player.enabled = false;
            if((flagBits & 1) == 0)
                player.enabled = false;
            player.refresh();
        }
        if((flagBits & 0x40) != 0 || (flagBits & 0x4000) != 0)
        {
            if(gameMode == 1)
                isRemote = true;
            closeAfter = true;
            retry = false;
            if((flagBits & 0x1000) != 0)
                gameStarted = true;
            if((flagBits & 0x40) != 0)
                gameStarted = true;
        }
        if((flagBits & 0x80) != 0)
        {
            int first;
            int second;
            if((flagBits & 0x100) != 0)
            {
                first = 1 - activeSlot;
                second = activeSlot;
            } else
            {
                first = activeSlot;
                second = 1 - activeSlot;
            }
            applySlotChoices(first, second);
        }
        if(gotFirstMove && aiTurn && (gameMode == 0 || gameMode == 1))
        {
            boolean flag2 = true;
            boolean flag3 = true;
            for(Unit hp = downMob; hp != null; hp = hp.next)
                if(hp.type == 1 && !hp.inactive)
                {
                    if((gridXs[(activeSlot << 2) + 0] & 1 << hp.number) != 0)
                        flag2 = false;
                    if((gridXs[((1 - activeSlot) << 2) + 0] & 1 << hp.number) != 0)
                        flag3 = false;
                }

            if(flag2 && (flagBits & 8) == 0 && (flagBits & 0x10) == 0)
            {
                gridXs[(activeSlot << 2) + 1] = 256;
                gridXs[(activeSlot << 2) + 0] = 256;
                if(activeSlot == 0)
                    setObjectField4(5, 7);
                else
                    setObjectField4(6, 7);
            }
            if(flag3 && (flagBits & 0x10) == 0 && (flagBits & 8) == 0)
            {
                gridXs[((1 - activeSlot) << 2) + 1] = 256;
                gridXs[((1 - activeSlot) << 2) + 0] = 256;
                if(1 - activeSlot == 0)
                    setObjectField4(5, 7);
                else
                    setObjectField4(6, 7);
            }
        }
        if((flagBits & 2) != 0)
        {
            rankSelected = 0;
            blockedRight = true;
            flaggedCount = 0;
            recordIndex = 0;
            if(lives <= 0)
            {
                if(gameMode != 5)
                    advanceActiveSlot();
                if(gameMode == 1 && aiTurn && gotFirstMove && (flagBits & 0x40000) != 0)
                    lives = 2;
                else
                    lives = 1;
            }
            if((flagBits & 0x40000) != 0 && (flagBits & 0x4000) != 0)
            {
                blockedLeft = true;
                blockedRight = true;
            }
        } else
        {
            if(!aiTurn)
                rankSelected = totalMoves;
            else
                rankSelected++;
            if(playerAnim[activeSlot] == -1 && (flagBits & 0x40000) != 0 && (flagBits & 0x4000) != 0)
            {
                blockedRight = true;
                blockedLeft = true;
            }
            currentBox = activeSlot;
            if(lives <= 0)
                lives = 1;
        }
        if((flagBits & 0x800) != 0)
            gotFirstMove = false;
        else
            gotFirstMove = true;
        if((flagBits & 0x20000) != 0 && gameMode == 2)
        {
            int newSide = GameCanvas.localSide;
            localSide = GameHelper.getMinLevel();
            if(aiTurn)
            {
                if(newSide != localSide || localSide == 1)
                {
                    gridXs[(activeSlot << 2) + 1] = 1 << localSide;
                    gridXs[((1 - activeSlot) << 2) + 1] = 1 << localSide;
                }
            } else
            if(newSide != localSide || localSide == 1)
            {
                gridXs[(activeSlot << 2) + 1] = 1 << localSide;
                gridXs[((1 - activeSlot) << 2) + 1] = 1 << localSide;
            }
        }
        if(playerAnim[activeSlot] == -1)
            if(gridMinX >= 2)
            {
                if(!GameCanvas.cueBallLost)
                    GameLoop.unlockAchievement(10);
                if(gridMinX >= 3)
                    GameLoop.unlockAchievement(28);
            }
        if(playerAnim[i] == -1 && ((gameMode == 2) || ((flagBits & 0x2000) != 0)) && (flagBits & 2) == 0 && gridMinX > 0 && (gameMode == 5 || gameMode == 1 || gameMode == 0 || gameMode == 2 || aiTurn) && (flagBits & 0x10) == 0)
        {
            byte[] score_text = null;
            int penalties = 0;
            int rank = 0;
            if(gridMinX > 0)
            {
                if(canRetreat)
                    GameLoop.unlockAchievement(2);
                if(levelLoaded)
                    GameLoop.unlockAchievement(6);
                if(levelDirty)
                    GameLoop.unlockAchievement(11);
            }
            if(gridMinX > 1)
            {
                counts[5] += gridMinX - 1;
                penalties += gridMinX - 1;
                if(aiLevel != 5)
                {
                    resetAndCopy(648);
                    GameLoop.appendText((new StringBuffer()).append("").append(gridMinX).toString());
                    score_text = GameHelper.copyBuffer();
                }
            }
            if(rankSelected > 1)
            {
                if(rankSelected == 2)
                    counts[2] += 2;
                else
                    counts[2]++;
                penalties += rankSelected - 1;
                resetAndCopy(649);
                GameLoop.appendText((new StringBuffer()).append("").append(rankSelected).toString());
                score_text = GameHelper.copyBuffer();
                int i1 = 8;
                if(gameMode != 0 && gameMode != 1)
                    i1 = 9;
                if(gameMode == 2 && rankSelected == i1)
                    GameLoop.unlockAchievement(21);
                if(rankSelected >= 3)
                    GameLoop.unlockAchievement(25);
                if(rankSelected >= 5)
                    GameLoop.unlockAchievement(0);
                if(recordIndex >= 3)
                    GameLoop.unlockAchievement(4);
            }
            if(saveFailed)
            {
                counts[3]++;
                penalties++;
                score_text = GameHelper.getStringBytes(650);
            }
            if(loadFailed)
            {
                counts[4]++;
                penalties += 2;
                score_text = GameHelper.getStringBytes(651);
                GameLoop.unlockAchievement(20);
            }
            if(flaggedCount == 3)
                GameLoop.unlockAchievement(16);
            switch(penalties)
            {
            case 0:
                break;

            case 1:
                GameFlow.showPopup(score_text != null ? 2 : 1, GameHelper.getStringBytes(644), score_text);
                playTrackAsync(-1);
                break;

            case 2:
                GameFlow.showPopup(score_text != null ? 2 : 1, GameHelper.getStringBytes(645), score_text);
                playTrackAsync(-1);
                break;

            case 3:
                GameFlow.showPopup(score_text != null ? 2 : 1, GameHelper.getStringBytes(646), score_text);
                playTrackAsync(-1);
                break;

            default:
                GameFlow.showPopup(score_text != null ? 2 : 1, GameHelper.getStringBytes(647), score_text);
                playTrackAsync(-1);
                break;
            }
        }
        GameCanvas.resetRoundStats();
        final boolean prevTurn = aiTurn;
        if((flagBits & 0x8000) != 0 || (flagBits & 1) != 0 || !aiTurn && (flagBits & 0x40000) != 0)
        {
            aiTurn = false;
            if(gameMode == 1)
                isRemote = true;
            closeAfter = true;
            retry = false;
        } else
        {
            if(!aiTurn && gotFirstMove && gameMode == 2)
                cameraDirty = true;
            if(gotFirstMove)
                aiTurn = true;
            if(gameMode == 0 || gameMode == 2)
                isRemote = false;
            if(autoPlay2 && gameMode == 2)
            {
                autoPlay2 = false;
                cameraDirty = false;
                if((flagBits & 0x40) != 0)
                    animating = false;
                else
                    animating = true;
            }
        }
        if(aiTurn && !prevTurn)
        {
            if((flagBits & 2) != 0)
            {
                blockedRight = true;
                menuSoundGroup2 = 1 - activeSlot;
            } else
            {
                menuSoundGroup2 = activeSlot;
            }
            if(gameMode == 1 && activeSlot != menuSoundGroup2)
                activeSlot = menuSoundGroup2;
        }
        if((flagBits & 0x200) != 0 && aiLevel != 5)
            showMessage(2, dialogCode, -1);
        if((flagBits & 0x400) != 0 && aiLevel != 5)
            showMessage(2, selectFrameEnd, -1);
        if(player != null)
            player.pocketed = false;
    }
    static void resetLevelState()
    {
        allowedMask = -1;
        gridStep = 1;
        activeMask = -1;
        GameCanvas.resetTurnScript();
        GameCanvas.loadTurn(GameCanvas.fleetSize);
    }
    private static void beginActionSequence()
    {
        GameCanvas.loadNextSequence();
        flagBits |= 1;
        if(gameMode != 1)
            flagBits |= 2;
        recordAndCollect(-1);
    }
    private static void triggerRetreat()
    {
        if(gameMode != 1 || !canRetreat)
        {
            return;
        } else
        {
            if(lives == 2)
                lives--;
            flagBits |= 0x50242;
            dialogCode = 131;
            return;
        }
    }

    private static void handleKeyEvent(int keyCode, int type) {
        switch (keyCode) {
            case 0: {
                if (type == 1) {
                    switch (gamePhase) {
                        case 3:
                            recordAndCollect(22);
                            return;
                        case 4:
                            switch (gameMode) {
                                case 0:
                                    if (!aiTurn) {
                                        recordAndCollect(1);
                                        return;
                                    }
                                    if (arrived) {
                                        recordAndCollect(6);
                                        return;
                                    }
                                    recordAndCollect(11);
                                    return;
                                case 1:
                                    if (!aiTurn) {
                                        recordAndCollect(1);
                                        return;
                                    }
                                    if (arrived) {
                                        recordAndCollect(6);
                                        return;
                                    }
                                    recordAndCollect(11);
                                    return;
                                case 2:
                                    if (!aiTurn) {
                                        recordAndCollect(1);
                                        return;
                                    }
                                    recordAndCollect(23);
                                    return;
                                case 5:
                                    recordAndCollect(6);
                                    return;
                                default:
                                    recordAndCollect(18);
                                    return;
                            }
                        case 5:
                            break;
                        case 56:
                            recordAndCollect(21);
                            return;
                        default:
                            return;
                    }
                    recordAndCollect(18);
                    return;
                }
                if (type == 0) {
                    gridMark = 0;
                    flagBits = 0;
                    return;
                }
                return;
            }
            case 1: {
                if (type == 1) {
                    loadNextSequence();
                    if (gameMode == 1 && cueBallLost) {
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
                        recordAndCollect(-1);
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
                            recordAndCollect(0x3);
                            return;
                        }
                        if (gameMode != 2 && actionSlot == 8) {
                            beginActionSequence();
                            return;
                        }
                        gridIdx |= 0xfffff;
                        if (gameMode == 2) {
                            if (chosenSide != localSide) {
                                recordAndCollect(0x19);
                                return;
                            }
                        }
                        recordAndCollect(0x2);
                        return;
                    } else if (actionType == 0x80) {
                        if (lives == 2) {
                            lives--;
                        }
                        recordAndCollect(0x4);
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
                            if (buttons[9].pocketed) {
                                if (rankingVisible) {
                                    flagBits |= 8;
                                    flagBits &= ~2;
                                } else {
                                    gridMaxY = 0;
                                    gridMaxY |= 1 << actionSlot;
                                    needsRedraw = true;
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        int cv = GameHelper.countVisibleSlots();
                        if (cv < 4 && gameMode != 1) {
                            flagBits |= 0x603;
                            dialogCode = 129;
                            selectFrameEnd = 136;
                        } else if (gameMode == 2) {
                            flagBits |= 0x20000;
                        }
                        recordAndCollect(-1);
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
                            recordAndCollect(0x3);
                            return;
                        }
                        if (gameMode != 2 && actionSlot == 8) {
                            flagBits |= 0x200;
                            dialogCode = 130;
                            if (gameMode != 1) {
                                flagBits |= 0x400;
                                selectFrameEnd = 138;
                            }
                            beginActionSequence();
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
                    loadNextSequence();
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
                        recordAndCollect(-1);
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
                            beginActionSequence();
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        flagBits |= 0x1643;
                        dialogCode = 128;
                        selectFrameEnd = 134;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x600;
                            dialogCode = 130;
                            selectFrameEnd = 138;
                            beginActionSequence();
                        }
                    }
                    return;
                }
                return;
            }
            case 6: {
                if (type == 1) {
                    loadNextSequence();
                    triggerRetreat();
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
                        recordAndCollect(-1);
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
                            recordAndCollect(0x8);
                            return;
                        } else if (actionSlot == 8) {
                            flagBits |= 0x10;
                            recordAndCollect(-1);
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
                        recordAndCollect(0x7);
                        return;
                    } else if (actionType == 0x80 && actionSlot == 0) {
                        if (lives == 2) {
                            lives--;
                        }
                        recordAndCollect(0x9);
                        return;
                    } else if (actionType == 1) {
                        if (actionSlot == 0 && actionTarget == 8 || actionSlot == 8 && actionTarget == 0) {
                            if (!dragging) {
                                dragging = true;
                                if (gameMode == 0 || gameMode == 1) {
                                    rankingVisible = true;
                                    flagBits |= 0x4000;
                                    recordAndCollect(0x7);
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
                    loadNextSequence();
                    triggerRetreat();
                    if (gridMobs == null) {
                        if (rankingVisible) {
                            if (lives == 1) {
                                flagBits &= ~0x80;
                                flagBits |= 0x44202;
                                dialogCode = 131;
                            }
                        }
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            flagBits &= ~0x80;
                            flagBits |= 0x2;
                            if (lives == 2) {
                                lives--;
                            }
                            recordAndCollect(0x8);
                            return;
                        } else if (actionSlot == 8) {
                            flagBits |= 0x10;
                            recordAndCollect(-1);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 8: {
                if (type == 1) {
                    loadNextSequence();
                    if (gridMobs == null) {
                        flagBits |= 0x40042;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x10;
                            recordAndCollect(-1);
                        }
                    }
                    return;
                }
                return;
            }
            case 9: {
                if (type == 1) {
                    loadNextSequence();
                    if (gridMobs == null) {
                        flagBits |= 0x41642;
                        dialogCode = 128;
                        selectFrameEnd = 134;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x10;
                            recordAndCollect(-1);
                        }
                    }
                    return;
                }
                return;
            }
            case 11: {
                if (type == 1) {
                    loadNextSequence();
                    triggerRetreat();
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
                        recordAndCollect(-1);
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
                            recordAndCollect(0xe);
                            return;
                        } else if (actionSlot == 8) {
                            recordAndCollect(0xd);
                            return;
                        } else if ((gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                            flagBits |= 0x2000;
                            recordAndCollect(0xc);
                            return;
                        }
                        recordAndCollect(0x11);
                        return;
                    } else if (actionType == 0x80 && actionSlot == 0) {
                        if (lives == 2) {
                            lives--;
                        }
                        recordAndCollect(0xf);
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
                    loadNextSequence();
                    triggerRetreat();
                    if (gridMobs == null) {
                        if (rankingVisible) {
                            if (lives == 1) {
                                flagBits |= 0x44200;
                                dialogCode = 131;
                            }
                            flagBits |= 0x2;
                        }
                        recordAndCollect(-1);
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
                            recordAndCollect(0xe);
                            return;
                        } else if (actionSlot == 8) {
                            flagBits |= 0x10;
                            recordAndCollect(-1);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 13: {
                if (type == 1) {
                    loadNextSequence();
                    if (gridMobs == null) {
                        for (Unit mob = downMob; mob != null; mob = mob.next) {
                            if ((GameHelper.isDetachedLayer(mob) && mob != camera || gameMode == 1 && playerCount == 2)
                                    && ((gridXs[(activeSlot << 2) + 0] & 1 << mob.number) != 0 || rankingVisible || gameMode == 1 && playerCount == 2)) {
                                flagBits |= 0x10;
                                recordAndCollect(-1);
                                return;
                            }
                        }
                        flagBits |= 0x8;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x10;
                        recordAndCollect(-1);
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        flagBits |= 0x40042;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 8) {
                            flagBits |= 0x10;
                            recordAndCollect(-1);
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        flagBits |= 0x41642;
                        dialogCode = 128;
                        selectFrameEnd = 134;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2 && (gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                        flagBits |= 0x2000;
                        return;
                    } else if (actionType == 2 && actionSlot == 8) {
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                        return;
                    }
                    return;
                }
                return;
            }
            case 17: {
                if (type == 1) {
                    loadNextSequence();
                    if (gridMobs == null) {
                        flagBits |= 2;
                        recordAndCollect(-1);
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
                            recordAndCollect(0xe);
                            return;
                        } else if (actionSlot == 8) {
                            if ((gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                                flagBits |= 0x8;
                            } else {
                                flagBits |= 0x10;
                            }
                            recordAndCollect(-1);
                            return;
                        }
                        flagBits |= 0x2000;
                        if ((gridXs[(activeSlot << 2) + 0] & 1 << actionSlot) != 0) {
                            if (gameMode == 1) {
                                recordAndCollect(12);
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        gridStep--;
                        int cc;
                        // First slot in the active mask whose button is not animating
                        for (cc = 1; cc < 16; cc++) {
                            if ((activeMask & 1 << cc) != 0) {
                                if (!buttons[cc].pocketed) {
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
                        recordAndCollect(-1);
                        return;
                    } else {
                        if (actionType == 2) {
                            if ((activeMask & 1 << actionSlot) != 0) {
                                if (fleetSize == 3 && gridMobs[0].contact == cacheB[2] || fleetSize == 0 && gridMobs[0].contact != cacheB[0] && gridMobs[0].contact != cacheB[1]) {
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
                            recordAndCollect(-1);
                            return;
                        } else if (actionType == 0x80 && actionSlot == 0) {
                            flagBits |= 0x200;
                            dialogCode = 620;
                            flagBits |= 0x10;
                            recordAndCollect(-1);
                            return;
                        } else if (actionType == 1) {
                            if (allowedMask != 15) {
                                if ((allowedMask & 1 << actionSlot) == 0 || (allowedMask & 1 << actionTarget) == 0) {
                                    flagBits |= 0x200;
                                    dialogCode = 631;
                                    flagBits |= 0x10;
                                    recordAndCollect(-1);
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        flagBits |= 0x210;
                        dialogCode = 623;
                        recordAndCollect(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        flagBits |= 0x200;
                        dialogCode = 630;
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2) {
                        if (actionSlot == 0) {
                            flagBits |= 0x10;
                            recordAndCollect(-1);
                            return;
                        }
                        recordAndCollect(20);
                        return;
                    }
                    if (actionType == 0x80 && actionSlot == 0) {
                        flagBits |= 0x210;
                        dialogCode = 620;
                        recordAndCollect(-1);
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        if (buttons[2].pocketed && buttons[3].pocketed && buttons[4].pocketed && buttons[6].pocketed
                                && buttons[9].pocketed && buttons[10].pocketed && buttons[11].pocketed) {
                            flagBits |= 8;
                        }
                        recordAndCollect(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0) {
                        flagBits |= 0x210;
                        dialogCode = 630;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                        return;
                    }
                    return;
                }
                return;
            }
            case 21: {
                if (type == 1) {
                    loadNextSequence();
                    if (gridMobs == null) {
                        if (buttons[3].pocketed && (gridPhase != 1 || buttons[9].pocketed)) {
                            flagBits |= 8;
                        } else {
                            flagBits |= 0x10;
                        }
                        recordAndCollect(-1);
                        return;
                    }
                    if (gridPhase != 2 && actionType == 256) {
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                        return;
                    }
                    if ((gridPhase == 1 && actionSlot != 1 || gridPhase != 2 && gridPhase != 1) && actionType == 1 && actionSlot != 3 && !dragging) {
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                        return;
                    }
                    if (gridPhase == 2 && !canRetreat) {
                        canRetreat = false;
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 0x80 && actionSlot == 0) {
                        flagBits |= 0x10;
                        recordAndCollect(-1);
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        if (gridMaxX >= 1 && gridMaxX < 4) {
                            if (autoPlay2) {
                                flagBits &= ~0x800;
                                if (camera.score > player.score) {
                                    flagBits |= 0x60a;
                                    if (handValues[currentBox] == 10) {
                                        dialogCode = 502;
                                    } else {
                                        dialogCode = 501;
                                    }
                                    selectFrameEnd = 505;
                                } else if (camera.score < player.score) {
                                    flagBits |= 0x608;
                                    if (handValues[activeSlot] == 10) {
                                        dialogCode = 502;
                                    } else {
                                        dialogCode = 501;
                                    }
                                    selectFrameEnd = 505;
                                } else {
                                    flagBits |= 0xe22;
                                    dialogCode = 503;
                                    selectFrameEnd = 506;
                                }
                            } else {
                                flagBits |= 0x802;
                            }
                            recordAndCollect(-1);
                            return;
                        }
                        flagBits |= 0x60a;
                        dialogCode = 504;
                        selectFrameEnd = 507;
                        flagBits &= ~0x800;
                        recordAndCollect(-1);
                        return;
                    }
                    if ((actionType & 0x78) != 0 && actionSlot == 0) {
                        gridMaxX++;
                    }
                    return;
                }
                if (type == 0) {
                    gridMaxX = 0;
                    flagBits |= 0x2000;
                    return;
                }
                return;
            }
            case 23: {
                if (type == 1) {
                    loadNextSequence();
                    if (aiTurn) {
                        if (gridMobs == null) {
                            if (!cameraDirty) {
                                flagBits |= 0x4200;
                                dialogCode = 131;
                            }
                            flagBits |= 2;
                            recordAndCollect(-1);
                            return;
                        }
                        if (actionType == 2 && actionSlot == 0) {
                            flagBits |= 0x40;
                            recordAndCollect(25);
                            return;
                        }
                        if (actionType == 0x80 && actionSlot == 0) {
                            dialogCode = 128;
                            flagBits |= 0x200;
                            recordAndCollect(25);
                            return;
                        }
                    } else {
                        if (gridMobs == null) {
                            flagBits |= 0xc202;
                            dialogCode = 131;
                            recordAndCollect(-1);
                            return;
                        }
                        if (actionSlot == 0 && (actionType == 2 || actionType == 0x80)) {
                            dialogCode = 129;
                            flagBits |= 0x40243;
                            recordAndCollect(-1);
                            return;
                        }
                    }
                    if (actionType == 1) {
                        chosenSide = actionSlot == 0 ? actionTarget : actionSlot;
                        if (!cameraDirty && chosenSide != localSide) {
                            recordAndCollect(25);
                            return;
                        }
                        recordAndCollect(24);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 9 && cameraDirty) {
                        gridMaxY |= 1 << actionSlot;
                        needsRedraw = true;
                    }
                    return;
                }
                if (type == 0) {
                    gridMaxY = 0;
                    return;
                }
                return;
            }
            case 24: {
                if (type == 1) {
                    loadNextSequence();
                    if (gridMobs == null) {
                        if (gridMaxY == 0) {
                            if (!aiTurn) {
                                int setBits = 0;
                                for (int bit = 0; bit <= 16; bit++) {
                                    setBits += gridIdx >> bit & 1;
                                }
                                if (setBits < 4) {
                                    flagBits |= 0x4202;
                                    dialogCode = 131;
                                    recordAndCollect(-1);
                                    return;
                                }
                                flagBits &= ~0x4600;
                                flagBits |= 2;
                                recordAndCollect(-1);
                                return;
                            }
                            if (gridIdx == 0 && !cameraDirty) {
                                flagBits |= 0x4200;
                                dialogCode = 131;
                            } else {
                                flagBits &= ~0x4600;
                            }
                            flagBits |= 2;
                            recordAndCollect(-1);
                            return;
                        }
                        if ((gridMaxY >> 9 & 1) != 0) {
                            if (!cameraDirty) {
                                flagBits |= 8;
                                flagBits &= ~2;
                            } else {
                                needsRedraw = true;
                            }
                        } else {
                            if ((gridMaxY >> localSide & 1) != 0) {
                                flagBits |= 0x20000;
                            }
                            gridMaxY = 0;
                            if (!cameraDirty) {
                                flagBits &= ~2;
                            }
                        }
                        flagBits &= ~0x4600;
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot == 0) {
                        flagBits |= 0x40;
                        recordAndCollect(25);
                        return;
                    }
                    if (actionType == 2 && actionSlot != 0) {
                        gridMaxY |= 1 << actionSlot;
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
                    loadNextSequence();
                    if (gridMobs == null) {
                        if (gridMaxY == 0) {
                            int setBits = 0;
                            int bit = 0;
                            flagBits |= 2;
                        } else if ((gridMaxY >> 9 & 1) != 0) {
                            needsRedraw = true;
                            flagBits |= 2;
                            flagBits &= ~0x400;
                        } else {
                            if ((gridMaxY >> localSide & 1) != 0 || !aiTurn) {
                                flagBits |= 0x20000;
                            }
                            gridMaxY = 0;
                            flagBits |= 2;
                        }
                        recordAndCollect(-1);
                        return;
                    }
                    if (actionType == 2 && actionSlot != 0) {
                        gridMaxY |= 1 << actionSlot;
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

    private static void resetTurnScript() {
        pendingAction = -1;
        hasPrereq = false;
        hasLimit = false;
        limitCode = 0;
        limitCode = 0;
        reqMask = 0;
        allowedMask = -1;
        gridStep = 1;
        activeMask = 0;
        isRemote = false;
        loaded = false;
        for (int i = 0; i < 15; i++) {
            scriptArgs[i] = -1;
        }
    }
    private static void loadTurn(int turn) {
        loaded = true;
        int[] e;
        if ((e = levelTable[turn]) == null)
            return;
        pendingAction = e[0];
        hasPrereq = (e[4] == 1);
        hasLimit = (e[6] == 1);
        reqMask = e[2];
        limitCode = e[7];
        allowedMask = e[1];
        gridStep = e[3];
        isRemote = (e[5] == 1);
        // Remaining entries come in pairs: slot index, script argument
        for (int k = 9; k < e.length; k += 2) {
            activeMask |= 1 << e[k];
            scriptArgs[e[k]] = e[k + 1];
        }
    }
    private static void validateMove(int step) {
        if (step == 1) {
            loadNextSequence();
            if (gridMobs == null) {
                if (!selectionLocked && hasPrereq) {
                    flagBits |= 0x200;
                    dialogCode = 623;
                    flagBits |= 0x10;
                    recordAndCollect(-1);
                    return;
                }
                if (canRetreat)
                    for (int k = 0; k < sfxIdsB.length; k++) {
                        if (sfxIdsB[k] == fleetSize) {
                            flagBits |= 0x200;
                            dialogCode = 632;
                            flagBits |= 0x10;
                            recordAndCollect(-1);
                            return;
                        }
                    }
                if (player.pocketed) {
                    flagBits |= 0x200;
                    dialogCode = 620;
                    flagBits |= 0x10;
                    recordAndCollect(-1);
                    return;
                }
                int slot;
                for (slot = 1; slot < 16 && (
                        (activeMask & 1 << slot) == 0 || (buttons[slot]).active && (buttons[slot]).pocketed); slot++) ;
                if (slot == 16) {
                    flagBits |= 0x8;
                } else if (gridStep == 0) {
                    flagBits |= 0x200;
                    dialogCode = limitCode;
                    flagBits |= 0x10;
                }
                recordAndCollect(-1);
                return;
            }
            if (hasLimit && (actionType & 0x78) != 0) {
                flagBits |= 0x200;
                dialogCode = 630;
                flagBits |= 0x10;
                recordAndCollect(-1);
                return;
            }
            if (actionType == 2 && (activeMask & 1 << actionSlot) != 0) {
                if (scriptArgs[actionSlot] != -1 && (gridMobs[0]).contact != cacheB[scriptArgs[actionSlot]]) {
                    flagBits |= 0x200;
                    dialogCode = 629;
                    flagBits |= 0x10;
                    recordAndCollect(-1);
                    return;
                }
                for (int k = 0; k < 6; k++) {
                    if ((1 << k & reqMask) != 0 && (gridMobs[0]).contact == cacheB[k]) {
                        flagBits |= 0x200;
                        dialogCode = 629;
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                    }
                }
                selectionLocked = true;
            }
            if (actionType == 2 && actionSlot == 0) {
                if (fleetSize == 26) {
                    flagBits |= 0x8;
                } else {
                    flagBits |= 0x200;
                    dialogCode = 619;
                    flagBits |= 0x10;
                }
                recordAndCollect(-1);
                return;
            }
            if (actionType == 128 && actionSlot == 0) {
                flagBits |= 0x200;
                dialogCode = 620;
                flagBits |= 0x10;
                recordAndCollect(-1);
                return;
            }
            if (actionType == 1) {
                int startBit = 1 << actionSlot, endBit = 1 << actionTarget;
                if ((allowedMask & startBit) == 0 || (allowedMask & endBit) == 0) {
                    flagBits |= 0x200;
                    dialogCode = 633;
                    flagBits |= 0x10;
                    recordAndCollect(-1);
                    return;
                }
                if (pendingAction != -1) {
                    if (!((startBit == 1 || pendingAction == startBit) && (endBit == 1 || pendingAction == endBit))) {
                        flagBits |= 0x200;
                        dialogCode = 631;
                        flagBits |= 0x10;
                        recordAndCollect(-1);
                    } else {
                        pendingAction = -1;
                    }
                }
            }
        }
        if (step == 0) {
            gridStep--;
            selectionLocked = false;
        }
    }
    static void randomizeArray(int[] values) {
        int x = MathUtil.randomInt(25);
        int y = -MathUtil.randomInt(25 - x);
        int sign;
        MathUtil.set(values, ((sign = MathUtil.randomInt(2)) < 1 ? -x : x) + 58 << 14,
                y - 145 << 14);
    }
    GameCanvas() {
        paused = false;
        setFullScreenMode(true);
        padA = 0;
        frameSkip2 = 0;
        GameHelper.startScene(0);
        eventType = 0;
        frameDelta = 25;
        Sprite.setMode(2);
        Sprite.setLimit(0, 40);
        Sprite.setLimit(1, 20);
    }
    public final void hideNotify() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pauseGame();
    }
    public final void showNotify() {
        resumeGame();
    }
    protected final void keyPressed(int keyCode) {
        keysHeld |= GameHelper.flagBits(keyCode);
    }
    protected final void keyReleased(int keyCode) {
        keysReleased |= GameHelper.flagBits(keyCode);
    }
    static void pauseGame() {
        GameHelper.resetInputState();
        if (paused)
            return;
        paused = true;
        GameLoop.queueSound();
    }
    static void resumeGame() {
        if (!paused)
            return;
        paused = false;
        isLarge = true;
        GameHelper.resetInputState();
        if (currentScreen >= 500 && currentScreen < 900 && audioReady2 && currentScreen != 800)
            skipIntro = true;
        if ((scrollX != 11 && currentScreen == 60) || currentScreen == 380) {
            delay = 1;
        } else if (currentScreen == 30 || currentScreen == 320 || scrollX == 11) {
            delay = 0;
        }
        if (!(isLoading || skipIntro || currentScreen == 370 || currentScreen == 114 || currentScreen == 20))
            GameLoop.playQueuedSound();
        lastTick = System.currentTimeMillis();
        frameNo = 5;
        firstRun = true;
    }
    public final void run() {
        try {
            lastTick = System.currentTimeMillis();
            long spare = 0L;
            lastFrameTime = System.currentTimeMillis();
            while (currentScreen != -1) {
                if (paused && !flashOn) {
                    lastFrameTime = System.currentTimeMillis();
                    Thread.yield();
                    continue;
                }
                frameSkip2 = 0;
                if (shakeTimer > 0)
                    shakeTimer--;
                int frameMs = 1000 / ((difficulty3 == 0) ? 30 : 20);
                long currentTimeMillis = System.currentTimeMillis();
                // Wait for the rest of the frame time
                while (currentTimeMillis - lastTick < frameMs && currentTimeMillis - lastTick > 0L && currentScreen != 370 && currentScreen != 20) {
                    currentTimeMillis = System.currentTimeMillis();
                    Thread.yield();
                }
                if (painting)
                    continue;
                Thread.yield();
                GameHelper.updateInputState();
                update2();
                long now;
                int elapsed;
                if ((elapsed = (int) ((now = System.currentTimeMillis()) - lastFrameTime)) < 0)
                    elapsed = 0;
                lastFrameTime = now;
                frameDelta = elapsed;
                lastTick += elapsed;
                if (shakeTimer <= 0) {
                    repaint();
                    serviceRepaints();
                    if (frameNo > 0)
                        frameNo--;
                }
            }
        } catch (Exception ex) {
        }
        GloftMPL3.midlet.destroyApp(true);
    }
    public final void paint(Graphics graphics) {
        painting = true;
        paintScreen(graphics);
        painting = false;
    }
    protected final void sizeChanged(int width, int height) {
        if (lastDevice == 101 || lastDevice == 102)
            if (width == 320 && height == 240) {
                fullScreenAllowed = true;
                pauseGame();
            } else {
                fullScreenAllowed = false;
                resumeGame();
            }
    }
    public static void collectGarbage() {
        if (Config.gcEnabled) {
            System.gc();
            Thread.yield();
        }
    }
    static byte[] readRecord(int id, String storeName) {
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            data = store.getRecord(id);
        } catch (Exception ex) {
        } finally {
            if (store != null)
                try {
                    store.closeRecordStore();
                } catch (Exception ex) {
                }
        }
        return data;
    }
    static void writeRecord(int id, byte[] data, String storeName) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            store.setRecord(id, data, 0, data.length);
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("error: ").append(ex).toString());
        } finally {
            if (store != null)
                try {
                    store.closeRecordStore();
                } catch (Exception ex) {
                }
        }
    }
    static void rebuildAll() {
        stopTrack();
        for (int i = 0; i < audioData.length; i++)
            GameLoop.unloadPage(i);
    }
    static void playTrackAsync(int id) {
        try {
            if (audioDisabled || !audioReady || (GameHelper.isPlayerReady(5) && currentScreen != 580)
                    || (!allowHighTracks && id > 8 && id != 9) || (!allowLowTracks && id < 8)
                    || id < 0 || id >= 18 || id == 8 || currentTrack > 8 || (currentTrack == id &&
                    GameHelper.isPlayerReady(id)) || dragging2)
                return;
            final int trackId = id;
            dragging2 = true;
            (new Thread(new Runnable() {
                private final int track = trackId;

                public final void run() {
                    playTrack(track, -1);
                    dragging2 = false;
                }
            })).start();
            Thread.sleep(1L);
            Thread.yield();
            return;
        } catch (Exception ex) {
            dragging2 = false;
            return;
        }
    }
    static void playTrack(int trackId, int loops) {
        try {
            if (audioDisabled || !audioReady || trackId < 0 || trackId >= 18 || trackId == 8 || (
                    currentTrack == trackId && GameHelper.isPlayerReady(trackId)))
                return;
            GameHelper.stopTrackPlayer(currentTrack);
            // Pick the MIME type from the data's leading magic bytes
            String mimeType = null;
            if (audioData[trackId][0] == 77 && audioData[trackId][1] == 84 &&
                    audioData[trackId][2] == 104 && audioData[trackId][3] == 100) {
                mimeType = "audio/midi";
            } else if (audioData[trackId][0] == 82 && audioData[trackId][1] == 73 &&
                    audioData[trackId][2] == 70 && audioData[trackId][3] == 70) {
                mimeType = "audio/x-wav";
            } else if (audioData[trackId][0] == 35 && audioData[trackId][1] == 33 &&
                    audioData[trackId][2] == 65 && audioData[trackId][3] == 77) {
                mimeType = "audio/amr";
            } else if (audioData[trackId][0] == 77 && audioData[trackId][1] == 77 &&
                    audioData[trackId][2] == 77 && audioData[trackId][3] == 68) {
                mimeType = "audio/x-smaf";
            } else {
                mimeType = "audio/mp3";
            }
            player2 = Manager.createPlayer(new ByteArrayInputStream(audioData[trackId]), mimeType);
            if (loops > 0)
                player2.setLoopCount(loops);
            cursorIdx = loops;
            player2.addPlayerListener(GloftMPL3.playerListener);
            player2.start();
        } catch (Exception ex) {
            currentTrack = -1;
            GameHelper.stopTrackPlayer(currentTrack);
            return;
        }
        currentTrack = trackId;
    }
    static boolean stopTrack() {
        GameHelper.stopTrackPlayer(currentTrack);
        return true;
    }
    public final void playerUpdate(Player player, String event, Object data) {
        try {
            if (event == "endOfMedia" || event.equals("error"))
                stopTrack();
        } catch (Exception ex) {
        }
    }
    static void drawScroll(int offset) {
        if (currentScreen == 110) {
            bufGraphics2.drawRegion(backImage, offset, 0, panelWidth - offset, backImage.getHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (offset > 0 && currentScreen == 110)
                bufGraphics2.drawRegion(backImage, 0, 0, offset, backImage.getHeight(), 0, panelWidth - offset, 0,
                        20);
        } else {
            bufGraphics2.drawImage(backImage, -offset, 0, 0);
        }
    }
    static void drawPixels(Graphics graphics, int[] pixels, int pixelOffset, int stride, int x, int y, int w, int h, boolean withAlpha) {
        int pad = 0;
        int limit;
        if (difficulty3 == 1) {
            limit = 180;
        } else {
            limit = panelWidth;
        }
        if (x >= limit || x + w <= 0 || y >= screenH || y + h <= 0)
            return;
        if (x <= 0) {
            pixelOffset -= x;
            w += x;
            x = 0;
        }
        if (x + w >= limit)
            w = limit - x;
        if (y + h >= screenH)
            h = screenH - y;
        if (y <= 0) {
            pixelOffset -= y * stride;
            h += y;
            y = 0;
        }
        graphics.drawRGB(pixels, pixelOffset, stride, x, y, w, h, withAlpha);
    }
    public static final int tileToScreenX(int tileX) {
        return ((int) (11726L * tileX + 8192L >> 14) >> 14) + 3 + menuState2;
    }
    public static final int tileToScreenY(int tileY) {
        return -((int) (11726L * tileY + 8192L >> 14) >> 14) + swipeDirection + 0;
    }
    public static final int screenToTileX(int screenX) {
        return (int) (22892L * (screenX - menuState2 - 3 << 14) + 8192L >> 14);
    }
    public static final int screenToTileY(int screenY) {
        return -(int) (22892L * (screenY - 0 - swipeDirection << 14) + 8192L >> 14);
    }
    static int readInt32(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) + ((bytes[offset + 1] & 0xFF) << 8) +
                ((bytes[offset + 2] & 0xFF) << 16) + ((bytes[offset + 3] & 0xFF) << 24);
    }
    public static byte[] toUtf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (Exception ex) {
            return null;
        }
    }
    private static void resetAndAppend(byte[] bytes) {
        outLength = 0;
        appendBytes(bytes);
    }
    static void resetAndCopy(int index) {
        outLength = 0;
        appendFromIn(index);
    }
    static void appendFromIn(int index) {
        int offset = GameHelper.getStringOffset(index);
        int length = GameHelper.getStringLength(index);
        if (outLength > 2000 - length - 1)
            return;
        System.arraycopy(inBuffer, offset, statusPacket, outLength, length);
        outLength += length;
    }
    static void appendBytes(byte[] bytes) {
        appendRange(bytes, 0, bytes.length);
    }
    static void appendRange(byte[] bytes, int offset, int count) {
        if (count <= 0)
            return;
        if (outLength > 2000 - count - 1)
            return;
        System.arraycopy(bytes, offset, statusPacket, outLength, count);
        outLength += count;
    }
    private static int layoutLines(Sprite[] fonts, Sprite font, int level, int ignored, int start, int length) {
        if (level != cachedLevel) {
            lineCount = 0;
            statusOffset = 0;
            cachedLevel = level;
            styleIndex = 0;
            lineHeight = (fonts[0]).lineGap;
            defaultStyle = 0;
            styleFlag = 0;
        }
        int offset = GameHelper.getStringOffset(level);
        int total = GameHelper.getStringLength(level);
        int pass = 0;
        int cursor = offset - 1;
        do {
            int begin = cursor + 1;
            int count = (lineCount == 0) ? total : (offset + total - begin);
            cursor = GameHelper.wrapText(fonts, inBuffer, begin, count, start, length, pass);
            pass++;
        } while (counterA[lineCount] < offset + total);
        return lineCount;
    }
    public static boolean drawStyledText(Graphics graphics, Sprite[] fonts, int defaultStyleIn, Sprite font, byte[] bytes, int textStart, int textLength, int x, int y, int wrapWidth, int boxHeight, int lineIndex, int flags) {
        styleIndex = 0;
        lineCount = 0;
        statusOffset = 0;
        cachedLevel = 0;
        if (currentScreen == 290) {
            lineHeight = 3;
        } else {
            lineHeight = (fonts[styleIndex]).lineGap;
        }
        defaultStyle = (defaultStyleIn > -1) ? (byte) defaultStyleIn : 0;
        styleFlag = 0;
        int baseX = x;
        if (lineIndex >= lineCount) {
            int start = (lineCount == 0) ? textStart : (inputXs[counterB[lineCount]] + 1);
            GameHelper.wrapText(fonts, bytes, start, (lineCount == 0) ? textLength : (textStart + textLength - start), wrapWidth, boxHeight, lineIndex);
        }
        if ((flags & 0x10) == 0)
            if ((flags & 0x20) != 0) {
                y += boxHeight - counterC[lineIndex];
            } else {
                y += boxHeight - counterC[lineIndex] >> 1;
            }
        byte savedFlag = styleFlag;
        styleFlag = statusTable[lineIndex];
        byte savedStyle = styleIndex;
        styleIndex = statusRecord[lineIndex];
        int lineEnd = counterB[lineIndex + 1];
        for (int seg = counterB[lineIndex]; seg < lineEnd; seg++) {
            if ((flags & 0x8) != 0) {
                x = baseX + wrapWidth - inputYs[seg];
            } else if ((flags & 0x1) != 0) {
                x = baseX + (wrapWidth - inputYs[seg] >> 1);
            }
            int segStart = (seg == 0) ? textStart : (inputXs[seg - 1] + 1);
            int segHeight = GameHelper.lineHeightOf((fonts[inputTypes[seg]]));
            GameLoop.drawFormattedText(graphics, fonts, bytes, segStart, inputXs[seg] - segStart, x,
                    y + segHeight - GameHelper.lineHeightOf(
                            (fonts[styleIndex])));
            if (seg < lineEnd - 1)
                y += lineHeight + segHeight;
        }
        styleFlag = savedFlag;
        styleIndex = savedStyle;
        if (counterA[lineIndex + 1] == textStart + textLength)
            return true;
        return false;
    }
    static void drawTextBlock(Graphics graphics, Sprite[] fonts, Sprite font, byte[] bytes, int textStart, int textLength, int style, int x, int y, int flags) {
        statusOffset = 0;
        lineCount = 0;
        styleFlag = 0;
        styleIndex = (byte) style;
        drawTextLine(graphics, fonts, font, bytes, textStart, textLength, x, y, flags);
    }
    static void drawTextBlockAt(Graphics graphics, Sprite[] fonts, Sprite font, byte[] bytes, int style, int x, int y, int flags) {
        int length = bytes.length;
        statusOffset = 0;
        lineCount = 0;
        styleFlag = 0;
        styleIndex = (byte) style;
        drawTextLine(graphics, fonts, font, bytes, 0, length, x, y, flags);
    }
    static void drawTextSlice(Graphics graphics, Sprite[] fonts, Sprite font, int stringIndex, int style, int x, int y, int flags) {
        int offset = GameHelper.getStringOffset(stringIndex);
        int length = GameHelper.getStringLength(stringIndex);
        statusOffset = 0;
        lineCount = 0;
        styleFlag = 0;
        styleIndex = (byte) style;
        drawTextLine(graphics, fonts, font, inBuffer, offset, length, x, y, flags);
    }
    private static void drawTextLine(Graphics graphics, Sprite[] fonts, Sprite font, byte[] bytes, int textStart, int textLength, int x, int y, int flags) {
        if ((flags & 0x2b) != 0) {
            GameHelper.wrapText(fonts, bytes, textStart, textLength, panelWidth, screenH, 0);
            styleFlag = 0;
            if ((flags & 0x8) != 0) {
                x -= inputYs[statusOffset];
            } else if ((flags & 0x1) != 0) {
                x -= inputYs[statusOffset] >> 1;
            }
            if ((flags & 0x20) != 0) {
                y -= (fonts[styleIndex]).heights[0] & 0xFF;
            } else if ((flags & 0x2) != 0) {
                y -= ((fonts[styleIndex]).heights[0] & 0xFF) >> 1;
            }
        }
        GameLoop.drawFormattedText(graphics, fonts, bytes, textStart, textLength, x, y);
    }
    static int measureText(Sprite font, byte[] bytes) {
        int length = bytes.length;
        statusOffset = 0;
        styleFlag = 0;
        return GameHelper.measureBytes(font, bytes, 0, length);
    }

    static {
        // achievement pop-ups (GameLoop.drawAchievementPopups): y while hidden, above the screen as layout page 46 places them, and y when
        // shown: the names (20 below) start at the top, so that five shown at once end above the boxes at the screen's centre
        stageLeft = -40;
        speedNeg = -11;
        // sound menu, screen 71 (runMusicMenu handles 692 sound effects and 693 music; 691 is its title)
        collectCandidates = new int[] {692, 693};
        // rule select, screen 80 (GameFlow.handleModeSelect: 37-40 the rule sets, 41 tournament)
        gridY = new int[] {37, 38, 39, 40, 41};
        // career: the 3 rule sets (one star each, GameFlow.drawModeSelect) each of the 7 venues offers at screen 80 (GameFlow.handleModeSelect)
        animationFrames = new int[][] {{37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}};
        // hero select, screen 150: the heroes in the order shown; only the first three can be chosen (GameFlow.handleHeroSelect special-cases 0, 9 and 5)
        bonusTable = new int[] {0, 9, 5, 1, 2, 3, 4, 6, 7, 8};
        // per hero: true if the hero is on hero 9's side, false on hero 0's: the other side's leader (true: hero 0) is the one hero select unlocks (GameFlow: 9 -> claimed[0]) and the drill/challenge opponent (GameFlow: columnFlags[hero] ? 0 : 9); career side wins in update()
        columnFlags = new boolean[] {false, false, false, false, false, true, true, true, true, true};
        // career hub, screen 110: the five carousel items (GameFlow.handleMainMenu; 64+index is the line under each)
        animFramesA = new int[] {59, 60, 61, 62, 34};
        // career: price to unlock each of the 7 venues, shown with string 415 (GameFlow.drawStageSelect)
        enemyTable = new int[] {0, 1000, 2000, 3000, 5000, 7500, 10000};
        // help menu, screen 120 (GameFlow.handleExtrasMenu: 48 controls, 49 rules, 50 scoring, 52 challenges)
        colorTable = new int[] {48, 49, 50, 52};
        // challenge menu, screen 130 (GameFlow.handleChallengeMenu: challenge types 0-3)
        animFramesB = new int[] {53, 54, 55, 56};
        // training menu, screen 170 (GameFlow.handleTrainingMenu: the four drill sets)
        animFrames = new int[] {84, 85, 86, 87};
        // drill set 0, screen 180: names of drills 0-7 (string 89 + drill, as update() shows them)
        animDelays = new int[] {89, 90, 91, 92, 93, 94, 95, 96};
        // drill set 1, screen 180: names of drills 8-15 (string 89 + drill, as update() shows them)
        animFramesE = new int[] {97, 98, 99, 100, 101, 102, 103, 104};
        // drill set 2, screen 180: names of drills 16-23 (string 89 + drill, as update() shows them)
        animFramesF = new int[] {105, 106, 107, 108, 109, 110, 111, 112};
        // drill set 3, screen 180: names of drills 24-31 (string 89 + drill, as update() shows them)
        animFramesG = new int[] {113, 114, 115, 116, 117, 118, 119, 120};
        // price of a locked drill: [0] rows 0-5, [1] rows 6-7 (GameFlow.drawDrillMenu, string 415)
        trainingPrices = new int[] {500, 1000};
        // help screen 240: font palette of the text box (object 1, field 9) per page; the default palette on every page
        powerupTable = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        // opponent number -> hero (portrait 13+hero, name 349+hero): GameHelper.getByteAt; the opponents are the heroes in their own order
        bombIds = new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // per hero: class of play strength used by simulated tournament matches (GameFlow.playRound)
        imageData = new byte[] {0, 1, 1, 2, 2, 3, 3, 4, 4, 5};
        // per strength class: points added to the 50% winning chance of simulated tournament matches (GameFlow.playRound)
        messageBytes = new byte[] {0, 5, 10, 15, 20, 25};
        // tournament bracket, quarter-finals: the 8 heroes (filled by GameFlow.fillBracket; bit 0x100 marks the loser)
        hudXs = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        // tournament bracket, semi-finals: the 4 heroes (GameFlow.playRound)
        bulletSpriteIds = new int[] {0, 0, 0, 0};
        // tournament bracket, final: the 2 heroes (GameFlow.playRound)
        spriteWidths = new int[] {0, 0};
        // tournament bracket per round: quarter-finals, semi-finals, final, champion (GameFlow.handleTournament compares the rows with the three above)
        buffers = new int[][] {hudXs, bulletSpriteIds, spriteWidths, new int[1]};
        // pause menu, state 300 (GameFlow.handlePauseMenu: 157 options, 158 help, 159 restart, 33 exit, 156 concede, 161 cheats)
        spriteHeights = new int[] {157, 158, 159, 33, 156, 161};
        // cheat menu, state 310 (GameFlow.handleCheatMenu: win, lose, heroes, drills, achievements, XP, cash, points)
        rowOffsets = new int[] {164, 165, 166, 167, 168, 430, 431, 636};
        // coin toss, state 710 (GameFlow.handleCoinToss: 23 calls face 0, 22 face 1)
        colorLookup = new int[] {23, 22};
        // coin toss: the coin's animation per face, played once holding the last frame (0x200); the face is read back without the flag
        coinFaces = new int[] {512, 513};
        // replay menu, state 720, no replay pending (GameFlow.handleReplayMenu: 21 and 20 award the frame, 640 view)
        replayIds = new int[] {21, 20, 640};
        // replay menu, state 720, while a replay or resume question is pending (15 yes, 16 no, 640 view)
        resumeIds = new int[] {15, 16, 640};
        // drills whose demonstration is a jump shot (GameFlow.drawGameplay); no drill is listed
        specialDrills = new int[] {};
        // career: cash bonus for winning at each of the 7 venues (applyScoring, GameFlow.handleResults)
        baseCost = new int[] {100, 200, 300, 500, 750, 1000, 1500};
        // career: experience bonus for winning at each of the 7 venues (same two places)
        bonusCost = new int[] {50, 75, 100, 150, 200, 250, 300};
        // career: experience needed for levels 1-20 (advanceRound)
        progressSteps = new int[] {100, 250, 450, 700, 1000, 1400, 1900, 2500, 3200, 4000, 4900, 5900, 7000, 8200, 9500, 10900, 12400, 14000, 15700, 17500};
        // drill rules per drill 0-31 (loadTurn/validateMove): first ball the cue ball must hit (bit, -1 any), balls that may touch (bits), pockets the targets must not drop in (bits), shots, 1 = pot a target with every shot, 1 = cue ball placed in the head area, 1 = no ball may touch a cushion, text when the shots run out, unused; then the target balls: ball, pocket (-1 any)
        levelTable = new int[][] {
            {-1, -1, 0, 1, 0, 0, 0, 567, 0, 1, 0},
            {-1, -1, 0, 1, 0, 0, 0, 567, 0, 1, 0},
            {-1, -1, 12, 1, 0, 0, 0, 567, 0, 1, 1},
            {-1, -1, 12, 1, 0, 0, 0, 567, 0, 1, -1},
            {-1, -1, 0, 1, 0, 0, 0, 567, 0, 1, 0},
            {2, 3, 0, 1, 0, 0, 0, 567, 0, 1, -1},
            {-1, -1, 12, 1, 0, 0, 0, 567, 0, 1, -1},
            {-1, -1, 51, 1, 0, 0, 0, 567, 0, 1, -1},
            {-1, -1, 0, 2, 1, 0, 0, 621, 0, 1, -1, 2, -1},
            {-1, -1, 0, 2, 1, 0, 0, 621, 0, 1, -1, 2, -1},
            {-1, -1, 0, 2, 1, 0, 0, 621, 0, 1, -1, 2, -1},
            {-1, -1, 0, 2, 1, 0, 0, 621, 0, 1, -1, 2, -1},
            {-1, -1, 0, 3, 0, 0, 0, 621, 0, 1, -1, 2, -1},
            {-1, -1, 0, 2, 1, 0, 0, 621, 0, 1, -1, 2, -1},
            {-1, -1, 12, 3, 1, 0, 0, 621, 0, 1, -1, 2, -1, 3, -1},
            {-1, -1, 0, 8, 0, 0, 0, 621, 0, 1, -1, 2, -1, 3, -1, 4, -1, 5, -1},
            {2, 3, 0, 1, 0, 0, 0, 567, 0},
            {-1, -1, 0, 4, 0, 0, 0, 621, 0, 1, -1, 2, -1, 3, -1},
            {2, 3, 0, 1, 0, 0, 0, 567, 0},
            {8, 9, 0, 1, 0, 0, 0, 567, 0},
            {2, 3, 0, 1, 0, 0, 0, 567, 0},
            {4, -1, 0, 1, 0, 0, 1, 567, 0},
            {2, 3, 0, 1, 0, 0, 1, 567, 0},
            {-1, -1, 0, 1, 0, 0, 0, 567, 0},
            {-1, -1, 0, 1, 0, 0, 0, 567, 0, 1, 2},
            {-1, -1, 12, 1, 0, 0, 0, 567, 0, 1, -1},
            {2, -1, 63, 1, 0, 0, 0, 567, 0, 1, -1},
            {-1, -1, 0, 3, 1, 0, 0, 621, 0, 1, -1, 2, -1, 3, -1},
            {2, 3, 0, 1, 0, 0, 0, 567, 0},
            {2, 3, 0, 1, 0, 0, 0, 567, 0},
            {2, -1, 0, 1, 0, 0, 0, 567, 0, 2, -1},
            {-1, -1, 0, 6, 1, 0, 0, 621, 0, 1, -1, 2, -1, 3, -1, 4, -1, 5, -1, 6, -1}};
        // the same drill rules as GameFlow.drawGameplay reads them ([3] attempts)
        drillData = levelTable;
        // drills that fail with string 632 when a jump shot hits nothing (validateMove); no drill is listed
        sfxIdsB = new int[] {};
        // read by no code
        sfxIdsA = new int[] {};
        // drill demo per drill 0-31, per shot (GameHelper.getPathPoint): aim direction x, y (MathUtil.cos/sin of the angle; 0, 16384 = up the table), wait, spin x, spin y, power; rows found by playing each drill through validateMove until it passes, a later row from where the balls stopped after the one before
        animTable = new int[][] {
            {-2559, 3198, 0, 0, 0, 4500},
            {-1020, 3967, 0, 0, 0, 7000},
            {1026, 3965, 0, 0, 0, 7000},
            {-401, 4076, 0, 0, 0, 7000},
            {-2887, 2905, 0, 0, 0, 7000},
            {3217, 2535, 0, 0, 0, 10000},
            {483, 4067, 0, 0, 0, 7000},
            {4057, -564, 0, 0, 0, 4500},
            {-1243, 3903, 0, 0, 0, 7000, 3954, -1068, 0, 0, 0, 11500},
            {-675, 4040, 0, 0, 0, 7000, 1068, -3954, 0, 0, 0, 7000},
            {1415, 3844, 0, 0, 0, 7000, -1706, -3724, 0, 0, 0, 8500},
            {2369, -3342, 0, 0, 0, 4500, -2296, 3392, 0, 0, 0, 7000},
            {-1683, 3734, 0, 0, 0, 16384, 2896, 2896, 0, 0, 0, 16384},
            {1533, 3798, 0, 0, 0, 7000, -3356, -2348, 0, 0, 0, 7000},
            {-1920, -3618, 0, 0, 0, 4500, -25, 4096, 0, 0, 0, 7000, 3035, 2751, 0, 0, 0, 10000},
            {-3312, 2410, 0, 0, 0, 4500, 4001, 879, 0, 0, 0, 7000, -2806, 2984, 0, 0, 0, 14500, 1591, -3775, 0, 0, 0, 7000, -1451, -3831, 0, 0, 0, 11500},
            {-533, 4061, 0, 0, 0, 2500},
            {-1842, 3659, 0, 0, 0, 7000, 3692, -1774, 0, 0, 0, 14500, 3134, -2637, 0, 0, 0, 16384},
            {389, 4077, 0, 0, 0, 2500},
            {-811, 4015, 0, 0, 0, 2500},
            {389, 4077, 0, 0, 0, 2500},
            {-657, 4043, 0, 0, 0, 2500},
            {395, 4077, 0, 0, 0, 2500},
            {395, 4077, 0, 0, 0, 2500},
            {3787, 1562, 0, 0, 0, 15250},
            {226, 4090, 0, 0, 0, 8250},
            {-626, 4048, 0, 0, 0, 13000},
            {-1774, 3692, 0, 0, 0, 7000, 3440, -2223, 0, 0, 0, 7000, 3689, 1780, 0, 0, 0, 4500},
            {-2408, 3314, 0, 0, 0, 7000},
            {-495, 4066, 0, 0, 0, 2500},
            {-983, 3976, 0, 0, 0, 7000},
            {-3567, 2013, 0, 0, 0, 4500, 1474, 3822, 0, 0, 0, 5500, 1842, -3659, 0, 0, 0, 7000, 276, 4087, 0, 0, 0, 7000, -276, -4087, 0, 0, 0, 7000, 3912, 1213, 0, 0, 0, 8500}};
        // tutorial 0 texts (GameLoop.setupTutorial): title, opening, ball hit, passed, failed, instructions
        rankIdsA = new int[] {680, 544, 615, 600, 608, 560};
        // tutorial 1 texts (GameLoop.setupTutorial): title, opening, ball hit, passed, failed, instructions
        rankIdsB = new int[] {680, 548, 615, 601, 609, 561};
        // tutorial 2 texts (GameLoop.setupTutorial): title, opening, ball hit, passed, failed, instructions
        rankIdsC = new int[] {680, 550, 615, 603, 610, 562};
        // tutorial 3 texts (GameLoop.setupTutorial): title, opening, ball hit, passed, failed, instructions
        rankIdsD = new int[] {680, 558, 615, 604, 611, 564};
        // aim line colours at its start: glow, core, edge, shadow (initAimLineStyle)
        colorSetA = new int[] {0xC0C0C0, 0xFFFFFF, 0x808080, 0x000000};
        // aim line colours near its start: glow, core, edge, shadow (initAimLineStyle)
        bodyWidths = new int[] {0xC0C0C0, 0xFFFFFF, 0x808080, 0x000000};
        // aim line colours at its middle: glow, core, edge, shadow (initAimLineStyle)
        colorSetC = new int[] {0xA0A0A0, 0xE0E0E0, 0x606060, 0x000000};
        // aim line colours towards its end: glow, core, edge, shadow (initAimLineStyle)
        colorSetD = new int[] {0x808080, 0xC0C0C0, 0x404040, 0x000000};
        // aim line colours at its end: glow, core, edge, shadow (initAimLineStyle)
        colorSetE = new int[] {0x404040, 0x808080, 0x202020, 0x000000};
        // Nokia models told apart (lastDevice = 100 + index; 101 and 102 turn to 320x240, sizeChanged); 0 is plain Nokia
        modelNames = new String[] {null, "N93", "N95"};
        // Sony Ericsson models told apart (lastDevice = index); 0 is plain Sony Ericsson, no model is singled out
        helpLabels = new String[] {null};
        // firmware prefixes GameHelper.isResourcePath looks for; its result is not used
        textLabels = new String[] {};
        // the key sequence # * # * that GameHelper.advanceCombo watches for during a match
        flagOrder = new int[] {0x80000, 0x40000, 0x80000, 0x40000};
        // read by no code
        cameraPaths = new int[][][] {};
        // read by no code
        cameraFrames = new int[][][] {};
        // message box (paintScreen: hudIds[hudValue] while stageTimer > 0 ms): what the cheats win, lose, venues, drills, achievements did (GameFlow.cheatWin ...)
        hudIds = new int[] {371, 372, 373, 374, 375};
        // read by no code
        hudFlip = new int[] {};
        // shop, screen 270, per category (0 aim guide length, 1 XP percent, 2 shot power, 3 items): {0 cash/1 credits, price, level, bonus, name} (GameFlow.handleShop)
        layerData = new int[][][] {
            {{0, 300, 1, 5, 395}, {0, 800, 3, 10, 396}, {0, 1500, 6, 15, 397}, {0, 3000, 10, 20, 398}, {0, 6000, 15, 25, 399}},
            {{0, 400, 2, 10, 400}, {0, 1000, 4, 20, 401}, {0, 2000, 7, 30, 402}, {0, 4000, 11, 40, 403}, {0, 8000, 16, 50, 404}},
            {{0, 500, 2, 84, 405}, {0, 1200, 5, 88, 406}, {0, 2500, 8, 92, 407}, {0, 5000, 12, 96, 408}, {0, 10000, 18, 100, 409}},
            {{0, 200, 1, 1, 410}, {0, 300, 2, 1, 411}, {0, 400, 3, 1, 412}}};
        // career: smallest bet against opponents 1-8 (GameFlow.handleBetScreen, applyScoring, update)
        coinRewards = new int[] {50, 75, 100, 150, 200, 300, 400, 500};
        // shop: width and height of the item icons, used to centre them in their rows (GameFlow.drawShop)
        iconSize = new int[] {16, 16};
        // career: largest bet against opponents 1-8 (GameFlow.handleBetScreen)
        levelSizes = new int[] {120, 200, 300, 400, 600, 800, 1000, 1500};
        // the work arrays nothing else allocates: per player (2), per ball (16), queues and buffers
        pressedCount = new int[2];
        playerPosX = new int[2];
        goalPos = new int[2];
        bestTimes = new int[2];
        playerVelY = new int[2];
        playerAnim = new int[2];
        handValues = new int[2];
        ammo2 = new int[2];
        lastKey = new int[2];
        gridYs = new int[2];
        padState = new short[2];
        paletteB = new short[2];
        lastTargets = new Unit[2];
        activeFlags = new boolean[2];
        hitCounts = new int[16];
        scriptArgs = new int[16];
        candidateList = new int[16][2];
        cooldowns = new int[2][16];
        cachedViews = new Sprite2[2][16];
        counts = new int[6];
        gridXs = new int[8];
        enemyCounts = new int[8];
        effectTimers = new int[8];
        effectData = new byte[8][];
        effectX = new int[8];
        effectY = new int[8];
        effectFrame = new int[8];
        gridLeft = new int[2][];
        gridRight = new int[2][];
        gridTop = new int[2][];
        gridBottom = new int[2][];
        gridRowIndex = new int[300];
        clipRect = new int[4];
        grid = new Unit[200][2];
        gridCounts = new int[64];
        bonusRows = new int[16];
        hitCounts2 = new int[5];
        audioData = new byte[18][];
        counterE = new int[8];
        statusPacket = new byte[2000];
        statusRaw = new byte[16];
        claimed = new boolean[16];
        releasedFlags = new boolean[10];
        filled = new boolean[21];
        slotItems = new int[4][8];
        activeTimers = new int[16];
        dataBuf = new byte[3];
        stopTimes = new int[3];
        slotCounts = new int[4];
        equipped = new byte[3];
        achievementIds = new int[30];
        creditsPageShift = new int[100];
        actors = new Sprite[1];
        inputXs = new int[100];
        inputYs = new int[100];
        inputTypes = new byte[100];
        counterA = new int[10];
        counterB = new int[10];
        counterC = new int[10];
        counterD = new int[10];
        statusTable = new byte[10];
        statusRecord = new byte[10];
        statusPayload = new byte[10];
    }
}
