/*
 * Presents a native list of Vector2 as a java.util.List by extending AbstractList, so get, size,
 * set and add map onto the *_impl calls. Inherited methods such as iteration and contains work
 * through get and size. Ownership follows the same flag and delete pattern as Vector2. Because
 * remove is not overridden, AbstractList throws UnsupportedOperationException for it.
 */
package edu.rentetor.cs.gamma.rvo2;

import java.util.AbstractList;

public class Vertices extends AbstractList<Vector2> {
  private long swigCPtr;

  protected boolean swigCMemOwn;

  public Vertices(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Vertices obj) {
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
        RVO2JNI.delete_Vertices(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

/**
 * Each call wraps the element as a non-owning Vector2.
 */
public Vector2 get(int index) {
    return get_impl(index);
  }

/**
 * The native long count is cast to int to meet the List contract.
 */
public int size() {
    return (int)size_impl();
  }

/**
 * Reads the element at index before overwriting it, so it can be returned as List.set requires.
 */
public Vector2 set(int index, Vector2 element) {
    Vector2 data = get_impl(index);
    set_impl(index, element);
    return data;
  }

public boolean add(Vector2 element) {
    return add_impl(element);
  }

public void add(int index, Vector2 element) {
    // An index equal to size is allowed and appends the element.
    if (index < 0 || index > size()) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
    }
    // grow by one at the end, then shift the elements from index on one place up
    add_impl(element);
    // Example: with [a,b,c], add(1,x) appends to give [a,b,c,x], copies down to give [a,b,c,c] and
    // then [a,b,b,c], and finally sets index 1 to give [a,x,b,c].
    for (int i = size() - 1; i > index; i--) {
      set_impl(i, get_impl(i - 1));
    }
    set_impl(index, element);
  }

  public Vertices() {
    this(RVO2JNI.new_Vertices__SWIG_0(), true);
  }

  public Vertices(long count) {
    this(RVO2JNI.new_Vertices__SWIG_1(count), true);
  }

  public long size_impl() {
    return RVO2JNI.Vertices_size_impl(swigCPtr, this);
  }

  public long capacity() {
    return RVO2JNI.Vertices_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    RVO2JNI.Vertices_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return RVO2JNI.Vertices_isEmpty(swigCPtr, this);
  }

  /**
   * Clears in one native call instead of through AbstractList's element-by-element removal.
   */
  public void clear() {
    RVO2JNI.Vertices_clear(swigCPtr, this);
  }

  public void push_back(Vector2 v) {
    RVO2JNI.Vertices_push_back(swigCPtr, this, Vector2.getCPtr(v), v);
  }

  public Vector2 get_impl(int index) {
    return new Vector2(RVO2JNI.Vertices_get_impl(swigCPtr, this, index), false);
  }

  public void set_impl(int index, Vector2 data) {
    RVO2JNI.Vertices_set_impl(swigCPtr, this, index, Vector2.getCPtr(data), data);
  }

  public boolean add_impl(Vector2 data) {
    return RVO2JNI.Vertices_add_impl(swigCPtr, this, Vector2.getCPtr(data), data);
  }

}
