/*
 * Decodes a video file through a native codec into an external OpenGL texture, optionally
 * decrypting each sample in Java. init builds the GL texture, SurfaceTexture, Surface and codec,
 * loads per-sample decryption tables from sidecar text files when an AES key is set, and opens the
 * file. requestFrames seeks the codec to the first requested frame, onFrameAvailable counts frames
 * the codec produces, and getNextTexture consumes one counted frame per call by latching it into
 * the texture. This object is registered as listener of the sample decryption delegate handed to
 * the codec, and decryptSample rewrites a sample in place. shutdown frees everything, and GL calls
 * need the GL context current on the calling thread.
 */
package com.a9.fez.engine.common;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;

import com.a9.fez.engine.common.delegate.SampleDecryptionDelegateHandler;
import com.a9.fez.engine.common.delegate.SampleDecryptionDelegateListener;
import com.a9.fez.engine.common.delegate.XDDecoderDelegateListener;
import com.a9.vs.mobile.library.impl.jni.A9VSAndroidNDKCodec;
import com.a9.vs.mobile.library.impl.jni.FrameRange;
import com.a9.vs.mobile.library.impl.jni.FrameResult;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.VectorOfFrameRange;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class AndroidNativeDecoder implements SurfaceTexture.OnFrameAvailableListener, SampleDecryptionDelegateListener, XDDecoderDelegateListener {
    /**
     * Suffixes appended to the video's base name to find its decryption tables, each with the .txt
     * extension.
     */
    private static String FPSD_FILE_SUFFIX = "_fpsd";
    private static String IV_FILE_SUFFIX = "_iv";
    private static String NCB_FILE_SUFFIX = "_ncb";
    private static String NEB_FILE_SUFFIX = "_neb";
    private static String NS_FILE_SUFFIX = "_ns";
    private static String NSS_FILE_SUFFIX = "_nss";
    private static String TXT_FILE_EXTENSION = ".txt";

    /**
     * Each sample starts with a 4-byte little-endian frame index; subsample data follows from this
     * offset.
     */
    private static int SAMPLE_INFO_SAMPLE_BYTES_OFFSET = 4;

    private static boolean sIsLibraryLoaded = false;

    private byte[][] mIvArray; //Array of initialization vectors for decryption
    private SecretKeySpec mAesKeySpec; //Generated AesKeySpec object for decryption
    private String mCachedModelRootDir; //Filesystem path to folder containing decodable video files
    private int[] framePresentationToSampleDecodeIndex; //Array mapping frame index to sample index (for when frames' presentation order is different from their output from the decoder)
    private short[][] mNumClearBytesArray; //Array of numbers of clear bytes in sample for decryption
    private int[][] mNumEncryptedBytesArray; //Array of numbers of cypher-text bytes in sample for decryption
    private short[] mNumSubSamplesArray; //Array of numbers of sub-samples for each sample to be decrypted

    /**
     * Frames signalled by onFrameAvailable but not yet latched; every access holds this object's
     * monitor because the callback can arrive on another thread.
     */
    private int updates = 0;
    private Surface mSurface = null;
    /**
     * -1 means no texture; GL texture names are positive, so anything at or below zero is treated
     * as absent.
     */
    private int mTextureID = -1;
    private boolean updateSurface = false;
    private SurfaceTexture mSurfaceTexture = null;
    private A9VSAndroidNDKCodec mAndroidNDKCodec = null;

    private final String TAG = "AndroidNativeDecoder";
    private SampleDecryptionDelegateHandler mSampleDecryptionDelegateHandler = null;
    /**
     * Reused on every getNextTexture call rather than allocated per frame.
     */
    private float[] mFrameTransformAsArray = new float[16];
    private Matrix4f mFrameTransformAsMatrix = new Matrix4f();

    public void setAesKeySpec(SecretKeySpec aesKeySpec) {
        this.mAesKeySpec = aesKeySpec;
    }

    public void setCachedModelRootDir(String cachedModelRootDir) {
        this.mCachedModelRootDir = cachedModelRootDir;
    }

    static{
        // A missing native library is swallowed here and only leaves the flag false, so the class
        // still loads.
        try{
            System.loadLibrary("A9VSAndroidNativeCodec");
            sIsLibraryLoaded = true;
        }
        catch(UnsatisfiedLinkError ex){
            sIsLibraryLoaded = false;
        }
    }

    public AndroidNativeDecoder(String vFileDirectoryPath, SecretKeySpec aesKeySpec){
        mCachedModelRootDir = vFileDirectoryPath;
        mAesKeySpec = aesKeySpec;
    }

    /**
     * Creates only what is missing, in order texture, SurfaceTexture, Surface, since each wraps
     * the one before. Decryption tables are reloaded on every call while a key is set, and the
     * delegate is registered only with a newly created codec.
     */
    private boolean createResources(String vVideoFilePath)
    {
        try {
            if(mTextureID<=0) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                mTextureID = textures[0];
                // glGenTextures yields 0 when no GL context is current, which ends setup here.
                if (mTextureID<=0){
                    return false;
                }
            }
            if (mSurfaceTexture == null){
                mSurfaceTexture = new SurfaceTexture(mTextureID);
                mSurfaceTexture.setOnFrameAvailableListener(this);
            }
            if (mSurface == null) {
                mSurface = new Surface(mSurfaceTexture);
            }

            if (mAesKeySpec != null) {
                mSampleDecryptionDelegateHandler = new SampleDecryptionDelegateHandler();
                mSampleDecryptionDelegateHandler.setSampleDecryptionDelegateListener(this);
                setupDecryptionArrays(vVideoFilePath);
            }

            if (mAndroidNDKCodec == null){
                mAndroidNDKCodec = new A9VSAndroidNDKCodec();
                if (mSampleDecryptionDelegateHandler != null) {
                    mAndroidNDKCodec.registerSampleDecryptionDelegate(mSampleDecryptionDelegateHandler);
                }
            }

        }
        catch(Exception e){
            Log.e(TAG, "AndroidNativeDecoder createResources e: " + e.toString());
        }

        // True only when all four objects exist; failures while loading decryption tables do not
        // change the result.
        boolean result = (( (mTextureID >0) && (mSurfaceTexture!=null) && (mSurface!=null) && (mAndroidNDKCodec!=null) ) ? true : false );
        return result;
    }

    /**
     * Frees the codec before the Surface it renders into, then the SurfaceTexture, then the GL
     * texture, each step skipped if already gone.
     */
    private void deleteResources()
    {
        try {
            if (mAndroidNDKCodec != null)
                mAndroidNDKCodec.destroy();
            mAndroidNDKCodec = null;

            if ((mSurface != null) && mSurface.isValid())
                mSurface.release();
            mSurface = null;

            // SurfaceTexture.isReleased requires API level 26.
            if ((mSurfaceTexture != null) && !mSurfaceTexture.isReleased())
                mSurfaceTexture.release();
            mSurfaceTexture = null;

            if (mTextureID > 0) {
                int[] textures = new int[1];
                textures[0] = mTextureID;
                GLES20.glDeleteTextures(1, textures, 0);
            }
        }
        catch(Exception e){
            Log.e(TAG, "AndroidNativeDecoder deleteResources e: " + e.toString());
        }
        // Reset outside the try so a failed release still leaves the id marked absent.
        mTextureID = -1;
    }

    /**
     * For "/d/clip.mp4", FilenameUtils gives "/d/" and "clip", so the tables are "/d/clip_ns.txt",
     * "/d/clip_iv.txt" and so on. The ns file holds one sample count that sizes every array, and
     * the nss table must be read before ncb and neb because their rows are sized from it. Any
     * failure logs and stops loading, leaving later arrays unset or from an earlier load.
     */
    private void setupDecryptionArrays(String aFileDirectoryPath) {
        String vNsFileName = FilenameUtils.getFullPath(aFileDirectoryPath) + FilenameUtils.getBaseName(aFileDirectoryPath) + NS_FILE_SUFFIX + TXT_FILE_EXTENSION;
        String vIvFileName = FilenameUtils.getFullPath(aFileDirectoryPath) + FilenameUtils.getBaseName(aFileDirectoryPath) + IV_FILE_SUFFIX + TXT_FILE_EXTENSION;
        String vNssFileName = FilenameUtils.getFullPath(aFileDirectoryPath) + FilenameUtils.getBaseName(aFileDirectoryPath) + NSS_FILE_SUFFIX + TXT_FILE_EXTENSION;
        String vNcbFileName = FilenameUtils.getFullPath(aFileDirectoryPath) + FilenameUtils.getBaseName(aFileDirectoryPath) + NCB_FILE_SUFFIX + TXT_FILE_EXTENSION;
        String vNebFileName = FilenameUtils.getFullPath(aFileDirectoryPath) + FilenameUtils.getBaseName(aFileDirectoryPath) + NEB_FILE_SUFFIX + TXT_FILE_EXTENSION;
        String vFpsdFileName = FilenameUtils.getFullPath(aFileDirectoryPath) + FilenameUtils.getBaseName(aFileDirectoryPath) + FPSD_FILE_SUFFIX + TXT_FILE_EXTENSION;

        InputStream nsIS = null, iVIS = null, nssIS = null, ncbIS = null, nebIS = null, fpsdIS = null;
        try {
            int vNumSamples = -1;
            nsIS = new FileInputStream(vNsFileName);
            BufferedReader nsBR = new BufferedReader(new InputStreamReader(nsIS));
            String line = nsBR.readLine();
            // An empty ns file gives a null line, and parseInt then throws, which ends loading.
            vNumSamples = Integer.parseInt(line);
            nsBR.close();
            nsIS.close();

            int vIVIndex = 0;
            mIvArray = new byte[vNumSamples][];
            iVIS = new FileInputStream(vIvFileName);
            BufferedReader iVBR = new BufferedReader(new InputStreamReader(iVIS));
            line = null;
            while ((line = iVBR.readLine()) != null) {
                // One Base64 IV per line, indexed by sample id.
                mIvArray[vIVIndex] = Base64.decode(line, Base64.DEFAULT);
                ++vIVIndex;
            }
            iVBR.close();
            iVIS.close();

            int vNssIndex = 0;
            mNumSubSamplesArray = new short[vNumSamples];
            nssIS = new FileInputStream(vNssFileName);
            BufferedReader nssBR = new BufferedReader(new InputStreamReader(nssIS));
            line = null;
            while ((line = nssBR.readLine()) != null) {
                mNumSubSamplesArray[vNssIndex] = Short.parseShort(line);
                ++vNssIndex;
            }
            nssBR.close();
            nssIS.close();

            int vNcbIndex = 0;
            mNumClearBytesArray = new short[vNumSamples][];
            ncbIS = new FileInputStream(vNcbFileName);
            BufferedReader ncbBR = new BufferedReader(new InputStreamReader(ncbIS));
            line = null;
            while ((line = ncbBR.readLine()) != null) {
                short vSubSampleCount = mNumSubSamplesArray[vNcbIndex];
                short[] vNumClearBytesArrayLine = new short[vSubSampleCount];
                String[] vNumClearBytesArrayLineTokens = line.split(",");
                // Takes exactly the subsample count of tokens from the row: extras are ignored,
                // and too few throw and stop loading.
                for (int i = 0; i < vSubSampleCount; ++i) {
                    vNumClearBytesArrayLine[i] = Short.parseShort(vNumClearBytesArrayLineTokens[i]);
                }
                mNumClearBytesArray[vNcbIndex] = vNumClearBytesArrayLine;
                ++vNcbIndex;
            }
            ncbBR.close();
            ncbIS.close();

            int vNebIndex = 0;
            mNumEncryptedBytesArray = new int[vNumSamples][];
            nebIS = new FileInputStream(vNebFileName);
            BufferedReader nebBR = new BufferedReader(new InputStreamReader(nebIS));
            line = null;
            while ((line = nebBR.readLine()) != null) {
                short vSubSampleCount = mNumSubSamplesArray[vNebIndex];
                int[] vNumEncryptedBytesArrayLine = new int[vSubSampleCount];
                String[] vNumEncryptedBytesArrayLineTokens = line.split(",");
                for (int i = 0; i < vSubSampleCount; ++i) {
                    vNumEncryptedBytesArrayLine[i] = Integer.parseInt(vNumEncryptedBytesArrayLineTokens[i]);
                }
                mNumEncryptedBytesArray[vNebIndex] = vNumEncryptedBytesArrayLine;
                ++vNebIndex;
            }
            nebBR.close();
            nebIS.close();

            int vFpsdIndex = 0;
            framePresentationToSampleDecodeIndex = new int[vNumSamples];
            fpsdIS = new FileInputStream(vFpsdFileName);
            BufferedReader fpsdBR = new BufferedReader(new InputStreamReader(fpsdIS));
            line = null;
            while ((line = fpsdBR.readLine()) != null) {
                // Row i holds the sample id for presented frame i.
                framePresentationToSampleDecodeIndex[vFpsdIndex] = Integer.parseInt(line);
                ++vFpsdIndex;
            }
            fpsdBR.close();
            fpsdIS.close();
        } catch (Exception e) {
            Log.e(TAG, "Error reading decryption prerequisite files!" + e.getStackTrace());
        } finally {
            // Closes any stream left open when an exception cut reading short; streams already
            // closed above are unaffected.
            IOUtils.closeQuietly(nsIS);
            IOUtils.closeQuietly(iVIS);
            IOUtils.closeQuietly(nssIS);
            IOUtils.closeQuietly(ncbIS);
            IOUtils.closeQuietly(nebIS);
            IOUtils.closeQuietly(fpsdIS);
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        // Only counts; the frame is latched later in getNextTexture on the GL thread.
        updates++;
    }

    /**
     * Tears everything down first so a new file starts from fresh resources, and returns the
     * codec's open result, or false if setup failed.
     */
    public boolean init(String vVideoFilePath)
    {
        // Plain concatenation: root "/a/b/" and "m.mp4" give "/a/b/m.mp4", so the root must end
        // with a separator.
        String aFullPath = mCachedModelRootDir + vVideoFilePath;
        deleteResources();

        boolean vResult = createResources(aFullPath);
        try {
            if ((vResult == true) && (mAndroidNDKCodec != null)) {
                // The codec gets its output Surface before the file is opened.
                mAndroidNDKCodec.fromSurface(mSurface);
                vResult = mAndroidNDKCodec.open(aFullPath);
            }
            else {
                deleteResources();
                vResult = false;
            }

            synchronized (this) {
                // Drops frame counts left over from an earlier file.
                updates = 0;
            }
        }
        catch(Exception e){
            Log.e(TAG, "AndroidNativeDecoder init e: " + e.toString());
        }
        return vResult;
    }

    /**
     * Replaces the encrypted parts of a sample with plaintext in place, leaving the 4-byte header
     * and clear bytes untouched.
     */
    public void decryptSample(byte[] aSampleByteArray) {
        try {
            // Without a key the sample passes through unchanged.
            if (mAesKeySpec != null) {
                byte[] vSampleInfoFrameIndex = new byte[SAMPLE_INFO_SAMPLE_BYTES_OFFSET];
                for (int i = 0; i < SAMPLE_INFO_SAMPLE_BYTES_OFFSET; ++i) {
                    vSampleInfoFrameIndex[i] = aSampleByteArray[i];
                }

                ByteBuffer vByteBufferSampleInfoFrameIndex = ByteBuffer.wrap(vSampleInfoFrameIndex);
                vByteBufferSampleInfoFrameIndex.order(ByteOrder.LITTLE_ENDIAN);
                // Bytes 05 00 00 00 read as frame 5, which is then mapped through the presentation
                // table to the sample id used for every other table.
                int vFrameIndex = vByteBufferSampleInfoFrameIndex.getInt();

                //Extract needed values from frame positions within this model folder
                int vSampleId = framePresentationToSampleDecodeIndex[vFrameIndex];
                short vNumSubSamples = mNumSubSamplesArray[vSampleId];
                short[] vNumClearBytes = mNumClearBytesArray[vSampleId];
                int[] vNumEncryptedBytes = mNumEncryptedBytesArray[vSampleId];
                IvParameterSpec vIvParameterSpec = new IvParameterSpec(mIvArray[vSampleId]);

                //Compile aggregate cypher-text from subsample encrypted parts
                int vAggregateNumEncryptedBytes = 0;
                // Example: subsamples (clear 2, encrypted 3) and (clear 1, encrypted 4) give 7
                // encrypted bytes, gathered from offsets 6 to 8 and 10 to 13.
                for (short i = 0; i < vNumSubSamples; ++i) {
                    vAggregateNumEncryptedBytes += vNumEncryptedBytes[i];
                }

                int vSampleByteArrayReadIndex = SAMPLE_INFO_SAMPLE_BYTES_OFFSET;
                byte[] vAggregateEncryptdBytes = new byte[vAggregateNumEncryptedBytes];
                int vAggregateEncryptedBytesWriteIndex = 0;
                for (short i = 0; i < vNumSubSamples; ++i) {
                    vSampleByteArrayReadIndex += vNumClearBytes[i];
                    System.arraycopy(aSampleByteArray, vSampleByteArrayReadIndex, vAggregateEncryptdBytes, vAggregateEncryptedBytesWriteIndex, vNumEncryptedBytes[i]);
                    vSampleByteArrayReadIndex += vNumEncryptedBytes[i];
                    vAggregateEncryptedBytesWriteIndex += vNumEncryptedBytes[i];
                }

                //Decrypt aggregate cypher-text
                byte[] vAggregateDecryptedBytes = null;
                try {
                    Cipher vAesCypher;
                    // All encrypted parts of a sample are decrypted in one CTR pass with that
                    // sample's IV, so the keystream runs on across subsamples; CTR without padding
                    // returns exactly as many bytes as it is given.
                    vAesCypher = Cipher.getInstance("AES/CTR/NoPadding");
                    vAesCypher.init(Cipher.DECRYPT_MODE, mAesKeySpec, vIvParameterSpec);
                    vAggregateDecryptedBytes = vAesCypher.doFinal(vAggregateEncryptdBytes);
                } catch (Exception e) {
                    Log.e(TAG, "Error decrypting subsample: " + e.getStackTrace());
                }

                //Reconstruct sample from clear-text and decrypted cypher-text
                byte[] vTempSampleByteArray = new byte[aSampleByteArray.length - SAMPLE_INFO_SAMPLE_BYTES_OFFSET];
                vSampleByteArrayReadIndex = SAMPLE_INFO_SAMPLE_BYTES_OFFSET;
                int vNewSampleWriteIndex = 0;
                int vAggregateDecryptedBytesWriteIndex = 0;
                // Interleaves clear and decrypted bytes back in their original order: in the
                // example, clear 2, decrypted 3, clear 1, decrypted 4.
                for (short i = 0; i < vNumSubSamples; ++i) {
                    System.arraycopy(aSampleByteArray, vSampleByteArrayReadIndex, vTempSampleByteArray, vNewSampleWriteIndex, vNumClearBytes[i]);
                    vSampleByteArrayReadIndex += vNumClearBytes[i];
                    vNewSampleWriteIndex += vNumClearBytes[i];
                    System.arraycopy(vAggregateDecryptedBytes, vAggregateDecryptedBytesWriteIndex, vTempSampleByteArray, vNewSampleWriteIndex, vNumEncryptedBytes[i]);
                    vAggregateDecryptedBytesWriteIndex += vNumEncryptedBytes[i];
                    vSampleByteArrayReadIndex += vNumEncryptedBytes[i];
                    vNewSampleWriteIndex += vNumEncryptedBytes[i];
                }

                //Replace original sample-container with reconstructed one
                System.arraycopy(vTempSampleByteArray, 0, aSampleByteArray, SAMPLE_INFO_SAMPLE_BYTES_OFFSET, aSampleByteArray.length - SAMPLE_INFO_SAMPLE_BYTES_OFFSET);
            }
        }
        catch(Exception e){
            Log.e(TAG, "AndroidNativeDecoder decryptSample e: " + e.toString());
        }
    }

    public void shutdown()
    {
        deleteResources();
    }

    /**
     * Works only after a successful init. It seeks to the start of the first requested range,
     * reports a single-frame range as decoded, and never reports pending ranges.
     */
    public void requestFrames(VectorOfFrameRange requestedRanges, VectorOfFrameRange decodedRanges, VectorOfFrameRange pendingRanges)
    {
        try{
            if ((mAndroidNDKCodec != null) && (mSurfaceTexture != null) && (mSurface != null)){
                // Both output vectors are emptied on every call, even when nothing was requested.
                decodedRanges.clear(); //for now clear it every time
                pendingRanges.clear(); //for now clear it every time

                if (!requestedRanges.isEmpty()){
                    int requestedFrameNo = requestedRanges.get(0).getStart();
                    if (mAndroidNDKCodec.seekToFrame(requestedFrameNo, false)){ // we assume seek in frames as success
                        decodedRanges.add(new FrameRange(requestedFrameNo, requestedFrameNo));
                    }
                }
            }
        }
        catch(Exception e){
            Log.e(TAG, "AndroidNativeDecoder requestFrames e: " + e.toString());
        }
    }


    /**
     * Returns true and fills index and transform only when a counted frame exists. Each call
     * latches one frame and decrements the count by one, so several pending frames need several
     * calls; otherwise the frame index is set to -1.
     */
    public boolean getNextTexture(FrameResult vResult)
    {
        try{
            // Texture id and target are set even when no frame is ready, so callers always get the
            // current id, which is -1 before init.
            vResult.setTexID(mTextureID);
            vResult.setTexTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            // Holds the monitor across the latch so the count stays in step with onFrameAvailable.
            synchronized(this) {
                if ((updates > 0) && (mSurfaceTexture != null)) {
                    mSurfaceTexture.updateTexImage();
                    updates--;
                    // The frame index is the SurfaceTexture timestamp narrowed to int.
                    vResult.setFrameIndex((int) mSurfaceTexture.getTimestamp());
                    mSurfaceTexture.getTransformMatrix(mFrameTransformAsArray);
                    mFrameTransformAsMatrix.setData(mFrameTransformAsArray);
                    vResult.setFrameTransform(mFrameTransformAsMatrix);
                    return true;
                } else
                    vResult.setFrameIndex(-1);
            }
        }
        catch(Exception e){
            Log.e(TAG, "AndroidNativeDecoder getNextTexture e: " + e.toString());
        }
        return false;
    }
}
