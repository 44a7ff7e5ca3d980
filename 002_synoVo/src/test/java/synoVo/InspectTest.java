/*
 * Runs scenario 0 for five steps and builds the agents' layer the way the window does. It
 * hit-tests a 1 x 1 rectangle at an agent's simulator position, expecting that agent among the
 * hits. It then reads that agent's bean properties through SimpleProperties and checks the
 * expected names and the Fear value.
 */
package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sim.portrayal.DrawInfo2D;
import sim.portrayal.LocationWrapper;
import sim.portrayal.geo.GeomVectorFieldPortrayal;
import sim.util.Bag;
import sim.util.SimpleProperties;
import sim.util.geo.MasonGeometry;

import synoVo.View.AgentPortrayal;

public class InspectTest {

    @Test
    public void clickOnAnAgentInspectsTheAgentWithItsProperties() {
        Simulation sim = Runs.start(0);
        Runs.steps(sim, 5);
        // the agents' layer as SimulationGUI sets it up, on its 1056 x 1006 display
        GeomVectorFieldPortrayal layer = new GeomVectorFieldPortrayal();
        layer.setField(sim.environment.agentsEnviroment);
        layer.setPortrayalForAll(new AgentPortrayal());
        // Takes the first geometry in the agents' field and its user data, which is the agent
        // object.
        Agent agent = (Agent) ((MasonGeometry) sim.environment.agentsEnviroment.getGeometries().objs[0]).getUserData();
        Vector2 at = Runs.position(sim, agent);

        Bag hits = new Bag();
        // The draw area spans the environment's width and height, and the clip is the 1 x 1 square
        // at the agent's position.
        layer.hitObjects(new DrawInfo2D(null, layer, new Rectangle2D.Double(0, 0, Environment.WIDTH, Environment.HEIGHT),
                new Rectangle2D.Double(at.x(), at.y(), 1, 1)), hits);
        Object inspected = null;
        // Several geometries may lie under the point, so the test looks for this agent by identity
        // among them.
        for (Object hit : hits) {
            if (((LocationWrapper) hit).getObject() == agent) {
                inspected = agent;
            }
        }
        assertEquals(agent, inspected);

        SimpleProperties properties = new SimpleProperties(inspected);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < properties.numProperties(); i++) {
            names.add(properties.getName(i));
        }
        for (String name : new String[] {"Fear", "Energy", "HeartRate", "Aggression", "PressureOnMe", "actualMotive", "GroupId"}) {
            assertTrue(name, names.contains(name));
        }
        // Compares with tolerance 0: the property has to return exactly the getter's value.
        assertEquals(agent.getFear(), (Double) properties.getValue(names.indexOf("Fear")), 0);
    }
}
