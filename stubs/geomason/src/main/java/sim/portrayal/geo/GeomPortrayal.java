// Stand-in for GeoMASON (not served by any registry here): only the members synoVo uses.
package sim.portrayal.geo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import sim.portrayal.DrawInfo2D;
import sim.portrayal.SimplePortrayal2D;
import sim.util.geo.MasonGeometry;

/**
 * Draws a MasonGeometry: polygons and lines as shapes, points as circles scale map units wide.
 * GeomVectorFieldPortrayal passes where the geometry's first coordinate lies in draw.x and draw.y,
 * and one map unit in pixels as draw.width and draw.height.
 */
public class GeomPortrayal extends SimplePortrayal2D {

    private static final double HIT_SLOP = 2; // pixels around a click that still hit

    public Paint paint;
    public boolean filled;
    public double scale = 1.0;

    public GeomPortrayal() {
        this(Color.GRAY, false);
    }

    public GeomPortrayal(Color paint, boolean filled) {
        this.paint = paint;
        this.filled = filled;
    }

    public GeomPortrayal(Color paint) {
        this(paint, false);
    }

    @Override
    public void draw(Object object, Graphics2D graphics, DrawInfo2D info) {
        Geometry g = ((MasonGeometry) object).geometry;
        graphics.setPaint(paint);
        if (filled && g.getDimension() != 1) {
            graphics.fill(shape(g, info));
        } else {
            graphics.draw(shape(g, info));
        }
    }

    @Override
    public boolean hitObject(Object object, DrawInfo2D range) {
        Shape shape = shape(((MasonGeometry) object).geometry, range);
        Rectangle2D.Double area = new Rectangle2D.Double(range.clip.x - HIT_SLOP, range.clip.y - HIT_SLOP,
                range.clip.width + 2 * HIT_SLOP, range.clip.height + 2 * HIT_SLOP);
        return shape.intersects(area) || new BasicStroke(1).createStrokedShape(shape).intersects(area);
    }

    private Shape shape(Geometry g, DrawInfo2D info) {
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        if (!g.isEmpty()) {
            append(path, g, g.getCoordinate(), info);
        }
        return path;
    }

    private void append(Path2D.Double path, Geometry g, Coordinate origin, DrawInfo2D info) {
        if (g instanceof Point) {
            double w = scale * info.draw.width, h = scale * info.draw.height;
            path.append(new Ellipse2D.Double(x(g.getCoordinate(), origin, info) - w / 2, y(g.getCoordinate(), origin, info) - h / 2, w, h), false);
        } else if (g instanceof LineString) {
            Coordinate[] coords = g.getCoordinates();
            for (int i = 0; i < coords.length; i++) {
                if (i == 0) {
                    path.moveTo(x(coords[i], origin, info), y(coords[i], origin, info));
                } else {
                    path.lineTo(x(coords[i], origin, info), y(coords[i], origin, info));
                }
            }
        } else if (g instanceof Polygon) {
            Polygon p = (Polygon) g;
            append(path, p.getExteriorRing(), origin, info);
            for (int i = 0; i < p.getNumInteriorRing(); i++) {
                append(path, p.getInteriorRingN(i), origin, info);
            }
        } else {
            for (int i = 0; i < g.getNumGeometries(); i++) {
                append(path, g.getGeometryN(i), origin, info);
            }
        }
    }

    private static double x(Coordinate c, Coordinate origin, DrawInfo2D info) {
        return info.draw.x + (c.x - origin.x) * info.draw.width;
    }

    private static double y(Coordinate c, Coordinate origin, DrawInfo2D info) {
        return info.draw.y + (c.y - origin.y) * info.draw.height;
    }
}
