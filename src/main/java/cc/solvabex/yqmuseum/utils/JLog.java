/*
 * Logging facade that sends each call to logcat and, optionally, to daily files on disk, filtering
 * by two separate level thresholds. init builds a single shared instance, and every static method
 * then dereferences it, so init must run first. Recorded lines collect in an in-memory buffer and
 * are handed in chunks to one background thread, which appends them to a file named by prefix and
 * day. It also installs a process-wide uncaught-exception handler. That handler flushes the
 * buffer, writes a crash report containing Build fields and stack traces, and then passes the
 * exception on to the previous handler. A shared lock keeps pruning, clearing, writing and crash
 * saving apart.
 */
package cc.solvabex.yqmuseum.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JLog {
    private static final String TAG = "JLog";
    /**
     * Levels 2 to 6 match android.util.Log's priority values, which println relies on when it
     * passes a level straight to Log.println; 0 disables printing or recording entirely.
     */
    public static final int NONE = 0;
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    private static final String LOG_FILE_EXTENSION = ".log";
    private static final String CRASH_FILE_DIR = "crash";
    /**
     * Counted in chars: once the buffer reaches 131072 chars, recordLog hands its contents to the
     * writer thread.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 128;  // 日志缓存区大小
    private static final int DEFAULT_MAX_LOG_FILE_COUNT = 20;  // 默认保存的日志文件个数
    private static final int MAX_CRASH_FILE_COUNT = 50; // 最大崩溃文件信息个数
    /**
     * One monitor for all file-system work, so a save, a prune, a clear and a crash report never
     * touch the directories at the same time.
     */
    private static final Object LOCK = new Object();

    /**
     * Assigned only by init and never reset; any static logging call made before init throws a
     * NullPointerException.
     */
    private static JLog instance;
    private SimpleDateFormat logDateFormat;
    private String prefix; // 日志文件名前缀
    private File logDir;
    private File crashDir; // 异常信息保存目录
    private String versionName;
    private String versionCode;
    /**
     * Also used as the monitor that makes snapshot-and-clear in executeSaveTask atomic with
     * respect to appends.
     */
    private final StringBuffer buffer; // 本地日志缓冲区
    private int printPriority; // 日志打印优先级，只把大于此激素的日志打印输出
    private int recordPriority; // 日志记录(输出到本地文件)优先级，只把大于此数字的日志记录到本地文件
    private int maxLogFileCount = DEFAULT_MAX_LOG_FILE_COUNT; // 保存日志文件的最大个数，当文件个数大于此数值时，会删除最旧的日志文件
    /**
     * One thread with an unbounded queue, so saves and crash reports run strictly in the order
     * they are submitted.
     */
    private ExecutorService serialExecutor; // 用于执行保存日志到本地文件的操作
    /**
     * Captured before this class installs its own handler, so a crash can still reach the
     * platform's usual handling afterwards.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler; // 系统默认的异常处理器

    /**
     * The order matters. The directories and maxLogFileCount must be set before clearUselessdLog
     * prunes, and the exception handler is installed last, once the executor it uses exists. An
     * invalid prefix or level throws here, before any global state such as the exception handler
     * is changed.
     */
    private JLog(Context context, Option option) {
        // The prefix becomes part of each file name and must match the pruning pattern, so only 1
        // to 10 ASCII letters or digits are accepted; for example, "main" passes but "my_log"
        // throws.
        if (TextUtils.isEmpty(option.prefix) || !option.prefix.matches("^[0-9a-zA-Z]{1,10}$")) {
            throw new IllegalArgumentException("日志文件前缀必须是长度为1-10的数字和字母构成");
        }
        this.prefix = option.prefix;
        buffer = new StringBuffer();
        ensureLogDir(context, option.logDir);
        // Zero or negative values fall back to 20 instead of deleting every file.
        if (option.maxLogFileCount <= 0) {
            maxLogFileCount = DEFAULT_MAX_LOG_FILE_COUNT;
        } else {
            maxLogFileCount = option.maxLogFileCount;
        }
        // A level is valid if it is 0 (off) or between 2 and 6; for example, 1 or 7 throws.
        boolean p = option.printPriority >= VERBOSE && option.printPriority <= ERROR;
        if ((option.printPriority != NONE) && !p) {
            throw new IllegalArgumentException("日志打印等级参数不合法");
        }
        boolean r = option.recordPriority >= VERBOSE && option.recordPriority <= ERROR;
        if ((option.recordPriority != NONE) && !r) {
            throw new IllegalArgumentException("日志记录等级参数不合法");
        }
        this.printPriority = option.printPriority;
        this.recordPriority = option.recordPriority;
        /** 删除多余的日志文件 */
        clearUselessdLog();
        /** 初始化一些基础 */
        logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
        // If the lookup fails, versionCode and versionName stay null and appear as "null" in crash
        // reports.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        serialExecutor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "JLog-Thread");
                    }
                });
        /** 设置全局异常处理 */
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, every uncaught exception in the process goes through this class before
        // reaching the saved default handler.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
    }

    /**
     * 初始化日志记录工具，需手动指定参数
     * 如果不需要保存日志到本地，recordPriority设置为JLog.NONE即可
     */
    public static synchronized void init(Context context, Option option) {
        // A second call is ignored with a warning, including its Option, so the first
        // configuration stays in effect.
        if (instance != null) {
            Log.w(TAG, "日志记录已经被初始化，不需要重复初始化");
            return;
        }
        Log.d(TAG, "开始初始化日志记录工具，进程 id = " + android.os.Process.myPid());
        instance = new JLog(context, option);
    }

    /**
     * 判断目录是否存在，不存在就创建，如果创建不成功，则换成应用私有目录
     */
    private void ensureLogDir(Context context, String logDirPath) {
        // Uses the requested path if it exists or can be created and is writable; otherwise it
        // falls back to the app's external files "log" directory. The result must still pass the
        // free-space test, or logging to disk is switched off.
        boolean fail = false;
        File dir = null;
        if (TextUtils.isEmpty(logDirPath)) {
            Log.d(TAG, "未指定日志保存目录");
            fail = true;
        } else {
            dir = new File(logDirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.d(TAG, "指定的日志保存目录不可用");
                fail = true;
            } else if (!dir.canWrite()) {
                Log.d(TAG, "指定的日志保存目录不可写");
                fail = true;
            }
        }
        if (fail) {
            // getExternalFilesDir can return null when shared storage is unavailable; the null
            // check below covers that case.
            dir = context.getExternalFilesDir("log");
        }
        // Requires more than 50 MiB (52,428,800 bytes) of usable space. Otherwise both directories
        // stay null, and recordLog, SaveLogTask and the crash task all skip file output without
        // reporting it.
        if (dir != null && dir.exists() && dir.canWrite() && dir.getUsableSpace() > 50 * 1024 * 1024) {
            this.logDir = dir;
            // The crash directory is only a path here; saveCrashInfo creates it when the first
            // crash is written.
            this.crashDir = new File(dir, CRASH_FILE_DIR);
            Log.d(TAG, "日志保存目录：" + this.logDir.getAbsolutePath());
        } else {
            // 日志文件将不会被保存
            this.logDir = null;
            this.crashDir = null;
            Log.d(TAG, "日志保存目录：null");
        }
    }

    /**
     * 删除多余的日志文件
     */
    private void clearUselessdLog() {
        // Runs only from the constructor, so files accumulate during a session and are pruned at
        // the next init.
        if (logDir != null) {
            synchronized (LOCK) {
                File[] files = this.logDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Only names shaped like prefix_ plus eight digits plus .log are counted
                        // and deleted, so the crash subdirectory and other files are left alone.
                        return name.matches("^[0-9a-zA-Z]{1,10}_[1-9][0-9]{7}.log$");
                    }
                });
                // Sorting puts the oldest day first. For example, with 23 matching files and a
                // limit of 20, indices 0 to 2 are deleted and the 20 newest remain.
                if ((files != null) && (files.length > maxLogFileCount)) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            String name1 = o1.getName();
                            // Takes the digits between the last '_' and the first '.'. This works
                            // because the prefix check rules out both characters in the prefix.
                            String time1 = name1.substring(name1.lastIndexOf("_") + 1, name1.indexOf("."));
                            String name2 = o2.getName();
                            String time2 = name2.substring(name2.lastIndexOf("_") + 1, name2.indexOf("."));
                            return Long.valueOf(time1).compareTo(Long.valueOf(time2));
                        }
                    });
                    for (int i = 0; i < files.length - maxLogFileCount; i++) {
                        files[i].delete();
                    }
                }
            }
        }
        if (crashDir != null) {
            synchronized (LOCK) {
                File[] files = crashDir.listFiles();
                // Crash files have no date in a parsed name, so they are ordered by modification
                // time, and only the newest 50 are kept.
                if ((files != null) && (files.length > MAX_CRASH_FILE_COUNT)) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            long i1 = o1.lastModified();
                            long i2 = o2.lastModified();
                            return (i1 == i2) ? 0 : ((i1 > i2) ? 1 : -1);
                        }
                    });
                    for (int i = 0; i < files.length - MAX_CRASH_FILE_COUNT; i++) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    public static boolean isPrintEnable(int priority) {
        return instance.printPriority != NONE && priority >= VERBOSE && priority <= ERROR && priority >= instance.printPriority;
    }

    public static boolean isRecordEnable(int priority) {
        return instance.recordPriority != NONE && priority >= VERBOSE && priority <= ERROR && priority >= instance.recordPriority;
    }

    /**
     * The short overloads record by default; pass record=false to send a line to logcat only.
     */
    public static void v(String tag, String msg) {
        v(tag, msg, true);
    }

    public static void v(String tag, String msg, boolean record) {
        v(tag, msg, null, record);
    }

    /**
     * The two thresholds are tested separately. For example, with printPriority DEBUG (3) and
     * recordPriority VERBOSE (2), a verbose line is written to the file but not to logcat. The d,
     * i, w and e variants follow the same pattern with their own levels.
     */
    public static void v(String tag, String msg, Throwable tr, boolean record) {
        final int print = instance.printPriority;
        if ((print != NONE) && (VERBOSE >= print)) {
            if (tr == null) {
                Log.v(tag, msg);
            } else {
                Log.v(tag, msg, tr);
            }
        }
        final int level = instance.recordPriority;
        if (record && (level != NONE) && (VERBOSE >= level)) {
            instance.recordLog(VERBOSE, tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, true);
    }

    public static void d(String tag, String msg, boolean record) {
        d(tag, msg, null, record);
    }

    public static void d(String tag, String msg, Throwable tr, boolean record) {
        final int print = instance.printPriority;
        if ((print != NONE) && (DEBUG >= print)) {
            if (tr == null) {
                Log.d(tag, msg);
            } else {
                Log.d(tag, msg, tr);
            }
        }
        final int level = instance.recordPriority;
        if (record && (level != NONE) && (DEBUG >= level)) {
            instance.recordLog(DEBUG, tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, true);
    }

    public static void i(String tag, String msg, boolean record) {
        i(tag, msg, null, record);
    }

    public static void i(String tag, String msg, Throwable tr, boolean record) {
        final int print = instance.printPriority;
        if ((print != NONE) && (INFO >= print)) {
            if (tr == null) {
                Log.i(tag, msg);
            } else {
                Log.i(tag, msg, tr);
            }
        }
        final int level = instance.recordPriority;
        if (record && (level != NONE) && (INFO >= level)) {
            instance.recordLog(INFO, tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, true);
    }

    public static void w(String tag, String msg, boolean record) {
        w(tag, msg, null, record);
    }

    public static void w(String tag, String msg, Throwable tr, boolean record) {
        final int print = instance.printPriority;
        if ((print != NONE) && (WARN >= print)) {
            if (tr == null) {
                Log.w(tag, msg);
            } else {
                Log.w(tag, msg, tr);
            }
        }
        final int level = instance.recordPriority;
        if (record && (level != NONE) && (WARN >= level)) {
            instance.recordLog(WARN, tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, true);
    }

    public static void e(String tag, String msg, boolean record) {
        e(tag, msg, null, record);
    }

    /**
     * ERROR is the highest level, so it passes any threshold other than NONE.
     */
    public static void e(String tag, String msg, Throwable tr, boolean record) {
        final int print = instance.printPriority;
        if ((print != NONE) && (ERROR >= print)) {
            if (tr == null) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, msg, tr);
            }
        }
        final int level = instance.recordPriority;
        if (record && (level != NONE) && (ERROR >= level)) {
            instance.recordLog(ERROR, tag, msg, tr);
        }
    }

    /**
     * The crash directory is emptied first, then only this logger's prefix_yyyyMMdd.log files are
     * deleted from the log directory; other files there are left alone. Lines still in the buffer
     * are not discarded and will be written on the next save.
     */
    public static void clearLogFile() {
        if (instance.crashDir != null) {
            synchronized (LOCK) {
                if (instance.crashDir.listFiles() != null) {
                    File[] crashFiles = instance.crashDir.listFiles();
                    for (File file : crashFiles) {
                        file.delete();
                    }
                }
            }
        }
        if (instance.logDir != null) {
            synchronized (LOCK) {
                File[] files = instance.logDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().matches("^" + instance.prefix + "_[1-9][0-9]{7}.log$")) {
                            f.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Has no record flag. Any priority at or above the thresholds is used as given, and a value
     * outside 2 to 6 is written to file with an empty level letter.
     */
    public static void println(int priority, String tag, String msg) {
        final int print = instance.printPriority;
        if ((print != NONE) && (priority >= print)) {
            Log.println(priority, tag, msg);
        }
        final int level = instance.recordPriority;
        if ((level != NONE) && (priority >= level)) {
            instance.recordLog(priority, tag, msg, null);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Each line reads "timestamp pid-threadId L/tag: msg", with the stack trace on following lines
     * when one is given. For example, a debug call produces "... 1234-1 D/Tag: hello". Callers
     * take turns, because the shared SimpleDateFormat is not thread-safe.
     */
    private synchronized void recordLog(int priority, String tag, String msg, Throwable tr) {
        if (logDir == null) {
            return;
        }
        final String logLine = logDateFormat.format(new Date()) + " "
                + android.os.Process.myPid() + "-" + Thread.currentThread().getId() + " "
                + getPriorityCode(priority) + "/" + tag + ": " + msg
                + ((tr != null) ? ("\n" + getStackTraceString(tr)) : "")
                + "\n";
        synchronized (buffer) {
            buffer.append(logLine);
        }
        // The length is read outside the buffer's lock, so a flush may save at the same time;
        // executeSaveTask rechecks inside the lock, so the second call finds the buffer empty.
        if (buffer.length() >= MAX_CACHE_SIZE) {
            executeSaveTask();
        }
    }

    /**
     * Call this before the process may exit, because lines under the size limit otherwise stay
     * only in memory.
     */
    public static void flush() {
        instance.executeSaveTask();
    }

    /**
     * The snapshot and the clear happen under the same lock, so no appended line is lost or
     * written twice. The actual file I/O runs on the writer thread, not the caller's.
     */
    private void executeSaveTask() {
        synchronized (buffer) {
            if (buffer.length() > 0) {
                SaveLogTask task = new SaveLogTask(buffer.toString());
                serialExecutor.execute(task);
                buffer.delete(0, buffer.length());
            }
        }
    }

    private String getPriorityCode(int priority) {
        switch (priority) {
            case VERBOSE: return "V";
            case DEBUG:   return "D";
            case INFO:    return "I";
            case WARN:    return "W";
            case ERROR:   return "E";
        }
        return "";
    }

    /**
     * Holds an immutable snapshot of buffered text, so later appends cannot change what this task
     * writes.
     */
    private class SaveLogTask implements Runnable {
        private String logs;

        private SaveLogTask(String logs) {
            this.logs = logs;
        }

        @Override
        public void run() {
            if (logDir == null || TextUtils.isEmpty(logs)) {
                return;
            }
            synchronized (LOCK) {
                // The day is taken when the task runs, not when the lines were logged. Lines
                // buffered just before midnight can land in the next day's file.
                final CharSequence date = DateFormat.format("yyyyMMdd", System.currentTimeMillis());
                final String filename = prefix + "_" + date + LOG_FILE_EXTENSION;
                final File logFile = new File(logDir, filename);
                FileOutputStream outputStream = null;
                OutputStreamWriter writer = null;
                try {
                    // Opens in append mode, so every flush on the same day adds to one
                    // prefix_yyyyMMdd.log file, encoded as UTF-8.
                    outputStream = new FileOutputStream(logFile, true);
                    writer = new OutputStreamWriter(outputStream, "utf-8");
                    writer.write(logs, 0, logs.length());
                    writer.flush();
                } catch (IOException e) {
                    Log.e(TAG, "保存日志出错");
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Queued on the same single thread as log saves, so a save queued just before it by flush
     * finishes before the crash report is written.
     */
    private class HandleCrashTask implements Runnable {
        private Thread thread;
        private Throwable throwable;

        private HandleCrashTask(Thread thread, Throwable throwable) {
            this.thread = thread;
            this.throwable = throwable;
        }

        @Override
        public void run() {
            if (crashDir != null) {
                synchronized (LOCK) {
                    // 收集设备信息
                    Map<String, String> map = collectDeviceInfo();
                    // 保存错误报告文件
                    saveCrashInfo(map);
                }
            }
            // 交给系统默认的异常处理器
            defaultExceptionHandler.uncaughtException(thread, throwable);
        }

        /**
         * 收集程序崩溃的设备信息
         */
        private Map<String, String> collectDeviceInfo() {
            // Reads every declared static field of Build by reflection. Non-static fields, and
            // fields whose value is null, throw inside the loop and are skipped instead of
            // stopping the collection.
            Map<String, String> map = new HashMap<>(30);
            map.put("VersionName", versionName);
            map.put("VersionCode", versionCode);
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    String key = field.getName();
                    String value = field.get(null).toString();
                    map.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return map;
        }

        /**
         * 保存错误信息到文件中
         */
        private void saveCrashInfo(Map<String, String> infoMap) {
            if (!crashDir.exists()) {
                if (!crashDir.mkdirs()) {
                    Log.e(TAG, "创建崩溃日志目录失败");
                    return;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key).append(": ").append(value).append("\n");
            }
            // Device entries appear in HashMap order, followed by this separator and then the
            // throwable's trace and each of its causes' traces in turn.
            sb.append("--------------------Stack Trace Info--------------------\n\n");
            if (this.throwable != null) {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                this.throwable.printStackTrace(printWriter);
                Throwable cause = this.throwable.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                printWriter.close();
                sb.append(writer.toString());
            }
            // The timestamp goes down to milliseconds, so each crash gets its own file, written
            // fresh rather than appended.
            String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINESE).format(new Date());
            String fileName = date + ".log";
            File crashFile = new File(JLog.this.crashDir, fileName);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(crashFile);
                outputStream.write(sb.toString().getBytes());
                outputStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "保存崩溃日志失败");
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Both steps only queue work, so this returns quickly, and the serial executor runs the log
     * flush before the crash report.
     */
    private class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // 保存崩溃之前的日志（用本对象，init返回前instance还未赋值）
            executeSaveTask();
            // 保存错误信息
            HandleCrashTask task = new HandleCrashTask(thread, throwable);
            serialExecutor.execute(task);
        }
    }

    /**
     * Public mutable settings that are read once by the constructor; changing them after init has
     * no effect.
     */
    public static class Option {
        public String prefix;  // 日志文件名前缀
        public String logDir;  // 日志文件保存目录
        public int maxLogFileCount = DEFAULT_MAX_LOG_FILE_COUNT; // 保存日志文件的最大个数，当文件个数大于此数值时，会删除最旧的日志文件
        public int printPriority;  // 日志打印优先级，只把大于此激素的日志打印输出
        public int recordPriority; // 日志记录(输出到本地文件)优先级，只把大于此数字的日志记录到本地文件

        /**
         * The defaults print only errors and write nothing to disk. logDir is left null, so the
         * app's external files "log" directory would be used if recording were later turned on.
         */
        public static Option getDefaultOption() {
            Option option = new Option();
            option.prefix = "main";
            option.printPriority = JLog.ERROR;
            option.recordPriority = JLog.NONE;
            return option;
        }
    }
}
