/*
 * Builds the simulation's starting population: demo rioters, moving Bozena objects, police lines
 * and the obstacles tied to them. Each generator registers its object in three places in order:
 * the RVO simulator (people only, which supplies the ID), the MASON schedule as a repeating step,
 * and a geometry field whose user data is the object itself. Pressure later reads agents back
 * through that user data and iterates bozenaList. Police lines need
 * generatePoliceObstacle(Double2D) first, so each cop can carry its own obstacle.
 */
package synoVo;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sim.engine.Stoppable;
import sim.field.network.Edge;
import sim.field.network.Network;
import sim.util.Double2D;
import sim.util.geo.MasonGeometry;

/*
Tu budeme vygenerovat rioterov do jednotlivych udalosti
 */

public class Scenario {
	/**
	 * Every generator reads the RVO simulator, schedule, random source and geometry fields through
	 * this reference.
	 */
	private Simulation sim; //odkazanie sa na bazu
	public List<Bozena> bozenaList;	// zoznam bozen
	/**
	 * One network per police line, indexed by the line's order of creation; it is created lazily
	 * with room for policeLinesMaxNo lines.
	 */
	public Network[] net;
	/**
	 * Count of lines built so far, which is also the index of the next free slot in net.
	 */
	public int numOfPoliceLines; //kolko mame policajnych linii
	public int policeLinesMaxNo; //maximalny pocet policajnych linii v scenari
	/**
	 * Holds only the most recently created obstacle, because every generatePoliceObstacle overload
	 * overwrites it.
	 */
	public PoliceObstacle policeobstacle;
	
	LoadParameters parameters = new  LoadParameters();  //premenna sa vola parameters
	
	public Scenario(Simulation simulation) {
    	sim = simulation;
    	bozenaList = new ArrayList<Bozena>();
    	numOfPoliceLines = 0;
		// A missing or non-integer value makes the constructor throw, so the scenario cannot exist
		// without this parameter.
		policeLinesMaxNo = Integer.parseInt(parameters.GetParameter("policeLinesMaxNo"));      	
	}
	
	//uplne najzakladnejsi scenar, pre testovacie ucely
	public void setDemoScenario() {
		int numOfRioters = Integer.parseInt(parameters.GetParameter("numOfRioters"));      
		Integer.parseInt(parameters.GetParameter("numOfCops"));      
		
		//ciele ludi lezia na kruznici so stredom [sx, sy]
		double sx = 231;
		double sy = 660;
		double radius = 58;

		for (int i=0; i < numOfRioters; i++) {
			// Targets are spaced evenly by angle; with 4 rioters, i=1 gives π/2 and a destination
			// of (231, 718).
			double uhol = 2 * Math.PI / numOfRioters * i;
			double destX = sx + Math.cos(uhol) * radius;
			double destY = sy + Math.sin(uhol) * radius;
			// Integer division splits the crowd: with 5 rioters, i=0 and 1 start near (400,300),
			// and i=2 to 4 start near (200,300).
			generateAgentsClovek(1, i<numOfRioters/2 ? new Double2D(400, 300) : new Double2D(200, 300), new Double2D(destX, destY));
		}
		
		generateBozena(new Double2D(167, 450), new Double2D(200, 300), 0);
		generateBozena(new Double2D(167, 460), new Double2D(200, 800), 180);
	}
	
	
	/***
	 * Generovanie policajnej linie; susedni policajti su spojeni hranou v sieti linie
	 */
	public void generatePoliceLine(int numOfCops, Double2D startFirst, Double2D startOffset, Double2D targetFirst, Double2D targetOffset) {
		if (net == null) {
			// The array is sized once, so building more than policeLinesMaxNo lines overruns it
			// with an ArrayIndexOutOfBoundsException.
			net = new Network[policeLinesMaxNo];
		}
		if (net[numOfPoliceLines] == null) {
			net[numOfPoliceLines] = new Network();
		}	
		
		Agent previousAgent = null;
		 
		for (int i=0; i<numOfCops; i++) {
			// Cop i is placed i offsets from the first cop; startFirst (100,200) with offset (1,0)
			// gives cop 3 at (103,200). Targets follow the same rule.
			Double2D start = new Double2D(startOffset.x*i + startFirst.x, startOffset.y*i + startFirst.y);
			Double2D koniec = new Double2D(targetOffset.x*i + targetFirst.x, targetOffset.y*i + targetFirst.y);
			
			// The obstacle is anchored 2 units to the left of the cop it belongs to.
			Double2D pociatokObstacle = new Double2D(start.x-2, start.y);
			PoliceObstacle obstacleForAgent = generatePoliceObstacle(pociatokObstacle);
			Agent currentAgent = generateAgentsPolicajt(1, start, koniec, new Double2D(0, 0), obstacleForAgent);
			currentAgent.moveable = false; //zakaz policajtom pohnut sa
			
			if (previousAgent != null)	{	// po prvom agentovi
				// Consecutive cops are chained with weight-1 edges, so n cops give n-1 edges and
				// the first cop adds no edge.
				net[numOfPoliceLines].addEdge(new Edge(previousAgent, currentAgent, 1));
			}
			
			previousAgent=currentAgent;
		}
		
		//vsetko je nastavene. zvysim pocet
		numOfPoliceLines++;		
	}
	

	/**	
	 * @param count
	 * @return prvy vygenerovany agent
	 */
	public Agent generateAgentsPolicajt(int count, Double2D start, Double2D target, Double2D vector, PoliceObstacle obstacleForAgent){
		GeometryFactory fact = new GeometryFactory();
		
		for (int i=0; i<count; i++){
			// The method returns on the first pass, so at most one agent is created per call, and
			// a count of 0 or less returns null.
			AgentPolicajt agent = new AgentPolicajt();
			
			agent.pecs.emotionalModule.aggression = 0; 	// initialize aggression
			
			agent.setTarget(target);
			agent.originalTarget = target;	//ulozim original ciel
			agent.obstacleForAgent = obstacleForAgent;
			
			Random randomGenerator = new Random();
			agent.setStepsBack(randomGenerator.nextInt(75)+100); //vysledok je v intervale 100-174

			Double2D posIncrement = new Double2D(i*vector.x, i*vector.y);
			Double2D pos = new Double2D(start.x+posIncrement.x, start.y+posIncrement.y);

			//RVO
			long id = sim.environment.getRVOSimulator().addAgent(new Vector2(pos.x, pos.y),0f, 
					                                   0,  //max neighbours
													   0f, //neigbhor dist
													   0f, //time horizont
													   1f, //max speed
													   0.2 //hranica medzi agentmi					  
													   );
			
			
			MasonGeometry location = new MasonGeometry(fact.createPoint(new Coordinate(pos.x, pos.y)));
			// Each component holds the sign of target minus start; a target x of 50 with a start x
			// of 40 gives +1, and equal values give 0.
			agent.smerX = (byte) (target.x > start.x ? +1 : target.x == start.x ? 0 : -1);
			agent.smerY = (byte) (target.y > start.y ? +1 : target.y == start.y ? 0 : -1);
			// Must follow setTarget, because the target vector is derived from the target that was
			// just set.
			agent.setTargetVector();
	    	  

			agent.setGeometry(location);
	    	  
			// The step starts at time 0 with ordering 1 and repeats every environment time step.
			Stoppable stoppable = sim.schedule.scheduleRepeating(0, 1, agent, sim.environment.getTimeStep());
			agent.setID(id);
	    	   
			agent.setStopable(stoppable);   
        	  

			// The agent is stored as user data, which is how Pressure recovers Agent objects from
			// geometries.
			MasonGeometry mg = new MasonGeometry(location.geometry, agent);
			mg.isMovable = true;
			sim.environment.agentsEnviroment.addGeometry(mg);
			
			//vrati prveho vygenerovaneho agenta, ktory reprezentuje zaciatok linie
			return agent;
		}
		
		return null;
	}
	
	/**	
	 * @param count
	 */
	public void generateAgentsClovek(int count, Double2D start, Double2D target){
		GeometryFactory fact = new GeometryFactory();
		
		for (int i=0; i<count; i++){
			Agent agent = new AgentClovek();
			
			agent.setTarget(target);
			
			// nextInt(10) adds 0 to 9 on each axis, so people from one call spread over a 10 by 10
			// square next to start.
			Double2D pos = new Double2D(start.x+sim.random.nextInt(10), start.y+sim.random.nextInt(10));

			//RVO
			long id = sim.environment.getRVOSimulator().addAgent(new Vector2(pos.x, pos.y));
			
		   MasonGeometry location = new MasonGeometry(fact.createPoint(new Coordinate(pos.x, pos.y)));
	    	  
		   agent.setTargetVector();
		   agent.setGeometry(location);
		   // nextDouble gives a value in [0,1), so fear lies in [0,10).
		   agent.pecs.emotionalModule.fear = sim.random.nextDouble()*10; //generuje 0-10
	    	  
		   Stoppable stoppable = sim.schedule.scheduleRepeating(0, 1, agent, sim.environment.getTimeStep());
		   agent.setID(id);
	    	   
		   agent.setStopable(stoppable);   
           	  

		   MasonGeometry mg = new MasonGeometry(location.geometry, agent);
		   mg.isMovable = true;
		   sim.environment.agentsEnviroment.addGeometry(mg);
		}
	}
	

	public void generateBozena(Double2D start, Double2D target, double initialAngle) {
		Bozena bozena = new Bozena(sim);
		// Adding the Bozena here is what makes Pressure.computeBozenaPressure apply its pressure
		// to nearby agents.
		bozenaList.add(bozena);
		
		bozena.createBozena(sim.environment.bozenaEnviroment.geomFactory, start, initialAngle);
		
		bozena.setTarget(target);
	
		Stoppable stoppable = sim.schedule.scheduleRepeating(0, 1, bozena, sim.environment.getTimeStep());
		bozena.setStopable(stoppable);             	  
	
		MasonGeometry mg = new MasonGeometry(bozena.location.geometry, bozena);
		mg.isMovable = true;
		sim.environment.bozenaEnviroment.addGeometry(mg);		
	}
	
	/***
	 * Generovanie prekazky pre liniu policajtov; pocet policajtov urcuje dlzku prekazky
	 * 
	 * @param start
	 * @param pocetPolicajtov
	 */
	public void generatePoliceObstacle(Double2D start, int pocetPolicajtov){
		double sirkaPolicajta = Double.parseDouble(parameters.GetParameter("policeWidth"));      
		// The cast truncates the width; 7 cops with a width of 1.5 give 10.5, which becomes 10.
		int obstacleWidth = (int) (pocetPolicajtov*sirkaPolicajta);
		int obstacleHeight = 5;
		
		policeobstacle = new PoliceObstacle(sim, obstacleHeight, obstacleWidth);
		// The rectangle is built in local coordinates with its corner at the origin, and the first
		// point is repeated to close the ring as JTS requires. createPoliceObstacle then places it
		// at start.
		policeobstacle.createCoordinates(new Coordinate[] {
			    new Coordinate(0,0), new Coordinate(0+obstacleWidth,0), new Coordinate(0+obstacleWidth,0+obstacleHeight), new Coordinate(0,0+obstacleHeight), new Coordinate(0,0)
		});
		policeobstacle.createPoliceObstacle(sim.environment.PoliceObstacleEnviroment.geomFactory, start);
		
		Stoppable stoppable = sim.schedule.scheduleRepeating(0, 1, policeobstacle, sim.environment.getTimeStep());
		policeobstacle.setStopable(stoppable);             	  
	
		MasonGeometry mg = new MasonGeometry(policeobstacle.location.geometry, policeobstacle);
		mg.isMovable = true;
		sim.environment.PoliceObstacleEnviroment.addGeometry(mg);      	
	}
	
	
	/***
	 * Generovanie prekazky pre jedneho policajta; sirka je sirka policajta, prekazka sa do prostredia nepridava
	 * 
	 * @param pociatok
	 * @return vytvorena prekazka
	 */
	public PoliceObstacle generatePoliceObstacle(Double2D pociatok){
		double sirkaPolicajta = Double.parseDouble(parameters.GetParameter("policeWidth"));      
		// The end point lies one police width to the right at the same y, so the else branch below
		// always runs and the obstacle is exactly policeWidth long.
		Double2D koniec = new Double2D(pociatok.x+sirkaPolicajta, pociatok.y);
		
		//dlzka medzi suradnicami
		double obstacleWidth = Math.sqrt(Math.pow(pociatok.x-koniec.x,2)+Math.pow(pociatok.y-koniec.y,2));
		int obstacleHeight = Integer.parseInt(parameters.GetParameter("policeHeight"));
		
		// The object gets the raw height, which may be 0, while the polygon below uses at least 1.
		policeobstacle = new PoliceObstacle(sim, obstacleHeight, obstacleWidth);
		
		Double2D znormovanyKoniec;
		
		if(pociatok.y < koniec.y) {
			znormovanyKoniec = new Double2D(Math.abs(pociatok.x-koniec.x), Math.abs(pociatok.y-koniec.y));
		} else {
			znormovanyKoniec = new Double2D(Math.abs(pociatok.x-koniec.x), -Math.abs(pociatok.y-koniec.y));
		}
		
		//nulova vyska sa nahradi vyskou 1
		policeobstacle.createCoordinates(new Coordinate[] {
			new Coordinate(0,0), 
			new Coordinate(znormovanyKoniec.x,znormovanyKoniec.y),
			new Coordinate(znormovanyKoniec.x,znormovanyKoniec.y+obstacleHeight+( (obstacleHeight==0) ? +1 : 0)),
			new Coordinate(0,obstacleHeight+(obstacleHeight==0?+1:0)), 
			new Coordinate(0,0)
		});
		
		policeobstacle.createPoliceObstacle(sim.environment.PoliceObstacleEnviroment.geomFactory, pociatok);
		
		Stoppable stoppable = sim.schedule.scheduleRepeating(0, 1, policeobstacle, sim.environment.getTimeStep());
		policeobstacle.setStopable(stoppable);             	  
	
		// This geometry is built but never added to a field. The obstacle stays scheduled, and it
		// moves only through the cop that holds it, via movePoliceObstacle in Pressure.
		MasonGeometry mg = new MasonGeometry(policeobstacle.location.geometry, policeobstacle);
		mg.isMovable = true;
		
		return policeobstacle;
	}
	
	
	
	/***
	 * Generovanie prekazky medzi dvoma bodmi
	 * 
	 * @param pociatok
	 * @param koniec
	 */
	public void generatePoliceObstacle(Double2D pociatok, Double2D koniec){
		Double.parseDouble(parameters.GetParameter("policeWidth"));      
		
		//dlzka medzi suradnicami
		double obstacleWidth = Math.sqrt(Math.pow(pociatok.x-koniec.x,2)+Math.pow(pociatok.y-koniec.y,2));
		int obstacleHeight = 2;
		
		policeobstacle = new PoliceObstacle(sim, obstacleHeight, obstacleWidth);
		Double2D znormovanyKoniec;
		
		// The x extent is always taken as positive, and only the sign of y follows the direction;
		// (10,10) to (7,14) gives a local end of (3,4).
		if(pociatok.y < koniec.y) {
			znormovanyKoniec = new Double2D(Math.abs(pociatok.x-koniec.x), Math.abs(pociatok.y-koniec.y));
		} else {
			znormovanyKoniec = new Double2D(Math.abs(pociatok.x-koniec.x), -Math.abs(pociatok.y-koniec.y));
		}
		
		//nulova vyska sa nahradi vyskou 1
		policeobstacle.createCoordinates(new Coordinate[] {
			new Coordinate(0,0), 
			new Coordinate(znormovanyKoniec.x,znormovanyKoniec.y),
			new Coordinate(znormovanyKoniec.x,znormovanyKoniec.y+obstacleHeight+( (obstacleHeight==0) ? +1 : 0)),
			new Coordinate(0,obstacleHeight+(obstacleHeight==0?+1:0)), 
			new Coordinate(0,0)
		});
		
		policeobstacle.createPoliceObstacle(sim.environment.PoliceObstacleEnviroment.geomFactory, pociatok);
		
		Stoppable stoppable = sim.schedule.scheduleRepeating(0, 1, policeobstacle, sim.environment.getTimeStep());
		policeobstacle.setStopable(stoppable);             	  
	
		MasonGeometry mg = new MasonGeometry(policeobstacle.location.geometry, policeobstacle);
		mg.isMovable = true;
		sim.environment.PoliceObstacleEnviroment.addGeometry(mg);      	
	}
}
