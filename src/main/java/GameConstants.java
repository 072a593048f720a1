/**
 * The constant tables GameCanvas implements (the same tables GameFlow and GameHelper read as Tables.*).
 */
public interface GameConstants {
    /** Per side: the table view's x offset (viewOffsetX) the side's turn starts with (GameCanvas.startMatch); the same as turnViewOffsets. */
    int[] startViewOffsets = {0, 0};
    /** Per side: the table view's x offset (viewOffsetX) for that side's turn; the whole table fits the screen, so both are 0. */
    int[] turnViewOffsets = {0, 0};
    /** Per side: the table's screen y offset (tableOffsetY, GameCanvas.toScreenY) for that side's turn. */
    int[] turnTableOffsetsY = {20, 20};
    /** Power meter speed in percent, per power level (GameCanvas.updateState; the level is never raised above 0). */
    int[] powerRates = {100};
    /** The ball colours, 0xRRGGBB, per ball number: cue, 1-7 solids, 8, 9-15 stripes. */
    int[] ballColors = {
        0xFFFFFF, 0xF0C000, 0x0040C0, 0xE02020, 0x602080, 0xFF7000, 0x008040, 0x801010,
        0x101010, 0xF0C000, 0x0040C0, 0xE02020, 0x602080, 0xFF7000, 0x008040, 0x801010
    };
    /** The ball colours of the red and yellow set, per ball number. */
    int[] redYellowBallColors = {
        0xFFFFFF, 0xE02020, 0xE02020, 0xE02020, 0xE02020, 0xE02020, 0xE02020, 0xE02020,
        0x101010, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000
    };
    /** Per side: the table's screen x offset (tableOffsetX, GameCanvas.toScreenX) at which that side's view is settled. */
    int[] finishStates = {0, 0};
    /** Per side: the table's screen y offset the camera eases to (GameFlow.updateCamera); the same as turnTableOffsetsY. */
    int[] tableOffsetYTargets = {20, 20};
    /** Per side: the table view's x offset the camera eases to (GameFlow.updateCamera); the same as turnViewOffsets. */
    int[] viewOffsetTargets = {0, 0};
    /** Swapped entry by entry for the alternate layout of page 32, which is never used (GameHelper loading step 21); nothing reads them. */
    int[] paletteA = {0, 0, 0, 0, 0, 0};
    /**
     * The partner of paletteA: the two are swapped entry by entry, so both must keep the same
     * length. Every entry of both is 0, so the swap changes no value.
     */
    int[] paletteB = {0, 0, 0, 0, 0, 0};
    /** Aim guide line length per cue (shop category 0), none and items 1-5 (GameFlow.startMatch: deflectionLineLength, guideMaxLength). */
    int[] aimGuideLengths = {20, 25, 30, 35, 40, 45};
    /** Shot power cap in percent per power upgrade, none and shop items 1-5 (GameHelper.getPowerCapPercent). */
    int[] powerCapPercents = {80, 84, 88, 92, 96, 100};
}
