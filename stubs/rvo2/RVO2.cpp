// Stand-in for the native RVO2 library behind the Java binding in 001_rvo2 (RVO2JNI).
// Our own small implementation of reciprocal collision avoidance, written from the binding's
// callers: agents steer toward their preferred velocity while each pair of neighbours shares the
// avoiding; obstacle edges (static ones, and dynamic ones for the next step only) are two-sided
// segments. Neighbour search is brute force.
#include <jni.h>

#include <algorithm>
#include <cmath>
#include <deque>
#include <limits>
#include <utility>
#include <vector>

namespace {

const double EPS = 1e-9;

struct Vector2 {
  double x, y;
};

Vector2 operator+(Vector2 a, Vector2 b) { return {a.x + b.x, a.y + b.y}; }
Vector2 operator-(Vector2 a, Vector2 b) { return {a.x - b.x, a.y - b.y}; }
Vector2 operator*(Vector2 a, double k) { return {a.x * k, a.y * k}; }
double dot(Vector2 a, Vector2 b) { return a.x * b.x + a.y * b.y; }
double cross(Vector2 a, Vector2 b) { return a.x * b.y - a.y * b.x; }
double absSq(Vector2 a) { return dot(a, a); }
double length(Vector2 a) { return std::sqrt(absSq(a)); }

// A directed line; the permitted half-plane lies to the left of the direction.
struct Line {
  Vector2 point, direction;
};

// The left normal of a line: a velocity v is permitted when dot(normal, v - point) >= 0.
Vector2 normalOf(const Line& line) { return {-line.direction.y, line.direction.x}; }

// The line of the half-plane dot(unitNormal, v) >= offset.
Line lineOf(Vector2 unitNormal, double offset) {
  return {unitNormal * offset, {unitNormal.y, -unitNormal.x}};
}

struct Vertices {
  std::deque<Vector2> items;  // a deque, so adding keeps earlier elements in place
  size_t reserved = 0;
};

// A polygon corner; next and prev are numbers in the same store.
struct Vertex {
  Vector2 point;
  size_t next, prev;
};

struct Agent {
  Vector2 position{0, 0}, velocity{0, 0}, prefVelocity{0, 0}, newVelocity{0, 0};
  double neighborDist = 0, timeHorizon = 0, timeHorizonObst = 0, radius = 0, maxSpeed = 0;
  size_t maxNeighbors = 0;
  std::vector<size_t> agentNeighbors, obstacleNeighbors;
  std::deque<Line> lines;  // overwritten in place each step, so earlier addresses stay valid
  size_t numLines = 0;
};

struct Simulator {
  double timeStep = 0, globalTime = 0;
  Agent defaults;
  std::deque<Agent> agents;
  // Static vertices are numbered first; the dynamic ones of the last doStep follow them.
  std::deque<Vertex> statics, dynamics;
  size_t numDynamics = 0;
  std::vector<std::vector<Vector2> > pendingDynamics;  // added since the last doStep
};

size_t addPolygon(std::deque<Vertex>& store, size_t& count, size_t numberBase, const std::vector<Vector2>& points) {
  size_t first = count, n = points.size();
  for (size_t i = 0; i < n; ++i) {
    Vertex vertex = {points[i], numberBase + first + (i + 1) % n, numberBase + first + (i + n - 1) % n};
    if (count < store.size()) {
      store[count] = vertex;
    } else {
      store.push_back(vertex);
    }
    ++count;
  }
  return numberBase + first;
}

size_t numVertices(const Simulator& sim) { return sim.statics.size() + sim.numDynamics; }

const Vertex& vertexAt(const Simulator& sim, size_t no) {
  return no < sim.statics.size() ? sim.statics[no] : sim.dynamics[no - sim.statics.size()];
}

Vector2 closestOnSegment(Vector2 p, Vector2 a, Vector2 b) {
  Vector2 ab = b - a;
  double t = dot(p - a, ab) / absSq(ab);
  return a + ab * std::max(0.0, std::min(1.0, t));
}

double segmentsDistance(Vector2 a, Vector2 b, Vector2 c, Vector2 d) {
  double d1 = cross(b - a, c - a), d2 = cross(b - a, d - a), d3 = cross(d - c, a - c), d4 = cross(d - c, b - c);
  if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
    return 0;
  }
  double best = std::numeric_limits<double>::infinity();
  if (absSq(b - a) > EPS) {
    best = std::min(best, length(c - closestOnSegment(c, a, b)));
    best = std::min(best, length(d - closestOnSegment(d, a, b)));
  } else {
    best = std::min(best, length(a - c));
  }
  if (absSq(d - c) > EPS) {
    best = std::min(best, length(a - closestOnSegment(a, c, d)));
    best = std::min(best, length(b - closestOnSegment(b, c, d)));
  }
  return best;
}

// Calls visit(number, a, b) for every edge of positive length, static ones first.
template <class Visit>
void forEachEdge(const Simulator& sim, bool withDynamics, Visit visit) {
  size_t count = withDynamics ? numVertices(sim) : sim.statics.size();
  for (size_t no = 0; no < count; ++no) {
    const Vertex& v = vertexAt(sim, no);
    Vector2 next = vertexAt(sim, v.next).point;
    if (absSq(next - v.point) > EPS) {
      visit(no, v.point, next);
    }
  }
}

// Velocity on line `line`, within speed `radius`, that satisfies lines[0..count): the point
// nearest `target`, or the one farthest along `direction` when maximize is set.
bool solveOnLine(const Line* lines, size_t count, const Line& line, double radius, Vector2 target, bool maximize, Vector2& result) {
  double along = dot(line.point, line.direction);
  double disc = along * along + radius * radius - absSq(line.point);
  if (disc < 0) {
    return false;
  }
  double lo = -along - std::sqrt(disc), hi = -along + std::sqrt(disc);
  for (size_t j = 0; j < count; ++j) {
    Vector2 normal = normalOf(lines[j]);
    double denom = dot(normal, line.direction);
    double num = dot(normal, lines[j].point - line.point);
    if (std::fabs(denom) < EPS) {
      if (num > EPS) {
        return false;
      }
      continue;
    }
    if (denom > 0) {
      lo = std::max(lo, num / denom);
    } else {
      hi = std::min(hi, num / denom);
    }
    if (lo > hi + EPS) {
      return false;
    }
  }
  double s = maximize ? (dot(target, line.direction) > 0 ? hi : lo)
                      : std::max(lo, std::min(hi, dot(line.direction, target - line.point)));
  result = line.point + line.direction * s;
  return true;
}

// Incremental two-dimensional program over the speed disc and the given lines. Returns the number
// of lines satisfied in order: count when all are, else the index of the one that left no room.
size_t solvePlane(const std::vector<Line>& lines, double radius, Vector2 target, bool maximize, Vector2& result) {
  if (maximize) {
    result = target * radius;
  } else if (absSq(target) > radius * radius) {
    result = target * (radius / length(target));
  } else {
    result = target;
  }
  for (size_t i = 0; i < lines.size(); ++i) {
    if (dot(normalOf(lines[i]), result - lines[i].point) < -EPS) {
      Vector2 before = result;
      if (!solveOnLine(lines.data(), i, lines[i], radius, target, maximize, result)) {
        result = before;
        return i;
      }
    }
  }
  return lines.size();
}

// When no velocity satisfies every line: keep lines[0..hard) and minimise the largest violation of
// the others (all of them, when the hard ones alone leave no room).
Vector2 leastViolation(const std::vector<Line>& lines, size_t hard, Vector2 pref, double radius) {
  Vector2 velocity;
  std::vector<Line> kept(lines.begin(), lines.begin() + hard);
  if (solvePlane(kept, radius, pref, false, velocity) < hard) {
    hard = 0;
    kept.clear();
    solvePlane(kept, radius, pref, false, velocity);
  }
  double worst = -std::numeric_limits<double>::infinity();
  for (size_t k = hard; k < lines.size(); ++k) {
    Vector2 normalK = normalOf(lines[k]);
    if (-dot(normalK, velocity - lines[k].point) <= worst + EPS) {
      continue;
    }
    // On the plane where line k is the worst one, line i must not be broken more than line k.
    std::vector<Line> projected(kept);
    for (size_t i = hard; i < k; ++i) {
      Vector2 normalI = normalOf(lines[i]);
      Vector2 g = normalI - normalK;
      double offset = dot(normalI, lines[i].point) - dot(normalK, lines[k].point);
      double g2 = length(g);
      if (g2 > EPS) {
        projected.push_back(lineOf(g * (1 / g2), offset / g2));
      }
    }
    Vector2 candidate;
    if (solvePlane(projected, radius, normalK, true, candidate) == projected.size()) {
      velocity = candidate;
    }
    worst = -dot(normalK, velocity - lines[k].point);
  }
  return velocity;
}

void findNeighbors(Simulator& sim, size_t self) {
  Agent& agent = sim.agents[self];
  agent.agentNeighbors.clear();
  if (agent.maxNeighbors > 0) {
    std::vector<std::pair<double, size_t> > near;
    for (size_t j = 0; j < sim.agents.size(); ++j) {
      double distSq = absSq(sim.agents[j].position - agent.position);
      if (j != self && distSq < agent.neighborDist * agent.neighborDist) {
        near.push_back(std::make_pair(distSq, j));
      }
    }
    std::sort(near.begin(), near.end());
    for (size_t k = 0; k < near.size() && k < agent.maxNeighbors; ++k) {
      agent.agentNeighbors.push_back(near[k].second);
    }
  }
  agent.obstacleNeighbors.clear();
  double range = agent.timeHorizonObst * agent.maxSpeed + agent.radius;
  forEachEdge(sim, true, [&](size_t no, Vector2 a, Vector2 b) {
    if (length(closestOnSegment(agent.position, a, b) - agent.position) < range) {
      agent.obstacleNeighbors.push_back(no);
    }
  });
}

void addLine(Agent& agent, const Line& line) {
  if (agent.numLines < agent.lines.size()) {
    agent.lines[agent.numLines] = line;
  } else {
    agent.lines.push_back(line);
  }
  ++agent.numLines;
}

void computeNewVelocity(Simulator& sim, size_t self) {
  Agent& agent = sim.agents[self];
  agent.numLines = 0;
  // Obstacle edges: never get closer to the edge's nearest point than the radius within the
  // horizon (within one step when already closer).
  if (agent.timeHorizonObst > 0) {
    for (size_t no : agent.obstacleNeighbors) {
      const Vertex& v = vertexAt(sim, no);
      Vector2 a = v.point, b = vertexAt(sim, v.next).point;
      Vector2 toEdge = closestOnSegment(agent.position, a, b) - agent.position;
      double dist = length(toEdge);
      Vector2 away = dist > EPS ? toEdge * (-1 / dist) : Vector2{a.y - b.y, b.x - a.x} * (1 / length(b - a));
      double horizon = dist > agent.radius ? agent.timeHorizonObst : sim.timeStep;
      addLine(agent, lineOf(away, (agent.radius - dist) / horizon));
    }
  }
  size_t hard = agent.numLines;
  // Agent neighbours: the smallest change u of the relative velocity that leaves the truncated
  // cone of colliding velocities; this agent takes half of it.
  if (agent.timeHorizon > 0) {
    for (size_t j : agent.agentNeighbors) {
      const Agent& other = sim.agents[j];
      Vector2 relPos = other.position - agent.position;
      Vector2 relVel = agent.velocity - other.velocity;
      double r = agent.radius + other.radius, distSq = absSq(relPos);
      Vector2 u, normal;
      if (distSq > r * r) {
        double inv = 1 / agent.timeHorizon;
        Vector2 w = relVel - relPos * inv;  // from the centre of the cut-off disc
        double wp = dot(w, relPos);
        if (wp < 0 && wp * wp > r * r * absSq(w)) {
          normal = w * (1 / length(w));
          u = normal * (r * inv - length(w));
        } else {
          double leg = std::sqrt(distSq - r * r);
          Vector2 d;
          if (cross(relPos, w) > 0) {
            d = Vector2{relPos.x * leg - relPos.y * r, relPos.x * r + relPos.y * leg} * (1 / distSq);
            normal = {-d.y, d.x};
          } else {
            d = Vector2{relPos.x * leg + relPos.y * r, -relPos.x * r + relPos.y * leg} * (1 / distSq);
            normal = {d.y, -d.x};
          }
          u = d * dot(relVel, d) - relVel;
        }
      } else {
        // Overlapping: separate within one step. Two agents on one spot part in opposite
        // directions chosen from their numbers.
        double inv = 1 / sim.timeStep;
        Vector2 w = relVel - relPos * inv;
        double wl = length(w);
        if (wl > EPS) {
          normal = w * (1 / wl);
        } else {
          double angle = std::min(self, j) * 2.399963 + std::max(self, j);
          normal = Vector2{std::cos(angle), std::sin(angle)} * (self < j ? 1 : -1);
        }
        u = normal * (r * inv - wl);
      }
      addLine(agent, lineOf(normal, dot(normal, agent.velocity + u * 0.5)));
    }
  }
  std::vector<Line> lines(agent.lines.begin(), agent.lines.begin() + agent.numLines);
  if (solvePlane(lines, agent.maxSpeed, agent.prefVelocity, false, agent.newVelocity) < lines.size()) {
    agent.newVelocity = leastViolation(lines, hard, agent.prefVelocity, agent.maxSpeed);
  }
}

void doStep(Simulator& sim) {
  sim.numDynamics = 0;
  for (const std::vector<Vector2>& ring : sim.pendingDynamics) {
    addPolygon(sim.dynamics, sim.numDynamics, sim.statics.size(), ring);
  }
  sim.pendingDynamics.clear();
  for (size_t i = 0; i < sim.agents.size(); ++i) {
    findNeighbors(sim, i);
    computeNewVelocity(sim, i);
  }
  for (Agent& agent : sim.agents) {
    agent.velocity = agent.newVelocity;
    agent.position = agent.position + agent.velocity * sim.timeStep;
  }
  sim.globalTime += sim.timeStep;
}

bool queryVisibility(const Simulator& sim, Vector2 p1, Vector2 p2, double radius) {
  bool visible = true;
  forEachEdge(sim, false, [&](size_t, Vector2 a, Vector2 b) {
    double dist = segmentsDistance(p1, p2, a, b);
    if (dist < radius || dist == 0) {
      visible = false;
    }
  });
  return visible;
}

std::vector<Vector2> pointsOf(const Vertices& vertices) {
  return std::vector<Vector2>(vertices.items.begin(), vertices.items.end());
}

Agent agentFrom(const Agent& defaults, Vector2 position, double neighborDist, jlong maxNeighbors, double timeHorizon, double timeHorizonObst, double radius, double maxSpeed, Vector2 velocity) {
  Agent agent = defaults;
  agent.position = position;
  agent.velocity = velocity;
  agent.neighborDist = neighborDist;
  agent.maxNeighbors = (size_t) maxNeighbors;
  agent.timeHorizon = timeHorizon;
  agent.timeHorizonObst = timeHorizonObst;
  agent.radius = radius;
  agent.maxSpeed = maxSpeed;
  return agent;
}

jlong addAgent(Simulator& sim, const Agent& agent) {
  sim.agents.push_back(agent);
  return (jlong) sim.agents.size() - 1;
}

bool inRange(JNIEnv* env, jlong index, size_t size) {
  if (index >= 0 && (size_t) index < size) {
    return true;
  }
  env->ThrowNew(env->FindClass("java/lang/IndexOutOfBoundsException"), "number out of range");
  return false;
}

template <class T>
T& at(jlong pointer) {
  return *reinterpret_cast<T*>(pointer);
}

template <class T>
jlong pointer(T* object) {
  return reinterpret_cast<jlong>(object);
}

Vector2 vec(jlong p) { return at<Vector2>(p); }

Agent* agentAt(JNIEnv* env, jlong sim, jlong no) {
  return inRange(env, no, at<Simulator>(sim).agents.size()) ? &at<Simulator>(sim).agents[no] : nullptr;
}

}  // namespace

#define JNI(ret, name) extern "C" JNIEXPORT ret JNICALL Java_edu_rentetor_cs_gamma_rvo2_RVO2JNI_##name
#define AGENT_GET(ret, name, expr) \
  JNI(ret, RVOSimulator_1##name)(JNIEnv * env, jclass, jlong s, jobject, jlong no) { \
    Agent* a = agentAt(env, s, no); \
    return a ? (ret)(expr) : 0; \
  }
#define AGENT_SET(name, type, expr) \
  JNI(void, RVOSimulator_1##name)(JNIEnv * env, jclass, jlong s, jobject, jlong no, type value) { \
    Agent* a = agentAt(env, s, no); \
    if (a) expr; \
  }

// RVO2 module functions

JNI(jdouble, absSq)(JNIEnv*, jclass, jlong v, jobject) { return absSq(vec(v)); }
JNI(jlong, normalize)(JNIEnv*, jclass, jlong v, jobject) { return pointer(new Vector2(vec(v) * (1 / length(vec(v))))); }

// Vector2

JNI(jlong, new_1Vector2_1_1SWIG_10)(JNIEnv*, jclass) { return pointer(new Vector2{0, 0}); }
JNI(jlong, new_1Vector2_1_1SWIG_11)(JNIEnv*, jclass, jlong v, jobject) { return pointer(new Vector2(vec(v))); }
JNI(jlong, new_1Vector2_1_1SWIG_12)(JNIEnv*, jclass, jdouble x, jdouble y) { return pointer(new Vector2{x, y}); }
JNI(void, delete_1Vector2)(JNIEnv*, jclass, jlong v) { delete &at<Vector2>(v); }
JNI(jdouble, Vector2_1x)(JNIEnv*, jclass, jlong v, jobject) { return vec(v).x; }
JNI(jdouble, Vector2_1y)(JNIEnv*, jclass, jlong v, jobject) { return vec(v).y; }
JNI(jlong, Vector2_1inv)(JNIEnv*, jclass, jlong v, jobject) { return pointer(new Vector2(vec(v) * -1)); }
JNI(jdouble, Vector2_1mul_1_1SWIG_10)(JNIEnv*, jclass, jlong v, jobject, jlong w, jobject) { return dot(vec(v), vec(w)); }
JNI(jlong, Vector2_1mul_1_1SWIG_11)(JNIEnv*, jclass, jlong v, jobject, jdouble k) { return pointer(new Vector2(vec(v) * k)); }
JNI(jlong, Vector2_1div)(JNIEnv*, jclass, jlong v, jobject, jdouble k) { return pointer(new Vector2(vec(v) * (1 / k))); }
JNI(jlong, Vector2_1add)(JNIEnv*, jclass, jlong v, jobject, jlong w, jobject) { return pointer(new Vector2(vec(v) + vec(w))); }
JNI(jlong, Vector2_1sub)(JNIEnv*, jclass, jlong v, jobject, jlong w, jobject) { return pointer(new Vector2(vec(v) - vec(w))); }
JNI(jboolean, Vector2_1isEqual)(JNIEnv*, jclass, jlong v, jobject, jlong w, jobject) { return vec(v).x == vec(w).x && vec(v).y == vec(w).y; }
JNI(jboolean, Vector2_1isNotEqual)(JNIEnv*, jclass, jlong v, jobject, jlong w, jobject) { return !(vec(v).x == vec(w).x && vec(v).y == vec(w).y); }
JNI(jlong, Vector2_1mulAndSet)(JNIEnv*, jclass, jlong v, jobject, jdouble k) { at<Vector2>(v) = vec(v) * k; return v; }
JNI(jlong, Vector2_1divAndSet)(JNIEnv*, jclass, jlong v, jobject, jdouble k) { at<Vector2>(v) = vec(v) * (1 / k); return v; }
JNI(jlong, Vector2_1addAndSet)(JNIEnv*, jclass, jlong v, jobject, jlong w, jobject) { at<Vector2>(v) = vec(v) + vec(w); return v; }
JNI(jlong, Vector2_1subAndSet)(JNIEnv*, jclass, jlong v, jobject, jlong w, jobject) { at<Vector2>(v) = vec(v) - vec(w); return v; }

// Line

JNI(jlong, Line_1point_1get)(JNIEnv*, jclass, jlong l, jobject) { return pointer(&at<Line>(l).point); }
JNI(jlong, Line_1direction_1get)(JNIEnv*, jclass, jlong l, jobject) { return pointer(&at<Line>(l).direction); }
JNI(void, delete_1Line)(JNIEnv*, jclass, jlong l) { delete &at<Line>(l); }

// Vertices

JNI(jlong, new_1Vertices_1_1SWIG_10)(JNIEnv*, jclass) { return pointer(new Vertices()); }
JNI(jlong, new_1Vertices_1_1SWIG_11)(JNIEnv*, jclass, jlong count) {
  Vertices* vertices = new Vertices();
  vertices->items.resize((size_t) count, Vector2{0, 0});
  return pointer(vertices);
}
JNI(void, delete_1Vertices)(JNIEnv*, jclass, jlong v) { delete &at<Vertices>(v); }
JNI(jlong, Vertices_1size_1impl)(JNIEnv*, jclass, jlong v, jobject) { return at<Vertices>(v).items.size(); }
JNI(jlong, Vertices_1capacity)(JNIEnv*, jclass, jlong v, jobject) { return std::max(at<Vertices>(v).items.size(), at<Vertices>(v).reserved); }
JNI(void, Vertices_1reserve)(JNIEnv*, jclass, jlong v, jobject, jlong n) { at<Vertices>(v).reserved = std::max(at<Vertices>(v).reserved, (size_t) n); }
JNI(jboolean, Vertices_1isEmpty)(JNIEnv*, jclass, jlong v, jobject) { return at<Vertices>(v).items.empty(); }
JNI(void, Vertices_1clear)(JNIEnv*, jclass, jlong v, jobject) { at<Vertices>(v).items.clear(); }
JNI(void, Vertices_1push_1back)(JNIEnv*, jclass, jlong v, jobject, jlong e, jobject) { at<Vertices>(v).items.push_back(vec(e)); }
JNI(jboolean, Vertices_1add_1impl)(JNIEnv*, jclass, jlong v, jobject, jlong e, jobject) {
  at<Vertices>(v).items.push_back(vec(e));
  return true;
}
JNI(jlong, Vertices_1get_1impl)(JNIEnv* env, jclass, jlong v, jobject, jint index) {
  std::deque<Vector2>& items = at<Vertices>(v).items;
  return inRange(env, index, items.size()) ? pointer(&items[index]) : 0;
}
JNI(void, Vertices_1set_1impl)(JNIEnv* env, jclass, jlong v, jobject, jint index, jlong e, jobject) {
  std::deque<Vector2>& items = at<Vertices>(v).items;
  if (inRange(env, index, items.size())) {
    items[index] = vec(e);
  }
}

// RVOSimulator

JNI(jlong, new_1RVOSimulator_1_1SWIG_10)(JNIEnv*, jclass) { return pointer(new Simulator()); }
JNI(jlong, new_1RVOSimulator_1_1SWIG_11)(JNIEnv*, jclass, jdouble timeStep, jdouble neighborDist, jlong maxNeighbors, jdouble timeHorizon, jdouble timeHorizonObst, jdouble radius, jdouble maxSpeed, jlong velocity, jobject) {
  Simulator* sim = new Simulator();
  sim->timeStep = timeStep;
  sim->defaults = agentFrom(sim->defaults, {0, 0}, neighborDist, maxNeighbors, timeHorizon, timeHorizonObst, radius, maxSpeed, vec(velocity));
  return pointer(sim);
}
JNI(jlong, new_1RVOSimulator_1_1SWIG_12)(JNIEnv*, jclass, jdouble timeStep, jdouble neighborDist, jlong maxNeighbors, jdouble timeHorizon, jdouble timeHorizonObst, jdouble radius, jdouble maxSpeed) {
  Simulator* sim = new Simulator();
  sim->timeStep = timeStep;
  sim->defaults = agentFrom(sim->defaults, {0, 0}, neighborDist, maxNeighbors, timeHorizon, timeHorizonObst, radius, maxSpeed, {0, 0});
  return pointer(sim);
}
JNI(void, delete_1RVOSimulator)(JNIEnv*, jclass, jlong s) { delete &at<Simulator>(s); }

JNI(jlong, RVOSimulator_1addAgent_1_1SWIG_10)(JNIEnv*, jclass, jlong s, jobject, jlong position, jobject) {
  Agent agent = at<Simulator>(s).defaults;
  agent.position = vec(position);
  return addAgent(at<Simulator>(s), agent);
}
JNI(jlong, RVOSimulator_1addAgent_1_1SWIG_11)(JNIEnv*, jclass, jlong s, jobject, jlong position, jobject, jdouble neighborDist, jlong maxNeighbors, jdouble timeHorizon, jdouble timeHorizonObst, jdouble radius, jdouble maxSpeed, jlong velocity, jobject) {
  Simulator& sim = at<Simulator>(s);
  return addAgent(sim, agentFrom(sim.defaults, vec(position), neighborDist, maxNeighbors, timeHorizon, timeHorizonObst, radius, maxSpeed, vec(velocity)));
}
JNI(jlong, RVOSimulator_1addAgent_1_1SWIG_12)(JNIEnv*, jclass, jlong s, jobject, jlong position, jobject, jdouble neighborDist, jlong maxNeighbors, jdouble timeHorizon, jdouble timeHorizonObst, jdouble radius, jdouble maxSpeed) {
  Simulator& sim = at<Simulator>(s);
  return addAgent(sim, agentFrom(sim.defaults, vec(position), neighborDist, maxNeighbors, timeHorizon, timeHorizonObst, radius, maxSpeed, {0, 0}));
}
JNI(jlong, RVOSimulator_1addObstacle)(JNIEnv*, jclass, jlong s, jobject, jlong v, jobject) {
  Simulator& sim = at<Simulator>(s);
  size_t count = sim.statics.size();
  return addPolygon(sim.statics, count, 0, pointsOf(at<Vertices>(v)));
}
JNI(void, RVOSimulator_1addDynObstacle)(JNIEnv*, jclass, jlong s, jobject, jlong v, jobject) {
  at<Simulator>(s).pendingDynamics.push_back(pointsOf(at<Vertices>(v)));
}
JNI(void, RVOSimulator_1doStep)(JNIEnv*, jclass, jlong s, jobject) { doStep(at<Simulator>(s)); }
JNI(void, RVOSimulator_1processObstacles)(JNIEnv*, jclass, jlong, jobject) {
  // Nothing to prepare: the neighbour search walks every edge.
}

JNI(jlong, RVOSimulator_1getAgentAgentNeighbor)(JNIEnv* env, jclass, jlong s, jobject, jlong no, jlong neighborNo) {
  Agent* a = agentAt(env, s, no);
  return a && inRange(env, neighborNo, a->agentNeighbors.size()) ? (jlong) a->agentNeighbors[neighborNo] : 0;
}
JNI(jlong, RVOSimulator_1getAgentObstacleNeighbor)(JNIEnv* env, jclass, jlong s, jobject, jlong no, jlong neighborNo) {
  Agent* a = agentAt(env, s, no);
  return a && inRange(env, neighborNo, a->obstacleNeighbors.size()) ? (jlong) a->obstacleNeighbors[neighborNo] : 0;
}
JNI(jlong, RVOSimulator_1getAgentORCALine)(JNIEnv* env, jclass, jlong s, jobject, jlong no, jlong lineNo) {
  Agent* a = agentAt(env, s, no);
  return a && inRange(env, lineNo, a->numLines) ? pointer(&a->lines[lineNo]) : 0;
}
AGENT_GET(jlong, getAgentMaxNeighbors, a->maxNeighbors)
AGENT_GET(jdouble, getAgentMaxSpeed, a->maxSpeed)
AGENT_GET(jdouble, getAgentNeighborDist, a->neighborDist)
AGENT_GET(jlong, getAgentNumAgentNeighbors, a->agentNeighbors.size())
AGENT_GET(jlong, getAgentNumObstacleNeighbors, a->obstacleNeighbors.size())
AGENT_GET(jlong, getAgentNumORCALines, a->numLines)
AGENT_GET(jlong, getAgentPosition, pointer(&a->position))
AGENT_GET(jlong, getAgentPrefVelocity, pointer(&a->prefVelocity))
AGENT_GET(jdouble, getAgentRadius, a->radius)
AGENT_GET(jdouble, getAgentTimeHorizon, a->timeHorizon)
AGENT_GET(jdouble, getAgentTimeHorizonObst, a->timeHorizonObst)
AGENT_GET(jlong, getAgentVelocity, pointer(&a->velocity))

JNI(jdouble, RVOSimulator_1getGlobalTime)(JNIEnv*, jclass, jlong s, jobject) { return at<Simulator>(s).globalTime; }
JNI(jlong, RVOSimulator_1getNumAgents)(JNIEnv*, jclass, jlong s, jobject) { return at<Simulator>(s).agents.size(); }
JNI(jdouble, RVOSimulator_1getTimeStep)(JNIEnv*, jclass, jlong s, jobject) { return at<Simulator>(s).timeStep; }
JNI(void, RVOSimulator_1setTimeStep)(JNIEnv*, jclass, jlong s, jobject, jdouble timeStep) { at<Simulator>(s).timeStep = timeStep; }
JNI(jlong, RVOSimulator_1getNumObstacleVertices)(JNIEnv*, jclass, jlong s, jobject) { return numVertices(at<Simulator>(s)); }
JNI(jlong, RVOSimulator_1getObstacleVertex)(JNIEnv* env, jclass, jlong s, jobject, jlong no) {
  const Simulator& sim = at<Simulator>(s);
  return inRange(env, no, numVertices(sim)) ? pointer(&vertexAt(sim, no).point) : 0;
}
JNI(jlong, RVOSimulator_1getNextObstacleVertexNo)(JNIEnv* env, jclass, jlong s, jobject, jlong no) {
  const Simulator& sim = at<Simulator>(s);
  return inRange(env, no, numVertices(sim)) ? (jlong) vertexAt(sim, no).next : 0;
}
JNI(jlong, RVOSimulator_1getPrevObstacleVertexNo)(JNIEnv* env, jclass, jlong s, jobject, jlong no) {
  const Simulator& sim = at<Simulator>(s);
  return inRange(env, no, numVertices(sim)) ? (jlong) vertexAt(sim, no).prev : 0;
}

JNI(jboolean, RVOSimulator_1queryVisibility_1_1SWIG_10)(JNIEnv*, jclass, jlong s, jobject, jlong p1, jobject, jlong p2, jobject, jdouble radius) {
  return queryVisibility(at<Simulator>(s), vec(p1), vec(p2), radius);
}
JNI(jboolean, RVOSimulator_1queryVisibility_1_1SWIG_11)(JNIEnv*, jclass, jlong s, jobject, jlong p1, jobject, jlong p2, jobject) {
  return queryVisibility(at<Simulator>(s), vec(p1), vec(p2), 0);
}

JNI(void, RVOSimulator_1setAgentDefaults_1_1SWIG_10)(JNIEnv*, jclass, jlong s, jobject, jdouble neighborDist, jlong maxNeighbors, jdouble timeHorizon, jdouble timeHorizonObst, jdouble radius, jdouble maxSpeed, jlong velocity, jobject) {
  Simulator& sim = at<Simulator>(s);
  sim.defaults = agentFrom(sim.defaults, {0, 0}, neighborDist, maxNeighbors, timeHorizon, timeHorizonObst, radius, maxSpeed, vec(velocity));
}
JNI(void, RVOSimulator_1setAgentDefaults_1_1SWIG_11)(JNIEnv*, jclass, jlong s, jobject, jdouble neighborDist, jlong maxNeighbors, jdouble timeHorizon, jdouble timeHorizonObst, jdouble radius, jdouble maxSpeed) {
  Simulator& sim = at<Simulator>(s);
  sim.defaults = agentFrom(sim.defaults, {0, 0}, neighborDist, maxNeighbors, timeHorizon, timeHorizonObst, radius, maxSpeed, {0, 0});
}
AGENT_SET(setAgentMaxNeighbors, jlong, a->maxNeighbors = (size_t) value)
AGENT_SET(setAgentMaxSpeed, jdouble, a->maxSpeed = value)
AGENT_SET(setAgentNeighborDist, jdouble, a->neighborDist = value)
AGENT_SET(setAgentRadius, jdouble, a->radius = value)
AGENT_SET(setAgentTimeHorizon, jdouble, a->timeHorizon = value)
AGENT_SET(setAgentTimeHorizonObst, jdouble, a->timeHorizonObst = value)

JNI(void, RVOSimulator_1setAgentPosition)(JNIEnv* env, jclass, jlong s, jobject, jlong no, jlong v, jobject) {
  Agent* a = agentAt(env, s, no);
  if (a) a->position = vec(v);
}
JNI(void, RVOSimulator_1setAgentPrefVelocity)(JNIEnv* env, jclass, jlong s, jobject, jlong no, jlong v, jobject) {
  Agent* a = agentAt(env, s, no);
  if (a) a->prefVelocity = vec(v);
}
JNI(void, RVOSimulator_1setAgentVelocity)(JNIEnv* env, jclass, jlong s, jobject, jlong no, jlong v, jobject) {
  Agent* a = agentAt(env, s, no);
  if (a) a->velocity = vec(v);
}
