/*
 * Loads the native decoder libraries once per process. It reads /proc/cpuinfo to choose a NEON,
 * ARMv7 or generic ARM build and looks up each library and its checksum among the raw resources. A
 * library is copied into the private libs directory when its stored checksum differs or the file
 * is gone, then loaded by absolute path. The initialized flag is set only after every library
 * loads, so a failure goes onto the fatal error stack and a later call tries again.
 */
package com.amazon.lakitu.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.amazon.fog.api.FatalErrorStack;
import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.gamestreaming.api.errors.AudioVideoError;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DecoderJniInit 
{	
	// Libraries in load order
	private static final String [] libNames = new String [] {
		"avutil",
		"avcore",
		"avcodec",
		"avformat",
		"DecoderJni",
	};
	
	private static boolean initialized = false;
	private static int armRevision = 5;
	private static int cpuCount = 1;
	private static boolean bHasNeon = false;
	private static boolean bHasVFPv3 = false;
	private static boolean bHasVFPv2 = false;
	private static boolean bHasV6L = false;
	
	private static void readCpuInfo() {
		InputStream fs = null;
		try {
			fs = new FileInputStream("/proc/cpuinfo");
			DataInputStream cpuInfo = new DataInputStream(fs);
			String line;
			cpuCount = 1;
			while((line = cpuInfo.readLine()) != null) {
				int fieldIdx;
				if( line.startsWith("processor") || line.startsWith("Processor") ) {
					fieldIdx = line.indexOf(':');
					if( fieldIdx>=0 ) {
						int processorNum;
						try {
							// The count is the highest processor number plus one, e.g. 'processor
							// : 3' gives 4; a non-numeric value after the colon leaves the count
							// alone and resets armRevision to 5.
							processorNum = Integer.parseInt( line.substring(fieldIdx+1).trim() );
							++processorNum;
							if( processorNum>cpuCount ) {
								cpuCount = processorNum;
							}
						} catch( NumberFormatException e ) {
							armRevision = 5;
						}
					}
					if( line.indexOf("(v6l)")>=0 ) {
						bHasV6L = true;		
					}
				} else if( line.startsWith("CPU architecture") ) {
					fieldIdx = line.indexOf(':');
					if( fieldIdx>=0 ) {
						try {
							armRevision = Integer.parseInt( line.substring(fieldIdx+1).trim() );
						} catch( NumberFormatException e ) {
							armRevision = 5;
						}
					}
				} else if( line.startsWith("Features") ) {
					// Tokens come from splitting on single spaces or tabs; 'vfp' and 'neon' must
					// match exactly, while any token starting with 'vfpv3' counts, e.g.
					// 'vfpv3d16'.
					final String features[] = line.split("[ \t]");
					for(String feature : features ) { 
						if( feature.compareTo("vfp")==0 ) {
							bHasVFPv2 = true;
						} 
						if( feature.startsWith("vfpv3") ) {
							bHasVFPv3 = true;
						}
						if( feature.compareTo("neon")==0 ) {
							bHasNeon = true;
						}
					}
				}
			}
			
			if( cpuCount==0 ) { cpuCount = 1;  }
			// NEON implies VFPv3, and a '(v6l)' processor name overrides any parsed architecture
			// with 6.
			if( bHasNeon ) { bHasVFPv3 = true; }
			if( bHasV6L ) { armRevision=6; }
			cpuInfo.close();
			fs.close();
			// Nulling fs after a successful close means the check below closes the stream only
			// when reading failed partway.
			fs = null;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		if( fs!=null ) {
			try {
				fs.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Extracts one library to the libs dir as lib<libName>.so, keeping the original case, e.g.
	 * libDecoderJni.so. The checksum is saved under libName only after the copy finishes, so an
	 * interrupted copy is redone on the next call.
	 */
	private static void loadLibrary( Context context, int libIndex, int checkSumIndex, String libName ) throws IOException
	{
		File tempDir = context.getDir("libs", 0);
		File tempFile = new File(tempDir.getAbsoluteFile() + File.separator + "lib" + libName + ".so");

		SharedPreferences settings = context.getSharedPreferences("StreamingLibraryPreferences",
				Context.MODE_PRIVATE);

		/* check to see if the library is the latest */
		/* compare checksum of library in files to the one saved previously */
		String checksum = settings.getString(libName, null);
		String res_checksum = AndroidFogClient.retrieveChecksum(context, checkSumIndex);
		void_libextract_loop: do {
			// A missing stored checksum or a missing file also forces extraction.
			if (!res_checksum.equals(checksum) ||  !tempFile.exists()) 
			{
				// The checksum has changed
				// the previously stored one is invalid
				tempFile.delete();
				
				InputStream is = context.getResources().openRawResource(
				        libIndex);
				try {
				OutputStream os = new FileOutputStream(tempFile);
				try {
				
				byte[] buffer = new byte[32768];
				int len = 0;
				while (true) 
				{
					len = is.read( buffer);
					if ( len < 0 ) break;
					os.write(buffer, 0, len);
				}
				} finally {
					os.close();
				}
				} finally {
					is.close();
				}
				
				// save the new checksum
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(libName, res_checksum);
				editor.commit();
				break void_libextract_loop;
			}

		} while (false);

		System.load(tempFile.getAbsolutePath() );
	}

	/**
	 * Row [0] holds the library's raw resource id and [1] its checksum's, named from the
	 * lowercased name, e.g. 'neon_lib' with 'avutil' gives 'neon_libavutil' and
	 * 'neon_libavutil_checksum'.
	 */
	private static int [][] setupLibList( Resources resources, String armDir, String pkgName ) {
		int [][]lib = new int [libNames.length][];
		for( int i=0; i!=libNames.length; ++i ) {
			String name = libNames[i].toLowerCase();
			lib[i] = new int[2];
			lib[i][0] = resources.getIdentifier(armDir+name, "raw", pkgName);		
			lib[i][1] = resources.getIdentifier(armDir+name+"_checksum" , "raw", pkgName);
		}
		return lib;
	}
	
	public static synchronized void Initialize(Context context) 
	{
		if (!initialized) 
		{
			readCpuInfo();
			int [][] lib;
			Resources resources = context.getResources();
			try 
			{
				if( bHasNeon ) {
					lib = setupLibList( resources, "neon_lib", context.getPackageName() );		
				} else if( armRevision>6 ) {
					lib = setupLibList( resources, "arm_v7_lib", context.getPackageName() );		
				} else {
					lib = setupLibList( resources, "arm_lib", context.getPackageName() );		
				}

				for( int i=0; i!=lib.length; ++i ) {
					loadLibrary(context, lib[i][0], lib[i][1],libNames[i]);
				}
				initialized = true;
			} 
			catch (Exception | UnsatisfiedLinkError e) 
			{
				// Record the failure on the fatal error stack
				FatalErrorStack.push(new AudioVideoError("DecoderJNI library could not be loaded!", e));
			}		
		}
	}
}
