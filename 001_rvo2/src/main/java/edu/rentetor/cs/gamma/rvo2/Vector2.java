/*
 * Wraps a two-component vector held behind a long handle, forwarding every read and every
 * arithmetic operation to RVO2JNI. The constructors, and the operators that yield a new value
 * (inv, scalar mul, div, add and sub), return owned wrappers that delete or finalize releases. The
 * AndSet variants return non-owning wrappers whose delete only clears the handle.
 */
package edu.rentetor.cs.gamma.rvo2;

public class Vector2 {
  private long swigCPtr;

  protected boolean swigCMemOwn;

  public Vector2(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Vector2 obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clears the flag before releasing, so a repeated call never releases twice; the handle is
   * zeroed either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RVO2JNI.delete_Vector2(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Makes two separate native calls; for x 1.5 and y 2.0 it yields "(1.5,2.0)".
   */
  public String toString() {
    return "(" + x() + "," + y() + ")";
  }

  public Vector2() {
    this(RVO2JNI.new_Vector2__SWIG_0(), true);
  }

  /**
   * Takes the handle of the given vector and owns the new one it gets back.
   */
  public Vector2(Vector2 vector) {
    this(RVO2JNI.new_Vector2__SWIG_1(Vector2.getCPtr(vector), vector), true);
  }

  public Vector2(double x, double y) {
    this(RVO2JNI.new_Vector2__SWIG_2(x, y), true);
  }

  public double x() {
    return RVO2JNI.Vector2_x(swigCPtr, this);
  }

  public double y() {
    return RVO2JNI.Vector2_y(swigCPtr, this);
  }

  public Vector2 inv() {
    return new Vector2(RVO2JNI.Vector2_inv(swigCPtr, this), true);
  }

  /**
   * Returns a double rather than a vector, unlike the scalar overload.
   */
  public double mul(Vector2 vector) {
    return RVO2JNI.Vector2_mul__SWIG_0(swigCPtr, this, Vector2.getCPtr(vector), vector);
  }

  public Vector2 mul(double k) {
    return new Vector2(RVO2JNI.Vector2_mul__SWIG_1(swigCPtr, this, k), true);
  }

  public Vector2 div(double k) {
    return new Vector2(RVO2JNI.Vector2_div(swigCPtr, this, k), true);
  }

  public Vector2 add(Vector2 vector) {
    return new Vector2(RVO2JNI.Vector2_add(swigCPtr, this, Vector2.getCPtr(vector), vector), true);
  }

  public Vector2 sub(Vector2 vector) {
    return new Vector2(RVO2JNI.Vector2_sub(swigCPtr, this, Vector2.getCPtr(vector), vector), true);
  }

  public boolean isEqual(Vector2 vector) {
    return RVO2JNI.Vector2_isEqual(swigCPtr, this, Vector2.getCPtr(vector), vector);
  }

  public boolean isNotEqual(Vector2 vector) {
    return RVO2JNI.Vector2_isNotEqual(swigCPtr, this, Vector2.getCPtr(vector), vector);
  }

  /**
   * The result is built with ownership false, so deleting it releases nothing.
   */
  public Vector2 mulAndSet(double k) {
    return new Vector2(RVO2JNI.Vector2_mulAndSet(swigCPtr, this, k), false);
  }

  public Vector2 divAndSet(double k) {
    return new Vector2(RVO2JNI.Vector2_divAndSet(swigCPtr, this, k), false);
  }

  public Vector2 addAndSet(Vector2 vector) {
    return new Vector2(RVO2JNI.Vector2_addAndSet(swigCPtr, this, Vector2.getCPtr(vector), vector), false);
  }

  public Vector2 subAndSet(Vector2 vector) {
    return new Vector2(RVO2JNI.Vector2_subAndSet(swigCPtr, this, Vector2.getCPtr(vector), vector), false);
  }

}
