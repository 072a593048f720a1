import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, GameConstants, PlayerListener {
    public static int gameState;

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

    static boolean firstRun = true;

    static int phase;

    static boolean dirty;

    static final int[] enemyTable;

    static boolean isLoading;

    static int pendingResult;

    static int dialogCode;

    static int menuState2;

    static int swipeDirection;

    static boolean isRemote;

    static boolean flashOn;

    static boolean canRetreat;

    static int currentScreen;

    static int eventType;

    static int difficulty3;

    static Unit[] buttons;

    static Unit[] cacheB;

    static Unit player;

    static int fleetSize;

    static int activeMask;

    static int gridStep;

    static int allowedMask;

    static int flagBits;

    static Unit[] gridMobs;

    static int actionType;

    static int actionSlot;

    static int actionTarget;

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

    static int shakeTimer;

    static long lastTick;

    static int frameSkip2;

    static int padA;

    static int frameDelta;

    static long lastFrameTime;

    private static void resetTurnState() {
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
            clearActions();
            if (gridMobs == null) {
                if (!selectionLocked && hasPrereq) {
                    flagBits |= 0x200;
                    dialogCode = 623;
                    flagBits |= 0x10;
                    endAction(-1);
                    return;
                }
                if (canRetreat)
                    for (int k = 0; k < sfxIdsB.length; k++) {
                        if (sfxIdsB[k] == fleetSize) {
                            flagBits |= 0x200;
                            dialogCode = 632;
                            flagBits |= 0x10;
                            endAction(-1);
                            return;
                        }
                    }
                if (player.disabled) {
                    flagBits |= 0x200;
                    dialogCode = 620;
                    flagBits |= 0x10;
                    endAction(-1);
                    return;
                }
                int slot;
                for (slot = 1; slot < 16 && (
                        (activeMask & 1 << slot) == 0 || (buttons[slot]).active && !(buttons[slot]).disabled); slot++) ;
                if (slot == 16) {
                    flagBits |= 0x8;
                } else if (gridStep == 0) {
                    flagBits |= 0x200;
                    dialogCode = limitCode;
                    flagBits |= 0x10;
                }
                endAction(-1);
                return;
            }
            if (hasLimit && (actionType & 0x78) != 0) {
                flagBits |= 0x200;
                dialogCode = 630;
                flagBits |= 0x10;
                endAction(-1);
                return;
            }
            if (actionType == 2 && (activeMask & 1 << actionSlot) != 0) {
                if (scriptArgs[actionSlot] != -1 && (gridMobs[0]).currentSprite != cacheB[scriptArgs[actionSlot]]) {
                    flagBits |= 0x200;
                    dialogCode = 629;
                    flagBits |= 0x10;
                    endAction(-1);
                    return;
                }
                for (int k = 0; k < 6; k++) {
                    if ((1 << k & reqMask) != 0 && (gridMobs[0]).currentSprite == cacheB[k]) {
                        flagBits |= 0x200;
                        dialogCode = 629;
                        flagBits |= 0x10;
                        endAction(-1);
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
                endAction(-1);
                return;
            }
            if (actionType == 128 && actionSlot == 0) {
                flagBits |= 0x200;
                dialogCode = 620;
                flagBits |= 0x10;
                endAction(-1);
                return;
            }
            if (actionType == 1) {
                int startBit = 1 << actionSlot, endBit = 1 << actionTarget;
                if ((allowedMask & startBit) == 0 || (allowedMask & endBit) == 0) {
                    flagBits |= 0x200;
                    dialogCode = 633;
                    flagBits |= 0x10;
                    endAction(-1);
                    return;
                }
                if (pendingAction != -1) {
                    if (!((startBit == 1 || pendingAction == startBit) && (endBit == 1 || pendingAction == endBit))) {
                        flagBits |= 0x200;
                        dialogCode = 631;
                        flagBits |= 0x10;
                        endAction(-1);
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
        int x = MathUtil.randomBits(25);
        int y = -MathUtil.randomBits(25 - x);
        int sign;
        MathUtil.setVector(values, ((sign = MathUtil.randomBits(2)) < 1 ? -x : x) + 58 << 14,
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

    static boolean paused;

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

    static void pauseGame() {
        GameHelper.resetInputState();
        if (paused)
            return;
        paused = true;
        GameLoop.checkUnlock();
    }

    static void resumeGame() {
        if (!paused)
            return;
        paused = false;
        isLarge = true;
        GameHelper.resetInputState();
        if (currentScreen >= 500 && currentScreen < 900 && audioReady2 && currentScreen != 800)
            skipIntro = true;
        if ((phase != 11 && currentScreen == 60) || currentScreen == 380) {
            delay = 1;
        } else if (currentScreen == 30 || currentScreen == 320 || phase == 11) {
            delay = 0;
        }
        if (!(isLoading || skipIntro || currentScreen == 370 || currentScreen == 114 || currentScreen == 20))
            GameLoop.applyPendingUnlock();
        lastTick = System.currentTimeMillis();
        pending = 5;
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
                    if (pending > 0)
                        pending--;
                }
            }
        } catch (Exception ex) {
        }
        GloftMPL3.midlet.destroyApp(true);
    }

    static boolean painting;

    public final void paint(Graphics graphics) {
        painting = true;
        render(graphics);
        painting = false;
    }

    static boolean fullScreenAllowed;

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
            GameLoop.unloadResource(i);
    }

    static boolean isLarge;

    public static boolean skipIntro;

    static int lastDevice;

    static Player player2;

    static byte[][] audioData;

    static int currentTrack;

    static int cursorIdx;

    static boolean audioDisabled;

    static boolean dragging2;

    static boolean audioReady;

    static boolean allowHighTracks;

    static boolean allowLowTracks;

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
            GameHelper.releaseMedia(currentTrack);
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
            GameHelper.releaseMedia(currentTrack);
        }
        currentTrack = trackId;
    }

    static boolean stopTrack() {
        GameHelper.releaseMedia(currentTrack);
        return true;
    }

    public final void playerUpdate(Player player, String event, Object data) {
        try {
            if (event == "endOfMedia" || event.equals("error"))
                stopTrack();
        } catch (Exception ex) {
        }
    }

    static boolean audioReady2;

    static int pending;

    static void drawScroll(int offset) {
        if (currentScreen == 110) {
            bufGraphics2.drawRegion(backImage, offset, 0, panelWidth - offset, screenH, 0, 0, 0, 20);
            if (offset > 0 && currentScreen == 110)
                bufGraphics2.drawRegion(backImage, 0, 0, offset, screenH, 0, panelWidth - offset, 0,
                        20);
        } else {
            bufGraphics2.drawImage(backImage, -offset, 0, 0);
        }
    }

    static int panelWidth;

    static int screenH;

    static Image backImage;

    static Graphics bufGraphics2;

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

    // Coordinate conversions in 14-bit fixed point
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

    static int statusOffset;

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
        System.arraycopy(inBuffer, offset, outBuffer, outLength, length);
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
        System.arraycopy(bytes, offset, outBuffer, outLength, count);
        outLength += count;
    }

    static int[] counterA;

    static int[] counterB;

    static int[] counterC;

    static int[] inputXs;

    static int[] inputYs;

    static byte[] inputTypes;

    static byte[] bufA;

    static byte[] bufB;

    static int lineCount;

    static int cachedLevel;

    static byte styleIndex;

    static byte defaultStyle;

    static byte styleFlag;

    static int lineHeight;

    static byte[] outBuffer;

    static int outLength;

    static byte[] inBuffer;

    private static int layoutLines(Sprite[] fonts, Sprite font, int level, int ignored, int start, int length) {
        if (level != cachedLevel) {
            lineCount = 0;
            statusOffset = 0;
            cachedLevel = level;
            styleIndex = 0;
            lineHeight = (fonts[0]).height;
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
            lineHeight = (fonts[styleIndex]).height;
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
        styleFlag = bufA[lineIndex];
        byte savedStyle = styleIndex;
        styleIndex = bufB[lineIndex];
        int lineEnd = counterB[lineIndex + 1];
        for (int seg = counterB[lineIndex]; seg < lineEnd; seg++) {
            if ((flags & 0x8) != 0) {
                x = baseX + wrapWidth - inputYs[seg];
            } else if ((flags & 0x1) != 0) {
                x = baseX + (wrapWidth - inputYs[seg] >> 1);
            }
            int segStart = (seg == 0) ? textStart : (inputXs[seg - 1] + 1);
            int segHeight = GameHelper.getLineHeight((fonts[inputTypes[seg]]));
            GameLoop.drawFormattedText(graphics, fonts, bytes, segStart, inputXs[seg] - segStart, x,
                    y + segHeight - GameHelper.getLineHeight(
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
                y -= (fonts[styleIndex]).widths[0] & 0xFF;
            } else if ((flags & 0x2) != 0) {
                y -= ((fonts[styleIndex]).widths[0] & 0xFF) >> 1;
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
}
