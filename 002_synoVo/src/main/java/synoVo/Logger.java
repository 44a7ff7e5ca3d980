/*
 * Records agent states into an in-memory XML DOM and saves it as indented XML. The constructor
 * creates the document with a simulation root stamped with the current date. logAgentState appends
 * step and agent elements carrying position, target, fear, aggression, energy, sight and heart
 * rate. writeToFile, being static, serializes whichever document the most recently constructed
 * Logger created, since doc is static while the element cursors belong to each instance.
 */
package synoVo;

import java.io.File;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Logger {

    private static String fileName = "synoVo/log.xml";
    /**
     * Static, so constructing a new Logger replaces the document for all instances and for
     * writeToFile. If the parser cannot be configured, doc stays as it was, or null on first use,
     * and the next line fails.
     */
    private static Document doc;
    private Element simulation;
    /**
     * step and agent act as cursors to the latest added elements. Child elements attach to them,
     * so addStepElement must precede addAgentElement, which must precede the value elements.
     */
    private Element step;
    private Element agent;
    /**
     * Starts at -1 so that step 0 still opens a step element.
     */
    private long lastStep = -1;
    private int logEveryNthStep = 10;

    public Logger() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        }

        // root element
        simulation = doc.createElement("simulation");
        simulation.setAttribute("date", new Date().toString());
        doc.appendChild(simulation);
    }

    /**
     * Values of zero or below are ignored and the interval stays 10, which also keeps the modulo
     * in logAgentState away from zero.
     */
    public Logger(int everyNthStep) {
        this();
        if (everyNthStep > 0) {
            logEveryNthStep = everyNthStep;
        }
    }

    private void addStepElement(long number) {
        step = doc.createElement("step");
        step.setAttribute("number", Long.toString(number));
        simulation.appendChild(step);
    }

    private void addAgentElement(Agent a) {
        agent = doc.createElement("agent");
        agent.setAttribute("id", Long.toString(a.getID()));
        // Any Agent that is neither AgentClovek nor AgentPolicajt is labelled Bozena.
        agent.setAttribute("instance", (a instanceof AgentClovek) ? "AgentClovek" : ((a instanceof AgentPolicajt) ? "AgentPolicajt" : "Bozena"));
        step.appendChild(agent);
    }

    private void addPositionElement(double x, double y) {
        Element position = doc.createElement("position");
        position.setAttribute("x", Double.toString(x));
        position.setAttribute("y", Double.toString(y));
        agent.appendChild(position);
    }

    private void addTargetElement(double x, double y) {
        Element target = doc.createElement("target");
        target.setAttribute("x", Double.toString(x));
        target.setAttribute("y", Double.toString(y));
        agent.appendChild(target);
    }

    private void addFearElement(double fear) {
        Element eFear = doc.createElement("fear");
        eFear.appendChild(doc.createTextNode(Double.toString(fear)));
        agent.appendChild(eFear);
    }

    private void addAggressionElement(double aggression) {
        Element eAggression = doc.createElement("aggression");
        eAggression.appendChild(doc.createTextNode(Double.toString(aggression)));
        agent.appendChild(eAggression);
    }

    private void addEnergyElement(double energy) {
        Element eEnergy = doc.createElement("energy");
        eEnergy.appendChild(doc.createTextNode(Double.toString(energy)));
        agent.appendChild(eEnergy);
    }

    private void addSightElement(double sight) {
        Element eSight = doc.createElement("sight");
        eSight.appendChild(doc.createTextNode(Double.toString(sight)));
        agent.appendChild(eSight);
    }

    private void addHeartRateElement(double heartRate) {
        Element eHeartRate = doc.createElement("heartRate");
        eHeartRate.appendChild(doc.createTextNode(Double.toString(heartRate)));
        agent.appendChild(eHeartRate);
    }

    /**
     * Only steps divisible by logEveryNthStep are logged, step 0 included. A new step element
     * opens only when step exceeds the last one, so agents of one step share it. An older step
     * number appends to the latest element, so each run needs a new Logger (Simulation.start).
     */
    public void logAgentState(Agent a, long step) {
        if (step % logEveryNthStep == 0) {
            if (step > lastStep) {
                addStepElement(step);
                lastStep = step;
            }
            addAgentElement(a);
            // Position is the first coordinate of the agent's geometry.
            addPositionElement(a.getGeometry().geometry.getCoordinate().x, a.getGeometry().geometry.getCoordinate().y);
            addTargetElement(a.getTarget().x, a.getTarget().y);
            addFearElement(a.pecs.emotionalModule.fear);
            addAggressionElement(a.pecs.emotionalModule.aggression);
            addEnergyElement(a.pecs.physicalModule.energy);
            addSightElement(a.pecs.physicalModule.sight);
            addHeartRateElement(a.pecs.physicalModule.heart_rate);
        }
    }

    /**
     * Overwrites synoVo/log.xml relative to the working directory. Transformer failures are
     * printed, not thrown, so callers cannot tell that the save failed.
     */
    public static void writeToFile() {
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(fileName));
            transformer.transform(source, result);
            System.out.println("XML file " + fileName + " saved!");
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
    }
}
