import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameLoop {
	//fill every row of the custom parameter table with the last loaded row
	private static void fillCustomLevel()
	{
		Game.levelParamsCustom = new int[140];
		for(int row = 0; row < 10; row++)
			for(int col = 0; col < 14; col++)
				Game.levelParamsCustom[row * 14 + col] = Game.levelParamsSource[126 + col];
	}

	//load the per-level parameter table: 10 rows of 14 values
	static void loadBoard()
	{
		byte[] rsrcBytes;
		setReadBuffer(rsrcBytes = GameHelper.getPageBytes(0));

		Game.levelParams = new int[140];
		for(int row = 0; row < 10; row++)
			for(int col = 0; col < 14; col++)
				if(col <= 6)
					Game.levelParams[row * 14 + col] = (GameHelper.readInt() << 14) / 100;
				else if(col == 11)
					Game.levelParams[row * 14 + col] = (GameHelper.readInt() << 14) / 100;
				else if(col <= 10)
					Game.levelParams[row * 14 + col] = GameHelper.readInt() << 14;
				else
					Game.levelParams[row * 14 + col] = GameHelper.readByte();

		clearReadBuffer();
		scanUnits();
		Game.levelParamsSource = Game.levelParams;
		fillCustomLevel();
	}

	static void unloadBoard()
	{
		Game.levelParams = null;
		Game.levelParamsSource = null;
		clearNodes();
	}

	private static void clearNodes()
	{
		for(int node = 0; node < 60; node++)
			for(int slot = 0; slot < 5; slot++)
				Game.pathNodes[node][slot] = null;
	}

	//aim and set the power for the chosen shot
	private static void prepareShot(int shotIndex)
	{
		Object[] node;
		int[] shotInfo = (int[]) (node = Game.pathNodes[Game.shotCandidates[shotIndex * 3 + 0]])[4];

		if(Game.autoAim)
		{
			Object[] target;
			if((target = (Object[]) node[3]) != null)
			{
				Unit targetUnit = (Unit) target[0];
				MathUtil.set(Game.aimDirection, targetUnit.x - Game.cueBall.x, targetUnit.y - Game.cueBall.y);
			}
			else MathUtil.copy(Game.aimDirection, (int[]) node[2]);
		}
		else MathUtil.copy(Game.aimDirection, (int[]) node[2]);

		//random aim error depending on the level
		int aimError;
		if((aimError = Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 11]) != 0)
		{
			int angle = 10 * (aimError - MathUtil.random() % ((aimError << 1) - 1)) >> 12;
			MathUtil.rotate(Game.aimDirection, angle);
		}

		if((Game.easyShots > 0) && Game.easyShotsEnabled)
		{
			Game.easyShots--;
			Game.shotPower = 1000;
		}
		else Game.shotPower = GameHelper.shotPowerFor(shotInfo[2]);

		MathUtil.set(Game.spinOffset, 0, 0);
		Game.aimReady = false;
		Game.shotPhase = 0;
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
				if(Game.nodeCount >= 58)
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
							if(remapPos[0] > 180224 && remapPos[0] < 1703936 && remapPos[1] > -3129344 && remapPos[1] < -262144 && GameHelper.isPathClear(agent))
							{
								agent.probe.setPosition(remapPos[0], remapPos[1]);
								MathUtil.set(agent.probe.velocity, targetPos[0] - remapPos[0], targetPos[1] - remapPos[1]);
								if(GameHelper.isPathClear(agent))
								{
									agent.probe.setPosition(remapPos[0], remapPos[1]);
									MathUtil.set(agent.probe.velocity, targetPos[0] - remapPos[0], targetPos[1] - remapPos[1]);
									int cushionNode = GameHelper.addRenderNode(Unit.cushion, remapPos, agent.probe.velocity, null, params);
									agent.probe.setPosition(agent.x, agent.y);
									MathUtil.set(agent.probe.velocity, remapPos[0] - agent.probe.x, remapPos[1] - agent.probe.y);
									int rIdx = GameHelper.addRenderNode(agent, null, agent.probe.velocity, null, Game.pathNodes[cushionNode]);
									if(agent == Game.cueBall && Game.candidateCount < 8)
									{
										int shot;
										int score;
										if((score = GameHelper.scoreShot(shot = GameHelper.resolveShot(rIdx))) == 0)
										{
											Game.candidateCount--;
											Game.nodeCount -= 2;
										}
										else if(Game.bestScore < score)
										{
											Game.bestScore = score;
											Game.bestShot = shot;
										}
									}
									else
									{
										//place the ghost ball that the agent has to hit
										int[] rV = (int[]) Game.pathNodes[rIdx][1];
										MathUtil.set(agent.probe.velocity, remapPos[0] - agent.probe.x, remapPos[1] - agent.probe.y);
										agent.probe.x = agent.x;
										agent.probe.y = agent.y;
										MathUtil.copy(rV, agent.probe.velocity);
										MathUtil.normalize(rV);
										MathUtil.scale(rV, -114688);
										MathUtil.set(rV, agent.probe.x + rV[0], agent.probe.y + rV[1]);
										if(rV[0] < 237568 || rV[0] > 1646592 || rV[1] < -3072000 || rV[1] > -319488)
										{
											Game.nodeCount -= 2;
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

		if(GameHelper.isPathClear(agent))
		{
			int rIdx = GameHelper.addRenderNode(agent, null, agent.probe.velocity, null, params);

			if(agent == Game.cueBall)
			{
				int shot;
				int score;
				if((score = GameHelper.scoreShot(shot = GameHelper.resolveShot(rIdx))) == 0)
				{
					Game.candidateCount--;
					Game.nodeCount--;
				}
				else if(Game.bestScore < score)
				{
					Game.bestScore = score;
					Game.bestShot = shot;
				}
			}
			else
			{
				//place the ghost ball that the agent has to hit
				int[] rV;
				(rV = (int[]) Game.pathNodes[rIdx][1])[0] = agent.probe.velocity[0];
				rV[1] = agent.probe.velocity[1];
				MathUtil.normalize(rV);
				MathUtil.scale(rV, -114688);
				rV[0] = agent.probe.x + rV[0];
				rV[1] = agent.probe.y + rV[1];
				if(rV[0] < 237568 || rV[0] > 1646592 || rV[1] < -3072000 || rV[1] > -319488)
				{
					Game.nodeCount--;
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
		Game.nodeCount = 0;

		for(Unit unit = Unit.allUnits; unit != null; unit = unit.next)
		{
			last = GameHelper.addRenderNode(unit, unit.position, null, mI, null);
		}

		Game.nodeRanges[0][0] = 0;
		Game.nodeRanges[0][1] = last;
	}

	//add root nodes around the first unit of the given type
	private static void selectUnitType(int type)
	{
		int last = 0;
		int[] mI = {16384, 0, 1638, 16384};
		Game.nodeCount = 0;
		Game.iterUnit = Unit.activeUnits;

		while(Game.iterUnit != null)
		{
			if(Game.iterUnit.id != type)
			{
				Game.iterUnit = Game.iterUnit.next;
				continue;
			}
			int[] mV = MathUtil.vector(Game.iterUnit.x, Game.iterUnit.y);
			GameHelper.addRenderNode(Game.iterUnit, mV, null, mI, null);
			mV[0] = Game.iterUnit.x + 57344;
			mV[1] = Game.iterUnit.y;
			GameHelper.addRenderNode(Game.iterUnit, mV, null, mI, null);
			mV[0] = Game.iterUnit.x - 57344;
			mV[1] = Game.iterUnit.y;
			GameHelper.addRenderNode(Game.iterUnit, mV, null, mI, null);
			mV[0] = Game.iterUnit.x;
			mV[1] = Game.iterUnit.y + 57344;
			GameHelper.addRenderNode(Game.iterUnit, mV, null, mI, null);
			mV[0] = Game.iterUnit.x;
			mV[1] = Game.iterUnit.y - 57344;
			last = GameHelper.addRenderNode(Game.iterUnit, mV, null, mI, null);
			break;
		}

		Game.nodeRanges[0][0] = 0;
		Game.nodeRanges[0][1] = last;
	}

	//try cue ball shots to every node of a range
	private static void runQueue(int root, boolean backward)
	{
		if(Game.nodeRanges[root][0] != 0)
		{
			for(int rL = Game.nodeRanges[root][0]; rL <= Game.nodeRanges[root][1] && Game.nodeCount < 60 && Game.candidateCount < 8; rL++)
			{
				Object[] aR;
				Unit unit;
				if((unit = (Unit) (aR = Game.pathNodes[rL])[0]).kind == 1)
				{
					int unitId = unit.id;
					if((Game.playerBallMasks[(Game.currentPlayer << 2) + 1] & 1 << unitId) == 0)
					{
						continue;
					}
				}
				if((Unit) aR[0] != Unit.cushion)
				{
					if(backward) tryMove(Game.cueBall, aR);
					else stepUnit(Game.cueBall, aR);
				}
			}
		}

		Game.searchStage++;
		Game.searchStep = 0;
	}

	//expand one node of the source range by trying every unit against it
	private static void runQueueStep(int root, int source, boolean backward)
	{
		if(Game.searchStep == 0)
		{
			Game.nodeRanges[root][0] = Game.nodeCount;
		}

		int wC = Game.searchStep + Game.nodeRanges[source][0];
		if((Game.nodeRanges[source][0] != 0) || (source == 0))
		{
			Object[] rsrc = Game.pathNodes[wC];
			int kIdx = 1;
			Game.iterUnit = Unit.activeUnits;
			while(Game.iterUnit != null)
			{
				kIdx <<= 1;
				int eCT = Game.iterUnit.id;
				filter:
				{
					if(!Game.iterUnit.potted && (kIdx & Game.skipMask) == 0 && Game.iterUnit != rsrc[0] && (source != 0 || eCT != 0) || Game.ignoreFilters)
					{
						switch(Game.gameMode)
						{
							case 0:
							case 1:
							{
								Unit owner;
								if((owner = (Unit) rsrc[0]).kind == 1)
								{
									int ownerId = owner.id;
									if(eCT == 0 && (Game.playerBallMasks[(Game.currentPlayer << 2) + 1] & 1 << ownerId) != 0)
									{
										Game.skipMask |= kIdx;
										break filter;
									}
								}
								if(source == 0 && (Game.playerBallMasks[(Game.currentPlayer << 2) + 0] & 1 << eCT) == 0)
								{
									Game.skipMask |= kIdx;
									break filter;
								}
								break;
							}
							case 2:
							{
								Unit owner;
								if((owner = (Unit) rsrc[0]).kind == 1)
								{
									int ownerId = owner.id;
									if(eCT == 0 && ownerId != Game.targetBallId)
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
						if(Game.nodeCount >= 60 || Game.candidateCount >= 8)
						{
							break;
						}

						if(backward) tryMove(Game.iterUnit, rsrc);
						else stepUnit(Game.iterUnit, rsrc);
					}
				}
				Game.iterUnit = Game.iterUnit.next;
			}
		}

		if(wC >= Game.nodeRanges[source][1])
		{
			if(Game.nodeRanges[root][0] == Game.nodeCount)
			{
				Game.nodeRanges[root][0] = 0;
				Game.nodeRanges[root][1] = 0;
			}
			else Game.nodeRanges[root][1] = Game.nodeCount - 1;

			Game.searchStage++;
			Game.searchStep = 0;
			Game.skipMask = 0;
			return;
		}

		Game.searchStep++;
	}

	//run up to the given number of search steps
	private static void runTurnSteps(int quantity)
	{
		int done = 0;
		while(done < quantity)
		{
			int newStr = 0;
			switch(Game.searchStage)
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
					if(Game.allowBankShots)
					{
						runQueue(1, true);
						newStr++;
					}
					break;
				case 3:
					if(Game.allowBankShots)
					{
						runQueueStep(2, 0, true);
						newStr++;
					}
					break;
				case 4:
					if(Game.allowBankShots)
					{
						runQueue(2, false);
						newStr++;
					}
					break;
				case 5:
					if(Game.allowComboShots)
					{
						runQueueStep(3, 1, false);
						newStr++;
					}
					break;
				case 6:
					if(Game.allowComboShots)
					{
						runQueue(3, false);
						newStr++;
					}
					break;
				case 7:
					if(Game.allowComboShots && Game.allowBankShots)
					{
						runQueue(3, true);
						newStr++;
					}
					break;
				case 8:
					if(Game.allowComboShots && Game.allowBankShots)
					{
						runQueueStep(4, 1, true);
						newStr++;
					}
					break;
				case 9:
					if(Game.allowComboShots && Game.allowBankShots)
					{
						runQueue(4, false);
						newStr++;
					}
					break;
				default:
					break;
			}

			done += newStr;
			if(Game.searchStage >= 9)
			{
				done = quantity;
				Game.searchStage++;
			}
			if(newStr == 0) Game.searchStage++;
		}
	}

	//move the cue ball back along the path of the next node until it is free to stand
	private static void advancePath()
	{
		int wC;
		if((wC = Game.nodeRanges[1][0]) != 0)
		{
			Object[] eI;
			Unit aT;
			if(Game.gameMode == 2)
			{
				int sI;
				if((sI = wC + Game.pathIndex) >= Game.pathNodes.length)
				{
					Game.pathIndex = -1;
					return;
				}
				aT = (Unit) (eI = Game.pathNodes[sI])[0];
				if(sI > Game.nodeRanges[1][1])
				{
					Game.pathIndex = -1;
				}
				if(aT == null || aT.id != Game.targetBallId || Game.pathIndex == -1)
				{
					return;
				}
			}
			else
			{
				int sI;
				if((sI = wC + Game.pathIndex) > Game.nodeRanges[1][1])
				{
					Game.pathIndex = -1;
					return;
				}
				aT = (Unit) (eI = Game.pathNodes[sI])[0];
			}

			int[] mV;
			MathUtil.normalize(mV = MathUtil.copyOf((int[]) eI[2]));
			MathUtil.scale(mV, -229376);
			Game.cueBall.setPosition(aT.x, aT.y);
			while(mV != null)
			{
				if(Game.pathIndex == -1)
				{
					return;
				}
				Game.cueBall.x += mV[0];
				Game.cueBall.y += mV[1];

				//left the table: try the next node
				if(-Game.cueBall.y <= 319488 || -Game.cueBall.y >= 3072000 || Game.cueBall.x <= 237568 || Game.cueBall.x >= 1646592)
				{
					Game.pathIndex++;
					mV = null;
					advancePath();
				}
				if(!Unit.step(Game.cueBall))
				{
					break;
				}
			}
			return;
		}
		Game.pathIndex = -1;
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
						if(Game.breakDone && Game.cueBallFixed)
						{
							updateAi(Game.aiStates[Game.aiStateIndex], 2, false);
							Game.aiStates[Game.aiStateIndex] = 1;
							updateAi(1, 0, false);
							return;
						}
						updateAi(Game.aiStates[Game.aiStateIndex], 2, false);
						Game.aiStates[Game.aiStateIndex] = -1;
						updateAi(-1, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					if(!Game.breakDone)
					{
						//break shot with random power
						MathUtil.set(Game.aimDirection, 0, 16384);
						int range;
						int power = MathUtil.randomInt(range = (Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 4] * 100 >> 14)
								- (Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 3] * 100 >> 14)) + (Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 3] * 100 >> 14);
						if(Game.easyShots != 0 && Game.easyShotsEnabled)
						{
							Game.easyShots--;
							Game.shotPower = 1000;
						}
						else Game.shotPower = 16384 * power / 100;
					}
					else if(!Game.cueBallFixed)
					{
						if(Game.cueStartX != 610 || Game.cueStartY != 510)
						{
							if(Game.gameMode == 1)
							{
								int[] mV;
								Game.findCueBallSpot(mV = MathUtil.vector(0, 0));
								Game.cueBall.setPosition(mV[0], mV[1]);
							}
							else
							{
								Game.cueBall.x = 950272;
								Game.cueBall.y = -2408448;
							}
						}
						int[] mV = MathUtil.vector(942080 - Game.cueBall.x, -999424 - Game.cueBall.y);
						MathUtil.set(Game.aimDirection, mV[0], mV[1]);
						if(Game.easyShots > 0 && Game.easyShotsEnabled)
						{
							Game.easyShots--;
							Game.shotPower = 1000;
						}
						else Game.shotPower = GameHelper.shotPowerFor(Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 1]);
					}
					else if(Game.cueBallFixed && Game.autoAim && Game.gameMode == 1 && Game.cueRepositioned && (Game.cueStartX != 610 || Game.cueStartY != 510))
					{
						int[] mV;
						Game.findCueBallSpot(mV = MathUtil.vector(0, 0));
						Game.cueBall.setPosition(mV[0], mV[1]);
					}
					scanUnits();
					Game.retryCount = 0;
					Game.ignoreFilters = false;
					Game.pathIndex = 0;
					Game.conceded = false;
					return;
				}
				return;
			case 1:
				if(phase == 1)
				{
					runTurnSteps(2);
					if(active)
					{
						if(Game.gameMode != 1 && Game.autoAim)
						{
							if(Game.searchStage >= 2 || Game.bestScore >= 8192 || Game.nodeCount >= 60 || Game.candidateCount >= 8)
							{
								if((Game.pathIndex == -1 || Game.bestScore >= 8192) && Game.pathIndex != 0)
								{
									Game.aiStates[Game.aiStateIndex] = 5;
									updateAi(5, 0, false);
									return;
								}
								advancePath();
								if(Game.pathIndex != -1)
								{
									Game.pathIndex++;
									runQueue(1, false);
									return;
								}
							}
						}
						else if(Game.searchStage >= 9 || Game.bestScore >= 8192 || Game.nodeCount >= 60 || Game.candidateCount >= 8)
						{
							Game.aiStates[Game.aiStateIndex] = 5;
							updateAi(5, 0, false);
							return;
						}
					}
					return;
				}
				if(phase == 0)
				{
					Game.searchMode = 0;
					if(Game.retryCount == 1)
					{
						Game.allowBankShots = Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 12] != 0;
						Game.allowComboShots = true;
					}
					else if(Game.retryCount == 2)
					{
						Game.allowBankShots = true;
						Game.allowComboShots = Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 13] != 0;
					}
					else
					{
						Game.allowBankShots = Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 12] != 0;
						Game.allowComboShots = Game.levelParams[Game.handValues[Game.currentPlayer] * 14 + 13] != 0;
					}
					Game.candidateCount = 0;
					Game.nodeCount = Game.nodeRanges[0][1] + 1;
					Game.searchStage = 0;
					Game.searchStep = 0;
					Game.bestShot = -1;
					Game.bestScore = 0;
					for(int range = 1; range < 5; range++)
					{
						Game.nodeRanges[range][0] = 0;
						Game.nodeRanges[range][1] = 0;
					}
					Unit.resetList();
					Game.iterUnit = Unit.activeUnits;
					return;
				}
				return;
			case 3:
				if(phase == 1)
				{
					runQueue(1, false);
					if(active)
					{
						Game.aiStates[Game.aiStateIndex] = 5;
						updateAi(5, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					Game.searchMode = 1;
					Game.candidateCount = 0;
					Game.nodeCount = Game.nodeRanges[0][1] + 1;
					Game.nodeRanges[1][0] = Game.nodeCount;
					Unit.resetList();
					Game.iterUnit = Unit.activeUnits;
					if(Game.autoAim)
					{
						Game.cueBall.x = 950272;
						Game.cueBall.y = -2408448;
					}
					while(Game.iterUnit != null)
					{
						if(!Game.iterUnit.potted)
						{
							int acT = Game.iterUnit.id;
							if((Game.playerBallMasks[(Game.currentPlayer << 2) + 0] & 1 << acT) != 0)
							{
								int[] mV;
								MathUtil.normalize(mV = MathUtil.vector(Game.iterUnit.x - Game.cueBall.x, Game.iterUnit.y - Game.cueBall.y));
								MathUtil.scale(mV, -114688);
								mV[0] = Game.iterUnit.x + mV[0];
								mV[1] = Game.iterUnit.y + mV[1];
								int[] kC = {16384, 0, 3276, 16384};
								GameHelper.addRenderNode(Game.iterUnit, mV, null, kC, null);
							}
						}
						Game.iterUnit = Game.iterUnit.next;
					}
					if(Game.nodeRanges[1][0] == Game.nodeCount)
					{
						Game.nodeRanges[1][0] = 0;
						Game.nodeRanges[1][1] = 0;
					}
					else Game.nodeRanges[1][1] = Game.nodeCount - 1;
					Game.bestScore = 0;
					return;
				}
				return;
			case 5:
				if(phase == 1)
				{
					Game.chosenShot = Game.bestShot;
					if(active)
					{
						if(Game.chosenShot < 0 && Game.retryCount < 3 && Game.searchMode == 1)
						{
							if(Game.gameMode == 2)
							{
								selectUnitType(Game.targetBallId);
								Game.ignoreFilters = Game.targetBallId != 9;
							}
							Game.retryCount++;
							updateAi(Game.aiStates[Game.aiStateIndex], 2, false);
							Game.aiStates[Game.aiStateIndex] = 1;
							updateAi(1, 0, false);
							return;
						}
						if(Game.chosenShot < 0 && Game.searchMode != 1)
						{
							if(Game.gameMode == 1 && !Game.cueRepositioned && Game.cueBallFixed && Game.autoAim && Game.gameMode == 1)
							{
								Game.cueRepositioned = true;
								int[] mV;
								Game.findCueBallSpot(mV = MathUtil.vector(0, 0));
								Game.cueBall.setPosition(mV[0], mV[1]);
								scanUnits();
								updateAi(Game.aiStates[Game.aiStateIndex], 2, false);
								Game.aiStates[Game.aiStateIndex] = 1;
								updateAi(1, 0, false);
								return;
							}
							Game.ignoreFilters = false;
							Game.aiStates[Game.aiStateIndex] = 3;
							updateAi(3, 0, false);
							return;
						}
						if(Game.canConcede && Game.chosenShot < 0)
						{
							Game.conceded = true;
							updateAi(Game.aiStates[Game.aiStateIndex], 2, false);
							Game.aiStates[Game.aiStateIndex] = -1;
							updateAi(-1, 0, false);
							return;
						}
						Game.aiStates[Game.aiStateIndex] = 6;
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
						updateAi(Game.aiStates[Game.aiStateIndex], 2, false);
						Game.aiStates[Game.aiStateIndex] = -1;
						updateAi(-1, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					if(Game.chosenShot < 0)
					{
						//no shot found: aim at the first own ball
						Game.iterUnit = Unit.activeUnits;
						while(Game.iterUnit != null)
						{
							if(!Game.iterUnit.potted)
							{
								int acT = Game.iterUnit.id;
								if(Game.gameMode == 2 ? (Game.playerBallMasks[(Game.currentPlayer << 2) + 1] & 1 << acT) != 0
										: (Game.playerBallMasks[(Game.currentPlayer << 2) + 0] & 1 << acT) != 0)
								{
									int[] mV = MathUtil.vector(Game.iterUnit.x - Game.cueBall.x, Game.iterUnit.y - Game.cueBall.y);
									MathUtil.set(Game.aimDirection, mV[0], mV[1]);
									break;
								}
							}
							Game.iterUnit = Game.iterUnit.next;
						}
						if(Game.easyShots > 0 && Game.easyShotsEnabled)
						{
							Game.easyShots--;
							Game.shotPower = 1000;
							return;
						}
						Game.shotPower = 12288;
						return;
					}
					prepareShot(Game.chosenShot);
					return;
				}
				return;
			default:
				return;
		}
	}

	static void checkTutorialHit()
	{
		if(Game.lastHitUnit != null && Game.lastHitUnit.id == Game.tutorialUnitId)
		{
			showPopup(Game.tutorialTexts[2], true);
			Game.highlightBall(Game.tutorialStep == 2 ? 3 : Game.tutorialUnitId, true);
			Game.tutorialUnitId = -1;
		}
	}

	static void showTutorialHint()
	{
		if(Game.tutorialStep == 1 || Game.tutorialStep == 2)
		{
			openTutorialText(Game.tutorialTexts[5]);
		}
	}

	//advance the tutorial text page or close it
	static void updateTutorialText()
	{
		if((Game.pressedKeys & 0x4020) != 0)
		{
			if(Game.hasMorePages)
			{
				Game.textPage++;
				Game.hasMorePages = Game.textPage < GameHelper.getPageCount(68, Game.textId) - 1;
			}
			else
			{
				Game.textFinished = true;
				Game.textVisible = false;
				Game.textState = 11;
			}
			GameHelper.resetInputState();
		}
	}

	private static void openTutorialText(int textId)
	{
		Game.textVisible = true;
		Game.textPage = 0;
		Game.textId = textId;
		Game.hasMorePages = Game.textPage < GameHelper.getPageCount(68, Game.textId) - 1;
		Game.textFinished = false;
		Game.textState = -1;
	}

	static void checkTutorialShot()
	{
		if(Game.tutorialStep == 3 && Game.aimReady)
		{
			openTutorialText(Game.tutorialTexts[5]);
			return;
		}
		if(Game.gameMode == 1 && Game.shotPhase == 2)
		{
			openTutorialText(681);
		}
	}

	static void resetTutorialDone()
	{
		Game.tutorialDone = false;
	}

	static void checkTutorialPot()
	{
		if(Game.tutorialStep == 4 && Game.lastHitUnit != null && Game.lastHitUnit.id == 2)
		{
			Game.selectUnit(3);
			showPopup(Game.tutorialTexts[5], true);
		}
	}

	static void startTutorial(int tutorialStep)
	{
		Game.tutorialStep = tutorialStep;
		Game.tutorialRunning = true;
		Game.gameState = 5;
		Game.resetRound();
		Game.switchState(500);
	}

	static void exitTutorial()
	{
		Game.gameState = Game.savedGameState;
		Game.gameMode = Game.savedGameMode;
		Game.resetRound();
		Game.switchState(500);
	}

	static void handleTutorialKeys()
	{
		boolean vUp = (Game.menuKeys & 8) != 0;
		boolean vDown = (Game.menuKeys & 0x10) != 0;

		if(Game.tutorialDone)
		{
			if(vUp)
			{
				if(Game.tutorialRunning)
				{
					if(Game.tutorialStep < 2)
					{
						startTutorial(Game.tutorialStep + 1);
						return;
					}
					Game.switchState(820);
					return;
				}
				Game.menuTitle = 130;
				GameHelper.openMenu(20);
				return;
			}
			Game.menuActive = false;
			Game.switchState(320);
			return;
		}

		if(vUp)
		{
			Game.completedTutorials |= 1 << Game.tutorialStep;
			saveCareer();
			showPopup(Game.tutorialTexts[3], true);
			return;
		}

		if(vDown)
		{
			showPopup(Game.tutorialTexts[4], true);
		}
	}

	static void setupTutorial()
	{
		Game.gameMode = 4;
		Game.currentPlayer = 0;
		Game.playerCount = 1;
		Game.tableLayout = 56;
		Game.resetUnits();
		Game.resetRound();
		Game.clearBoard();
		Game.cueBallFixed = true;
		Game.foulCommitted = false;
		Game.easyShotsEnabled = true;
		Game.autoAim = false;
		Game.showHints = false;
		Game.showAimLine = Game.tutorialStep < 1;
		Game.showGhostBall = Game.tutorialStep < 2;
		switch(Game.tutorialStep)
		{
			case 0:
				Game.tutorialTexts = Game.tutorialTexts0;
				Game.tutorialUnitId = 3;
				return;
			case 1:
				Game.tutorialTexts = Game.tutorialTexts1;
				Game.tutorialUnitId = 3;
				return;
			case 2:
				Game.tutorialTexts = Game.tutorialTexts2;
				Game.tutorialUnitId = 9;
				return;
			case 3:
				Game.tutorialTexts = Game.tutorialTexts3;
				Game.tutorialUnitId = 9;
				return;
			default:
				Game.tutorialUnitId = -1;
				return;
		}
	}

	static void showPopup(int popupTextId, boolean popupModal)
	{
		Game.popupTextId = popupTextId;
		Game.popupModal = popupModal;
		GameFlow.enterState(630);
	}

	static void startDemo()
	{
		Game.demoActive = true;
		Game.demoFrame = 0;
		Game.switchState(500);
	}

	//raise the shot power up to the demo value
	static void chargeShot()
	{
		Game.shotPower += Game.powerDirection * (8000 * Game.frameTime >> 10);
		int maxPower = GameHelper.getDemoParam(5);
		if(Game.shotPower >= maxPower)
		{
			Game.shotPower = maxPower;
			GameFlow.finishShot();
			Game.switchState(540);
		}
	}

	//move the spin offset toward the demo values, then shoot
	static void updateDemoShot()
	{
		if((GameHelper.getDemoParam(2) != 0) && !Game.aimReady)
		{
			Game.demoTimer -= Game.frameTime;
			if(Game.demoTimer <= 0)
			{
				Game.aimReady = true;
				Game.demoTimer = 800;
				return;
			}
		}
		else
		{
			int spinX = GameHelper.getDemoParam(3);
			int spinY = GameHelper.getDemoParam(4);
			if(spinX != Game.spinOffset[0])
			{
				Game.moveSpin(MathUtil.approach(Game.spinOffset[0], spinX, 20) - Game.spinOffset[0], 0);
				return;
			}
			if(spinY != Game.spinOffset[1])
			{
				Game.moveSpin(0, MathUtil.approach(Game.spinOffset[1], spinY, 20) - Game.spinOffset[1]);
				return;
			}
			Game.demoTimer -= Game.frameTime;
			if(Game.demoTimer <= 0)
			{
				Game.shooting = false;
				GameFlow.finishShot();
				GameFlow.enterState(530);
			}
		}
	}

	//turn the aim toward the demo direction
	static void updateDemoRotation()
	{
		if(Game.demoActive)
		{
			int targetX = GameHelper.getDemoParam(0);
			int targetY = GameHelper.getDemoParam(1);
			int targetAngle = MathUtil.angle(targetX, targetY);
			int currentAngle;
			if((currentAngle = MathUtil.angle(Game.aimDirection[0], Game.aimDirection[1])) != targetAngle && (Game.aimDirection[0] != targetX || Game.aimDirection[1] != targetY))
			{
				int newAngle = MathUtil.turnToward(currentAngle, targetAngle, 20);
				Game.aimDirection[0] = MathUtil.cos(newAngle);
				Game.aimDirection[1] = MathUtil.sin(newAngle);
				if(MathUtil.abs(MathUtil.angleDiff(targetAngle, currentAngle)) < 120)
				{
					Game.aimDirection[0] = targetX;
					Game.aimDirection[1] = targetY;
				}
				Game.aimTarget = -1;
				Game.aimChanged = true;
				Game.demoTimer = 800;
				return;
			}
			if(Game.demoTimer <= 0)
			{
				GameFlow.enterState(620);
				Game.demoTimer = 800;
			}
			Game.demoTimer -= Game.frameTime;
		}
	}

	static void handleLevelKeys()
	{
		boolean vUp = (Game.menuKeys & 8) != 0;
		boolean vDown = (Game.menuKeys & 0x10) != 0;
		boolean anyKey = vUp || vDown;
		int slot = Game.selectedLevel - Game.levelPage * 8;

		if(anyKey)
		{
			if(Game.demoActive)
			{
				Game.demoActive = false;
				Game.menuActive = false;
				Game.switchState(320);
				return;
			}
			if(!Game.tutorialDone)
			{
				//upper bits count the losses, lower two bits hold the state
				int losses = Game.levelStatus[Game.levelPage][slot] >> 2;
				if(vUp)
				{
					if(Game.levelLock == 0)
					{
						Game.levelStatus[Game.levelPage][slot] = losses << 2 | 2;
						if(slot + 1 < 8 && Game.levelStatus[Game.levelPage][slot + 1] == 0)
						{
							Game.levelStatus[Game.levelPage][slot + 1] = 1;
						}
						showPopup(600 + Game.selectedLevel % 7, true);
						if(GameHelper.allLevelsWon())
						{
							unlockAchievement(29);
						}
						else if(GameHelper.pageLevelsWon())
						{
							unlockAchievement(3);
						}
					}
				}
				else
				{
					int newLosses = losses + 1;
					int state = Game.levelStatus[Game.levelPage][slot] & 3;
					Game.levelStatus[Game.levelPage][slot] = newLosses << 2 | state;
					if(newLosses >= 6)
					{
						showPopup(616, true);
					}
					else if(newLosses >= 3)
					{
						showPopup(568 + Game.selectedLevel, true);
					}
					else
					{
						showPopup(608 + Game.selectedLevel % 7, true);
					}
				}
				saveCareer();
				return;
			}
			if(vUp)
			{
				Game.menuTitle = 180;
				GameHelper.openMenu(118);
				return;
			}
			if((Game.levelStatus[Game.levelPage][slot] >> 2) < 5)
			{
				Game.menuActive = false;
				Game.switchState(320);
				return;
			}
			Game.levelStatus[Game.levelPage][slot] &= 3;
			GameFlow.showConfirm(617, 618, 8, 500);
		}
		else
		{
			if(Game.demoFrame + 1 < GameHelper.getDemoLength())
			{
				Game.demoFrame++;
			}
			GameFlow.updateDemo();
		}
	}

	static void setupDemo()
	{
		Game.gameMode = 3;
		Game.currentPlayer = 0;
		Game.playerCount = 1;
		Game.tableLayout = 5;
		Game.resetUnits();
		Game.resetRound();
		Game.clearBoard();
		Game.cueBallFixed = true;
		Game.foulCommitted = false;
		Game.demoFrame = 0;
		Game.easyShotsEnabled = true;
		Game.autoAim = false;
		Game.showHints = false;
		Game.resetShotInput();
		Game.menuKeys = 0;
		Game.menuKeys |= 0x2000;
	}

	static void clearAchievementPopups()
	{
		for(int slot = 0; slot < 5; slot++)
		{
			if(Game.popupTimers[slot] > 0)
			{
				Game.popupTimers[slot] = 0;
				Game.setItemVisible(46, 0 + slot, false);
			}
		}
		Game.activePopups = 0;
	}

	static void unlockAchievement(int achievement)
	{
		if((Game.unlockedAchievements & 1 << achievement) == 0)
		{
			if(Game.gameState == 5)
			{
				return;
			}
			if(Game.gameState == 4 && achievement != 3 && achievement != 29)
			{
				return;
			}
			Game.playEffect(0);

			int slot;
			if((slot = GameHelper.prevSpriteHue()) < 5)
			{
				Game.popupTimers[slot] = 40;
				Game.popupIds[slot] = achievement;
				Game.setItemVisible(46, 0 + slot, true);
				Game.setItemY(46, 0 + slot, (short) Game.popupHiddenY);
			}

			GameFlow.updateProgress();
			int[] previousProgress = new int[1];
			for(int sN = 0; sN < 1; sN++)
			{
				previousProgress[0] = Game.progress[0];
			}
			Game.activePopups |= 1 << achievement;
			Game.unlockedAchievements |= 1 << achievement;
			GameFlow.updateProgress();

			//notify when the progress has just reached 100
			for(int sN = 0; sN < 1; sN++)
			{
				if(Game.progress[0] == 100 && previousProgress[0] != 100)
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
		int layer = Game.currentLayer;
		Game.selectLayer(46);
		Game.resetLayer();

		for(int slot = 0; slot < 5; slot++)
		{
			if(Game.popupTimers[slot] > 0)
			{
				Game.popupY = GameHelper.getLayerSeg(0 + slot);
				if(Game.popupTimers[slot] > 30)
				{
					if(Game.popupY < Game.popupShownY)
					{
						Game.popupY += 20;
						if(Game.popupY > Game.popupShownY)
						{
							Game.popupY = Game.popupShownY;
						}
						Game.setItemY(46, 0 + slot, (short) Game.popupY);
					}
				}
				else if(Game.popupTimers[slot] > 10)
				{
					Game.setItemY(46, 0 + slot, (short) Game.popupY);
				}
				else
				{
					Game.popupY = GameHelper.getLayerSeg(0 + slot);
					if(Game.popupY > Game.popupHiddenY)
					{
						Game.popupY -= 20;
						Game.setItemY(46, 0 + slot, (short) Game.popupY);
					}
				}
				Game.setItemY(46, 6 + (slot << 1), (short) (Game.popupY + 20));
				GameHelper.setItemFrame(6 + (slot << 1), 288 + Game.popupIds[slot]);
				Game.popupTimers[slot]--;
				if(Game.popupTimers[slot] == 0)
				{
					Game.activePopups &= ~(1 << Game.popupIds[slot]);
					Game.setItemVisible(46, 0 + slot, false);
				}
			}
		}

		Game.selectLayer(layer);
	}

	static void handleNoticeKeys()
	{
		if((Game.releasedKeys & 0x14020) != 0)
		{
			Game.playEffect(5);
			Game.notices[Game.noticeIndex] = -1;
			GameHelper.resetInputState();
		}
	}

	static void addNotice(int notice)
	{
		Game.notices[GameHelper.findFreeNotice()] = notice;
	}

	static void drawNotice()
	{
		int layer = Game.currentLayer;
		Game.selectLayer(47);
		Game.resetLayer();

		//blinking item
		if(Game.padA % 10 >= 5)
		{
			GameHelper.setItemFrame(5, 642);
		}
		GameHelper.setItemFrame(6, 643);
		GameHelper.setItemFrame(8, 280 + Game.noticeIndex);
		Game.fillRegion(25, 0, 140);

		Game.selectLayer(layer);
	}

	private static void readScreenSize()
	{
		Game.panelWidth = ((Displayable) GloftMPL3.canvas).getWidth();
		Game.screenH = ((Displayable) GloftMPL3.canvas).getHeight();
	}

	private static void readPlatform()
	{
		try
		{
			Game.platformName = System.getProperty("microedition.platform");
			return;
		} catch(Exception exc)
		{
			Game.platformName = null;
			return;
		}
	}

	private static void detectDevice()
	{
		if(Game.platformName != null)
		{
			if(Game.platformName.startsWith("Nokia"))
			{
				Game.lastDevice = 100;

				//check specific model
				for(int i = 0; i < Game.modelNames.length; i++)
				{
					if((Game.modelNames[i] != null) && Game.platformName.startsWith("Nokia" + Game.modelNames[i]))
					{
						Game.lastDevice = 100 + i;
						GameHelper.isResourcePath(Game.platformName);
						return;
					}
				}
			}

			if(Game.platformName.startsWith("SonyEricsson"))
			{
				Game.lastDevice = 0;

				//check specific model
				for(int i = 0; i < Game.deviceNames.length; i++)
				{
					if((Game.deviceNames[i] != null) && Game.platformName.startsWith("SonyEricsson" + Game.deviceNames[i]))
					{
						Game.lastDevice = 0 + i;
						return;
					}
				}
			}
		}
	}

	static void initDevice()
	{
		if(Game.padA < 8)
		{
			readScreenSize();
			return;
		}
		readPlatform();
		detectDevice();
		GameHelper.openMenu(5);
		Game.padA = 0;
	}

	//clear offscreen game buffer to black background
	static void clearScreen()
	{
		Sprite.setClip(Game.bufGraphics2, 0, 0, 500, 500);
		Game.bufGraphics2.setColor(0);
		Sprite.fillRect(Game.bufGraphics2, 0, 0, 500, 500);
	}

	static void clearCache()
	{
		Game.cachedImage = null;
		Game.cachedFrames = null;
		Game.cachedId = 0;
		Game.collectGarbage();
	}

	static void setReadBuffer(byte[] buffer)
	{
		Game.readBuffer = buffer;
		Game.readPos = 0;
	}

	static void clearReadBuffer()
	{
		Game.readBuffer = null;
		Game.readPos = 0;
	}

	static void resetSettings()
	{
		for(int nR = 0; nR < 10; nR++)
		{
			Game.unlockedTables[nR] = nR <= 1 || nR == 9;
		}
		for(int nR = 0; nR < 21; nR++)
		{
			Game.unlockedAwards[nR] = false;
		}
		Game.unlockedAchievements = 0;
		Game.soundOn = true;
		Game.musicOn = false;
		Game.hintsOn = false;
		Game.introSeen = false;
		saveSettings();
	}

	static void loadSettings()
	{
		byte[] fB;
		if((fB = GameHelper.loadResourceByKey(2)) != null && fB.length == 60)
		{
			int o = 0;
			Game.vibrationOn = GameHelper.toBoolean(fB[0]);
			o++;
			Game.soundOn = GameHelper.toBoolean(fB[1]);
			o++;
			Game.musicOn = GameHelper.toBoolean(fB[2]);
			o++;
			for(int nR = 0; nR < 10; nR++)
			{
				Game.unlockedTables[nR] = GameHelper.toBoolean(fB[o]);
				o++;
			}
			for(int nR = 0; nR < 21; nR++)
			{
				Game.unlockedAwards[nR] = GameHelper.toBoolean(fB[o++]);
			}
			Game.unlockedAchievements = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.bestRecord = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.hintsOn = GameHelper.toBoolean(fB[o]);
			o++;
			Game.introSeen = GameHelper.toBoolean(fB[o]);
			return;
		}
		for(int nR = 0; nR < 10; nR++)
		{
			Game.unlockedTables[nR] = true;
		}
	}

	static void saveSettings()
	{
		byte[] sB = new byte[60];
		int o = 0;
		sB[0] = GameHelper.toByte(Game.vibrationOn);
		o++;
		sB[1] = GameHelper.toByte(Game.soundOn);
		o++;
		sB[2] = GameHelper.toByte(Game.musicOn);
		o++;
		for(int nR = 0; nR < 10; nR++)
		{
			sB[o] = GameHelper.toByte(Game.unlockedTables[nR]);
			o++;
		}
		for(int nR = 0; nR < 21; nR++)
		{
			sB[o++] = GameHelper.toByte(Game.unlockedAwards[nR]);
		}
		writeInt(Game.unlockedAchievements, sB, o);
		o += 4;
		writeInt(Game.bestRecord, sB, o);
		o += 4;
		sB[o] = GameHelper.toByte(Game.hintsOn);
		o++;
		sB[o] = GameHelper.toByte(Game.introSeen);
		writeStore(2, sB);
	}

	static void resetCareer()
	{
		Game.careerStarted = false;
		for(int nR = 0; nR < Game.careerFlags.length; nR++)
		{
			Game.careerFlags[nR] = false;
		}
		for(int page = 0; page < 4; page++)
		{
			for(int level = 0; level < 8; level++)
			{
				Game.levelStatus[page][level] = level == 0 ? 1 : 0;
			}
		}
		Game.money = 1000;
		Game.displayedMoney = Game.money;
		Game.credits = 0;
		Game.wins = 0;
		Game.losses = 0;
		for(int nR = 0; nR < 3; nR++)
		{
			Game.opponentIds[nR] = 0;
			Game.opponentScores[nR] = 0;
		}
		Game.opponentC = 0;
		Game.opponentA = 0;
		Game.opponentB = 0;
		Game.completedTutorials = 0;
		Game.careerFirstVisit = true;
		Game.shotsTaken = 0;
		Game.shotsPotted = 0;
		saveCareer();
	}

	static void loadCareer()
	{
		byte[] fB;
		if((fB = GameHelper.loadResourceByKey(3)) != null && fB.length == 104)
		{
			int o = 0;
			Game.careerStarted = GameHelper.toBoolean(fB[0]);
			o++;
			Game.careerLevel = fB[1];
			o++;
			for(int nR = 0; nR < Game.careerFlags.length; nR++)
			{
				Game.careerFlags[nR] = GameHelper.toBoolean(fB[o]);
				o++;
			}
			for(int page = 0; page < 4; page++)
			{
				for(int level = 0; level < 8; level++)
				{
					Game.levelStatus[page][level] = fB[o];
					o++;
				}
			}
			Game.money = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.moneyEarned = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.credits = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.wins = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.losses = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.careerRank = fB[o];
			o++;
			Game.careerStage = fB[o];
			o++;
			for(int nR = 0; nR < 3; nR++)
			{
				Game.opponentIds[nR] = fB[o++];
			}
			for(int nR = 0; nR < 3; nR++)
			{
				Game.opponentScores[nR] = GameHelper.bytesToInt(fB, o);
				o += 4;
			}
			Game.opponentA = Game.opponentIds[0];
			Game.opponentB = Game.opponentIds[1];
			Game.opponentC = Game.opponentIds[2];
			Game.completedTutorials = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.careerFirstVisit = GameHelper.toBoolean(fB[o]);
			o++;
			Game.playTime = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.shotsTaken = GameHelper.bytesToInt(fB, o);
			o += 4;
			Game.shotsPotted = GameHelper.bytesToInt(fB, o);
		}
	}

	static void saveCareer()
	{
		byte[] sB = new byte[104];
		int o = 0;
		sB[0] = GameHelper.toByte(Game.careerStarted);
		o++;
		sB[1] = (byte) Game.careerLevel;
		o++;
		for(int nR = 0; nR < Game.careerFlags.length; nR++)
		{
			sB[o] = GameHelper.toByte(Game.careerFlags[nR]);
			o++;
		}
		for(int page = 0; page < 4; page++)
		{
			for(int level = 0; level < 8; level++)
			{
				sB[o] = (byte) Game.levelStatus[page][level];
				o++;
			}
		}
		writeInt(Game.money, sB, o);
		o += 4;
		writeInt(Game.moneyEarned, sB, o);
		o += 4;
		writeInt(Game.credits, sB, o);
		o += 4;
		writeInt(Game.wins, sB, o);
		o += 4;
		writeInt(Game.losses, sB, o);
		o += 4;
		sB[o] = Game.careerRank;
		o++;
		sB[o] = Game.careerStage;
		o++;
		for(int nR = 0; nR < 3; nR++)
		{
			sB[o++] = Game.opponentIds[nR];
		}
		for(int nR = 0; nR < 3; nR++)
		{
			writeInt(Game.opponentScores[nR], sB, o);
			o += 4;
		}
		writeInt(Game.completedTutorials, sB, o);
		o += 4;
		sB[o] = GameHelper.toByte(Game.careerFirstVisit);
		o++;
		writeInt(Game.playTime, sB, o);
		o += 4;
		writeInt(Game.shotsTaken, sB, o);
		o += 4;
		writeInt(Game.shotsPotted, sB, o);
		writeStore(3, sB);
	}

	//create the record store on first start; rebuild it when the marker byte is wrong
	static void initStorage()
	{
		boolean corrupted = false;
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
							resetSettings();
							break;
						}
						case 3:
						{
							rs.addRecord(new byte[1], 0, 1);
							resetCareer();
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
			Game.money = 1000;
			Game.credits = 500;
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

		if(corrupted)
		{
			deleteStore();
			initStorage();
		}
	}

	static void writeStore(int index, byte[] data)
	{
		Game.writeRecord(index, data, "MidnightPool3");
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
			if(Game.pages[page] == null)
			{
				Game.pages[page] = GameHelper.getPageBytes(page);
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

	static void unloadPage(int page)
	{
		Game.pages[page] = null;
		Game.collectGarbage();
	}

	static void queueSound()
	{
		if(Game.soundQueued)
		{
			return;
		}
		if(Game.requestedSound < 8)
		{
			return;
		}
		if(GameHelper.isSoundReady(Game.requestedSound))
		{
			Game.queuedSound = Game.requestedSound;
			GameHelper.resetPlayer(Game.requestedSound);
			Game.soundQueued = true;
		}
	}

	static void playQueuedSound()
	{
		if(Game.soundQueued && Game.soundReady)
		{
			Game.soundQueued = false;
			Game.playMusic(Game.queuedSound, Game.soundLoops);
			return;
		}
	}

	public static void vibrate(int duration)
	{
		if(Game.vibrationOn && Config.vibrationSupported)
		{
			GloftMPL3.display.vibrate(duration);
		}
	}

	//draw the loading screen with its progress bar
	public static void drawLoading()
	{
		if(Game.pending > 0)
		{
			Game.graphics.setColor(0);
			Game.graphics.fillRect(0, 0, Game.backImage.getWidth(), Game.backImage.getHeight());
			if(Game.actors[0] != null)
			{
				Game.drawTextSlice(Game.graphics, Game.actors, null, 46, 0, Game.panelWidth >> 1, (Game.screenH >> 1) - 10, 33);
			}
		}

		drawBackground();

		int x = Game.panelWidth / 5;
		int y = Game.screenH >> 1;
		int progressWidth = Game.panelWidth * 3 / 5;
		int progressHeight = Game.screenH / 50;
		int progressWCon = Game.loadStep * progressWidth / (Game.loadStepCount - 1);

		Game.bufGraphics2.setColor(-1);
		Sprite.drawRect(Game.bufGraphics2, x - 1, y - 1, progressWidth + 1, progressHeight + 1);
		Sprite.setClip(Game.bufGraphics2, x, 0, progressWCon, Game.screenH);
		Game.bufGraphics2.setColor(-16740097);
		Sprite.fillRect(Game.bufGraphics2, x, y, progressWidth, progressHeight);
		Sprite.setClip(Game.bufGraphics2, 0, 0, Game.panelWidth, Game.screenH);
	}

	public static void openMainMenu()
	{
		GameHelper.openMenu(370);
	}

	public static void showLoading()
	{
		Game.pending = 1;
		GameFlow.paintLoading(Game.graphics);
	}

	static void drawBackground()
	{
		Game.bufGraphics2.drawImage(Game.backImage, 0, 0, 0);
	}

	static void fillBar(Graphics g, int x, int y, int width, int height, int rgbColor)
	{
		g.setColor(rgbColor);
		Sprite.fillArea(g, x, y, width, height);
	}

	//load the text offsets and text data for a language
	static void loadText(int dialogueBank)
	{
		int rsrP = 0;
		GameHelper.loadResourceFile("/TEXT");
		Game.statusFrames = null;
		Game.inBuffer = null;
		Game.statusBlink = dialogueBank;
		byte[] rsrB = GameHelper.getPageBytes(0);
		clearCache();

		int count = Game.readInt32(rsrB, 0);
		rsrP += 4;
		Game.statusFrames = new int[count + 1];
		for(int nR = 1; nR < count + 1; nR++)
		{
			Game.statusFrames[nR] = Game.readInt32(rsrB, rsrP);
			rsrP += 4;
		}

		Game.inBuffer = new byte[Game.statusFrames[count]];
		System.arraycopy(rsrB, rsrP, Game.inBuffer, 0, Game.statusFrames[count]);
	}

	static void appendText(String string)
	{
		byte[] u8Str;
		Game.appendBytes(u8Str = Game.toUtf8(string));
	}

	static void setTextParam(int index, int value)
	{
		if(index < 10)
		{
			Game.counterE[index] = value;
		}
	}

	//draw text with %n (number), %i, %f (font), %p (palette), %j and %% codes
	static void drawFormattedText(Graphics g, Sprite[] fonts, byte[] text, int offset, int length, int x, int y)
	{
		int saveX = x;
		y -= fonts[Game.styleIndex].metrics[2];
		int lineHeight = GameHelper.getLineHeight(fonts[Game.styleIndex]);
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
						int count = GameHelper.formatNumber(Game.counterE[Game.styleFlag]);
						for(int n = 0; n < count; n++)
						{
							int glyph = Sprite.mapChar(Game.digitChars[n]) & 0xff;
							fonts[Game.styleIndex].drawChar(g, glyph, x, y, 0);
							int left = GameHelper.getCharLeft(fonts[Game.styleIndex], glyph);
							x += GameHelper.measureChar(fonts[Game.styleIndex], glyph) - left + fonts[Game.styleIndex].metrics[1];
						}
						Game.styleFlag++;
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
							Game.styleFlag++;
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
							y += lineHeight - GameHelper.getLineHeight(fonts[index]);
							Game.styleIndex = (byte) index;
							fonts[index].setPalette(0);
						}
						lineHeight = GameHelper.getLineHeight(fonts[Game.styleIndex]);
					}
					else if(code == 112)
					{
						nR++;
						int palette;
						if((palette = text[nR] - 48) < fonts[Game.styleIndex].paletteCount)
						{
							fonts[Game.styleIndex].setPalette(palette);
						}
					}
					else if(code == 106)
					{
						nR++;
					}
					else if(code == 37)
					{
						int glyph = Sprite.mapChar(code) & 0xff;
						fonts[Game.styleIndex].drawChar(g, glyph, x, y, 0);
						int left = GameHelper.getCharLeft(fonts[Game.styleIndex], glyph);
						x += GameHelper.measureChar(fonts[Game.styleIndex], glyph) - left + fonts[Game.styleIndex].metrics[1];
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
					int glyph = Sprite.mapChar(ch) & 0xff;
					fonts[0].drawChar(g, glyph, x, y, 0);
					int left = GameHelper.getCharLeft(fonts[Game.styleIndex], glyph);
					x += GameHelper.measureChar(fonts[Game.styleIndex], glyph) - left + fonts[Game.styleIndex].metrics[1];
				}
			}
			else if(ch == 32 || ch == 10)
			{
				x += GameHelper.measureChar(fonts[Game.styleIndex], 0) + fonts[Game.styleIndex].metrics[1];
			}
		}
	}

	//grow the carry buffers when full
	static void growCarryBuffer()
	{
		Game.statusOffset++;
		int maxC = Game.inputXs.length;
		if(Game.statusOffset >= maxC)
		{
			System.out.println("STR TOOLS WARNING: carry buffer is too small. current:" + Game.statusOffset + " max:" + maxC);
			int[][] data = new int[2][maxC + 100];
			byte[] lineB = new byte[maxC + 100];
			for(int nR = 0; nR < maxC; nR++)
			{
				data[0][nR] = Game.inputXs[nR];
				data[1][nR] = Game.inputYs[nR];
				lineB[nR] = Game.inputTypes[nR];
			}
			Game.inputXs = null;
			Game.inputYs = null;
			Game.inputTypes = null;
			Game.collectGarbage();
			Game.inputXs = data[0];
			Game.inputYs = data[1];
			Game.inputTypes = lineB;
		}
	}

	//grow the page buffers when full
	static void growPageBuffer()
	{
		Game.lineCount++;
		int maxC = Game.counterA.length;
		if(Game.lineCount >= maxC)
		{
			System.out.println("STR TOOLS WARNING: page buffer is too small");
			int[][] data = new int[4][maxC + 10];
			byte[][] lineB = new byte[3][maxC + 10];
			for(int nR = 0; nR < maxC; nR++)
			{
				data[0][nR] = Game.counterA[nR];
				data[1][nR] = Game.counterB[nR];
				data[2][nR] = Game.counterC[nR];
				data[3][nR] = Game.counterD[nR];
				lineB[0][nR] = Game.bufA[nR];
				lineB[1][nR] = Game.bufB[nR];
				lineB[2][nR] = Game.bufC[nR];
			}
			Game.counterA = null;
			Game.counterB = null;
			Game.counterC = null;
			Game.counterD = null;
			Game.bufA = null;
			Game.bufB = null;
			Game.bufC = null;
			Game.collectGarbage();
			Game.counterA = data[0];
			Game.counterB = data[1];
			Game.counterC = data[2];
			Game.counterD = data[3];
			Game.bufA = lineB[0];
			Game.bufB = lineB[1];
			Game.bufC = lineB[2];
		}
	}

	static void drawTextBlock(Graphics g, Sprite[] ft, Sprite sp, String text, int x, int y, int textWidth, int textHeight)
	{
		Game.drawTextBlockAt(g, ft, sp, Game.toUtf8(text), x, y, textWidth, textHeight);
	}

	//draw the two player name tags
	static void createNameTags()
	{
		Game.leftTag = Image.createImage(40, 9);
		Game.rightTag = Image.createImage(40, 9);

		Graphics g2 = Game.bufGraphics2;
		int valPtr = 349 + Game.handValues[0];

		Game.bufGraphics2 = Game.leftTag.getGraphics();
		Game.bufGraphics2.setColor(16777215);
		Game.bufGraphics2.fillRect(0, 0, 40, 9);
		Game.bufGraphics2.setColor(5440121);
		Game.bufGraphics2.fillRect(0, 1, 40, 7);
		Game.drawProgressBar(0, 0, valPtr, 0, Game.tagFont, GameHelper.getItemWidth(7), Game.actors[0].getHeight(), 0, 4, 32);

		int rightPtr;
		if(Game.gameState != 3 && (Game.savedGameState != 3 || Game.gameState != 5))
		{
			rightPtr = 349 + Game.handValues[1];
		}
		else
		{
			rightPtr = 349 + GameHelper.getByteAt(Game.handValues[1]);
		}

		Game.bufGraphics2 = Game.rightTag.getGraphics();
		Game.bufGraphics2.setColor(16777215);
		Game.bufGraphics2.fillRect(0, 0, 40, 9);
		Game.bufGraphics2.setColor(5440121);
		Game.bufGraphics2.fillRect(0, 1, 40, 7);
		Game.drawProgressBar(0, 0, rightPtr, 0, Game.tagFont, GameHelper.getItemWidth(8), Game.actors[0].getHeight(), 0, 8, 32);

		Game.bufGraphics2 = g2;
	}
}
