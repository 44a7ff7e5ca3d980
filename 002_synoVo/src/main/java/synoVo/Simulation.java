/*
 * Holds the MASON model state: start() builds a fresh environment, loads the chosen scenario,
 * spawns its agents and schedules one repeating step that advances the RVO simulator, rebuilds the
 * spatial indexes, then runs the police and pressure updates. The Scenario and Visualize
 * properties, with their dom label lists, are exposed to the MASON inspector; Scenario only takes
 * effect on the next start().
 */
package synoVo;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.index.quadtree.Quadtree;

import sim.engine.SimState;
import sim.engine.Steppable;
import sim.field.geo.GeomVectorField;
import sim.util.Bag;
import sim.util.geo.MasonGeometry;

@SuppressWarnings("serial")
public class Simulation extends SimState {

    // Constants
    public static final int VISUALIZE_GROUPS = 0;
    public static final int VISUALIZE_FEAR = 1;
    public static final int VISUALIZE_AGGRESSION = 2;
    public static final int VISUALIZE_PRESSURE = 3;
    public Environment environment;
    public Scenario scenario;
    public Pressure pressure;
    /**
     * Static, so the chosen colouring mode is shared by every Simulation instance and readable
     * without a reference to one.
     */
    public static int Visualize = VISUALIZE_FEAR;
    /**
     * Index of the scenario file ScenarioConfigurable opens, 0..5 as listed by domScenario().
     */
    public int Scenario = 0;
    
    public PoliceScalling policescaling;
    public PoliceFormation policeformation;

    /**
     * Constructor @param seed
     */
    public Simulation(long seed) {
        super(seed);
    }

    /**
     * Initialize members @see sim.engine.SimState#start()
     */
    public void start() {
        // Reset SimState
        super.start();
        // Initialize new environment
        environment = new Environment();
        // Setup scenario
        scenario = new ScenarioConfigurable(this, Scenario);
        // Initialize Pressure
        pressure = new Pressure(this);
        // clean
        environment.agentsEnviroment.clear();
        environment.bozenaEnviroment.clear();
        environment.obstaclesEnviroment.clear();
        environment.pathEnviroment.clear();
        environment.pathPointEnviroment.clear();
        environment.pathFindingEnviroment.clear();
        environment.pathTargetEnviroment.clear();
        environment.debugEnviroment.clear();
        environment.bozenaPerceptionEnviroment.clear();
        // Setup RVO enviroment
        environment.loadConfiguration();

        environment.setupRVOScenario();
        environment.createObstacleDistanceMap(this);
        ((ScenarioConfigurable) scenario).setConfigurableScenario();
        // New log for this run, made after the agents: loading Agent makes a Logger of its own
        Agent.logger = new Logger();
        policescaling = new PoliceScalling(this);
        policeformation = new PoliceFormation(this,pressure);
        // schedule simulation step
        schedule.scheduleRepeating(0, 2, new Steppable() {

            private static final long serialVersionUID = -4199851318140756507L;

            public void step(SimState state) {

                environment.getRVOSimulator().doStep();
                // update spatial index
                
                updateSpatialIndex(environment.bozenaEnviroment);
                // Both fields are re-indexed right after the RVO step, so the police and pressure
                // calls that follow query positions from this step, not the previous one.
                updateSpatialIndex(environment.agentsEnviroment);
                
                policescaling.doScalling();
                policeformation.setAgentsDistance();
                
                // Group ids are assigned first in each step, ahead of both pressure computations.
                pressure.setAgentsGroupId();
                pressure.computeBozenaPressure();
                pressure.computePressure();

            }
        }, environment.getTimeStep());

        // test obstacle points
        Bag g = environment.obstaclesEnviroment.getGeometries();
        for (Object o : g) {
            MasonGeometry mg = (MasonGeometry) o;
            Geometry dd = mg.getGeometry();
            dd.getCoordinates();
        }

    }

    /**
     * Discards the field's old index and inserts each geometry by its current envelope, so moved
     * agents are found at their new place; the cost grows linearly with the number of geometries.
     */
    public void updateSpatialIndex(GeomVectorField geomField) {
        Bag geometries = geomField.getGeometries();
        geomField.spatialIndex = new Quadtree();
        for (int i = 0; i < geometries.numObjs; i++)
        {
        	geomField.spatialIndex.insert(((MasonGeometry) geometries.objs[i]).geometry.getEnvelopeInternal(), geometries.objs[i]);
        }
    }

    /**
     * @param args
     */
    public static void main(String[] args) {

        // Runs the model headless through MASON's command-line loop, then exits the JVM.
        doLoop(Simulation.class, args);
        System.exit(0);

    }

    //GETTERS & SETTERS
    public int getVizualize() {
        return Visualize;
    }

    public void setVizualize(int Vizualize) {
        // Accepts only 0..3, the four VISUALIZE_ constants; any other value is ignored and the
        // mode stays as it was.
        if (Vizualize <= VISUALIZE_PRESSURE && Vizualize >= VISUALIZE_GROUPS) {
            Visualize = Vizualize;
        }
    }

    public Object domVizualize() {
        // MASON shows these as a pop-up, and the index of each label equals the constant it
        // selects.
        return new String[] { "Skupiny", "Strach", "Agresivita", "Tlak" };
    }

    public int getScenario() {
        return Scenario;
    }

    public void setScenario(int Scenario) {
        // Read by the next start(), which hands it to ScenarioConfigurable; a run already in
        // progress is unaffected.
        this.Scenario = Scenario;

    }

    public Object domScenario() {
        return new String[] { "Demo", "Pasca", "Formacia","Pochod", "Bozeny", "Motivy" };

    }

}
