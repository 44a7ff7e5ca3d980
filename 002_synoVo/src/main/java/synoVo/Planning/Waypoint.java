package synoVo.Planning;

import java.util.Random;

import synoVo.Environment;

public class Waypoint 
{
    // Precomputed distances from obstacles
	private  static byte[][] obstacleDistanceMap = Environment.obstacleDistanceMap;

    public int x;
    public int y;
    public Waypoint previous; // Address of previous waypoint to trace back to start

    /**
     * Each waypoint carries its own Random.
     */
    Random generator = new Random();
    /**
     * Drawn once, 0..7, so the waypoint scores the same in every comparison of the queue.
     */
    int randomCost = generator.nextInt(8);

    // Waypoint evaluation values
    public double h; // Distance of waypoint from destination
    public double g; // Number of waypoints from origin to this waypoint
                     
    /**
     * g counts steps, and a diagonal step costs 1, the same as a straight one.
     */
    public Waypoint(Waypoint previous, double heuristic, int x, int y)
    {
        if (previous == null )
        {
            g = 0; // If no previous node. Then distance is 0.
        }
        else
        {
            g = previous.g + 1; // Add one waypoint from origin
        }
        h = heuristic;
        this.x = x;
        this.y = y;
        this.previous = previous; // Keep track of previous cell (aka node)
    }

    public double Evaluate ()
    {
    	return h + g + randomCost - obstacleDistanceMap[x][y]; //h - heuristic = payload
    }
   
}
