/*
 * Orders waypoints by their Evaluate score, lowest first, so a priority queue polls the cheapest
 * one.
 */
package synoVo.Planning;

import java.util.Comparator;

public class WaypointComparator implements Comparator<Waypoint> {

	@Override
    public int compare (Waypoint x, Waypoint y) {
        // Evaluate runs up to twice per operand, so each call should return the same value for a
        // given waypoint.
        if (x.Evaluate() < y.Evaluate())
        {
            return -1;
        }
        else if (x.Evaluate() > y.Evaluate())
        {
            return 1;
        }
        return 0;
    };

}
