/*
 * Holds what an agent perceives: nearby agents from its own pressure group and its current RVO2
 * velocity. Both are refreshed by explicit calls and then read by the emotional, physical and PECS
 * code.
 */
package synoVo;

import com.vividsolutions.jts.geom.Geometry;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import sim.util.Bag;

/**
 * Controls perception of real world by the agent. Computes and stores data from the world.
 */
public class Perception {

    public Bag neighbours;
    public Vector2 velocity;

    public Perception() {
        neighbours = new Bag();
    }

    public Vector2 getPosition(Agent agent) {
        return null;
    }

    public void getVelocity(Agent agent) {
        // Velocity comes from the RVO2 simulator using the agent's ID as the RVO2 agent index.
        velocity = agent.getSimulation().environment.getRVOSimulator().getAgentVelocity(agent.getID());
    }

    public void getNeighbourAgents(Agent agent) {
        neighbours.clear();
        // A group id of 0 leaves the neighbour bag empty. Other ids are 1-based indexes into
        // pressure.groups, and only members strictly closer than 6.0 units are kept.
        if (agent.getGroupId() != 0) {
            int agents_count;
            Bag raw_neighbours = (Bag) agent.getSimulation().pressure.groups.objs[agent.getGroupId() - 1];
            agents_count = raw_neighbours.size();
            Geometry agent_position = agent.getGeometry().geometry;
            for (int i = 0; i < agents_count; i++) {
                Agent a = (Agent) raw_neighbours.get(i);
                Geometry other_position = a.getGeometry().geometry;
                if (agent_position.distance(other_position) < 6.0) {
                    neighbours.add(a);
                }
            }
        }
    }
}
