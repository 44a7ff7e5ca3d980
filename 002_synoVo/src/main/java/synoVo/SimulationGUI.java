/*
 * Wraps the Simulation in a MASON Swing GUI: init creates one Display2D window and attaches nine
 * layers, each for one environment field, while start and load rebind those layers to the fields
 * of the newly built environment. The model inspector is marked volatile so its values refresh as
 * the run goes on, and finishing a run writes the Logger's output to file.
 */
package synoVo;

import com.vividsolutions.jts.io.ParseException;

import java.awt.Color;

import javax.swing.JFrame;

import sim.display.Console;
import sim.display.Controller;
import sim.display.Display2D;
import sim.display.GUIState;
import sim.engine.SimState;
import sim.portrayal.Inspector;
import sim.portrayal.geo.GeomPortrayal;
import sim.portrayal.geo.GeomVectorFieldPortrayal;
import sim.portrayal.simple.OvalPortrayal2D;

import synoVo.View.AgentPortrayal;

public class SimulationGUI extends GUIState {

    /**
     * Created in init and released in quit, so it is null outside that span.
     */
    public Display2D display;
    public JFrame displayFrame;
    private GeomVectorFieldPortrayal agentPortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal bozenaPortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal obstaclePortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal pathPortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal pathFindingPortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal pathTargetPortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal PoliceObstaclePortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal debugPortrayal = new GeomVectorFieldPortrayal();
    private GeomVectorFieldPortrayal bozenaPerceptionPortrayal = new GeomVectorFieldPortrayal();


    /**
     * Opens the Console controller; the simulation is started from its controls.
     */
    public static void main(String[] args) throws ParseException {
        SimulationGUI vid = new SimulationGUI();
        Console c = new Console(vid);
        c.setVisible(true);
    }

    public SimulationGUI(SimState state) {

        super(state);
    }

    public SimulationGUI() throws ParseException {

        // Seeds the random generator from the current time, so each GUI launch runs differently.
        super(new Simulation(System.currentTimeMillis()));
    }

    /**
     * Provide a name for this visualization
     *
     * @return the visualization name
     */
    public static String getName() {
        return "Agenti - ovládanie";
    }

    /**
     * Simulation.start() builds a new Environment, so the portrayals must be pointed at its fields
     * after super.start(), or they would keep drawing the previous run's fields.
     */
    public void start() {
        super.start();
        setupPortrayals();
    }

    public void quit() {
        super.quit();

        // The frame exists only if init has run.
        if (displayFrame != null) {
            displayFrame.dispose();
        }
        displayFrame = null;
        display = null;
    }

    public void finish() {

        super.finish();

        // Static call; Simulation.start() installs a fresh Agent.logger for each run.
        Logger.writeToFile();
    }

    public void load(SimState state) {
        // Restoring a checkpoint replaces the model state and its environment, so layers are
        // rebound the same way as in start().
        super.load(state);
        setupPortrayals();
    }

    /**
     * Binds each layer to one field and sets how its geometries are drawn, then resets and
     * repaints the display; display must already exist, so init has to run before start or load.
     */
    public void setupPortrayals() {
        Simulation simulation = (Simulation) state;

        obstaclePortrayal.setField(simulation.environment.obstaclesEnviroment);
        obstaclePortrayal.setPortrayalForAll(new GeomPortrayal(
                Color.DARK_GRAY, true));
        
        debugPortrayal.setField(simulation.environment.debugEnviroment);
        debugPortrayal.setPortrayalForAll(new GeomPortrayal(
                Color.RED, true));

        agentPortrayal.setField(simulation.environment.agentsEnviroment);
        agentPortrayal.setPortrayalForAll(new AgentPortrayal());

        pathPortrayal.setField(simulation.environment.pathEnviroment);
        pathPortrayal.setPortrayalForAll(new OvalPortrayal2D(Color.red, 1.6,
                true));

        pathFindingPortrayal
                .setField(simulation.environment.pathFindingEnviroment);
        pathFindingPortrayal.setPortrayalForAll(new OvalPortrayal2D(
                Color.yellow, 4, true));

        pathTargetPortrayal.setField(simulation.environment.pathTargetEnviroment);
        pathTargetPortrayal.setPortrayalForAll(new OvalPortrayal2D(
                Color.BLUE, 4, true));

        PoliceObstaclePortrayal
                .setField(simulation.environment.PoliceObstacleEnviroment);
        PoliceObstaclePortrayal.setPortrayalForAll(new GeomPortrayal(new Color(
                200, 0, 0)));

        bozenaPerceptionPortrayal
                .setField(simulation.environment.bozenaPerceptionEnviroment);
        bozenaPerceptionPortrayal.setPortrayalForAll(new OvalPortrayal2D(
                Color.RED, 1, true));

        bozenaPortrayal
                .setField(simulation.environment.bozenaEnviroment);
        bozenaPortrayal.setPortrayalForAll(new GeomPortrayal(
                new Color(20, 0, 200), true));

        display.reset();
        display.setBackdrop(Color.white);
        display.repaint();
    }

    /**
     * Returning the model makes its getters and setters, including the dom pop-ups, appear in the
     * Console's model inspector.
     */
    public Object getSimulationInspectedObject() {
        return state;
    } 

    public Inspector getInspector() {
        
        Inspector i = super.getInspector();
        // Volatile inspectors are refreshed every step instead of only on request.
        i.setVolatile(true);
        return i;
    }
    
    public void init(Controller c) {
        super.init(c);
        // Display size comes from Environment.WIDTH and HEIGHT; clipping hides anything drawn
        // outside that area.
        display = new Display2D(Environment.WIDTH, Environment.HEIGHT, this);
        display.setClipping(true);
        displayFrame = display.createFrame();
        displayFrame.setTitle("Simulácia davu");
        // Layers are drawn in attach order, so later ones such as agents and police are painted
        // over obstacles and paths.
        display.attach(obstaclePortrayal, "Prekážky");
        display.attach(debugPortrayal, "RVO Božena");
        display.attach(bozenaPerceptionPortrayal, "Vnimanie bozeny");
        display.attach(bozenaPortrayal, "Božena");
        display.attach(pathFindingPortrayal, "Hladanie cesty");
        display.attach(pathPortrayal, "Cesta");
        display.attach(pathTargetPortrayal, "Najblizsi ciel");
        display.attach(agentPortrayal, "Agenti");
        display.attach(PoliceObstaclePortrayal, "Policajti");
        
        // Registering lets the Console list, show and hide the frame.
        c.registerFrame(displayFrame);
        displayFrame.setVisible(true);
    }
}
