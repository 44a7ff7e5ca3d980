/*
 * Exercises the Java proxies against the loaded native library. Each test builds its own simulator
 * through simulator() and then steps it. The tests check avoidance between agents, static and
 * dynamic obstacles, neighbour and ORCA-line queries, vertex numbering and visibility, and plain
 * vector and vertex-list arithmetic. steer() recomputes each agent's preferred velocity before
 * every doStep, and box() supplies rectangular obstacles.
 */
package edu.rentetor.cs.gamma.rvo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RVOSimulatorTest {

  /**
   * Tolerance for comparisons of native floating-point results.
   */
  private static final double EPS = 1e-6;

  /** Time step 0.25; defaults: neighborDist 15, 10 neighbours, horizons 5, radius 1, speed 2. */
  private static RVOSimulator simulator() {
    RVOSimulator sim = new RVOSimulator();
    sim.setTimeStep(0.25);
    // Agents added by position only take these values. Their radius of 1 makes 2 the distance at
    // which two agents touch.
    sim.setAgentDefaults(15, 10, 5, 5, 1, 2);
    return sim;
  }

  /**
   * Corners go in counter-clockwise order when x0 < x1 and y0 < y1. Vertices 0..3 of the first box
   * are its corners in that order.
   */
  private static Vertices box(double x0, double y0, double x1, double y1) {
    Vertices v = new Vertices();
    v.add(new Vector2(x0, y0));
    v.add(new Vector2(x1, y0));
    v.add(new Vector2(x1, y1));
    v.add(new Vector2(x0, y1));
    return v;
  }

  /** Preferred velocity of full speed toward the goal, slowing down on the last two units. */
  private static void steer(RVOSimulator sim, long agent, Vector2 goal) {
    Vector2 toGoal = goal.sub(sim.getAgentPosition(agent));
    // The squared distance is compared with 4 so that no square root is needed. Beyond distance 2
    // the agent is sent at the maximum speed of 2 along the unit direction. At distance 1.5 the
    // preferred velocity is the remaining vector itself, of length 1.5, so the agent does not
    // overshoot.
    sim.setAgentPrefVelocity(agent, RVO2.absSq(toGoal) > 4 ? RVO2.normalize(toGoal).mul(2) : toGoal);
  }

  private static double distance(Vector2 a, Vector2 b) {
    return Math.sqrt(RVO2.absSq(a.sub(b)));
  }

  @Test
  public void agentsHeadingAtEachOtherPassWithoutOverlapping() {
    RVOSimulator sim = simulator();
    long a = sim.addAgent(new Vector2(-20, 0));
    long b = sim.addAgent(new Vector2(20, 0));
    Vector2 goalA = new Vector2(20, 0);
    Vector2 goalB = new Vector2(-20, 0);
    // 200 steps of 0.25 make the 50 time units asserted below. The direct 40 units at speed 2 need
    // only 20, which leaves room for the sidestep.
    for (int step = 0; step < 200; step++) {
      steer(sim, a, goalA);
      steer(sim, b, goalB);
      sim.doStep();
      // The distance is checked after every step, so a single overlapping step fails the test.
      assertTrue("overlap at step " + step, distance(sim.getAgentPosition(a), sim.getAgentPosition(b)) >= 2 - EPS);
    }
    assertTrue(distance(sim.getAgentPosition(a), goalA) < 0.5);
    assertTrue(distance(sim.getAgentPosition(b), goalB) < 0.5);
    assertEquals(50, sim.getGlobalTime(), EPS);
  }

  @Test
  public void neighbourAndOrcaLineQueriesDescribeTheLastStep() {
    RVOSimulator sim = simulator();
    long a = sim.addAgent(new Vector2(0, 0));
    long b = sim.addAgent(new Vector2(4, 0));
    // At 100 this agent lies beyond the neighbour distance of 15 from both other agents, so its
    // neighbour count stays 0.
    long far = sim.addAgent(new Vector2(100, 0));
    sim.setAgentPrefVelocity(a, new Vector2(2, 0));
    sim.setAgentPrefVelocity(b, new Vector2(-2, 0));
    sim.doStep();

    assertEquals(1, sim.getAgentNumAgentNeighbors(a));
    assertEquals(b, sim.getAgentAgentNeighbor(a, 0));
    assertEquals(0, sim.getAgentNumAgentNeighbors(far));
    // With no obstacles, agent a gets one ORCA line per agent neighbour, so its single neighbour
    // gives one line.
    assertEquals(1, sim.getAgentNumORCALines(a));
    Line line = sim.getAgentORCALine(a, 0);
    Vector2 d = line.getDirection();
    assertEquals(1, RVO2.absSq(d), EPS);
    // the new velocity lies on the permitted (left) side of the line, and is slower than preferred
    Vector2 rel = sim.getAgentVelocity(a).sub(line.getPoint());
    // This is the 2D cross product d × rel. A value of at least zero places rel on or to the left
    // of the direction.
    assertTrue(d.x() * rel.y() - d.y() * rel.x() >= -EPS);
    assertTrue(sim.getAgentVelocity(a).x() < 2);
    try {
      sim.getAgentAgentNeighbor(a, 1);
      fail("neighbour number out of range");
    } catch (IndexOutOfBoundsException expected) {
      // the stored neighbour list is left alone
    }
  }

  @Test
  public void agentDoesNotCrossStaticObstacle() {
    RVOSimulator sim = simulator();
    // The wall spans x -1..1. With radius 1 the agent's centre may come no closer than x = -2,
    // which is the bound asserted at every step.
    sim.addObstacle(box(-1, -10, 1, 10));
    sim.processObstacles();
    // The goal lies straight through the wall at the same height, so the agent never gets a clear
    // path to it.
    long agent = sim.addAgent(new Vector2(-10, 0.5));
    Vector2 goal = new Vector2(10, 0.5);
    for (int step = 0; step < 400; step++) {
      steer(sim, agent, goal);
      sim.doStep();
      assertTrue("crossed at step " + step, sim.getAgentPosition(agent).x() <= -2 + EPS);
    }
    assertEquals(4, sim.getAgentNumObstacleNeighbors(agent));
  }

  @Test
  public void dynamicObstacleActsOnTheNextStepOnly() {
    RVOSimulator sim = simulator();
    long agent = sim.addAgent(new Vector2(0, 0));
    sim.setAgentPrefVelocity(agent, new Vector2(2, 0));

    // The box starts at x 3 and is not added again. The second doStep below therefore runs without
    // it.
    sim.addDynObstacle(box(3, -5, 5, 5));
    sim.doStep();
    assertEquals(4, sim.getAgentNumObstacleNeighbors(agent));
    // the gap of 2 - radius may close over the horizon of 5 only
    assertEquals(0.4, sim.getAgentVelocity(agent).x(), EPS);

    sim.doStep();
    assertEquals(0, sim.getAgentNumObstacleNeighbors(agent));
    // With the obstacle gone, the full preferred speed of 2 comes back.
    assertEquals(2, sim.getAgentVelocity(agent).x(), EPS);
  }

  @Test
  public void policeAgentWithZeroHorizonsStaysFinite() {
    RVOSimulator sim = simulator();
    sim.addObstacle(box(1, -1, 2, 1));
    // The six values are neighbour distance 0, 0 neighbours, both horizons 0, radius 1 and maximum
    // speed 0.2. The second agent is placed 0.5 away, already overlapping.
    long cop = sim.addAgent(new Vector2(0, 0), 0, 0, 0, 0, 1, 0.2);
    sim.addAgent(new Vector2(0.5, 0));
    sim.setAgentPrefVelocity(cop, new Vector2(1, 0));
    for (int step = 0; step < 10; step++) {
      sim.doStep();
      Vector2 v = sim.getAgentVelocity(cop);
      assertFalse(Double.isNaN(v.x()) || Double.isNaN(v.y()));
      // The preferred speed of 1 is above the maximum of 0.2, and each step's velocity length is
      // asserted to be exactly 0.2.
      assertEquals(0.2, Math.sqrt(RVO2.absSq(v)), EPS);
    }
  }

  @Test
  public void obstacleVerticesAndVisibility() {
    RVOSimulator sim = simulator();
    assertEquals(0, sim.addObstacle(box(-1, -1, 1, 1)));
    Vertices closedRing = box(10, -1, 12, 1);
    // Repeating the first point makes a five-vertex ring, numbered 4..8 after the first box's
    // 0..3, which gives the total of 9 below.
    closedRing.add(new Vector2(10, -1));
    assertEquals(4, sim.addObstacle(closedRing));
    sim.processObstacles();

    assertEquals(9, sim.getNumObstacleVertices());
    assertEquals(1, sim.getNextObstacleVertexNo(0));
    // Numbering wraps within each obstacle: vertex 0's predecessor is 3, and vertex 8's successor
    // is 4, not 9.
    assertEquals(3, sim.getPrevObstacleVertexNo(0));
    assertEquals(4, sim.getNextObstacleVertexNo(8));
    assertEquals(1, sim.getObstacleVertex(2).x(), EPS);
    assertEquals(1, sim.getObstacleVertex(2).y(), EPS);

    // The line y = 0 passes through the first box. The line y = 3 clears its top edge at 1 by 2,
    // so a radius of 2.5 blocks it and 1.5 does not.
    assertFalse(sim.queryVisibility(new Vector2(-5, 0), new Vector2(5, 0)));
    assertTrue(sim.queryVisibility(new Vector2(-5, 3), new Vector2(5, 3)));
    assertFalse(sim.queryVisibility(new Vector2(-5, 3), new Vector2(5, 3), 2.5));
    assertTrue(sim.queryVisibility(new Vector2(-5, 3), new Vector2(5, 3), 1.5));
    assertFalse(sim.queryVisibility(new Vector2(11, -5), new Vector2(11, 5)));
    try {
      sim.getObstacleVertex(9);
      fail("vertex number out of range");
    } catch (IndexOutOfBoundsException expected) {
      // nothing is read outside the storage
    }
  }

  @Test
  public void vectorAndVerticesOperations() {
    Vector2 v = new Vector2(3, 4);
    Vector2 w = new Vector2(1, -2);
    assertTrue(v.add(w).isEqual(new Vector2(4, 2)));
    assertTrue(v.sub(w).isEqual(new Vector2(2, 6)));
    assertTrue(v.mul(2).isEqual(new Vector2(6, 8)));
    assertTrue(v.div(2).isEqual(new Vector2(1.5, 2)));
    assertTrue(v.inv().isEqual(new Vector2(-3, -4)));
    assertTrue(v.isNotEqual(w));
    // Dot product: 3·1 + 4·(-2) = -5.
    assertEquals(-5, v.mul(w), EPS);
    assertEquals(25, RVO2.absSq(v), EPS);
    Vector2 unit = RVO2.normalize(v);
    assertEquals(0.6, unit.x(), EPS);
    assertEquals(0.8, unit.y(), EPS);
    assertTrue(new Vector2(v).isEqual(v));

    Vector2 u = new Vector2(1, 1);
    // Worked through: (1,1)+(1,-2) = (2,-1), times 3 gives (6,-3), minus (1,1) gives (5,-4),
    // divided by 5 gives (1,-0.8). Every step changes u because each call returns u itself.
    Vector2 same = u.addAndSet(w);
    assertTrue(u.isEqual(new Vector2(2, -1)));
    same.mulAndSet(3);
    assertTrue(u.isEqual(new Vector2(6, -3)));
    u.subAndSet(new Vector2(1, 1)).divAndSet(5);
    assertTrue(u.isEqual(new Vector2(1, -0.8)));

    Vertices list = new Vertices();
    assertTrue(list.isEmpty());
    list.add(v);
    list.add(w);
    Vector2 first = list.get(0);
    list.add(u);
    assertEquals(3, list.size());
    assertTrue(list.capacity() >= 3);
    assertTrue("adding keeps earlier elements in place", first.isEqual(v));
    list.set(1, u);
    assertTrue(list.get(1).isEqual(u));
    try {
      list.get(3);
      fail("index out of range");
    } catch (IndexOutOfBoundsException expected) {
      // reported instead of reading past the end
    }
    // inserting shifts the later elements up, and index size appends
    list.add(1, w);
    list.add(4, v);
    assertEquals(5, list.size());
    assertTrue(list.get(0).isEqual(v) && list.get(1).isEqual(w) && list.get(2).isEqual(u));
    assertTrue(list.get(3).isEqual(u) && list.get(4).isEqual(v));
    list.clear();
    assertEquals(0, list.size());
    assertEquals(2, new Vertices(2).size());
  }
}
