/*
 * Ties one agent to its cognition, emotional, physical and social modules, which all receive this
 * PECS and read the agent back through it. It also keeps a table of motive significances.
 * transformMotives rebuilds that table from the agent's current energy, fear, pressure, nearest
 * bozena distance and dead neighbours, and pickMotive returns the id with the largest value.
 * transformMotives must run before pickMotive, or the choice uses stale or empty data.
 */
package synoVo;

import java.util.HashMap;
import java.util.Map;

public class PECS {

    public static final int MOTIVE_MAIN = 0;
    public static final int MOTIVE_ENERGY = 1;
    public static final int MOTIVE_FEAR = 2;
    public static final int MOTIVE_PRESSURE = 3;
    public static final int MOTIVE_BOZENA = 4;
    public static final int MOTIVE_DEATH = 5;
    public static final int MOTIVE_AGGRESSION = 6;

    Agent agent;
    // key is motive id and value is significance
    HashMap<Integer, Double> Motives = new HashMap<>();
    public CognitionModule cognitionModule = new CognitionModule(this);
    public EmotionalModule emotionalModule = new EmotionalModule(this);
    public PhysicalModule physicalModule = new PhysicalModule(this);
    public SocialModule socialModule = new SocialModule(this);

    public PECS(Agent agent) {
        this.agent = agent;
    }

    public void transformMotives() {
        Motives.clear();

        //Constant base significance.
        Motives.put(MOTIVE_MAIN, 2.5);

        //Lower energy = higher significance.
        Motives.put(MOTIVE_ENERGY, Agent.MAX_ENERGY - agent.getEnergy());
        //Fear level as significance.
        Motives.put(MOTIVE_FEAR, agent.getFear());
        //Higher pressure = higher significance.
        Motives.put(MOTIVE_PRESSURE, agent.getPressureOnMe() / 10.0);
        //Find nearest bozena if any. Closer = higher significance.
        double minDistance = Double.MAX_VALUE;
        double distance = Double.MAX_VALUE;
        for (Bozena b : this.agent.getSimulation().scenario.bozenaList) {
            distance = b.location.geometry.distance(agent.getGeometry().geometry);
            if (minDistance > distance) {
                minDistance = distance;
            }
        }
        // Closer bozenas weigh more. A distance of 0 gives 1.9^3.5+1 ≈ 10.46, a distance of 17.5
        // gives 2, and with no bozenas minDistance stays at MAX_VALUE so the value approaches 1.
        Motives.put(MOTIVE_BOZENA, Math.pow(1.9, -0.2 * minDistance + 3.5) + 1);
        //Number of dead neighbours.
        int agents_count = agent.perception.neighbours.size();
        int nearDeath = 0;
        for (int i = 0; i < agents_count; i++) {
            Agent a = (Agent) agent.perception.neighbours.get(i);
            if (a.dead) {
                nearDeath++;
            }
        }
        Motives.put(MOTIVE_DEATH, Double.valueOf(nearDeath));
    }

    /**
     * Uses strict greater-than, so on ties the first entry in HashMap iteration order wins. With
     * an empty map or no positive value, it returns 0 (MOTIVE_MAIN).
     */
    public int pickMotive() {
        // picks motive with highest significance
        double max = 0;
        int motiveID = 0;
        for (Map.Entry<Integer, Double> entry : Motives.entrySet()) {
            if (max < entry.getValue()) {
                max = entry.getValue();
                motiveID = entry.getKey();
            }
        }
        return motiveID;
    }
}
