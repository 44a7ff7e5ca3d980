/*
 * Keeps a police agent's rectangular obstacle as a MasonGeometry polygon and passes it to the RVO
 * simulator. createCoordinates must be called before createPoliceObstacle, which copies that
 * template shape, shifts it to the given center and builds the polygon. After that,
 * movePoliceObstacle rewrites the polygon's points. Each step sends the current outline to the
 * simulator as a dynamic obstacle and records the outline's centroid in position.
 */
package synoVo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import edu.rentetor.cs.gamma.rvo2.Vector2;
import edu.rentetor.cs.gamma.rvo2.Vertices;

import sim.engine.SimState;
import sim.util.Double2D;
import sim.util.geo.MasonGeometry;

public class PoliceObstacle extends Agent {

    public MasonGeometry location;
    private Simulation simulation;
    public Double2D position;
    private double obstacleWidth;
    private double obstacleHeight;
    Coordinate[] PoliceObstaclePolygonCoords;

    public PoliceObstacle(Simulation simulation, double height, double width) {
        this.simulation = simulation;
        this.obstacleHeight = height;
        this.obstacleWidth = width;
    }

    /**
     * The array itself is stored, not a copy. createPoliceObstacleCoordinates copies from it each
     * time a polygon is built.
     */
    public void createCoordinates(Coordinate[] coordinates) {
        PoliceObstaclePolygonCoords = coordinates;
    }

    /**
     * Every step adds a new dynamic obstacle built from all of the ring's points, including the
     * closing point that repeats the first.
     */
    @Override
    public void step(SimState state) {
        Polygon p = (Polygon) location.geometry;
        LineString extRing = p.getExteriorRing();
        int n = extRing.getNumPoints();
        Vertices vertices = new Vertices();
        for (int i = 0; i < n; i++) {
            Coordinate c = extRing.getCoordinateN(i);
            vertices.add(new Vector2(c.x, c.y));
        }
        position = new Double2D(location.geometry.getCentroid().getCoordinate().x, location.geometry.getCentroid().getCoordinate().y);
        simulation.environment.getRVOSimulator().addDynObstacle(vertices);
    }

    /**
     * Overwrites the first five points in place, so the geometry must have at least five. The
     * outline becomes a width by height rectangle whose first corner is at step, and point 4 is
     * set back onto point 0 to close the ring.
     */
    public void movePoliceObstacle(Vector2 step) {
        Coordinate[] coordinates = location.geometry.getCoordinates();
        coordinates[0].x = (step.x());
        coordinates[1].x = (step.x() + obstacleWidth);
        coordinates[2].x = (step.x() + obstacleWidth);

        coordinates[3].x = (step.x());

        coordinates[4].x = (step.x());

        coordinates[0].y = (step.y());
        coordinates[1].y = (step.y());
        coordinates[2].y = (step.y() + obstacleHeight);

        coordinates[3].y = (step.y() + obstacleHeight);

        coordinates[4].y = (step.y());
    }

    public MasonGeometry createPoliceObstacle(GeometryFactory fa, Double2D center) {
        location = new MasonGeometry(fa.createPolygon(new LinearRing(
                this.createPoliceObstacleCoordinates(center), fa.getPrecisionModel(), 154845784), null), this);
        location.isMovable = true;
        return location;
    }

    /**
     * The template points are copied with new Coordinate(c) before they are shifted, so the stored
     * template keeps its values for later calls. JTS needs the result to form a closed ring of at
     * least four points.
     */
    private Coordinate[] createPoliceObstacleCoordinates(Double2D centerOfPoliceObstacle) {

        int i = 0;
        Coordinate[] PoliceObstacleShape = new Coordinate[PoliceObstaclePolygonCoords.length];
        for (Coordinate c : PoliceObstaclePolygonCoords) {
            PoliceObstacleShape[i++] = new Coordinate(c);
        }

        for (Coordinate c : PoliceObstacleShape) {
            c.x += centerOfPoliceObstacle.x;
            c.y += centerOfPoliceObstacle.y;
        }
        this.position = centerOfPoliceObstacle;
        return PoliceObstacleShape;
    }

    /**
     * Both this method and Die throw UnsupportedOperationException when called.
     */
    @Override
    public void pickActions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void Die(Simulation sim, Agent agent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
