/*
 * Police agent: it takes no motive-driven actions, so pickActions and both tactic methods change
 * nothing. Its Die shifts the agent's RVO position and its obstacle by one unit on each axis.
 */
package synoVo;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import sim.util.Double2D;

public class AgentPolicajt extends Agent
{
    public PoliceObstacle obstacleForAgent;

    int lineNumber = 0;
    byte smerX = 0;
    byte smerY = 0;


    @Override
    public void pickActions() {   }

    public void ExecuteTactics1() {   }
    public void ExecuteTactics2() {    }

    //posunie agenta aj jeho prekazku o (1, 1)
    @Override
    public void Die(final Simulation simulation, final Agent agent)
    {
        // The RVO position is read before the shift, and each axis is then offset by +1.
        final Double2D newPos = new Double2D(simulation.environment.getRVOSimulator().getAgentPosition(agent.getID()).x(), simulation.environment.getRVOSimulator().getAgentPosition(agent.getID()).y());

        simulation.environment.getRVOSimulator().setAgentPosition(agent.getID(), new Vector2(newPos.x + 1, newPos.y + 1));
        this.obstacleForAgent.movePoliceObstacle(new Vector2(1, 1));
    }
}
