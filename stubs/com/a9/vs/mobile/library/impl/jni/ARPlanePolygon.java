/*
 * Plane fields sit in plain Java fields: each getter returns what its setter last stored, or null
 * before any set, and no value is checked or copied.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a tracked plane, held in Java.
 */
public class ARPlanePolygon {
    private String mId;
    private Type mType;
    private Orientation mOrientation;
    private Point3f mCenter;
    private Point3f mNormal;
    private VectorOfVector3f mPolygon;
    private VectorOfVector3f mPolygonCollider;
    private Matrix4f mWorldTransform;

    public String getId() {
        return mId;
    }

    public void setId(String value) {
        mId = value;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type value) {
        mType = value;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(Orientation value) {
        mOrientation = value;
    }

    public Point3f getCenter() {
        return mCenter;
    }

    public void setCenter(Point3f value) {
        mCenter = value;
    }

    public Point3f getNormal() {
        return mNormal;
    }

    public void setNormal(Point3f value) {
        mNormal = value;
    }

    public VectorOfVector3f getPolygon() {
        return mPolygon;
    }

    public void setPolygon(VectorOfVector3f value) {
        mPolygon = value;
    }

    public VectorOfVector3f getPolygonCollider() {
        return mPolygonCollider;
    }

    public void setPolygonCollider(VectorOfVector3f value) {
        mPolygonCollider = value;
    }

    public Matrix4f getWorldTransform() {
        return mWorldTransform;
    }

    public void setWorldTransform(Matrix4f value) {
        mWorldTransform = value;
    }

    public enum Type {
        MANUAL
    }

    public enum Orientation {
        VERTICAL
    }
}
