/*
 * Measures the left and right shoe models once and derives scale and translation pairs for placing
 * the shoes and two proxy shapes. loadGeometryForShoes fills per-side state: a bounding box, a
 * per-axis scale ratio, and four key vertices A, B, C, D picked from every mesh vertex under the
 * node group's root. The getters then build GeometryTransformationData from that stored state
 * only. For this reason, a side's getters must run after that side was loaded with a non-null
 * group; before that its fields are null and its key-vertex list is empty.
 */
package com.amazon.potterar.utils;

import android.opengl.Matrix;
import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.A9VSIndexBuffer;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.A9VSVertexBuffer;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodes;
import com.amazon.potterar.models.GeometryTransformationData;

import java.util.ArrayList;
import java.util.Arrays;

public class ShoeGeometryUtil {

    /**
     * Bounding-box corners for each side, set by getNeutralPlaneAlignedBoundingBox during loading.
     */
    private Point3f leftShoeMinVertex;
    private Point3f leftShoeMaxVertex;
    private Point3f rightShoeMinVertex;
    private Point3f rightShoeMaxVertex;
    /**
     * Per-axis scale: X is the width ratio, and Y and Z both carry the length ratio.
     */
    private Point3f leftShoeScaleRatio;
    private Point3f rightShoeScaleRatio;

    static float SHOE_STANDARD_LENGTH_METERS = 0.28f;
    static float SHOE_BASE_TO_SOLE_METERS = 0.04f;
    static float SHOE_SCALE_WIDTH_BUFFER_METERS = 0.005f;
    static float NARROW_SHOE_RATIO_THRESHOLD = 2.75f;

    /**
     * Positions in the key-vertex lists, matching the A, B, C, D order built by
     * identifyKeyVertices.
     */
    static int KEY_VERTEX_A_INDEX = 0;
    static int KEY_VERTEX_B_INDEX = 1;
    static int KEY_VERTEX_C_INDEX = 2;
    static int KEY_VERTEX_D_INDEX = 3;
    private ArrayList<Point3f> leftShoeKeyVertices = new ArrayList<Point3f>();
    private ArrayList<Point3f> rightShoeKeyVertices = new ArrayList<Point3f>();

    /**
     * Each side is handled independently. A null group leaves that side's earlier state untouched,
     * and a failed bounding-box query throws before any of that side's fields change. Length is
     * measured along Z and width along X.
     */
    public void loadGeometryForShoes(A9VSNodeGroup leftShoeNodeGroup, A9VSNodeGroup rightShoeNodeGroup) throws RuntimeException {
        // Left Shoe Geometry
        if (leftShoeNodeGroup != null) {
            Point3f minVertex = new Point3f();
            Point3f maxVertex = new Point3f();
            getNeutralPlaneAlignedBoundingBox(leftShoeNodeGroup, minVertex, maxVertex, true);
            leftShoeMinVertex = minVertex;
            leftShoeMaxVertex = maxVertex;
            final float length = Math.abs(leftShoeMinVertex.getZ() -leftShoeMaxVertex.getZ());
            final float width = Math.abs(leftShoeMaxVertex.getX() - leftShoeMinVertex.getX());
            leftShoeScaleRatio = computeShoeScale(length, width);
            // Key vertices are searched over all mesh vertices under the root node, not only those
            // of consolidatedNode, but are bounded by that box.
            leftShoeKeyVertices = identifyKeyVertices(getVerticesFromNode(leftShoeNodeGroup.getRootNode()), minVertex, maxVertex, true);
        }

        // Right Shoe Geometry
        if (rightShoeNodeGroup != null) {
            Point3f minVertex = new Point3f();
            Point3f maxVertex = new Point3f();
            getNeutralPlaneAlignedBoundingBox(rightShoeNodeGroup, minVertex, maxVertex, false);
            rightShoeMinVertex = minVertex;
            rightShoeMaxVertex = maxVertex;
            final float length = Math.abs(rightShoeMaxVertex.getZ() - rightShoeMinVertex.getZ());
            final float width = Math.abs(rightShoeMaxVertex.getX() - rightShoeMinVertex.getX());
            rightShoeScaleRatio = computeShoeScale(length, width);
            rightShoeKeyVertices = identifyKeyVertices(getVerticesFromNode(rightShoeNodeGroup.getRootNode()), minVertex, maxVertex, false);
        }
    }

    /**
     * Example: length 0.25 and width 0.10 give lengthRatio 0.28 / 0.25 = 1.12 and widthRatio 0.005
     * / 0.1 = 0.05. The ratio 2.5 is not above 2.75, so there is no doubling. expectedLength is
     * 0.03, so widthRatio becomes 0.05 + 1 + 0.03 * 0.2 / 0.1 = 1.11, and the result is (1.11,
     * 1.12, 1.12).
     */
    private Point3f computeShoeScale(final float length, final float width) {
        float lengthRatio = SHOE_STANDARD_LENGTH_METERS / length;
        float widthRatio = SHOE_SCALE_WIDTH_BUFFER_METERS / width;
        final float lengthToWidthRatio = length / width;
        // Shoes more than 2.75 times longer than wide, such as 0.30 by 0.10, get the buffer term
        // doubled.
        if (lengthToWidthRatio > NARROW_SHOE_RATIO_THRESHOLD) {
            widthRatio += widthRatio;
        }
        // A model shorter than the standard length gets a positive correction that widens it; a
        // longer one gets a negative correction.
        final float expectedLength = SHOE_STANDARD_LENGTH_METERS - length;
        widthRatio += (1 + expectedLength * 0.2f / width);
        return new Point3f(widthRatio, lengthRatio, lengthRatio);
    }

    public GeometryTransformationData getShoeTransformationData(final boolean isLeftShoe) {
        Point3f scale = getShoeScale(isLeftShoe);
        Point3f translation = getShoeTranslation(isLeftShoe);

        return new GeometryTransformationData(scale, translation);
    }

    /**
     * Scale uses all four key points, while translation uses only A and B; the horizontal variant
     * below follows the same pattern with different constants.
     */
    public GeometryTransformationData getVerticalProxyTransformationData(final boolean isLeftShoe) {
        Point3f a, b, c, d;
        if(isLeftShoe) {
            a = leftShoeKeyVertices.get(KEY_VERTEX_A_INDEX);
            b = leftShoeKeyVertices.get(KEY_VERTEX_B_INDEX);
            c = leftShoeKeyVertices.get(KEY_VERTEX_C_INDEX);
            d = leftShoeKeyVertices.get(KEY_VERTEX_D_INDEX);
        } else {
            a = rightShoeKeyVertices.get(KEY_VERTEX_A_INDEX);
            b = rightShoeKeyVertices.get(KEY_VERTEX_B_INDEX);
            c = rightShoeKeyVertices.get(KEY_VERTEX_C_INDEX);
            d = rightShoeKeyVertices.get(KEY_VERTEX_D_INDEX);
        }
        Point3f scale = getVerticalProxyScale(a, b, c, d);
        Point3f translation = getVerticalProxyTranslation(a, b);

        return new GeometryTransformationData(scale, translation);
    }

    public GeometryTransformationData getHorizontalProxyTransformationData(final boolean isLeftShoe) {
        Point3f a, b, c, d;
        if(isLeftShoe) {
            a = leftShoeKeyVertices.get(KEY_VERTEX_A_INDEX);
            b = leftShoeKeyVertices.get(KEY_VERTEX_B_INDEX);
            c = leftShoeKeyVertices.get(KEY_VERTEX_C_INDEX);
            d = leftShoeKeyVertices.get(KEY_VERTEX_D_INDEX);
        } else {
            a = rightShoeKeyVertices.get(KEY_VERTEX_A_INDEX);
            b = rightShoeKeyVertices.get(KEY_VERTEX_B_INDEX);
            c = rightShoeKeyVertices.get(KEY_VERTEX_C_INDEX);
            d = rightShoeKeyVertices.get(KEY_VERTEX_D_INDEX);
        }
        Point3f scale = getHorizontalProxyScale(a, b, c, d);
        Point3f translation = getHorizontalProxyTranslation(a, b);

        return new GeometryTransformationData(scale, translation);
    }

    /**
     * Depth-first walk over the children of node. A child with a mesh contributes its vertices and
     * its own children are not visited; a child without a mesh is searched recursively. The node
     * passed in is never queried for a mesh itself.
     */
    private ArrayList<Point3f> getVerticesFromNode( A9VSNode node) {
        ArrayList<Point3f> vertices = new ArrayList<Point3f>();
        // These buffers are shared by all children in this call and refilled by each getMesh;
        // every recursive call allocates its own.
        A9VSVertexBuffer vBuffer = new A9VSVertexBuffer();
        A9VSIndexBuffer iBuffer = new A9VSIndexBuffer();
        // Requests both the index buffer and the position attribute from getMesh.
        short mask = (short) (A9VSMobile.getMESH_INDEX_BUFFER() | A9VSMobile.getMESH_POSITION_ATTRIBUTE());
        final String TAG = "ShoeGeometryUtil";

        // if node has mesh, get vertices directly. Otherwise, call the function on children nodes.
        VectorOfNodes cNodes = node.getChildNodes();
        Log.d(TAG, String.format("getVerticesFromNode - Found %d child nodes for node %s", cNodes.size(), node.getName()));
        for (int idx = 0; idx < cNodes.size(); idx++) {
            A9VSNode cNode = cNodes.get(idx);
            Log.d(TAG, String.format("getVerticesFromNode - Getting mesh for child node [%s] at idx %d", cNode.getName(), idx));

            if(cNode.getMesh(0, vBuffer, iBuffer, mask)) {
                Log.d(TAG, String.format("getVerticesFromNode - Mesh found for child node [%s] at idx %d", cNode.getName(), idx));

                // found mesh, add vertices to set
                final int len = vBuffer.getPositionBuffer().getLength();
                float[] vertexData = vBuffer.getPositionBuffer().getData();
                Matrix4f childNodeWorldTransform = new Matrix4f();
                cNode.getWorldTransform(childNodeWorldTransform);
                float[] transformationM = childNodeWorldTransform.getData();
                // The loop treats len as the number of floats in packed x, y, z triples.
                for (int i=0; i < len; i += 3) {
                    // With w = 0, multiplyMV applies only the upper 3x3 part of the world
                    // transform, so its translation column has no effect on these points.
                    float[] vertex = new float[] {vertexData[i], vertexData[i+1], vertexData[i+2], 0};

                    float[] result = new float[4];
                    Matrix.multiplyMV(result,0, transformationM,0, vertex,0);
                    Point3f key = new Point3f(result[0], result[1], result[2]);
                    vertices.add(key);
                }
            } else { // No mesh, check child nodes
                Log.d(TAG, String.format("getVerticesFromNode - Mesh not found for child node [%s] at idx %d", cNode.getName(), idx));
                vertices.addAll(getVerticesFromNode(cNode));
            }
        }

        Log.d(TAG, String.format("getVerticesFromNode - Found %d vertices for node %s", vertices.size(), node.getName()));

        return vertices;
    }

    /**
     * The result is always in A, B, C, D order, matching the KEY_VERTEX_*_INDEX constants. Without
     * vertices, the points are set from fixed fractions of the bounding box; so are C and D when no
     * vertex lies in their band.
     */
    private ArrayList<Point3f> identifyKeyVertices(final ArrayList<Point3f> vertices, final Point3f minPoint, final Point3f maxPoint,
                                                   final boolean isLeftShoe) {
        Point3f A, B, C, D;
        final String TAG = "ShoeGeometryUtil";

        if (vertices.size() > 0) {
            // A is the highest vertex (largest Y) outside the quarter of the Z range nearest minZ.
            // B is the vertex with the smallest Z.
            A = vertices.get(getVertexAIndex(vertices, minPoint.getZ(), maxPoint.getZ()));
            B = vertices.get(getVertexBIndex(vertices));
            final int cIndex = getVertexCIndex(vertices, A, B), dIndex = getVertexDIndex(vertices, A, B);
            // Without a vertex in the 2 mm band, C and D take the bounding-box fractions used below.
            final float yCD = (maxPoint.getY() - minPoint.getY())*0.06f, zCD = (A.getZ() + B.getZ())/2;
            // C is the band vertex with the largest X and D the one with the smallest X, each
            // taken only if it exists.
            C = cIndex >= 0 ? vertices.get(cIndex) : new Point3f(maxPoint.getX()*0.75f, yCD, zCD);
            D = dIndex >= 0 ? vertices.get(dIndex) : new Point3f(minPoint.getX()*0.75f, yCD, zCD);
        } else {
            // For a left shoe the X values scale minPoint, for a right shoe maxPoint. Example:
            // minPoint Z = -0.15 gives zA = -0.06, zB = -0.15 and zCD = -0.105.
            float faceX = isLeftShoe ? minPoint.getX()*0.15f: maxPoint.getX()*0.15f, faceYHeight = maxPoint.getY() - minPoint.getY(),
                                                                                     xB = isLeftShoe ? minPoint.getX()*0.006f: maxPoint.getX()*0.006f,
                yBHeight = (maxPoint.getY() - minPoint.getY())*0.075f,
                zA = minPoint.getZ()*0.40f,
                zB = minPoint.getZ();
            A = new Point3f(faceX, faceYHeight, zA);
            B = new Point3f(xB, yBHeight, zB);

            float xCD = maxPoint.getX()*0.75f, yCD = (maxPoint.getY() - minPoint.getY())*0.06f, zCD = (zA + zB)/2;
            C = new Point3f(xCD, yCD, zCD);
            D = new Point3f(minPoint.getX()*0.75f, yCD, zCD);
            Log.d(TAG, String.format("identifyKeyVertices - Vertex A = [%f %f %f]",
                    A.getX(), A.getY(), A.getZ()));
            Log.d(TAG, String.format("identifyKeyVertices - Vertex B = [%f %f %f]",
                    B.getX(), B.getY(), B.getZ()));
            Log.d(TAG, String.format("identifyKeyVertices - Vertex C = [%f %f %f]",
                    C.getX(), C.getY(), C.getZ()));
            Log.d(TAG, String.format("identifyKeyVertices - Vertex D = [%f %f %f]",
                    D.getX(), D.getY(), D.getZ()));
        }

        return  new ArrayList<Point3f>(Arrays.asList(A, B, C, D));
    }

    /**
     * Keeps the first vertex with the largest Y among those whose Z lies more than a quarter of
     * the range above minZ. For example, with Z from -0.15 to 0.15 only Z > -0.075 qualifies.
     * Returns -1 if no vertex qualifies, which includes the case maxZ == minZ, where the
     * comparison 0 < 0 always fails.
     */
    private int getVertexAIndex(ArrayList<Point3f> vertices, final float minZ, final float maxZ) {
        int index = -1;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < vertices.size(); i++) {
            Point3f v = vertices.get(i);

            if (v.getY() > maxY) {
                if ((maxZ - v.getZ()) < ((maxZ - minZ) * 0.75)) {
                    maxY = v.getY();
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Returns the first vertex with the smallest Z, or -1 for an empty list.
     */
    private int getVertexBIndex(ArrayList<Point3f> vertices) {
        int index = -1;
        float minZ = Float.MAX_VALUE;

        for (int i = 0; i < vertices.size(); i++) {
            Point3f v = vertices.get(i);

            if (v.getZ() < minZ) {
                minZ = v.getZ();
                index = i;
            }
        }

        return index;
    }

    /**
     * Considers only vertices within 2 mm in Z of the midpoint between A and B; returns -1 if none
     * lie in that band. getVertexDIndex uses the same band but picks the smallest X.
     */
    private int getVertexCIndex(ArrayList<Point3f> vertices, Point3f vA, Point3f vB) {
        int index = -1;
        float maxX = -Float.MAX_VALUE;
        double distanceThreshold = 0.002;
        float zDistance = (vA.getZ() + vB.getZ()) / 2.0f;

        for (int i = 0; i < vertices.size(); i++) {
            Point3f v = vertices.get(i);

            if (Math.abs(v.getZ() - zDistance) < distanceThreshold) {
                if (v.getX() > maxX) {
                    maxX = v.getX();
                    index = i;
                }
            }
        }

        return index;
    }

    private int getVertexDIndex(ArrayList<Point3f> vertices, Point3f vA, Point3f vB) {
        int index = -1;
        float minX = Float.MAX_VALUE;
        double distanceThreshold = 0.002;
        float zDistance = (vA.getZ() + vB.getZ()) / 2.0f;

        for (int i = 0; i < vertices.size(); i++) {
            Point3f v = vertices.get(i);

            if (Math.abs(v.getZ() - zDistance) < distanceThreshold) {
                if (v.getX() < minX) {
                    minX = v.getX();
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Returns a fresh Point3f, so a caller changing it does not alter the stored ratio.
     */
    private Point3f getShoeScale(final boolean isLeftShoe) {
        Point3f scale = isLeftShoe? leftShoeScaleRatio: rightShoeScaleRatio;
        return new Point3f(scale.getX(), scale.getY(), scale.getZ());
    }

    /**
     * Negates the box centre in X and Z, and the bottom raised by 0.04 m in Y. For example, minY =
     * 0 gives translateY = -0.04.
     */
    private Point3f getShoeTranslation(final boolean isLeftShoe) {
        Point3f minPoint = isLeftShoe? leftShoeMinVertex: rightShoeMinVertex;
        Point3f maxPoint = isLeftShoe? leftShoeMaxVertex: rightShoeMaxVertex;

        float translateX = (minPoint.getX() + maxPoint.getX())*0.5f;
        translateX *= -1.0f;

        float translateY = minPoint.getY();
        translateY += SHOE_BASE_TO_SOLE_METERS;
        translateY *= -1.0f;

        float translateZ = (minPoint.getZ() + maxPoint.getZ())*0.5f;
        translateZ *= -1.0f;

        return new Point3f(translateX, translateY, translateZ);
    }

    /**
     * Example: C.x - D.x = 0.08 gives scaleX = 0.048 / 0.028006, about 1.71. A.z - B.z = 0.1 gives
     * scaleZ = 0.07 / 0.028006, about 2.50. Y is left at 1.
     */
    private Point3f getVerticalProxyScale(Point3f keyPointA, Point3f keyPointB, Point3f keyPointC, Point3f keyPointD) {
        final float AVERAGE_PROXY_LENGTH = 0.028006f;
        final float AVERAGE_PROXY_WIDTH = 0.028006f;

        float scaleX = Math.abs(keyPointC.getX() - keyPointD.getX()) * 0.6f / AVERAGE_PROXY_WIDTH;
        float scaleY = 1.0f;
        float scaleZ = Math.abs(keyPointA.getZ() - keyPointB.getZ()) * 0.7f / AVERAGE_PROXY_LENGTH;

        return new Point3f(scaleX, scaleY, scaleZ);
    }

    /**
     * Centred at X = 0, at 80% of A's height, and halfway between A and B along Z.
     */
    private Point3f getVerticalProxyTranslation(Point3f keyPointA, Point3f keyPointB) {
        float translateY = keyPointA.getY() * 0.8f;
        float translateZ = (keyPointA.getZ() + keyPointB.getZ()) / 2.0f;

        return new Point3f(0.0f, translateY, translateZ);
    }

    private Point3f getHorizontalProxyScale(Point3f keyPointA, Point3f keyPointB, Point3f keyPointC, Point3f keyPointD) {
        final float AVERAGE_PROXY_LENGTH = 0.06796f;
        final float AVERAGE_PROXY_HEIGHT = 0.03398f;

        float scaleX = Math.abs(keyPointC.getX() - keyPointD.getX()) * 0.6f /AVERAGE_PROXY_LENGTH;
        // The height scale comes from 30% of A's height; Z is left at 1.
        float scaleY = keyPointA.getY() * 0.3f / AVERAGE_PROXY_HEIGHT;
        float scaleZ = 1;

        return new Point3f(scaleX, scaleY, scaleZ);
    }

    private Point3f getHorizontalProxyTranslation(Point3f keyPointA, Point3f keyPointB) {
        float translateY = keyPointA.getY() * 0.5f;
        // Placed three quarters of the way from B toward A along Z, at half of A's height.
        float translateZ = keyPointA.getZ() * 0.75f + keyPointB.getZ() * 0.25f;

        return new Point3f(0.0f, translateY, translateZ);
    }

    /**
     * Fills minVertex and maxVertex in place and throws a RuntimeException when the box query
     * returns false. It uses the consolidatedNode's local box if that node is valid, and otherwise
     * the whole group's box.
     */
    private void getNeutralPlaneAlignedBoundingBox(A9VSNodeGroup shoeNodeGroup, Point3f minVertex, Point3f maxVertex, boolean isLeft) throws RuntimeException {
        String shoe = isLeft? "LEFT": "RIGHT";

        // The lookup result is tested with isValid rather than against null.
        A9VSNode node = shoeNodeGroup.findNodeWithName("consolidatedNode");

        if (node.isValid() == false) {
            Log.d("ShoeGeometryUtil", String.format("%s A9VSNodeGroup has no consolidatedNode", shoe));
            Log.d("ShoeGeometryUtil", "Getting neutral plane aligned bounding box using A9VSNodeGroup.getLocalAxisAlignedBoundingBox()");
            final boolean getLocalAxisAlignedBoundingBoxSuccessful = shoeNodeGroup.getLocalAxisAlignedBoundingBox(minVertex, maxVertex);
            if (getLocalAxisAlignedBoundingBoxSuccessful == false) {
                throw new RuntimeException(String.format("%s A9VSNodeGroup's getLocalAxisAlignedBoundingBox returned false", shoe));
            } else {
                // Rebases Y so the bottom sits at 0 and the top at the model height, keeping the
                // extent; the consolidatedNode branch keeps Y as reported.
                final float modelHeight = maxVertex.getY() - minVertex.getY();
                minVertex.setY(0);
                maxVertex.setY(modelHeight);
            }
        } else {
            final boolean getLocalAxisAlignedBoundingBoxSuccessful = node.getLocalAxisAlignedBoundingBox(minVertex, maxVertex);
            if (getLocalAxisAlignedBoundingBoxSuccessful == false) {
                throw new RuntimeException(String.format("%s A9VSNode consolidatedNode's getLocalAxisAlignedBoundingBox returned false", shoe));
            }
        }
    }


}
