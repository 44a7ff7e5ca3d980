/*
 * Checks three parts of the pressure computation: the grouping of agents that stand within 4 of
 * each other, the pressure a rear row passes to the row ahead, and pressure from a Bozena. Each
 * test starts scenario 0, steps once and moves agents with Runs.place. spreadOut first puts every
 * agent 10 from its neighbours, so only the agents placed afterward can be close.
 */
package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.vividsolutions.jts.geom.Point;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import org.junit.Test;

import sim.util.Bag;
import sim.util.geo.MasonGeometry;

public class PressureTest {

    private static Agent agent(Simulation sim, int i) {
        return (Agent) ((MasonGeometry) sim.environment.agentsEnviroment.getGeometries().objs[i]).getUserData();
    }

    /** Puts every agent on a grid 10 apart, each alone. */
    private static Bag spreadOut(Simulation sim) {
        Bag all = sim.environment.agentsEnviroment.getGeometries();
        for (int i = 0; i < all.numObjs; i++) {
            // Agent i goes to column i % 10 and row i / 10, so agent 13 lands at (180, 110).
            Runs.place(sim, agent(sim, i), 150 + (i % 10) * 10, 100 + (i / 10) * 10);
        }
        return all;
    }

    @Test
    public void agentsWithin4OfEachOtherFormOneGroupAndTheRestStayApart() {
        Simulation sim = Runs.start(0);
        Runs.steps(sim, 1);
        Bag all = spreadOut(sim);
        Runs.place(sim, agent(sim, 0), 150, 200);
        Runs.place(sim, agent(sim, 1), 153, 200);
        Runs.place(sim, agent(sim, 2), 156, 200);
        Runs.place(sim, agent(sim, 3), 161, 200);
        // Runs.place leaves the layer's spatial index as it was, so the index is rebuilt before
        // the groups are formed.
        sim.updateSpatialIndex(sim.environment.agentsEnviroment);

        // setAgentsGroupId is expected to return the number of groups: joining three agents into
        // one group leaves all.numObjs − 2, so 40 agents would give 38.
        assertEquals(all.numObjs - 2, sim.pressure.setAgentsGroupId());
        int group = agent(sim, 0).getGroupId();
        assertEquals(group, agent(sim, 1).getGroupId());
        assertEquals(group, agent(sim, 2).getGroupId());
        assertNotEquals(group, agent(sim, 3).getGroupId());
        // Group ids start at 1, and group g is the Bag of its members at index g − 1 of groups.
        assertEquals(3, ((Bag) sim.pressure.groups.objs[group - 1]).numObjs);
        assertEquals(1, ((Bag) sim.pressure.groups.objs[agent(sim, 3).getGroupId() - 1]).numObjs);
    }

    @Test
    public void aRowPushesTheAgentsAheadOfItAlongTheMiddleOfTheGroup() {
        Simulation sim = Runs.start(0);
        Runs.steps(sim, 1);
        spreadOut(sim);
        // one group of five heading north, centred on x 308.2: one agent in the rear row, four
        // in the row ahead, of which the middle two are less than 3 from the centre
        double[] x = {306, 303.5, 307, 310.5, 314};
        for (int i = 0; i < 5; i++) {
            Runs.place(sim, agent(sim, i), x[i], i == 0 ? 300.5 : 301.5);
            sim.environment.getRVOSimulator().setAgentPrefVelocity(agent(sim, i).getID(), new Vector2(0, 1));
        }
        sim.updateSpatialIndex(sim.environment.agentsEnviroment);
        sim.pressure.setAgentsGroupId();
        for (int i = 0; i < 5; i++) {
            agent(sim, i).setPressureOnMe(0);
        }

        sim.pressure.computePressure();
        assertEquals(0, agent(sim, 1).getPressureOnMe(), 0);
        assertEquals(0.1, agent(sim, 2).getPressureOnMe(), 1e-9);
        assertEquals(0.1, agent(sim, 3).getPressureOnMe(), 1e-9);
        assertEquals(0, agent(sim, 4).getPressureOnMe(), 0);
    }

    @Test
    public void aWaterCannonPressesTheAgentsBesideItUntilTheyStop() {
        Simulation sim = Runs.start(0);
        Runs.steps(sim, 1);
        Point centroid = sim.scenario.bozenaList.get(0).getGeometry().geometry.getCentroid();
        Agent near = agent(sim, 0);
        Agent beyond = agent(sim, 1);
        Runs.place(sim, near, centroid.getX() + 2, centroid.getY() + 1);
        Runs.place(sim, beyond, centroid.getX() + 4.5, centroid.getY());
        near.setPressureOnMe(0);
        beyond.setPressureOnMe(0);
        double targetX = near.getTarget().x;

        for (int i = 0; i < 140; i++) {
            sim.pressure.computeBozenaPressure();
        }
        // After 140 calls the agent 2 to the right of the centroid and 1 above it holds 70, which
        // is 0.5 per call, and its target is untouched; the agent 4.5 to the right gets no
        // pressure.
        assertEquals(70, near.getPressureOnMe(), 1e-9);
        assertEquals(targetX, near.getTarget().x, 0);
        assertEquals(0, beyond.getPressureOnMe(), 0);

        // One more call is expected to set the near agent's target to its own position.
        sim.pressure.computeBozenaPressure();
        assertEquals(centroid.getX() + 2, near.getTarget().x, 1e-9);
        assertEquals(centroid.getY() + 1, near.getTarget().y, 1e-9);
    }
}
