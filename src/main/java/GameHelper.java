import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameHelper {

   /**
    * Maps a key code to its input bit mask.
    * @param keyCode key code
    * @return the input bit for the key, or 0 if the key is not mapped
    */
   static int getKeyBit(int keyCode) {
      // Codes are compared by magnitude, so -6 and 6 give the same bit. Codes 6 and 7 swap bits
      // when Config.swapSoftKeys is set. Digits 0 to 9 give 1 to 512, codes 1 to 5 give 1024 to
      // 16384, 255 gives 131072, star 262144, pound 524288 and code 11 gives 2097152.
      return MathUtil.abs(keyCode) == 1
         ? 1024
         : (MathUtil.abs(keyCode) == 2
            ? 2048
            : (MathUtil.abs(keyCode) == 3
               ? 4096
               : (MathUtil.abs(keyCode) == 4
                  ? 8192
                  : (MathUtil.abs(keyCode) == 5
                     ? 16384
                     : (MathUtil.abs(keyCode) == 6
                        ? (Config.swapSoftKeys ? 65536 : 32768)
                        : (MathUtil.abs(keyCode) == 7
                           ? (Config.swapSoftKeys ? 32768 : 65536)
                           : (MathUtil.abs(keyCode) != 11
                              ? (MathUtil.abs(keyCode) == Canvas.KEY_STAR ? 262144 : (MathUtil.abs(keyCode) == Canvas.KEY_POUND ? 524288 :
                                 (MathUtil.abs(keyCode) == 255 ? 131072 :
                                    (MathUtil.abs(keyCode) == Canvas.KEY_NUM0 ? 1 : (MathUtil.abs(keyCode) == Canvas.KEY_NUM1 ? 2 :
                                       (MathUtil.abs(keyCode) == Canvas.KEY_NUM2 ? 4 : (MathUtil.abs(keyCode) == Canvas.KEY_NUM3 ? 8 :
                                          (MathUtil.abs(keyCode) == Canvas.KEY_NUM4 ? 16 : (MathUtil.abs(keyCode) == Canvas.KEY_NUM5 ? 32 :
                                             (MathUtil.abs(keyCode) == Canvas.KEY_NUM6 ? 64 : (MathUtil.abs(keyCode) == Canvas.KEY_NUM7 ? 128 :
                                                (MathUtil.abs(keyCode) == Canvas.KEY_NUM8 ? 256 : (MathUtil.abs(keyCode) == Canvas.KEY_NUM9 ? 512 : 0)))))))))))))
                              : 2097152)))))));
   }

   /**
    * Returns the X coordinate of the layout entry at the given index.
    * @param index layout entry index
    * @return X coordinate value, or 0 if the index is negative
    */
   static int getLayoutX(int index) {
      return index < 0 ? 0 : GameCanvas.currentLayout[index][1];
   }
   /**
    * Returns the Y coordinate of the layout entry at the given index.
    * @param index layout entry index
    * @return Y coordinate value, or 0 if the index is negative
    */
   static int getLayoutY(int index) {
      return index < 0 ? 0 : GameCanvas.currentLayout[index][2];
   }
   /**
    * Returns field 5 of the layout record (row, col) without its 0x200 or 0x400 marker bit.
    * Returns -1 if the record type is not 0.
    */
   static int getLayoutAnimation(int layoutPage, int objectIndex) {
      // -513 and -1025 are ~0x200 and ~0x400.
      return GameCanvas.layoutPages[layoutPage][objectIndex][0] == 0
         ? ((GameCanvas.layoutPages[layoutPage][objectIndex][5] & 512) != 0
            ? GameCanvas.layoutPages[layoutPage][objectIndex][5] & -513
            : ((GameCanvas.layoutPages[layoutPage][objectIndex][5] & 1024) != 0 ? GameCanvas.layoutPages[layoutPage][objectIndex][5] & -1025 : GameCanvas.layoutPages[layoutPage][objectIndex][5]))
         : -1;
   }
   /**
    * Returns the width of the item at the given index.
    * @param index Index of the item
    */
   static int getItemWidth(int index) {
      return GameCanvas.getLayoutWidth(-1, index);
   }
   static int getItemHeight(int index) {
      return GameCanvas.getLayoutHeight(-1, index);
   }

   static int countTextPages(int entry, int stringId) {
      return GameCanvas.layoutStringPages(entry, stringId, -1);
   }

   static int getCursor() {
      return GameCanvas.menuSelection;
   }

   static int getMenuVisibleRows() {
      return GameCanvas.menuVisibleRows;
   }

   static int getMenuScrollTop() {
      return GameCanvas.menuScrollTop;
   }

   static int getCharacterVenue(int characterIndex) {
      return GameCanvas.characterVenues[characterIndex];
   }

   static int countUnlockedOpponents() {
      int unlockedCount = 0;

      for (int opponent = 0; opponent < 10; ++opponent) {
         if (GameCanvas.unlockedOpponents[opponent]) {
            ++unlockedCount;
         }
      }

      return unlockedCount;
   }

   static int getVenueOpponent(int venueNumber) {
      return venueNumber + 1;
   }

   /**
    * Counts cells of the 4 by 8 grid whose low two bits equal 2.
    */
   private static int countPassedDrills() {
      int passedCount = 0;

      for (int setIndex = 0; setIndex < 4; ++setIndex) {
         for (int i = 0; i < 8; ++i) {
            if ((GameCanvas.drillStates[setIndex][i] & 3) == 2) {
               ++passedCount;
            }
         }
      }

      return passedCount;
   }

   static int getOpponentCharacter(int opponentNumber) {
      return GameCanvas.opponentCharacters[opponentNumber];
   }

   /**
    * Finds the first of three box sizes in which the text fits on one page.
    * @param messageSlot text index
    * @return index of the size that fits (3 if none fits)
    */
   static int findMessageBoxSize(int messageSlot) {
      int[] sizes = new int[] {20, 25, 31};

      // Parameter 0 is set before measuring, because %n codes in the text read it.
      GameLoop.setTextParam(0, GameCanvas.messageTextParams[messageSlot]);

      byte[] data = GameCanvas.messageTexts[messageSlot];
      int fitIndex = 0;

      GameCanvas.textFont = 0;
      int pageCount;

      // Tries sizes 20, 25 and 31 in order and stops at the first whose layout result is at most
      // 1. If all three give more, fitIndex ends at 3.
      do {
         int size = sizes[fitIndex];
         int width = GameCanvas.getLayoutWidth(53, size);
         int boxHeight = GameCanvas.getLayoutHeight(53, size);
         pageCount = layoutText(GameCanvas.textFonts, null, data, 0, data.length, GameCanvas.textFont, width, boxHeight);
         if(pageCount > 1)
            fitIndex++;
      } while (pageCount > 1 && fitIndex <= 2);

      return fitIndex;
   }

   /**
    * Starts a new scene/game state, updating timing, state, and resetting input.
    * Stores the previous state, sets up new state, and calls resetInputState().
    * @param newState The state to transition to
    * @return The new state value
    */
   public static int startScene(int newState) {
      // eventType 0 makes the new scene's handler run its setup branch once. Clearing input stops
      // keys held in the old scene from counting as pressed in the new one.
      GameCanvas.inGameScreen = 0;
      GameCanvas.previousScreen = GameCanvas.currentScreen;
      GameCanvas.currentScreen = newState;
      GameCanvas.eventType = 0;
      GameCanvas.fullRedrawFrames = 5;
      GameCanvas.screenStartTime = GameCanvas.lastTick;
      resetInputState();
      GameCanvas.stateChanged = 1;
      return newState;
   }

   /**
    * Returns 100 unless the current side's controller is -1 and both timed mode and the timer are
    * on. Play modes 4 and 5 also keep 100.
    */
   static int getPowerCapPercent() {
      return GameCanvas.sideControllers[GameCanvas.currentSide] == -1 && GameCanvas.timedMode && GameCanvas.timerEnabled
            ? (GameCanvas.playMode == 4 || GameCanvas.playMode == 5 ? 100 : GameConstants.powerCapPercents[GameCanvas.powerUpgrade])
            : 100;
   }

   /**
    * Counts the entries 0..16 whose bit is set in the pocketed mask (outside rule set 1),
    * or, under rule set 1, the balls other than the cue ball whose y is at most that of refBalls[2].
    */
   static int countLegalBreakBalls() {
      int legalBallCount = 0;

      for (int i = 0; i <= 16; ++i) {
         if ((GameCanvas.cushionHitMask >> i & 1) != 0 && GameCanvas.gameMode != 1) {
            ++legalBallCount;
         } else if (i < 16 && GameCanvas.gameMode == 1 && GameCanvas.tableBalls[i].y <= GameCanvas.pocketUnits[2].y && GameCanvas.tableBalls[i] != GameCanvas.cueBall) {
            ++legalBallCount;
         }
      }

      return legalBallCount;
   }

   /**
    * Fills the next shot node with a unit, two 2D vectors, a cached value array and a link.
    *
    * @param unit     unit stored in the node
    * @param pos      first vector, or null for (0, 0)
    * @param vel      second vector, or null for (0, 0)
    * @param cachedValues cached value array, or null to compute it later
    * @param linkedNode     previous node of the chain
    * @return the index of the filled node
    */
   static int addShotNode(Unit unit, int[] pos, int[] vel, int[] cachedValues, Object[] linkedNode) {
      // aiShotNodes is a preallocated pool indexed by aiNodeCount with no bounds check, so the
      // count must stay below the pool size.
      Object[] entry = GameCanvas.aiShotNodes[GameCanvas.aiNodeCount];

      entry[0] = unit;

      // A pooled node's two int[2] arrays are allocated once and overwritten on reuse, so
      // references to them do not stay valid after the node is filled again.
      if (entry[1] == null) {
         entry[1] = new int[2];
      }

      if (pos != null) {
         MathUtil.copy((int[])entry[1], pos);
      } else {
         MathUtil.set((int[])entry[1], 0, 0);
      }

      if (entry[2] == null) {
         entry[2] = new int[2];
      }

      if (vel != null) {
         MathUtil.copy((int[])entry[2], vel);
      } else {
         MathUtil.set((int[])entry[2], 0, 0);
      }

      // Null means computeNodeValue fills this from the linked node; a chain root needs a non-null
      // array.
      entry[4] = cachedValues;
      entry[3] = linkedNode;
      return GameCanvas.aiNodeCount++;
   }

   /**
    * Stores a node index in the next three-field slot.
    *
    * @param nodeIndex node index
    * @return the index of the slot
    */
   static int addCandidateShot(int nodeIndex) {
      // Only field 0 is written here; evaluateChain fills fields 1 and 2.
      GameCanvas.aiCandidateShots[GameCanvas.aiCandidateCount * 3 + 0] = nodeIndex;
      return GameCanvas.aiCandidateCount++;
   }

   /**
    * Computes and caches the value array of a shot node from the previous node of its chain.
    *
    * <p>Unit type 8 halves the inverse factor; unit type 1 scales by the dot product
    * of the normalized vectors and fails if it is not positive.
    *
    * @param entry shot node
    * @return cached or computed value
    */
   private static int computeNodeValue(Object[] entry) {
      // The root node of every chain must arrive with cachedValues set. The recursion follows
      // entry[3] back until it finds a cached array, and would dereference a null link otherwise.
      if (entry[4] != null) {
         return ((int[])entry[4])[0];
      } else {
         int[] nodeValue = new int[4];
         // The array is cached before the recursion, so every return path leaves entry[4] filled
         // and a later call reads index 0 directly.
         entry[4] = nodeValue;

         Object[] prev = (Object[])entry[3];
         nodeValue[0] = computeNodeValue(prev);

         if (nodeValue[0] == 0) {
            nodeValue[0] = 0;
            return 0;
         } else {
            int[] prevValue = (int[])prev[4];
            int dotProduct;
            int[] segment = MathUtil.copyOf((int[])entry[2]);
            Unit currentUnit = (Unit)prev[0];
            int[] prevSegment = MathUtil.copyOf((int[])prev[2]);
            nodeValue[1] = MathUtil.length(segment);
            nodeValue[2] = prevValue[2];
            MathUtil.normalize(segment);
            MathUtil.normalize(prevSegment);

            if (currentUnit.type == 8) {
               // 2^28 / 8192 is 2^15, so after the shift this doubles the previous required speed:
               // 16384 becomes 32768.
               nodeValue[2] = (int)(prevValue[2] * 268435456L / 8192L >> 14);
            } else if (currentUnit.type == 1) {
               if (prevSegment[0] == 0 && prevSegment[1] == 0) {
                  // A zero previous segment has no direction and is treated as straight; 16384 is
                  // 1.0 in the 14-bit fixed point used by the shifts.
                  dotProduct = 16384;
               } else {
                  dotProduct = MathUtil.vecDot(segment, prevSegment);
               }

               // A dot product of zero or less, which is a turn of 90 degrees or more between the
               // normalized segments, ends the chain with value 0.
               if (dotProduct <= 0) {
                  nodeValue[0] = 0;
                  return 0;
               }

               // Divides by the cosine in 14-bit fixed point. A dot product of 8192 (half of
               // 16384) doubles the speed needed, and 16384 leaves it unchanged.
               nodeValue[2] = (int)(nodeValue[2] * 268435456L / dotProduct >> 14);
               // The chain value shrinks by the same cosine, so a straight path keeps it and a dot
               // product of 8192 halves it.
               nodeValue[0] = (int)((long)prevValue[0] * dotProduct >> 14);
            }

            nodeValue[2] = Unit.requiredLaunchSpeed(nodeValue[2], nodeValue[1]);
            nodeValue[1] += prevValue[1];
            // A required speed above 32768, which is 2.0 in the same fixed point, zeroes the
            // value, but the array is still cached.
            if (nodeValue[2] > 32768) {
               nodeValue[0] = 0;
            }

            entry[4] = nodeValue;
            return nodeValue[0];
         }
      }
   }

   /**
    * Scores a candidate slot. Its three ints are the root node index, the chain value and the rule
    * multiplier, and the result is value times multiplier in 14-bit fixed point. Returns 0 when
    * the chain fails, falls below the profile threshold or hits flag 16.
    */
   static int evaluateChain(int candidateSlot) {
      int i = candidateSlot * 3; // index into the base for this record

      // root slot starts the chain
      Object[] entry = GameCanvas.aiShotNodes[GameCanvas.aiCandidateShots[i + 0]];

      // The root's link must not be null; its unit is the first partner logged in the loop.
      Unit prevUnit = (Unit)((Object[])entry[3])[0];

      GameCanvas.aiCandidateShots[i + 1] = computeNodeValue(entry);

      if (GameCanvas.aiCandidateShots[i + 1] == 0) {
         GameCanvas.aiCandidateShots[i + 2] = 0;
         return 0;
      } else if (GameCanvas.aiCandidateShots[i + 1] < GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 6]) {
         GameCanvas.aiCandidateShots[i + 2] = 0;
         return 0;
      } else {
         int hasCushion = 0;
         // Starts at -1 so the loop counts links, not nodes: a chain of three nodes gives 2.
         int linkCount = -1;
         int pathLength = 0;
         Object[] chainEntry = GameCanvas.aiShotNodes[GameCanvas.aiCandidateShots[i + 0]];
         GameCanvas.contactLogCount = 0;

         while (chainEntry != null) {
            Unit currentUnit = (Unit)chainEntry[0];

            pathLength += MathUtil.length((int[])chainEntry[2]);
            linkCount++;

            if (currentUnit.type == 8) {
               hasCushion = 1;
            }

            if (prevUnit != null && currentUnit != null) {
               // A unit that is not type 1 is logged as the second partner and is then not kept as
               // prevUnit, so the next contact is logged against the unit before it.
               if (currentUnit.type != 1) {
                  GameCanvas.logContact(prevUnit, currentUnit);
                  currentUnit = prevUnit;
               } else {
                  GameCanvas.logContact(currentUnit, prevUnit);
               }
            }

            prevUnit = currentUnit;
            chainEntry = (Object[])chainEntry[3];
         }

         // The rule check reads the contacts just logged. The referee message, outcome and popup
         // timer it may set are cleared right after, so scoring a candidate leaves none of them
         // pending.
         GameCanvas.evaluateShotRules();
         GameCanvas.refereeMessageId = -1;
         GameCanvas.refereeOutcomeId = -1;
         GameCanvas.popupTimeLeft = -1L;

         // base multiplier
         GameCanvas.aiCandidateShots[i + 2] = 16384;

         // scale the multiplier by the rule flags
         if ((GameCanvas.shotResultFlags & 8) != 0) {
            GameCanvas.aiCandidateShots[i + 2] <<= 2;
         } else {
            if ((GameCanvas.shotResultFlags & 64) != 0) {
               GameCanvas.aiCandidateShots[i + 2] >>= 1;
            }

            // Outside mode 2 a missing 8192 flag halves the multiplier; in mode 2 it halves only
            // when 131072 is also missing.
            if ((GameCanvas.shotResultFlags & 8192) == 0 && GameCanvas.gameMode != 2) {
               GameCanvas.aiCandidateShots[i + 2] >>= 1;
            } else if ((GameCanvas.shotResultFlags & 8192) == 0 && (GameCanvas.shotResultFlags & 131072) == 0 && GameCanvas.gameMode == 2) {
               GameCanvas.aiCandidateShots[i + 2] >>= 1;
            }

            if ((GameCanvas.shotResultFlags & 262144) != 0 || (GameCanvas.shotResultFlags & 16384) != 0) {
               GameCanvas.aiCandidateShots[i + 2] >>= 1;
            }

            if ((GameCanvas.shotResultFlags & 2) != 0) {
               GameCanvas.aiCandidateShots[i + 2] >>= 1;
            }

            // Flag 32 takes precedence over 16: with 32 the multiplier is quartered, with only 16
            // the shot scores 0.
            if ((GameCanvas.shotResultFlags & 32) != 0) {
               GameCanvas.aiCandidateShots[i + 2] >>= 2;
            } else if ((GameCanvas.shotResultFlags & 16) != 0) {
               GameCanvas.aiCandidateShots[i + 2] = 0;
               return 0;
            }
         }

         // halve when the chain contains a type 8 unit
         if (hasCushion != 0) {
            GameCanvas.aiCandidateShots[i + 1] = (int)(GameCanvas.aiCandidateShots[i + 1] * 8192L >> 14);
         }

         // penalty for the summed vector lengths
         if (pathLength > 0) {
            // The 2^14 factors cancel, so the subtracted term is pathLength / (screenH * 8). A
            // pathLength of screenH * 8 * 8192 gives 8192, which halves the value.
            GameCanvas.aiCandidateShots[i + 1] = (int)((long)GameCanvas.aiCandidateShots[i + 1]
               * (16384 - (int)(pathLength * 268435456L / (GameCanvas.screenH << 3 << 14) >> 14)) >> 14);
         }

         // penalty for the number of links
         if (linkCount > 1) {
            // linkCount counts links, so 2 links keep the value, 3 halve it and 4 leave a third:
            // 2^42 / ((linkCount - 1) << 14) >> 14 reduces to 16384 / (linkCount - 1).
            GameCanvas.aiCandidateShots[i + 1] = (int)((long)GameCanvas.aiCandidateShots[i + 1] * (int)(4398046511104L / (linkCount - 1 << 14) >> 14) >> 14);
         }

         int score = GameCanvas.aiCandidateShots[i + 1];

         // Runs once, for field 2, so score = value * multiplier >> 14; for example 12000 * 8192
         // >> 14 = 6000.
         for (int j = 2; j < 3; ++j) {
            score = (int)((long)score * GameCanvas.aiCandidateShots[i + j] >> 14);
         }

         return score;
      }
   }

   /**
    * Scales a weight by the current AI level and adds a random part.
    * A negative result becomes 819; the result is capped at 16384.
    *
    * @param baseScore the initial weight
    * @return the adjusted weight
    */
   static int clampWeight(int baseScore) {
      // The random part is (random & 1023) scaled to 0..16368. Profile entry 2 scales the base
      // score and entry 5 sets the random spread, both in 14-bit fixed point.
      int weightedScore = (int)((long)baseScore * GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 2] >> 14)
            + (int)((long)GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 5] * ((MathUtil.random() & 1023) << 14 >> 10) >> 14);
      if (weightedScore < 0) {
         // 819 is about 0.05 of 16384.
         weightedScore = 819;
      } else if (weightedScore > 16384) {
         weightedScore = 16384;
      }

      return weightedScore;
   }

   /**
    * Returns a value of the current path; each point of the path has 6 fields.
    *
    * @param pointField field index within the current point
    * @return the stored value
    */
   static int getPathPoint(int pointField) {
      return GameCanvas.drillDemoShots[GameCanvas.currentDrill][pointField + GameCanvas.demoFrame * 6];
   }

   /**
    * Returns the number of 6-field points in the current path.
    */
   static int getPointCount() {
      return GameCanvas.drillDemoShots[GameCanvas.currentDrill].length / 6;
   }

   /**
    * Counts bits 0..29 of activePopups; higher bits are ignored.
    */
   static int countSetBits() {
      int bitCount = 0;

      for (int bit = 0; bit < 30; ++bit) {
         if ((GameCanvas.activePopups & 1 << bit) != 0) {
            ++bitCount;
         }
      }

      return bitCount;
   }

   /**
    * There is one notice slot. Returns 1 and sets noticeIndex to 0 when slot 0 holds a value other
    * than -1; otherwise returns 0 and leaves noticeIndex at -1.
    */
   static int countPendingNotices() {
      GameCanvas.noticeIndex = -1;
      int pendingCount = 0;

      for (int nextIndex = 0; nextIndex < 1; ++nextIndex) {
         if (GameCanvas.notices[0] != -1) {
            ++pendingCount;
            GameCanvas.noticeIndex = 0;
         }
      }

      return pendingCount;
   }

   /**
    * Returns the first notice slot that is free (-1); slot 0 if none is.
    */
   static int findFreeNotice() {
      int freeIndex = 0;

      for (int nextIndex = 0; nextIndex < 1; ++nextIndex) {
         if (GameCanvas.notices[nextIndex] == -1) {
            freeIndex = nextIndex;
            break;
         }
      }

      return freeIndex;
   }

   /**
    * Returns the first achievement popup slot whose timer is 0, or 5 if all are in use.
    */
   static int findFreePopupSlot() {
      int slot;

      for (slot = 0; slot < 5; ++slot) {
         if (GameCanvas.popupTimers[slot] == 0) {
            break;
         }
      }

      // Callers must check for 5 before using the result as an index into popupTimers.
      return slot;
   }

   /**
    * Returns the starting offset of the resource at the given index.
    *
    * <p>Only non-final entries are accessible; returns -1 for invalid indices.
    *
    * @param resourceIndex index of the resource (must be between 0 and count - 2)
    * @return starting byte offset of the resource, or -1 if index is invalid
    */
   static int getPageStart(int resourceIndex) {
      // The last offset only marks the end of the resource before it, so valid indices are 0 to
      // count - 2.
      return resourceIndex >= 0 && resourceIndex < GameCanvas.resourceCount - 1 ? GameCanvas.resourceOffsets[resourceIndex] : -1;
   }

   /**
    * Returns the length (in bytes) of a specific resource based on its index.
    *
    * @param resourceIndex index of the resource (must be between 0 and total - 2)
    * @return number of bytes the resource occupies, or -1 if the index is out of range
    */
   private static int getPageLength(int resourceIndex) {
      return resourceIndex >= 0 && resourceIndex < GameCanvas.resourceCount - 1
            ? GameCanvas.resourceOffsets[resourceIndex + 1] - GameCanvas.resourceOffsets[resourceIndex]
            : -1;
   }

   /**
    * Reads little-endian and advances paramReadPos by 4. readIntAt below is big-endian.
    */
   static int readInt() {
      return (GameCanvas.paramReadBuffer[GameCanvas.paramReadPos++] & 255)
         + ((GameCanvas.paramReadBuffer[GameCanvas.paramReadPos++] & 255) << 8)
         + ((GameCanvas.paramReadBuffer[GameCanvas.paramReadPos++] & 255) << 16)
         + ((GameCanvas.paramReadBuffer[GameCanvas.paramReadPos++] & 255) << 24);
   }

   private static int readShort() {
      return (GameCanvas.paramReadBuffer[GameCanvas.paramReadPos++] & 255) + ((GameCanvas.paramReadBuffer[GameCanvas.paramReadPos++] & 255) << 8);
   }

   static int readByte() {
      return GameCanvas.paramReadBuffer[GameCanvas.paramReadPos++] & 255;
   }

   /**
    * Reads big-endian and leaves paramReadPos unchanged.
    */
   static int readIntAt(byte[] array, int offset) {
      return ((array[offset] & 255) << 24)
         | ((array[offset + 1] & 255) << 16)
         | ((array[offset + 2] & 255) << 8)
         | (array[offset + 3] & 255);
   }

   /**
    * Pulses between color1 and color2 with a period of totalTime painted frames; totalTime must
    * not be 0. Only the low 24 bits of each color are used, and the result has no alpha.
    */
   static int blendColor(int totalTime, int color1, int color2) {
      // For example, frame 5 of a 20-frame period gives progress 1024.
      int progress = GameCanvas.paintFrameCount % totalTime * 4096 / totalTime;
      int interpolation = MathUtil.abs(MathUtil.sin(progress)) * 255 >> 12;
      int r1 = color1 >> 16 & 255;
      int g1 = color1 >> 8 & 255;
      int b1 = color1 & 255;
      int r2 = color2 >> 16 & 255;
      int g2 = color2 >> 8 & 255;
      int b2 = color2 & 255;
      int newRed = (r1 + ((r2 - r1) * interpolation >> 8)) & 255;
      int newGreen = (g1 + ((g2 - g1) * interpolation >> 8)) & 255;
      int newBlue = (b1 + ((b2 - b1) * interpolation >> 8)) & 255;
      return (newRed << 16) | (newGreen << 8) | newBlue;
   }

   /**
    * Returns the starting byte offset of the string with the given index
    * in the offset table {@code GameCanvas.stringOffsets}.
    *
    * @param stringIndex index of the string within the string table
    * @return byte offset where the string begins
    */
   static int getStringOffset(int stringIndex) {
      return GameCanvas.stringOffsets[stringIndex];
   }

   /**
    * Returns the length of the string with the given index.
    *
    * <p>The length is calculated as the difference between the starting
    * offset of the current string and the next.
    *
    * @param stringIndex index of the string in the string table
    * @return number of bytes the string occupies
    */
   static int getStringLength(int stringIndex) {
      // stringOffsets has one more entry than there are strings; the final offset ends the last
      // string.
      return GameCanvas.stringOffsets[stringIndex + 1] - GameCanvas.stringOffsets[stringIndex];
   }

   /**
    * Splits a UTF-8 text into lines and pages for the given box size.
    *
    * @return index of the last page
    */
   public static int layoutText(Sprite[] fonts, Sprite font, byte[] text, int start, int length, int fontIndex, int maxWidth, int maxHeight) {
      GameCanvas.layoutPageCount = 0;
      GameCanvas.layoutLineIndex = 0;
      GameCanvas.layoutStringId = 0;
      GameCanvas.textFont = 0;
      GameCanvas.lineHeight = fonts[0].lineGap;
      GameCanvas.textPalette = 0;
      GameCanvas.textParamIndex = 0;
      int pageIndex = 0;

      // Each pass resumes after the last line of the latest page and lays out one more page, until
      // the next page start reaches start + length.
      do {
         int textStart = GameCanvas.layoutPageCount == 0 ? start : GameCanvas.lineEnds[GameCanvas.pageFirstLines[GameCanvas.layoutPageCount]] + 1;
         int segmentLength = GameCanvas.layoutPageCount == 0 ? length : start + length - textStart;
         wrapText(fonts, text, textStart, segmentLength, maxWidth, maxHeight, pageIndex);
         ++pageIndex;
      } while (GameCanvas.pageStarts[GameCanvas.layoutPageCount] < start + length);

      return GameCanvas.layoutPageCount;
   }

   /**
    * Lays out a string of the string table up to the given page, restarting when the string changes.
    *
    * @return height of the given page
    */
   public static int layoutLine(Sprite[] fonts, Sprite font, int stringId, int fontIndex, int maxWidth, int maxHeight, int pageIndex) {
      // The stored layout is keyed only by stringId, so a different font or box size for the same
      // string reuses it.
      if (stringId != GameCanvas.layoutStringId) {
         GameCanvas.layoutPageCount = 0;
         GameCanvas.layoutLineIndex = 0;
         GameCanvas.layoutStringId = stringId;
         GameCanvas.textFont = (byte)fontIndex;
         // Screen 290 uses a fixed 3-pixel gap between lines.
         if (GameCanvas.currentScreen == 290) {
            GameCanvas.lineHeight = 3;
         } else {
            GameCanvas.lineHeight = fonts[fontIndex].lineGap;
         }

         GameCanvas.textPalette = 0;
         GameCanvas.textParamIndex = 0;
      }

      // Only pages not yet laid out are computed, continuing from the last stored page.
      if (pageIndex >= GameCanvas.layoutPageCount) {
         int byteOffset = getStringOffset(stringId);
         int byteLength = getStringLength(stringId);
         int textStart = GameCanvas.layoutPageCount == 0 ? byteOffset : GameCanvas.lineEnds[GameCanvas.pageFirstLines[GameCanvas.layoutPageCount]] + 1;
         int segmentLength = GameCanvas.layoutPageCount == 0 ? byteLength : byteOffset + byteLength - textStart;
         wrapText(fonts, GameCanvas.stringData, textStart, segmentLength, maxWidth, maxHeight, pageIndex);
      }

      return GameCanvas.pageHeights[pageIndex];
   }

   /**
    * Wraps a UTF-8 encoded text segment into lines and pages constrained by a maximum width and height.
    * Handles the %n, %t, %i, %f, %p, %j and %% codes.
    *
    * @param fontSprites The fonts used.
    * @param text UTF-8 encoded input text.
    * @param textStart Start index.
    * @param segmentLength Length of the segment.
    * @param maxWidth Max text width per line.
    * @param maxHeight Max text height per page.
    * @param lastPageIndex Last page to lay out.
    * @return Position where layout stopped, or the segment end.
    */
   public static int wrapText(Sprite[] fontSprites, byte[] text, int textStart, int segmentLength, int maxWidth, int maxHeight, int lastPageIndex) {
      int textEnd = textStart + segmentLength;
      int lastSpaceIndex = 0;
      int widthAtSpace = 0;
      byte fontAtSpace = 0;
      byte paramAtSpace = 0;
      boolean breakLine = false;
      boolean firstLine = false;
      byte savedFont = GameCanvas.textFont;
      byte savedPalette = GameCanvas.textPalette;
      byte savedParam = GameCanvas.textParamIndex;
      int fontLineHeight = lineHeightOf(fontSprites[GameCanvas.textFont]);
      int value;
      int glyph;

      // Line index 0 resets the first page and line records; any other index continues an earlier
      // layout.
      if (GameCanvas.layoutLineIndex == 0) {
         GameCanvas.lineWidths[0] = 0;
         GameCanvas.pageStarts[0] = 0;
         GameCanvas.pageFirstLines[0] = 0;
         GameCanvas.pageFonts[0] = savedFont;
         GameCanvas.pageParamIndexes[0] = 0;
         GameCanvas.lineFonts[0] = savedFont;
         GameCanvas.pagePalettes[0] = savedPalette;
         firstLine = true;
      }

      // The step adds the current character's continuation bytes and then one, so a three-byte
      // character at 10 moves pos to 13.
      for (int pos = textStart; pos < textEnd; pos += utf8CharLength(text, pos), ++pos) {
         int charCode = decodeUtf8Char(text, pos);
         // decodeUtf8Char returns 0 for a malformed or truncated sequence. A 0 falls through every
         // branch below and adds no width.
         if (charCode > 32) {
            if (charCode == '%') {
               ++pos;
               value = text[pos] & 255;

               int count;
               // Digits right after % give a field width. Each digit of the number reserves the
               // width of one '0' glyph, so a width of 12 reserves twelve glyphs; count stays -1
               // when there are no digits.
               for(count = -1; value >= 48 && value <= 57; value = text[pos] & 255) {
                  if (count < 0)
                     count = 0;
                  count = count * 10 + (value - 48);
                  ++pos;
               }

               int glyphIndex;
               for(glyphIndex = 0; glyphIndex < count; ++glyphIndex) {
                  glyph = Sprite.glyphAt(48) & 255;
                  value = getCharLeft(fontSprites[GameCanvas.textFont], glyph);
                  GameCanvas.lineWidths[GameCanvas.layoutLineIndex] += measureChar(fontSprites[GameCanvas.textFont], glyph) - value + fontSprites[GameCanvas.textFont].spacing[1];
               }

               int formatCode;
               if((formatCode = text[pos] & 255) == 110) {
                  // %n consumes one text parameter, and its formatted digits are measured only
                  // when no width was given.
                  if (count == -1) {
                     int glyphCount = formatNumber(GameCanvas.textParams[GameCanvas.textParamIndex]);

                     for(int glyphIndex2 = 0; glyphIndex2 < glyphCount; ++glyphIndex2) {
                        glyph = Sprite.glyphAt(GameCanvas.numberChars[glyphIndex2]) & 255;
                        value = getCharLeft(fontSprites[GameCanvas.textFont], glyph);
                        GameCanvas.lineWidths[GameCanvas.layoutLineIndex] += measureChar(fontSprites[GameCanvas.textFont], glyph) - value + fontSprites[GameCanvas.textFont].spacing[1];
                     }
                  }

                  ++GameCanvas.textParamIndex;
               } else if(formatCode == 't') {
                  ;
               } else if(formatCode == 'i') {
                  // When %i is followed by digits, the digits are skipped; otherwise %i consumes
                  // one text parameter. Either way it adds no width.
                  if (pos + 1 >= textEnd || text[pos + 1] == 10 || text[pos + 1] < 48 || text[pos + 1] > 57) {
                     ++GameCanvas.textParamIndex;
                  } else {
                     ++pos;

                     while(pos + 1 < textEnd && text[pos + 1] != 10 && text[pos + 1] >= 48 && text[pos + 1] <= 57) {
                        ++pos;
                     }
                  }
               } else if(formatCode == 'f') {
                  ++pos;
                  // %f reads a decimal font index, and an index not below fontSprites.length is
                  // ignored. A taller font becomes the line's font, so the line height follows its
                  // tallest font.
                  int fontIndex = text[pos] - 48;
                  while(pos + 1 < textEnd && text[pos + 1] != 10 && text[pos + 1] >= 48 && text[pos + 1] <= 57) {
                     ++pos;
                     fontIndex = fontIndex * 10 + text[pos] - 48;
                  }

                  if (fontIndex < fontSprites.length) {
                     fontLineHeight = lineHeightOf(fontSprites[fontIndex]);
                     if (fontLineHeight > lineHeightOf(fontSprites[GameCanvas.lineFonts[GameCanvas.layoutLineIndex]]))
                        GameCanvas.lineFonts[GameCanvas.layoutLineIndex] = (byte)fontIndex;

                     GameCanvas.textFont = (byte)fontIndex;
                     GameCanvas.textPalette = 0;
                  }
               } else if(formatCode == 'p') {
                  ++pos;
                  int paletteIndex;
                  // %p takes a single-digit palette, accepted only when it is below the current
                  // font's palette count.
                  if ((paletteIndex = text[pos] - 48) < fontSprites[GameCanvas.textFont].paletteCount)
                     GameCanvas.textPalette = (byte)paletteIndex;
               } else if(formatCode == 'j') {
                  // %j ends the line and the page at once. Width, font and parameter index roll
                  // back to the state at the last space, as on an overflow.
                  GameCanvas.lineEnds[GameCanvas.layoutLineIndex] = ++pos;
                  GameCanvas.lineWidths[GameCanvas.layoutLineIndex] = widthAtSpace;
                  GameCanvas.lineFonts[GameCanvas.layoutLineIndex] = fontAtSpace;
                  GameCanvas.textParamIndex = paramAtSpace;
                  GameCanvas.lineWidths[GameCanvas.layoutLineIndex] -= fontSprites[GameCanvas.textFont].spacing[1];
                  if(firstLine) {
                     GameCanvas.pageHeights[GameCanvas.layoutPageCount] = fontSprites[GameCanvas.lineFonts[GameCanvas.layoutLineIndex]].heights[0] & 255;
                  } else {
                     GameCanvas.pageHeights[GameCanvas.layoutPageCount] += GameCanvas.lineHeight + (fontSprites[GameCanvas.lineFonts[GameCanvas.layoutLineIndex]].heights[0] & 255);
                  }

                  GameLoop.growPageBuffer();
                  GameCanvas.pageStarts[GameCanvas.layoutPageCount] = GameCanvas.lineEnds[GameCanvas.layoutLineIndex] + 1;
                  GameCanvas.pageFirstLines[GameCanvas.layoutPageCount] = GameCanvas.layoutLineIndex + 1;
                  GameCanvas.pageParamIndexes[GameCanvas.layoutPageCount] = GameCanvas.textParamIndex;
                  GameCanvas.pageFonts[GameCanvas.layoutPageCount] = GameCanvas.textFont;
                  GameCanvas.pagePalettes[GameCanvas.layoutPageCount] = GameCanvas.textPalette;
                  firstLine = true;
                  if (pos < textEnd - 1) {
                     GameLoop.growCarryBuffer();
                     GameCanvas.lineWidths[GameCanvas.layoutLineIndex] = 0;
                     GameCanvas.lineFonts[GameCanvas.layoutLineIndex] = GameCanvas.textFont;
                     lastSpaceIndex = 0;
                  }

                  // Layout stops once the requested page is passed; a later call resumes from the
                  // stored page records.
                  if (lastPageIndex < GameCanvas.layoutPageCount) {
                     return pos;
                  }

                  savedFont = GameCanvas.textFont;
                  savedPalette = GameCanvas.textPalette;
                  savedParam = GameCanvas.textParamIndex;
               } else if(formatCode == '%') {
                  glyph = Sprite.glyphAt(formatCode) & 255;
                  value = getCharLeft(fontSprites[GameCanvas.textFont], glyph);
                  GameCanvas.lineWidths[GameCanvas.layoutLineIndex] += measureChar(fontSprites[GameCanvas.textFont], glyph) - value + fontSprites[GameCanvas.textFont].spacing[1];
               }
            } else if(charCode == '\\' && (text[pos + 1] & 255) == 110) {
               GameCanvas.lineEnds[GameCanvas.layoutLineIndex] = ++pos;
               breakLine = true;
            } else {
               glyph = Sprite.glyphAt(charCode) & 255;
               value = getCharLeft(fontSprites[GameCanvas.textFont], glyph);
               GameCanvas.lineWidths[GameCanvas.layoutLineIndex] += measureChar(fontSprites[GameCanvas.textFont], glyph) - value + fontSprites[GameCanvas.textFont].spacing[1];
            }

            // Lines break only at the last space. lastSpaceIndex 0 means no space on this line, so
            // a word wider than maxWidth stays on one line.
            if (GameCanvas.lineWidths[GameCanvas.layoutLineIndex] > maxWidth && lastSpaceIndex > 0) {
               GameCanvas.lineEnds[GameCanvas.layoutLineIndex] = lastSpaceIndex;
               GameCanvas.lineWidths[GameCanvas.layoutLineIndex] = widthAtSpace;
               GameCanvas.lineFonts[GameCanvas.layoutLineIndex] = fontAtSpace;
               GameCanvas.textParamIndex = paramAtSpace;
               pos = lastSpaceIndex;
               breakLine = true;
            }
         } else if(charCode == 32) {
            // The state at the space is saved so an overflow can roll the line back to it.
            lastSpaceIndex = pos;
            widthAtSpace = GameCanvas.lineWidths[GameCanvas.layoutLineIndex];
            fontAtSpace = GameCanvas.lineFonts[GameCanvas.layoutLineIndex];
            paramAtSpace = GameCanvas.textParamIndex;
            GameCanvas.lineWidths[GameCanvas.layoutLineIndex] += measureChar(fontSprites[GameCanvas.textFont], 0) + fontSprites[GameCanvas.textFont].spacing[1];
         } else if(charCode == '\n') {
            GameCanvas.lineEnds[GameCanvas.layoutLineIndex] = pos;
            breakLine = true;
         }

         int charLen = utf8CharLength(text, pos);
         // True when the current character ends the segment; the line end becomes textEnd so the
         // last line includes that character.
         if (pos + charLen == textEnd - 1) {
            GameCanvas.lineEnds[GameCanvas.layoutLineIndex] = textEnd;
            breakLine = true;
         }

         if (breakLine) {
            GameCanvas.lineWidths[GameCanvas.layoutLineIndex] -= fontSprites[GameCanvas.textFont].spacing[1];
            if (firstLine) {
               GameCanvas.pageHeights[GameCanvas.layoutPageCount] = fontLineHeight;
               GameCanvas.pageWidths[GameCanvas.layoutPageCount] = GameCanvas.lineWidths[GameCanvas.layoutLineIndex];
               firstLine = false;
            } else {
               value = GameCanvas.lineHeight + fontLineHeight;
               GameCanvas.pageHeights[GameCanvas.layoutPageCount] += value;
               // A line that does not fit starts a new page. The page begins after the previous
               // line's end and restarts with the font, palette and parameter index saved at that
               // line break.
               if(GameCanvas.pageHeights[GameCanvas.layoutPageCount] > maxHeight) {
                  GameCanvas.pageHeights[GameCanvas.layoutPageCount] -= value;
                  GameLoop.growPageBuffer();
                  GameCanvas.pageStarts[GameCanvas.layoutPageCount] = GameCanvas.lineEnds[GameCanvas.layoutLineIndex - 1] + 1;
                  GameCanvas.pageFirstLines[GameCanvas.layoutPageCount] = GameCanvas.layoutLineIndex;
                  GameCanvas.pageHeights[GameCanvas.layoutPageCount] = fontLineHeight;
                  GameCanvas.pageWidths[GameCanvas.layoutPageCount] = GameCanvas.lineWidths[GameCanvas.layoutLineIndex];
                  GameCanvas.pageParamIndexes[GameCanvas.layoutPageCount] = savedParam;
                  GameCanvas.pageFonts[GameCanvas.layoutPageCount] = savedFont;
                  GameCanvas.pagePalettes[GameCanvas.layoutPageCount] = savedPalette;
               } else if (GameCanvas.lineWidths[GameCanvas.layoutLineIndex] > GameCanvas.pageWidths[GameCanvas.layoutPageCount]) {
                  GameCanvas.pageWidths[GameCanvas.layoutPageCount] = GameCanvas.lineWidths[GameCanvas.layoutLineIndex];
               }
            }

            if (pos + charLen < textEnd - 1) {
               GameLoop.growCarryBuffer();
               GameCanvas.lineWidths[GameCanvas.layoutLineIndex] = 0;
               GameCanvas.lineFonts[GameCanvas.layoutLineIndex] = GameCanvas.textFont;
               lastSpaceIndex = 0;
            }

            if (lastPageIndex < GameCanvas.layoutPageCount)
               return pos;

            // Saved at every line break so that a new page can replay the state in effect at its
            // first line.
            savedFont = GameCanvas.textFont;
            savedPalette = GameCanvas.textPalette;
            savedParam = GameCanvas.textParamIndex;
            breakLine = false;
         }
      }

      // The closing page entry points at textEnd; layoutText stops once the next page start
      // reaches the end of its range.
      GameLoop.growPageBuffer();
      GameCanvas.pageStarts[GameCanvas.layoutPageCount] = textEnd;
      GameCanvas.pageFirstLines[GameCanvas.layoutPageCount] = GameCanvas.layoutLineIndex + 1;
      return textStart + segmentLength;
   }

   /**
    * Calculates the width of a single glyph.
    *
    * @param font  Font containing the glyph.
    * @param glyphId Glyph index within the font.
    * @return Width in pixels of the specified glyph.
    */
   static int measureChar(Sprite font, int glyphId) {
      int[] charMetrics = new int[4];
      font.getGlyphMetrics(charMetrics, glyphId, 0, 0, 0);
      return charMetrics[2] - charMetrics[0];
   }

   /**
    * Returns the left edge of a glyph.
    * @param font Font containing the glyph.
    * @param glyphId Glyph index within the font.
    * @return Left coordinate of the glyph.
    */
   static int getCharLeft(Sprite font, int glyphId) {
      int[] charMetrics = new int[4];
      font.getGlyphMetrics(charMetrics, glyphId, 0, 0, 0);
      return charMetrics[0];
   }

   /**
    * Returns the line height of a font.
    */
   static int lineHeightOf(Sprite font) {
      return (font.heights[0] & 255) + 1;
   }

   /**
    * Calculates and stores the pixel width of a string using a given font.
    * @param font Font set to measure against.
    * @param index Index of the string to measure.
    * @return Pixel width of the last line of the string.
    */
   static int measureString(Sprite font, int index) {
      int byteOffset = getStringOffset(index);
      int byteLength = getStringLength(index);
      GameCanvas.layoutLineIndex = 0;
      GameCanvas.textParamIndex = 0;
      return measureBytes(font, GameCanvas.stringData, byteOffset, byteLength);
   }

   static int getMeasuredTextHeight(Sprite font) {
      return Sprite.measuredTextHeight;
   }

   /**
    * Measures the pixel width of each line of a UTF-8 encoded byte array using a given font.
    *
    * @param font Font set for measurement.
    * @param text UTF-8 encoded text.
    * @param byteOffset Start index in the array.
    * @param byteLength Length of text to measure.
    * @return Pixel width of the last line.
    */
   static int measureBytes(Sprite font, byte[] text, int byteOffset, int byteLength) {
      Sprite.measuredTextHeight = font.heights[0] & 255;
      int lineWidth = 0;
      int segmentEnd = byteOffset + byteLength;

      for (int currentPosition = byteOffset; currentPosition < segmentEnd; ++currentPosition) {
         int currentCharacter = decodeUtf8Char(text, currentPosition);
         int charToRender;
         int charLeft;

         if (currentCharacter > 32) {
            charToRender = Sprite.glyphAt(currentCharacter) & 255;
            charLeft = getCharLeft(font, charToRender);
            lineWidth += measureChar(font, charToRender) - charLeft + font.spacing[1];
            // Only characters above 32 skip their continuation bytes; a malformed sequence decodes
            // to 0 and advances one byte.
            currentPosition += utf8CharLength(text, currentPosition);
         } else if (currentCharacter == 32) {
            lineWidth += (font.spaceWidth[0] & 255) + font.spacing[1];
         } else if (currentCharacter == 10) {
            GameCanvas.lineWidths[GameCanvas.layoutLineIndex] = lineWidth - font.spacing[1];
            GameLoop.growCarryBuffer();
            lineWidth = 0;
            // Each newline adds the line gap and one font height to the measured height.
            Sprite.measuredTextHeight += font.lineGap + (font.heights[0] & 255);
         }
      }

      GameCanvas.lineWidths[GameCanvas.layoutLineIndex] = lineWidth - font.spacing[1];
      return GameCanvas.lineWidths[GameCanvas.layoutLineIndex];
   }

   /**
    * Writes a number with group separators into {@code GameCanvas.numberChars}.
    * @param n Value to format.
    * @return Number of characters written.
    */
   static int formatNumber(int n) {
      StringBuffer s = new StringBuffer(String.valueOf(MathUtil.abs(n)));
      int minGroupDigits = Integer.parseInt(getString(672));
      // Seven digits give 7 / 3 = 2 separators (1,234,567) and six give 6 / 3 - 1 = 1 (123,456). A
      // number with fewer digits than string 672 gets none.
      int separatorCount = s.length() < minGroupDigits ? 0 : s.length() / 3 - (s.length() % 3 == 0 ? 1 : 0);
      s.reverse();

      for(int counter = 0; counter < separatorCount; ++counter) {
         try {
            // In the reversed text each earlier separator shifts the next position by one, giving
            // 3, 7 and 11. This spacing holds for a one-character separator.
            s.insert(counter + counter * 3 + 3, getString(671));
         } catch (Exception ex) {
            ;
         }
      }

      s.reverse();
      if (n < 0) {
         s.insert(0, "-");
      }

      String string = s.toString();
      int length = string.length();

      // Each character is stored as the first byte of its default encoding.
      for(int i = length; i != 0; --i) {
         byte letter = string.substring(i - 1, i).getBytes()[0];
         GameCanvas.numberChars[i - 1] = letter;
      }

      return length;
   }

   /**
    * Decodes a UTF-8 character at a given index and returns its code point.
    * Supports 1-byte, 2-byte, and 3-byte UTF-8 sequences.
    * @param text UTF-8 encoded byte array.
    * @param index Index in the array of the character's first byte.
    * @return Unicode code point of the character at this position.
    */
   static int decodeUtf8Char(byte[] text, int index) {
      int codePoint = 0;
      int length = text.length;
      // The three-byte test must come before the two-byte one, because 0xE0 lead bytes also match
      // the two-byte mask. A malformed or truncated sequence gives 0.
      if ((text[index] & 128) == 0) {
         codePoint = text[index] & 255;
      } else if ((text[index] & 224) == 224 && index + 2 < length && (text[index + 1] & 192) == 128 && (text[index + 2] & 192) == 128) {
         codePoint = (text[index] & 15) << 12 | (text[index + 1] & 63) << 6 | text[index + 2] & 63;
      } else if ((text[index] & 192) == 192 && index + 1 < length && (text[index + 1] & 192) == 128) {
         codePoint = (text[index] & 31) << 6 | text[index + 1] & 63;
      }

      return codePoint;
   }

   /**
    * Returns the number of continuation bytes of the UTF-8 character at a given position.
    * @param text UTF-8 encoded byte array.
    * @param index Index in the array of the character's first byte.
    * @return 0 for a single byte character, 2 for a three byte sequence, otherwise 1.
    */
   static int utf8CharLength(byte[] text, int index) {
      int length = text.length;
      if ((text[index] & 128) == 0) {
         return 0;
      } else {
         // Any other non-ASCII lead byte counts as 1, matching the two-byte branch of
         // decodeUtf8Char.
         return (text[index] & 224) == 224 && index + 2 < length && (text[index + 1] & 192) == 128 && (text[index + 2] & 192) == 128 ? 2 : 1;
      }
   }

   /**
    * Returns the string at the given index from the string buffer.
    *
    * <p>The string is decoded from UTF-8 using the buffer {@code GameCanvas.stringData}
    * and the offset table {@code GameCanvas.stringOffsets}. If decoding fails,
    * an empty string is returned instead.</p>
    *
    * @param index the index of the string inside the string buffer
    * @return the UTF-8 decoded string, or an empty string if the decode fails
    */
   public static String getString(int index) {
      try {
         return new String(GameCanvas.stringData, GameCanvas.stringOffsets[index], GameCanvas.stringOffsets[index + 1] - GameCanvas.stringOffsets[index], "UTF-8");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Replaces the first occurrence of "%t" in the text buffer with the provided bytes.
    *
    * @param replacement UTF-8 encoded replacement value for the token.
    * @return A new byte array with the token replaced.
    */
   static byte[] replaceToken(byte[] replacement) {
      byte[] original = copyTextBuffer();
      int replaceStart = 0;
      GameCanvas.textBufferLength = 0;

      int i;
      for(i = 0; i < original.length - 1; ++i) {
         // 37 and 116 are '%' and 't'. Only the first occurrence is replaced, and without one the
         // text is copied unchanged. The text buffer is rebuilt in place and a copy returned.
         if (original[i] == 37 && original[i + 1] == 116) {
            GameCanvas.appendRange(original, 0, i - 0);
            GameCanvas.appendBytes(replacement);
            replaceStart = i + 2;
            break;
         }
      }

      GameCanvas.appendRange(original, replaceStart, original.length - replaceStart);
      return copyTextBuffer();
   }

   /**
    * Returns the lowest level among the units linked after the cue ball
    * (up to level 15) that are not excluded; 15 if there is none.
    */
   static byte getLowestBallNumber() {
      byte lowestNumber = 15;
      Unit ball = GameCanvas.cueBall.next;

      // The walk stops at the first unit numbered above 15.
      while(ball != null && ball.number <= 15) {
         if (ball.number <= lowestNumber && !ball.pocketed)
            lowestNumber = (byte)ball.number;

         ball = ball.next;
      }

      return lowestNumber;
   }

   /**
    * Returns a copy of the bytes of the resource with the given index.
    *
    * @param index the index of the resource to read
    * @return a new byte array containing the resource data,
    *         or {@code null} if the index is invalid or the block has zero length
    */
   static byte[] getPageBytes(int index) {
      if (index >= 0 && index < GameCanvas.resourceCount - 1) {
         int length;
         // An empty resource returns null, the same as an invalid index.
         if ((length = GameCanvas.resourceOffsets[index + 1] - GameCanvas.resourceOffsets[index]) == 0) {
            return null;
         } else {
            byte[] array = new byte[length];
            System.arraycopy(GameCanvas.resourceData, getPageStart(index), array, 0, length);
            return array;
         }
      } else {
         return null;
      }
   }

   /**
    * Reads a length-prefixed array of bytes from the current read buffer.
    *
    * @return a new byte array containing the array read from the buffer
    */
   static byte[] readByteArray() {
      // A negative length prefix throws NegativeArraySizeException.
      byte[] array = new byte[readInt()];

      for(int i = 0; i < array.length; ++i) {
         array[i] = (byte)readByte();
      }

      return array;
   }

   /**
    * Reads the record with the given index from the game's record store.
    *
    * @param recordId record index
    * @return The record data.
    */
   static byte[] readSaveRecord(int recordId) {

      return GameCanvas.readRecord(recordId, "MidnightPool3");
   }

   /**
    * Converts a boolean value to a byte value: 1 if true, 0 if false.
    *
    * @param flag Boolean value to convert.
    * @return Byte representation of boolean (1 for true, 0 for false).
    */
   static byte booleanToByte(boolean flag) {

      return (byte)(flag ? 1 : 0);
   }

   /**
    * Returns a copy of the UTF-8 encoded bytes of the string at the given index.
    *
    * @param index the index of the string within the string buffer
    * @return a new byte array containing the UTF-8 encoded string,
    *         or {@code null} if copying fails
    */
   public static byte[] getStringBytes(int index) {
      try {
         int stringOffset = GameCanvas.stringOffsets[index];
         int stringLength = GameCanvas.stringOffsets[index + 1] - GameCanvas.stringOffsets[index];
         byte[] data = new byte[stringLength];
         System.arraycopy(GameCanvas.stringData, stringOffset, data, 0, stringLength);
         return data;
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * Returns a copy of the first {@code GameCanvas.textBufferLength} bytes of the text buffer.
    */
   static byte[] copyTextBuffer() {
      byte[] buffer = new byte[GameCanvas.textBufferLength];
      System.arraycopy(GameCanvas.textBuffer, 0, buffer, 0, GameCanvas.textBufferLength);
      return buffer;
   }

   static void drawLayoutString(int entry, int stringId) {
      GameCanvas.drawBytesFull(entry, null, 0, stringId, 0, 0, -1);
   }

   /**
    * Draws text with the given font, converting the alignment codes (0, 1, 2)
    * into Graphics anchor bits.
    *
    * @param hAlign horizontal alignment: 0 left, 1 center, 2 right
    * @param vAlign vertical alignment: 0 top, 1 center, 2 bottom
    */
   static boolean drawBytesInBox(int fontIndex, int palette, byte[] text, int textLength, int left, int top, int width, int height, int page, int hAlign, int vAlign) {
      // 4, 1 and 8 are Graphics.LEFT, HCENTER and RIGHT; 16, 2 and 32 are TOP, VCENTER and BOTTOM.
      // Any other code sets no bit for that axis.
      int anchor = 0;
      if (hAlign == 0) {
         anchor = 4;
      } else if (hAlign == 1) {
         anchor = 1;
      } else if (hAlign == 2) {
         anchor = 8;
      }

      if (vAlign == 0) {
         anchor |= 16;
      } else if (vAlign == 1) {
         anchor |= 2;
      } else if (vAlign == 2) {
         anchor |= 32;
      }

      // A negative palette keeps the font's current palette.
      if (palette >= 0) {
         GameCanvas.textFonts[fontIndex].setPalette(palette);
      }

      GameCanvas.textFont = (byte)fontIndex;
      return GameCanvas.drawStyledText(GameCanvas.paintTarget, GameCanvas.textFonts, palette, null, text, 0, textLength, left, top, width, height, page, anchor);
   }

   /**
    * Returns true when exactly 16 cells are in state 2.
    */
   static boolean hasPassedSixteenDrills() {
      // This is an equality test, so a count above 16 gives false.
      return countPassedDrills() == 16;
   }

   /**
    * Returns true when exactly 32 cells are in state 2.
    */
   static boolean hasPassedAllDrills() {
      return countPassedDrills() == 32;
   }

   /**
    * Checks if the specified value is present in the array.
    * @param arr Array to search.
    * @param len Number of elements to check.
    * @param value Value to search for.
    * @return true if the value is found, false otherwise.
    */
   static boolean containsValue(int[] arr, int len, int value) {
      boolean found = false;

      for(int i = 0; !found & i < len; ++i) {
         if (arr[i] == value) {
            found = true;
         }
      }

      return found;
   }

   /**
    * Reports whether a direction key has been held long enough to repeat.
    */
   static boolean isDirectionLongPressed() {
      // 15700 is the sum of the bits of codes 1 to 4 (1024, 2048, 4096, 8192) and of digits 2, 4,
      // 6 and 8 (4, 16, 64, 256).
      return (GameCanvas.longPressKeys & 15700) != 0;
   }

   /**
    * Handles input and page navigation of the paged text screen.
    * @return Always false.
    */
   static boolean handleCredits() {
      // Runs once per entry to the scene: startScene sets eventType to 0 and this branch sets it
      // to 10.
      if (GameCanvas.eventType == 0) {
         GameCanvas.screenDirty = true;

         GameCanvas.midletName = GloftMPL3.midlet.getAppProperty("MIDlet-Name").toUpperCase();
         GameCanvas.resetAndCopy(176);
         GameLoop.appendText(GameCanvas.appVersion);
         GameCanvas.setCurrentLayout(48);
         GameCanvas.creditsTop = getLayoutY(9);
         GameCanvas.drawLayoutObjects(true);
         GameCanvas.eventType = 10;
         GameCanvas.creditsSpacing = 3;
         GameCanvas.creditsWidth = GameCanvas.panelWidth - 0;
         GameCanvas.creditsHeight = getItemHeight(9);
         // creditsHeight is cut to whole lines of font height plus spacing. With 92 pixels and a
         // 12-pixel font the lines are 15; the 2 left over are less than the spacing, so one more
         // line is removed and 75 remains. 100 pixels give 90.
         int modulo = GameCanvas.creditsHeight % (GameCanvas.textFonts[0].getHeight() + GameCanvas.creditsSpacing);
         GameCanvas.creditsHeight -= modulo;
         if (modulo < GameCanvas.creditsSpacing)
            GameCanvas.creditsHeight -= GameCanvas.textFonts[0].getHeight() + GameCanvas.creditsSpacing;

         GameCanvas.creditsPageStart[0] = 175;
         GameCanvas.creditsPage = 0;
      }

      if (!isTrackPlaying(9) && GameCanvas.musicOn) {
         GameCanvas.playTrackAsync(9);
      }

      // 2304 is code 2 or digit 8 (2048 + 256); 1028 below is code 1 or digit 2 (1024 + 4).
      if ((GameCanvas.keysPressed & 2304) != 0) {
         GameCanvas.screenDirty = true;
         // A next page exists only when its start is non-zero and below 269. The first page starts
         // at 175.
         if (GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] != 0 && GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] < 269) {
            ++GameCanvas.creditsPage;
         }
      } else if ((GameCanvas.keysPressed & 1028) != 0) {
         GameCanvas.screenDirty = true;
         --GameCanvas.creditsPage;
         if (GameCanvas.creditsPage < 0) {
            GameCanvas.creditsPage = 0;
         }
      }

      // 32768 is the bit of code 6, or of code 7 when swapped. Coming from screen 440, 81952 =
      // 65536 + 16384 + 32 also accepts the other soft key, code 5 and digit 5.
      if ((GameCanvas.heldKeys & 32768) != 0 && GameCanvas.previousScreen != 440 || (GameCanvas.heldKeys & 81952) != 0 && GameCanvas.previousScreen == 440) {
         GameCanvas.lineHeight = GameCanvas.textFonts[GameCanvas.textFont].lineGap;
         if (GameCanvas.returnToPrevious) {
            startScene(GameCanvas.previousScreen);
         } else {
            if (GameCanvas.previousScreen == 440) {
               if (GameCanvas.sprites[0] == null) {
                  startScene(116);
               } else {
                  startScene(50);
               }
            } else {
               startScene(70);
            }
         }
      }

      // Entries 7 and 8 show whether a previous or next page exists, using the same test as paging
      // forward.
      if (GameCanvas.creditsPage == 0) {
         GameCanvas.setLayoutVisible(48, 7, false);
         GameCanvas.setLayoutVisible(48, 8, true);
      } else if (GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] != 0 && GameCanvas.creditsPageStart[GameCanvas.creditsPage + 1] < 269) {
         GameCanvas.setLayoutVisible(48, 7, true);
         GameCanvas.setLayoutVisible(48, 8, true);
      } else {
         GameCanvas.setLayoutVisible(48, 7, true);
         GameCanvas.setLayoutVisible(48, 8, false);
      }

      return false;
   }

   /**
    * Advances through the key sequence {@code GameCanvas.secretKeySequence}; any other key restarts it.
    * @return True when the sequence has just been completed.
    */
   static boolean advanceCombo(int mode) {
      boolean sequenceComplete = false;
      if (!GameCanvas.secretCodeEntered && mode == 1) {
         // Keys are checked only in mode 1 and only until the code has been entered. A frame with
         // no key pressed keeps the progress.
         if ((GameCanvas.keysPressed & GameCanvas.secretKeySequence[GameCanvas.secretKeyProgress]) != 0) {
            ++GameCanvas.secretKeyProgress;
            if (GameCanvas.secretKeyProgress >= GameCanvas.secretKeySequence.length) {
               GameCanvas.secretCodeEntered = true;
               sequenceComplete = true;
            }
         } else if (GameCanvas.keysPressed != 0) {
            GameCanvas.secretKeyProgress = 0;
         }
      }

      GameCanvas.cheatMessageTime -= GameCanvas.frameDelta;
      // True only on the frame the time crosses from above zero to zero or below.
      if (GameCanvas.cheatMessageTime <= 0 && GameCanvas.cheatMessageTime + GameCanvas.frameDelta > 0) {
         GameCanvas.fullRedrawFrames = 1;   // the message box has gone: the screen under it is drawn again
      }
      return sequenceComplete;
   }

   static boolean isViewScrolling() {
      if (GameCanvas.viewOffsetX != GameConstants.turnViewOffsets[GameCanvas.currentSide])
         return true;

      return false;
   }

   /**
    * Returns true if, in game type 3 with row 5 and sub mode 0,
    * exactly one of the three slots of the row is selected.
    */
   static boolean isFirstWinAtSixthVenue() {
      if (GameCanvas.playMode == 3 && GameCanvas.venueIndex == 5 && GameCanvas.frameWinner == 0) {
         int stars = 0;

         for (int x = 0; x < 3; ++x) {
            if (GameCanvas.stageGameWins[GameCanvas.venueIndex * 3 + x]) {
               stars++;
            }
         }

         if (stars == 1)
            return true;

         return false;
      } else
         return false;
   }

   /**
    * Returns true if, in game type 3 with row 6 and sub mode 0,
    * at least one of the three slots of the row is selected.
    */
   static boolean hasWonAtLastVenue() {
      if (GameCanvas.playMode == 3 && GameCanvas.venueIndex == 6 && GameCanvas.frameWinner == 0) {
         int stars = 0;

         for (int x = 0; x < 3; ++x) {
            if (GameCanvas.stageGameWins[GameCanvas.venueIndex * 3 + x]) {
               stars++;
            }
         }

         if (stars >= 1)
            return true;

         return false;
      } else
         return false;
   }

   /**
    * Handles pending messages, then the countdown timer.
    * Returns true while either is active.
    */
   static boolean handleTimeout() {
      boolean shouldContinue = false;
      // Messages are handled before the countdown. On screen 500 they wait until that screen's
      // setup has run.
      if (GameCanvas.currentScreen != 500 || GameCanvas.currentScreen == 500 && GameCanvas.eventType != 0) {
         if (GameCanvas.messageCount > 0) {
            GameCanvas.messageCursor = -1;

            GameCanvas.pauseAllowed = false;
            // 16416 is code 5 or digit 5 (16384 + 32); the message is removed on release, not on
            // press.
            if ((GameCanvas.keysJustReleased & 16416) != 0) {
               GameCanvas.messageFitSizes[0] = -1;
               GameFlow.removeMessage(0);
               if (GameCanvas.messageCount <= 0)
                  GameCanvas.pauseAllowed = true;
            }
            shouldContinue = true;
         }
      }

      if (!shouldContinue)
         shouldContinue = tickCountdown();

      return shouldContinue;
   }

   /**
    * Counts the timeout down by the frame time; a key release after it has run out stops it.
    *
    * @return true while the timer is running
    */
   private static boolean tickCountdown() {
      // A negative time means no countdown; -1 is the value set when it ends.
      if (GameCanvas.popupTimeLeft < 0L)
         return false;

      if (GameCanvas.paused)
         return false;

      // 65536 is the bit of code 7, or of code 6 when swapped.
      if (GameCanvas.pauseAllowed && !GameCanvas.speechBoxVisible && (GameCanvas.heldKeys & 65536) != 0) {
         GameFlow.openPauseMenu();
      }

      GameCanvas.popupTimeLeft -= GameCanvas.frameDelta;
      // The countdown keeps reporting active past 0 until a 16416 key is released.
      if (GameCanvas.popupTimeLeft <= 0L && (GameCanvas.keysJustReleased & 16416) != 0) {
         GameCanvas.popupTimeLeft = -1L;
         return false;
      }

      GameCanvas.popupLeftFrame = 0;
      GameCanvas.popupRightFrame = 2;
      GameCanvas.popupMidFrame = 1;

      return true;
   }

   /**
    * Moves the camera by the direction keys and keeps it within bounds;
    * when zoomed under rule set 1 it is also kept within a circle.
    *
    * @return true if the camera moved.
    */
   static boolean updateScroll() {
      boolean didScroll = false;
      if (!GameCanvas.confirmed)
         return false;

      // Only one direction moves per call. 8256 (code 4 or digit 6) is checked first, then 4112
      // (code 3 or digit 4), 1028 (code 1 or digit 2) and 2304 (code 2 or digit 8).
      if ((GameCanvas.keysPressed & 8256) == 0 && (GameCanvas.longPressKeys & 8256) == 0) {
         if ((GameCanvas.keysPressed & 4112) == 0 && (GameCanvas.longPressKeys & 4112) == 0) {
            if ((GameCanvas.keysPressed & 1028) == 0 && (GameCanvas.longPressKeys & 1028) == 0) {
               if ((GameCanvas.keysPressed & 2304) != 0 || (GameCanvas.longPressKeys & 2304) != 0) {

                  didScroll = true;
                  GameCanvas.cursor.nudge(0, -GameCanvas.nudgeSpeed);
                  if (GameCanvas.facingFlip && GameCanvas.gameMode == 1) {
                     if (GameCanvas.gameMode == 1) {
                        int[] p = new int[2];
                        p[0] = GameCanvas.cursor.x - 950272;
                        p[1] = GameCanvas.cursor.y + 2375680;
                        int s;
                        // Keeps the cursor within 409600 of (950272, -2375680). 109951162777600 is
                        // 409600 * 2^28, so the factor is 409600 / length in 14-bit fixed point
                        // and pulls p back onto the circle.
                        if ((s = MathUtil.length(p)) > 409600) {
                           MathUtil.scale(p, (int)(109951162777600L / s >> 14));
                           GameCanvas.cursor.x = p[0] + 950272;
                           GameCanvas.cursor.y = p[1] - 2375680;
                        }
                     }

                     if (GameCanvas.cursor.y < -2768896) {
                        GameCanvas.cursor.y = -2768896;
                     }
                  } else if (GameCanvas.cursor.y < -3072000) {
                     GameCanvas.cursor.y = -3072000;
                  }
               }
            } else {

               didScroll = true;
               GameCanvas.cursor.nudge(0, GameCanvas.nudgeSpeed);
               if (GameCanvas.facingFlip) {
                  if (GameCanvas.cursor.y > -2392064) {
                     GameCanvas.cursor.y = -2392064;
                  }
               } else if (GameCanvas.cursor.y > -319488) {
                  GameCanvas.cursor.y = -319488;
               }
            }
         } else {
            didScroll = true;
            GameCanvas.cursor.nudge(-GameCanvas.nudgeSpeed, 0);
            if (GameCanvas.facingFlip && GameCanvas.gameMode == 1) {
               int s;
               int[] p = new int[2];
               p[0] = GameCanvas.cursor.x - 950272;
               p[1] = GameCanvas.cursor.y + 2375680;
               if ((s = MathUtil.length(p)) > 409600) {
                  MathUtil.scale(p, (int)(109951162777600L / s >> 14));
                  GameCanvas.cursor.x = p[0] + 950272;
                  GameCanvas.cursor.y = p[1] - 2375680;
               }
               if (GameCanvas.cursor.x < 557056) {
                  GameCanvas.cursor.x = 557056;
               }
            } else if (GameCanvas.cursor.x < 237568) {
               GameCanvas.cursor.x = 237568;
            }
         }
      } else {

         didScroll = true;
         GameCanvas.cursor.nudge(GameCanvas.nudgeSpeed, 0);
         if (GameCanvas.facingFlip && GameCanvas.gameMode == 1) {
            int s;
            int[] p = new int[2];
            p[0] = GameCanvas.cursor.x - 950272;
            p[1] = GameCanvas.cursor.y + 2375680;
            if ((s = MathUtil.length(p)) > 409600) {
               MathUtil.scale(p, (int)(109951162777600L / s >> 14));
               GameCanvas.cursor.x = p[0] + 950272;
               GameCanvas.cursor.y = p[1] - 2375680;
            }
            if (GameCanvas.cursor.x > 1343488) {
               GameCanvas.cursor.x = 1343488;
            }
         } else if (GameCanvas.cursor.x > 1646592) {
            GameCanvas.cursor.x = 1646592;
         }
      }

      return didScroll;
   }

   /**
    * Marks balls outside the table area as removed and hidden.
    * @return True if the scan found no hits.
    */
   static boolean stepBallMotion() {
      Unit.movingBallCount = 0;
      Unit.stepPhysics(50);
      int i = 0;

      // The list ends at the first null entry.
      while(i < GameCanvas.tableBalls.length) {
         Unit currentUnit = GameCanvas.tableBalls[i];
         if (currentUnit == null) {
            break;
         }

         // A ball is out once its whole circle leaves x -114688..1998848 or -y -32768..3424256.
         // Inactive balls are skipped, so each ball is flagged only once.
         if ((currentUnit.x + Unit.RADIUS < -114688
            || currentUnit.x - Unit.RADIUS > 1998848
            || -currentUnit.y + Unit.RADIUS < -32768
            || -currentUnit.y - Unit.RADIUS > 3424256)
            && !currentUnit.inactive) {
            currentUnit.pocketed = true;
            currentUnit.inactive = true;
            currentUnit.moving = false;
         }

         ++i;
      }

      if (GameCanvas.cueBall.state <= 0 && !GameCanvas.cueBall.inactive) {
         GameCanvas.cueBall.animation = 5;
         GameCanvas.cueBall.sprite.setAnimation(5);
      }

      if (Unit.movingBallCount == 0)
         return true;
      else
         return false;
   }

   /**
    * Returns true for a unit of type 1 that is not removed and is not the cue ball.
    */
   static boolean isObjectBallInPlay(Unit unit) {
      if (unit.type == 1 && !unit.inactive && unit != GameCanvas.cueBall)
         return true;

      return false;
   }

   /**
    * Flags balls 0..15 that have left the table area in {@code GameCanvas.respotMask}.
    * @return True if a ball was newly flagged.
    */
   static boolean flagBallsOffTable() {
      boolean changed = false;

      for(int ballNumber = 15; ballNumber >= 0; --ballNumber) {
         // tableBalls needs entries 0 to 15. A ball that is already flagged, has a contact or is
         // inactive is skipped.
         if ((GameCanvas.respotMask >> ballNumber & 1) == 0 && GameCanvas.tableBalls[ballNumber].contact == null && !GameCanvas.tableBalls[ballNumber].inactive
            && (GameCanvas.tableBalls[ballNumber].x + Unit.RADIUS < -114688
            || GameCanvas.tableBalls[ballNumber].x - Unit.RADIUS > 1998848
            || -GameCanvas.tableBalls[ballNumber].y + Unit.RADIUS < -32768
            || -GameCanvas.tableBalls[ballNumber].y - Unit.RADIUS > 3424256)) {
            if (ballNumber == 0) {
               GameCanvas.cueBallLost = true;
               GameCanvas.cheatUsed = false;
               // With flag 4096 the cue ball only sets cueBallLost and keeps its bit clear, so
               // this repeats on every call while it is off the table.
               if ((GameCanvas.shotResultFlags & 4096) != 0) {
                  continue;
               }
            }

            GameCanvas.respotMask |= 1 << ballNumber;
            GameCanvas.needsRedraw = true;
            changed = true;
         }
      }

      return changed;
   }

   /**
    * Runs a segment scan for the unit's probe; a large vertical velocity is
    * scanned in two halves.
    *
    * @param unit the unit whose probe is scanned
    * @return {@code true} if the scan result is at least 1016
    */
   static boolean isProbePathClear(Unit unit) {
      unit.probe.state = 1;
      int n;
      // Above 1769472 the velocity is halved. The segment is scanned from the start and, only if
      // that scan passes, again from the midpoint. Afterwards the velocity is doubled back and the
      // probe returned to the unit's position.
      if (MathUtil.abs(unit.probe.velocity[1]) > 1769472) {
         MathUtil.set(unit.probe.velocity, unit.probe.velocity[0] >> 1, unit.probe.velocity[1] >> 1);
         if ((n = Unit.scanSegment(Unit.ballList, 1024, false, true, false)) >= 1016) {
            unit.probe.setPosition(unit.probe.x + unit.probe.velocity[0], unit.probe.y + unit.probe.velocity[1]);
            n = Unit.scanSegment(Unit.ballList, 1024, false, true, false);
            unit.probe.setPosition(unit.x, unit.y);
         }
         MathUtil.set(unit.probe.velocity, unit.probe.velocity[0] << 1, unit.probe.velocity[1] << 1);
      } else {
         n = Unit.scanSegment(Unit.ballList, 1024, false, true, false);
      }

      unit.probe.state = 0;
      if(n >= 1016)
         return true;
      else
         return false;
   }

   /**
    * Reports whether the active mask is non-zero and the game is not paused.
    */
   static boolean hasAchievementPopups() {
      if (GameCanvas.activePopups != 0 && !GameCanvas.paused)
         return true;
      else
         return false;
   }

   /**
    * Reports whether a touch is active and the game is not paused.
    */
   static boolean hasPendingNotice() {
      if (countPendingNotices() != 0 && !GameCanvas.paused)
         return true;
      else
         return false;
   }

   /**
    * Reports whether the in-match text box is open.
    */
   static boolean hasDialog() {
      return GameCanvas.textVisible;
   }

   /**
    * Reports whether the game is suspended because the screen was turned to 320x240 (see sizeChanged).
    */
   static boolean isSuspended() {
      return GameCanvas.suspendedByRotation;
   }

   /**
    * Returns true if the path has a non-empty part after its first "/".
    * @param path Path string to check.
    */
   static boolean isResourcePath(String path) {
      int slashIndex;
      if ((slashIndex = path.indexOf("/")) < 0) {
         return false;
      } else {
         String suffix;
         if ((suffix = path.substring(slashIndex + 1)) != null && !suffix.equals("")) {
            int i;
            for(i = 0; i < GameCanvas.platformSuffixes.length && (GameCanvas.platformSuffixes[i] == null || !suffix.startsWith(GameCanvas.platformSuffixes[i])); ++i) {
               ;
            }

            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Loads a resource file and parses its offset table for later access.
    *
    * <p>The file is read into {@code GameCanvas.resourceData}, and the offset table
    * {@code GameCanvas.resourceOffsets} is rebuilt. The first two bytes of the buffer store
    * the number of resources. Each offset includes the header size.</p>
    *
    * @param filename the name of the resource to load
    * @return {@code true} if the resource was loaded successfully, {@code false} otherwise
    */
   static boolean loadResourceFile(String filename) {
      GameCanvas.collectGarbage();

      try {
         GameCanvas.collectGarbage();
         // A leading "/" makes the name absolute within the application's resources. A missing
         // file gives a null stream, which ends up in the catch and returns false.
         InputStream fi = filename.getClass().getResourceAsStream(filename);
         GameCanvas.collectGarbage();
         // The first four bytes are a little-endian total size read off the stream. resourceData
         // starts after them with a two-byte count, so offsets are relative to that point.
         int totalSize = fi.read() & 255 | (fi.read() & 255) << 8 | (fi.read() & 255) << 16 | (fi.read() & 255) << 24;
         byte[] buffer = new byte[totalSize];
         new DataInputStream(fi).readFully(buffer);
         fi.close();
         // A failure before this line leaves the previous resourceData and offsets in place.
         GameCanvas.resourceData = buffer;
         GameCanvas.collectGarbage();
         GameCanvas.resourceParsePos = 0;
         GameCanvas.resourceCount = GameCanvas.resourceData[GameCanvas.resourceParsePos++] & 255;
         GameCanvas.resourceCount += (GameCanvas.resourceData[GameCanvas.resourceParsePos++] & 255) << 8;
         GameCanvas.resourceOffsets = new int[GameCanvas.resourceCount];
         // Each offset has the header size added: 2 count bytes plus 4 per entry, so 3 entries
         // give a 10-byte header.
         int headerSize = 2 + 4 * GameCanvas.resourceCount;

         for(int i = 0; i < GameCanvas.resourceCount; ++i) {
            GameCanvas.resourceOffsets[i] = GameCanvas.resourceData[GameCanvas.resourceParsePos++] & 255;
            GameCanvas.resourceOffsets[i] += (GameCanvas.resourceData[GameCanvas.resourceParsePos++] & 255) << 8;
            GameCanvas.resourceOffsets[i] += (GameCanvas.resourceData[GameCanvas.resourceParsePos++] & 255) << 16;
            GameCanvas.resourceOffsets[i] += (GameCanvas.resourceData[GameCanvas.resourceParsePos++] & 255) << 24;
            GameCanvas.resourceOffsets[i] += headerSize;
         }

         GameCanvas.collectGarbage();
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   static boolean isNonZero(byte b) {
      if (b != 0)
         return true;
      else
         return false;
   }

   /**
    * Stops, deallocates and closes the current player.
    * @param index track index
    * @return false if releasing the player failed.
    */
   static boolean stopTrackPlayer(int index) {
      // An index outside 0..17, or no player, returns true without doing anything.
      if (index >= 0 && index < 18 && GameCanvas.trackPlayer != null) {
         try {
            // Steps back through STARTED, PREFETCHED and REALIZED before close; Thread.yield lets
            // a pending state change go ahead.
            if (GameCanvas.trackPlayer.getState() == Player.STARTED) {
               GameCanvas.trackPlayer.stop();
               if (GameCanvas.trackPlayer.getState() != Player.PREFETCHED) {
                  Thread.yield();
               }
            }

            if (GameCanvas.trackPlayer.getState() == Player.PREFETCHED) {
               GameCanvas.trackPlayer.deallocate();
               if (GameCanvas.trackPlayer.getState() != Player.REALIZED) {
                  Thread.yield();
               }

               GameCanvas.trackPlayer.deallocate();
            }

            GameCanvas.trackPlayer.close();
            GameCanvas.trackPlayer = null;
         } catch (Exception ex) {
            // On failure the player reference is kept, and currentTrack is cleared only when it
            // equals this index.
            if (index == GameCanvas.currentTrack) {
               GameCanvas.currentTrack = -1;
            }

            GameCanvas.collectGarbage();
            return false;
         }

         GameCanvas.currentTrack = -1;
         return true;
      } else {
         return true;
      }
   }

   /**
    * True when this track's data is loaded and the shared player is started, whichever track the
    * player holds.
    */
   static boolean isTrackPlaying(int track) {
      if (GameCanvas.trackData[track] != null && GameCanvas.trackPlayer != null)
         if (GameCanvas.trackPlayer.getState() == Player.STARTED)
            return true;
         else
            return false;
      else
         return false;
   }

   /**
    * Draws a string of the string table as a text block, restarting the layout when the string changes.
    *
    * @param graphics Graphics context.
    * @param fonts Font set.
    * @param font Font passed to the block renderer.
    * @param stringId Index of the string.
    * @param fontIndex Not used.
    * @return Result of the block renderer.
    */
   public static boolean drawStringBlock(Graphics graphics, Sprite[] fonts, Sprite font, int stringId, int fontIndex, int x, int y, int width, int height, int blockPage, int anchorFlags) {
      if (stringId != GameCanvas.layoutStringId) {
         GameCanvas.layoutPageCount = 0;
         GameCanvas.layoutLineIndex = 0;
         GameCanvas.layoutStringId = stringId;
         GameCanvas.textFont = 0;
         if (GameCanvas.currentScreen == 290) {
            GameCanvas.lineHeight = 3;
         } else {
            GameCanvas.lineHeight = fonts[0].lineGap;
         }

         GameCanvas.textPalette = 0;
         GameCanvas.textParamIndex = 0;
      }

      int byteOffset = getStringOffset(stringId);
      int byteLength = getStringLength(stringId);
      return GameCanvas.drawStyledText(graphics, fonts, -1, font, GameCanvas.stringData, byteOffset, byteLength, x, y, width, height, blockPage, anchorFlags);
   }

   /**
    * Reads a length-prefixed array of short values from the internal read buffer.
    *
    * @return a new short array containing the data read from the buffer
    */
   static short[] readShortArray() {
      short[] array = new short[readInt()];

      for(int i = 0; i < array.length; ++i) {
         array[i] = (short)readShort();
      }

      return array;
   }

   /**
    * Resets all input states and timers to initial values.
    */
   static void resetInputState() {
      GameCanvas.inputLock = 0;
      GameCanvas.keysDown = 0;
      GameCanvas.keysPressed = 0;
      GameCanvas.heldKeys = 0;
      GameCanvas.pendingKeyPresses = 0;
      GameCanvas.keysReleased = 0;
      GameCanvas.singlePressKeys = 0;
      GameCanvas.doublePressKeys = 0;
      GameCanvas.longPressKeys = 0;
      GameCanvas.keysJustReleased = 0;
   }

   /**
    * Updates the key input state and handles double-tap logic.
    * - Tracks keys with timing logic to detect double presses (within 300 ms) and long presses (250 ms).
    * - Stores the previous state to compare for release/press edge events.
    */
   static void updateInputState() {
      if (GameCanvas.inputLock > 0)
         --GameCanvas.inputLock;

      // Keys released since the last update are dropped first, then new presses are added. A key
      // pressed and released within one frame is therefore down for exactly one update.
      GameCanvas.keysDown = GameCanvas.keysDown & ~GameCanvas.keysReleased;
      // While paused2 is set, held keys are not carried over; only new presses count as down.
      if (GameCanvas.paused2)
         GameCanvas.keysDown = GameCanvas.pendingKeyPresses;
      else
         GameCanvas.keysDown |= GameCanvas.pendingKeyPresses;

      // Only releases of keys also pressed this frame are kept, so the next update clears them.
      GameCanvas.keysReleased &= GameCanvas.pendingKeyPresses;
      GameCanvas.pendingKeyPresses = 0;
      // Edge detection needs heldKeys from the previous update, so heldKeys is overwritten only
      // after this line.
      GameCanvas.keysPressed = GameCanvas.keysDown & ~GameCanvas.heldKeys;

      GameCanvas.heldKeys = GameCanvas.keysDown;
      long now = GameCanvas.lastTick;
      GameCanvas.keysJustReleased = 0;

      // Bits 0..20 get tap timing. The 2097152 bit from getKeyBit is bit 21 and appears only in
      // keysDown, keysPressed and heldKeys.
      for (int x = 0; x < 21; ++x) {
         int bit = 1 << x;
         boolean pressed = (GameCanvas.heldKeys & bit) != 0;

         if ((GameCanvas.singlePressKeys & bit) == 0 && (GameCanvas.doublePressKeys & bit) == 0 && (GameCanvas.longPressKeys & bit) == 0) {
            if (pressed) {
               // A press within 300 ms of the last release is a double press; a release time of 0
               // means none is recorded.
               if (GameCanvas.keyReleaseTimes[x] > 0L && now - GameCanvas.keyReleaseTimes[x] < 300L) {
                  GameCanvas.keyPressTimes[x] = now;
                  GameCanvas.doublePressKeys |= bit;
               } else
                  GameCanvas.singlePressKeys |= bit;
               GameCanvas.keyPressTimes[x] = now;
               GameCanvas.keyReleaseTimes[x] = 0L;
            }
         } else if ((GameCanvas.singlePressKeys & bit) != 0) {
            if (pressed) {
               // A single or double press held for 250 ms or more becomes a long press.
               if (GameCanvas.keyPressTimes[x] > 0L  && now - GameCanvas.keyPressTimes[x] >= 250L) {
                  GameCanvas.singlePressKeys &= ~bit;
                  GameCanvas.longPressKeys |= bit;
               }
            } else {
               GameCanvas.keyPressTimes[x] = 0L;
               GameCanvas.keyReleaseTimes[x] = now;
               GameCanvas.singlePressKeys &= ~bit;
               GameCanvas.keysJustReleased |= bit;
            }
         } else if ((GameCanvas.doublePressKeys & bit) != 0) {
            // The release time is cleared while a double press lasts, so a third quick tap starts
            // a single press, not another double.
            GameCanvas.keyReleaseTimes[x] = 0L;
            if (pressed) {
               if (GameCanvas.keyPressTimes[x] > 0L && now - GameCanvas.keyPressTimes[x] >= 250L) {
                  GameCanvas.doublePressKeys &= ~bit;
                  GameCanvas.longPressKeys |= bit;
               }
            } else {
               GameCanvas.keysJustReleased |= bit;
               GameCanvas.doublePressKeys &= ~bit;
            }
         } else if ((GameCanvas.longPressKeys & bit) != 0 && !pressed) {
            GameCanvas.keysJustReleased |= bit;
            GameCanvas.longPressKeys &= ~bit;
            // Clearing both times after a long press makes the next press a single press, whatever
            // its timing.
            GameCanvas.keyPressTimes[x] = 0L;
            GameCanvas.keyReleaseTimes[x] = 0L;
         }
      }
   }

   /**
    * Parses the layout records of the first 59 resources into {@code GameCanvas.layoutPages}.
    * Records of type 0 and 1 keep only their first values; 0x200 or 0x400 is
    * added to field 5 of a type 0 record whose field 4 is -2 or -3.
    */
   private static void loadLayoutPages() {
      GameCanvas.layoutPages = new short[59][][];

      for(int i = 0; i < 59; ++i) {
         byte[] finalData = GameCanvas.resourceData;
         int j = 0 + i;
         int pageLength = getPageLength(j);
         j = getPageStart(j);
         int k = j + pageLength;
         int n = 0;
         GameCanvas.layoutPages[i] = null;

         // The first pass only counts records. Each record is 8 bytes plus 2 per field: a type
         // byte, 2 skipped bytes, x and y as little-endian shorts, the field count at offset 7,
         // then the fields.
         while(j < k) {
            ++n;
            j += 7;
            j += 2 * (finalData[j] & 255);
            ++j;
         }

         GameCanvas.layoutPages[i] = new short[n][];
         j = getPageStart(0 + i);

         for(n = 0; j < k; ++n) {
            int m;
            if ((finalData[j] & 255) == 0 || (finalData[j] & 255) == 1) {
               m = 3 + (finalData[j + 7] & 255) + 1 + 1 - 4;
            } else {
               m = 3 + (finalData[j + 7] & 255);
            }

            GameCanvas.layoutPages[i][n] = new short[m];
            GameCanvas.layoutPages[i][n][0] = (short)(finalData[j++] & 255);
            j += 2;
            // Records are stored as [0] type, [1] x, [2] y, then fields from index 3. getLayoutX
            // and getLayoutY read indices 1 and 2.
            GameCanvas.layoutPages[i][n][1] = (short)((finalData[j++] & 255) | ((finalData[j++] & 255) << 8));
            GameCanvas.layoutPages[i][n][2] = (short)((finalData[j++] & 255) | ((finalData[j++] & 255) << 8));
            byte fieldCount = finalData[j++];

            for(m = 0; m < fieldCount; ++m) {
               // Type 0 keeps fields up to index 7 and type 1 up to index 9; any further fields
               // are skipped two bytes each.
               if (GameCanvas.layoutPages[i][n][0] != 0 || 3 + m <= 7) {
                  if (GameCanvas.layoutPages[i][n][0] != 1 || 3 + m <= 9) {
                     GameCanvas.layoutPages[i][n][3 + m] = (short)((finalData[j++] & 255) | ((finalData[j++] & 255) << 8));
                     // Field 4 is already stored when field 5 is read, so it can choose the
                     // marker. Only one of 0x200 and 0x400 is ever added, and getLayoutAnimation
                     // strips that one.
                     if (GameCanvas.layoutPages[i][n][0] == 0
                        && 3 + m == 5
                        && GameCanvas.layoutPages[i][n][5] >= 0
                        && GameCanvas.layoutPages[i][n][4] < 0) {
                        if (GameCanvas.layoutPages[i][n][4] == -2) {
                           GameCanvas.layoutPages[i][n][5] |= 512;
                        } else if (GameCanvas.layoutPages[i][n][4] == -3) {
                           GameCanvas.layoutPages[i][n][5] |= 1024;
                        }
                     }
                  } else {
                     j += 2;
                  }
               } else {
                  j += 2;
               }
            }
         }
      }
   }


   /**
    * Passes the layout entry table to {@link GameCanvas#appendBytes}.
    */
   public static void restartLayoutAnimations() {

      GameCanvas.appendBytes(GameCanvas.currentLayout);

   }


   /**
    * Calls {@link GameCanvas#drawObjectSimple(int, byte[], int, int, int, int, int, int) drawObjectSimple} without text data.
    */
   static void drawLayoutStringPage(int entry, int textId, int page) {
      GameCanvas.drawObjectSimple(entry, null, 0, textId, 0, 0, -1, page);
   }


   /**
    * Draws the block of layout entry {@code idx}, offset by (gText, dy), with the color stored in bytes 5..8 of the entry.
    *
    * <p>Entries whose field 10 is set are drawn to {@code GameCanvas.backImageGraphics} only when
    * {@code chars} is true; the others to {@code GameCanvas.paintTarget} only when it is false.</p>
    *
    * @param entry the layout entry index
    * @param offsetX the horizontal offset
    * @param dy the vertical offset
    * @param backgroundPass which group of entries to draw
    */
   static void drawLayoutBlock(int entry, int offsetX, int dy, boolean backgroundPass) {
      int active = GameCanvas.currentLayout[entry][10] != 0 ? 1 : 0;
      // Entries with field 10 set are drawn only in the background pass, to backImageGraphics; the
      // others only in the other pass.
      if (active != 0 && backgroundPass || active == 0 && !backgroundPass) {
         // Byte 5 ends up in the top 8 bits and byte 8 in the lowest, so 0x11, 0x22, 0x33 and 0x44
         // give 0x11223344.
         int color = ((GameCanvas.currentLayout[entry][5] & 255) << 8 | GameCanvas.currentLayout[entry][6] & 255) << 8;
         color |= GameCanvas.currentLayout[entry][7] & 255;
         color <<= 8;
         color |= GameCanvas.currentLayout[entry][8] & 255;

         Sprite.drawBlock(active != 0 ? GameCanvas.backImageGraphics : GameCanvas.paintTarget, getLayoutX(entry) + offsetX, getLayoutY(entry) + dy, GameCanvas.currentLayout[entry][3], GameCanvas.currentLayout[entry][4], color);
      }
   }

   /**
    * Forwards to {@link GameCanvas#drawObjectFull(int, byte[], int, int, int, int, int, int, int) drawObjectFull}.
    */
   static void drawBytes(int entry, byte[] bytes, int byteCount, int palette, int horizontalAlign) {
      GameCanvas.drawObjectFull(entry, bytes, byteCount, -1, 0, 0, palette, 0, horizontalAlign);
   }

   /**
    * Calls {@link GameCanvas#drawLabelPair(int, int, int)} with the y position one font height above the bottom of the screen.
    */
   static void drawSoftKeyLabels(int rightLabelId, int leftLabelId) {
      GameCanvas.drawLabelPair(rightLabelId, leftLabelId, GameCanvas.screenH - GameCanvas.textFonts[0].getHeight() - 1 + 0);
   }

   /**
    * Resets the hidden item counter and the flags of the first 100 list items.
    */
   static void resetMenuItemFlags() {
      GameCanvas.hiddenItemCount = 0;
      for(int i = 0; i < 100; ++i) {
         GameCanvas.menuItemFlags[i] = 0;
      }
   }

   /**
    * Selects the list item whose id equals {@code target}, if there is one.
    *
    * @param itemId the item id to search for
    */
   static void selectMenuItemById(int itemId) {
      for(int i = 0; i < GameCanvas.menuItems.length; ++i) {
         if (GameCanvas.menuItems[i] == itemId) {
            GameCanvas.menuSelection = i;
            break;
         }
      }
   }

   /**
    * Calls {@link GameCanvas#setMenuItemFlags(int[], int, int)} without an array.
    */
   static void setCurrentMenuItemFlags(int itemId, int value) {
      GameCanvas.setMenuItemFlags(null, itemId, value);
   }

   /**
    * Counts the first {@code items.length} list items with bit 1 (hidden) set.
    *
    * @param items array whose length gives the number of items to check
    */
   static void countHiddenItems(int[] items) {
      GameCanvas.hiddenItemCount = 0;

      for(int i = 0; i < items.length; ++i) {
         if ((GameCanvas.menuItemFlags[i] & 1) != 0) {
            ++GameCanvas.hiddenItemCount;
         }
      }

   }

   static void setMenuList(int[] values, int firstRow) {
      GameCanvas.initMenuList(values, firstRow, -1);
   }

   /**
    * Plays the menu click (track 5).
    */
   static void playClick() {
      GameCanvas.playTrackAsync(5);
   }

   /**
    * Adjusts the scroll window so that the selected list item stays visible,
    * taking hidden items into account.
    */
   static void adjustScroll() {
      if (GameCanvas.menuSelection < GameCanvas.menuScrollTop) {
         GameCanvas.menuScrollTop = GameCanvas.menuSelection;
      } else if (GameCanvas.menuVisibleRows > 0 && GameCanvas.menuSelection >= GameCanvas.menuScrollTop + GameCanvas.menuVisibleRows) {
         // Puts the selection on the last visible row, then moves the top up one row for each
         // hidden item above the selection, because hidden items take no row in drawList. It stops
         // at 0.
         GameCanvas.menuScrollTop = GameCanvas.menuSelection - (GameCanvas.menuVisibleRows - 1);

         for(int i = GameCanvas.menuSelection - 1; i >= GameCanvas.menuScrollTop && GameCanvas.menuScrollTop > 0; --i) {
            if ((GameCanvas.menuItemFlags[i] & 1) != 0) {
               --GameCanvas.menuScrollTop;
            }
         }
      }

   }

   /**
    * Draws the list items visible in the current scroll window.
    *
    * <p>Hidden items (bit 1) are skipped; items with bit 2 get a space and a number
    * appended; items with bit 8 are not drawn but still take a row.
    * The selected item is drawn highlighted.</p>
    */
   static void drawList() {
      // A negative row count shows every item.
      int maxItems = GameCanvas.menuVisibleRows < 0 ? GameCanvas.menuItems.length : GameCanvas.menuVisibleRows;
      int y = GameCanvas.menuFirstRow;

      for(int i = 0; i < GameCanvas.menuItems.length - GameCanvas.menuScrollTop && y < GameCanvas.menuFirstRow + maxItems; ++i) {
         int actualIndex = GameCanvas.menuScrollTop + i;
         // Hidden items do not advance y; items with bit 8 advance it without being drawn.
         if ((GameCanvas.menuItemFlags[actualIndex] & 1) == 0) {
            GameCanvas.resetAndCopy(GameCanvas.menuItems[actualIndex]);
            if ((GameCanvas.menuItemFlags[actualIndex] & 2) != 0) {
               GameLoop.appendText(" ");
               // The appended number is the upper 16 bits of the flags.
               GameCanvas.appendString(GameCanvas.menuItemFlags[actualIndex] >> 16);
            }

            if ((GameCanvas.menuItemFlags[actualIndex] & 8) == 0) {
               if (actualIndex == GameCanvas.menuSelection) {
                  GameCanvas.drawBytesPrefix(y, GameCanvas.textBuffer, GameCanvas.textBufferLength, 1);
               } else {
                  GameCanvas.drawBytesPrefix(y, GameCanvas.textBuffer, GameCanvas.textBufferLength, 0);
               }
            }

            ++y;
         }
      }

   }

   /**
    * Creates the back buffer, loads the first sprite and the main font, then starts scene 10.
    */
   public static void initGame() {
      GameCanvas.backImage = Image.createImage(180, 160);
      GameCanvas.backImageGraphics = GameCanvas.backImage.getGraphics();

      Sprite.init();
      MathUtil.initMath();

      // The splash sprite is page 0 of /i and must be read before /f replaces resourceData.
      loadResourceFile("/i");
      GameCanvas.splashSprite = new Sprite();
      GameCanvas.splashSprite.load(GameCanvas.resourceData, getPageStart(0));
      GameCanvas.collectGarbage();
      if (Config.doubleBuffer) {
         GameCanvas.frameBuffer = Image.createImage(GameCanvas.panelWidth, GameCanvas.screenH);
         GameCanvas.bufGraphics = GameCanvas.frameBuffer.getGraphics();
      }

      GameLoop.loadText(GameCanvas.currentBank);
      loadResourceFile("/f");
      GameCanvas.textFonts[0] = new Sprite();
      GameCanvas.textFonts[0].load(GameCanvas.resourceData, getPageStart(1));
      GameCanvas.textFonts[0].setPool(0);
      GameCanvas.fontHeight = GameCanvas.textFonts[0].getHeight();
      GameCanvas.collectGarbage();
      startScene(10);
   }

   /**
    * Runs the splash screen. On first call, sets up the splash node and timer.
    * Once the node has finished and at least 3 seconds have passed, releases the sprite and starts scene 25.
    */
   static void updateSplash() {
      if (GameCanvas.eventType == 0) {
         GameCanvas.splashNode = new Sprite2(GameCanvas.splashSprite, GameCanvas.panelWidth >> 1, GameCanvas.screenH >> 1);
         GameCanvas.splashNode.flags |= (1 << 20);
         GameCanvas.splashStartTime = System.currentTimeMillis();
         GameCanvas.eventType = 10;
      }

      long now;
      // A clock that goes backwards restarts the wait from now instead of lengthening it.
      if ((now = System.currentTimeMillis()) < GameCanvas.splashStartTime) {
         GameCanvas.splashStartTime = now;
      }

      // The scene ends only when the animation has finished and 3000 ms have passed.
      if (GameCanvas.splashNode.isDone()) {
         if (now - GameCanvas.splashStartTime >= 3000L) {
            if (GameCanvas.splashSprite != null) {
               GameCanvas.splashSprite.release();
               GameCanvas.splashSprite = null;
            }

            startScene(25);
         } else {
            return;
         }
      }
   }

   /**
    * Renders the splash screen.
    * Clears the buffer and draws the splash node.
    */
   static void drawSplash() {
      GameCanvas.paintTarget.setColor(0);
      Sprite.fillRect(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
      GameCanvas.splashNode.update();
      GameCanvas.splashNode.draw(GameCanvas.paintTarget);
   }

   /**
    * Loads the menu resources step by step, one step per call, then starts scene 30.
    */
   public static void updateMenuSequence() {

      if (GameCanvas.eventType == 0) {
         GameCanvas.loadingStep = 0;
         GameCanvas.loadingStepCount = 29;
         GameCanvas.fullRedrawFrames++;
         GameCanvas.eventType = 10;
      }

      // One step runs per call. Steps without a case only advance the counter, and with a step
      // count of 29, scene 30 starts after step 28.
      switch (GameCanvas.loadingStep) {
         case 0:
            MathUtil.resetMath();
            // Every loadResourceFile replaces resourceData, so each step reads its pages right
            // after loading its own file.
            loadResourceFile("/menu");
            for (int i = 0; i < 13; i++) {
               // Only sprites 1, 2, 3 and 7 come from /menu; sprite 0 is loaded from /menu_2 at
               // step 28.
               if (!(i != 1 && i != 2 && i != 3 && i != 7)) {
                  GameCanvas.sprites[i] = new Sprite();
                  Sprite menuSprite = GameCanvas.sprites[i];
                  menuSprite.load(GameCanvas.resourceData, getPageStart(i));
                  for (int j = 0; j < menuSprite.paletteCount; j++) {
                     menuSprite.buildPalette(j, 0, -1, -1);
                  }
                  menuSprite.finishLoading();
               }
            }
            GameCanvas.collectGarbage();
            break;

         case 4:
            loadResourceFile("/interf");
            // Must directly follow the /interf load, because it reads the pages of the current
            // resourceData. Step 21 needs the layoutPages it builds.
            loadLayoutPages();
            GameCanvas.collectGarbage();
            break;

         case 6:
            GameCanvas.appVersion = GloftMPL3.midlet.getAppProperty("MIDlet-Version");
            if (GameCanvas.appVersion == null || GameCanvas.appVersion.length() == 0)
               GameCanvas.appVersion = "0.0.0";
            break;

         case 12:
            loadResourceFile("/s");
            break;

         case 13:
            GameLoop.loadPage(5);
            GameLoop.loadPage(0);
            GameLoop.loadPage(3);
            GameLoop.loadPage(4);
            break;

         case 14:
            GameLoop.loadPage(1);
            break;

         case 15:
            GameLoop.loadPage(2);
            GameLoop.loadPage(7);
            break;

         case 16:
            GameLoop.loadPage(9);
            break;

         case 18:
            GameLoop.loadPage(15);
            GameLoop.loadPage(16);
            break;

         case 19:
            GameLoop.loadPage(17);
            break;

         case 20:
            GameCanvas.collectGarbage();
            break;

         case 21:
            GameCanvas.altLayout = false;
            if (GameCanvas.altLayout) {
               GameCanvas.activeLayout = GameCanvas.layoutB;
               int tmp = GameConstants.paletteA[1];
               GameConstants.paletteA[1] = GameConstants.paletteA[4];
               GameConstants.paletteA[4] = tmp;
               tmp = GameConstants.paletteA[2];
               GameConstants.paletteA[2] = GameConstants.paletteA[5];
               GameConstants.paletteA[5] = tmp;
               tmp = GameConstants.paletteB[1];
               GameConstants.paletteB[1] = GameConstants.paletteB[4];
               GameConstants.paletteB[4] = tmp;
               tmp = GameConstants.paletteB[2];
               GameConstants.paletteB[2] = GameConstants.paletteB[5];
               GameConstants.paletteB[5] = tmp;
            } else {
               GameCanvas.activeLayout = GameCanvas.layoutA;
               GameCanvas.layoutColumns = 4;
               // Computed before the swap from entries 19 and 23. With x values 10 and 100 the
               // step is 30, so entries 20 and 21 move to 40 and 70, and entry 22 takes x 100 from
               // the swap.
               int step = (GameCanvas.layoutPages[32][23][1] - GameCanvas.layoutPages[32][19][1]) / (GameCanvas.layoutColumns - 1);

               short tmp = GameCanvas.layoutPages[32][23][1];
               GameCanvas.layoutPages[32][23][1] = GameCanvas.layoutPages[32][22][1];
               GameCanvas.layoutPages[32][22][1] = tmp;
               tmp = GameCanvas.layoutPages[32][23][2];
               GameCanvas.layoutPages[32][23][2] = GameCanvas.layoutPages[32][22][2];
               GameCanvas.layoutPages[32][22][2] = tmp;

               for (int i = 1; i < GameCanvas.layoutColumns - 1; i++) {
                  GameCanvas.layoutPages[32][19 + i][1] = (short)(GameCanvas.layoutPages[32][19][1] + step * i);
               }

               GameCanvas.setLayoutVisible(32, 23, false);
               GameCanvas.setLayoutVisible(32, 16, false);
            }
            break;

         case 28:
            loadResourceFile("/menu_2");
            GameCanvas.sprites[0] = new Sprite();
            GameCanvas.sprites[0].load(GameCanvas.resourceData, getPageStart(0));
            GameCanvas.collectGarbage();
            break;
      }

      GameCanvas.loadingStep++;
      if (GameCanvas.loadingStep >= GameCanvas.loadingStepCount) {
         startScene(30);
      }


   }

   /**
    * Delegates to {@link GameLoop#repaintNow()}.
    */
   static void flushDisplay() {
      GameLoop.repaintNow();
  }
}
