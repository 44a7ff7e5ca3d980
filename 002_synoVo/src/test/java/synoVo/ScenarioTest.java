/*
 * Runs each of six scenarios for 300 steps and checks one file parse. runs counts the AgentClovek
 * and AgentPolicajt in the agent layer and the Bozenas against the expected numbers, then takes
 * the mean distance of the movers to their targets. After stepping, it expects every agent to be
 * inside the map and that mean to be down by more than 10. The parse test points the private
 * scenarioConfigFiles at a fixture and calls the private loader through reflection.
 */
package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sim.util.geo.MasonGeometry;

public class ScenarioTest {

    /**
     * Loads the scenario, checks it made the agents its file lists, runs 300 steps and checks that
     * every agent stays finite and on the map and that what had far to go got nearer its target.
     */
    private static void runs(int scenario, int rioters, int cops, int bozenas) {
        Simulation sim = Runs.start(scenario);
        List<Agent> movers = new ArrayList<Agent>();
        int clovek = 0, policajt = 0;
        for (Object o : sim.environment.agentsEnviroment.getGeometries()) {
            Agent agent = (Agent) ((MasonGeometry) o).getUserData();
            if (agent instanceof AgentClovek) {
                clovek++;
                // Only rioters more than 20 from their target count as movers; every Bozena is
                // added after the loop, whatever its distance.
                if (distance(sim, agent) > 20) {
                    movers.add(agent);
                }
            } else if (agent instanceof AgentPolicajt) {
                policajt++;
            }
        }
        movers.addAll(sim.scenario.bozenaList);
        assertEquals(rioters, clovek);
        assertEquals(cops, policajt);
        assertEquals(bozenas, sim.scenario.bozenaList.size());
        double before = meanDistance(sim, movers);

        Runs.steps(sim, 300);

        for (Object o : sim.environment.agentsEnviroment.getGeometries()) {
            Vector2 p = Runs.position(sim, (Agent) ((MasonGeometry) o).getUserData());
            // The position is the failure message, and the bounds are strict: a coordinate of
            // exactly 0, or exactly the width or height, fails.
            assertTrue(p.toString(), p.x() > 0 && p.x() < Environment.WIDTH && p.y() > 0 && p.y() < Environment.HEIGHT);
        }
        // For a mean of 120 before the run, the mean must end below 110.
        assertTrue(meanDistance(sim, movers) < before - 10);
    }

    private static double distance(Simulation sim, Agent agent) {
        double x, y;
        // A Bozena is measured from its geometry's centroid, every other agent from its RVO
        // position.
        if (agent instanceof Bozena) {
            x = agent.getGeometry().geometry.getCentroid().getX();
            y = agent.getGeometry().geometry.getCentroid().getY();
        } else {
            x = Runs.position(sim, agent).x();
            y = Runs.position(sim, agent).y();
        }
        return agent.getTarget().distance(x, y);
    }

    private static double meanDistance(Simulation sim, List<Agent> agents) {
        double sum = 0;
        for (Agent agent : agents) {
            sum += distance(sim, agent);
        }
        // With an empty list this is 0 / 0, which is NaN, and the final comparison then fails.
        return sum / agents.size();
    }

    @Test
    public void demo() {
        // The arguments are the scenario, then the expected AgentClovek, AgentPolicajt and Bozena
        // counts.
        runs(0, 40, 0, 2);
    }

    @Test
    public void pasca() {
        runs(1, 30, 46, 0);
    }

    @Test
    public void formacia() {
        runs(2, 40, 46, 0);
    }

    @Test
    public void pochod() {
        runs(3, 50, 0, 0);
    }

    @Test
    public void bozeny() {
        runs(4, 40, 0, 2);
    }

    @Test
    public void motivy() {
        runs(5, 40, 0, 1);
    }

    @Test
    public void parsingSkipsCommentsCountsNoRepeatedKeyAndStopsAtABadNumber() throws Exception {
        ScenarioConfigurable scenario = new ScenarioConfigurable(new Simulation(1), 0);
        // scenarioConfigFiles is private, so it is opened by reflection and its first entry is
        // replaced in place; the loader then reads the parsing fixture instead of the scenario's
        // file.
        Field files = ScenarioConfigurable.class.getDeclaredField("scenarioConfigFiles");
        files.setAccessible(true);
        ((String[]) files.get(scenario))[0] = "scenarios/ScenarioParsing.properties";
        List<?> rioters = list(scenario, "groupsOfRioters");
        // Both lists are emptied before loading, and the test keeps these same list objects, so it
        // expects the loader to add to them rather than replace them.
        rioters.clear();
        list(scenario, "groupsOfBozena").clear();
        Method load = ScenarioConfigurable.class.getDeclaredMethod("loadScenarioFromFile");
        load.setAccessible(true);
        load.invoke(scenario);

        assertEquals(1, rioters.size());
        GroupOfRioters group = (GroupOfRioters) rioters.get(0);
        assertEquals(5, group.getNumOfAgents());
        assertEquals(2, group.getStartPos().x, 0);
        assertEquals(3, group.getStartPos().y, 0);
        assertEquals(4, group.getDestPos().x, 0);
        assertEquals(5, group.getDestPos().y, 0);
        assertTrue(list(scenario, "groupsOfBozena").isEmpty());
    }

    private static List<?> list(ScenarioConfigurable scenario, String name) throws Exception {
        Field field = ScenarioConfigurable.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<?>) field.get(scenario);
    }
}
