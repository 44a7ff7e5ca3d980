package edu.rentetor.cs.gamma.rvo2;

/**
 * Wraps a native directed line, such as an agent's ORCA line: the permitted half-plane lies to
 * the left of the direction. Ownership and delete() behave as in Vector2.
 */
public class Line {
  private long swigCPtr;

  protected boolean swigCMemOwn;

  public Line(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Line obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RVO2JNI.delete_Line(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A point on the line. The wrapper does not own it, so delete() on it frees nothing.
   */
  public Vector2 getPoint() {
    return new Vector2(RVO2JNI.Line_point_get(swigCPtr, this), false);
  }

  /**
   * The unit direction of the line, non-owning like getPoint().
   */
  public Vector2 getDirection() {
    return new Vector2(RVO2JNI.Line_direction_get(swigCPtr, this), false);
  }

}
