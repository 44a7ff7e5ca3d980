/*
 * Adds a start offset and a destination offset, both Double2D, to the group parameters inherited
 * from GroupOfAgents.
 */
package synoVo;

import sim.util.Double2D;

/**
 * Stores parameters of a group of cops.
 */
class GroupOfCops extends GroupOfAgents{
    private Double2D offsetStart;
    private Double2D offsetDest;

    public Double2D getOffsetStart() {
        return offsetStart;
    }

    public void setOffsetStart(Double2D offsetStart) {
        this.offsetStart = offsetStart;
    }

    public Double2D getOffsetDest() {
        return offsetDest;
    }

    public void setOffsetDest(Double2D offsetDest) {
        this.offsetDest = offsetDest;
    }
}
