import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, GameConstants,
		PlayerListener {

	public static int gameState;

	static long[] lastTimeKey = new long[21];

	static boolean running = false;

	public static Sprite[] sprites = new Sprite[150];

	public static short[][] tileMap;

	static short[][][] layerMaps;

	static int levelIndex;

	static int scrollY;

	static int[] levelData;

	static int[] buffer = new int[100];

	static int cameraMode;

	static int countdown;

	static int comboCount;

	static int delay;

	static int hitCount;

	static Sprite currentSprite;

	static long startTime;

	static final int[] commands = { 15, 16 };

	static boolean firstRun = true;

	static int lastState = -1;

	static boolean introDone = false;

	static final int[] assignUnitSpritesVariant = { 27, 28, 29, 7, 8, 31, 30,
			33 };

	static int difficulty = 3;

	static final int[] collectCandidates;

	static int viewX;

	static int viewY;

	static int pendingAction;

	static int menuMode;

	static boolean isLoading;

	static int counter;

	public static boolean newHighScore;

	static int currentScreen;

	static int eventType;

	static int lastStepId;

	static int transitionMode;

	static int soundMenuExits;

	static long lastTick;

	static long lastFrameTime;

	static byte[] statusData;

	static boolean audioDisabled;

	static int cachedLevel;

	static int statusStart;

	static int statusStop;

	static int[] statusFrames;

	static byte[] inBuffer;

	static int statusBlink;

	static boolean audioReady2;

	static int pending;

	static int panelWidth;

	static int screenH;

	static int paletteIndex;

	static boolean itemChanged;

	static Graphics graphics;

	static Graphics bufGraphics2;

	static Sprite[] actors;

	static byte[] loadState;

	static boolean settingsChanged;

	static boolean allowHighTracks;

	static boolean allowLowTracks;

	static boolean inMenu;

	static boolean skipAllowed;

	static int aiLevel;

	static boolean autoFire;

	static boolean[] claimed;

	static int menuTextX;

	static int lockTimer;

	static boolean tipPending;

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
		} else if (layerMaps[layer][objectIndex][0] == 0) {
			layerMaps[layer][objectIndex][4] = (short) value;
			layerMaps[layer][objectIndex][5] = -1;
		}
	}

	static void setObjectField5(int objectIndex, int value) {
		setFieldValue(-1, objectIndex, value);
	}

	// Sets the sequence and keeps the play-once flags (0x200, 0x400)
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
		} else if (layerMaps[layer][index][0] == 0) {
			if ((layerMaps[layer][index][5] & 0x200) != 0) {
				layerMaps[layer][index][5] = (short) value;
				layerMaps[layer][index][5] |= 0x200;
			} else if ((layerMaps[layer][index][5] & 0x400) != 0) {
				layerMaps[layer][index][5] = (short) value;
				layerMaps[layer][index][5] |= 0x400;
			} else {
				layerMaps[layer][index][5] = (short) value;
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
		} else if (layerMaps[layer][index][0] == 0) {
			layerMaps[layer][index][3] = (short) value;
		}
	}

	private static void setObjectField2(int objectIndex, short value) {
		tileMap[objectIndex][2] = value;
	}

	static int getField3(int layer, int index) {
		if (layer == -1) {
			return tileMap[index][3];
		}
		return layerMaps[layer][index][3];
	}

	static int getField4(int layer, int index) {
		if (layer == -1) {
			return tileMap[index][4];
		}
		return layerMaps[layer][index][4];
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
			actors[0].setFrame(scrollY);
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
			sprites[id].setFrame(frameSel);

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
			actors[index].setFrame(layer);
		}

		return GameHelper.drawLayout(bufGraphics2, actors, null, x, index, y,
				w, h, mode, flag, mask);
	}

	static void drawFlashFrame(int index, int x, int y) {
		if (lastTick % 1000L > 500L) {
			byte[] data = GameHelper.getStringBytes(index);
			drawTextBlockEx(bufGraphics2, actors, 0, null, data, 0, data.length,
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

		int savedLastIndex = actors[0].lastIndex;
		actors[0].setFrame(0);

		if (firstData != null) {
			drawTextBlock(bufGraphics2, actors, null, firstData, 0,
					firstData.length, 0, panelWidth - 1, flag, 8);
		}

		if (secondData != null) {
			drawTextBlock(bufGraphics2, actors, null, secondData, 0,
					secondData.length, 0, 1, flag, 4);
		}

		actors[0].setFrame(savedLastIndex);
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
			GameHelper.clearFlags();
		}
	}

	static int pollInput() {
		if ((gameState & 81952) != 0) {
			if ((buffer[delay] & 1) == 0 && (buffer[delay] & 4) == 0) {
				if (currentScreen != 260) {
					firstRun = true;

					if ((currentScreen != 60 || menuMode != 5 || levelData[delay] != 15)
							&& currentScreen != 71) {
						playTrackAsync(5);
					}

					return levelData[delay];
				}
			}
		}
		else if ((gameState & 32768) != 0) {
			firstRun = true;
			return -1;
		} else if ((gameState & 1028) != 0 && currentScreen != 710
				|| (gameState & 4112) != 0 && currentScreen == 710) {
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
		} else if ((gameState & 2304) != 0 && currentScreen != 710
				|| (gameState & 8256) != 0 && currentScreen == 710) {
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

	// Loads resources one step per call, then switches to the next state
	static void runSceneStep() {
		if (eventType == 0) {
			statusStart = 0;
			statusStop = 30;
			pending++;
			GameLoop.clearHints();
			eventType = 10;
		}

		switch (statusStart) {
			case 0:
				stopTrack();
				break;

			case 1:
				if (lastStepId != 25) {
					GameFlow.unloadScene();
				}

				stopTrack();
				collectGarbage();

				break;

			case 2:

				if (inBuffer == null && statusFrames == null) {
					GameLoop.loadText(statusBlink);
				}

				break;

			case 3:

				if (lastStepId == 30) {
					GameLoop.loadStore();
					GameLoop.loadSettings();
					GameLoop.loadProgress();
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

							for (int frame = 0; frame < lf.frameCount; frame++) {
								lf.setFrameAt(frame, 0, -1, -1);
							}

							lf.finishLoad();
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
							for (int frame = 0; frame < lf.frameCount; frame++) {
								lf.setFrameAt(frame, 0, -1, -1);
							}

							lf.finishLoad();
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

				GameLoop.resetCache();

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

				GameLoop.resetCache();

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

				GameLoop.resetCache();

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

				GameLoop.resetCache();

				break;

			case 28:
				if (lastStepId != 25) {
					GameHelper.loadResourceFile("/menu_2");
					sprites[0] = new Sprite();

					Sprite lf;

					(lf = sprites[0]).load(statusData,
							GameHelper.getPageStart(0));
					GameLoop.resetCache();
				}

				break;

			case 29:

				running = false;
				aiLevel = -1;
				break;

			default:
				break;
		}

		statusStart++;

		if (statusStart >= statusStop) {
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
				GameHelper.setWindow(7, 1);
				GameHelper.setWindow(8, 1);
			} else {
				GameHelper.setWindow(7, 8);
			}

			if (!Screen.isEnabled()) {
				GameHelper.setWindow(8, 1);
			} else {
				GameHelper.setWindow(8, 8);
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
		if (inMenu && !skipAllowed && lockTimer == 0 && tipPending
				&& !autoFire && menuTextX <= 0) {
			return false;
		}

		return true;
	}

	private static void runMusicMenu() {
		if (eventType == 0) {
			setCurrentLevel(7);
			resetObjects(!isLoading);
			GameHelper.clearFlags();
			setSlotValues(collectCandidates, 1, 4);

			GameHelper.setWindow(692, 2 | (allowLowTracks ? 42 : 43) << 16);

			GameHelper.setWindow(693, 2 | (allowHighTracks ? 42 : 43) << 16);

			eventType = 10;
		}

		int choice;

		if ((choice = pollInput()) == 692) {

			if (allowLowTracks) {
				allowLowTracks = false;
			} else {
				stopTrack();
				allowLowTracks = true;
				settingsChanged = true;
				playTrackAsync(5);
			}

			GameHelper.setWindow(692, 2 | (allowLowTracks ? 42 : 43) << 16);

			return;
		}

		if (choice == 693) {

			if (allowHighTracks) {
				allowHighTracks = false;
				stopTrack();
			} else {
				allowHighTracks = true;
				settingsChanged = true;

				if (isLoading) {
					playTrackAsync(15);
				} else {
					playTrackAsync(9);
				}
			}

			GameHelper.setWindow(693, 2 | (allowHighTracks ? 42 : 43) << 16);

			return;
		}

		if (choice < 0) {
			if (isLoading) {
				soundMenuExits++;
			}

			GameHelper.startScene(70);
		}

	}

	private static void openOptions() {
		GameLoop.drawBackBuffer();

		drawSceneFrame(691);

		reloadObjects();
		GameHelper.initGame();
		GameHelper.showStatus(11, 12);
	}

	static void startBattle(int x, int y, int action, int mode, int extra,
			int index) {
		viewX = x;
		viewY = y;
		pendingAction = action;
		menuMode = mode;

		if (transitionMode == 1) {
			enterState(60, true, false);
		} else {
			GameHelper.startScene(60);
		}

		GameFlow.handleBattleInput();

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

		if ((roll = MathUtil.randomRange(0, 10)) % 2 == 0) {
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

}
