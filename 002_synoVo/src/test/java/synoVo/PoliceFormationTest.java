package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import org.junit.Test;

import sim.util.Bag;

public class PoliceFormationTest {

    /**
     * Compares each inner cop k of n with a + (b − a)·k / (n − 1): with 5 cops and ends 66 apart
     * the steps are 16.5, so cop 2 must sit 33 from the first.
     */
    private static void assertEvenlyBetweenTheEnds(Simulation sim, Bag cops) {
        int size = cops.numObjs;
        Vector2 a = Runs.position(sim, (Agent) cops.objs[0]);
        Vector2 b = Runs.position(sim, (Agent) cops.objs[size - 1]);
        for (int k = 1; k < size - 1; k++) {
            Vector2 p = Runs.position(sim, (Agent) cops.objs[k]);
            assertEquals(a.x() + (b.x() - a.x()) * k / (size - 1), p.x(), 1e-6);
            assertEquals(a.y() + (b.y() - a.y()) * k / (size - 1), p.y(), 1e-6);
        }
    }

    @Test
    public void copsStandEvenlyBetweenTheEndsOfTheirLineAndStepBackWhenSqueezed() {
        Simulation sim = Runs.start(2);
        Runs.steps(sim, 1);
        Bag cops = sim.scenario.net[0].allNodes;
        int size = cops.numObjs;
        Agent first = (Agent) cops.objs[0];
        Agent last = (Agent) cops.objs[size - 1];
        assertEvenlyBetweenTheEnds(sim, cops);

        // a line that runs straight north
        Vector2 a = Runs.position(sim, first);
        Runs.place(sim, last, a.x(), a.y() + 66);
        sim.policeformation.setAgentsDistance();
        assertEvenlyBetweenTheEnds(sim, cops);

        // ends 22.4 apart leave less than policeNeighboursDistanceMIN between 23 cops: they move
        // to line 1, which the next pass lays 0.1 x 22.4 off line 0, square to it
        Runs.place(sim, last, a.x() + 20, a.y() + 10);
        sim.policeformation.setAgentsDistance();
        sim.policeformation.setAgentsDistance();
        int inSecondRow = 0;
        for (int k = 1; k < size - 1; k++) {
            AgentPolicajt cop = (AgentPolicajt) cops.objs[k];
            Vector2 p = Runs.position(sim, cop).sub(a);
            double offLine0 = Math.abs(20 * p.y() - 10 * p.x()) / Math.sqrt(500);
            if (cop.lineNumber == 1 && Math.abs(offLine0 - 0.1 * Math.sqrt(500)) < 0.15) {
                inSecondRow++;
            }
        }
        assertTrue(inSecondRow > 0);
        assertEquals(0, ((AgentPolicajt) first).lineNumber);
        assertEquals(0, ((AgentPolicajt) last).lineNumber);
    }
}
