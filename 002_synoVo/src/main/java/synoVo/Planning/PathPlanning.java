package synoVo.Planning;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Stack;

import sim.util.Double2D;
import sim.util.MutableDouble2D;
import sim.util.geo.MasonGeometry;
import sim.util.geo.PointMoveTo;

import synoVo.Agent;
import synoVo.Environment;
import synoVo.LoadParameters;

/**
 * Searches best-first over the 1056 x 1006 cell grid using 8 neighbours. Only cells whose obstacle
 * distance is at least distanceFromBuildings are entered. When no path is found, that clearance
 * drops by one and the search repeats.
 */
public class PathPlanning {

	private Double2D source; // x, y
	private Double2D destination; // x, y
	
	private Agent agent;

	/**
	 * Holds path crumbs, with the one nearest the start on top.
	 */
	private Stack<Waypoint> stack;
	private PriorityQueue<Waypoint> queue;
	
	/// <summary> Keeps track of cell status </summary>
	private static int[][] grid = new int[Environment.WIDTH][Environment.HEIGHT];

	// Precomputed distances from obstacles
	private static byte[][] obstacleDistanceMap = null;
	/**
	 * Holds the search result after planning, then the current target popped by GetNextWaypoint.
	 */
	private Waypoint lastWaypoint;
	
	private boolean drawPath = false;
	private boolean drawSearch = false;
	private boolean drawNearestTarget = false;
	private boolean drawFinalTarget = false;
	private boolean bozena = false;
	
	GeometryFactory factory = new GeometryFactory();
	private Double2D safePoint;
	/**
	 * Start only ever lowers this, so each later Start begins from the reduced value. BozenaStart
	 * resets it to 16.
	 */
	private int distanceFromBuildings = Integer.parseInt(new LoadParameters().GetParameter("distanceFromBuildings"));
	
	private int counter=0;
	private int counter2=0;
	
	// Every n-th waypoint of the found path is used as a path point
		private final int pathWaypointDensity = 8;
		
		// Used to move target points
		PointMoveTo movePointTo;
		MasonGeometry nearTargetPoint;
	
	public PathPlanning(Agent agent)
	{
		this.agent = agent;
		
		// Priority queue compares waypoints and selects the waypoint
	    // with the best (lowest) evaluation.
	    Comparator<Waypoint> comparator = new WaypointComparator();
	    // The initial capacity of 200 is only a hint; the queue grows as needed.
	    queue = new PriorityQueue<Waypoint>(200, comparator);
		
	    stack = new Stack<Waypoint>();
	    
		// The map is static, so only the first instance builds or loads it; every other agent
		// reuses it.
		if (obstacleDistanceMap == null)
		{
			ObstacleDistanceMap mapCreator = new ObstacleDistanceMap(this.agent.getSimulation());
			
		    mapCreator.CreateMap((byte)(distanceFromBuildings+2));
		    obstacleDistanceMap = mapCreator.getObstacleDistanceMap();
		}

	}
	
	/**
	 * Unlike Start, this uses the centroid, a fixed starting clearance of 16 and BozenaWaypoint
	 * scoring. Like Start, it clears the crumbs of an earlier plan.
	 */
	public void BozenaStart() {
			
		bozena = true;
		
		Point bozenaCentroid = agent.getGeometry().geometry.getCentroid();
		MutableDouble2D bozenaTarget = agent.getTarget();
	
		source = Coordinates(bozenaCentroid.getX(), bozenaCentroid.getY());
		destination = Coordinates(bozenaTarget.x, bozenaTarget.y);
		
		if(drawFinalTarget) { agent.getSimulation().environment.pathEnviroment.addGeometry(new MasonGeometry(factory.createPoint(new Coordinate(bozenaTarget.x, bozenaTarget.y))));} // Draw crumb target point

		distanceFromBuildings = 16;
		
		lastWaypoint = null;
		
		agent.getSimulation().environment.pathFindingEnviroment.clear(); // Clear any existing target point.
		agent.getSimulation().environment.pathFindingEnviroment.setMBR(agent.getSimulation().environment.obstaclesEnviroment.getMBR());
		
		stack.clear();
		
		do
		{

			int x = (int) (source.x);
			int y = (int) (source.y);
			
			
		    queue.clear();
		    
		    //inicializace bodovy grid --> na to aby sme mohli zistit, ci sme už neprechádzali náhodou po tomto bode		  
		    for (int i = 0; i <  Environment.WIDTH; i++)
		       for (int j = 0; j <  Environment.HEIGHT; j++) {
		          // Fill values with 0
		    	   grid[i][j] = 0;
		       }
		    
		    // The safe point is the search origin. It must be in bounds, visible from the source
		    // and clear enough. Offsets (x+d, y-d) and (x-d, y+d) are not tried.
		    safePoint = null;
		    
		    //---------------------------------------------------------------------------------------
		    
		    //TESTY AKO VRATIM SAFE POINT -- TODO
		    if(TryToSetSafePoint(x,y)){
		    	safePoint = new Double2D(x,y);
		    }
		    else if(TryToSetSafePoint(x + distanceFromBuildings,y)){
		    	/*nothing*/
		    }
		    
		    else if(TryToSetSafePoint(x,y + distanceFromBuildings)){
		    	/*nothing*/
		    }
		    
		    else if(TryToSetSafePoint(x + distanceFromBuildings,y + distanceFromBuildings)){
		    	/*nothing*/
		    }
		    
		    else if(TryToSetSafePoint(x - distanceFromBuildings,y)){
		    	/*nothing*/
		    }
		    
		    else if(TryToSetSafePoint(x,y - distanceFromBuildings)){
		    	/*nothing*/
		    }
		    
		    else if(TryToSetSafePoint(x - distanceFromBuildings,y - distanceFromBuildings)){
		    	/*nothing*/
		    }
		    
		    //---------------------------------------------------------------------------------------
		    
		    if(safePoint != null)
		    {
		    
		    	//vypocita payload = vzdusna vzdialenost noveho waypointu od ciela destination
		    	double dx = safePoint.x - destination.x;
			    // h is the straight-line distance to the destination, e.g. (10,20) to (13,24)
			    // gives 5.
			    double dy = safePoint.y - destination.y;
		
			    // Start creating Waypoint from start coord
		    	Waypoint w = new BozenaWaypoint(null, Math.sqrt(dx * dx + dy * dy), (int)(safePoint.x), (int)(safePoint.y)); 
		    	
		    	// Set origin to -1
		    	grid[(int)source.x][(int)source.y] = -1;
		    	
		    	// Add start coord to queue for processing
		    	queue.add(w);//pridame to manualne
		    	
			    // Each cell is queued at most once, so the queue empties and the loop ends when
			    // the destination cannot be reached at this clearance.
			    while(!queue.isEmpty())
			    {
		
			    	w = queue.poll();
			    	
			    	counter++;
		
			    	DrawSearchPoint(w); // Draws search in environment visualization
		
			    	// The destination cell is queued only if it passes IsEmptyArea. If it lies
			    	// nearer a building, clearance must fall to its map value before a path is
			    	// found.
			    	if (w.x == (int)destination.x && w.y == (int)destination.y)
			        {
			            lastWaypoint = w;
			            break;
			        }
		
			    	x = w.x;
			    	y = w.y;
			    	
			    	// Reuse this waypoint by appending its address to the next waypoints and adding them to queue
			        grid[x][y] = -1;
		
		            AddPointToQueue(w, x+1, y);
		            AddPointToQueue(w, x+1, y+1);
		            AddPointToQueue(w, x+1, y-1);
		            AddPointToQueue(w, x, y+1);
		            AddPointToQueue(w, x, y-1);
		            AddPointToQueue(w, x-1, y);	            
		            AddPointToQueue(w, x-1, y+1);
		            AddPointToQueue(w, x-1, y-1);
			    }// End while
		    }

		    // We did not find destination. Reduce threat level in search of a path.
		    if (lastWaypoint == null){
		        // The attempt at clearance 0 has already run, and it admits every non-obstacle
		        // cell, so nothing lower can help.
		        if(distanceFromBuildings <= 0)
		        	break;
			    else{
			    	distanceFromBuildings--;
			    	System.out.println("Znizujem distanceFromBuildings na "+distanceFromBuildings);
			    } 
		    }
	
		}
		while(lastWaypoint == null);
		
		
		if(lastWaypoint == null) {
			System.out.println("Cesta k bodu ("+destination.x+","+destination.y+") z bodu ("+source.x+","+source.y+") pre agenta "+agent.getID()+" nenajdena");
		}
		else {
			
		    // Now follow waypoints from last to first and add their coordinates
		    // to the stack of path crumbs.
			int counter=0;
			
		    
		    System.out.println("Agent "+agent.getID()+" nasiel cestu do bodu ("+destination.x+","+destination.y+") z bodu ("+source.x+","+source.y+") vzdialenost od budov "+distanceFromBuildings);
		    
		    Waypoint w = lastWaypoint;
		    while (w.previous != null)
		    {
		        // Keeps every 8th waypoint counting from the destination, so the destination is
		        // always pushed and is popped last. The start waypoint, whose previous is null, is
		        // never pushed.
		        if (counter++ % pathWaypointDensity == 0)
		        {
		            stack.push(w);
		            DrawPathPoint(w); // Draw point in environment
		        }
		        w = w.previous;
		    }

		}
		
		// Popping twice makes the second crumb from the start the current target. With a single
		// crumb, the second call keeps it.
		GetNextWaypoint();
		GetNextWaypoint();
	}
	
	/**
	 * Uses the geometry's first coordinate as the source, and clears stack and queue before
	 * planning.
	 */
	public void Start() {
		
		CalculateSourceDestination();	
		
		lastWaypoint = null;
		
		agent.getSimulation().environment.pathFindingEnviroment.clear(); // Clear any existing target point.
		agent.getSimulation().environment.pathFindingEnviroment.setMBR(agent.getSimulation().environment.obstaclesEnviroment.getMBR());
			
		stack.clear();
		queue.clear();
		
		
		do
		{
			
			
			int x = (int) (source.x);
			int y = (int) (source.y);
			
			
		    queue.clear();
		    
		    //inicializace bodovy grid --> na to aby sme mohli zistit, ci sme už neprechádzali náhodou po tomto bode		  
		    for (int i = 0; i <  Environment.WIDTH; i++)
		       for (int j = 0; j <  Environment.HEIGHT; j++) {
		          // Fill values with 0
		    	   grid[i][j] = 0;
		       }
		    
		    safePoint = null;
		    
		    //---------------------------------------------------------------------------------------
		    
		    //TESTY AKO VRATIM SAFE POINT -- TODO
		    if(TryToSetSafePoint(x,y)){
		    	safePoint = new Double2D(x,y);
		    }
		    //---------------------------------------------------------------------------------------
		    // skusa body v okoli, kym sa ziadny nenajde znizuje distanceFromBuildings
		    while(safePoint == null
		    		&& !TryToSetSafePoint(x + distanceFromBuildings,y)
		    		&& !TryToSetSafePoint(x,y + distanceFromBuildings)
		    		&& !TryToSetSafePoint(x + distanceFromBuildings,y + distanceFromBuildings)
		    		&& !TryToSetSafePoint(x - distanceFromBuildings,y)
		    		&& !TryToSetSafePoint(x,y - distanceFromBuildings)
		    		&& !TryToSetSafePoint(x - distanceFromBuildings,y - distanceFromBuildings)
		    		&& distanceFromBuildings > 0)
		    {
			    // This lowered clearance also applies to the search below and to later calls.
			    distanceFromBuildings--;
		    }
		    
		    if(safePoint != null)
		    {
		    
		    	//vypocita payload = vzdusna vzdialenost noveho waypointu od ciela destination
		    	double dx = safePoint.x - destination.x;
			    double dy = safePoint.y - destination.y;
		
			    // Start creating Waypoint from start coord
		    	Waypoint w = new Waypoint(null, Math.sqrt(dx * dx + dy * dy), (int)(safePoint.x), (int)(safePoint.y)); 
		    	
		    	// Set origin to -1
		    	grid[(int)source.x][(int)source.y] = -1;
		    	
		    	// Add start coord to queue for processing
		    	queue.add(w);
		    
			    while(!queue.isEmpty())
			    {
		
			    	w = queue.poll();
			    	
			    	counter++;
		
			    	DrawSearchPoint(w); // Draws search in environment visualization
		
			    	if (w.x == (int)destination.x && w.y == (int)destination.y)
			        {
			            lastWaypoint = w;
			            break;
			        }
		
			    	x = w.x;
			    	y = w.y;
			    	
			    	// Reuse this waypoint by appending its address to the next waypoints and adding them to queue
			        grid[x][y] = -1;
		
		            AddPointToQueue(w, x+1, y);
		            AddPointToQueue(w, x+1, y+1);
		            AddPointToQueue(w, x+1, y-1);
		            AddPointToQueue(w, x, y+1);
		            AddPointToQueue(w, x, y-1);
		            AddPointToQueue(w, x-1, y);	            
		            AddPointToQueue(w, x-1, y+1);
		            AddPointToQueue(w, x-1, y-1);
			    }// End while
		    }

		    // We did not find destination. Reduce threat level in search of a path.
		    if (lastWaypoint == null){
		        if(distanceFromBuildings <= 0)
		        	break;
			    else{
			    	distanceFromBuildings--;
			    	System.out.println("Znizujem distanceFromBuildings na "+distanceFromBuildings);
			    } 
		    }
	
		}
		while(lastWaypoint == null);
		
		
		if(lastWaypoint == null) {
			System.out.println("Cesta k bodu ("+destination.x+","+destination.y+") z bodu ("+source.x+","+source.y+") pre agenta "+agent.getID()+" nenajdena");
		}
		else {
			
		    // Now follow waypoints from last to first and add their coordinates
		    // to the stack of path crumbs.
			int counter=0;
			
		    
		    System.out.println("Agent "+agent.getID()+" nasiel cestu do bodu ("+destination.x+","+destination.y+") z bodu ("+source.x+","+source.y+") vzdialenost od budov "+distanceFromBuildings);
		    
		    Waypoint w = lastWaypoint;
		    while (w.previous != null)
		    {
		        if (counter++ % pathWaypointDensity == 0)
		        {
		            stack.push(w);
		            DrawPathPoint(w); // Draw point in environment
		        }
		        w = w.previous;
		    }
		    // After the loop, w is the safe-point origin, which is not on the stack.
		    System.out.println("Prvy waypoint: ("+w.x+","+w.y+")");

		}
	}

	
	
	/**
	 * On success, this also stores the cell in safePoint. Visibility is tested from the source so
	 * the agent can reach the point in a straight line.
	 */
	private boolean TryToSetSafePoint(int x, int y){
		if((x >= 0) && (y >= 0) && (x < Environment.WIDTH) && (y < Environment.HEIGHT)){
			if(agent.getSimulation().environment.getRVOSimulator().queryVisibility(new Vector2(x,y), new Vector2(source.x,source.y))) //Ak tam vidno zo zdroja
			{
				if(IsEmptyArea(x, y)) //Ak najblizsia budova je aspon vo vzdialenosti distanceFromBuildings
				{					
						safePoint = new Double2D(x,y);
						return true;
				 }
			}
		}
		return false;			
	}
	/**
	 * When the stack is empty, this keeps returning the current target. It returns null only when
	 * no target was ever set.
	 */
	public Double2D GetNextWaypoint() {
		if(!stack.empty())
		{
			lastWaypoint = stack.pop();
			drawTargetWaypoint();
		}
		
		if(lastWaypoint != null) {
			return new Double2D(lastWaypoint.x, lastWaypoint.y);
		}
		else {
			return null;
		}
		
	}
	
	private void CalculateSourceDestination(){
		double x = agent.getGeometry().geometry.getCoordinate().x;
		double y = agent.getGeometry().geometry.getCoordinate().y;
		source = Coordinates(x,y);
		
		x = agent.getTarget().x;
	    y = agent.getTarget().y;
	    destination = Coordinates(x,y);
		    
		if(drawFinalTarget) { agent.getSimulation().environment.pathEnviroment.addGeometry(new MasonGeometry(factory.createPoint(new Coordinate(x, y))));} // Draw crumb target point
	}
	
	/**
	 * Clamps into the grid, e.g. (-3, 1200) becomes (0, 1005).
	 */
	private Double2D Coordinates(double x, double y) {
		// Check for breaches here.
		boolean error = false;
		
		if(x < 0) { x = 0; error = true; }
		if(y < 0) { y = 0; error = true; }
		if(x >= Environment.WIDTH) { x = Environment.WIDTH - 1; error = true; }
		if(y >= Environment.HEIGHT) { y = Environment.HEIGHT - 1; error = true; }
		if(error)  { System.out.println("Chybne suradnice zdrojoveho/cieloveho bodu, menim suradnice na ("+x+","+y+")"); }
		return new Double2D(x, y);
	}
	
	/**
	 * Caller must pass in-bounds cells. Obstacle cells (-1) fail at any clearance of 0 or more.
	 * Stored values never exceed 24, so a clearance above 24 rejects every cell.
	 */
	public boolean IsEmptyArea(int x, int y){
		return distanceFromBuildings <= obstacleDistanceMap[x][y];
	}
	
	
	/**
	 * Bounds are checked before the grid is indexed. Marking the cell on enqueue fixes its parent
	 * at first discovery; it is never re-parented to a shorter route.
	 */
	private void AddPointToQueue(Waypoint previous, int x, int y) {
		double dx = x - destination.x;
	    double dy = y - destination.y;

	    if ((x >= 0) && (y >= 0) && (x < Environment.WIDTH) && (y < Environment.HEIGHT) && (grid[x][y] == 0) && IsEmptyArea(x, y))
	    {
	    	if (!bozena) {queue.add(new Waypoint(previous, Math.sqrt(dx * dx + dy * dy), x, y));}
	    	else {queue.add(new BozenaWaypoint(previous, Math.sqrt(dx * dx + dy * dy), x, y));}
	        grid[x][y] = -1; // Prevent revisiting this waypoint
	    }
	}
	
	private void DrawPathPoint(Waypoint w) {
		if(drawPath) { agent.getSimulation().environment.pathEnviroment.addGeometry(new MasonGeometry(factory.createPoint(new Coordinate(w.x, w.y)))); }	  
	}
	
	private void DrawSearchPoint(Waypoint w) {
		// counter counts polls across every search of this instance.
		if(drawSearch && counter%10 == 0) // kresli iba kazdy desiaty bod
		{ agent.getSimulation().environment.pathFindingEnviroment.addGeometry(new MasonGeometry(factory.createPoint(new Coordinate(w.x, w.y)))); }
			
	}
	/**
	 * The marker is created once, then moved for each new target.
	 */
	private void drawTargetWaypoint() {
		 // Allows visualisation of nearest waypoint
	    if(drawNearestTarget){
	    	// Create a new point at the waypoint
	    	if(movePointTo == null) {
		    	Coordinate c = new Coordinate(lastWaypoint.x, lastWaypoint.y);
		    	movePointTo = new PointMoveTo(c);
		    	nearTargetPoint = new MasonGeometry(factory.createPoint(c));
		    	agent.getSimulation().environment.pathTargetEnviroment.addGeometry(nearTargetPoint);
	    	}
	    	movePointTo.setCoordinate(new Coordinate(lastWaypoint.x, lastWaypoint.y));
	    	agent.getSimulation().environment.pathTargetEnviroment.setGeometryLocation(nearTargetPoint.getGeometry(), movePointTo);
	    }
	}

	

}
