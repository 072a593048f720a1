/**
 * A table object, as GameCanvas.createObject creates it from /table: a ball (type 1), a pocket (2), a cushion segment (8),
 * a corner of the cushion (16) or a helper (128, 256, 512); and the physics that moves the balls.
 * World coordinates are 14-bit fixed point (16384 = one table pixel) with y negated; the ball radius is 57344.
 * Speeds are world units per second. Every ball owns a probe: an object of the same class that the aim preview
 * and the computer player move instead of the ball.
 */
class Unit {
    /**
     * 57344 / 16384 = 3.5 pixels. REACH is two radii, 7 pixels.
     */
    static final int RADIUS = 57344;
    /** Distance of the centres of two touching balls. */
    static final int REACH = 114688;
    /** A ball whose centre comes this close (7.5 pixels) to the centre of a pocket drops. */
    static final int POCKET = 122880;
    /** Deceleration by rolling friction, per second. */
    static final int ROLLING = 25 << 14;
    /** Speed of the strongest shot (GameCanvas.launchShot: 300 << 14 at full strength). */
    static final int FULL_SPEED = 300 << 14;
    /** Restitution of a cushion and of two balls (14-bit). */
    static final int CUSHION_BOUNCE = 13107;
    /**
     * About 0.98 of the closing speed survives a ball contact, against 0.8 (13107) at a cushion.
     */
    static final int BALL_BOUNCE = 16056;
    /** English a side-spun ball takes from a cushion at full side spin. */
    static final int ENGLISH = 40;

    /** Cushion segments: 0..17 line the pockets, 18..23 are the six rails. */
    static Unit[] cushions;
    static Unit[] innerCushions;
    static Unit[] outerCushions;
    static Unit[] cornerPoints;
    static Unit ghostBall;
    static Unit aimLine;
    /** First and last object the cue ball touched in the current shot. */
    static Unit firstContact;
    static Unit lastContact;
    /** What the last path sweep ran into (null: nothing). */
    static Unit selectedBall;
    static Unit ghostShadow;
    static Unit trail;
    /** Pairs in contact: a contact is reported once, when it begins. */
    static Unit[][] contactPairs = new Unit[48][2];
    /** The six pockets (linked through next), the balls 0..15 (linked through next). */
    static Unit pocketList;
    static Unit ballList;
    /** Owner of the computer player's path nodes that rebound off a cushion. */
    static Unit cushion = new Unit(8);
    /** Aim preview: the object the probe hit, the ball it hit, milliseconds a step, 1 while the probe moves on. */
    static Unit probeHitObject;
    static Unit probeHitBall;
    static int stepBudget = 20;
    static int probeMoving;
    /** Balls still moving after the last stepPhysics. */
    static int movingBallCount;
    private static int[] contactNormal = new int[2];

    int type;
    int number;
    int x;
    int y;
    int screenX;
    int screenY;
    int speed;
    int state;
    int animation;
    int angle;
    int spinX;
    int spinY;
    int spinTimer;
    int layer;
    int spriteIndex;
    int score;
    int[] point = new int[2];
    int[] origin = new int[2];
    int[] direction = new int[2];
    int[] normal;
    int[] velocity = new int[2];
    int[] acceleration = new int[2];
    int[] radarPoints;
    boolean pocketed;
    boolean inactive;
    boolean moving;
    boolean active;
    boolean visible;
    boolean highlighted;
    boolean linked;
    boolean hitFlag;
    boolean enabled;
    boolean done;
    Unit next;
    Unit probe;
    Unit contact;
    Unit owner;
    Sprite2 sprite;

    Unit(int type) {
        this.type = type;
        // Only a segment gets a normal; reachSegment reads it.
        if (type == 8) {
            normal = new int[2];
        }
        // The probe is type 0, so it gets no probe of its own. A type 1 here would recurse without
        // end.
        if (type == 1) {
            probe = new Unit(0);
            probe.owner = this;
        }
    }

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        screenX = GameCanvas.tableToScreenX(x);
        screenY = GameCanvas.tableToScreenY(y);
    }

    void nudge(int dx, int dy) {
        setPosition(x + dx, y + dy);
    }

    /** Re-derives the screen position of a ball from x, y and moves the sprite there. */
    void refresh() {
        if (type == 1) {
            screenX = GameCanvas.tableToScreenX(x);
            screenY = GameCanvas.tableToScreenY(y);
            // the lag's measure (GameCanvas rule 22): the nearer the head rail (the most negative y), the higher
            score = -y;
        }
        if (sprite != null) {
            sprite.setPosition(screenX, screenY);
        }
    }

    void reset() {
        done = false;
        if (probe != null) {
            probe.state = 0;
            probe.stop();
        }
    }

    void release() {
        sprite = null;
        probe = null;
        contact = null;
        owner = null;
        next = null;
    }

    private void stop() {
        MathUtil.set(velocity, 0, 0);
        MathUtil.set(acceleration, 0, 0);
        speed = 0;
        spinX = 0;
        spinY = 0;
        moving = false;
    }

    /** Derives speed, direction and angle from the velocity. */
    private void aim() {
        speed = MathUtil.length(velocity);
        MathUtil.copy(direction, velocity);
        MathUtil.normalize(direction);
        angle = MathUtil.atan2(velocity[1], velocity[0]);
        moving = speed > 0;
    }

    /** Moves by the velocity for ms / parts milliseconds, slowed by rolling friction. */
    private void glide(int ms, int parts) {
        long span = 1000L * parts;
        x += (int) ((long) velocity[0] * ms / span);
        y += (int) ((long) velocity[1] * ms / span);
        // Friction takes this part's share of ROLLING. A ball whose speed would reach zero stops
        // instead of reversing.
        int left = speed - (int) ((long) ROLLING * ms / span);
        if (left <= 0) {
            stop();
            return;
        }
        speed = left;
        // The velocity is rebuilt from direction, so direction must be current (aim) whenever the
        // velocity turns.
        MathUtil.copy(velocity, direction);
        MathUtil.scale(velocity, left);
    }

    /**
     * Starts a shot prepared by GameCanvas.launchShot: the velocity it left is the follow/draw spin, kept
     * in acceleration for the first ball contact; the ball leaves along direction at speed.
     */
    private static void launch(Unit u) {
        // The spin left in velocity moves to acceleration. strike adds it at the ball's first ball
        // contact and then clears it.
        MathUtil.copy(u.acceleration, u.velocity);
        MathUtil.copy(u.velocity, u.direction);
        MathUtil.scale(u.velocity, u.speed);
        u.moving = u.speed > 0;
    }

    /** Rebuilds the lists: ballList the balls (GameCanvas firstLinked), pocketList the six pockets (none after unloadTable). */
    static void resetList() {
        ballList = GameCanvas.ballListHead;
        pocketList = null;
        if (GameCanvas.pocketUnits != null) {
            for (int i = GameCanvas.pocketUnits.length - 1; i >= 0; i--) {
                GameCanvas.pocketUnits[i].next = pocketList;
                pocketList = GameCanvas.pocketUnits[i];
            }
        }
    }

    private static void clearPairs() {
        for (int i = 0; i < contactPairs.length; i++) {
            contactPairs[i][0] = null;
            contactPairs[i][1] = null;
        }
        firstContact = null;
        lastContact = null;
    }

    /** A new rack: the lists are rebuilt and nothing is in contact or moving. */
    static void resetAll() {
        resetList();
        clearPairs();
        probeHitObject = null;
        probeHitBall = null;
        probeMoving = 0;
        movingBallCount = 0;
    }

    /** Shot start: the ball launchShot prepared leaves; the contacts of the last shot are forgotten. */
    static void resetMotion() {
        resetList();
        clearPairs();
        movingBallCount = 0;
        for (Unit u = ballList; u != null; u = u.next) {
            // Only a ball at rest with a speed set is launched: the one launchShot prepared.
            if (!u.pocketed && !u.moving && u.speed > 0) {
                launch(u);
                u.inactive = false;
            }
            if (u.moving) {
                movingBallCount++;
            }
        }
    }

    /** True while ball u overlaps another ball on the table. */
    static boolean isBlocked(Unit u) {
        resetList();
        for (Unit o = ballList; o != null; o = o.next) {
            if (o != u && !o.pocketed && depth(u, o, contactNormal) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Length of a cushion segment. */
    private static int span(Unit o) {
        // direction is a unit vector, so projecting origin - point onto it gives the length in
        // world units.
        return (int) (((long) (o.origin[0] - o.point[0]) * o.direction[0]
                + (long) (o.origin[1] - o.point[1]) * o.direction[1]) >> 14);
    }

    /**
     * How far ball u reaches into o (> 0: they touch; a ball into a ball, a segment or a corner, or its centre
     * into the mouth of a pocket); n gets the unit normal from o towards u.
     */
    private static int depth(Unit u, Unit o, int[] n) {
        int reach = RADIUS;
        int px = o.x;
        int py = o.y;
        if (o.type == 1) {
            reach = REACH;
        } else if (o.type == 2) {
            reach = POCKET;
        } else if (o.type == 8) {
            int along = (int) (((long) (u.x - o.point[0]) * o.direction[0]
                    + (long) (u.y - o.point[1]) * o.direction[1]) >> 14);
            // A ball beside either end of the segment gets no contact from it.
            if (along <= 0 || along >= span(o)) {
                return -RADIUS;
            }
            px = o.point[0] + (int) ((long) o.direction[0] * along >> 14);
            py = o.point[1] + (int) ((long) o.direction[1] * along >> 14);
        }
        int dx = u.x - px;
        int dy = u.y - py;
        // Cheap rejection without a square root: beyond twice the reach on either axis counts as
        // far apart.
        if (dx >= reach << 1 || dx <= -reach << 1 || dy >= reach << 1 || dy <= -reach << 1) {
            return -reach;
        }
        MathUtil.set(n, dx, dy);
        int d = MathUtil.length(n);
        // Centres that coincide get a fixed +y normal, so the push still has a direction.
        if (d == 0) {
            MathUtil.set(n, 0, MathUtil.ONE);
        } else {
            MathUtil.normalize(n);
        }
        return reach - d;
    }

    /** Reports a contact that begins to GameCanvas.onCollision (which logs it): body is the ball hit, other the ball, pocket or cushion that hits it. */
    private static void touch(Unit body, Unit other) {
        int free = -1;
        for (int i = 0; i < contactPairs.length; i++) {
            Unit[] pair = contactPairs[i];
            // A pair counts as the same contact in either order.
            if (pair[0] == body && pair[1] == other || pair[0] == other && pair[1] == body) {
                return;
            }
            if (pair[0] == null && free < 0) {
                free = i;
            }
        }
        if (free >= 0) {
            contactPairs[free][0] = body;
            contactPairs[free][1] = other;
        }
        // Only cue-ball contacts count: the object the cue ball touched, or the ball that touched
        // the cue ball. Any other pair records nothing.
        Unit hit = body.number == 0 ? other : other.type == 1 && other.number == 0 ? body : null;
        if (hit != null) {
            if (firstContact == null) {
                firstContact = hit;
            }
            lastContact = hit;
        }
        GameCanvas.onCollision(body, other);
    }

    /** Rebound of ball u off a segment or corner it reaches d into (n from the cushion to the ball). */
    private static void bounce(Unit u, int[] n, int d) {
        // Pushes the ball out first. A ball already moving away (along >= 0) then keeps its
        // velocity.
        u.x += (int) ((long) n[0] * d >> 14);
        u.y += (int) ((long) n[1] * d >> 14);
        int along = MathUtil.vecDot(u.velocity, n);
        if (along >= 0) {
            return;
        }
        int[] push = MathUtil.copyOf(n);
        // Adding (1 + e) times the inward part reflects it with restitution e. For example, along
        // -100 gives a push of 180, leaving 80 outward.
        MathUtil.scale(push, (int) ((long) -along * (MathUtil.ONE + CUSHION_BOUNCE) >> 14));
        MathUtil.add(u.velocity, push);
        if (u.spinX != 0) {
            MathUtil.perpendicular(push);
            MathUtil.normalize(push);
            // Side spin adds a push along the cushion and halves at every rebound.
            MathUtil.scale(push, u.spinX * ENGLISH);
            MathUtil.add(u.velocity, push);
            u.spinX /= 2;
        }
        u.aim();
    }

    /** Collision of the moving ball u with ball o it reaches d into (n from o to u). */
    private static void strike(Unit u, Unit o, int[] n, int d) {
        // A ball at rest is not moved. For two moving balls the overlap is split, and u takes the
        // rounded-up half.
        int share = o.moving ? d + 1 >> 1 : d;
        u.x += (int) ((long) n[0] * share >> 14);
        u.y += (int) ((long) n[1] * share >> 14);
        o.x -= (int) ((long) n[0] * (d - share) >> 14);
        o.y -= (int) ((long) n[1] * (d - share) >> 14);
        int closing = (int) (((long) (u.velocity[0] - o.velocity[0]) * n[0]
                + (long) (u.velocity[1] - o.velocity[1]) * n[1]) >> 14);
        if (closing >= 0) {
            return;
        }
        // The faster ball is reported as the one that hits.
        if (u.speed >= o.speed) {
            touch(o, u);
        } else {
            touch(u, o);
        }
        int[] push = MathUtil.copyOf(n);
        // The shift of 15 halves the impulse: with equal masses each ball gets (1 + e) / 2 times
        // the closing speed.
        MathUtil.scale(push, (int) ((long) -closing * (MathUtil.ONE + BALL_BOUNCE) >> 15));
        MathUtil.add(u.velocity, push);
        MathUtil.subtract(o.velocity, push);
        // The follow or draw spin applies at this contact only.
        MathUtil.add(u.velocity, u.acceleration);
        MathUtil.set(u.acceleration, 0, 0);
        MathUtil.add(o.velocity, o.acceleration);
        MathUtil.set(o.acceleration, 0, 0);
        u.aim();
        o.aim();
    }

    /** Ball u drops into pocket p. */
    private static void drop(Unit u, Unit p) {
        u.stop();
        u.setPosition(p.x, p.y);
        u.pocketed = true;
        u.inactive = true;
        u.contact = p;
        touch(u, p);
    }

    private static void bounceOff(Unit u, Unit[] list) {
        for (int i = 0; i < list.length; i++) {
            int d;
            if (list[i] != null && (d = depth(u, list[i], contactNormal)) > 0) {
                // The contact is reported only while the ball moves into the cushion, but it is
                // pushed out either way.
                if (MathUtil.vecDot(u.velocity, contactNormal) < 0) {
                    touch(u, list[i]);
                }
                bounce(u, contactNormal, d);
            }
        }
    }

    /** Contacts of the moving ball u in one part of a step. */
    private static void collide(Unit u) {
        // Pockets are checked first: a ball that drops neither strikes nor rebounds in this part.
        for (Unit p = pocketList; p != null; p = p.next) {
            if (depth(u, p, contactNormal) > 0) {
                drop(u, p);
                return;
            }
        }
        for (Unit o = ballList; o != null; o = o.next) {
            int d;
            // A pair of moving balls is handled once, by the lower-numbered ball. An airborne ball
            // (spinY > 0) passes over the balls but still rebounds and drops.
            if (o != u && !o.pocketed && u.spinY <= 0 && (!o.moving || o.number > u.number)
                    && (d = depth(u, o, contactNormal)) > 0) {
                strike(u, o, contactNormal, d);
            }
        }
        bounceOff(u, cushions);
        bounceOff(u, innerCushions);
        bounceOff(u, outerCushions);
        bounceOff(u, cornerPoints);
    }

    /**
     * One physics step of ms milliseconds: every moving ball rolls, collides, rebounds or drops; movingBallCount is
     * the number of balls still moving.
     */
    static void stepPhysics(int ms) {
        resetList();
        int fastest = 0;
        for (Unit u = ballList; u != null; u = u.next) {
            if (u.moving && !u.pocketed) {
                if (u.spinY > 0) {
                    // a jump shot (launchShot's shot type 2): the ball flies over the balls until its height is spent
                    u.spinY -= u.spinTimer;
                    u.aim();
                }
                if (u.speed > fastest) {
                    fastest = u.speed;
                }
            }
        }
        // parts of at most one table pixel of travel
        int parts = (int) ((long) fastest * ms / 1000 >> 14) + 1;
        // Every ball glides before any ball collides, so the contacts see the positions of one and
        // the same part.
        for (int i = 0; i < parts && fastest > 0; i++) {
            for (Unit u = ballList; u != null; u = u.next) {
                if (u.moving && !u.pocketed) {
                    u.glide(ms, parts);
                }
            }
            for (Unit u = ballList; u != null; u = u.next) {
                if (u.moving && !u.pocketed) {
                    collide(u);
                }
            }
        }
        movingBallCount = 0;
        for (Unit u = ballList; u != null; u = u.next) {
            if (u.moving) {
                movingBallCount++;
            }
            // A pocketed ball keeps the pocket position drop gave it.
            if (!u.pocketed) {
                u.refresh();
            }
        }
        for (int i = 0; i < contactPairs.length; i++) {
            Unit[] pair = contactPairs[i];
            // A pair is forgotten once the balls are more than 1024 (1/16 pixel) apart, so a later
            // contact is reported again. Pocket pairs stay until the next shot clears them.
            if (pair[0] != null && pair[1].type != 2 && depth(pair[0], pair[1], contactNormal) < -1024) {
                pair[0] = null;
                pair[1] = null;
            }
        }
    }

    /** The first object the moving probe p touches (the normal and depth are left in contactNormal / the result). */
    private static int meet(Unit p) {
        int d;
        for (Unit o = pocketList; o != null; o = o.next) {
            // A pocket ends the probe's path at once; 1 stands for its depth.
            if (depth(p, o, contactNormal) > 0) {
                probeHitObject = o;
                return 1;
            }
        }
        for (Unit o = ballList; o != null; o = o.next) {
            if (o != p.owner && !o.pocketed && (d = depth(p, o, contactNormal)) > 0
                    && MathUtil.vecDot(p.velocity, contactNormal) < 0) {
                probeHitObject = o;
                return d;
            }
        }
        if ((d = meetWall(p, cushions)) > 0 || (d = meetWall(p, innerCushions)) > 0
                || (d = meetWall(p, outerCushions)) > 0) {
            return d;
        }
        return meetWall(p, cornerPoints);
    }

    private static int meetWall(Unit p, Unit[] list) {
        int d;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && (d = depth(p, list[i], contactNormal)) > 0
                    && MathUtil.vecDot(p.velocity, contactNormal) < 0) {
                probeHitObject = list[i];
                return d;
            }
        }
        return 0;
    }

    /**
     * Aim preview: moves the probe that launchShot launched (from its ball) for up to steps steps of ms
     * milliseconds, with the other balls standing still. At the first contact it returns the steps left (>= 0):
     * probeHitObject is the object hit, probeHitBall the ball hit (its direction the one it leaves along) and the
     * probe's direction and speed are what it keeps. After a cushion or corner the probe rolls on in the next
     * call if onward is set. Returns -1 without a contact; probeMoving is 1 while the probe still moves.
     */
    static int simulate(int ms, int steps, boolean onward) {
        resetList();
        Unit p = null;
        for (Unit u = ballList; u != null && p == null; u = u.next) {
            // Probes in state 1 belong to the path check (scanSegment) and are skipped here.
            if (u.probe.speed > 0 && u.probe.state != 1) {
                p = u.probe;
            }
        }
        probeMoving = 0;
        if (p == null) {
            return -1;
        }
        // State 2 with an unchanged speed continues a preview already running; anything else
        // restarts it from the owner ball.
        if (p.state != 2 || p.speed != MathUtil.length(p.velocity)) {
            p.number = p.owner.number;
            p.setPosition(p.owner.x, p.owner.y);
            launch(p);
            p.done = false;
            p.state = 2;
            probeHitObject = null;
            probeHitBall = null;
        }
        while (steps-- > 0) {
            int parts = (int) ((long) p.speed * ms / 1000 >> 14) + 1;
            for (int i = 0; i < parts; i++) {
                p.glide(ms, parts);
                int d = meet(p);
                if (d > 0) {
                    Unit o = probeHitObject;
                    if (o.type == 1) {
                        probeHitBall = o;
                        // The ball hit leaves along the line of centres, away from the probe.
                        MathUtil.set(o.direction, -contactNormal[0], -contactNormal[1]);
                        p.x += (int) ((long) contactNormal[0] * d >> 14);
                        p.y += (int) ((long) contactNormal[1] * d >> 14);
                        int[] push = MathUtil.copyOf(contactNormal);
                        // Removes the probe's velocity along the normal, so only the tangential
                        // part is kept.
                        MathUtil.scale(push, -MathUtil.vecDot(p.velocity, contactNormal));
                        MathUtil.add(p.velocity, push);
                        p.aim();
                        p.state = 0;
                    } else if (o.type == 2) {
                        p.stop();
                        p.state = 0;
                    } else {
                        bounce(p, contactNormal, d);
                        if (!onward) {
                            p.state = 0;
                        } else {
                            probeMoving = 1;
                        }
                    }
                    p.setPosition(p.x, p.y);
                    return steps;
                }
                if (!p.moving) {
                    p.done = true;
                    p.state = 0;
                    p.setPosition(p.x, p.y);
                    return -1;
                }
            }
        }
        p.setPosition(p.x, p.y);
        probeMoving = 1;
        return -1;
    }

    /**
     * How far along the displacement d (in budget parts) the probe p gets before it touches a ball (balls),
     * a cushion (walls) or the mouth of a pocket (holes); selectedBall is what stopped it (null: nothing).
     */
    private static int sweep(Unit p, int[] d, int budget, boolean walls, boolean balls, boolean holes) {
        selectedBall = null;
        int length = MathUtil.length(d);
        if (length == 0) {
            return budget;
        }
        int best = length;
        if (balls) {
            for (Unit o = ballList; o != null; o = o.next) {
                if (o != p.owner && !o.pocketed) {
                    best = reachCircle(p, d, length, o, REACH, best);
                }
            }
        }
        if (holes) {
            for (Unit o = pocketList; o != null; o = o.next) {
                best = reachCircle(p, d, length, o, POCKET, best);
            }
        }
        if (walls) {
            for (int i = 0; i < cushions.length; i++) {
                if (cushions[i] != null) {
                    best = reachSegment(p, d, length, cushions[i], best);
                }
            }
            for (int i = 0; i < cornerPoints.length; i++) {
                if (cornerPoints[i] != null) {
                    best = reachCircle(p, d, length, cornerPoints[i], RADIUS, best);
                }
            }
        }
        // The distance is scaled to budget. For example, best = length / 2 with budget 1024 gives
        // 512.
        return (int) ((long) best * budget / length);
    }

    /** Distance along d at which p comes within reach of the centre of o, if less than best. */
    private static int reachCircle(Unit p, int[] d, int length, Unit o, int reach, int best) {
        // The offsets are shifted right by 4 so that r·r - side fits the int sqrt takes: 7680² for
        // a pocket.
        long fx = o.x - p.x >> 4;
        long fy = o.y - p.y >> 4;
        long along = (fx * d[0] + fy * d[1]) / length;
        if (along <= 0) {
            return best;
        }
        long side = fx * fx + fy * fy - along * along;
        long r = reach >> 4;
        if (side >= r * r) {
            return best;
        }
        // The shift binds after the minus, so the whole difference is scaled back up.
        long t = along - MathUtil.sqrt((int) (r * r - side)) << 4;
        if (t < 0) {
            // The two circles already overlap, so the contact is at distance 0.
            t = 0;
        }
        if (t < best) {
            selectedBall = o;
            return (int) t;
        }
        return best;
    }

    /** Distance along d at which p touches the segment o, if less than best. */
    private static int reachSegment(Unit p, int[] d, int length, Unit o, int best) {
        long lineDistance = ((long) (p.x - o.point[0]) * o.normal[0] + (long) (p.y - o.point[1]) * o.normal[1]) >> 14;
        long normalStep = ((long) d[0] * o.normal[0] + (long) d[1] * o.normal[1]) >> 14;
        // The sign is flipped to the probe's side of the line, so moving closer always means
        // normalStep < 0.
        if (lineDistance < 0) {
            lineDistance = -lineDistance;
            normalStep = -normalStep;
        }
        if (normalStep >= 0) {
            return best;
        }
        long k = lineDistance - RADIUS;
        if (k < 0) {
            k = 0;
        }
        // The travel along d until the ball's edge reaches the line.
        long t = k * length / -normalStep;
        if (t >= best) {
            return best;
        }
        long qx = p.x + d[0] * k / -normalStep - o.point[0];
        long qy = p.y + d[1] * k / -normalStep - o.point[1];
        long along = qx * o.direction[0] + qy * o.direction[1] >> 14;
        // If the touch point lies outside the segment, there is no hit.
        if (along < 0 || along > span(o)) {
            return best;
        }
        selectedBall = o;
        return (int) t;
    }

    /**
     * Path check: sweeps the probe (state 1) of each ball of the list from first along its velocity (a
     * displacement); returns how far (0..budget) the first of them gets; budget = clear.
     */
    static int scanSegment(Unit first, int budget, boolean walls, boolean balls, boolean holes) {
        int best = budget;
        for (Unit u = first; u != null; u = u.next) {
            if (u.probe != null && u.probe.state == 1) {
                int r = sweep(u.probe, u.probe.velocity, budget, walls, balls, holes);
                if (r < best) {
                    best = r;
                }
            }
        }
        return best;
    }

    /**
     * Distance the probe's ball rolls straight towards target until it touches it; Integer.MAX_VALUE if another
     * ball is in the way or the distance is over limit.
     */
    static int traceDistance(int limit, Unit probe, Unit target) {
        resetList();
        Unit from = probe.owner;
        int[] d = MathUtil.vector(target.x - from.x, target.y - from.y);
        probe.setPosition(from.x, from.y);
        int reach = sweep(probe, d, 1024, false, true, false);
        if (selectedBall != target) {
            return Integer.MAX_VALUE;
        }
        // reach is in 1024ths of d, hence the shift of 10.
        int distance = (int) ((long) MathUtil.length(d) * reach >> 10);
        return distance <= limit ? distance : Integer.MAX_VALUE;
    }

    /**
     * Computer player: the speed factor (14-bit, 16384 = the strongest shot) a ball needs to leave with so that
     * it still has factor after rolling distance.
     */
    static int requiredLaunchSpeed(int factor, int distance) {
        // v0² = v² + 2·ROLLING·distance, in 14-bit units of full speed. For example, 100 pixels
        // from rest needs about 3862 (0.24 of the strongest shot).
        int loss = (int) ((long) distance * (2 * (ROLLING >> 14)) * MathUtil.ONE / ((FULL_SPEED >> 14) * (FULL_SPEED >> 14)));
        return MathUtil.length(MathUtil.vector(factor, MathUtil.sqrt(loss)));
    }

    /** The cue ball's radarPoints: {number (-1 pocketed), x, y} in table pixels for each ball. */
    static void updateRadar() {
        resetList();
        Unit first = ballList;
        if (first.radarPoints == null) {
            // 48 entries hold 16 balls of three numbers each; the loop stops once the array is
            // full.
            first.radarPoints = new int[48];
        }
        int i = 0;
        for (Unit u = first; u != null && i < first.radarPoints.length; u = u.next) {
            first.radarPoints[i++] = u.pocketed ? -1 : u.number;
            first.radarPoints[i++] = u.x >> 14;
            // Negated back, since world y is stored negated.
            first.radarPoints[i++] = -u.y >> 14;
        }
    }
}
