/*
 * Reads one scenario description from a properties-style classpath resource and turns it into
 * lists of rioter groups, police lines and Bozena agents, which setConfigurableScenario later
 * hands to the spawning methods inherited from Scenario. The constructor picks the file by id and
 * parses it at once, so the lists are filled before setConfigurableScenario can be called. Parsing
 * is sequential: a count line such as numOfGroupsOfCops=2 is followed by that many blocks, each a
 * fixed number of key=value lines that readKeyValuePairs takes from the same reader.
 */
package synoVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sim.util.Double2D;

public class ScenarioConfigurable extends Scenario {

    /**
     * Index 0..5 of this array is the scenario id, in the same order as the labels in
     * Simulation.domScenario(). Only the chosen one is opened.
     */
    private String[] scenarioConfigFiles = {"scenarios/ScenarioDemo.properties", "scenarios/ScenarioPasca.properties", "scenarios/ScenarioFormation.properties", "scenarios/ScenarioPochod.properties", "scenarios/ScenarioBozeny.properties", "scenarios/ScenarioMotives.properties"};
    /**
     * Index into scenarioConfigFiles, set once by the constructor before loading.
     */
    private int activeScenario = 0;

    /**
     * Filled only by loadScenarioFromFile in file order, and read back in that order by
     * setConfigurableScenario.
     */
    private List<GroupOfRioters> groupsOfRioters = new ArrayList<GroupOfRioters>();
    private List<GroupOfCops> groupsOfCops = new ArrayList<GroupOfCops>();
    private List<GroupOfBozena> groupsOfBozena = new ArrayList<GroupOfBozena>();

    public ScenarioConfigurable(Simulation sim, int scenarioId) {
        super(sim);
        activeScenario = scenarioId;
        loadScenarioFromFile();
    }

    /**
     * Spawns rioter groups first, then police lines, then Bozenas, each in the order they appeared
     * in the file; counts and positions are passed on exactly as parsed.
     */
    public void setConfigurableScenario() {

        for (GroupOfRioters groupOfRioters : groupsOfRioters) {
            generateAgentsClovek(groupOfRioters.getNumOfAgents(), groupOfRioters.getStartPos(), groupOfRioters.getDestPos());
        }

        for (GroupOfCops groupOfCops : groupsOfCops) {
            generatePoliceLine(groupOfCops.getNumOfAgents(), groupOfCops.getStartPos(), groupOfCops.getOffsetStart(), groupOfCops.getDestPos(), groupOfCops.getOffsetDest());
        }

        for (GroupOfBozena groupOfBozena : groupsOfBozena) {
            generateBozena(groupOfBozena.getStartPos(),groupOfBozena.getDestPos(),groupOfBozena.getInitialAngle());
        }
    }

    private void loadScenarioFromFile() {

        BufferedReader reader = null;

        try {
            // The path has no leading slash, so getResourceAsStream resolves it against the synoVo
            // package on the classpath.
            reader = new BufferedReader(new InputStreamReader(Simulation.class.getResourceAsStream(scenarioConfigFiles[activeScenario])));
            String line;

            while ((line = reader.readLine()) != null) {

                if (isComment(line)) {
                    continue;
                }

                // Only lines with exactly one '=' are considered, and keys are matched exactly
                // without trimming, so "numOfGroupsOfCops = 2" matches no branch and is passed
                // over.
                String[] parts = line.split("=");
                if (parts.length != 2) {
                    continue;
                }

                if ("numOfGroupsOfRioters".equals(parts[0])) {

                    int numOfGroupsOfRioters = Integer.parseInt(parts[1]);

                    for (int i = 0; i < numOfGroupsOfRioters; i++) {

                        GroupOfRioters groupOfRioters = new GroupOfRioters();

                        // A rioter block is five entries: numOfRioters, startPosX, startPosY,
                        // destPosX, destPosY. With numOfGroupsOfRioters=2 the next five key=value
                        // lines build the first group and the five after them the second.
                        Map<String, Double> parameters = readKeyValuePairs(reader, 5);
                        groupOfRioters.setNumOfAgents(parameters.get("numOfRioters").intValue());
                        groupOfRioters.setStartPos(new Double2D(parameters.get("startPosX"), parameters.get("startPosY")));
                        groupOfRioters.setDestPos(new Double2D(parameters.get("destPosX"), parameters.get("destPosY")));

                        groupsOfRioters.add(groupOfRioters);
                    }
                }

                if ("numOfGroupsOfCops".equals(parts[0])) {

                    int numOfGroupsOfCops = Integer.parseInt(parts[1]);

                    for (int i = 0; i < numOfGroupsOfCops; i++) {

                        GroupOfCops groupOfCops = new GroupOfCops();
                        // Nine entries: numOfCops plus X and Y of startPosFirst, destPosFirst,
                        // startOffset and destOffset, so 1 + 4 * 2 = 9.
                        Map<String, Double> parameters = readKeyValuePairs(reader, 9);

                        groupOfCops.setNumOfAgents(parameters.get("numOfCops").intValue());
                        groupOfCops.setStartPos(new Double2D(parameters.get("startPosFirstX"), parameters.get("startPosFirstY")));
                        groupOfCops.setDestPos(new Double2D(parameters.get("destPosFirstX"), parameters.get("destPosFirstY")));
                        groupOfCops.setOffsetStart(new Double2D(parameters.get("startOffsetX"), parameters.get("startOffsetY")));
                        groupOfCops.setOffsetDest(new Double2D(parameters.get("destOffsetX"), parameters.get("destOffsetY")));

                        groupsOfCops.add(groupOfCops);
                    }
                }

                if ("numOfBozenas".equals(parts[0])) {
                    int numOfBozenas = Integer.parseInt(parts[1]);

                    for (int i = 0; i < numOfBozenas; i++) {

                        GroupOfBozena groupOfBozena = new GroupOfBozena();
                        // Five entries: start X and Y, initialAngle, destination X and Y;
                        // initialAngle is stored as read.
                        Map<String, Double> parameters = readKeyValuePairs(reader, 5);

                        groupOfBozena.setStartPos(new Double2D(parameters.get("startPosX"), parameters.get("startPosY")));
                        groupOfBozena.setInitialAngle(parameters.get("initialAngle"));
                        groupOfBozena.setDestPos(new Double2D(parameters.get("destPosX"), parameters.get("destPosY")));

                        groupsOfBozena.add(groupOfBozena);
                    }

                }

            }

        } catch (IOException | NumberFormatException ex) {
            // A malformed number or read error ends parsing here; groups already added stay in the
            // lists and are still spawned later.
            ex.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Collects the next numOfEntries distinct keys from the shared reader, parsing each value as a
     * double. Blank lines, '#' lines and lines without exactly one '=' are consumed but not
     * counted; a key repeated inside a block overwrites the earlier value without raising the
     * count, so reading goes on. At end of file it returns whatever it found, possibly fewer
     * entries.
     */
    private Map<String, Double> readKeyValuePairs(BufferedReader reader, int numOfEntries) throws IOException {
        String line;
        Map<String, Double> map = new HashMap<String, Double>();

        // stop before reading past the last wanted entry
        while (map.size() < numOfEntries && (line = reader.readLine()) != null) {

            if (isComment(line)) {
                continue;
            }

            String[] keyValue = line.split("=");
            if (keyValue.length == 2) {
                map.put(keyValue[0], Double.parseDouble(keyValue[1]));
            }

        }

        return map;
    }

    /**
     * Blank or whitespace-only lines and lines whose first non-space character is '#' both count
     * as comments.
     */
    private boolean isComment(String string) {
        String stringTrimmed = string.trim();
        return stringTrimmed.length() == 0 || stringTrimmed.charAt(0) == '#';
    }

}
