/*
 * Drives a pool game's computer player, tutorials, drills, demo playback, achievement popups and
 * notices, saved settings and career records, sound pages, the loading screen and formatted text
 * drawing, all through static fields of GameCanvas. The computer player fills a table of shot
 * nodes: first root nodes, then balls or the cue ball aimed straight or off one cushion at earlier
 * nodes. Each cue-ball chain is scored by GameHelper.evaluateChain, and the best is kept as
 * aiBestShot. updateAi is a state machine: phase 0 enters a state and phase 1 advances it, with
 * the search running two stages per phase 1 call until it ends or fills its tables, after which
 * prepareShot sets aim and power. setupScene must run before loadBoard, which fills aiNodeRanges
 * through addPocketNodes. Settings and career are fixed-size byte records whose save and load
 * methods must keep the same field order.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Declares no fields: every method is static and works on static fields of GameCanvas, so calls
 * made from different screens share one state.
 */
public final class GameLoop {
	//fill every row of the custom parameter table with the last loaded row
	private static void copyLastAiProfile()
	{
		// Row 9 starts at 9 * 14 = 126, so entries 126 to 139 of aiProfilesAlias are copied into
		// each of the 10 rows; aiProfilesAlias must already be set, which loadBoard does just
		// before this call.
		GameCanvas.uniformAiProfiles = new int[140];
		for(int row = 0; row < 10; row++)
			for(int col = 0; col < 14; col++)
				GameCanvas.uniformAiProfiles[row * 14 + col] = GameCanvas.aiProfilesAlias[126 + col];
	}

	//load the per-level parameter table: 10 rows of 14 values
	static void loadBoard()
	{
		byte[] rsrcBytes;
		// The page becomes the buffer that GameHelper.readInt and readByte consume in sequence, so
		// the row-major loop below fixes the byte layout of page 0; changing the loop order or the
		// column tests shifts every later value.
		setReadBuffer(rsrcBytes = GameHelper.getPageBytes(0));

		GameCanvas.aiProfiles = new int[140];
		// Columns 0 to 6 and 11 are scaled by 16384/100 (a stored 25 becomes 25 * 16384 / 100 =
		// 4096), columns 7 to 10 by 16384 (a stored 2 becomes 32768), and columns 12 and 13 keep a
		// raw byte. Code below reads column 1 as lag power, 3 and 4 as the break power range, 11
		// as aim error, and 12 and 13 as the bank and combination switches.
		for(int row = 0; row < 10; row++)
			for(int col = 0; col < 14; col++)
				if(col <= 6)
					GameCanvas.aiProfiles[row * 14 + col] = (GameHelper.readInt() << 14) / 100;
				else if(col == 11)
					GameCanvas.aiProfiles[row * 14 + col] = (GameHelper.readInt() << 14) / 100;
				else if(col <= 10)
					GameCanvas.aiProfiles[row * 14 + col] = GameHelper.readInt() << 14;
				else
					GameCanvas.aiProfiles[row * 14 + col] = GameHelper.readByte();

		// The buffer is dropped only after the 140th value is read; the root nodes are then
		// rebuilt, and the alias is set before copyLastAiProfile, which reads through it.
		clearReadBuffer();
		addPocketNodes();
		GameCanvas.aiProfilesAlias = GameCanvas.aiProfiles;
		copyLastAiProfile();
	}

	/**
	 * Releases both parameter tables and the nodes; clearNodes indexes aiShotNodes, so setupScene
	 * must have allocated it before this runs.
	 */
	static void unloadBoard()
	{
		GameCanvas.aiProfiles = null;
		GameCanvas.aiProfilesAlias = null;
		clearNodes();
	}

	private static void clearNodes()
	{
		// Slots are nulled in place, so the 60 x 5 table stays allocated for the next board.
		for(int node = 0; node < 60; node++)
			for(int slot = 0; slot < 5; slot++)
				GameCanvas.aiShotNodes[node][slot] = null;
	}

	//allocate the node tables of the shot search for a new table
	static void setupScene()
	{
		// Nodes are Object[5]: this file reads slot 0 as the node's Unit, 1 as an int[2] position,
		// 2 as an int[2] direction, 3 as the node it leads to and 4 as an int[] whose index 2
		// holds the shot power. The checks against 60 and 58 elsewhere keep additions inside this
		// table.
		GameCanvas.aiShotNodes = new Object[60][5];
		// aiNodeRanges[r] holds the first and last node index of range r: 0 is the root nodes and
		// 1 to 4 are filled by search stages; a first index of 0 marks an empty search range,
		// because search nodes begin after the roots.
		GameCanvas.aiNodeRanges = new int[5][2];
		// Eight candidates of three ints each; slot 0 of a candidate is the cue-ball node index
		// that prepareShot reads.
		GameCanvas.aiCandidateShots = new int[8 * 3];
	}

	//aim and set the power for the chosen shot
	private static void prepareShot(int shotIndex)
	{
		Object[] node;
		// Candidate shotIndex starts at shotIndex * 3, e.g. shot 2 reads entry 6, which names the
		// cue-ball node; that node's value array supplies the power below.
		int[] shotInfo = (int[]) (node = GameCanvas.aiShotNodes[GameCanvas.aiCandidateShots[shotIndex * 3 + 0]])[4];

		// With ball in hand and a linked node, the aim is rebuilt from the cue ball's current
		// position to that node's unit; otherwise the direction stored at planning time is used as
		// is.
		if(GameCanvas.ballInHand)
		{
			Object[] target;
			if((target = (Object[]) node[3]) != null)
			{
				Unit targetUnit = (Unit) target[0];
				MathUtil.set(GameCanvas.aimDirection, targetUnit.x - GameCanvas.cueBall.x, targetUnit.y - GameCanvas.cueBall.y);
			}
			else MathUtil.copy(GameCanvas.aimDirection, (int[]) node[2]);
		}
		else MathUtil.copy(GameCanvas.aimDirection, (int[]) node[2]);

		//random aim error depending on the level
		int aimError;
		if((aimError = GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 11]) != 0)
		{
			// With aimError 4096 a remainder of 0 gives 10 * 4096 >> 12 = 10, and a remainder of
			// 8190 gives 10 * -4094 >> 12 = -10, so the turn grows with column 11. A zero column
			// 11 skips the rotation.
			int angle = 10 * (aimError - MathUtil.random() % ((aimError << 1) - 1)) >> 12;
			MathUtil.rotate(GameCanvas.aimDirection, angle);
		}

		// A pending distraction shot is spent only while blinkPhase is set; it replaces the
		// planned power with 1000 and keeps the aim computed above.
		if((GameCanvas.distractionShots > 0) && GameCanvas.blinkPhase)
		{
			GameCanvas.distractionShots--;
			GameCanvas.shotPower = 1000;
		}
		else GameCanvas.shotPower = GameHelper.clampWeight(shotInfo[2]);

		// Spin, facing flag and shot kind are cleared, so the prepared shot is struck without spin
		// whatever was set before.
		MathUtil.set(GameCanvas.spinOffset, 0, 0);
		GameCanvas.facingFlip = false;
		GameCanvas.shotKind = 0;
	}

	//plan a shot that reaches the target after rebounding off one of the four cushions
	private static void planCushionShot(Unit agent, Object[] targetNode)
	{
		// The probe is the moving point that isProbePathClear is given through the agent; its
		// position and velocity are set before every such call below, and it ends at rest on the
		// agent either way.
		agent.probe.x = agent.x; agent.probe.y = agent.y;
		agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;

		int[] targetPos;
		// Targets outside the rectangle x 237568 to 1646592, y -3072000 to -319488 get no cushion
		// shot; the probe then stays as reset above.
		if(((targetPos = (int[]) targetNode[1])[0] >= 237568) && (targetPos[0] <= 1646592) && (targetPos[1] >= -3072000) && (targetPos[1] <= -319488))
		{
			int[] reboundPoint = new int[2];
			for(int side = 0; side < 4; side++)
			{
				// A successful side adds two nodes, so planning stops at 58 to keep both inside
				// the 60-node table.
				if(GameCanvas.aiNodeCount >= 58)
				{
					agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;
					return;
				}
				// Each side starts from the agent again, since the previous side moved the probe.
				agent.probe.setPosition(agent.x, agent.y);

				//mirror the target across the cushion to find the rebound point
				switch(side)
				{
					// Case 0 works along the line x = 237568, and dx/total is the share of the
					// path before the cushion. With the agent 200000 and the target 300000 from
					// that line, (200000 << 28) / 500000 >> 14 = 6553, about 0.4 in 14-bit fixed
					// point, so the rebound lies 0.4 of dy from the agent. The other cases do the
					// same for y = -319488, x = 1646592 and y = -3072000.
					case 0:
					{
						int dy = targetPos[1] - agent.probe.y;
						int dx;
						int total = (dx = 237568 - agent.probe.x) + 237568 - targetPos[0];
						reboundPoint[0] = 237568;
						reboundPoint[1] = agent.probe.y + (int) ((long) dy * (int) (((long) dx << 28) / total >> 14) >> 14);
						break;
					}
					case 1:
					{
						int dx = targetPos[0] - agent.probe.x;
						int dy;
						int total = (dy = -319488 - agent.probe.y) - 319488 - targetPos[1];
						reboundPoint[0] = agent.probe.x + (int) ((long) dx * (int) (((long) dy << 28) / total >> 14) >> 14);
						reboundPoint[1] = -319488;
						break;
					}
					case 2:
					{
						int dy = targetPos[1] - agent.probe.y;
						int dx;
						int total = (dx = 1646592 - agent.probe.x) + 1646592 - targetPos[0];
						reboundPoint[0] = 1646592;
						reboundPoint[1] = agent.probe.y + (int) ((long) dy * (int) (((long) dx << 28) / total >> 14) >> 14);
						break;
					}
					case 3:
					{
						int dx = targetPos[0] - agent.probe.x;
						int dy;
						int total = (dy = -3072000 - agent.probe.y) + (-3072000 - targetPos[1]);
						reboundPoint[0] = agent.probe.x + (int) ((long) dx * (int) (((long) dy << 28) / total >> 14) >> 14);
						reboundPoint[1] = -3072000;
						break;
					}
					default:
						break;
				}

				//skip rebound points that fall into the pockets
				if(side != 0 && side != 2
						|| reboundPoint[1] <= -458752 && (reboundPoint[1] >= -2228224 || reboundPoint[1] <= -2654208) && reboundPoint[1] >= -4423680)
				{
					// The test above admits side 0 and 2 rebounds only for y from -4423680 to
					// -458752 outside the open gap -2654208 to -2228224; this one admits side 1
					// and 3 rebounds only for x from 425984 to 2359296. A rejected side zeroes the
					// probe velocity and the loop goes on to the next side.
					if(side != 1 && side != 3 || reboundPoint[0] >= 425984 && reboundPoint[0] <= 2359296)
					{
						if(reboundPoint[0] >= 237568 && reboundPoint[0] <= 1646592 && reboundPoint[1] >= -3072000 && reboundPoint[1] <= -319488)
						{
							MathUtil.set(agent.probe.velocity, reboundPoint[0] - agent.probe.x, reboundPoint[1] - agent.probe.y);
							// The first leg, agent to rebound point, is tested with the velocity
							// set just above; only if it is clear is the second leg, rebound point
							// to target, tested from the rebound point.
							if(reboundPoint[0] > 180224 && reboundPoint[0] < 1703936 && reboundPoint[1] > -3129344 && reboundPoint[1] < -262144 && GameHelper.isProbePathClear(agent))
							{
								agent.probe.setPosition(reboundPoint[0], reboundPoint[1]);
								MathUtil.set(agent.probe.velocity, targetPos[0] - reboundPoint[0], targetPos[1] - reboundPoint[1]);
								if(GameHelper.isProbePathClear(agent))
								{
									// Position and velocity are set again because addShotNode is
									// passed the probe velocity: first the second leg for the
									// cushion node, then the first leg for the agent node, which
									// links to the cushion node.
									agent.probe.setPosition(reboundPoint[0], reboundPoint[1]);
									MathUtil.set(agent.probe.velocity, targetPos[0] - reboundPoint[0], targetPos[1] - reboundPoint[1]);
									int cushionNode = GameHelper.addShotNode(Unit.cushion, reboundPoint, agent.probe.velocity, null, targetNode);
									agent.probe.setPosition(agent.x, agent.y);
									MathUtil.set(agent.probe.velocity, reboundPoint[0] - agent.probe.x, reboundPoint[1] - agent.probe.y);
									int agentNode = GameHelper.addShotNode(agent, null, agent.probe.velocity, null, GameCanvas.aiShotNodes[cushionNode]);
									// Only the cue ball makes a candidate, and only while fewer
									// than 8 exist. A score of 0 undoes the candidate and both new
									// nodes; a score above aiBestScore replaces the best shot.
									if(agent == GameCanvas.cueBall && GameCanvas.aiCandidateCount < 8)
									{
										int shot;
										int score;
										if((score = GameHelper.evaluateChain(shot = GameHelper.addCandidateShot(agentNode))) == 0)
										{
											GameCanvas.aiCandidateCount--;
											GameCanvas.aiNodeCount -= 2;
										}
										else if(GameCanvas.aiBestScore < score)
										{
											GameCanvas.aiBestScore = score;
											GameCanvas.aiBestShot = shot;
										}
									}
									else
									{
										//place the ghost ball that the agent has to hit
										int[] ghostPos = (int[]) GameCanvas.aiShotNodes[agentNode][1];
										// The agent node's position array is overwritten with the
										// point Unit.REACH behind the agent along the first leg: a
										// direction (3, 4) normalises to (0.6, 0.8) and the point
										// lands at agent - (0.6, 0.8) * REACH. A point off the
										// table drops both new nodes.
										MathUtil.set(agent.probe.velocity, reboundPoint[0] - agent.probe.x, reboundPoint[1] - agent.probe.y);
										agent.probe.x = agent.x;
										agent.probe.y = agent.y;
										MathUtil.copy(ghostPos, agent.probe.velocity);
										MathUtil.normalize(ghostPos);
										MathUtil.scale(ghostPos, -Unit.REACH);
										MathUtil.set(ghostPos, agent.probe.x + ghostPos[0], agent.probe.y + ghostPos[1]);
										if(ghostPos[0] < 237568 || ghostPos[0] > 1646592 || ghostPos[1] < -3072000 || ghostPos[1] > -319488)
										{
											GameCanvas.aiNodeCount -= 2;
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
			// Leaves the probe at rest on the agent for the next planner that uses this unit.
			agent.probe.x = agent.x; agent.probe.y = agent.y;
			MathUtil.set(agent.probe.velocity, 0, 0);
			return;
		}
	}

	//plan a straight shot from the agent to the target
	private static void planStraightShot(Unit agent, Object[] targetNode)
	{
		// Same steps as planCushionShot with a single leg and one node, so its rollbacks remove
		// one node rather than two.
		agent.probe.x = agent.x; agent.probe.y = agent.y;
		agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;

		int[] targetPos = (int[]) targetNode[1];
		MathUtil.set(agent.probe.velocity, targetPos[0] - agent.probe.x, targetPos[1] - agent.probe.y);

		// Nothing is added when the direct path is blocked; the probe velocity is still zeroed at
		// the end.
		if(GameHelper.isProbePathClear(agent))
		{
			int agentNode = GameHelper.addShotNode(agent, null, agent.probe.velocity, null, targetNode);

			if(agent == GameCanvas.cueBall)
			{
				int shot;
				int score;
				// A zero score undoes the candidate and its node; otherwise the best score and
				// shot are raised if beaten.
				if((score = GameHelper.evaluateChain(shot = GameHelper.addCandidateShot(agentNode))) == 0)
				{
					GameCanvas.aiCandidateCount--;
					GameCanvas.aiNodeCount--;
				}
				else if(GameCanvas.aiBestScore < score)
				{
					GameCanvas.aiBestScore = score;
					GameCanvas.aiBestShot = shot;
				}
			}
			else
			{
				//place the ghost ball that the agent has to hit
				int[] ghostPos;
				(ghostPos = (int[]) GameCanvas.aiShotNodes[agentNode][1])[0] = agent.probe.velocity[0];
				ghostPos[1] = agent.probe.velocity[1];
				// Unlike the cue-ball case this node is kept without scoring; it joins the range
				// being built and becomes a target for later stages.
				MathUtil.normalize(ghostPos);
				MathUtil.scale(ghostPos, -Unit.REACH);
				ghostPos[0] = agent.probe.x + ghostPos[0];
				ghostPos[1] = agent.probe.y + ghostPos[1];
				if(ghostPos[0] < 237568 || ghostPos[0] > 1646592 || ghostPos[1] < -3072000 || ghostPos[1] > -319488)
				{
					GameCanvas.aiNodeCount--;
				}
			}
		}

		agent.probe.velocity[0] = 0; agent.probe.velocity[1] = 0;
	}

	//add a root node for every unit
	private static void addPocketNodes()
	{
		// The node count restarts at 0 so the roots fill indexes 0 upward; range 0 ends at the
		// index returned for the last pocket, or is 0..0 when the list is empty. Every root is
		// given the value {16384, 0, 1638, 16384}.
		int last = 0;
		int[] rootValue = {16384, 0, 1638, 16384};
		GameCanvas.aiNodeCount = 0;

		for(Unit unit = Unit.pocketList; unit != null; unit = unit.next)
		{
			last = GameHelper.addShotNode(unit, unit.point, null, rootValue, null);
		}

		GameCanvas.aiNodeRanges[0][0] = 0;
		GameCanvas.aiNodeRanges[0][1] = last;
	}

	//add root nodes around the first unit of the given type
	private static void addNodesAroundBall(int ballNumber)
	{
		// Five roots are added for the first ball whose number matches: its centre and the points
		// Unit.RADIUS away along +x, -x, +y and -y, and range 0 ends at the fifth. With no match
		// the count is still reset to 0 and range 0 becomes 0..0.
		int last = 0;
		int[] rootValue = {16384, 0, 1638, 16384};
		GameCanvas.aiNodeCount = 0;
		GameCanvas.aiScanUnit = Unit.ballList;

		while(GameCanvas.aiScanUnit != null)
		{
			if(GameCanvas.aiScanUnit.number != ballNumber)
			{
				GameCanvas.aiScanUnit = GameCanvas.aiScanUnit.next;
				continue;
			}
			int[] nodePos = MathUtil.vector(GameCanvas.aiScanUnit.x, GameCanvas.aiScanUnit.y);
			GameHelper.addShotNode(GameCanvas.aiScanUnit, nodePos, null, rootValue, null);
			nodePos[0] = GameCanvas.aiScanUnit.x + Unit.RADIUS;
			nodePos[1] = GameCanvas.aiScanUnit.y;
			GameHelper.addShotNode(GameCanvas.aiScanUnit, nodePos, null, rootValue, null);
			nodePos[0] = GameCanvas.aiScanUnit.x - Unit.RADIUS;
			nodePos[1] = GameCanvas.aiScanUnit.y;
			GameHelper.addShotNode(GameCanvas.aiScanUnit, nodePos, null, rootValue, null);
			nodePos[0] = GameCanvas.aiScanUnit.x;
			nodePos[1] = GameCanvas.aiScanUnit.y + Unit.RADIUS;
			GameHelper.addShotNode(GameCanvas.aiScanUnit, nodePos, null, rootValue, null);
			nodePos[0] = GameCanvas.aiScanUnit.x;
			nodePos[1] = GameCanvas.aiScanUnit.y - Unit.RADIUS;
			last = GameHelper.addShotNode(GameCanvas.aiScanUnit, nodePos, null, rootValue, null);
			break;
		}

		GameCanvas.aiNodeRanges[0][0] = 0;
		GameCanvas.aiNodeRanges[0][1] = last;
	}

	//try cue ball shots to every node of a range
	private static void planCueBallShots(int root, boolean viaCushion)
	{
		// Range 0 has first index 0 and so never passes this test; search ranges 1 to 4 use 0 to
		// mean empty.
		if(GameCanvas.aiNodeRanges[root][0] != 0)
		{
			// Stops early once the node table reaches 60 or the candidate list 8.
			for(int nodeIndex = GameCanvas.aiNodeRanges[root][0]; nodeIndex <= GameCanvas.aiNodeRanges[root][1] && GameCanvas.aiNodeCount < 60 && GameCanvas.aiCandidateCount < 8; nodeIndex++)
			{
				Object[] nodeEntry;
				Unit unit;
				// A node whose unit has type 1 is tried only if that ball's bit is set in
				// targetBallMasks entry side * 4 + 1; e.g. ball 5 needs bit 32. Cushion nodes are
				// not targets for the cue ball.
				if((unit = (Unit) (nodeEntry = GameCanvas.aiShotNodes[nodeIndex])[0]).type == 1)
				{
					int ballNumber = unit.number;
					if((GameCanvas.targetBallMasks[(GameCanvas.currentSide << 2) + 1] & 1 << ballNumber) == 0)
					{
						continue;
					}
				}
				if((Unit) nodeEntry[0] != Unit.cushion)
				{
					if(viaCushion) planCushionShot(GameCanvas.cueBall, nodeEntry);
					else planStraightShot(GameCanvas.cueBall, nodeEntry);
				}
			}
		}

		// The stage moves on after one call whatever was found, including an empty range or an
		// early stop.
		GameCanvas.aiSearchStage++;
		GameCanvas.searchNodeOffset = 0;
	}

	//expand one node of the source range by trying every unit against it
	private static void expandSearchNode(int root, int source, boolean cushionShots)
	{
		// Handles one source node per call: searchNodeOffset walks the source range and the new
		// range for root starts at the node count of the first call. runSearchStages calls it
		// again as long as aiSearchStage is unchanged.
		if(GameCanvas.searchNodeOffset == 0)
		{
			GameCanvas.aiNodeRanges[root][0] = GameCanvas.aiNodeCount;
		}

		int sourceIndex = GameCanvas.searchNodeOffset + GameCanvas.aiNodeRanges[source][0];
		// Range 0 is walked even though its first index is 0, because the roots start at node 0;
		// an empty search range skips the scan.
		if((GameCanvas.aiNodeRanges[source][0] != 0) || (source == 0))
		{
			Object[] sourceEntry = GameCanvas.aiShotNodes[sourceIndex];
			// The bit is shifted before use, so list position, not ball number, picks the bit: the
			// first ball tests 2, the second 4, and so on.
			int ballBit = 1;
			GameCanvas.aiScanUnit = Unit.ballList;
			while(GameCanvas.aiScanUnit != null)
			{
				ballBit <<= 1;
				int ballNumber = GameCanvas.aiScanUnit.number;
				filter:
				{
					// Passes a ball that is not pocketed, not excluded, not the source node's own
					// unit, and not number 0 while expanding roots; aiSearchAllBalls passes every
					// ball in the list on to the mode checks below.
					if(!GameCanvas.aiScanUnit.pocketed && (ballBit & GameCanvas.aiExcludedBallMask) == 0 && GameCanvas.aiScanUnit != sourceEntry[0] && (source != 0 || ballNumber != 0) || GameCanvas.aiSearchAllBalls)
					{
						switch(GameCanvas.gameMode)
						{
							// Modes 0 and 1: ball 0 may not lead into a ball set in the side's
							// second mask, and from roots only balls in the side's first mask are
							// tried. Rejected balls go into aiExcludedBallMask, so later source
							// nodes of this stage skip them at once.
							case 0:
							case 1:
							{
								Unit owner;
								if((owner = (Unit) sourceEntry[0]).type == 1)
								{
									int ownerId = owner.number;
									if(ballNumber == 0 && (GameCanvas.targetBallMasks[(GameCanvas.currentSide << 2) + 1] & 1 << ownerId) != 0)
									{
										GameCanvas.aiExcludedBallMask |= ballBit;
										break filter;
									}
								}
								if(source == 0 && (GameCanvas.targetBallMasks[(GameCanvas.currentSide << 2) + 0] & 1 << ballNumber) == 0)
								{
									GameCanvas.aiExcludedBallMask |= ballBit;
									break filter;
								}
								break;
							}
							// Mode 2: ball 0 may only lead into the ball numbered
							// targetBallNumber; this rejection is not stored in the mask.
							case 2:
							{
								Unit owner;
								if((owner = (Unit) sourceEntry[0]).type == 1)
								{
									int ownerId = owner.number;
									if(ballNumber == 0 && ownerId != GameCanvas.targetBallNumber)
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
						if(GameCanvas.aiNodeCount >= 60 || GameCanvas.aiCandidateCount >= 8)
						{
							break;
						}

						if(cushionShots) planCushionShot(GameCanvas.aiScanUnit, sourceEntry);
						else planStraightShot(GameCanvas.aiScanUnit, sourceEntry);
					}
				}
				GameCanvas.aiScanUnit = GameCanvas.aiScanUnit.next;
			}
		}

		// The last source node closes the new range: no added nodes gives 0..0, otherwise it ends
		// at the last one. An empty source range (0..0, source not 0) closes on its first call
		// because sourceIndex 0 already reaches its end.
		if(sourceIndex >= GameCanvas.aiNodeRanges[source][1])
		{
			if(GameCanvas.aiNodeRanges[root][0] == GameCanvas.aiNodeCount)
			{
				GameCanvas.aiNodeRanges[root][0] = 0;
				GameCanvas.aiNodeRanges[root][1] = 0;
			}
			else GameCanvas.aiNodeRanges[root][1] = GameCanvas.aiNodeCount - 1;

			GameCanvas.aiSearchStage++;
			GameCanvas.searchNodeOffset = 0;
			GameCanvas.aiExcludedBallMask = 0;
			return;
		}

		GameCanvas.searchNodeOffset++;
	}

	//run up to the given number of search steps
	private static void runSearchStages(int quantity)
	{
		// done counts only stages that did work; a stage whose switches are off does nothing and
		// is skipped at the bottom without using up the quota. Stage 0 expands roots into range 1,
		// 1 and 2 aim the cue ball at range 1 straight and by cushion, 3 and 4 build and use range
		// 2 by cushion, 5 to 7 build range 3 from range 1 and use it, and 8 and 9 do the same for
		// range 4.
		int done = 0;
		while(done < quantity)
		{
			int stepsTaken = 0;
			switch(GameCanvas.aiSearchStage)
			{
				case 0:
					expandSearchNode(1, 0, false);
					stepsTaken++;
					break;
				case 1:
					planCueBallShots(1, false);
					stepsTaken++;
					break;
				case 2:
					if(GameCanvas.allowBankShots)
					{
						planCueBallShots(1, true);
						stepsTaken++;
					}
					break;
				case 3:
					if(GameCanvas.allowBankShots)
					{
						expandSearchNode(2, 0, true);
						stepsTaken++;
					}
					break;
				case 4:
					if(GameCanvas.allowBankShots)
					{
						planCueBallShots(2, false);
						stepsTaken++;
					}
					break;
				case 5:
					if(GameCanvas.allowCombinationShots)
					{
						expandSearchNode(3, 1, false);
						stepsTaken++;
					}
					break;
				case 6:
					if(GameCanvas.allowCombinationShots)
					{
						planCueBallShots(3, false);
						stepsTaken++;
					}
					break;
				case 7:
					if(GameCanvas.allowCombinationShots && GameCanvas.allowBankShots)
					{
						planCueBallShots(3, true);
						stepsTaken++;
					}
					break;
				case 8:
					if(GameCanvas.allowCombinationShots && GameCanvas.allowBankShots)
					{
						expandSearchNode(4, 1, true);
						stepsTaken++;
					}
					break;
				case 9:
					if(GameCanvas.allowCombinationShots && GameCanvas.allowBankShots)
					{
						planCueBallShots(4, false);
						stepsTaken++;
					}
					break;
				default:
					break;
			}

			done += stepsTaken;
			// From stage 9 on the call ends at once and the stage keeps growing past 9, which
			// updateAi reads as a finished search; e.g. stage 9 with bank and combination shots on
			// runs, rises to 10 inside planCueBallShots and then to 11 here.
			if(GameCanvas.aiSearchStage >= 9)
			{
				done = quantity;
				GameCanvas.aiSearchStage++;
			}
			if(stepsTaken == 0) GameCanvas.aiSearchStage++;
		}
	}

	//move the cue ball back along the path of the next node until it is free to stand
	private static void placeCueBallBehindTarget()
	{
		// aiPlacementNodeOffset picks the node of range 1 to stand behind and becomes -1 once no
		// node is left; updateAi treats -1 as the end of placement.
		int firstNode;
		if((firstNode = GameCanvas.aiNodeRanges[1][0]) != 0)
		{
			Object[] nodeEntry;
			Unit targetBall;
			// In mode 2 only a node whose unit is numbered targetBallNumber is used; any other
			// node returns without moving the cue ball, and updateAi raises the offset for the
			// next try.
			if(GameCanvas.gameMode == 2)
			{
				int nodeIndex;
				if((nodeIndex = firstNode + GameCanvas.aiPlacementNodeOffset) >= GameCanvas.aiShotNodes.length)
				{
					GameCanvas.aiPlacementNodeOffset = -1;
					return;
				}
				targetBall = (Unit) (nodeEntry = GameCanvas.aiShotNodes[nodeIndex])[0];
				if(nodeIndex > GameCanvas.aiNodeRanges[1][1])
				{
					GameCanvas.aiPlacementNodeOffset = -1;
				}
				if(targetBall == null || targetBall.number != GameCanvas.targetBallNumber || GameCanvas.aiPlacementNodeOffset == -1)
				{
					return;
				}
			}
			else
			{
				int nodeIndex;
				if((nodeIndex = firstNode + GameCanvas.aiPlacementNodeOffset) > GameCanvas.aiNodeRanges[1][1])
				{
					GameCanvas.aiPlacementNodeOffset = -1;
					return;
				}
				targetBall = (Unit) (nodeEntry = GameCanvas.aiShotNodes[nodeIndex])[0];
			}

			int[] backStep;
			// The cue ball starts on the target ball and steps 229376 units per loop against the
			// node direction until Unit.isBlocked clears it; leaving the table moves on to the
			// next node by recursion, after which the loop ends because backStep is null.
			MathUtil.normalize(backStep = MathUtil.copyOf((int[]) nodeEntry[2]));
			MathUtil.scale(backStep, -229376);
			GameCanvas.cueBall.setPosition(targetBall.x, targetBall.y);
			while(backStep != null)
			{
				if(GameCanvas.aiPlacementNodeOffset == -1)
				{
					return;
				}
				GameCanvas.cueBall.x += backStep[0];
				GameCanvas.cueBall.y += backStep[1];

				//left the table: try the next node
				if(-GameCanvas.cueBall.y <= 319488 || -GameCanvas.cueBall.y >= 3072000 || GameCanvas.cueBall.x <= 237568 || GameCanvas.cueBall.x >= 1646592)
				{
					GameCanvas.aiPlacementNodeOffset++;
					backStep = null;
					placeCueBallBehindTarget();
				}
				if(!Unit.isBlocked(GameCanvas.cueBall))
				{
					break;
				}
			}
			return;
		}
		GameCanvas.aiPlacementNodeOffset = -1;
	}

	//computer player state machine; phase 0 enters a state, phase 1 updates it
	static void updateAi(int state, int phase, boolean active)
	{
		// States: 0 turn set-up, 1 staged search, 3 fallback search, 5 choice of shot, 6 aim and
		// power; -1 ends the planning. A switch writes the new state into aiStates[aiStateIndex]
		// and enters it with phase 0, and several switches first pass phase 2 to the outgoing
		// state.
		switch(state)
		{
			case 0:
				if(phase == 1)
				{
					if(active)
					{
						// Break and lag shots were already set up in phase 0, so unless both are
						// done the state goes straight to -1 without a search.
						if(GameCanvas.breakDone && GameCanvas.lagDone)
						{
							updateAi(GameCanvas.aiStates[GameCanvas.aiStateIndex], 2, false);
							GameCanvas.aiStates[GameCanvas.aiStateIndex] = 1;
							updateAi(1, 0, false);
							return;
						}
						updateAi(GameCanvas.aiStates[GameCanvas.aiStateIndex], 2, false);
						GameCanvas.aiStates[GameCanvas.aiStateIndex] = -1;
						updateAi(-1, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					if(!GameCanvas.breakDone)
					{
						//break shot with random power
						MathUtil.set(GameCanvas.aimDirection, 0, MathUtil.ONE);
						int range;
						// Power is drawn between profile columns 3 and 4 turned back into plain
						// numbers: values 8192 and 13107 give 50 and 79 (1310700 >> 14), so power
						// is randomInt(29) + 50 and shotPower is 16384 * power / 100, e.g. 60
						// gives 9830.
						int power = MathUtil.randomInt(range = (GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 4] * 100 >> 14)
								- (GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 3] * 100 >> 14)) + (GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 3] * 100 >> 14);
						if(GameCanvas.distractionShots != 0 && GameCanvas.blinkPhase)
						{
							GameCanvas.distractionShots--;
							GameCanvas.shotPower = 1000;
						}
						else GameCanvas.shotPower = 16384 * power / 100;
					}
					else if(!GameCanvas.lagDone)
					{
						// The cue ball is placed only when not coming back to screen 610 from 510:
						// at a random spot from randomSpotInD in mode 1, at a fixed spot
						// otherwise. The aim then points at (942080, -999424) with power from
						// profile column 1.
						if(GameCanvas.currentScreen != 610 || GameCanvas.previousScreen != 510)
						{
							if(GameCanvas.gameMode == 1)
							{
								int[] mV;
								GameCanvas.randomSpotInD(mV = MathUtil.vector(0, 0));
								GameCanvas.cueBall.setPosition(mV[0], mV[1]);
							}
							else
							{
								GameCanvas.cueBall.x = 950272;
								GameCanvas.cueBall.y = -2408448;
							}
						}
						int[] mV = MathUtil.vector(942080 - GameCanvas.cueBall.x, -999424 - GameCanvas.cueBall.y);
						MathUtil.set(GameCanvas.aimDirection, mV[0], mV[1]);
						if(GameCanvas.distractionShots > 0 && GameCanvas.blinkPhase)
						{
							GameCanvas.distractionShots--;
							GameCanvas.shotPower = 1000;
						}
						else GameCanvas.shotPower = GameHelper.clampWeight(GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 1]);
					}
					else if(GameCanvas.lagDone && GameCanvas.ballInHand && GameCanvas.gameMode == 1 && GameCanvas.cueRepositioned && (GameCanvas.currentScreen != 610 || GameCanvas.previousScreen != 510))
					{
						int[] mV;
						GameCanvas.randomSpotInD(mV = MathUtil.vector(0, 0));
						GameCanvas.cueBall.setPosition(mV[0], mV[1]);
					}
					// Every entry rebuilds the pocket roots and clears the retry count, all-balls
					// flag, placement offset and pass flag for the new turn.
					addPocketNodes();
					GameCanvas.aiRetryCount = 0;
					GameCanvas.aiSearchAllBalls = false;
					GameCanvas.aiPlacementNodeOffset = 0;
					GameCanvas.computerPassedTable = false;
					return;
				}
				return;
			case 1:
				if(phase == 1)
				{
					// Two search stages per call. With ball in hand outside mode 1, once stage 2
					// is reached or a table fills, the cue ball is moved behind successive range 1
					// nodes and its shots re-planned until a score of 8192 or no node is left;
					// offset 0 forces one placement first. Otherwise the search ends at stage 9, a
					// score of 8192 or a full table.
					runSearchStages(2);
					if(active)
					{
						if(GameCanvas.gameMode != 1 && GameCanvas.ballInHand)
						{
							if(GameCanvas.aiSearchStage >= 2 || GameCanvas.aiBestScore >= 8192 || GameCanvas.aiNodeCount >= 60 || GameCanvas.aiCandidateCount >= 8)
							{
								if((GameCanvas.aiPlacementNodeOffset == -1 || GameCanvas.aiBestScore >= 8192) && GameCanvas.aiPlacementNodeOffset != 0)
								{
									GameCanvas.aiStates[GameCanvas.aiStateIndex] = 5;
									updateAi(5, 0, false);
									return;
								}
								placeCueBallBehindTarget();
								if(GameCanvas.aiPlacementNodeOffset != -1)
								{
									GameCanvas.aiPlacementNodeOffset++;
									planCueBallShots(1, false);
									return;
								}
							}
						}
						else if(GameCanvas.aiSearchStage >= 9 || GameCanvas.aiBestScore >= 8192 || GameCanvas.aiNodeCount >= 60 || GameCanvas.aiCandidateCount >= 8)
						{
							GameCanvas.aiStates[GameCanvas.aiStateIndex] = 5;
							updateAi(5, 0, false);
							return;
						}
					}
					return;
				}
				if(phase == 0)
				{
					// Retry 1 forces combination shots on and retry 2 forces bank shots on; other
					// counts follow profile columns 12 and 13. The node count restarts right after
					// the roots, so nodes of an earlier search are overwritten, and ranges 1 to 4
					// are emptied.
					GameCanvas.aiFallbackSearch = 0;
					if(GameCanvas.aiRetryCount == 1)
					{
						GameCanvas.allowBankShots = GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 12] != 0;
						GameCanvas.allowCombinationShots = true;
					}
					else if(GameCanvas.aiRetryCount == 2)
					{
						GameCanvas.allowBankShots = true;
						GameCanvas.allowCombinationShots = GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 13] != 0;
					}
					else
					{
						GameCanvas.allowBankShots = GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 12] != 0;
						GameCanvas.allowCombinationShots = GameCanvas.aiProfiles[GameCanvas.sideCharacters[GameCanvas.currentSide] * 14 + 13] != 0;
					}
					GameCanvas.aiCandidateCount = 0;
					GameCanvas.aiNodeCount = GameCanvas.aiNodeRanges[0][1] + 1;
					GameCanvas.aiSearchStage = 0;
					GameCanvas.searchNodeOffset = 0;
					GameCanvas.aiBestShot = -1;
					GameCanvas.aiBestScore = 0;
					for(int range = 1; range < 5; range++)
					{
						GameCanvas.aiNodeRanges[range][0] = 0;
						GameCanvas.aiNodeRanges[range][1] = 0;
					}
					Unit.resetList();
					GameCanvas.aiScanUnit = Unit.ballList;
					return;
				}
				return;
			case 3:
				if(phase == 1)
				{
					// One pass of cue-ball straight shots at the fallback targets, then the choice
					// state.
					planCueBallShots(1, false);
					if(active)
					{
						GameCanvas.aiStates[GameCanvas.aiStateIndex] = 5;
						updateAi(5, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					// Fallback search: range 1 is rebuilt as one node per unpocketed ball in the
					// side's first mask, Unit.REACH behind the ball as seen from the cue ball,
					// with value {16384, 0, 3276, 16384}. With ball in hand the cue ball is first
					// put at a fixed spot; no matching ball leaves range 1 as 0..0.
					GameCanvas.aiFallbackSearch = 1;
					GameCanvas.aiCandidateCount = 0;
					GameCanvas.aiNodeCount = GameCanvas.aiNodeRanges[0][1] + 1;
					GameCanvas.aiNodeRanges[1][0] = GameCanvas.aiNodeCount;
					Unit.resetList();
					GameCanvas.aiScanUnit = Unit.ballList;
					if(GameCanvas.ballInHand)
					{
						GameCanvas.cueBall.x = 950272;
						GameCanvas.cueBall.y = -2408448;
					}
					while(GameCanvas.aiScanUnit != null)
					{
						if(!GameCanvas.aiScanUnit.pocketed)
						{
							int ballNumber = GameCanvas.aiScanUnit.number;
							if((GameCanvas.targetBallMasks[(GameCanvas.currentSide << 2) + 0] & 1 << ballNumber) != 0)
							{
								int[] mV;
								MathUtil.normalize(mV = MathUtil.vector(GameCanvas.aiScanUnit.x - GameCanvas.cueBall.x, GameCanvas.aiScanUnit.y - GameCanvas.cueBall.y));
								MathUtil.scale(mV, -Unit.REACH);
								mV[0] = GameCanvas.aiScanUnit.x + mV[0];
								mV[1] = GameCanvas.aiScanUnit.y + mV[1];
								int[] rootValue = {16384, 0, 3276, 16384};
								GameHelper.addShotNode(GameCanvas.aiScanUnit, mV, null, rootValue, null);
							}
						}
						GameCanvas.aiScanUnit = GameCanvas.aiScanUnit.next;
					}
					if(GameCanvas.aiNodeRanges[1][0] == GameCanvas.aiNodeCount)
					{
						GameCanvas.aiNodeRanges[1][0] = 0;
						GameCanvas.aiNodeRanges[1][1] = 0;
					}
					else GameCanvas.aiNodeRanges[1][1] = GameCanvas.aiNodeCount - 1;
					GameCanvas.aiBestScore = 0;
					return;
				}
				return;
			case 5:
				if(phase == 1)
				{
					// With no shot after a normal search, mode 1 with lag done and ball in hand
					// tries one new spot, else the fallback state 3 runs; after a fallback, state
					// 1 is retried while aiRetryCount is below 3, rebuilding roots around
					// targetBallNumber in mode 2. With cameraDirty and still no shot the table is
					// passed; anything else goes to state 6.
					GameCanvas.aiChosenShot = GameCanvas.aiBestShot;
					if(active)
					{
						if(GameCanvas.aiChosenShot < 0 && GameCanvas.aiRetryCount < 3 && GameCanvas.aiFallbackSearch == 1)
						{
							if(GameCanvas.gameMode == 2)
							{
								addNodesAroundBall(GameCanvas.targetBallNumber);
								GameCanvas.aiSearchAllBalls = GameCanvas.targetBallNumber != 9;
							}
							GameCanvas.aiRetryCount++;
							updateAi(GameCanvas.aiStates[GameCanvas.aiStateIndex], 2, false);
							GameCanvas.aiStates[GameCanvas.aiStateIndex] = 1;
							updateAi(1, 0, false);
							return;
						}
						if(GameCanvas.aiChosenShot < 0 && GameCanvas.aiFallbackSearch != 1)
						{
							// Setting cueRepositioned first keeps this branch from running again
							// while it stays set.
							if(GameCanvas.gameMode == 1 && !GameCanvas.cueRepositioned && GameCanvas.lagDone && GameCanvas.ballInHand && GameCanvas.gameMode == 1)
							{
								GameCanvas.cueRepositioned = true;
								int[] mV;
								GameCanvas.randomSpotInD(mV = MathUtil.vector(0, 0));
								GameCanvas.cueBall.setPosition(mV[0], mV[1]);
								addPocketNodes();
								updateAi(GameCanvas.aiStates[GameCanvas.aiStateIndex], 2, false);
								GameCanvas.aiStates[GameCanvas.aiStateIndex] = 1;
								updateAi(1, 0, false);
								return;
							}
							GameCanvas.aiSearchAllBalls = false;
							GameCanvas.aiStates[GameCanvas.aiStateIndex] = 3;
							updateAi(3, 0, false);
							return;
						}
						if(GameCanvas.cameraDirty && GameCanvas.aiChosenShot < 0)
						{
							GameCanvas.computerPassedTable = true;
							updateAi(GameCanvas.aiStates[GameCanvas.aiStateIndex], 2, false);
							GameCanvas.aiStates[GameCanvas.aiStateIndex] = -1;
							updateAi(-1, 0, false);
							return;
						}
						GameCanvas.aiStates[GameCanvas.aiStateIndex] = 6;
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
						updateAi(GameCanvas.aiStates[GameCanvas.aiStateIndex], 2, false);
						GameCanvas.aiStates[GameCanvas.aiStateIndex] = -1;
						updateAi(-1, 0, false);
						return;
					}
					return;
				}
				if(phase == 0)
				{
					// The fallback aim uses the side's second mask in mode 2 and the first mask
					// otherwise, with power 12288; if no ball matches, aimDirection keeps its old
					// value.
					if(GameCanvas.aiChosenShot < 0)
					{
						//no shot found: aim at the first own ball
						GameCanvas.aiScanUnit = Unit.ballList;
						while(GameCanvas.aiScanUnit != null)
						{
							if(!GameCanvas.aiScanUnit.pocketed)
							{
								int ballNumber = GameCanvas.aiScanUnit.number;
								if(GameCanvas.gameMode == 2 ? (GameCanvas.targetBallMasks[(GameCanvas.currentSide << 2) + 1] & 1 << ballNumber) != 0
										: (GameCanvas.targetBallMasks[(GameCanvas.currentSide << 2) + 0] & 1 << ballNumber) != 0)
								{
									int[] mV = MathUtil.vector(GameCanvas.aiScanUnit.x - GameCanvas.cueBall.x, GameCanvas.aiScanUnit.y - GameCanvas.cueBall.y);
									MathUtil.set(GameCanvas.aimDirection, mV[0], mV[1]);
									break;
								}
							}
							GameCanvas.aiScanUnit = GameCanvas.aiScanUnit.next;
						}
						if(GameCanvas.distractionShots > 0 && GameCanvas.blinkPhase)
						{
							GameCanvas.distractionShots--;
							GameCanvas.shotPower = 1000;
							return;
						}
						GameCanvas.shotPower = 12288;
						return;
					}
					// A found shot gets its aim and power from prepareShot for candidate
					// aiChosenShot.
					prepareShot(GameCanvas.aiChosenShot);
					return;
				}
				return;
			default:
				return;
		}
	}

	static void checkTutorialHit()
	{
		// tutorialTargetBall becomes -1 after the popup, so this cannot fire again until
		// setupTutorial sets a target; tutorial 2 aims at ball 3 rather than its own target.
		if(GameCanvas.predictedHitBall != null && GameCanvas.predictedHitBall.number == GameCanvas.tutorialTargetBall)
		{
			showPopup(GameCanvas.tutorialTexts[2], true);
			GameCanvas.aimAtBallIfReachable(GameCanvas.currentTutorial == 2 ? 3 : GameCanvas.tutorialTargetBall, true);
			GameCanvas.tutorialTargetBall = -1;
		}
	}

	static void showTutorialHint()
	{
		// Clearing currentTutorial to 0 makes this hint show once.
		if(GameCanvas.currentTutorial == 1 || GameCanvas.currentTutorial == 2)
		{
			openTutorialText(GameCanvas.tutorialTexts[5]);
			GameCanvas.currentTutorial = 0;
		}
	}

	//advance the tutorial text page or close it
	static void updateTutorialText()
	{
		// Keys in 0x4020 turn the page. hasMorePages stays true while the shown page is below
		// countTextPages - 1: a 3-page text shows pages 0, 1 and 2, and the next press closes it
		// and restores soft key text 11.
		if((GameCanvas.keysJustReleased & 0x4020) != 0)
		{
			if(GameCanvas.hasMorePages)
			{
				GameCanvas.shownTextPage++;
				GameCanvas.hasMorePages = GameCanvas.shownTextPage < GameHelper.countTextPages(68, GameCanvas.boxTextId) - 1;
			}
			else
			{
				GameCanvas.textFinished = true;
				GameCanvas.textVisible = false;
				GameCanvas.rightSoftKeyText = 11;
			}
			GameHelper.resetInputState();
		}
	}

	private static void openTutorialText(int textId)
	{
		// Soft key text is -1 while the box is open; updateTutorialText sets it back to 11 when
		// the box closes.
		GameCanvas.textVisible = true;
		GameCanvas.shownTextPage = 0;
		GameCanvas.boxTextId = textId;
		GameCanvas.hasMorePages = GameCanvas.shownTextPage < GameHelper.countTextPages(68, GameCanvas.boxTextId) - 1;
		GameCanvas.textFinished = false;
		GameCanvas.rightSoftKeyText = -1;
	}

	static void checkTutorialShot()
	{
		// Tutorial 3 shows the hint as soon as facingFlip is set; otherwise mode 1 with shot kind
		// 2 opens text 681.
		if(GameCanvas.currentTutorial == 3 && GameCanvas.facingFlip)
		{
			openTutorialText(GameCanvas.tutorialTexts[5]);
			return;
		}
		if(GameCanvas.gameMode == 1 && GameCanvas.shotKind == 2)
		{
			openTutorialText(681);
		}
	}

	static void resetTutorialDone()
	{
		GameCanvas.popupClosed = false;
	}

	static void checkTutorialPot()
	{
		// Only in tutorial 4, with ball 2 as the predicted hit: the aim moves to ball 3 and text 5
		// of the table pops up.
		if(GameCanvas.currentTutorial == 4 && GameCanvas.predictedHitBall != null && GameCanvas.predictedHitBall.number == 2)
		{
			GameCanvas.aimAtBall(3);
			showPopup(GameCanvas.tutorialTexts[5], true);
		}
	}

	//challenge hooks (playMode 5), called by the match states
	static void onAimFlipped()
	{
		checkTutorialHit();
	}

	static void onAimUpdated()
	{
		checkTutorialHit();
	}

	static void onSpinScreenOpened()
	{
		checkTutorialShot();
	}

	static void onShotKindChanged()
	{
		checkTutorialShot();
	}

	static void onTurnEnd()
	{
		// Clearing popupClosed lets handleTutorialKeys show a result popup before it acts on the
		// result.
		resetTutorialDone();
	}

	static void startTutorial(int tutorialStep)
	{
		// playMode 5 is the value unlockAchievement checks to grant nothing during tutorials.
		GameCanvas.currentTutorial = tutorialStep;
		GameCanvas.tutorialRunning = true;
		GameCanvas.playMode = 5;
		GameCanvas.resetRound();
		GameCanvas.switchState(500);
	}

	static void exitTutorial()
	{
		// Restores the modes held before the tutorial, so savedAiLevel and savedGameMode must
		// contain the values to return to.
		GameCanvas.playMode = GameCanvas.savedAiLevel;
		GameCanvas.gameMode = GameCanvas.savedGameMode;
		GameCanvas.resetRound();
		GameCanvas.switchState(500);
	}

	static void continueGame()
	{
		GameFlow.startNextPlay();
	}

	static void handleTutorialKeys()
	{
		// Two passes per result: with popupClosed false, a won frame records bit 1 <<
		// currentTutorial (tutorial 2 sets 4), saves and shows a popup, and a lost one only shows
		// a popup. Once popupClosed is true, a win starts the next tutorial below 2, else state
		// 820, or scene 130 outside a tutorial run; any other result returns to state 320.
		boolean frameWon = (GameCanvas.shotResultFlags & 8) != 0;
		boolean frameLost = (GameCanvas.shotResultFlags & 0x10) != 0;

		if(GameCanvas.popupClosed)
		{
			if(frameWon)
			{
				if(GameCanvas.tutorialRunning)
				{
					if(GameCanvas.currentTutorial < 2)
					{
						startTutorial(GameCanvas.currentTutorial + 1);
						return;
					}
					GameCanvas.switchState(820);
					return;
				}
				GameCanvas.pendingScene = 130;
				GameHelper.startScene(20);
				return;
			}
			GameCanvas.cameraLocked = false;
			GameCanvas.switchState(320);
			return;
		}

		if(frameWon)
		{
			GameCanvas.completedTutorials |= 1 << GameCanvas.currentTutorial;
			saveCareer();
			showPopup(GameCanvas.tutorialTexts[3], true);
			return;
		}

		if(frameLost)
		{
			showPopup(GameCanvas.tutorialTexts[4], true);
		}
	}

	static void setupTutorial()
	{
		// The aim line shows only in tutorial 0 and the ghost ball in tutorials 0 and 1. Tutorials
		// past 3 get target -1 and keep whatever text table was set before.
		GameCanvas.gameMode = 4;
		GameCanvas.currentSide = 0;
		GameCanvas.rankTop = 1;
		GameCanvas.gamePhase = 56;
		GameCanvas.createBallSprites();
		GameCanvas.placeBalls();
		GameCanvas.resetTurnState();
		GameCanvas.cheatUsed = true;
		GameCanvas.needsRedraw = false;
		GameCanvas.blinkPhase = true;
		GameCanvas.ballInHand = false;
		GameCanvas.coinTossPending = false;
		GameCanvas.showAimLine = GameCanvas.currentTutorial < 1;
		GameCanvas.showGhostBall = GameCanvas.currentTutorial < 2;
		switch(GameCanvas.currentTutorial)
		{
			case 0:
				GameCanvas.tutorialTexts = GameCanvas.tutorial0Texts;
				GameCanvas.tutorialTargetBall = 3;
				return;
			case 1:
				GameCanvas.tutorialTexts = GameCanvas.tutorial1Texts;
				GameCanvas.tutorialTargetBall = 3;
				return;
			case 2:
				GameCanvas.tutorialTexts = GameCanvas.tutorial2Texts;
				GameCanvas.tutorialTargetBall = 9;
				return;
			case 3:
				GameCanvas.tutorialTexts = GameCanvas.tutorial3Texts;
				GameCanvas.tutorialTargetBall = 9;
				return;
			default:
				GameCanvas.tutorialTargetBall = -1;
				return;
		}
	}

	static void showPopup(int popupTextId, boolean popupModal)
	{
		GameCanvas.pendingPopupText = popupTextId;
		GameCanvas.bonusActive2 = popupModal;
		GameFlow.pushScreen(630);
	}

	static void startDemo()
	{
		// Demo playback restarts at frame 0 before state 500 begins.
		GameCanvas.demoPlaying = true;
		GameCanvas.demoFrame = 0;
		GameCanvas.switchState(500);
	}

	//raise the shot power up to the demo value
	static void chargeShot()
	{
		// Power rises by powerDirection * (8000 * frameDelta >> 10) per call: frameDelta 64 with
		// direction 1 adds 500. On reaching demo point 5 it is clamped, the shot finished and
		// state 540 entered.
		GameCanvas.shotPower += GameCanvas.powerDirection * (8000 * GameCanvas.frameDelta >> 10);
		int maxPower = GameHelper.getPathPoint(5);
		if(GameCanvas.shotPower >= maxPower)
		{
			GameCanvas.shotPower = maxPower;
			GameFlow.finishShot();
			GameCanvas.switchState(540);
		}
	}

	//move the spin offset toward the demo values, then shoot
	static void updateDemoShot()
	{
		// A nonzero path point 2 asks for a facing flip first: demoTimer counts down, then
		// facingFlip is set and the timer restarts at 800. After that, spin x and then y move
		// toward path points 3 and 4 with step 20, one axis per call, and the shot fires when the
		// timer runs out again.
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
			if(spinX != GameCanvas.spinOffset[0])
			{
				GameCanvas.addSpin(MathUtil.approach(GameCanvas.spinOffset[0], spinX, 20) - GameCanvas.spinOffset[0], 0);
				return;
			}
			if(spinY != GameCanvas.spinOffset[1])
			{
				GameCanvas.addSpin(0, MathUtil.approach(GameCanvas.spinOffset[1], spinY, 20) - GameCanvas.spinOffset[1]);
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
		if(GameCanvas.demoPlaying)
		{
			int targetX = GameHelper.getPathPoint(0);
			int targetY = GameHelper.getPathPoint(1);
			// Turns with step 20 toward the demo vector; within 120 angle units the exact vector
			// is copied, so the equality test ends the turning. While turning the timer is held at
			// 800; after that it counts down to state 620.
			int targetAngle = MathUtil.atan2(targetY, targetX);
			int currentAngle;
			if((currentAngle = MathUtil.atan2(GameCanvas.aimDirection[1], GameCanvas.aimDirection[0])) != targetAngle && (GameCanvas.aimDirection[0] != targetX || GameCanvas.aimDirection[1] != targetY))
			{
				int newAngle = MathUtil.turnToward(currentAngle, targetAngle, 20);
				GameCanvas.aimDirection[0] = MathUtil.cos(newAngle);
				GameCanvas.aimDirection[1] = MathUtil.sin(newAngle);
				if(MathUtil.abs(MathUtil.angleDiff(targetAngle, currentAngle)) < 120)
				{
					GameCanvas.aimDirection[0] = targetX;
					GameCanvas.aimDirection[1] = targetY;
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

	static void updateDrillResult()
	{
		// Each drillStates byte keeps a state in the low 2 bits (resetCareer opens drill 0 with 1,
		// a win writes 2 and opens the next slot with 1) and the loss count above them. slot is
		// the drill's index inside its set: drill 11 of set 1 is slot 3.
		boolean frameWon = (GameCanvas.shotResultFlags & 8) != 0;
		boolean frameLost = (GameCanvas.shotResultFlags & 0x10) != 0;
		boolean frameOver = frameWon || frameLost;
		int slot = GameCanvas.currentDrill - GameCanvas.drillSet * 8;

		if(frameOver)
		{
			if(GameCanvas.demoPlaying)
			{
				GameCanvas.demoPlaying = false;
				GameCanvas.cameraLocked = false;
				GameCanvas.switchState(320);
				return;
			}
			// The first pass records the result and shows a popup; the next pass, once the popup
			// is closed, acts on it.
			if(!GameCanvas.popupClosed)
			{
				//upper bits count the losses, lower two bits hold the state
				int losses = GameCanvas.drillStates[GameCanvas.drillSet][slot] >> 2;
				// Example: byte 9 is 2 losses with state 1. A win with levelLock 0 keeps the 2
				// losses and gives 10; a loss gives 13, three losses, which shows text 568 +
				// currentDrill.
				if(frameWon)
				{
					if(GameCanvas.levelLock == 0)
					{
						GameCanvas.drillStates[GameCanvas.drillSet][slot] = losses << 2 | 2;
						if(slot + 1 < 8 && GameCanvas.drillStates[GameCanvas.drillSet][slot + 1] == 0)
						{
							GameCanvas.drillStates[GameCanvas.drillSet][slot + 1] = 1;
						}
						showPopup(600 + GameCanvas.currentDrill % 7, true);
						// hasPassedAllDrills is tested first, so achievement 29 is granted in
						// place of 3 when both hold.
						if(GameHelper.hasPassedAllDrills())
						{
							unlockAchievement(29);
						}
						else if(GameHelper.hasPassedSixteenDrills())
						{
							unlockAchievement(3);
						}
					}
				}
				else
				{
					int newLosses = losses + 1;
					int state = GameCanvas.drillStates[GameCanvas.drillSet][slot] & 3;
					GameCanvas.drillStates[GameCanvas.drillSet][slot] = newLosses << 2 | state;
					if(newLosses >= 6)
					{
						showPopup(616, true);
					}
					else if(newLosses >= 3)
					{
						showPopup(568 + GameCanvas.currentDrill, true);
					}
					else
					{
						showPopup(608 + GameCanvas.currentDrill % 7, true);
					}
				}
				saveCareer();
				return;
			}
			if(frameWon)
			{
				GameCanvas.pendingScene = 180;
				GameHelper.startScene(118);
				return;
			}
			// After the popup, fewer than 5 losses return to play; 5 or more clear the loss count,
			// keep the state bits and open dialog 617/618.
			if((GameCanvas.drillStates[GameCanvas.drillSet][slot] >> 2) < 5)
			{
				GameCanvas.cameraLocked = false;
				GameCanvas.switchState(320);
				return;
			}
			GameCanvas.drillStates[GameCanvas.drillSet][slot] &= 3;
			GameFlow.openDialog(617, 618, 500, 8);
		}
		else
		{
			// While the frame is running the demo frame advances, stopping at the last path point.
			if(GameCanvas.demoFrame + 1 < GameHelper.getPointCount())
			{
				GameCanvas.demoFrame++;
			}
			GameFlow.updateDemo();
		}
	}

	static void setupDemo()
	{
		// shotResultFlags restarts with only bit 0x2000 set after prepareShot.
		GameCanvas.gameMode = 3;
		GameCanvas.currentSide = 0;
		GameCanvas.rankTop = 1;
		GameCanvas.gamePhase = 5;
		GameCanvas.createBallSprites();
		GameCanvas.placeBalls();
		GameCanvas.resetTurnState();
		GameCanvas.cheatUsed = true;
		GameCanvas.needsRedraw = false;
		GameCanvas.demoFrame = 0;
		GameCanvas.blinkPhase = true;
		GameCanvas.ballInHand = false;
		GameCanvas.coinTossPending = false;
		GameCanvas.prepareShot();
		GameCanvas.shotResultFlags = 0;
		GameCanvas.shotResultFlags |= 0x2000;
	}

	static void clearAchievementPopups()
	{
		// Only slots with a running timer are hidden; activePopups is cleared in one step here,
		// while drawAchievementPopups clears it one bit at a time.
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
		// Achievements are bits of an int, so ids stay below 32, and an already unlocked id does
		// nothing. Nothing is granted in playMode 5, and in playMode 4 only ids 3 and 29.
		if((GameCanvas.unlockedAchievements & 1 << achievement) == 0)
		{
			if(GameCanvas.playMode == 5)
			{
				return;
			}
			if(GameCanvas.playMode == 4 && achievement != 3 && achievement != 29)
			{
				return;
			}
			GameCanvas.playTrackAsync(0);

			int slot;
			// A free slot gets a 40-tick timer and starts at popupHiddenY; with no free slot
			// (index 5 or more) the achievement is still recorded, without a popup.
			if((slot = GameHelper.findFreePopupSlot()) < 5)
			{
				GameCanvas.popupTimers[slot] = 40;
				GameCanvas.popupAchievementIds[slot] = achievement;
				GameCanvas.setLayoutVisible(46, 0 + slot, true);
				GameCanvas.setLayoutY(46, 0 + slot, (short) GameCanvas.popupHiddenY);
			}

			GameFlow.updateAchievementPercent();
			// progress[0] is copied before the bit is set and recomputed after, so notice 0 is
			// added only on the unlock that brings progress to 100.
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
			// Achievements live in the settings record, so it is rewritten at once.
			saveSettings();
		}
	}

	//slide the achievement popups in, hold them and slide them out
	static void drawAchievementPopups()
	{
		// Of the 40 ticks, above 30 the popup moves 20 per tick toward popupShownY without passing
		// it, from 11 to 30 it holds, and from 1 to 10 it moves back 20 per tick while its y
		// exceeds popupHiddenY. Text item 6 + 2 * slot (slot 2 uses item 10) sits 20 below and
		// shows text 288 + id.
		int savedLayout = GameCanvas.layoutIndex;
		GameCanvas.setCurrentLayout(46);
		GameHelper.restartLayoutAnimations();

		for(int slot = 0; slot < 5; slot++)
		{
			if(GameCanvas.popupTimers[slot] > 0)
			{
				GameCanvas.popupSlideY = GameHelper.getLayoutY(0 + slot);
				if(GameCanvas.popupTimers[slot] > 30)
				{
					if(GameCanvas.popupSlideY < GameCanvas.popupShownY)
					{
						GameCanvas.popupSlideY += 20;
						if(GameCanvas.popupSlideY > GameCanvas.popupShownY)
						{
							GameCanvas.popupSlideY = GameCanvas.popupShownY;
						}
						GameCanvas.setLayoutY(46, 0 + slot, (short) GameCanvas.popupSlideY);
					}
				}
				else if(GameCanvas.popupTimers[slot] > 10)
				{
					GameCanvas.setLayoutY(46, 0 + slot, (short) GameCanvas.popupSlideY);
				}
				else
				{
					GameCanvas.popupSlideY = GameHelper.getLayoutY(0 + slot);
					if(GameCanvas.popupSlideY > GameCanvas.popupHiddenY)
					{
						GameCanvas.popupSlideY -= 20;
						GameCanvas.setLayoutY(46, 0 + slot, (short) GameCanvas.popupSlideY);
					}
				}
				GameCanvas.setLayoutY(46, 6 + (slot << 1), (short) (GameCanvas.popupSlideY + 20));
				GameHelper.drawLayoutString(6 + (slot << 1), 288 + GameCanvas.popupAchievementIds[slot]);
				GameCanvas.popupTimers[slot]--;
				if(GameCanvas.popupTimers[slot] == 0)
				{
					GameCanvas.activePopups &= ~(1 << GameCanvas.popupAchievementIds[slot]);
					GameCanvas.setLayoutVisible(46, 0 + slot, false);
				}
			}
		}

		// The caller's layout is restored so drawing after this call is unaffected.
		GameCanvas.setCurrentLayout(savedLayout);
	}

	static void handleNoticeKeys()
	{
		// Keys in 0x14020 play track 5 and clear the shown notice by writing -1 into its slot.
		if((GameCanvas.keysPressed & 0x14020) != 0)
		{
			GameCanvas.playTrackAsync(5);
			GameCanvas.notices[GameCanvas.noticeIndex] = -1;
			GameHelper.resetInputState();
		}
	}

	static void addNotice(int notice)
	{
		// The slot index comes from GameHelper.findFreeNotice.
		GameCanvas.notices[GameHelper.findFreeNotice()] = notice;
	}

	static void drawNotice()
	{
		int savedLayout = GameCanvas.layoutIndex;
		GameCanvas.setCurrentLayout(47);
		GameHelper.restartLayoutAnimations();

		//blinking item
		if(GameCanvas.paintFrameCount % 10 >= 5)
		{
			// Drawn when paintFrameCount % 10 is 5 to 9, so the item is on for five frames and off
			// for five.
			GameHelper.drawLayoutString(5, 642);
		}
		GameHelper.drawLayoutString(6, 643);
		GameHelper.drawLayoutString(8, 280 + GameCanvas.noticeIndex);
		GameCanvas.drawBlinkingText(25, 0, 140);

		GameCanvas.setCurrentLayout(savedLayout);
	}

	private static void readScreenSize()
	{
		// Canvas width and height are read on each call; initDevice repeats this during the first
		// frames.
		GameCanvas.panelWidth = ((Displayable) GloftMPL3.canvas).getWidth();
		GameCanvas.screenH = ((Displayable) GloftMPL3.canvas).getHeight();
	}

	private static void readPlatform()
	{
		// Any exception leaves platformName null, and detectDevice then leaves deviceModel
		// unchanged.
		try
		{
			GameCanvas.platformName = System.getProperty("microedition.platform");
			return;
		} catch(Exception exc)
		{
			GameCanvas.platformName = null;
			return;
		}
	}

	private static void detectDevice()
	{
		// Two vendor prefixes are tested. A match sets a base code, 100 or 0, then adds the index
		// of the first listed model whose name follows the prefix, e.g. index 3 gives 103 or 3; an
		// unlisted model keeps the base. A platform matching neither leaves deviceModel unchanged.
		if(GameCanvas.platformName != null)
		{
			if(GameCanvas.platformName.startsWith("Nokia"))
			{
				GameCanvas.deviceModel = 100;

				//check specific model
				for(int i = 0; i < GameCanvas.nokiaModels.length; i++)
				{
					if((GameCanvas.nokiaModels[i] != null) && GameCanvas.platformName.startsWith("Nokia" + GameCanvas.nokiaModels[i]))
					{
						GameCanvas.deviceModel = 100 + i;
						GameHelper.isResourcePath(GameCanvas.platformName);
						return;
					}
				}
			}

			if(GameCanvas.platformName.startsWith("SonyEricsson"))
			{
				GameCanvas.deviceModel = 0;

				//check specific model
				for(int i = 0; i < GameCanvas.sonyEricssonModels.length; i++)
				{
					if((GameCanvas.sonyEricssonModels[i] != null) && GameCanvas.platformName.startsWith("SonyEricsson" + GameCanvas.sonyEricssonModels[i]))
					{
						GameCanvas.deviceModel = 0 + i;
						return;
					}
				}
			}
		}
	}

	static void initDevice()
	{
		// While paintFrameCount is below 8 only the screen size is refreshed; the next call
		// detects the device, starts scene 5 and resets the count to 0.
		if(GameCanvas.paintFrameCount < 8)
		{
			readScreenSize();
			return;
		}
		readPlatform();
		detectDevice();
		GameHelper.startScene(5);
		GameCanvas.paintFrameCount = 0;
	}

	//clear offscreen game buffer to black background
	static void clearScreen()
	{
		// A fixed 500 x 500 area is clipped and filled with colour 0, covering screens up to that
		// size.
		Sprite.setClip(GameCanvas.paintTarget, 0, 0, 500, 500);
		GameCanvas.paintTarget.setColor(0);
		Sprite.fillRect(GameCanvas.paintTarget, 0, 0, 500, 500);
	}

	static void clearCache()
	{
		// Dropping the cached image, frames and id, then collecting, lets their memory be
		// reclaimed before large loads such as loadText.
		GameCanvas.cachedImage = null;
		GameCanvas.cachedFrames = null;
		GameCanvas.cachedId = 0;
		GameCanvas.collectGarbage();
	}

	static void setReadBuffer(byte[] buffer)
	{
		// The read position restarts at 0 so reads begin at the start of the new buffer.
		GameCanvas.paramReadBuffer = buffer;
		GameCanvas.paramReadPos = 0;
	}

	static void clearReadBuffer()
	{
		GameCanvas.paramReadBuffer = null;
		GameCanvas.paramReadPos = 0;
	}

	static void resetSettings()
	{
		// Opponents 0, 1 and 9 start unlocked, stage wins and achievements are cleared, and the
		// record is saved; vibration and the best record keep their values.
		for(int nR = 0; nR < 10; nR++)
		{
			GameCanvas.unlockedOpponents[nR] = nR <= 1 || nR == 9;
		}
		for(int nR = 0; nR < 21; nR++)
		{
			GameCanvas.stageGameWins[nR] = false;
		}
		GameCanvas.unlockedAchievements = 0;
		GameCanvas.soundEffectsOn = true;
		GameCanvas.musicOn = false;
		GameCanvas.aimGuideOn = false;
		GameCanvas.fastComputerOn = false;
		saveSettings();
	}

	static void loadSettings()
	{
		byte[] record;
		// Only a 60-byte record is read: bytes 0 to 2 are flags, 3 to 12 opponents, 13 to 33 stage
		// wins, 34 and 38 start two ints, and 42 and 43 hold the aim guide and fast computer
		// flags. An absent or differently sized record unlocks all ten opponents and leaves the
		// rest unchanged.
		if((record = GameHelper.readSaveRecord(2)) != null && record.length == 60)
		{
			int offset = 0;
			GameCanvas.vibrationOn = GameHelper.isNonZero(record[0]);
			offset++;
			GameCanvas.soundEffectsOn = GameHelper.isNonZero(record[1]);
			offset++;
			GameCanvas.musicOn = GameHelper.isNonZero(record[2]);
			offset++;
			for(int nR = 0; nR < 10; nR++)
			{
				GameCanvas.unlockedOpponents[nR] = GameHelper.isNonZero(record[offset]);
				offset++;
			}
			for(int nR = 0; nR < 21; nR++)
			{
				GameCanvas.stageGameWins[nR] = GameHelper.isNonZero(record[offset++]);
			}
			GameCanvas.unlockedAchievements = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.bestRecord = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.aimGuideOn = GameHelper.isNonZero(record[offset]);
			offset++;
			GameCanvas.fastComputerOn = GameHelper.isNonZero(record[offset]);
			return;
		}
		for(int nR = 0; nR < 10; nR++)
		{
			GameCanvas.unlockedOpponents[nR] = true;
		}
	}

	static void saveSettings()
	{
		// Writes the layout loadSettings reads into a fresh 60-byte array whose bytes 44 to 59
		// stay zero; another size would make loadSettings reject the record.
		byte[] record = new byte[60];
		int offset = 0;
		record[0] = GameHelper.booleanToByte(GameCanvas.vibrationOn);
		offset++;
		record[1] = GameHelper.booleanToByte(GameCanvas.soundEffectsOn);
		offset++;
		record[2] = GameHelper.booleanToByte(GameCanvas.musicOn);
		offset++;
		for(int nR = 0; nR < 10; nR++)
		{
			record[offset] = GameHelper.booleanToByte(GameCanvas.unlockedOpponents[nR]);
			offset++;
		}
		for(int nR = 0; nR < 21; nR++)
		{
			record[offset++] = GameHelper.booleanToByte(GameCanvas.stageGameWins[nR]);
		}
		writeInt(GameCanvas.unlockedAchievements, record, offset);
		offset += 4;
		writeInt(GameCanvas.bestRecord, record, offset);
		offset += 4;
		record[offset] = GameHelper.booleanToByte(GameCanvas.aimGuideOn);
		offset++;
		record[offset] = GameHelper.booleanToByte(GameCanvas.fastComputerOn);
		writeStore(2, record);
	}

	static void resetCareer()
	{
		// Drill 0 of each of the 4 sets opens with state 1 and the others get 0; money starts at
		// 1000 and the record is saved at once.
		GameCanvas.careerStarted = false;
		for(int nR = 0; nR < GameCanvas.unlockedCharacters.length; nR++)
		{
			GameCanvas.unlockedCharacters[nR] = false;
		}
		for(int setIndex = 0; setIndex < 4; setIndex++)
		{
			for(int drill = 0; drill < 8; drill++)
			{
				GameCanvas.drillStates[setIndex][drill] = drill == 0 ? 1 : 0;
			}
		}
		GameCanvas.careerMoney = 1000;
		GameCanvas.displayedMoney = GameCanvas.careerMoney;
		GameCanvas.credits = 0;
		GameCanvas.ownedItems = 0;
		GameCanvas.losses = 0;
		for(int nR = 0; nR < 3; nR++)
		{
			GameCanvas.equipped[nR] = 0;
			GameCanvas.consumableCounts[nR] = 0;
		}
		GameCanvas.powerUpgrade = 0;
		GameCanvas.timeUpgrade = 0;
		GameCanvas.xpUpgrade = 0;
		GameCanvas.completedTutorials = 0;
		GameCanvas.tipPending = true;
		GameCanvas.shotsTaken = 0;
		GameCanvas.shotsPotted = 0;
		saveCareer();
	}

	static void loadCareer()
	{
		byte[] record;
		// Read only when the record is exactly 104 bytes; otherwise nothing changes. Offsets
		// depend on unlockedCharacters.length L: the last field ends at 88 + L, so L may be at
		// most 16.
		if((record = GameHelper.readSaveRecord(3)) != null && record.length == 104)
		{
			int offset = 0;
			GameCanvas.careerStarted = GameHelper.isNonZero(record[0]);
			offset++;
			GameCanvas.userCharacter = record[1];
			offset++;
			for(int nR = 0; nR < GameCanvas.unlockedCharacters.length; nR++)
			{
				GameCanvas.unlockedCharacters[nR] = GameHelper.isNonZero(record[offset]);
				offset++;
			}
			for(int setIndex = 0; setIndex < 4; setIndex++)
			{
				for(int drill = 0; drill < 8; drill++)
				{
					GameCanvas.drillStates[setIndex][drill] = record[offset];
					offset++;
				}
			}
			GameCanvas.careerMoney = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.careerXp = GameHelper.readIntAt(record, offset);
			// updateCareerLevel runs right after careerXp is loaded.
			GameCanvas.updateCareerLevel();
			offset += 4;
			GameCanvas.credits = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.ownedItems = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.losses = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.menuTone = record[offset];
			offset++;
			GameCanvas.cheatMode = record[offset];
			offset++;
			for(int nR = 0; nR < 3; nR++)
			{
				GameCanvas.equipped[nR] = record[offset++];
			}
			for(int nR = 0; nR < 3; nR++)
			{
				GameCanvas.consumableCounts[nR] = GameHelper.readIntAt(record, offset);
				offset += 4;
			}
			// Upgrades are not stored on their own; they come from the equipped bytes: 0 time, 1
			// XP, 2 power.
			GameCanvas.timeUpgrade = GameCanvas.equipped[0];
			GameCanvas.xpUpgrade = GameCanvas.equipped[1];
			GameCanvas.powerUpgrade = GameCanvas.equipped[2];
			GameCanvas.completedTutorials = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.tipPending = GameHelper.isNonZero(record[offset]);
			offset++;
			GameCanvas.playTime = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.shotsTaken = GameHelper.readIntAt(record, offset);
			offset += 4;
			GameCanvas.shotsPotted = GameHelper.readIntAt(record, offset);
		}
	}

	static void saveCareer()
	{
		// Field order must match loadCareer byte for byte, and the array is 104 bytes so the
		// length check there passes.
		byte[] record = new byte[104];
		int offset = 0;
		record[0] = GameHelper.booleanToByte(GameCanvas.careerStarted);
		offset++;
		record[1] = (byte) GameCanvas.userCharacter;
		offset++;
		for(int nR = 0; nR < GameCanvas.unlockedCharacters.length; nR++)
		{
			record[offset] = GameHelper.booleanToByte(GameCanvas.unlockedCharacters[nR]);
			offset++;
		}
		for(int setIndex = 0; setIndex < 4; setIndex++)
		{
			for(int drill = 0; drill < 8; drill++)
			{
				record[offset] = (byte) GameCanvas.drillStates[setIndex][drill];
				offset++;
			}
		}
		writeInt(GameCanvas.careerMoney, record, offset);
		offset += 4;
		writeInt(GameCanvas.careerXp, record, offset);
		offset += 4;
		writeInt(GameCanvas.credits, record, offset);
		offset += 4;
		writeInt(GameCanvas.ownedItems, record, offset);
		offset += 4;
		writeInt(GameCanvas.losses, record, offset);
		offset += 4;
		record[offset] = GameCanvas.menuTone;
		offset++;
		record[offset] = GameCanvas.cheatMode;
		offset++;
		for(int nR = 0; nR < 3; nR++)
		{
			record[offset++] = GameCanvas.equipped[nR];
		}
		for(int nR = 0; nR < 3; nR++)
		{
			writeInt(GameCanvas.consumableCounts[nR], record, offset);
			offset += 4;
		}
		writeInt(GameCanvas.completedTutorials, record, offset);
		offset += 4;
		record[offset] = GameHelper.booleanToByte(GameCanvas.tipPending);
		offset++;
		writeInt(GameCanvas.playTime, record, offset);
		offset += 4;
		writeInt(GameCanvas.shotsTaken, record, offset);
		offset += 4;
		writeInt(GameCanvas.shotsPotted, record, offset);
		writeStore(3, record);
	}

	//create the record store on first start; rebuild it when the marker byte is wrong
	static void initStorage()
	{
		// A fresh store gets five one-byte records: record 1 holds marker 36, records 2 to 5 a
		// zero, and created makes resetSettings and resetCareer replace records 2 and 3. An
		// existing store with another marker is deleted and built again by a recursive call. An
		// exception falls back to default settings with money 1000 and credits 500 in memory.
		boolean corrupted = false;
		boolean created = false;
		RecordStore rs = null;

		try
		{
			if((rs = RecordStore.openRecordStore("MidnightPool3", true)).getNumRecords() == 0)
			{
				for(int recordId = 1; recordId <= 5; recordId++)
				{
					switch(recordId)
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
				if((fB = GameHelper.readSaveRecord(1))[0] != 36)
				{
					corrupted = true;
				}
			}
		} catch(Exception e)
		{
			resetSettings();
			GameCanvas.careerMoney = 1000;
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
		// Record id 2 is the settings record and 3 the career record; every write goes through
		// GameCanvas.writeRecord with this store name.
		GameCanvas.writeRecord(index, data, "MidnightPool3");
	}

	private static void deleteStore()
	{
		// A failure only prints a stack trace.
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
		// Example: 1000 = 0x000003E8 is written as 0, 0, 3, -24, the last being 0xE8 as a signed
		// byte.
		dest[destStart]		= (byte) (value >>> 24);
		dest[destStart + 1]	= (byte) (value >>> 16);
		dest[destStart + 2]	= (byte) (value >>> 8);
		dest[destStart + 3]	= (byte) (value & 0xff);
	}

	static void loadPage(int page)
	{
		try
		{
			// A page already loaded stays cached; on an exception the slot stays null, so a later
			// call tries again.
			if(GameCanvas.trackData[page] == null)
			{
				GameCanvas.trackData[page] = GameHelper.getPageBytes(page);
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
			// Pages 0 to 7 and 9 to 17 are loaded; page 8 is left for loadPage on its own.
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
	static void loadMatchMusic()
	{
		loadPage(GameCanvas.matchMusicTrack);
	}

	static void unloadPage(int page)
	{
		// Dropping the page and collecting at once lets its memory be reclaimed before the next
		// load.
		GameCanvas.trackData[page] = null;
		GameCanvas.collectGarbage();
	}

	static void queueSound()
	{
		// Only a playing track numbered 8 or more is stopped and remembered; while one is queued
		// further calls do nothing, so the first queued track is kept.
		if(GameCanvas.soundQueued)
		{
			return;
		}
		if(GameCanvas.currentTrack < 8)
		{
			return;
		}
		if(GameHelper.isTrackPlaying(GameCanvas.currentTrack))
		{
			GameCanvas.queuedTrack = GameCanvas.currentTrack;
			GameHelper.stopTrackPlayer(GameCanvas.currentTrack);
			GameCanvas.soundQueued = true;
		}
	}

	static void playQueuedSound()
	{
		// With sound disabled the queue stays set, so a later call plays the track once sound is
		// on.
		if(GameCanvas.soundQueued && GameCanvas.soundEnabled)
		{
			GameCanvas.soundQueued = false;
			GameCanvas.playTrack(GameCanvas.queuedTrack, GameCanvas.trackLoops);
			return;
		}
	}

	public static void vibrate(int duration)
	{
		// Needs both the vibration setting and device support.
		if(GameCanvas.vibrationOn && Config.vibrationSupported)
		{
			GloftMPL3.display.vibrate(duration);
		}
	}

	static void repaintNow()
	{
		// serviceRepaints waits for the pending paint, so the frame is on screen when this
		// returns.
		GloftMPL3.canvas.repaint();
		GloftMPL3.canvas.serviceRepaints();
	}

	//draw the loading screen with its progress bar
	public static void drawLoading()
	{
		// With fullRedrawFrames above 0 the back image is cleared and text 46 is drawn 10 above
		// the middle before the image is copied to the screen.
		if(GameCanvas.fullRedrawFrames > 0)
		{
			GameCanvas.backImageGraphics.setColor(0);
			GameCanvas.backImageGraphics.fillRect(0, 0, GameCanvas.backImage.getWidth(), GameCanvas.backImage.getHeight());
			if(GameCanvas.textFonts[0] != null)
			{
				GameCanvas.drawTextSlice(GameCanvas.backImageGraphics, GameCanvas.textFonts, null, 46, 0, GameCanvas.panelWidth >> 1, (GameCanvas.screenH >> 1) - 10, 33);
			}
		}

		drawBackground();

		int x = GameCanvas.panelWidth / 5;
		int y = GameCanvas.screenH >> 1;
		int progressWidth = GameCanvas.panelWidth * 3 / 5;
		int progressHeight = GameCanvas.screenH / 50;
		// With panelWidth 240 the bar is 144 wide at x 48, and step 3 of 10 fills 3 * 144 / 9 =
		// 48. loadingStepCount must be at least 2 to keep the divisor nonzero; the clip limits the
		// fill to that width and is then reset to the full screen.
		int filledWidth = GameCanvas.loadingStep * progressWidth / (GameCanvas.loadingStepCount - 1);

		GameCanvas.paintTarget.setColor(-1);
		Sprite.drawRect(GameCanvas.paintTarget, x - 1, y - 1, progressWidth + 1, progressHeight + 1);
		Sprite.setClip(GameCanvas.paintTarget, x, 0, filledWidth, GameCanvas.screenH);
		GameCanvas.paintTarget.setColor(-16740097);
		Sprite.fillRect(GameCanvas.paintTarget, x, y, progressWidth, progressHeight);
		Sprite.setClip(GameCanvas.paintTarget, 0, 0, GameCanvas.panelWidth, GameCanvas.screenH);
	}

	public static void startMatchLoading()
	{
		GameHelper.startScene(370);
	}

	public static void showLoading()
	{
		// Forces one full redraw so drawLoading clears and relabels the back image.
		GameCanvas.fullRedrawFrames = 1;
		GameFlow.drawLoadingProgress();
	}

	static void drawBackground()
	{
		// The strip below the back image, from its height down to screenH, is filled with colour
		// 0.
		GameCanvas.paintTarget.drawImage(GameCanvas.backImage, 0, 0, 0);
		fillBar(GameCanvas.paintTarget, 0, GameCanvas.backImage.getHeight(), GameCanvas.panelWidth, GameCanvas.screenH - GameCanvas.backImage.getHeight(), 0);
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
	static void drawBallsOnBackImage()
	{
		GameCanvas.drawBalls(GameCanvas.backImageGraphics);
	}

	//draw the tutorial text box (text object 68)
	static void drawTutorialText()
	{
		// Box object 67 is drawn first so the page of text 68 sits on top, with the blinking
		// prompt last.
		GameCanvas.renderObject(67, 0, 0, false);
		GameHelper.drawLayoutStringPage(68, GameCanvas.boxTextId, GameCanvas.shownTextPage);
		GameCanvas.drawBlinkingText(25, 0, 140);
	}

	//load the text offsets and text data for a language
	static void loadText(int dialogueBank)
	{
		// Page 0 of /TEXT starts with a count N, then N ints of string end offsets, then the
		// string bytes. stringOffsets[0] stays 0 so the table also gives each string's start; with
		// N = 3 the header is 16 bytes and the data copied is stringOffsets[3] bytes long.
		// dialogueBank is only stored.
		int readPos = 0;
		GameHelper.loadResourceFile("/TEXT");
		GameCanvas.stringOffsets = null;
		GameCanvas.stringData = null;
		GameCanvas.currentBank = dialogueBank;
		byte[] textBytes = GameHelper.getPageBytes(0);
		clearCache();

		int stringCount = GameCanvas.readInt32(textBytes, 0);
		readPos += 4;
		GameCanvas.stringOffsets = new int[stringCount + 1];
		for(int nR = 1; nR < stringCount + 1; nR++)
		{
			GameCanvas.stringOffsets[nR] = GameCanvas.readInt32(textBytes, readPos);
			readPos += 4;
		}

		GameCanvas.stringData = new byte[GameCanvas.stringOffsets[stringCount]];
		System.arraycopy(textBytes, readPos, GameCanvas.stringData, 0, GameCanvas.stringOffsets[stringCount]);
	}

	static void appendText(String string)
	{
		byte[] u8Str;
		GameCanvas.appendBytes(u8Str = GameCanvas.toUtf8(string));
	}

	static void setTextParam(int index, int value)
	{
		// Indexes 10 and above are ignored.
		if(index < 10)
		{
			GameCanvas.textParams[index] = value;
		}
	}

	//draw text with %n (number), %i, %f (font), %p (palette), %j and %% codes
	static void drawFormattedText(Graphics g, Sprite[] fonts, byte[] text, int offset, int length, int x, int y)
	{
		// Walks the bytes one UTF-8 character at a time; a % code may have digits before its
		// letter, which are skipped. A backslash followed by n resets x but not y, and characters
		// below 32 other than byte 10 draw nothing. %n reads parameters from textParamIndex
		// onward, so that index must be set before the call.
		int saveX = x;
		// The baseline starts raised by spacing[2] of the current font.
		y -= fonts[GameCanvas.textFont].spacing[2];
		int lineHeight = GameHelper.lineHeightOf(fonts[GameCanvas.textFont]);
		int end = offset + length;
		for(int pos = offset; pos < end; pos += GameHelper.utf8CharLength(text, pos), pos++)
		{
			int ch;
			if((ch = GameHelper.decodeUtf8Char(text, pos)) > 32)
			{
				if(ch == 37)
				{
					pos++;
					int code;
					for(code = text[pos] & 0xff; code >= 48 && code <= 57; code = text[pos] & 0xff)
					{
						pos++;
					}
					// %n prints textParams[textParamIndex] through formatNumber and numberChars,
					// then moves to the next parameter; two %n codes print parameters k and k + 1.
					if(code == 110)
					{
						int count = GameHelper.formatNumber(GameCanvas.textParams[GameCanvas.textParamIndex]);
						for(int n = 0; n < count; n++)
						{
							int glyph = Sprite.glyphAt(GameCanvas.numberChars[n]) & 0xff;
							fonts[GameCanvas.textFont].drawChar(g, glyph, x, y, 0);
							int left = GameHelper.getCharLeft(fonts[GameCanvas.textFont], glyph);
							x += GameHelper.measureChar(fonts[GameCanvas.textFont], glyph) - left + fonts[GameCanvas.textFont].spacing[1];
						}
						GameCanvas.textParamIndex++;
					}
					else if(code == 105)
					{
						// %i followed by digits skips those digits; a bare %i skips a parameter
						// without printing it.
						if(pos + 1 < end && text[pos + 1] != 10 && text[pos + 1] >= 48 && text[pos + 1] <= 57)
						{
							pos++;
							for(; pos + 1 < end && text[pos + 1] != 10 && text[pos + 1] >= 48 && text[pos + 1] <= 57; pos++) {}
						}
						else
						{
							GameCanvas.textParamIndex++;
						}
					}
					else if(code == 102)
					{
						// %f reads a decimal font index; y changes by the line-height difference,
						// e.g. 12 - 16 = -4 when switching from height 12 to 16, and the new
						// font's palette resets to 0. An index past the font array is ignored.
						pos++;
						int index = text[pos] - 48;
						while(pos + 1 < end && text[pos + 1] != 10 && text[pos + 1] >= 48 && text[pos + 1] <= 57)
						{
							pos++;
							index = index * 10 + text[pos] - 48;
						}
						if(index < fonts.length)
						{
							y += lineHeight - GameHelper.lineHeightOf(fonts[index]);
							GameCanvas.textFont = (byte) index;
							fonts[index].setPalette(0);
						}
						lineHeight = GameHelper.lineHeightOf(fonts[GameCanvas.textFont]);
					}
					else if(code == 112)
					{
						// %p takes one digit and applies it only if the font has that many
						// palettes.
						pos++;
						int palette;
						if((palette = text[pos] - 48) < fonts[GameCanvas.textFont].paletteCount)
						{
							fonts[GameCanvas.textFont].setPalette(palette);
						}
					}
					else if(code == 106)
					{
						// %j skips one character.
						pos++;
					}
					else if(code == 37)
					{
						// %% draws a percent sign with the same advance as other glyphs.
						int glyph = Sprite.glyphAt(code) & 0xff;
						fonts[GameCanvas.textFont].drawChar(g, glyph, x, y, 0);
						int left = GameHelper.getCharLeft(fonts[GameCanvas.textFont], glyph);
						x += GameHelper.measureChar(fonts[GameCanvas.textFont], glyph) - left + fonts[GameCanvas.textFont].spacing[1];
					}
				}
				else if(ch == 92 && (text[pos + 1] & 0xff) == 110)
				{
					//"\n" starts a new line
					x = saveX;
					pos++;
				}
				else
				{
					int glyph = Sprite.glyphAt(ch) & 0xff;
					fonts[GameCanvas.textFont].drawChar(g, glyph, x, y, 0);
					int left = GameHelper.getCharLeft(fonts[GameCanvas.textFont], glyph);
					x += GameHelper.measureChar(fonts[GameCanvas.textFont], glyph) - left + fonts[GameCanvas.textFont].spacing[1];
				}
			}
			else if(ch == 32 || ch == 10)
			{
				// Space and byte 10 advance by the width of glyph 0 plus spacing[1] without
				// drawing.
				x += GameHelper.measureChar(fonts[GameCanvas.textFont], 0) + fonts[GameCanvas.textFont].spacing[1];
			}
		}
	}

	//grow the carry buffers when full
	static void growCarryBuffer()
	{
		// Moves to the next line slot; at capacity the three parallel line arrays grow by 100 with
		// their old entries copied, e.g. capacity 50 becomes 150. The new arrays are built before
		// the old ones are released.
		GameCanvas.layoutLineIndex++;
		int capacity = GameCanvas.lineEnds.length;
		if(GameCanvas.layoutLineIndex >= capacity)
		{
			System.out.println("STR TOOLS WARNING: carry buffer is too small. current:" + GameCanvas.layoutLineIndex + " max:" + capacity);
			int[][] data = new int[2][capacity + 100];
			byte[] newLineFonts = new byte[capacity + 100];
			for(int nR = 0; nR < capacity; nR++)
			{
				data[0][nR] = GameCanvas.lineEnds[nR];
				data[1][nR] = GameCanvas.lineWidths[nR];
				newLineFonts[nR] = GameCanvas.lineFonts[nR];
			}
			GameCanvas.lineEnds = null;
			GameCanvas.lineWidths = null;
			GameCanvas.lineFonts = null;
			GameCanvas.collectGarbage();
			GameCanvas.lineEnds = data[0];
			GameCanvas.lineWidths = data[1];
			GameCanvas.lineFonts = newLineFonts;
		}
	}

	//grow the page buffers when full
	static void growPageBuffer()
	{
		// Same scheme for the seven parallel page arrays, growing by 10.
		GameCanvas.layoutPageCount++;
		int capacity = GameCanvas.pageStarts.length;
		if(GameCanvas.layoutPageCount >= capacity)
		{
			System.out.println("STR TOOLS WARNING: page buffer is too small");
			int[][] data = new int[4][capacity + 10];
			byte[][] newPageBytes = new byte[3][capacity + 10];
			for(int nR = 0; nR < capacity; nR++)
			{
				data[0][nR] = GameCanvas.pageStarts[nR];
				data[1][nR] = GameCanvas.pageFirstLines[nR];
				data[2][nR] = GameCanvas.pageHeights[nR];
				data[3][nR] = GameCanvas.pageWidths[nR];
				newPageBytes[0][nR] = GameCanvas.pageParamIndexes[nR];
				newPageBytes[1][nR] = GameCanvas.pageFonts[nR];
				newPageBytes[2][nR] = GameCanvas.pagePalettes[nR];
			}
			GameCanvas.pageStarts = null;
			GameCanvas.pageFirstLines = null;
			GameCanvas.pageHeights = null;
			GameCanvas.pageWidths = null;
			GameCanvas.pageParamIndexes = null;
			GameCanvas.pageFonts = null;
			GameCanvas.pagePalettes = null;
			GameCanvas.collectGarbage();
			GameCanvas.pageStarts = data[0];
			GameCanvas.pageFirstLines = data[1];
			GameCanvas.pageHeights = data[2];
			GameCanvas.pageWidths = data[3];
			GameCanvas.pageParamIndexes = newPageBytes[0];
			GameCanvas.pageFonts = newPageBytes[1];
			GameCanvas.pagePalettes = newPageBytes[2];
		}
	}

	static void drawTextBlock(Graphics g, Sprite[] ft, Sprite sp, String text, int fontIndex, int x, int y, int anchor)
	{
		GameCanvas.drawTextBlockAt(g, ft, sp, GameCanvas.toUtf8(text), fontIndex, x, y, anchor);
	}

	//draw the two player name tags
	static void createNameTags()
	{
		// paintTarget is switched to each 40 x 9 image so drawStringInBox draws into it, then set
		// back to the caller's target. The first colour fills the image and the second leaves rows
		// 0 and 8 as a border; names are text 349 plus the character index.
		GameCanvas.player1NameTag = Image.createImage(40, 9);
		GameCanvas.player2NameTag = Image.createImage(40, 9);

		Graphics savedGraphics = GameCanvas.paintTarget;
		int player1NameId = 349 + GameCanvas.sideCharacters[0];

		GameCanvas.paintTarget = GameCanvas.player1NameTag.getGraphics();
		GameCanvas.paintTarget.setColor(16777215);
		GameCanvas.paintTarget.fillRect(0, 0, 40, 9);
		GameCanvas.paintTarget.setColor(5440121);
		GameCanvas.paintTarget.fillRect(0, 1, 40, 7);
		GameCanvas.drawStringInBox(0, 0, player1NameId, 0, GameCanvas.loadingProgress, GameHelper.getItemWidth(7), GameCanvas.textFonts[0].getHeight(), 0, 4, 32);

		int player2NameId;
		// Player 2 takes its name from getOpponentCharacter in playMode 3, or in playMode 5 when
		// savedAiLevel is 3.
		if(GameCanvas.playMode != 3 && (GameCanvas.savedAiLevel != 3 || GameCanvas.playMode != 5))
		{
			player2NameId = 349 + GameCanvas.sideCharacters[1];
		}
		else
		{
			player2NameId = 349 + GameHelper.getOpponentCharacter(GameCanvas.sideCharacters[1]);
		}

		GameCanvas.paintTarget = GameCanvas.player2NameTag.getGraphics();
		GameCanvas.paintTarget.setColor(16777215);
		GameCanvas.paintTarget.fillRect(0, 0, 40, 9);
		GameCanvas.paintTarget.setColor(5440121);
		GameCanvas.paintTarget.fillRect(0, 1, 40, 7);
		GameCanvas.drawStringInBox(0, 0, player2NameId, 0, GameCanvas.loadingProgress, GameHelper.getItemWidth(8), GameCanvas.textFonts[0].getHeight(), 0, 8, 32);

		GameCanvas.paintTarget = savedGraphics;
	}
}
