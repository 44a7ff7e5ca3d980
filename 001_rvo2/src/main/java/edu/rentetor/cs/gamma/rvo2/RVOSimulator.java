/*
 * Drives a crowd simulation held behind a long handle: each method forwards that handle, the Java
 * object and the handles of any Vector2 or Vertices arguments to a static call on RVO2JNI. The
 * constructors obtain the handle and mark it owned, so delete (or finalize) releases it once and
 * then zeroes it; after that, every call forwards handle 0. Agents are addressed by number, and
 * their parameters are set per agent or through setAgentDefaults. Obstacles are added as Vertices,
 * and doStep advances time. The Vector2 values read back are wrappers that do not own their
 * handles.
 */
package edu.rentetor.cs.gamma.rvo2;

public class RVOSimulator {
  /**
   * Handle of the object this wrapper stands for; it is 0 once delete has run.
   */
  private long swigCPtr;

  /**
   * When true, delete releases the handle through RVO2JNI; wrappers built with false only forget
   * it.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing handle; with cMemoryOwn false, several wrappers may share one handle without
   * any of them releasing it.
   */
  public RVOSimulator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Used to unwrap an argument before a call; a null wrapper becomes handle 0, the same value a
   * deleted one holds.
   */
  public static long getCPtr(RVOSimulator obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the flag is cleared before the release call, so a later call from
   * finalize or another thread cannot release again, and the handle is zeroed even when not owned.
   * Example: the first delete on an owned wrapper releases and zeroes it; a second delete sees 0
   * and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RVO2JNI.delete_RVOSimulator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Default simulator; the new handle is owned by this wrapper.
   */
  public RVOSimulator() {
    this(RVO2JNI.new_RVOSimulator__SWIG_0(), true);
  }

  /**
   * Passes the step and a full set of agent parameters, including a velocity, to the native
   * constructor; the velocity goes out both as its handle and as the object.
   */
  public RVOSimulator(
      double timeStep,
      double neighborDist,
      long maxNeighbors,
      double timeHorizon,
      double timeHorizonObst,
      double radius,
      double maxSpeed,
      Vector2 velocity) {
    this(
        RVO2JNI.new_RVOSimulator__SWIG_1(
            timeStep,
            neighborDist,
            maxNeighbors,
            timeHorizon,
            timeHorizonObst,
            radius,
            maxSpeed,
            Vector2.getCPtr(velocity),
            velocity),
        true);
  }

  /**
   * Same as the previous constructor, without the velocity argument.
   */
  public RVOSimulator(
      double timeStep,
      double neighborDist,
      long maxNeighbors,
      double timeHorizon,
      double timeHorizonObst,
      double radius,
      double maxSpeed) {
    this(
        RVO2JNI.new_RVOSimulator__SWIG_2(
            timeStep, neighborDist, maxNeighbors, timeHorizon, timeHorizonObst, radius, maxSpeed),
        true);
  }

  /**
   * Only the position is passed, and every other agent parameter is left to the native side; a
   * null position goes out as handle 0.
   */
  public long addAgent(Vector2 position) {
    return RVO2JNI.RVOSimulator_addAgent__SWIG_0(
        swigCPtr, this, Vector2.getCPtr(position), position);
  }

  /**
   * Passes the per-agent parameters in the same order that setAgentDefaults takes them, with the
   * position first.
   */
  public long addAgent(
      Vector2 position,
      double neighborDist,
      long maxNeighbors,
      double timeHorizon,
      double timeHorizonObst,
      double radius,
      double maxSpeed,
      Vector2 velocity) {
    return RVO2JNI.RVOSimulator_addAgent__SWIG_1(
        swigCPtr,
        this,
        Vector2.getCPtr(position),
        position,
        neighborDist,
        maxNeighbors,
        timeHorizon,
        timeHorizonObst,
        radius,
        maxSpeed,
        Vector2.getCPtr(velocity),
        velocity);
  }

  /**
   * Same as the previous overload, without the velocity.
   */
  public long addAgent(
      Vector2 position,
      double neighborDist,
      long maxNeighbors,
      double timeHorizon,
      double timeHorizonObst,
      double radius,
      double maxSpeed) {
    return RVO2JNI.RVOSimulator_addAgent__SWIG_2(
        swigCPtr,
        this,
        Vector2.getCPtr(position),
        position,
        neighborDist,
        maxNeighbors,
        timeHorizon,
        timeHorizonObst,
        radius,
        maxSpeed);
  }

  /**
   * Sends the whole vertex list in one call; the returned long comes straight from RVO2JNI.
   */
  public long addObstacle(Vertices vertices) {
    return RVO2JNI.RVOSimulator_addObstacle(swigCPtr, this, Vertices.getCPtr(vertices), vertices);
  }

  /**
   * The polygon is an obstacle for the next doStep only, so a moving obstacle is added again
   * before every step.
   */
  public void addDynObstacle(Vertices vertices) {
    RVO2JNI.RVOSimulator_addDynObstacle(swigCPtr, this, Vertices.getCPtr(vertices), vertices);
  }

  /**
   * Java keeps no simulation state, so every getter call after this reads whatever the native step
   * left behind.
   */
  public void doStep() {
    RVO2JNI.RVOSimulator_doStep(swigCPtr, this);
  }

  /**
   * Each getter below makes one call into RVO2JNI and caches nothing, so repeated reads cross the
   * boundary each time.
   */
  public long getAgentAgentNeighbor(long agentNo, long neighborNo) {
    return RVO2JNI.RVOSimulator_getAgentAgentNeighbor(swigCPtr, this, agentNo, neighborNo);
  }

  public long getAgentMaxNeighbors(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentMaxNeighbors(swigCPtr, this, agentNo);
  }

  public double getAgentMaxSpeed(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentMaxSpeed(swigCPtr, this, agentNo);
  }

  public double getAgentNeighborDist(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentNeighborDist(swigCPtr, this, agentNo);
  }

  public long getAgentNumAgentNeighbors(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentNumAgentNeighbors(swigCPtr, this, agentNo);
  }

  public long getAgentNumObstacleNeighbors(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentNumObstacleNeighbors(swigCPtr, this, agentNo);
  }

  public long getAgentNumORCALines(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentNumORCALines(swigCPtr, this, agentNo);
  }

  public long getAgentObstacleNeighbor(long agentNo, long neighborNo) {
    return RVO2JNI.RVOSimulator_getAgentObstacleNeighbor(swigCPtr, this, agentNo, neighborNo);
  }

  /**
   * The Line wrapper gets false as its ownership argument, matching the Vector2 getters below.
   */
  public Line getAgentORCALine(long agentNo, long lineNo) {
    return new Line(RVO2JNI.RVOSimulator_getAgentORCALine(swigCPtr, this, agentNo, lineNo), false);
  }

  /**
   * The returned wrapper does not own its handle, so its delete only zeroes it; new Vector2(v)
   * gives a wrapper that owns a handle of its own.
   */
  public Vector2 getAgentPosition(long agentNo) {
    return new Vector2(RVO2JNI.RVOSimulator_getAgentPosition(swigCPtr, this, agentNo), false);
  }

  public Vector2 getAgentPrefVelocity(long agentNo) {
    return new Vector2(RVO2JNI.RVOSimulator_getAgentPrefVelocity(swigCPtr, this, agentNo), false);
  }

  public double getAgentRadius(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentRadius(swigCPtr, this, agentNo);
  }

  public double getAgentTimeHorizon(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentTimeHorizon(swigCPtr, this, agentNo);
  }

  public double getAgentTimeHorizonObst(long agentNo) {
    return RVO2JNI.RVOSimulator_getAgentTimeHorizonObst(swigCPtr, this, agentNo);
  }

  public Vector2 getAgentVelocity(long agentNo) {
    return new Vector2(RVO2JNI.RVOSimulator_getAgentVelocity(swigCPtr, this, agentNo), false);
  }

  public double getGlobalTime() {
    return RVO2JNI.RVOSimulator_getGlobalTime(swigCPtr, this);
  }

  public long getNumAgents() {
    return RVO2JNI.RVOSimulator_getNumAgents(swigCPtr, this);
  }

  public long getNumObstacleVertices() {
    return RVO2JNI.RVOSimulator_getNumObstacleVertices(swigCPtr, this);
  }

  /**
   * Returns the same kind of non-owning wrapper as getAgentPosition.
   */
  public Vector2 getObstacleVertex(long vertexNo) {
    return new Vector2(RVO2JNI.RVOSimulator_getObstacleVertex(swigCPtr, this, vertexNo), false);
  }

  public long getNextObstacleVertexNo(long vertexNo) {
    return RVO2JNI.RVOSimulator_getNextObstacleVertexNo(swigCPtr, this, vertexNo);
  }

  public long getPrevObstacleVertexNo(long vertexNo) {
    return RVO2JNI.RVOSimulator_getPrevObstacleVertexNo(swigCPtr, this, vertexNo);
  }

  /**
   * Java keeps no copy of the step, so this reads the native value on every call.
   */
  public double getTimeStep() {
    return RVO2JNI.RVOSimulator_getTimeStep(swigCPtr, this);
  }

  public void processObstacles() {
    RVO2JNI.RVOSimulator_processObstacles(swigCPtr, this);
  }

  /**
   * Both points go out as a handle plus the object; the overload without a radius leaves that
   * value to the native side.
   */
  public boolean queryVisibility(Vector2 point1, Vector2 point2, double radius) {
    return RVO2JNI.RVOSimulator_queryVisibility__SWIG_0(
        swigCPtr, this, Vector2.getCPtr(point1), point1, Vector2.getCPtr(point2), point2, radius);
  }

  public boolean queryVisibility(Vector2 point1, Vector2 point2) {
    return RVO2JNI.RVOSimulator_queryVisibility__SWIG_1(
        swigCPtr, this, Vector2.getCPtr(point1), point1, Vector2.getCPtr(point2), point2);
  }

  /**
   * Takes the same parameters, in the same order, as the long addAgent overload, minus the
   * position.
   */
  public void setAgentDefaults(
      double neighborDist,
      long maxNeighbors,
      double timeHorizon,
      double timeHorizonObst,
      double radius,
      double maxSpeed,
      Vector2 velocity) {
    RVO2JNI.RVOSimulator_setAgentDefaults__SWIG_0(
        swigCPtr,
        this,
        neighborDist,
        maxNeighbors,
        timeHorizon,
        timeHorizonObst,
        radius,
        maxSpeed,
        Vector2.getCPtr(velocity),
        velocity);
  }

  /**
   * Same as the previous overload, without the velocity.
   */
  public void setAgentDefaults(
      double neighborDist,
      long maxNeighbors,
      double timeHorizon,
      double timeHorizonObst,
      double radius,
      double maxSpeed) {
    RVO2JNI.RVOSimulator_setAgentDefaults__SWIG_1(
        swigCPtr,
        this,
        neighborDist,
        maxNeighbors,
        timeHorizon,
        timeHorizonObst,
        radius,
        maxSpeed);
  }

  /**
   * Each setter changes one agent on the native side right away; nothing is buffered in Java.
   */
  public void setAgentMaxNeighbors(long agentNo, long maxNeighbors) {
    RVO2JNI.RVOSimulator_setAgentMaxNeighbors(swigCPtr, this, agentNo, maxNeighbors);
  }

  public void setAgentMaxSpeed(long agentNo, double maxSpeed) {
    RVO2JNI.RVOSimulator_setAgentMaxSpeed(swigCPtr, this, agentNo, maxSpeed);
  }

  public void setAgentNeighborDist(long agentNo, double neighborDist) {
    RVO2JNI.RVOSimulator_setAgentNeighborDist(swigCPtr, this, agentNo, neighborDist);
  }

  public void setAgentPosition(long agentNo, Vector2 position) {
    RVO2JNI.RVOSimulator_setAgentPosition(swigCPtr, this, agentNo, Vector2.getCPtr(position), position);
  }

  /**
   * The velocity goes out as a handle plus the object; a null velocity goes out as handle 0.
   */
  public void setAgentPrefVelocity(long agentNo, Vector2 velocity) {
    RVO2JNI.RVOSimulator_setAgentPrefVelocity(swigCPtr, this, agentNo, Vector2.getCPtr(velocity), velocity);
  }

  public void setAgentRadius(long agentNo, double radius) {
    RVO2JNI.RVOSimulator_setAgentRadius(swigCPtr, this, agentNo, radius);
  }

  public void setAgentTimeHorizon(long agentNo, double timeHorizon) {
    RVO2JNI.RVOSimulator_setAgentTimeHorizon(swigCPtr, this, agentNo, timeHorizon);
  }

  public void setAgentTimeHorizonObst(long agentNo, double timeHorizonObst) {
    RVO2JNI.RVOSimulator_setAgentTimeHorizonObst(swigCPtr, this, agentNo, timeHorizonObst);
  }

  public void setAgentVelocity(long agentNo, Vector2 velocity) {
    RVO2JNI.RVOSimulator_setAgentVelocity(swigCPtr, this, agentNo, Vector2.getCPtr(velocity), velocity);
  }

  public void setTimeStep(double timeStep) {
    RVO2JNI.RVOSimulator_setTimeStep(swigCPtr, this, timeStep);
  }

}
