/*
 * Checks how the PECS layer of an agent turns its state into a motive, and a motive into movement.
 * Each test starts scenario 5 through Runs, steps it once and takes the agent of the first
 * geometry, which rioter resets to the state in which MOTIVE_MAIN is expected. The first test
 * changes one value at a time and expects the matching motive from pickMotive. The second sets
 * actualMotive by hand, calls pickActions and reads either the maximum speed it gave the RVO
 * simulator or the near target it set.
 */
package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Point;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import org.junit.Test;

import sim.util.MutableDouble2D;
import sim.util.geo.MasonGeometry;

public class PecsTest {

    /** A rioter of the Motivy scenario after its first step, far from the water cannon. */
    private static AgentClovek rioter(Simulation sim) {
        AgentClovek agent = (AgentClovek) ((MasonGeometry) sim.environment.agentsEnviroment.getGeometries().objs[0]).getUserData();
        agent.setFear(0);
        agent.pecs.physicalModule.energy = 10;
        agent.setPressureOnMe(0);
        return agent;
    }

    /**
     * Runs transformMotives and then pickMotive, the order every check here keeps, so the state
     * just changed is taken in before a motive is picked; returns the picked motive constant.
     */
    private static int motive(Agent agent) {
        agent.pecs.transformMotives();
        return agent.pecs.pickMotive();
    }

    @Test
    public void theStrongestMotiveWins() {
        Simulation sim = Runs.start(5);
        Runs.steps(sim, 1);
        AgentClovek agent = rioter(sim);
        assertEquals(PECS.MOTIVE_MAIN, motive(agent));
        // Each value is put back to its rioter level before the next is changed, so in each check
        // only one value differs from the MOTIVE_MAIN state.
        agent.setFear(9);
        assertEquals(PECS.MOTIVE_FEAR, motive(agent));
        agent.setFear(0);
        agent.pecs.physicalModule.energy = 2;
        assertEquals(PECS.MOTIVE_ENERGY, motive(agent));
        agent.pecs.physicalModule.energy = 10;
        agent.setPressureOnMe(60);
        assertEquals(PECS.MOTIVE_PRESSURE, motive(agent));
        agent.setPressureOnMe(0);
        Point bozena = sim.scenario.bozenaList.get(0).getGeometry().geometry.getCentroid();
        Runs.place(sim, agent, bozena.getX(), bozena.getY() + 8);
        assertEquals(PECS.MOTIVE_BOZENA, motive(agent));
    }

    @Test(timeout = 60000)
    public void motivesPickTheirActions() {
        Simulation sim = Runs.start(5);
        Runs.steps(sim, 1);
        AgentClovek agent = rioter(sim);
        MutableDouble2D target = new MutableDouble2D(agent.getTarget());

        agent.pecs.physicalModule.energy = 7;
        // The picked motive is dropped and actualMotive is set by hand, so pickActions is tested
        // for the given motive whichever one pickMotive would choose.
        motive(agent);
        agent.actualMotive = PECS.MOTIVE_ENERGY;
        agent.pickActions();
        assertEquals(2.5, sim.environment.getRVOSimulator().getAgentMaxSpeed(agent.getID()), 0);

        agent.setFear(9);
        motive(agent);
        agent.actualMotive = PECS.MOTIVE_FEAR;
        agent.pickActions();
        // Offset of the near target from the agent; each axis must lie between 1 and 4 in size, on
        // either side, so a target on the agent itself or far off fails.
        double dx = agent.getNearTarget().x - agent.getGeometry().geometry.getCoordinate().x;
        double dy = agent.getNearTarget().y - agent.getGeometry().geometry.getCoordinate().y;
        assertTrue(Math.abs(dx) >= 1 && Math.abs(dx) <= 4 && Math.abs(dy) >= 1 && Math.abs(dy) <= 4);
        assertEquals(target, agent.getTarget());

        // pressure: step away from a neighbour 3 to the east by 0.02 of that
        Agent neighbour = (Agent) ((MasonGeometry) sim.environment.agentsEnviroment.getGeometries().objs[1]).getUserData();
        double x = agent.getGeometry().geometry.getCoordinate().x, y = agent.getGeometry().geometry.getCoordinate().y;
        Runs.place(sim, neighbour, x + 3, y);
        // The neighbour list is emptied first, so the placed agent is the only neighbour the
        // pressure action sees; 0.02 of its offset of 3 is the 0.06 expected below.
        agent.perception.neighbours.clear();
        agent.perception.neighbours.add(neighbour);
        agent.actualMotive = PECS.MOTIVE_PRESSURE;
        agent.pickActions();
        assertEquals(x - 0.06, agent.getNearTarget().x, 1e-9);
        assertEquals(y, agent.getNearTarget().y, 1e-9);

        // a moving water cannon: give way 30 along its course
        Bozena bozena = sim.scenario.bozenaList.get(0);
        agent.actualMotive = PECS.MOTIVE_BOZENA;
        agent.pickActions();
        double vx = bozena.getMoveVector().x(), vy = bozena.getMoveVector().y();
        // scale stretches the Bozena's move vector to length 30: a vector (3, 4), of length 5,
        // gives scale 6 and an expected near target 18 east and 24 north of the agent.
        double scale = 30 / Math.sqrt(vx * vx + vy * vy);
        assertEquals(agent.getGeometry().geometry.getCoordinate().x + vx * scale, agent.getNearTarget().x, 1e-9);
        assertEquals(agent.getGeometry().geometry.getCoordinate().y + vy * scale, agent.getNearTarget().y, 1e-9);

        // one that stands still gives no course, and the near target stays
        MutableDouble2D near = new MutableDouble2D(agent.getNearTarget());
        bozena.getMoveVector().mulAndSet(0);
        agent.pickActions();
        assertEquals(near, agent.getNearTarget());

        // near the map's edge the point 30 ahead lies off the map: the target comes back to
        // the nearest clear cell of that row
        bozena.getMoveVector().addAndSet(new Vector2(1, 0));
        Runs.place(sim, agent, 1040, 300);
        agent.pickActions();
        assertEquals(300, agent.getNearTarget().y, 0);
        assertTrue(agent.getNearTarget().x > 1040);
        assertTrue(Environment.obstacleDistanceMap[(int) Math.round(agent.getNearTarget().x)][300] > 2);
    }
}
