// Stand-in for GeoMASON (not served by any registry here): only the members synoVo uses.
package sim.field.geo;

import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.index.quadtree.Quadtree;

import sim.util.Bag;
import sim.util.geo.MasonGeometry;

/**
 * A layer of MasonGeometry objects with their bounds (MBR) and a spatial index. The index holds
 * each geometry's envelope as it was when added; callers rebuild it when geometries move.
 */
public class GeomVectorField {

    public Envelope MBR = new Envelope();
    public Quadtree spatialIndex = new Quadtree();
    public GeometryFactory geomFactory = new GeometryFactory();
    private Bag geometries = new Bag();
    private Geometry convexHull;

    /**
     * The grid size is not needed here: the portrayal maps the MBR onto the display.
     */
    public GeomVectorField(int width, int height) {
    }

    /**
     * Adds to the layer and its index, and widens the MBR, which may be shared with other layers.
     */
    public void addGeometry(MasonGeometry g) {
        geometries.add(g);
        spatialIndex.insert(g.geometry.getEnvelopeInternal(), g);
        MBR.expandToInclude(g.geometry.getEnvelopeInternal());
    }

    public Bag getGeometries() {
        return geometries;
    }

    public void clear() {
        geometries = new Bag();
        spatialIndex = new Quadtree();
        MBR = new Envelope();
    }

    public Envelope getMBR() {
        return MBR;
    }

    /**
     * Keeps the given instance, so layers given one envelope share it.
     */
    public void setMBR(Envelope MBR) {
        this.MBR = MBR;
    }

    public void computeConvexHull() {
        Geometry[] all = new Geometry[geometries.numObjs];
        for (int i = 0; i < all.length; i++) {
            all[i] = ((MasonGeometry) geometries.objs[i]).geometry;
        }
        convexHull = geomFactory.createGeometryCollection(all).convexHull();
    }

    /**
     * The geometries of the layer within the distance of g, found through spatialIndex.
     */
    public Bag getObjectsWithinDistance(Geometry g, double distance) {
        Envelope search = new Envelope(g.getEnvelopeInternal());
        search.expandBy(distance);
        Bag result = new Bag();
        for (Object o : spatialIndex.query(search)) {
            if (((MasonGeometry) o).geometry.isWithinDistance(g, distance)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Moves a geometry of the layer by the filter and re-indexes it.
     */
    public void setGeometryLocation(Geometry g, CoordinateFilter filter) {
        for (Object o : geometries) {
            MasonGeometry mg = (MasonGeometry) o;
            if (mg.geometry == g) {
                spatialIndex.remove(new Envelope(g.getEnvelopeInternal()), mg);
                g.apply(filter);
                g.geometryChanged();
                spatialIndex.insert(g.getEnvelopeInternal(), mg);
                MBR.expandToInclude(g.getEnvelopeInternal());
            }
        }
    }
}
