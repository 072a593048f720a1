import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class GameCanvas
        extends Canvas
        implements Runnable, GameConstants, PlayerListener {
    public static int gameState;
    static long[] timers = new long[21];
    static int phase;
    static boolean doubleEnabled = false;
    static boolean launched = false;
    public static Sprite[] sprites = new Sprite[150];
    public static short[][] tileMap;
    static short[][][] tileLayers;
    static int levelIndex;
    static int gridRowMax;
    static int[] levelData;
    static int[] segGrid = new int[100];
    static boolean introDone = false;
    static int difficulty = 3;
    static int cachedValA;
    static int cachedValB;
    static Sprite hud;
    static Sprite2 menuHandleAlt;
    static boolean carVisible;
    static int menuState2;
    static int cursorPos;
    static boolean facingFlip;
    static int playerCount;
    static boolean isRemote;
    static int maxCameraScale;
    static int activeSlot;
    static boolean cameraFollow;
    static Unit focusCar;
    static boolean canRetreat;
    static boolean dirty2;
    static int markerX;
    static int markerY;
    static int nameSlot;
    static int nameCharX;
    static int nameCharY;
    static int nameRowCount;
    static int stageNumber;
    static int[] ammo2;
    static Sprite2[][] cachedViews;
    static int currentScreen;
    static Unit localUnit;
    public static boolean musicOn;
    public static short[] cueTable;
    static int gridCellW;
    static int gridRange;
    static int gridCols;
    static int[] gridRowIndex;
    static int gridRows;
    static int gridTotal;
    static boolean gridDirty;
    static int[] clipRect;
    static boolean arrived;
    static int[] recordBuffer;
    static int recordIndex;
    static int tickCounter;
    static boolean blinkOn;
    static int frameNo;
    static int screenWidth;
    static Graphics overlayGraphics;
    static Sprite[] menuItemsArray;
    static int gameMode;
    static int subMode;
    static Image loadingImage;
    static Image logoImage;

    // Draws a line in dashes; pattern holds (length, color) pairs, a length of 0 meaning the whole line.
    // With drawEnd the pattern is run once and drawing stops when it runs out, otherwise it repeats.
    private static void drawPatternLine(Graphics g, int x1, int y1, int x2, int y2, int[] pattern, boolean drawEnd) {
        int[] dirInc = MathUtil.copyVector(MathUtil.vector(x2 - x1 << 14, y2 - y1 << 14));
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
        int[] dirInc2 = MathUtil.copyVector(dirInc);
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

    // Line between two points, shortened by 3.5 pixels at each end; dashed unless connectLine is set.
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
        if (dirty2 || GameHelper.needsRecalc()) {
            int tick = 0;
            int maxStep = 50;
            applyView(localUnit.sprite, true, playerCount);
            Unit.stepFlag = 1;
            int focusSX = 0;
            int focusSY = 0;
            if (facingFlip && !canRetreat) {
                gridRows = gridRange * 674 / 100 * 11726 >> 14;
            } else {
                gridRows = gridRange;
            }
            gridDirty = false;
            gridCols = 0;
            gridRowIndex[gridCols++] = localUnit.screenX;
            gridRowIndex[gridCols++] = localUnit.screenY;
            focusCar = null;
            while (Unit.stepFlag != 0 && tick < 1 && gridRows > 0) {
                if (facingFlip && !canRetreat) {
                    int cx = toScreenX(localUnit.sprite.x);
                    int cy = toScreenY(localUnit.sprite.y);
                    int distSq = (cx - gridRowIndex[gridCols - 2]) * (cx - gridRowIndex[gridCols - 2])
                            + (cy - gridRowIndex[gridCols - 1]) * (cy - gridRowIndex[gridCols - 1]);
                    if (gridCols < 298 && distSq > 16) {
                        // clamp the traced path to the remaining length
                        if (distSq > gridRows) {
                            cx = gridRowIndex[gridCols - 2] + (cx - gridRowIndex[gridCols - 2]) * gridRows / distSq;
                            cy = gridRowIndex[gridCols - 1] + (cy - gridRowIndex[gridCols - 1]) * gridRows / distSq;
                            localUnit.sprite.x = toWorldX(cx);
                            localUnit.sprite.y = toWorldY(cy);
                        }
                        gridRowIndex[gridCols++] = cx;
                        gridRowIndex[gridCols++] = cy;
                        gridRows -= distSq;
                    }
                }
                Unit.stepFlag = 0;
                maxStep = Unit.simulate(Unit.stepBudget, maxStep, true);
                if (localUnit.sprite.done) {
                    break;
                }
                if (maxStep >= 0) {
                    if (Unit.pendingAct.hitKind == 1) {
                        focusCar = Unit.activeUnit;
                        markerX = toScreenX(focusCar.x + focusCar.dirs[0] * gridCellW);
                        markerY = toScreenY(focusCar.y + focusCar.dirs[1] * gridCellW);
                        focusSX = 0;
                        if (focusCar.x < localUnit.sprite.x) {
                            focusSX++;
                        }
                        if (focusCar.screenY < localUnit.screenY) {
                            focusSY++;
                        }
                        if (focusCar.screenY > localUnit.screenY) {
                            focusSY--;
                        }
                        if (focusCar.y < localUnit.sprite.y || focusCar.x >> 14 == localUnit.sprite.y >> 14) {
                            focusSY++;
                        }
                    } else {
                        focusCar = null;
                    }
                    if (Unit.pendingAct.contactKind != 1 && Unit.pendingAct.contactKind != 8
                            && Unit.pendingAct.contactKind != 16) {
                        tick = 1;
                    } else {
                        musicOn = Unit.pendingAct.contactKind == 8 || Unit.pendingAct.contactKind == 16;
                    }
                    tick++;
                } else {
                    maxStep = 50;
                }
            }
            cameraFollow = false;
            dirty2 = false;
            nameSlot = toScreenX(localUnit.sprite.x);
            nameCharX = toScreenY(localUnit.sprite.y);
            nameSlot += focusSX;
            nameCharX += focusSY;
            Unit u = localUnit.sprite;
            if (u.timer > 16384) {
                nameCharY = toScreenX(u.x + u.dirs[0] * gridCellW);
                nameRowCount = toScreenY(u.y + u.dirs[1] * gridCellW);
            } else {
                nameCharY = nameSlot;
                nameRowCount = nameCharX;
            }
            if (!facingFlip || canRetreat) {
                clipRect[1] = localUnit.screenY;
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
        int px = toScreenX(180224);
        int py = toScreenY(-262144);
        int cx = toScreenX(1703936);
        int cy = toScreenY(-3129344);
        Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
        if (gridDirty) {
            Sprite.setClip(g, 0, clipRect[1], 128, clipRect[3]);
        }
        if (!facingFlip && !canRetreat) {
            drawSegment(g, localUnit.screenX + 1, localUnit.screenY, nameSlot + 1, nameCharX, 0xFFFFFF, 0xFF, 255);
        } else if (canRetreat) {
            drawSegmentLine(g, localUnit.screenX + 1, localUnit.screenY, nameSlot + 1, nameCharX, 0xFFFFFF, 0xFF, 255,
                    false);
        } else {
            int tick;
            for (tick = 0; tick < gridCols - 2; tick += 2) {
                GameLoop.drawLine(g, gridRowIndex[tick], gridRowIndex[tick + 1], gridRowIndex[tick + 2],
                        gridRowIndex[tick + 3], 0xFFFFFF);
            }
            GameLoop.drawLine(g, gridRowIndex[tick], gridRowIndex[tick + 1], nameSlot, nameCharX, 0xFFFFFF);
        }
        if (gridRows >= 0 && Unit.pendingAct != null && (Unit.pendingAct.hitKind == 1
                || Unit.pendingAct.hitKind == 8 || Unit.pendingAct.hitKind == 16)) {
            drawSegment(g, nameSlot + 1, nameCharX, nameCharY + 1, nameRowCount, 0xFFFFFF, 0xFF, 0);
            if (focusCar != null) {
                int rgb = focusCar.kind;
                int flashColor;
                if (gameMode == 1) {
                    flashColor = GameHelper.blendColor(64, GameConstants.altTeamColors[rgb], 0xFFFFFF);
                } else {
                    flashColor = GameHelper.blendColor(64, GameConstants.teamColors[rgb], 0xFFFFFF);
                }
                GameLoop.drawLine(g, focusCar.screenX, focusCar.screenY, markerX, markerY, flashColor);
            }
            drawFrame(g);
            hud.drawPart(g, 11, nameSlot, nameCharX, 0);
        }
        if (gridDirty) {
            drawFrame(g);
        }
        localUnit.sprite.timer = 0;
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
        int c1 = GameHelper.layoutY(layoutId);
        int e1 = GameHelper.layoutHeight(layoutId);
        if (maxCameraScale > 16384) {
            maxCameraScale = 16384;
        }
        drawObject(barFlags, cursorPos, 0, false);
        Sprite.setClip(g, 0, c1 + e1 - maxCameraScale * e1 / 16384, screenWidth, e1);
        drawObject(barWin, cursorPos, 0, false);
        drawFrame(g);
    }

    private static void paintCar(Graphics g, Unit lg) {
        lg.step();
        int dx = lg.body.x - lg.body.offX;
        int dy = lg.body.y - lg.body.offY;
        lg.body.update();
        lg.body.draw(g);
        if (lg.timer > 400 && currentScreen == 550) {
            // fading trail behind a fast unit
            int[] n;
            MathUtil.normalize(n = MathUtil.vector(dx << 14, dy << 14));
            int dist;
            int count = (dist = MathUtil.sqrt(dx * dx + dy * dy)) * 2;
            if (lg.kind == 0) {
                count = dist * 3 / 2 * 2;
            }
            if (count > 4) {
                int baseX = lg.body.x;
                int baseY = lg.body.y;
                int tempAlpha = 100 / count * 2;
                lg.body.sprite.flash = 4;
                lg.body.sprite.alpha = 100;
                for (int i = 0; i < count; i += 2) {
                    int ox = i * n[0] >> 14;
                    int oy = i * n[1] >> 14;
                    lg.body.sprite.alpha -= tempAlpha;
                    lg.body.x = baseX - ox;
                    lg.body.y = baseY - oy;
                    lg.body.draw(g);
                }
                lg.body.x = baseX;
                lg.body.y = baseY;
                lg.body.sprite.flash = 0;
            }
        }
    }

    static void paintMinimap(Graphics g) {
        int px = toScreenX(180224);
        int py = toScreenY(-262144);
        int cx = toScreenX(1703936);
        int cy = toScreenY(-3129344);
        Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
        drawFrame(g);
        for (Unit lg = localUnit; lg != null && lg.kind <= 15; lg = lg.next) {
            if (!lg.hidden && lg != localUnit) {
                paintCar(g, lg);
            }
        }
        if (!localUnit.hidden && !carVisible) {
            paintCar(g, localUnit);
        }
    }

    static void paintMenu(Graphics g) {
        g.setColor(GameHelper.blendColor(63, 0, 0xFFFFFF));
        if (gameMode == 1) {
            if (isRemote) {
                int cx = toScreenX(1703936) + 1;
                int cy = toScreenY(-2392064);
                int px = toScreenX(180224) + 1;
                int py = toScreenY(-3129344) - 1;
                int markX = toScreenX(942080);
                int markY = toScreenY(-2392064);
                Sprite.setClip(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx) + 1,
                        MathUtil.abs(py - cy));
                if (tickCounter % 20 == 0) {
                    menuHandleAlt.reset();
                    menuHandleAlt.setState(4);
                    menuHandleAlt.setPosition(markX, markY);
                    menuHandleAlt.draw(g);
                }
                drawFrame(g);
                return;
            }
            int px = toScreenX(180224);
            int py = toScreenY(-3129344);
            int cx = toScreenX(1703936) - 1;
            int cy = toScreenY(-262144) + 1;
            Sprite.fillRect(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
            return;
        }
        int px = toScreenX(180224);
        int py = toScreenY(-3129344);
        int rpy = isRemote ? -2392064 : -262144;
        int cx = toScreenX(1703936) - 1;
        int cy = toScreenY(rpy) + 1;
        Sprite.fillRect(g, px < cx ? px : cx, py < cy ? py : cy, MathUtil.abs(px - cx), MathUtil.abs(py - cy));
    }

    static void floodFill() {
        recordIndex = 0;
        recordBuffer[0] = 0;
        handleKeyEvent(0, 0);
        while (recordBuffer[recordIndex] != -1) {
            handleKeyEvent(recordBuffer[recordIndex], 1);
        }
    }

    static void drawPadInfo(boolean topOfs) {
        int ypad = topOfs ? 1 : 127;
        GameLoop.drawString(overlayGraphics, menuItemsArray, null, "P1:" + cueTable[0] + "  P2:" + cueTable[1], 0,
                ypad, 77, (topOfs ? 4 : 8) | 16);
    }

    static void drawFrameBody(Graphics g) {
        if (activeSlot == 1) {
            if (gameMode != 5) {
                drawObject(1, 0, 0, false);
            }
            if (logoImage != null) {
                Sprite.drawImage(g, logoImage, GameHelper.layoutX(8), GameHelper.layoutY(8), 0);
            }
        } else {
            if (gameMode != 5) {
                drawObject(0, 0, 0, false);
            }
            if (loadingImage != null) {
                Sprite.drawImage(g, loadingImage, GameHelper.layoutX(7), GameHelper.layoutY(7), 0);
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
            drawObject(i, 0, 0, false);
        }
        if (menuState2 == GameConstants.finishStates[activeSlot]) {
            for (int i = 0; i < ammo2[activeSlot]; i++) {
                cachedViews[activeSlot][i].draw(g);
                if (cachedViews[activeSlot][i].state < 18) {
                    cachedViews[activeSlot][i].update();
                    if (cachedViews[activeSlot][i].isDone()) {
                        cachedViews[activeSlot][i].setState(18 + i);
                    }
                }
            }
        }
    }

    static void drawEffectsPass(Graphics g) {
        if (subMode != 4 && gameMode == 2) {
            int s = 2;
            if (stageNumber == 9) {
                s = 1;
            }
            int cell;
            if ((cell = stageNumber - 1) < 0) {
                cell = 0;
            }
            if (s == 1) {
                tileMap[5][3] = 121;
                tileMap[6][3] = 121;
            } else {
                tileMap[5][3] = 120;
                tileMap[6][3] = 120;
            }
            setCellType(5, 7);
            setCellValue(5, cell);
            setCellType(6, 7);
            setCellValue(6, cell);
        }
        if (frameNo > 0) {
            processObjects(cursorPos, 0, true);
        }
        drawScroll(Math.abs(cursorPos));
        drawFrame(g);
    }
}
