/*
 * Checks the configured values: the RVO settings Environment takes in loadConfiguration, and
 * whether the other keys read through LoadParameters parse as the expected numbers, each with the
 * type the test picks.
 */
package synoVo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void environmentTakesTheConfiguredValues() {
        Environment environment = new Environment();
        environment.loadConfiguration();
        assertEquals(5, environment.getNeighborDist(), 0);
        assertEquals(10, environment.getMaxNeighbors());
        assertEquals(5, environment.getTimeHorizon(), 0);
        assertEquals(5, environment.getTimeHorizonObst(), 0);
        assertEquals(2, environment.getRadius(), 0);
        assertEquals(2, environment.getMaxSpeed(), 0);
        assertEquals(0.5, environment.getTimeStep(), 0);
    }

    @Test
    public void everyOtherKeyTheCodeReadsIsANumber() {
        LoadParameters parameters = new LoadParameters();
        // A value in the wrong form for its type, such as 0.7 for an int key, throws
        // NumberFormatException here rather than failing an assertion.
        assertEquals(3, Integer.parseInt(parameters.GetParameter("distanceFromBuildings")));
        assertEquals(5, Integer.parseInt(parameters.GetParameter("policeLinesMaxNo")));
        assertEquals(0.7, Double.parseDouble(parameters.GetParameter("policeWidth")), 0);
        assertEquals(1, Integer.parseInt(parameters.GetParameter("policeHeight")));
        // Byte.parseByte accepts only −128 to 127, so these two keys must stay in that range.
        assertEquals(2, Byte.parseByte(parameters.GetParameter("policeDistanceFromBuilding")));
        assertEquals(10, Byte.parseByte(parameters.GetParameter("policeDistanceThreshold")));
        assertEquals(1.5, Double.parseDouble(parameters.GetParameter("policeNeighboursDistanceMIN")), 0);
        assertEquals(4, Double.parseDouble(parameters.GetParameter("policeNeighboursDistanceMAX")), 0);
        assertEquals(4, Integer.parseInt(parameters.GetParameter("numOfRioters")));
        assertEquals(6, Integer.parseInt(parameters.GetParameter("numOfCops")));
    }
}
