/*
 * Writes files into a zip archive on the caller's output stream, either a whole folder walked
 * recursively or a flat list or array of files. The folder path goes through compress, which skips
 * blacklisted paths, writes listed files uncompressed with a size and CRC from calculateCrc, and
 * recurses into folders, building each entry name from its parent's name. Every public method
 * wraps the stream in a ZipOutputStream, closes it in a finally block to finish the archive, and
 * rethrows any failure as a plain Exception wrapping the cause after printing its stack trace.
 */
package com.syvemex.venterweaver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtil
{
    /** 文件读取缓冲区大小 */
    private static final int BUFFER_SIZE = 2 * 1024;

    /**
     * <p>
     * 压缩成ZIP 方法1
     * </p>
     * @param srcDir 压缩文件夹路径
     * @param out    压缩文件输出流
     * @param KeepDirStructure  是否保留原来的目录结构,true:保留目录结构;
     *                          false:所有文件跑到压缩包根目录下(注意：不保留目录结构可能会出现同名文件,会压缩失败)
     * @throws Exception
     */
    public static void toZip(String srcDir, OutputStream out, boolean KeepDirStructure) throws Exception {
        // Passes no blacklist and no store list, so nothing is skipped and every file is deflated.
        toZip(srcDir,out,KeepDirStructure,null,null);
    }

    /**
     * <p>
     * 压缩成ZIP方法2
     * </p>
     * @param srcDir 压缩文件夹路径
     * @param out    压缩文件输/出流
     * @param KeepDirStructure  是否保留原来的目录结构,true:保留目录结构;
     *                          false:所有文件跑到压缩包根目录下(注意：不保留目录结构可能会出现同名文件,会压缩失败)
     * @param Zip_blackList 不压缩的文件
     * @param Zip_keepStore 使用 store 方式压缩文件 直接把文件 写入到 ZIP 里
     * @throws Exception
     */
    public static void toZip(String srcDir, OutputStream out, boolean KeepDirStructure, List<File> Zip_blackList, List<File> Zip_keepStore) throws Exception
    {
        ZipOutputStream zos = null ;
        try
        {
            zos = new ZipOutputStream(out);
            File sourceFile = new File(srcDir);
            // A null name marks the top of the walk, so the source folder itself adds no prefix to
            // any entry name.
            compress(sourceFile,zos,null,KeepDirStructure,Zip_blackList,Zip_keepStore);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception(e);
        }
        finally
        {
            // A failure here throws from finally, which replaces any exception already leaving the
            // try block.
            if(zos != null){
                try {
                    zos.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                    throw new Exception(e);
                }
            }

        }
    }

    /**
     *
     * <p>
     * 压缩成ZIP
     * </p>
     * @param srcFiles 需要压缩的文件列表
     * @param out    压缩文件输出流
     * @throws Exception
     */
    public static void toZip(List<File> srcFiles, OutputStream out)throws Exception
    {
        ZipOutputStream zos = null ;
        try
        {
            zos = new ZipOutputStream(out);
            // Each file becomes one entry named by its bare file name, so folder paths are
            // dropped, and a folder in the list makes the FileInputStream throw.
            for (File srcFile : srcFiles) {
                byte[] buf = new byte[BUFFER_SIZE];
                zos.putNextEntry(new ZipEntry(srcFile.getName()));
                int len;
                // The input stream is closed on failure too.
                try (FileInputStream in = new FileInputStream(srcFile)) {
                    while ((len = in.read(buf)) != -1){
                        zos.write(buf, 0, len);
                    }
                }
                zos.closeEntry();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception(e);
        }
        finally
        {
            if(zos != null){
                try {
                    zos.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                    throw new Exception(e);
                }
            }

        }
    }


    /**
     *
     * <p>
     * 压缩成ZIP
     * </p>
     * @param srcFiles 需要压缩的文件[数组]
     * @param out    压缩文件输出流
     * @throws Exception
     */
    public static void toZip(File[] srcFiles , OutputStream out)throws Exception
    {
        ZipOutputStream zos = null ;
        try
        {
            zos = new ZipOutputStream(out);
            for (File srcFile : srcFiles) {
                byte[] buf = new byte[BUFFER_SIZE];
                // Follows the same flow as the list overload: one bare-named entry per file,
                // copied in BUFFER_SIZE chunks.
                zos.putNextEntry(new ZipEntry(srcFile.getName()));
                int len;
                try (FileInputStream in = new FileInputStream(srcFile)) {
                    while ((len = in.read(buf)) != -1){
                        zos.write(buf, 0, len);
                    }
                }
                zos.closeEntry();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception(e);
        }
        finally
        {
            if(zos != null){
                try {
                    zos.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                    throw new Exception(e);
                }
            }

        }
    }


    /**
     * <p>
     * 递归压缩文件(保留目录)
     * </p>
     * @param sourceFile 源路径
     * @param zos ZipOutputStream
     * @param name 压缩后的名称
     * @param KeepDirStructure 是否保留原来的目录结构
     * @throws Exception
     */
    private static void compress(File sourceFile, ZipOutputStream zos, String name, boolean KeepDirStructure) throws Exception {
        compress(sourceFile,zos,name,KeepDirStructure,null,null);
    }

    /**
     * <p>
     * 递归压缩文件(保留目录)
     * </p>
     * @param sourceFile 源路径
     * @param zos ZipOutputStream
     * @param name 压缩后的名称
     */
    private static void compress(File sourceFile, ZipOutputStream zos, String name, boolean KeepDirStructure, List<File> Zip_blackList, List<File> Zip_keepStore) throws Exception {

        // 如果需要过滤的话
        if (Zip_blackList != null) {
            // Matching compares getPath strings, so a blacklist entry must be spelled with the
            // same prefix as srcDir; a matched folder skips its whole subtree because this returns
            // before any recursion.
            for (File f : Zip_blackList) {
                if (sourceFile.getPath().equals(f.getPath()))
                    return;
            }
        }

        // 是否使用 store 方式
        boolean isStore = false;
        if (Zip_keepStore != null){
            // Uses the same exact path match as the blacklist; the store flag only affects files,
            // so listing a folder does not make its children stored.
            for (File f : Zip_keepStore) {
                if (sourceFile.getPath().equals(f.getPath())){
                    isStore = true;
                    break;
                }
            }
        }

        // When isStore is set, the entry below is marked STORED, and its size and CRC must be
        // known before putNextEntry; calculateCrc therefore reads the whole file once before the
        // copy reads it again.
        byte[] buf = new byte[BUFFER_SIZE];
        try
        {
            // 压缩单个文件
            if (sourceFile.isFile())
            {
                // 获得Zip里的实例; a single file given as the source keeps its own name
                final ZipEntry zipEntry = new ZipEntry(name != null ? name : sourceFile.getName());
                // 判断是否使用 store 方式

                if(isStore) {
                    // store 方式需要预先设置大小和 CRC
                    zipEntry.setMethod(ZipEntry.STORED);
                    // 设置解压后的大小
                    zipEntry.setSize(sourceFile.length());
                    // 设置压缩包大小
                    zipEntry.setCompressedSize(-1L);
                    // 设置 CRC 检验码
                    zipEntry.setCrc(calculateCrc(sourceFile).getValue());
                }

                // 创建一个压缩实体
                zos.putNextEntry(zipEntry);
                // copy文件到zip输出流中
                int len;
                try (FileInputStream in = new FileInputStream(sourceFile)) {
                    // The copy streams at most BUFFER_SIZE (2048) bytes per read, so memory use
                    // does not grow with the file's size.
                    while ((len = in.read(buf)) != -1){
                        zos.write(buf, 0, len);
                    }
                }
            }
            // 压缩一个文件夹
            else {
                // listFiles returns null for a path that is not a folder, for example a missing
                // srcDir (isFile is also false there); such a path takes the empty branch and
                // gives an empty archive.
                File[] listFiles = sourceFile.listFiles();
                // Folders with content never get an entry of their own; only an empty folder with
                // kept structure gets a name ending in '/', and without kept structure it leaves
                // no trace.
                if (listFiles == null || listFiles.length == 0) {
                    // 需要保留原来的文件结构时需要对空文件夹进行处理; an empty source folder itself
                    // (name null) gives an empty archive, not an entry without a name
                    if (KeepDirStructure && name != null) {
                        // 空文件夹的处理
                        zos.putNextEntry(new ZipEntry(name+"/"));
                    }
                }
                else {
                    // For example, srcDir "res" holding a/b.txt gives the child name "a" at the
                    // first level and "a/b.txt" one level below.
                    for (File file : listFiles) {
                        // 判断是否需要保留原来的文件结构
                        if (KeepDirStructure) {
                            // 注意：file.getName()前面需要带上父文件夹的名字加一斜杠,
                            // 不然最后压缩包中就不包含原来的文件结构,即:所有文件都跑到压缩包根目录下了
                            compress(file, zos, (name == null ? "" : name+"/")  + file.getName(),true , Zip_blackList , Zip_keepStore);
                        }
                        else {
                            // Only the file's own name is passed, so files at any depth land at
                            // the archive root.
                            compress(file, zos, file.getName() , false , Zip_blackList , Zip_keepStore);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Each recursion level wraps the cause again, so a failure deep in the tree arrives
            // nested once per folder level and once more in toZip.
            throw new Exception(e);
        }

    }

    /**
     * 计算 File 的 CRC 验证码
     */
    private static CRC32 calculateCrc(File f) throws IOException {
        CRC32 crc = new CRC32();
        int fileSize = (int) f.length();
        try (InputStream is = new FileInputStream(f)) {
            // 每次最多读取 10MB
            double one = 10 * 1024 * 1024;
            double size = fileSize / one;
            int offSet = 0;
            // The loop runs the truncated size plus one times: a 25 MiB file gives size 2.5, three
            // passes and buffers of 10, 10 and 5 MiB, while an exact 20 MiB file ends with a
            // 0-byte pass.
            for (int i = 0; i < (int) size + 1; i++) {
                int bufferByteSize = i == (int) size ? (int) (fileSize - one * (int) size)
                        : (int) one;
                byte[] buffer = new byte[bufferByteSize];
                is.read(buffer, offSet, bufferByteSize);
                crc.update(buffer);
            }
        }
        // Returns the CRC32 object itself; the caller reads getValue from it for the entry.
        return crc;
    }
}
