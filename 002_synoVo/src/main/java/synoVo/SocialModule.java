/*
 * Holds the PECS instance given at construction in a public field.
 */
package synoVo;

public class SocialModule {
	public PECS pecs;
	public SocialModule(PECS pecs) {
		this.pecs = pecs;
	}

}
