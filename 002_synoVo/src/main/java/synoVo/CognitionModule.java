/*
 * Stores the PECS object it is built with; calling its methods changes no state.
 */
package synoVo;

import sim.util.Double2D;

public class CognitionModule
{
    public PECS pecs;

    public CognitionModule(PECS pecs)
    {
        this.pecs = pecs;
    }

    // naplanuj cestu
    public void planPath(){};

    public void isNearGoal(){};

    public void setNearTarget(Double2D target){}
}
