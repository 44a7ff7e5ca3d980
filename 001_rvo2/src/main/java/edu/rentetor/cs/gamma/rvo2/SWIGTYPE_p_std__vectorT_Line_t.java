/*
 * Wraps a bare handle as an opaque typed token; it has no ownership flag and never releases what
 * it points to.
 */
package edu.rentetor.cs.gamma.rvo2;

public class SWIGTYPE_p_std__vectorT_Line_t {
  private long swigCPtr;

  protected SWIGTYPE_p_std__vectorT_Line_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__vectorT_Line_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__vectorT_Line_t obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

}
