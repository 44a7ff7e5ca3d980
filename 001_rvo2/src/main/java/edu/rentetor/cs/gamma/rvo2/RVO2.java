package edu.rentetor.cs.gamma.rvo2;

/**
 * Free functions of the native library.
 */
public class RVO2 {

  /**
   * The squared length of the vector.
   */
  public static double absSq(Vector2 vector) {
    return RVO2JNI.absSq(Vector2.getCPtr(vector), vector);
  }

  /**
   * A new owning vector of length 1 in the direction of the given one.
   */
  public static Vector2 normalize(Vector2 vector) {
    return new Vector2(RVO2JNI.normalize(Vector2.getCPtr(vector), vector), true);
  }

}
