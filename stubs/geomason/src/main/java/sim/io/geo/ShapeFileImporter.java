// Stand-in for GeoMASON (not served by any registry here): only the members synoVo uses.
package sim.io.geo;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import sim.field.geo.GeomVectorField;
import sim.util.geo.MasonGeometry;

/**
 * Reads the shapes of an ESRI shapefile (.shp): points, polylines and polygons, also in their Z
 * and M forms, whose extra values are ignored.
 */
public class ShapeFileImporter {

    public static void read(URL shpFile, GeomVectorField field) throws FileNotFoundException {
        ByteBuffer data;
        try (InputStream in = shpFile.openStream()) {
            data = ByteBuffer.wrap(in.readAllBytes());
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + shpFile, e);
        }
        GeometryFactory factory = field.geomFactory;
        int position = 100; // past the file header
        while (position + 8 <= data.limit()) {
            data.order(ByteOrder.BIG_ENDIAN);
            int contentLength = data.getInt(position + 4) * 2;
            data.order(ByteOrder.LITTLE_ENDIAN);
            data.position(position + 8);
            Geometry g = readShape(data, factory);
            if (g != null) {
                // Only the geometry is kept: this stub never opens the .dbf file, while GeoMASON's
                // importer also reads each record's attributes into its MasonGeometry.
                field.addGeometry(new MasonGeometry(g));
            }
            position += 8 + contentLength;
        }
    }

    private static Geometry readShape(ByteBuffer data, GeometryFactory factory) {
        int type = data.getInt() % 10; // 11, 13 and 15 lead with the layout of 1, 3 and 5
        if (type == 1) {
            return factory.createPoint(new Coordinate(data.getDouble(), data.getDouble()));
        }
        if (type != 3 && type != 5) {
            return null;
        }
        data.position(data.position() + 32); // bounding box
        int numParts = data.getInt();
        int numPoints = data.getInt();
        int[] starts = new int[numParts + 1];
        for (int i = 0; i < numParts; i++) {
            starts[i] = data.getInt();
        }
        starts[numParts] = numPoints;
        Coordinate[] points = new Coordinate[numPoints];
        for (int i = 0; i < numPoints; i++) {
            points[i] = new Coordinate(data.getDouble(), data.getDouble());
        }
        List<Coordinate[]> parts = new ArrayList<Coordinate[]>();
        for (int i = 0; i < numParts; i++) {
            Coordinate[] part = new Coordinate[starts[i + 1] - starts[i]];
            System.arraycopy(points, starts[i], part, 0, part.length);
            parts.add(part);
        }
        return type == 3 ? lines(parts, factory) : polygons(parts, factory);
    }

    private static Geometry lines(List<Coordinate[]> parts, GeometryFactory factory) {
        LineString[] lines = new LineString[parts.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = factory.createLineString(parts.get(i));
        }
        return lines.length == 1 ? lines[0] : factory.createMultiLineString(lines);
    }

    /**
     * Clockwise rings are shells; a counter-clockwise ring is a hole of the shell before it.
     */
    private static Geometry polygons(List<Coordinate[]> rings, GeometryFactory factory) {
        List<Polygon> polygons = new ArrayList<Polygon>();
        LinearRing shell = null;
        List<LinearRing> holes = new ArrayList<LinearRing>();
        for (Coordinate[] ring : rings) {
            LinearRing linearRing = factory.createLinearRing(ring);
            if (shell != null && CGAlgorithms.isCCW(ring)) {
                holes.add(linearRing);
                continue;
            }
            if (shell != null) {
                polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
            }
            shell = linearRing;
            holes.clear();
        }
        if (shell != null) {
            polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
        }
        return polygons.size() == 1 ? polygons.get(0) : factory.createMultiPolygon(polygons.toArray(new Polygon[0]));
    }
}
