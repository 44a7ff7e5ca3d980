package synoVo;

import edu.rentetor.cs.gamma.rvo2.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sim.field.network.Network;
import sim.util.Double2D;

import synoVo.Planning.ObstacleDistanceMap;

/**
 *
 * Riadenie formácie
 */
public class PoliceFormation {

    Simulation sim;
    Pressure pressure;
    LoadParameters parameters;
    /**
     * Set by setAgentsPosun when an agent is pushed back a line; setAgentsDistance clears it only
     * at the start of each network, not for each line.
     */
    boolean movedBack;
    boolean movedForvard;
    byte policeDistance = 2; /**< Vzdialenosť polície od budov - načítava sa z parametrov.*/
    private static byte[][] obstacleDistanceMap = Environment.obstacleDistanceMap; /**< Mapa vzdialeností od budov, ak chýba, vytvorí sa pri vytváraní formácie.*/
    
    /**
     * The parameter is parsed as a byte, so it must be a whole number from -128 to 127. The static
     * map is built only when Environment supplied none, and every later instance reuses it.
     */
    public PoliceFormation(Simulation sim, Pressure pressure) {
        this.sim = sim;
        this.pressure = pressure;
        parameters = new LoadParameters();
        policeDistance = Byte.parseByte(parameters.GetParameter("policeDistanceFromBuilding"));
        
        if(obstacleDistanceMap == null){
            ObstacleDistanceMap mapCreator = new ObstacleDistanceMap(sim);
            mapCreator.CreateMap(policeDistance);
            obstacleDistanceMap = mapCreator.getObstacleDistanceMap();
        }

    }

    /**
     * Each network is handled on its own with a fresh map of lines, so agents are never regrouped
     * across networks.
     */
    public void setAgentsDistance() {
        for (int NumOfLine = 0; NumOfLine < sim.scenario.numOfPoliceLines; NumOfLine++) {
            //načítanie polície
            Network net = sim.scenario.net[NumOfLine];
            //mapa kde je každá linia polície
            Map<Integer, ArrayList<AgentPolicajt>> linie = new HashMap<>();
            // Agents keep the network's node order inside each line, so the first and last agent
            // of a line are chosen by that order, not by their positions.
            for (int i = 0; i < net.allNodes.numObjs; i++) {
                AgentPolicajt pridavanyDoMapy = (AgentPolicajt) net.allNodes.get(i);
                if (linie.get(pridavanyDoMapy.lineNumber) == null) {
                    linie.put(pridavanyDoMapy.lineNumber, new ArrayList<>());
                }
                ArrayList<AgentPolicajt> pridavanaLinia = linie.get(pridavanyDoMapy.lineNumber);
                pridavanaLinia.add(pridavanyDoMapy);
            }

            AgentPolicajt uplnePrvy = linie.get(0).get(0);
            AgentPolicajt uplnePosledny = linie.get(0).get(linie.get(0).size() - 1);
            //line 0 bude drzat formaciu, ostatne dluzi na nu
            //prejdi kazdu liniu, ak tam moc blizko suseda, daj ho do dalsej linie
            movedBack = false;
            // Lines are read by index from 0 to linie.size()-1, so line numbers must run from 0
            // without gaps. setAgentsPosun can add a new line to linie during this loop, and
            // because the size is checked again on each pass, that new line is laid out in the
            // same pass.
            for (int i = 0; i < linie.size(); i++) {
                AgentPolicajt prvy = linie.get(i).get(0);
                AgentPolicajt posledny = linie.get(i).get(linie.get(i).size() - 1);

                //expandovanie v riadkoch
                setFormation(uplnePrvy, uplnePosledny, prvy, posledny, linie, i);

            }
        }

    }

    private void setFormation(AgentPolicajt uplnePrvy, AgentPolicajt uplnePosledny, AgentPolicajt prvy, AgentPolicajt posledny, Map<Integer, ArrayList<AgentPolicajt>> linie, int lineNum) {

        // Positions are read from the RVO simulator on each call rather than cached, so they
        // include any positions set earlier in this pass.
        Double2D uplnePrvyPosition = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(uplnePrvy.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(uplnePrvy.getID()).y());
        Double2D uplneposlednyPosition = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(uplnePosledny.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(uplnePosledny.getID()).y());

        Double2D prvyPosition = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).y());
        Double2D poslednyPosition = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(posledny.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(posledny.getID()).y());

        // smer is -1 only when the first agent's x is smaller than the last agent's. Equal x, as
        // in a vertical line, keeps 1.
        int smer = 1; //určuje, na ktorú stranu od linie 0 sa posúvajú ďalšie linie
        if (prvyPosition.x < poslednyPosition.x) {
            smer = -1;
        }

        //urči smerový vektor
        Vector2 smernica = getSmerovyVector(uplnePrvyPosition, uplneposlednyPosition);
        //urči normálový vektor
        Vector2 normala = getNormalovyVector(smernica);
        //urči parameter C priamky cez prvého
        getParameterC(prvyPosition, normala);
        // The step between agents is line 0's end-to-end vector divided by the gaps of this line.
        // Example: first at (0,0), last at (10,0), 5 agents gives smernica (-10,0) and posun
        // (-2.5,0), so agent i goes to (2.5i,0). A line of one or two has no agent in between.
        Vector2 posun = new Vector2(smernica.x() / (linie.get(lineNum).size() - 1), smernica.y() / (linie.get(lineNum).size() - 1));

        //posuň body medzi prvým a posledným
        for (int i = 1; i < linie.get(lineNum).size() - 1; i++) {
            AgentPolicajt posuvany = linie.get(lineNum).get(i);
            setAgentsPosun(prvy, uplnePrvy, posuvany, posun, i, smer, normala, linie, lineNum);
        }

        // The two end agents are never repositioned here. Their obstacles are only moved onto the
        // positions the simulator already holds for them.
        prvy.obstacleForAgent.movePoliceObstacle(new Vector2(sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).y()));
        posledny.obstacleForAgent.movePoliceObstacle(new Vector2(sim.environment.getRVOSimulator().getAgentPosition(posledny.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(posledny.getID()).y()));
    }

    private void setAgentsPosun(AgentPolicajt prvy, AgentPolicajt uplnePrvy, AgentPolicajt posuvany, Vector2 posun, int kolkyVPoradi, int smer, Vector2 normala, Map<Integer, ArrayList<AgentPolicajt>> linie, int lineNum) {
        Double2D poziciaPrveho = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).y());
        Double2D poziciauplnePrveho = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(uplnePrvy.getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(uplnePrvy.getID()).y());
        Double2D pozicia = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum).get(kolkyVPoradi).getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum).get(kolkyVPoradi).getID()).y());

        Double2D poziciaPosledneho = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum).get(linie.get(lineNum).size() - 1).getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum).get(linie.get(lineNum).size() - 1).getID()).y());
        Double2D poziciaPredosleho;

        // The second agent of a line has no inner predecessor, so the line's first agent is used
        // instead. For later agents the previous agent's simulator position is read, which is
        // where this pass placed it if that placement passed the bounds check.
        if (kolkyVPoradi > 1) {
            poziciaPredosleho = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum).get(kolkyVPoradi - 1).getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum).get(kolkyVPoradi - 1).getID()).y());
        } else {
            poziciaPredosleho = poziciaPrveho;
        }
        Vector2 newLine;
        if (lineNum > 0) {
            // Lines past 0 are shifted from line 0's first agent by 0.1 * lineNum * -smer times
            // the normal. The normal is not unit length, so the gap grows with line 0's length.
            // Example: normal (0,10), lineNum 2 and smer -1 give an offset of (0,2).
            newLine = new Vector2(poziciauplnePrveho.x + ((normala.x()) * .1) * lineNum * -smer, poziciauplnePrveho.y + ((normala.y()) * .1) * lineNum * -smer);
        } else {
            newLine = new Vector2(poziciauplnePrveho.x, poziciauplnePrveho.y);
        }
        // Every line starts from line 0's first agent, not from its own prvy, and runs towards
        // line 0's last agent whichever way the line lies.
        Double2D posunutaPozicia = new Double2D((newLine.x() - posun.x() * kolkyVPoradi), newLine.y() - posun.y() * kolkyVPoradi);

        Double distanceBetwenNeighbours = computeAgentsDistance(poziciaPredosleho, posunutaPozicia);

        // Both limits are parsed again on every call. A value that is not a number makes
        // Double.parseDouble throw here.
        double policeNeighboursDistanceMIN = Double.parseDouble(parameters.GetParameter("policeNeighboursDistanceMIN"));
        double policeNeighboursDistanceMAX = Double.parseDouble(parameters.GetParameter("policeNeighboursDistanceMAX"));

        if (distanceBetwenNeighbours < policeNeighboursDistanceMIN) {
            posuvany.lineNumber += 1;
            if (posuvany.lineNumber > 0) {
                if (linie.get(posuvany.lineNumber) == null) {
                    linie.put(posuvany.lineNumber, new ArrayList<>());
                }
                linie.get(posuvany.lineNumber).add(posuvany);
                linie.get(posuvany.lineNumber - 1).remove(posuvany);
            }
            movedBack = true;
        }

        // A move forward only lowers lineNumber and leaves the map as it is, so the agent changes
        // line when the next call rebuilds the groups. If the line ahead has one agent, left and
        // right are the same point, 0 divided by 0 gives NaN, the comparison is false and nothing
        // moves.
        if (!movedBack && lineNum > 0 && linie.get(lineNum-1) != null) {
            Double distanceAgentsInLines;
            Double2D left;
            Double2D right;
            left = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum - 1).get(0).getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum - 1).get(0).getID()).y());
            right = new Double2D(sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum - 1).get(linie.get(lineNum - 1).size() - 1).getID()).x(), sim.environment.getRVOSimulator().getAgentPosition(linie.get(lineNum - 1).get(linie.get(lineNum - 1).size() - 1).getID()).y());
            // The previous line's average spacing is its end-to-end distance divided by its gaps.
            // Example: ends 12 apart with 4 agents gives 4.
            distanceAgentsInLines = computeAgentsDistance(left, right) / (linie.get(lineNum - 1).size() - 1);
            if (distanceAgentsInLines > policeNeighboursDistanceMAX) {
                posuvany.lineNumber -= 1;
                movedForvard = true;
            }
        }
        // Only the upper bounds are tested. The obstacle below is moved to posunutaPozicia even
        // when the agent's position is left unchanged.
        if (posunutaPozicia.x < Environment.WIDTH && posunutaPozicia.y < Environment.HEIGHT) {
            sim.environment.getRVOSimulator().setAgentPosition(posuvany.getID(), new Vector2(posunutaPozicia.x, posunutaPozicia.y));
        }

        posuvany.obstacleForAgent.movePoliceObstacle(new Vector2(posunutaPozicia.x, posunutaPozicia.y));

    }

    private Vector2 getSmerovyVector(Double2D from, Double2D to) {
        Double smerovyX = from.x - to.x;
        Double smerovyY = from.y - to.y;
        return new Vector2(smerovyX, smerovyY);
    }

    /**
     * Turns the vector a quarter turn clockwise and keeps its length; for example (-10,0) gives
     * (0,10).
     */
    private Vector2 getNormalovyVector(Vector2 smerovy) {
        return new Vector2(smerovy.y(), -smerovy.x());
    }

    /**
     * Gives c in the line equation n·p + c = 0 for the line through bod; for example normal (0,10)
     * and point (0,3) give -30.
     */
    private Double getParameterC(Double2D bod, Vector2 normala) {
        Double c = normala.x() * bod.x + normala.y() * bod.y;
        return -c;
    }

    /**
     * Absolute differences fold the direction into the first quadrant, so the result is an angle
     * to the x axis between 0 and 90 degrees; for example dx -3 and dy 3 give 45.
     */
    public Double getAngle(Agent prvy, Agent druhy) {
        Double X = sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).x() - sim.environment.getRVOSimulator().getAgentPosition(druhy.getID()).x();
        Double Y = sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).y() - sim.environment.getRVOSimulator().getAgentPosition(druhy.getID()).y();
        double angle_shift = Math.atan2(Math.abs(Y), Math.abs(X));
        angle_shift = Math.toDegrees(angle_shift);
        return angle_shift;
    }

    /**
     * Euclidean distance between the two agents' current simulator positions.
     */
    private Double computeAgentsDistance(Agent prvy, Agent druhy) {
        Double X = sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).x() - sim.environment.getRVOSimulator().getAgentPosition(druhy.getID()).x();
        Double Y = sim.environment.getRVOSimulator().getAgentPosition(prvy.getID()).y() - sim.environment.getRVOSimulator().getAgentPosition(druhy.getID()).y();
        X = X * X;
        Y = Y * Y;
        return Math.sqrt(X + Y);
    }

    /**
     * Euclidean distance between two points; for example (0,0) and (3,4) give 5.
     */
    private Double computeAgentsDistance(Double2D prvy, Double2D druhy) {
        Double X = prvy.x - druhy.x;
        Double Y = prvy.y - druhy.y;
        X = X * X;
        Y = Y * Y;
        return Math.sqrt(X + Y);
    }
    
}
