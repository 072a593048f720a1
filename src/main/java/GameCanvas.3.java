import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

public final class GameCanvas
    extends Canvas
    implements Runnable, GameConstants, PlayerListener
{
    public static int keyIndex;
    static long[] loopC = new long[21];
    public static short[][] tileMap;
    static int[] intArr3 = new int[100];
    static int countCombo;
    static int topIndex;
    static Sprite spIn;
    static Sprite2 spOut;
    static long startTime;
    static final int[] intIG =
    {
        15, 16
    };
    static final int[] intDW =
    {
        4, 5, 6, 32, 36
    };
    public static int lastLoaded;
    static int intC;
    static int intMC;
    public static int resultStep;
    static int[][][] byteColor;
    static int intI;
    static int intEmb;
    static int intBF;
    static int intBC;
    static int countB0;
    static int flagRun;
    static int stageScore;
    static int offsetPR;
    static int intAe;
    static int offsetPBM;
    static int offsetWP;
    static int flagEnd2;
    static int offsetU3;
    static int flagFUC2;
    static int offsetU4;
    static int flagPD;
    static boolean flagEnd;
    static boolean scoringDone;
    static boolean flagPN;
    static int labelRD;
    static int labelRG;
    static int labelRTW;
    static int labelRTG;
    static int outcome;
    static int[] intPlayer;
    static int[] resultCounts;
    public static int savedState;
    public static int savedEvent;
    public static short[][] byteT;
    public static int gameVariant;
    public static int labelRT;
    static int[] stateStack;
    static int stackSize;
    static int intPFS;
    static int eventType;
    static int labelNS;
    static int flagFire;
    static long timeLA;
    public static short[] intPD;
    public static short[] intVDR;
    static int intUTGame;
    static int pushCount;
    static long lastTick;
    static boolean stageChanged;
    static int stateFrame;
    static boolean flagIMD;
    static int offsetT;
    static int intAI;
    static int currentStage;
    static boolean[] flagUnBan;
    static boolean[] flagPlb;
    static boolean[] flagUnPlz;
    static int[] byteCgs;
    static int countMF;
    static int intPFT;
    static int keyR;
    static int bonusPoints;
    public static final int[] GRADES;
    public static final int[] stageBonus;
    public static final int[] intPlb;
    static int byteIS;

    static void countMarked()
    {
        for(int j = 0; j < 4; j++)
            setCellValue(5 + j, 10);

        int k = 0;
        for(int l = countCombo; l <= topIndex; l++)
            if((intArr3[l] & 1) != 0)
                k++;

        setCellValue(5 + (topIndex - k - countCombo), 9);
    }

    private static void advanceStep()
    {
        if(eventType == 0)
        {
            setCurrentLevel(16);
            eventType = 10;

            tileMap[14][3] = (short)(13 + intPlayer[0]);
            tileMap[15][3] = (short)(13 + (intAI == 3 ? GameHelper.getByteAt(intPlayer[1]) : intPlayer[1]));
            stageChanged = true;
            return;
        }
        if(eventType == 30 && (keyIndex & 0x4020) != 0)
        {
            playTrackAsync(5);
            stageChanged = true;
            if((intUTGame & 0x20) != 0)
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
        GameHelper.scrollTo(8, 349 + intPlayer[0]);
        GameLoop.setIndexed(0, intPD[0]);
        GameHelper.scrollTo(10, 441);
        GameLoop.setIndexed(0, intVDR[0]);
        GameHelper.scrollTo(12, 442);
        GameHelper.scrollTo(9, 349 + (intAI == 3 ? GameHelper.getByteAt(intPlayer[1]) : intPlayer[1]));
        GameLoop.setIndexed(0, intPD[1]);
        GameHelper.scrollTo(11, 441);
        GameLoop.setIndexed(0, intVDR[1]);
        GameHelper.scrollTo(13, 442);

        setCellCount(26, 0, 120);
    }

    static void markSlotFilled()
    {
        flagUnPlz[intMC * 3 + lastLoaded] = true;
        GameLoop.saveSettings();
    }

    public static void advanceRound()
    {
        if(keyR == 20)
            return;
        for(int i = keyR; i < 20; i++)
        {
            if(intPFT < intPlb[i])
                break;
            keyR++;
        }

    }

    private static void applyScoring()
    {
        flagEnd = intAI == 3;
        intEmb = resultCounts[0] * 50;
        intBF = resultCounts[1] * 100;
        intBC = resultCounts[3] * 100;
        countB0 = resultCounts[4] * 200;
        flagRun = resultCounts[2] * 100;
        stageScore = outcome == 0 ? stageBonus[intMC] : 0;
        offsetPR = intEmb + intBF + intBC + countB0 + flagRun + stageScore;
        // percentage multiplier, raised by the bonus of the selected item
        int i = 100 + (byteIS <= 0 ? 0 : byteColor[1][byteIS - 1][3]);
        offsetWP = (resultCounts[0] * 10 * i) / 100;
        flagEnd2 = (resultCounts[1] * 20 * i) / 100;
        offsetU3 = (resultCounts[2] * 50 * i) / 100;
        flagFUC2 = (resultCounts[3] * 50 * i) / 100;
        offsetU4 = (resultCounts[4] * 50 * i) / 100;
        flagPD = ((outcome == 0 ? GRADES[intMC] : 0) * i) / 100;
        intAe = offsetWP + flagEnd2 + offsetU3 + flagFUC2 + offsetU4 + flagPD;
        if(flagEnd && countMF >= byteCgs[currentStage - 1])
            offsetPBM = outcome == 0 ? bonusPoints : -bonusPoints;
        else
            offsetPBM = 0;
        intI = countMF;
        countMF += offsetPR + offsetPBM;
        intPFT += intAe;
        advanceRound();
        GameLoop.saveProgress();
        if(intAI == 3 && outcome == 0)
            markSlotFilled();
        if(intAI == 3 && outcome == 0)
        {
            int i1 = 0;
            for(int k = 0; k < 3; k++)
                if(flagUnPlz[intMC * 3 + k])
                    i1++;

            if(i1 == 2)
            {
                int j = intPlayer[1] + 1;
                flagUnBan[GameHelper.getByteAt(intPlayer[1])] = true;
                GameLoop.saveProgress();
                if(j < 8 && !flagPlb[j])
                {
                    flagPlb[GameHelper.countPressedKeys() - 1] = true;
                    GameLoop.saveSettings();
                } else
                if(j == 8 && !flagPlb[j] && !flagIMD)
                {
                    flagPlb[j] = true;
                    GameLoop.saveSettings();
                }
            }
        }
        scoringDone = true;
        resultStep = 0;
    }

    static void pushState(int i, int j, int k, int l, boolean flag)
    {
        GameLoop.beginLoading();
        flagPN = false;
        savedState = intPFS;
        savedEvent = eventType;
        byteT = tileMap;
        gameVariant = intAI;
        labelRT = offsetT;
        labelRD = i;
        labelRG = j;
        labelRTW = k;
        labelRTG = l;
        if(flag)
            GameFlow.pushScreen(380);
        else
            switchState(380);
        pushCount++;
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
        flagFire = 1;
        labelNS = intPFS;
        intPFS = i;
        timeLA = lastTick;
        GameHelper.resetInputState();
        if(flag)
        {
            eventType = 0;
            update();
        }
        eventType = 30;
        GameHelper.resetInputState();
        stateFrame = 1;
    }

    static void popState(boolean flag, boolean flag1)
    {
        if(stackSize <= 0)
        {
            return;
        } else
        {
            stackSize--;
            enterState(stateStack[stackSize], flag, flag1);
            return;
        }
    }
}
