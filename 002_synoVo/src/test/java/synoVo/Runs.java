/*
 * Shared helpers that start a simulation on a chosen scenario, advance its schedule one step at a
 * time, read an agent's position from the RVO simulator and move an agent.
 */
package synoVo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;

import edu.rentetor.cs.gamma.rvo2.Vector2;

/**
 * Starts and steps simulations the way the headless run does.
 */
final class Runs {

    private Runs() {
    }

    static Simulation start(int scenario) {
        Simulation sim = new Simulation(1);
        sim.setScenario(scenario);
        sim.start();
        return sim;
    }

    static void steps(Simulation sim, int n) {
        for (int i = 0; i < n; i++) {
            sim.schedule.step(sim);
        }
    }

    static Vector2 position(Simulation sim, Agent agent) {
        return sim.environment.getRVOSimulator().getAgentPosition(agent.getID());
    }

    /** Moves an agent, in RVO and in its geometry, as Agent.step would. */
    static void place(Simulation sim, Agent agent, double x, double y) {
        sim.environment.getRVOSimulator().setAgentPosition(agent.getID(), new Vector2(x, y));
        // Sets every coordinate of the geometry to (x, y). geometryChanged then clears the
        // envelope JTS caches, so bounds and centroid follow the move, while the layer's spatial
        // index is not touched.
        agent.getGeometry().geometry.apply(new CoordinateFilter() {
            public void filter(Coordinate c) {
                c.x = x;
                c.y = y;
            }
        });
        agent.getGeometry().geometry.geometryChanged();
    }
}
