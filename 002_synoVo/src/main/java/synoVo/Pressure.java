package synoVo;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import sim.field.geo.GeomVectorField;
import sim.util.Bag;
import sim.util.Double2D;
import sim.util.geo.MasonGeometry;

import synoVo.Planning.ObstacleDistanceMap;

/**
 * Splits agents into proximity groups and raises their pressure, both from nearby bozeny and from
 * rows pushing on each other inside a group. Increments here stop at 99.5 or 100, so they never
 * carry pressure past 100.1.
 */
public class Pressure {
	private Simulation simulation;
	private double maxDistance = 4d;
	/**
	 * Static, so it is built on the first computePressure call and then shared by every Pressure
	 * instance. It is indexed [x][y] by truncated world coordinates.
	 */
	private static byte[][] obstacleDistanceMap=null;
	/**
	 * Rebuilt by setAgentsGroupId; the Bag at index k holds the members of group id k+1.
	 */
	public Bag groups = new Bag(); //premenna groups v sebe uchovava skupiny
	
	public Pressure(Simulation simulation) {
		this.simulation = simulation;
	}
	
	/**
	 * Funkcia prechadza vsetkych agentov a rozdeluje jednotlivym agentom ich grupu do ktorej dany agent patri
	 * @return pocetSkupin
	 */
	public int setAgentsGroupId(){
		Bag agents = simulation.environment.agentsEnviroment.getGeometries();
		
		int pocetSkupin = 0;
		groups.clear();
		
		//inicializacia							       
		for(int i=0; i<agents.numObjs; i++){			  
			Agent agent = (Agent) ((MasonGeometry) agents.objs[i]).getUserData();  
			// Group id 0 means unassigned, so every agent is reset before any flood fill starts.
			// Otherwise ids from the previous call would block regrouping.
			agent.setGroupId(0);
			
			//ak ma agent menej ako 2 susedov, tlak==0
			if (simulation.environment.getRVOSimulator().getAgentNumAgentNeighbors(agent.getID()) < 2) {
				agent.setPressureOnMe(0);
			}
		}

		for(int i=0; i<agents.numObjs; i++){			  
			Agent agent = (Agent) ((MasonGeometry) agents.objs[i]).getUserData();  
			  
			// Agents reached by an earlier flood fill keep their id, so each agent ends up in
			// exactly one group.
			if(agent.getGroupId() == 0){
				// The Bag must exist before joinAgent writes into groups.objs[pocetSkupin-1];
				// group ids are 1-based.
				groups.add(new Bag());	
		        pocetSkupin++;
		        
		        joinAgent(agent, pocetSkupin, simulation.environment.agentsEnviroment);
			}
	    }
	
		return pocetSkupin;
	}
	
	/**
	 * rekurzivna funkcia, ktora sa snazi prejst vsetkych tych agntov,ktori by mali byt v rovnakej grupe alebo skupine
	 * @param agent
	 * @param pocetSkupin
	 * @param env
	 */
	private void joinAgent(Agent agent, int pocetSkupin, GeomVectorField env){
		// The id is set before neighbours are visited, so the agent itself and any cycle back to
		// it fail the id check.
		agent.setGroupId(pocetSkupin); //nastavim skupinu agentovi
		((Bag) groups.objs[pocetSkupin-1]).add(agent);
		
		//to iste pre vsetkych susedov
		Bag neighbours = env.getObjectsWithinDistance(agent.getGeometry().getGeometry(), maxDistance); 
		
		for(int i=0; i<neighbours.numObjs; i++){			  
			  Agent neighbour = (Agent) ((MasonGeometry) neighbours.objs[i]).getUserData();  

			  if(neighbour.getGroupId() == 0){
				  joinAgent(neighbour, pocetSkupin, env); 
			  }
		 }
	}
  
  /**
   * rotacia daneho bodu @pointToRotate okolo bodu @rotationCenter
   * @param pointToRotate
   * @param rotationCenter
   * @param angleInDegrees
   * @return new Double2D
   */
	public Double2D rotatePoint(Double2D pointToRotate, Double2D rotationCenter, double angleInDegrees) {
	    double angleInRadians = angleInDegrees * Math.PI / 180;
	    double cosTheta = Math.cos(angleInRadians);
	    double sinTheta = Math.sin(angleInRadians);
	    
	    return new Double2D(
	        (cosTheta * (pointToRotate.x - rotationCenter.x) -
	            sinTheta * (pointToRotate.y - rotationCenter.y) + rotationCenter.x),
	        (sinTheta * (pointToRotate.x - rotationCenter.x) +
	            cosTheta * (pointToRotate.y - rotationCenter.y) + rotationCenter.y)
	        );
	} 
	
	/**
	* Agenti blizko bozeny dostavaju tlak; pri prekroceni prahu zostanu stat na mieste
	*/
	public void computeBozenaPressure() {
	
		// Each bozena adds 0.5 per call to every agent inside an open square of half-side 4 around
		// its centroid. Differences are truncated to int first, and two overlapping bozeny add
		// 1.0. Starting from 0, 141 increments (70.5) pass the threshold, and the agent's target
		// then becomes its current position.
		Bag agents = simulation.environment.agentsEnviroment.getGeometries();
		
		for (Bozena bozena : simulation.scenario.bozenaList) {
		
			Double2D poziciaBozeny =  new Double2D(bozena.getGeometry().geometry.getCentroid().getX(), bozena.getGeometry().geometry.getCentroid().getY());
			int threshold = 70; //prah tlaku, nad ktorym agent zastane
			int bozena_impact = 4; //vzdialenost, ked moze bozena interagovat s agentm
			
			for(int i=0; i<agents.numObjs; i++){
				Agent akt = (Agent) ((MasonGeometry) agents.objs[i]).getUserData();  
				Vector2 posAgent = simulation.environment.getRVOSimulator().getAgentPosition(akt.getID());
				final Double2D poziciaAgenta = new Double2D(posAgent.x(), posAgent.y());
				
				int absX = Math.abs((int) (poziciaBozeny.getX()-poziciaAgenta.getX()));
				int absY = Math.abs((int) (poziciaBozeny.getY()-poziciaAgenta.getY()));
				
				if(absX < bozena_impact && absY < bozena_impact) {
	                if (akt.getPressureOnMe()<99.5)//prevencia pretecenia
	                	akt.setPressureOnMe(akt.getPressureOnMe()+0.5); 
	                if (akt.getPressureOnMe() > threshold)
	                {
	              	    akt.setTarget(new Double2D(simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).x(),simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y()));
	                }
				}
			}
		}
	}
	
	
	/**
	* Vypocet tlaku v skupinach: skupina sa otoci podla smeru pohybu, tlak sa prenasa z riadku na dalsi riadok a policajti pri vysokom tlaku ustupuju
	*/
	public void computePressure(){
		if (obstacleDistanceMap == null){
			ObstacleDistanceMap mapCreator = new ObstacleDistanceMap(simulation);
			mapCreator.CreateMap((byte) 24);
			obstacleDistanceMap = mapCreator.getObstacleDistanceMap();
		}
		
		for(int i=0; i<groups.size(); i++){//prejdem vsetky skupiny
			Bag cops = new Bag(); //policajti v skupine
			boolean onlyCops = true;
			
			// Groups under 5 agents get pressure 0 and are never rotated.
			if(((Bag) groups.objs[i]).numObjs < 5) { //male skupiny nemaju tlak
				for(int j=0; j<((Bag) groups.objs[i]).numObjs; j++){
					  Agent akt = (Agent) ((Bag) groups.objs[i]).get(j);
					 akt.setPressureOnMe(0);
				}
			} else { //Ak je agentov aspon 5, spusti sa vypocet i s rotaciami...
				// Sum of preferred velocities; only its direction is used, through atan2.
				Vector2 centralVector = new Vector2();
				
				double avgX = 0, avgY = 0, avgGroupPressure = 0;
				
				for(int j=0; j<((Bag) groups.objs[i]).numObjs; j++){
					Agent akt = (Agent) ((Bag) groups.objs[i]).get(j);
					avgX += simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).x();
					avgY += simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y();
					
					centralVector.addAndSet(simulation.environment.getRVOSimulator().getAgentPrefVelocity(akt.getID()));
					
					avgGroupPressure += akt.getPressureOnMe();
					
					if(!(akt instanceof AgentPolicajt)) {
						onlyCops = false;
					} else {//policajt: pridam aby som potom mal pre neho referenciu
						cops.add(akt);
					}
				}
				
				//skupina zlozena iba z policajtov sa nepocita
				if(onlyCops == false) {
					avgGroupPressure = avgGroupPressure / ((Bag) groups.objs[i]).numObjs;

					avgX = avgX / ((Bag) groups.objs[i]).numObjs;
					avgY = avgY / ((Bag) groups.objs[i]).numObjs;
					Double2D center = new Double2D(avgX, avgY); //stred
					
					// Both branches give 90 minus the heading, which turns the heading onto +y.
					// Heading 0 shifts 90, heading -90 shifts 180, and heading 90 shifts 0. Rows
					// are then lines of equal truncated y, and the rear row has the smallest y.
					double angle_shift = Math.atan2(centralVector.y(),centralVector.x());
					angle_shift = Math.toDegrees(angle_shift);
					if (angle_shift > 0)
						angle_shift = 90-angle_shift;
					else
						angle_shift = 90+Math.abs(angle_shift);
					
					ArrayList<Integer> agentRows = new ArrayList<Integer>();
					
					//Rotate the whole group by the movement direction
					for(int j=0; j<((Bag) groups.objs[i]).numObjs; j++){
						Agent akt = (Agent) ((Bag) groups.objs[i]).get(j);
						
						Double2D aktPozicia = new Double2D(simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).x(),
								simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y());
						Double2D newPozicia = rotatePoint(aktPozicia, center, angle_shift);
						
						Vector2 novaPozicia = new Vector2(newPozicia.x, newPozicia.y);
						// Rotated positions are written into the RVO simulator. They stay there
						// until the final loop rotates every member back by -angle_shift about the
						// same center.
						simulation.environment.getRVOSimulator().setAgentPosition(akt.getID(), novaPozicia);
						//Zistujem, ake riadky v skupine su
						if(!agentRows.contains((int) simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y())) {
							agentRows.add((int) simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y());
						}
					}
					
					//Agents in the current row and in the row after it
					List<Agent> agentsInRow = new LinkedList<>();
					List<Agent> agentsInNextRow = new LinkedList<>();
					
					// Ascending order makes m and m+1 adjacent rows from rear to front, so
					// pressure passes forward in the direction of movement.
					Collections.sort(agentRows);
					// A group lying on a single row runs no pair.
					for (int m=0; m<agentRows.size()-1; m++){
						//Get all people on row m and on row m + 1
						for (int j=0; j<((Bag) groups.objs[i]).numObjs; j++){
							Agent akt = (Agent) ((Bag) groups.objs[i]).get(j);
							
							if((int) simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y() == agentRows.get(m)) {
								agentsInRow.add(akt);
							} else if ((int) simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y() == agentRows.get(m+1) && 
							Math.abs(((int) simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).x() - (int) center.x)) < 3) {
								agentsInNextRow.add(akt);
							}
						}
						
						for (int p=0; p<agentsInRow.size(); p++){
							// Runs once for each row agent above 40 pressure in a group of over
							// 30, so cops can retreat several times in one call.
							if((agentsInRow.get(p).getPressureOnMe() > 40) && ((Bag) groups.objs[i]).numObjs > 30){ 
								//pri vysokom tlaku vo velkej skupine ustupia policajti v strede linie o krok dozadu
								for(int c=0; c<cops.size(); c++){
									// Only cops whose index is within 1 of the middle move: with 6
									// cops the middle is 3, so cops 2, 3 and 4 qualify.
									int middle = cops.size()/2;
									
									long copID = ((Agent) cops.get(c)).getID(); 
									double x = simulation.environment.getRVOSimulator().getAgentPosition(copID).x(); 
									double y = simulation.environment.getRVOSimulator().getAgentPosition(copID).y();
									// +0.1 along the rotated y axis points in the group's
									// direction of movement. The position stays in the rotated
									// frame and is rotated back with the group.
									Vector2 newPosition = new Vector2(x, y+0.1);
									
									// The map uses world coordinates, so the candidate point is
									// rotated back before indexing. It must fall inside the map's
									// bounds.
									Double2D rotatedBack = rotatePoint(new Double2D(x, y+0.1), center, -angle_shift);
									
									if(obstacleDistanceMap[(int) rotatedBack.getX()][(int) rotatedBack.getY()]>0) {
										// stepsBack counts the retreats left and never drops below
										// 1 here.
										if((Math.abs(middle-c)<2) && ((Agent) cops.get(c)).getStepsBack()>1){
											((AgentPolicajt) cops.get(c)).setStepsBack(((Agent) cops.get(c)).getStepsBack()-1);
											
											simulation.environment.getRVOSimulator().setAgentPosition(copID, newPosition);
										
											//prekazka sa posunie spolu s policajtom
											if(cops.get(c) instanceof AgentPolicajt && ((AgentPolicajt) cops.get(c)).obstacleForAgent!=null){
												((AgentPolicajt) cops.get(c)).obstacleForAgent.movePoliceObstacle(new Vector2(rotatedBack.getX(), rotatedBack.getY()));
											}
										}
									}
								}
							}

							//Aplying forces to agents in next row
							Vector2 pressure = simulation.environment.getRVOSimulator().getAgentPrefVelocity(agentsInRow.get(p).getID());
							
							// Every next-row agent less than 3 from the group's centre line gains
							// each row agent's preferred velocity and 0.1 pressure, so a row of 3
							// adds three vectors and 0.3. Because rows go rear to front, velocity
							// added here is passed on again when this row pushes the next.
							for (int q=0; q<agentsInNextRow.size(); q++){
								Vector2 newPressure = simulation.environment.getRVOSimulator().getAgentPrefVelocity(agentsInNextRow.get(q).getID());
								
									newPressure.addAndSet(pressure);
									simulation.environment.getRVOSimulator().setAgentPrefVelocity(agentsInNextRow.get(q).getID(), newPressure);
								
								if(agentsInNextRow.get(q).getPressureOnMe()<100) {
									agentsInNextRow.get(q).setPressureOnMe(agentsInNextRow.get(q).getPressureOnMe()+0.1);
								}
							}
						}
						
						// Both lists are reused for every row pair.
						agentsInRow.clear(); 
						agentsInNextRow.clear();
					}
					
					//Put them back to original place
					for(int j=0; j<((Bag) groups.objs[i]).numObjs; j++){
						Agent akt = (Agent) ((Bag) groups.objs[i]).get(j);
						Double2D aktPozicia = new Double2D(simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).x(),
								simulation.environment.getRVOSimulator().getAgentPosition(akt.getID()).y());
						Double2D newPozicia = rotatePoint(aktPozicia, center, -angle_shift);
						
						Vector2 novaPozicia = new Vector2(newPozicia.x, newPozicia.y);
						simulation.environment.getRVOSimulator().setAgentPosition(akt.getID(), novaPozicia);						
					}
				}
			}
		}
	}
}
