package com.a9.fez.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Base64;

import com.a9.fez.ARLog;
import com.a9.vs.mobile.library.impl.jni.A9VSIndexBuffer;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.A9VSVertexBuffer;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.FloatArray;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.ImageFormat;
import com.a9.vs.mobile.library.impl.jni.MaterialParameterSetting;
import com.a9.vs.mobile.library.impl.jni.MaterialTextureSetting;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.PlaneHitTestResult;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.ShortArray;
import com.a9.vs.mobile.library.impl.jni.TextureParameterSetting;
import com.a9.vs.mobile.library.impl.jni.TheseusVector3f;
import com.a9.vs.mobile.library.impl.jni.TheseusVector4f;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialParameterSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodes;
import com.a9.vs.mobile.library.impl.jni.ViewSetting;
import com.google.ar.core.AugmentedFace;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class EngineUtils {

	/**
	 * Searching a specific file recursively in a folder
	 *
	 * @param fileFolder File or folder need to be search
	 * @param fileName   File name need to be search
	 * @return File found
	 */
	public static File searchFile(File fileFolder, String fileName) {
		// Depth-first; returns the first match in listFiles() order. Directories never match by
		// name, only plain files do.
		if (fileFolder.isDirectory()) {
			File files[] = fileFolder.listFiles();
			for (File file : files) {
				File result = searchFile(file, fileName);
				if (result != null) {
					return result;
				}
			}
		}
		else {
			if (fileName.equals(fileFolder.getName())) {
				return fileFolder;
			}
		}
		return null;
	}

	/***
	 * Recursive depth-first search for a specific Directory
	 *
	 * @param rootFolder file or folder need to be search
	 * @param folderName File name need to be search
	 * @return File found
	 */
	public static File searchDirectory(File rootFolder, String folderName) {

		// The root folder itself may be the match; plain files never match.
		if (rootFolder.isFile()) {
			//a file, not a directory
			return null;
		}

		if (folderName.equals(rootFolder.getName())) {
			//return if this file is what we want
			return rootFolder;
		}

		//traverse each file under folder
		for (File currentFile : rootFolder.listFiles()) {
			File res = searchDirectory(currentFile, folderName);
			if (res != null) {
				return res;
			}
		}
		return null;

	}

	/**
	 *
	 * @param tempZipName - name of the model zip file
	 * @param fileToBeRead - data.json
	 * @param unzipPath - Temp models folder
	 * @return the values of the "columns" arrays, or null if the model folder is not found
	 */
	public static float[] readJsonToFloatArray(String tempZipName, String fileToBeRead, String unzipPath) {
		// Drops the last four characters of the zip name, e.g. "model.zip" becomes "model", and
		// that name is used as the folder to search for. A name shorter than four characters
		// throws StringIndexOutOfBoundsException.
		tempZipName = tempZipName.substring(0, tempZipName.length() - 4);
		File rootDirectory = new File(unzipPath);
		File sourceFile = searchDirectory(rootDirectory, tempZipName);
		if (sourceFile == null) {
			return null;
		}

		File targetJsonfile = searchFile(sourceFile, fileToBeRead);
		if (targetJsonfile == null) {
			return null;
		}
		// Exactly 16 floats, filled column by column in file order. Fewer values leave trailing
		// zeros, and more than 16 throw ArrayIndexOutOfBoundsException. On an IOException the
		// zero-filled or partly filled array is still returned.
		float[] floatArr = new float[16];

		try (BufferedReader reader = new BufferedReader(new FileReader(targetJsonfile))) {

			JsonObject object = (JsonObject) JsonParser.parseReader(reader);
			JsonArray columns = (JsonArray) object.get("columns");
			int index = 0;
			for (int i = 0; i < columns.size(); i++) {
				for (int j = 0; j < ((JsonArray) columns.get(i)).size(); j++) {
					floatArr[index] = Float.parseFloat(((JsonArray) columns.get(i)).get(j).toString());
					index++;
				}
			}
			return floatArr;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return floatArr;


	}

	/**
	 * Copy asset to cache
	 */
	public static void copyAssets(Context context, String fileName) {

		AssetManager assetManager = context.getAssets();
		String[] files = null;

		try {
			// Only names at the top level of the assets folder are listed, so an asset in a
			// subfolder is never found.
			files = assetManager.list("");

		}
		catch (IOException ioException) {
			ARLog.e("tag", "Failed to get asset file list." + ioException);
		}

		if (files == null) {
			return;
		}

		for (String filename : files) {
			if (!filename.equals(fileName)) {
				continue;
			}

			InputStream inputStream = null;
			OutputStream outputStream = null;

			try {
				inputStream = assetManager.open(filename);
				// Overwrites any earlier copy of the same name in the cache folder.
				File outFile = new File(context.getCacheDir(), filename);
				outputStream = new FileOutputStream(outFile);

				byte[] buffer = new byte[1024];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
			}
			catch (IOException ioException) {
				ARLog.e("tag", "Failed to copy asset file: " + filename + " : " + ioException);
			}
			finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					}
					catch (IOException e) {
						// NOOP
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					}
					catch (IOException e) {
						// NOOP
					}
				}
			}
		}

	}

	public static ByteArray extractFromAssets(Context context, String fileName) {
		ByteArray retBytes = new ByteArray();
		copyAssets(context, fileName);

		try {
			//get the asset file from the app's cache folder
			File modelFile = new File(context.getCacheDir() + "/" + fileName);
			// When the asset was not copied, an empty ByteArray is returned rather than null.
			if (!modelFile.exists()) {
				return retBytes;
			}

			InputStream is = new FileInputStream(modelFile);
			byte[] modelBytes = IOUtils.toByteArray(is);
			is.close();

			retBytes.allocateNewBuffer(modelBytes.length);
			retBytes.copyIntoBuffer(modelBytes, modelBytes.length, 0);
		}
		catch (Exception ex) {
			ARLog.e("EngineUtils", ex.getMessage());
		}

		return retBytes;
	}

	/**
	 * Transform the file to ByteArray
	 *
	 * @param file
	 * @return
	 */
	public static ByteArray fileToByteArray(File file) {
		ByteArray retBytes = new ByteArray();
		try {
			InputStream is = new FileInputStream(file);
			byte[] modelBytes = IOUtils.toByteArray(is);
			is.close();

			retBytes.allocateNewBuffer(modelBytes.length);
			retBytes.copyIntoBuffer(modelBytes, modelBytes.length, 0);
		}
		catch (Exception ex) {
			ARLog.e("EngineUtils", "Error converting  file to ByteArray!");
		}

		return retBytes;
	}

	/**
	 * Prints debug info for the outputs of VS Mobile Engine Plane API call
	 */
	public static void dumpEnginePlaneInfo(PlaneHitTestResult planeHitTestResult) {
		ARLog.d("EngineUtils", "Engine plane dump = " + Arrays.toString(planeHitTestResult.getLocation().getTransformToWorld().getData()));
	}

	/**
	 * Print a float array
	 *
	 * @param transformsInEngineWorld
	 * @return String to be printed
	 */
	public static String toString(float[] transformsInEngineWorld) {
		StringBuilder sb = new StringBuilder();
		sb.append("FLoatArray values = ");
		for (int i = 0; i < transformsInEngineWorld.length; i++) {
			sb.append(" " + transformsInEngineWorld[i]);

		}
		return sb.toString();
	}

	/**
	 * Dump the hierarial structure of nodes
	 *
	 * @param node
	 */
	public static void dumpNodeTree(A9VSNode node) {
		ARLog.d("EngineUtils", traverseNodes(node).toString());
	}

	/**
	 * Construct the node structure
	 *
	 * @param rootNode
	 */
	public static TreeNode traverseNodes(A9VSNode rootNode) {
		Point3f minP = new Point3f();
		Point3f maxP = new Point3f();
		rootNode.getLocalAxisAlignedBoundingBox(minP, maxP);
		TreeNode child = new TreeNode(rootNode.getName());
		child.minP = minP;
		child.maxP = maxP;
		VectorOfNodes childrens = rootNode.getChildNodes();
		// Recursion depth equals the depth of the node tree.
		for (int idx = 0; idx < rootNode.getChildNodes().size(); idx++) {
			child.addChild(traverseNodes(childrens.get(idx)));
		}
		return child;
	}

	/**
	 * Get encrypted model's metadata
	 *
	 * @param secretKey
	 * @param context
	 * @param key       a unique key used to retrieve a specific model's metadata within a model container
	 * @return
	 */
	public static byte[] getEncryptedModelMetaData(SecretKeySpec secretKey, Context context, String key) {
		byte[] modelMetaDataBytes = null;
		String modelDir = context.getCacheDir().getPath() + "/TempModels/" + key;
		String modelMetaDataPath = modelDir + "/metadata.tar.enc";
		String modelMetaDataIVPath = modelDir + "/metadata_iv.txt";

		File modelFile = new File(modelMetaDataPath);

		if (modelFile.exists()) {
			byte[] encryptedBytes = loadFileToByteArray(modelFile);

			// Load the IV and decrypt the encrypted bytes.
			IvParameterSpec iv = null;
			try {
				FileInputStream ivFIS = new FileInputStream(modelMetaDataIVPath);
				BufferedReader ivBR = new BufferedReader(new InputStreamReader(ivFIS));
				// Only the first line of metadata_iv.txt is read, as Base64, into the IV.
				iv = new IvParameterSpec(Base64.decode(ivBR.readLine(), Base64.DEFAULT));
				ivFIS.close();
			}
			catch (Exception ex) {
				ARLog.e("EngineUtils", "Error loading metadata_iv.txt");
			}
			try {
				// CTR mode with no padding makes the plaintext the same length as the ciphertext.
				// It needs the IV read above. If the IV or the file failed to load, init or
				// doFinal throws, the exception is caught and null is returned.
				Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
				modelMetaDataBytes = cipher.doFinal(encryptedBytes);
			}
			catch (Exception ex) {
				ARLog.e("EngineUtils", "Error decrypting metadata.tar.enc bytes!");
			}
		}

		return modelMetaDataBytes;
	}

	/**
	 * Get the unencrypted model's metadata
	 *
	 * @param context
	 * @param key     a unique key used to retrieve a specific model's metadata within a model container
	 * @return
	 */
	public static byte[] getUnencryptedModelMetaData(Context context, String key) {
		byte[] modelMetaDataBytes = null;
		String modelDir = context.getCacheDir().getPath() + "/TempModels/" + key;
		String modelMetaDataPath = modelDir + "/metadata.tar";
		File modelFile = new File(modelMetaDataPath);

		if (modelFile.exists()) {
			modelMetaDataBytes = loadFileToByteArray(modelFile);
		}

		return modelMetaDataBytes;
	}

	/**
	 * Converts java.nio.FloatBufer to FloatArray
	 *
	 * @param fb Buffer to be converted
	 * @return The result FloatArray
	 */
	public static FloatArray convertFloatBufferToFloatArray(FloatBuffer fb) {
		FloatArray fArr = new FloatArray();
		// Size is taken from capacity, not from position or limit, so the whole buffer is sized
		// regardless of how it was read.
		fArr.allocateNewBuffer(fb.capacity());
		fArr.copyIntoBufferWithNioBuffer(fb);
		return fArr;
	}

	/**
	 * Convert short buffer to shortArray
	 *
	 * @param sb The short buffer to be converted
	 * @return The shortArray
	 */
	public static ShortArray convertShortBufferToShortArray(ShortBuffer sb) {
		ShortArray shortArray = new ShortArray();
		shortArray.allocateNewBuffer(sb.capacity());
		shortArray.copyIntoBufferWithNioBuffer(sb);
		return shortArray;
	}

	/**
	 * Attach buffer to vertexBuffer
	 *
	 * @param augmentedFace
	 * @return
	 */
	public static A9VSVertexBuffer getVertexBufferFromFace(AugmentedFace augmentedFace) {
		A9VSVertexBuffer retBuffer = new A9VSVertexBuffer();
		FloatArray posArray = convertFloatBufferToFloatArray(augmentedFace.getMeshVertices());
		FloatArray normalArray = convertFloatBufferToFloatArray(augmentedFace.getMeshNormals());
		FloatArray uvArray = convertFloatBufferToFloatArray(augmentedFace.getMeshTextureCoordinates());

		retBuffer.setPositionBuffer(posArray);
		retBuffer.setUv0Buffer(uvArray);
		retBuffer.setNormalBuffer(normalArray);
		return retBuffer;

	}

	/**
	 * Get vertex buffer from positions, normals and uvs
	 *
	 * @param face
	 * @param normals
	 * @param uvs
	 * @return
	 */
	public static A9VSVertexBuffer getVertexBufferFromArrays(float[] face, float[] normals, float[] uvs) {
		A9VSVertexBuffer retBuffer = new A9VSVertexBuffer();
		FloatArray posArray = convertNewFloatBufferToFloatArray(face);
		FloatArray normalArray = convertNewFloatBufferToFloatArray(normals);
		FloatArray uvArray = convertNewFloatBufferToFloatArray(uvs);

		retBuffer.setPositionBuffer(posArray);
		retBuffer.setUv0Buffer(uvArray);
		retBuffer.setNormalBuffer(normalArray);
		return retBuffer;

	}

	/**
	 * Create a new float buffer based on face
	 *
	 * @param face
	 * @return retBuffer
	 */
	private static FloatArray convertNewFloatBufferToFloatArray(float[] face) {
		FloatArray retBuffer = new FloatArray();
		retBuffer.allocateNewBuffer(face.length);
		retBuffer.copyIntoBuffer(face, face.length);
		return retBuffer;
	}

	/**
	 * Get index buffer from face.
	 *
	 * @param augmentedFace
	 * @return
	 */
	public static A9VSIndexBuffer getIndexBufferFromFace(AugmentedFace augmentedFace) {
		A9VSIndexBuffer retBuffer = new A9VSIndexBuffer();
		retBuffer.setIndexBuffer(convertShortBufferToShortArray(augmentedFace.getMeshTriangleIndices()));
		return retBuffer;
	}

	/**
	 * Get index buffer from shortArray
	 *
	 * @param indexArr
	 * @return
	 */
	public static A9VSIndexBuffer getIndexBufferFromArray(short[] indexArr) {
		A9VSIndexBuffer retBuffer = new A9VSIndexBuffer();
		retBuffer.setIndexBuffer(convertNewShortBufferToShortArray(indexArr));
		return retBuffer;

	}

	/**
	 * Convert short array to shortBuffer
	 *
	 * @param cubeIndices
	 * @return
	 */
	private static ShortArray convertNewShortBufferToShortArray(short[] cubeIndices) {
		ShortArray shortArray = new ShortArray();
		shortArray.allocateNewBuffer(cubeIndices.length);
		shortArray.copyIntoBuffer(cubeIndices, cubeIndices.length);
		return shortArray;
	}

	/**
	 * Get the vertices for a 1 meter cube centered at origin
	 *
	 * @return
	 */
	public static float[] getOneMeterCubeMeshVertices() {
		// Eight vertices, 24 floats. The indices in getCubeIndices refer to vertices 0 to 7.
		return new float[]{
				// x y z, vertices 0-3 at z = -0.5
				-0.5f, -0.5f, -0.5f,
				0.5f, -0.5f, -0.5f,
				0.5f, 0.5f, -0.5f,
				-0.5f, 0.5f, -0.5f,

				// vertices 4-7 at z = 0.5
				-0.5f, -0.5f, 0.5f,
				0.5f, -0.5f, 0.5f,
				0.5f, 0.5f, 0.5f,
				-0.5f, 0.5f, 0.5f
		};
	}

	public static float[] getCubeUVs() {
		// One u, v pair per vertex: 16 floats for 8 vertices.
		return new float[]{
				//front
				0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f,
				//back
				0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f
		};
	}

	public static float[] getCubeNormals() {
		return new float[]{
				0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f, -1f, -1f, 0f, 0f,
				0f, 1f, 0f, 0f, -1f, 0f, -1f, -1f, -1f, 1f, 0f, 0f

		};
	}

	/**
	 * 36 indices forming 12 triangles, two per face, over the eight vertices.
	 */
	public static short[] getCubeIndices() {
		return new short[]{
				// sides
				0, 3, 1, 3, 2, 1,
				1, 2, 5, 2, 6, 5,
				5, 6, 4, 6, 7, 4,
				4, 7, 0, 7, 3, 0,
				// top and bottom
				3, 7, 2, 7, 6, 2,
				4, 0, 5, 0, 1, 5
		};
	}

	/**
	 * Resize the cube mesh
	 *
	 * @param cubeArr vertex buffer object (a list of vertices) for mesh
	 * @param zscale
	 * @param xscale
	 * @param yscale
	 * @return
	 */
	public static float[] resizeCube(float[] cubeArr, float zscale, float xscale, float yscale) {
		// Scales in place and returns the same array. Components repeat as x, y, z, so index % 3
		// == 0 is x, 1 is y and 2 is z. Note the parameter order z, x, y. Example: x 2, y 3, z 4
		// turns (-0.5, -0.5, -0.5) into (-1, -1.5, -2).
		for (int i = 0; i < cubeArr.length; i++) {
			if ((i + 1) % 3 == 1) {
				cubeArr[i] = cubeArr[i] * xscale;
			}
		}
		for (int i = 0; i < cubeArr.length; i++) {
			if ((i + 1) % 3 == 2) {
				cubeArr[i] = cubeArr[i] * yscale;
			}
		}
		for (int i = 0; i < cubeArr.length; i++) {
			if ((i + 1) % 3 == 0) {
				cubeArr[i] = cubeArr[i] * zscale;
			}
		}
		return cubeArr;
	}


	/**
	 * Get imageBuffer from a png file
	 *
	 * @param tempZipName
	 * @param unzipPath
	 * @param fileToBeRead - png file name
	 * @return
	 */
	public static ImageBuffer getImageBufferFromFile(String tempZipName, String unzipPath, String fileToBeRead) {
		tempZipName = tempZipName.substring(0, tempZipName.length() - 4);
		File rootDirectory = new File(unzipPath);
		File sourceFile = searchDirectory(rootDirectory, tempZipName);

		ImageBuffer buffer = null;
		File textureFile = null;
		// Null is returned when either the model folder or the file is missing.
		if (sourceFile != null) {
			textureFile = searchFile(sourceFile, fileToBeRead);
		}

		if (textureFile != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(textureFile.getPath());
			// Four bytes per pixel in RGBA order. The bitmap is recycled right after conversion
			// and must not be used afterwards.
			buffer = BitmapUtils.getImageBufferFromBitmap(bitmap, 4, ImageFormat.RGBA);
			bitmap.recycle();
		}

		return buffer;
	}

	/**
	 * Transfer java array to cpp array
	 * @param metaData json byte array
	 * @return
	 */
	public static ByteArray javaByteArrayToCppByteArray(byte[] metaData) {
		ByteArray retBuffer = new ByteArray();
		retBuffer.allocateNewBuffer(metaData.length);
		retBuffer.copyIntoBuffer(metaData, metaData.length, 0);
		return retBuffer;
	}

	/**
	 * The class is created for debug purpose. It creates a structure like a folder and a sub-folder to visualize the nodes
	 */
	public static class TreeNode {
		final List<TreeNode> children;
		final String name;
		private Point3f minP;
		private Point3f maxP;
		public TreeNode(String name) {
			this.name = name;
			this.children = new ArrayList<TreeNode>();
		}
		public void addChild(TreeNode node) {
			children.add(node);
		}

		@Override
		public String toString() {
			StringBuilder buffer = new StringBuilder(50);
			print(buffer, "", "");
			return buffer.toString();
		}
		/**
		 * prefix starts this node's line and childrenPrefix starts lines below it. The last child
		 * gets "└── " and a blank continuation so the vertical bar stops under it.
		 */
		private void print(StringBuilder buffer, String prefix, String childrenPrefix) {
			buffer.append(prefix);
			buffer.append(name);
			if (minP != null && maxP != null) {
				buffer.append(" (");
				buffer.append("minX: " + minP.getX() + " ");
				buffer.append("maxX: " + maxP.getX() + " ");
				buffer.append("minY: " + minP.getY() + " ");
				buffer.append("maxY: " + maxP.getY() + " ");
				buffer.append("minZ: " + minP.getZ() + " ");
				buffer.append("maxZ: " + maxP.getZ() + " ");
				buffer.append(") ");
			}
			buffer.append('\n');
			for (Iterator<TreeNode> it = children.iterator(); it.hasNext();) {
				TreeNode next = it.next();
				if (it.hasNext()) {
					next.print(buffer, childrenPrefix + "├── ", childrenPrefix + "│   ");
				}
				else {
					next.print(buffer, childrenPrefix + "└── ", childrenPrefix + "    ");

				}
			}
		}
	}

	public static void setNodeSubtreeVisibility(A9VSNode node, boolean visibility) {
		if (node == null || !node.isValid()) {
			return;
		}

		Queue<A9VSNode> queue = new LinkedList<>();
		queue.add(node);
		// Breadth-first walk. An invalid node is skipped together with its whole subtree, because
		// its children are never queued.
		while (!queue.isEmpty()) {
			A9VSNode node1 = queue.poll();
			if (!node1.isValid()) {
				continue;
			}
			short mask = node1.getCategoryBitMask();
			// Only bit 0 of the category mask is set or cleared and the other bits are kept. For
			// example mask 6 becomes 7 when shown, and 7 becomes 6 when hidden.
			// createOffScreenViewSetting uses category mask 1, the same bit.
			node1.setCategoryBitMask((visibility ? (short) (mask | 1) : (short) (mask & ~1)));
			VectorOfNodes vectorOfNodes = node1.getChildNodes();
			for (int i = 0; i < vectorOfNodes.size(); i++) {
				queue.add(vectorOfNodes.get(i));
			}
		}
		ARLog.d("EngineUtils", "visibility = " + visibility);
	}

	public static void setNodeSubtreeOpacity(A9VSNode node, float opactity) {
		// Unlike setNodeSubtreeVisibility there is no null check here; a null node throws
		// NullPointerException.
		if (!node.isValid()) {
			return;
		}

		Queue<A9VSNode> queue = new LinkedList<>();
		queue.add(node);
		while (!queue.isEmpty()) {
			A9VSNode node1 = queue.poll();
			if (!node1.isValid()) {
				continue;
			}
			node1.setOpacity(opactity);
			VectorOfNodes vectorOfNodes = node1.getChildNodes();
			for (int i = 0; i < vectorOfNodes.size(); i++) {
				queue.add(vectorOfNodes.get(i));
			}
		}
	}

	public static void setNodeSubtreeMaterialParameters(A9VSNode node, int subMesh, VectorOfMaterialParameterSettings materials) {
		if (!node.isValid()) {
			return;
		}

		Queue<A9VSNode> queue = new LinkedList<>();
		queue.add(node);
		while (!queue.isEmpty()) {
			A9VSNode node1 = queue.poll();
			if (!node1.isValid()) {
				continue;
			}
			node1.setMaterialParameters(subMesh, materials);
			VectorOfNodes vectorOfNodes = node1.getChildNodes();
			for (int i = 0; i < vectorOfNodes.size(); i++) {
				queue.add(vectorOfNodes.get(i));
			}
		}
	}

	public static void setNodeSubtreePriority(A9VSNode node, long priority) {
		if (!node.isValid()) {
			return;
		}

		Queue<A9VSNode> queue = new LinkedList<>();
		queue.add(node);
		while (!queue.isEmpty()) {
			A9VSNode node1 = queue.poll();
			if (!node1.isValid()) {
				continue;
			}
			node1.setPriority(priority);
			VectorOfNodes vectorOfNodes = node1.getChildNodes();
			for (int i = 0; i < vectorOfNodes.size(); i++) {
				queue.add(vectorOfNodes.get(i));
			}
		}
	}

	public static void setNodeSubtreeMaterial(A9VSNode node, int subMesh, String newMaterial) {
		if (!node.isValid()) {
			return;
		}

		Queue<A9VSNode> queue = new LinkedList<>();
		queue.add(node);
		while (!queue.isEmpty()) {
			A9VSNode node1 = queue.poll();
			if (!node1.isValid()) {
				continue;
			}
			node1.setMaterial(subMesh, newMaterial);
			VectorOfNodes vectorOfNodes = node1.getChildNodes();
			for (int i = 0; i < vectorOfNodes.size(); i++) {
				queue.add(vectorOfNodes.get(i));
			}
		}
	}

	public static ByteArray getModelMetadataByteArray(SecretKeySpec secretKey, String key, Context context) {
		// The plaintext metadata.tar takes precedence; secretKey is only used when it is absent.
		// Null is returned when neither path yields bytes.
		final byte[] metaDataBytes = hasUnencryptedModel(context, key)
				? getUnencryptedModelMetaData(context, key) : getEncryptedModelMetaData(secretKey, context, key);

		if (metaDataBytes == null) {
			return null;
		}

		ByteArray reMetaData = new ByteArray();
		reMetaData.allocateNewBuffer(metaDataBytes.length);
		reMetaData.copyIntoBuffer(metaDataBytes, metaDataBytes.length, 0);
		return reMetaData;

	}

	public static boolean hasUnencryptedModel(Context context, String key) {
		String unencryptedModelMetaDataPath = context.getCacheDir().getPath() + "/TempModels/" + key + "/metadata.tar";
		File file = new File(unencryptedModelMetaDataPath);

		return file.exists() && file.isFile();
	}

	public static byte[] loadFileToByteArray(File file) {
		byte[] metadataBytes = null;

		try {
			// Load the file's bytes as they are.
			FileInputStream encryptedFIS = new FileInputStream(file);
			byte[] encryptedBytes = IOUtils.toByteArray(encryptedFIS);
			encryptedFIS.close();

			metadataBytes = encryptedBytes;

		}
		catch (Exception ex) {
			ARLog.e("EngineUtils", "Error loading metadata.tar.enc!");
		}

		return metadataBytes;
	}

	public static void unzip(File zipFile, File destDir) throws IOException {

		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

		try {
			final int BUFFER = 8192;
			byte data[] = new byte[BUFFER];
			ZipEntry entry;
			String destDirPath = destDir.getCanonicalPath();

			while ((entry = zis.getNextEntry()) != null) {
				File entryFile = new File(destDir, entry.getName());
				// Reject entries whose path would leave the destination folder
				String entryPath = entryFile.getCanonicalPath();
				// Canonical paths resolve ".." and links, so an entry such as "../x" that lands
				// outside destDir is rejected. Appending the separator stops a sibling like
				// "/out/dirX" from passing as a child of "/out/dir". The entry equal to destDir
				// itself is allowed. A rejection aborts the whole unzip, and entries already
				// written stay on disk.
				if (!entryPath.equals(destDirPath) && !entryPath.startsWith(destDirPath + File.separator)) {
					throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
				}
				// Directory entries are created themselves; for file entries the parent folder is
				// created, because archives need not list parent directories before their files.
				File entryDir = entry.isDirectory() ? entryFile : entryFile.getParentFile();
				if (!entryDir.isDirectory() && !entryDir.mkdirs()) {
					throw new FileNotFoundException("Failed to ensure directory: " +
							entryDir.getAbsolutePath());
				}
				if (entry.isDirectory()) {
					continue;
				}
				FileOutputStream inputStream = new FileOutputStream(entryFile);
				try {
					int b;
					// zis.read returns -1 at the end of the current entry, not at the end of the
					// archive, so each file gets only its own bytes.
					while ((b = zis.read(data)) != -1) {
						inputStream.write(data, 0, b);
					}
				}
				finally {
					inputStream.close();
				}
			}
		}
		finally {
			zis.close();
		}
	}


	public static String getAuthToken(String endpoint, String applicationLicense, String userKey, long timestamp) {
		// The parts are joined with no separator and timestamp is written in decimal, so the order
		// of arguments is part of the token.
		String aToken =  SHA512String(endpoint + applicationLicense + userKey + timestamp);
		return aToken;
	}

	public static String SHA512String(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA512");
			// getBytes() uses the platform default charset, so the digest of non-ASCII input
			// depends on that charset.
			byte[] array = md.digest(input.getBytes());
			return hexStringFromBytes(array);
		}
		catch (Throwable error) {
			// Any failure, including the digest algorithm not being available, surfaces as an
			// unchecked IllegalStateException.
			throw new IllegalStateException("Unexpected error.", error);
		}
	}

	private static String hexStringFromBytes(byte[] hexBytes) {
		char[] hexMap = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		String hash = "";

		for (int i = 0; i < hexBytes.length; i++) {
			// Each byte becomes two uppercase hex digits, high nibble first. For example 0xAB is
			// 171: 171 / 16 = 10 gives 'A' and 171 % 16 = 11 gives 'B'. A SHA-512 digest of 64
			// bytes yields 128 characters.
			int key = (hexBytes[i] & 0xFF) / 16;
			int y = (hexBytes[i] & 0xFF) % 16;
			hash += hexMap[key];
			hash += hexMap[y];
		}

		return hash;
	}

	public static void getRayDirectionAndOrigin(float[] projMat, float[] viewMat, float normX, float normY, float[] rayDir, float[] rayOrigin) {
		// Construct a ray direction and origin based on input projection matrix,
		// view matrix, and input device's normalized, screen coordinates.

		// Multiply the projection and view matrices and then invert to "unproject"
		// a point in our normalized 2D screen coordinate space to a vector with
		// the same direction as the ray in our 3D local space (think backwards
		// from the frustum to the user's eyeballs).

		float[] viewProjMat = new float[16];
		Matrix.multiplyMM(viewProjMat, 0, projMat, 0, viewMat, 0);

		float[] invViewProjMat = new float[16];
		Matrix.invertM(invViewProjMat, 0, viewProjMat, 0);

		final float NEAR_DISTANCE = 0.0f;
		final float FAR_DISTANCE = 1.0f;

		// Warning: OpenGL and device screen spaces have opposite orientations along the Y-axis.
		float normNearCoords[] = { (normX * 2.0f) - 1.0f, 1.0f - (2.0f * normY), NEAR_DISTANCE, 1.0f };
		float normFarCoords[] = { (normX * 2.0f) - 1.0f, 1.0f - (2.0f * normY), FAR_DISTANCE, 1.0f };

		float[] nearCoords = new float[4];
		float[] farCoords = new float[4];

		Matrix.multiplyMV(nearCoords, 0, invViewProjMat, 0, normNearCoords, 0);
		Matrix.multiplyMV(farCoords, 0, invViewProjMat, 0, normFarCoords, 0);

		// Perspective divide; it is skipped when w is 0 so the division cannot produce infinities.
		if (nearCoords[3] != 0.0f) {
			nearCoords[0] /= nearCoords[3];
			nearCoords[1] /= nearCoords[3];
			nearCoords[2] /= nearCoords[3];
		}

		if (farCoords[3] != 0.0f) {
			farCoords[0] /= farCoords[3];
			farCoords[1] /= farCoords[3];
			farCoords[2] /= farCoords[3];
		}

		// rayDir is not normalized; its length is the distance between the unprojected near and
		// far points.
		rayDir[0] = farCoords[0] - nearCoords[0];
		rayDir[1] = farCoords[1] - nearCoords[1];
		rayDir[2] = farCoords[2] - nearCoords[2];

		rayOrigin[0] = nearCoords[0];
		rayOrigin[1] = nearCoords[1];
		rayOrigin[2] = nearCoords[2];
	}

	public static TheseusVector3f createTheseusVector3f(float x, float y, float z) {
		TheseusVector3f vector3f = new TheseusVector3f();
		vector3f.setData(new float[]{x, y, z});
		return vector3f;
	}

	public static A9VSNode makeHitBox(A9VSNodeGroup node, String hitBoxName, ARVirtualWorldJniAbstraction abstraction) {
		if (node == null || hitBoxName == null || abstraction == null) {
			return null;
		}

		Point3f minP = new Point3f();
		Point3f maxP = new Point3f();
		node.getLocalAxisAlignedBoundingBox(minP, maxP);
		float[] boxSize = {maxP.getX() - minP.getX(), maxP.getY() - minP.getY(), maxP.getZ() - minP.getZ()};

		for (float s : boxSize) {
			if (s <= 0) {
				ARLog.e("EngineUtils", "NodeGroup contains wrong boundingbox");
				return null;
			}
		}

		// The box is sized from the group's local bounding box. A zero or negative extent on any
		// axis returns null before any node is created.
		A9VSNode retNode = abstraction.createNodeWithBox(hitBoxName, boxSize[0], boxSize[1], boxSize[2]);
		retNode.setParentNode(node.getRootNode());
		//Create a local transform to let the bottom surface of hit box is belong the plane of x-z
		float localTransform[] = new float[16];
		Matrix.setIdentityM(localTransform, 0);
		// Index 13 is the Y translation in the column-major matrix. Shifting by -minY puts the box
		// bottom at y = 0, e.g. minY -0.2 moves it up 0.2.
		localTransform[13] = -minP.getY();
		retNode.setLocalTransform(localTransform);
		return retNode;
	}

	/**
	 * Overrides the ray directions if they are shooting in the X Z direction. This forces the ray direction to be pointing
	 * downward if the line angle between ray and down surpasses a threshold
	 * @param rayDir
	 */

	public static void forceRayDirPointDown(float[] rayDir) {
		// Leaves rayDir alone unless its angle from straight down is larger than thresholdAngle.
		// In that case the y component is rewritten so the angle from down is exactly
		// thresholdAngle, and the horizontal x/z part is kept. A ray pointing upward is therefore
		// turned downward too. A zero-length ray gives a NaN dot product, the comparison is false,
		// and the ray is left unchanged.
		final double thresholdAngle = 1.5620697F;
		final float threshHold_cos = (float)Math.cos(thresholdAngle);
		float[] directDown = new float[] {0.0f, -1.0f, 0.0f};
		float vec1Length = MathUtils.Vec3Length(rayDir);

		float dotProdOfVec = (rayDir[0] * directDown[0] + rayDir[1] * directDown[1] + rayDir[2] * directDown[2]) / vec1Length;
		if (dotProdOfVec < threshHold_cos) {
			float xzLength = (float)Math.sqrt(rayDir[0] * rayDir[0] + rayDir[2] * rayDir[2]);
			// tan(pi/2 - threshold) * xzLength is the drop needed for the ray to sit (pi/2 -
			// threshold) below the horizontal. Only y changes, so the vector's length changes as
			// well.
			rayDir[1] = -1.0f * (float)Math.tan(Math.PI / 2.0 - thresholdAngle) * xzLength;
		}
	}

	/**
	 * Transposes a square 2d matrix in place.
	 * @param matrix
	 */

	public static void transposeMatrix(float[][] matrix) {

		for (int i = 0; i < matrix.length; i++){
			for (int j = 0; j < matrix[0].length; j++){
				// Only cells below the diagonal are swapped, so each pair is exchanged once;
				// swapping both halves would undo the transpose. The matrix must be square.
				if (i < j || i == j) {
					continue;
				}

				float originValue = matrix[i][j];
				matrix[i][j] = matrix[j][i];
				matrix[j][i] = originValue;
			}
		}
	}

	/**
	 * Flips the input matrix along the vertical axis, so that it is mirrored over the axial vertical line.
	 * This method is specifically designed to mirror depth "images" retutnred by the real world engine,
	 * which are stored as byte[][] matrices.
	 * @param matrix
	 */

	public static void mirrorMatrixAcrossColumn (byte[][] matrix) {
		if (matrix.length == 0) {
			return;
		}

		// i is the column and j the row. Column i is swapped with column width-1-i, e.g. for width
		// 4 columns 0 and 3, then 1 and 2. Because the outer bound uses the row count and the
		// inner one the column count, the matrix must be square.
		for (int i = 0; i < matrix.length / 2; i++) {
			for (int j = 0; j < matrix[0].length; j++) {
				byte origVal = matrix[j][i];
				matrix[j][i] = matrix[j][matrix[0].length - 1 - i];
				matrix[j][matrix[0].length - 1 - i] = origVal;
			}
		}
		return;
	}

	public static void writeToFile (String subFolder, byte[] data, String fileName) {


		try {
			final String path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).toString();

			// subFolder is appended to the path after a separator.
			File folder = new File(path + "/" + subFolder);

			folder.mkdirs();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm'.txt'");
			String date = df.format(new Date());

			File file = new File(folder, fileName + date);

			if (!file.exists()){
				file.createNewFile();
			}

			FileOutputStream outputStream = new FileOutputStream(file.getPath());
			try {
				outputStream.write(data);
			} finally {
				outputStream.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeToFile (String subFolder, String fileName, String data, boolean append) {


		try {
			final String path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).toString();

			File folder = new File(path + "/" + subFolder);

			folder.mkdirs();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm'.txt'");
			String date = df.format(new Date());

			// The name is fileName followed by the time to the minute and ".txt". With append
			// false, a second write in the same minute replaces the first.
			File file = new File(folder, fileName + date);

			if (!file.exists()){
				file.createNewFile();
			}

			// With append true, calls within the same minute accumulate in one file.
			FileOutputStream outputStream = new FileOutputStream(file, append);

			try {
				outputStream.write(data.getBytes());
			} finally {
				outputStream.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rotates a square matrix by ninety degrees.
	 * This method is specifically designed to support rotation of the byte[][] depth images that are obtained
	 * from the ml detection engine. These inputs are squares whose width and height are equal sizes.
	 *
	 * @param matrix : matrix to rotate
	 */

	public static void rotate90Clockwise(byte[][] matrix) {
		int length = matrix[0].length;
		// Rotates ring by ring with a four-way swap. For example [[a,b],[c,d]] becomes
		// [[c,a],[d,b]]. For an odd size the centre cell stays put.
		for (int layer = 0; layer < length / 2; layer++) {
			for (int i = layer; i < length - layer - 1; i++) {
				byte temp = matrix[layer][i];
				matrix[layer][i] = matrix[length - i - 1][layer];
				matrix[length - i - 1][layer] = matrix[length - layer - 1][length - i - 1];
				matrix[length - layer - 1][length - i - 1] = matrix[i][length - layer - 1];
				matrix[i][length - layer - 1] = temp;
			}
		}
	}

	public static void logFloorStatus (ImageBuffer buffer, long totalValidFloorArea, Context context, int width, int height, long processingTime, long totalTime) {

		StringBuilder sb = new StringBuilder();
		sb.append("****************************************************************" + "\n");
		sb.append("pre-process + ml detection time = " + processingTime + "\n");
		sb.append("Complete processing time = = " + totalTime + "\n");
		ARLog.high("EngineUtils","FloorMask stats: " + "\n" + sb.toString());
		// The stats file is written with append false, so only the last call in a minute is kept.
		EngineUtils.writeToFile("floor", "floorStats", sb.toString(), false);

		byte[] imagePixels = buffer.getByteData().getData();

		BitmapUtils.visualizeBufferPixels(context, imagePixels, width, height, "/Camera/FloorAreaResult--" + 400);
		writeToFile("floor",imagePixels, "validFloorArea " + totalValidFloorArea);
	}

	public static void dumpWorldCoordinates(A9VSNode rootNode) {
		// write the node's converted world transform to a debug file
		StringBuilder sb = new StringBuilder();
		Matrix4f m = new Matrix4f();
		rootNode.getWorldTransform(m);

		float[] convertedMat = new float[16];
		RealWorldToVirtualWorldConverter.convertFezMatrixToCommon(convertedMat, m.getData());
		sb.append("" + Arrays.toString(convertedMat) + "\n");
		writeToFile("arview_debug", "worldTrans", sb.toString() + "", true);
	}

	public static MaterialParameterSetting createMaterialParameterSetting(String name, MaterialParameterSetting.Type type, TheseusVector4f value) {
		MaterialParameterSetting setting = new MaterialParameterSetting();
		setting.setName(name);
		setting.setType(type);
		setting.setValue(value);
		return setting;
	}

	public static ViewSetting createOffScreenViewSetting() {
		ViewSetting offScreenViewSetting = new ViewSetting();
		offScreenViewSetting.setUseMainScene(false);
		// Category mask 1 is the bit that setNodeSubtreeVisibility sets or clears.
		offScreenViewSetting.setCategoryBitMask((short) 1);
		return offScreenViewSetting;
	}

	public static TextureParameterSetting createTextureParameterSetting() {
		TextureParameterSetting textureParameterSettings = new TextureParameterSetting();
		textureParameterSettings.setUsage(TextureParameterSetting.TextureUsage.RENDER_TARGET_COLOR);
		textureParameterSettings.setGenerateMipMaps(false);
		return textureParameterSettings;
	}

	public static MaterialTextureSetting createTextureParameterSetting(String imageKey, String materialParamKay, MaterialTextureSetting.WrapMode wrapMode) {
		MaterialTextureSetting materialTextureSetting = new MaterialTextureSetting();
		materialTextureSetting.setParameterName(imageKey);
		materialTextureSetting.setTextureName(materialParamKay);
		materialTextureSetting.setUvwWrapMode(wrapMode);
		return materialTextureSetting;
	}

	public static ImageBuffer createRGBAImageBuffer(int width, int height) {
		ImageBuffer imageBuffer = new ImageBuffer();
		imageBuffer.setFormat(ImageFormat.RGBA);
		imageBuffer.setWidth(width);
		imageBuffer.setHeight(height);
		return imageBuffer;
	}
}
