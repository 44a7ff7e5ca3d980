/*
 * Holds an agent's physical state and updates it from the velocity cached in Perception, so
 * Perception.getVelocity must have run before any compute method here. Speed is the velocity's
 * length. Energy falls with movement and recovers at low speed. Heart rate decays toward the calm
 * rate, then rises with fear and speed.
 */
package synoVo;

import edu.rentetor.cs.gamma.rvo2.Vector2;

/**
 * Represents physical properties of agent that are used by other modules. Computes real states of
 * physical properties of agent.
 */
public class PhysicalModule {

    public PECS pecs;
    private int age = 35;
    private boolean gender;
    public double energy = 10.0;
    public double sight = 10.0;
    public double heart_rate = 70.0;

    public PhysicalModule(PECS pecs) {
        this.pecs = pecs;
    }

    //not implemented
    public void computePressure() {
    }

    public double computeSpeed() {
        Vector2 velocity = pecs.agent.perception.velocity;
        double x = velocity.x();
        double y = velocity.y();
        return Math.sqrt(x * x + y * y);
    }

    public void computeEnergy() {
        double speed = computeSpeed() * 2.5;
        if (speed == 0.0) {
            double rand = (pecs.agent.getSimulation().random.nextDouble() * 6.0);
            energy = ((energy + rand + (10 / age)) > Agent.MAX_ENERGY) ? Agent.MAX_ENERGY : (energy + rand + (10 / age));
        } else {
            // Burn grows with heart rate and age. With heart_rate 70 and age 35, calories ≈
            // 12.03/4.184 ≈ 2.875, so energy drops by about 0.115.
            double calories = Math.abs(((-55.0969 + (0.6309 * heart_rate) + 15.904) + (0.2017 * age)) / 4.184);
            energy -= 0.04 * calories;
            energy = (energy < Agent.MIN_ENERGY) ? Agent.MIN_ENERGY : energy;
        }
        // A scaled speed below 2.5 (raw speed below 1) adds a second random recovery after any
        // loss. At zero speed both recovery branches apply.
        if (speed < 2.5) {
            double rand = (pecs.agent.getSimulation().random.nextDouble() * 4.0);
            energy = ((energy + rand + (10 / age)) > Agent.MAX_ENERGY) ? Agent.MAX_ENERGY : (energy + rand + (10 / age));
        }
    }

    public void computeHeartRate() {
        double speed = computeSpeed() * 4.5;
        double maxHeartRate = 220 - (age + Agent.CALM_HEART_RATE);
        // The log and exp cancel, so the excess over the calm rate is multiplied by e^-0.08 ≈
        // 0.923. At exactly the calm rate, the log is -infinity and the result stays calm. The
        // fear term then adds at least 1, and the total is capped at 220-age.
        double x = -250.0 * Math.log((heart_rate - Agent.CALM_HEART_RATE) * (1.0 / maxHeartRate));
        heart_rate = maxHeartRate * Math.exp(-0.004 * (x + 20.0)) + Agent.CALM_HEART_RATE;
        heart_rate += Math.exp((0.1 * pecs.emotionalModule.fear));
        heart_rate += Math.log((0.4 * speed) + 1.0) * 5.0;
        heart_rate = (heart_rate > (220 - age)) ? (220 - age) : heart_rate;
    }
}
