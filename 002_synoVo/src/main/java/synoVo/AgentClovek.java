package synoVo;

import com.vividsolutions.jts.geom.Coordinate;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import sim.util.Double2D;
import sim.util.MutableDouble2D;

/**
 * Pedestrian agent that turns the active motive into speed limits and temporary targets.
 */
public class AgentClovek extends Agent
{
    private static final long serialVersionUID = 1L;
    private Simulation simulation;
    public int lastMotive = 0;	//aktivny motiv z predchadzajuceho stepu
    MutableDouble2D originalTargetPoint = null;	//kam chcel ist pred tym ako boli vykonane akcie nejakym motivom
    private static byte obstacleDistanceMap[][] = Environment.obstacleDistanceMap;

    @Override
    public void pickActions()
	{
	    //pri zmene motivu obnov povodny ciel
	    if(lastMotive != actualMotive && originalTargetPoint != null)
	    {
	        // setTarget also switches path planning off for the restored target.
	        setTarget(new Double2D(originalTargetPoint.x, originalTargetPoint.y));
	    }

		lastMotive = actualMotive;

	    Coordinate agentLocation;

        switch (actualMotive)
		{
            case PECS.MOTIVE_MAIN:
            {
                getSimulation().environment.getRVOSimulator().setAgentMaxSpeed(id, 3);
            }
                break;


            case PECS.MOTIVE_ENERGY:
                //pri slabom motive spomal
                getSimulation().environment.getRVOSimulator().setAgentMaxSpeed(id, 3);
                // A weak motive 1, below 3.5, lowers the max speed from 3 to 2.5.
                if(pecs.Motives.get(PECS.MOTIVE_ENERGY) < 3.5)
                {
                    getSimulation().environment.getRVOSimulator().setAgentMaxSpeed(id, 2.5);
                }
                break;


            case PECS.MOTIVE_FEAR:
            {
				//pri silnom motive nahodny blizky ciel, inak zrychli
				if(pecs.Motives.get(PECS.MOTIVE_FEAR) > 8)
				{
					// This holds the agent's own final-target object, not a copy. setNearTarget
					// leaves it unchanged.
					originalTargetPoint = getTarget();

					//vyber nejaku nahodnu hodnotu
					double rand_x = 1 + getSimulation().random.nextInt(4);
					double rand_y = 1 + getSimulation().random.nextInt(4);
					rand_x = getSimulation().random.nextBoolean() ? rand_x : -1.0*rand_x;
					rand_y = getSimulation().random.nextBoolean() ? rand_y : -1.0*rand_y;
					//nastav sa na tento ciel
					agentLocation = getGeometry().geometry.getCoordinate();
					setNearTarget(new Double2D(agentLocation.x + rand_x, agentLocation.y + rand_y));
				}
				else
				{
					//zrychli
					getSimulation().environment.getRVOSimulator().setAgentMaxSpeed(id, 3.5);
				}
            }
                break;


            case PECS.MOTIVE_PRESSURE:
            {
                originalTargetPoint = getTarget();

                //tu som aplikoval podnety (v opacnom znamienku)
     			agentLocation = getGeometry().geometry.getCoordinate();
     			MutableDouble2D sumForces = new MutableDouble2D();
                MutableDouble2D avoidForce = new MutableDouble2D();

                for(int i = 0; i < perception.neighbours.numObjs; i++)
                {
                    Agent neighbour = (Agent)perception.neighbours.objs[i];
                    Coordinate neighbourLocation = neighbour.getGeometry().geometry.getCoordinate();

                    avoidForce.setTo(0.02*(neighbourLocation.x - agentLocation.x), 0.02*(neighbourLocation.y - agentLocation.y));
                    avoidForce = avoidForce.negate();
					// 0.02 × offset exceeds 0.1 only when the neighbour is more than 5 units away
					// on that vector. For example, 3 units gives 0.06 and is kept, while 6 units
					// gives 0.12 and is zeroed.
					if(avoidForce.length() > 0.1)	//ak sila prekroci prah, vynuluj ju
					{
						avoidForce.resize(0);
					}
					else if(avoidForce.length() > 0)
					{
						avoidForce.resize(avoidForce.length());
					}
                    sumForces.addIn(avoidForce);
                }
                setNearTarget(new Double2D(agentLocation.x + sumForces.x, agentLocation.y + sumForces.y));
            }
                break;


            case PECS.MOTIVE_BOZENA:
            {
                double distanceFromBozena = 30;
                originalTargetPoint = getTarget();

                //ciel vo vzdialenosti distanceFromBozena v smere pohybu kazdej bozeny
                for(Bozena boz : getSimulation().scenario.bozenaList)
                {
                    Vector2 bozenaMoveVector = boz.getMoveVector();
                    // stojaca bozena nema smer, od ktoreho by sa dalo ustupit
                    if(bozenaMoveVector.x() == 0 && bozenaMoveVector.y() == 0)
                        continue;
                    // Scales the move vector to a length of 30.
                    double vectorCoefficient = distanceFromBozena / Math.sqrt(bozenaMoveVector.x() * bozenaMoveVector.x() + bozenaMoveVector.y() * bozenaMoveVector.y());
                    bozenaMoveVector = bozenaMoveVector.mul(vectorCoefficient);

                    agentLocation = getGeometry().geometry.getCoordinate();

                    MutableDouble2D newTarget = new MutableDouble2D(agentLocation.x + bozenaMoveVector.x(), agentLocation.y + bozenaMoveVector.y());

                    //pokial vygenerovany ciel je za prekazkou, posuň doprava alebo doľava, a opakuji to tak dlho
                    int i = 0;
                    // Map is indexed [x][y]. The x shift grows by i each round, and both shifts
                    // may apply in the same round. A point off the map counts as a building, and
                    // the search ends once the shifts are wider than the map.
                    while(distanceFromBuildings(newTarget.x, newTarget.y) < 3 && i < obstacleDistanceMap.length){
                        i++;

                        if(distanceFromBuildings(newTarget.x + i, newTarget.y) > 2){ // doprava
                            newTarget.x += i;
                        }

                        if(distanceFromBuildings(newTarget.x - i, newTarget.y) > 2){ //dolava
                            newTarget.x -= i;
                        }
                    }

                    // Each bozena overwrites the near target, so the last one in the list wins.
                    setNearTarget(new Double2D(newTarget.x, newTarget.y));
                }
            }
            break;


			default:
			break;
		}
	}

    //vzdialenost bodu od budov podla mapy; bod mimo mapy je ako v budove
    private static byte distanceFromBuildings(double x, double y)
    {
        int mapX = (int) Math.round(x);
        int mapY = (int) Math.round(y);
        if(mapX < 0 || mapY < 0 || mapX >= obstacleDistanceMap.length || mapY >= obstacleDistanceMap[0].length)
            return -1;
        return obstacleDistanceMap[mapX][mapY];
    }

    @Override
    public void Die(Simulation simulation, Agent agent) {   }
}
