/**
 * The constant tables GameCanvas implements (the same tables GameFlow and GameHelper read as Tables.*).
 */
public interface GameConstants {
    /** Per player: the player's setting for the match (0 the first player, 1 the second). */
    int[] PLAYER_SETTINGS = {0, 1};
    /** Per player: the camera preset the aim view starts on. */
    int[] cameraPresetIds = {0, 1};
    /** Per player: the start position frame offset (frame = value + 115). */
    int[] startPositionIds = {0, 1};
    /** Power meter speed in percent, per power level. */
    int[] powerRates = {100, 70, 45};
    /** The ball colours, 0xRRGGBB, per ball number: cue, 1-7 solids, 8, 9-15 stripes. */
    int[] teamColors = {
        0xFFFFFF, 0xF0C000, 0x0040C0, 0xE02020, 0x602080, 0xFF7000, 0x008040, 0x801010,
        0x101010, 0xF0C000, 0x0040C0, 0xE02020, 0x602080, 0xFF7000, 0x008040, 0x801010
    };
    /** The ball colours of the red and yellow set, per ball number. */
    int[] altTeamColors = {
        0xFFFFFF, 0xE02020, 0xE02020, 0xE02020, 0xE02020, 0xE02020, 0xE02020, 0xE02020,
        0x101010, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000, 0xF0D000
    };
    /** Per side: the table's screen offset at which that side's view is settled. */
    int[] finishStates = {0, 0};
    /** Per side: where the camera's y settles. */
    int[] cameraYTargets = {0, 0};
    /** Per side: where the cursor settles. */
    int[] cursorTargets = {0, 1};
    /** Per mode: the slot that is home. */
    int[] homeSlots = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Palette colours swapped for the other layout. */
    int[] paletteA = {0x000000, 0xFFFFFF, 0xC0C0C0, 0x000000, 0x00A000, 0x006000};
    int[] paletteB = {0x000000, 0xFFFFFF, 0xC0C0C0, 0x000000, 0x00A000, 0x006000};
    /** Shot time limit per time upgrade (seconds). */
    int[] roundTimes = {20, 25, 30, 40};
    /** Time limit percent per speed setting. */
    int[] speedTable = {100, 75, 50};
}
