/*
 * Abstract base for simulated agents. Each step reads perception and updates heart rate and
 * energy, plus fear and aggression for agents that are not police. PECS then picks a motive, and
 * the subclass's pickActions acts on it. The agent is then steered in the RVO simulator toward
 * target_vector, its MASON geometry is moved to the RVO position, and agents that are not police
 * run path planning when progress stalls. target is the current waypoint, finalTarget the
 * destination, and target_vector mirrors target. setID, setGeometry and setTarget or setNearTarget
 * must run before the first step, because step uses id, location and target_vector.
 */
package synoVo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;

import edu.rentetor.cs.gamma.rvo2.RVO2;
import edu.rentetor.cs.gamma.rvo2.Vector2;

import sim.engine.SimState;
import sim.engine.Steppable;
import sim.engine.Stoppable;
import sim.util.Double2D;
import sim.util.MutableDouble2D;
import sim.util.geo.MasonGeometry;

import synoVo.Planning.PathPlanning;

public abstract class Agent implements Steppable, IBehaviour
{
    public static final double MAX_FEAR = 10;
    public static final double MIN_FEAR = 0;
    public static final double INTIMATE_ZONE_DIAMETER = 3.0;	//do ktorej vzdialenosti musis byt od suseda, aby si ho nijak neovplyvnoval (hustota)
    public boolean rioter = false;
    public static final double MAX_ENERGY = 10;
    public static final double MIN_ENERGY = 0;
    public static final int CALM_HEART_RATE = 60;
    protected long id;

    private static final long serialVersionUID = 1L;
    private Simulation simulation;
    private Stoppable stoppable;
    private MutableDouble2D target = new MutableDouble2D();	//privremeny target, ktory je naplanovany algoritmom a daval by sa agentovi
    private MutableDouble2D finalTarget = new MutableDouble2D();	//finalny target, kam ma agent ist
    private MutableDouble2D firstTarget = null;
    private MasonGeometry location;
    private int neighbourCount = 0;
    private int groupId = 0;
    private int stepsBack = 0;
    private double pressureOnMe = 0;
    private Vector2 target_vector;
    public int actualMotive;
    public Perception perception = new Perception();
    public PECS pecs = new PECS(this);	//object pecs contains all models implementation
    /**
     * Best distance to finalTarget seen so far; starting at 1E20 makes the first measured distance
     * always count as progress.
     */
    private double minDistanceToDest = 1E20;
    private int numOfSteps = 0;
    /**
     * Steps without progress allowed before planning starts; the check is numOfSteps > STEP_LIMIT,
     * so it fires on the 21st such step.
     */
    private static final int STEP_LIMIT = 20;
    public static Logger logger = new Logger();

    private boolean path_planning = false;
    private PathPlanning plan = null;

    public Double2D oldPosition;
    public Double2D newPosition;

    public Double2D originalTarget;
    public byte previousDistanceFromBuilding = 10;
    public boolean moveable = true;
    public boolean dead = false;

	/**
	 * Evaluates to 14 and is compared with a squared distance in nearGoal.
	 */
	double maxDistanceFromGoal = INTIMATE_ZONE_DIAMETER + 11;

    @Override
    public void step(SimState state)
    {
        // Stored so that pathPlanning, nearGoal and getSimulation, which take no state argument,
        // can reach the environment.
        simulation = (Simulation)state;

        perception.getNeighbourAgents(this);
        perception.getVelocity(this);


        //POCITANIE z MODELOV:
        pecs.physicalModule.computeHeartRate();
        pecs.physicalModule.computeEnergy();

        //ak nie som policajt, vypocitaj strach
        if(!(this instanceof AgentPolicajt))
            pecs.emotionalModule.computeFear();

        //ak nie som rioter alebo poracajt, vypocitaj agresiu
        if(!rioter && !(this instanceof AgentPolicajt))
            pecs.emotionalModule.computeAggression();

        // Order matters: motives are transformed before one is picked, and pickActions may call
        // setNearTarget, so the preferred velocity set next already uses the new target.
        pecs.transformMotives();
        actualMotive = pecs.pickMotive();
        pickActions();

        setPreferredVelocity(simulation);

        final Vector2 v= simulation.environment.getRVOSimulator().getAgentPosition(id);

        if(plan == null)
            plan = new PathPlanning(this);

        // Every coordinate of the geometry is overwritten with the RVO position, so the agent's
        // shape follows the simulator point.
        location.geometry.apply(	//posuva geometriu agenta na poziciu z RVO
            new CoordinateFilter()
            {
                public void filter(Coordinate c)
                {
                    c.x = v.x();
                    c.y = v.y();
                }
            }
        );

        // JTS caches derived data such as the envelope; without this call, spatial queries could
        // still see the old position.
        location.geometry.geometryChanged(); //jts zmena

        if(this instanceof AgentPolicajt && ((AgentPolicajt)this).obstacleForAgent != null)
            ((AgentPolicajt)this).obstacleForAgent.movePoliceObstacle(v);


        // Die runs before path planning and logging, and step does not return after it, so a dead
        // agent is still planned for and logged.
        if(dead)
        {
            Die(simulation, this);
        }

        if (!(this instanceof AgentPolicajt))
        {
            pathPlanning();
        }

        logger.logAgentState(this, simulation.schedule.getSteps());
    }

	/** planovanie dajne zatvorenej cesty */
	protected void pathPlanning
	(
	)
	{
		if(plan == null)
            plan = new PathPlanning(this);

		final Vector2 v= this.simulation.environment.getRVOSimulator().getAgentPosition(id);

        //ak to agentovi dost dlho trva k cielu
		double delta = finalTarget.distance(v.x(),v.y());

		// Progress means beating the best distance by more than 0.35: with a best of 10, a
		// distance of 9.6 resets the counter while 9.7 does not.
		if(delta - minDistanceToDest < -0.35)	//dosiahol nejaky pokrok k cielu
		{
			numOfSteps = 0;
			minDistanceToDest = delta;
		}

		//ak agent nema zapnute zatiaj planovanie
		if(path_planning == false)
		{
			//a zaroven ak nie je ani len priblizne v blizkom okoli nastaveneho ciela
			numOfSteps++;
			// Planning starts only if the agent has never come within INTIMATE_ZONE_DIAMETER (3.0)
			// of finalTarget; the first waypoint replaces target while finalTarget stays.
			if(numOfSteps > STEP_LIMIT && minDistanceToDest > INTIMATE_ZONE_DIAMETER)
			{
				path_planning = true;
                System.out.println("Zapinam planovanie trasy agenta " + id + " numOfSteps = " + numOfSteps + " minDist " + minDistanceToDest);
				plan.Start();
				numOfSteps = 0;
				Double2D newTarget = plan.GetNextWaypoint();
                if(newTarget != null)
					setNearTarget(newTarget);
			}
		}

		//ak agent uz ma kam chodit v ramci planovania trasy
		else	/* path_planning == true */
		{
			//skus sa dostat na intermediate target
			if(nearGoal())
			{
				//get dalsi waypoint
				Double2D newTarget = plan.GetNextWaypoint();
				// A null waypoint leaves the current target in place; path_planning stays on until
				// setTarget clears it.
				if(newTarget != null)
					setNearTarget(newTarget);
			}
		}
	}

    /**
     * The preferred velocity is a unit vector from the RVO position toward target_vector, or zero
     * once reachedGoal holds; actual speed is capped separately through setAgentMaxSpeed.
     */
    public void setPreferredVelocity(Simulation sim){
        if (reachedGoal(sim)) {//ak je uz v okoli cieľa
            sim.environment.getRVOSimulator().setAgentPrefVelocity(id, new Vector2(0, 0));
        }
        else {
            sim.environment.getRVOSimulator().setAgentPrefVelocity(id, RVO2.normalize(target_vector.sub(sim.environment.getRVOSimulator().getAgentPosition(id))));
        }
    }

    public boolean reachedGoal( Simulation sim){
        // Compares squared distances to avoid a square root: with a radius of 0.5, the goal counts
        // as reached within 0.5 units.
        if( RVO2.absSq(target_vector.sub(sim.environment.getRVOSimulator().getAgentPosition(id))) > sim.environment.getRVOSimulator().getAgentRadius(id) * sim.environment.getRVOSimulator().getAgentRadius(id) ) {
            return false;
        }

        return true;
    }

    //nachadza sa v okoli ciela ? urcuje cielovu jednotu
    public boolean nearGoal()
	{
        // Squared distance is checked against 14: at a distance of 3.7 (13.69) the result is true,
        // and at 3.8 (14.44) it is false.
        if( RVO2.absSq(target_vector.sub(simulation.environment.getRVOSimulator().getAgentPosition(id))) > maxDistanceFromGoal )
        {
            return false;
        }

		return true;
	}

    //usmrti daneho agenta v situacii, kde je to zmysluplne (chodec)
    /** ked agent zomrie */
    public abstract void Die(Simulation simulation, Agent agent);

    //tato metoda vracia informaciu, ci uz sa dany agent nepresuva, lebo je zomrety
    public boolean deadAgent(){
        return dead;
    }
    public double getEnergy()	{	return pecs.physicalModule.energy;}
    public double getHeartRate(){	return pecs.physicalModule.heart_rate;}
    public double getVelocity()	{	return pecs.physicalModule.computeSpeed();}
    public double getFear()	{	return pecs.emotionalModule.fear;}
    public void setFear(double fear) { pecs.emotionalModule.fear = fear; }
    public double getAggression() {		return pecs.emotionalModule.aggression;	}
    public void setAggression(double value)	{	pecs.emotionalModule.aggression = value;	}
    public boolean getRioter()	{	return rioter;	}
    public void setRioter(boolean v) {	rioter = v;	}

    public double getactualMotive()
	{
		return actualMotive;
	}
    public double getPressureOnMe() { return pressureOnMe; }
    public void setPressureOnMe(double pressure) { pressureOnMe = pressure; }

    //pocet susedov
    public int getNeighboursNumberfakt()
    {
        return perception.neighbours.size();
    }
	public long getID()	{	return id;}
	public void setID(long id)	{	this.id = id;}
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
	public int getStepsBack()               {		return stepsBack;	}
	public void setStepsBack(int steps)	{			stepsBack = steps;	}

	public int getNumOfSteps()	{			return numOfSteps;	}
	public double getMinDistanceToDest()	{		return minDistanceToDest;	}

    /**
     * Changes only the current waypoint; finalTarget and the planning flag keep their values.
     */
    public void setNearTarget(Double2D target)
    {
    	this.target.x = target.x;
    	this.target.y = target.y;
    	setTargetVector();
    }

	public void setTarget(Double2D target)
	{
		this.target.x = target.x;
		this.target.y = target.y;
		finalTarget.x = target.x;
		finalTarget.y = target.y;
		// A new destination turns planning off, but numOfSteps and minDistanceToDest keep their
		// values.
		path_planning = false;

		setTargetVector();
	}

    public Vector2 getTargetVector() { return target_vector; }
    public MutableDouble2D getNearTarget()                 { return target; }
    public MutableDouble2D getTarget()                 { return finalTarget; }
    public MasonGeometry getGeometry()         {	        return location;  }
    public Simulation getSimulation()          {	        return simulation; }
	public int getNeighbourCount()	{	return neighbourCount;	}

	public void setTargetVector(){
		// target_vector is a separate object, so changes made through getNearTarget reach steering
		// only after this is called again.
		target_vector =  new Vector2(target.x, target.y);
	}

	public void setStopable(Stoppable stoppable) { this.stoppable = stoppable; }

    public void setGeometry(MasonGeometry loc)
    {
        location = loc;
        // The geometry is flagged movable because step rewrites its coordinates every step.
        location.isMovable = true;
    }
    public void setNeighbourCount(int neighbourCount) { this.neighbourCount = neighbourCount; }
}
