package synoVo;

import com.vividsolutions.jts.geom.Geometry;

/**
 * Implements emotions of the agents.
 */
public class EmotionalModule {

    /**
     * Back-reference to the owning PECS; neighbours, geometry and the physical module are reached
     * through it.
     */
    public PECS pecs;
    //current level of fear
    public double fear;
    //current level of aggression
    public double aggression = 0;

    public EmotionalModule(PECS pecs) {
        this.pecs = pecs;
    }

    /**
     * Computes aggression level based on surrounding agents.
     */
    public void computeAggression() {
        // Neighbours come from Perception, so getNeighbourAgents must run first; with no
        // neighbours the average stays 0 and aggression can only decay.
        Perception agent_perception = pecs.agent.perception;
        int agents_count = agent_perception.neighbours.size();
        double agents_aggression = 0.0;
        for (int i = 0; i < agents_count; i++) {
            Agent agent = (Agent) agent_perception.neighbours.get(i);
            Geometry other_position = agent.getGeometry().geometry;
            // Weight is 1 / max(1, 8 * distance): 1.0 within 0.125, and 0.125 at distance 1.
            double distance = pecs.agent.getGeometry().geometry.distance(other_position);
            //aggression of other agent weighed by distance
            agents_aggression += agent.pecs.emotionalModule.aggression * (1.0 / ((distance * 8.0) < 1.0 ? 1.0 : (distance * 8)));
        }
        //normalization
        if (agents_count > 0) {
            agents_aggression /= agents_count;
        }
        
        // This branch reduces to aggression * e^-0.02, about 2% decay per call: 5.0 becomes 4.90,
        // and 0 stays 0.
        if (agents_aggression <= aggression) {
            //tranformation - bounds result by asymptote from below
            aggression = 10.0 * Math.exp(-0.04 * (-25.0 * Math.log(aggression / 10.0) + 0.5));
        }
        else {
            // The rise is e^(0.6 * gap) - 1, so a gap of 1 adds 0.82.
            aggression = aggression + Math.exp(((agents_aggression - aggression) * 3.0) / 5.0) - 1.0;
            if (aggression > 10.0) {
                aggression = 10.0;
            }
        }
    }

    /**
     * Computes fear level based on surrounding agents.
     */
    public void computeFear() {
        Perception agent_perception = pecs.agent.perception;
        int agents_count = agent_perception.neighbours.size();
        //its usefull to start at very low fear level. that's why 1e-14
        double agents_fear = 1e-14;
        int too_close = 0;
        for (int i = 0; i < agents_count; i++) {
            Agent agent = (Agent) agent_perception.neighbours.get(i);
            Geometry other_position = agent.getGeometry().geometry;
            // Unlike aggression, this weight grows with distance: distance 5 with sight 10 gives
            // 0.05.
            double distance = pecs.agent.getGeometry().geometry.distance(other_position);
            //fear of other agent weighed by distance from agent
            agents_fear += agent.pecs.emotionalModule.fear * (distance / 10.0 / pecs.physicalModule.sight);
            if (distance <= Agent.INTIMATE_ZONE_DIAMETER) {
                too_close++;
            }
        }
        if (agents_count > 0) {
            agents_fear /= agents_count;
        }
        // This branch reduces to fear * e^-0.028, about 2.8% decay per call.
        if (agents_fear <= fear) {
            //tranformation - bounds result by asymptote from below
            fear = 10.0 * Math.exp(-0.04 * (-25.0 * Math.log(fear / 10.0) + 0.7));
        }
        else {
            fear = fear + Math.exp((agents_fear - fear) / 3.0) - 1.0;
            if (fear > Agent.MAX_FEAR) {
                fear = Agent.MAX_FEAR;
            }
        }
        // This is added after the cap, so fear can end above 10 by 0.02 per neighbour within
        // distance 3.
        if (too_close > 0) {
            fear += too_close * 0.02;
        }
    }
}
