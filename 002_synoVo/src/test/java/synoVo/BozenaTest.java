/*
 * Checks a single Bozena while the simulation runs. The test places one on the empty scenario 3
 * and steps it 200 times. After every step it checks that the heading changed by at most 0.8
 * degrees and that the footprint touches no building. At the end it checks the final heading, that
 * the unit got more than 20 closer to its target, and the side lengths it has grown to.
 */
package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import org.junit.Test;

import sim.util.Double2D;
import sim.util.geo.MasonGeometry;

public class BozenaTest {

    private static double heading(Bozena bozena) {
        Coordinate[] c = bozena.getGeometry().geometry.getCoordinates();
        // The heading is the angle, in degrees, of the footprint's first edge from coordinate 0 to
        // coordinate 1, using atan2 so all quadrants are covered.
        return Math.toDegrees(Math.atan2(c[1].y - c[0].y, c[1].x - c[0].x));
    }

    @Test
    public void drivesItsPathTurningGraduallyAndResizingClearOfBuildings() {
        // an empty square; the cannon faces east and its path leads north up the avenue
        Simulation sim = Runs.start(3);
        sim.scenario.generateBozena(new Double2D(160, 700), new Double2D(160, 450), 90);
        Bozena bozena = sim.scenario.bozenaList.get(0);
        double start = bozena.getTarget().distance(bozena.getGeometry().geometry.getCentroid().getX(), bozena.getGeometry().geometry.getCentroid().getY());
        double before = heading(bozena);
        for (int i = 0; i < 200; i++) {
            Runs.steps(sim, 1);
            double now = heading(bozena);
            // Heading limit per step, with a small slack for rounding.
            assertTrue(Math.abs(now - before) <= 0.8 + 1e-6);
            before = now;
            Geometry footprint = bozena.getGeometry().geometry;
            for (Object o : sim.environment.obstaclesEnviroment.getGeometries()) {
                assertFalse(footprint.intersects(((MasonGeometry) o).geometry));
            }
        }
        // turned from facing east to facing north
        assertEquals(0, heading(bozena), 1);
        double now = bozena.getTarget().distance(bozena.getGeometry().geometry.getCentroid().getX(), bozena.getGeometry().geometry.getCentroid().getY());
        // The distance is measured from the footprint's centroid, as at the start.
        assertTrue(now < start - 20);
        // in the open its sides grow to their limit of twice their own length, 8.25 and 8.5
        Coordinate[] c = bozena.getGeometry().geometry.getCoordinates();
        assertEquals(16.5, c[6].distance(c[7]), 1e-6);
        assertEquals(17, c[2].distance(c[3]), 1e-6);
    }
}
