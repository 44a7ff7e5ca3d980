package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rentetor.cs.gamma.rvo2.RVO2;
import edu.rentetor.cs.gamma.rvo2.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sim.util.Double2D;
import sim.util.geo.MasonGeometry;

import synoVo.Planning.PathPlanning;
import synoVo.Planning.Waypoint;

public class PathPlanningTest {

    /** Plans from the agent to the destination and returns the waypoints in order. */
    private static List<Double2D> plan(Agent agent, Double2D destination) {
        agent.setTarget(destination);
        PathPlanning plan = new PathPlanning(agent);
        plan.Start();
        List<Double2D> path = new ArrayList<Double2D>();
        Double2D next = plan.GetNextWaypoint();
        while (path.isEmpty() || !next.equals(path.get(path.size() - 1))) {
            path.add(next);
            next = plan.GetNextWaypoint();
        }
        return path;
    }

    @Test
    public void plansAroundTheBlocksAndLowersTheClearanceForATightDestination() {
        // the march starts east of the block at x 270..390, y 340..540
        Simulation sim = Runs.start(3);
        Runs.steps(sim, 1);
        Agent agent = (Agent) ((MasonGeometry) sim.environment.agentsEnviroment.getGeometries().objs[0]).getUserData();
        Vector2 start = Runs.position(sim, agent);

        List<Double2D> path = plan(agent, new Double2D(200, 440));
        assertEquals(new Double2D(200, 440), path.get(path.size() - 1));
        Vector2 from = start;
        double length = 0;
        for (Double2D waypoint : path) {
            Vector2 to = new Vector2(waypoint.x, waypoint.y);
            assertTrue(waypoint.toString(), sim.environment.getRVOSimulator().queryVisibility(from, to));
            assertTrue(waypoint.toString(), Environment.obstacleDistanceMap[(int) waypoint.x][(int) waypoint.y] >= 3);
            length += Math.sqrt(RVO2.absSq(to.sub(from)));
            from = to;
        }
        // the straight line through the block is about 220
        assertTrue(length > 300);

        // 3 from a building the clearance of 3 finds no cell, so the search lowers it
        path = plan(agent, new Double2D(133, 440));
        assertEquals(new Double2D(133, 440), path.get(path.size() - 1));

        // a waypoint scores the same in every comparison, so the queue keeps its order
        Waypoint waypoint = new Waypoint(null, 10, 200, 440);
        double score = waypoint.Evaluate();
        for (int i = 0; i < 20; i++) {
            assertEquals(score, waypoint.Evaluate(), 0);
        }
    }
}
