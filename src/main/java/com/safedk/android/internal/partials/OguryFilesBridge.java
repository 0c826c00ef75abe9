/*
 * Routes java.io file operations of one SDK package through a single gate,
 * FilesBridge.isFilesEnabled with a fixed package string. Each method writes a debug log line and
 * then checks the gate. When files are disabled, query methods return a neutral value such as
 * false, 0, an empty string or an empty array, and methods that open or write throw the checked
 * exception their wrapped call already declares, so the caller's existing error handling applies.
 * When enabled, each delegates unchanged. printWriterCtor has no gate.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Writer;

public class OguryFilesBridge {
    public static boolean fileCreateNewFile(File file) throws IOException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z";
        Logger.d("OguryFiles|" + log);
        // A bare IOException rather than false, so a denied create looks like an I/O failure, not
        // like a file that already existed.
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            throw new IOException();
        }
        return file.createNewFile();
    }

    public static boolean fileDelete(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileDelete(Ljava/io/File;)Z";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // false is also File.delete's own failure result, so callers cannot tell denial from a
            // failed delete.
            return false;
        }
        return file.delete();
    }

    public static boolean fileExists(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileExists(Ljava/io/File;)Z";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // Denied access reports the file as absent even if it exists on disk.
            return false;
        }
        return file.exists();
    }

    public static String fileGetName(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // Returns an empty string, never null, so callers that call methods on the name do not
            // hit a NullPointerException.
            return new String();
        }
        return file.getName();
    }

    public static String fileGetPath(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // As with fileGetName, denial yields an empty path rather than null.
            return new String();
        }
        return file.getPath();
    }

    public static long fileLength(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileLength(Ljava/io/File;)J";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // 0 is also what File.length returns for a missing file, so denial reads as an absent
            // or empty file.
            return 0;
        }
        return file.length();
    }

    public static String[] fileList(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileList(Ljava/io/File;)[Ljava/lang/String;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // An empty array lets callers iterate without a null check on denial; the enabled path
            // returns File.list's result as is, which can be null.
            return new String[0];
        }
        return file.list();
    }

    public static File[] fileListFiles(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // Same rule as fileList: an empty array on denial, File.listFiles' own result
            // otherwise.
            return new File[0];
        }
        return file.listFiles();
    }

    public static boolean fileMkdirs(File file) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileMkdirs(Ljava/io/File;)Z";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // false is mkdirs' normal result when nothing was created, so denial looks like a
            // failed mkdirs.
            return false;
        }
        return file.mkdirs();
    }

    public static boolean fileRenameTo(File file, File arg) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // Neither file is touched on denial; the false result matches a failed rename.
            return false;
        }
        return file.renameTo(arg);
    }

    public static FileReader fileReaderCtor(String filePath) throws FileNotFoundException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileReaderCtor(Ljava/lang/String;)Ljava/io/FileReader;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // FileNotFoundException is what the FileReader constructor declares, so no new checked
            // exception reaches the caller.
            throw new FileNotFoundException();
        }
        return new FileReader(filePath);
    }

    public static void fileWriterWrite(FileWriter fw, String src) throws IOException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileWriterWrite(Ljava/io/FileWriter;Ljava/lang/String;)V";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // Checked before writing, so a denied call writes nothing; the writer stays open and
            // is still the caller's to close.
            throw new IOException();
        }
        fw.write(src);
    }

    public static PrintWriter printWriterCtor(Writer writer) {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->printWriterCtor(Ljava/io/Writer;)Ljava/io/PrintWriter;";
        Logger.d("OguryFiles|" + log);
        // The only method here with no gate: it just logs and wraps the given writer.
        return new PrintWriter(writer);
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // Denied, no stream is opened, so nothing is created or truncated on disk.
            throw new FileNotFoundException();
        }
        return new FileOutputStream(file);
    }

    public static FileOutputStream fileOutputStreamCtor(String name) throws FileNotFoundException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // Same gate as the File overload; the name is never resolved when denied.
            throw new FileNotFoundException();
        }
        return new FileOutputStream(name);
    }

    public static void fileOutputStreamWrite(FileOutputStream fos, byte[] buffer, int byteOffset, int byteCount) throws IOException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // buffer, byteOffset and byteCount pass through unchecked; range errors come from
            // FileOutputStream.write only when access is enabled.
            throw new IOException();
        }
        fos.write(buffer, byteOffset, byteCount);
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // The exception type matches what the constructor throws for a missing file, so denial
            // reads as file not found.
            throw new FileNotFoundException();
        }
        return new FileInputStream(file);
    }

    public static FileInputStream fileInputStreamCtor(String name) throws FileNotFoundException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            throw new FileNotFoundException();
        }
        return new FileInputStream(name);
    }

    public static RandomAccessFile randomAccessFileCtor(File file, String mode) throws FileNotFoundException {
        String log = "SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OguryFilesBridge;->randomAccessFileCtor(Ljava/io/File;Ljava/lang/String;)Ljava/io/RandomAccessFile;";
        Logger.d("OguryFiles|" + log);
        if (!FilesBridge.isFilesEnabled("io.presage")) {
            // mode is validated only by RandomAccessFile itself, so an invalid mode goes unnoticed
            // while access is denied.
            throw new FileNotFoundException();
        }
        return new RandomAccessFile(file, mode);

    }
}
