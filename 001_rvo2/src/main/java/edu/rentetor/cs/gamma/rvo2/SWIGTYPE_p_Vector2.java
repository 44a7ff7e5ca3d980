/*
 * Wraps a bare handle as an opaque typed token, with no ownership flag and no release of any kind.
 */
package edu.rentetor.cs.gamma.rvo2;

public class SWIGTYPE_p_Vector2 {
  private long swigCPtr;

  /**
   * The second argument is ignored.
   */
  protected SWIGTYPE_p_Vector2(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_Vector2() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_Vector2 obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

}
