/*
 * Wraps a native byte buffer whose storage is allocated, copied into, read back as `byte[]` and
 * released through `A9VSMobileJNI` calls on `swigCPtr`. The wrapper frees the native object only
 * when it owns it, either from construction or from `deepCopy`.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ByteArray {
  public static long getCPtr(ByteArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the owning flag is cleared before freeing and the pointer is
   * zeroed, so repeat calls or the finalizer do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ByteArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * With `cMemoryOwn` false, the native object is never freed by this wrapper.
   */
  public ByteArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public ByteArray() {
    this(A9VSMobileJNI.new_ByteArray(), true);
  }

  public int allocateNewBuffer(int length) {
    return A9VSMobileJNI.ByteArray_allocateNewBuffer(swigCPtr, this, length);
  }

  public void releaseBuffer() {
    A9VSMobileJNI.ByteArray_releaseBuffer(swigCPtr, this);
  }

  public boolean isUnallocated() {
    return A9VSMobileJNI.ByteArray_isUnallocated(swigCPtr, this);
  }

  public ByteArray deepCopy() {
    // The copy comes back with the owning flag true, so the caller's wrapper frees it on `delete`
    // or finalization, independent of this one.
    return new ByteArray(A9VSMobileJNI.ByteArray_deepCopy(swigCPtr, this), true);
  }

  public void deepCopyTo(ByteArray destArray) {
    // `destArray` is passed by address; a null `destArray` gives address 0.
    A9VSMobileJNI.ByteArray_deepCopyTo(swigCPtr, this, ByteArray.getCPtr(destArray), destArray);
  }

  public int copyIntoBuffer(byte[] srcBuffer, int srcSize, int destOffset) {
    return A9VSMobileJNI.ByteArray_copyIntoBuffer__SWIG_0(swigCPtr, this, srcBuffer, srcSize, destOffset);
  }

  /**
   * Same as the three-argument overload minus `destOffset`, and it calls a separate native entry
   * point.
   */
  public int copyIntoBuffer(byte[] srcBuffer, int srcSize) {
    return A9VSMobileJNI.ByteArray_copyIntoBuffer__SWIG_1(swigCPtr, this, srcBuffer, srcSize);
  }

  public boolean isUnique() {
    return A9VSMobileJNI.ByteArray_isUnique(swigCPtr, this);
  }

  public int getLength() {
    return A9VSMobileJNI.ByteArray_getLength(swigCPtr, this);
  }

  public byte[] getData() {
    // Returns a Java `byte[]` produced by the native getter.
    return A9VSMobileJNI.ByteArray_getData(swigCPtr, this);
  }

}
