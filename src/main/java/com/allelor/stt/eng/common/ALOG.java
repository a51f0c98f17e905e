package com.allelor.stt.eng.common;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The log utility class. It provides some log-related functions on top of Android
 * {@link android.util.Log}.
 * <p/>
 * Using these APIs, you can:
 * <p>1. Enable/disable the logger at runtime.</p>
 * <p>2. Make the tag showing the position of the caller.</p>
 * <p>3. Replace the log node that receives every message.</p>
 */
public class ALOG {
    /**
     * Priority constant for the println method; use ALOG.VERBOSE.
     */
    public static final int VERBOSE = Log.VERBOSE;

    /**
     * Priority constant for the println method; use ALOG.DEBUG.
     */
    public static final int DEBUG = Log.DEBUG;

    /**
     * Priority constant for the println method; use ALOG.INFO.
     */
    public static final int INFO = Log.INFO;

    /**
     * Priority constant for the println method; use ALOG.WARN.
     */
    public static final int WARN = Log.WARN;

    /**
     * Priority constant for the println method; use ALOG.ERROR.
     */
    public static final int ERROR = Log.ERROR;

    /**
     * Priority constant for the println method; use ALOG.ASSERT.
     */
    public static final int ASSERT = Log.ASSERT;

    /**
     * Priority constant for the println method.
     */
    public static final int NONE = - 1;

    public static final String Log_Enable_FieldName = "ALLELOR_STT_LOG_ENABLE";


    public static final String TAG_PRE = "Allelor";

    /**
     * Whether logging is enabled.
     */
    public static boolean LogEnable;
    public static boolean LogDetailEnable = false;

    /**
     * Enables you to using the caller string as a tag instead of your self-defined one
     * or appending the caller string behind the message
     */
    public static boolean useCallerString = true;


    /**
     * Default node. With useCallerString on, the caller's file#line becomes the bracketed tag and
     * every line goes out under a tag starting with TAG_PRE.
     */
    private static LogNode mLogNode = new LogNode() {
        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            String useTag = TAG_PRE;
            if (msg == null) {
                if (useCallerString) {
                    // A null message becomes "call At method()" for the caller, so simple() logs
                    // only where it was called from.
                    msg = getCallerMethodName();
                } else {
                    msg = "";
                }

            }

            if (useCallerString) {
                if (tag != null) {
                    // A tag starting with "_" is appended to TAG_PRE as the Android tag, e.g.
                    // "_Rec" gives "Allelor_Rec"; any other tag is put in front of the message
                    // as "<tag> ".
                    if (tag.startsWith("_")) {
                        useTag = TAG_PRE + tag;
                    } else {
                        msg = "<" + tag + "> " + msg;
                    }
                }
                // This replaces the tag with a non-null string, so the System.out branch below is
                // only reached when useCallerString is off and the tag is null.
                tag = getCallerString();
            }

            // To trace back if necessary
            if (tr != null) {
                msg = msg + '\n' + getStackTraceString(tr);
            }

            // A null tag writes the bare message to standard output, not to logcat.
            if (tag == null) {
                /** for write some information no need tag, like EclipseConsole*/
                System.out.print(msg);
            } else {
                Log.println(priority, useTag, '[' + tag + "] " + msg);
            }
        }

    };


    /**
     * To set log on or off.when set false there is no output of Log
     *
     * @param on whether logging is enabled.
     */
    public static void setDebug(boolean on) {
        LogEnable = on;
    }

    public static void setDetailDebug(boolean on) {
        LogDetailEnable = on;
    }

    /**
     * Gets the state, logging is enabled or not.
     *
     * @return true for enabled; false for disabled.
     */
    public static boolean getDebug() {
        return LogEnable;
    }
    public static boolean getDetailDebug() {
        return LogDetailEnable;
    }

    /**
     * Set a node into the log system. So the following log messages will be sent to this node.
     *
     * @param node the node which receives the ALOG messages.
     */
    public static void setLogNode(LogNode node) {
        mLogNode = node;
    }

    /**
     * Gets the current log node.
     *
     * @return the current log node.
     */
    public static LogNode getLogNode() {
        return mLogNode;
    }

    public static String getCallerMethodName(){
        String mRetVal = "";
        StackTraceElement [] tStack = Thread.currentThread().getStackTrace();

        try {

            // Index 6 is the first frame outside ALOG when reached through the default node from a
            // public wrapper such as d(String, String); a call chain of another depth names some
            // other frame.
            if (tStack.length <= 6) {
                mRetVal = "";
            } else {
                mRetVal = "call At "+ tStack[6].getMethodName()+"()" ;
            }
        } catch (ArrayIndexOutOfBoundsException AEX){
            mRetVal = "";

        } catch (NullPointerException NEX){
            mRetVal = "";
        }

        return mRetVal;
    }

    /**
     * Get the caller StackTrace String
     * <p/>
     * Format is file_name#line
     *
     * @return the callerString or an empty string "
     */
    public static String getCallerString() {
        String mRetVal = "";
        StackTraceElement[] tStack = Thread.currentThread().getStackTrace();

        try {

            // Same fixed depth as getCallerMethodName; with fewer than seven frames the result is
            // empty.
            if (tStack.length <= 6) {
                mRetVal = "";
            } else {
                mRetVal = tStack[6].getFileName() + "#" + tStack[6].getLineNumber() + " ";
            }
        } catch (ArrayIndexOutOfBoundsException AEX) {
            mRetVal = "";

        } catch (NullPointerException NEX) {
            mRetVal = "";
        }

        return mRetVal;
    }

    /**
     * Same as getCallerString() but the frame index is given by the caller; a depth at or past the
     * stack length gives "".
     */
    public static String getCallerString(int deep) {
        String mRetVal = "";
        StackTraceElement[] tStack = Thread.currentThread().getStackTrace();
        try {
            if (tStack.length <= deep) {
                mRetVal = "";
            } else {
                mRetVal = tStack[deep].getFileName() + "#" + tStack[deep].getLineNumber() + " ";
            }
        } catch (ArrayIndexOutOfBoundsException AEX) {
            mRetVal = "";
        } catch (NullPointerException NEX) {
            mRetVal = "";
        }
        return mRetVal;
    }

    public static void println(int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

    public static void simple() {
        if (getDebug()) {
            if (mLogNode != null) {
                mLogNode.println(ALOG.DEBUG, null, null, null);
            }
        }
    }

    public static void println(int priority, String tag, String msg, Throwable tr) {
        // Nothing is logged while no node is set or LogEnable is false; LogEnable starts out
        // false, so setDebug(true) must run first.
        if (mLogNode != null && getDebug()) {
            mLogNode.println(priority, tag, msg, tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        println(ALOG.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(ALOG.DEBUG, tag, msg, tr);
    }
    /**
     * Detail logging needs both LogDetailEnable and LogEnable to be on.
     */
    public static void dd(String tag, String msg) {
        if ( getDetailDebug()) {
            println(ALOG.DEBUG, tag, msg, null);
        }
    }
    public static void dd(String msg) {
        if ( getDetailDebug()) {
            println(ALOG.DEBUG, null, msg, null);
        }
    }
    public static void i(String tag, String msg, Throwable tr) {
        println(ALOG.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(ALOG.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(ALOG.ERROR, tag, msg, tr);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getTimeString() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss").format(date);
    }
    /**
     * Synchronized so that rotation and appending from several threads do not interleave. The
     * limit is 10 * 1048576 = 10485760 bytes per file, with at most 3 numbered files kept.
     */
    public static synchronized void df( String midPath,String filename,String msg) {
        Log.d(getCallerString(),msg);
        fileLogWriteSplitbyteLn(midPath, filename,msg, 10 * 1048576, 3) ;
    }

    /**
     * The FileWriter is opened without append, so each call replaces the whole file with one line.
     */
    public static boolean fileLogWriteLn( String filePath,String msg) {
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(filePath))) {
            bw.write(msg);
            bw.newLine();
            bw.close();
            return true ;
        } catch (IOException e) {
            return false ;
        }
    }
    private  static boolean fileLogWriteSplitbyteLn(String midPath,String fileName,String msg, long splitlimitbyte, int sectioncount) {

        File parentpath = new File(midPath) ;
        parentpath.mkdirs(); //make as same time

        File filepath = new File(midPath );
        File[] fileArr = filepath.listFiles(new FilenameFilter() {
            // fileName goes into the regex unescaped, so regex characters in it change what
            // matches. Names look like fileName + three digits + ".txt".
            Pattern pattern = Pattern.compile("^"  + fileName + "[0-9][0-9][0-9].txt" + "$") ;
            public boolean accept(File dir, String name) {
                Matcher pfind = pattern.matcher(name) ;
                if (pfind.find()) {
                    return true ;
                }
                else return false ;
            }
        });

        String numStr = "" ;
        TreeMap<Integer, File> map = new TreeMap<Integer, File>();
        // The map of numbered files is built here but only file 001 is looked at below. listFiles
        // returns null if the directory cannot be read, and the loop then has nothing to read.
        for (File file : fileArr != null ? fileArr : new File[0])
        {
            numStr = file.getName();
            numStr = numStr.replace(fileName, "")  ;
            numStr = numStr.replace(".txt", "")  ;
            map.put(Integer.parseInt(numStr),file);
        }

        File selecFile = new File(midPath, fileName + "001.txt") ;
        if (selecFile.exists())  {
            // Rotation happens only after 001 is already over the limit, so a file can grow to the
            // limit plus one message.
            if (selecFile.length() > splitlimitbyte) {

                moveLogFile(midPath, fileName,1,sectioncount) ;
            }
        }

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(new File(midPath,fileName + "001.txt"), true))) {
            // New lines always go to 001 in append mode, each prefixed with the local time and a
            // tab.
            bw.write(getTimeString()+"\t"+msg);
            bw.newLine();
            bw.close();
            return true ;
        } catch (IOException e) {
            return false ;
        }
    }

    /**
     * Shifts files up by one from handleSection: the next number is moved first, recursively, so
     * nothing is overwritten, and file LastSection is deleted. With 3 sections: 003 is deleted,
     * 002 becomes 003, 001 becomes 002.
     */
    private static void moveLogFile(String midPath,String fileName,int handleSection, int LastSection) {
        String selectFile = String.format(fileName + "%03d.txt",handleSection) ;
        File selecFile = new File(midPath, selectFile) ;
        if ( !selecFile.exists())  { return; }

        if (handleSection >= LastSection) {
            selecFile.delete() ;
            return;
        }

        String nextName = String.format( fileName + "%03d.txt", handleSection +1) ;
        File nextFile = new File(midPath, nextName) ;
        if (nextFile.exists())  {
            moveLogFile(midPath, fileName, handleSection +1, LastSection) ;
        }

        // The renameTo result is ignored. If the rename fails, 001 keeps growing.
        selecFile.renameTo(nextFile) ;
    }



    public static String getStackTraceString ( Throwable tr ){
        if (tr == null) {
            return "";
        }
        Throwable t = tr ;
        do {
            // Any UnknownHostException in the cause chain gives "", which suppresses the trace.
            if (t instanceof UnknownHostException) {
                return "";
            }
        } while ( (t = t.getCause()) != null) ;

        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }


    public static void v(String msg) {
        ALOG.v(null, msg);
    }

    public static void d(String msg) {
        ALOG.d(null, msg);
    }

    public static void i(String msg) {
        ALOG.i(null, msg);
    }

    public static void w(String msg) {
        ALOG.w(null, msg);
    }

    public static void e(String msg) {
        ALOG.e(null, msg);
    }

    public static void wtf(String msg) {

        // Delegates to wtf(String, String), which logs at ASSERT.
        ALOG.wtf(null, msg);
    }


    public static void v(Throwable tr) {
        ALOG.v(null, null, tr);
    }

    public static void d(Throwable tr) {
        ALOG.d(null, null, tr);
    }

    public static void i(Throwable tr) {
        ALOG.i(null, null, tr);
    }

    public static void w(Throwable tr) {
        ALOG.w(null, null, tr);
    }

    public static void e(Throwable tr) {
        ALOG.e(null, null, tr);
    }

    public static void wtf(Throwable tr) {

        ALOG.println(ALOG.ASSERT, null, null, tr);
    }

    public static void v(String tag, String msg) {
        ALOG.v(tag, msg, null);
    }

    public static void d(String tag, String msg) {
        ALOG.d(tag, msg, null);
    }

    public static void i(String tag, String msg) {
        ALOG.i(tag, msg, null);
    }

    public static void w(String tag, String msg) {
        ALOG.w(tag, msg, null);
    }

    public static void e(String tag, String msg) {
        ALOG.e(tag, msg, null);
    }

    public static void wtf(String tag, String msg) {
        ALOG.println(ALOG.ASSERT, tag, msg, null);
    }


    public static void w(String tag, Throwable tr) {
        ALOG.w(tag, null, tr);
    }

    public static void wtf(String tag, Throwable tr) {
        ALOG.println(ALOG.ASSERT, tag, null, tr);
    }

    public interface LogNode {
        void println(int priority, String tag, String msg, Throwable tr);
    }
}
