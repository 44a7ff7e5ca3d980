// Stand-in for GeoMASON (not served by any registry here): only the members synoVo uses.
package sim.util.geo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;

/**
 * Moves every coordinate it is applied to, a point's only one, onto the set coordinate.
 */
public class PointMoveTo implements CoordinateFilter {

    private Coordinate coordinate;

    public PointMoveTo(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    @Override
    public void filter(Coordinate c) {
        c.x = coordinate.x;
        c.y = coordinate.y;
    }
}
