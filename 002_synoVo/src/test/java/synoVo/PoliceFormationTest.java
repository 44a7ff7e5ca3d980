package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import org.junit.Test;

import sim.util.Bag;

public class PoliceFormationTest {

    @Test
    public void copsStandEvenlyBetweenTheEndsOfTheirLineAndStepBackWhenSqueezed() {
        Simulation sim = Runs.start(2);
        Runs.steps(sim, 1);
        Bag cops = sim.scenario.net[0].allNodes;
        int size = cops.numObjs;
        Agent first = (Agent) cops.objs[0];
        Agent last = (Agent) cops.objs[size - 1];
        Vector2 a = Runs.position(sim, first);
        Vector2 b = Runs.position(sim, last);
        for (int k = 1; k < size - 1; k++) {
            Vector2 p = Runs.position(sim, (Agent) cops.objs[k]);
            assertEquals(a.x() + (b.x() - a.x()) * k / size, p.x(), 1e-6);
            assertEquals(a.y() + (b.y() - a.y()) * k / size, p.y(), 1e-6);
        }

        // ends 20 apart leave less than policeNeighboursDistanceMIN between 23 cops: they move to
        // line 1, which the next pass lays 0.1 x 20 off line 0
        Runs.place(sim, last, a.x() + 20, a.y());
        sim.policeformation.setAgentsDistance();
        sim.policeformation.setAgentsDistance();
        int inSecondRow = 0;
        for (int k = 1; k < size - 1; k++) {
            AgentPolicajt cop = (AgentPolicajt) cops.objs[k];
            if (cop.lineNumber == 1 && Math.abs(Runs.position(sim, cop).y() - (a.y() + 2)) < 0.15) {
                inSecondRow++;
            }
        }
        assertTrue(inSecondRow > 0);
        assertEquals(0, ((AgentPolicajt) first).lineNumber);
        assertEquals(0, ((AgentPolicajt) last).lineNumber);
    }
}
