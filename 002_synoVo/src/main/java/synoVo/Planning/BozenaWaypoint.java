/*
 * Scores a search waypoint as steps from the start plus straight-line distance to the goal, minus
 * the cell's obstacle clearance, with no random cost added.
 */
package synoVo.Planning;

import synoVo.Environment;

public class BozenaWaypoint extends Waypoint{

	 // Precomputed distances from obstacles
    private  static byte[][] obstacleDistanceMap = Environment.obstacleDistanceMap;
    

    public BozenaWaypoint(Waypoint previous, double heuristic, int x, int y) {
        super(previous, heuristic, x, y);
        
    }

    @Override
    public double Evaluate ()
    {
        return h + g - obstacleDistanceMap[x][y];
    }
   
}
