/*
 * Draws each agent's geometry as a filled shape whose colour depends on the static
 * Simulation.Visualize mode: by group id, or by fear, aggression or pressure on a blue-to-red
 * scale.
 */
package synoVo.View;

import java.awt.Color;
import java.awt.Graphics2D;

import sim.portrayal.DrawInfo2D;
import sim.portrayal.geo.GeomPortrayal;
import sim.util.geo.MasonGeometry;

import synoVo.Agent;
import synoVo.Simulation;

public class AgentPortrayal extends GeomPortrayal {

    @Override
    public void draw(Object object, Graphics2D graphics, DrawInfo2D info) {
        MasonGeometry mg = (MasonGeometry) object;
        Agent agent = (Agent) mg.getUserData();
        // An unmatched mode leaves paint unchanged, so the previous colour is reused.
        switch (Simulation.Visualize) {
            case Simulation.VISUALIZE_GROUPS:
                paint = getColorByGroupId(agent);
                break;
            case Simulation.VISUALIZE_FEAR:
                paint = getColorByFear(agent);
                break;
            case Simulation.VISUALIZE_AGGRESSION:
                paint = getColorByAggression(agent);
                break;
            case Simulation.VISUALIZE_PRESSURE:
                paint = getColorByPressure(agent);
                break;
            default:
                break;
        }

        // These inherited fields are set before super.draw, which reads them when painting.
        filled = true;
        scale = 0.7;
        super.draw(object, graphics, info);
    }

    private Color getColorByFear(Agent agent) {
        // Fear at half of MAX_FEAR gives shade 127, so Color(127, 0, 128); values beyond MAX_FEAR
        // are capped at full red.
        int agitationShade = Math.min((int) (agent.pecs.emotionalModule.fear * 255.0 / Agent.MAX_FEAR), 255);
        return new Color(agitationShade, 0, 255 - agitationShade);
    }

    private Color getColorByGroupId(Agent agent) {
        // Group id 3 gives (99, 231, 143); each channel wraps modulo 256.
        return new Color(agent.getGroupId() * 33 % 256, agent.getGroupId() * 77 % 256, agent.getGroupId() * 133 % 256);
    }

    private Color getColorByAggression(Agent agent) {
        int agitationShade = Math.min((int) (agent.pecs.emotionalModule.aggression * 255.0 / 10.0), 255);
        return new Color(agitationShade, 0, 255 - agitationShade);
    }

    private Color getColorByPressure(Agent agent) {
        // Pressure 50 gives shade 127; pressure 100 or more reaches full red.
        int agitationShade = Math.min((int) (agent.getPressureOnMe() / 10.0 * 255.0 / 10.0), 255);
        return new Color(agitationShade, 0, 255 - agitationShade);
    }
}
