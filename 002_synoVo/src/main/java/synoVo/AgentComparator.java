package synoVo;

import java.util.Comparator;

/**
 * Sorts agents with more neighbours first. Equal counts compare as 0.
 */
public class AgentComparator implements Comparator<Agent>
{
	//first ten agent jit ako prvy, ktory ma viac susedov
	@Override
	public int compare(Agent x, Agent y)
	{
		if(x.getNeighbourCount() > y.getNeighbourCount()) return  -1;
		if(x.getNeighbourCount() < y.getNeighbourCount()) return   1;

		return 0;
	}
}
