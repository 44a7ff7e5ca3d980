package synoVo;

import java.util.Properties;

/**
 * Loads parameters from file and provides them as strings.
 */
public class LoadParameters {

    private Properties configFile;

    /**
     * Each instance rereads the file. If loading fails, the trace is printed and the properties
     * stay empty.
     */
    public LoadParameters() {
        configFile = new Properties();
        try (java.io.InputStream in = this.getClass().getClassLoader().getResourceAsStream("synoVo/Config.properties")) {
            configFile.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function loads specific parameter from configuration file.
     *
     * @param parameter Name of parameter in the file.
     * @return Specific parameter.
     */
    public String GetParameter(String parameter) {
        // A missing key makes getProperty return null, so this throws NullPointerException.
        return this.configFile.getProperty(parameter).toString();
    }
}
