// Stand-in for GeoMASON (not served by any registry here): only the members synoVo uses.
package sim.util.geo;

import com.vividsolutions.jts.geom.Geometry;

/**
 * A JTS geometry with the object it stands for (an agent, for example) as user data.
 */
public class MasonGeometry {

    public Geometry geometry;
    public boolean isMovable = false;
    private Object userData;

    public MasonGeometry(Geometry geometry) {
        this(geometry, null);
    }

    public MasonGeometry(Geometry geometry, Object userData) {
        this.geometry = geometry;
        this.userData = userData;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Object getUserData() {
        return userData;
    }
}
