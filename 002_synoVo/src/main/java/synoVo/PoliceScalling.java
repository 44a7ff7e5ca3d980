/*
 * Steers the end agents of each police line around buildings, using a byte grid of distances from
 * buildings that is built once and shared by all instances. doScalling groups each network's
 * agents by lineNumber. For the first and last agent of every line that is near a building, can
 * move and has a direction, it calls setAvoidance. setAvoidance stops if dosiaholCiel finds the
 * agent past its original target. Otherwise it searches the nearby grid for a cell at exactly
 * policeDistance, makes that cell the agent's target, and falls back to the original target if no
 * cell matches.
 */
package synoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sim.field.network.Network;
import sim.util.Double2D;
import sim.util.MutableDouble2D;

import synoVo.Planning.ObstacleDistanceMap;

/**
 *
 * Riadenie škálovania
 */

public class PoliceScalling {

    private static byte[][] obstacleDistanceMap = null; /**< Mapa vzdialeností od budov, vytvára sa pri prvom vytvorení škálovania.*/
    private Simulation sim;
    byte actualDistanceFromBuilding;
    MutableDouble2D prvyOldTarget = new MutableDouble2D(-1, -1);
    MutableDouble2D poslednyOldTarget = new MutableDouble2D(-1, -1);
    int counter = 0;
    LoadParameters parameters;    
    byte policeDistance = 2; /**< Vzdialenosť polície od budov - načítava sa z parametrov.*/
    byte policeMAXDistance = 3; /**< Max vzdialenosť agentov od budov.*/
    byte policeDistanceThreshold = 10; /**< Prah vzdialenosti od budov, pod ktorým sa rieši obchádzanie, a polomer hľadania.*/

    /**
     * policeMAXDistance is read from the same key as policeDistance, so both hold the same value.
     * All three parameters must fit in a byte.
     */
    public PoliceScalling(Simulation simulation) {
        sim = simulation;
        parameters = new LoadParameters();
        policeDistance = Byte.parseByte(parameters.GetParameter("policeDistanceFromBuilding"));
        policeMAXDistance = Byte.parseByte(parameters.GetParameter("policeDistanceFromBuilding"));
        policeDistanceThreshold = Byte.parseByte(parameters.GetParameter("policeDistanceThreshold"));
        
        if(obstacleDistanceMap == null){
            ObstacleDistanceMap mapCreator = new ObstacleDistanceMap(sim);
            mapCreator.CreateMap(policeDistance);
            obstacleDistanceMap = mapCreator.getObstacleDistanceMap();
        }
    }

    /**
     * True when the grid value at (x,y) is at most distanceFromBuildings.
     */
    private boolean IsEmptyArea(byte distanceFromBuildings, int x, int y) {
        return distanceFromBuildings >= obstacleDistanceMap[x][y];
    }

    /**
     * The position is truncated to a whole cell, so the agent must stand inside the grid; for
     * example (12.7, 3.2) reads cell [12][3].
     */
    private byte getDistanceFromBuilding(Agent agent) {
        int x = (int) sim.environment.getRVOSimulator().getAgentPosition(agent.getID()).x();
        int y = (int) sim.environment.getRVOSimulator().getAgentPosition(agent.getID()).y();
        return (obstacleDistanceMap[x][y]);
    }

    /**
     * Returns false only when the current cell is at least policeDistance away and the recorded
     * previous distance is at least policeMAXDistance; in every other case it returns true.
     */
    private boolean checkDistance(Agent agent) {
        if (getDistanceFromBuilding(agent) >= policeDistance
                && agent.previousDistanceFromBuilding >= policeMAXDistance) {
            return false;
        }
        return true;
    }

    public void doScalling() {
        for (int NumOfLine = 0; NumOfLine < sim.scenario.numOfPoliceLines; NumOfLine++) {
            //načítanie polície
            Network net = sim.scenario.net[NumOfLine];
            //mapa kde je každá linia polície
            Map<Integer, ArrayList<AgentPolicajt>> linie = new HashMap<>();
            for (int i = 0; i < net.allNodes.numObjs; i++) {
                AgentPolicajt pridavanyDoMapy = (AgentPolicajt) net.allNodes.get(i);
                if (linie.get(pridavanyDoMapy.lineNumber) == null) {
                    linie.put(pridavanyDoMapy.lineNumber, new ArrayList<>());
                }
                ArrayList<AgentPolicajt> pridavanaLinia = linie.get(pridavanyDoMapy.lineNumber);
                pridavanaLinia.add(pridavanyDoMapy);
            }

            // As in the formation code, lines are read by index from 0 upwards, so line numbers
            // must run from 0 without gaps.
            for (int i = 0; i < linie.size(); i++) {
                AgentPolicajt prvy = linie.get(i).get(0);
                AgentPolicajt posledny = linie.get(i).get(linie.get(i).size() - 1);

                if (getDistanceFromBuilding(prvy) < policeDistanceThreshold && prvy.moveable && (prvy.smerX != 0 || prvy.smerY != 0)) {
                    setAvoidance(prvy);
                }

                // In a line of one agent the first and last are the same agent, so this size check
                // keeps that agent from being handled twice.
                if (linie.get(i).size() > 1) {
                    if (getDistanceFromBuilding(posledny) < policeDistanceThreshold && posledny.moveable && (posledny.smerX != 0 || posledny.smerY != 0)) {
                        setAvoidance(posledny);
                    }
                }
            }
        }

    }

    private void setAvoidance(AgentPolicajt agent) {
        actualDistanceFromBuilding = getDistanceFromBuilding(agent);
        
        int currentX = (int) sim.environment.getRVOSimulator().getAgentPosition(agent.getID()).x();
        int currentY = (int) sim.environment.getRVOSimulator().getAgentPosition(agent.getID()).y();
        
        int newX = currentX;
        int newY = currentY;

      byte currentDistanceFromBuilding = obstacleDistanceMap[currentX][currentY];
      byte minimalDistanceFromBuilding = currentDistanceFromBuilding;
      if(dosiaholCiel(agent)){
          return;
      }
        // An agent that is already exactly policeDistance from a building goes back to following
        // its original target.
        if(actualDistanceFromBuilding == policeDistance)
        {
            agent.setTarget(agent.originalTarget);
            
        }else{
        
        int zacX = (agent.smerX > 0) ? currentX : currentX - policeDistanceThreshold;
        int zacY = (agent.smerY > 0) ? currentY : currentY - policeDistanceThreshold;
        int konX = (agent.smerX > 0) ? currentX + policeDistanceThreshold : currentX;
        int konY = (agent.smerY > 0) ? currentY + policeDistanceThreshold : currentY;
        // The window runs from current minus threshold, inclusive, to current plus threshold,
        // exclusive, on both axes. For example, threshold 10 at (50,40) scans x 40 to 59 and y 30
        // to 49. Cells at index 0 or below, and cells at or past WIDTH or HEIGHT, are skipped.
        for (int i = currentX - policeDistanceThreshold; i < currentX + policeDistanceThreshold; i++) {
            for (int j = currentY - policeDistanceThreshold; j < currentY + policeDistanceThreshold; j++) {

          
                if(i> 0 && i < Environment.WIDTH && j > 0 && j < Environment.HEIGHT){
                        // Each match overwrites the one before, so the last match in scan order
                        // wins: the largest x, then the largest y within it. For example, matches
                        // at (45,38) and (52,31) pick (52,31).
                        if (obstacleDistanceMap[i][j] == policeDistance) {
                            
                            minimalDistanceFromBuilding = obstacleDistanceMap[i][j];
                            newX = i;
                            newY = j;
                    }
            }
                }
        }
        // In this branch the current cell's value differs from policeDistance, so the current cell
        // itself never matches. newX and newY therefore stay at the current cell only when no cell
        // matched.
        Double2D newTarget = new Double2D(newX, newY);
        if ((currentX == newX) && (currentY == newY)) {
            agent.setTarget(agent.originalTarget);
        } else {
            agent.setTarget(newTarget);
        }
        // previousDistanceFromBuilding becomes policeDistance when a cell matched, and the current
        // cell's value otherwise.
        agent.previousDistanceFromBuilding = minimalDistanceFromBuilding;
        }
    }

    /**
     * True only when smerX and smerY are each 1 or -1 and the agent's cell has reached or passed
     * originalTarget on both axes in those directions; a zero component always gives false.
     * Example: smer (1,-1), target (30,20) and cell (31,18) give true.
     */
    private boolean dosiaholCiel(AgentPolicajt agent) {
        
        int currentX = (int) sim.environment.getRVOSimulator().getAgentPosition(agent.getID()).x();
        int currentY = (int) sim.environment.getRVOSimulator().getAgentPosition(agent.getID()).y();
        
        if (agent.smerX == 1 && currentX >= agent.originalTarget.x) {
            if (agent.smerY == 1 && currentY >= agent.originalTarget.y) {
                return true;
            } else if (agent.smerY == -1 && currentY <= agent.originalTarget.y) {
                return true;
            }
        } else if (agent.smerX == -1 && currentX <= agent.originalTarget.x) {
            if (agent.smerY == 1 && currentY >= agent.originalTarget.y) {
                return true;
            } else if (agent.smerY == -1 && currentY <= agent.originalTarget.y) {
                return true;
            }
        }
        return false;
    }
}
