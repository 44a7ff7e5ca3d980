/*
 * Abstract holder for the parameters shared by a group of agents: how many there are, where they
 * start and where they are headed. The bozena, cop and rioter group classes extend it.
 */
package synoVo;

import sim.util.Double2D;

/**
 * Stores parameters of a group of agents.
 */
abstract class GroupOfAgents {

    private int numOfAgents;
    private Double2D startPos;
    private Double2D destPos;

    public int getNumOfAgents() {
        return numOfAgents;
    }

    public void setNumOfAgents(int numOfAgents) {
        this.numOfAgents = numOfAgents;
    }

    public Double2D getStartPos() {
        return startPos;
    }

    public void setStartPos(Double2D startPos) {
        this.startPos = startPos;
    }

    public Double2D getDestPos() {
        return destPos;
    }

    public void setDestPos(Double2D destPos) {
        this.destPos = destPos;
    }
}
