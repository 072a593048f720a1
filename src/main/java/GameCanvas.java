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
    public static int keysPressed;
    public static int heldKeys;
    static int keysDown;
    static int pendingKeyPresses;
    static int keysReleased;
    static long[] keyPressTimes = new long[21];
    static long[] keyReleaseTimes = new long[21];
    static int singlePressKeys;
    static int doublePressKeys;
    static int longPressKeys;
    static int keysJustReleased;
    static boolean paused2 = false;
    static boolean running = false;
    /**
     * Sprite slots filled by runLoadingStep; field 3 of a layout cell names a slot.
     */
    public static Sprite[] sprites = new Sprite[150];
    /**
     * Object table of the layout page in use, layoutPages[layoutIndex]; setCurrentLayout sets both
     * together.
     */
    public static short[][] currentLayout;
    static short[][][] layoutPages;
    static int layoutIndex;
    static int defaultFontPalette;
    static int[] menuItems;
    /**
     * Flags per menu slot, indexed by slot and not by item id. Bit 1 skips the row when moving and
     * leaves it out of the row count; bit 4 blocks choosing it.
     */
    static int[] menuItemFlags = new int[100];
    static int menuFirstRow;
    static int menuVisibleRows;
    static int menuScrollTop;
    static int hiddenItemCount;
    static int menuSelection;
    static int titleLayoutPage;
    static Sprite splashSprite;
    static Sprite2 splashNode;
    static long splashStartTime;
    static final int[] yesNoItems = {15, 16};
    static boolean screenDirty = true;
    /**
     * Scene started when the loading sequence ends, instead of the intro or main menu; -1 for
     * none.
     */
    static int pendingScene = -1;
    static boolean introShown = false;
    static final int[] mainMenuItems = {27, 28, 29, 7, 8, 31, 30, 33};
    static int mainMenuLayout = 3;
    static final int[] characterVenues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 0};
    static final int[] optionsMenuItems = {4, 5, 6, 32, 36};
    static final int[] soundMenuItems;
    static final int[] ruleMenuItems;
    static int confirmTitleId;
    static int confirmTextId;
    static int confirmReturnScene;
    static int confirmAction;
    static final int[] characterSelectOrder;
    static final int[][] venueRuleMenus;
    static boolean dirty;
    static int currentLevel;
    public static int selectedRuleRow;
    public static boolean keyHeld;
    static final int[] venueUnlockPrices;
    static int spawnDelay;
    static int venueIndex;
    static final int[] helpMenuItems;
    static int activeCount;
    static int fadeLevel;
    static int speedX;
    static int speedY;
    static int stepCount;
    static int stageIndex;
    static boolean gameOver2;
    static final byte[] opponentCharacters;
    static final byte[] strengthWinBonus;
    static int careerHubSelection;
    static final int[] careerHubItems;
    static final int[] challengeMenuItems;
    static int bossHealth;
    static int bossPhase;
    static final int[] trainingMenuItems;
    static final int[] potDrillNames;
    static final int[] positionDrillNames;
    static final int[] safetyDrillNames;
    static final int[] trickDrillNames;
    static final byte[] characterStrengthClass;
    static int playerX;
    static int playerY;
    static int playerState;
    static int playerFrame;
    static int enemyCount;
    static boolean pauseOverlayOpen;
    static int levelTimer;
    static int maxLevel;
    static int highScore;
    static int unlockedLevels;
    static int[] bufferA;
    static int[] bufferB;
    static int[] bufferC;
    static int[] bufferD;
    static final int[][] bracketRounds;
    static boolean pausedByUser;
    static boolean pauseMenuOpen;
    static final int[] helpPagePalettes;
    public static int betAtStake;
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
    static int[][][] shopItems;
    static int cashBefore;
    static int pottedCash;
    static int powerPotCash;
    static int bankShotCash;
    static int combinationCash;
    static int runCash;
    static int matchBonusCash;
    static int cashEarned;
    static int xpEarned;
    static int betResult;
    static int pottedXp;
    static int powerPotXp;
    static int runXp;
    static int bankShotXp;
    static int combinationXp;
    static int matchBonusXp;
    static boolean betPlaced;
    static boolean rewardsApplied;
    static final int[] quarterFinalists;
    static final int[] semiFinalists;
    static int cheatMessageIndex;
    static int hudMax;
    static boolean musicPlaying;
    public static boolean newHighScore;
    static int vibrateTime;
    static int flashAlpha;
    static int shakeAmount;
    static int noticeTitleId;
    static int noticeTextId;
    static int noticeReturnScreen;
    static int noticeStyle;
    static final int[] cheatMessageIds;
    static final int[] hudFlip;
    static int bgScrollX;
    static int bgScrollY;
    static int bgIndex;
    static final int[] finalBracket;
    static final int[] pauseMenuItems;
    static int cheatMessageTime;
    static Sprite cueBallSprite;
    static Sprite solidBallSprite;
    static Sprite stripedBallSprite;
    static Sprite scoreMenu;
    static Sprite pauseMenu;
    static Sprite popupSprite;
    static Sprite confirmMenu;
    static Sprite2 gameTimer;
    static Sprite hud;
    static Sprite2 menuHandleAlt;
    static Sprite activeMenu;
    static boolean savedKitchenRestriction;
    static boolean trajectoryVisible;
    static boolean keyLeftHeld;
    static boolean powerBarVisible;
    static boolean placingCueBall;
    static boolean keyStartHeld;
    static boolean aimLineVisible;
    static boolean speechBoxVisible;
    static boolean confirmed;
    static boolean inDialog;
    static boolean itemMenuOpen;
    static boolean touchActive;
    static long touchDeadline;
    static boolean nineBallHintShown;
    static int rightSoftKeyText;
    static int boxTextId;
    static int[] pressedCount;
    static int frameWinner;
    static int refereeMessageId;
    static int refereeOutcomeId;
    static int tableOffsetX;
    static int tableOffsetY;
    static int viewOffsetX;
    static int aimStep;
    static int cueStrokeDistance;
    static boolean facingFlip;
    static int shotKind;
    static int nudgeSpeed;
    static boolean restrictToKitchen;
    static int shotPower;
    static int powerDirection;
    static int currentSide;
    /**
     * Shots left in the current visit. gameMode 1 can grant 2 after a foul, and several cue-ball
     * fouls during rule evaluation take one away.
     */
    static int visitsLeft;
    static boolean simulatingTrajectory;
    static Unit activeMover;
    static Unit predictedHitBall;
    static boolean cueBallPlaceable;
    static boolean breakHitSoundPlayed;
    static boolean blinkOn;
    static boolean blinkPhase;
    static boolean breakDone;
    static boolean lagDone;
    static boolean flashOn;
    static boolean ballInHand;
    static boolean coinTossPending;
    static boolean needsRedraw;
    static boolean hasFouled;
    static boolean autoPlay;
    static boolean jumpShotPlayed;
    static boolean pendingExit;
    static boolean gameStarted;
    static boolean blockedLeft;
    static boolean blockedRight;
    static int ownBallHits;
    static int[] cushionHits;
    static int bankedBallMask;
    static int combinationBallMask;
    static boolean bankShot;
    static boolean combinationShot;
    static int combinationPotCount;
    static int bankPotCount;
    static boolean ballContactMade;
    static boolean computerPassedTable;
    static boolean rankingVisible;
    static boolean cameraDirty;
    static boolean autoPlay2;
    static boolean animating;
    static boolean hitBottom;
    static boolean fadeIn;
    static boolean trajectoryDirty;
    static int hitBallLineEndX;
    static int hitBallLineEndY;
    static int ghostBallX;
    static int ghostBallY;
    static int cueBallLineEndX;
    static int cueBallLineEndY;
    static int[] savedCueBallPos;
    static int[] placementSpot;
    static int targetBallNumber;
    static int previousShooter;
    static int potRun;
    static int rankTop;
    static int rankBottom;
    static int[] aimDirection;
    static int[] spinOffset;
    static int itemMenuRow;
    static int distractionShots;
    /**
     * Per side: -1 a human player, 0 the computer.
     */
    static int[] sideControllers;
    /**
     * Hero per side: name string 349 + hero, portrait sprite 13 + hero.
     */
    static int[] sideCharacters;
    static int[][] candidateList;
    static int candidateCount;
    static int candidateCursor;
    static int[][] ballGroups;
    static int[] groupSizes;
    static Sprite2[][] groupBallSprites;
    static int[] shotStats;
    public static int savedScreen;
    public static int savedEventType;
    public static short[][] savedTileMap;
    public static int savedAiLevel;
    public static int savedGameMode;
    static int[] screenStack;
    static int screenStackDepth;
    static int shownTextPage;
    static boolean hasMorePages;
    static boolean backspinShot;
    static boolean masseShot;
    static int[] breakPotGroups;
    static long matchStartTime;
    static Unit[] lastPotPocket;
    static int computerSkipCount;
    static boolean backFromPower;
    public static boolean isBusy;
    public static boolean tableRedrawPending;
    static int[] messageStyles;
    static byte[][] messageTexts;
    static int[] messageDurations;
    static int[] messageFitSizes;
    static int[] messageTextParams;
    static int messageCount;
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
    static long popupTimeLeft;
    static int currentScreen;
    /**
     * Phase passed to the current scene or state: 0 entering, 20 leaving, 30 running. Scenes move
     * themselves from 0 to 10 once their setup is done.
     */
    static int eventType;
    static int previousScreen;
    static int inGameScreen;
    static long screenStartTime;
    static short[][][] tableEntries;
    static int[] prevCushionPoint;
    static Unit[] tableBalls;
    static Unit[] pocketUnits;
    static Unit headMob;
    static Unit cursor;
    static Unit cueBall;
    static Unit eightBall;
    static Unit ballListTail;
    static Unit ballListHead;
    static int cushionVertexCount;
    static int railCushionCount;
    static int cushionCount;
    static int cornerPointCount;
    public static boolean guideHitsCushion;
    public static short[] strokeCounts;
    public static short[] pottedCounts;
    public static int rackPotCount;
    static boolean spinMenuLocked;
    static boolean shotKindLocked;
    public static final int[] cueBandColors1;
    public static final int[] cueBandColors2;
    public static final int[] cueBandColors3;
    public static final int[] cueBandColors4;
    public static final int[] cueBandColors5;
    static int[][] spareCuePattern;
    static int[][] cueStickPattern;
    static int[][] cueEdgePattern;
    static int[][] cueShadowPattern;
    static int deflectionLineLength;
    static int guideMaxLength;
    static int guidePointCount;
    static int[] guidePathPoints;
    static int guideLengthLeft;
    static int cueStickAngle;
    static boolean guideClipped;
    static int[] guideClipRect;
    static int currentDrill;
    static int drillTargetMask;
    static int drillShotsLeft;
    static int allowedContactMask;
    static int currentTutorial;
    static int firstHitBall;
    static int gamePhase;
    static int shotPotCount;
    /**
     * Outcome of the last shot, built by the rule states and read by updateTurnState. 1 rerack. 2
     * the turn passes. 8 the shooter wins, 0x10 the shooter loses, 0x20 a draw. 0x40 and 0x4000
     * ball in hand. 0x80 groups decided, and 0x100 then gives the shooter balls 9 to 15. 0x200 and
     * 0x400 show refereeMessageId and refereeOutcomeId. 0x800 lag again. 0x2000 a pot that can
     * earn praise. 0x8000 break again. 0x10000 clears the jump-shot mark. 0x20000 recomputes the
     * nine-ball target. 0x40000 gives two visits to the next player in gameMode 1.
     */
    static int shotResultFlags;
    static int cueCushionHits;
    static int respotMask;
    static boolean tableOpen;
    /**
     * Four ints per side, starting at (side << 2). [0] holds the balls the side may legally pot
     * and [1] the balls its first contact may be; bit n is ball n. 65278 is every ball but the cue
     * ball and the 8, 254 is balls 1-7, 65024 is balls 9-15, and 256 is the 8 alone.
     */
    static int[] targetBallMasks;
    /**
     * Nine-ball fouls in a row per side; the third loses the frame.
     */
    static int[] consecutiveFouls;
    static int cushionHitMask;
    static int pottedMask;
    static boolean drillRightPocket;
    static boolean drillWrongPocket;
    static Unit[] currentContact;
    static int contactType;
    static int contactBallNumber;
    static int contactOtherNumber;
    /**
     * Contacts of the shot in order, as pairs (moving unit, unit hit), at most 200;
     * readNextContact walks them during rule evaluation.
     */
    static Unit[][] contactLog;
    static int contactLogCount;
    static int contactLogPos;
    /**
     * Rule states. Only slot ruleStepIndex, kept at 0, is used; it holds the current state, and -1
     * means evaluation is finished.
     */
    static int[] ruleSteps;
    static int ruleStepIndex;
    public static final int[] sfxIdsA;
    public static final int[] noJumpShotDrills;
    public static final int[][] drillRules;
    public static int requiredFirstHitBit;
    public static boolean mustPotEveryShot;
    public static boolean cushionsForbidden;
    public static int outOfShotsText;
    public static boolean drillScriptLoaded;
    public static int forbiddenPocketMask;
    public static int[] requiredPockets;
    public static boolean targetPotted;
    static int aiPlacementNodeOffset;
    static int aiSearchStage;
    static int frameWidth;
    /**
     * 14 ints per hero. Entries 9 and 10 are the cue-ball spot state 600 uses before the break and
     * when a placement runs off the table.
     */
    static int[] aiProfiles;
    static int[][] aiNodeRanges;
    static boolean frameFlip;
    static boolean allowCombinationShots;
    static Unit aiScanUnit;
    static int aiFallbackSearch;
    static int aiBestScore;
    static Object[][] aiShotNodes;
    static int aiNodeCount;
    static int[] aiCandidateShots;
    static int aiCandidateCount;
    static int aiBestShot;
    static byte aiRetryCount;
    static boolean aiSearchAllBalls;
    static int aiChosenShot;
    static int aiExcludedBallMask;
    public static int[] scoreTable;
    public static int[] aiProfilesAlias;
    static int[] aiStates;
    static int aiStateIndex;
    static int tutorialTargetBall;
    static int pendingPopupText;
    static boolean bonusActive2;
    static boolean bonusDone;
    static int[] tutorialTexts;
    static final int[] tutorial0Texts;
    static final int[] tutorial1Texts;
    static final int[] tutorial2Texts;
    static final int[] tutorial3Texts;
    static boolean popupClosed;
    static boolean pendingResume;
    static boolean demoPlaying;
    static int stageIndex2;
    static int searchNodeOffset;
    public static final int[][] drillDemoShots;
    static int[] uniformAiProfiles;
    static int[] popupAchievementIds;
    static int popupSlideY;
    static int popupShownY;
    static int popupHiddenY;
    static int stageTop;
    static int lastState2;
    static int skipPaintFrames;
    /**
     * Game clock in ms, advanced in run() by the measured frame time.
     */
    static long lastTick;
    static int updatesThisFrame;
    static int paintFrameCount;
    /**
     * Duration of the last frame in ms; power charging and the cue stroke scale with it.
     */
    static int frameDelta;
    static long lastFrameTime;
    static boolean suspendedByRotation;
    static boolean isLarge;
    public static boolean pauseOnResume;
    static final String[] nokiaModels;
    static final String[] sonyEricssonModels;
    static final String[] platformSuffixes;
    static String platformName;
    static int deviceModel;
    static int resourceCount;
    static int[] resourceOffsets;
    static byte[] resourceData;
    static int resourceParsePos;
    static byte[] paramReadBuffer;
    static int paramReadPos;
    static Player trackPlayer;
    static byte[][] trackData;
    static int queuedTrack;
    static int currentTrack;
    static int trackLoops;
    static boolean audioDisabled;
    static boolean trackStarting;
    static int layoutStringId;
    static byte textFont;
    static byte textPalette;
    static byte textParamIndex;
    static int lineHeight;
    static int[] lineEnds;
    static int[] lineWidths;
    static byte[] lineFonts;
    static int layoutLineIndex;
    static int[] pageStarts;
    static int[] pageFirstLines;
    static int[] pageHeights;
    static int[] pageWidths;
    static byte[] pageParamIndexes;
    static byte[] pageFonts;
    static byte[] pagePalettes;
    static int layoutPageCount;
    static int[] textParams;
    static byte[] textBuffer;
    static int textBufferLength;
    static byte[] numberChars;
    static String statusMessage;
    static int loadingStep;
    static int loadingStepCount;
    static int[] stringOffsets;
    static byte[] stringData;
    static int currentBank;
    static boolean pauseAllowed;
    /**
     * While above 0, every frame repaints fully; run() counts it down once per painted frame.
     */
    static int fullRedrawFrames;
    static int panelWidth;
    static int screenH;
    static boolean paused;
    static boolean painting;
    static final int[] secretKeySequence;
    static int secretKeyProgress;
    static boolean secretCodeEntered;
    static Image backImage;
    static Graphics backImageGraphics;
    static Image frameBuffer;
    static Graphics bufGraphics;
    static Graphics paintTarget;
    static Sprite
            [] textFonts;
    static int fontHeight;
    static byte[] loadState;
    static boolean soundEnabled;
    static boolean musicOn;
    static boolean soundEffectsOn;
    static int matchMusicTrack;
    static boolean aimGuideOn;
    static boolean inMenu;
    static boolean fastComputerOn;
    static boolean careerFinaleShown;
    static int gameMode;
    static int playMode;
    static final int[] cheatMenuItems;
    static final int[] coinTossItems;
    static final boolean[] columnFlags;
    static int homeCharacter;
    static int awayCharacter;
    static boolean careerStarted;
    static int userCharacter;
    static int opponentId;
    static boolean[] unlockedCharacters;
    static boolean[] unlockedOpponents;
    static int matchVenue;
    static boolean[] stageGameWins;
    static int drillSet;
    static int[][] drillStates;
    static int menuCellW;
    static int menuCellH;
    static int menuPadX;
    static int menuPadY;
    static int[] maxBets;
    static int[] minBets;
    static int careerMoney;
    static int careerXp;
    static int careerLevel;
    static int menuTextY;
    static byte menuTone;
    static byte cheatMode;
    static int betAmount;
    public static final int[] stageWinXp;
    public static final int[] stageWinMoney;
    public static final int[] levelXpSteps;
    static int xpUpgrade;
    static int menuSoundOff;
    static int[] consumableCounts;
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
    static boolean[] groupPromptShown;
    static int[] groupOwners;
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
    static int powerUpgrade;  // equipped shop item of category 2, index into GameConstants.powerCapPercents
    static int activePopups;  // bit per achievement whose popup is showing (hasMessageBox/hasAchievementPopups tests it)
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
    static boolean returnToPrevious;  // credits screen: on back return to the screen it came from (GameHelper.handleCredits)
    static boolean timedMode;  // with timerEnabled: human players' shot power is scaled by GameConstants.powerCapPercents (GameHelper.getPowerCapPercent)
    static boolean timerEnabled;  // see timedMode (GameHelper.getPowerCapPercent)
    static int[] popupTimers = new int[5];  // frames left per achievement-popup slot, 0 = free (GameHelper.findFreePopupSlot finds a free slot)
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
    static int playerSelectCursor;  // cursor in the hero-select list (heroOrder)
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
    static int characterStoryPage;  // page of the hero-unlocked story text (GameFlow)
    static int characterStoryPages;  // pages of the hero-unlocked story text (GameFlow)
    static int storyPage;  // story page shown (GameFlow)
    static int storyPages;  // story page count (GameFlow)
    static int timeUpgrade;  // equipped item of shop category 0 (time limit level)
    static int tossCall;  // coin-toss call (0/1)
    static int tossStart;  // frame the coin toss started (GameFlow)
    static int tossState;  // coin toss (710) sub-state (GameFlow)
    static int tournamentRound;  // tournament round (-1 not started)
    static int tournamentStart;  // first bracket round of the tournament (GameFlow)
    static int newlyUnlockedCharacter;  // hero unlocked by the last career win (GameFlow)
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
    static int levelLock;  // 0 = drill result may be recorded (GameLoop.updateDrillResult)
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
    static boolean allowBankShots;  // CPU search may plan cushion (bank) shots (GameLoop.updateAi/runSearchStages)

    /**
     * Layout cells are short[] rows. [0] kind: 0 sprite, 1 text box. [1] x. [2] y. [3] sprite slot
     * or box width. [4] frame or box height. [5] sequence or text vertical alignment: -1 a still
     * frame, 0x200 play once and hold, 0x400 play once and vanish. [6] visible flag or text
     * horizontal alignment. [7] back-layer flag or font. [8] sprite palette. [9] text palette.
     * This sets a still frame and leaves text cells alone.
     */
    static void setObjectFrame(int objectIndex, int value) {
		if (currentLayout[objectIndex][0] == 0) {
			currentLayout[objectIndex][4] = (short) value;
			currentLayout[objectIndex][5] = -1;
		}
	}
    /**
     * As setObjectFrame, on layout page layer; -1 means the current page.
     */
    static void setLayoutFrame(int layer, int objectIndex, int value) {
		if (layer == -1) {
			if (currentLayout[objectIndex][0] == 0) {
				currentLayout[objectIndex][4] = (short) value;
				currentLayout[objectIndex][5] = -1;
			}
		} else if (layoutPages[layer][objectIndex][0] == 0) {
			layoutPages[layer][objectIndex][4] = (short) value;
			layoutPages[layer][objectIndex][5] = -1;
		}
	}
    static void setObjectAnimation(int objectIndex, int value) {
		setLayoutAnimation(-1, objectIndex, value);
	}
    /**
     * Replaces the sequence but keeps a 0x200 or 0x400 play-once flag already on the cell, so a
     * held or vanishing animation stays that way. Sprite cells only.
     */
    private static void setLayoutAnimation(int layer, int index, int value) {
		if (layer == -1) {
			if (currentLayout[index][0] == 0) {
				if ((currentLayout[index][5] & 0x200) != 0) {
					currentLayout[index][5] = (short) value;
					currentLayout[index][5] |= 0x200;
				} else if ((currentLayout[index][5] & 0x400) != 0) {
					currentLayout[index][5] = (short) value;
					currentLayout[index][5] |= 0x400;
				} else {
					currentLayout[index][5] = (short) value;
				}
			}
		} else if (layoutPages[layer][index][0] == 0) {
			if ((layoutPages[layer][index][5] & 0x200) != 0) {
				layoutPages[layer][index][5] = (short) value;
				layoutPages[layer][index][5] |= 0x200;
			} else if ((layoutPages[layer][index][5] & 0x400) != 0) {
				layoutPages[layer][index][5] = (short) value;
				layoutPages[layer][index][5] |= 0x400;
			} else {
				layoutPages[layer][index][5] = (short) value;
			}
		}
	}
    /**
     * Text boxes keep their palette in field 9, sprites in field 8.
     */
    private static void setObjectPalette(int objectIndex, int value) {
		if (currentLayout[objectIndex][0] == 1) {
			currentLayout[objectIndex][9] = (short) value;
		} else if (currentLayout[objectIndex][0] == 0) {
			currentLayout[objectIndex][8] = (short) value;
		}
	}
    static void setLayoutSprite(int layer, int index, int value) {
		if (layer == -1) {
			if (currentLayout[index][0] == 0) {
				currentLayout[index][3] = (short) value;
			}
		} else if (layoutPages[layer][index][0] == 0) {
			layoutPages[layer][index][3] = (short) value;
		}
	}
    static void setObjectY(int objectIndex, short value) {
		currentLayout[objectIndex][2] = value;
	}
    /**
     * Field 3 is a text box's width and a sprite cell's sprite slot; this returns it either way.
     */
    static int getLayoutWidth(int layer, int index) {
		if (layer == -1) {
			return currentLayout[index][3];
		}
		return layoutPages[layer][index][3];
	}
    static int getLayoutHeight(int layer, int index) {
		if (layer == -1) {
			return currentLayout[index][4];
		}
		return layoutPages[layer][index][4];
	}
    static void drawBytes(int index, byte[] data, int page) {
		drawObjectSimple(index, data, data.length, -1, 0, 0, -1, page);
	}
    static void drawBytesDefault(int index, byte[] data) {
		drawBytesFull(index, data, data.length, -1, 0, 0, -1);
	}
    static void drawLayoutStringInPalette(int index, int stringId, int palette) {
		drawBytesFull(index, null, 0, stringId, 0, 0, palette);
	}
    private static void drawBytesWith(int index, byte[] data, int palette) {
		drawBytesFull(index, data, data.length, -1, 0, 0, palette);
	}
    static void drawBytesPrefix(int index, byte[] data, int length, int palette) {
		drawBytesFull(index, data, length, -1, 0, 0, palette);
	}
    static void drawBytesFull(int index, byte[] data, int byteCount, int stringId, int offsetX,
			int offsetY, int palette) {
		drawObjectSimple(index, data, byteCount, stringId, offsetX, offsetY, palette, 0);
	}
    static int layoutObjectText(int index, byte[] data, int flag) {
		short fontIndex = currentLayout[index][7];
		short maxWidth = currentLayout[index][3];
		short maxHeight = currentLayout[index][4];
		layoutStringId = -1;
		return GameHelper.layoutText(textFonts, null, data, 0, data.length, fontIndex,
				maxWidth, maxHeight);
	}
    static int layoutStringPages(int index, int textId, int y) {
		short fontIndex = currentLayout[index][7];
		short maxWidth = currentLayout[index][3];
		short maxHeight = currentLayout[index][4];
		layoutStringId = -1;
		return layoutLines(textFonts, null, textId, fontIndex, maxWidth, maxHeight);
	}
    static boolean drawObjectSimple(int index, byte[] data, int byteCount, int stringId,
			int offsetX, int offsetY, int palette, int page) {
		return drawObjectAt(index, -1, data, byteCount, stringId, offsetX, offsetY, palette, page);
	}
    static boolean drawObjectAt(int index, int layer, byte[] data, int byteCount,
			int stringId, int offsetX, int offsetY, int palette, int page) {
		return drawObjectFull(index, data, byteCount, stringId, offsetX, offsetY, palette, page, -1);
	}
    /**
     * Draws text into a layout text box, clipped to both the box and the current clip, and returns
     * false when the box lies outside the clip. The clip reaches 2 px above the box's top. data
     * takes precedence over stringId, and palette -1 uses the box's own.
     */
    static boolean drawObjectFull(int index, byte[] data, int byteCount, int stringId, int offsetX,
			int offsetY, int palette, int page, int hAlignOverride) {
		int left = GameHelper.getLayoutX(index) + offsetX + 0;
		int top = GameHelper.getLayoutY(index) + offsetY + 0;
		int boxPalette = (palette == -1 ? currentLayout[index][9] : palette);
		short boxWidth = currentLayout[index][3];
		short boxHeight = currentLayout[index][4];
		int hAlign = currentLayout[index][6];

		if (hAlignOverride != -1) {
			hAlign = hAlignOverride;
		}

		short vAlign = currentLayout[index][5];
		int clipX = paintTarget.getClipX();
		int clipY = paintTarget.getClipY();
		int clipRight = clipX + paintTarget.getClipWidth();
		int clipBottom = clipY + paintTarget.getClipHeight();
		int boxLeft = left;
		int boxTop = top;
		int right = boxLeft + boxWidth;
		int bottom = boxTop + boxHeight;

		if (boxLeft <= clipRight && right >= clipX && boxTop <= clipBottom
				&& bottom >= clipY) {
			int drawLeft = boxLeft > clipX ? boxLeft : clipX;
			int drawTop = boxTop > clipY ? boxTop : clipY;
			int drawRight = right < clipRight ? right : clipRight;
			int drawBottom = bottom < clipBottom ? bottom : clipBottom;
			Sprite.setClip(paintTarget, drawLeft, drawTop - 2, drawRight
					- drawLeft, drawBottom - (drawTop - 2));
			boolean drawn;

			if (data != null) {
				drawn = GameHelper.drawBytesInBox(0, boxPalette, data, byteCount, left, top,
						boxWidth, boxHeight, page, hAlign, vAlign);
			} else {
				drawn = drawStringInBox(0, boxPalette, stringId, left, top, boxWidth, boxHeight, page,
						hAlign, vAlign);
			}

			// Restores the caller's clip and the default font palette, which drawing in a box
			// palette changed.
			Sprite.setClip(paintTarget, clipX, clipY, clipRight - clipX,
					clipBottom - clipY);
			textFonts[0].setPalette(defaultFontPalette);
			return drawn;
		}

		return false;
	}
    static void renderObject(int index, int x, int y, boolean backLayer) {
		renderObjectFull(index, x, y, backLayer, null);
	}
    /**
     * Draws one sprite cell and advances its animation by one frame per call. Back-layer cells
     * (field 7 set) go to backImageGraphics and the others to paintTarget. A cell is drawn only
     * when its layer matches backLayer, unless target is given, which overrides both.
     */
    private static void renderObjectFull(int index, int x, int y,
			boolean backLayer, Graphics target) {
		int onBackLayer;

		if ((onBackLayer = currentLayout[index][7] != 0 ? 1 : 0) != 0 && backLayer
				|| onBackLayer == 0 && !backLayer || target != null) {
			Graphics drawTarget = target != null ? target : (onBackLayer != 0 ? backImageGraphics
					: paintTarget);
			short[] cell;
			short spriteId = (cell = currentLayout[index])[3];
			short spritePalette = cell[8];
			int frameNo = cell[4];
			short seq = cell[5];
			int px = GameHelper.getLayoutX(index) + x + 0;
			int py = GameHelper.getLayoutY(index) + y + 0;
			sprites[spriteId].setPalette(spritePalette);

			// A still frame is drawn only when the sprite has frame data.
			if (seq < 0 && frameNo >= 0) {
				if (sprites[spriteId].frameData != null) {
					sprites[spriteId].drawFrame(drawTarget, frameNo, px, py, 0);
					return;
				}
			} else {
				if (frameNo < 0) {
					frameNo = 0;
				}

				if ((seq & 0x400) != 0) {
					// Play once; the last frame is not drawn
					int anim = seq & ~0x400;
					int length = sprites[spriteId].getSequenceLength(anim);

					if (frameNo >= length - 1) {
						return;
					}

					sprites[spriteId].drawSequence(drawTarget, anim, frameNo, px, py, 0);

					frameNo++;
					cell[4] = (short) (frameNo % length);
				} else if ((seq & 0x200) != 0) {
					// Play once and hold the last frame
					int anim = seq & ~0x200;
					int length = sprites[spriteId].getSequenceLength(anim);
					sprites[spriteId].drawSequence(drawTarget, anim, frameNo, px, py, 0);

					if (frameNo >= length - 1) {
						return;
					}

					frameNo++;
					cell[4] = (short) (frameNo % length);
				} else {
					// Looping sequence: the frame wraps to 0 after the last one, so length 6 turns
					// frame 5 into 0.
					int length = sprites[spriteId].getSequenceLength(seq);
					sprites[spriteId].drawSequence(drawTarget, seq, frameNo, px, py, 0);
					cell[4] = (short) ((frameNo + 1) % length);
				}
			}
		}
	}
    /**
     * Alignment codes 0, 1 and 2 map to the MIDP anchors LEFT, HCENTER, RIGHT and TOP, VCENTER,
     * BOTTOM; other codes add no anchor bit. A negative palette keeps the font's current one.
     */
    static boolean drawStringInBox(int font, int palette, int stringId, int left, int top,
			int width, int height, int page, int hAlign, int vAlign) {
		// Anchor from horizontal (blend) and vertical (bflag) alignment
		int anchor = 0;

		if (hAlign == 0) {
			anchor = 4;
		} else if (hAlign == 1) {
			anchor = 1;
		} else if (hAlign == 2) {
			anchor = 8;
		}

		if (vAlign == 0) {
			anchor |= 0x10;
		} else if (vAlign == 1) {
			anchor |= 2;
		} else if (vAlign == 2) {
			anchor |= 0x20;
		}

		if (palette >= 0) {
			textFonts[font].setPalette(palette);
		}

		return GameHelper.drawStringBlock(paintTarget, textFonts, null, stringId, font, left,
				top, width, height, page, anchor);
	}
    /**
     * Shown during the second half of each second of lastTick, so it blinks once a second.
     */
    static void drawBlinkingText(int textId, int x, int y) {
		if (lastTick % 1000L > 500L) {
			byte[] data = GameHelper.getStringBytes(textId);
			drawStyledText(paintTarget, textFonts, 0, null, data, 0, data.length,
					x, y, panelWidth, 22, 0, 3);
		}
	}
    /**
     * Soft-key labels: the right one is right-aligned at panelWidth-1 and the left one starts at x
     * 1, both in palette 0, and the font palette is restored afterwards. A negative id leaves that
     * side empty.
     */
    static void drawLabelPair(int rightTextId, int leftTextId, int y) {
		byte[] rightText = null;
		byte[] leftText = null;

		if (rightTextId >= 0) {
			rightText = GameHelper.getStringBytes(rightTextId);
		}

		if (leftTextId >= 0) {
			leftText = GameHelper.getStringBytes(leftTextId);
		}

		int savedPalette = textFonts[0].palette;
		textFonts[0].setPalette(0);

		if (rightText != null) {
			drawTextBlock(paintTarget, textFonts, null, rightText, 0,
					rightText.length, 0, panelWidth - 1, y, 8);
		}

		if (leftText != null) {
			drawTextBlock(paintTarget, textFonts, null, leftText, 0,
					leftText.length, 0, 1, y, 4);
		}

		textFonts[0].setPalette(savedPalette);
	}
    /**
     * Only the first slot holding itemId gets the flags; null means the current menu. Hidden items
     * are recounted afterwards.
     */
    static void setMenuItemFlags(int[] list, int itemId, int flags) {
		if (list == null) {
			list = menuItems;
		}

		for (int slot = 0; slot < list.length; slot++) {
			if (list[slot] == itemId) {
				menuItemFlags[slot] = flags;
				break;
			}
		}

		GameHelper.countHiddenItems(list);
	}
    static void initMenuList(int[] list, int firstRow, int visibleRows) {
		setMenuData(list, firstRow, visibleRows, true);
	}
    private static void setMenuData(int[] data, int firstRow, int visibleRows,
			boolean refresh) {
		menuItems = data;
		menuSelection = 0;
		menuScrollTop = 0;
		menuFirstRow = firstRow;
		menuVisibleRows = visibleRows;

		if (refresh) {
			GameHelper.resetMenuItemFlags();
		}
	}
    /**
     * Returns the chosen item id, -1 for back (0x8000), or 0 while nothing is chosen, so item ids
     * must not be 0 or -1. Moving the cursor skips rows flagged 1 and wraps at both ends, so at
     * least one row must lack that flag.
     */
    static int pollMenuChoice() {
		if ((keysPressed & 81952) != 0) {
			// Rows flagged 1 or 4 cannot be chosen, and screen 260 never returns a choice from
			// here.
			if ((menuItemFlags[menuSelection] & 1) == 0 && (menuItemFlags[menuSelection] & 4) == 0) {
				if (currentScreen != 260) {
					screenDirty = true;

					// No click sound on screen 71, nor for item 15 in confirm dialog kind 5.
					if ((currentScreen != 60 || confirmAction != 5 || menuItems[menuSelection] != 15)
							&& currentScreen != 71) {
						playTrackAsync(5);
					}

					return menuItems[menuSelection];
				}
			}
		}
		else if ((keysPressed & 32768) != 0) {
			screenDirty = true;
			return -1;
		} else if ((keysPressed & 1028) != 0 && currentScreen != 710
				|| (keysPressed & 4112) != 0 && currentScreen == 710) {
			// On screen 710 other key bits move the cursor.
			screenDirty = true;
			menuSelection--;
			int stepped = 0;

			while (stepped == 0) {
				stepped = 1;

				if (menuSelection < 0) {
					menuSelection = menuItems.length - 1;
				}

				if ((menuItemFlags[menuSelection] & 1) != 0) {
					stepped = 0;
					menuSelection--;
				}
			}

			GameHelper.adjustScroll();
		} else if ((keysPressed & 2304) != 0 && currentScreen != 710
				|| (keysPressed & 8256) != 0 && currentScreen == 710) {
			screenDirty = true;
			menuSelection++;
			int stepped = 0;

			while (stepped == 0) {
				stepped = 1;

				if (menuSelection >= menuItems.length) {
					menuSelection = 0;
				}

				if ((menuItemFlags[menuSelection] & 1) != 0) {
					stepped = 0;
					menuSelection++;
				}
			}

			GameHelper.adjustScroll();
		}

		// On the main menu, redraw twice a second while Screen is available and loadState[0] is 0.
		if (currentScreen == 50 && lastFrameTime % 1000L > 500L) {
			if (loadState[0] == 0 && Screen.isAvailable()) {
				screenDirty = true;
			}
		}

		return 0;
	}
    static void drawScreenTitle(int titleId) {
		drawScreenTitleStriped(titleId, false);
	}
    /**
     * Draws the title on layout page titleLayoutPage when that is 0 or more, then switches back.
     * clear first paints white vertical lines on every second column.
     */
    private static void drawScreenTitleStriped(int titleId, boolean clear) {
		int savedLayout = layoutIndex;

		if (titleLayoutPage >= 0) {
			setCurrentLayout(titleLayoutPage);
		}

		if (clear) {
			paintTarget.setColor(0xffffff);

			for (int x = 0; x < panelWidth; x += 2) {
				Sprite.drawLine(paintTarget, x, 0, x, screenH);
			}
		}

		drawForegroundObjects();

		GameHelper.drawLayoutString(7, titleId);

		if (titleLayoutPage >= 0) {
			setCurrentLayout(savedLayout);
		}
	}
    /**
     * One loading step runs per call, so the work is spread over 30 frames. previousScreen 25
     * marks a return where the menu sprites are still loaded, so their steps are skipped. Steps 16
     * to 27 do nothing. When the last step has run, a pendingScene wins. Otherwise the high-score
     * screen 130 follows if newHighScore is set, then the main menu once introShown is set, else
     * the intro (40).
     */
    static void runLoadingStep() {
		if (eventType == 0) {
			loadingStep = 0;
			loadingStepCount = 30;
			fullRedrawFrames++;
			resetRound();
			eventType = 10;
		}

		switch (loadingStep) {
			case 0:
				stopTrack();
				break;

			case 1:
				if (previousScreen != 25) {
					GameFlow.releaseResources();
				}

				stopTrack();
				collectGarbage();

				break;

			case 2:

				// Texts are loaded only once; later passes keep them.
				if (stringData == null && stringOffsets == null) {
					GameLoop.loadText(currentBank);
				}

				break;

			case 3:

				// Settings and career are read only when arriving from screen 30.
				if (previousScreen == 30) {
					GameLoop.initStorage();
					GameLoop.loadSettings();
					GameLoop.loadCareer();
				}

				Screen.setViewport(GloftMPL3.instance, GloftMPL3.display, 128,
						160);

				loadState = GameHelper.readSaveRecord(4);

				break;

			case 4:

				if (previousScreen != 25) {
					GameHelper.loadResourceFile("/menu");
					int slot = 0;
				}

				break;

			case 5:

				if (previousScreen != 25) {
					int slot = 0;
				}

				break;

			case 6:

				if (previousScreen != 25) {
					// Of this range only sprites 4 and 5 load, each with its palettes built before
					// finishLoading.
					for (int index = 4; index < 6; index++) {
						if (index != 1 && index != 2 && index != 3
								&& index != 7 && index != 0) {
							sprites[index] = new Sprite();

							Sprite sprite;

							(sprite = sprites[index]).load(resourceData,
									GameHelper.getPageStart(index));

							for (int paletteIndex = 0; paletteIndex < sprite.paletteCount; paletteIndex++) {
								sprite.buildPalette(paletteIndex, 0, -1, -1);
							}

							sprite.finishLoading();
						}
					}

				}

				break;

			case 7:

				if (previousScreen != 25) {
					// Only sprite 6 loads here, and its palettes are not built.
					for (int index = 6; index < 8; index++) {
						if (index != 7) {
							sprites[6] = new Sprite();

							Sprite sprite;

							(sprite = sprites[6]).load(resourceData,
									GameHelper.getPageStart(6));
						}
					}

				}

				break;

			case 8:

				if (previousScreen != 25) {
					// Sprite 9 is loaded without building palettes.
					for (int index = 8; index < 10; index++) {
						sprites[index] = new Sprite();

						Sprite sprite;

						(sprite = sprites[index]).load(resourceData,
								GameHelper.getPageStart(index));

						if (index != 9) {
							for (int paletteIndex = 0; paletteIndex < sprite.paletteCount; paletteIndex++) {
								sprite.buildPalette(paletteIndex, 0, -1, -1);
							}

							sprite.finishLoading();
						}
					}

				}

				break;

			case 9:

				if (previousScreen != 25) {
					for (int index = 10; index < 13; index++) {
						sprites[index] = new Sprite();

						Sprite sprite;

						(sprite = sprites[index]).load(resourceData,
								GameHelper.getPageStart(index));
					}

				}

				collectGarbage();

				break;

			case 10:
				// Each resource file holds its sprites' pages from page 0. /chr3 has pages 0-1 for
				// sprites 21-22 and page 3 for sprite 24, /chr2 pages 0-3 for 17-20, /chr1 pages
				// 0-3 for 13-16. The step after each file load reads from the same file.
				GameHelper.loadResourceFile("/chr3");

				for (int index = 21; index < 23; index++) {
					sprites[index] = new Sprite();

					Sprite sprite;

					(sprite = sprites[index]).load(resourceData,
							GameHelper.getPageStart(index - 21));
				}

				break;

			case 11:
				for (int index = 23; index < 25; index++) {
					if (index != 23) {
						sprites[24] = new Sprite();

						Sprite sprite;

						(sprite = sprites[24]).load(resourceData,
								GameHelper.getPageStart(3));
					}
				}

				collectGarbage();

				break;

			case 12:
				GameHelper.loadResourceFile("/chr2");

				for (int index = 17; index < 19; index++) {
					sprites[index] = new Sprite();

					Sprite sprite;

					(sprite = sprites[index]).load(resourceData,
							GameHelper.getPageStart(index - 17));
				}

				break;

			case 13:
				for (int index = 19; index < 21; index++) {
					sprites[index] = new Sprite();

					Sprite sprite;

					(sprite = sprites[index]).load(resourceData,
							GameHelper.getPageStart(index - 17));
				}

				collectGarbage();

				break;

			case 14:
				GameHelper.loadResourceFile("/chr1");

				for (int index = 13; index < 15; index++) {
					sprites[index] = new Sprite();

					Sprite sprite;

					(sprite = sprites[index]).load(resourceData,
							GameHelper.getPageStart(index - 13));
				}

				break;

			case 15:
				for (int index = 15; index < 17; index++) {
					sprites[index] = new Sprite();

					Sprite sprite;

					(sprite = sprites[index]).load(resourceData,
							GameHelper.getPageStart(index - 13));
				}

				collectGarbage();

				break;

			case 28:
				if (previousScreen != 25) {
					GameHelper.loadResourceFile("/menu_2");
					sprites[0] = new Sprite();

					Sprite sprite;

					(sprite = sprites[0]).load(resourceData,
							GameHelper.getPageStart(0));
					collectGarbage();
				}

				break;

			case 29:

				running = false;
				playMode = -1;
				break;

			default:
				break;
		}

		loadingStep++;

		if (loadingStep >= loadingStepCount) {
			screenDirty = true;

			if (pendingScene >= 0) {
				// Main-menu music starts only when the pending scene is the main menu.
				if (pendingScene == 50 && musicOn) {
					playTrackAsync(9);
				}

				GameHelper.startScene(pendingScene);

				pendingScene = -1;

				return;
			}

			// No music restart when loading came from the intro (40).
			if (musicOn && previousScreen != 40) {
				audioDisabled = false;
				playTrackAsync(9);
			}

			if (introShown) {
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
    private static void runMainMenu() {
		if (eventType == 0) {
			mainMenuLayout = 3;
			setCurrentLayout(mainMenuLayout);
			GameHelper.restartLayoutAnimations();
			initMenuList(mainMenuItems, 1, 4);

			// Items 7 and 8 get flag 1 (skipped) when Screen is not available, otherwise flag 8.
			if (!Screen.isAvailable()) {
				GameHelper.setCurrentMenuItemFlags(7, 1);
				GameHelper.setCurrentMenuItemFlags(8, 1);
			} else {
				GameHelper.setCurrentMenuItemFlags(7, 8);
			}

			if (!Screen.isEnabled()) {
				GameHelper.setCurrentMenuItemFlags(8, 1);
			} else {
				GameHelper.setCurrentMenuItemFlags(8, 8);
			}

			drawLayoutObjects(true);
			secretKeyProgress = 0;
			secretCodeEntered = false;

			eventType = 10;
			screenDirty = true;
		}

		int choice = pollMenuChoice();

		// All four row objects get frame 10, then the selected row gets 9. The row index counts
		// only rows not flagged 1 from the scroll top to the selection. Example: scroll top 0,
		// selection 3, one flagged row among 0-3 gives object 13.
		for (int slot = 0; slot < 4; slot++) {
			setLayoutFrame(mainMenuLayout, 11 + slot, 10);
		}

		int hiddenRows = 0;

		for (int index = menuScrollTop; index <= menuSelection; index++) {
			if ((menuItemFlags[index] & 1) != 0) {
				hiddenRows++;
			}
		}

		setLayoutFrame(mainMenuLayout, 11 + (menuSelection - hiddenRows - menuScrollTop), 9);

		switch (choice) {
		case 7:
			openMoreGames();
			return;

		case 8:
			GameLoop.queueSound();
			stopTrack();
			Screen.open();
			Screen.setPage(0);
			Screen.paint(paintTarget);
			return;

		case 27:
			playMode = 0;
			GameHelper.startScene(80);
			return;

		case 28:
			GameHelper.startScene(careerStarted ? 114 : 150);
			return;

		case 29:
			playMode = 1;
			GameHelper.startScene(80);
			return;

		case 30:
			GameHelper.startScene(70);
			return;

		case 31:
			GameHelper.startScene(120);
			return;

		case 33:
			openConfirmDialog(33, 0, currentScreen, 0, mainMenuLayout, 16);
			break;

		default:
			break;
		}

	}
    static boolean canResetGame() {
		if (inMenu && !fastComputerOn && menuSoundDur == 0 && tipPending
				&& !careerStarted && careerLevel <= 0) {
			return false;
		}

		return true;
	}
    private static void runMusicMenu() {
		if (eventType == 0) {
			setCurrentLayout(7);
			redrawBackground(!pauseMenuOpen);
			GameHelper.resetMenuItemFlags();
			initMenuList(soundMenuItems, 1, 4);

			// Menu rows carry their on/off label in the high 16 bits of the flags (42 on, 43 off),
			// next to flag 2.
			GameHelper.setCurrentMenuItemFlags(692, 2 | (soundEffectsOn ? 42 : 43) << 16);

			GameHelper.setCurrentMenuItemFlags(693, 2 | (musicOn ? 42 : 43) << 16);

			eventType = 10;
		}

		int choice;

		if ((choice = pollMenuChoice()) == 692) {

			if (soundEffectsOn) {
				soundEffectsOn = false;
			} else {
				stopTrack();
				soundEffectsOn = true;
				soundEnabled = true;
				playTrackAsync(5);
			}

			GameHelper.setCurrentMenuItemFlags(692, 2 | (soundEffectsOn ? 42 : 43) << 16);

			return;
		}

		if (choice == 693) {

			if (musicOn) {
				musicOn = false;
				stopTrack();
			} else {
				musicOn = true;
				soundEnabled = true;

				if (pauseMenuOpen) {
					playTrackAsync(15);
				} else {
					playTrackAsync(9);
				}
			}

			GameHelper.setCurrentMenuItemFlags(693, 2 | (musicOn ? 42 : 43) << 16);

			return;
		}

		// Back returns to the options (70); when opened from the pause menu, one paint is skipped.
		if (choice < 0) {
			if (pauseMenuOpen) {
				skipPaintFrames++;
			}

			GameHelper.startScene(70);
		}

	}
    private static void drawSoundMenu() {
		GameLoop.drawBackground();

		drawScreenTitle(691);

		drawForegroundObjects();
		GameHelper.drawList();
		GameHelper.drawSoftKeyLabels(11, 12);
	}
    /**
     * Inside a match the dialog becomes state 60 without running the current state's leave step;
     * elsewhere it is a scene. initialSelection is an item id to preselect, and -1 keeps the
     * first.
     */
    static void openConfirmDialog(int titleId, int questionId, int returnScreen, int kind, int extra,
			int initialSelection) {
		confirmTitleId = titleId;
		confirmTextId = questionId;
		confirmReturnScene = returnScreen;
		confirmAction = kind;

		if (inGameScreen == 1) {
			enterState(60, true, false);
		} else {
			GameHelper.startScene(60);
		}

		GameFlow.handleConfirmScreen();

		if (initialSelection >= 0) {
			GameHelper.selectMenuItemById(initialSelection);
		}
	}
    /**
     * Returns current+1, wrapping 9 to 0. The unlock test does not change the result, because next
     * starts equal to current.
     */
    static int nextCharacter(int current) {
		int next = current;

		if ((!unlockedCharacters[next] || next == current) && ++next >= 10) {
			next = 0;
		}

		return next;
	}
    /**
     * Returns current-1, wrapping 0 to 9.
     */
    static int previousCharacter(int current) {
		int prev = current;

		if ((!unlockedCharacters[prev] || prev == current) && --prev < 0) {
			prev = 9;
		}

		return prev;
	}
    /**
     * An even roll steps forward from the roll and an odd one back, stepping past exclude; -1
     * excludes nobody.
     */
    static int randomCharacter(int exclude) {
		int roll;
		int pick;

		if ((roll = MathUtil.random(0, 10)) % 2 == 0) {
			pick = nextCharacter(roll);

			if (exclude != -1) {
				while (pick == exclude) {
					pick = nextCharacter(pick);
				}
			}
		} else {
			pick = previousCharacter(roll);

			if (exclude != -1) {
				while (pick == exclude) {
					pick = previousCharacter(pick);
				}
			}
		}

		return pick;
	}
    /**
     * Draws the visible sprite cells of one layer whose horizontal extent overlaps [rangeLeft,
     * rangeRight). The extent is measured from the current frame and shifted by the cell's x, and
     * each cell is drawn shifted left by scrollOffsetX. animIndex is reset after measuring.
     */
    static void renderObjectsInRange(int scrollOffsetX, int rangeLeft, int rangeRight, boolean backLayer,
			Graphics target) {
		for (int index = 0; index < currentLayout.length; index++) {
			short[] cell;

			if ((cell = currentLayout[index])[0] == 0 && cell[6] != 0
					&& currentLayout[index][7] == (backLayer ? 1 : 0)) {
				short spriteId = cell[3];
				short sequence = cell[5];
				short storedFrame = cell[4];
				short baseX = cell[1];
				short frameNo = (storedFrame < 0 ? 0 : storedFrame);

				if (sequence < 0) {
					sprites[spriteId].measureFrame(Sprite.bounds, frameNo, 0, 0, 0, 0,
							0);
				} else {
					sprites[spriteId].measureFrameAt(Sprite.bounds, sequence, frameNo, 0,
							0, 0, 0, 0);
				}

				int left;
				int right;

				// Frame bounds may come flipped, so the smaller x is taken as the left edge.
				if (Sprite.bounds[0] < Sprite.bounds[2]) {
					left = baseX + Sprite.bounds[0];
					right = baseX + Sprite.bounds[2];
				} else {
					left = baseX + Sprite.bounds[2];
					right = baseX + Sprite.bounds[0];
				}

				if (left < rangeRight && right >= rangeLeft || left < rangeLeft && right > rangeRight) {
					renderObjectFull(index, -scrollOffsetX, 0, backLayer, target);
				}

				sprites[spriteId].animIndex = 0;
			}
		}
	}
    static void setCurrentLayout(int n) {
		layoutIndex = n;
		currentLayout = layoutPages[n];
	}
    static void setLayoutVisible(int layer, int objectIndex, boolean visible) {
		layoutPages[layer][objectIndex][6] = (short) (visible ? 1 : 0);
	}
    static void setLayoutY(int layer, int objectIndex, short y) {
		layoutPages[layer][objectIndex][2] = y;
	}
    /**
     * Rewinds every animated sprite cell (sequence 0 or more) to frame 0; still frames keep
     * theirs.
     */
    static void appendBytes(short[][] objects) {
		for (int index = 0; index < objects.length; index++) {
			if (objects[index][0] == 0 && objects[index][5] >= 0) {
				objects[index][4] = 0;
			}
		}
	}
    static void drawLayoutObjectsAt(int x, int y, boolean backLayer) {
		for (int index = 0; index < currentLayout.length; index++) {
			if (currentLayout[index][0] == 0 && currentLayout[index][6] != 0) {
				renderObject(index, x, y, backLayer);
			}
		}
	}
    static void drawLayoutObjects(boolean backLayer) {
		drawLayoutObjectsAt(0, 0, backLayer);
	}
    static void drawForegroundObjects() {
		drawLayoutObjects(false);
	}
    static void redrawBackground(boolean clear) {
		if (clear) {
			GameFlow.drawSplash();
			drawLayoutObjects(true);
		}
	}
    static void openMoreGames() {
		stopTrack();
		GameHelper.startScene(1000);
	}

    /**
     * The same highlight rule as the main menu, applied to current-layout objects 5 to 8.
     */
    static void highlightMenuRow()
    {
        for(int j = 0; j < 4; j++)
            setObjectFrame(5 + j, 10);

        int hiddenRows = 0;
        for(int l = menuScrollTop; l <= menuSelection; l++)
            if((menuItemFlags[l] & 1) != 0)
                hiddenRows++;

        setObjectFrame(5 + (menuSelection - hiddenRows - menuScrollTop), 9);
    }
    /**
     * Portraits are sprites 13 + hero, and in career side 1 shows the opponent's hero. A draw
     * (0x20) goes to the result choice, anything else to the match result state 580.
     */
    private static void handleShootoutResult()
    {
        if(eventType == 0)
        {
            setCurrentLayout(16);
            eventType = 10;

            currentLayout[14][3] = (short)(13 + sideCharacters[0]);
            currentLayout[15][3] = (short)(13 + (playMode == 3 ? GameHelper.getOpponentCharacter(sideCharacters[1]) : sideCharacters[1]));
            isLarge = true;
            return;
        }
        if(eventType == 30 && (keysPressed & 0x4020) != 0)
        {
            playTrackAsync(5);
            isLarge = true;
            if((shotResultFlags & 0x20) != 0)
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
    static void drawShootoutResult()
    {
        setCurrentLayout(16);
        drawForegroundObjects();

        GameHelper.drawLayoutString(7, 443);
        GameHelper.drawLayoutString(8, 349 + sideCharacters[0]);
        GameLoop.setTextParam(0, strokeCounts[0]);
        GameHelper.drawLayoutString(10, 441);
        GameLoop.setTextParam(0, pottedCounts[0]);
        GameHelper.drawLayoutString(12, 442);
        GameHelper.drawLayoutString(9, 349 + (playMode == 3 ? GameHelper.getOpponentCharacter(sideCharacters[1]) : sideCharacters[1]));
        GameLoop.setTextParam(0, strokeCounts[1]);
        GameHelper.drawLayoutString(11, 441);
        GameLoop.setTextParam(0, pottedCounts[1]);
        GameHelper.drawLayoutString(13, 442);

        drawBlinkingText(26, 0, 120);
    }
    /**
     * Three stars per venue, one per rule row, at index venueIndex*3 + selectedRuleRow; saved at
     * once.
     */
    static void awardVenueStar()
    {
        stageGameWins[venueIndex * 3 + selectedRuleRow] = true;
        GameLoop.saveSettings();
    }
    /**
     * levelXpSteps[i] is the experience needed for level i+1. Several levels can be gained at
     * once, up to 20. Example: level 0 with 500 XP passes 100, 250 and 450 and stops at 700,
     * giving level 3.
     */
    public static void updateCareerLevel()
    {
        if(careerLevel == 20)
            return;
        for(int i = careerLevel; i < 20; i++)
        {
            if(careerXp < levelXpSteps[i])
                break;
            careerLevel++;
        }

    }
    /**
     * Turns shotStats into cash and XP, adds them to the career and saves. shotStats: [0] pots,
     * [1] full-power pots, [2] run points, [3] bank shots, [4] combinations, [5] extra balls in
     * multi-pots.
     */
    private static void applyScoring()
    {
        betPlaced = playMode == 3;
        pottedCash = shotStats[0] * 50;
        powerPotCash = shotStats[1] * 100;
        bankShotCash = shotStats[3] * 100;
        combinationCash = shotStats[4] * 200;
        runCash = shotStats[2] * 100;
        matchBonusCash = frameWinner == 0 ? stageWinMoney[venueIndex] : 0;
        cashEarned = pottedCash + powerPotCash + bankShotCash + combinationCash + runCash + matchBonusCash;
        // percentage multiplier, raised by the bonus of the selected item
        int xpPercent = 100 + (xpUpgrade <= 0 ? 0 : shopItems[1][xpUpgrade - 1][3]);
        // Example: xpUpgrade 2 selects the 20% item, so xpPercent is 120, and 4 pots give
        // 4*10*120/100 = 48 XP.
        pottedXp = (shotStats[0] * 10 * xpPercent) / 100;
        powerPotXp = (shotStats[1] * 20 * xpPercent) / 100;
        runXp = (shotStats[2] * 50 * xpPercent) / 100;
        bankShotXp = (shotStats[3] * 50 * xpPercent) / 100;
        combinationXp = (shotStats[4] * 50 * xpPercent) / 100;
        matchBonusXp = ((frameWinner == 0 ? stageWinXp[venueIndex] : 0) * xpPercent) / 100;
        xpEarned = pottedXp + powerPotXp + runXp + bankShotXp + combinationXp + matchBonusXp;
        // The bet counts only in career, and only when the player can afford the smallest bet
        // against this opponent; a loss subtracts it. opponentId is 1-based here.
        if(betPlaced && careerMoney >= minBets[opponentId - 1])
            betResult = frameWinner == 0 ? betAmount : -betAmount;
        else
            betResult = 0;
        cashBefore = careerMoney;
        careerMoney += cashEarned + betResult;
        careerXp += xpEarned;
        updateCareerLevel();
        GameLoop.saveCareer();
        if(playMode == 3 && frameWinner == 0)
            awardVenueStar();
        if(playMode == 3 && frameWinner == 0)
        {
            int venueWins = 0;
            for(int k = 0; k < 3; k++)
                if(stageGameWins[venueIndex * 3 + k])
                    venueWins++;

            // The second venue win (exactly two of the three stars) unlocks the opponent's hero
            // and opens another opponent. The last opponent (8) opens only while the finale has
            // not been shown.
            if(venueWins == 2)
            {
                int nextOpponent = sideCharacters[1] + 1;
                unlockedCharacters[GameHelper.getOpponentCharacter(sideCharacters[1])] = true;
                GameLoop.saveCareer();
                if(nextOpponent < 8 && !unlockedOpponents[nextOpponent])
                {
                    // The slot opened comes from countUnlockedOpponents, not from nextOpponent.
                    unlockedOpponents[GameHelper.countUnlockedOpponents() - 1] = true;
                    GameLoop.saveSettings();
                } else
                if(nextOpponent == 8 && !unlockedOpponents[nextOpponent] && !careerFinaleShown)
                {
                    unlockedOpponents[nextOpponent] = true;
                    GameLoop.saveSettings();
                }
            }
        }
        rewardsApplied = true;
        betAtStake = 0;
    }
    /**
     * Paints the balls into the back image so the table stays under the notice. Remembers screen,
     * phase, layout, playMode and gameMode for the return. Goes through the screen stack when
     * viaScreenStack is set; otherwise it switches state, which runs the current state's leave
     * step.
     */
    static void openNoticeDialog(int titleId, int messageId, int returnScreen, int actionCode, boolean viaScreenStack)
    {
        GameLoop.drawBallsOnBackImage();
        resumePending = false;
        savedScreen = currentScreen;
        savedEventType = eventType;
        savedTileMap = currentLayout;
        savedAiLevel = playMode;
        savedGameMode = gameMode;
        noticeTitleId = titleId;
        noticeTextId = messageId;
        noticeReturnScreen = returnScreen;
        noticeStyle = actionCode;
        if(viaScreenStack)
            GameFlow.pushScreen(380);
        else
            switchState(380);
        skipPaintFrames++;
    }
    static void switchState(int stateId)
    {
        enterState(stateId, true, true);
    }
    /**
     * Runs the old state's leave step (eventType 20), switches, runs the new state's enter step
     * (0), then sets phase 30. Input is cleared before each step so one key press cannot act in
     * two states. previousScreen takes the old currentScreen, and callers use it to tell where
     * they came from.
     */
    static void enterState(int stateId, boolean callEnter, boolean callLeave)
    {
        GameHelper.resetInputState();
        if(callLeave)
        {
            eventType = 20;
            updateState();
        }
        inGameScreen = 1;
        previousScreen = currentScreen;
        currentScreen = stateId;
        screenStartTime = lastTick;
        GameHelper.resetInputState();
        if(callEnter)
        {
            eventType = 0;
            updateState();
        }
        eventType = 30;
        GameHelper.resetInputState();
        stateChanged = 1;
    }
    /**
     * Does nothing on an empty stack.
     */
    static void popState(boolean callEnter, boolean callLeave)
    {
        if(screenStackDepth <= 0)
        {
            return;
        } else
        {
            screenStackDepth--;
            enterState(screenStack[screenStackDepth], callEnter, callLeave);
            return;
        }
    }

    /**
     * Runs one phase of the match state held in currentScreen. While movementDone holds and less
     * than 1640 ms have passed since lastMoveTime, state 560 only advances messages.
     */
    private static void updateState() {
        if (currentScreen == 560 && eventType == 30
                && movementDone
                && lastTick - lastMoveTime < 1640L) {
            GameHelper.handleTimeout();
            return;
        }
        if (eventType == 30)
            GameFlow.updateCamera();
        // When handleTimeout reports it took the frame, the state does not run. In drill mode on
        // side 0, pausing is then refused.
        if (eventType == 30 && currentScreen != 380
                && GameHelper.handleTimeout()) {

            if (playMode == 4 && currentSide == 0)
                pauseAllowed = false;
            return;
        }
        switch (currentScreen) {
            case 60:
                GameFlow.handleConfirmScreen();
                break;
            case 70:
                GameFlow.handleOptionsMenu();
                break;
            case 120:
                GameFlow.handleHelpMenu();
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
                GameFlow.handlePlayerUnlocked();
                break;
            case 380:
                GameFlow.handleNotice();
                break;
            case 400:
                GameFlow.handleMatchEnd();
                break;
            case 500:
                // Match start: resets per-match counters and racks the table. Paints the table and
                // both portraits into the back image (layout 52), then switches to the HUD layout
                // 53. Only playMode 0 goes straight to play; the others pass through the intro
                // 640.
                if (eventType == 0) {
                    screenStackDepth = 0;
                    betAmount = 0;
                    distractionShots = 0;
                    computerSkipCount = 0;
                    speechBoxVisible = false;
                    pauseOverlayOpen = false;
                    backFromPower = false;

                    initDrillRules();
                    startGame(true);
                    keyStartHeld = false;
                    currentSide = 0;
                    tableOffsetY = GameConstants.turnTableOffsetsY[currentSide];
                    viewOffsetX = GameConstants.turnViewOffsets[currentSide];

                    setCurrentLayout(52);
                    GameHelper.restartLayoutAnimations();
                    int i = 13 + sideCharacters[0], j = 0;
                    // Career, and a tutorial started from career, show the opponent's hero for
                    // side 1.
                    if (playMode == 3 || (savedAiLevel == 3 && playMode == 5))
                        j = (13 + GameHelper.getOpponentCharacter(sideCharacters[1]));
                    else
                        j = (13 + sideCharacters[1]);
                    currentLayout[9][3] = (short) i;
                    currentLayout[10][3] = (short) j;
                    setLayoutVisible(52, 9, true);
                    setLayoutVisible(52, 10, true);
                    setObjectFrame(8, matchVenue);
                    // The back image is 180 px wide during a match, the same limit drawPixels
                    // uses.
                    backImageGraphics.setClip(0, 0, 180, 160);
                    drawLayoutObjects(true);
                    setCurrentLayout(53);

                    currentLayout[3][6] = 0;

                    GameFlow.clearMessages();
                    GameLoop.clearAchievementPopups();
                    GameLoop.createNameTags();
                    rightSoftKeyText = -1;
                    refereeMessageId = -1;
                    refereeOutcomeId = -1;
                    popupTimeLeft = 0L;
                    frameWinner = -1;
                    trajectoryVisible = false;
                    keyLeftHeld = false;
                    placingCueBall = false;
                    powerBarVisible = false;
                    fullRedrawFrames = 2;
                    if (playMode == 0) {
                        currentSide = 0;
                        GameFlow.startNextPlay();
                    } else {
                        switchState(640);
                    }
                    if (musicOn) {
                        if (playMode == 2) playTrackAsync(14);
                        else playTrackAsync(matchMusicTrack);
                    }
                    return;
                }
                break;
            // Taunt before play: the opponent's text 444 + 3*hero. 0x4020 turns the page, and so
            // does 0x900 while more pages remain. After the last page, side 1 plays if the lag is
            // still to come, otherwise side 0.
            case 505:
                if (eventType == 0) {
                    pauseAllowed = false;
                    setCurrentLayout(52);
                    drawLayoutObjectsAt(viewOffsetX, 0, true);
                    drawBalls(backImageGraphics);
                    currentSide = 1;
                    speechBoxVisible = true;
                    rightSoftKeyText = -1;
                    if (playMode == 3)
                        boxTextId = 444 + (GameHelper.getOpponentCharacter(sideCharacters[1])) * 3;
                    else
                        boxTextId = 444 + (sideCharacters[1]) * 3;
                    shownTextPage = 0;
                    setCurrentLayout(53);
                    hasMorePages = shownTextPage < (GameHelper.countTextPages(70, boxTextId) - 1);
                    return;
                } else if (eventType == 20) {
                    pauseAllowed = true;
                    speechBoxVisible = false;
                    rightSoftKeyText = -1;
                    tableRedrawPending = true;                       // the board under the taunt, balls painted in, is drawn clean again
                    return;
                } else if ((keysJustReleased & 0x4020) != 0
                        || ((keysJustReleased & 0x900) != 0 && hasMorePages)) {
                    shownTextPage++;
                    int i = GameHelper.countTextPages(70, boxTextId);
                    hasMorePages = shownTextPage < (i - 1);
                    if (shownTextPage < i)
                        break;
                    if (!lagDone)
                        currentSide = 1;
                    else
                        currentSide = 0;
                    if (!musicOn)
                        playTrackAsync(matchMusicTrack);
                    GameFlow.startNextPlay();
                    GameHelper.playClick();
                } break;
            // The opponent's closing words: 445 + 3*hero when side 1 won, 446 + 3*hero otherwise.
            // In career the venue star and the loss counters are updated on entry.
            case 506:
                if (eventType == 0) {
                    currentSide = 1;
                    pauseAllowed = false;
                    speechBoxVisible = true;
                    rightSoftKeyText = -1;
                    if (frameWinner == 1) {
                        if (playMode == 3)
                            boxTextId = 445 + GameHelper.getOpponentCharacter(sideCharacters[1]) * 3;
                        else
                            boxTextId = 445 + sideCharacters[1] * 3;
                    } else {
                        if (playMode == 3)
                            boxTextId = 446 + GameHelper.getOpponentCharacter(sideCharacters[1]) * 3;
                        else
                            boxTextId = 446 + sideCharacters[1] * 3;
                    }
                    shownTextPage = 0;
                    setCurrentLayout(53);
                    hasMorePages = shownTextPage < (GameHelper.countTextPages(70, boxTextId) - 1);
                    if (playMode == 3) {
                        awardVenueStar();
                        boolean shooterWon = (shotResultFlags & 8) != 0;
                        boolean shooterLost = (shotResultFlags & 16) != 0;
                        boolean wonAtLastVenue = GameHelper.hasWonAtLastVenue();
                        boolean firstWinAtSixthVenue = GameHelper.isFirstWinAtSixthVenue();
                        // A loss goes on one of two career counters, chosen by the opponent's
                        // columnFlags entry.
                        if (shooterLost) {
                            if (columnFlags[GameHelper.getOpponentCharacter(opponentId)])
                                menuSoundPrio++;
                            else
                                menuSoundGroup2++;
                            GameLoop.saveCareer();
                        } else {
                            if (shooterWon) {
                                if (wonAtLastVenue) GameLoop.unlockAchievement(15);
                                else if (firstWinAtSixthVenue) GameLoop.unlockAchievement(14);
                            }
                        }
                        if (shooterWon && opponentId == 8) {
                            if (menuSoundPrio == 0 && menuSoundGroup2 == 0) {
                                GameLoop.unlockAchievement(13);
                            }
                        }
                    }
                    return;
                } else if (eventType == 20) {
                    pauseAllowed = true;
                    speechBoxVisible = false;
                    rightSoftKeyText = -1;
                    return;
                } else if ((keysJustReleased & 0x4020) != 0) {
                    shownTextPage++;
                    int i = GameHelper.countTextPages(70, boxTextId);
                    hasMorePages = shownTextPage < (i - 1);
                    if (shownTextPage < i)
                        break;
                    shownTextPage--;
                    if (playMode == 3 || playMode == 2) {
                        switchState(280);
                    } else {
                        switchState(280);
                    }
                    GameHelper.playClick();
                }
                rightSoftKeyText = -1;
                break;
            // Ball in hand. Humans move the cue ball; the computer's spot was chosen by state 600
            // and is confirmed here once it is free.
            case 510:
                if (eventType == 0) {
                    trajectoryVisible = false;
                    keyLeftHeld = false;
                    placingCueBall = true;
                    if (sideControllers[currentSide] == -1) {
                        rightSoftKeyText = -1;
                        currentLayout[3][6] = 1;
                        setObjectY(3, (short) (GameConstants.turnTableOffsetsY[currentSide == 1 ? 0 : 1] + 115));
                        renderObject(3, 0, 0, false);
                    }
                    cueBallPlaceable = false;
                    cursor.animation = 0;
                    cursor.sprite.setAnimation(0);
                    cursor.active = false;
                    cursor.linked = true;
                    cueBall.active = false;
                    cueBall.contact = null;
                    cueBall.pocketed = false;
                    cueBall.spinX = 0;
                    cueBall.spinY = 0;
                    cueBall.animation = 5;
                    cueBall.sprite.setAnimation(5);
                    cueBall.state = 3;
                    predictedHitBall = cueBall;
                    nudgeSpeed = 16384;
                    // Coming from the item menu (660), the kitchen restriction is lifted for this
                    // placement and restored on confirm.
                    if (previousScreen == 660) {
                        savedKitchenRestriction = restrictToKitchen;
                        restrictToKitchen = false;
                        return;
                    }
                    cueBall.setPosition(cueBall.point[0], cueBall.point[1]);    // the spot 590 or 600 gives the ball in hand
                    if (!breakDone)
                        restrictToKitchen = true;
                    return;
                } else if (eventType == 20) {
                    placingCueBall = false;
                    cursor.animation = 0;                   // placed: the cue ball is drawn again, the cursor leaves no mark
                    cursor.sprite.setAnimation(0);
                    ballInHand = false;
                    blinkOn = false;
                    blinkPhase = true;
                    playTrackAsync(3);
                    return;
                }
                if (cursor.animation == 1 && cursor.sprite.animation != 1)
                    cursor.sprite.setAnimation(1);
                if (sideControllers[currentSide] == -1) {
                    // A long press speeds the ball by 16384 per frame, capped at 81920 (80 << 10);
                    // releasing the key returns it to 16384.
                    if (GameHelper.isDirectionLongPressed()) {
                        nudgeSpeed += 16384;
                    } else {
                        nudgeSpeed = 16384;
                    }
                }
                nudgeSpeed = (nudgeSpeed < 80 << 10 ? nudgeSpeed : 80 << 10);
                if (sideControllers[currentSide] == -1) {
                    // ball in hand: the direction keys move the cue ball within the cushions; a free spot may be taken
                    int keys = keysPressed | longPressKeys;
                    if ((keys & 0x1010) != 0) cueBall.nudge(-nudgeSpeed, 0);
                    if ((keys & 0x2040) != 0) cueBall.nudge(nudgeSpeed, 0);
                    if ((keys & 0x404) != 0) cueBall.nudge(0, nudgeSpeed);
                    if ((keys & 0x900) != 0) cueBall.nudge(0, -nudgeSpeed);
                    // Clamp to the playing area in table units: x from 14.5 to 100.5 and y from
                    // -187.5 to -19.5, each << 14.
                    cueBall.setPosition(Math.min(Math.max(cueBall.x, 237568), 1646592), Math.min(Math.max(cueBall.y, -3072000), -319488));
                    if (restrictToKitchen) {                // behind the line; in UK 8-Ball in the D (GameHelper.updateScroll's bounds)
                        // Kitchen area: the offset is taken from the point (58, -145) << 14. In
                        // gameMode 1 it is pulled back onto a circle of radius 25 << 14.
                        // 109951162777600 is 409600 << 28, so the factor is 409600/distance as a
                        // 14-bit fraction; at distance 819200 it is 8192, which halves the offset.
                        // Then y is held between the area's bottom and -2392064.
                        int[] offset = {cueBall.x - 950272, cueBall.y + 2375680};
                        int distance = MathUtil.length(offset);
                        if (gameMode == 1 && distance > 409600)
                            MathUtil.scale(offset, (int) (109951162777600L / distance >> 14));
                        cueBall.setPosition(offset[0] + 950272, Math.min(Math.max(offset[1] - 2375680, gameMode == 1 ? -2768896 : -3072000), -2392064));
                    }
                    cursor.screenX = tableToScreenX(cueBall.x);
                    cursor.screenY = tableToScreenY(cueBall.y);
                    cursor.animation = 1;                   // the ball in hand shows where it is placed
                }
                cueBallPlaceable = !Unit.isBlocked(cueBall);          // the player's spot, or the one 600 chose for the computer
                if (sideControllers[currentSide] == -1) {
                    if ((keysJustReleased & 0x4020) != 0 || (keysJustReleased & 0x8000) != 0) {
                        if (cueBallPlaceable && !Unit.isBlocked(cueBall)) {
                            currentLayout[3][6] = 0;
                            if (previousScreen == 660)
                                restrictToKitchen = savedKitchenRestriction;
                            switchState(520);
                        }
                    }
                } else if (cueBallPlaceable)
                    switchState(610);
                break;
            case 520:
                if (eventType == 0) {
                    pauseAllowed = true;
                    // Before the lag is done the aim step is skipped and the power bar starts at
                    // once.
                    if (!lagDone)
                        switchState(530);
                    else
                        trajectoryVisible = true;
                    keyLeftHeld = true;
                    if (breakDone)
                        aimLineVisible = true;
                    flashOn = false;
                    prepareShot();
                    collectTargets();
                    // Returning from the power screen keeps the aim; otherwise the aim snaps to
                    // the next target.
                    if (breakDone) {
                        if (backFromPower)
                            backFromPower = false;
                        else
                            cycleTarget(1);
                    }
                    trajectoryDirty = true;
                    aimStep = 2;
                    // The group announcement is made once per side after groups are set: for the
                    // human in gameMode 1, and always in gameMode 0 with playMode 1.
                    if (breakDone && lagDone && !tableOpen && !groupPromptShown[currentSide]) {
                        if (gameMode == 0 && playMode == 1) {
                            announceBallGroups();
                            return;
                        }
                        if (gameMode == 1 && sideControllers[currentSide] == -1) {
                            announceBallGroups();
                        }
                    }
                    return;
                }
                if (eventType == 20) {
                    aimLineVisible = false;
                    return;
                }
                if (eventType == 30) {
                    if (playMode == 5) {
                        if (tutorialTargetBall == -1)
                            spinMenuLocked = false;
                        else
                            spinMenuLocked = true;
                    }
                    if (playMode == 4 && demoPlaying) {
                        GameLoop.updateDemoRotation();
                    } else {
                        if (touchActive) {
                            if ((heldKeys & 0x8000) == 0) {
                                GameHelper.playClick();
                            }
                        } else if (lagDone && !spinMenuLocked && !touchActive) { rightSoftKeyText = 24; }
                        if (playMode == 4 && GameCanvas.currentDrill == 29
                                && ((keysJustReleased & 0x1) != 0 || (keysJustReleased & 0x8000) != 0)) {
                            playTrackAsync(5);
                            aimDirection[0] = GameHelper.getPathPoint(0);
                            aimDirection[1] = GameHelper.getPathPoint(1);
                            rotateAim(0);
                        }
                        // Aim speed: each frame of turning adds 3 to aimStep, up to 70, and a
                        // frame without turning resets it to 2. 0x2 and 0x8 turn at half the step.
                        // 0x80000 turns the aim round by 2048, half of the 4096 that make a full
                        // turn.
                        if (lagDone) {
                            int i = 0;
                            if ((keysPressed & 0x2040) != 0
                                    || (longPressKeys & 0x2040) != 0) {
                                i = -aimStep;
                            } else if ((keysPressed & 0x1010) != 0
                                    || (longPressKeys & 0x1010) != 0) {
                                i = (aimStep);
                            } else {
                                if ((keysPressed & 0x80000) != 0) {
                                    rotateAim(2048);
                                    if (playMode == 5) { GameLoop.onAimFlipped(); }
                                } else if ((keysPressed & 0x80) != 0
                                        || (longPressKeys & 0x80) != 0) {
                                    cycleTarget(-1);
                                } else if ((keysPressed & 0x200) != 0
                                        || (longPressKeys & 0x200) != 0) {
                                    cycleTarget(1);
                                } else if ((keysPressed & 0x2) != 0
                                        || (longPressKeys & 0x2) != 0) {
                                    i = aimStep / 2;
                                } else if ((keysPressed & 0x8) != 0
                                        || (longPressKeys & 0x8) != 0) {
                                    i = (-aimStep / 2);
                                } else {
                                    if ((keysJustReleased & 0x8000) != 0 && !spinMenuLocked) {
                                        playTrackAsync(5);
                                        GameFlow.pushScreen(620);
                                        return;
                                    } else if (breakDone && (keysJustReleased & 0x1) != 0
                                            && (playMode == 3 || playMode == 0 || playMode == 2)) {
                                        playTrackAsync(7);
                                        itemMenuOpen = true;
                                        GameFlow.pushScreen(660);
                                        return;
                                    }
                                }
                            }
                            if (i != 0) {
                                aimStep = (aimStep + 3);
                                aimStep = (aimStep < 70 ? aimStep : 70);
                                rotateAim(i);
                            } else { aimStep = 2; }
                            if (playMode == 5)
                            { GameLoop.onAimUpdated(); }
                        } if ((heldKeys & 0x100) != 0) {
                            // 0x100 held while the view is at the side's resting offset opens a
                            // one-second window (touchActive). It ends early when the state or the
                            // view changes, at the end of updateState.
                            if (gameMode != 1) {
                                if (viewOffsetX == GameConstants.turnViewOffsets[currentSide]) {
                                    touchActive = true;
                                    touchDeadline = lastTick + 1000;
                                    playTrackAsync(5);
                                }
                            }
                        }
                        // In a tutorial with a set target ball, the shot cannot be started from
                        // here.
                        if ((keysJustReleased & 0x4020) != 0
                                && !(playMode == 5 && tutorialTargetBall != -1))
                            switchState(530);
                    }
                } break;
            // Spin screen: each press moves the tip offset by 16384, which addSpin clamps. Back
            // clears the spin and the shot kind. 0x40000 cycles the shot kind 0 to 2; tutorials
            // cap it through allowedContactMask.
            case 620:
                if (eventType == 0) {
                    pauseAllowed = true;
                    addSpin(0, 0);
                    inDialog = true;
                    if (!demoPlaying)
                        rightSoftKeyText = 11;
                    if (playMode == 5 || (gameMode == 1 && shotKind == 2))
                        GameLoop.onSpinScreenOpened();
                    return;
                } else if (eventType == 20) {
                    if (!demoPlaying)
                        rightSoftKeyText = 24;
                    inDialog = false;
                    return;
                } else if (eventType == 30) {
                    if ((playMode == 5 || (gameMode == 1 && shotKind == 2)) && confirmed) {
                        GameHelper.updateScroll();
                    } else {
                        if (playMode == 4 && demoPlaying) {
                            GameLoop.updateDemoShot();
                            if (GameCanvas.currentDrill == 29) {
                                aimDirection[0] = GameHelper.getPathPoint(0);
                                aimDirection[1] = GameHelper.getPathPoint(1);
                                rotateAim(0);
                            }
                            pauseAllowed = true;
                        } else {
                            if ((keysPressed & 0x2040) != 0
                                    || (longPressKeys & 0x2040) != 0) {
                                addSpin(16384, 0);
                            }
                            else if ((keysPressed & 0x1010) != 0
                                    || (longPressKeys & 0x1010) != 0) {
                                addSpin(-16384, 0);
                            }
                            else if ((keysPressed & 0x404) != 0
                                    || (longPressKeys & 0x404) != 0) {
                                addSpin(0, -16384);
                            }
                            else if ((keysPressed & 0x900) != 0
                                    || (longPressKeys & 0x900) != 0) {
                                addSpin(0, 16384);
                            }
                            else if ((keysJustReleased & 0x8000) != 0
                                    || (keysJustReleased & 0x4020) != 0) {
                                if ((keysJustReleased & 0x8000) != 0) {
                                    MathUtil.set(spinOffset, 0, 0);
                                    shotKind = 0;
                                    trajectoryDirty = true;
                                }
                                playTrackAsync(5);
                                pauseAllowed = true;
                                inDialog = false;
                                returnToAim();
                                return;
                            } else if ((keysJustReleased & 0x40000) != 0 && !shotKindLocked) {
                                playTrackAsync(5);
                                trajectoryDirty = true;
                                facingFlip = !facingFlip;
                                if (playMode == 5) {
                                    if (shotKind < 2)
                                        shotKind++;
                                    // allowedContactMask 1 allows kind 0 only, 3 allows up to kind
                                    // 1, and anything else up to kind 2.
                                    if (allowedContactMask == 1)
                                        shotKind = 0;
                                    else if (allowedContactMask == 3) {
                                        if (shotKind > 1)
                                            shotKind = 1;
                                    } else {
                                        if (shotKind > 2)
                                            shotKind = 2;
                                    }
                                } else {
                                    if (shotKind < 2)
                                        shotKind++;
                                    else
                                        shotKind = 0;
                                }
                                if (shotKind > 0 && shotKind < 3) { facingFlip = true; }
                                if (gameMode == 1 && shotKind == 2)
                                { GameLoop.onShotKindChanged(); }
                                if (!facingFlip)
                                { rotateAim(0); }
                            }
                        }
                    }
                    if (pauseAllowed && (heldKeys & 0x10000) != 0) {
                        GameFlow.openPauseMenu();
                        return;
                    }
                    return;
                }
                break;
            // Power bar: shotPower swings between 0 and 16384 and reverses at each end.
            case 530:
                if (eventType == 0) {
                    if (lagDone) { trajectoryVisible = true; }
                    keyLeftHeld = true;
                    powerBarVisible = true;
                    if (!demoPlaying && lagDone) { rightSoftKeyText = 19; }
                    shotPower = 0;
                    powerDirection = 1;
                    headMob.animation = 5;
                    return;
                } else if (eventType == 20) {
                    trajectoryVisible = false;
                    powerBarVisible = false;
                    rightSoftKeyText = -1;
                    return;
                } else if (eventType == 30) {
                    if (playMode == 4 && demoPlaying)
                    { GameLoop.chargeShot(); }
                    else {
                        // Step per frame = 8000 * powerRates[level] / 100 * frameDelta >> 10. At
                        // rate 100 and 50 ms that is 390, so one sweep takes about 42 frames.
                        shotPower += powerDirection * ((8000 * GameConstants.powerRates[menuSoundDur]) / 100 * frameDelta >> 10);
                        if (shotPower > (16 << 10)) { shotPower = 16 << 10; powerDirection = -1; } if (shotPower < 0) { shotPower = 0; powerDirection = 1; }
                        if ((keysPressed & 0x4020) != 0)
                        { switchState(540); }
                        else if ((keysPressed & 0x8000) != 0) {
                            if (lagDone)
                            {
                                backFromPower = true;
                                switchState(520);
                            }
                        }
                    }
                }
                break;
            // Cue stroke: the cue moves in from 128 << 10 until 56 << 10, faster with more power.
            // At full power and 50 ms frames it takes about 5 frames, at zero power about 23. From
            // 14742 (about 90% of 16384) the device vibrates for 100 ms.
            case 540:
                if (eventType == 0) { keyLeftHeld = true;headMob.animation = 4;return; }
                else if (eventType == 20) { powerBarVisible = false;headMob.animation = 0;return; }
                else if (eventType == 30) {
                    if (cueStrokeDistance > (56 << 10)) { cueStrokeDistance -= (shotPower + 4096) * frameDelta >> 6; }
                    else {
                        if (shotPower >= 14742)
                        { GameLoop.vibrate(100); }
                        switchState(550);
                    }
                }
                break;
            case 550:
                if (eventType == 0) {
                    coinTossPending = false;
                    flashing = false;
                    movementDone = false;
                    trajectoryVisible = false;
                    keyLeftHeld = false;
                    pauseAllowed = true;
                    if (!demoPlaying) { if (!fastComputerOn || sideControllers[currentSide] == -1) rightSoftKeyText = 10; }
                    // After the break, each shot starts with a fresh contact log and result.
                    if (breakDone) { contactLogCount = 0;shotResultFlags = 0; }
                    launchShot(cueBall, false, shotKind);
                    autoPlay = false;
                    Unit.resetMotion();
                    if (gameMode == 5)
                    { strokeCounts[currentSide]++; }
                    return;
                } else if (eventType == 20) {
                    rightSoftKeyText = -1;
                    if (sideControllers[currentSide] == -1) {
                        if ((shotResultFlags & (1 << 14)) == 0 && (shotResultFlags & (1 << 18)) == 0 && !coinTossPending) {
                            if (flashing) {
                                if (!movementDone) {
                                    playTrackAsync(-1);
                                }
                                GameFlow.showPopup(1, GameHelper.getStringBytes(670), null);
                            }
                        } else {
                            if (!movementDone) {
                                needsRedraw = true;
                                hasFouled = true;
                                playTrackAsync(-1);
                                return;
                            }
                        }
                    }
                    return;
                } else if (eventType == 30) {
                    // Skipping (0x8000, or fast computer on a computer shot) runs the physics to
                    // rest at once. The third skipped computer shot offers dialog 658 unless fast
                    // computer is already on or playMode is 1.
                    if (!demoPlaying && ((keysPressed & 0x8000) != 0
                            || (fastComputerOn && sideControllers[currentSide] == 0))) { skipShotAnimation();
                        evaluateShotRules();
                        if (sideControllers[currentSide] == 0)
                        { computerSkipCount++; }
                        if (sideControllers[currentSide] == 0 && computerSkipCount == 3 && !fastComputerOn && playMode != 1) {
                            GameFlow.openDialog(658, 659, 560, 11);
                        } else switchState(560);
                    } else if (GameHelper.stepBallMotion()) {
                        evaluateShotRules();
                        switchState(560);
                    }
                }
                break;
            case 560:
                // Shot finished: judge the turn and clear the cue ball's spin.
                if (eventType == 0) {
                    setCurrentLayout(53);
                    if (!computerPassedTable) updateTurnState();
                    if (playMode == 5) { GameLoop.onTurnEnd(); }
                    cueBall.spinTimer = 0;
                    cueBall.spinX = 0;
                    cueBall.spinY = 0;
                    cueBall.animation = 5;
                    cueBall.sprite.setAnimation(5);
                    cueBall.state = 3;
                    if (needsRedraw) { respotBalls(); }
                    // Nine-ball foul: ball 9 is taken out of the rankBottom group list and the
                    // rest shift down.
                    if (gameMode == 2 && ((shotResultFlags & (1 << 14)) != 0
                            || (shotResultFlags & (1 << 18)) != 0)) {
                        int nineFound = 0;
                        int i;
                        for (i = 0; i < groupSizes[rankBottom]; i++) {
                            if (ballGroups[rankBottom][i] == (9)) {
                                ballGroups[rankBottom][i] = (-1);
                                nineFound = (1);
                            }
                        }
                        if (nineFound != 0) {
                            for (i = 0; i < groupSizes[rankBottom]; i++) {
                                if (ballGroups[rankBottom][i] == (-1)) {
                                    for (int h = i + 1; h < groupSizes[rankBottom]; h++) {
                                        ballGroups[rankBottom][h - 1] = (ballGroups[rankBottom][h]);
                                    }
                                    groupSizes[rankBottom]--;
                                }
                            }
                        }
                    } return;
                } else if (eventType == 30) {
                    // Lag phase. On the first lag shot the 8 is put 14 << 14 to the right of the
                    // cue ball and the cue ball takes the 8's old place. The second lag restarts
                    // the game, and after the lag the match begins.
                    if (gamePhase == 3) { if (!lagDone) {
                        if (!autoPlay2) {
                            autoPlay2 = (true);
                            int eightBallX = eightBall.x;
                            int eightBallY = eightBall.y;
                            eightBall.x = cueBall.x + 256 * 896;
                            eightBall.y = cueBall.y;
                            eightBall.active = false;
                            eightBall.pocketed = false;
                            eightBall.refresh();
                            cueBall.x = eightBallX;
                            cueBall.y = eightBallY;
                            GameFlow.startNextPlay();
                        } else { startGame(true);GameFlow.startNextPlay(); }
                    } else { startGame(false);coinTossPending = false;GameFlow.startNextPlay(); } } else if (playMode == 5)
                    { GameLoop.handleTutorialKeys(); }
                    else if (playMode == 4) { GameLoop.updateDrillResult(); }
                    else if ((shotResultFlags & (1 << 3)) == 0 && (shotResultFlags & (1 << 5)) == 0
                            && (shotResultFlags & (1 << 4)) == 0) {
                        // No win, loss or draw yet. In gameMode 1, an open table after the break
                        // gets its groups now: the human chooses in 720, the computer at random. A
                        // jump shot or cameraDirty also sends the human to 720.
                        if (breakDone && tableOpen && playMode != 4 && playMode != 5 && gameMode == 1) {
                            if (sideControllers[currentSide] == -1) { GameFlow.pushScreen(720);return; }
                            int i; if ((i = MathUtil.random(0, 2)) == 0)
                            { assignBallGroups(0, 1); }
                            else { assignBallGroups(1, 0); }
                        } if (jumpShotPlayed) {
                            if (sideControllers[currentSide] == -1) { GameFlow.pushScreen(720);return; }
                            else { jumpShotPlayed = false;pendingExit = false; }
                        } if (cameraDirty && sideControllers[currentSide] == -1 && !computerPassedTable)
                        { GameFlow.pushScreen(720);return; }
                        else if (computerPassedTable && sideControllers[currentSide] != -1) { cameraDirty = false;computerPassedTable = false;switchActivePlayer(); }
                        GameFlow.startNextPlay();
                    } else {
                        // Frame over: the shootout (gameMode 5) goes to its tally (579),
                        // everything else to the result (580).
                        if (gameMode == 5) { switchState(579); }
                        else switchState(580);
                    }
                }
                break;
            case 579:
                handleShootoutResult();
                break;
            // Winner popup. In playMode 1 the winner's name replaces %t in string 668, broken onto
            // two lines when wider than 220 px. Achievements go only to a human winner, then
            // scoring is applied once.
            case 580:
                if (eventType == 0) {
                    byte[] resultText;
                    int playerWon = frameWinner == 0 ? 1 : 0;
                    if (playMode == 1) {
                        resetAndCopy(668);
                        resultText = formatWithString(349 + sideCharacters[playerWon != 0 ? 0 : 1]);
                        if (measureText(textFonts[0], resultText) > 220) {
                            resetAndAppend((resultText = GameHelper.getStringBytes(349 + sideCharacters[playerWon != 0?0:1])));
                            GameLoop.appendText("\n");
                            byte[] winnerName = GameHelper.copyTextBuffer();
                            resetAndCopy(668);
                            resultText = GameHelper.replaceToken(winnerName);
                        }
                    } else { resultText = GameHelper.getStringBytes(playerWon != 0 ? 666 : 667); }
                    GameFlow.showPopup(1, resultText, null);
                    stopTrack();
                    // A short pause between stopping the music and the result track (15 win, 17
                    // loss).
                    try {Thread.sleep(300L);} catch (Exception e) {}
                    playTrackAsync(playerWon != 0 ? 15 : 17);
                    if (sideControllers[frameWinner] == -1) {
                        // Achievement 12 is for a win less than 120 s after matchStartTime.
                        if ((int) (lastTick - matchStartTime) < 120 * 1000)
                        { GameLoop.unlockAchievement(12); }
                        if (!needsRedraw) { GameLoop.unlockAchievement(24); }
                        if (!hasFouled && gameMode != 5) { GameLoop.unlockAchievement(1); }
                        if (sideControllers[(frameWinner + 1) % 2] == 0 && !cpuPottedOwnBall)
                        { GameLoop.unlockAchievement(19);menuSoundYs++;GameLoop.saveCareer();
                            if (menuSoundYs == 3) { GameLoop.unlockAchievement(22); } }
                        if (cheatUsed) { GameLoop.unlockAchievement(27);}
                        if ((!cueHitEightBall || (cueHitEightBall && cueHitEightCount == 1)) && gameMode != 2 && gameMode != 5 && targetBallMasks[currentSide] != 3
                                && playMode != 1) { GameLoop.unlockAchievement(26); } }
                    applyScoring();
                    return;
                } else if (eventType == 30) {
                    // After the popup, playMode 1 ends at 320 and the others show the opponent's
                    // closing words (506).
                    if (popupTimeLeft <= 0) { if (playMode == 1) { cameraLocked = false;switchState(320); } else switchState(506); }
                } break;
            // Human ball in hand: placement starts at (58, -147) << 14; 232 << 12 equals 58 << 14.
            case 590:
                if (eventType == 0) { cueBall.point[0] = 232 << 12;cueBall.point[1] = -2408448;return; }
                else if (eventType == 20) return;
                else switchState(510);
                break;
            // Computer ball in hand: the AI plans with the cue ball at a trial spot, and the real
            // position is restored at the end of every frame. placementSpot carries the trial spot
            // from one frame to the next.
            case 600:
                if (eventType == 0) {
                    cueBall.state = 3;
                    MathUtil.set(savedCueBallPos, cueBall.x, cueBall.y);
                    if (breakDone) { cueBall.x = 232 * 4096;cueBall.y = -2408448; }
                    else {
                        cueBall.x = (aiProfiles[sideCharacters[1] * 14 + 9]);
                        cueBall.y = (aiProfiles[sideCharacters[1] * 14 + 10]);
                    }
                    prepareShot();
                    aiStateIndex = 0;
                    aiStates[0] = 0;
                    GameLoop.updateAi(0, 0, false);
                    MathUtil.set(placementSpot, cueBall.x, cueBall.y);
                    keyStartHeld = true;
                    gameTimer.reset();
                    if (distractionShots > 0)
                    { gameTimer.setAnimation(1); }
                    else
                    { gameTimer.setAnimation(0); }
                    // Shootout after the break: a random free spot over the same x range the human
                    // clamp uses.
                    if (gameMode == 5 && breakDone) {
                        do {
                            cueBall.x = (MathUtil.random(58 * 4096, 402 * 4096));
                            cueBall.y = -(MathUtil.random(2449408, 3072000));
                        } while (Unit.isBlocked(cueBall));
                        MathUtil.set(placementSpot, cueBall.x, cueBall.y);
                        aiStates[aiStateIndex] = -1;
                    }
                    cueBall.setPosition(savedCueBallPos[0], savedCueBallPos[1]);
                    return;
                }
                else if (eventType == 20) { keyStartHeld = false;cueBall.setPosition(savedCueBallPos[0], savedCueBallPos[1]);return; }
                else if (eventType == 30) {
                    cueBall.setPosition(placementSpot[0], placementSpot[1]);
                    if (gameMode != 5 || !breakDone)
                    { GameLoop.updateAi(aiStates[aiStateIndex], 1, true); }
                    if (aiStates[aiStateIndex] == -1 && gameTimer.isDone()) {
                        if (!Unit.isBlocked(cueBall)) {
                            if (ballInHand) {
                                MathUtil.set(cueBall.point, cueBall.x, cueBall.y);
                                cueBall.setPosition(savedCueBallPos[0], savedCueBallPos[1]);
                                switchState(510); return; }
                            else {
                                cursor.animation = 0;
                                cueBall.setPosition(savedCueBallPos[0], savedCueBallPos[1]);
                                switchState(610); return; } }
                        // A blocked spot slides right by 5 << 14 per frame. If that leaves the
                        // table, it restarts from the hero's profile spot.
                        cueBall.nudge(80 * 1024, 0);
                        if (cueBall.x + 56 * 1024 < -112 * 1024
                                || cueBall.x - 56 * 1024 > 1998848
                                || -cueBall.y + 56 * 1024 < -32 * 1024
                                || -cueBall.y - 56 * 1024 > 3344 * 1024) {
                            cueBall.x = aiProfiles[sideCharacters[1] * 14 + 9];
                            cueBall.y = aiProfiles[sideCharacters[1] * 14 + 10];
                        }
                    }
                    MathUtil.set(placementSpot, cueBall.x, cueBall.y);
                    cueBall.setPosition(savedCueBallPos[0], savedCueBallPos[1]);
                } break;
            // Computer aiming: each frame advances the AI. When it is done (-1) and the timer has
            // run out, it shoots (540), or passes with message 657 when computerPassedTable is
            // set.
            case 610:
                if (eventType == 0) {
                    prepareShot();
                    aiStateIndex = 0;
                    aiStates[0] = 0;
                    GameLoop.updateAi(0, 0, false);
                    pauseAllowed = true;
                    keyLeftHeld = true;
                    keyStartHeld = true;
                    gameTimer.reset();
                    if (distractionShots > 0) { gameTimer.setAnimation(1); }
                    else { gameTimer.setAnimation(0); }
                    return;
                } else if (eventType == 20) { keyStartHeld = false; ballInHand = false; return; }
                else if (eventType == 30) {
                    if (GameHelper.hasPendingNotice()) {} else {
                        GameLoop.updateAi(aiStates[aiStateIndex], 1, true);
                        if (aiStates[aiStateIndex] == -1 && gameTimer.isDone()) {
                            if (computerPassedTable) { showMessage(2,657,-1); switchState(560); return; }
                            else { cameraDirty = false;switchState(540);
                            } } } } break;
            // Tutorial text box: 0x4020 turns pages, and closing returns to aiming and sets
            // popupClosed.
            case 630:
                if ((playMode == 4 || playMode == 5) && currentSide == 1)
                { inDialog = false; pauseAllowed = false; }
                if (eventType == 0) {
                    currentSide = bonusActive2 ? 1 : 0;
                    speechBoxVisible = true;
                    rightSoftKeyText = -1;
                    boxTextId = pendingPopupText;
                    shownTextPage = 0;
                    setCurrentLayout(53);
                    hasMorePages = shownTextPage < (GameHelper.countTextPages(70, boxTextId) - 1);
                    return;
                } else if (eventType == 20) {
                    pauseAllowed = true;
                    speechBoxVisible = false;
                    rightSoftKeyText = -1;
                    return;
                } else if ((keysJustReleased & 0x4020) != 0) {
                    if (hasMorePages) {
                        shownTextPage++;
                        hasMorePages = ((shownTextPage < ((GameHelper.countTextPages(70, boxTextId) - 1))));
                        GameHelper.playClick();
                    } else {
                        currentSide = 0;
                        returnToAim();
                        popupClosed = true;
                    }
                } break;
            // Match intro. A pending resume either ends the match (400) or shows the nine-ball
            // hint once; otherwise the next frame goes on to 650.
            case 640:
                if (playMode == 4 && currentSide == 0)
                { pauseAllowed = false; }
                if (eventType == 0) {
                    if (pendingResume && (bonusDone || (gameMode == 2 && !nineBallHintShown))) {
                        if (bonusDone)
                        { switchState(400); }
                        if (gameMode == 2 && !nineBallHintShown) {
                            showMessage(1, 662, -1);
                            nineBallHintShown = true;
                        } return;
                    }
                } else if (eventType == 30) { switchState(650); return; }
                break;
            // Chooses the first step. A tip dialog comes first, once. In career the bet (700)
            // follows when the player can afford the smallest bet, else the taunt (505). Then
            // tutorial 800, drill 810, or play.
            case 650:
                if (eventType == 0) {
                    if (tipPending && playMode != 5 && playMode != 1) {
                        GameFlow.openDialog(52, 634, 400, 6);
                        tipPending = false;
                        GameLoop.saveCareer();
                    } else {
                        if (playMode == 3) {
                            if (!musicOn)
                                playTrackAsync(matchMusicTrack);
                            if (careerMoney >= minBets[opponentId - 1]) {
                                switchState(700);
                            } else {
                                betAtStake = 0;
                                betAmount = 0;
                                switchState(505);
                            }
                        } else if (playMode == 5) { switchState(800); }
                        else if (playMode == 4) { switchState(810); }
                        else if (playMode != 1 && playMode != 3) { switchState(505); return; }
                        else { if (!musicOn) playTrackAsync(matchMusicTrack);GameFlow.startNextPlay(); }
                    }
                } break;
            // Item menu with three rows that wrap. 0x4020 uses one of the selected item if any are
            // left. Item 0 cannot be used while distractionShots are still running.
            case 660:
                rightSoftKeyText = 11;
                if ((keysJustReleased & 0x900) != 0) {
                    if (itemMenuRow == 2)
                        itemMenuRow = 0;
                    else
                        itemMenuRow++;
                    GameHelper.playClick();
                }
                if ((keysJustReleased & 0x404) != 0) {
                    if (itemMenuRow == 0)
                        itemMenuRow = 2;
                    else
                        itemMenuRow--;
                    GameHelper.playClick();
                }

                if ((keysJustReleased & 0x8000) != 0) {
                    playTrackAsync(5);
                    itemMenuOpen = false;
                    returnToAim();
                    return;
                }

                if ((keysJustReleased & 0x4020) == 0) break;

                if (consumableCounts[itemMenuRow] > 0) {
                    if (distractionShots > 0 && itemMenuRow == 0) {
                        break;
                    }
                    consumableCounts[itemMenuRow]--;
                    itemMenuOpen = false;
                    if (itemMenuRow == 0) {
                        returnToAim();
                        distractionShots = 3;
                    } else if (itemMenuRow == 1) {
                        returnToAim();
                        // currentScreen is set to 660 so that enterState records it as
                        // previousScreen, and state 510 then lifts the kitchen restriction.
                        currentScreen = 660;
                        switchState(510);
                    } else if (itemMenuRow == 2) {
                        returnToAim();
                        Unit otherBall;
                        // Item 2 moves every ball still on the table to a random free spot.
                        for (otherBall = cueBall.next; otherBall != null && otherBall.number <= 15; otherBall = otherBall.next) {
                            if (!otherBall.pocketed) {
                                do {
                                    otherBall.x = (MathUtil.random(58 * 4096, 402 * 4096));
                                    otherBall.y = -(MathUtil.random(319488, 3072000));
                                } while (Unit.isBlocked(otherBall));
                            }
                        }
                        trajectoryDirty = true;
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
                GameFlow.handleTableChoice();
                break;
            case 800:
                if (eventType == 0) { popupClosed = false; return; }
                else if (eventType == 20);
                else if (!popupClosed) { currentSide = 1;GameLoop.showPopup(tutorialTexts[1], true); }
                else { GameFlow.startNextPlay(); }
                break;
            // Drill intro: a demo starts play at once. Otherwise the drill's name (89 + drill) is
            // shown, then its instructions: string 533 plus an offset that lets several drills
            // share a text.
            case 810:
                if (eventType == 0) { if (demoPlaying) { popupClosed = false;GameFlow.startNextPlay();
                    return; } else { showMessage(2, 89 + GameCanvas.currentDrill, -1);
                } popupClosed = false;
                    return;
                } else if (eventType == 20) { }
                else if (!popupClosed) {
                    currentSide = 1;
                    int drillTextOffset = GameCanvas.currentDrill;
                    if (GameCanvas.currentDrill == 29)
                        drillTextOffset++;
                    if (GameCanvas.currentDrill == 30)
                        drillTextOffset += 2;
                    if (GameCanvas.currentDrill == 31)
                        drillTextOffset = 14;
                    if (GameCanvas.currentDrill == 3 || GameCanvas.currentDrill == 14
                            || GameCanvas.currentDrill == 25)
                        drillTextOffset = 2;
                    if (GameCanvas.currentDrill == 4)
                        drillTextOffset = 3;
                    if (GameCanvas.currentDrill == 27 || GameCanvas.currentDrill == 15
                            || GameCanvas.currentDrill == 17)
                        drillTextOffset = 12;
                    if (GameCanvas.currentDrill == 28)
                        drillTextOffset = 18;
                    if (GameCanvas.currentDrill == 11)
                        drillTextOffset = 4;
                    GameLoop.showPopup(533 + drillTextOffset, true);
                } else { popupClosed = false;GameFlow.startNextPlay(); }
                break;
            case 820:
                if (eventType == 0) { showMessage(1, 58, -1); }
                else if (eventType != 20) { GameLoop.exitTutorial(); }
                break;
            default:
                break;
        }
        // Human aiming states set isBusy. Otherwise a pending back-image redraw of the table
        // (layout 52) is done when no overlay is open.
        if (fullRedrawFrames == 0
                && playMode != 1
                && ((currentScreen == 510 && sideControllers[currentSide] == -1)
                || currentScreen == 520 || currentScreen == 530))
            isBusy = true;
        else {
            if (!pauseOverlayOpen) { isBusy = false;
                if (tableRedrawPending) {
                    tableRedrawPending = false;
                    setCurrentLayout(52);
                    drawLayoutObjects(true);
                }
            }
        }

        if (lastTick >= touchDeadline || currentScreen != 520
                || viewOffsetX != GameConstants.turnViewOffsets[currentSide]) {
            touchActive = false;
        }

        // The pause key works only in match states 500 to 899, while pausing is allowed and no
        // speech box is up.
        if (currentScreen < 500 || currentScreen >= 900) {} else if (pauseAllowed && !speechBoxVisible) {
            if (((heldKeys & 0x10000) != 0)) {
                GameFlow.openPauseMenu();
            }
        }
    }
    static void returnToAim() {
        GameFlow.popScreen();
    }
    /**
     * Aims straight up the table (0, ONE). -1 makes the next target cycle start from the aim
     * angle.
     */
    static void resetAim() {
        MathUtil.set(aimDirection, 0, MathUtil.ONE);
        candidateCursor = -1;
    }
    static void openAboutScreen() {
        GameHelper.startScene(290);
    }
    /**
     * points holds triples (ball number, x, y) in whole table units, and a negative number skips
     * its triple. Outline colour by shot type: 2 yellow, 1 green, otherwise white.
     */
    static void drawBallMarkers(int[] points, boolean outlined, int shotType) {
        for (int i = 0; i + 2 < points.length; i += 3) {
            if (points[i] < 0) {
                continue;
            }
            int x = tableToScreenX(points[i + 1] << 14);
            int y = tableToScreenY(-points[i + 2] << 14);
            paintTarget.setColor(GameConstants.ballColors[points[i]]);
            Sprite.fillRect(paintTarget, x - 1, y - 1, 3, 3);
            if (outlined) {
                paintTarget.setColor(shotType == 2 ? 0xFFD800 : shotType == 1 ? 0x40FF40 : 0xFFFFFF);
                Sprite.drawRect(paintTarget, x - 2, y - 2, 4, 4);
            }
        }
    }

    /**
     * Queue of at most 8 messages; further ones are dropped. A negative duration means 5000 ms.
     */
    static void showMessageBytes(int type, byte[] text, int duration, int numberParam) {
        if (messageCount >= 8) {
            return;
        }
        if (duration < 0) {
            duration = 5000;
        }
        messageStyles[messageCount] = type;
        messageTexts[messageCount] = text;
        messageDurations[messageCount] = duration;
        messageFitSizes[messageCount] = GameHelper.findMessageBoxSize(messageCount);
        messageTextParams[messageCount] = numberParam;
        messageCount++;
    }
    static void showMessage(int type, int textId, int duration) {
        showMessageExtra(type, textId, duration, -1);
    }
    /**
     * gameMode 5 shows no messages through this path.
     */
    private static void showMessageExtra(int type, int textId, int duration, int numberParam) {
        if (gameMode == 5) {
            return;
        }
        if (messageCount >= 8) {
            return;
        }
        if (duration < 0) {
            duration = 5000;
        }
        formatText(textId);
        messageStyles[messageCount] = type;
        messageTexts[messageCount] = GameHelper.copyTextBuffer();
        messageDurations[messageCount] = duration;
        messageFitSizes[messageCount] = GameHelper.findMessageBoxSize(messageCount);
        messageTextParams[messageCount] = numberParam;
        messageCount++;
    }
    /**
     * One update per frame. A pause, a pending pause menu, a tutorial dialog and a rotation
     * suspend each take the whole frame, in that order, before any scene runs. An exception ends
     * the frame without counting the update.
     */
    private static void updateScene() {
        try {
            if (paused) {
                return;
            }
            if (pauseOnResume) {
                pauseOnResume = false;
                GameFlow.openPauseMenu();
                return;
            }
            if (currentScreen != 300 && GameHelper.hasDialog()) {
                GameLoop.updateTutorialText();
                return;
            }
            if (suspendedByRotation && currentScreen != 5 && currentScreen != 0) {
                GameHelper.resetInputState();
                return;
            }
            GameHelper.advanceCombo(inGameScreen);
            if (inGameScreen == 1) {
                updateState();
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
                    runLoadingStep();
                    break;
                case 25:
                    GameHelper.updateMenuSequence();
                    break;
                case 30:
                    GameFlow.handleSoundPrompt();
                    break;
                case 40:
                    GameFlow.handleIntroScreen();
                    break;
                case 50:
                    runMainMenu();
                    break;
                case 60:
                    GameFlow.handleConfirmScreen();
                    break;
                case 70:
                    GameFlow.handleOptionsMenu();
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
                    GameFlow.handleCareerHub();
                    break;
                case 114:
                    GameFlow.handleCareerLoading();
                    break;
                case 116:
                    GameFlow.runReloadStep();
                    break;
                case 118:
                    GameFlow.handleMenuLoading();
                    break;
                case 120:
                    GameFlow.handleHelpMenu();
                    break;
                case 130:
                    GameFlow.handleChallengeMenu();
                    break;
                case 150:
                    GameFlow.handleCareerPlayerSelect();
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
                    GameFlow.handleMatchIntro();
                    break;
                case 230:
                    GameFlow.handleVenueSelect();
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
                    GameHelper.handleCredits();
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
                    updateMoreGames();
                    break;
                default:
                    break;
            }
            updatesThisFrame++;
        } catch (Exception exception) {
            return;
        }
    }
    static void resetClip(Graphics graphics) {
        Sprite.setClip(graphics, 0, 0, panelWidth, screenH);
    }
    /**
     * Draws into the off-screen buffer when double buffering is on, then copies it to the screen.
     * The cheat message box is painted before the copy, and the achievement popups and tutorial
     * text after it.
     */
    private static void paintScreen(Graphics graphics) {
        try {
            if (!pausedByUser) {
                paintFrameCount++;
            }
            if (Config.doubleBuffer && bufGraphics != null) {
                paintTarget = bufGraphics;
            } else {
                paintTarget = graphics;
            }
            if (fullRedrawFrames > 0) {
                screenDirty = true;
            }
            if (inGameScreen == 1) {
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
                        GameFlow.drawLoadingScreen();
                        break;
                    case 25:
                        GameLoop.drawLoading();
                        break;
                    case 30:
                        GameFlow.drawSoundPrompt();
                        break;
                    case 40:
                        GameFlow.drawIntroScreen();
                        break;
                    case 50:
                        GameFlow.drawTitleMenu();
                        break;
                    case 60:
                        GameFlow.drawConfirmScreen();
                        break;
                    case 70:
                        GameFlow.drawOptionsMenu();
                        break;
                    case 71:
                        drawSoundMenu();
                        break;
                    case 80:
                        GameFlow.drawModeSelect();
                        break;
                    case 90:
                        GameFlow.drawVersusSelect();
                        break;
                    case 110:
                        GameFlow.drawCareerHub();
                        break;
                    case 114:
                    case 116:
                    case 118:
                        GameFlow.drawLoadingProgress();
                        break;
                    case 120:
                        GameFlow.drawHelpMenu();
                        break;
                    case 130:
                        GameFlow.drawChallengeMenu();
                        break;
                    case 150:
                        GameFlow.drawCareerPlayerSelect();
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
                        GameFlow.drawMatchIntro();
                        break;
                    case 230:
                        GameFlow.drawVenueSelect();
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
                        ScreenImage.paint(paintTarget);
                        break;
                    default:
                        break;
                }
            }
            if (cheatMessageTime > 0) {
                paintTarget.setColor(0);
                // The box is 180 px by fontHeight+20, its left edge 90 px left of centre, and the
                // text is anchored bottom-centre (flags 33).
                Sprite.fillRect(paintTarget, (panelWidth >> 1) - 80 - 10, (screenH >> 1) - fontHeight - 10, 180, fontHeight + 20);
                paintTarget.setColor(255);
                Sprite.drawRect(paintTarget, (panelWidth >> 1) - 80 - 10, (screenH >> 1) - fontHeight - 10, 180, fontHeight + 20);
                drawTextSlice(paintTarget, textFonts, null, cheatMessageIds[cheatMessageIndex], 0, panelWidth >> 1, screenH >> 1, 33);
            }
            if (Config.doubleBuffer && frameBuffer != null) {
                graphics.drawImage(frameBuffer, 0, 0, 0);
            }
            if (GameHelper.hasAchievementPopups()) {
                GameLoop.drawAchievementPopups();
                return;
            }
            if (GameHelper.hasDialog()) {
                GameLoop.drawTutorialText();
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }
    /**
     * Copies string textId into textBuffer, replacing $a with the current shooter's name and $b
     * with the other side's (string 349 + hero; in career side 1 is the opponent's hero).
     */
    private static void formatText(int textId) {
        int start = 0;
        textBufferLength = 0;
        byte[] text = GameHelper.getStringBytes(textId);
        for (int pos = 0; pos < text.length; pos++) {
            if (text[pos] == 36) {
                if (text[pos + 1] == 97) {
                    int characterId = sideCharacters[currentSide];
                    if (currentSide == 1 && playMode == 3)
                        characterId = GameHelper.getOpponentCharacter(sideCharacters[currentSide]);
                    appendRange(text, start, pos - start);
                    appendString(349 + characterId);
                    start = pos + 2;
                } else if (text[pos + 1] == 98) {
                    int characterId = sideCharacters[1 - currentSide];
                    if (1 - currentSide == 1 && playMode == 3)
                        characterId = GameHelper.getOpponentCharacter(sideCharacters[1 - currentSide]);
                    appendRange(text, start, pos - start);
                    appendString(349 + characterId);
                    start = pos + 2;
                }
            }
        }
        appendRange(text, start, text.length - start);
    }
    static void setTextFromId(int textId) {
        resetAndAppend(GameHelper.getStringBytes(textId));
    }
    /**
     * Replaces the first %t in textBuffer with string stringId and returns a copy.
     */
    static byte[] formatWithString(int stringId) {
        int start = 0;
        byte[] text = GameHelper.copyTextBuffer();
        textBufferLength = 0;
        for (int pos = 0; pos < text.length; pos++) {
            if (text[pos] == 37 && text[pos + 1] == 116) {
                appendRange(text, 0, pos);
                appendString(stringId);
                start = pos + 2;
                break;
            }
        }
        appendRange(text, start, text.length - start);
        return GameHelper.copyTextBuffer();
    }
    /**
     * Reads the /table pages. Page 0 holds the pockets, page 1 the cushion vertices, pages 2 to 8
     * and the rack page the ball layouts. Builds 6 pockets, 24 cushion segments from 25 vertices,
     * and the 16 balls in number order, which also fixes the ball list order that loops from
     * cueBall rely on.
     */
    static void loadTable() {
        GameHelper.loadResourceFile("/table");
        tableEntries = new short[43][][];
        loadTableEntries(0);
        loadTableEntries(1);
        loadTableEntries(2);
        loadTableEntries(5);
        loadTableEntries(6);
        loadTableEntries(7);
        loadTableEntries(8);
        loadTableEntries(getRackLayoutIndex());
        GameLoop.setupScene();
        initAimLineStyle(0);
        initAimLineStyle(1);
        pocketUnits = new Unit[6];
        tableBalls = new Unit[16];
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
        cursor.screenX = tableToScreenX(950272);
        cursor.screenY = tableToScreenY(-2408448);
        cursor.sprite = new Sprite2(cueBallSprite, 0, 0);
        cursor.sprite.setAnimation(0);
        cursor.sprite.flags |= 0x10000;
        ballListTail = null;
        prevCushionPoint = null;
    }
    /**
     * Record format: byte 0 a value, two bytes skipped, x and y as 16-bit little-endian, a count
     * byte at offset 7, then count 16-bit values. Each row becomes [value, x, y, values...] with
     * one spare slot. The first pass counts records of 8 + 2*count bytes (count 2 gives 12). A
     * single trailing byte is ignored.
     */
    private static void loadTableEntries(int index) {
        byte[] data = GameHelper.getPageBytes(index);
        int offset = 0;
        int count = 0;
        tableEntries[index] = null;
        while (offset < data.length - 1) {
            count++;
            offset += 7;
            offset += 2 * (data[offset] & 0xff);
            offset++;
        }
        tableEntries[index] = new short[count][];
        int pos = 0;
        int entry = 0;
        while (pos < data.length - 1) {
            tableEntries[index][entry] = new short[3 + (data[pos + 7] & 0xff) + 1];
            tableEntries[index][entry][0] = (short) (data[pos++] & 0xff);
            pos += 2;
            tableEntries[index][entry][1] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            tableEntries[index][entry][2] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            byte valueCount = data[pos++];
            for (int i = 0; i < valueCount; i++) {
                tableEntries[index][entry][3 + i] = (short) (data[pos++] & 0xff | (data[pos++] & 0xff) << 8);
            }
            entry++;
        }
    }
    /**
     * kind 25 is a pocket, 26 a cushion vertex, 0 to 15 a ball. Only balls reach the ball list,
     * since the other kinds return first.
     */
    private static void createObject(int table, int index, int kind) {
        short px = tableEntries[table][index][1];
        short py = tableEntries[table][index][2];
        Unit ball = null;
        if (kind == 25) {
            Unit pocket = new Unit(2);
            pocket.number = kind;
            pocket.setPosition(px << 14, -py << 14);
            short dx = tableEntries[table][index][8];
            short dy = tableEntries[table][index][9];
            MathUtil.set(pocket.point, px + dx << 14, -(py + dy) << 14);
            pocketUnits[index] = pocket;
            pocket.screenX = tableToScreenX(pocket.x);
            pocket.screenY = tableToScreenY(pocket.y);
            return;
        }
        // Each vertex after the first closes a segment from the previous one. Vertices 1, 5, 9,
        // ... (count % 4 == 1) make rail segments in slots 18 to 23 and the rest fill 0 to 17;
        // onCollision treats 18 and up as banks. normal is the segment direction turned
        // perpendicular.
        if (kind == 26) {
            if (prevCushionPoint != null) {
                Unit cushion = new Unit(8);
                cushion.number = kind;
                MathUtil.copy(cushion.point, prevCushionPoint);
                MathUtil.set(cushion.origin, px << 14, -py << 14);
                if (cushionVertexCount % 4 == 1) {
                    Unit.cushions[18 + railCushionCount++] = cushion;
                } else {
                    Unit.cushions[cushionCount++] = cushion;
                }
                MathUtil.copy(cushion.direction, cushion.origin);
                MathUtil.subtract(cushion.direction, prevCushionPoint);
                MathUtil.normalize(cushion.direction);
                MathUtil.copy(cushion.normal, cushion.direction);
                MathUtil.perpendicular(cushion.normal);
            }
            cushionVertexCount++;
            // Vertices whose flag field (row index 7) lacks bit 2 also become corner points.
            if ((tableEntries[table][index][7] & 2) == 0) {
                Unit corner = new Unit(16);
                corner.number = kind;
                corner.setPosition(px << 14, -py << 14);
                Unit.cornerPoints[cornerPointCount++] = corner;
            }
            prevCushionPoint = MathUtil.vector(px << 14, -py << 14);
            return;
        }
        if (kind >= 0 && kind <= 15) {
            ball = new Unit(1);
            ball.setPosition(px << 14, -py << 14);
            MathUtil.set(ball.point, px << 14, -py << 14);
            ball.screenX = tableToScreenX(ball.x);
            ball.screenY = tableToScreenY(ball.y);
            ball.speed = 0;
            ball.layer = 1;
            ball.number = kind;
            ball.spriteIndex = kind;
            ball.active = true;
            ball.visible = true;
            ball.moving = false;
            ball.highlighted = false;
            ball.visible = false;
            ball.contact = null;
            ball.state = 3;
            tableBalls[kind] = ball;
        }
        if (ballListTail == null) {
            ballListHead = ball;
            ballListTail = ballListHead;
            ball.next = null;
        } else {
            ballListTail.next = ball;
            ball.next = null;
            ballListTail = ball;
        }
        switch (kind) {
            case 0:
                cueBall = ball;
                return;
            case 8:
                eightBall = ball;
                break;
            default:
                break;
        }
    }
    /**
     * Releases every unit, drops the tables and resets the round. Each array is checked for null,
     * so a second call finds nothing to release.
     */
    static void unloadTable() {
        if (tableEntries != null) {
            for (int i = 0; i < tableEntries.length; i++) {
                if (tableEntries[i] != null) {
                    for (int j = 0; j < tableEntries[i].length; j++) {
                        tableEntries[i][j] = null;
                    }
                    tableEntries[i] = null;
                }
            }
            tableEntries = null;
        }
        cushionVertexCount = 0;
        railCushionCount = 0;
        cushionCount = 0;
        cornerPointCount = 0;
        if (pocketUnits != null) {
            for (int i = 0; i < pocketUnits.length; i++) {
                if (pocketUnits[i] != null) {
                    pocketUnits[i].release();
                    pocketUnits[i] = null;
                }
            }
            pocketUnits = null;
        }
        if (tableBalls != null) {
            for (int i = 0; i < tableBalls.length; i++) {
                if (tableBalls[i] != null) {
                    tableBalls[i].release();
                    tableBalls[i] = null;
                }
            }
            tableBalls = null;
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
        if (ballListHead != null) {
            ballListHead.release();
            ballListHead = null;
        }
        prevCushionPoint = null;
        if (cueBall != null) {
            cueBall.release();
            cueBall = null;
        }
        if (eightBall != null) {
            eightBall.release();
            eightBall = null;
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
    /**
     * Clears all per-round rule and shot state; ball positions stay at 0 until placeBalls runs.
     */
    static void resetRound() {
        rightSoftKeyText = -1;
        pressedCount[0] = -1;
        pressedCount[1] = -1;
        blinkPhase = false;
        respotMask = 0;
        boxTextId = 0;
        powerDirection = 0;
        visitsLeft = 0;
        simulatingTrajectory = false;
        activeMover = null;
        predictedHitBall = null;
        cueBallPlaceable = false;
        breakHitSoundPlayed = false;
        bankedBallMask = 0;
        combinationBallMask = 0;
        bankShot = false;
        combinationShot = false;
        rankingVisible = false;
        cameraDirty = false;
        autoPlay2 = false;
        animating = false;
        hitBottom = false;
        fadeIn = false;
        trajectoryDirty = false;
        breakDone = false;
        gameStarted = false;
        lagDone = false;
        hitBallLineEndX = 0;
        hitBallLineEndY = 0;
        ghostBallX = 0;
        ghostBallY = 0;
        cueBallLineEndX = 0;
        cueBallLineEndY = 0;
        targetBallNumber = 0;
        previousShooter = 0;
        potRun = 0;
        combinationPotCount = 0;
        bankPotCount = 0;
        rankTop = 0;
        rankBottom = 0;
        candidateCount = 0;
        candidateCursor = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            groupSizes[i] = 0;
        }
        for (int i = 0; i < groupBallSprites.length; i++) {
            for (int j = 0; j < groupBallSprites[i].length; j++) {
                groupBallSprites[i][j] = null;
            }
        }
        for (int i = 0; i < Unit.contactPairs.length; i++) {
            Unit.contactPairs[i][0] = null;
            Unit.contactPairs[i][1] = null;
        }
        drillTargetMask = 0;
        drillShotsLeft = 0;
        allowedContactMask = 0;
        firstHitBall = 0;
        gamePhase = 0;
        rackPotCount = 0;
        shotPotCount = 0;
        strokeCounts[0] = 0;
        strokeCounts[1] = 0;
        pottedCounts[0] = 0;
        pottedCounts[1] = 0;
        shotResultFlags = 0;
        cueCushionHits = 0;
        respotMask = 0;
        cushionHitMask = 0;
        pottedMask = 0;
        drillRightPocket = false;
        drillWrongPocket = false;
        contactType = 0;
        contactBallNumber = 0;
        contactOtherNumber = 0;
        lastState2 = 0;
        skipPaintFrames = 0;
        if (targetBallMasks != null) {
            for (int i = 0; i < targetBallMasks.length; i++) {
                targetBallMasks[i] = 0;
            }
        }
        if (consecutiveFouls != null) {
            for (int i = 0; i < consecutiveFouls.length; i++) {
                consecutiveFouls[i] = 0;
            }
        }
        if (currentContact != null) {
            for (int i = 0; i < currentContact.length; i++) {
                currentContact[i] = null;
            }
        }
        if (contactLog != null) {
            for (int i = 0; i < contactLog.length; i++) {
                contactLog[i][0] = null;
                contactLog[i][1] = null;
            }
        }
        if (tableBalls != null) {
            for (int i = 0; i < 16; i++) {
                Unit ball = tableBalls[i];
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
        spinMenuLocked = false;
        shotKindLocked = false;
        breakPotGroups[0] = -1;
        breakPotGroups[1] = -1;
        matchStartTime = lastTick;
        lastPotPocket[0] = null;
        lastPotPocket[1] = null;
        setLayoutAnimation(53, 5, 7);
        setLayoutAnimation(53, 6, 7);
        cpuPottedOwnBall = false;
        cheatUsed = true;
        cueHitEightBall = false;
        cueHitEightCount = 0;
        menuSoundGroup2 = -1;
        for (int i = 0; i < groupPromptShown.length; i++) {
            groupPromptShown[i] = false;
        }
        for (int i = 0; i < groupOwners.length; i++) {
            groupOwners[i] = -1;
        }
        blinkOn = false;
    }
    /**
     * Table page with the starting layout: 5 standard, 3 nine-ball, 4 shootout, 6 + tutorial, 11 +
     * drill. It must match placeBalls, which also uses page 2 for the lag.
     */
    private static int getRackLayoutIndex() {
        int index = 5;
        if (playMode == 4) {
            index = 11 + currentDrill;
        } else if (playMode == 5) {
            index = 6 + currentTutorial;
        } else if (gameMode == 2) {
            index = 3;
        } else if (gameMode == 5) {
            index = 4;
        }
        return index;
    }
    private static void updateMoreGames() {
        if ((keysPressed & 0x18000) != 0) {
            GameHelper.startScene(50);
            if (musicOn) {
                playTrackAsync(9);
            }
        }
    }

    /**
     * Every ball in the list starts pocketed and inactive. Only balls whose layout position lies
     * inside x -7 to 122 and y -2 to 209 (<< 14, radius included) are put back, so a layout leaves
     * unused balls outside those bounds.
     */
    static void placeBalls() {
        int layout = 5;
        if (!lagDone) {
            layout = 2;
        } else if (playMode == 4) {
            layout = 11 + currentDrill;
        } else if (playMode == 5) {
            layout = 6 + currentTutorial;
        } else if (gameMode == 2) {
            layout = 3;
        } else if (gameMode == 5) {
            layout = 4;
        }
        Object unusedRef = null;
        for (Unit body = ballListHead; body != null; body = body.next) {
            body.pocketed = true;
            body.inactive = true;
            body.hitFlag = false;
            body.moving = false;
        }
        for (int index = 0; index < 16; index++) {
            Unit ball = tableBalls[0 + index];
            int x = tableEntries[layout][index][1] << 14;
            int y = -(tableEntries[layout][index][2] << 14);
            // only balls whose rack position lies within the table are placed
            if (x + Unit.RADIUS >= -114688 && x - Unit.RADIUS <= 1998848 && -y + Unit.RADIUS >= -32768 && -y - Unit.RADIUS <= 3424256) {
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
        resetShotFlags();
        cueStrokeDistance = 131072;
        rankingVisible = false;
        computerPassedTable = false;
        cameraDirty = false;
        for (int index = 0; index < 6; index++) {
            shotStats[index] = 0;
        }
        MathUtil.set(aimDirection, 0, MathUtil.ONE);
        rotateAim(0);
    }
    /**
     * Balls numbered 1-8 take palettes 0 to 7 of the solid sprite and balls 9-15 palettes 0 to 6
     * of the striped one, counted in list order after the cue ball. Also opens the table: both
     * sides may hit any ball except the 8.
     */
    static void createBallSprites() {
        int number = 1;
        if (cueBall.sprite == null) {
            cueBall.sprite = new Sprite2(cueBallSprite, 0, 0);
            cueBall.sprite.setAnimation(5);
            cueBall.sprite.flags |= 0x10000;
        }
        for (Unit ball = cueBall.next; ball != null && ball.number <= 15; ball = ball.next) {
            if (ball.sprite == null) {
                if (number <= 8) {
                    ball.sprite = new Sprite2(solidBallSprite, 0, 0);
                    ball.sprite.setPalette(number - 1);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                } else {
                    ball.sprite = new Sprite2(stripedBallSprite, 0, 0);
                    ball.sprite.setPalette(number - 1 - 8);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                }
            }
            number++;
        }
        targetBallMasks[1] = 65278;
        targetBallMasks[5] = 65278;
        targetBallMasks[0] = 65278;
        targetBallMasks[4] = 65278;
        tableOpen = true;
    }
    /**
     * Balls 1-7 use palette 2, the 8 palette 7, and balls 9-15 palette 0, all on the solid sprite.
     */
    private static void createRedYellowBallSprites() {
        int number = 1;
        if (cueBall.sprite == null) {
            cueBall.sprite = new Sprite2(cueBallSprite, 0, 0);
            cueBall.sprite.setAnimation(5);
            cueBall.sprite.flags |= 0x10000;
        }
        for (Unit ball = cueBall.next; ball != null && ball.number <= 15; ball = ball.next) {
            if (ball.sprite == null) {
                if (number <= 8) {
                    ball.sprite = new Sprite2(solidBallSprite, 0, 0);
                    ball.sprite.setPalette(number == 8 ? 7 : 2);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                } else {
                    ball.sprite = new Sprite2(solidBallSprite, 0, 0);
                    ball.sprite.setPalette(0);
                    ball.sprite.setAnimation(5);
                    ball.sprite.flags |= 0x10000;
                }
            }
            number++;
        }
        targetBallMasks[1] = 65278;
        targetBallMasks[5] = 65278;
        targetBallMasks[0] = 65278;
        targetBallMasks[4] = 65278;
        tableOpen = true;
    }
    /**
     * Racks, jitters and resets the turn. In nine-ball the 1 is the first target for both sides
     * and the table is not open. coinTossPending is set for every mode except the shootout.
     */
    private static void startMatch() {
        ballInHand = false;
        viewOffsetX = GameConstants.startViewOffsets[currentSide];
        gamePhase = 4;
        if (gameMode != 0 && gameMode != 5) {
            if (gameMode == 1) {
                createRedYellowBallSprites();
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
        cueBallPlaceable = false;
        needsRedraw = false;
        breakHitSoundPlayed = false;
        resetTurnState();
        cheatUsed = true;
        if (gameMode == 2) {
            tableOpen = false;
            targetBallNumber = 1;
            targetBallMasks[(currentSide << 2) + 1] = 1 << targetBallNumber;
            targetBallMasks[(1 - currentSide << 2) + 1] = 1 << targetBallNumber;
        } else {
            targetBallNumber = 0;
        }
        blinkPhase = true;
        breakDone = false;
        coinTossPending = gameMode != 5;
    }
    /**
     * Lag setup: side 0 shoots, the 8 is taken off the table (pocketed and inactive), and the
     * break counts as done.
     */
    private static void startPractice() {
        currentSide = 0;
        rankTop = 1;
        gamePhase = 3;
        lagDone = false;
        autoPlay2 = false;
        if (gameMode == 1) {
            createRedYellowBallSprites();
        } else {
            createBallSprites();
        }
        placeBalls();
        resetTurnState();
        eightBall.inactive = true;
        eightBall.pocketed = true;
        eightBall.refresh();
        coinTossPending = false;
        blinkPhase = false;
        breakDone = true;
        cueBallPlaceable = false;
    }
    /**
     * continuing in playMode 1 to 3: gameMode 1 skips the lag and gameMode 0 or 2 plays it
     * (startPractice). Drills and tutorials set up their own table; gameMode 5 and playMode 0 rack
     * at once.
     */
    private static void startGame(boolean continuing) {
        flashOn = continuing && playMode != 4 && playMode != 5 && playMode != 0 && gameMode == 1;
        int practice = continuing && playMode != 4 && playMode != 5 && playMode != 0 && gameMode != 1 && gameMode != 5 ? 1 : 0;
        int challenge = playMode == 4 ? 1 : 0;
        setLayoutVisible(52, 10, challenge == 0);
        savedKitchenRestriction = false;
        computerPassedTable = false;
        cameraDirty = false;
        if (flashOn) {
            lagDone = true;
        } else {
            if (practice != 0) {
                startPractice();
                return;
            }
            lagDone = true;
            if (challenge != 0) {
                GameLoop.setupDemo();
                return;
            }
            if (playMode == 5) {
                GameLoop.setupTutorial();
                return;
            }
        }
        startMatch();
    }
    /**
     * The cue ball and balls 1-8 use animation 5, balls 9-15 one of 5 to 8 at random; the unit and
     * its sprite each draw their own random value.
     */
    private static void randomizeBallAnimations() {
        for (Unit ball = cueBall; ball != null && ball.number <= 15; ball = ball.next) {
            ball.animation = ball.number <= 8 ? 5 : (MathUtil.random() & 3) + 5;
            if (ball.sprite != null) {
                ball.sprite.setAnimation(ball.number <= 8 ? 5 : (MathUtil.random() & 3) + 5);
            }
        }
    }
    static void aimAtBall(int index) {
        aimAtBallIfReachable(index, false);
    }
    /**
     * Points the aim at ball index when the probe trace reaches it, or always when force is set.
     */
    static void aimAtBallIfReachable(int index, boolean force) {
        Unit ball = tableBalls[index];
        launchShot(cueBall.probe, true, shotKind);
        int reachable;
        if ((reachable = Unit.traceDistance(Integer.MAX_VALUE, tableBalls[0].probe, ball) < Integer.MAX_VALUE ? 1 : 0) != 0 || force) {
            MathUtil.set(aimDirection, ball.x - cueBall.x, ball.y - cueBall.y);
            trajectoryDirty = true;
        }
    }
    private static void rotateAim(int angle) {
        MathUtil.rotate(aimDirection, angle);
        candidateCursor = -1;
        trajectoryDirty = true;
    }
    static void addSpin(int dx, int dy) {
        spinOffset[0] += dx;
        spinOffset[1] += dy;
        int length;
        // clamp the spin offset to the ball's radius
        if ((length = MathUtil.length(spinOffset)) > 163840) {
            MathUtil.multiply(spinOffset, 163840);
            MathUtil.divide(spinOffset, length);
        }
        trajectoryDirty = true;
    }
    /**
     * Collects the legal first-contact balls (slot 1 of the side's mask) still on the table,
     * sorted by angle from the cue ball. Rows are [angle, ball index].
     */
    private static void collectTargets() {
        candidateCount = 0;
        candidateCursor = -1;
        for (int index = 0; index < 16; index++) {
            Unit ball;
            if (!(ball = tableBalls[index]).pocketed && ball != cueBall && (targetBallMasks[(currentSide << 2) + 1] & 1 << ball.number) != 0) {
                int angle = MathUtil.atan2(ball.y - cueBall.y, ball.x - cueBall.x);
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
    /**
     * step is +1 or -1 through the sorted targets. The first call after the aim has moved starts
     * next to the aim's own angle.
     */
    private static void cycleTarget(int step) {
        if (candidateCount <= 0) {
            return;
        }
        if (candidateCursor < 0) {
            // start from the target nearest to the current aim angle
            int angle = MathUtil.atan2(aimDirection[1], aimDirection[0]);
            candidateCursor = -1;
            while (angle > candidateList[++candidateCursor][0] && candidateCursor < candidateCount) {}
            candidateCursor += step;
            if (step > 0) {
                candidateCursor--;
            }
        } else {
            candidateCursor += step;
        }
        // Wraps both ways: with 3 targets, -1 becomes 2.
        candidateCursor = (candidateCursor + candidateCount) % candidateCount;
        Unit ball = tableBalls[candidateList[candidateCursor][1]];
        MathUtil.set(aimDirection, ball.x - cueBall.x, ball.y - cueBall.y);
        trajectoryDirty = true;
    }
    /**
     * Random offset of up to 39*163 = 6357 units, about 0.39 of 1 << 14, on each axis.
     */
    private static void jitterBalls() {
        for (Unit ball = cueBall; ball != null && ball.number <= 15; ball = ball.next) {
            ball.nudge(0, (int) (163L * (MathUtil.random() % 40 << 14) >> 14));
            ball.nudge((int) (163L * (MathUtil.random() % 40 << 14) >> 14), 0);
        }
    }
    /**
     * Resets stroke, spin and shot kind for a new shot; before the break the aim points up the
     * table. Under 8-ball rules, when one ball of the side's group is left it becomes
     * targetBallNumber. If that ball is the 8, the side's HUD slot (5 or 6) shows it with sprite
     * 120, frame 7, palette 7.
     */
    static void prepareShot() {
        contactLogCount = 0;
        cueStrokeDistance = 131072;
        MathUtil.set(spinOffset, 0, 0);
        facingFlip = false;
        shotKind = 0;
        if (!breakDone) {
            MathUtil.set(aimDirection, 0, MathUtil.ONE);
        }
        rotateAim(0);
        byte candidates = 0;
        byte candidate = 0;
        if (lagDone && (gameMode == 0 || gameMode == 1)) {
            for (int index = 1; index < 16 && candidates <= 1; index++) {
                if (!tableBalls[index].pocketed && (targetBallMasks[(currentSide << 2) + 0] & 1 << tableBalls[index].number) != 0) {
                    candidates++;
                    candidate = (byte) index;
                }
            }
            if (candidates == 1) {
                targetBallNumber = candidate;
                if (candidate == 8) {
                    setCurrentLayout(53);
                    int slot;
                    if (currentSide == 0) {
                        slot = 5;
                    } else {
                        slot = 6;
                    }
                    currentLayout[slot][3] = 120;
                    setObjectFrame(slot, 7);
                    setObjectPalette(slot, 7);
                }
            } else {
                targetBallNumber = 0;
            }
            if (targetBallNumber == 8 && gameMode < 2) {
                if (currentSide == 0) {
                    setLayoutSprite(53, 5, 120);
                    setObjectPalette(5, 7);
                    return;
                }
                setLayoutSprite(53, 6, 120);
                setObjectPalette(6, 7);
            }
        }
    }
    /**
     * Keeps at most 200 contacts and drops an exact repeat of the previous pair.
     */
    static void logContact(Unit first, Unit second) {
        if (contactLogCount >= 200) {
            return;
        }
        if (contactLogCount > 0 && first == contactLog[contactLogCount - 1][0] && second == contactLog[contactLogCount - 1][1]) {
            return;
        }
        contactLog[contactLogCount][0] = first;
        contactLog[contactLogCount][1] = second;
        contactLogCount++;
    }
    static void clearEffects() {
        for (int row = 0; row < ballGroups.length; row++) {
            groupSizes[row] = 0;
            for (int column = 0; column < ballGroups[row].length; column++) {
                ballGroups[row][column] = 0;
                groupBallSprites[row][column] = null;
            }
        }
    }
    /**
     * Called for every contact during real motion and ignored during trajectory preview.
     * other.type: 1 ball, 2 pocket, 8/16/32/64 cushion. Only units with a probe go on past the log
     * entry.
     */
    static void onCollision(Unit body, Unit other) {
        if (simulatingTrajectory) {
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
                    // A ball that touches a banked ball passes the bank mark on, so a combination
                    // off a bank still counts as a bank.
                    if ((bit = bankedBallMask >> first & 1) != 0) {
                        bankedBallMask |= bit << second;
                    } else {
                        int otherBit;
                        if ((otherBit = bankedBallMask >> second & 1) != 0) {
                            bankedBallMask |= otherBit << first;
                        }
                    }
                    // Both object balls of an object-ball contact may earn a combination.
                    if (first != 0 && second != 0) {
                        combinationBallMask |= 1 << second;
                        combinationBallMask |= 1 << first;
                    }
                    // A hard hit from the cue ball (speed above 1638400) plays the impact effect
                    // at the ball that was struck.
                    if (second == 0 && other.speed > 1638400) {
                        gameTimer.reset();
                        gameTimer.setAnimation(3);
                        gameTimer.setPosition(body.screenX, body.screenY);
                    }
                    if (breakDone) {
                        if (!blinkOn) {
                            playTrackAsync(1);
                        }
                    } else if (!breakHitSoundPlayed) {
                        if (!blinkOn) {
                            playTrackAsync(1);
                        }
                        breakHitSoundPlayed = true;
                    }
                    if (sideControllers[currentSide] == -1 && (first == 0 || second == 0) && cushionHits[0] >= 3 && (first == 0
                            && (targetBallMasks[(currentSide << 2) + 0] & 1 << second) != 0 || second == 0 && (targetBallMasks[(currentSide << 2) + 0] & 1 << first) != 0)) {
                        GameLoop.unlockAchievement(13);
                    }
                    if (sideControllers[currentSide] == -1 && !tableOpen && (first == 0 && (targetBallMasks[(currentSide << 2) + 0] & 1 << second) != 0
                            || second == 0 && (targetBallMasks[(currentSide << 2) + 0] & 1 << first) != 0)) {
                        ownBallHits++;
                        if (ownBallHits >= 3) {
                            GameLoop.unlockAchievement(7);
                        }
                    }
                    if (sideControllers[currentSide] == -1 && (first == 0 && second == 8 || second == 0 && first == 8)
                            && (second != 0 || (targetBallMasks[(currentSide << 2) + 0] & 1 << first) == 0)) {
                        cueHitEightCount++;
                        cueHitEightBall = true;
                    }
                    return;
                }
            case 2:
                {
                    // ball into pocket
                    int number = body.number;
                    if (sideControllers[currentSide] == -1) {
                        if (!breakDone) {
                            if (number != 0) {
                                GameLoop.unlockAchievement(9);
                            }
                            int bit;
                            // On the break, the human's first potted ball sets breakPotGroups: 254
                            // for balls 1-7, 65024 for balls 9-15, -1 otherwise.
                            if (((bit = 1 << number) & 0xfe) != 0) {
                                breakPotGroups[currentSide] = 254;
                            } else if ((bit & 0xfe00) != 0) {
                                breakPotGroups[currentSide] = 65024;
                            } else {
                                breakPotGroups[currentSide] = -1;
                            }
                        }
                        if (number == 0) {
                            cheatUsed = false;
                            cueBallLost = true;
                            if (!blinkOn && !movementDone) {
                                playTrackAsync(-1);
                            }
                        } else if ((gameMode == 1 || gameMode == 0) && number == 8 && (targetBallMasks[(currentSide << 2) + 0] & 1 << number) == 0 && !blinkOn && !movementDone) {
                            playTrackAsync(-1);
                        }
                        if (number != 0 && cushionHits[number] >= 2 && (targetBallMasks[(currentSide << 2) + 0] & 1 << number) != 0) {
                            GameLoop.unlockAchievement(18);
                        }
                    } else if (breakDone && sideControllers[currentSide] == 0 && (targetBallMasks[(currentSide << 2) + 0] & 1 << number) != 0) {
                        cpuPottedOwnBall = true;
                    }
                    if (sideControllers[currentSide] != -1 && number == 0) {
                        cueBallLost = true;
                    }
                    if (gameMode == 5 && number != 0) {
                        pottedCounts[currentSide]++;
                    }
                    // Pots counted for scoring: in gameMode 1 and 2 any ball, otherwise only balls
                    // of the shooter's group.
                    if ((breakDone || gameMode == 1 || gameMode == 0 || gameMode == 2)
                            && (gameMode == 2 || gameMode == 1 || (targetBallMasks[(currentSide << 2) + 0] & 1 << number) != 0)) {
                        int skipped = 0;
                        // A 9 potted on a nine-ball foul is not counted.
                        if (gameMode == 2 && body.number == 9) {
                            evaluateShotRules();
                            if ((shotResultFlags & 0x4000) != 0) {
                                skipped = 1;
                            }
                        }
                        if (skipped == 0) {
                            if (sideControllers[currentSide] == -1) {
                                int isEight = 0;
                                if (gameMode == 1 || gameMode == 0) {
                                    isEight = number == 8 ? 1 : 0;
                                }
                                if (isEight != 0) {
                                    if (lastPotPocket[currentSide] == other && gameMode != 2) {
                                        GameLoop.unlockAchievement(5);
                                    }
                                } else {
                                    lastPotPocket[currentSide] = other;
                                }
                            }
                            shotPotCount++;
                            rackPotCount++;
                            if (sideControllers[currentSide] == -1) {
                                shotStats[0]++;
                                // A pot at exactly full power (16384) counts as a power pot.
                                if (shotPower == 16384) {
                                    shotStats[1]++;
                                }
                            }
                            if (number != 0 && (bankedBallMask & 1 << number) != 0) {
                                bankShot = true;
                                bankPotCount++;
                            }
                            if (number != 0 && (combinationBallMask & 1 << number) != 0) {
                                combinationShot = true;
                                combinationPotCount++;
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
                    // Rail segments (slots 18 and up) mark the ball as banked. The cue ball's
                    // cushion hits count only until it has touched a ball.
                    if (segment >= 18) {
                        bankedBallMask |= 1 << number;
                    }
                    if (segment >= 18 && number >= 0 && number <= 15) {
                        if (number == 0 && !ballContactMade) {
                            cushionHits[number]++;
                        } else if (number != 0) {
                            cushionHits[number]++;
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
    /**
     * Draws the cue stick behind the ball. angle is in 4096ths of a turn, the stick points the
     * opposite way (angle + 2048), and it is 120 px long. Shadow, edge and core lines are offset
     * by a pixel or two depending on direction; side decides whether the offsets are added or
     * subtracted.
     */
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
        cueStickAngle = angle;
        int endX = x + (MathUtil.cos(angle) * 120 >> 12);
        int endY = y - (MathUtil.sin(angle) * 120 >> 12);
        if (side == 1) {
            drawPatternLine(graphics, x + shadowX, y + shadowY, endX + shadowX, endY + shadowY, cueShadowPattern[currentSide], true);
            drawPatternLine(graphics, x + edgeX, y + edgeY, endX + edgeX, endY + edgeY, cueEdgePattern[currentSide], true);
            if (doubleEdge != 0) {
                drawPatternLine(graphics, x + extraX, y + extraY, endX + extraX, endY + extraY, cueEdgePattern[currentSide], true);
            }
            drawPatternLine(graphics, x, y, endX, endY, cueStickPattern[currentSide], true);
            return;
        }
        if (side == 2) {
            drawPatternLine(graphics, x + shadowX, y + shadowY, endX + shadowX, endY + shadowY, cueShadowPattern[currentSide], true);
            drawPatternLine(graphics, x + edgeX, y + edgeY, endX + edgeX, endY + edgeY, cueEdgePattern[currentSide], true);
            if (doubleEdge != 0) {
                drawPatternLine(graphics, x + extraX, y + extraY, endX + extraX, endY + extraY, cueEdgePattern[currentSide], true);
            }
            drawPatternLine(graphics, x, y, endX, endY, cueStickPattern[currentSide], true);
            return;
        }
        drawPatternLine(graphics, x - shadowX, y - shadowY, endX - shadowX, endY - shadowY, cueShadowPattern[currentSide], true);
        drawPatternLine(graphics, x - edgeX, y - edgeY, endX - edgeX, endY - edgeY, cueEdgePattern[currentSide], true);
        if (doubleEdge != 0) {
            drawPatternLine(graphics, x - extraX, y - extraY, endX - extraX, endY - extraY, cueEdgePattern[currentSide], true);
        }
        drawPatternLine(graphics, x, y, endX, endY, cueStickPattern[currentSide], true);
    }
    /**
     * Each pattern is a list of (length, colour) pairs: 3, 1, 100, 2 and 70 px, in the band
     * colours for glow, core, edge or shadow respectively.
     */
    static void initAimLineStyle(int player) {
        int slot = player;
        if (spareCuePattern[slot] == null) {
            spareCuePattern[slot] = new int[10];
        }
        if (cueStickPattern[slot] == null) {
            cueStickPattern[slot] = new int[10];
        }
        if (cueEdgePattern[slot] == null) {
            cueEdgePattern[slot] = new int[10];
        }
        if (cueShadowPattern[slot] == null) {
            cueShadowPattern[slot] = new int[10];
        }
        spareCuePattern[slot][0] = 3;
        cueStickPattern[slot][0] = 3;
        cueEdgePattern[slot][0] = 3;
        cueShadowPattern[slot][0] = 3;
        spareCuePattern[slot][1] = cueBandColors1[0];
        cueStickPattern[slot][1] = cueBandColors1[1];
        cueEdgePattern[slot][1] = cueBandColors1[2];
        cueShadowPattern[slot][1] = cueBandColors1[3];
        spareCuePattern[slot][2] = 1;
        cueStickPattern[slot][2] = 1;
        cueEdgePattern[slot][2] = 1;
        cueShadowPattern[slot][2] = 1;
        spareCuePattern[slot][3] = cueBandColors2[0];
        cueStickPattern[slot][3] = cueBandColors2[1];
        cueEdgePattern[slot][3] = cueBandColors2[2];
        cueShadowPattern[slot][3] = cueBandColors2[3];
        spareCuePattern[slot][4] = 100;
        cueStickPattern[slot][4] = 100;
        cueEdgePattern[slot][4] = 100;
        cueShadowPattern[slot][4] = 100;
        spareCuePattern[slot][5] = cueBandColors3[0];
        cueStickPattern[slot][5] = cueBandColors3[1];
        cueEdgePattern[slot][5] = cueBandColors3[2];
        cueShadowPattern[slot][5] = cueBandColors3[3];
        spareCuePattern[slot][6] = 2;
        cueStickPattern[slot][6] = 2;
        cueEdgePattern[slot][6] = 2;
        cueShadowPattern[slot][6] = 2;
        spareCuePattern[slot][7] = cueBandColors4[0];
        cueStickPattern[slot][7] = cueBandColors4[1];
        cueEdgePattern[slot][7] = cueBandColors4[2];
        cueShadowPattern[slot][7] = cueBandColors4[3];
        spareCuePattern[slot][8] = 70;
        cueStickPattern[slot][8] = 70;
        cueEdgePattern[slot][8] = 70;
        cueShadowPattern[slot][8] = 70;
        spareCuePattern[slot][9] = cueBandColors5[0];
        cueStickPattern[slot][9] = cueBandColors5[1];
        cueEdgePattern[slot][9] = cueBandColors5[2];
        cueShadowPattern[slot][9] = cueBandColors5[3];
    }

    /**
     * A line stepped one pixel at a time along the major axis, with the minor coordinate in 8-bit
     * fixed point (128 is the half-pixel start). Each dash of the pattern is drawn in its colour.
     * With drawEnd the line stops after the last pair; otherwise the pattern repeats.
     */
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
            // inc2 is the slope in 1/256 pixel. err grows by the whole-pixel part of the slope,
            // plus 1 on lines flatter than one pixel per step.
            inc2 = (minor << 8) / major;
        }
        if (inc2 >> 8 == 0) {
            flatStep = 1;
        }
        int err = 0;
        int patternPos = 0;
        g.setColor(pattern[1]);
        int[] dirInc2 = MathUtil.copyOf(dirInc);
        if (steep) {
            int sx = 128 + (x1 << 8);
            int sy = y1;
            if (major > 0) {
                int ey = major + y1;
                int dashLength;
                if (pattern[0] == 0) {
                    dashLength = MathUtil.abs(ey);
                } else {
                    dashLength = pattern[0];
                }
                MathUtil.scale(dirInc2, dashLength << 14);
                if (dirInc2[1] >> 14 <= 0) {
                    dirInc2[0] = 0;
                    dirInc2[1] = 16384;
                }
                int ex = sx;
                for (; y1 <= ey; y1++) {
                    if (drawEnd) {
                        if (err >= dirInc2[1] >> 14) {
                            err = 0;
                            patternPos += 2;
                            dirInc2[0] = dirInc[0];
                            dirInc2[1] = dirInc[1];
                            Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                            sx = ex;
                            sy = y1;
                            if (patternPos + 2 > pattern.length) {
                                return;
                            }
                            if (pattern[patternPos] == 0) {
                                dashLength = MathUtil.abs(ey);
                            } else {
                                dashLength = pattern[patternPos];
                            }
                            MathUtil.scale(dirInc2, dashLength << 14);
                            if (dirInc2[1] >> 14 <= 0) {
                                dirInc2[0] = 0;
                                dirInc2[1] = 16384;
                            }
                            g.setColor(pattern[patternPos + 1]);
                        }
                    } else if (err >= dashLength) {
                        err = 0;
                        patternPos += 2;
                        Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                        sx = ex;
                        sy = y1;
                        if (patternPos + 2 > pattern.length) {
                            patternPos = 0;
                        }
                        if (pattern[patternPos] == 0) {
                            dashLength = MathUtil.abs(ey);
                        } else {
                            dashLength = pattern[patternPos];
                        }
                        g.setColor(pattern[patternPos + 1]);
                    }
                    ex += inc2;
                    err += MathUtil.abs(inc2 >> 8) + flatStep;
                }
                Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1 - 1);
                return;
            }
            int ey = major + y1;
            int dashLength;
            if (pattern[0] == 0) {
                dashLength = MathUtil.abs(ey);
            } else {
                dashLength = pattern[0];
            }
            MathUtil.scale(dirInc2, dashLength << 14);
            if (dirInc2[1] >> 14 >= 0) {
                dirInc2[0] = 0;
                dirInc2[1] = -16384;
            }
            int ex = sx;
            for (; y1 >= ey; y1--) {
                if (drawEnd) {
                    if (err >= MathUtil.abs(dirInc2[1] >> 14)) {
                        err = 0;
                        patternPos += 2;
                        dirInc2[0] = dirInc[0];
                        dirInc2[1] = dirInc[1];
                        Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                        sx = ex;
                        sy = y1;
                        if (patternPos + 2 > pattern.length) {
                            return;
                        }
                        if (pattern[patternPos] == 0) {
                            dashLength = MathUtil.abs(ey);
                        } else {
                            dashLength = pattern[patternPos];
                        }
                        MathUtil.scale(dirInc2, dashLength << 14);
                        if (dirInc2[1] >> 14 >= 0) {
                            dirInc2[0] = 0;
                            dirInc2[1] = -16384;
                        }
                        g.setColor(pattern[patternPos + 1]);
                    }
                } else if (err >= dashLength) {
                    err = 0;
                    patternPos += 2;
                    Sprite.drawLine(g, sx >> 8, sy, ex >> 8, y1);
                    sx = ex;
                    sy = y1;
                    if (patternPos + 2 > pattern.length) {
                        patternPos = 0;
                    }
                    if (pattern[patternPos] == 0) {
                        dashLength = MathUtil.abs(ey);
                    } else {
                        dashLength = pattern[patternPos];
                    }
                    g.setColor(pattern[patternPos + 1]);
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
            int dashLength;
            if (pattern[0] == 0) {
                dashLength = MathUtil.abs(ex);
            } else {
                dashLength = pattern[0];
            }
            MathUtil.scale(dirInc2, dashLength << 14);
            if (dirInc2[0] >> 14 <= 0) {
                dirInc2[0] = 16384;
                dirInc2[1] = 0;
            }
            int ey = sy;
            for (; x1 <= ex; x1++) {
                if (drawEnd) {
                    if (err >= dirInc2[0] >> 14) {
                        err = 0;
                        patternPos += 2;
                        dirInc2[0] = dirInc[0];
                        dirInc2[1] = dirInc[1];
                        Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                        sx = x1;
                        sy = ey;
                        if (patternPos + 2 > pattern.length) {
                            return;
                        }
                        if (pattern[patternPos] == 0) {
                            dashLength = MathUtil.abs(ex);
                        } else {
                            dashLength = pattern[patternPos];
                        }
                        MathUtil.scale(dirInc2, dashLength << 14);
                        if (dirInc2[0] >> 14 <= 0) {
                            dirInc2[0] = 16384;
                            dirInc2[1] = 0;
                        }
                        g.setColor(pattern[patternPos + 1]);
                    }
                } else if (err >= dashLength) {
                    err = 0;
                    patternPos += 2;
                    Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                    sx = x1;
                    sy = ey;
                    if (patternPos + 2 > pattern.length) {
                        patternPos = 0;
                    }
                    if (pattern[patternPos] == 0) {
                        dashLength = MathUtil.abs(ex);
                    } else {
                        dashLength = pattern[patternPos];
                    }
                    g.setColor(pattern[patternPos + 1]);
                }
                ey += inc2;
                err += MathUtil.abs(inc2 >> 8) + flatStep;
            }
            Sprite.drawLine(g, sx, sy >> 8, x1 - 1, ey >> 8);
            return;
        }
        int ex = major + x1;
        int dashLength;
        if (pattern[0] == 0) {
            dashLength = MathUtil.abs(ex);
        } else {
            dashLength = pattern[0];
        }
        MathUtil.scale(dirInc2, dashLength << 14);
        if (dirInc2[0] >> 14 >= 0) {
            dirInc2[0] = -16384;
            dirInc2[1] = 0;
        }
        int ey = sy;
        for (; x1 >= ex; x1--) {
            if (drawEnd) {
                if (err >= MathUtil.abs(dirInc2[0] >> 14)) {
                    err = 0;
                    patternPos += 2;
                    dirInc2[0] = dirInc[0];
                    dirInc2[1] = dirInc[1];
                    Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                    sx = x1;
                    sy = ey;
                    if (patternPos + 2 > pattern.length) {
                        return;
                    }
                    if (pattern[patternPos] == 0) {
                        dashLength = MathUtil.abs(ex);
                    } else {
                        dashLength = pattern[patternPos];
                    }
                    MathUtil.scale(dirInc2, dashLength << 14);
                    if (dirInc2[0] >> 14 >= 0) {
                        dirInc2[0] = -16384;
                        dirInc2[1] = 0;
                    }
                    g.setColor(pattern[patternPos + 1]);
                }
            } else if (err >= dashLength) {
                err = 0;
                patternPos += 2;
                Sprite.drawLine(g, sx, sy >> 8, x1, ey >> 8);
                sx = x1;
                sy = ey;
                if (patternPos + 2 > pattern.length) {
                    patternPos = 0;
                }
                if (pattern[patternPos] == 0) {
                    dashLength = MathUtil.abs(ex);
                } else {
                    dashLength = pattern[patternPos];
                }
                g.setColor(pattern[patternPos + 1]);
            }
            ey -= inc2;
            err += MathUtil.abs(inc2 >> 8) + flatStep;
        }
        Sprite.drawLine(g, sx, sy >> 8, x1 + 1, ey >> 8);
    }
    private static void drawSegment(Graphics g, int x1, int y1, int x2, int y2, int color, int alpha, int lineLen) {
        drawSegmentLine(g, x1, y1, x2, y2, color, alpha, lineLen, true);
    }
    /**
     * Both ends are pulled in by 3.5 px (57344 is 3.5 << 14) along the line. With connectLine
     * false the line is dashed: 3.5 px drawn and 3.5 px skipped per 7 px (114688).
     */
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
    /**
     * The probe is re-simulated only when the aim changed or the view is scrolling; otherwise the
     * stored points are redrawn. The trace stops at the probe's first contact.
     */
    static void drawAimGuide(Graphics g) {
        if (trajectoryDirty || GameHelper.isViewScrolling()) {
            int tick = 0;
            int maxStep = 50;
            launchShot(cueBall.probe, true, shotKind);
            Unit.probeMoving = 1;
            int ghostOffsetX = 0;
            int ghostOffsetY = 0;
            if (facingFlip && !jumpShotPlayed) {
                // Jump shots get a traced path limited to guideMaxLength*674/100*11726 >> 14; for
                // example, 100 becomes 674 and then 482.
                guideLengthLeft = guideMaxLength * 674 / 100 * 11726 >> 14;
            } else {
                guideLengthLeft = guideMaxLength;
            }
            guideClipped = false;
            guidePointCount = 0;
            guidePathPoints[guidePointCount++] = cueBall.screenX;
            guidePathPoints[guidePointCount++] = cueBall.screenY;
            predictedHitBall = null;
            while (Unit.probeMoving != 0 && tick < 1 && guideLengthLeft > 0) {
                if (facingFlip && !jumpShotPlayed) {
                    int cx = tableToScreenX(cueBall.probe.x);
                    int cy = tableToScreenY(cueBall.probe.y);
                    int distSq = (cx - guidePathPoints[guidePointCount - 2]) * (cx - guidePathPoints[guidePointCount - 2])
                            + (cy - guidePathPoints[guidePointCount - 1]) * (cy - guidePathPoints[guidePointCount - 1]);
                    // Path points are kept up to 298 values (149 points), and only when more than
                    // 4 px from the last one. Each point takes its squared pixel distance off
                    // guideLengthLeft.
                    if (guidePointCount < 298 && distSq > 16) {
                        // clamp the traced path to the remaining length
                        if (distSq > guideLengthLeft) {
                            cx = guidePathPoints[guidePointCount - 2] + (cx - guidePathPoints[guidePointCount - 2]) * guideLengthLeft / distSq;
                            cy = guidePathPoints[guidePointCount - 1] + (cy - guidePathPoints[guidePointCount - 1]) * guideLengthLeft / distSq;
                            cueBall.probe.x = screenToTableX(cx);
                            cueBall.probe.y = screenToTableY(cy);
                        }
                        guidePathPoints[guidePointCount++] = cx;
                        guidePathPoints[guidePointCount++] = cy;
                        guideLengthLeft -= distSq;
                    }
                }
                Unit.probeMoving = 0;
                maxStep = Unit.simulate(Unit.stepBudget, maxStep, true);
                if (cueBall.probe.done) {
                    break;
                }
                if (maxStep >= 0) {
                    if (Unit.probeHitObject.type == 1) {
                        predictedHitBall = Unit.probeHitBall;
                        hitBallLineEndX = tableToScreenX(predictedHitBall.x + predictedHitBall.direction[0] * deflectionLineLength);
                        hitBallLineEndY = tableToScreenY(predictedHitBall.y + predictedHitBall.direction[1] * deflectionLineLength);
                        ghostOffsetX = 0;
                        if (predictedHitBall.x < cueBall.probe.x) {
                            ghostOffsetX++;
                        }
                        if (predictedHitBall.screenY < cueBall.screenY) {
                            ghostOffsetY++;
                        }
                        if (predictedHitBall.screenY > cueBall.screenY) {
                            ghostOffsetY--;
                        }
                        if (predictedHitBall.y < cueBall.probe.y || predictedHitBall.y >> 14 == cueBall.probe.y >> 14) {
                            ghostOffsetY++;
                        }
                    } else {
                        predictedHitBall = null;
                    }
                    if (Unit.probeHitObject.type != 1 && Unit.probeHitObject.type != 8
                            && Unit.probeHitObject.type != 16) {
                        tick = 1;
                    } else {
                        guideHitsCushion = Unit.probeHitObject.type == 8 || Unit.probeHitObject.type == 16;
                    }
                    tick++;
                } else {
                    maxStep = 50;
                }
            }
            simulatingTrajectory = false;
            trajectoryDirty = false;
            ghostBallX = tableToScreenX(cueBall.probe.x);
            ghostBallY = tableToScreenY(cueBall.probe.y);
            ghostBallX += ghostOffsetX;
            ghostBallY += ghostOffsetY;
            Unit probeBall = cueBall.probe;
            if (probeBall.speed > 16384) {
                cueBallLineEndX = tableToScreenX(probeBall.x + probeBall.direction[0] * deflectionLineLength);
                cueBallLineEndY = tableToScreenY(probeBall.y + probeBall.direction[1] * deflectionLineLength);
            } else {
                cueBallLineEndX = ghostBallX;
                cueBallLineEndY = ghostBallY;
            }
            // Straight guides are clipped vertically to the span the remaining length covers.
            if (!facingFlip || jumpShotPlayed) {
                guideClipRect[1] = cueBall.screenY;
                guideClipRect[3] = ghostBallY;
                int lastWidth;
                if ((lastWidth = MathUtil.abs(MathUtil.sin(cueStickAngle) * guideLengthLeft >> 12) + 1)
                        < MathUtil.abs(guideClipRect[3] - guideClipRect[1])) {
                    guideClipRect[1] -= lastWidth;
                    guideClipRect[3] = (lastWidth << 1) + 1;
                    guideClipped = true;
                    guideLengthLeft = -1;
                }
            }
        }
        // Clip to the cloth: x 11 to 104 and y 16 to 191, in table units << 14.
        int px = tableToScreenX(180224);
        int py = tableToScreenY(-262144);
        int cx = tableToScreenX(1703936);
        int cy = tableToScreenY(-3129344);
        Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
        if (guideClipped) {
            Sprite.setClip(g, 0, guideClipRect[1], 128, guideClipRect[3]);
        }
        if (!facingFlip && !jumpShotPlayed) {
            drawSegment(g, cueBall.screenX + 1, cueBall.screenY, ghostBallX + 1, ghostBallY, 0xFFFFFF, 0xFF, 255);
        } else if (jumpShotPlayed) {
            drawSegmentLine(g, cueBall.screenX + 1, cueBall.screenY, ghostBallX + 1, ghostBallY, 0xFFFFFF, 0xFF, 255,
                    false);
        } else {
            int tick;
            for (tick = 0; tick < guidePointCount - 2; tick += 2) {
                GameLoop.drawLine(g, guidePathPoints[tick], guidePathPoints[tick + 1], guidePathPoints[tick + 2],
                        guidePathPoints[tick + 3], 0xFFFFFF);
            }
            GameLoop.drawLine(g, guidePathPoints[tick], guidePathPoints[tick + 1], ghostBallX, ghostBallY, 0xFFFFFF);
        }
        if (guideLengthLeft >= 0 && Unit.probeHitObject != null && (Unit.probeHitObject.type == 1
                || Unit.probeHitObject.type == 8 || Unit.probeHitObject.type == 16)) {
            drawSegment(g, ghostBallX + 1, ghostBallY, cueBallLineEndX + 1, cueBallLineEndY, 0xFFFFFF, 0xFF, 0);
            if (predictedHitBall != null) {
                int hitBallNumber = predictedHitBall.number;
                int flashColor;
                if (gameMode == 1) {
                    flashColor = GameHelper.blendColor(64, GameConstants.redYellowBallColors[hitBallNumber], 0xFFFFFF);
                } else {
                    flashColor = GameHelper.blendColor(64, GameConstants.ballColors[hitBallNumber], 0xFFFFFF);
                }
                GameLoop.drawLine(g, predictedHitBall.screenX, predictedHitBall.screenY, hitBallLineEndX, hitBallLineEndY, flashColor);
            }
            resetClip(g);
            hud.drawFrame(g, 11, ghostBallX, ghostBallY, 0);
        }
        if (guideClipped) {
            resetClip(g);
        }
        // The probe is left at rest for the next trace.
        cueBall.probe.speed = 0;
    }
    /**
     * Side 1 uses objects 14/15 and area 11. The fill is clipped from the bottom, so power 8192 on
     * a 40 px meter shows its lower 20 px.
     */
    static void drawPowerMeter(Graphics g) {
        int meterBackObject = 12;
        int meterFillObject = 13;
        int layoutId = 10;
        if (currentSide == 1) {
            meterBackObject = 14;
            meterFillObject = 15;
            layoutId = 11;
        }
        int meterTop = GameHelper.getLayoutY(layoutId);
        int meterHeight = GameHelper.getItemHeight(layoutId);
        if (shotPower > 16384) {
            shotPower = 16384;
        }
        renderObject(meterBackObject, viewOffsetX, 0, false);
        Sprite.setClip(g, 0, meterTop + meterHeight - shotPower * meterHeight / 16384, panelWidth, meterHeight);
        renderObject(meterFillObject, viewOffsetX, 0, false);
        resetClip(g);
    }
    /**
     * The motion since the last frame, taken before update, sets the trail. Its length is twice
     * the pixel step (three times for the cue ball), with a copy every 2 px and alpha falling by
     * 100/length*2 each time.
     */
    private static void drawBall(Graphics g, Unit ball) {
        ball.refresh();
        int dx = ball.sprite.x - ball.sprite.prevX;
        int dy = ball.sprite.y - ball.sprite.prevY;
        ball.sprite.update();
        ball.sprite.draw(g);
        if (ball.speed > 400 && currentScreen == 550) {
            // fading trail behind a fast unit
            int[] trailDirection;
            MathUtil.normalize(trailDirection = MathUtil.vector(dx << 14, dy << 14));
            int dist;
            int trailLength = (dist = MathUtil.sqrt(dx * dx + dy * dy)) * 2;
            if (ball.number == 0) {
                trailLength = dist * 3 / 2 * 2;
            }
            if (trailLength > 4) {
                int baseX = ball.sprite.x;
                int baseY = ball.sprite.y;
                int alphaStep = 100 / trailLength * 2;
                ball.sprite.sprite.flash = 4;
                ball.sprite.sprite.alpha = 100;
                for (int i = 0; i < trailLength; i += 2) {
                    int ox = i * trailDirection[0] >> 14;
                    int oy = i * trailDirection[1] >> 14;
                    ball.sprite.sprite.alpha -= alphaStep;
                    ball.sprite.x = baseX - ox;
                    ball.sprite.y = baseY - oy;
                    ball.sprite.draw(g);
                }
                ball.sprite.x = baseX;
                ball.sprite.y = baseY;
                ball.sprite.sprite.flash = 0;
            }
        }
    }
    /**
     * Object balls are drawn first and the cue ball last, on top. The cue ball is hidden while it
     * is being placed.
     */
    static void drawBalls(Graphics g) {
        int px = tableToScreenX(180224);
        int py = tableToScreenY(-262144);
        int cx = tableToScreenX(1703936);
        int cy = tableToScreenY(-3129344);
        Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
        resetClip(g);
        for (Unit ball = cueBall; ball != null && ball.number <= 15; ball = ball.next) {
            if (!ball.pocketed && ball != cueBall) {
                drawBall(g, ball);
            }
        }
        if (!cueBall.pocketed && !placingCueBall) {
            drawBall(g, cueBall);
        }
    }
    /**
     * Ball-in-hand area. In gameMode 1 with the kitchen rule, a marker at (57.5, -146) << 14 is
     * drawn every 20th painted frame; without the rule, the whole cloth is outlined. Other modes
     * outline the area below y -146 when restricted, or the whole cloth otherwise.
     */
    static void drawBallInHandArea(Graphics g) {
        g.setColor(GameHelper.blendColor(63, 0, 0xFFFFFF));
        if (gameMode == 1) {
            if (restrictToKitchen) {
                int cx = tableToScreenX(1703936) + 1;
                int cy = tableToScreenY(-2392064);
                int px = tableToScreenX(180224) + 1;
                int py = tableToScreenY(-3129344) - 1;
                int markX = tableToScreenX(942080);
                int markY = tableToScreenY(-2392064);
                Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx) + 1,
                        MathUtil.abs(py - cy));
                if (paintFrameCount % 20 == 0) {
                    menuHandleAlt.reset();
                    menuHandleAlt.setAnimation(4);
                    menuHandleAlt.setPosition(markX, markY);
                    menuHandleAlt.draw(g);
                }
                resetClip(g);
                return;
            }
            int px = tableToScreenX(180224);
            int py = tableToScreenY(-3129344);
            int cx = tableToScreenX(1703936) - 1;
            int cy = tableToScreenY(-262144) + 1;
            Sprite.drawRect(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
            return;
        }
        int px = tableToScreenX(180224);
        int py = tableToScreenY(-3129344);
        int areaLimitY = restrictToKitchen ? -2392064 : -262144;
        int cx = tableToScreenX(1703936) - 1;
        int cy = tableToScreenY(areaLimitY) + 1;
        Sprite.drawRect(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
    }
    /**
     * Runs the rule state machine over contactLog. The enter step of state 0 clears the result.
     * Then each step reads one contact, until a state moves on to -1. State 0's own step picks the
     * real first state from gamePhase and gameMode.
     */
    static void evaluateShotRules() {
        ruleStepIndex = 0;
        ruleSteps[0] = 0;
        runRuleState(0, 0);
        while (ruleSteps[ruleStepIndex] != -1) {
            runRuleState(ruleSteps[ruleStepIndex], 1);
        }
    }
    static void drawShootoutScore(boolean topOfs) {
        int textX = topOfs ? 1 : 127;
        GameLoop.drawTextBlock(paintTarget, textFonts, null, "P1:" + strokeCounts[0] + "  P2:" + strokeCounts[1], 0,
                textX, 77, (topOfs ? 4 : 8) | 16);
    }
    static void drawPlayerHud(Graphics g) {
        if (currentSide == 1) {
            if (gameMode != 5) {
                renderObject(1, 0, 0, false);
            }
            if (player2NameTag != null) {
                Sprite.drawImage(g, player2NameTag, GameHelper.getLayoutX(8), GameHelper.getLayoutY(8), 0);
            }
        } else {
            if (gameMode != 5) {
                renderObject(0, 0, 0, false);
            }
            if (player1NameTag != null) {
                Sprite.drawImage(g, player1NameTag, GameHelper.getLayoutX(7), GameHelper.getLayoutY(7), 0);
            }
        }
        if (tableOpen) {
            return;
        }
        if (gameMode != 4 && gameMode != 3 && gameMode != 5) {
            int i = 5;
            if (currentSide == 1) {
                i = 6;
            }
            renderObject(i, 0, 0, false);
        }
        if (tableOffsetX == GameConstants.finishStates[currentSide]) {
            for (int i = 0; i < groupSizes[currentSide]; i++) {
                groupBallSprites[currentSide][i].draw(g);
                if (groupBallSprites[currentSide][i].animation < 18) {
                    groupBallSprites[currentSide][i].update();
                    if (groupBallSprites[currentSide][i].isDone()) {
                        groupBallSprites[currentSide][i].setAnimation(18 + i);
                    }
                }
            }
        }
    }
    /**
     * Nine-ball: both HUD slots show the ball to hit next, with sprite 121 for the 9, 120 for the
     * others, and palette ball-1.
     */
    static void drawTableBackground(Graphics g) {
        if (playMode != 4 && gameMode == 2) {
            int s = 2;
            if (targetBallNumber == 9) {
                s = 1;
            }
            int ballPalette;
            if ((ballPalette = targetBallNumber - 1) < 0) {
                ballPalette = 0;
            }
            if (s == 1) {
                currentLayout[5][3] = 121;
                currentLayout[6][3] = 121;
            } else {
                currentLayout[5][3] = 120;
                currentLayout[6][3] = 120;
            }
            setObjectFrame(5, 7);
            setObjectPalette(5, ballPalette);
            setObjectFrame(6, 7);
            setObjectPalette(6, ballPalette);
        }
        if (fullRedrawFrames > 0) {
            drawLayoutObjectsAt(viewOffsetX, 0, true);
        }
        drawScrolledBackground(Math.abs(viewOffsetX));
        resetClip(g);
    }

    /**
     * Sets the unit's direction, speed and spin from aimDirection, shotPower and spinOffset.
     * Previews use a fixed 8192. speed = power * 300, so full power 16384 gives 4915200.
     */
    static void launchShot(Unit unit, boolean previewOnly, int strikeKind)
    {
        masseShot = false;
        int verticalSpin = 0;
        simulatingTrajectory = previewOnly;
        int fullPower;
        int power;
        if(previewOnly)
        {
            fullPower = 8192;
            power = 8192;
        } else
        {
            // Real shots are scaled by the power cap percent; 16384 is full power.
            fullPower = (4096 << 2) * GameHelper.getPowerCapPercent() / 100;
            power = shotPower * GameHelper.getPowerCapPercent() / 100;
        }
        int spin[] = spinOffset;
        MathUtil.normalize(aimDirection);
        MathUtil.copy(unit.direction, aimDirection);
        unit.speed = (int)(power * 4915200L >> 14);
        jumpShotPlayed = false;
        if(strikeKind == 2)
        {
            // Jump height comes from the share of full power: ((power*100/fullPower) << 14) -
            // 9830, shifted back and scaled by 1500/99. Full power gives 99, then 1500, with
            // spinTimer 500. Half power gives 49, then 742.
            int jumpHeight = ((power * 100) / fullPower << 14) - 9830;
            jumpHeight = 1500 * (jumpHeight >> 14) / 99;
            unit.spinY = jumpHeight;
            unit.spinTimer = jumpHeight / 3;
            jumpShotPlayed = true;
        } else
        {
            if(unit == cueBall)
                backspinShot = spin[1] > 0;
            verticalSpin = spin[1];
            // Spin components become 14-bit fractions of the 163840 maximum, so an offset of
            // 163840 gives 16384. The vertical offset is negated, so a positive offset gives a
            // negative follow term.
            int sideSpin = (int)((((long)spin[0] << 28) / 163840L) >> 14);
            int followSpin = (int)((((long)-verticalSpin << 28) / 163840L) >> 14);
            MathUtil.copy(unit.velocity, aimDirection);
            // No follow or draw term when the guide shows a cushion first.
            if(guideHitsCushion)
                followSpin = 0;
            if(facingFlip && followSpin < -13107 && MathUtil.abs(sideSpin) <= 4096)
                followSpin = (followSpin * power) / 16384;
            followSpin = (int)(followSpin * 3407872L >> 14);
            MathUtil.scale(unit.velocity, followSpin);
            // Massé (kind 1): side spin bends the velocity sideways instead of becoming spinX.
            if(facingFlip && strikeKind == 1)
            {
                masseShot = spin[0] != 0;
                int velocity[] = new int[2];
                MathUtil.copy(velocity, aimDirection);
                MathUtil.perpendicular(velocity);
                sideSpin = (int)(sideSpin * 3407872L >> 14);
                MathUtil.scale(velocity, sideSpin);
                MathUtil.add(unit.velocity, velocity);
            } else
            {
                MathUtil.scale(unit.velocity, power);
                unit.spinX = (int)((long)power * sideSpin >> 14);
            }
        }
        ownBallHits = 0;
        for(int i = 0; i < cushionHits.length; i++)
            cushionHits[i] = 0;

        cueBallLost = false;
        rankingVisible = false;
    }
    /**
     * Marker offset in pixels is (spin >> 14) * 11726 >> 14, so the full 10-unit offset moves it 7
     * px.
     */
    static void drawSpinPanel(Graphics g)
    {
        resetClip(g);
        final int width = GameHelper.getItemWidth(41);
        int panelX = currentSide == 0 ? 0 : GameCanvas.panelWidth - width;
        GameCanvas.renderObjectFull(32, panelX, 0, false, null);
        GameCanvas.renderObjectFull(36, panelX, 0, false, null);
        int markerX = (int)(11726L * (spinOffset[0] >> 14) + 8192L >> 14);
        int markerY = (int)(11726L * (spinOffset[1] >> 14) + 8192L >> 14);
        markerX += panelX;
        if(GameCanvas.shotKind != 2)
        {
            GameCanvas.renderObjectFull(37, panelX, 0, false, null);
            GameCanvas.renderObjectFull(38, panelX, 0, false, null);
        }
        resetClip(g);
        if(GameCanvas.shotKind == 0)
        {
            GameCanvas.renderObjectFull(34, panelX, 0, false, null);
            if(playMode == 5)
            {
                GameCanvas.setObjectFrame(39, 20);
                GameCanvas.setObjectAnimation(39, 20 + 42);
                GameCanvas.renderObjectFull(39, panelX, 0, false, null);
            }
        } else
        if(GameCanvas.shotKind == 1)
        {
            GameCanvas.renderObjectFull(35, panelX, 0, false, null);
            if(playMode == 5)
            {
                GameCanvas.setObjectFrame(39, 15);
                GameCanvas.setObjectAnimation(39, 15 + 43);
                GameCanvas.renderObjectFull(39, panelX, 0, false, null);
            }
        } else
        {
            GameCanvas.renderObjectFull(33, panelX, 0, false, null);
        }
        if(GameCanvas.shotKind != 2)
            GameCanvas.renderObjectFull(40, markerX, markerY, false, null);
    }
    static void drawItemMenu()
    {
        GameCanvas.renderObjectFull(72, 0, 0, false, null);
        GameCanvas.renderObjectFull(76, 0, 0, false, null);
        GameCanvas.renderObjectFull(77, 0, 0, false, null);
        int i, rowObject;
        for(i = 0; i < 3; i++)
        {
            rowObject = 73 + i;
            drawBytesWith(rowObject, toUtf8((new StringBuffer()).append(GameHelper.getString(383 + i)).append(": ").append(consumableCounts[i]).toString()), itemMenuRow == i ? 1 : 0);
        }

    }
    static void drawSoundOptions()
    {
        GameCanvas.renderObjectFull(42, 0, 0, false, null);
        GameCanvas.renderObjectFull(43, 0, 0, false, null);
        GameCanvas.renderObjectFull(44, 0, 0, false, null);
    }
    private static void skipShotAnimation()
    {
        flashOn = true;
        while(!GameHelper.stepBallMotion()) ;
        playTrackAsync(5);
        flashOn = false;
    }
    /**
     * Respots the balls in respotMask, highest number first, on x 57.5 << 14. Each starts at y -61
     * << 14 and steps by Unit.REACH until free. Passing y -19.5 jumps to -68, and the direction
     * stays reversed for later balls.
     */
    private static void respotBalls()
    {
        if(respotMask == 0)
        {
            needsRedraw = false;
            return;
        }
        int[] oldPosition = new int[2];
        int step = Unit.REACH;
        for(int i = 15; i > 0; i--)
        {
            if((respotMask >> i & 1) != 0)
            {
                Unit unit = tableBalls[i];
                int startY = -999424;
                MathUtil.set(oldPosition, unit.x, unit.y);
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
                respotMask &= ~(1 << i);
            }
        }

        needsRedraw = false;
    }
    private static void setGroupIndicator(int indicatorObject, boolean flag)
    {
        GameCanvas.setCurrentLayout(53);
        int groupPalette = 2;
        int j = 2;
        if(GameCanvas.gameMode == 1)
        {
            if(!flag)
                groupPalette = 0;
        } else
        if(!flag)
            j = 1;
        if(j == 2)
            currentLayout[indicatorObject][3] = 120;
        else
            currentLayout[indicatorObject][3] = 121;
        setObjectFrame(indicatorObject, 7);
        setObjectPalette(indicatorObject, groupPalette);
    }
    private static void announceBallGroups()
    {
        if(gameMode == 0)
        {
            if(playMode != 1)
            {
                if(groupOwners[0] == 0)
                    showMessage(2, 492, -1);
                else
                    showMessage(2, 491, -1);
                return;
            }
            if(currentSide == 0)
            {
                if(groupOwners[0] == 0)
                {
                    setTextFromId(496);
                    showMessageBytes(2, formatWithString(349 + sideCharacters[currentSide]), -1, -1);
                } else
                {
                    setTextFromId(495);
                    showMessageBytes(2, formatWithString(349 + sideCharacters[currentSide]), -1, -1);
                }
            } else
            if(groupOwners[0] != 0)
            {
                setTextFromId(496);
                showMessageBytes(2, formatWithString(349 + sideCharacters[currentSide]), -1, -1);
            } else
            {
                setTextFromId(495);
                showMessageBytes(2, formatWithString(349 + sideCharacters[currentSide]), -1, -1);
            }
            groupPromptShown[currentSide] = true;
        } else
        if(gameMode == 1)
        {
            if(sideControllers[currentSide] == -1)
            {
                if(playMode != 1)
                {
                    setTextFromId(497);
                    if(currentSide == 0)
                        if(groupOwners[0] == 1)
                            showMessageBytes(2, formatWithString(21), -1, -1);
                        else
                            showMessageBytes(2, formatWithString(20), -1, -1);
                    else
                    if(groupOwners[0] != 1)
                        showMessageBytes(2, formatWithString(21), -1, -1);
                    else
                        showMessageBytes(2, formatWithString(20), -1, -1);
                } else
                {
                    setTextFromId(499);
                    formatWithString(349 + sideCharacters[currentSide]);
                    if(currentSide == 0)
                        if(groupOwners[0] == 1)
                            showMessageBytes(2, formatWithString(21), -1, -1);
                        else
                            showMessageBytes(2, formatWithString(20), -1, -1);
                    else
                    if(groupOwners[0] != 1)
                        showMessageBytes(2, formatWithString(21), -1, -1);
                    else
                        showMessageBytes(2, formatWithString(20), -1, -1);
                }
            } else
            {
                setTextFromId(498);
                if(groupOwners[0] == 0)
                    showMessageBytes(2, formatWithString(21), -1, -1);
                else
                    showMessageBytes(2, formatWithString(20), -1, -1);
            }
            groupPromptShown[currentSide] = true;
        }
    }
    /**
     * first takes balls 1-7 and second balls 9-15, for both legal pots and first contacts. Drills
     * and tutorials skip the HUD indicators.
     */
    static void assignBallGroups(int first, int second)
    {
        groupOwners[0] = first;
        groupOwners[1] = second;
        tableOpen = false;
        announceBallGroups();
        targetBallMasks[(first << 2) + 0] = 254;
        targetBallMasks[(second << 2) + 0] = 65024;
        targetBallMasks[(first << 2) + 1] = 254;
        targetBallMasks[(second << 2) + 1] = 65024;
        if(playMode == 4 || playMode == 5)
            return;
        if(first != 0)
            setGroupIndicator(5, false);
        else
            setGroupIndicator(6, false);
        if(second != 0)
            setGroupIndicator(5, true);
        else
            setGroupIndicator(6, true);
    }
    private static void resetShotFlags()
    {
        firstHitBall = 0;
        bankShot = false;
        combinationShot = false;
        combinationBallMask = 0;
        bankedBallMask = 0;
        shotPotCount = 0;
    }
    /**
     * Makes stateId current and runs its enter step; -1 ends evaluation. Collects garbage between
     * states.
     */
    private static void gotoRuleState(int stateId)
    {
        ruleSteps[ruleStepIndex] = stateId;
        GameCanvas.runRuleState(stateId, 0);
        System.gc();
        Thread.yield();
    }
    /**
     * Past the end it sets currentContact to null and both numbers to -1, which every state reads
     * as the end of the shot.
     */
    private static void readNextContact()
    {
        if(contactLogPos >= contactLogCount)
        {
            contactBallNumber = -1;
            contactOtherNumber = -1;
            contactType = 0;
            currentContact = null;
            return;
        }
        contactType = contactLog[contactLogPos][1].type;
        contactBallNumber = contactLog[contactLogPos][0].number;
        contactOtherNumber = contactLog[contactLogPos][1].number;
        currentContact = contactLog[contactLogPos++];
    }
    static void switchActivePlayer()
    {
        previousShooter = currentSide;
        if(++currentSide > 1)
            currentSide = 0;
    }
    /**
     * Turns shotResultFlags into turn, foul and win decisions. Must run once per shot after
     * evaluateShotRules, because it decrements visitsLeft on every call.
     */
    static void updateTurnState()
    {
        int shooter = currentSide;
        visitsLeft--;
        if(gameMode != 5 && refereeMessageId != 132 && (cueBall.pocketed || GameCanvas.cueBallLost) && playMode != 4 && currentDrill != 26)
        {
            gameStarted = true;
            GameFlow.showPopup(1, GameHelper.getStringBytes(652), null);
        }
        // Shootout: each side has 5 strokes for 3 balls, and a lost cue ball costs a stroke. After
        // side 1, the totals of strokes plus balls left decide. Example: 4 strokes with 3 potted
        // (total 4) beats 5 strokes with 2 potted (total 6). Equal totals are a draw.
        if(gameMode == 5)
        {
            shotResultFlags &= ~0x44000;
            if(GameCanvas.cueBallLost || cueBall.pocketed)
            {
                shotResultFlags |= 0x44000;
                strokeCounts[currentSide]++;
                if(strokeCounts[currentSide] > 5)
                    strokeCounts[currentSide] = 5;
                GameFlow.showPopup(1, GameHelper.getStringBytes(652), null);
                breakDone = true;
            }
            if(currentSide != 0)
            {
                if(strokeCounts[0] < strokeCounts[currentSide] || pottedCounts[currentSide] == 3 || strokeCounts[currentSide] >= 5 || pottedCounts[0] == 3 && strokeCounts[0] == strokeCounts[1] || pottedCounts[0] < pottedCounts[currentSide])
                {
                    int playerOneTotal = strokeCounts[0] + (3 - pottedCounts[0]);
                    int playerTwoTotal = strokeCounts[currentSide] + (3 - pottedCounts[currentSide]);
                    if(playerOneTotal < playerTwoTotal)
                    {
                        frameWinner = 0;
                        shotResultFlags |= 8;
                    } else
                    if(playerOneTotal == playerTwoTotal)
                    {
                        frameWinner = -1;
                        shotResultFlags |= 0x20;
                    } else
                    {
                        frameWinner = currentSide;
                        shotResultFlags |= 8;
                    }
                }
            } else
            if(pottedCounts[currentSide] == 3 || strokeCounts[currentSide] >= 5)
            {
                // Side 0 is finished, so side 1 gets a fresh rack.
                switchActivePlayer();
                createBallSprites();
                placeBalls();
                rackPotCount = 0;
                MathUtil.set(aimDirection, 0, MathUtil.ONE);
                breakDone = false;
            }
            visitsLeft = 1;
        }
        if((shotResultFlags & 1) == 0 && lagDone && playMode != 4 && GameHelper.flagBallsOffTable())
        {
            shotResultFlags |= 0x4200;
            if(playMode != 4)
            {
                shotResultFlags |= 2;
                refereeMessageId = 131;
            } else
            {
                refereeMessageId = 620;
            }
        }
        if(gameMode == 2 && ((shotResultFlags & 0x4000) != 0 || ((shotResultFlags & 0x8000) != 0 || (shotResultFlags & 1) != 0) && sideControllers[currentSide] == -1 || cueBall.pocketed))
        {
            ballInHand = true;
            coinTossPending = false;
            blockedLeft = true;
            blockedRight = true;
            // The third nine-ball foul in a row loses the frame (0x10), with messages 132 and 139.
            // The second one only warns a human player (690).
            if(++consecutiveFouls[shooter] == 3)
            {
                refereeMessageId = 132;
                refereeOutcomeId = 139;
                shotResultFlags |= 0x610;
                shotResultFlags |= 0x200;
                shotResultFlags |= 0x400;
            } else
            if(consecutiveFouls[shooter] == 2 && sideControllers[currentSide] == -1)
            {
                refereeMessageId = 690;
                shotResultFlags |= 0x200;
            } else
            if((shotResultFlags & 0x40) == 0)
            {
                refereeMessageId = 131;
                shotResultFlags |= 0x200;
            }
        } else
        {
            consecutiveFouls[shooter] = 0;
        }
        if((shotResultFlags & 0x10000) != 0)
            jumpShotPlayed = false;
        if(gameMode != 5)
        {
            if((shotResultFlags & 8) != 0)
                frameWinner = currentSide;
            if((shotResultFlags & 0x10) != 0)
                frameWinner = 1 - currentSide;
            if((shotResultFlags & 0x20) != 0)
                frameWinner = -1;
        }
        if(gameMode == 1 && (shotResultFlags & 0x10) != 0)
        {
            shotResultFlags |= 0x600;
            refereeMessageId = 508;
            refereeOutcomeId = 139;
        }
        if((shotResultFlags & 1) != 0 || !breakDone && (shotResultFlags & 0x10000) != 0)
        {
            breakDone = false;
            if(gameMode == 1)
                restrictToKitchen = true;
            ballInHand = true;
            coinTossPending = false;
            pendingExit = true;
            int pos[] = new int[2];
            pos[0] = cueBall.x;
            pos[1] = cueBall.y;
            boolean wasMoving = cueBall.moving;
            if(gameMode == 0)
            {
                GameCanvas.createBallSprites();
                GameCanvas.placeBalls();
            } else
            if(gameMode == 1)
            {
                GameCanvas.createRedYellowBallSprites();
                GameCanvas.placeBalls();
            } else
            if(gameMode == 2)
                GameCanvas.placeBalls();
            GameCanvas.jitterBalls();
            GameCanvas.resetTurnState();
            if(wasMoving)
                cueBall.enabled = false;
            if((shotResultFlags & 1) == 0)
                cueBall.enabled = false;
            cueBall.refresh();
        }
        if((shotResultFlags & 0x40) != 0 || (shotResultFlags & 0x4000) != 0)
        {
            if(gameMode == 1)
                restrictToKitchen = true;
            ballInHand = true;
            coinTossPending = false;
            if((shotResultFlags & 0x1000) != 0)
                gameStarted = true;
            if((shotResultFlags & 0x40) != 0)
                gameStarted = true;
        }
        if((shotResultFlags & 0x80) != 0)
        {
            int first;
            int second;
            if((shotResultFlags & 0x100) != 0)
            {
                first = 1 - currentSide;
                second = currentSide;
            } else
            {
                first = currentSide;
                second = 1 - currentSide;
            }
            assignBallGroups(first, second);
        }
        // When a side's group is empty, its masks become the 8 alone and its HUD slot shows the 8.
        // This is not done on the shot that ended the frame.
        if(lagDone && breakDone && (gameMode == 0 || gameMode == 1))
        {
            boolean ownGroupCleared = true;
            boolean otherGroupCleared = true;
            for(Unit tableBall = ballListHead; tableBall != null; tableBall = tableBall.next)
                if(tableBall.type == 1 && !tableBall.inactive)
                {
                    if((targetBallMasks[(currentSide << 2) + 0] & 1 << tableBall.number) != 0)
                        ownGroupCleared = false;
                    if((targetBallMasks[((1 - currentSide) << 2) + 0] & 1 << tableBall.number) != 0)
                        otherGroupCleared = false;
                }

            if(ownGroupCleared && (shotResultFlags & 8) == 0 && (shotResultFlags & 0x10) == 0)
            {
                targetBallMasks[(currentSide << 2) + 1] = 256;
                targetBallMasks[(currentSide << 2) + 0] = 256;
                if(currentSide == 0)
                    setObjectFrame(5, 7);
                else
                    setObjectFrame(6, 7);
            }
            if(otherGroupCleared && (shotResultFlags & 0x10) == 0 && (shotResultFlags & 8) == 0)
            {
                targetBallMasks[((1 - currentSide) << 2) + 1] = 256;
                targetBallMasks[((1 - currentSide) << 2) + 0] = 256;
                if(1 - currentSide == 0)
                    setObjectFrame(5, 7);
                else
                    setObjectFrame(6, 7);
            }
        }
        // The turn passes and runs are reset. Once the visits are used up, the other side plays
        // with one visit, or two after a gameMode 1 foul.
        if((shotResultFlags & 2) != 0)
        {
            potRun = 0;
            blockedRight = true;
            combinationPotCount = 0;
            bankPotCount = 0;
            if(visitsLeft <= 0)
            {
                if(gameMode != 5)
                    switchActivePlayer();
                if(gameMode == 1 && breakDone && lagDone && (shotResultFlags & 0x40000) != 0)
                    visitsLeft = 2;
                else
                    visitsLeft = 1;
            }
            if((shotResultFlags & 0x40000) != 0 && (shotResultFlags & 0x4000) != 0)
            {
                blockedLeft = true;
                blockedRight = true;
            }
        } else
        {
            // The break's pots start the run, and each later scoring visit adds one.
            if(!breakDone)
                potRun = rackPotCount;
            else
                potRun++;
            if(sideControllers[currentSide] == -1 && (shotResultFlags & 0x40000) != 0 && (shotResultFlags & 0x4000) != 0)
            {
                blockedRight = true;
                blockedLeft = true;
            }
            previousShooter = currentSide;
            if(visitsLeft <= 0)
                visitsLeft = 1;
        }
        if((shotResultFlags & 0x800) != 0)
            lagDone = false;
        else
            lagDone = true;
        // Nine-ball: the target becomes the lowest ball left, the same for both sides.
        if((shotResultFlags & 0x20000) != 0 && gameMode == 2)
        {
            int previousTarget = GameCanvas.targetBallNumber;
            targetBallNumber = GameHelper.getLowestBallNumber();
            if(breakDone)
            {
                if(previousTarget != targetBallNumber || targetBallNumber == 1)
                {
                    targetBallMasks[(currentSide << 2) + 1] = 1 << targetBallNumber;
                    targetBallMasks[((1 - currentSide) << 2) + 1] = 1 << targetBallNumber;
                }
            } else
            if(previousTarget != targetBallNumber || targetBallNumber == 1)
            {
                targetBallMasks[(currentSide << 2) + 1] = 1 << targetBallNumber;
                targetBallMasks[((1 - currentSide) << 2) + 1] = 1 << targetBallNumber;
            }
        }
        if(sideControllers[currentSide] == -1)
            if(shotPotCount >= 2)
            {
                if(!GameCanvas.cueBallLost)
                    GameLoop.unlockAchievement(10);
                if(shotPotCount >= 3)
                    GameLoop.unlockAchievement(28);
            }
        // Praise for a human's legal scoring pot. A multi-pot adds balls-1, a run adds run-1, a
        // bank 1 and a combination 2. Levels 1, 2, 3 and more pick strings 644 to 647, and the
        // detail line is the last one set. Example: two balls in one shot plus a bank gives 1 + 1
        // = 2, string 645.
        if(sideControllers[shooter] == -1 && ((gameMode == 2) || ((shotResultFlags & 0x2000) != 0)) && (shotResultFlags & 2) == 0 && shotPotCount > 0 && (gameMode == 5 || gameMode == 1 || gameMode == 0 || gameMode == 2 || breakDone) && (shotResultFlags & 0x10) == 0)
        {
            byte[] praiseDetail = null;
            int praiseLevel = 0;
            int rank = 0;
            if(shotPotCount > 0)
            {
                if(jumpShotPlayed)
                    GameLoop.unlockAchievement(2);
                if(backspinShot)
                    GameLoop.unlockAchievement(6);
                if(masseShot)
                    GameLoop.unlockAchievement(11);
            }
            if(shotPotCount > 1)
            {
                shotStats[5] += shotPotCount - 1;
                praiseLevel += shotPotCount - 1;
                if(playMode != 5)
                {
                    resetAndCopy(648);
                    GameLoop.appendText((new StringBuffer()).append("").append(shotPotCount).toString());
                    praiseDetail = GameHelper.copyTextBuffer();
                }
            }
            if(potRun > 1)
            {
                // A run of 2 earns 2 run points; each further shot of the run earns 1 more.
                if(potRun == 2)
                    shotStats[2] += 2;
                else
                    shotStats[2]++;
                praiseLevel += potRun - 1;
                resetAndCopy(649);
                GameLoop.appendText((new StringBuffer()).append("").append(potRun).toString());
                praiseDetail = GameHelper.copyTextBuffer();
                int rackSize = 8;
                if(gameMode != 0 && gameMode != 1)
                    rackSize = 9;
                if(gameMode == 2 && potRun == rackSize)
                    GameLoop.unlockAchievement(21);
                if(potRun >= 3)
                    GameLoop.unlockAchievement(25);
                if(potRun >= 5)
                    GameLoop.unlockAchievement(0);
                if(bankPotCount >= 3)
                    GameLoop.unlockAchievement(4);
            }
            if(bankShot)
            {
                shotStats[3]++;
                praiseLevel++;
                praiseDetail = GameHelper.getStringBytes(650);
            }
            if(combinationShot)
            {
                shotStats[4]++;
                praiseLevel += 2;
                praiseDetail = GameHelper.getStringBytes(651);
                GameLoop.unlockAchievement(20);
            }
            if(combinationPotCount == 3)
                GameLoop.unlockAchievement(16);
            switch(praiseLevel)
            {
            case 0:
                break;

            case 1:
                GameFlow.showPopup(praiseDetail != null ? 2 : 1, GameHelper.getStringBytes(644), praiseDetail);
                playTrackAsync(-1);
                break;

            case 2:
                GameFlow.showPopup(praiseDetail != null ? 2 : 1, GameHelper.getStringBytes(645), praiseDetail);
                playTrackAsync(-1);
                break;

            case 3:
                GameFlow.showPopup(praiseDetail != null ? 2 : 1, GameHelper.getStringBytes(646), praiseDetail);
                playTrackAsync(-1);
                break;

            default:
                GameFlow.showPopup(praiseDetail != null ? 2 : 1, GameHelper.getStringBytes(647), praiseDetail);
                playTrackAsync(-1);
                break;
            }
        }
        GameCanvas.resetShotFlags();
        final boolean breakWasDone = breakDone;
        if((shotResultFlags & 0x8000) != 0 || (shotResultFlags & 1) != 0 || !breakDone && (shotResultFlags & 0x40000) != 0)
        {
            breakDone = false;
            if(gameMode == 1)
                restrictToKitchen = true;
            ballInHand = true;
            coinTossPending = false;
        } else
        {
            if(!breakDone && lagDone && gameMode == 2)
                cameraDirty = true;
            if(lagDone)
                breakDone = true;
            if(gameMode == 0 || gameMode == 2)
                restrictToKitchen = false;
            if(autoPlay2 && gameMode == 2)
            {
                autoPlay2 = false;
                cameraDirty = false;
                if((shotResultFlags & 0x40) != 0)
                    animating = false;
                else
                    animating = true;
            }
        }
        // The break was completed by this shot. In gameMode 1 the breaker keeps the table if the
        // break passed no turn; otherwise the other side plays.
        if(breakDone && !breakWasDone)
        {
            if((shotResultFlags & 2) != 0)
            {
                blockedRight = true;
                menuSoundGroup2 = 1 - currentSide;
            } else
            {
                menuSoundGroup2 = currentSide;
            }
            if(gameMode == 1 && currentSide != menuSoundGroup2)
                currentSide = menuSoundGroup2;
        }
        if((shotResultFlags & 0x200) != 0 && playMode != 5)
            showMessage(2, refereeMessageId, -1);
        if((shotResultFlags & 0x400) != 0 && playMode != 5)
            showMessage(2, refereeOutcomeId, -1);
        if(cueBall != null)
            cueBall.pocketed = false;
    }
    /**
     * loadDrillRules overwrites these defaults; drillScriptLoaded is set even when the drill has
     * no rule row.
     */
    static void initDrillRules()
    {
        allowedContactMask = -1;
        drillShotsLeft = 1;
        drillTargetMask = -1;
        GameCanvas.resetDrillRules();
        GameCanvas.loadDrillRules(GameCanvas.currentDrill);
    }
    /**
     * Outside gameMode 1 the turn also passes.
     */
    private static void requestRerack()
    {
        GameCanvas.readNextContact();
        shotResultFlags |= 1;
        if(gameMode != 1)
            shotResultFlags |= 2;
        gotoRuleState(-1);
    }
    /**
     * In gameMode 1 any jump shot is a foul (131) that gives ball in hand and costs a visit.
     */
    private static void checkJumpShotFoul()
    {
        if(gameMode != 1 || !jumpShotPlayed)
        {
            return;
        } else
        {
            if(visitsLeft == 2)
                visitsLeft--;
            shotResultFlags |= 0x50242;
            refereeMessageId = 131;
            return;
        }
    }

    /**
     * Phase 0 enters a state and phase 1 handles one contact. States: 0 dispatch, 1 to 4 the
     * break, 6 to 9 an open table, 11 to 17 groups already set (13 after the 8 drops), 18 drills,
     * 21 tutorial, 22 the lag, 23 to 25 nine-ball.
     */
    private static void runRuleState(int ruleStateId, int ruleCallPhase) {
        switch (ruleStateId) {
            case 0: {
                if (ruleCallPhase == 1) {
                    // gamePhase 3 is the lag, 4 a rack in play, and 56 a tutorial.
                    switch (gamePhase) {
                        case 3:
                            gotoRuleState(22);
                            return;
                        case 4:
                            switch (gameMode) {
                                case 0:
                                    if (!breakDone) {
                                        gotoRuleState(1);
                                        return;
                                    }
                                    if (tableOpen) {
                                        gotoRuleState(6);
                                        return;
                                    }
                                    gotoRuleState(11);
                                    return;
                                case 1:
                                    if (!breakDone) {
                                        gotoRuleState(1);
                                        return;
                                    }
                                    if (tableOpen) {
                                        gotoRuleState(6);
                                        return;
                                    }
                                    gotoRuleState(11);
                                    return;
                                case 2:
                                    if (!breakDone) {
                                        gotoRuleState(1);
                                        return;
                                    }
                                    gotoRuleState(23);
                                    return;
                                case 5:
                                    gotoRuleState(6);
                                    return;
                                default:
                                    gotoRuleState(18);
                                    return;
                            }
                        case 5:
                            break;
                        case 56:
                            gotoRuleState(21);
                            return;
                        default:
                            return;
                    }
                    gotoRuleState(18);
                    return;
                }
                if (ruleCallPhase == 0) {
                    contactLogPos = 0;
                    shotResultFlags = 0;
                    return;
                }
                return;
            }
            case 1: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (gameMode == 1 && cueBallLost) {
                        shotResultFlags |= 1;
                        shotResultFlags |= 0x40600;
                        refereeMessageId = 129;
                        refereeOutcomeId = 136;
                    }
                    if (gameMode == 1 && jumpShotPlayed) {
                        if (visitsLeft == 2) {
                            visitsLeft--;
                        }
                        shotResultFlags |= 0x50602;
                        refereeMessageId = 131;
                        refereeOutcomeId = 136;
                    }
                    // A break that ends with no pot is judged by countLegalBreakBalls. Below 2 in
                    // gameMode 1 (or whenever gameStarted) is a foul, and so is below 4 in the
                    // other modes. With a ball touched it reracks (1); with none touched it breaks
                    // again (0x8000).
                    if (currentContact == null) {
                        int legalBreakBalls = GameHelper.countLegalBreakBalls();
                        if (gameMode == 1) {
                            if (legalBreakBalls < 2 || gameStarted) {
                                if (ballContactMade) {
                                    shotResultFlags |= 1;
                                } else {
                                    shotResultFlags |= 0x8000;
                                }
                                shotResultFlags |= 0x40600;
                                refereeMessageId = 129;
                                refereeOutcomeId = 136;
                                if (visitsLeft == 2) {
                                    visitsLeft--;
                                }
                            }
                        } else if (legalBreakBalls < 4) {
                            if (ballContactMade) {
                                shotResultFlags |= 1;
                            } else {
                                shotResultFlags |= 0x8000;
                            }
                            shotResultFlags |= 0x600;
                            refereeMessageId = 129;
                            refereeOutcomeId = 136;
                        }
                        shotResultFlags |= 0x2;
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        if (gameMode == 1) {
                            cushionHitMask <<= 1;
                            cushionHitMask |= 1;
                        } else {
                            cushionHitMask |= 1 << contactBallNumber;
                        }
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 0) {
                            if (visitsLeft == 2) {
                                visitsLeft--;
                            }
                            gotoRuleState(0x3);
                            return;
                        }
                        if (gameMode != 2 && contactBallNumber == 8) {
                            requestRerack();
                            return;
                        }
                        cushionHitMask |= 0xfffff;
                        if (gameMode == 2) {
                            if (firstHitBall != targetBallNumber) {
                                gotoRuleState(0x19);
                                return;
                            }
                        }
                        gotoRuleState(0x2);
                        return;
                    } else if (contactType == 0x80) {
                        if (visitsLeft == 2) {
                            visitsLeft--;
                        }
                        gotoRuleState(0x4);
                        return;
                    } else if (contactType == 1) {
                        if (gameMode == 2) {
                            if (!ballContactMade) {
                                ballContactMade = true;
                                firstHitBall = contactBallNumber;
                                if (firstHitBall == 0) {
                                    firstHitBall = contactOtherNumber;
                                }
                                // Nine-ball: the first ball hit must be the target, and
                                // rankingVisible records whether it was.
                                rankingVisible = firstHitBall == targetBallNumber;
                            }
                            if (tableBalls[9].pocketed) {
                                if (rankingVisible) {
                                    shotResultFlags |= 8;
                                    shotResultFlags &= ~2;
                                } else {
                                    respotMask = 0;
                                    respotMask |= 1 << contactBallNumber;
                                    needsRedraw = true;
                                }
                            }
                            if (!rankingVisible) {
                                shotResultFlags |= 0x4000;
                                return;
                            }
                        } else {
                            ballContactMade = true;
                        }
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    shotResultFlags |= 0x2000;
                    ballContactMade = false;
                    cushionHitMask = 0;
                    return;
                }
                return;
            }
            case 2: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        int legalBreakBalls = GameHelper.countLegalBreakBalls();
                        if (legalBreakBalls < 4 && gameMode != 1) {
                            shotResultFlags |= 0x603;
                            refereeMessageId = 129;
                            refereeOutcomeId = 136;
                        } else if (gameMode == 2) {
                            shotResultFlags |= 0x20000;
                        }
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        if (gameMode == 1) {
                            cushionHitMask <<= 1;
                            cushionHitMask |= 1;
                        } else {
                            cushionHitMask |= 1 << contactBallNumber;
                        }
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 0) {
                            if (visitsLeft == 2) {
                                visitsLeft--;
                            }
                            gotoRuleState(0x3);
                            return;
                        }
                        if (gameMode != 2 && contactBallNumber == 8) {
                            shotResultFlags |= 0x200;
                            refereeMessageId = 130;
                            if (gameMode != 1) {
                                shotResultFlags |= 0x400;
                                refereeOutcomeId = 138;
                            }
                            requestRerack();
                            return;
                        }
                        cushionHitMask |= 0xfffff;
                    }
                    return;
                }
                return;
            }
            case 3: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        int legalBreakBalls = GameHelper.countLegalBreakBalls();
                        if (gameMode == 1) {
                            if (legalBreakBalls < 2) {
                                shotResultFlags |= 0x40643;
                                refereeMessageId = 129;
                                refereeOutcomeId = 136;
                            } else {
                                shotResultFlags |= 0x42;
                            }
                        } else if (legalBreakBalls < 4) {
                            refereeMessageId = 129;
                            refereeOutcomeId = 136;
                            shotResultFlags |= 0x643;
                        } else {
                            shotResultFlags |= 0x42;
                        }
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        if (gameMode == 1) {
                            cushionHitMask <<= 1;
                            cushionHitMask |= 1;
                        } else {
                            cushionHitMask |= 1 << contactBallNumber;
                        }
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 8) {
                            shotResultFlags |= 0x600;
                            refereeMessageId = 130;
                            refereeOutcomeId = 138;
                            requestRerack();
                            return;
                        }
                        if (contactBallNumber != 0) {
                            cushionHitMask |= 0xfffff;
                        }
                    }
                    return;
                }
                return;
            }
            case 4: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        shotResultFlags |= 0x1643;
                        refereeMessageId = 128;
                        refereeOutcomeId = 134;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 8) {
                            shotResultFlags |= 0x600;
                            refereeMessageId = 130;
                            refereeOutcomeId = 138;
                            requestRerack();
                        }
                    }
                    return;
                }
                return;
            }
            case 6: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    checkJumpShotFoul();
                    if (currentContact == null) {
                        if (gameMode == 1) {
                            if ((shotResultFlags & 0x40000) != 0) {
                                shotResultFlags |= 0x44000;
                            }
                        }
                        if (visitsLeft == 1) {
                            // At the end of the shot on the last visit, hitting no ball, or
                            // getting neither a cushion nor a pot after the contact, is a foul
                            // (131).
                            if (!ballContactMade || cushionHitMask == 0 && pottedMask == 0) {
                                shotResultFlags |= 0x44200;
                                refereeMessageId = 131;
                            }
                        }
                        shotResultFlags |= 0x2;
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        cushionHitMask |= 1 << contactBallNumber;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 0) {
                            if (visitsLeft == 2) {
                                visitsLeft--;
                            }
                            gotoRuleState(0x8);
                            return;
                        } else if (contactBallNumber == 8) {
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        }
                        if (gameMode == 0) {
                            if ((1 << contactBallNumber & 0xfe00) != 0) {
                                shotResultFlags |= 0x100;
                            }
                        } else {
                            if ((1 << contactBallNumber & 0xfe00) != 0) {
                                shotResultFlags |= 0x100;
                            }
                        }
                        shotResultFlags |= 0x80;
                        gotoRuleState(0x7);
                        return;
                    } else if (contactType == 0x80 && contactBallNumber == 0) {
                        if (visitsLeft == 2) {
                            visitsLeft--;
                        }
                        gotoRuleState(0x9);
                        return;
                    } else if (contactType == 1) {
                        // Hitting the 8 first on an open table is a foul under 8-ball rules.
                        if (contactBallNumber == 0 && contactOtherNumber == 8 || contactBallNumber == 8 && contactOtherNumber == 0) {
                            if (!ballContactMade) {
                                ballContactMade = true;
                                if (gameMode == 0 || gameMode == 1) {
                                    rankingVisible = true;
                                    shotResultFlags |= 0x4000;
                                    gotoRuleState(0x7);
                                    return;
                                }
                            }
                        } else if (!ballContactMade) {
                            cushionHitMask = 0;
                            ballContactMade = true;
                            firstHitBall = contactBallNumber;
                            if (firstHitBall == 0) {
                                firstHitBall = contactOtherNumber;
                            }
                        }
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    cushionHitMask = 0;
                    shotResultFlags |= 0x2000;
                    ballContactMade = false;
                    targetBallMasks[(currentSide << 2) + 0] = 65278;
                    return;
                }
                return;
            }
            case 7: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    checkJumpShotFoul();
                    if (currentContact == null) {
                        if (rankingVisible) {
                            if (visitsLeft == 1) {
                                shotResultFlags &= ~0x80;
                                shotResultFlags |= 0x44202;
                                refereeMessageId = 131;
                            }
                        }
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 0) {
                            shotResultFlags &= ~0x80;
                            shotResultFlags |= 0x2;
                            if (visitsLeft == 2) {
                                visitsLeft--;
                            }
                            gotoRuleState(0x8);
                            return;
                        } else if (contactBallNumber == 8) {
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 8: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        shotResultFlags |= 0x40042;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 8) {
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                        }
                    }
                    return;
                }
                return;
            }
            case 9: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        shotResultFlags |= 0x41642;
                        refereeMessageId = 128;
                        refereeOutcomeId = 134;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 8) {
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                        }
                    }
                    return;
                }
                return;
            }
            case 11: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    checkJumpShotFoul();
                    if (currentContact == null) {
                        if (gameMode == 1) {
                            if ((shotResultFlags & 0x40000) != 0) {
                                shotResultFlags |= 0x44000;
                            }
                        }
                        if (visitsLeft == 1) {
                            if (!ballContactMade || cushionHitMask == 0 && pottedMask == 0) {
                                shotResultFlags |= 0x44200;
                                refereeMessageId = 131;
                            }
                        }
                        shotResultFlags |= 0x2;
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        cushionHitMask |= 1 << contactBallNumber;
                    }
                    if (contactType == 2) {
                        pottedMask |= 1 << contactBallNumber;
                        if (contactBallNumber == 0) {
                            if (visitsLeft == 2) {
                                visitsLeft--;
                            }
                            gotoRuleState(0xe);
                            return;
                        } else if (contactBallNumber == 8) {
                            gotoRuleState(0xd);
                            return;
                        } else if ((targetBallMasks[(currentSide << 2) + 0] & 1 << contactBallNumber) != 0) {
                            shotResultFlags |= 0x2000;
                            gotoRuleState(0xc);
                            return;
                        }
                        gotoRuleState(0x11);
                        return;
                    } else if (contactType == 0x80 && contactBallNumber == 0) {
                        if (visitsLeft == 2) {
                            visitsLeft--;
                        }
                        gotoRuleState(0xf);
                        return;
                    } else if (contactType == 1) {
                        if (!ballContactMade) {
                            cushionHitMask = 0;
                            ballContactMade = true;
                            firstHitBall = contactBallNumber;
                            if (firstHitBall == 0) {
                                firstHitBall = contactOtherNumber;
                            }
                            // Here rankingVisible means the first ball hit was not a legal first
                            // contact.
                            rankingVisible = (targetBallMasks[(currentSide << 2) + 1] & 1 << firstHitBall) == 0;
                            if (rankingVisible) {
                                if (visitsLeft == 1 || gameMode == 0) {
                                    shotResultFlags |= 0x44200;
                                    refereeMessageId = 131;
                                    shotResultFlags |= 0x2;
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    cushionHitMask = 0;
                    pottedMask = 0;
                    ballContactMade = false;
                    return;
                }
                return;
            }
            case 12: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    checkJumpShotFoul();
                    if (currentContact == null) {
                        if (rankingVisible) {
                            if (visitsLeft == 1) {
                                shotResultFlags |= 0x44200;
                                refereeMessageId = 131;
                            }
                            shotResultFlags |= 0x2;
                        }
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        cushionHitMask |= 1 << contactBallNumber;
                    }
                    if (contactType == 2) {
                        pottedMask |= 1 << contactBallNumber;
                        if (contactBallNumber == 0) {
                            if (visitsLeft == 2) {
                                visitsLeft--;
                            }
                            gotoRuleState(0xe);
                            return;
                        } else if (contactBallNumber == 8) {
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 13: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        for (Unit ball = ballListHead; ball != null; ball = ball.next) {
                            // After the 8 drops, the shooter loses if any of its balls is still on
                            // the table, if the first contact was wrong, or if it was a gameMode 1
                            // jump shot; otherwise the shooter wins.
                            if ((GameHelper.isObjectBallInPlay(ball) && ball != eightBall || gameMode == 1 && shotKind == 2)
                                    && ((targetBallMasks[(currentSide << 2) + 0] & 1 << ball.number) != 0 || rankingVisible || gameMode == 1 && shotKind == 2)) {
                                shotResultFlags |= 0x10;
                                gotoRuleState(-1);
                                return;
                            }
                        }
                        shotResultFlags |= 0x8;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2 && contactBallNumber == 0) {
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    // Potting the 8 resets the flags to a plain legal-pot state.
                    shotResultFlags = 0x2000;
                    return;
                }
                return;
            }
            case 14: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        shotResultFlags |= 0x40042;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 8) {
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        } else if ((targetBallMasks[(currentSide << 2) + 0] & 1 << contactBallNumber) != 0) {
                            shotResultFlags |= 0x2000;
                        }
                    }
                    return;
                }
                return;
            }
            case 15: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        shotResultFlags |= 0x41642;
                        refereeMessageId = 128;
                        refereeOutcomeId = 134;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2 && (targetBallMasks[(currentSide << 2) + 0] & 1 << contactBallNumber) != 0) {
                        shotResultFlags |= 0x2000;
                        return;
                    } else if (contactType == 2 && contactBallNumber == 8) {
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    return;
                }
                return;
            }
            case 17: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        shotResultFlags |= 2;
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        cushionHitMask |= 1 << contactBallNumber;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 0) {
                            if (visitsLeft == 2) {
                                visitsLeft--;
                            }
                            gotoRuleState(0xe);
                            return;
                        } else if (contactBallNumber == 8) {
                            if ((targetBallMasks[(currentSide << 2) + 0] & 1 << contactBallNumber) != 0) {
                                shotResultFlags |= 0x8;
                            } else {
                                shotResultFlags |= 0x10;
                            }
                            gotoRuleState(-1);
                            return;
                        }
                        shotResultFlags |= 0x2000;
                        if ((targetBallMasks[(currentSide << 2) + 0] & 1 << contactBallNumber) != 0) {
                            if (gameMode == 1) {
                                gotoRuleState(12);
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            }
            // Built-in drill judging, used only while no drill script is loaded.
            case 18: {
                if (drillScriptLoaded) {
                    runDrillRuleStep(ruleCallPhase);
                    return;
                }
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        drillShotsLeft--;
                        int unpottedTarget;
                        // First slot in the active mask whose button is not animating
                        for (unpottedTarget = 1; unpottedTarget < 16; unpottedTarget++) {
                            if ((drillTargetMask & 1 << unpottedTarget) != 0) {
                                if (!tableBalls[unpottedTarget].pocketed) {
                                    break;
                                }
                            }
                        }
                        if (unpottedTarget == 16) {
                            // Drills 0 and 3 also need the pot in the right pocket: pocket 2 for
                            // drill 3, any pocket but 0 and 1 for drill 0.
                            if (currentDrill != 3 && currentDrill != 0 || drillRightPocket && !drillWrongPocket) {
                                shotResultFlags |= 8;
                            } else {
                                shotResultFlags |= 0x200;
                                refereeMessageId = 629;
                                shotResultFlags |= 0x10;
                            }
                        } else if (drillShotsLeft == 0) {
                            shotResultFlags |= 0x200;
                            switch (currentDrill) {
                                case 3:
                                    refereeMessageId = 627;
                                    break;
                                case 15:
                                    refereeMessageId = 625;
                                    break;
                                case 16:
                                    refereeMessageId = 624;
                                    break;
                                case 17:
                                    refereeMessageId = 626;
                                    break;
                                case 25:
                                    refereeMessageId = 627;
                                    break;
                                default:
                                    refereeMessageId = 621;
                                    break;
                            }
                            shotResultFlags |= 0x10;
                        } else if (currentDrill == 0 && (!drillRightPocket || drillWrongPocket)) {
                            shotResultFlags |= 0x200;
                            if (drillWrongPocket) {
                                refereeMessageId = 629;
                            } else {
                                refereeMessageId = 623;
                            }
                            shotResultFlags |= 0x10;
                        }
                        gotoRuleState(-1);
                        return;
                    } else {
                        if (contactType == 2) {
                            if ((drillTargetMask & 1 << contactBallNumber) != 0) {
                                if (currentDrill == 3 && currentContact[0].contact == pocketUnits[2] || currentDrill == 0 && currentContact[0].contact != pocketUnits[0] && currentContact[0].contact != pocketUnits[1]) {
                                    drillRightPocket = true;
                                } else {
                                    drillWrongPocket = true;
                                }
                            }
                        }
                        if (contactType == 2 && contactBallNumber == 0) {
                            shotResultFlags |= 0x200;
                            refereeMessageId = 127;
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        } else if (contactType == 0x80 && contactBallNumber == 0) {
                            shotResultFlags |= 0x200;
                            refereeMessageId = 620;
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        } else if (contactType == 1) {
                            if (allowedContactMask != 15) {
                                if ((allowedContactMask & 1 << contactBallNumber) == 0 || (allowedContactMask & 1 << contactOtherNumber) == 0) {
                                    shotResultFlags |= 0x200;
                                    refereeMessageId = 631;
                                    shotResultFlags |= 0x10;
                                    gotoRuleState(-1);
                                    return;
                                }
                            }
                        }
                    }
                    return;
                } else if (ruleCallPhase == 0) {
                    drillRightPocket = false;
                    drillWrongPocket = false;
                    return;
                } else {
                    return;
                }
            }
            case 19: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        shotResultFlags |= 0x210;
                        refereeMessageId = 623;
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        shotResultFlags |= 0x200;
                        refereeMessageId = 630;
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2) {
                        if (contactBallNumber == 0) {
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        }
                        gotoRuleState(20);
                        return;
                    }
                    if (contactType == 0x80 && contactBallNumber == 0) {
                        shotResultFlags |= 0x210;
                        refereeMessageId = 620;
                        gotoRuleState(-1);
                        return;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    shotResultFlags = 0;
                    shotResultFlags |= 0x2000;
                    return;
                }
                return;
            }
            case 20: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        if (tableBalls[2].pocketed && tableBalls[3].pocketed && tableBalls[4].pocketed && tableBalls[6].pocketed
                                && tableBalls[9].pocketed && tableBalls[10].pocketed && tableBalls[11].pocketed) {
                            shotResultFlags |= 8;
                        }
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        shotResultFlags |= 0x210;
                        refereeMessageId = 630;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2 && contactBallNumber == 0) {
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    return;
                }
                return;
            }
            case 21: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        if (tableBalls[3].pocketed && (currentTutorial != 1 || tableBalls[9].pocketed)) {
                            shotResultFlags |= 8;
                        } else {
                            shotResultFlags |= 0x10;
                        }
                        gotoRuleState(-1);
                        return;
                    }
                    if (currentTutorial != 2 && contactType == 256) {
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    if ((currentTutorial == 1 && contactBallNumber != 1 || currentTutorial != 2 && currentTutorial != 1) && contactType == 1 && contactBallNumber != 3 && !ballContactMade) {
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    if (currentTutorial == 2 && !jumpShotPlayed) {
                        jumpShotPlayed = false;
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2 && contactBallNumber == 0) {
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 0x80 && contactBallNumber == 0) {
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 1) {
                        ballContactMade = true;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    rankingVisible = false;
                    ballContactMade = false;
                    shotResultFlags = 0;
                    shotResultFlags |= 0x2000;
                    return;
                }
                return;
            }
            // Lag: the cue ball must touch 1 to 3 cushions. On the second lag shot the higher
            // score wins (501/502 with 505) and equal scores are replayed (503/506). On the first
            // shot the lag simply repeats (0x800). Outside that cushion range the shot is lost
            // (504/507).
            case 22: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        if (cueCushionHits >= 1 && cueCushionHits < 4) {
                            if (autoPlay2) {
                                shotResultFlags &= ~0x800;
                                if (eightBall.score > cueBall.score) {
                                    shotResultFlags |= 0x60a;
                                    if (sideCharacters[previousShooter] == 10) {
                                        refereeMessageId = 502;
                                    } else {
                                        refereeMessageId = 501;
                                    }
                                    refereeOutcomeId = 505;
                                } else if (eightBall.score < cueBall.score) {
                                    shotResultFlags |= 0x608;
                                    if (sideCharacters[currentSide] == 10) {
                                        refereeMessageId = 502;
                                    } else {
                                        refereeMessageId = 501;
                                    }
                                    refereeOutcomeId = 505;
                                } else {
                                    shotResultFlags |= 0xe22;
                                    refereeMessageId = 503;
                                    refereeOutcomeId = 506;
                                }
                            } else {
                                shotResultFlags |= 0x802;
                            }
                            gotoRuleState(-1);
                            return;
                        }
                        shotResultFlags |= 0x60a;
                        refereeMessageId = 504;
                        refereeOutcomeId = 507;
                        shotResultFlags &= ~0x800;
                        gotoRuleState(-1);
                        return;
                    }
                    if ((contactType & 0x78) != 0 && contactBallNumber == 0) {
                        cueCushionHits++;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    cueCushionHits = 0;
                    shotResultFlags |= 0x2000;
                    return;
                }
                return;
            }
            case 23: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (breakDone) {
                        if (currentContact == null) {
                            if (!cameraDirty) {
                                shotResultFlags |= 0x4200;
                                refereeMessageId = 131;
                            }
                            shotResultFlags |= 2;
                            gotoRuleState(-1);
                            return;
                        }
                        if (contactType == 2 && contactBallNumber == 0) {
                            shotResultFlags |= 0x40;
                            gotoRuleState(25);
                            return;
                        }
                        if (contactType == 0x80 && contactBallNumber == 0) {
                            refereeMessageId = 128;
                            shotResultFlags |= 0x200;
                            gotoRuleState(25);
                            return;
                        }
                    } else {
                        if (currentContact == null) {
                            shotResultFlags |= 0xc202;
                            refereeMessageId = 131;
                            gotoRuleState(-1);
                            return;
                        }
                        if (contactBallNumber == 0 && (contactType == 2 || contactType == 0x80)) {
                            refereeMessageId = 129;
                            shotResultFlags |= 0x40243;
                            gotoRuleState(-1);
                            return;
                        }
                    }
                    if (contactType == 1) {
                        firstHitBall = contactBallNumber == 0 ? contactOtherNumber : contactBallNumber;
                        if (!cameraDirty && firstHitBall != targetBallNumber) {
                            gotoRuleState(25);
                            return;
                        }
                        gotoRuleState(24);
                        return;
                    }
                    if (contactType == 2 && contactBallNumber == 9 && cameraDirty) {
                        respotMask |= 1 << contactBallNumber;
                        needsRedraw = true;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    respotMask = 0;
                    return;
                }
                return;
            }
            case 24: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        if (respotMask == 0) {
                            if (!breakDone) {
                                int setBits = 0;
                                // Counts the balls that touched a cushion; a nine-ball break needs
                                // 4.
                                for (int bit = 0; bit <= 16; bit++) {
                                    setBits += cushionHitMask >> bit & 1;
                                }
                                if (setBits < 4) {
                                    shotResultFlags |= 0x4202;
                                    refereeMessageId = 131;
                                    gotoRuleState(-1);
                                    return;
                                }
                                shotResultFlags &= ~0x4600;
                                shotResultFlags |= 2;
                                gotoRuleState(-1);
                                return;
                            }
                            if (cushionHitMask == 0 && !cameraDirty) {
                                shotResultFlags |= 0x4200;
                                refereeMessageId = 131;
                            } else {
                                shotResultFlags &= ~0x4600;
                            }
                            shotResultFlags |= 2;
                            gotoRuleState(-1);
                            return;
                        }
                        if ((respotMask >> 9 & 1) != 0) {
                            if (!cameraDirty) {
                                shotResultFlags |= 8;
                                shotResultFlags &= ~2;
                            } else {
                                needsRedraw = true;
                            }
                        } else {
                            if ((respotMask >> targetBallNumber & 1) != 0) {
                                shotResultFlags |= 0x20000;
                            }
                            respotMask = 0;
                            if (!cameraDirty) {
                                shotResultFlags &= ~2;
                            }
                        }
                        shotResultFlags &= ~0x4600;
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2 && contactBallNumber == 0) {
                        shotResultFlags |= 0x40;
                        gotoRuleState(25);
                        return;
                    }
                    if (contactType == 2 && contactBallNumber != 0) {
                        respotMask |= 1 << contactBallNumber;
                        return;
                    }
                    if ((contactType & 0x78) != 0) {
                        cushionHitMask |= 1 << contactBallNumber;
                        shotResultFlags &= ~0x4600;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    cushionHitMask = 0;
                    refereeMessageId = 131;
                    shotResultFlags |= 0x4202;
                    return;
                }
                return;
            }
            case 25: {
                if (ruleCallPhase == 1) {
                    readNextContact();
                    if (currentContact == null) {
                        if (respotMask == 0) {
                            int setBits = 0;
                            int bit = 0;
                            shotResultFlags |= 2;
                        } else if ((respotMask >> 9 & 1) != 0) {
                            needsRedraw = true;
                            shotResultFlags |= 2;
                            shotResultFlags &= ~0x400;
                        } else {
                            if ((respotMask >> targetBallNumber & 1) != 0 || !breakDone) {
                                shotResultFlags |= 0x20000;
                            }
                            respotMask = 0;
                            shotResultFlags |= 2;
                        }
                        gotoRuleState(-1);
                        return;
                    }
                    if (contactType == 2 && contactBallNumber != 0) {
                        respotMask |= 1 << contactBallNumber;
                    }
                    return;
                }
                if (ruleCallPhase == 0) {
                    shotResultFlags |= 0x4000;
                    return;
                }
                return;
            }
            default:
                return;
        }
    }

    private static void resetDrillRules() {
        requiredFirstHitBit = -1;
        mustPotEveryShot = false;
        cushionsForbidden = false;
        outOfShotsText = 0;
        outOfShotsText = 0;
        forbiddenPocketMask = 0;
        allowedContactMask = -1;
        drillShotsLeft = 1;
        drillTargetMask = 0;
        restrictToKitchen = false;
        drillScriptLoaded = false;
        for (int i = 0; i < 15; i++) {
            requiredPockets[i] = -1;
        }
    }
    /**
     * The rule row layout is described in the static block. Each target pair (from index 9 on)
     * adds its ball to drillTargetMask and its pocket to requiredPockets.
     */
    private static void loadDrillRules(int drillNumber) {
        drillScriptLoaded = true;
        int[] drillRule;
        if ((drillRule = drillRules[drillNumber]) == null)
            return;
        requiredFirstHitBit = drillRule[0];
        mustPotEveryShot = (drillRule[4] == 1);
        cushionsForbidden = (drillRule[6] == 1);
        forbiddenPocketMask = drillRule[2];
        outOfShotsText = drillRule[7];
        allowedContactMask = drillRule[1];
        drillShotsLeft = drillRule[3];
        restrictToKitchen = (drillRule[5] == 1);
        // Remaining entries come in pairs: slot index, script argument
        for (int k = 9; k < drillRule.length; k += 2) {
            drillTargetMask |= 1 << drillRule[k];
            requiredPockets[drillRule[k]] = drillRule[k + 1];
        }
    }
    /**
     * Scripted drill judging. Phase 0 uses up a shot and phase 1 handles one contact. The end of
     * the log decides: pass when all targets are down, fail when the shots run out (text
     * outOfShotsText).
     */
    private static void runDrillRuleStep(int drillRulePhase) {
        if (drillRulePhase == 1) {
            readNextContact();
            if (currentContact == null) {
                if (!targetPotted && mustPotEveryShot) {
                    shotResultFlags |= 0x200;
                    refereeMessageId = 623;
                    shotResultFlags |= 0x10;
                    gotoRuleState(-1);
                    return;
                }
                if (jumpShotPlayed)
                    for (int k = 0; k < noJumpShotDrills.length; k++) {
                        if (noJumpShotDrills[k] == currentDrill) {
                            shotResultFlags |= 0x200;
                            refereeMessageId = 632;
                            shotResultFlags |= 0x10;
                            gotoRuleState(-1);
                            return;
                        }
                    }
                if (cueBall.pocketed) {
                    shotResultFlags |= 0x200;
                    refereeMessageId = 620;
                    shotResultFlags |= 0x10;
                    gotoRuleState(-1);
                    return;
                }
                int unpottedTarget;
                // Finds the first target still on the table; 16 means every target is down.
                for (unpottedTarget = 1; unpottedTarget < 16 && (
                        (drillTargetMask & 1 << unpottedTarget) == 0 || (tableBalls[unpottedTarget]).active && (tableBalls[unpottedTarget]).pocketed); unpottedTarget++) ;
                if (unpottedTarget == 16) {
                    shotResultFlags |= 0x8;
                } else if (drillShotsLeft == 0) {
                    shotResultFlags |= 0x200;
                    refereeMessageId = outOfShotsText;
                    shotResultFlags |= 0x10;
                }
                gotoRuleState(-1);
                return;
            }
            if (cushionsForbidden && (contactType & 0x78) != 0) {
                shotResultFlags |= 0x200;
                refereeMessageId = 630;
                shotResultFlags |= 0x10;
                gotoRuleState(-1);
                return;
            }
            if (contactType == 2 && (drillTargetMask & 1 << contactBallNumber) != 0) {
                if (requiredPockets[contactBallNumber] != -1 && (currentContact[0]).contact != pocketUnits[requiredPockets[contactBallNumber]]) {
                    shotResultFlags |= 0x200;
                    refereeMessageId = 629;
                    shotResultFlags |= 0x10;
                    gotoRuleState(-1);
                    return;
                }
                for (int k = 0; k < 6; k++) {
                    if ((1 << k & forbiddenPocketMask) != 0 && (currentContact[0]).contact == pocketUnits[k]) {
                        shotResultFlags |= 0x200;
                        refereeMessageId = 629;
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                    }
                }
                targetPotted = true;
            }
            if (contactType == 2 && contactBallNumber == 0) {
                if (currentDrill == 26) {
                    shotResultFlags |= 0x8;
                } else {
                    shotResultFlags |= 0x200;
                    refereeMessageId = 619;
                    shotResultFlags |= 0x10;
                }
                gotoRuleState(-1);
                return;
            }
            if (contactType == 128 && contactBallNumber == 0) {
                shotResultFlags |= 0x200;
                refereeMessageId = 620;
                shotResultFlags |= 0x10;
                gotoRuleState(-1);
                return;
            }
            // Ball contacts outside allowedContactMask fail with 633. A set requiredFirstHitBit
            // must be in the cue ball's first contact and is then cleared.
            if (contactType == 1) {
                int ballBit = 1 << contactBallNumber, otherBallBit = 1 << contactOtherNumber;
                if ((allowedContactMask & ballBit) == 0 || (allowedContactMask & otherBallBit) == 0) {
                    shotResultFlags |= 0x200;
                    refereeMessageId = 633;
                    shotResultFlags |= 0x10;
                    gotoRuleState(-1);
                    return;
                }
                if (requiredFirstHitBit != -1) {
                    if (!((ballBit == 1 || requiredFirstHitBit == ballBit) && (otherBallBit == 1 || requiredFirstHitBit == otherBallBit))) {
                        shotResultFlags |= 0x200;
                        refereeMessageId = 631;
                        shotResultFlags |= 0x10;
                        gotoRuleState(-1);
                    } else {
                        requiredFirstHitBit = -1;
                    }
                }
            }
        }
        if (drillRulePhase == 0) {
            drillShotsLeft--;
            targetPotted = false;
        }
    }
    static void randomSpotInD(int[] values) {
        int x = MathUtil.randomInt(25);
        int y = -MathUtil.randomInt(25 - x);
        int sign;
        MathUtil.set(values, ((sign = MathUtil.randomInt(2)) < 1 ? -x : x) + 58 << 14,
                y - 145 << 14);
    }
    GameCanvas() {
        paused = false;
        setFullScreenMode(true);
        paintFrameCount = 0;
        updatesThisFrame = 0;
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
    /**
     * Key events only set bits; GameHelper.updateInputState folds them in on the game thread.
     */
    protected final void keyPressed(int keyCode) {
        pendingKeyPresses |= GameHelper.getKeyBit(keyCode);
    }
    protected final void keyReleased(int keyCode) {
        keysReleased |= GameHelper.getKeyBit(keyCode);
    }
    /**
     * Input is cleared even when already paused, but sound is queued only once.
     */
    static void pauseGame() {
        GameHelper.resetInputState();
        if (paused)
            return;
        paused = true;
        GameLoop.queueSound();
    }
    /**
     * Inside a match (states 500 to 899, except 800) the pause menu opens on the next update.
     * Confirm and notice dialogs reopen on their second item. Sound resumes unless a pause menu or
     * loading screen is up. The clock jumps to now so the paused time is not played through, and 5
     * frames repaint fully.
     */
    static void resumeGame() {
        if (!paused)
            return;
        paused = false;
        isLarge = true;
        GameHelper.resetInputState();
        if (currentScreen >= 500 && currentScreen < 900 && pauseAllowed && currentScreen != 800)
            pauseOnResume = true;
        if ((confirmAction != 11 && currentScreen == 60) || currentScreen == 380) {
            menuSelection = 1;
        } else if (currentScreen == 30 || currentScreen == 320 || confirmAction == 11) {
            menuSelection = 0;
        }
        if (!(pauseMenuOpen || pauseOnResume || currentScreen == 370 || currentScreen == 114 || currentScreen == 20))
            GameLoop.playQueuedSound();
        lastTick = System.currentTimeMillis();
        fullRedrawFrames = 5;
        screenDirty = true;
    }
    /**
     * Game loop: 30 updates per second in menus and 20 in a match, waiting with yield. The loading
     * screens 370 and 20 run without waiting, and a frame is skipped while paint is running.
     * lastTick grows by the measured elapsed time; a clock that goes back counts as 0.
     */
    public final void run() {
        try {
            lastTick = System.currentTimeMillis();
            long spare = 0L;
            lastFrameTime = System.currentTimeMillis();
            while (currentScreen != -1) {
                // While paused nothing updates, and lastFrameTime follows the clock so the pause
                // is not added to the next frame.
                if (paused && !flashOn) {
                    lastFrameTime = System.currentTimeMillis();
                    Thread.yield();
                    continue;
                }
                updatesThisFrame = 0;
                if (skipPaintFrames > 0)
                    skipPaintFrames--;
                int frameMs = 1000 / ((inGameScreen == 0) ? 30 : 20);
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
                updateScene();
                long now;
                int elapsed;
                if ((elapsed = (int) ((now = System.currentTimeMillis()) - lastFrameTime)) < 0)
                    elapsed = 0;
                lastFrameTime = now;
                frameDelta = elapsed;
                lastTick += elapsed;
                if (skipPaintFrames <= 0) {
                    repaint();
                    serviceRepaints();
                    if (fullRedrawFrames > 0)
                        fullRedrawFrames--;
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
    /**
     * Models 101 and 102 at 320x240 suspend the game until the size changes again.
     */
    protected final void sizeChanged(int width, int height) {
        if (deviceModel == 101 || deviceModel == 102)
            if (width == 320 && height == 240) {
                suspendedByRotation = true;
                pauseGame();
            } else {
                suspendedByRotation = false;
                resumeGame();
            }
    }
    public static void collectGarbage() {
        if (Config.gcEnabled) {
            System.gc();
            Thread.yield();
        }
    }
    /**
     * Opens the store, creating it if needed. Returns null on any failure, including a missing
     * record.
     */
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
    /**
     * setRecord only replaces an existing record id; any error is only printed.
     */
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
    static void unloadAllTracks() {
        stopTrack();
        for (int i = 0; i < trackData.length; i++)
            GameLoop.unloadPage(i);
    }
    /**
     * Starts a track on its own thread. Valid ids are 0 to 17 except 8: below 8 are effects and
     * need soundEffectsOn, above 8 are music and need musicOn, except 9. Nothing starts while
     * another start is in progress, while a track above 8 is current, while the same track is
     * playing, or while track 5 plays outside state 580.
     */
    static void playTrackAsync(int id) {
        try {
            if (audioDisabled || !soundEnabled || (GameHelper.isTrackPlaying(5) && currentScreen != 580)
                    || (!musicOn && id > 8 && id != 9) || (!soundEffectsOn && id < 8)
                    || id < 0 || id >= 18 || id == 8 || currentTrack > 8 || (currentTrack == id &&
                    GameHelper.isTrackPlaying(id)) || trackStarting)
                return;
            final int trackId = id;
            trackStarting = true;
            (new Thread(new Runnable() {
                private final int track = trackId;

                public final void run() {
                    playTrack(track, -1);
                    trackStarting = false;
                }
            })).start();
            // Gives the new thread a chance to start before the caller goes on.
            Thread.sleep(1L);
            Thread.yield();
            return;
        } catch (Exception ex) {
            trackStarting = false;
            return;
        }
    }
    /**
     * loops above 0 sets the loop count, otherwise the player's default applies. On failure
     * currentTrack becomes -1.
     */
    static void playTrack(int trackId, int loops) {
        try {
            if (audioDisabled || !soundEnabled || trackId < 0 || trackId >= 18 || trackId == 8 || (
                    currentTrack == trackId && GameHelper.isTrackPlaying(trackId)))
                return;
            GameHelper.stopTrackPlayer(currentTrack);
            // Pick the MIME type from the data's leading magic bytes
            String mimeType = null;
            if (trackData[trackId][0] == 77 && trackData[trackId][1] == 84 &&
                    trackData[trackId][2] == 104 && trackData[trackId][3] == 100) {
                mimeType = "audio/midi";
            } else if (trackData[trackId][0] == 82 && trackData[trackId][1] == 73 &&
                    trackData[trackId][2] == 70 && trackData[trackId][3] == 70) {
                mimeType = "audio/x-wav";
            } else if (trackData[trackId][0] == 35 && trackData[trackId][1] == 33 &&
                    trackData[trackId][2] == 65 && trackData[trackId][3] == 77) {
                mimeType = "audio/amr";
            } else if (trackData[trackId][0] == 77 && trackData[trackId][1] == 77 &&
                    trackData[trackId][2] == 77 && trackData[trackId][3] == 68) {
                mimeType = "audio/x-smaf";
            } else {
                mimeType = "audio/mp3";
            }
            trackPlayer = Manager.createPlayer(new ByteArrayInputStream(trackData[trackId]), mimeType);
            if (loops > 0)
                trackPlayer.setLoopCount(loops);
            trackLoops = loops;
            trackPlayer.addPlayerListener(GloftMPL3.playerListener);
            trackPlayer.start();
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
            // END_OF_MEDIA is compared by reference and ERROR by value; either one stops the
            // track.
            if (event == PlayerListener.END_OF_MEDIA || event.equals(PlayerListener.ERROR))
                stopTrack();
        } catch (Exception ex) {
        }
    }
    /**
     * The career hub (110) wraps the image. With panelWidth 128 and offset 30, image x 30-127 is
     * drawn at 0 and x 0-29 at 98. Elsewhere the image is just shifted left.
     */
    static void drawScrolledBackground(int offset) {
        if (currentScreen == 110) {
            paintTarget.drawRegion(backImage, offset, 0, panelWidth - offset, backImage.getHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (offset > 0 && currentScreen == 110)
                paintTarget.drawRegion(backImage, 0, 0, offset, backImage.getHeight(), 0, panelWidth - offset, 0,
                        Graphics.TOP | Graphics.LEFT);
        } else {
            paintTarget.drawImage(backImage, -offset, 0, 0);
        }
    }
    /**
     * Clips the block to the screen by moving the start in pixels, and in rows of stride for y; in
     * a match the width limit is 180.
     */
    static void drawPixels(Graphics graphics, int[] pixels, int pixelOffset, int stride, int x, int y, int w, int h, boolean withAlpha) {
        int pad = 0;
        int limit;
        if (inGameScreen == 1) {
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
    /**
     * Table units (1 << 14 per unit; the cloth spans about 11 to 104) to pixels. The scale is
     * 11726/16384, about 0.716, rounded, then 3 and tableOffsetX are added. Example: 950272 (58 <<
     * 14) gives 41 + 3 + tableOffsetX.
     */
    public static final int tableToScreenX(int tableX) {
        return ((int) (11726L * tableX + 8192L >> 14) >> 14) + 3 + tableOffsetX;
    }
    /**
     * Table y is negative down the table; it is negated so it grows down the screen.
     */
    public static final int tableToScreenY(int tableY) {
        return -((int) (11726L * tableY + 8192L >> 14) >> 14) + tableOffsetY + 0;
    }
    /**
     * Inverse of tableToScreenX: 22892/16384 is about 1.397, close to 16384/11726. Precision below
     * a pixel is lost on the way through.
     */
    public static final int screenToTableX(int screenX) {
        return (int) (22892L * (screenX - tableOffsetX - 3 << 14) + 8192L >> 14);
    }
    public static final int screenToTableY(int screenY) {
        return -(int) (22892L * (screenY - 0 - tableOffsetY << 14) + 8192L >> 14);
    }
    /**
     * Little-endian: bytes 0x10 0x27 0 0 give 10000.
     */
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
        textBufferLength = 0;
        appendBytes(bytes);
    }
    static void resetAndCopy(int stringId) {
        textBufferLength = 0;
        appendString(stringId);
    }
    /**
     * textBuffer holds 2000 bytes. A piece that would leave no byte spare is dropped whole, not
     * cut: at 1990 bytes a 10-byte string is dropped.
     */
    static void appendString(int stringId) {
        int offset = GameHelper.getStringOffset(stringId);
        int length = GameHelper.getStringLength(stringId);
        if (textBufferLength > 2000 - length - 1)
            return;
        System.arraycopy(stringData, offset, textBuffer, textBufferLength, length);
        textBufferLength += length;
    }
    static void appendBytes(byte[] bytes) {
        appendRange(bytes, 0, bytes.length);
    }
    static void appendRange(byte[] bytes, int offset, int count) {
        if (count <= 0)
            return;
        if (textBufferLength > 2000 - count - 1)
            return;
        System.arraycopy(bytes, offset, textBuffer, textBufferLength, count);
        textBufferLength += count;
    }
    /**
     * Wraps string stringId page by page until a page starts past its end. The layout state is
     * kept while the same id is laid out again.
     */
    private static int layoutLines(Sprite[] fonts, Sprite font, int stringId, int ignored, int maxWidth, int maxHeight) {
        if (stringId != layoutStringId) {
            layoutPageCount = 0;
            layoutLineIndex = 0;
            layoutStringId = stringId;
            textFont = 0;
            lineHeight = (fonts[0]).lineGap;
            textPalette = 0;
            textParamIndex = 0;
        }
        int offset = GameHelper.getStringOffset(stringId);
        int total = GameHelper.getStringLength(stringId);
        int pass = 0;
        int cursor = offset - 1;
        do {
            int begin = cursor + 1;
            int count = (layoutPageCount == 0) ? total : (offset + total - begin);
            cursor = GameHelper.wrapText(fonts, stringData, begin, count, maxWidth, maxHeight, pass);
            pass++;
        } while (pageStarts[layoutPageCount] < offset + total);
        return layoutPageCount;
    }
    /**
     * Lays out and draws one page of bytes. flags: 0x10 top, 0x20 bottom, otherwise centred
     * vertically; 0x8 right-aligned, 0x1 centred, per line. Returns true when this page ends the
     * text. On the credits screen (290) lines are 3 px apart.
     */
    public static boolean drawStyledText(Graphics graphics, Sprite[] fonts, int initialPalette, Sprite font, byte[] bytes, int textStart, int textLength, int x, int y, int wrapWidth, int boxHeight, int pageToDraw, int flags) {
        textFont = 0;
        layoutPageCount = 0;
        layoutLineIndex = 0;
        layoutStringId = 0;
        if (currentScreen == 290) {
            lineHeight = 3;
        } else {
            lineHeight = (fonts[textFont]).lineGap;
        }
        textPalette = (initialPalette > -1) ? (byte) initialPalette : 0;
        textParamIndex = 0;
        int baseX = x;
        if (pageToDraw >= layoutPageCount) {
            int start = (layoutPageCount == 0) ? textStart : (lineEnds[pageFirstLines[layoutPageCount]] + 1);
            GameHelper.wrapText(fonts, bytes, start, (layoutPageCount == 0) ? textLength : (textStart + textLength - start), wrapWidth, boxHeight, pageToDraw);
        }
        if ((flags & 0x10) == 0)
            if ((flags & 0x20) != 0) {
                y += boxHeight - pageHeights[pageToDraw];
            } else {
                y += boxHeight - pageHeights[pageToDraw] >> 1;
            }
        byte savedParamIndex = textParamIndex;
        textParamIndex = pageParamIndexes[pageToDraw];
        byte savedFont = textFont;
        textFont = pageFonts[pageToDraw];
        int lineEnd = pageFirstLines[pageToDraw + 1];
        for (int line = pageFirstLines[pageToDraw]; line < lineEnd; line++) {
            if ((flags & 0x8) != 0) {
                x = baseX + wrapWidth - lineWidths[line];
            } else if ((flags & 0x1) != 0) {
                x = baseX + (wrapWidth - lineWidths[line] >> 1);
            }
            int lineStart = (line == 0) ? textStart : (lineEnds[line - 1] + 1);
            int lineFontHeight = GameHelper.lineHeightOf((fonts[lineFonts[line]]));
            GameLoop.drawFormattedText(graphics, fonts, bytes, lineStart, lineEnds[line] - lineStart, x,
                    y + lineFontHeight - GameHelper.lineHeightOf(
                            (fonts[textFont])));
            if (line < lineEnd - 1)
                y += lineHeight + lineFontHeight;
        }
        textParamIndex = savedParamIndex;
        textFont = savedFont;
        if (pageStarts[pageToDraw + 1] == textStart + textLength)
            return true;
        return false;
    }
    static void drawTextBlock(Graphics graphics, Sprite[] fonts, Sprite font, byte[] bytes, int textStart, int textLength, int fontIndex, int x, int y, int flags) {
        layoutLineIndex = 0;
        layoutPageCount = 0;
        textParamIndex = 0;
        textFont = (byte) fontIndex;
        drawTextLine(graphics, fonts, font, bytes, textStart, textLength, x, y, flags);
    }
    static void drawTextBlockAt(Graphics graphics, Sprite[] fonts, Sprite font, byte[] bytes, int fontIndex, int x, int y, int flags) {
        layoutLineIndex = 0;
        layoutPageCount = 0;
        textParamIndex = 0;
        textFont = (byte) fontIndex;
        drawTextLine(graphics, fonts, font, bytes, 0, bytes.length, x, y, flags);
    }
    static void drawTextSlice(Graphics graphics, Sprite[] fonts, Sprite font, int stringIndex, int fontIndex, int x, int y, int flags) {
        int offset = GameHelper.getStringOffset(stringIndex);
        int length = GameHelper.getStringLength(stringIndex);
        layoutLineIndex = 0;
        layoutPageCount = 0;
        textParamIndex = 0;
        textFont = (byte) fontIndex;
        drawTextLine(graphics, fonts, font, stringData, offset, length, x, y, flags);
    }
    /**
     * Any alignment flag (0x2b covers 0x20, 0x8, 0x2 and 0x1) needs the line's width, so the text
     * is wrapped to the screen first.
     */
    private static void drawTextLine(Graphics graphics, Sprite[] fonts, Sprite font, byte[] bytes, int textStart, int textLength, int x, int y, int flags) {
        if ((flags & 0x2b) != 0) {
            GameHelper.wrapText(fonts, bytes, textStart, textLength, panelWidth, screenH, 0);
            textParamIndex = 0;
            if ((flags & 0x8) != 0) {
                x -= lineWidths[layoutLineIndex];
            } else if ((flags & 0x1) != 0) {
                x -= lineWidths[layoutLineIndex] >> 1;
            }
            if ((flags & 0x20) != 0) {
                y -= (fonts[textFont]).heights[0] & 0xFF;
            } else if ((flags & 0x2) != 0) {
                y -= ((fonts[textFont]).heights[0] & 0xFF) >> 1;
            }
        }
        GameLoop.drawFormattedText(graphics, fonts, bytes, textStart, textLength, x, y);
    }
    static int measureText(Sprite font, byte[] bytes) {
        layoutLineIndex = 0;
        textParamIndex = 0;
        return GameHelper.measureBytes(font, bytes, 0, bytes.length);
    }

    static {
        // achievement pop-ups (GameLoop.drawAchievementPopups): y while hidden, above the screen as layout page 46 places them, and y when
        // shown: the names (20 below) start at the top, so that five shown at once end above the boxes at the screen's centre
        popupHiddenY = -40;
        popupShownY = -11;
        // sound menu, screen 71 (runMusicMenu handles 692 sound effects and 693 music; 691 is its title)
        soundMenuItems = new int[] {692, 693};
        // rule select, screen 80 (GameFlow.handleModeSelect: 37-40 the rule sets, 41 tournament)
        ruleMenuItems = new int[] {37, 38, 39, 40, 41};
        // career: the 3 rule sets (one star each, GameFlow.drawModeSelect) each of the 7 venues offers at screen 80 (GameFlow.handleModeSelect)
        venueRuleMenus = new int[][] {{37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}, {37, 38, 39}};
        // hero select, screen 150: the heroes in the order shown; only the first three can be chosen (GameFlow.handleCareerPlayerSelect special-cases 0, 9 and 5)
        characterSelectOrder = new int[] {0, 9, 5, 1, 2, 3, 4, 6, 7, 8};
        // per hero: true if the hero is on hero 9's side, false on hero 0's: the other side's leader (true: hero 0) is the one hero select unlocks (GameFlow: 9 -> unlockedCharacters[0]) and the drill/challenge opponent (GameFlow: columnFlags[hero] ? 0 : 9); career side wins in updateState()
        columnFlags = new boolean[] {false, false, false, false, false, true, true, true, true, true};
        // career hub, screen 110: the five carousel items (GameFlow.handleCareerHub; 64+index is the line under each)
        careerHubItems = new int[] {59, 60, 61, 62, 34};
        // career: price to unlock each of the 7 venues, shown with string 415 (GameFlow.drawVenueSelect)
        venueUnlockPrices = new int[] {0, 1000, 2000, 3000, 5000, 7500, 10000};
        // help menu, screen 120 (GameFlow.handleHelpMenu: 48 controls, 49 rules, 50 scoring, 52 challenges)
        helpMenuItems = new int[] {48, 49, 50, 52};
        // challenge menu, screen 130 (GameFlow.handleChallengeMenu: challenge types 0-3)
        challengeMenuItems = new int[] {53, 54, 55, 56};
        // training menu, screen 170 (GameFlow.handleTrainingMenu: the four drill sets)
        trainingMenuItems = new int[] {84, 85, 86, 87};
        // drill set 0, screen 180: names of drills 0-7 (string 89 + drill, as updateState() shows them)
        potDrillNames = new int[] {89, 90, 91, 92, 93, 94, 95, 96};
        // drill set 1, screen 180: names of drills 8-15 (string 89 + drill, as updateState() shows them)
        positionDrillNames = new int[] {97, 98, 99, 100, 101, 102, 103, 104};
        // drill set 2, screen 180: names of drills 16-23 (string 89 + drill, as updateState() shows them)
        safetyDrillNames = new int[] {105, 106, 107, 108, 109, 110, 111, 112};
        // drill set 3, screen 180: names of drills 24-31 (string 89 + drill, as updateState() shows them)
        trickDrillNames = new int[] {113, 114, 115, 116, 117, 118, 119, 120};
        // price of a locked drill: [0] rows 0-5, [1] rows 6-7 (GameFlow.drawDrillMenu, string 415)
        trainingPrices = new int[] {500, 1000};
        // help screen 240: font palette of the text box (object 1, field 9) per page; the default palette on every page
        helpPagePalettes = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        // opponent number -> hero (portrait 13+hero, name 349+hero): GameHelper.getOpponentCharacter; the opponents are the heroes in their own order
        opponentCharacters = new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // per hero: class of play strength used by simulated tournament matches (GameFlow.playRound)
        characterStrengthClass = new byte[] {0, 1, 1, 2, 2, 3, 3, 4, 4, 5};
        // per strength class: points added to the 50% winning chance of simulated tournament matches (GameFlow.playRound)
        strengthWinBonus = new byte[] {0, 5, 10, 15, 20, 25};
        // tournament bracket, quarter-finals: the 8 heroes (filled by GameFlow.fillBracket; bit 0x100 marks the loser)
        quarterFinalists = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        // tournament bracket, semi-finals: the 4 heroes (GameFlow.playRound)
        semiFinalists = new int[] {0, 0, 0, 0};
        // tournament bracket, final: the 2 heroes (GameFlow.playRound)
        finalBracket = new int[] {0, 0};
        // tournament bracket per round: quarter-finals, semi-finals, final, champion (GameFlow.handleTournament compares the rows with the three above)
        bracketRounds = new int[][] {quarterFinalists, semiFinalists, finalBracket, new int[1]};
        // pause menu, state 300 (GameFlow.handlePauseMenu: 157 options, 158 help, 159 restart, 33 exit, 156 concede, 161 cheats)
        pauseMenuItems = new int[] {157, 158, 159, 33, 156, 161};
        // cheat menu, state 310 (GameFlow.handleCheatMenu: win, lose, heroes, drills, achievements, XP, cash, points)
        cheatMenuItems = new int[] {164, 165, 166, 167, 168, 430, 431, 636};
        // coin toss, state 710 (GameFlow.handleCoinToss: 23 calls face 0, 22 face 1)
        coinTossItems = new int[] {23, 22};
        // coin toss: the coin's animation per face, played once holding the last frame (0x200); the face is read back without the flag
        coinFaces = new int[] {512, 513};
        // replay menu, state 720, no replay pending (GameFlow.handleTableChoice: 21 and 20 award the frame, 640 view)
        replayIds = new int[] {21, 20, 640};
        // replay menu, state 720, while a replay or resume question is pending (15 yes, 16 no, 640 view)
        resumeIds = new int[] {15, 16, 640};
        // drills whose demonstration is a jump shot (GameFlow.drawGameplay); no drill is listed
        specialDrills = new int[] {};
        // career: cash bonus for winning at each of the 7 venues (applyScoring, GameFlow.handleResults)
        stageWinMoney = new int[] {100, 200, 300, 500, 750, 1000, 1500};
        // career: experience bonus for winning at each of the 7 venues (same two places)
        stageWinXp = new int[] {50, 75, 100, 150, 200, 250, 300};
        // career: experience needed for levels 1-20 (updateCareerLevel)
        levelXpSteps = new int[] {100, 250, 450, 700, 1000, 1400, 1900, 2500, 3200, 4000, 4900, 5900, 7000, 8200, 9500, 10900, 12400, 14000, 15700, 17500};
        // drill rules per drill 0-31 (loadDrillRules/runDrillRuleStep): first ball the cue ball must hit (bit, -1 any), balls that may touch (bits), pockets the targets must not drop in (bits), shots, 1 = pot a target with every shot, 1 = cue ball placed in the head area, 1 = no ball may touch a cushion, text when the shots run out, unused; then the target balls: ball, pocket (-1 any)
        drillRules = new int[][] {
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
        drillData = drillRules;
        // drills that fail with string 632 when a jump shot hits nothing (runDrillRuleStep); no drill is listed
        noJumpShotDrills = new int[] {};
        // read by no code
        sfxIdsA = new int[] {};
        // drill demo per drill 0-31, per shot (GameHelper.getPathPoint): aim direction x, y (MathUtil.cos/sin of the angle; 0, 16384 = up the table), wait, spin x, spin y, power; rows found by playing each drill through runDrillRuleStep until it passes, a later row from where the balls stopped after the one before
        drillDemoShots = new int[][] {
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
        tutorial0Texts = new int[] {680, 544, 615, 600, 608, 560};
        // tutorial 1 texts (GameLoop.setupTutorial): title, opening, ball hit, passed, failed, instructions
        tutorial1Texts = new int[] {680, 548, 615, 601, 609, 561};
        // tutorial 2 texts (GameLoop.setupTutorial): title, opening, ball hit, passed, failed, instructions
        tutorial2Texts = new int[] {680, 550, 615, 603, 610, 562};
        // tutorial 3 texts (GameLoop.setupTutorial): title, opening, ball hit, passed, failed, instructions
        tutorial3Texts = new int[] {680, 558, 615, 604, 611, 564};
        // aim line colours at its start: glow, core, edge, shadow (initAimLineStyle)
        cueBandColors1 = new int[] {0xC0C0C0, 0xFFFFFF, 0x808080, 0x000000};
        // aim line colours near its start: glow, core, edge, shadow (initAimLineStyle)
        cueBandColors2 = new int[] {0xC0C0C0, 0xFFFFFF, 0x808080, 0x000000};
        // aim line colours at its middle: glow, core, edge, shadow (initAimLineStyle)
        cueBandColors3 = new int[] {0xA0A0A0, 0xE0E0E0, 0x606060, 0x000000};
        // aim line colours towards its end: glow, core, edge, shadow (initAimLineStyle)
        cueBandColors4 = new int[] {0x808080, 0xC0C0C0, 0x404040, 0x000000};
        // aim line colours at its end: glow, core, edge, shadow (initAimLineStyle)
        cueBandColors5 = new int[] {0x404040, 0x808080, 0x202020, 0x000000};
        // Nokia models told apart (deviceModel = 100 + index; 101 and 102 turn to 320x240, sizeChanged); 0 is plain Nokia
        nokiaModels = new String[] {null, "N93", "N95"};
        // Sony Ericsson models told apart (deviceModel = index); 0 is plain Sony Ericsson, no model is singled out
        sonyEricssonModels = new String[] {null};
        // firmware prefixes GameHelper.isResourcePath looks for; its result is not used
        platformSuffixes = new String[] {};
        // the key sequence # * # * that GameHelper.advanceCombo watches for during a match
        secretKeySequence = new int[] {0x80000, 0x40000, 0x80000, 0x40000};
        // read by no code
        cameraPaths = new int[][][] {};
        // read by no code
        cameraFrames = new int[][][] {};
        // message box (paintScreen: cheatMessageIds[cheatMessageIndex] while cheatMessageTime > 0 ms): what the cheats win, lose, venues, drills, achievements did (GameFlow.cheatWin ...)
        cheatMessageIds = new int[] {371, 372, 373, 374, 375};
        // read by no code
        hudFlip = new int[] {};
        // shop, screen 270, per category (0 aim guide length, 1 XP percent, 2 shot power, 3 items): {0 cash/1 credits, price, level, bonus, name} (GameFlow.handleShop)
        shopItems = new int[][][] {
            {{0, 300, 1, 5, 395}, {0, 800, 3, 10, 396}, {0, 1500, 6, 15, 397}, {0, 3000, 10, 20, 398}, {0, 6000, 15, 25, 399}},
            {{0, 400, 2, 10, 400}, {0, 1000, 4, 20, 401}, {0, 2000, 7, 30, 402}, {0, 4000, 11, 40, 403}, {0, 8000, 16, 50, 404}},
            {{0, 500, 2, 84, 405}, {0, 1200, 5, 88, 406}, {0, 2500, 8, 92, 407}, {0, 5000, 12, 96, 408}, {0, 10000, 18, 100, 409}},
            {{0, 200, 1, 1, 410}, {0, 300, 2, 1, 411}, {0, 400, 3, 1, 412}}};
        // career: smallest bet against opponents 1-8 (GameFlow.handleBetScreen, applyScoring, updateState)
        minBets = new int[] {50, 75, 100, 150, 200, 300, 400, 500};
        // shop: width and height of the item icons, used to centre them in their rows (GameFlow.drawShop)
        iconSize = new int[] {16, 16};
        // career: largest bet against opponents 1-8 (GameFlow.handleBetScreen)
        maxBets = new int[] {120, 200, 300, 400, 600, 800, 1000, 1500};
        // the work arrays nothing else allocates: per player (2), per ball (16), queues and buffers
        pressedCount = new int[2];
        savedCueBallPos = new int[2];
        placementSpot = new int[2];
        aimDirection = new int[2];
        spinOffset = new int[2];
        sideControllers = new int[2];
        sideCharacters = new int[2];
        groupSizes = new int[2];
        breakPotGroups = new int[2];
        consecutiveFouls = new int[2];
        strokeCounts = new short[2];
        pottedCounts = new short[2];
        lastPotPocket = new Unit[2];
        groupPromptShown = new boolean[2];
        cushionHits = new int[16];
        requiredPockets = new int[16];
        candidateList = new int[16][2];
        ballGroups = new int[2][16];
        groupBallSprites = new Sprite2[2][16];
        shotStats = new int[6];
        targetBallMasks = new int[8];
        screenStack = new int[8];
        messageStyles = new int[8];
        messageTexts = new byte[8][];
        messageDurations = new int[8];
        messageFitSizes = new int[8];
        messageTextParams = new int[8];
        spareCuePattern = new int[2][];
        cueStickPattern = new int[2][];
        cueEdgePattern = new int[2][];
        cueShadowPattern = new int[2][];
        guidePathPoints = new int[300];
        guideClipRect = new int[4];
        contactLog = new Unit[200][2];
        ruleSteps = new int[64];
        aiStates = new int[16];
        popupAchievementIds = new int[5];
        trackData = new byte[18][];
        textParams = new int[8];
        textBuffer = new byte[2000];
        numberChars = new byte[16];
        unlockedCharacters = new boolean[16];
        unlockedOpponents = new boolean[10];
        stageGameWins = new boolean[21];
        drillStates = new int[4][8];
        consumableCounts = new int[16];
        dataBuf = new byte[3];
        stopTimes = new int[3];
        groupOwners = new int[4];
        equipped = new byte[3];
        achievementIds = new int[30];
        creditsPageShift = new int[100];
        textFonts = new Sprite[1];
        lineEnds = new int[100];
        lineWidths = new int[100];
        lineFonts = new byte[100];
        pageStarts = new int[10];
        pageFirstLines = new int[10];
        pageHeights = new int[10];
        pageWidths = new int[10];
        pageParamIndexes = new byte[10];
        pageFonts = new byte[10];
        pagePalettes = new byte[10];
    }
}
