/*
 * Static helpers for an Android app that move bytes between raw resources, zip archives, files on
 * storage, the audio output and delimited text tables. Resources and zip streams are copied out
 * under a caller-given folder. The zip path checks each entry against that folder before writing
 * and can report progress through UnzipCallback. Short samples are written low byte first by the
 * short-array filewrite and filewrite1 overloads. readPCMFilebyte turns a file back into shorts in
 * native byte order, and PlayShortAudioFileViaAudioTrack plays raw bytes at 16 kHz mono. Many
 * methods catch their own errors and only log or print them, so failures show only through a null,
 * negative or false result where one exists.
 */
package com.allelor.stt.eng.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Everything is static except copyFile and the two isExternalStorage checks, which need an
 * instance.
 */
public class CommonFunc
{
	/**
	 * Divides by 1024 at most twice, truncating each time, then groups digits by three. For
	 * example, 5,000,000 becomes 4882 KB and then 4, giving "4MB", while 1023 stays in bytes as
	 * "1,023".
	 */
	private static String FormatSize(long size)
	{
		String suffix = null;

		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Steps back from the right end by three, so "1234567" gets commas at offsets 4 and 1,
		// giving "1,234,567".
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	//사용가능한 외부 메모리 가져오
	public static long GetAvailableExternalMemorySize()
	{
		// Returns -1 when storage is not mounted, else available blocks times block size, both
		// held as long so the product does not wrap.
		if (IsExternalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		else {
			return -1;
		}
	}
    public static boolean IsExternalMemoryAvailable()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    
    
    	public static int LoadRawData(Context context, int id, String path, String name)
    	{
        	return LoadRawData(context, id, path, name, false);
    	}

		/**
		 * The target is path + name joined as plain strings, so path must end with a separator.
		 * Returns 2 untouched when the file exists and bforce is false. Otherwise it returns 1
		 * once the copy loop ends, even if an IOException was printed.
		 */
		public static int LoadRawData(Context context, int id, String path, String name, boolean bforce)
		{
			File pathfile=new File(path);
			if(!pathfile.exists())
				pathfile.mkdirs();
			File file=new File(path + name);
			if(file.exists())
			{
				if(bforce)
					file.delete();//기존파일이 있는경우 지운다.
				else
					return 2;//기존 파일이 있는경우 아무 작업도 하지 않는다.
			}


			InputStream inFile=context.getResources().openRawResource(id);//raw경로가 아닌 id로써 접근
			byte[] data=new byte[1024];
			int length;
			try(inFile)
			{
				try(FileOutputStream outFile=new FileOutputStream(file))
				{
					while(true)
					{
						// Copies 1024-byte chunks until read reports -1 at the end of the
						// resource.
						length=inFile.read(data);
						if(length == -1)
							break;
						outFile.write(data,0,length);
					}
					outFile.close();
				}
				catch(FileNotFoundException e1){e1.printStackTrace();}
				inFile.close();
			}
			catch(IOException e2){e2.printStackTrace();}

			return 1;
		}

    /**
     * Reads the whole file and plays its bytes as-is as 16-bit mono PCM, so any header is heard as
     * samples. A null path returns at once, and a missing file rethrows FileNotFoundException.
     */
    public static void PlayShortAudioFileViaAudioTrack(String filePath) throws IOException
    {
        if (filePath == null)
            return;

        File file = new File(filePath);
        int byteCount = (int) file.length();
        byte[] byteData = new byte[byteCount];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(byteData);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        // In stream mode write blocks until the bytes are handed to the track, so a minimum-size
        // buffer still takes the whole file.
        int intSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);
        at.play();
        at.write(byteData, 0, byteCount);
        at.stop();
        at.release();
    }


	/**
	 * Each UnZip and UnZipRawData overload opens a stream and passes it to UnZipStream with no
	 * callback, logging any exception.
	 */
	public static void UnZip(File tfile, String DirPath, boolean overwrite)
	{
		try{
			InputStream inputStream = new FileInputStream(tfile);
			UnZipStream(inputStream, DirPath, overwrite, null);

		}catch(SecurityException e){
			Log.e("SecurityException", "unzip", e);
		}catch(Exception e){
			Log.e("Decompress", "unzip", e);
		}
	}

	public static void UnZip(InputStream inputStream, String DirPath, boolean overwrite)
	{
		try{
			UnZipStream(inputStream, DirPath, overwrite, null);
		}catch(Exception e){
			Log.e("Decompress", "unzip", e);
		}
	}

	/*  resource안에 있는 zip파일 압축 풀기 */
	public static void UnZipRawData(Context context, int resId, String DirPath, boolean overwrite)
	{
		try{

			InputStream inputStream = context.getResources().openRawResource(resId);
			UnZipStream(inputStream, DirPath, overwrite, null);

		}catch(Exception e){
			Log.e("Decompress", "unzip", e);
		}
	}
	/**
	 * Same as the overload above with overwrite fixed to true.
	 */
	public static void UnZipRawData(Context context, int resId, String DirPath)
	{
		try{

			InputStream inputStream = context.getResources().openRawResource(resId);

			UnZipStream(inputStream, DirPath, true, null);

		}catch(Exception e){
			Log.e("Decompress", "unzip", e);
		}
	}

	/**
	 * Opens zipFile from storage; existing files are replaced.
	 */
	public static void UnZipRawData(String zipFile, String DirPath)
	{
        try{
            File tfile=new File(zipFile);
            InputStream inputStream = new FileInputStream(tfile);
            UnZipStream(inputStream, DirPath, true, null);
        }catch(Exception e){
            Log.e("Decompress", "unzip", e);
        }
    }
    public static void UnZipRawData(String zipFile, String DirPath, boolean overwrite)
    {
        try{
            File tfile=new File(zipFile);
            InputStream inputStream = new FileInputStream(tfile);
            UnZipStream(inputStream, DirPath, overwrite, null);
        }catch(Exception e){
            Log.e("Decompress", "unzip", e);
        }
    }
	/**
	 * fileBytes counts bytes written for the current entry, and fileSize is the entry's recorded
	 * size, which ZipEntry gives as -1 when unknown. totalBytes counts bytes written across
	 * entries, and totalSize is available() on the zip stream read before the first entry.
	 */
	public interface UnzipCallback
	{
		void callback(String filename, long fileBytes, long fileSize, long totalBytes, long totalSize);
	}
	/**
	 * DirPath must end with a separator, since entry names are appended as plain strings. Any
	 * exception, including a failed path check, is logged and stops extraction, leaving earlier
	 * entries on disk.
	 */
	public static void UnZipStream(InputStream zipstream, String DirPath, boolean overwrite, UnzipCallback callback)
	{
		try{
			ZipInputStream zin = new ZipInputStream(zipstream);
			ZipEntry ze = null;
			long totallength = 0;
			long totallength_cur = 0;
			_dirChecker(DirPath);

			totallength = zin.available();

			while ((ze = zin.getNextEntry()) != null) {
				long filesize=ze.getSize();

				if(ze.isDirectory()) {
					// A folder entry is held to DirPath as a file entry is below.
					if (new File(DirPath + ze.getName()).getCanonicalPath().startsWith(new File(DirPath).getCanonicalPath() + File.separator) == false)
						throw new SecurityException("Found Zip Path Traversal Vulnerability path " + ze.getName());
					_dirChecker(DirPath+ze.getName());
				} else {
					File of = new File(DirPath + ze.getName());
					// Both paths are canonical, so "." and ".." are resolved before comparing.
					// With DirPath "/data/x/", an entry "../y.bin" becomes "/data/y.bin", lacks
					// the prefix and throws. The appended separator keeps "/data/xz" from passing
					// as inside "/data/x".
					String canon = new File(DirPath).getCanonicalPath();
					if (of.getCanonicalPath().startsWith(canon + File.separator) == false) {
						throw new SecurityException("Found Zip Path Traversal Vulnerability path "
								+ of.getCanonicalPath());
					}

					// With overwrite false, an existing file is kept and its entry data is skipped
					// by closeEntry below.
					if(overwrite==true || !of.exists()){

						// An archive may list a file in a folder without listing the folder.
						_dirChecker(of.getParent());
						FileOutputStream fout = new FileOutputStream(of);
						BufferedOutputStream bufferoutputsteam=new BufferedOutputStream(fout);

						// Reads from zin stop with -1 at the end of the current entry, so the loop
						// copies exactly one entry.
						BufferedInputStream bufferinputstream=new BufferedInputStream(zin);

						byte[] buf = new byte[1024];
						long filelength=0;
						int len;
						int count = 0;
						// The callback fires once with 0 bytes and then on chunks 1, 101, 201 and
						// so on. A final call after the last chunk means a listener sees every
						// written file's start and final count.
						if(callback != null)
							callback.callback(ze.getName(), filelength, filesize, totallength_cur, totallength);
						while ((len = bufferinputstream.read(buf)) >= 0)
						{
							bufferoutputsteam.write(buf, 0, len);

							totallength_cur += len;
							filelength += len;
							if(count%100 == 0)
								if(callback != null)
									callback.callback(ze.getName(), filelength, filesize, totallength_cur, totallength);
							count++;
						}
						if(callback != null)
							callback.callback(ze.getName(), filelength, filesize, totallength_cur, totallength);

						// Only the output side is closed; zin must stay open for the next entry.
						bufferoutputsteam.flush();
						bufferoutputsteam.close();
					}
				}

				// closeEntry skips any unread data so that getNextEntry starts at the next header.
				zin.closeEntry();

			}

			zin.close();

		} catch(SecurityException e) {
			Log.e("Decompress", "SecurityException", e);
		} catch(Exception e) {
			Log.e("Decompress", "unzip", e);
		}

	}
	/**
	 * The mkdirs result is ignored, so a failure shows up later when a file inside cannot be
	 * opened.
	 */
	private static void _dirChecker(String dir) {
		File f = new File(dir);

		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * Deletes the destination first, then copies the source size through channels starting at
	 * position 0. Each close is tried separately so one failure does not skip the rest.
	 */
	public static void copy(String srcFilePath, String desFilePath)
	{
		File src = new File(srcFilePath);
		File des = new File(desFilePath);
		des.delete();
		FileChannel in = null, out = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try{
			fis = new FileInputStream(src);
			fos = new FileOutputStream(des);
			in = fis.getChannel();
			out = fos.getChannel();

			in.transferTo(0, in.size(), out);
		} catch (Exception e){
			e.printStackTrace();
		}
		finally {
			try { if (out != null) out.close(); } catch (IOException e) {}
			try { if (in != null) in.close(); }  catch (IOException e) {}
			try { if (fos != null) fos.close(); } catch (IOException e) {}
			try { if (fis != null) fis.close(); }	catch (IOException e) {}
		}
	}

    /**
     * Reads and writes one byte per call with no buffer; try-with-resources closes both files
     * again after the explicit closes.
     */
    public static void fileCopy(String fileName, String copyName) {
        try (FileInputStream fi = new FileInputStream(fileName);
             FileOutputStream fo = new FileOutputStream(copyName)) {

            int c = 0;
            while((c = fi.read()) != -1) {  // 파일 복사
                fo.write(c);
            }

            fi.close();
            fo.close();
        } catch( IOException e ) {
            e.printStackTrace();
        }
    }


	/**
	 * Writes the first size samples low byte first, so 0x1234 becomes 0x34 then 0x12, and -2
	 * becomes 0xFE then 0xFF. app chooses append or truncate. It returns 0 even after an error,
	 * and size beyond wavdata.length throws ArrayIndexOutOfBoundsException.
	 */
	public static int filewrite(String stt, short[] wavdata, int size, boolean app)
	{
		OutputStream outputstream=null;
		try
		{
			outputstream = new BufferedOutputStream(new FileOutputStream(new File(stt),app));
			byte[] binary = new byte [2];
			for(int i = 0; i < size; i++){
				binary[0] = (byte)(wavdata[i] & 255);
				// The shift copies the sign bit, but & 255 keeps only the sample's high byte.
				binary[1] = (byte)((wavdata[i] >> 8) & 255);
				outputstream.write(binary);
			}
		}
		catch(IOException e)
		{
			System.out.println("error"+e);
		} finally {
			if(outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	public static int filewrite(String stt, short[] wavdata, int size)
	{
		return filewrite(stt, wavdata, size, true);
	}

	/**
	 * Always appends the first size bytes of buffer and returns 0.
	 */
	public static int filewrite(String path, byte[] buffer, int size)
	{
		OutputStream outputstream=null;
		try
		{
			outputstream = new BufferedOutputStream(new FileOutputStream(new File(path),true));


			outputstream.write(buffer, 0, size);


		}
		catch(IOException e)
		{
			System.out.println("error"+e);

		} finally {
			if(outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return 0;
	}


	/**
	 * writeShort is big-endian, so reversing first gives the same byte order as filewrite. 0x1234
	 * becomes 0x3412 and lands as 0x34 then 0x12. Each sample is a separate unbuffered write.
	 */
	public static int filewrite1(String stt, short[] wavdata, int size)
	{
		RandomAccessFile ra=null;
		try
		{
			ra=new RandomAccessFile(stt, "rw");


			// "rw" does not truncate, so seeking to the length makes the writes append.
			ra.seek(ra.length());
			for(int i = 0; i < size; i++){
				ra.writeShort(Short.reverseBytes(wavdata[i]));
			}



		}
		catch(IOException e)
		{
			System.out.println("error"+e);

		} finally {
			if(ra != null) {
				try {
					ra.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return 0;
	}

	public static int filewrite1(String path, byte[] buffer, int size)
	{
		RandomAccessFile ra=null;
		try
		{
			ra=new RandomAccessFile(path, "rw");

			ra.seek(ra.length());
			ra.write(buffer, 0, size);


		}
		catch(IOException e)
		{
			System.out.println("error"+e);

		} finally {
			if(ra != null) {
				try {
					ra.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return 0;
	}






	/**
	 * Climbs toward the root until it finds an existing folder, so "/sdcard/rec/a.wav" with rec
	 * missing gives "/sdcard". Returns null if no ancestor exists, as can happen for a relative
	 * path.
	 */
	public static File getDirPath(File file){
		File DirectoryPath=file;

		while(true){
			if(DirectoryPath.exists() && DirectoryPath.isDirectory()){
				break;
			}else{
				DirectoryPath = DirectoryPath.getParentFile();
				if(DirectoryPath == null){
					break;
				}
			}

		}

		return DirectoryPath;
	}

	/**
	 * Returns -1 for null and -2 when not writable, which includes a path that does not exist;
	 * otherwise returns free bytes. Passing getDirPath's result avoids -2 for a file not yet made.
	 */
	public static long getWritableSize(File file){

		long writableSize = -1;
		if(file == null)
			return -1;
		if(file.canWrite() == false)
			return -2;

		StatFs stat = new StatFs(file.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		writableSize = availableBlocks * blockSize;

		return writableSize;
	}

	/**
	 * True when Wi-Fi, or failing that mobile data, is connected or connecting. getNetworkInfo
	 * gives null for a type the device lacks, and the resulting NullPointerException yields false.
	 */
	public static boolean isOnline(Context context) {
        boolean bRet = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)
                bRet = true;
            else {
                NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)
                    bRet = true;
            }
        } catch (NullPointerException e) {
            return bRet;
        }
        return bRet;
    }


	////////////////////// byte파일 읽기 //////////
	public static byte[] readFilebyte(String path) throws IOException
	{

		File file=null;
		if(path == null)
			return null;
		file=new File(path);
		if(!file.exists())
			return null;
		byte[] ndata= new byte[(int) file.length()];
		FileInputStream in = null;

		try {
			in = new FileInputStream (file);
			in.read(ndata);
			in.close();

		} catch (FileNotFoundException e) {
			return null;
		}

		return ndata;
	}

	/**
	 * Reinterprets the bytes as shorts in native byte order. strlen/2 drops an odd last byte, so 9
	 * bytes give 4 samples.
	 */
	public static short[] readPCMFilebyte(String path) throws IOException
	{

		File file=null;
		short[] ndata=null;
		if(path == null)
			return null;
		file=new File(path);
		if(!file.exists())
			return null;
		byte[] data= new byte[(int) file.length()];
		int strlen = 0;
		FileInputStream in = null;
		try {
			in = new FileInputStream (file);
			strlen=in.read(data);
			in.close();
		} catch (FileNotFoundException e) {
			return ndata;
		}

		ByteBuffer buf = ByteBuffer.wrap(data, 0, strlen);
		buf.order(ByteOrder.nativeOrder());
		ndata = new short[strlen/2];
		buf.asShortBuffer().get(ndata);

		return ndata;
	}
	/**
	 * Little-endian: bytes 0x34 then 0x12 give 0x1234.
	 */
	private static short readShort(InputStream i) throws IOException {
		return (short) (i.read() | (i.read() << 8));
	}

	/////////////text 모음

	public static ArrayList<String[]> readTEXTlineToArray(File filePathName, String sDelimiter) throws FileNotFoundException
	{
		// Opened before the try, so a missing file throws FileNotFoundException to the caller.
		// Each line becomes an array of the trimmed line followed by its fields, so "a,b" on ","
		// gives ["a,b","a","b"]. An unsupported encoding returns null, and other read errors
		// return the lines gathered so far.
		FileInputStream fds = new FileInputStream(filePathName);

		ArrayList<String[]> mListObject = new ArrayList<String[]>();

		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			reader = new InputStreamReader(fds, "euc-kr");
			br = new BufferedReader(reader);
			String line = null;
			while ((line = br.readLine()) != null) {
				String trimmed = line.trim();
				// The length test uses the untrimmed line, so a line of spaces yields ["",""].
				// sDelimiter is a regex, and split drops trailing empty fields.
				if(line.length() > 0)
				{
					String[] data;
					data = trimmed.split(sDelimiter);

					String[] object = new String[data.length + 1];
					object[0] = trimmed;
					for (int i = 1; i <= data.length; i++)
						object[i] = data[i - 1];

					mListObject.add(object);
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (br != null) {
					br.close();
				}

				if (reader != null) {
					reader.close();
				}

				if (fds != null) {
					fds.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mListObject;
	}

	public static HashMap<String, String> readTEXTlineToMap(File filePathName, String sDelimiter) throws FileNotFoundException
	{
		// Maps field 0 to field 1, ignoring further fields and single-field lines; a repeated key
		// keeps the later line's value. Opening and error handling match readTEXTlineToArray.
		FileInputStream fds = new FileInputStream(filePathName);
		HashMap<String, String> mListObject = new HashMap<String, String>();

		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			reader = new InputStreamReader(fds, "euc-kr");
			br = new BufferedReader(reader);
			String line = null;
			while ((line = br.readLine()) != null) {
				String trimmed = line.trim();
				if(line.length() > 0)
				{
					String[] data;
					data = trimmed.split(sDelimiter);
					if(data != null && data.length > 1)
						mListObject.put(data[0], data[1]);			//1개 list만 가져옴

				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (br != null) {
					br.close();
				}

				if (reader != null) {
					reader.close();
				}

				if (fds != null) {
					fds.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mListObject;
	}


	/**
	 * Dismisses the dialog after timeMS one-second sleeps, so 3 closes it after about three
	 * seconds and 0 or less closes it as soon as it shows. An interrupted sleep is ignored and
	 * counting continues.
	 */
	public static void showDistroyDialog(Context context, String title, String msg, final int timeMS)
	{
		RelativeLayout layout = new RelativeLayout( context);
		TextView text = new TextView( context);
		layout.addView(text);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(layout);
		if(title != null)
			dialog.setTitle(title);
		if(msg != null)
			text.setText(msg);
		// Starting the timer in onShow means the countdown begins only once the dialog is
		// displayed.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface shownDialog) {
				Thread timerThread = new Thread() {
					@Override
					public void run() {
						for(int i=timeMS; i>0; i--)
						{
							try {
								sleep(1000);
							} catch (InterruptedException e) { }
						}
						shownDialog.dismiss();
					}
				};

				timerThread.start();


			}
		});

		dialog.show();
	}

	/**
	 * Copies in 1024-byte chunks. Returns false for a null or missing source or any exception, and
	 * true once end of file is reached. The finally closes matter only when an exception skipped
	 * those in the try.
	 */
	public boolean copyFile(File SourceFile, String NewPath) {
		boolean copyResult = false;

		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;


		if (SourceFile == null) {
			copyResult = false;
			return copyResult;
		}
		if (SourceFile.exists() == false) {
			copyResult = false;
			return copyResult;
		}

		try {
			inputStream = new FileInputStream(SourceFile);
			outputStream = new FileOutputStream(NewPath);
			byte[] buffer=new byte[1024];

			while (true) {
				int nRead = inputStream.read(buffer, 0, 1024);
				if (nRead == -1) {
					break;
				}
				outputStream.write(buffer, 0, nRead);
			}
			outputStream.close();
			inputStream.close();
		}catch(Exception e){
            e.printStackTrace();
            copyResult = false;
            return copyResult;
		} finally {
			try { if (outputStream != null) outputStream.close(); } catch (IOException e) {}
			try { if (inputStream != null) inputStream.close(); } catch (IOException e) {}
		}
		copyResult = true;

		return copyResult;
	}


	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
	/**
	 * Unlike isExternalStorageWritable, a read-only mount also counts.
	 */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}


}
