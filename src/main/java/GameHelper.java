import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameHelper {

   /**
    * Maps a key code to its input bit mask.
    * @param group key code
    * @return the input bit for the key, or 0 if the key is not mapped
    */
   static int flagBits(int group) {
      return MathUtil.sinOf(group) == 1
         ? 1024
         : (MathUtil.sinOf(group) == 2
            ? 2048
            : (MathUtil.sinOf(group) == 3
               ? 4096
               : (MathUtil.sinOf(group) == 4
                  ? 8192
                  : (MathUtil.sinOf(group) == 5
                     ? 16384
                     : (MathUtil.sinOf(group) == 6
                        ? (Config.swapSoftKeys ? 65536 : 32768)
                        : (MathUtil.sinOf(group) == 7
                           ? (Config.swapSoftKeys ? 32768 : 65536)
                           : (MathUtil.sinOf(group) != 11
                              ? (MathUtil.sinOf(group) == 42 ? 262144 : (MathUtil.sinOf(group) == 35 ? 524288 :
                                 (MathUtil.sinOf(group) == 255 ? 131072 :
                                    (MathUtil.sinOf(group) == 48 ? 1 : (MathUtil.sinOf(group) == 49 ? 2 :
                                       (MathUtil.sinOf(group) == 50 ? 4 : (MathUtil.sinOf(group) == 51 ? 8 :
                                          (MathUtil.sinOf(group) == 52 ? 16 : (MathUtil.sinOf(group) == 53 ? 32 :
                                             (MathUtil.sinOf(group) == 54 ? 64 : (MathUtil.sinOf(group) == 55 ? 128 :
                                                (MathUtil.sinOf(group) == 56 ? 256 : (MathUtil.sinOf(group) == 57 ? 512 : 0)))))))))))))
                              : 2097152)))))));
   }

   /**
    * Returns the X coordinate of the layout entry at the given index.
    * @param index layout entry index
    * @return X coordinate value, or 0 if the index is negative
    */
   static int getSpriteX(int index) {
      return index < 0 ? 0 : Game.uiRects[index][1];
   }
   /**
    * Returns the Y coordinate of the layout entry at the given index.
    * @param index layout entry index
    * @return Y coordinate value, or 0 if the index is negative
    */
   static int getSpriteY(int index) {
      return index < 0 ? 0 : Game.uiRects[index][2];
   }
   /**
    * Returns field 5 of the layout record (row, col) without its 0x200 or 0x400 marker bit.
    * Returns -1 if the record type is not 0.
    */
   static int getTileFlags(int row, int col) {
      return Game.layouts[row][col][0] == 0
         ? ((Game.layouts[row][col][5] & 512) != 0
            ? Game.layouts[row][col][5] & -513
            : ((Game.layouts[row][col][5] & 1024) != 0 ? Game.layouts[row][col][5] & -1025 : Game.layouts[row][col][5]))
         : -1;
   }
   /**
    * Returns the width of the item at the given index.
    * @param index Index of the item
    */
   static int getItemWidth(int index) {
      return Game.itemWidth(-1, index);
   }
   static int getItemHeight(int index) {
      return Game.itemHeight(-1, index);
   }

   static int measureText(int row, int col) {
      return Game.cellMeasure(row, col, -1);
   }

   static int getCursor() {
      return Game.delay;
   }

   static int getCount() {
      return Game.countdown;
   }

   static int getOffset() {
      return Game.comboCount;
   }

   static int getKeyCode(int index) {
      return Game.keyCodes[index];
   }

   static int countPressedKeys() {
      int counter = 0;

      for (int nextIndex = 0; nextIndex < 10; ++nextIndex) {
         if (Game.pressedSlots[nextIndex]) {
            ++counter;
         }
      }

      return counter;
   }

   static int nextIndex(int i) {
      int nextIndex = i + 1;
      return nextIndex;
   }

   private static int countMatchingCells() {
      int counter = 0;

      for (int nextIndex = 0; nextIndex < 4; ++nextIndex) {
         for (int i = 0; i < 8; ++i) {
            if ((Game.cells[nextIndex][i] & 3) == 2) {
               ++counter;
            }
         }
      }

      return counter;
   }

   static int getByteAt(int i) {
      byte nextIndex = Game.byteTable[i];
      return nextIndex;
   }

   /**
    * Finds the first of three box sizes in which the text fits on one page.
    * @param index text index
    * @return index of the size that fits (3 if none fits)
    */
   static int findFontSize(int index) {
      int[] sizes = new int[] {20, 25, 31};

      Engine.setIndexed(0, Game.textStyles[index]);

      byte[] data = Game.texts[index];
      int fitIndex = 0;

      Game.fontIndex = 0;
      int w;

      do {
         int size = sizes[fitIndex];
         int width = Game.itemWidth(53, size);
         int lineHeight = Game.itemHeight(53, size);
         w = layoutText(Game.actors, (Sprite)null, data, 0, data.length, Game.fontIndex, width, lineHeight);
         if(w > 1)
            fitIndex++;
      } while (w > 1 && fitIndex <= 2);

      return fitIndex;
   }

   /**
    * Starts a new scene/game state, updating timing, state, and resetting input.
    * Stores the previous state, sets up new state, and calls resetInputState().
    * @param newState The state to transition to
    * @return The new state value
    */
   public static int startScene(int newState) {
      Game.stateTimer = 0;
      Game.prevState = Game.state;
      Game.state = newState;
      Game.stateStep = 0;
      Game.transitionFrames = 5;
      Game.stateStartTime = Game.lastTick;
      resetInputState();
      Game.stateChanged = 1;
      return newState;
   }

   static int getTimeLimit() {
      return Game.modeTimeLimits[Game.modeIndex] == -1 && Game.timedMode && Game.timerEnabled
            ? (Game.gameType == 4 || Game.gameType == 5 ? 100 : Tables.speedTable[Game.speedIndex])
            : 100;
   }

   /**
    * Counts the entries 0..16 whose bit is set in the pocketed mask (outside rule set 1),
    * or, under rule set 1, the balls other than the cue ball whose y is at most that of refBalls[2].
    */
   static int countVisibleSlots() {
      int visibleCount = 0;

      for (int i = 0; i <= 16; ++i) {
         if ((Game.pocketedMask >> i & 1) != 0 && Game.ruleSet != 1) {
            ++visibleCount;
         } else if (i < 16 && Game.ruleSet == 1 && Game.balls[i].y <= Game.refBalls[2].y && Game.balls[i] != Game.cueBall) {
            ++visibleCount;
         }
      }

      return visibleCount;
   }

   /**
    * Fills the next shot node with a unit, two 2D vectors, a cached value array and a link.
    *
    * @param unit     unit stored in the node
    * @param pos      first vector, or null for (0, 0)
    * @param vel      second vector, or null for (0, 0)
    * @param velocity cached value array, or null to compute it later
    * @param node     previous node of the chain
    * @return the index of the filled node
    */
   static int addRenderNode(Ball unit, int[] pos, int[] vel, int[] velocity, Object[] node) {
      Object[] entry = Game.shotNodes[Game.shotNodeCount];

      entry[0] = unit;

      if (entry[1] == null) {
         entry[1] = new int[2];
      }

      if (pos != null) {
         MathUtil.vecSet((int[])entry[1], pos);
      } else {
         MathUtil.vecSetXY((int[])entry[1], 0, 0);
      }

      if (entry[2] == null) {
         entry[2] = new int[2];
      }

      if (vel != null) {
         MathUtil.vecSet((int[])entry[2], vel);
      } else {
         MathUtil.vecSetXY((int[])entry[2], 0, 0);
      }

      entry[4] = velocity;
      entry[3] = node;
      return Game.shotNodeCount++;
   }

   /**
    * Stores a node index in the next three-field slot.
    *
    * @param value node index
    * @return the index of the slot
    */
   static int addSlot(int value) {
      Game.shotSlots[Game.shotSlotCount * 3 + 0] = value;
      return Game.shotSlotCount++;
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
      if (entry[4] != null) {
         return ((int[])entry[4])[0];
      } else {
         int[] velocity = new int[4];
         entry[4] = velocity;

         Object[] prev = (Object[])entry[3];
         velocity[0] = computeNodeValue(prev);

         if (velocity[0] == 0) {
            velocity[0] = 0;
            return 0;
         } else {
            int[] prevVelocity = (int[])prev[4];
            int dotProduct;
            int[] propulsion = MathUtil.vecCopy((int[])entry[2]);
            Ball currentUnit = (Ball)prev[0];
            int[] deflection = MathUtil.vecCopy((int[])prev[2]);
            velocity[1] = MathUtil.vecLength(propulsion);
            velocity[2] = prevVelocity[2];
            MathUtil.vecClamp(propulsion);
            MathUtil.vecClamp(deflection);

            if (currentUnit.type == 8) {
               velocity[2] = (int)((long)prevVelocity[2] * 268435456L / 8192L >> 14);
            } else if (currentUnit.type == 1) {
               if (deflection[0] == 0 && deflection[1] == 0) {
                  dotProduct = 16384;
               } else {
                  dotProduct = MathUtil.vecDot(propulsion, deflection);
               }

               if (dotProduct <= 0) {
                  velocity[0] = 0;
                  return 0;
               }

               velocity[2] = (int)((long)velocity[2] * 268435456L / dotProduct >> 14);
               velocity[0] = (int)((long)prevVelocity[0] * dotProduct >> 14);
            }

            velocity[2] = Ball.clampValue(velocity[2], velocity[1]);
            velocity[1] += prevVelocity[1];
            if (velocity[2] > 32768) {
               velocity[0] = 0;
            }

            entry[4] = velocity;
            return velocity[0];
         }
      }
   }

   static int evaluateChain(int requiredState) {
      int i = requiredState * 3; // index into the base for this record

      // root slot starts the chain
      Object[] entry = Game.shotNodes[Game.shotSlots[i + 0]];

      Ball prevUnit = (Ball)((Object[])entry[3])[0];

      Game.shotSlots[i + 1] = computeNodeValue(entry);

      if (Game.shotSlots[i + 1] == 0) {
         Game.shotSlots[i + 2] = 0;
         return 0;
      } else if (Game.shotSlots[i + 1] < Game.aiParams[Game.aiLevels[Game.modeIndex] * 14 + 6]) {
         Game.shotSlots[i + 2] = 0;
         return 0;
      } else {
         int chainDepth = 0;
         int chainIterator = -1;
         int chainIterator2 = 0;
         Object[] chainEntry = Game.shotNodes[Game.shotSlots[i + 0]];
         Game.chainCounter = 0;

         while (chainEntry != null) {
            Ball currentUnit = (Ball)chainEntry[0];

            chainIterator2 += MathUtil.vecLength((int[])chainEntry[2]);
            chainIterator++;

            if (currentUnit.type == 8) {
               chainDepth = 1;
            }

            if (prevUnit != null && currentUnit != null) {
               if (currentUnit.type != 1) {
                  Game.recordMove(prevUnit, currentUnit);
                  currentUnit = prevUnit;
               } else {
                  Game.recordMove(currentUnit, prevUnit);
               }
            }

            prevUnit = currentUnit;
            chainEntry = (Object[])chainEntry[3];
         }

         Game.floodFill();
         Game.targetBall = -1;
         Game.targetPocket = -1;
         Game.timeout = -1L;

         // base multiplier
         Game.shotSlots[i + 2] = 16384;

         // scale the multiplier by the rule flags
         if ((Game.ruleFlags & 8) != 0) {
            Game.shotSlots[i + 2] <<= 2;
         } else {
            if ((Game.ruleFlags & 64) != 0) {
               Game.shotSlots[i + 2] >>= 1;
            }

            if ((Game.ruleFlags & 8192) == 0 && Game.ruleSet != 2) {
               Game.shotSlots[i + 2] >>= 1;
            } else if ((Game.ruleFlags & 8192) == 0 && (Game.ruleFlags & 131072) == 0 && Game.ruleSet == 2) {
               Game.shotSlots[i + 2] >>= 1;
            }

            if ((Game.ruleFlags & 262144) != 0 || (Game.ruleFlags & 16384) != 0) {
               Game.shotSlots[i + 2] >>= 1;
            }

            if ((Game.ruleFlags & 2) != 0) {
               Game.shotSlots[i + 2] >>= 1;
            }

            if ((Game.ruleFlags & 32) != 0) {
               Game.shotSlots[i + 2] >>= 2;
            } else if ((Game.ruleFlags & 16) != 0) {
               Game.shotSlots[i + 2] = 0;
               return 0;
            }
         }

         // halve when the chain contains a type 8 unit
         if (chainDepth != 0) {
            Game.shotSlots[i + 1] = (int)(Game.shotSlots[i + 1] * 8192L >> 14);
         }

         // penalty for the summed vector lengths
         if (chainIterator2 > 0) {
            Game.shotSlots[i + 1] = (int)((long)Game.shotSlots[i + 1]
               * (16384 - (int)((long)chainIterator2 * 268435456L / (Game.screenHeight << 3 << 14) >> 14)) >> 14);
         }

         // penalty for the number of links
         if (chainIterator > 1) {
            Game.shotSlots[i + 1] = (int)((long)Game.shotSlots[i + 1] * (int)(4398046511104L / (chainIterator - 1 << 14) >> 14) >> 14);
         }

         int score = Game.shotSlots[i + 1];

         for (int j = 2; j < 3; ++j) {
            score = (int)((long)score * Game.shotSlots[i + j] >> 14);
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
      int modifiedScore = (int)((long)baseScore * Game.aiParams[Game.aiLevels[Game.modeIndex] * 14 + 2] >> 14)
            + (int)((long)Game.aiParams[Game.aiLevels[Game.modeIndex] * 14 + 5] * ((MathUtil.cos() & 1023) << 14 >> 10) >> 14);
      if (modifiedScore < 0) {
         modifiedScore = 819;
      } else if (modifiedScore > 16384) {
         modifiedScore = 16384;
      }

      return modifiedScore;
   }

   /**
    * Returns a value of the current path; each point of the path has 6 fields.
    *
    * @param pointIndex field index within the current point
    * @return the stored value
    */
   static int getPathPoint(int pointIndex) {
      return Game.paths[Game.pathIndex][pointIndex + Game.pathOffset * 6];
   }

   /**
    * Returns the number of 6-field points in the current path.
    */
   static int getPointCount() {
      return Game.paths[Game.pathIndex].length / 6;
   }

   static int countSetBits() {
      int counter = 0;

      for (int nextIndex = 0; nextIndex < 30; ++nextIndex) {
         if ((Game.activeMask & 1 << nextIndex) != 0) {
            ++counter;
         }
      }

      return counter;
   }

   static int countActiveTouches() {
      Game.touchIndex = -1;
      int counter = 0;

      for (int nextIndex = 0; nextIndex < 1; ++nextIndex) {
         if (Game.touchIds[0] != -1) {
            ++counter;
            Game.touchIndex = 0;
         }
      }

      return counter;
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
      return resourceIndex >= 0 && resourceIndex < Game.resCount - 1 ? Game.resOffsets[resourceIndex] : -1;
   }

   /**
    * Returns the length (in bytes) of a specific resource based on its index.
    *
    * @param resourceIndex index of the resource (must be between 0 and total - 2)
    * @return number of bytes the resource occupies, or -1 if the index is out of range
    */
   private static int getPageLength(int resourceIndex) {
      return resourceIndex >= 0 && resourceIndex < Game.resCount - 1
            ? Game.resOffsets[resourceIndex + 1] - Game.resOffsets[resourceIndex]
            : -1;
   }

   static int readInt() {
      return (Game.readBuf[Game.readPos++] & 255)
         + ((Game.readBuf[Game.readPos++] & 255) << 8)
         + ((Game.readBuf[Game.readPos++] & 255) << 16)
         + ((Game.readBuf[Game.readPos++] & 255) << 24);
   }

   private static int readShort() {
      return (Game.readBuf[Game.readPos++] & 255) + ((Game.readBuf[Game.readPos++] & 255) << 8);
   }

   static int readByte() {
      return Game.readBuf[Game.readPos++] & 255;
   }

   static int readIntAt(byte[] array, int offset) {
      return ((array[offset] & 255) << 24)
         | ((array[offset + 1] & 255) << 16)
         | ((array[offset + 2] & 255) << 8)
         | (array[offset + 3] & 255);
   }

   static int blendColor(int totalTime, int color1, int color2) {
      int progress = Game.padA % totalTime * 4096 / totalTime;
      int interpolation = MathUtil.sinOf(MathUtil.toTableIndex(progress)) * 255 >> 12;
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
    * in the offset table {@code Game.strOffsets}.
    *
    * @param stringIndex index of the string within the string table
    * @return byte offset where the string begins
    */
   static int getStringOffset(int stringIndex) {
      return Game.strOffsets[stringIndex];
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
      return Game.strOffsets[stringIndex + 1] - Game.strOffsets[stringIndex];
   }

   /**
    * Splits a UTF-8 text into lines and pages for the given box size.
    *
    * @return index of the last page
    */
   public static int layoutText(Sprite[] fonts, Sprite font, byte[] text, int start, int length, int fontIndex, int maxWidth, int maxHeight) {
      Game.pageIndex = 0;
      Game.lineIndex = 0;
      Game.layoutStringId = 0;
      Game.fontIndex = 0;
      Game.lineSpacing = fonts[0].lineGap;
      Game.textPalette = 0;
      Game.paramIndex = 0;
      int newStart = 0;

      do {
         int textStart = Game.pageIndex == 0 ? start : Game.lineEnds[Game.pageLines[Game.pageIndex]] + 1;
         int textEnd = Game.pageIndex == 0 ? length : start + length - textStart;
         wrapText(fonts, text, textStart, textEnd, maxWidth, maxHeight, newStart);
         ++newStart;
      } while (Game.pageStarts[Game.pageIndex] < start + length);

      return Game.pageIndex;
   }

   /**
    * Lays out a string of the string table up to the given page, restarting when the string changes.
    *
    * @return height of the given page
    */
   public static int layoutLine(Sprite[] fonts, Sprite font, int stringId, int fontIndex, int maxWidth, int maxHeight, int pageIndex) {
      if (stringId != Game.layoutStringId) {
         Game.pageIndex = 0;
         Game.lineIndex = 0;
         Game.layoutStringId = stringId;
         Game.fontIndex = (byte)fontIndex;
         if (Game.state == 290) {
            Game.lineSpacing = 3;
         } else {
            Game.lineSpacing = fonts[fontIndex].lineGap;
         }

         Game.textPalette = 0;
         Game.paramIndex = 0;
      }

      if (pageIndex >= Game.pageIndex) {
         int byteOffset = getStringOffset(stringId);
         int byteLength = getStringLength(stringId);
         int textStart = Game.pageIndex == 0 ? byteOffset : Game.lineEnds[Game.pageLines[Game.pageIndex]] + 1;
         int textEnd = Game.pageIndex == 0 ? byteLength : byteOffset + byteLength - textStart;
         wrapText(fonts, Game.strData, textStart, textEnd, maxWidth, maxHeight, pageIndex);
      }

      return Game.pageHeights[pageIndex];
   }

   /**
    * Wraps a UTF-8 encoded text segment into lines and pages constrained by a maximum width and height.
    * Handles the %n, %t, %i, %f, %p, %j and %% codes.
    *
    * @param chars The fonts used.
    * @param text UTF-8 encoded input text.
    * @param textStart Start index.
    * @param offset Length of the segment.
    * @param maxWidth Max text width per line.
    * @param maxHeight Max text height per page.
    * @param maxIndex Last page to lay out.
    * @return Position where layout stopped, or the segment end.
    */
   public static int wrapText(Sprite[] chars, byte[] text, int textStart, int offset, int maxWidth, int maxHeight, int maxIndex) {
      int textEnd = textStart + offset;
      int lastSpaceIndex = 0;
      int currentWidth = 0;
      byte fallbackBreak = 0;
      byte currentMode = 0;
      boolean breakLine = false;
      boolean firstLine = false;
      byte tempFontIdx = Game.fontIndex;
      byte savedPalette = Game.textPalette;
      byte savedParam = Game.paramIndex;
      int t = lineHeightOf(chars[Game.fontIndex]);
      int value;
      int glyph;

      if (Game.lineIndex == 0) {
         Game.lineWidths[0] = 0;
         Game.pageStarts[0] = 0;
         Game.pageLines[0] = 0;
         Game.pageFonts[0] = tempFontIdx;
         Game.pageParams[0] = 0;
         Game.lineFonts[0] = tempFontIdx;
         Game.pagePalettes[0] = savedPalette;
         firstLine = true;
      }

      for (int pos = textStart; pos < textEnd; pos += utf8CharLength(text, pos), ++pos) {
         int animationType = decodeUtf8Char(text, pos);
         if (animationType > 32) {
            if (animationType == '%') {
               ++pos;
               value = text[pos] & 255;

               int count;
               for(count = -1; value >= 48 && value <= 57; value = text[pos] & 255) {
                  if (count < 0)
                     count = 0;
                  count = count * 10 + (value - 48);
                  ++pos;
               }

               int glyphIndex;
               for(glyphIndex = 0; glyphIndex < count; ++glyphIndex) {
                  glyph = Sprite.glyphAt(48) & 255;
                  value = getCharLeft(chars[Game.fontIndex], glyph);
                  Game.lineWidths[Game.lineIndex] += measureChar(chars[Game.fontIndex], glyph) - value + chars[Game.fontIndex].spacing[1];
               }

               int type;
               if((type = text[pos] & 255) == 110) {
                  if (count == -1) {
                     int glyphCount = formatNumber(Game.paramValues[Game.paramIndex]);

                     for(int glyphIndex2 = 0; glyphIndex2 < glyphCount; ++glyphIndex2) {
                        glyph = Sprite.glyphAt(Game.numberChars[glyphIndex2]) & 255;
                        value = getCharLeft(chars[Game.fontIndex], glyph);
                        Game.lineWidths[Game.lineIndex] += measureChar(chars[Game.fontIndex], glyph) - value + chars[Game.fontIndex].spacing[1];
                     }
                  }

                  ++Game.paramIndex;
               } else if(type == 't') {
                  ;
               } else if(type == 'i') {
                  if (pos + 1 >= textEnd || text[pos + 1] == 10 || text[pos + 1] < 48 || text[pos + 1] > 57) {
                     ++Game.paramIndex;
                  } else {
                     ++pos;

                     while(pos + 1 < textEnd && text[pos + 1] != 10 && text[pos + 1] >= 48 && text[pos + 1] <= 57) {
                        ++pos;
                     }
                  }
               } else if(type == 'f') {
                  ++pos;
                  int fontIndex = text[pos] - 48;
                  while(pos + 1 < textEnd && text[pos + 1] != 10 && text[pos + 1] >= 48 && text[pos + 1] <= 57) {
                     ++pos;
                     fontIndex = fontIndex * 10 + text[pos] - 48;
                  }

                  if (fontIndex < chars.length) {
                     t = lineHeightOf(chars[fontIndex]);
                     if (t > lineHeightOf(chars[Game.lineFonts[Game.lineIndex]]))
                        Game.lineFonts[Game.lineIndex] = (byte)fontIndex;

                     Game.fontIndex = (byte)fontIndex;
                     Game.textPalette = 0;
                  }
               } else if(type == 'p') {
                  ++pos;
                  int groupIndex;
                  if ((groupIndex = text[pos] - 48) < chars[Game.fontIndex].paletteCount)
                     Game.textPalette = (byte)groupIndex;
               } else if(type == 'j') {
                  Game.lineEnds[Game.lineIndex] = ++pos;
                  Game.lineWidths[Game.lineIndex] = currentWidth;
                  Game.lineFonts[Game.lineIndex] = fallbackBreak;
                  Game.paramIndex = currentMode;
                  Game.lineWidths[Game.lineIndex] -= chars[Game.fontIndex].spacing[1];
                  if(firstLine) {
                     Game.pageHeights[Game.pageIndex] = chars[Game.lineFonts[Game.lineIndex]].heights[0] & 255;
                  } else {
                     Game.pageHeights[Game.pageIndex] += Game.lineSpacing + (chars[Game.lineFonts[Game.lineIndex]].heights[0] & 255);
                  }

                  Engine.nextPage();
                  Game.pageStarts[Game.pageIndex] = Game.lineEnds[Game.lineIndex] + 1;
                  Game.pageLines[Game.pageIndex] = Game.lineIndex + 1;
                  Game.pageParams[Game.pageIndex] = Game.paramIndex;
                  Game.pageFonts[Game.pageIndex] = Game.fontIndex;
                  Game.pagePalettes[Game.pageIndex] = Game.textPalette;
                  firstLine = true;
                  if (pos < textEnd - 1) {
                     Engine.nextLine();
                     Game.lineWidths[Game.lineIndex] = 0;
                     Game.lineFonts[Game.lineIndex] = Game.fontIndex;
                     lastSpaceIndex = 0;
                  }

                  if (maxIndex < Game.pageIndex) {
                     return pos;
                  }

                  tempFontIdx = Game.fontIndex;
                  savedPalette = Game.textPalette;
                  savedParam = Game.paramIndex;
               } else if(type == '%') {
                  glyph = Sprite.glyphAt(type) & 255;
                  value = getCharLeft(chars[Game.fontIndex], glyph);
                  Game.lineWidths[Game.lineIndex] += measureChar(chars[Game.fontIndex], glyph) - value + chars[Game.fontIndex].spacing[1];
               }
            } else if(animationType == '\\' && (text[pos + 1] & 255) == 110) {
               Game.lineEnds[Game.lineIndex] = ++pos;
               breakLine = true;
            } else {
               glyph = Sprite.glyphAt(animationType) & 255;
               value = getCharLeft(chars[Game.fontIndex], glyph);
               Game.lineWidths[Game.lineIndex] += measureChar(chars[Game.fontIndex], glyph) - value + chars[Game.fontIndex].spacing[1];
            }

            if (Game.lineWidths[Game.lineIndex] > maxWidth && lastSpaceIndex > 0) {
               Game.lineEnds[Game.lineIndex] = lastSpaceIndex;
               Game.lineWidths[Game.lineIndex] = currentWidth;
               Game.lineFonts[Game.lineIndex] = fallbackBreak;
               Game.paramIndex = currentMode;
               pos = lastSpaceIndex;
               breakLine = true;
            }
         } else if(animationType == 32) {
            lastSpaceIndex = pos;
            currentWidth = Game.lineWidths[Game.lineIndex];
            fallbackBreak = Game.lineFonts[Game.lineIndex];
            currentMode = Game.paramIndex;
            Game.lineWidths[Game.lineIndex] += measureChar(chars[Game.fontIndex], 0) + chars[Game.fontIndex].spacing[1];
         } else if(animationType == '\n') {
            Game.lineEnds[Game.lineIndex] = pos;
            breakLine = true;
         }

         int charLen = utf8CharLength(text, pos);
         if (pos + charLen == textEnd - 1) {
            Game.lineEnds[Game.lineIndex] = textEnd;
            breakLine = true;
         }

         if (breakLine) {
            Game.lineWidths[Game.lineIndex] -= chars[Game.fontIndex].spacing[1];
            if (firstLine) {
               Game.pageHeights[Game.pageIndex] = t;
               Game.pageWidths[Game.pageIndex] = Game.lineWidths[Game.lineIndex];
               firstLine = false;
            } else {
               value = Game.lineSpacing + t;
               Game.pageHeights[Game.pageIndex] += value;
               if(Game.pageHeights[Game.pageIndex] > maxHeight) {
                  Game.pageHeights[Game.pageIndex] -= value;
                  Engine.nextPage();
                  Game.pageStarts[Game.pageIndex] = Game.lineEnds[Game.lineIndex - 1] + 1;
                  Game.pageLines[Game.pageIndex] = Game.lineIndex;
                  Game.pageHeights[Game.pageIndex] = t;
                  Game.pageWidths[Game.pageIndex] = Game.lineWidths[Game.lineIndex];
                  Game.pageParams[Game.pageIndex] = savedParam;
                  Game.pageFonts[Game.pageIndex] = tempFontIdx;
                  Game.pagePalettes[Game.pageIndex] = savedPalette;
               } else if (Game.lineWidths[Game.lineIndex] > Game.pageWidths[Game.pageIndex]) {
                  Game.pageWidths[Game.pageIndex] = Game.lineWidths[Game.lineIndex];
               }
            }

            if (pos + charLen < textEnd - 1) {
               Engine.nextLine();
               Game.lineWidths[Game.lineIndex] = 0;
               Game.lineFonts[Game.lineIndex] = Game.fontIndex;
               lastSpaceIndex = 0;
            }

            if (maxIndex < Game.pageIndex)
               return pos;

            tempFontIdx = Game.fontIndex;
            savedPalette = Game.textPalette;
            savedParam = Game.paramIndex;
            breakLine = false;
         }
      }

      Engine.nextPage();
      Game.pageStarts[Game.pageIndex] = textEnd;
      Game.pageLines[Game.pageIndex] = Game.lineIndex + 1;
      return textStart + offset;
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
      Game.lineIndex = 0;
      Game.paramIndex = 0;
      return measureBytes(font, Game.strData, byteOffset, byteLength);
   }

   static int getCurrentX2(Sprite font) {
      return Sprite.textY;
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
      Sprite.textY = font.heights[0] & 255;
      int lineWidth2 = 0;
      int segmentEnd = byteOffset + byteLength;

      for (int currentPosition = byteOffset; currentPosition < segmentEnd; ++currentPosition) {
         int currentCharacter = decodeUtf8Char(text, currentPosition);
         int charToRender;
         int charWidth;

         if (currentCharacter > 32) {
            charToRender = Sprite.glyphAt(currentCharacter) & 255;
            charWidth = getCharLeft(font, charToRender);
            lineWidth2 += measureChar(font, charToRender) - charWidth + font.spacing[1];
            currentPosition += utf8CharLength(text, currentPosition);
         } else if (currentCharacter == 32) {
            lineWidth2 += (font.spaceWidth[0] & 255) + font.spacing[1];
         } else if (currentCharacter == 10) {
            Game.lineWidths[Game.lineIndex] = lineWidth2 - font.spacing[1];
            Engine.nextLine();
            lineWidth2 = 0;
            Sprite.textY += font.lineGap + (font.heights[0] & 255);
         }
      }

      Game.lineWidths[Game.lineIndex] = lineWidth2 - font.spacing[1];
      return Game.lineWidths[Game.lineIndex];
   }

   /**
    * Writes a number with group separators into {@code Game.numberChars}.
    * @param n Value to format.
    * @return Number of characters written.
    */
   static int formatNumber(int n) {
      StringBuffer s = new StringBuffer(String.valueOf(MathUtil.sinOf(n)));
      int intervalFrom1000s = Integer.parseInt(getString(672));
      int doses = s.length() < intervalFrom1000s ? 0 : s.length() / 3 - (s.length() % 3 == 0 ? 1 : 0);
      s.reverse();

      for(int counter = 0; counter < doses; ++counter) {
         try {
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

      for(int i = length; i != 0; --i) {
         byte letter = string.substring(i - 1, i).getBytes()[0];
         Game.numberChars[i - 1] = letter;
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
         return (text[index] & 224) == 224 && index + 2 < length && (text[index + 1] & 192) == 128 && (text[index + 2] & 192) == 128 ? 2 : 1;
      }
   }

   /**
    * Returns the string at the given index from the string buffer.
    *
    * <p>The string is decoded from UTF-8 using the buffer {@code Game.strData}
    * and the offset table {@code Game.strOffsets}. If decoding fails,
    * an empty string is returned instead.</p>
    *
    * @param index the index of the string inside the string buffer
    * @return the UTF-8 decoded string, or an empty string if the decode fails
    */
   public static String getString(int index) {
      try {
         return new String(Game.strData, Game.strOffsets[index], Game.strOffsets[index + 1] - Game.strOffsets[index], "UTF-8");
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
      byte[] original = copyBuffer();
      int replaceStart = 0;
      Game.textLen = 0;

      int i;
      for(i = 0; i < original.length; ++i) {
         if (original[i] == 37 && original[i + 1] == 116) {
            Game.appendRange(original, 0, i - 0);
            Game.appendBytes(replacement);
            replaceStart = i + 2;
            break;
         }
      }

      Game.appendRange(original, replaceStart, original.length - replaceStart);
      return copyBuffer();
   }

   /**
    * Returns the lowest level among the units linked after the cue ball
    * (up to level 15) that are not excluded; 15 if there is none.
    */
   static byte getMinLevel() {
      byte minLevel = 15;
      Ball fallChainUnit = Game.cueBall.nextUnit;

      while(fallChainUnit != null && fallChainUnit.level <= 15) {
         if (fallChainUnit.level <= minLevel && !fallChainUnit.excluded)
            minLevel = (byte)fallChainUnit.level;

         fallChainUnit = fallChainUnit.nextUnit;
      }

      return minLevel;
   }

   /**
    * Returns a copy of the bytes of the resource with the given index.
    *
    * @param index the index of the resource to read
    * @return a new byte array containing the resource data,
    *         or {@code null} if the index is invalid or the block has zero length
    */
   static byte[] getPageBytes(int index) {
      if (index >= 0 && index < Game.resCount - 1) {
         int length;
         if ((length = Game.resOffsets[index + 1] - Game.resOffsets[index]) == 0) {
            return null;
         } else {
            byte[] array = new byte[length];
            System.arraycopy(Game.resData, getPageStart(index), array, 0, length);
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
      byte[] array = new byte[readInt()];

      for(int i = 0; i < array.length; ++i) {
         array[i] = (byte)readByte();
      }

      return array;
   }

   /**
    * Reads the record with the given index from the game's record store.
    *
    * @param category record index
    * @return The record data.
    */
   static byte[] loadResourceByKey(int category) {

      return Game.readRecord(category, "MidnightPool3");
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
         int stringOffset = Game.strOffsets[index];
         int stringLength = Game.strOffsets[index + 1] - Game.strOffsets[index];
         byte[] data = new byte[stringLength];
         System.arraycopy(Game.strData, stringOffset, data, 0, stringLength);
         return data;
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * Returns a copy of the first {@code Game.textLen} bytes of the text buffer.
    */
   static byte[] copyBuffer() {
      byte[] buffer = new byte[Game.textLen];
      System.arraycopy(Game.textBuf, 0, buffer, 0, Game.textLen);
      return buffer;
   }

   static void scrollTo(int x, int y) {
      Game.drawLayer(x, (byte[])null, 0, y, 0, 0, -1);
   }

   /**
    * Draws text with the given font, converting the alignment codes (0, 1, 2)
    * into Graphics anchor bits.
    *
    * @param hAlign horizontal alignment: 0 left, 1 center, 2 right
    * @param vAlign vertical alignment: 0 top, 1 center, 2 bottom
    */
   static boolean drawSprite(int mode, int gIdx, byte[] action, int loopParam, int distBonus, int popupText, int intval, int gParams, int posEventId, int hAlign, int vAlign) {
      int paletteMode = 0;
      if (hAlign == 0) {
         paletteMode = 4;
      } else if (hAlign == 1) {
         paletteMode = 1;
      } else if (hAlign == 2) {
         paletteMode = 8;
      }

      if (vAlign == 0) {
         paletteMode |= 16;
      } else if (vAlign == 1) {
         paletteMode |= 2;
      } else if (vAlign == 2) {
         paletteMode |= 32;
      }

      if (gIdx >= 0) {
         Game.actors[mode].setPalette(gIdx);
      }

      Game.fontIndex = (byte)mode;
      return Game.drawSpriteFrame(Game.bufGraphics2, Game.actors, gIdx, (int[])null, action, 0, loopParam, distBonus, popupText, intval, gParams, posEventId, paletteMode);
   }

   /**
    * Returns true when exactly 16 cells are in state 2.
    */
   static boolean isKeyMaskSixteen() {
      return countMatchingCells() == 16;
   }

   /**
    * Returns true when exactly 32 cells are in state 2.
    */
   static boolean isKeyMaskThirtyTwo() {
      return countMatchingCells() == 32;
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
    * Handles input and page navigation of the paged text screen.
    * @return Always false.
    */
   static boolean updateMenu() {
      if (Game.stateStep == 0) {
         Game.redraw = true;

         MIDlet midlet = (MIDlet)(GloftMPL3.midlet);
         Game.appName = midlet.getAppProperty("MIDlet-Name").toUpperCase();
         Game.appendString(176);
         Engine.loadTextFile(Game.appVersion);
         Game.showLayout(48);
         Game.textTop = getSpriteY(9);
         Game.setOverlay(true);
         Game.stateStep = 10;
         Game.textGap = 3;
         Game.textWidth = Game.screenWidth - 0;
         Game.textHeight = getItemHeight(9);
         int modulo = Game.textHeight % (Game.actors[0].getHeight() + Game.textGap);
         Game.textHeight -= modulo;
         if (modulo < Game.textGap)
            Game.textHeight -= Game.actors[0].getHeight() + Game.textGap;

         Game.textPages[0] = 175;
         Game.textPage = 0;
      }

      if (!isPlayerReady(9) && Game.soundEnabled) {
         Game.playTrackAsync(9);
      }

      if ((Game.gameState & 2304) != 0) {
         Game.redraw = true;
         if (Game.textPages[Game.textPage + 1] != 0 && Game.textPages[Game.textPage + 1] < 269) {
            ++Game.textPage;
         }
      } else if ((Game.gameState & 1028) != 0) {
         Game.redraw = true;
         --Game.textPage;
         if (Game.textPage < 0) {
            Game.textPage = 0;
         }
      }

      if ((Game.heldKeys & 32768) != 0 && Game.prevState != 440 || (Game.heldKeys & 81952) != 0 && Game.prevState == 440) {
         Game.lineSpacing = Game.actors[Game.fontIndex].lineGap;
         if (Game.returnToPrevious) {
            startScene(Game.prevState);
         } else {
            if (Game.prevState == 440) {
               if (Game.menuSprites[0] == null) {
                  startScene(116);
               } else {
                  startScene(50);
               }
            } else {
               startScene(70);
            }
         }
      }

      if (Game.textPage == 0) {
         Game.setLayoutVisible(48, 7, false);
         Game.setLayoutVisible(48, 8, true);
      } else if (Game.textPages[Game.textPage + 1] != 0 && Game.textPages[Game.textPage + 1] < 269) {
         Game.setLayoutVisible(48, 7, true);
         Game.setLayoutVisible(48, 8, true);
      } else {
         Game.setLayoutVisible(48, 7, true);
         Game.setLayoutVisible(48, 8, false);
      }

      return false;
   }

   /**
    * Advances through the key sequence {@code Game.flagOrder}; any other key restarts it.
    * @return True when the sequence has just been completed.
    */
   static boolean advanceCombo(int mode) {
      boolean sequenceComplete = false;
      if (!Game.sequenceDone && mode == 1) {
         if ((Game.gameState & Game.flagOrder[Game.paletteIndex]) != 0) {
            ++Game.paletteIndex;
            if (Game.paletteIndex >= Game.flagOrder.length) {
               Game.sequenceDone = true;
               sequenceComplete = true;
            }
         } else if (Game.gameState != 0) {
            Game.paletteIndex = 0;
         }
      }

      Game.inputTimer -= Game.frameTime;
      return sequenceComplete;
   }

   static boolean isFrameChanged() {
      if (Game.currentSlot != Tables.homeSlots[Game.modeIndex])
         return true;

      return false;
   }

   /**
    * Returns true if, in game type 3 with row 5 and sub mode 0,
    * exactly one of the three slots of the row is selected.
    */
   static boolean hasSingleSlot() {
      if (Game.gameType == 3 && Game.menuRow == 5 && Game.subMode == 0) {
         int singleAttachedUnitCount = 0;

         for (int x = 0; x < 3; ++x) {
            if (Game.slotSelected[Game.menuRow * 3 + x]) {
               singleAttachedUnitCount++;
            }
         }

         if (singleAttachedUnitCount == 1)
            return true;

         return false;
      } else
         return false;
   }

   /**
    * Returns true if, in game type 3 with row 6 and sub mode 0,
    * at least one of the three slots of the row is selected.
    */
   static boolean hasAnySlot() {
      if (Game.gameType == 3 && Game.menuRow == 6 && Game.subMode == 0) {
         int singleAttachedUnitCount = 0;

         for (int x = 0; x < 3; ++x) {
            if (Game.slotSelected[Game.menuRow * 3 + x]) {
               singleAttachedUnitCount++;
            }
         }

         if (singleAttachedUnitCount >= 1)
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
      if (Game.state != 500 || Game.state == 500 && Game.stateStep != 0) {
         if (Game.pendingMessages > 0) {
            Game.messageCursor = -1;

            Game.audioReady2 = false;
            if ((Game.keyEvents & 16416) != 0) {
               Game.messageIds[0] = -1;
               Popup.dismiss(0);
               if (Game.pendingMessages <= 0)
                  Game.audioReady2 = true;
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
      if (Game.timeout < 0L)
         return false;

      if (Game.paused)
         return false;

      if (Game.audioReady2 && !Game.busy && (Game.heldKeys & 65536) != 0) {
         Popup.skipText();
      }

      Game.timeout -= (long)Game.frameTime;
      if (Game.timeout <= 0L && (Game.keyEvents & 16416) != 0) {
         Game.timeout = -1L;
         return false;
      }

      Game.promptState = 0;
      Game.promptStyle = 2;
      Game.promptVisible = 1;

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
      if (!Game.cameraEnabled)
         return false;

      if ((Game.gameState & 8256) == 0 && (Game.frameCount2 & 8256) == 0) {
         if ((Game.gameState & 4112) == 0 && (Game.frameCount2 & 4112) == 0) {
            if ((Game.gameState & 1028) == 0 && (Game.frameCount2 & 1028) == 0) {
               if ((Game.gameState & 2304) != 0 || (Game.frameCount2 & 2304) != 0) {

                  didScroll = true;
                  Game.camera.moveBy(0, -Game.cameraSpeed);
                  if (Game.zoomed && Game.ruleSet == 1) {
                     if (Game.ruleSet == 1) {
                        int[] p = new int[2];
                        p[0] = Game.camera.x - 950272;
                        p[1] = Game.camera.y + 2375680;
                        int s;
                        if ((s = MathUtil.vecLength(p)) > 409600) {
                           MathUtil.vecScale(p, (int)(109951162777600L / s >> 14));
                           Game.camera.x = p[0] + 950272;
                           Game.camera.y = p[1] - 2375680;
                        }
                     }

                     if (Game.camera.y < -2768896) {
                        Game.camera.y = -2768896;
                     }
                  } else if (Game.camera.y < -3072000) {
                     Game.camera.y = -3072000;
                  }
               }
            } else {

               didScroll = true;
               Game.camera.moveBy(0, Game.cameraSpeed);
               if (Game.zoomed) {
                  if (Game.camera.y > -2392064) {
                     Game.camera.y = -2392064;
                  }
               } else if (Game.camera.y > -319488) {
                  Game.camera.y = -319488;
               }
            }
         } else {
            didScroll = true;
            Game.camera.moveBy(-Game.cameraSpeed, 0);
            if (Game.zoomed && Game.ruleSet == 1) {
               int s;
               int[] p = new int[2];
               p[0] = Game.camera.x - 950272;
               p[1] = Game.camera.y + 2375680;
               if ((s = MathUtil.vecLength(p)) > 409600) {
                  MathUtil.vecScale(p, (int)(109951162777600L / s >> 14));
                  Game.camera.x = p[0] + 950272;
                  Game.camera.y = p[1] - 2375680;
               }
               if (Game.camera.x < 557056) {
                  Game.camera.x = 557056;
               }
            } else if (Game.camera.x < 237568) {
               Game.camera.x = 237568;
            }
         }
      } else {

         didScroll = true;
         Game.camera.moveBy(Game.cameraSpeed, 0);
         if (Game.zoomed && Game.ruleSet == 1) {
            int s;
            int[] p = new int[2];
            p[0] = Game.camera.x - 950272;
            p[1] = Game.camera.y + 2375680;
            if ((s = MathUtil.vecLength(p)) > 409600) {
               MathUtil.vecScale(p, (int)(109951162777600L / s >> 14));
               Game.camera.x = p[0] + 950272;
               Game.camera.y = p[1] - 2375680;
            }
            if (Game.camera.x > 1343488) {
               Game.camera.x = 1343488;
            }
         } else if (Game.camera.x > 1646592) {
            Game.camera.x = 1646592;
         }
      }

      return didScroll;
   }

   /**
    * Marks balls outside the table area as removed and hidden.
    * @return True if the scan found no hits.
    */
   static boolean clipObjects() {
      Ball.hitCount = 0;
      Ball.scanAround(50);
      int i = 0;

      while(i < Game.balls.length) {
         Ball currentUnit = Game.balls[i];
         if (currentUnit == null) {
            break;
         }

         if ((currentUnit.x + 57344 < -114688
            || currentUnit.x - 57344 > 1998848
            || -currentUnit.y + 57344 < -32768
            || -currentUnit.y - 57344 > 3424256)
            && !currentUnit.removed) {
            currentUnit.hidden = true;
            currentUnit.removed = true;
            currentUnit.moving = false;
         }

         ++i;
      }

      if (Game.cueBall.state <= 0 && !Game.cueBall.removed) {
         Game.cueBall.frame = 5;
         Game.cueBall.animator.setFrame(5);
      }

      if (Ball.hitCount == 0)
         return true;
      else
         return false;
   }

   /**
    * Returns true for a unit of type 1 that is not removed and is not the cue ball.
    */
   static boolean isDetachedLayer(Ball unit) {
      if (unit.type == 1 && !unit.removed && unit != Game.cueBall)
         return true;

      return false;
   }

   /**
    * Flags balls 0..15 that have left the table area in {@code Game.outMask}.
    * @return True if a ball was newly flagged.
    */
   static boolean updateLayers() {
      boolean changed = false;

      for(int layerIndex = 15; layerIndex >= 0; --layerIndex) {
         if ((Game.outMask >> layerIndex & 1) == 0 && Game.balls[layerIndex].holder == null && !Game.balls[layerIndex].removed
            && (Game.balls[layerIndex].x - 57344 < -114688
            || Game.balls[layerIndex].x + 57344 > 1998848
            || -Game.balls[layerIndex].y + 57344 < -32768
            || -Game.balls[layerIndex].y - 57344 > 3424256)) {
            if (layerIndex == 0) {
               Game.cueOut = true;
               Game.cueInPlay = false;
               if ((Game.ruleFlags & 4096) != 0) {
                  changed = false;
                  continue;
               }
            }

            Game.outMask |= 1 << layerIndex;
            Game.ballsOut = true;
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
   static boolean fitLayerToScreen(Ball unit) {
      unit.probe.state = 1;
      int n;
      if (MathUtil.sinOf(unit.probe.velocity[1]) > 1769472) {
         MathUtil.vecSetXY(unit.probe.velocity, unit.probe.velocity[0] >> 1, unit.probe.velocity[1] >> 1);
         if ((n = Ball.scanSegment(Ball.segment, 1024, false, true, false)) >= 1016) {
            unit.probe.moveTo(unit.probe.x + unit.probe.velocity[0], unit.probe.y + unit.probe.velocity[1]);
            n = Ball.scanSegment(Ball.segment, 1024, false, true, false);
            unit.probe.moveTo(unit.x, unit.y);
         }
         MathUtil.vecSetXY(unit.probe.velocity, unit.probe.velocity[0] << 1, unit.probe.velocity[1] << 1);
      } else {
         n = Ball.scanSegment(Ball.segment, 1024, false, true, false);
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
   static boolean isPlayerReadyFlag() {
      if (Game.activeMask != 0 && !Game.paused)
         return true;
      else
         return false;
   }

   /**
    * Reports whether a touch is active and the game is not paused.
    */
   static boolean hasActiveInput() {
      if (countActiveTouches() != 0 && !Game.paused)
         return true;
      else
         return false;
   }

   /**
    * Returns true if the path has a non-empty part after its first "/".
    * @param path Path string to check.
    */
   static boolean isResourcePath(String path) {
      int colonIdx;
      if ((colonIdx = path.indexOf("/")) < 0) {
         return false;
      } else {
         String suffix;
         if ((suffix = path.substring(colonIdx + 1)) != null && !suffix.equals("")) {
            int i;
            for(i = 0; i < Game.resourcePrefixes.length && (Game.resourcePrefixes[i] == null || !suffix.startsWith(Game.resourcePrefixes[i])); ++i) {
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
    * <p>The file is read into {@code Game.resData}, and the offset table
    * {@code Game.resOffsets} is rebuilt. The first two bytes of the buffer store
    * the number of resources. Each offset includes the header size.</p>
    *
    * @param filename the name of the resource to load
    * @return {@code true} if the resource was loaded successfully, {@code false} otherwise
    */
   static boolean loadResourceFile(String filename) {
      Engine.freeMemory();

      try {
         Game.collectGarbage();
         InputStream fi = filename.getClass().getResourceAsStream(filename);
         Game.collectGarbage();
         int totalSize = fi.read() & 255 | (fi.read() & 255) << 8 | (fi.read() & 255) << 16 | (fi.read() & 255) << 24;
         byte[] buffer = new byte[totalSize];
         fi.read(buffer, 0, totalSize);
         fi.close();
         Game.resData = buffer;
         Game.collectGarbage();
         Game.resPos = 0;
         Game.resCount = Game.resData[Game.resPos++] & 255;
         Game.resCount += (Game.resData[Game.resPos++] & 255) << 8;
         Game.resOffsets = new int[Game.resCount];
         int headerSize = 2 + 4 * Game.resCount;

         for(int i = 0; i < Game.resCount; ++i) {
            Game.resOffsets[i] = Game.resData[Game.resPos++] & 255;
            Game.resOffsets[i] += (Game.resData[Game.resPos++] & 255) << 8;
            Game.resOffsets[i] += (Game.resData[Game.resPos++] & 255) << 16;
            Game.resOffsets[i] += (Game.resData[Game.resPos++] & 255) << 24;
            Game.resOffsets[i] += headerSize;
         }

         Game.collectGarbage();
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
      if (index >= 0 && index < 18 && Game.player != null) {
         try {
            if (Game.player.getState() == 400) {
               Game.player.stop();
               if (Game.player.getState() != 300) {
                  Thread.yield();
               }
            }

            if (Game.player.getState() == 300) {
               Game.player.deallocate();
               if (Game.player.getState() != 200) {
                  Thread.yield();
               }

               Game.player.deallocate();
            }

            Game.player.close();
            Game.player = null;
         } catch (Exception ex) {
            if (index == Game.currentTrack) {
               Game.currentTrack = -1;
            }

            Game.collectGarbage();
            return false;
         }

         Game.currentTrack = -1;
         return true;
      } else {
         return true;
      }
   }

   static boolean isPlayerReady(int index) {
      if (Game.tracks[index] != null && Game.player != null)
         if (Game.player.getState() == 400)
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
   public static boolean drawObject(Graphics graphics, Sprite[] fonts, Sprite font, int stringId, int fontIndex, int x, int y, int width, int height, int align, int pageIndex) {
      if (stringId != Game.layoutStringId) {
         Game.pageIndex = 0;
         Game.lineIndex = 0;
         Game.layoutStringId = stringId;
         Game.fontIndex = 0;
         if (Game.state == 290) {
            Game.lineSpacing = 3;
         } else {
            Game.lineSpacing = fonts[0].lineGap;
         }

         Game.textPalette = 0;
         Game.paramIndex = 0;
      }

      int byteOffset = getStringOffset(stringId);
      int byteLength = getStringLength(stringId);
      return Game.drawTextBlock(graphics, fonts, -1, font, Game.strData, byteOffset, byteLength, x, y, width, height, align, pageIndex);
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
      Game.inputLock = 0;
      Game.timer = 0;
      Game.gameState = 0;
      Game.heldKeys = 0;
      Game.keysHeld = 0;
      Game.keysReleased = 0;
      Game.cursorX2 = 0;
      Game.cursorY = 0;
      Game.frameCount2 = 0;
      Game.keyEvents = 0;
   }

   /**
    * Updates the key input state and handles double-tap logic.
    * - Tracks keys with timing logic to detect double presses (within 300 ms) and long presses (250 ms).
    * - Stores the previous state to compare for release/press edge events.
    */
   static void updateInputState() {
      if (Game.inputLock > 0)
         --Game.inputLock;

      Game.timer = Game.timer & ~Game.keysReleased;
      if (Game.paused2)
         Game.timer = Game.keysHeld;
      else
         Game.timer |= Game.keysHeld;

      Game.keysReleased &= Game.keysHeld;
      Game.keysHeld = 0;
      Game.gameState = Game.timer & ~Game.heldKeys;

      Game.heldKeys = Game.timer;
      long now = Game.lastTick;
      Game.keyEvents = 0;

      for (int x = 0; x < 21; ++x) {
         int bit = 1 << x;
         boolean pressed = (Game.heldKeys & bit) != 0;

         if ((Game.cursorX2 & bit) == 0 && (Game.cursorY & bit) == 0 && (Game.frameCount2 & bit) == 0) {
            if (pressed) {
               if (Game.timers[x] > 0L && now - Game.timers[x] < 300L) {
                  Game.sampleTimes[x] = now;
                  Game.cursorY |= bit;
               }
               Game.cursorX2 |= bit;
               Game.sampleTimes[x] = now;
               Game.timers[x] = 0L;
            }
         } else if ((Game.cursorX2 & bit) != 0) {
            if (pressed) {
               if (Game.sampleTimes[x] > 0L  && now - Game.sampleTimes[x] >= 250L) {
                  Game.cursorX2 &= ~bit;
                  Game.frameCount2 |= bit;
               }
            } else {
               Game.sampleTimes[x] = 0L;
               Game.timers[x] = now;
               Game.cursorX2 &= ~bit;
               Game.keyEvents |= bit;
            }
         } else if ((Game.cursorY & bit) != 0) {
            Game.timers[x] = 0L;
            if (pressed) {
               if (Game.sampleTimes[x] > 0L && now - Game.sampleTimes[x] >= 250L) {
                  Game.cursorY &= ~bit;
                  Game.frameCount2 |= bit;
               }
            } else {
               Game.keyEvents |= bit;
               Game.cursorY &= ~bit;
            }
         } else if ((Game.frameCount2 & bit) != 0 && !pressed) {
            Game.keyEvents |= bit;
            Game.frameCount2 &= ~bit;
            Game.sampleTimes[x] = 0L;
            Game.timers[x] = 0L;
         }
      }
   }

   /**
    * Parses the layout records of the first 59 resources into {@code Game.layouts}.
    * Records of type 0 and 1 keep only their first values; 0x200 or 0x400 is
    * added to field 5 of a type 0 record whose field 4 is -2 or -3.
    */
   private static void loadTilesData() {
      Game.layouts = new short[59][][];

      for(int i = 0; i < 59; ++i) {
         byte[] finalData = Game.resData;
         int j = 0 + i;
         int f = getPageLength(j);
         j = getPageStart(j);
         int k = j + f;
         int n = 0;
         Game.layouts[i] = (short[][])null;

         while(j < k) {
            ++n;
            j += 7;
            j += 2 * (finalData[j] & 255);
            ++j;
         }

         Game.layouts[i] = new short[n][];
         j = getPageStart(0 + i);

         for(n = 0; j < k; ++n) {
            int m;
            if ((finalData[j] & 255) == 0 || (finalData[j] & 255) == 1) {
               m = 3 + (finalData[j + 7] & 255) + 1 + 1 - 4;
            } else {
               m = 3 + (finalData[j + 7] & 255);
            }

            Game.layouts[i][n] = new short[m];
            Game.layouts[i][n][0] = (short)(finalData[j++] & 255);
            j += 2;
            Game.layouts[i][n][1] = (short)((finalData[j++] & 255) | ((finalData[j++] & 255) << 8));
            Game.layouts[i][n][2] = (short)((finalData[j++] & 255) | ((finalData[j++] & 255) << 8));
            byte animCount = finalData[j++];

            for(m = 0; m < animCount; ++m) {
               if (Game.layouts[i][n][0] != 0 || 3 + m <= 7) {
                  if (Game.layouts[i][n][0] != 1 || 3 + m <= 9) {
                     Game.layouts[i][n][3 + m] = (short)((finalData[j++] & 255) | ((finalData[j++] & 255) << 8));
                     if (Game.layouts[i][n][0] == 0
                        && 3 + m == 5
                        && Game.layouts[i][n][5] >= 0
                        && Game.layouts[i][n][4] < 0) {
                        if (Game.layouts[i][n][4] == -2) {
                           Game.layouts[i][n][5] |= 512;
                        } else if (Game.layouts[i][n][4] == -3) {
                           Game.layouts[i][n][5] |= 1024;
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
    * Passes the layout entry table to {@link Game#appendBytes}.
    */
   public static void applyPalette() {

      Game.appendBytes(Game.uiRects);

   }


   /**
    * Calls {@link Game#drawLayer(int, byte[], int, int, int, int, int, int) drawLayer} without text data.
    */
   static void drawAt(int nodeY, int mDistance, int action) {
      Game.drawLayer(nodeY, (byte[])null, 0, mDistance, 0, 0, -1, action);
   }


   /**
    * Draws the block of layout entry {@code idx}, offset by (gText, dy), with the color stored in bytes 5..8 of the entry.
    *
    * <p>Entries whose field 10 is set are drawn to {@code Game.graphics} only when
    * {@code chars} is true; the others to {@code Game.bufGraphics2} only when it is false.</p>
    *
    * @param idx the layout entry index
    * @param gText the horizontal offset
    * @param dy the vertical offset
    * @param chars which group of entries to draw
    */
   static void showStatus(int idx, int gText, int dy, boolean chars) {
      int active = Game.uiRects[idx][10] != 0 ? 1 : 0;
      if (active != 0 && chars || active == 0 && !chars) {
         int color = ((Game.uiRects[idx][5] & 255) << 8 | Game.uiRects[idx][6] & 255) << 8;
         color |= Game.uiRects[idx][7] & 255;
         color <<= 8;
         color |= Game.uiRects[idx][8] & 255;

         Sprite.drawBlock(active != 0 ? Game.graphics : Game.bufGraphics2, getSpriteX(idx) + gText, getSpriteY(idx) + dy, Game.uiRects[idx][3], Game.uiRects[idx][4], color);
      }
   }

   /**
    * Forwards to {@link Game#drawLayer(int, byte[], int, int, int, int, int, int, int) drawLayer}.
    */
   static void drawBytes(int nodeY, byte[] glyphMap, int mDistance, int idx, int action) {
      Game.drawLayer(nodeY, glyphMap, mDistance, -1, 0, 0, idx, 0, action);
   }

   /**
    * Calls {@link Game#drawBottomBar(int, int, int)} with the y position one font height above the bottom of the screen.
    */
   static void setWindow(int nodeY, int action) {
      Game.drawBottomBar(nodeY, action, Game.screenHeight - Game.actors[0].getHeight() - 1 + 0);
   }

   /**
    * Resets the hidden item counter and the flags of the first 100 list items.
    */
   static void resetClearFlags() {
      Game.hiddenCount = 0;
      for(int i = 0; i < 100; ++i) {
         Game.itemFlags[i] = 0;
      }
   }

   /**
    * Selects the list item whose id equals {@code target}, if there is one.
    *
    * @param target the item id to search for
    */
   static void selectIndex(int target) {
      for(int i = 0; i < Game.itemIds.length; ++i) {
         if (Game.itemIds[i] == target) {
            Game.delay = i;
            break;
         }
      }
   }

   /**
    * Calls {@link Game#drawSegment(int[], int, int)} without an array.
    */
   static void setWindowFromList(int idx, int value) {
      Game.drawSegment((int[])null, idx, value);
   }

   /**
    * Counts the first {@code items.length} list items with bit 1 (hidden) set.
    *
    * @param items array whose length gives the number of items to check
    */
   static void countFlagged(int[] items) {
      Game.hiddenCount = 0;

      for(int i = 0; i < items.length; ++i) {
         if ((Game.itemFlags[i] & 1) != 0) {
            ++Game.hiddenCount;
         }
      }

   }

   static void sortBy(int[] values, int glyphId) {
      Game.sortValues(values, glyphId, -1);
   }

   /**
    * Adjusts the scroll window so that the selected list item stays visible,
    * taking hidden items into account.
    */
   static void adjustScroll() {
      if (Game.delay < Game.comboCount) {
         Game.comboCount = Game.delay;
      } else if (Game.countdown > 0 && Game.delay >= Game.comboCount + Game.countdown) {
         Game.comboCount = Game.delay - (Game.countdown - 1);

         for(int i = Game.delay - 1; i >= Game.comboCount && Game.comboCount > 0; --i) {
            if ((Game.itemFlags[i] & 1) != 0) {
               --Game.comboCount;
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
      int maxItems = Game.countdown < 0 ? Game.itemIds.length : Game.countdown;
      int y = Game.listRow;

      for(int i = 0; i < Game.itemIds.length - Game.comboCount && y < Game.listRow + maxItems; ++i) {
         int actualIndex = Game.comboCount + i;
         if ((Game.itemFlags[actualIndex] & 1) == 0) {
            Game.appendString(Game.itemIds[actualIndex]);
            if ((Game.itemFlags[actualIndex] & 2) != 0) {
               Engine.loadTextFile(" ");
               Game.appendNumber(Game.itemFlags[actualIndex] >> 16);
            }

            if ((Game.itemFlags[actualIndex] & 8) == 0) {
               if (actualIndex == Game.delay) {
                  Game.drawAt(y, Game.textBuf, Game.textLen, 1);
               } else {
                  Game.drawAt(y, Game.textBuf, Game.textLen, 0);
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
      Game.backImage = Image.createImage(180, 160);
      Game.graphics = Game.backImage.getGraphics();

      Sprite.init();
      MathUtil.initMath();

      loadResourceFile("/i");
      Game.currentSprite = new Sprite();
      Game.currentSprite.load(Game.resData, getPageStart(0));
      Engine.freeMemory();
      if (Config.doubleBuffer) {
         Game.bufImage = Image.createImage(Game.screenWidth, Game.screenHeight);
         Game.bufGraphics = Game.bufImage.getGraphics();
      }

      Engine.setup(Game.loaderState);
      loadResourceFile("/f");
      Game.actors[0] = new Sprite();
      Game.actors[0].load(Game.resData, getPageStart(1));
      Game.actors[0].setMode(0);
      Game.menuItemCount = Game.actors[0].getHeight();
      Engine.freeMemory();
      startScene(10);
   }

   /**
    * Runs the splash screen. On first call, sets up the splash node and timer.
    * Once the node has finished and at least 3 seconds have passed, releases the sprite and starts scene 25.
    */
   static void updateSplash() {
      if (Game.stateStep == 0) {
         Game.currentNode = new AnimNode(Game.currentSprite, Game.screenWidth >> 1, Game.screenHeight >> 1);
         Game.currentNode.flags |= (1 << 20);
         Game.startTime = System.currentTimeMillis();
         Game.stateStep = 10;
      }

      long now;
      if ((now = System.currentTimeMillis()) < Game.startTime) {
         Game.startTime = now;
      }

      if (Game.currentNode.isFinished()) {
         if (now - Game.startTime >= 3000L) {
            if (Game.currentSprite != null) {
               Game.currentSprite.release();
               Game.currentSprite = null;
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
      Game.bufGraphics2.setColor(0);
      Sprite.fillRect(Game.bufGraphics2, 0, 0, Game.screenWidth, Game.screenHeight);
      Game.currentNode.advance();
      Game.currentNode.paint(Game.bufGraphics2);
   }

   /**
    * Loads the menu resources step by step, one step per call, then starts scene 30.
    */
   public static void updateMenuSequence() {

      if (Game.stateStep == 0) {
         Game.loadStep = 0;
         Game.loadSteps = 28;
         Game.transitionFrames++;
         Game.stateStep = 10;
      }

      switch (Game.loadStep) {
         case 0:
            MathUtil.resetMath();
            loadResourceFile("/menu");
            for (int i = 0; i < 13; i++) {
               if (!(i != 1 && i != 2 && i != 3 && i != 7)) {
                  Game.menuSprites[i] = new Sprite();
                  Sprite menuSprite = Game.menuSprites[i];
                  menuSprite.load(Game.resData, getPageStart(i));
                  for (int j = 0; j < menuSprite.paletteCount; j++) {
                     menuSprite.setGlyph(j, 0, -1, -1);
                  }
                  menuSprite.rebuild();
               }
            }
            Engine.freeMemory();
            break;

         case 4:
            loadResourceFile("/interf");
            loadTilesData();
            Engine.freeMemory();
            break;

         case 6:
            MIDlet midlet = (MIDlet)(GloftMPL3.midlet);
            Game.appVersion = midlet.getAppProperty("MIDlet-Version");
            if (Game.appVersion == null || Game.appVersion.length() == 0)
               Game.appVersion = "0.0.0";
            break;

         case 12:
            loadResourceFile("/s");
            break;

         case 13:
            Engine.loadSound(5);
            Engine.loadSound(0);
            Engine.loadSound(3);
            Engine.loadSound(4);
            break;

         case 14:
            Engine.loadSound(1);
            break;

         case 15:
            Engine.loadSound(2);
            Engine.loadSound(7);
            break;

         case 16:
            Engine.loadSound(9);
            break;

         case 18:
            Engine.loadSound(15);
            Engine.loadSound(16);
            break;

         case 19:
            Engine.loadSound(17);
            break;

         case 20:
            Engine.freeMemory();
            break;

         case 21:
            Game.altLayout = false;
            if (Game.altLayout) {
               Game.activeLayout = Game.layoutB;
               int tmp = Tables.paletteA[1];
               Tables.paletteA[1] = Tables.paletteA[4];
               Tables.paletteA[4] = tmp;
               tmp = Tables.paletteA[2];
               Tables.paletteA[2] = Tables.paletteA[5];
               Tables.paletteA[5] = tmp;
               tmp = Tables.paletteB[1];
               Tables.paletteB[1] = Tables.paletteB[4];
               Tables.paletteB[4] = tmp;
               tmp = Tables.paletteB[2];
               Tables.paletteB[2] = Tables.paletteB[5];
               Tables.paletteB[5] = tmp;
            } else {
               Game.activeLayout = Game.layoutA;
               Game.layoutColumns = 4;
               int step = (Game.layouts[32][23][1] - Game.layouts[32][19][1]) / (Game.layoutColumns - 1);

               short tmp = Game.layouts[32][23][1];
               Game.layouts[32][23][1] = Game.layouts[32][22][1];
               Game.layouts[32][22][1] = tmp;
               tmp = Game.layouts[32][23][2];
               Game.layouts[32][23][2] = Game.layouts[32][22][2];
               Game.layouts[32][22][2] = tmp;

               for (int i = 1; i < Game.layoutColumns - 1; i++) {
                  Game.layouts[32][19 + i][1] = (short)(Game.layouts[32][19][1] + step * i);
               }

               Game.setLayoutVisible(32, 23, false);
               Game.setLayoutVisible(32, 16, false);
            }
            break;

         case 28:
            loadResourceFile("/menu_2");
            Game.menuSprites[0] = new Sprite();
            Sprite menuSprite2 = Game.menuSprites[0];
            menuSprite2.load(Game.resData, getPageStart(0));
            Engine.freeMemory();
            break;
      }

      Game.loadStep++;
      if (Game.loadStep >= Game.loadSteps) {
         startScene(30);
      }


   }

   /**
    * Delegates to {@link Engine#flush()}.
    */
   static void flushDisplay() {
      Engine.flush();
  }
}
