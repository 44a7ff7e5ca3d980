import edu.rentetor.cs.gamma.rvo2.RVO2;
import edu.rentetor.cs.gamma.rvo2.RVOSimulator;
import edu.rentetor.cs.gamma.rvo2.Vector2;
import edu.rentetor.cs.gamma.rvo2.Vertices;

/**
 * Four agents cross a square to the opposite sides, two across and two along it. Their straight
 * paths graze a block in the middle and meet each other. Each step prints the agents' positions;
 * the run ends when all have reached their goals.
 */
public class Crossing {

  public static void main(String[] args) {
    RVOSimulator sim = new RVOSimulator();
    sim.setTimeStep(0.25);
    sim.setAgentDefaults(15, 10, 5, 5, 1.5, 2);

    double[][] starts = {{-40, 7}, {40, 9}, {7, -40}, {-8, 40}};
    Vector2[] goals = new Vector2[4];
    for (int i = 0; i < 4; i++) {
      double x = starts[i][0], y = starts[i][1];
      sim.addAgent(new Vector2(x, y));
      goals[i] = i < 2 ? new Vector2(-x, y) : new Vector2(x, -y);
    }

    Vertices block = new Vertices();
    block.add(new Vector2(-6, -6));
    block.add(new Vector2(6, -6));
    block.add(new Vector2(6, 6));
    block.add(new Vector2(-6, 6));
    sim.addObstacle(block);
    sim.processObstacles();

    boolean arrived = false;
    while (!arrived && sim.getGlobalTime() < 200) {
      arrived = true;
      StringBuilder line = new StringBuilder(String.format("t=%6.2f", sim.getGlobalTime()));
      for (int i = 0; i < 4; i++) {
        Vector2 toGoal = goals[i].sub(sim.getAgentPosition(i));
        if (RVO2.absSq(toGoal) > 1) {
          arrived = false;
          sim.setAgentPrefVelocity(i, RVO2.absSq(toGoal) > 4 ? RVO2.normalize(toGoal).mul(2) : toGoal);
        } else {
          sim.setAgentPrefVelocity(i, new Vector2(0, 0));
        }
        Vector2 p = sim.getAgentPosition(i);
        line.append(String.format("  agent %d (%7.2f,%7.2f)", i, p.x(), p.y()));
      }
      System.out.println(line);
      sim.doStep();
    }
    System.out.println(arrived ? "all agents reached their goals" : "time is up before every agent arrived");
  }
}
