package synoVo;

// this interface must be implemented by class that handles behaviours resulting from pecs cycle
public interface IBehaviour
{
    /**
     * Takes no input; implementations read any PECS state they need themselves.
     */
    public void pickActions();
}
