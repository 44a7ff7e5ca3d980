/*
 * Deletes synoVo/log.xml and runs scenario 0 for 25 steps. It then finishes a SimulationGUI over
 * the simulation and parses the XML that finishing writes. The file must contain steps 0, 10 and
 * 20, each with every agent, and for one chosen rioter a target, one element for each value and a
 * sight of 10. It then restarts the same simulation on scenario 1 and checks that the file now
 * holds only that second run, with the cops counted by instance.
 */
package synoVo;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoggerTest {

    @Test
    public void stoppingTheWindowWritesEveryTenthStepWithTheAgentsValues() throws Exception {
        File log = new File("synoVo/log.xml");
        // Deleting the file first keeps a log left from an earlier run from satisfying the checks.
        log.delete();
        Simulation sim = Runs.start(0);
        Runs.steps(sim, 25);
        Agent agent = (Agent) ((sim.util.geo.MasonGeometry) sim.environment.agentsEnviroment.getGeometries().objs[0]).getUserData();
        new SimulationGUI(sim).finish();

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(log);
        NodeList steps = doc.getElementsByTagName("step");
        // With 25 steps, logging every tenth step gives steps 0, 10 and 20, which is three.
        assertEquals(3, steps.getLength());
        for (int i = 0; i < 3; i++) {
            Element step = (Element) steps.item(i);
            assertEquals(String.valueOf(10 * i), step.getAttribute("number"));
            // 40 rioters and 2 Bozenas
            assertEquals(42, step.getElementsByTagName("agent").getLength());
        }
        NodeList logged = ((Element) steps.item(2)).getElementsByTagName("agent");
        Element last = null;
        for (int i = 0; i < logged.getLength(); i++) {
            Element e = (Element) logged.item(i);
            // Both the id and the instance attribute must match. If several elements match, the
            // last one is kept.
            if (e.getAttribute("id").equals(String.valueOf(agent.getID())) && e.getAttribute("instance").equals("AgentClovek")) {
                last = e;
            }
        }
        Element target = (Element) last.getElementsByTagName("target").item(0);
        assertEquals(agent.getTarget().x, Double.parseDouble(target.getAttribute("x")), 0);
        assertEquals(agent.getTarget().y, Double.parseDouble(target.getAttribute("y")), 0);
        for (String value : new String[] {"position", "fear", "aggression", "energy", "sight", "heartRate"}) {
            assertEquals(value, 1, last.getElementsByTagName(value).getLength());
        }
        assertEquals(10.0, Double.parseDouble(last.getElementsByTagName("sight").item(0).getTextContent()), 0);

        // A second run in the same window, Pasca: the file holds it alone
        sim.setScenario(1);
        sim.start();
        Runs.steps(sim, 25);
        new SimulationGUI(sim).finish();
        steps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(log).getElementsByTagName("step");
        // Three steps again, not six, so finishing replaced the file instead of appending to it.
        assertEquals(3, steps.getLength());
        for (int i = 0; i < 3; i++) {
            Element step = (Element) steps.item(i);
            assertEquals(String.valueOf(10 * i), step.getAttribute("number"));
            // 30 rioters and 46 cops
            NodeList agents = step.getElementsByTagName("agent");
            assertEquals(76, agents.getLength());
            int cops = 0;
            for (int j = 0; j < agents.getLength(); j++) {
                cops += ((Element) agents.item(j)).getAttribute("instance").equals("AgentPolicajt") ? 1 : 0;
            }
            assertEquals(46, cops);
        }
    }
}
