/*
 * Declares the native functions that the Java proxy classes call: two free functions, plus one
 * entry per constructor, destructor, accessor or operation of the native vector, line, vertex list
 * and simulator. An object argument is passed as a long native address. A long result that stands
 * for an object is also an address, and the caller wraps it in a proxy marked as owning or
 * non-owning. Destructors take the address alone. The static initializer loads the native library,
 * so that library has to be found before any entry here is first called.
 */
package edu.rentetor.cs.gamma.rvo2;

/**
 * Native entry points behind the proxies. Each pointer argument comes with its wrapper, which
 * keeps the wrapper reachable while the native call runs.
 */
public class RVO2JNI {

  static {
    // Runs once, when the class is initialized. System.loadLibrary searches java.library.path for
    // the platform's file for the name RVO2, and if the library is missing every native call
    // fails. HeadlessRunTest forwards this property to its child JVM for that reason.
    System.loadLibrary("RVO2");
  }

  public final static native double absSq(long jarg1, Vector2 jarg1_);
  /**
   * The result is the address of a new native vector. RVO2.normalize wraps it as owning, so the
   * caller's delete() frees it.
   */
  public final static native long normalize(long jarg1, Vector2 jarg1_);

  /**
   * The three constructors take nothing, an existing vector to copy (the test checks that new
   * Vector2(v) equals v), or an x and a y.
   */
  public final static native long new_Vector2__SWIG_0();
  public final static native long new_Vector2__SWIG_1(long jarg1, Vector2 jarg1_);
  public final static native long new_Vector2__SWIG_2(double jarg1, double jarg2);
  /**
   * Called from the proxy's delete() only while that proxy owns the address.
   */
  public final static native void delete_Vector2(long jarg1);
  public final static native double Vector2_x(long jarg1, Vector2 jarg1_);
  public final static native double Vector2_y(long jarg1, Vector2 jarg1_);
  /**
   * Returns a negated copy, for example (3,4) gives (-3,-4).
   */
  public final static native long Vector2_inv(long jarg1, Vector2 jarg1_);
  /**
   * Two operations share the name mul. With a vector operand it returns a double dot product, for
   * example (3,4)·(1,-2) = 3 - 8 = -5. With a scalar operand (the next line) it returns the
   * address of a new scaled vector.
   */
  public final static native double Vector2_mul__SWIG_0(long jarg1, Vector2 jarg1_, long jarg2, Vector2 jarg2_);
  public final static native long Vector2_mul__SWIG_1(long jarg1, Vector2 jarg1_, double jarg2);
  public final static native long Vector2_div(long jarg1, Vector2 jarg1_, double jarg2);
  public final static native long Vector2_add(long jarg1, Vector2 jarg1_, long jarg2, Vector2 jarg2_);
  public final static native long Vector2_sub(long jarg1, Vector2 jarg1_, long jarg2, Vector2 jarg2_);
  public final static native boolean Vector2_isEqual(long jarg1, Vector2 jarg1_, long jarg2, Vector2 jarg2_);
  public final static native boolean Vector2_isNotEqual(long jarg1, Vector2 jarg1_, long jarg2, Vector2 jarg2_);
  /**
   * Each "AndSet" call changes the receiving vector in place and returns the address of that same
   * vector, which is what allows chaining. The test relies on this: u.subAndSet(...).divAndSet(5)
   * changes u itself.
   */
  public final static native long Vector2_mulAndSet(long jarg1, Vector2 jarg1_, double jarg2);
  public final static native long Vector2_divAndSet(long jarg1, Vector2 jarg1_, double jarg2);
  public final static native long Vector2_addAndSet(long jarg1, Vector2 jarg1_, long jarg2, Vector2 jarg2_);
  public final static native long Vector2_subAndSet(long jarg1, Vector2 jarg1_, long jarg2, Vector2 jarg2_);

  /**
   * These return addresses inside the line. Line wraps them as non-owning, so freeing them stays
   * tied to the line.
   */
  public final static native long Line_point_get(long jarg1, Line jarg1_);
  public final static native long Line_direction_get(long jarg1, Line jarg1_);
  public final static native void delete_Line(long jarg1);

  public final static native long new_Vertices__SWIG_0();
  /**
   * Creates a list that already holds the given number of elements. The test checks that new
   * Vertices(2).size() is 2.
   */
  public final static native long new_Vertices__SWIG_1(long jarg1);
  public final static native void delete_Vertices(long jarg1);
  /**
   * Sizes and capacities come back as long. Element indices for get and set go in as int.
   */
  public final static native long Vertices_size_impl(long jarg1, Vertices jarg1_);
  public final static native long Vertices_capacity(long jarg1, Vertices jarg1_);
  public final static native void Vertices_reserve(long jarg1, Vertices jarg1_, long jarg2);
  public final static native boolean Vertices_isEmpty(long jarg1, Vertices jarg1_);
  public final static native void Vertices_clear(long jarg1, Vertices jarg1_);
  public final static native void Vertices_push_back(long jarg1, Vertices jarg1_, long jarg2, Vector2 jarg2_);
  public final static native long Vertices_get_impl(long jarg1, Vertices jarg1_, int jarg2);
  public final static native void Vertices_set_impl(long jarg1, Vertices jarg1_, int jarg2, long jarg3, Vector2 jarg3_);
  /**
   * Returns a boolean, unlike push_back, which returns nothing.
   */
  public final static native boolean Vertices_add_impl(long jarg1, Vertices jarg1_, long jarg2, Vector2 jarg2_);

  /**
   * The full constructors take one leading double and then the same parameter list as
   * setAgentDefaults. One variant ends with a default velocity and one leaves it out.
   */
  public final static native long new_RVOSimulator__SWIG_0();
  public final static native long new_RVOSimulator__SWIG_1(double jarg1, double jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7, long jarg8, Vector2 jarg8_);
  public final static native long new_RVOSimulator__SWIG_2(double jarg1, double jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7);
  public final static native void delete_RVOSimulator(long jarg1);
  /**
   * Three overloads. The first takes a position only and uses the simulator's defaults. The third
   * adds the six per-agent values in the same order as setAgentDefaults, and the second also adds
   * a velocity. The returned long is the new agent's number, which the getters and setters below
   * take as their agent argument.
   */
  public final static native long RVOSimulator_addAgent__SWIG_0(long jarg1, RVOSimulator jarg1_, long jarg2, Vector2 jarg2_);
  public final static native long RVOSimulator_addAgent__SWIG_1(long jarg1, RVOSimulator jarg1_, long jarg2, Vector2 jarg2_, double jarg3, long jarg4, double jarg5, double jarg6, double jarg7, double jarg8, long jarg9, Vector2 jarg9_);
  public final static native long RVOSimulator_addAgent__SWIG_2(long jarg1, RVOSimulator jarg1_, long jarg2, Vector2 jarg2_, double jarg3, long jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  /**
   * Returns the number of the obstacle's first vertex. In the test the first box returns 0 and the
   * following five-point ring returns 4.
   */
  public final static native long RVOSimulator_addObstacle(long jarg1, RVOSimulator jarg1_, long jarg2, Vertices jarg2_);
  /**
   * Returns nothing. The test shows that such an obstacle affects only the next doStep.
   */
  public final static native void RVOSimulator_addDynObstacle(long jarg1, RVOSimulator jarg1_, long jarg2, Vertices jarg2_);
  public final static native void RVOSimulator_doStep(long jarg1, RVOSimulator jarg1_);
  /**
   * For the per-agent queries, the first long after the simulator is the agent number and the
   * second is an index into that agent's neighbour or ORCA-line list. An index out of range
   * surfaces as IndexOutOfBoundsException in the tests.
   */
  public final static native long RVOSimulator_getAgentAgentNeighbor(long jarg1, RVOSimulator jarg1_, long jarg2, long jarg3);
  public final static native long RVOSimulator_getAgentMaxNeighbors(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native double RVOSimulator_getAgentMaxSpeed(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native double RVOSimulator_getAgentNeighborDist(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getAgentNumAgentNeighbors(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getAgentNumObstacleNeighbors(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getAgentNumORCALines(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getAgentObstacleNeighbor(long jarg1, RVOSimulator jarg1_, long jarg2, long jarg3);
  /**
   * The result is the address of a line, which the Java side wraps as a Line.
   */
  public final static native long RVOSimulator_getAgentORCALine(long jarg1, RVOSimulator jarg1_, long jarg2, long jarg3);
  public final static native long RVOSimulator_getAgentPosition(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getAgentPrefVelocity(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native double RVOSimulator_getAgentRadius(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native double RVOSimulator_getAgentTimeHorizon(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native double RVOSimulator_getAgentTimeHorizonObst(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getAgentVelocity(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native double RVOSimulator_getGlobalTime(long jarg1, RVOSimulator jarg1_);
  public final static native long RVOSimulator_getNumAgents(long jarg1, RVOSimulator jarg1_);
  public final static native long RVOSimulator_getNumObstacleVertices(long jarg1, RVOSimulator jarg1_);
  public final static native long RVOSimulator_getObstacleVertex(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getNextObstacleVertexNo(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native long RVOSimulator_getPrevObstacleVertexNo(long jarg1, RVOSimulator jarg1_, long jarg2);
  public final static native double RVOSimulator_getTimeStep(long jarg1, RVOSimulator jarg1_);
  /**
   * The example and the static-obstacle test call this after adding obstacles and before stepping.
   */
  public final static native void RVOSimulator_processObstacles(long jarg1, RVOSimulator jarg1_);
  /**
   * Two overloads: with an explicit radius for the path (last double), or without one.
   */
  public final static native boolean RVOSimulator_queryVisibility__SWIG_0(long jarg1, RVOSimulator jarg1_, long jarg2, Vector2 jarg2_, long jarg3, Vector2 jarg3_, double jarg4);
  public final static native boolean RVOSimulator_queryVisibility__SWIG_1(long jarg1, RVOSimulator jarg1_, long jarg2, Vector2 jarg2_, long jarg3, Vector2 jarg3_);
  public final static native void RVOSimulator_setAgentDefaults__SWIG_0(long jarg1, RVOSimulator jarg1_, double jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7, long jarg8, Vector2 jarg8_);
  public final static native void RVOSimulator_setAgentDefaults__SWIG_1(long jarg1, RVOSimulator jarg1_, double jarg2, long jarg3, double jarg4, double jarg5, double jarg6, double jarg7);
  public final static native void RVOSimulator_setAgentMaxNeighbors(long jarg1, RVOSimulator jarg1_, long jarg2, long jarg3);
  public final static native void RVOSimulator_setAgentMaxSpeed(long jarg1, RVOSimulator jarg1_, long jarg2, double jarg3);
  public final static native void RVOSimulator_setAgentNeighborDist(long jarg1, RVOSimulator jarg1_, long jarg2, double jarg3);
  public final static native void RVOSimulator_setAgentPosition(long jarg1, RVOSimulator jarg1_, long jarg2, long jarg3, Vector2 jarg3_);
  public final static native void RVOSimulator_setAgentPrefVelocity(long jarg1, RVOSimulator jarg1_, long jarg2, long jarg3, Vector2 jarg3_);
  public final static native void RVOSimulator_setAgentRadius(long jarg1, RVOSimulator jarg1_, long jarg2, double jarg3);
  public final static native void RVOSimulator_setAgentTimeHorizon(long jarg1, RVOSimulator jarg1_, long jarg2, double jarg3);
  public final static native void RVOSimulator_setAgentTimeHorizonObst(long jarg1, RVOSimulator jarg1_, long jarg2, double jarg3);
  public final static native void RVOSimulator_setAgentVelocity(long jarg1, RVOSimulator jarg1_, long jarg2, long jarg3, Vector2 jarg3_);
  public final static native void RVOSimulator_setTimeStep(long jarg1, RVOSimulator jarg1_, double jarg2);
}
