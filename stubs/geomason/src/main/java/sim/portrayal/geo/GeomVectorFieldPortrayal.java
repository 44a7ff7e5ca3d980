// Stand-in for GeoMASON (not served by any registry here): only the members synoVo uses.
package sim.portrayal.geo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import sim.field.geo.GeomVectorField;
import sim.portrayal.DrawInfo2D;
import sim.portrayal.FieldPortrayal2D;
import sim.portrayal.LocationWrapper;
import sim.portrayal.Portrayal;
import sim.portrayal.SimplePortrayal2D;
import sim.util.Bag;
import sim.util.geo.MasonGeometry;

/**
 * Draws every geometry of a GeomVectorField, with the field's MBR mapped onto the display (x to
 * the right, y downward). A hit reports the geometry's user data where it has some, so the
 * inspector shows the agent rather than its shape.
 */
public class GeomVectorFieldPortrayal extends FieldPortrayal2D {

    @Override
    public Portrayal getDefaultPortrayal() {
        return new GeomPortrayal();
    }

    @Override
    protected void hitOrDraw(Graphics2D graphics, DrawInfo2D info, Bag putInHere) {
        GeomVectorField layer = (GeomVectorField) field;
        if (layer == null || layer.getMBR().isNull()) {
            return;
        }
        Envelope mbr = layer.getMBR();
        double unitX = info.draw.width / mbr.getWidth();
        double unitY = info.draw.height / mbr.getHeight();
        Bag geometries = layer.getGeometries();
        for (int i = 0; i < geometries.numObjs; i++) {
            MasonGeometry mg = (MasonGeometry) geometries.objs[i];
            if (mg.geometry.isEmpty()) {
                continue;
            }
            Coordinate c = mg.geometry.getCoordinate();
            DrawInfo2D at = new DrawInfo2D(info.gui, this, new Rectangle2D.Double(info.draw.x + (c.x - mbr.getMinX()) * unitX,
                    info.draw.y + (c.y - mbr.getMinY()) * unitY, unitX, unitY), info.clip);
            SimplePortrayal2D portrayal = (SimplePortrayal2D) getPortrayalForObject(mg);
            if (putInHere == null) {
                portrayal.draw(mg, graphics, at);
            } else if (portrayal.hitObject(mg, at)) {
                putInHere.add(new LocationWrapper(mg.getUserData() != null ? mg.getUserData() : mg, mg, this));
            }
        }
    }
}
