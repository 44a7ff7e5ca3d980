package synoVo;

/**
 * Stores parameters of a group of bozenas.
 */
class GroupOfBozena extends GroupOfAgents
{
    /**
     * Starts at 0 until setInitialAngle is called.
     */
    private double initialAngle;

    public double getInitialAngle() {
        return initialAngle;
    }

    public void setInitialAngle(double initialAngle) {
        this.initialAngle = initialAngle;
    }
}
