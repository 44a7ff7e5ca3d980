/*
 * Moves one agent drawn as a fixed nine-point polygon, paired with a larger outline that is handed
 * each step to the RVO simulator as a dynamic obstacle. Each step takes the next waypoint from
 * PathPlanning and splits that segment into moves no longer than maxSpeed. It then turns gradually
 * toward the new heading, translates both outlines, and grows or shrinks the left and right ends
 * using a shared grid of distances to buildings. createBozena must run before the first step,
 * since it builds both outlines and sets position, the default side lengths and the starting
 * heading. Both outlines share vertex order, so indices 0 and 1 are the front corners in each.
 */
package synoVo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import edu.rentetor.cs.gamma.rvo2.Vector2;
import edu.rentetor.cs.gamma.rvo2.Vertices;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import sim.engine.SimState;
import sim.util.Double2D;
import sim.util.MutableDouble2D;
import sim.util.geo.MasonGeometry;

import synoVo.Planning.ObstacleDistanceMap;
import synoVo.Planning.PathPlanning;

public class Bozena extends Agent{
    
    private static final long serialVersionUID = -5579845128984923516L;
    public MasonGeometry location;
    public MasonGeometry RVOlocation;
    private Simulation simulation;
    private Double2D position;

    //deltaMovePart
    private Vector2 lastWaypoint;
    /**
     * Per-step translation: one part of the current waypoint segment, or zero when there is
     * nothing to move toward.
     */
    private Vector2 deltaMoveVector=new Vector2(0,0);
    /**
     * Heading of the last nonzero move; each step measures its turn against it.
     */
    private Vector2 deltaLastVector;
    /**
     * Counts steps spent on the current segment; reaching totalVectorParts triggers a new waypoint
     * request.
     */
    private int vectorPartCounter;
    /**
     * Starts at 1 so the first computeMoveVector call, which raises the counter from 0 to 1, asks
     * for a waypoint at once.
     */
    private int totalVectorParts=1;
      
    //pathPlanning
    private MutableDouble2D target = new MutableDouble2D(395, 450);  
    private Queue<Double2D> Waypoints;
    /**
     * Set once planning has started, so BozenaStart runs a single time per instance.
     */
    private boolean path_planning = false;
    private PathPlanning plan = null;
    
    
    //movement
    private double maxSpeed = 0.2;
    /**
     * Turn still owed, in the units computeAngle returns; step drains it by at most
     * maxAngleRotation at a time.
     */
    private double remainingAngle = 0;
    /**
     * Largest turn applied in one step, in either direction.
     */
    private double maxAngleRotation = 0.80;
    
    //draw
    private boolean showRVOBozena=false;
    private boolean showPerception = false;
    
    //autosize
    private static byte[][] obstacleDistanceMap = null;
    /**
     * maxExtension and minExtension bound the scale passed to the side setters, as a multiple of
     * the default side length.
     */
    private double maxExtension = 2;
    private double minExtension = 0.6;
    /**
     * Left end length at scale 1, the edge from vertex 6 to 7.
     */
    private double defaultSideLength = 0.0;
    /**
     * Right end length at scale 1, the edge from vertex 2 to 3.
     */
    private double defaultRightSideLength = 0.0;
    /**
     * Current requested scale of the left end; autoResize adds to or subtracts from it.
     */
    private double leftSideExtended = 1.0;
    private double righSideExtended = 1.0;
    /**
     * Length change still to be applied to the left end; step drains it by up to maxStepExtension
     * per call, or all at once when that side is in a building.
     */
    private double remainingLeftDiff = 0;
    private double remainingRightDiff = 0;
    /**
     * Cap on how far one step may move an end.
     */
    private double maxStepExtension = 0.25;   
    /**
     * Set by autoResize when the sampled cell lies inside a building, so step applies the whole
     * pending change instead of the capped part.
     */
    private boolean leftSideInBuilding = false;
    private boolean rightSideInBuilding = false;
    private boolean autosize = true;
    /**
     * Scale change per autoResize decision; states 11 and 12 use two and three times this.
     */
    private double autosizeStepExtension = 0.02;
    /**
     * Number of grid cells probed ahead of the front edge when perception is enabled.
     */
    private double maxPerceptionSteps = 3;
    /**
     * Fraction of the scaled default length that fixes where along the front edge probing starts.
     */
    private double perceptionPointCoefficient =0.7;
    /**
     * Probing happens only once a side's scale exceeds this.
     */
    private double perceptionEnableScaleCoefficient = 1.4;
    /**
     * A probed distance must be below this to yield state 11.
     */
    private int perceptionMaxDistanceFromBuilding=3;
    
    //debug
    private int step = 0;
    private boolean notSet = true;
    
    //temp
    final Coordinate[] bozenaPolygonCoords = {new Coordinate(55.0, 50.0), new Coordinate(500, 50), new Coordinate(500, 100),new Coordinate(330, 100),new Coordinate(330, 200),new Coordinate(220, 200),new Coordinate(220, 100), new Coordinate(55, 100), new Coordinate(55, 50)};
    /**
     * Template outlines in unscaled units; createBozenaCoordinates copies them, shrinks them
     * twentyfold and offsets them. The obstacle outline encloses the body (x 25 to 530 against 55
     * to 500), and each template repeats its first point last to close the ring.
     */
    final Coordinate[] bozenaRVOPolygonCoords = {new Coordinate(25.0, 5.0), new Coordinate(530, 5), new Coordinate(530, 130),new Coordinate(330, 130),new Coordinate(330, 180),new Coordinate(220, 180),new Coordinate(220, 130), new Coordinate(25, 130), new Coordinate(25, 5)};
    
    
    public Bozena(final Simulation simulation)
    {
        super();
        this.simulation = simulation;
        
        Waypoints = new ArrayDeque<>(Arrays.asList(new Double2D(10,20), new Double2D(10,20))); 
        // The distance grid is static, so it is built only for the first instance; later
        // instances, even of another simulation, reuse it.
        if(obstacleDistanceMap==null)
        {
            ObstacleDistanceMap mapCreator = new ObstacleDistanceMap(this.simulation);
            mapCreator.CreateMap((byte)24);
            obstacleDistanceMap = mapCreator.getObstacleDistanceMap();
        }
    }
    
    /**
     * Runs one tick in a fixed order: new move vector, gradual turn, translation, end resizing,
     * then publishing the obstacle outline and logging.
     */
    @Override
    public void step(SimState state) 
    {
        // compute deltaMoveVector and angle of rotation
        double theta=0;
        
        // Must come first: the turn below compares the new move vector with the last heading.
        computeMoveVector();
        
        
        if(showPerception)
        {
            simulation.environment.bozenaPerceptionEnviroment.clear();
        }
       //*** ROTATE ***/
        theta=computeAngle(deltaMoveVector,deltaLastVector);
        // A zero move vector gives 0/0 in computeAngle, so cos and then the angle are NaN; that is
        // treated as no turn.
        if(Double.isNaN(theta))
        {
            theta = 0.0;
        }
        remainingAngle += theta;
        
        // compute the rotate angle gradually
        double rotateAngle = remainingAngle;
        // Example: with 2.0 owed and a limit of 0.8, this step turns 0.8 and leaves 1.2; with no
        // new turn the next steps turn 0.8, then 0.4.
        if(rotateAngle>maxAngleRotation)
        {
            rotateAngle=maxAngleRotation;
        }
        if(rotateAngle<-maxAngleRotation)
        {
            rotateAngle=-maxAngleRotation;
        }
        
         // new remaining angle
        remainingAngle -= rotateAngle;
        
        // rotate
        rotate(rotateAngle);
        
        
        //*** MOVE ***//
        
        //update the vectors
        oldPosition = position;
        // Saved before moving so the next step measures its turn against this step's vector. A
        // step without a move keeps the last heading, so the next move still turns from it.
        if(deltaMoveVector.x() != 0 || deltaMoveVector.y() != 0)
            deltaLastVector = deltaMoveVector;
        //moving part
        moveBozena();
      
        if (autosize) 
        {
            // autoResize only queues changes in remainingLeftDiff and remainingRightDiff; the
            // blocks below apply them.
            autoResize();
        }
        
        
        
        //RESIZE Bozeny
        double change = remainingLeftDiff;
        
        // if remainingUpdate is large than a fixed number, change it to be that number
        if(change>maxStepExtension)
        {
            change=maxStepExtension;
        }
        // if remainingUpdate is less than a fixed number, change it to be that number
        if(change<-maxStepExtension){
            
            change=-maxStepExtension;
        }
        
        remainingLeftDiff -= change;
        if(leftSideInBuilding)
        {
            // Example: with -0.6 pending, the capped change is -0.25 and -0.35 stays queued;
            // inside a building the change becomes the full -0.6 and nothing stays queued.
            change += remainingLeftDiff;
            remainingLeftDiff=0;
        }
        extendLeftSide(change);
        
        change = remainingRightDiff;
        // if remainingUpdate is large than a fixed number, change it to be that number
        if(change>maxStepExtension)
        {
            change=maxStepExtension;
        }
        // if remainingUpdate is less than a fixed number, change it to be that number
        if(change<-maxStepExtension)
        {    
            change=-maxStepExtension;
        }
        remainingRightDiff -= change;
        if(rightSideInBuilding)
        {
            change += remainingRightDiff;
            remainingRightDiff=0;
        }
        
        extendRightSide(change);
        
        // Obstacle vertices come from the larger outline after moving and resizing, including the
        // ring's closing point that repeats the first.
        Polygon p = (Polygon) RVOlocation.geometry;
        LineString extRing = p.getExteriorRing();  
        int n = extRing.getNumPoints();
        final Vertices vertices = new Vertices();
        for (int i = 0; i < n; i++) 
        {
            Coordinate c = extRing.getCoordinateN(i);
            vertices.add(new Vector2(c.x, c.y));
        }
        
        // Refreshed after every change; the next step's rotate pivots around it.
        this.position = new Double2D(location.geometry.getCentroid().getX(), location.geometry.getCentroid().getY());
       
        
        // Added after the move so the RVO simulator sees the outline where it now is.
        simulation.environment.getRVOSimulator().addDynObstacle(vertices);
        logger.logAgentState(this,simulation.schedule.getSteps());
    }
       
    
    /**
     * Builds both outlines at scale 1 offset by the given point, then turns them and the starting
     * heading by initialAngle.
     */
    public MasonGeometry createBozena(GeometryFactory fa, Double2D position, double initialAngle)
    {

        location = new MasonGeometry(fa.createPolygon(new LinearRing(createBozenaCoordinates(position,1,false), fa.getPrecisionModel(), 154845784), null), this);        
        location.isMovable = true; 
        RVOlocation =  new MasonGeometry(fa.createPolygon(new LinearRing(createBozenaCoordinates(position,1,true), fa.getPrecisionModel(), 197854684), null), this);        
        RVOlocation.isMovable = true;
        // oldPosition one unit higher in y and heading (0,-0.1) both describe an initial facing
        // toward negative y, the side of the front edge away from the body.
        this.oldPosition = new Double2D(location.geometry.getCentroid().getX(), location.geometry.getCentroid().getY() + 1);
        this.deltaLastVector = new Vector2(0, -0.1);      
        this.position = new Double2D(location.geometry.getCentroid().getX(), location.geometry.getCentroid().getY());  
        
        if(showRVOBozena)
        {
            MasonGeometry mg = new MasonGeometry(RVOlocation.geometry, this);
            mg.isMovable = true;
            simulation.environment.debugEnviroment.addGeometry(mg);
        }

        // Taken at scale 1, before any resizing. setLeftSideLength and setRightSideLength scale
        // these, and rotation leaves them unchanged.
        defaultSideLength = getLeftSideLength();
        defaultRightSideLength = getRightSideLenght();
        
        // Rotation pivots on position, which was just set to the centroid.
        rotate(initialAngle);
        // The heading is a direction, so it turns about the origin; this keeps it matched to the
        // turned outline.
        Double2D rotatedVectorPoint = simulation.pressure.rotatePoint(new Double2D(this.deltaLastVector.x(), this.deltaLastVector.y()), new Double2D(0,0), initialAngle);
        this.deltaLastVector = new Vector2(rotatedVectorPoint.x, rotatedVectorPoint.y);
        
        
        return location;
    }
    
    
    
    //Create coordinates for Polygon geometry
    private Coordinate[] createBozenaCoordinates(final Double2D centerOfBozena, double scale, boolean RVO) 
    {
        Coordinate[] bozenaShapeRaw;        
        if(!RVO)
        {
            bozenaShapeRaw = bozenaPolygonCoords;
        }
        else
        {
            bozenaShapeRaw = bozenaRVOPolygonCoords;
        }
        
        Coordinate[] bozenaShape;
        
        // Each template point is copied, so scaling and offsetting leave the shared templates
        // untouched.
        bozenaShape =  new Coordinate[bozenaShapeRaw.length];
        int i = 0;
        for (Coordinate coord : bozenaShapeRaw)
        {
          bozenaShape[i++] = new Coordinate(coord);
        }
        
        // Dividing by 20/scale multiplies by scale/20: at scale 1 the template point (500,100)
        // becomes (25,5), and with offset (10,20) ends at (35,25). The shape is offset by the
        // given point, not centred on it.
        double scaleCoefficient = 20 / scale;
        
        for(Coordinate coord : bozenaShape)
        {
          coord.x /= scaleCoefficient;
          coord.y /= scaleCoefficient;
          coord.x += centerOfBozena.x; 
          coord.y += centerOfBozena.y;
        }
        // Only the body outline sets position, to the offset point rather than the centroid;
        // createBozena then overwrites it.
        if(!RVO)
        {
            position = centerOfBozena;
        }
        return bozenaShape;
    }
           
            
    //Planning routes based on start and goal position
    @Override
    protected void pathPlanning() 
    {
        // Creates the planner on first use; computeMoveVector calls this method only while plan is
        // null.
        if(plan==null)
        {
            plan = new PathPlanning(this);
        }
        
        location.geometry.getCentroid();
        
        // lastWaypoint starts at the current centroid, so the first segment runs from there to the
        // first waypoint.
        if(!path_planning)
        {

            path_planning=true;
            System.out.println("Zapinam planovanie trasy pre Bozenu ");

            plan.BozenaStart();
            lastWaypoint=new Vector2(location.geometry.getCentroid().getX(), location.geometry.getCentroid().getY());
        }
        
    }

    @Override
    public MasonGeometry getGeometry() 
    {
        return location; // return the geometry represent Bozena
    }

    @Override
    public MutableDouble2D getTarget() 
    {
        return target;
    }

    @Override
    public void setTarget(Double2D targetNew) 
    {
        target.x = targetNew.x;
        target.y = targetNew.y;
    }

    @Override
    public Simulation getSimulation() 
    {
        return simulation;
    }

    @Override
    public void pickActions() 
    {
        // No effect. Not used.
    }
        

    @Override
    public void Die(Simulation sim, Agent agent) 
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Translates every coordinate of both outlines by the current move vector.
     */
    public void moveBozena()
    {
    	// Held in a final local so the anonymous filters can capture it.
    	final Vector2 delta = this.deltaMoveVector;

    	location.geometry.apply(new CoordinateFilter()
                        {
                            @Override
                            public void filter(Coordinate coord)
                            {
                                    coord.x += delta.x();
                                    coord.y += delta.y();
                            }
                        });
    	
    	RVOlocation.geometry.apply(new CoordinateFilter()
                                   {
                                        @Override
                                        public void filter(Coordinate coord) 
                                        {
                                                coord.x += delta.x();
                                                coord.y += delta.y();
                                        }
                                   });
        
        // geometryChanged tells JTS the coordinates were edited in place, so cached data such as
        // the envelope is recomputed before the next centroid or spatial query.
        location.geometry.geometryChanged();
        RVOlocation.geometry.geometryChanged();

    }
    
    /**
     * Returns the field itself, the per-step vector.
     */
    public Vector2 getMoveVector()
    {
    	return this.deltaMoveVector;
    }
    
    /**
     * Hands out one part of the current segment per call and asks the planner for a new waypoint
     * only after all parts are used.
     */
    private Vector2 computeMoveVector() 
    {   
      // Pre-increment: a new waypoint is read only when the counter reaches totalVectorParts, and
      // the counter then resets to 0.
      if (++this.vectorPartCounter == this.totalVectorParts) 
        {
              // new computation
              this.vectorPartCounter = 0;
              
              if(plan == null)
              {
                  this.pathPlanning();
              }
              
              Double2D waypoint = plan.GetNextWaypoint();
              
              if(waypoint != null)
              {
                  // compute the delta vector
                  Vector2 currentPosition = new Vector2(waypoint.x, waypoint.y);              
                  // The segment runs from the previous waypoint, not from the current centroid.
                  this.deltaMoveVector =  currentPosition.sub(this.lastWaypoint);      
                  
                  double vectorLength = Math.sqrt(this.deltaMoveVector.x() * this.deltaMoveVector.x() + this.deltaMoveVector.y() * this.deltaMoveVector.y());
                  // Example: a segment of length 1.0 with maxSpeed 0.2 gives 5 parts, so the
                  // vector is divided by 5 and each of the next 5 steps moves 0.2.
                  this.totalVectorParts = (int)Math.ceil(vectorLength / this.maxSpeed);

                  // Only a zero-length segment gives ceil(0) = 0; it becomes one step with no
                  // move.
                  if (this.totalVectorParts < 1)
                  {
                      this.totalVectorParts = 1;
                      this.deltaMoveVector = new Vector2(0,0);
                  }

                  this.lastWaypoint = currentPosition;
                  this.deltaMoveVector = this.deltaMoveVector.div(this.totalVectorParts); 
                  
              }
              else
              {
                  // No waypoint means standing still. The counter is 0 and totalVectorParts keeps
                  // its last value, so the planner is asked again after that many steps.
                  deltaMoveVector = new Vector2(0, 0);
              }
        }        
        return  this.deltaMoveVector; 
    }
    
    
    /**
     * Turns every vertex of both outlines by theta about position, the body centroid, so both
     * outlines stay aligned; the angle's unit is whatever pressure.rotatePoint expects.
     */
    public void rotate(double theta) 
    {    
        Coordinate[] coordinates =  this.location.geometry.getCoordinates();       
        for(Coordinate coord : coordinates) 
        {
            Double2D rotatedPoint = this.simulation.pressure.rotatePoint(new Double2D(coord.x, coord.y), position, theta);
            coord.x = rotatedPoint.x;
            coord.y = rotatedPoint.y;
        }
          
        
        coordinates =  this.RVOlocation.geometry.getCoordinates();
        
        for(Coordinate coord : coordinates) 
        {
            Double2D rotatedPoint = this.simulation.pressure.rotatePoint(new Double2D(coord.x, coord.y), position, theta);
            coord.x = rotatedPoint.x;
            coord.y = rotatedPoint.y;
        }
    }
    
    /**
     * Returns the angle between v1 and v2 in degrees, within [-180,180], with its sign taken from
     * the 2D cross term.
     */
    private double computeAngle(Vector2 v1, Vector2 v2)
    {       
         double v1x = v1.x();
         double v1y = v1.y();
         double v2x = v2.x();
         double v2y = v2.y();
         
         double dotProduct = v1x*v2x + v1y*v2y;
         // Equals v1y*v2x - v1x*v2y. Example: v1 (1,0) and v2 (0,1) give -1, so 90 degrees becomes
         // -90; swapping them gives +90.
         double rightOrLeft = v1x*-v2y + v1y*v2x;
         double v1Length = Math.sqrt( v1x*v1x + v1y*v1y);
         double v2Length = Math.sqrt( v2x*v2x + v2y*v2y);
         double cos = dotProduct/(v1Length*v2Length);

         // Rounding can push cos slightly past ±1, where acos would return NaN.
         if(cos>1) { cos = 1; }
         if(cos<-1) { cos = -1; }

         double angle = Math.toDegrees(Math.acos(cos));  
         if(rightOrLeft<0) { angle = -angle; }

         return angle;
    }    
    
    //RESIZE 
   
    
    public void setLeftSideLength(double scale)
    {
    	// Scale is clamped to [0.6, 2] times the default length.
    	if(scale < minExtension) scale = minExtension;
        if(scale > maxExtension) scale = maxExtension;

        // Example: default 8.25, current 8.25 and scale 1.02 give a diff of 0.165; with nothing
        // pending, that is queued and the next step applies it whole, being under 0.25.
        double totalLenght = scale * defaultSideLength;
        
        double diff = totalLenght - getLeftSideLength();
        // Stored even when the change is not queued below, so autoResize builds its next request
        // from this scale.
        leftSideExtended = scale;
        
        // A change in the opposite direction drops whatever was pending in the old direction.
        if(diff<0 && remainingLeftDiff>0)
        {
            remainingLeftDiff=0;
        }
        
        if(diff>0 && remainingLeftDiff<0)
        {
            remainingLeftDiff=0;
        }
        
        // While more than one step's worth is still pending, the new difference is not added; it
        // is measured again on the next call.
        if(remainingLeftDiff>maxStepExtension || remainingLeftDiff<-maxStepExtension)
        {
            return;
        }
        
        remainingLeftDiff += diff;
        
    }
    
     /**
      * Same as setLeftSideLength for the right end, using the 2-3 edge and its own pending value.
      */
     public void setRightSideLength(double scale)
    {
        if(scale < minExtension) scale = minExtension;
        if(scale > maxExtension) scale = maxExtension;

        
        double totalLenght = scale * defaultRightSideLength;
        double diff = totalLenght - getRightSideLenght();
        righSideExtended = scale;
        
         if(diff<0 && remainingRightDiff>0)
        {
            remainingRightDiff=0;
        }
        
        if(diff>0 && remainingRightDiff<0)
        {
            remainingRightDiff=0;
        }
        
        
        if(remainingRightDiff>maxStepExtension || remainingRightDiff<-maxStepExtension)
        {
            return;
        }   
         
        remainingRightDiff += diff;     
    }
     
     public void setBothSidesLength(double scale)
     {
         this.setLeftSideLength(scale);
         this.setRightSideLength(scale);
     }
    

     /**
      * Moves vertices 0, 7 and 8 (8 closes the ring on 0) along the front edge away from vertex 1,
      * so a positive diff lengthens the 6-7 edge and a negative one shortens it.
      */
     private void extendLeftSide(double diff)
     {    
        Coordinate[] coordinates =  this.location.geometry.getCoordinates(); 

        double xDiff = coordinates[0].x - coordinates[1].x;
        double yDiff = coordinates[0].y - coordinates[1].y;
        // The direction is divided by |dx|+|dy|, so the move equals diff only when the front edge
        // is axis-aligned; at 45 degrees it is about 0.71 of diff.
        double xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
        double yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

        double xChange = xVector * diff;
        double yChange = yVector * diff;

        coordinates[0].x += xChange;
        coordinates[7].x += xChange;
        coordinates[8].x += xChange;

        coordinates[0].y += yChange;
        coordinates[7].y += yChange;
        coordinates[8].y += yChange;


        // The obstacle outline gets the same shift along its own front edge.
        coordinates =  this.RVOlocation.geometry.getCoordinates(); 

        xDiff = coordinates[0].x - coordinates[1].x;
        yDiff = coordinates[0].y - coordinates[1].y;
        xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
        yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

        xChange = xVector * diff;
        yChange = yVector * diff;

        coordinates[0].x += xChange;
        coordinates[7].x += xChange;
        coordinates[8].x += xChange;

        coordinates[0].y += yChange;
        coordinates[7].y += yChange;
        coordinates[8].y += yChange;
     }
     
     /**
      * Moves vertices 1 and 2 along the front edge away from vertex 0; a positive diff lengthens
      * the 2-3 edge.
      */
     private void extendRightSide(double diff)
     {    
        Coordinate[] coordinates =  this.location.geometry.getCoordinates(); 

        double xDiff = coordinates[1].x - coordinates[0].x;
        double yDiff = coordinates[1].y - coordinates[0].y;
        double xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
        double yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

        double xChange = xVector * diff;
        double yChange = yVector * diff;

        coordinates[1].x += xChange;
        coordinates[2].x += xChange;

        coordinates[1].y += yChange;
        coordinates[2].y += yChange;
        
        coordinates =  this.RVOlocation.geometry.getCoordinates(); 

        xDiff = coordinates[1].x - coordinates[0].x;
        yDiff = coordinates[1].y - coordinates[0].y;
        xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
        yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

        xChange = xVector * diff;
        yChange = yVector * diff;

        coordinates[1].x += xChange;
        coordinates[2].x += xChange;

        coordinates[1].y += yChange;
        coordinates[2].y += yChange;
     }

    /**
     * Turns each end's state into a new scale request; the flags reset first so they reflect only
     * this step.
     */
    private void autoResize()
    {
        
        leftSideInBuilding = false;       
        switch(getBozenaLeftSideChangeState())
        {
            case -1: // mame od budovy vzdialenost 0 = budeme sa zmensovat
                this.setLeftSideLength(leftSideExtended - autosizeStepExtension);
                break;
            case 1: //mame vacsiu vzdialenost od budovy ako 0 = a este je tu miesto (mozme sa zvacsit)
                this.setLeftSideLength(leftSideExtended + autosizeStepExtension);
                break;
            case 12: // sme v budove !!!
                leftSideInBuilding = true;
                this.setLeftSideLength(leftSideExtended  - (autosizeStepExtension*3));
                break;
            case 11://mame miesto na zrot ale v diali ze sa tu nezmestime
                this.setLeftSideLength(leftSideExtended  - (autosizeStepExtension*2));
                break;
            case 0:
                break;
                
        }
        
        rightSideInBuilding = false;
        switch(getBozenaRightSideChangeState())
        {
            case -1: // mame od budovy vzdialenost 0 = budeme sa zmensovat
                setRightSideLength(righSideExtended - autosizeStepExtension);
                break;
            case 1: //mame vacsiu vzdialenost od budovy ako 0 = a este je tu miesto (mozme sa zvacsit)
                setRightSideLength(righSideExtended + autosizeStepExtension);
                break;
            case 12: // sme v budove !!!
                rightSideInBuilding = true;
                setRightSideLength(righSideExtended - (autosizeStepExtension*3));
                break;
            case 11://mame miesto na zrot ale v diali ze sa tu nezmestime
                setRightSideLength(righSideExtended - (autosizeStepExtension*2));
                break;
            case 0:
                break;
                
        }
        
    }
    
    private int getBozenaLeftSideChangeState()
    {
        // return :
        // -1 - Bozena enviroment is closer to the building than 0 between the two left side
        // 1 (0) - Bozena enviroment is apart to the building as 1 between the two left side
        // 11 - we are not in the building but there is still possibility to rotate,
        // 12 - Bozena is in the building
        
        // collision about 1
        Double2D leftSidePoint = getPreviousLeftSidePoint();
        
        // Reads the grid at the rounded sample point, indexed [x][y], so both coordinates must
        // fall inside the grid; a negative value counts as inside a building.
        int currentDistanceFromBuilding = obstacleDistanceMap[(int)Math.round(leftSidePoint.x)][(int)Math.round(leftSidePoint.y)];
        
        // Starts at the current value, so only a strictly smaller probed distance can yield state
        // 11.
        int minPerceptionDistanceFromBuilding = obstacleDistanceMap[(int)Math.round(leftSidePoint.x)][(int)Math.round(leftSidePoint.y)];
        
        if(leftSideExtended > perceptionEnableScaleCoefficient)
        {

            Coordinate[] coordinates = location.geometry.getCoordinates();


            // With the end at its requested length, diff is about -0.3 of that length, so probing
            // starts on the front edge inward from vertex 0 toward vertex 1.
            double totalLenght = leftSideExtended * defaultSideLength * perceptionPointCoefficient;
            double diff = totalLenght - getLeftSideLength();

            double xDiff = coordinates[0].x - coordinates[1].x;
            double yDiff = coordinates[0].y - coordinates[1].y;
            double xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
            double yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

            double xChange = xVector * diff;
            double yChange = yVector * diff;

            Double2D perceptionPoint = new Double2D(coordinates[0].x + xChange, coordinates[0].y + yChange);
            if(showPerception)
            {
                simulation.environment.bozenaPerceptionEnviroment.addGeometry(new MasonGeometry(simulation.environment.bozenaPerceptionEnviroment.geomFactory.createPoint(new Coordinate(perceptionPoint.x, perceptionPoint.y))));
            }
            // Each pass advances to the next grid cell ahead of the front edge and keeps the
            // lowest distance seen.
            for(int i = 0; i < maxPerceptionSteps; i++)
            {
                perceptionPoint = getNextMovePoint(perceptionPoint);
                if(showPerception)
                {
                    simulation.environment.bozenaPerceptionEnviroment.addGeometry(new MasonGeometry(simulation.environment.bozenaPerceptionEnviroment.geomFactory.createPoint(new Coordinate(perceptionPoint.x, perceptionPoint.y))));
                }
                
                int currentDistance = obstacleDistanceMap[(int)Math.round(perceptionPoint.x)][(int)Math.round(perceptionPoint.y)];
                if(currentDistance < minPerceptionDistanceFromBuilding)
                {
                    minPerceptionDistanceFromBuilding = currentDistance;
                }
            }
        }
        
        if(currentDistanceFromBuilding < 0)
        {
            return 12; 
        }
        
        // Example: current 2 and lowest probe 1 give 1 < 2 and 1 < 3, so state 11 shrinks the end
        // before a narrowing ahead is reached.
        if(minPerceptionDistanceFromBuilding < currentDistanceFromBuilding && minPerceptionDistanceFromBuilding < perceptionMaxDistanceFromBuilding )
        {
            return 11; 
        }
        
        // Precedence is 12, then 11, then 1 for a distance above 1 and -1 below 1, leaving 0 only
        // at exactly 1.
        if(currentDistanceFromBuilding > 1)
        {
            return 1;
        }
        
        if(currentDistanceFromBuilding < 1)
        {
            return -1;
        }
        
        return 0;
    }
    
    /**
     * Mirror of getBozenaLeftSideChangeState for the right end: it samples beside vertex 1, probes
     * from a point inward from vertex 1 toward vertex 0, and returns the same codes.
     */
    private int getBozenaRightSideChangeState()
    {

        // collision about 1
        Double2D rightSidePoint = getPreviousRightSidePoint();   
        
        int currentDistanceFromBuilding = obstacleDistanceMap[(int)Math.round(rightSidePoint.x)][(int)Math.round(rightSidePoint.y)];
        
        int minPerceptionDistanceFromBuilding = obstacleDistanceMap[(int)Math.round(rightSidePoint.x)][(int)Math.round(rightSidePoint.y)];
        
        if(righSideExtended > perceptionEnableScaleCoefficient)
        {            

            Coordinate[] coordinates = location.geometry.getCoordinates();

            double totalLenght = righSideExtended * defaultRightSideLength * perceptionPointCoefficient;
            double diff = totalLenght - getRightSideLenght();

            double xDiff = coordinates[1].x - coordinates[0].x ;
            double yDiff = coordinates[1].y - coordinates[0].y;
            double xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
            double yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

            double xChange = xVector * diff;
            double yChange = yVector * diff;

            Double2D perceptionPoint = new Double2D(coordinates[1].x + xChange, coordinates[1].y + yChange);
            if(showPerception)
            {
                // Drawn probe points are snapped to whole cells here, unlike on the left side.
                simulation.environment.bozenaPerceptionEnviroment.addGeometry(new MasonGeometry(simulation.environment.bozenaPerceptionEnviroment.geomFactory.createPoint(new Coordinate( Math.round(perceptionPoint.x), Math.round(perceptionPoint.y)))));
            }
            for(int i = 0; i < maxPerceptionSteps; i++)
            {
                perceptionPoint = getNextMovePoint(perceptionPoint);
                if(showPerception)
                {
                    simulation.environment.bozenaPerceptionEnviroment.addGeometry(new MasonGeometry(simulation.environment.bozenaPerceptionEnviroment.geomFactory.createPoint(new Coordinate( Math.round(perceptionPoint.x), Math.round(perceptionPoint.y)))));
                }
                int currentDistance = obstacleDistanceMap[(int)Math.round(perceptionPoint.x)][(int)Math.round(perceptionPoint.y)];
                if(currentDistance < minPerceptionDistanceFromBuilding)
                {
                    minPerceptionDistanceFromBuilding = currentDistance;
                }
            }
        }
        
        if(currentDistanceFromBuilding < 0)
        {
            return 12;
        }
        
        if(minPerceptionDistanceFromBuilding < currentDistanceFromBuilding && minPerceptionDistanceFromBuilding < perceptionMaxDistanceFromBuilding )
        {
            return 11; 
        }
        
        if(currentDistanceFromBuilding > 1)
        {
            return 1;
        }
        
        if(currentDistanceFromBuilding < 1)
        {
            return -1;
        }
        
        return 0;
    }

    
    
    private Double2D getCurrentLeftSidePoint()
    {
        Coordinate[] coordinates = location.geometry.getCoordinates(); 
        return new Double2D(coordinates[0].x, coordinates[0].y);
    }
    
    private Double2D getCurrentRightSidePoint()
    {
        Coordinate[] coordinates = location.geometry.getCoordinates(); 
        return new Double2D(coordinates[1].x, coordinates[1].y);
    }
    
    /**
     * Sample point one step in from vertex 0 toward vertex 1, scaled by |dx|+|dy| as elsewhere, so
     * it lies on the front edge near the left corner.
     */
    private Double2D getPreviousLeftSidePoint()
    {
        Coordinate[] coordinates = location.geometry.getCoordinates();
        double xDiff = coordinates[0].x - coordinates[1].x;
        double yDiff = coordinates[0].y - coordinates[1].y;
        double xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
        double yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

        double xChange = xVector * -1;
        double yChange = yVector * -1;

        return new Double2D(coordinates[0].x + xChange, coordinates[0].y + yChange);

    }
    
    /**
     * Sample point one step in from vertex 1 toward vertex 0, near the right corner.
     */
    private Double2D getPreviousRightSidePoint()
    {
        Coordinate[] coordinates = location.geometry.getCoordinates();
        double xDiff = coordinates[1].x - coordinates[0].x;
        double yDiff = coordinates[1].y - coordinates[0].y;
        double xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
        double yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

        double xChange = xVector * -1;
        double yChange = yVector * -1;

        return new Double2D(coordinates[1].x + xChange, coordinates[1].y + yChange);
    }
    
    private double getCurrentSidesLength()
    {
        Coordinate[] coordinates = location.geometry.getCoordinates(); 
        double xDiff = coordinates[1].x - coordinates[0].x;
        double yDiff = coordinates[1].y - coordinates[0].y;
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    
    }
    
     /**
      * Left end length is the 6-7 edge, which extendLeftSide changes by moving vertex 7.
      */
     private double getLeftSideLength()
    {
        Coordinate[] coordinates = location.geometry.getCoordinates(); 
        double xDiff = coordinates[6].x - coordinates[7].x;
        double yDiff = coordinates[6].y - coordinates[7].y;
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    
    }
     
     /**
      * Right end length is the 2-3 edge, which extendRightSide changes by moving vertex 2.
      */
     private double getRightSideLenght()
    {
        Coordinate[] coordinates = location.geometry.getCoordinates(); 
        double xDiff = coordinates[2].x - coordinates[3].x;
        double yDiff = coordinates[2].y - coordinates[3].y;
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    
    }
    
    // step perpendicular to the front side until the rounded grid cell changes
    private Double2D getNextMovePoint(Double2D currentPoint)
    {
        Coordinate[] coordinates = location.geometry.getCoordinates();
        
        double x = currentPoint.x,y = currentPoint.y;
                
        double newX = x;
        double newY = y;
        double xVector;
        double yVector;
        int oldX; 
        int oldY;
        double xDiff;
        double yDiff;
        double tmp;
        // (dx,dy) turned to (dy,-dx): for the unrotated front edge (1,0) this is (0,-1), toward
        // negative y, away from the body and along the initial heading.
        xDiff = coordinates[1].x - coordinates[0].x;
        yDiff = coordinates[1].y - coordinates[0].y;
        tmp = xDiff;
        xDiff = yDiff;
        yDiff = -tmp;
        xVector = xDiff/(Math.abs(xDiff) + Math.abs(yDiff));
        yVector = yDiff/(Math.abs(xDiff) + Math.abs(yDiff));

        oldX = (int)Math.round(x);
        oldY = (int)Math.round(y);

        // Steps until either rounded coordinate changes. Example: from (10.4,5.0) with (0,-1), one
        // step reaches (10.4,4.0), moving the cell from y 5 to 4.
        while((int)Math.round(newX) == oldX && (int)Math.round(newY) == oldY)
        {
            newX += xVector;
            newY += yVector;
        }
        
        return new Double2D(newX,newY);
            
    }
}
