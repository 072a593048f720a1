import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, GameConstants, PlayerListener
{

    public static int bonusCount;
    static long[] timers = new long[21];
    static int frameCount2;
    static boolean running = false;
    public static short[][] tileMap;
    static short[][][] tileLayers;
    static int levelIndex;
    static int scrollY;
    static int[] levelData;
    static int[] buffer = new int[100];
    static int cameraMode;
    static int comboCount;
    static int bestCombo;
    static int delay;
    static int hitCount;
    static final int[] menuIds = {
        27, 28, 29, 7, 8, 31, 30, 33
    };
    static final int[] softKeyIds = {
        4, 5, 6, 32, 36
    };
    static final int tabIds[];
    static int pendingAction;
    static int sequenceCounter;
    static final int rowOffsets[];
    static final int colTable[][];
    static boolean isAnimating;
    static int selectedIndex;
    public static int volume;
    public static boolean soundEnabled;
    static final int[] slotIds;
    static int pendingResult;
    static int difficulty2;
    static int dialogCode;
    static int selectFrameEnd;
    static boolean facingFlip;
    static int playerCount;
    static boolean isRemote;
    static int maxCameraScale;
    static int activeSlot;
    static int lives;
    static boolean cameraFollow;
    static Unit activeMover;
    static boolean aiTurn;
    static boolean flashOn;
    static boolean closeAfter;
    static boolean retry;
    static boolean needsRedraw;
    static boolean clipEnabled;
    static boolean canRetreat;
    static boolean pendingExit;
    static boolean gameStarted;
    static boolean blockedLeft;
    static boolean blockedRight;
    static int saveSlot;
    static int hitCounts[];
    static int saveLength;
    static int flagMask;
    static boolean saveFailed;
    static boolean loadFailed;
    static int flaggedCount;
    static int recordIndex;
    static boolean firstHit;
    static boolean cameraDirty;
    static boolean autoPlay2;
    static boolean animating;
    static int localSide;
    static int currentBox;
    static int rankSelected;
    static int bestTimes[];
    static int playerVelY[];
    static int menuRow;
    static int playerAnim[];
    static int handValues[];
    static int counts[];
    static boolean levelLoaded;
    static boolean levelDirty;
    static Unit buttons[];
    static Unit player;
    static Unit downMob;
    public static boolean drifting;
    public static short padState[];
    public static short paletteB[];
    public static int totalMoves;
    static int fleetSize;
    static int activeMask;
    static int gridStep;
    static int allowedMask;
    static int chosenSide;
    static int gridMinX;
    static int flagBits;
    static int gridMaxY;
    static boolean arrived;
    static int gridXs[];
    static int gridYs[];
    static Unit gridMobs[];
    static int actionType;
    static int actionSlot;
    static int actionTarget;
    static Unit grid[][];
    static int frameWait;
    static int gridMark;
    static int[] gridCounts;
    static int gridEmpty;
    static boolean audioReady2;
    static int panelWidth;
    static int gameMode;
    static int aiLevel;
    static int stopTimes[];
    static int menuSoundGroup2;
    static boolean activeFlags[];
    static int slotCounts[];
    static boolean hasEscaped;

    // Sets up the unit's launch from the current aim vector; values are 14-bit fixed point.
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
        MathUtil.copy(unit.heading, bestTimes);
        unit.power = (int)((long)innerMax * 4915200L >> 14);
        canRetreat = false;
        if(direction == 2)
        {
            int idput = ((innerMax * 100) / outerMax << 14) - 9830;
            idput = 1500 * (idput >> 14) / 99;
            unit.spin = idput;
            unit.spinDecay = idput / 3;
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
                unit.sideSpin = (int)((long)innerMax * (long)xval >> 14);
            }
        }
        saveSlot = 0;
        for(int i = 0; i < hitCounts.length; i++)
            hitCounts[i] = 0;

        hasEscaped = false;
        firstHit = false;
    }

    static void paintSidebar(Graphics g)
    {
        drawFrame(g);
        final int width = GameHelper.getItemWidth(41);
        int j = activeSlot == 0 ? 0 : GameCanvas.panelWidth - width;
        GameCanvas.drawObjectAt(32, j, 0, false, null);
        GameCanvas.drawObjectAt(36, j, 0, false, null);
        int k = (int)(11726L * (playerVelY[0] >> 14) + 8192L >> 14);
        int l = (int)(11726L * (playerVelY[1] >> 14) + 8192L >> 14);
        k += j;
        if(GameCanvas.playerCount != 2)
        {
            GameCanvas.drawObjectAt(37, j, 0, false, null);
            GameCanvas.drawObjectAt(38, j, 0, false, null);
        }
        drawFrame(g);
        if(GameCanvas.playerCount == 0)
        {
            GameCanvas.drawObjectAt(34, j, 0, false, null);
            if(aiLevel == 5)
            {
                GameCanvas.setObjectField1(39, (short)20);
                GameCanvas.setObjectFieldValue(39, (short)(20 + 42));
                GameCanvas.drawObjectAt(39, j, 0, false, null);
            }
        } else
        if(GameCanvas.playerCount == 1)
        {
            GameCanvas.drawObjectAt(35, j, 0, false, null);
            if(aiLevel == 5)
            {
                GameCanvas.setObjectField1(39, (short)15);
                GameCanvas.setObjectFieldValue(39, (short)(15 + 43));
                GameCanvas.drawObjectAt(39, j, 0, false, null);
            }
        } else
        {
            GameCanvas.drawObjectAt(33, j, 0, false, null);
        }
        if(GameCanvas.playerCount != 2)
            GameCanvas.drawObjectAt(40, k, l, false, null);
    }

    static void drawSettingsRows()
    {
        GameCanvas.drawObjectAt(72, 0, 0, false, null);
        GameCanvas.drawObjectAt(76, 0, 0, false, null);
        GameCanvas.drawObjectAt(77, 0, 0, false, null);
        int i, j;
        for(i = 0; i < 3; i++)
        {
            j = 73 + i;
            drawMenuItem(j, toUtf8((new StringBuffer()).append(GameHelper.getString(383 + i)).append(": ").append(stopTimes[i]).toString()), menuRow == i ? 1 : 0);
        }

    }

    static void drawSoundOptions()
    {
        GameCanvas.drawObjectAt(42, 0, 0, false, null);
        GameCanvas.drawObjectAt(43, 0, 0, false, null);
        GameCanvas.drawObjectAt(44, 0, 0, false, null);
    }

    private static void playAndWait()
    {
        flashOn = true;
        while(!GameHelper.clipObjects()) ;
        playTrackAsync(5);
        flashOn = false;
    }

    // Puts every flagged unit back at its start spot, sliding it along until it no longer overlaps.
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
                MathUtil.set(velocity, unit.posX, unit.posY);
                unit.posX = 942080;
                unit.posY = startY;
                while(Unit.isBlocked(unit))
                    if((unit.posY += step) >= -319488)
                    {
                        unit.posY = -1114112;
                        step = -step;
                    }
                unit.removed = false;
                unit.fouled = false;
                unit.moving = false;
                unit.target = null;
                unit.state = 3;
                unit.sprite.setState(5);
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
        setTileState(tile, 7);
        applyTileFlags(tile, i);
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
                    loadText(496);
                    GameFlow.showMessage(2, buildText(349 + handValues[activeSlot]), -1);
                } else
                {
                    loadText(495);
                    GameFlow.showMessage(2, buildText(349 + handValues[activeSlot]), -1);
                }
            } else
            if(slotCounts[0] != 0)
            {
                loadText(496);
                GameFlow.showMessage(2, buildText(349 + handValues[activeSlot]), -1);
            } else
            {
                loadText(495);
                GameFlow.showMessage(2, buildText(349 + handValues[activeSlot]), -1);
            }
            activeFlags[activeSlot] = true;
        } else
        if(gameMode == 1)
        {
            if(playerAnim[activeSlot] == -1)
            {
                if(aiLevel != 1)
                {
                    loadText(497);
                    if(activeSlot == 0)
                        if(slotCounts[0] == 1)
                            GameFlow.showMessage(2, buildText(21), -1);
                        else
                            GameFlow.showMessage(2, buildText(20), -1);
                    else
                    if(slotCounts[0] != 1)
                        GameFlow.showMessage(2, buildText(21), -1);
                    else
                        GameFlow.showMessage(2, buildText(20), -1);
                } else
                {
                    loadText(499);
                    buildText(349 + handValues[activeSlot]);
                    if(activeSlot == 0)
                        if(slotCounts[0] == 1)
                            GameFlow.showMessage(2, buildText(21), -1);
                        else
                            GameFlow.showMessage(2, buildText(20), -1);
                    else
                    if(slotCounts[0] != 1)
                        GameFlow.showMessage(2, buildText(21), -1);
                    else
                        GameFlow.showMessage(2, buildText(20), -1);
                }
            } else
            {
                loadText(498);
                if(slotCounts[0] == 0)
                    GameFlow.showMessage(2, buildText(21), -1);
                else
                    GameFlow.showMessage(2, buildText(20), -1);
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
        actionSlot = grid[gridMark][0].id;
        actionTarget = grid[gridMark][1].id;
        gridMobs = grid[gridMark++];
    }

    static void advanceActiveSlot()
    {
        currentBox = activeSlot;
        if(++activeSlot > 1)
            activeSlot = 0;
    }

    // Evaluates the finished shot from the flag bits and sets up the next turn.
    private static void updateTurnState()
    {
        int i = activeSlot;
        lives--;
        if(gameMode != 5 && dialogCode != 132 && (player.fouled || GameCanvas.hasEscaped) && aiLevel != 4 && fleetSize != 26)
        {
            gameStarted = true;
            GameFlow.setupDialog(1, GameHelper.getStringBytes(652), null);
        }
        if(gameMode == 5)
        {
            flagBits &= ~0x44000;
            if(GameCanvas.hasEscaped || player.fouled)
            {
                flagBits |= 0x44000;
                padState[activeSlot]++;
                if(padState[activeSlot] > 5)
                    padState[activeSlot] = 5;
                GameFlow.setupDialog(1, GameHelper.getStringBytes(652), null);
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
                resetSelectionState();
                resetUnitPositions();
                totalMoves = 0;
                MathUtil.set(bestTimes, 0, 16384);
                aiTurn = false;
            }
            lives = 1;
        }
        if((flagBits & 1) == 0 && clipEnabled && aiLevel != 4 && GameHelper.updateLayers())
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
        if(gameMode == 2 && ((flagBits & 0x4000) != 0 || ((flagBits & 0x8000) != 0 || (flagBits & 1) != 0) && playerAnim[activeSlot] == -1 || player.fouled))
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
        if((flagBits & 1) != 0 || !aiTurn && (flagBits & 0x10000) != 0)
        {
            aiTurn = false;
            if(gameMode == 1)
                isRemote = true;
            closeAfter = true;
            retry = false;
            pendingExit = true;
            int pos[] = new int[2];
            pos[0] = player.posX;
            pos[1] = player.posY;
            boolean wasMoving = player.moving;
            if(gameMode == 0)
            {
                GameCanvas.resetSelectionState();
                GameCanvas.resetUnitPositions();
            } else
            if(gameMode == 1)
            {
                GameCanvas.assignUnitSpritesVariant();
                GameCanvas.resetUnitPositions();
            } else
            if(gameMode == 2)
                GameCanvas.resetUnitPositions();
            GameCanvas.refreshPlayerView();
            GameCanvas.refreshTurnPanels();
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
        if(clipEnabled && aiTurn && (gameMode == 0 || gameMode == 1))
        {
            boolean flag2 = true;
            boolean flag3 = true;
            for(Unit hp = downMob; hp != null; hp = hp.gameState)
                if(hp.type == 1 && !hp.removed)
                {
                    if((gridXs[(activeSlot << 2) + 0] & 1 << hp.id) != 0)
                        flag2 = false;
                    if((gridXs[((1 - activeSlot) << 2) + 0] & 1 << hp.id) != 0)
                        flag3 = false;
                }

            if(flag2 && (flagBits & 8) == 0 && (flagBits & 0x10) == 0)
            {
                gridXs[(activeSlot << 2) + 1] = 256;
                gridXs[(activeSlot << 2) + 0] = 256;
                if(activeSlot == 0)
                    setTileState(5, 7);
                else
                    setTileState(6, 7);
            }
            if(flag3 && (flagBits & 0x10) == 0 && (flagBits & 8) == 0)
            {
                gridXs[((1 - activeSlot) << 2) + 1] = 256;
                gridXs[((1 - activeSlot) << 2) + 0] = 256;
                if(1 - activeSlot == 0)
                    setTileState(5, 7);
                else
                    setTileState(6, 7);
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
                if(gameMode == 1 && aiTurn && clipEnabled && (flagBits & 0x40000) != 0)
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
            clipEnabled = false;
        else
            clipEnabled = true;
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
                if(!GameCanvas.hasEscaped)
                    GameLoop.triggerPowerUp(10);
            } else
            if(gridMinX >= 3)
                GameLoop.triggerPowerUp(28);
        if(playerAnim[i] == -1 && ((gameMode == 2) || ((flagBits & 0x2000) != 0)) && (flagBits & 2) == 0 && gridMinX > 0 && (gameMode == 5 || gameMode == 1 || gameMode == 0 || gameMode == 2 || aiTurn) && (flagBits & 0x10) == 0)
        {
            byte[] score_text = null;
            int penalties = 0;
            int rank = 0;
            if(gridMinX > 0)
            {
                if(canRetreat)
                    GameLoop.triggerPowerUp(2);
                if(levelLoaded)
                    GameLoop.triggerPowerUp(6);
                if(levelDirty)
                    GameLoop.triggerPowerUp(11);
            }
            if(gridMinX > 1)
            {
                counts[5] += gridMinX - 1;
                penalties += gridMinX - 1;
                if(aiLevel != 5)
                {
                    resetAndCopy(648);
                    GameLoop.loadTextFile((new StringBuffer()).append("").append(gridMinX).toString());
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
                GameLoop.loadTextFile((new StringBuffer()).append("").append(rankSelected).toString());
                score_text = GameHelper.copyBuffer();
                int i1 = 8;
                if(gameMode != 0 && gameMode != 1)
                    i1 = 9;
                if(gameMode == 2 && rankSelected == i1)
                    GameLoop.triggerPowerUp(21);
                if(rankSelected >= 3)
                    GameLoop.triggerPowerUp(25);
                if(rankSelected >= 5)
                    GameLoop.triggerPowerUp(0);
                if(recordIndex >= 3)
                    GameLoop.triggerPowerUp(4);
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
                GameLoop.triggerPowerUp(20);
            }
            if(flaggedCount == 3)
                GameLoop.triggerPowerUp(16);
            switch(penalties)
            {
            case 0:
                break;

            case 1:
                GameFlow.setupDialog(score_text != null ? 2 : 1, GameHelper.getStringBytes(644), score_text);
                playTrackAsync(-1);
                break;

            case 2:
                GameFlow.setupDialog(score_text != null ? 2 : 1, GameHelper.getStringBytes(645), score_text);
                playTrackAsync(-1);
                break;

            case 3:
                GameFlow.setupDialog(score_text != null ? 2 : 1, GameHelper.getStringBytes(646), score_text);
                playTrackAsync(-1);
                break;

            default:
                GameFlow.setupDialog(score_text != null ? 2 : 1, GameHelper.getStringBytes(647), score_text);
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
            if(!aiTurn && clipEnabled && gameMode == 2)
                cameraDirty = true;
            if(clipEnabled)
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
            player.fouled = false;
    }

    static void resetLevelState()
    {
        allowedMask = -1;
        gridStep = 1;
        activeMask = -1;
        GameCanvas.resetTurnState();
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
}
