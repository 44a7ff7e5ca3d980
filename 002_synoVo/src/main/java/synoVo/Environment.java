/*
 * Builds the simulation's geometric world and its RVO2 collision-avoidance simulator.
 * loadConfiguration fills the RVO2 agent defaults and time_step from Config.properties, so it has
 * to run before setupRVOScenario. setupRVOScenario then creates the simulator, loads the obstacle
 * shapefile and shifts obstacles and agents so the bounding box starts at the origin. Finally it
 * registers every obstacle polygon with RVO2, processes them and computes the obstacles' convex
 * hull. The two coordinate filters built during the shift stay available for converting positions
 * between shifted and real coordinates.
 */
package synoVo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.math.Vector2D;

import edu.rentetor.cs.gamma.rvo2.RVOSimulator;
import edu.rentetor.cs.gamma.rvo2.Vector2;
import edu.rentetor.cs.gamma.rvo2.Vertices;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import sim.field.geo.GeomVectorField;
import sim.io.geo.ShapeFileImporter;
import sim.util.Bag;
import sim.util.geo.MasonGeometry;

import synoVo.Planning.ObstacleDistanceMap;

public class Environment {

    /**
     * RVO2 agent defaults handed to setAgentDefaults in setupRVOScenario. Changing them afterwards
     * has no effect on that call, so loadConfiguration or the setters must run first.
     */
    public double neighborDist = 5;
    public long maxNeighbors = 10;
    public double timeHorizon = 5;
    public double timeHorizonObst = 5;
    public double radius = 2;
    public double maxSpeed = 2;

    // MBR of environment
    public Envelope MBR;

    // shifting vectors
    public Vector2D shiftVector;

    // shifting filters (from real coords to ground zero and back)
    public CoordinateFilter groundZeroFilter;
    /**
     * Inverse of groundZeroFilter (subtracts the shift instead of adding it). Both stay null until
     * shiftWorldToGroundZero runs.
     */
    public CoordinateFilter realCoordFilter;

    /**
     * Grid dimensions given to every GeomVectorField below.
     */
    public static final int WIDTH = 1056;
    public static final int HEIGHT = 1006;

    /**
     * Static and shared by all Environment instances. It stays null until
     * createObstacleDistanceMap stores the map built by ObstacleDistanceMap.
     */
    public static byte[][] obstacleDistanceMap = null;

    // Enviroments for individual GeomVectorFields //
    public GeomVectorField obstaclesEnviroment = new GeomVectorField(WIDTH, HEIGHT); // budovy a prekazky
    public GeomVectorField bozenaEnviroment = new GeomVectorField(WIDTH, HEIGHT); // bozena
    public GeomVectorField agentsEnviroment = new GeomVectorField(WIDTH, HEIGHT); // agenti (dav agentov a policajti)
    public GeomVectorField pathEnviroment = new GeomVectorField(WIDTH, HEIGHT); // cesty medzi dvoma bodmi
    public GeomVectorField pathFindingEnviroment = new GeomVectorField(WIDTH, HEIGHT); // planovacie cesty
    public GeomVectorField pathTargetEnviroment = new GeomVectorField(WIDTH, HEIGHT); // ciale planovacich ciest
    public GeomVectorField pathPointEnviroment = new GeomVectorField(WIDTH, HEIGHT); // point na ceste v smere akym by sa mal vydat agent
    public GeomVectorField PoliceObstacleEnviroment = new GeomVectorField(WIDTH, HEIGHT); // pre vypocet ciel agentov z budov
    public GeomVectorField debugEnviroment = new GeomVectorField(WIDTH, HEIGHT);
    public GeomVectorField bozenaPerceptionEnviroment = new GeomVectorField(WIDTH, HEIGHT);

    // miestny RVO2 simulator
    private RVOSimulator rvo_sim;
    // cesta k vektorovym mapam
    private URL obstaclesURL;

    /**
     * Only loadConfiguration assigns this, so without it the simulator gets a time step of 0.0.
     */
    private double time_step;

    public Environment() {
    }

    /**
     * Only the exterior ring is converted, so holes of the polygon are ignored. When dynamic is
     * true the vertex list is built but nothing is added to the simulator.
     */
    public void addPolygon(RVOSimulator rvo_sim, Polygon p, boolean dynamic) {

        LineString extRing = p.getExteriorRing();

        int n = extRing.getNumPoints();
        Vertices vertices = new Vertices();

        Coordinate c;

        // vrcholy prekazky sa pridavaju v opacnom poradi
        for (int i = n - 1; i >= 0; i--) {
            // A JTS ring repeats its first point at the end. A square ring of 5 points therefore
            // adds indices 4,3,2,1,0, including that closing duplicate.
            c = extRing.getCoordinateN(i);
            vertices.add(new Vector2(c.x, c.y));
        }

        if (!dynamic) {
            this.rvo_sim.addObstacle(vertices);
        }
    }

    /**
     * Each component polygon of the multipolygon is added as a static obstacle.
     */
    public void addMultiPolygon(RVOSimulator rvo_sim, MultiPolygon mp) {
        int n = mp.getNumGeometries();

        for (int i = 0; i < n; i++) {
            addPolygon(rvo_sim, (Polygon) mp.getGeometryN(i), false);
        }
    }

    /**
     * The MBR is taken from the obstacles layer and then set on all ten layers so that every field
     * shares the same bounds. The shapefile path is relative to the working directory.
     */
    private void loadGISData() {
        try {

            try {
                obstaclesURL = new URL( "file:synoVo/sav/obstacles.shp" );
            }
            catch (MalformedURLException e)
            {
                System.out.println("Exception tu mame: " + e.getMessage());
            }
            System.out.println("obstacleURL: " + obstaclesURL.toString());
            ShapeFileImporter.read(obstaclesURL, obstaclesEnviroment);

            // This envelope is later translated in place by shiftWorldToGroundZero.
            MBR = obstaclesEnviroment.getMBR();

            // set MBRs

            GeomVectorField[] gvfs = {obstaclesEnviroment, bozenaEnviroment, agentsEnviroment, pathEnviroment, pathPointEnviroment, pathFindingEnviroment, pathTargetEnviroment, PoliceObstacleEnviroment, debugEnviroment, bozenaPerceptionEnviroment};

            for (GeomVectorField gvf : gvfs) {
                gvf.setMBR(MBR);
            }

            System.out.println("MBR: " + obstaclesEnviroment.MBR.getWidth() + " " + obstaclesEnviroment.MBR.getHeight());
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
            // A missing shapefile ends the whole process with exit status 0 after printing the
            // message.
            System.exit(0);
        }
    }

    /**
     * Moves the world so the MBR's lower-left corner becomes (0,0). Example: MBR min (500,300)
     * gives shiftVector (-500,-300), so a point (520,310) becomes (20,10) and realCoordFilter
     * turns it back into (520,310). Only the obstacle and agent layers have their geometries
     * moved.
     */
    private void shiftWorldToGroundZero() {
        shiftVector = new Vector2D(-MBR.getMinX(), -MBR.getMinY());

        groundZeroFilter = new CoordinateFilter() {
            @Override
            public void filter(Coordinate coord) {
                coord.x += shiftVector.getX();
                coord.y += shiftVector.getY();
            }
        };

        realCoordFilter = new CoordinateFilter() {
            @Override
            public void filter(Coordinate coord) {
                coord.x -= shiftVector.getX();
                coord.y -= shiftVector.getY();
            }
        };

        Bag geoms;
        MasonGeometry mg;
        Geometry g;

        GeomVectorField[] gvfs = {obstaclesEnviroment, agentsEnviroment};

        // shift MBR
        MBR.translate(shiftVector.getX(), shiftVector.getY());

        // Each geometry is mutated in place. geometryChanged is needed after apply so JTS drops
        // its cached envelope; otherwise distance and bounds queries would still use the old
        // position.
        for (GeomVectorField gvf : gvfs) {
            geoms = gvf.getGeometries();

            for (Object o : geoms) {

                mg = (MasonGeometry) o;

                g = mg.getGeometry();
                g.apply(groundZeroFilter);
                g.geometryChanged();
            }

            // set MBR
            gvf.setMBR(MBR);
        }

    }

    /**
     * The order matters: defaults are set before obstacles exist, and the GIS data is shifted
     * before polygons are copied, so RVO2 obstacles live in shifted coordinates. processObstacles
     * runs only after all obstacles are added.
     */
    public void setupRVOScenario() {
        rvo_sim = new RVOSimulator();

        rvo_sim.setTimeStep(time_step);

        rvo_sim.setAgentDefaults(neighborDist, maxNeighbors, timeHorizon,
                timeHorizonObst, radius,
                maxSpeed);

        loadGISData();

        shiftWorldToGroundZero();

        Bag bag = obstaclesEnviroment.getGeometries();

        MasonGeometry mg;
        Geometry g;

        System.out.println("Processing " + bag.size() + " obstacles...");

        // prida vsetky podpriestory / zakazane zony do RVO simulatora
        for (Object o : bag) {
            mg = (MasonGeometry) o;

            g = mg.getGeometry();

            // MultiPolygon is tested first. Any geometry that is neither type is reported and
            // skipped.
            if (g instanceof MultiPolygon) {
                addMultiPolygon(rvo_sim, (MultiPolygon) g);
            } else if (g instanceof Polygon) {
                addPolygon(rvo_sim, (Polygon) g, false);
            }
            else
            {
                System.out.println("chyba");
            }
        }

        System.out.println("Spracovavam prekazky");
        // RVO2 builds its obstacle structure here. Obstacles added after this call are not used
        // until it is called again.
        rvo_sim.processObstacles();
        System.out.println("Dokoncil som spracovanie prekazok");

        // vypocita konvexny obal zo vsetkych prekazok
        System.out.print("Pocitam konvexny obal... ");
        // Convex hull of all obstacle geometries, computed on the already shifted coordinates.
        obstaclesEnviroment.computeConvexHull();
        System.out.println("Done");

        System.out.print("Pocitam zjednotenia... ");
        System.out.println("Done");

    }

    /**
     * Each call reads a fresh LoadParameters. A missing key fails with a NullPointerException
     * inside GetParameter, and a malformed number throws NumberFormatException, leaving earlier
     * fields already overwritten.
     */
    public void loadConfiguration(){
        LoadParameters params = new LoadParameters();
        
        neighborDist = Double.parseDouble(params.GetParameter("neighborDist"));
        maxNeighbors = Long.parseLong(params.GetParameter("maxNeighbors"));
        timeHorizon = Double.parseDouble(params.GetParameter("timeHorizon"));
        timeHorizonObst = Double.parseDouble(params.GetParameter("timeHorizonObst"));
        radius = Double.parseDouble(params.GetParameter("radius"));
        maxSpeed = Double.parseDouble(params.GetParameter("maxSpeed"));
        time_step = Double.parseDouble(params.GetParameter("time_step"));
    }
    
    /**
     * The threshold passed on is the configured distance plus 2, cast to byte. For example, 5
     * gives 7, while values above 125 wrap to negative numbers.
     */
    public void createObstacleDistanceMap(Simulation sim)
    {
        // odstup agentov od budov
        LoadParameters params = new LoadParameters();
        int distanceFromBuildings = Integer.parseInt(params.GetParameter("distanceFromBuildings"));        
        
        ObstacleDistanceMap mapCreator = new ObstacleDistanceMap(sim);       
        mapCreator.CreateMap((byte)(distanceFromBuildings+2));  
        obstacleDistanceMap = mapCreator.getObstacleDistanceMap();
    }
    
    /**
     * Null until setupRVOScenario has run.
     */
    public RVOSimulator getRVOSimulator() {
        return rvo_sim;
    }

    public CoordinateFilter getGroundZeroFilter() {
        return groundZeroFilter;
    }

    public CoordinateFilter getRealCoordFilter() {
        return realCoordFilter;
    }

    public URL getObstaclesURL() {
        return obstaclesURL;
    }

    public double getNeighborDist() {
        return neighborDist;
    }

    public void setNeighborDist(double neighborDist) {
        this.neighborDist = neighborDist;
    }

    public long getMaxNeighbors() {
        return maxNeighbors;
    }

    public void setMaxNeighbors(long maxNeighbors) {
        this.maxNeighbors = maxNeighbors;
    }

    public double getTimeHorizon() {
        return timeHorizon;
    }

    public void setTimeHorizon(double timeHorizon) {
        this.timeHorizon = timeHorizon;
    }

    public double getTimeHorizonObst() {
        return timeHorizonObst;
    }

    public void setTimeHorizonObst(double timeHorizonObst) {
        this.timeHorizonObst = timeHorizonObst;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getTimeStep() {
        return time_step;
    }

    /**
     * Returns this same instance.
     */
    public Environment getEnvironment()
    {
        return this;
    }
}
