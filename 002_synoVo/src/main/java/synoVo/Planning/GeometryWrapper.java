/*
 * Holds one MasonGeometry, set at construction and returned unchanged by getLocation.
 */
package synoVo.Planning;

import sim.util.geo.MasonGeometry;

public class GeometryWrapper {

	private MasonGeometry location;
	
	public GeometryWrapper(MasonGeometry location) {
		this.location = location;
		
	}
	public MasonGeometry getLocation() {
		return location;
	}

}
