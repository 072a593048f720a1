import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameLoop {
	//fill every row of the custom parameter table with the last loaded row
	private static void fillCustomLevel()
	{
		GameCanvas.hitTimers = new int[140];
		for(int row = 0; row < 10; row++)
			for(int col = 0; col < 14; col++)
				GameCanvas.hitTimers[row * 14 + col] = GameCanvas.bonusScores[126 + col];
	}

	//load the per-level parameter table: 10 rows of 14 values
	static void loadBoard()
	{
		byte[] rsrcBytes;
		setReadBuffer(rsrcBytes = GameHelper.getPageBytes(0));

		GameCanvas.frameOffsets = new int[140];
		for(int row = 0; row < 10; row++)
			for(int col = 0; col < 14; col++)
				if(col <= 6)
					GameCanvas.frameOffsets[row * 14 + col] = (GameHelper.readInt() << 14) / 100;
				else if(col == 11)
					GameCanvas.frameOffsets[row * 14 + col] = (GameHelper.readInt() << 14) / 100;
				else if(col <= 10)
					GameCanvas.frameOffsets[row * 14 + col] = GameHelper.readInt() << 14;
				else
					GameCanvas.frameOffsets[row * 14 + col] = GameHelper.readByte();

		clearReadBuffer();
		scanUnits();
		GameCanvas.bonusScores = GameCanvas.frameOffsets;
		fillCustomLevel();
	}

	static void unloadBoard()
	{
		GameCanvas.frameOffsets = null;
		GameCanvas.bonusScores = null;
		clearNodes();
	}

	private static void clearNodes()
	{
		for(int node = 0; node < 60; node++)
			for(int slot = 0; slot < 5; slot++)
				GameCanvas.frameData[node][slot] = null;
	}

	//allocate the node tables of the shot search for a new table
	static void setupScene()
	{
		GameCanvas.frameData = new Object[60][5];
		GameCanvas.frameTable2 = new int[5][2];
		GameCanvas.frameDelays = new int[8 * 3];
	}

	//aim and set the power for the chosen shot
	private static void prepareShot(int shotIndex)
	{
		Object[] node;
		int[] shotInfo = (int[]) (node = GameCanvas.frameData[GameCanvas.frameDelays[shotIndex * 3 + 0]])[4];

		if(GameCanvas.closeAfter)
		{
			Object[] target;
			if((target = (Object[]) node[3]) != null)
			{
				Unit targetUnit = (Unit) target[0];
				MathUtil.set(GameCanvas.bestTimes, targetUnit.x - GameCanvas.player.x, targetUnit.y - GameCanvas.player.y);
			}
			else MathUtil.copy(GameCanvas.bestTimes, (int[]) node[2]);
		}
		else MathUtil.copy(GameCanvas.bestTimes, (int[]) node[2]);

		//random aim error depending on the level
		int aimError;
		if((aimError = GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 11]) != 0)
		{
			int angle = 10 * (aimError - MathUtil.random() % ((aimError << 1) - 1)) >> 12;
			MathUtil.rotate(GameCanvas.bestTimes, angle);
		}

		if((GameCanvas.bonusLives > 0) && GameCanvas.blinkPhase)
		{
			GameCanvas.bonusLives--;
			GameCanvas.maxCameraScale = 1000;
		}
		else GameCanvas.maxCameraScale = GameHelper.clampWeight(shotInfo[2]);

		MathUtil.set(GameCanvas.playerVelY, 0, 0);
		GameCanvas.facingFlip = false;
		GameCanvas.playerCount = 0;
	}

	//plan a shot that reaches the target after rebounding off one of the four cushions
	private static void tryMove(Unit agent, Object[] params)
	{
		agent.probe.x = agent.x; agent.probe.y = agent.y;
		agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;

		int[] targetPos;
		if(((targetPos = (int[]) params[1])[0] >= 237568) && (targetPos[0] <= 1646592) && (targetPos[1] >= -3072000) && (targetPos[1] <= -319488))
		{
			int[] remapPos = new int[2];
			for(int side = 0; side < 4; side++)
			{
				if(GameCanvas.frameIndex2 >= 58)
				{
					agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;
					return;
				}
				agent.probe.setPosition(agent.x, agent.y);

				//mirror the target across the cushion to find the rebound point
				switch(side)
				{
					case 0:
					{
						int dy = targetPos[1] - agent.probe.y;
						int dx;
						int total = (dx = 237568 - agent.probe.x) + 237568 - targetPos[0];
						remapPos[0] = 237568;
						remapPos[1] = agent.probe.y + (int) ((long) dy * (int) (((long) dx << 28) / total >> 14) >> 14);
						break;
					}
					case 1:
					{
						int dx = targetPos[0] - agent.probe.x;
						int dy;
						int total = (dy = -319488 - agent.probe.y) - 319488 - targetPos[1];
						remapPos[0] = agent.probe.x + (int) ((long) dx * (int) (((long) dy << 28) / total >> 14) >> 14);
						remapPos[1] = -319488;
						break;
					}
					case 2:
					{
						int dy = targetPos[1] - agent.probe.y;
						int dx;
						int total = (dx = 1646592 - agent.probe.x) + 1646592 - targetPos[0];
						remapPos[0] = 1646592;
						remapPos[1] = agent.probe.y + (int) ((long) dy * (int) (((long) dx << 28) / total >> 14) >> 14);
						break;
					}
					case 3:
					{
						int dx = targetPos[0] - agent.probe.x;
						int dy;
						int total = (dy = -3072000 - agent.probe.y) + (-3072000 - targetPos[1]);
						remapPos[0] = agent.probe.x + (int) ((long) dx * (int) (((long) dy << 28) / total >> 14) >> 14);
						remapPos[1] = -3072000;
						break;
					}
					default:
						break;
				}

				//skip rebound points that fall into the pockets
				if(side != 0 && side != 2
						|| remapPos[1] <= -458752 && (remapPos[1] >= -2228224 || remapPos[1] <= -2654208) && remapPos[1] >= -4423680)
				{
					if(side != 1 && side != 3 || remapPos[0] >= 425984 && remapPos[0] <= 2359296)
					{
						if(remapPos[0] >= 237568 && remapPos[0] <= 1646592 && remapPos[1] >= -3072000 && remapPos[1] <= -319488)
						{
							MathUtil.set(agent.probe.velocity, remapPos[0] - agent.probe.x, remapPos[1] - agent.probe.y);
							if(remapPos[0] > 180224 && remapPos[0] < 1703936 && remapPos[1] > -3129344 && remapPos[1] < -262144 && GameHelper.fitLayerToScreen(agent))
							{
								agent.probe.setPosition(remapPos[0], remapPos[1]);
								MathUtil.set(agent.probe.velocity, targetPos[0] - remapPos[0], targetPos[1] - remapPos[1]);
								if(GameHelper.fitLayerToScreen(agent))
								{
									agent.probe.setPosition(remapPos[0], remapPos[1]);
									MathUtil.set(agent.probe.velocity, targetPos[0] - remapPos[0], targetPos[1] - remapPos[1]);
									int cushionNode = GameHelper.addRenderNode(Unit.cushion, remapPos, agent.probe.velocity, null, params);
									agent.probe.setPosition(agent.x, agent.y);
									MathUtil.set(agent.probe.velocity, remapPos[0] - agent.probe.x, remapPos[1] - agent.probe.y);
									int rIdx = GameHelper.addRenderNode(agent, null, agent.probe.velocity, null, GameCanvas.frameData[cushionNode]);
									if(agent == GameCanvas.player && GameCanvas.frameSteps < 8)
									{
										int shot;
										int score;
										if((score = GameHelper.evaluateChain(shot = GameHelper.addSlot(rIdx))) == 0)
										{
											GameCanvas.frameSteps--;
											GameCanvas.frameIndex2 -= 2;
										}
										else if(GameCanvas.frameCount < score)
										{
											GameCanvas.frameCount = score;
											GameCanvas.frameGap = shot;
										}
									}
									else
									{
										//place the ghost ball that the agent has to hit
										int[] rV = (int[]) GameCanvas.frameData[rIdx][1];
										MathUtil.set(agent.probe.velocity, remapPos[0] - agent.probe.x, remapPos[1] - agent.probe.y);
										agent.probe.x = agent.x;
										agent.probe.y = agent.y;
										MathUtil.copy(rV, agent.probe.velocity);
										MathUtil.normalize(rV);
										MathUtil.scale(rV, -114688);
										MathUtil.set(rV, agent.probe.x + rV[0], agent.probe.y + rV[1]);
										if(rV[0] < 237568 || rV[0] > 1646592 || rV[1] < -3072000 || rV[1] > -319488)
										{
											GameCanvas.frameIndex2 -= 2;
										}
									}
								}
							}
						}
						else MathUtil.set(agent.probe.velocity, 0, 0);
					}
					else MathUtil.set(agent.probe.velocity, 0, 0);
				}
				else MathUtil.set(agent.probe.velocity, 0, 0);
			}
			agent.probe.x = agent.x; agent.probe.y = agent.y;
			MathUtil.set(agent.probe.velocity, 0, 0);
			return;
		}
	}

	//plan a straight shot from the agent to the target
	private static void stepUnit(Unit agent, Object[] params)
	{
		agent.probe.x = agent.x; agent.probe.y = agent.y;
		agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;

		int[] targetPos = (int[]) params[1];
		MathUtil.set(agent.probe.velocity, targetPos[0] - agent.probe.x, targetPos[1] - agent.probe.y);

		if(GameHelper.fitLayerToScreen(agent))
		{
			int rIdx = GameHelper.addRenderNode(agent, null, agent.probe.velocity, null, params);

			if(agent == GameCanvas.player)
			{
				int shot;
				int score;
				if((score = GameHelper.evaluateChain(shot = GameHelper.addSlot(rIdx))) == 0)
				{
					GameCanvas.frameSteps--;
					GameCanvas.frameIndex2--;
				}
				else if(GameCanvas.frameCount < score)
				{
					GameCanvas.frameCount = score;
					GameCanvas.frameGap = shot;
				}
			}
			else
			{
				//place the ghost ball that the agent has to hit
				int[] rV;
				(rV = (int[]) GameCanvas.frameData[rIdx][1])[0] = agent.probe.velocity[0];
				rV[1] = agent.probe.velocity[1];
				MathUtil.normalize(rV);
				MathUtil.scale(rV, -114688);
				rV[0] = agent.probe.x + rV[0];
				rV[1] = agent.probe.y + rV[1];
				if(rV[0] < 237568 || rV[0] > 1646592 || rV[1] < -3072000 || rV[1] > -319488)
				{
					GameCanvas.frameIndex2--;
				}
			}
		}

		agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;
	}

	//add a root node for every unit
	private static void scanUnits()
	{
		int last = 0;
		int[] mI = {16384, 0, 1638, 16384};
		GameCanvas.frameIndex2 = 0;

		for(Unit unit = Unit.allUnits; unit != null; unit = unit.next)
		{
			last = GameHelper.addRenderNode(unit, unit.point, null, mI, null);
		}

		GameCanvas.frameTable2[0][0] = 0;
		GameCanvas.frameTable2[0][1] = last;
	}

	//add root nodes around the first unit of the given type
	private static void selectUnitType(int type)
	{
		int last = 0;
		int[] mI = {16384, 0, 1638, 16384};
		GameCanvas.frameIndex2 = 0;
		GameCanvas.frameMob = Unit.activeUnits;

		while(GameCanvas.frameMob != null)
		{
			if(GameCanvas.frameMob.number != type)
			{
				GameCanvas.frameMob = GameCanvas.frameMob.next;
				continue;
			}
			int[] mV = MathUtil.vector(GameCanvas.frameMob.x, GameCanvas.frameMob.y);
			GameHelper.addRenderNode(GameCanvas.frameMob, mV, null, mI, null);
			mV[0] = GameCanvas.frameMob.x + 57344;
			mV[1] = GameCanvas.frameMob.y;
			GameHelper.addRenderNode(GameCanvas.frameMob, mV, null, mI, null);
			mV[0] = GameCanvas.frameMob.x - 57344;
			mV[1] = GameCanvas.frameMob.y;
			GameHelper.addRenderNode(GameCanvas.frameMob, mV, null, mI, null);
			mV[0] = GameCanvas.frameMob.x;
			mV[1] = GameCanvas.frameMob.y + 57344;
			GameHelper.addRenderNode(GameCanvas.frameMob, mV, null, mI, null);
			mV[0] = GameCanvas.frameMob.x;
			mV[1] = GameCanvas.frameMob.y - 57344;
			last = GameHelper.addRenderNode(GameCanvas.frameMob, mV, null, mI, null);
			break;
		}

		GameCanvas.frameTable2[0][0] = 0;
		GameCanvas.frameTable2[0][1] = last;
	}

	//try cue ball shots to every node of a range
	private static void runQueue(int root, boolean backward)
	{
		if(GameCanvas.frameTable2[root][0] != 0)
		{
			for(int rL = GameCanvas.frameTable2[root][0]; rL <= GameCanvas.frameTable2[root][1] && GameCanvas.frameIndex2 < 60 && GameCanvas.frameSteps < 8; rL++)
			{
				Object[] aR;
				Unit unit;
				if((unit = (Unit) (aR = GameCanvas.frameData[rL])[0]).type == 1)
				{
					int unitId = unit.number;
					if((GameCanvas.gridXs[(GameCanvas.activeSlot << 2) + 1] & 1 << unitId) == 0)
					{
						continue;
					}
				}
				if((Unit) aR[0] != Unit.cushion)
				{
					if(backward) tryMove(GameCanvas.player, aR);
					else stepUnit(GameCanvas.player, aR);
				}
			}
		}

		GameCanvas.frameY++;
		GameCanvas.stageSize = 0;
	}

	//expand one node of the source range by trying every unit against it
	private static void runQueueStep(int root, int source, boolean backward)
	{
		if(GameCanvas.stageSize == 0)
		{
			GameCanvas.frameTable2[root][0] = GameCanvas.frameIndex2;
		}

		int wC = GameCanvas.stageSize + GameCanvas.frameTable2[source][0];
		if((GameCanvas.frameTable2[source][0] != 0) || (source == 0))
		{
			Object[] rsrc = GameCanvas.frameData[wC];
			int kIdx = 1;
			GameCanvas.frameMob = Unit.activeUnits;
			while(GameCanvas.frameMob != null)
			{
				kIdx <<= 1;
				int eCT = GameCanvas.frameMob.number;
				filter:
				{
					if(!GameCanvas.frameMob.pocketed && (kIdx & GameCanvas.frameRepeat) == 0 && GameCanvas.frameMob != rsrc[0] && (source != 0 || eCT != 0) || GameCanvas.frameDone)
					{
						switch(GameCanvas.gameMode)
						{
							case 0:
							case 1:
							{
								Unit owner;
								if((owner = (Unit) rsrc[0]).type == 1)
								{
									int ownerId = owner.number;
									if(eCT == 0 && (GameCanvas.gridXs[(GameCanvas.activeSlot << 2) + 1] & 1 << ownerId) != 0)
									{
										GameCanvas.frameRepeat |= kIdx;
										break filter;
									}
								}
								if(source == 0 && (GameCanvas.gridXs[(GameCanvas.activeSlot << 2) + 0] & 1 << eCT) == 0)
								{
									GameCanvas.frameRepeat |= kIdx;
									break filter;
								}
								break;
							}
							case 2:
							{
								Unit owner;
								if((owner = (Unit) rsrc[0]).type == 1)
								{
									int ownerId = owner.number;
									if(eCT == 0 && ownerId != GameCanvas.localSide)
									{
										break filter;
									}
								}
								break;
							}
							default:
								break;
						}

						//node table or candidate list full: stop the scan
						if(GameCanvas.frameIndex2 >= 60 || GameCanvas.frameSteps >= 8)
						{
							break;
						}

						if(backward) tryMove(GameCanvas.frameMob, rsrc);
						else stepUnit(GameCanvas.frameMob, rsrc);
					}
				}
				GameCanvas.frameMob = GameCanvas.frameMob.next;
			}
		}

		if(wC >= GameCanvas.frameTable2[source][1])
		{
			if(GameCanvas.frameTable2[root][0] == GameCanvas.frameIndex2)
			{
				GameCanvas.frameTable2[root][0] = 0;
				GameCanvas.frameTable2[root][1] = 0;
			}
			else GameCanvas.frameTable2[root][1] = GameCanvas.frameIndex2 - 1;

			GameCanvas.frameY++;
			GameCanvas.stageSize = 0;
			GameCanvas.frameRepeat = 0;
			return;
		}

		GameCanvas.stageSize++;
	}

	//run up to the given number of search steps
	private static void runTurnSteps(int quantity)
	{
		int done = 0;
		while(done < quantity)
		{
			int newStr = 0;
			switch(GameCanvas.frameY)
			{
				case 0:
					runQueueStep(1, 0, false);
					newStr++;
					break;
				case 1:
					runQueue(1, false);
					newStr++;
					break;
				case 2:
					if(GameCanvas.allowBankShots)
					{
						runQueue(1, true);
						newStr++;
					}
					break;
				case 3:
					if(GameCanvas.allowBankShots)
					{
						runQueueStep(2, 0, true);
						newStr++;
					}
					break;
				case 4:
					if(GameCanvas.allowBankShots)
					{
						runQueue(2, false);
						newStr++;
					}
					break;
				case 5:
					if(GameCanvas.frameLoop)
					{
						runQueueStep(3, 1, false);
						newStr++;
					}
					break;
				case 6:
					if(GameCanvas.frameLoop)
					{
						runQueue(3, false);
						newStr++;
					}
					break;
				case 7:
					if(GameCanvas.frameLoop && GameCanvas.allowBankShots)
					{
						runQueue(3, true);
						newStr++;
					}
					break;
				case 8:
					if(GameCanvas.frameLoop && GameCanvas.allowBankShots)
					{
						runQueueStep(4, 1, true);
						newStr++;
					}
					break;
				case 9:
					if(GameCanvas.frameLoop && GameCanvas.allowBankShots)
					{
						runQueue(4, false);
						newStr++;
					}
					break;
				default:
					break;
			}

			done += newStr;
			if(GameCanvas.frameY >= 9)
			{
				done = quantity;
				GameCanvas.frameY++;
			}
			if(newStr == 0) GameCanvas.frameY++;
		}
	}

	//move the cue ball back along the path of the next node until it is free to stand
	private static void advancePath()
	{
		int wC;
		if((wC = GameCanvas.frameTable2[1][0]) != 0)
		{
			Object[] eI;
			Unit aT;
			if(GameCanvas.gameMode == 2)
			{
				int sI;
				if((sI = wC + GameCanvas.frameX) >= GameCanvas.frameData.length)
				{
					GameCanvas.frameX = -1;
					return;
				}
				aT = (Unit) (eI = GameCanvas.frameData[sI])[0];
				if(sI > GameCanvas.frameTable2[1][1])
				{
					GameCanvas.frameX = -1;
				}
				if(aT == null || aT.number != GameCanvas.localSide || GameCanvas.frameX == -1)
				{
					return;
				}
			}
			else
			{
				int sI;
				if((sI = wC + GameCanvas.frameX) > GameCanvas.frameTable2[1][1])
				{
					GameCanvas.frameX = -1;
					return;
				}
				aT = (Unit) (eI = GameCanvas.frameData[sI])[0];
			}

			int[] mV;
			MathUtil.normalize(mV = MathUtil.copyOf((int[]) eI[2]));
			MathUtil.scale(mV, -229376);
			GameCanvas.player.setPosition(aT.x, aT.y);
			while(mV != null)
			{
				if(GameCanvas.frameX == -1)
				{
					return;
				}
				GameCanvas.player.x += mV[0];
				GameCanvas.player.y += mV[1];

				//left the table: try the next node
				if(-GameCanvas.player.y <= 319488 || -GameCanvas.player.y >= 3072000 || GameCanvas.player.x <= 237568 || GameCanvas.player.x >= 1646592)
				{
					GameCanvas.frameX++;
					mV = null;
					advancePath();
				}
				if(!Unit.isBlocked(GameCanvas.player))
				{
					break;
				}
			}
			return;
		}
		GameCanvas.frameX = -1;
	}

	//computer player state machine; phase 0 enters a state, phase 1 updates it
	static void updateAi(int state, int phase, boolean active)
	{
		switch(state)
		{
			case 0:
				if(phase == 1)
				{
					if(active)
					{
						if(GameCanvas.aiTurn && GameCanvas.gotFirstMove)
						{
							updateAi(GameCanvas.bonusRows[GameCanvas.bonusCount2], 2, false);
							GameCanvas.bonusRows[GameCanvas.bonusCount2] = 1;
							updateAi(1, 0, false);
							return;
						}
						updateAi(GameCanvas.bonusRows[GameCanvas.bonusCount2], 2, false);
						GameCanvas.bonusRows[GameCanvas.bonusCount2] = -1;
						updateAi(-1, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					if(!GameCanvas.aiTurn)
					{
						//break shot with random power
						MathUtil.set(GameCanvas.bestTimes, 0, 16384);
						int range;
						int power = MathUtil.randomInt(range = (GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 4] * 100 >> 14)
								- (GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 3] * 100 >> 14)) + (GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 3] * 100 >> 14);
						if(GameCanvas.bonusLives != 0 && GameCanvas.blinkPhase)
						{
							GameCanvas.bonusLives--;
							GameCanvas.maxCameraScale = 1000;
						}
						else GameCanvas.maxCameraScale = 16384 * power / 100;
					}
					else if(!GameCanvas.gotFirstMove)
					{
						if(GameCanvas.currentScreen != 610 || GameCanvas.lastStepId != 510)
						{
							if(GameCanvas.gameMode == 1)
							{
								int[] mV;
								GameCanvas.randomizeArray(mV = MathUtil.vector(0, 0));
								GameCanvas.player.setPosition(mV[0], mV[1]);
							}
							else
							{
								GameCanvas.player.x = 950272;
								GameCanvas.player.y = -2408448;
							}
						}
						int[] mV = MathUtil.vector(942080 - GameCanvas.player.x, -999424 - GameCanvas.player.y);
						MathUtil.set(GameCanvas.bestTimes, mV[0], mV[1]);
						if(GameCanvas.bonusLives > 0 && GameCanvas.blinkPhase)
						{
							GameCanvas.bonusLives--;
							GameCanvas.maxCameraScale = 1000;
						}
						else GameCanvas.maxCameraScale = GameHelper.clampWeight(GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 1]);
					}
					else if(GameCanvas.gotFirstMove && GameCanvas.closeAfter && GameCanvas.gameMode == 1 && GameCanvas.cueRepositioned && (GameCanvas.currentScreen != 610 || GameCanvas.lastStepId != 510))
					{
						int[] mV;
						GameCanvas.randomizeArray(mV = MathUtil.vector(0, 0));
						GameCanvas.player.setPosition(mV[0], mV[1]);
					}
					scanUnits();
					GameCanvas.frameFlag = 0;
					GameCanvas.frameDone = false;
					GameCanvas.frameX = 0;
					GameCanvas.firstHit = false;
					return;
				}
				return;
			case 1:
				if(phase == 1)
				{
					runTurnSteps(2);
					if(active)
					{
						if(GameCanvas.gameMode != 1 && GameCanvas.closeAfter)
						{
							if(GameCanvas.frameY >= 2 || GameCanvas.frameCount >= 8192 || GameCanvas.frameIndex2 >= 60 || GameCanvas.frameSteps >= 8)
							{
								if((GameCanvas.frameX == -1 || GameCanvas.frameCount >= 8192) && GameCanvas.frameX != 0)
								{
									GameCanvas.bonusRows[GameCanvas.bonusCount2] = 5;
									updateAi(5, 0, false);
									return;
								}
								advancePath();
								if(GameCanvas.frameX != -1)
								{
									GameCanvas.frameX++;
									runQueue(1, false);
									return;
								}
							}
						}
						else if(GameCanvas.frameY >= 9 || GameCanvas.frameCount >= 8192 || GameCanvas.frameIndex2 >= 60 || GameCanvas.frameSteps >= 8)
						{
							GameCanvas.bonusRows[GameCanvas.bonusCount2] = 5;
							updateAi(5, 0, false);
							return;
						}
					}
					return;
				}
				if(phase == 0)
				{
					GameCanvas.frameTimer = 0;
					if(GameCanvas.frameFlag == 1)
					{
						GameCanvas.allowBankShots = GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 12] != 0;
						GameCanvas.frameLoop = true;
					}
					else if(GameCanvas.frameFlag == 2)
					{
						GameCanvas.allowBankShots = true;
						GameCanvas.frameLoop = GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 13] != 0;
					}
					else
					{
						GameCanvas.allowBankShots = GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 12] != 0;
						GameCanvas.frameLoop = GameCanvas.frameOffsets[GameCanvas.handValues[GameCanvas.activeSlot] * 14 + 13] != 0;
					}
					GameCanvas.frameSteps = 0;
					GameCanvas.frameIndex2 = GameCanvas.frameTable2[0][1] + 1;
					GameCanvas.frameY = 0;
					GameCanvas.stageSize = 0;
					GameCanvas.frameGap = -1;
					GameCanvas.frameCount = 0;
					for(int range = 1; range < 5; range++)
					{
						GameCanvas.frameTable2[range][0] = 0;
						GameCanvas.frameTable2[range][1] = 0;
					}
					Unit.resetList();
					GameCanvas.frameMob = Unit.activeUnits;
					return;
				}
				return;
			case 3:
				if(phase == 1)
				{
					runQueue(1, false);
					if(active)
					{
						GameCanvas.bonusRows[GameCanvas.bonusCount2] = 5;
						updateAi(5, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					GameCanvas.frameTimer = 1;
					GameCanvas.frameSteps = 0;
					GameCanvas.frameIndex2 = GameCanvas.frameTable2[0][1] + 1;
					GameCanvas.frameTable2[1][0] = GameCanvas.frameIndex2;
					Unit.resetList();
					GameCanvas.frameMob = Unit.activeUnits;
					if(GameCanvas.closeAfter)
					{
						GameCanvas.player.x = 950272;
						GameCanvas.player.y = -2408448;
					}
					while(GameCanvas.frameMob != null)
					{
						if(!GameCanvas.frameMob.pocketed)
						{
							int acT = GameCanvas.frameMob.number;
							if((GameCanvas.gridXs[(GameCanvas.activeSlot << 2) + 0] & 1 << acT) != 0)
							{
								int[] mV;
								MathUtil.normalize(mV = MathUtil.vector(GameCanvas.frameMob.x - GameCanvas.player.x, GameCanvas.frameMob.y - GameCanvas.player.y));
								MathUtil.scale(mV, -114688);
								mV[0] = GameCanvas.frameMob.x + mV[0];
								mV[1] = GameCanvas.frameMob.y + mV[1];
								int[] kC = {16384, 0, 3276, 16384};
								GameHelper.addRenderNode(GameCanvas.frameMob, mV, null, kC, null);
							}
						}
						GameCanvas.frameMob = GameCanvas.frameMob.next;
					}
					if(GameCanvas.frameTable2[1][0] == GameCanvas.frameIndex2)
					{
						GameCanvas.frameTable2[1][0] = 0;
						GameCanvas.frameTable2[1][1] = 0;
					}
					else GameCanvas.frameTable2[1][1] = GameCanvas.frameIndex2 - 1;
					GameCanvas.frameCount = 0;
					return;
				}
				return;
			case 5:
				if(phase == 1)
				{
					GameCanvas.frameSkip = GameCanvas.frameGap;
					if(active)
					{
						if(GameCanvas.frameSkip < 0 && GameCanvas.frameFlag < 3 && GameCanvas.frameTimer == 1)
						{
							if(GameCanvas.gameMode == 2)
							{
								selectUnitType(GameCanvas.localSide);
								GameCanvas.frameDone = GameCanvas.localSide != 9;
							}
							GameCanvas.frameFlag++;
							updateAi(GameCanvas.bonusRows[GameCanvas.bonusCount2], 2, false);
							GameCanvas.bonusRows[GameCanvas.bonusCount2] = 1;
							updateAi(1, 0, false);
							return;
						}
						if(GameCanvas.frameSkip < 0 && GameCanvas.frameTimer != 1)
						{
							if(GameCanvas.gameMode == 1 && !GameCanvas.cueRepositioned && GameCanvas.gotFirstMove && GameCanvas.closeAfter && GameCanvas.gameMode == 1)
							{
								GameCanvas.cueRepositioned = true;
								int[] mV;
								GameCanvas.randomizeArray(mV = MathUtil.vector(0, 0));
								GameCanvas.player.setPosition(mV[0], mV[1]);
								scanUnits();
								updateAi(GameCanvas.bonusRows[GameCanvas.bonusCount2], 2, false);
								GameCanvas.bonusRows[GameCanvas.bonusCount2] = 1;
								updateAi(1, 0, false);
								return;
							}
							GameCanvas.frameDone = false;
							GameCanvas.bonusRows[GameCanvas.bonusCount2] = 3;
							updateAi(3, 0, false);
							return;
						}
						if(GameCanvas.cameraDirty && GameCanvas.frameSkip < 0)
						{
							GameCanvas.firstHit = true;
							updateAi(GameCanvas.bonusRows[GameCanvas.bonusCount2], 2, false);
							GameCanvas.bonusRows[GameCanvas.bonusCount2] = -1;
							updateAi(-1, 0, false);
							return;
						}
						GameCanvas.bonusRows[GameCanvas.bonusCount2] = 6;
						updateAi(6, 0, false);
						return;
					}
					return;
				}
				return;
			case 6:
				if(phase == 1)
				{
					if(active)
					{
						updateAi(GameCanvas.bonusRows[GameCanvas.bonusCount2], 2, false);
						GameCanvas.bonusRows[GameCanvas.bonusCount2] = -1;
						updateAi(-1, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					if(GameCanvas.frameSkip < 0)
					{
						//no shot found: aim at the first own ball
						GameCanvas.frameMob = Unit.activeUnits;
						while(GameCanvas.frameMob != null)
						{
							if(!GameCanvas.frameMob.pocketed)
							{
								int acT = GameCanvas.frameMob.number;
								if(GameCanvas.gameMode == 2 ? (GameCanvas.gridXs[(GameCanvas.activeSlot << 2) + 1] & 1 << acT) != 0
										: (GameCanvas.gridXs[(GameCanvas.activeSlot << 2) + 0] & 1 << acT) != 0)
								{
									int[] mV = MathUtil.vector(GameCanvas.frameMob.x - GameCanvas.player.x, GameCanvas.frameMob.y - GameCanvas.player.y);
									MathUtil.set(GameCanvas.bestTimes, mV[0], mV[1]);
									break;
								}
							}
							GameCanvas.frameMob = GameCanvas.frameMob.next;
						}
						if(GameCanvas.bonusLives > 0 && GameCanvas.blinkPhase)
						{
							GameCanvas.bonusLives--;
							GameCanvas.maxCameraScale = 1000;
							return;
						}
						GameCanvas.maxCameraScale = 12288;
						return;
					}
					prepareShot(GameCanvas.frameSkip);
					return;
				}
				return;
			default:
				return;
		}
	}

	static void checkTutorialHit()
	{
		if(GameCanvas.focusCar != null && GameCanvas.focusCar.number == GameCanvas.bonusIndex)
		{
			showPopup(GameCanvas.bonusXs2[2], true);
			GameCanvas.aimAtBallIfReachable(GameCanvas.gridPhase == 2 ? 3 : GameCanvas.bonusIndex, true);
			GameCanvas.bonusIndex = -1;
		}
	}

	static void showTutorialHint()
	{
		if(GameCanvas.gridPhase == 1 || GameCanvas.gridPhase == 2)
		{
			openTutorialText(GameCanvas.bonusXs2[5]);
			GameCanvas.gridPhase = 0;
		}
	}

	//advance the tutorial text page or close it
	static void updateTutorialText()
	{
		if((GameCanvas.keyEvents & 0x4020) != 0)
		{
			if(GameCanvas.animating2)
			{
				GameCanvas.frameIndex++;
				GameCanvas.animating2 = GameCanvas.frameIndex < GameHelper.measureText(68, GameCanvas.levelCode) - 1;
			}
			else
			{
				GameCanvas.textFinished = true;
				GameCanvas.textVisible = false;
				GameCanvas.nextState = 11;
			}
			GameHelper.resetInputState();
		}
	}

	private static void openTutorialText(int textId)
	{
		GameCanvas.textVisible = true;
		GameCanvas.frameIndex = 0;
		GameCanvas.levelCode = textId;
		GameCanvas.animating2 = GameCanvas.frameIndex < GameHelper.measureText(68, GameCanvas.levelCode) - 1;
		GameCanvas.textFinished = false;
		GameCanvas.nextState = -1;
	}

	static void checkTutorialShot()
	{
		if(GameCanvas.gridPhase == 3 && GameCanvas.facingFlip)
		{
			openTutorialText(GameCanvas.bonusXs2[5]);
			return;
		}
		if(GameCanvas.gameMode == 1 && GameCanvas.playerCount == 2)
		{
			openTutorialText(681);
		}
	}

	static void resetTutorialDone()
	{
		GameCanvas.menuOpen = false;
	}

	static void checkTutorialPot()
	{
		if(GameCanvas.gridPhase == 4 && GameCanvas.focusCar != null && GameCanvas.focusCar.number == 2)
		{
			GameCanvas.aimAtBall(3);
			showPopup(GameCanvas.bonusXs2[5], true);
		}
	}

	//challenge hooks (aiLevel 5), called by the match states
	static void onZoomKey()
	{
		checkTutorialHit();
	}

	static void onCameraMoved()
	{
		checkTutorialHit();
	}

	static void onViewEnter()
	{
		checkTutorialShot();
	}

	static void onViewModeChanged()
	{
		checkTutorialShot();
	}

	static void onTurnEnd()
	{
		resetTutorialDone();
	}

	static void startTutorial(int tutorialStep)
	{
		GameCanvas.gridPhase = tutorialStep;
		GameCanvas.tutorialRunning = true;
		GameCanvas.aiLevel = 5;
		GameCanvas.resetRound();
		GameCanvas.switchState(500);
	}

	static void exitTutorial()
	{
		GameCanvas.aiLevel = GameCanvas.gameVariant;
		GameCanvas.gameMode = GameCanvas.prevRound;
		GameCanvas.resetRound();
		GameCanvas.switchState(500);
	}

	static void continueGame()
	{
		GameFlow.startNextPlay();
	}

	static void handleTutorialKeys()
	{
		boolean vUp = (GameCanvas.flagBits & 8) != 0;
		boolean vDown = (GameCanvas.flagBits & 0x10) != 0;

		if(GameCanvas.menuOpen)
		{
			if(vUp)
			{
				if(GameCanvas.tutorialRunning)
				{
					if(GameCanvas.gridPhase < 2)
					{
						startTutorial(GameCanvas.gridPhase + 1);
						return;
					}
					GameCanvas.switchState(820);
					return;
				}
				GameCanvas.lastState = 130;
				GameHelper.startScene(20);
				return;
			}
			GameCanvas.cameraLocked = false;
			GameCanvas.switchState(320);
			return;
		}

		if(vUp)
		{
			GameCanvas.completedTutorials |= 1 << GameCanvas.gridPhase;
			saveCareer();
			showPopup(GameCanvas.bonusXs2[3], true);
			return;
		}

		if(vDown)
		{
			showPopup(GameCanvas.bonusXs2[4], true);
		}
	}

	static void setupTutorial()
	{
		GameCanvas.gameMode = 4;
		GameCanvas.activeSlot = 0;
		GameCanvas.rankTop = 1;
		GameCanvas.gamePhase = 56;
		GameCanvas.createBallSprites();
		GameCanvas.placeBalls();
		GameCanvas.resetTurnState();
		GameCanvas.cheatUsed = true;
		GameCanvas.needsRedraw = false;
		GameCanvas.blinkPhase = true;
		GameCanvas.closeAfter = false;
		GameCanvas.retry = false;
		GameCanvas.showAimLine = GameCanvas.gridPhase < 1;
		GameCanvas.showGhostBall = GameCanvas.gridPhase < 2;
		switch(GameCanvas.gridPhase)
		{
			case 0:
				GameCanvas.bonusXs2 = GameCanvas.rankIdsA;
				GameCanvas.bonusIndex = 3;
				return;
			case 1:
				GameCanvas.bonusXs2 = GameCanvas.rankIdsB;
				GameCanvas.bonusIndex = 3;
				return;
			case 2:
				GameCanvas.bonusXs2 = GameCanvas.rankIdsC;
				GameCanvas.bonusIndex = 9;
				return;
			case 3:
				GameCanvas.bonusXs2 = GameCanvas.rankIdsD;
				GameCanvas.bonusIndex = 9;
				return;
			default:
				GameCanvas.bonusIndex = -1;
				return;
		}
	}

	static void showPopup(int popupTextId, boolean popupModal)
	{
		GameCanvas.bonusTimer = popupTextId;
		GameCanvas.bonusActive2 = popupModal;
		GameFlow.pushScreen(630);
	}

	static void startDemo()
	{
		GameCanvas.finished = true;
		GameCanvas.demoFrame = 0;
		GameCanvas.switchState(500);
	}

	//raise the shot power up to the demo value
	static void chargeShot()
	{
		GameCanvas.maxCameraScale += GameCanvas.scaleY * (8000 * GameCanvas.frameDelta >> 10);
		int maxPower = GameHelper.getPathPoint(5);
		if(GameCanvas.maxCameraScale >= maxPower)
		{
			GameCanvas.maxCameraScale = maxPower;
			GameFlow.finishShot();
			GameCanvas.switchState(540);
		}
	}

	//move the spin offset toward the demo values, then shoot
	static void updateDemoShot()
	{
		if((GameHelper.getPathPoint(2) != 0) && !GameCanvas.facingFlip)
		{
			GameCanvas.demoTimer -= GameCanvas.frameDelta;
			if(GameCanvas.demoTimer <= 0)
			{
				GameCanvas.facingFlip = true;
				GameCanvas.demoTimer = 800;
				return;
			}
		}
		else
		{
			int spinX = GameHelper.getPathPoint(3);
			int spinY = GameHelper.getPathPoint(4);
			if(spinX != GameCanvas.playerVelY[0])
			{
				GameCanvas.addSpin(MathUtil.approach(GameCanvas.playerVelY[0], spinX, 20) - GameCanvas.playerVelY[0], 0);
				return;
			}
			if(spinY != GameCanvas.playerVelY[1])
			{
				GameCanvas.addSpin(0, MathUtil.approach(GameCanvas.playerVelY[1], spinY, 20) - GameCanvas.playerVelY[1]);
				return;
			}
			GameCanvas.demoTimer -= GameCanvas.frameDelta;
			if(GameCanvas.demoTimer <= 0)
			{
				GameCanvas.shooting = false;
				GameFlow.finishShot();
				GameCanvas.switchState(530);
			}
		}
	}

	//turn the aim toward the demo direction
	static void updateDemoRotation()
	{
		if(GameCanvas.finished)
		{
			int targetX = GameHelper.getPathPoint(0);
			int targetY = GameHelper.getPathPoint(1);
			int targetAngle = MathUtil.atan2(targetY, targetX);
			int currentAngle;
			if((currentAngle = MathUtil.atan2(GameCanvas.bestTimes[1], GameCanvas.bestTimes[0])) != targetAngle && (GameCanvas.bestTimes[0] != targetX || GameCanvas.bestTimes[1] != targetY))
			{
				int newAngle = MathUtil.turnToward(currentAngle, targetAngle, 20);
				GameCanvas.bestTimes[0] = MathUtil.cos(newAngle);
				GameCanvas.bestTimes[1] = MathUtil.sin(newAngle);
				if(MathUtil.abs(MathUtil.angleDiff(targetAngle, currentAngle)) < 120)
				{
					GameCanvas.bestTimes[0] = targetX;
					GameCanvas.bestTimes[1] = targetY;
				}
				GameCanvas.candidateCursor = -1;
				GameCanvas.animating = true;
				GameCanvas.demoTimer = 800;
				return;
			}
			if(GameCanvas.demoTimer <= 0)
			{
				GameCanvas.switchState(620);
				GameCanvas.demoTimer = 800;
			}
			GameCanvas.demoTimer -= GameCanvas.frameDelta;
		}
	}

	static void handleLevelKeys()
	{
		boolean vUp = (GameCanvas.flagBits & 8) != 0;
		boolean vDown = (GameCanvas.flagBits & 0x10) != 0;
		boolean anyKey = vUp || vDown;
		int slot = GameCanvas.fleetSize - GameCanvas.menuColumns * 8;

		if(anyKey)
		{
			if(GameCanvas.finished)
			{
				GameCanvas.finished = false;
				GameCanvas.cameraLocked = false;
				GameCanvas.switchState(320);
				return;
			}
			if(!GameCanvas.menuOpen)
			{
				//upper bits count the losses, lower two bits hold the state
				int losses = GameCanvas.slotItems[GameCanvas.menuColumns][slot] >> 2;
				if(vUp)
				{
					if(GameCanvas.levelLock == 0)
					{
						GameCanvas.slotItems[GameCanvas.menuColumns][slot] = losses << 2 | 2;
						if(slot + 1 < 8 && GameCanvas.slotItems[GameCanvas.menuColumns][slot + 1] == 0)
						{
							GameCanvas.slotItems[GameCanvas.menuColumns][slot + 1] = 1;
						}
						showPopup(600 + GameCanvas.fleetSize % 7, true);
						if(GameHelper.isKeyMaskThirtyTwo())
						{
							unlockAchievement(29);
						}
						else if(GameHelper.isKeyMaskSixteen())
						{
							unlockAchievement(3);
						}
					}
				}
				else
				{
					int newLosses = losses + 1;
					int state = GameCanvas.slotItems[GameCanvas.menuColumns][slot] & 3;
					GameCanvas.slotItems[GameCanvas.menuColumns][slot] = newLosses << 2 | state;
					if(newLosses >= 6)
					{
						showPopup(616, true);
					}
					else if(newLosses >= 3)
					{
						showPopup(568 + GameCanvas.fleetSize, true);
					}
					else
					{
						showPopup(608 + GameCanvas.fleetSize % 7, true);
					}
				}
				saveCareer();
				return;
			}
			if(vUp)
			{
				GameCanvas.lastState = 180;
				GameHelper.startScene(118);
				return;
			}
			if((GameCanvas.slotItems[GameCanvas.menuColumns][slot] >> 2) < 5)
			{
				GameCanvas.cameraLocked = false;
				GameCanvas.switchState(320);
				return;
			}
			GameCanvas.slotItems[GameCanvas.menuColumns][slot] &= 3;
			GameFlow.openDialog(617, 618, 500, 8);
		}
		else
		{
			if(GameCanvas.demoFrame + 1 < GameHelper.getPointCount())
			{
				GameCanvas.demoFrame++;
			}
			GameFlow.updateDemo();
		}
	}

	static void setupDemo()
	{
		GameCanvas.gameMode = 3;
		GameCanvas.activeSlot = 0;
		GameCanvas.rankTop = 1;
		GameCanvas.gamePhase = 5;
		GameCanvas.createBallSprites();
		GameCanvas.placeBalls();
		GameCanvas.resetTurnState();
		GameCanvas.cheatUsed = true;
		GameCanvas.needsRedraw = false;
		GameCanvas.demoFrame = 0;
		GameCanvas.blinkPhase = true;
		GameCanvas.closeAfter = false;
		GameCanvas.retry = false;
		GameCanvas.prepareShot();
		GameCanvas.flagBits = 0;
		GameCanvas.flagBits |= 0x2000;
	}

	static void clearAchievementPopups()
	{
		for(int slot = 0; slot < 5; slot++)
		{
			if(GameCanvas.popupTimers[slot] > 0)
			{
				GameCanvas.popupTimers[slot] = 0;
				GameCanvas.setLayoutVisible(46, 0 + slot, false);
			}
		}
		GameCanvas.activePopups = 0;
	}

	static void unlockAchievement(int achievement)
	{
		if((GameCanvas.unlockedAchievements & 1 << achievement) == 0)
		{
			if(GameCanvas.aiLevel == 5)
			{
				return;
			}
			if(GameCanvas.aiLevel == 4 && achievement != 3 && achievement != 29)
			{
				return;
			}
			GameCanvas.playTrackAsync(0);

			int slot;
			if((slot = GameHelper.prevSpriteHue()) < 5)
			{
				GameCanvas.popupTimers[slot] = 40;
				GameCanvas.hitCounts2[slot] = achievement;
				GameCanvas.setLayoutVisible(46, 0 + slot, true);
				GameCanvas.setItemY(46, 0 + slot, (short) GameCanvas.stageLeft);
			}

			GameFlow.updateAchievementPercent();
			int[] previousProgress = new int[1];
			for(int sN = 0; sN < 1; sN++)
			{
				previousProgress[0] = GameCanvas.progress[0];
			}
			GameCanvas.activePopups |= 1 << achievement;
			GameCanvas.unlockedAchievements |= 1 << achievement;
			GameFlow.updateAchievementPercent();

			//notify when the progress has just reached 100
			for(int sN = 0; sN < 1; sN++)
			{
				if(GameCanvas.progress[0] == 100 && previousProgress[0] != 100)
				{
					addNotice(0);
				}
			}
			saveSettings();
		}
	}

	//slide the achievement popups in, hold them and slide them out
	static void drawAchievementPopups()
	{
		int layer = GameCanvas.levelIndex;
		GameCanvas.setCurrentLevel(46);
		GameHelper.applyPalette();

		for(int slot = 0; slot < 5; slot++)
		{
			if(GameCanvas.popupTimers[slot] > 0)
			{
				GameCanvas.speedBase = GameHelper.getSpriteY(0 + slot);
				if(GameCanvas.popupTimers[slot] > 30)
				{
					if(GameCanvas.speedBase < GameCanvas.speedNeg)
					{
						GameCanvas.speedBase += 20;
						if(GameCanvas.speedBase > GameCanvas.speedNeg)
						{
							GameCanvas.speedBase = GameCanvas.speedNeg;
						}
						GameCanvas.setItemY(46, 0 + slot, (short) GameCanvas.speedBase);
					}
				}
				else if(GameCanvas.popupTimers[slot] > 10)
				{
					GameCanvas.setItemY(46, 0 + slot, (short) GameCanvas.speedBase);
				}
				else
				{
					GameCanvas.speedBase = GameHelper.getSpriteY(0 + slot);
					if(GameCanvas.speedBase > GameCanvas.stageLeft)
					{
						GameCanvas.speedBase -= 20;
						GameCanvas.setItemY(46, 0 + slot, (short) GameCanvas.speedBase);
					}
				}
				GameCanvas.setItemY(46, 6 + (slot << 1), (short) (GameCanvas.speedBase + 20));
				GameHelper.scrollTo(6 + (slot << 1), 288 + GameCanvas.hitCounts2[slot]);
				GameCanvas.popupTimers[slot]--;
				if(GameCanvas.popupTimers[slot] == 0)
				{
					GameCanvas.activePopups &= ~(1 << GameCanvas.hitCounts2[slot]);
					GameCanvas.setLayoutVisible(46, 0 + slot, false);
				}
			}
		}

		GameCanvas.setCurrentLevel(layer);
	}

	static void handleNoticeKeys()
	{
		if((GameCanvas.bonusCount & 0x14020) != 0)
		{
			GameCanvas.playTrackAsync(5);
			GameCanvas.notices[GameCanvas.noticeIndex] = -1;
			GameHelper.resetInputState();
		}
	}

	static void addNotice(int notice)
	{
		GameCanvas.notices[GameHelper.findFreeNotice()] = notice;
	}

	static void drawNotice()
	{
		int layer = GameCanvas.levelIndex;
		GameCanvas.setCurrentLevel(47);
		GameHelper.applyPalette();

		//blinking item
		if(GameCanvas.padA % 10 >= 5)
		{
			GameHelper.scrollTo(5, 642);
		}
		GameHelper.scrollTo(6, 643);
		GameHelper.scrollTo(8, 280 + GameCanvas.noticeIndex);
		GameCanvas.drawFlashFrame(25, 0, 140);

		GameCanvas.setCurrentLevel(layer);
	}

	private static void readScreenSize()
	{
		GameCanvas.panelWidth = ((Displayable) GloftMPL3.canvas).getWidth();
		GameCanvas.screenH = ((Displayable) GloftMPL3.canvas).getHeight();
	}

	private static void readPlatform()
	{
		try
		{
			GameCanvas.statusText = System.getProperty("microedition.platform");
			return;
		} catch(Exception exc)
		{
			GameCanvas.statusText = null;
			return;
		}
	}

	private static void detectDevice()
	{
		if(GameCanvas.statusText != null)
		{
			if(GameCanvas.statusText.startsWith("Nokia"))
			{
				GameCanvas.lastDevice = 100;

				//check specific model
				for(int i = 0; i < GameCanvas.modelNames.length; i++)
				{
					if((GameCanvas.modelNames[i] != null) && GameCanvas.statusText.startsWith("Nokia" + GameCanvas.modelNames[i]))
					{
						GameCanvas.lastDevice = 100 + i;
						GameHelper.isResourcePath(GameCanvas.statusText);
						return;
					}
				}
			}

			if(GameCanvas.statusText.startsWith("SonyEricsson"))
			{
				GameCanvas.lastDevice = 0;

				//check specific model
				for(int i = 0; i < GameCanvas.helpLabels.length; i++)
				{
					if((GameCanvas.helpLabels[i] != null) && GameCanvas.statusText.startsWith("SonyEricsson" + GameCanvas.helpLabels[i]))
					{
						GameCanvas.lastDevice = 0 + i;
						return;
					}
				}
			}
		}
	}

	static void initDevice()
	{
		if(GameCanvas.padA < 8)
		{
			readScreenSize();
			return;
		}
		readPlatform();
		detectDevice();
		GameHelper.startScene(5);
		GameCanvas.padA = 0;
	}

	//clear offscreen game buffer to black background
	static void clearScreen()
	{
		Sprite.setClip(GameCanvas.bufGraphics2, 0, 0, 500, 500);
		GameCanvas.bufGraphics2.setColor(0);
		Sprite.fillRect(GameCanvas.bufGraphics2, 0, 0, 500, 500);
	}

	static void clearCache()
	{
		GameCanvas.cachedImage = null;
		GameCanvas.cachedFrames = null;
		GameCanvas.cachedId = 0;
		GameCanvas.collectGarbage();
	}

	static void setReadBuffer(byte[] buffer)
	{
		GameCanvas.statusBytes = buffer;
		GameCanvas.statusLength = 0;
	}

	static void clearReadBuffer()
	{
		GameCanvas.statusBytes = null;
		GameCanvas.statusLength = 0;
	}

	static void resetSettings()
	{
		for(int nR = 0; nR < 10; nR++)
		{
			GameCanvas.releasedFlags[nR] = nR <= 1 || nR == 9;
		}
		for(int nR = 0; nR < 21; nR++)
		{
			GameCanvas.filled[nR] = false;
		}
		GameCanvas.unlockedAchievements = 0;
		GameCanvas.allowLowTracks = true;
		GameCanvas.allowHighTracks = false;
		GameCanvas.menuWrap = false;
		GameCanvas.skipAllowed = false;
		saveSettings();
	}

	static void loadSettings()
	{
		byte[] fB;
		if((fB = GameHelper.loadResourceByKey(2)) != null && fB.length == 60)
		{
			int o = 0;
			GameCanvas.vibrationOn = GameHelper.isNonZero(fB[0]);
			o++;
			GameCanvas.allowLowTracks = GameHelper.isNonZero(fB[1]);
			o++;
			GameCanvas.allowHighTracks = GameHelper.isNonZero(fB[2]);
			o++;
			for(int nR = 0; nR < 10; nR++)
			{
				GameCanvas.releasedFlags[nR] = GameHelper.isNonZero(fB[o]);
				o++;
			}
			for(int nR = 0; nR < 21; nR++)
			{
				GameCanvas.filled[nR] = GameHelper.isNonZero(fB[o++]);
			}
			GameCanvas.unlockedAchievements = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.bestRecord = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.menuWrap = GameHelper.isNonZero(fB[o]);
			o++;
			GameCanvas.skipAllowed = GameHelper.isNonZero(fB[o]);
			return;
		}
		for(int nR = 0; nR < 10; nR++)
		{
			GameCanvas.releasedFlags[nR] = true;
		}
	}

	static void saveSettings()
	{
		byte[] sB = new byte[60];
		int o = 0;
		sB[0] = GameHelper.booleanToByte(GameCanvas.vibrationOn);
		o++;
		sB[1] = GameHelper.booleanToByte(GameCanvas.allowLowTracks);
		o++;
		sB[2] = GameHelper.booleanToByte(GameCanvas.allowHighTracks);
		o++;
		for(int nR = 0; nR < 10; nR++)
		{
			sB[o] = GameHelper.booleanToByte(GameCanvas.releasedFlags[nR]);
			o++;
		}
		for(int nR = 0; nR < 21; nR++)
		{
			sB[o++] = GameHelper.booleanToByte(GameCanvas.filled[nR]);
		}
		writeInt(GameCanvas.unlockedAchievements, sB, o);
		o += 4;
		writeInt(GameCanvas.bestRecord, sB, o);
		o += 4;
		sB[o] = GameHelper.booleanToByte(GameCanvas.menuWrap);
		o++;
		sB[o] = GameHelper.booleanToByte(GameCanvas.skipAllowed);
		writeStore(2, sB);
	}

	static void resetCareer()
	{
		GameCanvas.autoFire = false;
		for(int nR = 0; nR < GameCanvas.claimed.length; nR++)
		{
			GameCanvas.claimed[nR] = false;
		}
		for(int page = 0; page < 4; page++)
		{
			for(int level = 0; level < 8; level++)
			{
				GameCanvas.slotItems[page][level] = level == 0 ? 1 : 0;
			}
		}
		GameCanvas.completed = 1000;
		GameCanvas.displayedMoney = GameCanvas.completed;
		GameCanvas.credits = 0;
		GameCanvas.ownedItems = 0;
		GameCanvas.losses = 0;
		for(int nR = 0; nR < 3; nR++)
		{
			GameCanvas.equipped[nR] = 0;
			GameCanvas.activeTimers[nR] = 0;
		}
		GameCanvas.powerUpgrade = 0;
		GameCanvas.timeUpgrade = 0;
		GameCanvas.menuSoundIdx = 0;
		GameCanvas.completedTutorials = 0;
		GameCanvas.tipPending = true;
		GameCanvas.shotsTaken = 0;
		GameCanvas.shotsPotted = 0;
		saveCareer();
	}

	static void loadCareer()
	{
		byte[] fB;
		if((fB = GameHelper.loadResourceByKey(3)) != null && fB.length == 104)
		{
			int o = 0;
			GameCanvas.autoFire = GameHelper.isNonZero(fB[0]);
			o++;
			GameCanvas.menuAnim = fB[1];
			o++;
			for(int nR = 0; nR < GameCanvas.claimed.length; nR++)
			{
				GameCanvas.claimed[nR] = GameHelper.isNonZero(fB[o]);
				o++;
			}
			for(int page = 0; page < 4; page++)
			{
				for(int level = 0; level < 8; level++)
				{
					GameCanvas.slotItems[page][level] = fB[o];
					o++;
				}
			}
			GameCanvas.completed = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.maxLives = GameHelper.readIntAt(fB, o);
			GameCanvas.advanceRound();
			o += 4;
			GameCanvas.credits = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.ownedItems = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.losses = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.menuTone = fB[o];
			o++;
			GameCanvas.cheatMode = fB[o];
			o++;
			for(int nR = 0; nR < 3; nR++)
			{
				GameCanvas.equipped[nR] = fB[o++];
			}
			for(int nR = 0; nR < 3; nR++)
			{
				GameCanvas.activeTimers[nR] = GameHelper.readIntAt(fB, o);
				o += 4;
			}
			GameCanvas.timeUpgrade = GameCanvas.equipped[0];
			GameCanvas.menuSoundIdx = GameCanvas.equipped[1];
			GameCanvas.powerUpgrade = GameCanvas.equipped[2];
			GameCanvas.completedTutorials = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.tipPending = GameHelper.isNonZero(fB[o]);
			o++;
			GameCanvas.playTime = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.shotsTaken = GameHelper.readIntAt(fB, o);
			o += 4;
			GameCanvas.shotsPotted = GameHelper.readIntAt(fB, o);
		}
	}

	static void saveCareer()
	{
		byte[] sB = new byte[104];
		int o = 0;
		sB[0] = GameHelper.booleanToByte(GameCanvas.autoFire);
		o++;
		sB[1] = (byte) GameCanvas.menuAnim;
		o++;
		for(int nR = 0; nR < GameCanvas.claimed.length; nR++)
		{
			sB[o] = GameHelper.booleanToByte(GameCanvas.claimed[nR]);
			o++;
		}
		for(int page = 0; page < 4; page++)
		{
			for(int level = 0; level < 8; level++)
			{
				sB[o] = (byte) GameCanvas.slotItems[page][level];
				o++;
			}
		}
		writeInt(GameCanvas.completed, sB, o);
		o += 4;
		writeInt(GameCanvas.maxLives, sB, o);
		o += 4;
		writeInt(GameCanvas.credits, sB, o);
		o += 4;
		writeInt(GameCanvas.ownedItems, sB, o);
		o += 4;
		writeInt(GameCanvas.losses, sB, o);
		o += 4;
		sB[o] = GameCanvas.menuTone;
		o++;
		sB[o] = GameCanvas.cheatMode;
		o++;
		for(int nR = 0; nR < 3; nR++)
		{
			sB[o++] = GameCanvas.equipped[nR];
		}
		for(int nR = 0; nR < 3; nR++)
		{
			writeInt(GameCanvas.activeTimers[nR], sB, o);
			o += 4;
		}
		writeInt(GameCanvas.completedTutorials, sB, o);
		o += 4;
		sB[o] = GameHelper.booleanToByte(GameCanvas.tipPending);
		o++;
		writeInt(GameCanvas.playTime, sB, o);
		o += 4;
		writeInt(GameCanvas.shotsTaken, sB, o);
		o += 4;
		writeInt(GameCanvas.shotsPotted, sB, o);
		writeStore(3, sB);
	}

	//create the record store on first start; rebuild it when the marker byte is wrong
	static void initStorage()
	{
		boolean corrupted = false;
		boolean created = false;
		RecordStore rs = null;

		try
		{
			if((rs = RecordStore.openRecordStore("MidnightPool3", true)).getNumRecords() == 0)
			{
				for(int numRec = 1; numRec <= 5; numRec++)
				{
					switch(numRec)
					{
						case 1:
						{
							rs.addRecord(new byte[] { 36 }, 0, 1);
							break;
						}
						case 2:
						{
							rs.addRecord(new byte[1], 0, 1);
							created = true;
							break;
						}
						case 3:
						{
							rs.addRecord(new byte[1], 0, 1);
							break;
						}
						default:
						{
							rs.addRecord(new byte[1], 0, 1);
							break;
						}
					}
				}
			}
			else
			{
				byte[] fB;
				if((fB = GameHelper.loadResourceByKey(1))[0] != 36)
				{
					corrupted = true;
				}
			}
		} catch(Exception e)
		{
			resetSettings();
			GameCanvas.completed = 1000;
			GameCanvas.credits = 500;
		} finally
		{
			if(rs != null)
			{
				try
				{
					rs.closeRecordStore();
				} catch(Exception e) { }
			}
		}
		//records 2 and 3 get their defaults once the store is closed: MicroEmulator opens a second, separate copy of an open store
		if(created)
		{
			resetSettings();
			resetCareer();
		}

		if(corrupted)
		{
			deleteStore();
			initStorage();
		}
	}

	static void writeStore(int index, byte[] data)
	{
		GameCanvas.writeRecord(index, data, "MidnightPool3");
	}

	private static void deleteStore()
	{
		try
		{
			RecordStore.deleteRecordStore("MidnightPool3");
			return;
		} catch(Exception rsrE)
		{
			rsrE.printStackTrace();
			return;
		}
	}

	//write an int big-endian into the buffer
	private static void writeInt(int value, byte[] dest, int destStart)
	{
		dest[destStart]		= (byte) (value >>> 24);
		dest[destStart + 1]	= (byte) (value >>> 16);
		dest[destStart + 2]	= (byte) (value >>> 8);
		dest[destStart + 3]	= (byte) (value & 0xff);
	}

	static void loadPage(int page)
	{
		try
		{
			if(GameCanvas.audioData[page] == null)
			{
				GameCanvas.audioData[page] = GameHelper.getPageBytes(page);
			}
		} catch(Exception rsrE)
		{
			return;
		}
	}

	static void loadAllPages()
	{
		try
		{
			for(int nR = 0; nR < 8; nR++)
			{
				loadPage(nR);
			}
			for(int nR = 9; nR < 18; nR++)
			{
				loadPage(nR);
			}
			return;
		} catch(Exception rsrE)
		{
			return;
		}
	}

	//load the sound page of the stage music
	static void loadArena()
	{
		loadPage(GameCanvas.loadStep);
	}

	static void unloadPage(int page)
	{
		GameCanvas.audioData[page] = null;
		GameCanvas.collectGarbage();
	}

	static void queueSound()
	{
		if(GameCanvas.soundQueued)
		{
			return;
		}
		if(GameCanvas.currentTrack < 8)
		{
			return;
		}
		if(GameHelper.isPlayerReady(GameCanvas.currentTrack))
		{
			GameCanvas.cursorX = GameCanvas.currentTrack;
			GameHelper.stopTrackPlayer(GameCanvas.currentTrack);
			GameCanvas.soundQueued = true;
		}
	}

	static void playQueuedSound()
	{
		if(GameCanvas.soundQueued && GameCanvas.audioReady)
		{
			GameCanvas.soundQueued = false;
			GameCanvas.playTrack(GameCanvas.cursorX, GameCanvas.cursorIdx);
			return;
		}
	}

	public static void vibrate(int duration)
	{
		if(GameCanvas.vibrationOn && Config.vibrationSupported)
		{
			GloftMPL3.display.vibrate(duration);
		}
	}

	static void flush()
	{
		GloftMPL3.canvas.repaint();
		GloftMPL3.canvas.serviceRepaints();
	}

	//draw the loading screen with its progress bar
	public static void drawLoading()
	{
		if(GameCanvas.frameNo > 0)
		{
			GameCanvas.graphics.setColor(0);
			GameCanvas.graphics.fillRect(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
			if(GameCanvas.actors[0] != null)
			{
				GameCanvas.drawTextSlice(GameCanvas.graphics, GameCanvas.actors, null, 46, 0, GameCanvas.panelWidth >> 1, (GameCanvas.screenH >> 1) - 10, 33);
			}
		}

		drawBackground();

		int x = GameCanvas.panelWidth / 5;
		int y = GameCanvas.screenH >> 1;
		int progressWidth = GameCanvas.panelWidth * 3 / 5;
		int progressHeight = GameCanvas.screenH / 50;
		int progressWCon = GameCanvas.stage * progressWidth / (GameCanvas.stageLimit - 1);

		GameCanvas.bufGraphics2.setColor(-1);
		Sprite.drawRect(GameCanvas.bufGraphics2, x - 1, y - 1, progressWidth + 1, progressHeight + 1);
		Sprite.setClip(GameCanvas.bufGraphics2, x, 0, progressWCon, GameCanvas.screenH);
		GameCanvas.bufGraphics2.setColor(-16740097);
		Sprite.fillRect(GameCanvas.bufGraphics2, x, y, progressWidth, progressHeight);
		Sprite.setClip(GameCanvas.bufGraphics2, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
	}

	public static void openMainMenu()
	{
		GameHelper.startScene(370);
	}

	public static void showLoading()
	{
		GameCanvas.frameNo = 1;
		GameFlow.drawBootLoading();
	}

	static void drawBackground()
	{
		GameCanvas.bufGraphics2.drawImage(GameCanvas.backImage, 0, 0, 0);
		fillBar(GameCanvas.bufGraphics2, 0, GameCanvas.backImage.getHeight(), GameCanvas.panelWidth, GameCanvas.screenH - GameCanvas.backImage.getHeight(), 0);
	}

	static void fillBar(Graphics g, int x, int y, int width, int height, int rgbColor)
	{
		g.setColor(rgbColor);
		Sprite.fillRect(g, x, y, width, height);
	}

	static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int rgbColor)
	{
		g.setColor(rgbColor);
		Sprite.drawLine(g, x1, y1, x2, y2);
	}

	//render the match scene into the background image before a menu is drawn over it
	static void beginLoading()
	{
		GameCanvas.paintMinimap(GameCanvas.graphics);
	}

	//draw the tutorial text box (text object 68)
	static void paintDialog()
	{
		GameCanvas.renderObject(67, 0, 0, false);
		GameHelper.drawAt(68, GameCanvas.levelCode, GameCanvas.frameIndex);
		GameCanvas.drawFlashFrame(25, 0, 140);
	}

	//load the text offsets and text data for a language
	static void loadText(int dialogueBank)
	{
		int rsrP = 0;
		GameHelper.loadResourceFile("/TEXT");
		GameCanvas.pendingBytes = null;
		GameCanvas.inBuffer = null;
		GameCanvas.currentBank = dialogueBank;
		byte[] rsrB = GameHelper.getPageBytes(0);
		clearCache();

		int count = GameCanvas.readInt32(rsrB, 0);
		rsrP += 4;
		GameCanvas.pendingBytes = new int[count + 1];
		for(int nR = 1; nR < count + 1; nR++)
		{
			GameCanvas.pendingBytes[nR] = GameCanvas.readInt32(rsrB, rsrP);
			rsrP += 4;
		}

		GameCanvas.inBuffer = new byte[GameCanvas.pendingBytes[count]];
		System.arraycopy(rsrB, rsrP, GameCanvas.inBuffer, 0, GameCanvas.pendingBytes[count]);
	}

	static void appendText(String string)
	{
		byte[] u8Str;
		GameCanvas.appendBytes(u8Str = GameCanvas.toUtf8(string));
	}

	static void setTextParam(int index, int value)
	{
		if(index < 10)
		{
			GameCanvas.counterE[index] = value;
		}
	}

	//draw text with %n (number), %i, %f (font), %p (palette), %j and %% codes
	static void drawFormattedText(Graphics g, Sprite[] fonts, byte[] text, int offset, int length, int x, int y)
	{
		int saveX = x;
		y -= fonts[GameCanvas.styleIndex].spacing[2];
		int lineHeight = GameHelper.lineHeightOf(fonts[GameCanvas.styleIndex]);
		int end = offset + length;
		for(int nR = offset; nR < end; nR += GameHelper.utf8CharLength(text, nR), nR++)
		{
			int ch;
			if((ch = GameHelper.decodeUtf8Char(text, nR)) > 32)
			{
				if(ch == 37)
				{
					nR++;
					int code;
					for(code = text[nR] & 0xff; code >= 48 && code <= 57; code = text[nR] & 0xff)
					{
						nR++;
					}
					if(code == 110)
					{
						int count = GameHelper.formatNumber(GameCanvas.counterE[GameCanvas.styleFlag]);
						for(int n = 0; n < count; n++)
						{
							int glyph = Sprite.glyphAt(GameCanvas.statusRaw[n]) & 0xff;
							fonts[GameCanvas.styleIndex].drawChar(g, glyph, x, y, 0);
							int left = GameHelper.getCharLeft(fonts[GameCanvas.styleIndex], glyph);
							x += GameHelper.measureChar(fonts[GameCanvas.styleIndex], glyph) - left + fonts[GameCanvas.styleIndex].spacing[1];
						}
						GameCanvas.styleFlag++;
					}
					else if(code == 105)
					{
						if(nR + 1 < end && text[nR + 1] != 10 && text[nR + 1] >= 48 && text[nR + 1] <= 57)
						{
							nR++;
							for(; nR + 1 < end && text[nR + 1] != 10 && text[nR + 1] >= 48 && text[nR + 1] <= 57; nR++) {}
						}
						else
						{
							GameCanvas.styleFlag++;
						}
					}
					else if(code == 102)
					{
						nR++;
						int index = text[nR] - 48;
						while(nR + 1 < end && text[nR + 1] != 10 && text[nR + 1] >= 48 && text[nR + 1] <= 57)
						{
							nR++;
							index = index * 10 + text[nR] - 48;
						}
						if(index < fonts.length)
						{
							y += lineHeight - GameHelper.lineHeightOf(fonts[index]);
							GameCanvas.styleIndex = (byte) index;
							fonts[index].setPalette(0);
						}
						lineHeight = GameHelper.lineHeightOf(fonts[GameCanvas.styleIndex]);
					}
					else if(code == 112)
					{
						nR++;
						int palette;
						if((palette = text[nR] - 48) < fonts[GameCanvas.styleIndex].paletteCount)
						{
							fonts[GameCanvas.styleIndex].setPalette(palette);
						}
					}
					else if(code == 106)
					{
						nR++;
					}
					else if(code == 37)
					{
						int glyph = Sprite.glyphAt(code) & 0xff;
						fonts[GameCanvas.styleIndex].drawChar(g, glyph, x, y, 0);
						int left = GameHelper.getCharLeft(fonts[GameCanvas.styleIndex], glyph);
						x += GameHelper.measureChar(fonts[GameCanvas.styleIndex], glyph) - left + fonts[GameCanvas.styleIndex].spacing[1];
					}
				}
				else if(ch == 92 && (text[nR + 1] & 0xff) == 110)
				{
					//"\n" starts a new line
					x = saveX;
					nR++;
				}
				else
				{
					int glyph = Sprite.glyphAt(ch) & 0xff;
					fonts[GameCanvas.styleIndex].drawChar(g, glyph, x, y, 0);
					int left = GameHelper.getCharLeft(fonts[GameCanvas.styleIndex], glyph);
					x += GameHelper.measureChar(fonts[GameCanvas.styleIndex], glyph) - left + fonts[GameCanvas.styleIndex].spacing[1];
				}
			}
			else if(ch == 32 || ch == 10)
			{
				x += GameHelper.measureChar(fonts[GameCanvas.styleIndex], 0) + fonts[GameCanvas.styleIndex].spacing[1];
			}
		}
	}

	//grow the carry buffers when full
	static void growCarryBuffer()
	{
		GameCanvas.statusOffset++;
		int maxC = GameCanvas.inputXs.length;
		if(GameCanvas.statusOffset >= maxC)
		{
			System.out.println("STR TOOLS WARNING: carry buffer is too small. current:" + GameCanvas.statusOffset + " max:" + maxC);
			int[][] data = new int[2][maxC + 100];
			byte[] lineB = new byte[maxC + 100];
			for(int nR = 0; nR < maxC; nR++)
			{
				data[0][nR] = GameCanvas.inputXs[nR];
				data[1][nR] = GameCanvas.inputYs[nR];
				lineB[nR] = GameCanvas.inputTypes[nR];
			}
			GameCanvas.inputXs = null;
			GameCanvas.inputYs = null;
			GameCanvas.inputTypes = null;
			GameCanvas.collectGarbage();
			GameCanvas.inputXs = data[0];
			GameCanvas.inputYs = data[1];
			GameCanvas.inputTypes = lineB;
		}
	}

	//grow the page buffers when full
	static void growPageBuffer()
	{
		GameCanvas.lineCount++;
		int maxC = GameCanvas.counterA.length;
		if(GameCanvas.lineCount >= maxC)
		{
			System.out.println("STR TOOLS WARNING: page buffer is too small");
			int[][] data = new int[4][maxC + 10];
			byte[][] lineB = new byte[3][maxC + 10];
			for(int nR = 0; nR < maxC; nR++)
			{
				data[0][nR] = GameCanvas.counterA[nR];
				data[1][nR] = GameCanvas.counterB[nR];
				data[2][nR] = GameCanvas.counterC[nR];
				data[3][nR] = GameCanvas.counterD[nR];
				lineB[0][nR] = GameCanvas.statusTable[nR];
				lineB[1][nR] = GameCanvas.statusRecord[nR];
				lineB[2][nR] = GameCanvas.statusPayload[nR];
			}
			GameCanvas.counterA = null;
			GameCanvas.counterB = null;
			GameCanvas.counterC = null;
			GameCanvas.counterD = null;
			GameCanvas.statusTable = null;
			GameCanvas.statusRecord = null;
			GameCanvas.statusPayload = null;
			GameCanvas.collectGarbage();
			GameCanvas.counterA = data[0];
			GameCanvas.counterB = data[1];
			GameCanvas.counterC = data[2];
			GameCanvas.counterD = data[3];
			GameCanvas.statusTable = lineB[0];
			GameCanvas.statusRecord = lineB[1];
			GameCanvas.statusPayload = lineB[2];
		}
	}

	static void drawTextBlock(Graphics g, Sprite[] ft, Sprite sp, String text, int x, int y, int textWidth, int textHeight)
	{
		GameCanvas.drawTextBlockAt(g, ft, sp, GameCanvas.toUtf8(text), x, y, textWidth, textHeight);
	}

	//draw the two player name tags
	static void createNameTags()
	{
		GameCanvas.player1NameTag = Image.createImage(40, 9);
		GameCanvas.player2NameTag = Image.createImage(40, 9);

		Graphics g2 = GameCanvas.bufGraphics2;
		int valPtr = 349 + GameCanvas.handValues[0];

		GameCanvas.bufGraphics2 = GameCanvas.player1NameTag.getGraphics();
		GameCanvas.bufGraphics2.setColor(16777215);
		GameCanvas.bufGraphics2.fillRect(0, 0, 40, 9);
		GameCanvas.bufGraphics2.setColor(5440121);
		GameCanvas.bufGraphics2.fillRect(0, 1, 40, 7);
		GameCanvas.drawLayoutSprite(0, 0, valPtr, 0, GameCanvas.loadingProgress, GameHelper.getItemWidth(7), GameCanvas.actors[0].getHeight(), 0, 4, 32);

		int rightPtr;
		if(GameCanvas.aiLevel != 3 && (GameCanvas.gameVariant != 3 || GameCanvas.aiLevel != 5))
		{
			rightPtr = 349 + GameCanvas.handValues[1];
		}
		else
		{
			rightPtr = 349 + GameHelper.getByteAt(GameCanvas.handValues[1]);
		}

		GameCanvas.bufGraphics2 = GameCanvas.player2NameTag.getGraphics();
		GameCanvas.bufGraphics2.setColor(16777215);
		GameCanvas.bufGraphics2.fillRect(0, 0, 40, 9);
		GameCanvas.bufGraphics2.setColor(5440121);
		GameCanvas.bufGraphics2.fillRect(0, 1, 40, 7);
		GameCanvas.drawLayoutSprite(0, 0, rightPtr, 0, GameCanvas.loadingProgress, GameHelper.getItemWidth(8), GameCanvas.actors[0].getHeight(), 0, 8, 32);

		GameCanvas.bufGraphics2 = g2;
	}
}
