/*
 * Checks that AgentPortrayal colours one agent by the visualisation mode, with fixed values for
 * group id, fear, aggression and pressure so that each mode gives its own expected colour. drawnIn
 * sets the mode on a throwaway Simulation that the portrayal is given no reference to, draws into
 * a 40 by 40 image and reads back a single pixel.
 */
package synoVo.View;

import static org.junit.Assert.assertEquals;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import sim.portrayal.DrawInfo2D;
import sim.util.geo.MasonGeometry;

import synoVo.AgentClovek;
import synoVo.Simulation;

public class AgentPortrayalTest {

    /** Chooses the mode as the Model tab does and returns the colour at the agent's centre. */
    private static Color drawnIn(int mode, MasonGeometry agent) {
        new Simulation(1).setVizualize(mode);
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        new AgentPortrayal().draw(agent, image.createGraphics(),
                new DrawInfo2D(null, null, new Rectangle2D.Double(20, 20, 10, 10), new Rectangle2D.Double(0, 0, 40, 40)));
        return new Color(image.getRGB(20, 20));
    }

    @Test
    public void drawsTheAgentInTheColourOfTheChosenMode() {
        AgentClovek agent = new AgentClovek();
        agent.setGroupId(3);
        agent.setFear(4);
        agent.setAggression(8);
        agent.setPressureOnMe(50);
        MasonGeometry geometry = new MasonGeometry(new GeometryFactory().createPoint(new Coordinate(0, 0)), agent);

        assertEquals(new Color(99, 231, 143), drawnIn(Simulation.VISUALIZE_GROUPS, geometry));
        assertEquals(new Color(102, 0, 153), drawnIn(Simulation.VISUALIZE_FEAR, geometry));
        assertEquals(new Color(204, 0, 51), drawnIn(Simulation.VISUALIZE_AGGRESSION, geometry));
        assertEquals(new Color(127, 0, 128), drawnIn(Simulation.VISUALIZE_PRESSURE, geometry));
        // a mode outside the list is ignored and the last one stays
        assertEquals(new Color(127, 0, 128), drawnIn(7, geometry));
    }
}
